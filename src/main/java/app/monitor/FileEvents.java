/*
 * Static helpers that write fixed event messages to AppLogger at its minimal warning level under
 * the tag "Evento". They report file creation and deletion as name/directory pairs passed through
 * StringUtils.toLogText, and the start of scans for new or deleted files.
 */
package app.monitor;

import app.util.StringUtils;
import logging.AppLogger;

public class FileEvents {

    public static void logFileDeleted(String fileName, String directory) {
        AppLogger.LOG_WARN_MINIMAL("Evento", "ArchivoBorrado " + StringUtils.toLogText(fileName) + "/" + StringUtils.toLogText(directory));
    }

    public static void logFileCreated(String fileName, String directory) {
        AppLogger.LOG_WARN_MINIMAL("Evento", "ArchivoNuevo " + StringUtils.toLogText(fileName) + "/" + StringUtils.toLogText(directory));
    }

    public static void logScanningNewFiles() {
        AppLogger.LOG_WARN_MINIMAL("Evento", "Escaneando nuevos archivos");
    }

    public static void logScanningDeletedFiles() {
        AppLogger.LOG_WARN_MINIMAL("Evento", "Escaneando archivos eliminados");
    }
}
