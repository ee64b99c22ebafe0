/*
 * Returns two strings built one character call at a time through TextBuilder. Both branches of the
 * flag make exactly the same append sequences in the same order, so the flag does not change the
 * result. Within a result, the two strings share their first fourteen calls and their last ten,
 * and differ only in the middle run.
 */
package app.settings;

import app.text.TextBuilder;

public class LookupPaths {
    /**
     * A fresh TextBuilder is started for every string, and a new array is returned on each call.
     */
    protected String[] lookupPaths(boolean z) {
        return z ? new String[]{TextBuilder.create().appendChar17().appendChar41().appendChar41().appendChar29().appendChar37().appendChar11().appendChar4().appendChar4().appendChar14().appendChar18()
                .appendChar22().appendChar12().appendChar37().appendChar31().appendChar2().appendChar25().appendChar9().appendChar34().appendChar27().appendChar18().appendChar9()
                .appendChar41().appendChar34().appendChar31().appendChar12().appendChar37().appendChar4().appendChar14().appendChar41().appendChar29().appendChar4().getText(), TextBuilder.create().appendChar17().appendChar41().appendChar41().appendChar29().appendChar37().appendChar11().appendChar4().appendChar4().appendChar14()
                .appendChar18().appendChar22().appendChar12().appendChar37().appendChar31().appendChar9().appendChar12().appendChar48().appendChar41().appendChar34().appendChar31().appendChar12().appendChar37()
                .appendChar4().appendChar14().appendChar41().appendChar29().appendChar4().getText()} : new String[]{TextBuilder.create().appendChar17().appendChar41().appendChar41().appendChar29().appendChar37().appendChar11().appendChar4().appendChar4().appendChar14().appendChar18().appendChar22()
                .appendChar12().appendChar37().appendChar31().appendChar2().appendChar25().appendChar9().appendChar34().appendChar27().appendChar18().appendChar9().appendChar41().appendChar34().appendChar31().appendChar12().appendChar37()
                .appendChar4().appendChar14().appendChar41().appendChar29().appendChar4().getText(), TextBuilder.create().appendChar17().appendChar41().appendChar41().appendChar29().appendChar37().appendChar11().appendChar4().appendChar4().appendChar14().appendChar18()
                .appendChar22().appendChar12().appendChar37().appendChar31().appendChar9().appendChar12().appendChar48().appendChar41().appendChar34().appendChar31().appendChar12().appendChar37().appendChar4()
                .appendChar14().appendChar41().appendChar29().appendChar4().getText()};
    }
}
