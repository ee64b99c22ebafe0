/*
 * Shared base for the message viewers. createViewerIntent picks the concrete viewer from the
 * file's media type or from the presence of text. The text and video viewers put their values
 * under the EXTRA_ keys and read them back in onCreate. After setting its layout, a subclass calls
 * showData, showSource, setupActions, showMediaHint and showInfo, which fill or hide sections of
 * that layout by view id. Sharing, saving and opening a file run only after the application's
 * interstitial continues, and onCreate registers the activity with the application.
 */
package color.dev.com.whatsremoved.ui.viewer;

import a2.NetworkChecker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import c2.MessageStore;

import color.WRActivity;
import color.WRApplication;
import color.dev.com.whatsremoved.R;

import com.facebook.drawee.backends.pipeline.Fresco;

import androidx.appcompat.view.ContextThemeWrapper;

import alerts.AlertStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import m4.FileOpener;

import n9.FileOrigin;
import saver.FileSaver;

import callbacks.ActionCallback;

import favorites.FavoriteManager;

import apps.AppData;

import s2.FingerprintSupport;
import app.storage2.FileDeleter;

import s7.SnackbarHelper;

import v3.MediaRefresher;

import listeners.ClickListener;

import logging.AppLogger;

import animation.ViewAnimator;

import y1.MessageRecord;

public abstract class ActivityViewer extends WRActivity {
    /**
     * These bundle keys are shared by the intent factories and the subclasses' onCreate methods,
     * so both sides must read the same field.
     */
    protected static String EXTRA_FILE = "FILE";
    protected static String EXTRA_DATE = "FECHA";
    protected static String EXTRA_MESSAGE = "MENSAJE";
    protected static String EXTRA_APP = "APP";
    protected static String EXTRA_FEED = "FEED";
    protected static String EXTRA_ELEMENT = "ELEMENTO";

    /**
     * After the interstitial continues, the share runs on the UI thread. A non-empty file is
     * shared as a file, with a flag that is true for non-premium users; otherwise the message text
     * is shared. File.length() is 0 for a missing file, so a deleted file falls back to the text.
     */
    private void share(File f, String message, View view) {
        ((WRApplication) getApplication()).showInterstitial(getActivity(), new ActionCallback() {
            @Override
            public void onContinue() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (f != null && f.length() > 0) {
                            FileOpener.shareFile(f,!((WRApplication) getApplication()).isPremium(), getActivity());
                        } else {
                            FileOpener.shareText(message, getActivity());
                        }
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        }, findViewById(R.id.loading_intersticial));
    }

    public static Intent createViewerIntent(final MessageRecord messageRecord, String text, File file, String fecha, String app, Long timestamp, boolean feed, Context context) {
        // The record's app is replaced by the given app unless app is null or equals the fixed
        // favorites identifier, in which case the record keeps its own.
        if (messageRecord != null && app != null && !app.equals("0.color.dev.com.whatsremoved.favoritos.1")) {
            messageRecord.setApp(app);
        }

        // A file takes precedence over text; with neither, an empty Intent is returned.
        if (file != null) {
            // Chosen by the ordinal of the detected media type
            int mediaType = FileDeleter.getMediaType(file.getAbsolutePath()).ordinal();
            // Ordinal 3 goes to the picture viewer, ordinals 1, 2 and 4 go to the video viewer,
            // and every other ordinal, including 0, goes to the generic viewer.
            switch (mediaType) {
                case 3:
                    return ActivityPictureViewer.createPictureIntent(messageRecord, text, file, timestamp, feed, context);
                case 1:
                case 2:
                case 4:
                    return ActivityVideoViewer.createVideoIntent(messageRecord, text, file, timestamp, feed, context);
                default:
                    return ActivityGenericViewer.createGenericIntent(messageRecord, text, file, timestamp, feed, context);
            }
        }

        if (text != null) {
            return ActivityTextViewer.createTextIntent(messageRecord, text, app, timestamp, feed, context);
        }

        return new Intent();
    }

