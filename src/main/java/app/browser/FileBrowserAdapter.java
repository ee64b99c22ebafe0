/*
 * Lets the user walk the folder tree under the external storage roots that FileDirs returns,
 * listing only subdirectories at each level. entries holds the level being shown, and history is a
 * stack of opened folders. openFolder pushes onto history, while navigateBack pops it and either
 * reopens the new top or reloads the roots when the stack is empty. Position 0 is always a header
 * row with the current folder name and a back icon, so every other row maps to entries at position
 * minus one. The header view given to the constructor is a separate overlay that is shown while a
 * folder is being listed and hidden afterwards.
 */
package app.browser;

import color.dev.com.whatsremoved.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.torrivex.api.application.ApplicationBase;

import app.restore.MediaFile;
import app.storage2.FileDirs;

import logging.LogLevel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserAdapter extends RecyclerView.Adapter<FileBrowserAdapter.BrowserHolder>{

    /**
     * Replaced as a whole by loadRoots or openFolder; set by loadRoots during construction, so
     * getItemCount can rely on it.
     */
    private List<MediaFile> entries;
    private final Context context;
    private final Listener listener;
    /**
     * Overlay view outside the list; may be null, in which case setHeaderVisible does nothing.
     */
    private final RelativeLayout header;

    /**
     * Stack of opened folders with the current one last; empty means the storage roots are being
     * shown.
     */
    private final ArrayList<MediaFile> history;


    public FileBrowserAdapter(
            RelativeLayout header,
            Context context,
            Listener listener
    ){
        this.context=context;
        this.listener=listener;
        this.header=header;
        history=new ArrayList<>();
        // Runs before the adapter is attached to any RecyclerView, so its notifyDataSetChanged
        // reaches no observers yet.
        loadRoots();
        setHeaderVisible(false);
    }




    /**
     * updateHistory is false when navigateBack reopens a folder that is already on top of the
     * stack, so it is not pushed twice.
     */
    private void openFolder(MediaFile mediaFile,boolean updateHistory){
        try {
            if (mediaFile != null) {
                // A folder that no longer exists leaves the list, history and overlay unchanged.
                if (mediaFile.getFile().exists()) {

                    setHeaderVisible(true);

                    File[] files = mediaFile.getFile().listFiles();
                    // listFiles returns null when the path cannot be listed; that case is treated
                    // as an empty folder.
                    if (files == null)
                        files = new File[0];


                    if (updateHistory) {
                        history.add(mediaFile);
                    }

                    List<MediaFile> l = new ArrayList<>();


                    for (File f : files) {
                        // Only directories become entries; plain files are skipped.
                        if (f.isDirectory()) {
                            // The child keeps its parent's root and a path relative to it, e.g.
                            // root "/storage/emulated/0" and child "/storage/emulated/0/DCIM" give
                            // "/DCIM".
                            l.add(new MediaFile(
                                    mediaFile.getRoot(),
                                    f.getAbsolutePath().replace(mediaFile.getRoot(), "")
                            ));
                        }
                    }

                    this.entries = l;
                    notifyDataSetChanged();
                    setHeaderVisible(false);

                }
            }
        }catch (Throwable e){
            // Errors go to the reporter found for the context; the list keeps whatever it showed
            // before.
            ApplicationBase.findReporter(context).log(LogLevel.ERROR,null,e);
        }
    }


    private void loadRoots(){
        File[] external_files=FileDirs.getExternalDirs(context);

        List<MediaFile> l=new ArrayList<>();

        for(File f : external_files){
            l.add(
                    new MediaFile(
                            f.getAbsolutePath().replaceAll("/$",""),
                            "/"
                    )
            );
        }

        this.entries=l;
        notifyDataSetChanged();

    }


    private void setHeaderVisible(boolean value){
        if(header!=null){
            try {
                // An empty click listener makes the overlay take taps so they do not reach the
                // list underneath it.
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //consume click
                    }
                });
                header.setVisibility(value ? View.VISIBLE : View.GONE);
            }catch(Exception e){
                //ignore
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header at position 0.
        return entries.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position==0 ? 0 : 1;
    }


    /**
     * Returns false only when already at the roots, so the caller can handle back itself. With
     * history [A, B], B is dropped and A is reopened without a push. With [A], A is dropped and
     * the roots return.
     */
    public boolean navigateBack(){
        if(history.size()>0){
            history.remove(history.size()-1);

            if(history.size()==0){
                loadRoots();
            }else{
                openFolder(history.get(
                        history.size()-1
                ),false);
            }

            return true;
        }

        return false;
    }


    @Override
    public void onBindViewHolder(BrowserHolder viewHolder, final int position) {


        // Two or more levels deep, the header shows the current folder's name. At exactly one
        // level (a root opened), it shows the storage label chosen by exists(). At the roots, it
        // is blank.
        if(position==0){
            try {
                if(history.size()>0){
                    if(history.size()>1){
                        viewHolder.title.setText(history.get(history.size()-1).getFileName());
                    }else{
                        if(history.get(0).exists()){
                            viewHolder.title.setText(R.string.folder_browser_storage);
                        }else{
                            viewHolder.title.setText(R.string.folder_browser_storage_missing);
                        }
                    }
                }else{
                    viewHolder.title.setText("");
                }
                // The back icon only notifies the listener; history is changed only through
                // navigateBack.
                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null){
                            listener.onBackRequested();
                        }
                    }
                });
            }catch (Throwable e){
                ApplicationBase.findReporter(context).log(LogLevel.ERROR,null,e);
            }
        }else {

            try {

                // Shifted by one because position 0 is the header.
                MediaFile entry = entries.get(position - 1);
                // A null name, or one made only of slashes, falls back to the storage label,
                // missing or present according to exists().
                if(entry.getFileName()!=null && entry.getFileName().replace("/","").length()>0){
                    viewHolder.title.setText(entry.getFileName());
                }else{
                    viewHolder.title.setText(entry.exists() ? R.string.folder_browser_storage  : R.string.folder_browser_storage_missing);
                }


                if (position == getItemCount() - 1) {
                    viewHolder.separator.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.separator.setVisibility(View.GONE);
                }

                // Tapping a row opens that folder and pushes it onto history.
                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFolder(entry,true);
                    }
                });

                int iconId;

                switch (entry.getMediaType()) {

                    case IMAGEN -> iconId = R.drawable.ic_media_type_image;
                    case AUDIO -> iconId = R.drawable.ic_media_type_audio;
                    case VIDEO -> iconId = R.drawable.ic_media_type_video;
                    case VOZ -> iconId = R.drawable.ic_media_type_voice;
                    default -> iconId = R.drawable.ic_media_type_file;
                }

                viewHolder.icon.setImageResource(iconId);

                // The action is offered only for nested entries that are not removed. Otherwise
                // the button is hidden and given a do-nothing listener, so a reused holder cannot
                // fire the previous row's action.
                if (entry.isNested() && !entry.isRemoved()) {
                    viewHolder.actionButton.setVisibility(View.VISIBLE);
                    viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onFileAction(entry);
                            }
                        }
                    });
                } else {
                    viewHolder.actionButton.setVisibility(View.GONE);
                    viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //consume click
                        }
                    });
                }

                viewHolder.statusIcon.setImageResource(
                        entry.exists() ? R.drawable.ic_folder_status_found : R.drawable.ic_folder_status_missing
                );

            }catch (Throwable e){
                ApplicationBase.findReporter(context).log(LogLevel.ERROR,null,e);
            }

        }
    }

    @Override
    public BrowserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View childView;


        // View type 0, returned only for position 0, gets the header layout.
        if (viewType == 0) {
            childView = inflater.inflate(R.layout.item_folder_browser_header, parent, false);
        } else {
            childView = inflater.inflate(R.layout.item_folder_browser, parent, false);
        }

        return new BrowserHolder(childView);
    }

    public interface Listener {
        void onFileAction(MediaFile f);
        void onBackRequested();
    }



    public static class BrowserHolder extends RecyclerView.ViewHolder{

        private final RelativeLayout root;
        private final TextView title;
        private final LinearLayout separator;
        private final ImageView icon;
        private final ImageView actionButton;

        private final ImageView statusIcon;

        /**
         * The same id lookups serve both the header and item layouts.
         */
        private BrowserHolder(View v) {
            super(v);
            root=v.findViewById(R.id.relative_layout);
            title=v.findViewById(R.id.title);
            separator=v.findViewById(R.id.divider);

            icon=v.findViewById(R.id.icon);

            actionButton=v.findViewById(R.id.arrow);

            statusIcon=v.findViewById(R.id.check_icon);
        }
    }


}
