/*
 * Base view for banner ads. Each constructor inflates a layout holding a container, a click
 * overlay and a WebView. setBannerHeight sizes the container. showContent then wires the click
 * overlay and loads the ad into the WebView, choosing how to load it from the content type.
 */
package es.renlarel.ads.ui.banner;

import app.ids.ResourceIds;
import app.ids.LayoutIds;

import adcontent.AdContent;

import adweb.AdWebViewClient;

import util.DisplayUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class BannerUI extends FrameLayout {
  /**
   * Starts invisible. It is passed to AdWebViewClient in showContent and resized by applyHeight.
   */
  private View container;
  /**
   * Overlay that receives taps. It is shown only when the content has a usable click URL.
   */
  private View clickedView;
  private WebView webView;

  public BannerUI(Context context) {
    super(context);

    initViews();
  }

  public BannerUI(Context context, AttributeSet attrs) {
    super(context, attrs);

    initViews();
  }

  public BannerUI(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initViews();
  }

  /**
   * Every constructor calls this, so the three view fields are set before any other method can
   * run.
   */
  protected void initViews() {
    LayoutInflater.from(getContext()).inflate(LayoutIds.banner_view, this);

    container = findViewById(ResourceIds.bannertr_container);
    clickedView = findViewById(ResourceIds.bannertr_clicked);
    webView = findViewById(ResourceIds.bannertr_webview);

    container.setVisibility(INVISIBLE);
  }

  /**
   * The context argument is not used here; only maxHeight reaches applyHeight.
   */
  public void setBannerHeight(int maxHeight, Context context) {
    applyHeight(maxHeight);
  }

  protected void showContent(final AdContent content) {
    // A click URL must be non-null, non-empty and not the literal text "null" in any letter case.
    // For example "NULL" hides the overlay.
    if(content.getClickUrl() != null && content.getClickUrl().length() > 0 && !content.getClickUrl().equalsIgnoreCase("null")) {
      clickedView.setVisibility(VISIBLE);
      clickedView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content.getClickUrl()));
            // startActivity needs FLAG_ACTIVITY_NEW_TASK when the view's context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
          } catch (Exception ignore) {
          }
        }
      });
    } else {
      clickedView.setVisibility(GONE);
    }

    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setAllowContentAccess(true);
    webSettings.setDomStorageEnabled(true);
    webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    webView.setWebViewClient(new AdWebViewClient(container, content.getType(), null, getContext()));

    // CACHED_FILE data is HTML text loaded directly. ASSET data is a file name added to a fixed
    // base URL. Any other type treats the data as a full URL.
    switch(content.getType()) {
      case CACHED_FILE:
        webView.loadDataWithBaseURL(null, content.getData(), "text/html", "utf-8", null);
        break;
      case ASSET:
        webView.loadUrl("https://bannerhost.example/assets/" + content.getData());
        break;
      default:
        webView.loadUrl(content.getData());
        break;
    }
  }

  protected void applyHeight(int height) {
    try {
      // The height is given in dp and converted to pixels. The width fills the parent.
      container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), height)));
    } catch (Throwable e) {
    }
  }
}
