/*
 * Describes which tab a chat list shows, as a TabType plus an optional string value, and is built
 * only through the static factories. Only the APP and FAVORITOS kinds carry a value: a package
 * name or a fixed favorites key. Every other kind leaves the value null. Instances are
 * Serializable.
 */
package apps;

import java.io.Serializable;

public class ChatInfo implements Serializable {

    private final String value;
    private final TabType kind;

    private ChatInfo(TabType kind, String value) {
        this.value = value;
        this.kind = kind;
    }

    public static ChatInfo ofApp(String packageName) {
        return new ChatInfo(
                TabType.APP,
                packageName
        );
    }

    public static ChatInfo ofCacheDownloader() {
        return new ChatInfo(TabType.CACHE_DOWNLOADER, null);
    }

    public static ChatInfo ofFolders() {
        return new ChatInfo(TabType.CARPETAS, null);
    }

    public static ChatInfo ofFavorites() {
        return new ChatInfo(
                TabType.FAVORITOS,
                "0.color.dev.com.whatsremoved.favoritos.1"
        );
    }

    public static ChatInfo ofHistoryDisabled() {
        return new ChatInfo(
                TabType.HISTORIAL_DESACTIVADO,
                null
        );
    }

    public static ChatInfo ofDetected() {
        return new ChatInfo(
                TabType.DETECTADO,
                null
        );
    }


    public String getValue() {
        return value;
    }

    public TabType getKind() {
        return kind;
    }

    public boolean isFavorites() {
        return kind != null && kind.equals(TabType.FAVORITOS);
    }

    public enum TabType {
        APP, HISTORIAL_DESACTIVADO, CARPETAS, DETECTADO, FAVORITOS, CACHE_DOWNLOADER
    }

}
