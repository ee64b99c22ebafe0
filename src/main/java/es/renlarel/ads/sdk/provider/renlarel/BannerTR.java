/*
 * Banner ad view built on BannerUI that gets its content from InventoryLoader instead of the local
 * loader. loadBanner sizes the view and records the block priority. It then requests a banner from
 * a named inventory source backed by a remote JSON file. Only the success callback sets loaded to
 * true and shows the content.
 */
package es.renlarel.ads.sdk.provider.renlarel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import adapi.IBannerAd;

import adconfig.AdBlockConfig;

import es.renlarel.ads.ui.banner.BannerUI;

import inventory.InventoryBanner;
import inventory.InventorySource;

public class BannerTR extends BannerUI implements IBannerAd {

  /**
   * Read by isLoaded; stays false until a load succeeds.
   */
  private boolean loaded = false;
  /**
   * Zero until loadBanner copies it from the ad block config.
   */
  private int priority = 0;

  public BannerTR(Context context) {
    super(context);
  }

  public BannerTR(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BannerTR(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void attachTo(ViewGroup viewGroup) {
    try {
      viewGroup.addView(this);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  @Override
  public boolean isLoaded() {
    return loaded;
  }

  public void loadBanner(AdBlockConfig code, boolean test, int maxHeight, Context context) {

    setBannerHeight(maxHeight, context);

    priority = code.getPriority();

    // The InventorySource pairs a fixed key with the location of the inventory file. The unit code
    // comes from code.getCode(test), so test and live requests use different codes.
    InventoryLoader.load(
      new InventorySource("ads_renlarel_banner", "https://files.bannerhost.example/banner_inventory.json"),
      test,
      context,
      code.getCode(test),
      new InventoryLoader.Callback() {
        @Override
        public void onLoaded(InventoryBanner content) {
          showContent(content);
          loaded = true;
        }

        @Override
        public void onError(InventoryLoader.LoadError error) {
          // An error resets loaded to false, even after an earlier success.
          loaded = false;
        }
      }
    );
  }

  @Override
  public int getPriority() {
    return priority;
  }

}
