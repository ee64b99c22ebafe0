/*
 * Gson model of one ad provider: a name, an app id, a single banner block and lists of
 * interstitial and rewarded blocks. The list getters turn the parsed lists into IAdCode arrays
 * through parse. An absent or empty list comes back as null rather than an empty array.
 */
package es.renlarel.json.ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import adapi.IAdCode;
import adapi.IAdProvider;

public class JSONAdProvider implements IAdProvider {
    @SerializedName("provider_name")
    @Expose
    private String name = null;
    @SerializedName("app_id")
    @Expose
    private String appId = null;
    @SerializedName("banner")
    @Expose
    private JSONAdContent banner = null;
    @SerializedName("interstitial")
    @Expose
    private List<JSONAdContent> interstitialBlocks = null;
    @SerializedName("rewarded")
    @Expose
    private List<JSONAdContent> rewardedBlocks = null;

    /**
     * Returns null for a null or empty list. Otherwise it returns an array of the same
     * JSONAdContent objects in list order; for example a two-item list gives a two-slot array.
     */
    private IAdCode[] parse(List<JSONAdContent> list) {
        if (list == null || list.size() == 0)
            return null;

        IAdCode[] codes = new IAdCode[list.size()];

        for (int i = 0; i < list.size(); i++) {
            JSONAdContent content = list.get(i);

            codes[i] = content;
        }

        return codes;
    }

    @Override
    public IAdCode getBannerCode() {
        return banner;
    }

    @Override
    public IAdCode[] getInterstitialBlocks() {
        // The array is rebuilt on every call, so callers get a new array each time.
        return parse(interstitialBlocks);
    }

    @Override
    public IAdCode[] getRewardedBlocks() {
        return parse(rewardedBlocks);
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getName() {
        return name;
    }

}
