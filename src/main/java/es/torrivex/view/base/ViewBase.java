package es.torrivex.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import es.torrivex.api.application.ApplicationBase;

import ui2.ViewBuilder;

import analytics.AnalyticsLogger;

/**
 * Base for the custom views of the library.
 *
 * <p>Inflates the given layout resource <em>into</em> this {@code FrameLayout}, exposes a
 * lazily created {@link ViewBuilder} through {@link #getUI()} and gives access to the
 * logger returned by {@link ApplicationBase#findReporter(Context)}.</p>
 */
public class ViewBase extends FrameLayout {

    public static ViewBuilder wrapView(View view) {
        return new ViewBuilder(view);
    }

    // For instantiating components from the layout
    private ViewBuilder uiHelper;

    /**
     * The layout is inflated in the constructor, so subclasses can look up child views right after
     * super().
     */
    public ViewBase(int resource, Context context) {
        super(context); this.inflateLayout(resource);
    }

    public ViewBase(int resource,  Context context, AttributeSet attrs) {
        super(context, attrs); this.inflateLayout(resource);
    }

    public ViewBase(int resource, Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr); this.inflateLayout(resource);
    }

    private void inflateLayout(int id) {
        LayoutInflater.from(getContext()).inflate(id, this);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. Returns null when the view was
     * created with a non-Activity context.
     */
    protected Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    // Logger used to report events.
    protected AnalyticsLogger getServer() {
        // May be given null when there is no hosting Activity.
        return ApplicationBase.findReporter(getActivity());
    }

    /**
     * Created on first use and reused afterwards.
     */
    public ViewBuilder getUI() {
        if(this.uiHelper == null)
            this.uiHelper = wrapView(this);

        return this.uiHelper;
    }

}
