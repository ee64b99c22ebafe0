/*
 * Recovers deleted media in two stages: when a watched file appears, backupFileIfMissing copies it
 * to a backup location, and when it disappears, moveFileAndNotify copies that backup into the
 * trash folder, deletes the backup, writes a record through the ContentWriter, tags it with the
 * matching app and posts a notification on the main thread. scanAndRestore and backupFromIndex do
 * the same two stages in bulk by walking folders, and both first empty the work directories
 * through cleanDirectories. isRecoverableFile filters names by extension before any copying
 * starts. Per-file work runs on new background threads, so callers return before copies finish,
 * and errors are reported to the application reporter instead of being thrown.
 */
package app.restore;

import color.dev.com.whatsremoved.R;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import es.torrivex.api.application.ApplicationBase;

import java.io.File;
import java.util.ArrayList;

import logging.LogLevel;
import app.monitor.FileEvents;
import apps.AppEntry;
import app.prefs.AppSelection;
import app.prefs.SettingsStore;
import records.RecordFactory;
import app.storage.ContentWriter;
import app.storage2.FileDeleter;
import app.storage2.FileDirs;
import threading.BackgroundExecutor;
import logging.AppLogger;
import notification.SplashNotification;
import ui2.UiHelper;

public class FileRestorer {
    /**
     * String.replace changes every occurrence, so "a.opus.opus" becomes "a.ogg.ogg", and a ".opus"
     * in the middle of a name is changed too.
     */
    public static String replaceOpusExtension(String fileName) {
        return fileName.replace(".opus", ".ogg");
    }

    /**
     * Looks for a selected app whose id appears in the lowercased path, and only if none matches,
     * one whose lowercased label appears. The whole list is tried by id before any label, so an id
     * match always wins. Ids are compared as stored, so an id with capital letters can only match
     * through its label. On a match, the app id and the same values are passed to writer.write.
     * With no match nothing is written, and any failure, including one from getSelectedApps, is
     * only reported.
     */
    public static void putFolderValues(ContentValues values, String path, ContentWriter writer, Context context) {
        try {
            // Trata o grupo
            path = path.toLowerCase();
            AppEntry matchedApp = null;
            ArrayList<AppEntry> list = AppSelection.getSelectedApps(context);
            for (AppEntry applicationEntry : list) {
                if (path.contains(applicationEntry.getId())) {
                    matchedApp = applicationEntry;
                    break;
                }
            }
            if (matchedApp == null) {
                for (AppEntry applicationEntry : list) {
                    if (path.contains(applicationEntry.getLabel(context).toLowerCase())) {
                        matchedApp = applicationEntry;
                        break;
                    }
                }
            }
            if (matchedApp != null) {
                writer.write(matchedApp.getId(), values);
            }
        } catch (Throwable e) {
            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
        }
    }

