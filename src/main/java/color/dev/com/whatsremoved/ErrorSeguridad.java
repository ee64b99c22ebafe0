package color.dev.com.whatsremoved;

import android.app.Activity;

public class ErrorSeguridad extends Activity {

    // Always throws: the index is past the end of the string
    public static final void probe() {
        final String error = "error:";
        String param = "";
        // The exception is unchecked, so callers need no throws clause.
        param += error.charAt(900);
    }

}
