package app.menu;

import android.content.Context;
import android.widget.TextView;

/**
 * A text given by its string resource, resolved against the screen that shows it.
 */
public class TextSpec {

    private final int resId;

    public TextSpec(int resId) {
        this.resId = resId;
    }

    /**
     * The text in the context's language; null when the resource can't be read.
     */
    public String resolve(Context context) {
        // A bad or missing resource id gives null instead of throwing. applyTo then passes null to
        // setText, which leaves the view empty.
        try {
            return context.getResources().getString(resId);
        } catch (Throwable e) {
            return null;
        }
    }

    public void applyTo(TextView view) {
        if (view != null) {
            view.setText(resolve(view.getContext()));
        }
    }
}