    /**
     * Handles a deleted file at path/fileName. The event is always logged. Only a recoverable name
     * with file detection on reaches the work, which runs on a new thread, so this returns at once
     * and no failure reaches the caller.
     */
    public static void moveFileAndNotify(String path, String fileName, ContentWriter writer, Context context) {
        FileEvents.logFileDeleted(path, fileName);

        // Valida se e um meio suportado
        if (fileName != null && isRecoverableFile(fileName)) {

            // Valida se a recuperacao de arquivos esta ativa
            if (SettingsStore.isDetectFiles(context)) {

                // Move o arquivo em segundo plano
                new Thread(new Runnable() { public void run() {

                    try {
                        // Caminho do destino
                        String outputName = replaceOpusExtension(fileName);
                        // The trash name is derived from the deleted file's name, not from the
                        // backup's name, by normalizeName and then buildOutputName on the
                        // .ogg-adjusted name.
                        outputName = FileDeleter.normalizeName(outputName);
                        outputName = FileDeleter.buildOutputName(outputName);

                        BackgroundExecutor.sleep(200L);

                        // Arquivos
                        File inputFile = null;
                        File outputFile = null;

                        // Verifica se o arquivo existe
                        try {
                            // The backup is found from the original path with getBackupFile, the
                            // same lookup backupFileIfMissing and backupFromIndex use. If no
                            // backup was made, there is nothing to recover and the thread ends
                            // without a record.
                            inputFile = FileDirs.getBackupFile(FileDeleter.joinPath(path, fileName), context);
                            if (!inputFile.exists()) {return;}
                            outputFile = FileDirs.getTrashFile(outputName, context);
                        } catch (Throwable e) {
                            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
                            return;
                        }

                        try {
                            // Valida se e uma imagem nova
                            if (NotificationImages.LastImageTracker.isLastImageChanged(inputFile, context)) {

                                // Move o arquivo para a lixeira
                                if (FileDeleter.copyFile(inputFile, outputFile, true, context)) {

                                    // Apaga o backup
                                    FileDeleter.deleteFile(inputFile);

                                    // Salva no banco
                                    ContentValues values = RecordFactory.createRecord(FileDirs.toRecordPath(outputFile, context), path + "/" + fileName, System.currentTimeMillis());
                                    // The record is first written with no group; putFolderValues
                                    // then writes the same values object again with the matched
                                    // app id, so a matched file produces two write calls.
                                    writer.write(null, values);

                                    // Trata o grupo
                                    putFolderValues(values, path, writer, context);

                                    // Notifica na thread principal
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    // The notification setting is read when the posted runnable
                                    // runs on the main looper, not when the file was moved.
                                    mainHandler.post(new Runnable() { public void run() {
                                        if (SettingsStore.isNotificationFiles(context)) {
                                            final SplashNotification notification = new SplashNotification(context);
                                            notification.show(987687,
                                                    context.getResources().getString(R.string.app_name),
                                                    context.getResources().getString(R.string.msgBackup),
                                                    "whatsremoved.notifications.channel.files",
                                                    context.getResources().getString(R.string.admin_restore));
                                        }
                                    }});
                                }

                            } else {
                                // outputFile is set here, because a failed lookup above has
                                // already returned.
                                AppLogger.logInfoWithTag("Evento", "Arquivo Omitido " + outputFile.getAbsolutePath());
                            }
                        } catch (Throwable e) {
                            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
                        }

                    } catch (Throwable e) {
                        ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
                    }

                }}).start();
            }
        }
    }

