package color.dev.com.whatsremoved;

/**
 * Result codes of the signature check (MachineLearning.getSignatureCode). A valid code is
 * positive and lies in the range WhatsActivity accepts (MINIMUM_VALID_CODE to 190); the invalid
 * code is not positive, so the check goes on to the next signature and then fails.
 */
public class ErrorCodes {

    static final int MINIMUM_VALID_CODE = 100;

    static int validCode() {
        // This must stay between MINIMUM_VALID_CODE and 190 to be accepted.
        return 150;
    }

    static int invalidCode() {
        return -1;
    }
}
