/*
 * Binds a paged list of file paths to cells. Each cell shows a thumbnail or type icon, plus either
 * the file name or, when selectionMode is true, a countdown to the end of a three-day window. A
 * tap either passes the path to the shared selection bar, when selection is enabled, or asks the
 * host to run an ad callback that opens the file viewer. A long press turns selection on and
 * selects the path. The selection bar is the state read by every bind and click, and release()
 * drops the activity, host and bar references.
 */
package app.media.list;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ads.control.AdsManager;
import app.storage2.FileDeleter;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.compound.BarraSeleccionar2;
import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase;

import com.facebook.imagepipeline.request.ImageRequestBuilder;

import es.torrivex.api.application.ApplicationBase;

import java.io.File;

import logging.LogLevel;
import androidx.paging.PagingDataAdapter;
import app.settings.PrefsSettings;

public class RemovedMediaAdapter extends PagingDataAdapter<String, MediaViewHolder> {
    /**
     * Gets onInteraction on each tap and long press and gates file opening through runAfterAd.
     * When it is null, taps do nothing, but long presses still select.
     */
    private PrefsSettings host;
    /**
     * Holds which paths are selected and whether selection is on. It is used without a null check
     * on every bind of an existing file.
     */
    private BarraSeleccionar2 selectionBar;
    private Activity activity;

    /**
     * Expiry label templates, loaded only when selectionMode is true. Otherwise they are empty,
     * and they are never read because only the expiry branch of onBindViewHolder uses them.
     */
    private final String oneDayLabel;
    private final String manyDaysLabel;
    private final String oneHourLabel;
    private final String manyHoursLabel;
    private final String oneMinuteLabel;
    private final String manyMinutesLabel;
    private final String oneSecondLabel;
    private final String manySecondsLabel;
    /**
     * True shows the expiry countdown and opens files in EXPIRING mode; false shows the file name
     * and opens files in VIEW mode.
     */
    private final boolean selectionMode;

    public RemovedMediaAdapter(boolean selectionMode, BarraSeleccionar2 selectionBar, Activity activity, PrefsSettings hostActivity) {
        // Paths are compared by string equality, so a paging update rebinds only cells whose path
        // changed, not cells whose file content changed.
        super(new MediaDiffCallback());
        this.activity = activity;
        this.selectionBar = selectionBar;
        this.host = hostActivity;
        this.selectionMode = selectionMode;

        if (selectionMode) {
            oneDayLabel = activity.getResources().getString(R.string.label_message_item_expires_in_one_day);
            manyDaysLabel = activity.getResources().getString(R.string.label_message_item_expires_in_many_days);
            oneHourLabel = activity.getResources().getString(R.string.label_message_item_expires_in_one_hour);
            manyHoursLabel = activity.getResources().getString(R.string.label_message_item_expires_in_many_hours);
            oneMinuteLabel = activity.getResources().getString(R.string.label_message_item_expires_in_one_minute);
            manyMinutesLabel = activity.getResources().getString(R.string.label_message_item_expires_in_many_minutes);
            oneSecondLabel = activity.getResources().getString(R.string.label_message_item_expires_in_one_second);
            manySecondsLabel = activity.getResources().getString(R.string.label_message_item_expires_in_many_seconds);
        } else {
            oneDayLabel = "";
            manyDaysLabel = "";
            oneHourLabel = "";
            manyHoursLabel = "";
            oneMinuteLabel = "";
            manyMinutesLabel = "";
            oneSecondLabel = "";
            manySecondsLabel = "";
        }
    }

    /**
     * Long-press handler that turns selection on, records the path with its modification time as
     * the version string, then refreshes the check mark. It returns true even when the bar throws,
     * so the long press is always consumed.
     */
    private boolean selectItem(int itemIndex, String filePath, long version, MediaViewHolder holder, View anchor) {
        if (host != null) {
            host.onInteraction();
        }
        try {
            selectionBar.enableSelection();
            selectionBar.setSelected(itemIndex, filePath, version + "");

            // The indicator follows isKeySelected after the call, so the check mark matches
            // whatever state setSelected left.
            if (holder.selectedIndicator != null) {
                holder.selectedIndicator.setVisibility(selectionBar.isKeySelected(filePath) ? View.VISIBLE : View.GONE);
            }

        } catch (Throwable t) {
            ApplicationBase.findReporter(activity).log(LogLevel.ERROR, null, t);
        }

        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // Every cell uses the single item_media layout, so one view type is enough.
        return 0;
    }