    /**
     * Handles a created file at path/fileName. After logging, a recoverable name with storage
     * access and detection on is copied to its backup location on a new thread after a 200 ms
     * pause.
     */
    public static void backupFileIfMissing(String path, String fileName, Context context) {
        FileEvents.logFileCreated(path, fileName);

        // Valida se e um meio suportado
        if (fileName != null && isRecoverableFile(fileName)) {

            // Valida se a permissao de arquivo foi ativada
            if (FileDirs.hasStorageAccess(context)) {

                // Valida se a recuperacao de arquivos esta ativa
                if (SettingsStore.isDetectFiles(context)) {

                    // Faz o backup em segundo plano
                    new Thread(new Runnable() { public void run() {

                        BackgroundExecutor.sleep(200L);

                        try {
                            // Verifica se o arquivo existe
                            File inputFile = new File(FileDeleter.joinPath(path, fileName));
                            // The duplicate check uses the NewImage keys, separate from the
                            // LastImage keys checked on deletion, so the creation and deletion of
                            // one file do not block each other.
                            if (inputFile.exists()) {

                                // Valida se e uma imagem nova
                                if (NotificationImages.NewImageTracker.isNewImageChanged(inputFile, context)) {

                                    // Arquivo de backup
                                    File outputFile = FileDirs.getBackupFile(FileDeleter.joinPath(path, fileName), context);

                                    // Faz backup do arquivo
                                    if (inputFile.exists() && !outputFile.exists()) {
                                        // An existing backup is never overwritten, so the first
                                        // copy seen for a path is kept. inputFile is checked again
                                        // because it may have been removed since the first check.
                                        try {
                                            FileDeleter.copyFile(inputFile, outputFile, true, context);
                                        } catch (Throwable e) {
                                            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
                                        }
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
                        }

                    }}).start();
                }
            }
        }
    }

    /**
     * Empties six work directories in sequence inside one try, so a failure on one skips the
     * directories after it. Both bulk scans call this before they walk any folder.
     */
    public static void cleanDirectories(Context context) {
        try {
            FileDeleter.cleanDirectory(FileDirs.getStagingDir(context));
            FileDeleter.cleanDirectory(FileDirs.getPendingDir(context));
            FileDeleter.cleanDirectory(FileDirs.getWorkDir(context));
            FileDeleter.cleanDirectory(FileDirs.getScratchDir(context));
            FileDeleter.cleanDirectory(FileDirs.getBufferDir(context));
            FileDeleter.cleanDirectory(FileDirs.getCacheTempDir(context));
        } catch (Throwable e) {ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);}
    }

    /**
     * Accepts any non-empty name except those whose last extension, after lowercasing and
     * trimming, is tmp, f, data, mcrypt1 or nomedia. Example: "IMG.JPG" gives ext "jpg" and
     * returns true, while "voice.DATA" returns false. A name with no dot makes lastIndexOf return
     * -1, so ext is the whole name and a file named just "tmp" is also rejected. A name ending in
     * a dot gives an empty ext and is accepted.
     */
    public static boolean isRecoverableFile(String fileName) {

        // Valida o arquivo
        if (fileName == null) return false;
        if (fileName.length() == 0) return false;

		try {

	        // Trata o nome do arquivo
	        fileName = fileName.toLowerCase().trim();

	        // Modelo de arquivo
	        String ext = null;
            try {ext = fileName.substring(fileName.lastIndexOf('.') + 1);} catch (Exception e) {}
	        if (ext != null) {if (ext.length() > 0) {
				if (ext.equals("tmp")) return false;
				if (ext.equals("f")) return false;
				if (ext.equals("data")) return false;
				if (ext.equals("mcrypt1")) return false;
				if (ext.equals("nomedia")) return false;
	        }}

	        // Validacoes de extensao
	        if (fileName.endsWith(".f")) return false;
	        if (fileName.endsWith(".data")) return false;
	        if (fileName.endsWith(".tmp")) return false;

	        // Valida se o arquivo e valido
	        return true;

        } catch (Exception e) {}
		// Any unexpected exception leads to acceptance rather than rejection.
		return true;
    }



    /**
     * Called on the UI thread only after moveFileWithCallback has moved and recorded a file.
     */
    public interface CompletionListener {
        void onComplete();
    }

    /**
     * Copies f to the trash on a new thread, deletes f, and records it with the "Cache" source.
     * The listener runs only when the copy succeeded and the activity is still alive. A missing
     * file, a failed copy or a dead activity means it is never called, so it does not signal every
     * outcome.
     */
    public static void moveFileWithCallback(File f, ContentWriter writer, Activity activity, CompletionListener listener) {
        try {

            new Thread(new Runnable() { public void run() {

                // Valida se o arquivo existe
                if (f.exists()) {

                    // Caminho do destino
                    String outputName = replaceOpusExtension(f.getName());
                    outputName = FileDeleter.normalizeName(outputName);
                    outputName = FileDeleter.buildOutputName(outputName);
                    // Unlike moveFileAndNotify, the given file itself is moved: there is no backup
                    // lookup, no 200 ms pause and no duplicate check.
                    File outputFile = FileDirs.getTrashFile(outputName, activity);

                    try {
                        // Move o arquivo para a lixeira
                        if (FileDeleter.copyFile(f, outputFile, true, activity)) {

                            // Apaga a origem
                            FileDeleter.deleteFile(f);

                            // Salva no banco
                            ContentValues values = RecordFactory.createTypedRecord(FileDirs.toRecordPath(outputFile, activity), "Cache", System.currentTimeMillis(), 64);
                            writer.write(null, values);

                            // Existe activity
                            if (UiHelper.isActivityAlive(activity)) {
                                // Finaliza
                                activity.runOnUiThread(new Runnable() { public void run() {
                                    // Exceptions thrown by the listener are swallowed.
                                    try {if (listener != null) {listener.onComplete();}} catch (Exception e) {}
                                }});
                            }
                        }
                    } catch (Exception e) {
                        ApplicationBase.findReporter(activity).report(LogLevel.ERROR, null, e);
                    }
                }

            }}).start();

        } catch (Throwable e) {
            // The outer catch covers only creating and starting the thread. If reporting fails, it
            // is tried once more with the second error.
            try {ApplicationBase.findReporter(activity).report(LogLevel.ERROR, null, e);} catch (Throwable e2) {
                ApplicationBase.findReporter(activity).report(LogLevel.ERROR, null, e2);
            }}
    }

    /**
     * Walks each entry listed under the temp directory. Every recent, recoverable file whose
     * original location no longer exists is handed to moveFileAndNotify. Returns the
     * notifyRecovered result for the last file handed over, or false when none was handed over or
     * when storage access or detection is off.
     */
    public static boolean scanAndRestore(Context context, int source, ContentWriter writer) {

		// Mensagem de log
		FileEvents.logScanningDeletedFiles();

		boolean hasNews = false;

		// Entra na pasta e recupera todos os arquivos possiveis
		if(FileDirs.hasStorageAccess(context)) {if (SettingsStore.isDetectFiles(context)) {

    		// Limpa a pasta
	    	cleanDirectories(context);

    		// Recupera arquivos da pasta de origem
    		ArrayList<String> directories = FileDirs.getSourceDirs(context);

   		    try {

        		// Percorre os backups do local
                for(String p : FileDeleter.listEntries(FileDirs.getTempDir(context), false)) try {

                    // Busca por arquivos
                    File[] files = new File(p).listFiles();
                    if (files != null) {
                    for(File f : files) {
                        if(!f.isDirectory()) {
                            if(isRecoverableFile(f.getName())) {if(FileAgeChecker.isRecent(f)) {

                                // Verifica se o arquivo existe
                                String originalPath = FileDirs.toOriginalPath(f.getPath(), context);
                                // The original path is tested first as given, then appended to
                                // each source directory; once one exists, the remaining
                                // directories are skipped. Example: originalPath "/Media/a.jpg"
                                // with source dir "/sdcard" tests "/sdcard/Media/a.jpg".
                                boolean originalExists = false;
                                try {
                                    originalExists = new File(originalPath).exists();
                                } catch (Exception e) {}
                                for (String d : directories) {if (!originalExists) {
                                    if (new File(d + originalPath).exists() || new File(d + originalPath).isDirectory()) {
                                        originalExists = true;
									}
                                }}
                                if (!originalExists) {

                                    // Original nao existe. Move o arquivo e gera aviso
									Log.v("Debugando", "D]FL2]  " + f.getAbsolutePath());
                                    // moveFileAndNotify starts its own thread, so hasNews comes
                                    // from notifyRecovered before the move has finished and
                                    // whether or not the move succeeds.
                                    moveFileAndNotify(f.getAbsoluteFile().getParent(), f.getName(), writer, context);
                                    hasNews = FileDeleter.notifyRecovered(f.getName(), source);
                                }
                            }}
                        }
                    }
                    }

                } catch (Throwable e) {ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);}

		    } catch (Throwable e) {ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);}
        }}

		// Retorna
		return hasNews;
    }

