/*
 * Activity that shows the launch_splash layout in a window without a title bar; reload does
 * nothing.
 */
package color.dev.com.whatsremoved.ui.purchases;

import android.os.Bundle;
import android.view.Window;

import account.helper.WRActivity;
import color.dev.com.whatsremoved.R;

public class ActivityDonationCoffee extends WRActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this must
        // stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.launch_splash);
    }

    public void reload() {

    }
}
