/*
 * Shows saved or captured files as a paged two-column grid and lets the user share, delete or
 * export selected entries. onViewCreated reads the fragment arguments, builds the views and starts
 * the first load, either from a saved/cache directory pair chosen by a bottom navigation bar or
 * from the temp directory narrowed by a filter dialog. Each loadFiles call stores its arguments,
 * takes a new request id, creates a fresh adapter and subscribes to the activity-scoped view
 * model's paged stream. The observer and loadCallback both compare their id with requestCounter,
 * so results from a superseded load are dropped. loadFiles relies on statusView and recyclerView,
 * so it only does anything once onViewCreated has assigned them.
 */
package app.browse;

import analytics.AnalyticsEvent;

import feed.ActionFragment;
import feed.FeedHost;
import app.settings.LoadCallback;

import ui.ItemAdapterDelegate;
import ui.ViewVisibilityController;

import app.dialogs.DeleteConfirmDialog;
import app.list.DeletedItem;
import app.media.list.RemovedMediaAdapter;
import app.prefs.SettingsStore;
import app.share.FileShareHelper;
import app.songcache.FileListViewModel;
import app.storage2.CacheDirs;
import app.storage2.FileDirs;
import ads.control.AdsManager;
import tabs.FragmentArgs;
import ui2.UiHelper;
import filters.FilterOptions;
import flow.DialogType;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.compound.BarraSeleccionar2;
import color.dev.com.whatsremoved.ui.onboarding.Activity_0_Start;
import color.dev.com.whatsremoved.ui.onboarding.Activity_7_FileDetection_Question;
import color.dev.com.whatsremoved.ui.principal3.export.ActivityExportMessages;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import es.torrivex.api.application.ApplicationBase;
import es.torrivex.sdk.activity.ActivityThemed;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import logging.LogLevel;
import androidx.paging.PagingData;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Acts as the host's ActionFragment, so the host can open or close the selection bar from outside.
 */
public class FileListFragment extends Fragment implements ActionFragment {

    /**
     * Replaced by a new instance on every loadFiles call; the selection listener always reads the
     * current one.
     */
    RemovedMediaAdapter fileAdapter;
    /**
     * Holds the id of the most recent load; the paged observer and loadCallback drop results whose
     * id no longer matches, and loadFiles wraps it to 0 after 20.
     */
    private final AtomicInteger requestCounter = new AtomicInteger();
    /**
     * Subscription to the view model's paged stream; disposed before each new subscription and in
     * onDestroy so only one observer feeds an adapter.
     */
    private Disposable loadTask;
    Consumer<PagingData<String>> fileObserver;
    private SwipeRefreshLayout swipeRefresh;
    private View emptyView;
    /**
     * Arguments of the last loadFiles call, reused by pull-to-refresh and reloadFiles; BORRAR_TODO
     * also reads entries 0 and 1 of selectedFiles.
     */
    private File[] selectedFiles;
    private boolean showAll;
    private String[] extensions;
    private BarraSeleccionar2 selectionBar;
    private RecyclerView recyclerView;
    private ViewVisibilityController statusView;
    FileListViewModel fileViewModel;
    private BarraSeleccionar2.SelectionListener selectionListener;
    /**
     * Called by the view model when a load ends; it may run off the UI thread, so view changes are
     * posted with runOnUiThread.
     */
    private LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onLoadFinished(int requestId, boolean isEmpty) {
            try {
                // Ignores a load that has been superseded: if request 3 finishes after request 4
                // started, the counter holds 4, so the spinner and empty view stay as request 4
                // will set them.
                if (requestCounter.get() != requestId)
                    return;

                final Activity activity = getActivity();
                if (UiHelper.isActivityAlive(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (swipeRefresh != null)
                                    swipeRefresh.setRefreshing(false);

                                if (emptyView != null)
                                    emptyView.setVisibility(!isEmpty ? View.GONE : View.VISIBLE);
                                statusView.scheduleHide(getActivity());
                            } catch (Throwable e) {
                                ApplicationBase.findReporter(getContext()).log(LogLevel.ERROR, null, e);
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                ApplicationBase.findReporter(getContext()).log(LogLevel.ERROR, null, e);
            }
        }

    };

    private FeedHost getFeedHost() {
        // The hosting activity must implement FeedHost or the cast throws; it returns null once
        // the fragment is detached.
        return (FeedHost) getActivity();
    }

    /**
     * Maps a bottom navigation item to a saved-directory/cache-directory pair and reloads; any
     * unmatched id, including the "all" item, falls through to the all-files pair. Returning true
     * marks the item as selected.
     */
    private boolean onMenuItemSelected(MenuItem menuItem) {
        // Reports the interaction to the host before the detached check, so it happens even when
        // no load follows.
        getFeedHost().onInteraction();

        final Activity activity = getActivity();
        if (activity == null)
            return true;

        File[] fileDirs;
        File[] cacheDirs;

        if (menuItem.getItemId() == R.id.menu_mensajes_menu2) {
            fileDirs = new File[]{FileDirs.getVoiceNotesDir(activity)};
            cacheDirs = new File[]{CacheDirs.getVoiceNotesDir(activity)};
        } else if (menuItem.getItemId() == R.id.menu_media_menu2) {
            fileDirs = new File[]{FileDirs.getVideosDir(activity)};
            cacheDirs = new File[]{CacheDirs.getVideosDir(activity)};
        } else if (menuItem.getItemId() == R.id.menu_audio_menu2) {
            fileDirs = new File[]{FileDirs.getAudioDir(activity)};
            cacheDirs = new File[]{CacheDirs.getAudioDir(activity)};
        } else if (menuItem.getItemId() == R.id.menu_imagenes_menu2) {
            fileDirs = new File[]{FileDirs.getImagesDir(activity)};
            cacheDirs = new File[]{CacheDirs.getImagesDir(activity)};

        } else {
            fileDirs = new File[]{FileDirs.getAllFilesDir(activity)};
            cacheDirs = new File[]{CacheDirs.getAllFilesDir(activity)};
        }

        // Clears selection first because selected positions refer to the list that is about to be
        // replaced.
        if (selectionBar != null)
            selectionBar.clearSelection();
        // Folder mode always loads with showAll false and no extension filter; entry 0 is the
        // saved directory and entry 1 the cache directory.
        loadFiles(new File[]{fileDirs[0], cacheDirs[0]}, false, null);

        return true;
    }

    /**
     * Repeats the last load unchanged; used after a confirmed group delete.
     */
    private void reloadFiles() {
        loadFiles(this.selectedFiles, this.showAll, this.extensions);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_list, container, false);
    }

