package app.support;

import android.app.Activity;

import ads.control.AdsManager;

import app.dialog.AlertDialogHelper;

import es.renlarel.json.news.Noticia;
import es.renlarel.json.news.Noticias;

import prefs.PrefKeys;

import threading.BackgroundExecutor;

import ui2.UiHelper;

/**
 * Shows the stored news for this app (a web page in a dialog). A news entry that may be closed is
 * shown once; one that may not is shown on every screen that allows remote messages.
 */
public class AnnouncementDisplay {

    public static void showAnnouncements(final AdsManager adsManager, final Activity activity) {
        try {
            Noticias news = adsManager.getConfig().get(PrefKeys.newsKey(), Noticias.class);
            if (news == null) {
                return;
            }
            final Noticia entry = news.getNoticia(adsManager.getLicence().getPackageName());
            if (entry == null) {
                return;
            }
            final boolean cancelable = entry.getCancelable();
            // A closable entry is shown once per URL. One that can't be closed skips this check
            // and is shown every time.
            if (cancelable && RemoteMessages.wasShown("news", entry.getUrl())) {
                return;
            }
            BackgroundExecutor.execute(activity, new Runnable() {
                @Override
                public void run() {
                    if (UiHelper.isActivityAlive(activity)) {
                        // Marked only when the activity is still alive; otherwise the entry stays
                        // pending for a later screen.
                        RemoteMessages.markShown("news", entry.getUrl());
                        AlertDialogHelper.showAlertWebDialog(activity, cancelable, entry.getUrl());
                    }
                }
            });
        } catch (Throwable t) {
            // Any failure is logged, and the screen carries on without the news.
            adsManager.getConfig().logError(null, null, t);
        }
    }
}
