/*
 * Handles media reached through notification content URIs: cacheNotificationImage copies a URI's
 * content into a temp file named by notificationFile, and saveNotificationImage later moves that
 * file into the folder for its media type, records it and posts a notification. The two calls find
 * the same file only because notificationFile turns the same uri and what into the same name. The
 * nested trackers give two independent 10-second duplicate checks stored in preferences, which
 * FileRestorer also uses.
 */
package app.restore;

import color.dev.com.whatsremoved.R;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import es.torrivex.api.application.ApplicationBase;

import java.io.File;

import logging.LogLevel;
import app.prefs.SettingsStore;
import records.RecordFactory;
import prefs.Preferences;
import app.storage.ContentWriter;
import app.storage2.FileDeleter;
import app.storage2.FileDirs;
import notification.SplashNotification;

public class NotificationImages {
    public static File notificationFile(final Uri uri, final int what, final Context context) {

        // Cria o nome do arquivo
        String oldFileName = uri.toString();
        oldFileName = oldFileName.replaceAll("content://", "");

        // Obtem a extensao
        String ext = "";
        String file = "";
        boolean change = true;

        // Obtem extensao
        for (int i = oldFileName.length() - 1; i >= 0; i--) {
            if (change) {
                if (oldFileName.charAt(i) != '.') {
                    if (oldFileName.charAt(i) != '/') {
                        ext = oldFileName.charAt(i) + ext;
                    } else {
                        change = false;
                        ext = "";
                    }
                } else {
                    change = false;
                }
            }
            if (oldFileName.charAt(i) == '/') {
                file = "_" + file;
            } else if (oldFileName.charAt(i) == '.') {
                file = "_" + file;
            } else {
                file = oldFileName.charAt(i) + file;
            }
        }

        // Compoe o nome final
        if (ext.length() == 0) {
            // With no extension, what 3, 4 or 2 appends .png, .ogg or .mp4, and any other value
            // leaves the name without one.
            if (what == 3) {
                file = file.replaceAll("[.]", "_") + ".png";
            } else if (what == 4) {
                file = file.replaceAll("[.]", "_") + ".ogg";
            } else if (what == 2) {
                file = file.replaceAll("[.]", "_") + ".mp4";
            } else {
                file = file.replaceAll("[.]", "_");
            }
        } else {
            file = file.replaceAll("[.]", "_");
            // Cuts off the trailing "_" plus ext that stood for the original dot and extension,
            // then puts them back as "." plus ext. This holds because ext was collected from those
            // same trailing characters.
            file = file.substring(0, file.length() - ext.length() - 1) + "." + ext;
        }

        // Pasta temporaria
        File folder = new File(FileDirs.getTempDir(context), "notification");

        // Retorna
        return new File(folder, file);
    }