    /**
     * For each configured folder that exists, scans the folder itself and every entry listed under
     * it. Each recent, recoverable file without a backup is copied to its backup location and
     * passed to notifyRecovered. Returns false when no folders are configured or when detection or
     * storage access is off; errors, including OutOfMemoryError, are swallowed.
     */
    public static boolean backupFromIndex(Context context, int source) {
        boolean hasNews = false;

        try {

            // Mensagem de log
            FileEvents.logScanningNewFiles();

            // Entra nas pastas e faz backup dos arquivos
            if (SettingsStore.isDetectFiles(context)) {
                if(FileDirs.hasStorageAccess(context)) {

                    // Limpa a pasta
                    cleanDirectories(context);

                    // Recupera arquivos da pasta de origem (Arquivo de index)
                    ArrayList<MediaFile> folders = SettingsStore.getFolders(context);
                    if (folders.size() > 0) {
                        boolean backedUp = false;
                        for (MediaFile mediaFile : folders) if (mediaFile != null) {
                            File folderFile = new File(mediaFile.getFullPath());
                            if (folderFile.exists()) {

                                // Recebe o index
                                ArrayList<String> input = new ArrayList<String>();

                                // Carrega o index
                                try {input = FileDeleter.toList(FileDeleter.listEntries(folderFile, false));} catch (Throwable e) {
                                    ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);}

                                // Adiciona o principal
                                input.add(0, mediaFile.getRelativePath());

                                // Varre todas as pastas
                                for (int i = 0; i < input.size(); i++) {

                                    // Index 0 is the folder's own relative path, added just
                                    // before, so the root is scanned first and then each listed
                                    // entry, all resolved against the same root. If loading the
                                    // list failed, only the root is scanned.
                                    try {

                                        MediaFile relativeFolder = new MediaFile(mediaFile.getRoot(), input.get(i));
                                        File readFolder = new File(relativeFolder.getFullPath());

                                        // Busca por arquivos
                                        File[] files = readFolder.listFiles();
                                        if (files != null) {
                                            for (File f : files) {
                                                try {

                                                    // Verifica somente arquivos
                                                    if (!f.isDirectory()) {
                                                        if (isRecoverableFile(f.getName())) {
                                                            if (FileAgeChecker.isRecent(f)) {

                                                                // Valida se existe o backup
                                                                File backupFile = FileDirs.getBackupFile(f.getAbsolutePath(), context);
                                                                // The backup key is the file's absolute path, the
                                                                // same form backupFileIfMissing builds from path and
                                                                // fileName, so a file already backed up on creation
                                                                // is skipped here.
                                                                if (!backupFile.exists()) {
                                                                    // Gera backup
                                                                    Log.v("Debugando", "N]FL2]  " + f.getAbsolutePath());
                                                                    // The source path is rebuilt from the folder path
                                                                    // and name, with each "//" replaced by "/". A failed
                                                                    // copy is reported, and notifyRecovered is still
                                                                    // called for the backup path.
                                                                    String filePath = (relativeFolder.getFullPath() + "/" + f.getName()).replace("//", "/");
                                                                    File sourceFile = new File(filePath);
                                                                    try {
                                                                        FileDeleter.copyFile(sourceFile, backupFile, false, context);
                                                                        backedUp = true;
                                                                    } catch (Throwable e) {
                                                                        ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
                                                                    }
                                                                    // Aviso
                                                                    String outputFileName = backupFile.getAbsolutePath();
                                                                    try {
                                                                        // The notify result replaces the copy flag, so
                                                                        // `backedUp` reflects the last file handled, not
                                                                        // whether any copy succeeded.
                                                                        backedUp = FileDeleter.notifyRecovered(outputFileName, source);
                                                                    } catch (Throwable e) {
                                                                        ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (Throwable e) {ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);};
                                            }
                                        }
                                    } catch (Throwable e) {ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, e);}
								}
							}
						}
                        // backedUp is shared across all folders, so the result depends on the last
                        // file handled in any folder.
                        hasNews = backedUp;
					}
				}
			}

        } catch (Exception | OutOfMemoryError e) {}

        // Retorna
        return hasNews;
    }
}
