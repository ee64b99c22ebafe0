/*
 * Binds a recovered voice note entry: its formatted name, the last segment of its file name in
 * both the info view and the visualizer, and share and restore buttons. A set File hides the
 * placeholder and shows the share button. Without one, the placeholder shows and the share button
 * is hidden with no listener. Opening requires the file to still exist. Then it launches the audio
 * viewer after the ad step, or else shows a "file deleted" toast.
 */
package app.chat.items;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.list.ChatItem;
import app.list.DeletedItem;
import app.scan.ScanCallback;
import app.event.EventCode;
import ads.control.AdsManager;
import app.holder.ItemViewHolder;
import app.settings.PrefsSettings;
import app.avatar.AvatarColorPicker;
import app.util.ActivityLauncher;
import logging.LogLevel;

import color.dev.com.whatsremoved.ui.compound.BarraSeleccionar2;
import color.dev.com.whatsremoved.ui.principal3.viewer3.ActivityAudioViewer;
import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase;

import es.torrivex.api.application.ApplicationBase;

import java.io.File;
import color.dev.com.whatsremoved.R;

public class VoiceNoteItem extends ChatItem {
    private File file;
    private String fileName;
    private boolean visible;

    public VoiceNoteItem(String name, DeletedItem item, String infoText, String timeText, boolean selectable) {
        super(name, item, infoText, timeText, selectable);
    }

    // layout resource id of this item
    public static int getLayoutId() {
        return R.layout.list_item_background_voice;
    }

    /**
     * Only the share button calls this, and that button is wired only when file is non-null.
     */
    private void onOpenClick(PrefsSettings settings, ScanCallback scanner, View view) {
        if (settings != null) {
            settings.onInteraction();
        }
        if (scanner != null) {
            scanner.onShareFile(file);
        }
    }

    /**
     * This restores by fileName and reports any Throwable from the scanner, so the click does not
     * fail.
     */
    private void onPlayClick(PrefsSettings settings, ScanCallback scanner, Activity ctx, View view) {
        if (settings != null) {
            settings.onInteraction();
        }
        if (scanner != null) {
            try {
                scanner.onRestoreFile(fileName);
            } catch (Throwable e) {
                ApplicationBase.findReporter(ctx).report(LogLevel.ERROR, null, e);
            }
        }
    }

    @Override
    public void bindView(int position, ItemViewHolder holder, BarraSeleccionar2 selectBar, PrefsSettings settings, ScanCallback scanner, Activity ctx, AdsManager adsManager) {
        super.bindView(position, holder, selectBar, settings, scanner, ctx, adsManager);

        if (holder.titleView != null) {
            holder.titleView.setText(ActivityLauncher.formatName(file));
        }
        if (holder.infoView != null) {
            // The info view is set visible on every bind. The video item, by contrast, hides it
            // when a file exists.
            holder.infoView.setVisibility(View.VISIBLE);
            holder.infoView.setText(AvatarColorPicker.lastSegment(fileName));
        }
        if (holder.placeholderView != null) {
            if (file != null) {
                holder.placeholderView.setVisibility(View.GONE);

            } else {
                holder.placeholderView.setVisibility(View.VISIBLE);
            }
        }
        if (holder.visualizer != null) {
            // The visualizer gets the same last segment of the file name that the info view shows.
            holder.visualizer.setFileName(AvatarColorPicker.lastSegment(fileName));
        }
        if (holder.openButton != null) {
            if (file != null) {
                holder.openButton.setVisibility(View.VISIBLE);
                holder.openButton.setOnClickListener(v -> onOpenClick(settings, scanner, v));
            } else {
                holder.openButton.setVisibility(View.GONE);
                // A null listener stops a reused button from acting on a previous item's file.
                holder.openButton.setOnClickListener(null);
            }
        }
        if (holder.viewButton != null) {
            // This button is wired whatever the file state, because restore uses only fileName.
            holder.viewButton.setOnClickListener(v -> onPlayClick(settings, scanner, ctx, v));
        }
        if (holder.extraView != null) {
            holder.extraView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public EventCode getItemType() {
        return EventCode.ARCHIVO_NOTA_VOZ;
    }

    @Override
    protected void onItemOpen(ScanCallback scanner, PrefsSettings settings, Activity ctx) {
        // Existence is checked here and not in bindView, so a deleted file still renders as
        // present but opens to the toast.
        if (file != null && file.exists()) {
            // settings must be non-null here. Launch errors are reported, not thrown.
            settings.runAfterAd(new AdsManager.Callback() {
                @Override
                public void onComplete() {
                    try {
                        ActivityAudioViewer.start(getItem(), getKey(), ActivityViewerBase.ViewMode.VIEW, ctx);

                    } catch (Throwable e) {
                        ApplicationBase.findReporter(ctx).report(LogLevel.ERROR, null, e);
                    }
                }
            });

        } else {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.description_file_deleted), Toast.LENGTH_LONG).show();
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
