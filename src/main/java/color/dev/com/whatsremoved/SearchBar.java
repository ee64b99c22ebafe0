package color.dev.com.whatsremoved;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The selection bar of the main screen: while messages of a page are selected it shows their
 * number, a cancel and a delete button. The page that started the selection hears both through
 * its Listener.
 */
public class SearchBar {

    public interface Listener {
        void onDelete();

        void onCancel();
    }

    private RelativeLayout bar;
    private TextView countView;
    private ImageView cancelView;
    private ImageView deleteView;
    private Listener listener;

    public void setBar(RelativeLayout bar) {
        this.bar = bar;
    }

    public void setCountView(TextView countView) {
        this.countView = countView;
    }

    public void setCancelView(ImageView cancelView) {
        this.cancelView = cancelView;
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void setDeleteView(ImageView deleteView) {
        this.deleteView = deleteView;
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken before reset(), which clears it. The page hears of the delete only after
                // the bar is hidden.
                Listener current = listener;
                reset();
                if (current != null) {
                    current.onDelete();
                }
            }
        });
    }

    /**
     * Shows the bar with the number of selected items; 0 hides it.
     */
    public void show(int count, Listener listener) {
        // Zero or less hides the bar and drops the page without calling onCancel, as when the last
        // selected item is deselected.
        if (count <= 0) {
            reset();
            return;
        }
        // Each call replaces the listener, so only the page that showed the bar last hears its
        // buttons.
        this.listener = listener;
        if (countView != null) {
            countView.setText(String.valueOf(count));
        }
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShown() {
        // False while no bar has been set.
        return bar != null && bar.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the bar and forgets its page, without telling the page.
     */
    public void reset() {
        listener = null;
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the selection: the page clears it and the bar hides.
     */
    public void cancel() {
        Listener current = listener;
        reset();
        if (current != null) {
            current.onCancel();
        }
    }
}
