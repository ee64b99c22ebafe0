/*
 * Base activity whose checkAuthenticity compares an integrity value from MachineLearning against
 * an accepted range. When the value falls outside that range, it opens a web page, posts a
 * notification and finishes the activity.
 */
package color.dev.com.whatsremoved;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

public class WhatsActivity extends AppCompatActivity {
	
	// Opens a web page, notifies and closes when the installed copy fails the check
	void checkAuthenticity() {
		int signature = MachineLearning.getIntegrityValue(this);

		// Accepted values run from the minimum through 190, both inclusive.
		if (signature < MachineLearning.getMinimumIntegrityValue() || signature > 190) {

			String logLine = "";
			logLine += "ht" + "tps://" + "tienda" + ".example" + "/?s=Wh" + "a" + "tsR" + "e" + "m" + "o" + "v" + "e" + "d";

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(logLine));
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(browserIntent);
			NotificationListenerMensaje.showDeletedNotification(getResources().getString(R.string.la_aplicacion_no_es_original),"","",true, this);

			// finish() does not end this method, so callers have to check isFinishing()
			// afterwards.
			finish();

			String salt = "";
			salt += "error".charAt(2);

			if(salt.equals("" + "error".charAt(1))) {
				finish();
			}
		
		}

	}
}
