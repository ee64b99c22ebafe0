/*
 * Lists apps (AppEntry) below a header row, each with a title, an icon and a checkbox. Selection
 * is not held in the adapter: each bind reads it from AppSelection by package name, and each tap
 * writes it back there. A tap also recolours the row. Titles are read during the bind, while icons
 * are read on a background thread shared by all holders and then posted to the main thread.
 */
package app.browser;

import color.dev.com.whatsremoved.R;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppSelection;

import apps.AppData;
import apps.AppEntry;

import es.torrivex.sdk.activity.ActivityThemed;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.ItemHolder> {
    final AppData imageLoader;
    final Context context;
    final List<AppEntry> items;
    final boolean darkTheme;


    public SelectionAdapter(
            ActivityThemed ctx,
            List<AppEntry> apps
    ) {
        this.imageLoader=new AppData(ctx);
        this.context=ctx;
        this.items=apps;
        this.darkTheme=ctx.isDarkTheme();
    }

    /**
     * For a host that is not a themed activity: the rows follow the night mode of the context's
     * configuration.
     */
    public SelectionAdapter(
            Context ctx,
            List<AppEntry> apps
    ) {
        this.imageLoader=new AppData(ctx);
        this.context=ctx;
        this.items=apps;
        // The mask keeps only the night bits of uiMode; only UI_MODE_NIGHT_YES makes the rows
        // dark.
        this.darkTheme=(ctx.getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Binds pass updateSharedprefs false, so the stored selection is shown without being written
     * back; taps pass true to persist the change.
     */
    private void setItemChecked(boolean checked,boolean updateSharedprefs,String packageName,ItemHolder h){
        try {
            h.checkBox.setChecked(checked);
            if(updateSharedprefs){
                if(checked)
                    AppSelection.addSelectedApp(packageName,context);
                else
                    AppSelection.removeSelectedApp(packageName,context);
            }
            // Eight-digit strings are read by parseColor as alpha followed by RGB; one colour
            // marks checked rows and the other unchecked ones.
            int c= Color.parseColor(checked ?"#2343A047" : "#22E53935");
            h.background.setBackgroundColor(c);
        }catch (Exception e){
            //ignore
        }
    }


    @Override
    public void onBindViewHolder(ItemHolder viewHolder, final int genericPosition) {
        // position 0 is the header row
        int position=genericPosition-1;
        // The header row maps to -1 and is left unbound; its holder has no views.
        if(position>=0) {
            String packageName = items.get(position).getPackageName();

            // Only the last app row shows the divider, compared against items.size() because of
            // the header offset.
            if (position == items.size() - 1) {
                viewHolder.divider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.divider.setVisibility(View.GONE);
            }



            viewHolder.title.setText(imageLoader.getTitle(packageName));


            viewHolder.loadIcon(imageLoader,packageName);

            // Shows the persisted state for this package without writing it again.
            setItemChecked(AppSelection.isAppSelected(packageName,context),false,packageName,viewHolder);


            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled itself on click, so its state is the new
                    // one.
                    boolean is_checked=viewHolder.checkBox.isChecked();
                    setItemChecked(is_checked,true,packageName,viewHolder);
                }
            });


            viewHolder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row does not toggle the CheckBox, so the new state is the
                    // negation of its current one.
                    boolean is_checked=!viewHolder.checkBox.isChecked();
                    setItemChecked(is_checked,true,packageName,viewHolder);
                }
            });

        }

    }



    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View childView;


        if (viewType == 0) {
            childView = inflater.inflate(R.layout.item_app_select_header, parent, false);
        } else {

            childView = inflater.inflate(R.layout.item_app_select, parent, false);
        }

        return new ItemHolder(childView,viewType);
    }

    @Override
    public void onViewRecycled(SelectionAdapter.ItemHolder holder) {
        // Listeners are dropped when a holder leaves the screen; the null checks cover header
        // holders, whose views are null.
        super.onViewRecycled(holder);
        try {
            if (holder.background != null)
                holder.background.setOnClickListener(null);
            if (holder.checkBox != null)
                holder.checkBox.setOnClickListener(null);
        }catch(Exception e){
            //ignore
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header.
        return items.size() +  1;
    }

    @Override
    public int getItemViewType(int position) {
        return position==0 ? 0 : 1;
    }

    static class  ItemHolder extends  RecyclerView.ViewHolder{

        private final ImageView icon;
        private final TextView title;
        private final View divider,background;
        private final CheckBox checkBox;
        private final ExecutorService executor;
        private final android.os.Handler handler;
        /**
         * Static, so it is shared by every holder of every adapter instance; one thread means icon
         * reads run one at a time in submission order.
         */
        private static final ExecutorService ICON_EXECUTOR = Executors.newSingleThreadExecutor();




        /**
         * Reading the icon happens on a single-thread executor shared by all holders, so loads for
         * one holder run in order; the result is applied on the main thread because views may only
         * be touched there.
         */
        public void loadIcon(AppData appData,String packageName){

            // icon is loaded off the main thread and posted back to it
            executor.execute(() -> {
                try {


                    // Runs on the executor thread, keeping the icon read off the main thread.
                    Drawable d=appData.getIcon(packageName);

                    // The handler is null only in header holders, and onBindViewHolder never calls
                    // loadIcon for those.
                    if (handler!=null) {
                        handler.post(() -> {
                            try {
                                icon.setImageDrawable(d);
                            }catch (Throwable ignored){}
                        });
                    }



                }catch (Throwable ignored){}
            });

        }



        private ItemHolder(View v,int viewType) {
            super(v);
            // Header holders keep every field null; onBindViewHolder skips position 0 and
            // onViewRecycled checks for null.
            if (viewType == 0) {
                icon=null;
                title=null;
                divider=null;
                checkBox=null;
                background=null;
                executor = null;
                handler = null;
            } else {
                icon=(ImageView)v.findViewById(R.id.imageview);
                title=(TextView)v.findViewById(R.id.app_select_title);
                divider=(View)v.findViewById(R.id.divider);
                checkBox=(CheckBox)v.findViewById(R.id.enabled);
                background=(View)v.findViewById(R.id.relative_layout);
                // All item holders share one executor thread instead of each owning its own.
                executor = ICON_EXECUTOR;
                // Bound to the main looper, so posted icon updates run on the thread that owns the
                // views.
                handler = new android.os.Handler(android.os.Looper.getMainLooper());
            }
        }
    }

}
