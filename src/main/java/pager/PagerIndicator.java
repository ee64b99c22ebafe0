package pager;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Swipe control of a tutorial pager: enabled, the user moves between the pages by swiping;
 * disabled, the pages only change from code.
 */
public class PagerIndicator {

    private final ViewPager2 pager;

    public PagerIndicator(ViewPager2 pager) {
        this.pager = pager;
    }

    public void setEnabled(boolean enabled) {
        // With a null pager this does nothing, so callers need not check.
        if (pager != null) {
            pager.setUserInputEnabled(enabled);
        }
    }
}