    /**
     * The bar's listeners are detached before its reference is cleared, because that call needs
     * the bar. Exceptions are swallowed so teardown never throws.
     */
    public void release() {
        try {
            activity = null;
            host = null;
            selectionBar.releaseListeners();
            selectionBar = null;
        } catch (Throwable t) {
        }
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        try {
            // Holders are recycled, so every optional view is hidden first; otherwise icons or
            // badges from the previous path would stay visible.
            holder.thumbnail.setVisibility(View.GONE);
            holder.videoIcon.setVisibility(View.GONE);
            holder.genericIcon.setVisibility(View.GONE);
            holder.audioIcon.setVisibility(View.GONE);
            holder.missingIndicator.setVisibility(View.GONE);
            holder.expiryBadge.setVisibility(View.GONE);

            final String filePath = this.getItem(position);
            // A null item, such as a paging placeholder, falls through to the missing branch.
            File file = filePath == null ? null : new File(filePath);

            // Paths that no longer exist, or whose name contains .nomedia in any letter case, are
            // shown as missing with no click handling.
            if (file != null && file.exists() && !file.getName().toLowerCase().contains(".nomedia")) {
                String name = file.getName();

                // The whole file name, not just its suffix, is passed to the FileDeleter type
                // checks.
                String extension = file.getName();
                final boolean selected = selectionBar.isKeySelected(filePath);

                // The modification time serves both as the selection version and as the start of
                // the expiry countdown.
                final long modified = file.lastModified();

                // The checks run in this order, so a name matching image or previewable gets a
                // Fresco thumbnail loaded from the local file with the disk cache off. Audio,
                // video and all other files show only a fixed icon.
                if (FileDeleter.isImage(extension) || FileDeleter.isPreviewable(extension)) {
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    holder.thumbnail.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file)).disableDiskCache().build());
                } else if (FileDeleter.isAudio(extension)) {
                    holder.audioIcon.setVisibility(View.VISIBLE);
                } else if (FileDeleter.isVideo(extension)) {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.genericIcon.setVisibility(View.VISIBLE);
                }

                if (holder.selectedIndicator != null) {
                    holder.selectedIndicator.setVisibility(selected ? View.VISIBLE : View.GONE);
                }

                if (selectionMode) {
                    // Time left in a 259200000 ms window (three days) since the last modification.
                    // For a file modified 30 hours ago: 259200000 - 108000000 = 151200000, which
                    // gives 151200 s, 2520 min, 42 h and 1 day, so the one-day label is used.
                    long diff = 259200000 - (System.currentTimeMillis() - modified);
                    int seconds = (int) (diff / 1000);
                    int minutes = seconds / 60;
                    int hours = minutes / 60;
                    int days = hours / 24;
                    String text;

                    // The largest nonzero unit wins. In plural templates every "3" is replaced by
                    // the count, and in singular templates every "1" is. For example, 2 days left
                    // gives manyDaysLabel with each 3 replaced by 2.
                    if (days > 0) {
                        if (days > 1) {
                            text = manyDaysLabel.replace("3", String.valueOf(days));
                        } else {
                            text = oneDayLabel.replace("1", String.valueOf(days));
                        }
                    } else if (hours > 0) {
                        if (hours > 1) {
                            text = manyHoursLabel.replace("3", String.valueOf(hours));
                        } else {
                            text = oneHourLabel.replace("1", String.valueOf(hours));
                        }
                    } else if (minutes > 0) {
                        if (minutes > 1) {
                            text = manyMinutesLabel.replace("3", String.valueOf(minutes));
                        } else {
                            text = oneMinuteLabel.replace("1", String.valueOf(minutes));
                        }
                    } else {
                        if (seconds > 1) {
                            text = manySecondsLabel.replace("3", String.valueOf(seconds));
                        } else {
                            text = oneSecondLabel.replace("1", String.valueOf(seconds));
                        }
                    }

                    // In this mode the expiry badge takes the place of the file name.
                    holder.expiryText.setText(text);
                    holder.nameText.setVisibility(View.GONE);
                    holder.expiryBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.nameText.setText(name);
                    holder.nameText.setVisibility(View.VISIBLE);
                }

                // Final copy captured for the ad callback, which runs later.
                final File target = file;
                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (host != null) {
                                host.onInteraction();
                                // With selection on, a tap passes the path to setSelected as a
                                // long press does, using its modification time as the version. The
                                // check mark is then refreshed from the bar.
                                if (selectionBar.isSelectionEnabled()) {
                                    selectionBar.setSelected(position, filePath, modified + "");

                                    if (holder.selectedIndicator != null) {
                                        holder.selectedIndicator.setVisibility(selectionBar.isKeySelected(filePath) ? View.VISIBLE : View.GONE);
                                    }
                                } else {
                                    // Otherwise opening waits for runAfterAd. The activity is
                                    // checked again when the callback fires, because by then it
                                    // may have finished or been released.
                                    host.runAfterAd(new AdsManager.Callback() {
                                        @Override
                                        public void onComplete() {
                                            try {
                                                if (activity == null || activity.isFinishing()) {
                                                } else {
                                                    if (!selectionMode) {
                                                        ActivityViewerBase.openFile(target.getAbsolutePath(), null, ActivityViewerBase.ViewMode.VIEW, activity);
                                                    } else {
                                                        ActivityViewerBase.openFile(target.getAbsolutePath(), null, ActivityViewerBase.ViewMode.EXPIRING, activity);
                                                    }
                                                }
                                            } catch (Throwable t) {
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (Throwable t) {
                            ApplicationBase.findReporter(activity).log(LogLevel.ERROR, null, t);
                        }
                    }
                });

                // A long press delegates to selectItem, which always returns true.
                holder.contentView.setOnLongClickListener((view) -> {
                    return selectItem(position, filePath, modified, holder, view);
                });

            } else {
                // Clearing both listeners stops a recycled holder from opening or selecting the
                // previous item's file.
                holder.missingIndicator.setVisibility(View.VISIBLE);
                holder.contentView.setOnClickListener(null);
                holder.contentView.setOnLongClickListener(null);
            }

        } catch (Throwable t) {
            ApplicationBase.findReporter(activity).log(LogLevel.ERROR, null, t);
        }
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_media, parent, false);
        return new MediaViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(MediaViewHolder holder) {
        super.onViewRecycled(holder);
        try {
            if (holder.contentView != null) {
                holder.contentView.setOnClickListener(null);
            }
        } catch (Exception e) {

        }
    }

}
