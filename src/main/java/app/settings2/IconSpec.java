/*
 * Fluent holder of icon assets and a resource ID; each setter returns this for chaining. hasAssets
 * is true only when a resource ID and at least one asset are set, and the flag defaults to false.
 */
package app.settings2;

import app.icon.IconRef;

public class IconSpec {

    private IconRef firstAsset;
    private IconRef secondAsset;
    private Integer resId;
    private IconRef thirdAsset;
    private IconRef fourthAsset;

    /**
     * Package-private, so other classes of app.settings2 can read or set it without the accessors.
     */
    boolean flagged = false;

    public IconRef getFirstAsset() {
        return firstAsset;
    }

    public IconRef getSecondAsset() {
        return secondAsset;
    }

    public int getThirdAsset() {
        return resId;
    }

    public IconRef getFourthAsset() {
        return thirdAsset;
    }

    public IconRef getLastAsset() {
        return fourthAsset;
    }

    /**
     * Returns true if the resource ID and at least one asset are set.
     *
     * @return True if assets are available.
     */
    public boolean hasAssets() {
        return resId != null && (firstAsset != null || secondAsset != null || thirdAsset != null || fourthAsset != null);
    }

    public boolean isFlagged() {
        return flagged;
    }

    public IconSpec setFirstAsset(IconRef firstAsset) {
        this.firstAsset = firstAsset;
        return this;
    }

    public IconSpec setResId(Integer resId) {
        this.resId = resId;
        return this;
    }

    public IconSpec setThirdAsset(IconRef thirdAsset) {
        this.thirdAsset = thirdAsset;
        return this;
    }

    public IconSpec setFlagged(boolean flagged) {
        this.flagged = flagged;
        return this;
    }
}
