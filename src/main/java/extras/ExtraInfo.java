package extras;

/**
 * Extra product settings a ProductInfo may carry (ProductInfo.getExtras); none are set in this app.
 */
public class ExtraInfo {
}
