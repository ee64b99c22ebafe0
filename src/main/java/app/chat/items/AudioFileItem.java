/*
 * Shows one recovered audio file as a chat list row and reacts to taps on it. The owner fills
 * file, path and showActions through the setters, then bindView copies them into a recycled
 * ItemViewHolder, touching each view only when the layout has it. Opening the row checks the file
 * on disk and, once settings.runAfterAd completes, starts ActivityAudioViewer; share and save hand
 * the File or the path to the ScanCallback. Failures while opening or saving are sent to the
 * application reporter instead of reaching the caller.
 */
package app.chat.items;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.list.ChatItem;
import app.list.DeletedItem;

import app.event.EventCode;

import app.holder.ItemViewHolder;

import app.scan.ScanCallback;

import app.settings.PrefsSettings;

import ads.control.AdsManager;

import app.util.ActivityLauncher;

import app.path.PathFormatter;

import logging.LogLevel;

import es.torrivex.api.application.ApplicationBase;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.compound.BarraSeleccionar2;
import color.dev.com.whatsremoved.ui.principal3.viewer3.ActivityAudioViewer;
import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase;

import java.io.File;

public class AudioFileItem extends ChatItem 
{
    /**
     * Null when there is no local copy; bindView then shows the missing-file view and hides share.
     */
    private File file;
    /**
     * Raw path, shown through PathFormatter and passed to onRestoreFile; saving still works from
     * it when file is null.
     */
    private String path;
    /**
     * Shows or hides actionsView on every bind; false until setShowActions is called.
     */
    private boolean  showActions;

    public AudioFileItem(String title, DeletedItem item, String adMob, String adTypeName, boolean isFullScreenAd) 
    {
        super(title, item, adMob, adTypeName, isFullScreenAd);
    }

    /**
     * Layout the list inflates for this row kind; bindView skips any of the expected views that it
     * lacks.
     */
    public static int getLayoutId() 
    {
        return R.layout.list_item_background_audio;
    }

    
    @Override
    public void bindView(int position, ItemViewHolder holder, BarraSeleccionar2 bar, PrefsSettings settings, ScanCallback callback, Activity activity, AdsManager adsManager)
    {
        super.bindView(position, holder, bar, settings, callback, activity, adsManager);

        if(holder.nameText != null)
        {                // Set file name
            holder.nameText.setText(ActivityLauncher.getFileName(file));
        }

        if(holder.pathText != null)
        {            // Set file path
            holder.pathText.setVisibility(View.VISIBLE);
            holder.pathText.setText(PathFormatter.format(path));
        }

        if(holder.missingFileView != null)
        {            // Handle missing file message
            if (file != null)
            {
                holder.missingFileView.setVisibility(View.GONE);
            }
            else
            {
                holder.missingFileView.setVisibility(View.VISIBLE);
            }
        }

        if(holder.shareButton != null)
        {         // Share file
            if (file != null)
            {
                holder.shareButton.setVisibility(View.VISIBLE);
                // A recycled row may still hold another item's listener, so the share listener is
                // replaced on every bind and cleared below when there is no file.
                holder.shareButton.setOnClickListener(v -> onShareClicked(settings, callback, v));
            } 
            else 
            {
                holder.shareButton.setVisibility(View.GONE);
                holder.shareButton.setOnClickListener(null);
            }
        }

        if(holder.saveButton != null)
        {
            // Save stays wired even without a File because it works from path alone.
            holder.saveButton.setOnClickListener(v -> onSaveClicked(settings, callback, activity, v)); // Save file
        }

        if(holder.actionsView != null)
        {
            holder.actionsView.setVisibility(showActions ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onItemOpen(ScanCallback callback,PrefsSettings settings, Activity activity)
    {
        // Existence is checked at tap time, so a file deleted after binding still gives the
        // deleted-file toast instead of the viewer.
        if (file != null && file.exists())
        {
            // The viewer starts only from onComplete, after runAfterAd has finished its ad step.
            settings.runAfterAd(new AdsManager.Callback()
            {
                @Override
                public void onComplete()
                {
                    try 
                    {
                        ActivityAudioViewer.start(getItem(), getKey(), ActivityViewerBase.ViewMode.VIEW, activity);
                    } 
                    catch (Throwable e)
                    {
                        // Any error from starting the viewer is logged and swallowed, so the tap
                        // does not crash the list.
                        ApplicationBase.findReporter(activity).log(LogLevel.ERROR, null, e);
                    }
                }
            });
        }
        else
        {
            Toast.makeText(activity, activity.getResources().getString(R.string.description_file_deleted), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public EventCode getItemType()
    {
        return EventCode.ARCHIVO_MUSICA;
    }

    /**
     * settings.onInteraction is reported first; each null argument is skipped, and v is not used.
     */
    private void onShareClicked(PrefsSettings settings, ScanCallback callback, View v) 
    {
        if (settings != null) 
        {
            settings.onInteraction();
        }
        if (callback != null) 
        {
            callback.onShareFile(file);
        }
    }

    private void onSaveClicked(PrefsSettings settings, ScanCallback callback, Activity activity, View v) 
    {
        if (settings != null)
        {
            settings.onInteraction();
        }
        if (callback != null) 
        {
            try
            {
                // Only this call is guarded; a Throwable from onRestoreFile is logged through the
                // reporter for activity.
                callback.onRestoreFile(path);
            }
            catch (Throwable e)
            {
                ApplicationBase.findReporter(activity).log(LogLevel.ERROR, null, e);
            }
        }
    }

    public void setPath(String path) 
    {
        this.path = path;
    }

    public void setFile(File file)
    {
        this.file = file;
    }

    public void setShowActions(boolean showActions)
    {
        this.showActions = showActions;
    }
}