    /**
     * Moves the cached file for uri into the type folder on a new thread, but only if it exists
     * and passes the LastImage check. It then deletes the cached copy, writes the record, and
     * posts a notification on the main thread. If no cached file exists, nothing happens, so
     * cacheNotificationImage must have finished for this uri and what.
     */
    public static void saveNotificationImage(final Uri uri, final int what, final String grupo, final ContentWriter writer, final Context context) {

        // Valida a uri
        if (uri == null) {return;}

        // Valida se a recuperacao de arquivos esta ativa
        if (SettingsStore.isDetectFiles(context)) {

            // Move o arquivo em segundo plano
            new Thread(new Runnable() {
                public void run() {
                    try {

                        // Arquivo
                        File inputFile = notificationFile(uri, what, context);

                        // Arquivo existe
                        if (inputFile.exists()) {

                            // Caminho do destino
                            File outputFile = new File(FileDirs.getDirForType(what, context), inputFile.getName());

                            // The output keeps the cached file's flattened name, inside the folder
                            // getDirForType picks for what.
                            try {
                                // Valida se e uma imagem nova
                                if (LastImageTracker.isLastImageChanged(inputFile, context)) {

                                    // Move o arquivo para a lixeira
                                    if (FileDeleter.copyFile(inputFile, outputFile, true, context)) {

                                        // Apaga o backup
                                        FileDeleter.deleteFile(inputFile);

                                        // Salva no banco
                                        ContentValues values = RecordFactory.createRecord(FileDirs.toRecordPath(outputFile, context), "Notification", System.currentTimeMillis());
                                        writer.write(null, values);
                                        // The record is written once with no group and once with
                                        // grupo; the group is passed in directly rather than
                                        // looked up from a path as FileRestorer does.
                                        writer.write(grupo, values);


                                        // Notifica na thread principal
                                        Handler mainHandler = new Handler(Looper.getMainLooper());
                                        mainHandler.post(new Runnable() {
                                            public void run() {
                                                if (SettingsStore.isNotificationFiles(context)) {
                                                    // Gera a notificacao
                                                    final SplashNotification notification = new SplashNotification(context);
                                                    notification.show(987687,
                                                            context.getResources().getString(R.string.app_name),
                                                            context.getResources().getString(R.string.msgBackup),
                                                            "whatsremoved.notifications.channel.files",
                                                            context.getResources().getString(R.string.admin_restore));
                                                }
                                            }
                                        });
                                    }
                                }
                            } catch (Throwable e) {
                                ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
                            }
                        }
                    } catch (Throwable e) {
                        try {
                            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
                        } catch (Throwable e2) {
                            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e2);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Copies the uri content to the notificationFile location on a new thread when storage access
     * and detection are on. An existing file is left alone, so repeated calls for one uri copy it
     * once.
     */
    public static void cacheNotificationImage(final Uri uri, final int what, final Context context) {

        // Valida a uri
        if (uri == null) {return;}

        // Valida se o armazenamento externo esta ativo
        if (FileDirs.hasStorageAccess(context)) {

            // Valida se a deteccao de arquivos esta ativa
            if (SettingsStore.isDetectFiles(context)) {

                // Copia o arquivo em segundo plano
                new Thread(new Runnable() {
                    public void run() {
                        try {

                            // Arquivo
                            File inputFile = notificationFile(uri, what, context);

                            // Arquivo ainda nao existe
                            if (!inputFile.exists()) {

                                try {
                                    // Copia o conteudo da uri
                                    FileDeleter.copyFromUri(uri, inputFile, context);
                                } catch (Throwable e) {
                                    ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
                                }
                            }
                        } catch (Throwable e) {
                            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Keeps the size and time of the last accepted file in preferences, shared by every caller.
     * synchronized makes the check and the update one step for callers of this method.
     */
    public static class LastImageTracker {

        // Detecta se a imagem e duplicada
        public static synchronized boolean isLastImageChanged(File file, Context context) {
            Preferences preferences = new Preferences(context);

            // Data da ultima modificacao
            long modificationDate = preferences.getLong("LastImageDate", 0);
            // Rejects a file only when the previous accepted file came less than 10 s ago and has
            // the same nonzero size. Example: a 5000-byte file 3 s after another 5000-byte one
            // returns false and leaves the stored values unchanged, so the window keeps counting
            // from the first file. A 0-byte file, or one arriving 10 s later, passes. Size alone
            // decides, so two different files of equal size within the window count as one.
            if ((System.currentTimeMillis() - modificationDate) < 10 * 1000) {

                // Recupera dados basicos da imagem recebida
                long archiveSize = preferences.getLong("LastImageSize", 0);

                // Valida
                if (file.length() == archiveSize && archiveSize > 0) {
                    return false;
                }
            }

            // Agora salva os dados do arquivo recebido
            preferences.putLong("LastImageSize", file.length());
            preferences.putLong("LastImageDate", System.currentTimeMillis());
            return true;
        }

    }

    /**
     * Same check as LastImageTracker under separate NewImage keys, so the two windows never affect
     * each other.
     */
    public static class NewImageTracker {

        // Detecta se a imagem e duplicada
        public static synchronized boolean isNewImageChanged(File file, Context context) {
            Preferences preferences = new Preferences(context);

            // Data da ultima modificacao
            long modificationDate = preferences.getLong("NewImageDate", 0);
            if ((System.currentTimeMillis() - modificationDate) < 10 * 1000) {

                // Recupera dados basicos da imagem recebida
                long archiveSize = preferences.getLong("NewImageSize", 0);

                // Valida
                if (file.length() == archiveSize && archiveSize > 0) {
                    return false;
                }
            }

            // Agora salva os dados do arquivo recebido
            preferences.putLong("NewImageSize", file.length());
            preferences.putLong("NewImageDate", System.currentTimeMillis());
            return true;
        }

    }
}
