/*
 * Subclasses supply a title, visibility and enabled flags, a boxed icon value and a TextValue ads
 * mode, while getExtras returns null unless overridden.
 */
package app.support2;

import extras.ExtraInfo;
import app.settings2.TextValue;

public abstract class ProductInfo {
    public abstract String getTitle();

    public abstract boolean isVisible();
    public abstract boolean isEnabled();

    public abstract Integer getIconRes();

    public abstract TextValue getAdsMode();

    public ExtraInfo getExtras() {
        return null;
    }
}
