/*
 * Builds the page in code as one centered TextView saying the history is off. setup does nothing
 * but return the fragment, so callers can chain it as with the other pages' setup.
 */
package color.dev.com.whatsremoved;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The page shown instead of the app histories while the history is turned off.
 */
public class DisabledFragment extends Fragment {

    public DisabledFragment setup() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setText(R.string.historial_desactivado);
        text.setGravity(Gravity.CENTER);
        // Filling the container both ways makes the centered gravity put the text in the page's
        // middle.
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return text;
    }
}
