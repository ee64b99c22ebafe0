package color.dev.com.whatsremoved.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import account.helper.WRActivity;

import listeners.ClickListener;
import listeners.OnCheckedAction;
import listeners.OnRadioCheckedAction;

import theme.ThemeManager;

/**
 * Base of the middle generation's simple screens (settings views, help and filter screens): the
 * app's WRActivity with the few view helpers those screens call by their own names.
 */
public abstract class WhatsActivity extends WRActivity {

    public void setLayout(int layoutId) {
        setContentView(layoutId);
    }

    /**
     * Both names set the whole content view; neither adds to a layout already there.
     */
    public void setContentLayout(int layoutId) {
        setContentView(layoutId);
    }

    public Activity getActivityContext() {
        return this;
    }

    public void setOnClick(int viewId, ClickListener listener) {
        setClickListener(viewId, listener);
    }

    public void setOnRadioChanged(int radioGroupId, OnRadioCheckedAction listener) {
        setRadioGroupListener(radioGroupId, listener);
    }

    /**
     * Binds a switch (or any two-state button) to a setting: it starts at checked, reports each
     * change, and tapping the row labelId toggles it too.
     */
    public void setupSwitch(int switchId, int labelId, boolean checked, final OnCheckedAction action) {
        View view = findViewById(switchId);
        // A missing view, or one with no two states, leaves both the switch and its label unbound.
        if (!(view instanceof CompoundButton)) {
            return;
        }
        final CompoundButton button = (CompoundButton) view;
        // The state is set before the listener is attached, so the initial value does not reach
        // action.
        button.setChecked(checked);
        button.setOnCheckedChangeListener((buttonView, isChecked) -> {
            performHapticOnPress();
            if (action != null) {
                action.onChecked(isChecked);
            }
        });
        View label = findViewById(labelId);
        if (label != null) {
            // Tapping the label goes through setChecked, so it fires the same haptic tick and
            // action as touching the switch.
            label.setOnClickListener(v -> button.setChecked(!button.isChecked()));
        }
    }

    /**
     * The context is not used, and each call returns a new instance.
     */
    public ThemeManager getThemeManager(Context context) {
        return new ThemeManager();
    }

    /**
     * Hides the soft keyboard from whichever view holds the focus.
     */
    public void hideKeyboard() {
        try {
            // With nothing focused, the decor view's token is used; it still belongs to this
            // window.
            View focus = getCurrentFocus();
            if (focus == null) {
                focus = getWindow().getDecorView();
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        } catch (Throwable ignored) {
        }
    }
}
