package color.dev.com.whatsremoved.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import apps.AppData;
import color.dev.com.whatsremoved.AppSettings;

/**
 * Icons and entries of the main screen's chat tabs.
 */
public class ChatIcons {

    public static Bitmap toBitmap(Drawable drawable) {
        // AppData does the conversion.
        return AppData.drawableToBitmap(drawable);
    }

    /**
     * One tab: the app it shows and whether it is selected.
     */
    public static class ChatItem {
        /**
         * The app is fixed for each tab; only the selection changes.
         */
        private final AppSettings.AppInfo entry;
        private boolean selected;

        public ChatItem(AppSettings.AppInfo entry, boolean selected) {
            this.entry = entry;
            this.selected = selected;
        }

        public AppSettings.AppInfo getEntry() {
            return entry;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
