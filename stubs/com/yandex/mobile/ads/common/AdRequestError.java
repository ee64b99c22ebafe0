// Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads, not served): a load error; here always code 4, "no fill".
package com.yandex.mobile.ads.common;

public class AdRequestError {

    /** The load error code for a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 4;

    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * The real class also offers getDescription().
     */
    public int getCode() {
        return code;
    }
}
