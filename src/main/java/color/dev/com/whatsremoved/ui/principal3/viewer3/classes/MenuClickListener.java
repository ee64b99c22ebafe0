/*
 * Shows the viewer's options popup, anchored to the tapped view, and keeps the viewer, file,
 * element and path it was built with for MenuItemListener and the callbacks after it.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3.classes;

import android.content.Context;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.view.ContextThemeWrapper;

import color.dev.com.whatsremoved.R;

import app.list.DeletedItem;

import java.io.File;

import listeners.ClickListener;

class MenuClickListener implements ClickListener {

    final ActivityViewerBase viewer;
    final File file;
    final DeletedItem element;
    final String path;

    MenuClickListener(ActivityViewerBase viewer, File file, DeletedItem element, String path) {
        this.viewer = viewer;
        this.file = file;
        this.element = element;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        // Wraps the activity in the popup overlay style so the menu uses that theme.
        Context wrapper = new ContextThemeWrapper(this.viewer.getActivity(), R.style.AppTheme_PopupOverlay);
        PopupMenu popup = new PopupMenu(wrapper, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.viewer_options, popup.getMenu());
        // Without file content the send and open actions have nothing to act on, so they are
        // removed; File.length() is 0 for a missing file too.
        if (this.file == null || this.file.length() == 0) {
            popup.getMenu().removeItem(R.id.action_enviar);
            popup.getMenu().removeItem(R.id.action_abrir);
        }
        popup.setOnMenuItemClickListener(new MenuItemListener(this));
        popup.show();
    }
}