    @Override
    public void onDestroy() {
        // Frees the subscription first so no further pages reach the adapter being released; every
        // step runs inside one try, so a throwable stops the remaining steps and is swallowed.
        super.onDestroy();

        try {
            if (loadTask != null) {
                loadTask.dispose();
                loadTask = null;
            }
            if (selectionBar != null) {
                selectionBar.releaseListeners();
                selectionBar = null;
            }
            emptyView = null;
            fileViewModel = null;

            // The refresh listener is an inner class holding this fragment, so it is detached
            // before the field is cleared.
            swipeRefresh.setOnRefreshListener(null);
            swipeRefresh = null;
            // The adapter is detached from the RecyclerView before its own release call.
            recyclerView.setAdapter(null);
            recyclerView = null;
            fileAdapter.release();
            fileAdapter = null;

            selectedFiles = null;
            loadCallback = null;
            selectionListener = null;

        } catch (Throwable e) {

        }
    }

    @Override
    public void openSelection() {

        try {
            if (selectionBar != null) {
                selectionBar.enableSelection();
            }
        } catch (Throwable e) {
            ApplicationBase.findReporter(getContext()).log(LogLevel.ERROR, null, e);
        }
    }

    @Override
    public void closeSelection() {

        try {
            selectionBar.clearSelection();

        } catch (Throwable e) {
            ApplicationBase.findReporter(getContext()).log(LogLevel.ERROR, null, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            if (getArguments() == null)
                return;

            // folders picks between two modes: bottom navigation over directory pairs, or the temp
            // directory with a filter dialog.
            final boolean folders = getArguments().getBoolean(FragmentArgs.folders);

            final int tipoSeleccion = getArguments().getInt(FragmentArgs.tipoSeleccion);
            final boolean seleccionCancelable = getArguments().getBoolean(FragmentArgs.seleccionCancelable);

            recyclerView = view.findViewById(R.id.recycler_view);
            swipeRefresh = view.findViewById(R.id.swipeRefresh);
            statusView = new ViewVisibilityController(view.findViewById(R.id.loadingview));
            emptyView = view.findViewById(R.id.empty_view);
            final View layoutPremium = view.findViewById(R.id.linear2);

            // ================= ACTION FRAGMENT
            selectionBar = view.findViewById(R.id.layoutSelectorElementos);
            // Bridges the selection bar to the adapter and turns bar actions into share, delete
            // and export flows.
            selectionListener = new BarraSeleccionar2.SelectionListener() {
                @Override
                public void onPositionsChanged(final ArrayList<Integer> positionsList) {
                    try {
                        final RecyclerView.Adapter adapter = fileAdapter;
                        // A null list means everything was deselected, so the whole adapter
                        // redraws; otherwise only the changed positions are rebound.
                        if (adapter != null)
                            if (positionsList == null)
                                adapter.notifyDataSetChanged(); // Se el deselecciono todo
                            else {
                                // Actualizamos solo los registros que se modificarton
                                for (Integer position : positionsList) {
                                    fileAdapter.notifyItemChanged(position);
                                }
                            }
                    } catch (Throwable ignored) {
                    }
                }


                @Override
                public void onAction(@NonNull BarraSeleccionar2.SelectionAction action, @Nullable ArrayList<Integer> positions, @Nullable ArrayList<DeletedItem> selectedDeletedItems) {
                    if (UiHelper.isActivityAlive(getActivity())) {

                        // ****** COMPARTIR

                        if (action == BarraSeleccionar2.SelectionAction.COMPARTIR && selectedDeletedItems != null) {
                            try {
                                // Only the first selected item is shared, even when several are
                                // selected.
                                if (!selectedDeletedItems.isEmpty()) {
                                    final DeletedItem item = selectedDeletedItems.get(0);
                                    // Ensenamos ANUNCIO
                                    getFeedHost().runAfterAd(new AdsManager.Callback() {
                                        @Override
                                        public void onComplete() {
                                            try {
                                                // file is null only when the directory is null, and
                                                // the condition tests the directory first, so
                                                // file.exists() is never reached on null; an empty,
                                                // missing or non-regular path falls back to sharing
                                                // the message text.
                                                final File file = item.getDirectory() != null ? new File(item.getDirectory()) : null;
                                                if (item.getDirectory() != null && !item.getDirectory().isEmpty() && file.exists() && file.isFile()) {
                                                    FileShareHelper.shareFile(file, false, getContext());
                                                    getFeedHost().getLogger().logEvent(AnalyticsEvent.SHARE_FILE);
                                                } else {
                                                    FileShareHelper.shareText(item.getMessage(), getContext());
                                                    getFeedHost().getLogger().logEvent(AnalyticsEvent.SHARE_TEXT);
                                                }
                                            } catch (Throwable e) {
                                                ApplicationBase.findReporter(getContext()).log(LogLevel.ERROR, null, e);
                                            }
                                        }
                                    });

                                }
                            } catch (Throwable e) {
                                ApplicationBase.findReporter(getContext()).log(LogLevel.ERROR, null, e);
                            }

                        }

                        // ****** COMPARTIR

                        // ************ BORRAR GRUPO
                        if (action == BarraSeleccionar2.SelectionAction.BORRAR) {

                            // On confirmation the selection is cleared and the same sources
                            // reload, so deleted rows disappear from the grid.
                            new DeleteConfirmDialog(getActivity(), selectedDeletedItems, new DeleteConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirmed() {
                                    try{selectionBar.clearSelection();}catch (Throwable ignored){}

                                    reloadFiles();
                                }
                            }).showConfirmation();
                        }
                        // ************ BORRAR  GRUPO

                        // ************ BORRAR  TODO
                        if (action == BarraSeleccionar2.SelectionAction.BORRAR_TODO) {

                            // Passes the first two loaded directories; in folder mode that is the
                            // saved and cache pair, while in temp mode the second is null because
                            // only one directory is loaded. The activity restarts after
                            // confirmation.
                            new DeleteConfirmDialog(getActivity(),  selectedFiles != null && selectedFiles.length > 0 ? selectedFiles[0] : null, selectedFiles != null && selectedFiles.length > 1 ? selectedFiles[1] : null, new DeleteConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirmed() {
                                    if (getFeedHost() != null)
                                        getFeedHost().restartActivity();
                                }
                            }).showConfirmation();
                        }
                        // ************  BORRAR TODO

                        // ACTION EXPORTAR

                        if (action == BarraSeleccionar2.SelectionAction.EXPORTAR) {
                            // EXPORTAR and EXPORTAR_TODO pass the same selected items and differ
                            // only in the first flag.
                            ActivityExportMessages.start(false, null, null, null, false, null, selectedDeletedItems, getActivity());
                        }
                        if (action == BarraSeleccionar2.SelectionAction.EXPORTAR_TODO) {

                            ActivityExportMessages.start(true, null, null, null, false, null, selectedDeletedItems, getActivity());
                        }
                        // ACTION EXPORTAR
                    }

                }
            };

            // ================= ACTION FRAGMENT SELECCION


            if (selectionBar != null)
                selectionBar.bind(tipoSeleccion, seleccionCancelable, getFeedHost(), selectionListener);

            if (folders) {
                // In folder mode this view opens the start onboarding screen as a dialog when
                // tapped.
                layoutPremium.setVisibility(View.VISIBLE);

                layoutPremium.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            Activity_0_Start.launch(activity, DialogType.DIALOG);
                        }
                    }
                });
            } else
                layoutPremium.setVisibility(View.GONE);


            // Pull-to-refresh clears any selection, then reloads with the last stored arguments.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        if(selectionBar!=null)
                        selectionBar.clearSelection();// Cancelamos los remove
                    } catch (Throwable ignored) {
                    }
                    loadFiles(selectedFiles, showAll, extensions);
                }
            });

            final ImageView imageView = view.findViewById(R.id.image_icono);
            final TextView titleEmpty = view.findViewById(R.id.empty_view_titulo);
            // Empty placeholder content shared by both modes.
            imageView.setImageResource(R.drawable.ic_baseline_apps_48);
            titleEmpty.setText(R.string.no_files_saved);
            view.findViewById(R.id.linear2).setVisibility(View.VISIBLE);


            if (folders) {
                view.findViewById(R.id.menu).setVisibility(View.VISIBLE);
                view.findViewById(R.id.menu_boton).setVisibility(View.GONE);


                BottomNavigationView bottomNavigationView = view.findViewById(R.id.menu);
                // The initial item is selected before the listener is attached, so it triggers no
                // callback and the first load is started explicitly below.
                bottomNavigationView.setSelectedItemId(R.id.menu_todo_menu2);
                bottomNavigationView.setOnItemSelectedListener(this::onMenuItemSelected);
                File[] files = {FileDirs.getAllFilesDir(getContext()), CacheDirs.getAllFilesDir(getContext())};

                loadFiles(files, false, null);
            } else {
                view.findViewById(R.id.menu).setVisibility(View.GONE);
                view.findViewById(R.id.menu_boton).setVisibility(View.VISIBLE);


                // ======== Filtro
                final FilterOptions filterOptions = new FilterOptions();
                File[] files = {FileDirs.getTempDir(getContext())};
                // Temp mode loads with showAll true and the extensions derived from the current
                // filter choices.
                loadFiles(files, true, filterOptions.getExtensions());


                // Opciones
                view.findViewById(R.id.menu_opciones).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Context context = getActivity();
                            if (context != null) {

                                // Order matters: these labels, checkedItems and indexes 0 to 4 in
                                // the Filter handler must stay aligned.
                                String[] items = {
                                        context.getResources().getString(R.string.text_mensajes),
                                        context.getResources().getString(R.string.text_media),
                                        context.getResources().getString(R.string.version_url),
                                        context.getResources().getString(R.string.audioss),
                                        context.getResources().getString(R.string.media_icons)};

                                // Copied from filterOptions each time the dialog opens; edits
                                // touch only this array, so Cancel discards them and only Filter
                                // writes them back.
                                boolean[] checkedItems = {filterOptions.isMessagesSelected(), filterOptions.isMediaSelected(), filterOptions.isUrlSelected(), filterOptions.isAudioSelected(), filterOptions.isIconsSelected()};


                                final AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                builder.setTitle(context.getResources().getString(R.string.opciones_de_filtro));


                                builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        checkedItems[which] = isChecked;
                                    }
                                });
                                // Not cancelable, so the dialog closes only through Filter or
                                // Cancel.
                                builder.setCancelable(false);

                                builder.setPositiveButton(context.getResources().getString(R.string.filtrar), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Writes every choice back before reloading, so the
                                        // extensions passed to loadFiles reflect the confirmed
                                        // state.
                                        filterOptions.setMessagesSelected(checkedItems[0]);
                                        filterOptions.setMediaSelected(checkedItems[1]);
                                        filterOptions.setUrlSelected(checkedItems[2]);
                                        filterOptions.setAudioSelected(checkedItems[3]);
                                        filterOptions.setIconsSelected(checkedItems[4]);
                                        File[] files = {FileDirs.getTempDir(getContext())};
                                        loadFiles(files, true, filterOptions.getExtensions());
                                    }
                                });

                                builder.setNegativeButton(context.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // No hacer nada al hacer clic en "Cancelar"
                                    }
                                });

                                builder.create();

                                Dialog dialog = builder.create();
                                dialog.show();

                            }
                        } catch (Throwable e) {
                            ApplicationBase.findReporter(getContext()).log(LogLevel.ERROR, null, e);
                        }
                    }
                });

            }

            // ========= Aviso de activar990
            final Activity activity = getActivity();
            // The file-detection banner stays hidden only when the directories are configured and
            // file detection is enabled; otherwise tapping it opens the detection question and
            // closes the host.
            if (activity != null) {
                if (FileDirs.isConfigured(activity) && SettingsStore.isDetectFiles(activity)) {
                    view.findViewById(R.id.layout_activar_990).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.layout_activar_990).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.layout_activar_990).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Activity activity = getActivity();
                            if (activity != null) {
                                Activity_7_FileDetection_Question.launch(activity,  DialogType.DIALOG);
                                // Closes the host after launching the question screen so the user
                                // lands on the new screen.
                                getFeedHost().close();
                            }
                        }
                    });
                }
            }

        } catch (Throwable e) {
            ApplicationBase.findReporter(getContext()).log(LogLevel.ERROR, null, e);
        }
    }


    // ============= Files
    public void loadFiles(File[] selectedFiles, final boolean showAll, String[] extensions) {
        try {
            this.selectedFiles = selectedFiles;
            this.showAll = showAll;
            this.extensions = extensions;

            statusView.showView();

            // Evitamos que el contador de peticiones crezca indefinidamente
            int counter = requestCounter.incrementAndGet();
            if (counter > 20) {
                requestCounter.set(0);
                counter = 0;
            }
            final int requestId = counter;


            // The old subscription is disposed before the new adapter exists, so its pages cannot
            // reach it.
            if (this.loadTask != null)
                this.loadTask.dispose();

            final AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            // A detached fragment returns here after the arguments are stored and the loading view
            // is shown.
            if (appCompatActivity == null)
                return;

            // A fresh adapter per load keeps pages from different sources out of one list.
            this.fileAdapter = new RemovedMediaAdapter(showAll, selectionBar, appCompatActivity, getFeedHost());

            // Scoped to the activity, so the view model outlives this fragment's view and keeps
            // emitting on pagedList across loads.
            this.fileViewModel = new ViewModelProvider(appCompatActivity).get(FileListViewModel.class);
            // The request id travels with the load and comes back in loadCallback, where it is
            // compared with requestCounter.
            this.fileViewModel.startLoading(requestId, this.selectedFiles, this.showAll, extensions, appCompatActivity, this.loadCallback);


            this.fileObserver = new Consumer<PagingData<String>>(){
                @Override
                public void accept(PagingData<String> pagedList) {
                    // Drops pages from an earlier request still in the shared stream.
                    if (requestCounter.get() != requestId)
                        return;

                    // Paging work is tied to the activity's lifecycle rather than the fragment
                    // view's.
                    FileListFragment.this.fileAdapter.submitData(appCompatActivity.getLifecycle(), pagedList);
                }
            };
            this.loadTask = this.fileViewModel.pagedList.subscribe(this.fileObserver);

            // Layout manager and adapter are reset on every load because the adapter instance
            // changes.
            final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);

            // The adapter is wrapped with a load-state footer, so the RecyclerView holds the
            // combined adapter, not fileAdapter itself.
            recyclerView.setAdapter(this.fileAdapter.withLoadStateFooter(new ItemAdapterDelegate()));
            // With no item animator, the notifyItemChanged calls from selection redraw rows in
            // place without animation.
            recyclerView.setItemAnimator(null);

        } catch (Throwable e) {

            ApplicationBase.findReporter(getContext()).log(LogLevel.ERROR, null, e);
        }
    }
}
