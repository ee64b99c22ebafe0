package app.support2;

import app.log.NullLogSink;
import app.settings2.ReviewConfig;
import app.settings2.ItemList;
import app.settings2.LinkInfo;

/**
 * Placeholder support with no logging, zero logo and version code, "null" names and new empty
 * configs on each call.
 */
public class DefaultSupport extends SupportBase {
    public DefaultSupport() {
        super(new NullLogSink());
    }

    @Override
    public int getLogoRes() {
        return 0;
    }

    @Override
    public String getName() {
        return "null";
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public String getVersionName() {
        return "null";
    }

    @Override
    public ReviewConfig getReviewConfig() {
        return new ReviewConfig();
    }

    @Override
    public ItemList getMenuBuilder() {
        return new ItemList();
    }

    @Override
    public LinkInfo getPreferences() {
        return new LinkInfo();
    }
}
