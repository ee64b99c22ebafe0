package listeners;

import android.view.View;

/**
 * Click callback taken by the UI helpers (ViewBuilder, UiHelper, AppCompatActivity0). It is a
 * View.OnClickListener, so an instance can also be set on a view directly.
 */
public interface ClickListener extends View.OnClickListener {

    /**
     * Redeclared from View.OnClickListener; it stays a single-method interface, so a lambda still
     * fits.
     */
    @Override
    void onClick(View view);

}
