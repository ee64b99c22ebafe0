/*
 * Notice screen whose accept button and Back both open ActivitySettings and close this screen.
 */
package color.dev.com.whatsremoved.ui.help;

import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.helpers.WhatsActivity;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;

public class ErrorScopedStorage extends WhatsActivity {
	@Override
	public void onBackPressed() {
		// ActivitySettings is started before finish, so the user is not left without a screen.
		ActivitySettings.start(this);
		this.finish();
	}

	@Override
    public void onResume(){

        super.onResume();

    }
	
	private void onAcceptClicked(View view) {
		// Reusing onBackPressed keeps the accept and Back paths identical.
		this.onBackPressed();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setLayout(R.layout.activity_error_scope_storage);
        setClickListener(R.id.aceptar, this::onAcceptClicked);

    }
	    
}
