/*
 * Composite button built on ViewBase: each constructor inflates the button layout and then binds
 * the MaterialButton and both text views, so the fields are set before any other method runs.
 * applyStyle recolors the views and sets the icon from a ButtonStyle, skipping each null value.
 * setEnabled and setOnClickListener act on the inner views rather than on this container, and
 * setText hides a text view whose string is null or empty.
 */
package es.torrivex.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import app.ids.LayoutIds;
import app.ids.ResourceIds;

/**
 * Button based on a MaterialButton with a title and a smaller subtitle.
 * Its tint, text color and icon can be set through a {@link ButtonStyle}.
 */
public class Button2 extends ViewBase {

    private MaterialButton button;

    private TextView subtitleView;

    private TextView titleView;

    /**
     * Each getter returns a resource id, or null to keep that aspect unchanged.
     */
    public interface ButtonStyle {

        Integer getTintColor();

        Integer getTextColor();

        Integer getIcon();
    }


    public Button2(Context context) {
        super(LayoutIds.app_basic_view_button2, context); this.bindViews();
    }

    public Button2(Context context, AttributeSet attrs) {
        super(LayoutIds.app_basic_view_button2, context, attrs); this.bindViews();
    }

    public Button2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(LayoutIds.app_basic_view_button2, context, attrs, defStyleAttr); this.bindViews();
    }

    private void bindViews() {
        this.titleView = findViewById(ResourceIds.textview_1);
        this.subtitleView = findViewById(ResourceIds.textview_2);
        this.button = findViewById(ResourceIds.cardview);
    }

    public void applyStyle(ButtonStyle buttonStyle) {
        if(buttonStyle.getTintColor() != null) {
            button.setBackgroundTintList(ContextCompat.getColorStateList(this.getContext(), buttonStyle.getTintColor()));
        }

        // One color resource tints the title, the subtitle and the icon together.
        if(buttonStyle.getTextColor() != null) {
            titleView.setTextColor(ContextCompat.getColorStateList(this.getContext(), buttonStyle.getTextColor()));
            subtitleView.setTextColor(ContextCompat.getColorStateList(this.getContext(), buttonStyle.getTextColor()));
            button.setIconTint(ContextCompat.getColorStateList(this.getContext(), buttonStyle.getTextColor()));
        }

        if(buttonStyle.getIcon() != null) {
            button.setIconResource(buttonStyle.getIcon());
        }
    }

    /**
     * super is not called, so this container's own enabled state never changes.
     */
    @Override
    public final void setEnabled(boolean enabled) {
        button.setEnabled(enabled);
        titleView.setEnabled(enabled);
        subtitleView.setEnabled(enabled);
    }

    /**
     * The listener goes to the inner MaterialButton, not to this container.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        button.setOnClickListener(l);
    }

    /**
     * Single-text form; the subtitle is hidden.
     */
    public void setText(String text) { setText(text, null); }

    /**
     * Example: setText("Buy", "") shows Buy and makes the subtitle GONE, so it takes no space.
     */
    public void setText(String title, String subtitle) {
        if(title != null && !title.isEmpty()) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
        else {
            titleView.setVisibility(GONE);
        }

        if(subtitle != null && !subtitle.isEmpty()) {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(subtitle);
        }
        else {
            subtitleView.setVisibility(GONE);
        }
    }
}