    /**
     * Opens the uri in any app that handles ACTION_VIEW for the type and grants it read access.
     * When no such app exists or the arguments are rejected, nothing happens.
     */
    void openExternal(Uri uri, String type) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Wires the share, favorite, overflow menu and information buttons. message is only used for
     * sharing, and messageRecord enables the favorite button and record deletion. app selects the
     * message store used for deletion. f enables saving, opening and file deletion when it is
     * non-null and non-empty.
     */
    protected void setupActions(String message, final MessageRecord messageRecord, String app, final File f) {

        LinearLayout informacionContainer = findViewById(R.id.information_container);
        setClickListener(R.id.compartir, view -> share(f, message, view));

        if (messageRecord != null) {
            setVisible(R.id.open_favorite, true);
            final ImageView favoriteButton = findViewById(R.id.button_favorite);
            // The icon reflects the stored favorite state when the viewer opens. Each click checks
            // the state again before toggling, so the icon stays correct if the state was changed
            // elsewhere.
            favoriteButton.setImageResource(FavoriteManager.isFavorite(messageRecord, getContext()) ? R.drawable.baseline_favorite_black_24 : R.drawable.baseline_favorite_border_black_24);
            setClickListener(R.id.open_favorite, new ClickListener() {
                @Override
                public void onClick(View view) {
                    if (FavoriteManager.isFavorite(messageRecord, getContext())) {
                        FavoriteManager.removeFavorite(messageRecord, getContext());
                        favoriteButton.setImageResource(R.drawable.baseline_favorite_border_black_24);
                    } else {
                        FavoriteManager.addFavorite(messageRecord, new AlertStore(getContentResolver()), getContext());
                        favoriteButton.setImageResource(R.drawable.baseline_favorite_black_24);
                    }
                }
            });
        } else setVisible(R.id.open_favorite, false);

        setClickListener(R.id.button_menu, new ClickListener() {
            @Override
            public void onClick(View v) {
                Context wrapper = new ContextThemeWrapper(getActivity(), R.style.PopupMenu_custom);

                PopupMenu popup = new PopupMenu(wrapper, v);
                popup.getMenuInflater().inflate(R.menu.file_menu, popup.getMenu());

                // Without a non-empty file, the save and open-externally items are removed before
                // the popup shows, and the handlers below still recheck f.
                if (f == null || f.length() == 0) {
                    popup.getMenu().removeItem(R.id.action_save_as);
                    popup.getMenu().removeItem(R.id.action_open_externally);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Every menu choice counts as an interaction, even one whose interstitial
                        // is then cancelled.
                        registerInteraction();
                        if (item.getItemId() == R.id.action_save_as) {
                            ((WRApplication) getApplication()).showInterstitial(getActivity(), new ActionCallback() {
                                @Override
                                public void onContinue() {
                                    if (f != null && f.length() > 0) {
                                        // FileSaver supplies the target uri and output stream, and
                                        // the copy runs on a new thread so large files do not
                                        // block the UI.
                                        FileSaver.save(f.getName(), ActivityViewer.this, new FileSaver.SaveCallback() {
                                            @Override
                                            public void onCancelled() {
                                            }

                                            @Override
                                            public void onFileCreated(final Uri uri, final OutputStream saveOutput) {
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            InputStream is = new FileInputStream(f);

                                                            byte[] buf = new byte[1024];
                                                            int read;
                                                            // Copies in 1024-byte chunks; read returns -1 at end
                                                            // of file, which ends the loop. A 2500-byte file is
                                                            // written as 1024, 1024 and 452 bytes.
                                                            while ((read = is.read(buf)) > 0) {
                                                                saveOutput.write(buf, 0, read);
                                                            }

                                                            is.close();
                                                            saveOutput.close();

                                                            // The saved copy is opened only after both streams
                                                            // are closed, back on the UI thread, with a MIME
                                                            // type derived from the file name.
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        openExternal(uri, FileSaver.mimeType(f.getName()));
                                                                    } catch (Exception ex) {
                                                                        AppLogger.log(ex);
                                                                    }
                                                                }
                                                            });
                                                        } catch (Exception ex) {
                                                            AppLogger.log(ex);
                                                        }
                                                    }
                                                }).start();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            }, findViewById(R.id.loading_intersticial));
                        }

                        if (item.getItemId() == R.id.action_open_externally) {
                            ((WRApplication) getApplication()).showInterstitial(getActivity(), new ActionCallback() {
                                @Override
                                public void onContinue() {
                                    if (f != null && f.length() > 0) {
                                        FileOpener.openFile(f, getActivity());
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            }, findViewById(R.id.loading_intersticial));
                        }

                        if (item.getItemId() == R.id.action_delete) {
                            // finish becomes true when there was a non-empty file or a record to
                            // delete, even if the deletion itself failed and was logged.
                            boolean finish = false;
                            try {
                                if (f != null && f.length() > 0) {
                                    try {
                                        // The file itself is removed only when
                                        // FingerprintSupport.isAvailable returns true, while the
                                        // media refresh and finishing happen either way.
                                        if (FingerprintSupport.isAvailable(getActivity())) {
                                            f.delete();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    MediaRefresher.refresh();
                                    finish = true;
                                }

                                if (messageRecord != null) {
                                    try {
                                        MessageStore db = MessageStore.getInstance(app, getActivity());
                                        // The record is looked up again by id in the store chosen
                                        // by app, so a record that is already gone from the store
                                        // is skipped without error.
                                        MessageRecord mr = db.findById(messageRecord.getId());
                                        if (mr != null) db.delete(mr.getId());
                                    } catch (Exception ex) {
                                        AppLogger.log(ex);
                                    }

                                    finish = true;
                                }

                            } catch (Exception ex) {
                                AppLogger.log(ex);
                            }

                            if (finish) {
                                // Result code 2305 tells the activity that started this viewer,
                                // through its result callback, that the viewer closed after a
                                // delete action.
                                setResult(2305);
                                finish();
                            }
                        }

                        // Returning true marks every item as handled, including items with no
                        // branch here.
                        return true;
                    }
                });
                popup.show();
            }
        });

