/*
 * Binds a recovered video entry: its formatted name, the last segment of its file name, a
 * thumbnail loaded from the file, and share and restore buttons. Whether a File is set decides
 * most of the layout. With a file, the placeholder and the info text hide and the thumbnail loads;
 * without one, the placeholder shows and the share button is hidden. Opening checks that the file
 * still exists on disk. Then it launches the video viewer after the ad step, or else shows a "file
 * deleted" toast.
 */
package app.chat.items;

import android.app.Activity;
import android.net.Uri;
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
import color.dev.com.whatsremoved.ui.principal3.viewer3.ActivityVideoViewer;
import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase;

import com.facebook.imagepipeline.request.ImageRequestBuilder;

import es.torrivex.api.application.ApplicationBase;

import java.io.File;
import color.dev.com.whatsremoved.R;

public class VideoItem extends ChatItem {
    private File file;
    private String fileName;
    private boolean visible;

    public VideoItem(String name, DeletedItem item, String infoText, String timeText, boolean selectable) {
        super(name, item, infoText, timeText, selectable);
    }

    // layout resource id of this item
    public static int getLayoutId() {
        return R.layout.list_item_background_video;
    }

    /**
     * This shares the File object itself. The button that calls it is visible and wired only when
     * file is non-null.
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
     * This restores by fileName, not by the File. Any Throwable is reported, so a failed restore
     * does not break the click.
     */
    private void onViewClick(PrefsSettings settings, ScanCallback scanner, Activity ctx, View view) {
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
            holder.infoView.setText(AvatarColorPicker.lastSegment(fileName));
        }
        if (holder.placeholderView != null) {
            // Binding checks only for null; whether the file still exists is checked later, in
            // onItemOpen.
            if (file != null) {
                holder.placeholderView.setVisibility(View.GONE);

            } else {
                holder.placeholderView.setVisibility(View.VISIBLE);
            }
        }

        if (holder.openButton != null) {
            if (file != null) {
                holder.openButton.setVisibility(View.VISIBLE);
                holder.openButton.setOnClickListener(v -> onOpenClick(settings, scanner, v));
            } else {
                holder.openButton.setVisibility(View.GONE);
                // Clearing the listener matters when this holder was bound earlier to an item that
                // had a file.
                holder.openButton.setOnClickListener(null);
            }
        }
        if (holder.viewButton != null) {
            // This button is wired whatever the file state, because restore works from fileName
            // alone.
            holder.viewButton.setOnClickListener(v -> onViewClick(settings, scanner, ctx, v));
        }
        if (holder.extraView != null) {
            holder.extraView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // The info text set above is hidden again when a file exists, so it shows only for entries
        // without a file.
        if (holder.infoView != null) {
            if (file != null) {
                holder.infoView.setVisibility(View.GONE);

                if (holder.thumbnailView != null) {
                    // The thumbnail request is built straight from the file URI with the disk
                    // cache disabled, so no decoded frame is written to the image disk cache.
                    ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file)).disableDiskCache();
                    holder.thumbnailView.setImageRequest(request.build());
                }
            } else {
                holder.infoView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public EventCode getItemType() {
        return EventCode.ARCHIVO_VIDEO;
    }

    @Override
    protected void onItemOpen(ScanCallback scanner, PrefsSettings settings, Activity ctx) {
        // A File that was set but has since been deleted passes bindView's null check, yet it
        // lands in the toast branch here.
        if (file != null && file.exists()) {
            // settings must be non-null here, and launch failures go to the application reporter.
            settings.runAfterAd(new AdsManager.Callback() {
                @Override
                public void onComplete() {
                    try {
                        ActivityVideoViewer.start(getItem(), getKey(), ActivityViewerBase.ViewMode.VIEW, ctx);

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
