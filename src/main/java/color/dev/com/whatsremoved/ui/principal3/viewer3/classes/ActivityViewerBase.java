/*
 * Base activity for the per-type viewers of a deleted item. The static openViewer picks the audio,
 * video, picture, generic or text viewer from the item's directory, and putViewerExtras packs the
 * item, the path and a ViewMode into the intent that onCreate later unpacks into the element, path
 * and mode fields. The protected helpers bindFileDetails, bindTimestamps and setupButtons fill the
 * shared header and wire the buttons for the current mode, so they rely on onCreate having run
 * first. In VIEW mode the restore button reopens the item in RESTORE mode after an interstitial.
 * RESTORE mode hands the file to FileShareHelper at once, and EXPIRING mode shows a countdown and
 * moves the file with FileRestorer.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3.classes;

import app.install.BundleUtils;
import app.list.DeletedItem;
import app.restore.FileRestorer;
import app.share.FileShareHelper;
import app.storage2.FileDeleter;
import app.storage2.FileDirs;

import analytics.AnalyticsEvent;

import app.util.ActivityLauncher;

import apps.AppData;

import favorites.FavoriteManager;

import alerts.AlertStore;

import logging.LogLevel;

import listeners.ClickListener;

import animation.ViewAnimator;

import theme.ThemeMode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.principal3.viewer3.ActivityAudioViewer;
import color.dev.com.whatsremoved.ui.principal3.viewer3.ActivityGenericViewer;
import color.dev.com.whatsremoved.ui.principal3.viewer3.ActivityPictureViewer;
import color.dev.com.whatsremoved.ui.principal3.viewer3.ActivityTextViewer;
import color.dev.com.whatsremoved.ui.principal3.viewer3.ActivityVideoViewer;

import com.facebook.drawee.backends.pipeline.Fresco;

import es.torrivex.api.activity.ActivityBaseIntersticial;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

abstract public class ActivityViewerBase extends ActivityBaseIntersticial {

    /**
     * Mode values carried in the EXTRA_MODE extra and compared in setupButtons to choose which
     * button bar is shown.
     */
    public static class ViewMode {
        public static int VIEW = 0;
        public static int EXPIRING = 1;
        public static int RESTORE = 2;
    }

    /**
     * These keys are written by putViewerExtras and read back in onCreate, so both sides must use
     * the same constants.
     */
    protected static String EXTRA_MODE = "MODE";
    protected static String EXTRA_ELEMENT = "ELEMENTO";
    public static String EXTRA_APP = "APP";
    /**
     * Raw EXTRA_APP value, which may be the empty string; ReloadTask reads this field directly,
     * while getPath turns "" into null.
     */
    String path;
    private DeletedItem element;
    /**
     * Stays VIEW when the intent has no extras or reading them fails.
     */
    private int mode = ViewMode.VIEW;

    /**
     * Shows an interstitial over loading_stage; once it completes, ReloadCallback reopens this
     * element in RESTORE mode.
     */
    private void onRestoreClick(DeletedItem element, View view) {
        ReloadCallback callback = new ReloadCallback(this, element);
        createAdsHelper()
                .showInterstitialOn(callback, findViewById(R.id.loading_stage));
    }

    /**
     * A null or empty directory means the item has no file, so it opens as text; otherwise
     * FileDeleter's type code picks the viewer, with codes 1 and 4 both going to the audio viewer
     * and any unlisted code to the generic one.
     */
    public static void openViewer(DeletedItem element, String path, int mode, Activity context) {
        if (element.getDirectory() != null && element.getDirectory().length() > 0) {
            int fileType = FileDeleter.getFileType(element.getDirectory());
            if (fileType == 1 || fileType == 4) {
                ActivityAudioViewer.start(element, path, mode, context);
            } else if (fileType == 2) {
                ActivityVideoViewer.start(element, path, mode, context);
            } else if (fileType == 3) {
                ActivityPictureViewer.start(element, path, mode, context);
            } else {
                ActivityGenericViewer.start(element, path, mode, context);
            }
        } else {
            ActivityTextViewer.start(element, path, mode, context);
        }

    }

    /**
     * Wraps a bare file path in a DeletedItem so it can use the same routing as a stored item; a
     * missing file gets a deleted time of 0, which bindTimestamps treats as no date.
     */
    public static void openFile(String directory, String path, int mode, Activity context) {
        DeletedItem el = new DeletedItem();
        el.setDirectory(directory);
        File f = new File(directory);
        if(f.exists()) el.setDeletedTime(f.lastModified());
        else el.setDeletedTime(0);
        openViewer(el, path, mode, context);
    }

    /**
     * A null path is stored as "" and getPath maps it back to null. FLAG_ACTIVITY_NEW_TASK is
     * added because the callers pass a plain Activity as the context.
     */
    protected static android.content.Intent putViewerExtras(DeletedItem element, String path, int mode, android.content.Intent intent) {
        return intent
                .putExtra(EXTRA_APP, path == null ? "" : path)
                .putExtra(EXTRA_ELEMENT, element)
                .putExtra(EXTRA_MODE, mode)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }



    /**
     * Shares the file itself when it is a non-empty regular file and otherwise shares the item's
     * message text; any failure is swallowed so the screen stays usable.
     */
    private void removeFile(DeletedItem element, File file) {
        try {
            if (file != null && file.exists() && file.isFile() && file.length() > 0) {
                FileShareHelper.shareFile(file, !this.getAdManager().isAdsFree(), this.getActivity());
            } else {
                FileShareHelper.shareText(this.element.getMessage(), this.getActivity());
            }
            
        } catch (Throwable t) { }
    }

    /**
     * Returns null for the empty string that putViewerExtras stores in place of a null path.
     */
    public String getPath() {
        if(path != null && path.isEmpty()) return null;
        else return path;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Fills the header's origin and size lines and decides whether the "more" section appears: it
     * stays visible when a non-empty file exists and hides only when there is no file and no
     * origin could be shown.
     */
    protected void bindFileDetails(DeletedItem element, File file) {
        getUiHelper().hide(R.id.rl_header_details);
        boolean showMore = true;
        boolean details = false;
        if (element != null && element.getInfo() != null && element.getInfo().length() > 0) {
            try {
                String info = element.getInfo();
                // Con rutas largas solo se muestran las tres carpetas anteriores al último elemento
                if (info.contains("/")) {
                    // Example: "a/b/c/d/e" splits into five parts, so the loop builds "d", then "c
                    // > d", then "b > c > d", dropping the last part "e".
                    String[] paths = info.split("/");
                    if (paths.length > 4) {
                        info = "";
                        for (int n = 1; n < 4; n++) {
                            if (n == 1) {
                                info = paths[paths.length - 1 - n];
                            } else {
                                info = paths[paths.length - 1 - n] + " > " + info;
                            }
                        }
                    }
                }
                // The check runs after shortening, so only an origin whose shown text is exactly
                // "cache" gets the localized label.
                if (info.equalsIgnoreCase("cache")) {
                    info = getResources().getString(R.string.cache);
                }
                getUiHelper().setText(R.id.txt_header_origin, info);
                details = true;
            } catch (Exception e) {
            }
        } else {
            getUiHelper().hide(R.id.txt_header_origin);
        }
        // File.length() is 0 for a missing file, so empty and absent files both take the else
        // branch.
        if (file != null && file.exists() && file.isFile() && file.length() > 0) {
            try {
                if(FileDirs.hasStorageAccess(this)) {
                    getUiHelper().setText(R.id.txt_header_size, ActivityLauncher.getMediaInfo(file, this));
                }
            } catch (Exception e) {
                getUiHelper().setText(R.id.txt_header_size, "");
            }
        } else {
            getUiHelper().hide(R.id.txt_header_size);
            // With no file, the "more" row depends only on whether an origin line was set.
            showMore = details;
        }
        getUiHelper().setVisible(R.id.rl_header_more, showMore);
    }

    /**
     * Date is epoch milliseconds; null or non-positive hides the date row, and an empty fileName
     * or Path hides its row the same way.
     */
    protected void bindTimestamps(String fileName, String Path, Long Date) {
        if (Date != null && Date > 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Date);
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMM yyyy HH:mm", java.util.Locale.getDefault());
            // Formatted in the device locale and upper-cased, and the same text goes to both
            // textView7 and the header date.
            String fecha = sdf.format(c.getTime()).toUpperCase();

            getUiHelper().setVisible(R.id.relativeLayout2,true);
            getUiHelper().setText(R.id.textView7, fecha);
            try {
                getUiHelper().setText(R.id.txt_header_date, fecha);
            } catch (Exception ignored) {}
        } else {
            getUiHelper().setVisible(R.id.relativeLayout2,false);
        }
        if (fileName != null && !fileName.isEmpty()) {
            getUiHelper().setVisible(R.id.relativeLayout3,true);
            getUiHelper().setText(R.id.txt_title, fileName);
        } else {
            getUiHelper().setVisible(R.id.relativeLayout3,false);
        }
        if (Path != null && !Path.isEmpty()) {
            getUiHelper().setVisible(R.id.relativeLayout,true);
            // The subtitle shows the label AppData resolves for the path, not the raw path.
            getUiHelper().setText(R.id.txt_subtitle, AppData.getAppLabel(Path, this.getActivity()));
        } else {
            getUiHelper().setVisible(R.id.relativeLayout,false);
        }
    }


    @Override
    public void onInterstitialFirstShown() {

    }

    @Override
    public void onInterstitialClosed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read in a try block, so a bad bundle is logged and leaves path, element and
        // mode at their defaults instead of crashing onCreate.
        if (hasExtras()) {
            try {
                path = BundleUtils.getString(getExtrasBundle(), EXTRA_APP);
                element = BundleUtils.getSerializable(getExtrasBundle(), EXTRA_ELEMENT, DeletedItem.class);
                mode = BundleUtils.getInt(getExtrasBundle(), EXTRA_MODE);
            } catch (Throwable t) {
                this.getLogger().log(LogLevel.ERROR, null, t);
            }
        }
    }

    public DeletedItem getElement() { return element; }

    /**
     * Sets the theme of a theme mode (theme.ThemeMode value) before the content view is set: the
     * viewers ask for OSCURO (1), the dark theme; any other mode keeps the theme the SDK chose.
     */
    protected void applyTheme(int themeMode) {
        if (ThemeMode.fromValue(themeMode) == ThemeMode.OSCURO) {
            setTheme(R.style.AppTheme_Dark);
        }
    }

    /**
     * Closes the soft keyboard, if one is open, before an ad or a menu action covers the screen.
     */
    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Drops Fresco's in-memory image caches when a viewer closes; failures are logged so
            // destruction still completes.
            Fresco.getImagePipeline().clearMemoryCaches();
        } catch (Throwable t) {
            this.getLogger().log(LogLevel.ERROR, null, t);
        }
    }

    /**
     * Intenta abrir un Uri en una app externa.
     *
     * @param uri      el Uri del archivo
     * @param mimeType el MIME type del archivo
     */
    void startViewIntent(Uri uri, String mimeType) {
        try {
            // The read-grant flag lets the receiving app open the content Uri; a missing handler
            // or a rejected Uri is ignored and nothing opens.
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, mimeType)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException ignored) {
        }
    }


    /**
     * Hides all three mode bars first and then shows only the one that matches getMode(), so the
     * layout never shows two bars at once.
     */
    protected void setupButtons(DeletedItem element, String path, File file) {
        getUiHelper().setClickListener(R.id.buttonBack, new ClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getUiHelper().setClickListener(R.id.imageView3, new MenuClickListener(this, file, element, path));
        getUiHelper().hide(R.id.buttonBackRestore);
        getUiHelper().hide(R.id.linearLayout3);
        getUiHelper().hide(R.id.linearLayout2);
        if (getMode() == ViewMode.VIEW) {
            getUiHelper().show(R.id.buttonBackRestore);
            // The restore button leads to onRestoreClick, which goes through the interstitial and
            // ReloadTask and opens a new viewer in RESTORE mode.
            getUiHelper().setClickListener(R.id.button_restore, (View v) -> ActivityViewerBase.this.onRestoreClick(element, v));
            if (element != null) {
                getUiHelper().setVisible(R.id.buttonFavorite,true);
                ImageView favicon = findViewById(R.id.buttonFavoriteIcon);
                favicon.setImageResource(FavoriteManager.isFavorite(element, getActivity()) ? R.drawable.ic_star_on : R.drawable.ic_star_off);
                getUiHelper().setClickListener(R.id.buttonFavorite, new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Favorite state is read again on each click rather than cached, so the
                        // star always follows the stored state.
                        if (FavoriteManager.isFavorite(element, getActivity())) {
                            FavoriteManager.removeFavorite(element, getActivity());
                            favicon.setImageResource(R.drawable.ic_star_off);
                        } else {
                            FavoriteManager.addFavorite(element, new AlertStore(
                                    getContentResolver()), getActivity());
                            favicon.setImageResource(R.drawable.ic_star_on);
                        }
                    }
                });
            } else {
                getUiHelper().setVisible(R.id.buttonFavorite,false);
            }
            LinearLayout expandable = findViewById(R.id.rl_header_expandable);
            getUiHelper().setClickListener(R.id.txt_header_expand_collapse, new ClickListener() {
                @Override
                public void onClick(View view) {
                    if (expandable.getVisibility() == View.VISIBLE) ViewAnimator.collapse(expandable);
                    else ViewAnimator.expand(expandable);
                }
            });
            // The expandable header starts hidden, so the first tap on the toggle runs
            // ViewAnimator.expand.
            expandable.setVisibility(View.GONE);
        }
        if (getMode() == ViewMode.RESTORE) {
            getUiHelper().show(R.id.linearLayout3);
            getUiHelper().hide(R.id.imageView3);
            getUiHelper().setClickListener(R.id.imageView4, new ClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityViewerBase.this.removeFile(element, file);
                }
            });
            // Entering RESTORE mode shares right away; imageView4 lets the user share again later.
            removeFile(element, file);
        }
        if (getMode() == ViewMode.EXPIRING) {
            getUiHelper().show(R.id.linearLayout2);
            // 72 horas en milisegundos
            int tiempoExpira = 259200000;

            String dayOne = getResources().getString(R.string.dayOne);
            String dayMore = getResources().getString(R.string.dayMore);
            String hourOne = getResources().getString(R.string.hourOne);
            String hourMore = getResources().getString(R.string.hourMore);
            String minuteOne = getResources().getString(R.string.minuteOne);
            String minuteMore = getResources().getString(R.string.minuteMore);
            String secondOne = getResources().getString(R.string.secondOne);
            String secondMore = getResources().getString(R.string.secondMore);

            // Seconds left in the expiry window, counted from the file's last-modified time.
            // Example: modified 10 hours ago gives (259200000 - 36000000) / 1000 = 223200 s, so m
            // = 3720, h = 62, d = 2, and the plural day text is used.
            long remaining = (tiempoExpira - (System.currentTimeMillis() - file.lastModified())) / 1000;
            int s = (int) remaining;
            int m = s / 60;
            int h = m / 60;
            int d = h / 24;
            String tRestante;
            if (d > 0) {
                if (d > 1) {
                    // The plural templates get their literal "3" replaced by the count, and the
                    // singular ones their "1".
                    tRestante = dayMore.replace("3", "" + d);
                } else {
                    tRestante = dayOne.replace("1", "" + d);
                }
            } else if (h > 0) {
                if (h > 1) {
                    tRestante = hourMore.replace("3", "" + h);
                } else {
                    tRestante = hourOne.replace("1", "" + h);
                }
            } else if (m > 0) {
                if (m > 1) {
                    tRestante = minuteMore.replace("3", "" + m);
                } else {
                    tRestante = minuteOne.replace("1", "" + m);
                }
            } else {
                if (s > 1) {
                    tRestante = secondMore.replace("3", "" + s);
                } else {
                    tRestante = secondOne.replace("1", "" + s);
                }
            }
            getUiHelper().setText(R.id.txt_expiration, tRestante);
            getUiHelper().setClickListener(R.id.accept_restore_expiring, new ClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        getUiHelper().show(R.id.loading_stage);
                        // Shows the loading overlay, then moves the file; the viewer finishes only
                        // when FileRestorer reports completion, and any throw here is swallowed.
                        FileRestorer.moveFileWithCallback(file, new AlertStore(getContentResolver()), getActivity(), new FileRestorer.CompletionListener() {
                            @Override
                            public void onComplete() {
                                ActivityViewerBase.this.finish();
                            }
                        });
                        ActivityViewerBase.this.getLogger().trackEvent(AnalyticsEvent.RESTORE_EXPIRING);
                    } catch (Throwable t) {
                    }
                }
            });

        }
    }
}