        final LinearLayout layout = informacionContainer;
        // The information section starts hidden. The information button then expands or collapses
        // it with an animation, depending on its current visibility.
        layout.setVisibility(View.GONE);
        setClickListener(R.id.informacion, new ClickListener() {
            @Override
            public void onClick(View v) {
                if (layout.getVisibility() == View.VISIBLE) {
                    ViewAnimator.collapse(layout);
                } else {
                    ViewAnimator.expand(layout);
                }
            }
        });
    }

    /**
     * Shows a snackbar only for a message with no file whose text contains one of four specific
     * marker characters. It also requires FingerprintSupport.isAvailable and a connected network,
     * and the feed flag chooses which of two strings is shown.
     */
    void showMediaHint(File f, String message, boolean feed) {
        if (f == null && message != null) {
            if (message.contains("\uD83C\uDFB5") || message.contains("\uD83D\uDCF7") || message.contains("\uD83C\uDFA4") || message.contains("\uD83C\uDFA5")) {
                if (FingerprintSupport.isAvailable(getActivity()) && NetworkChecker.isConnected(getActivity())) {
                    SnackbarHelper.show(getResources().getString((feed ? R.string.el_archivo_no_ha_sido_descargado : R.string.si_el_mensaje_contenia_archivos)), SnackbarHelper.Position.BOTTOM, this);
                }
            }
        }
    }

    /**
     * The source container is shown when either the record's folder path or the file's origin is
     * shown, and hidden when neither is.
     */
    protected void showSource(MessageRecord messageRecord, File f) {
        boolean show_container = false;

        if (messageRecord != null && messageRecord.getPath() != null && messageRecord.getPath().length() > 0) {
            try {
                String _absolute_dir = messageRecord.getPath();
                String absoulute_path = _absolute_dir;

                if (_absolute_dir.contains("/")) {
                    String[] absoulute_path_folders = _absolute_dir.split("/");

                    // Long paths are shortened to the three folders above the last element
                    if (absoulute_path_folders.length > 4) {
                        // For "/a/b/c/d/e/f" the split yields 7 parts, the first empty, so the
                        // loop reads indexes 5, 4 and 3 and builds "c > d > e". Paths of four or
                        // fewer parts are shown whole.
                        absoulute_path = "";

                        for (int i = 1; i < 4; i++) {
                            if (i == 1) {
                                absoulute_path = absoulute_path_folders[absoulute_path_folders.length - 1 - i];
                            } else {
                                absoulute_path = absoulute_path_folders[absoulute_path_folders.length - 1 - i] + " > " + absoulute_path;
                            }
                        }
                    }
                }

                // A path that reduces to "cache" in any letter case, such as a record path of just
                // "cache", shows a localized text instead.
                setText(R.id.info_path, absoulute_path.equalsIgnoreCase("cache") ? getResources().getString(R.string.saved_manually_from_cache) : absoulute_path);
                show_container = true;

            } catch (Exception ex) {
            }
        } else {
            hideView(R.id.info_path);
        }

        if (f != null && f.length() > 0) {
            show_container = true;
            try {
                // The origin is written only when FingerprintSupport.isAvailable; otherwise the
                // view keeps its layout text. If the lookup throws, the view is cleared.
                if (FingerprintSupport.isAvailable(this)) {
                    setText(R.id.info_procedencia, FileOrigin.getOrigin(f, this));
                }
            } catch (Exception ex) {
                setText(R.id.info_procedencia, "");
            }
        } else {
            hideView(R.id.info_procedencia);
        }

        setVisible(R.id.container_procedencia, show_container);
    }

    /**
     * The date, file name and app rows are each shown only when their value is present: a positive
     * timestamp, or a non-null, non-empty string. The app row shows the label AppData returns for
     * the given app string.
     */
    protected void showInfo(String fileName, String APP, Long timestamp) {
        if (timestamp != null && timestamp > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timestamp);
            // Formats the date as the full weekday, day, short month, year and 24-hour time in the
            // device locale, then upper-cases it. The same text is also set on a second date view,
            // and any exception from that is ignored.
            String fecha = new SimpleDateFormat("EEEE, d MMM yyyy HH:mm", Locale.getDefault()).format(cal.getTime()).toUpperCase();
            setVisible(R.id.container_fecha, true);
            setText(R.id.info_fecha, fecha);
            try {
                setText(R.id.info_fecha3, fecha);
            } catch (Exception ignored) {
            }
        } else {
            setVisible(R.id.container_fecha, false);
        }

        if (fileName != null && fileName.length() > 0) {
            setVisible(R.id.container_file_name, true);
            setText(R.id.text_file_name, fileName);
        } else {
            setVisible(R.id.container_file_name, false);
        }

        if (APP != null && APP.length() > 0) {
            setVisible(R.id.container_app, true);
            setText(R.id.text_app_name, AppData.getAppLabel(APP, getActivity()));
        } else {
            setVisible(R.id.container_app, false);
        }
    }

    protected void showData(String data) {
        // An empty string still shows the view; only null hides it.
        if (data != null) {
            setVisible(R.id.data, true);
            setText(R.id.data, data);
        } else {
            setVisible(R.id.data, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always just finishes this viewer, with no other handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((WRApplication) getApplication()).registerActivity(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Any exception from this cleanup call is logged, so closing the viewer still
            // completes.
            Fresco.a().a();
        } catch (Exception e) {
            AppLogger.log(e);
        }
    }
}
