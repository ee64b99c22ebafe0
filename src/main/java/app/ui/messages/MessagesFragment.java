/*
 * Shows the deleted-message history of one chat, or of the favorites list, as a paged list with a
 * sender list, pull-to-refresh, a selection bar and a footer row. Every load goes through
 * loadMessages, which stores the chat id and filters, rebuilds the list adapter, asks the
 * activity-scoped HistoryViewModel to load and subscribes to its paged items. A request counter
 * lets loadCallback and the subscription drop results that belong to an earlier load. The host
 * activity is cast to FeedHost for ads, logging, app tabs, search and list mode. Selection-bar
 * actions and the host's filter and search calls all end in a new load.
 */
package app.ui.messages;

import feed.ChatListListener;
import feed.FeedHost;
import app.settings.LoadCallback;

import adapters.MessagesAdapter;

import ads.control.AdsManager;

import app.dialog2.PossibleMessagesDialog;
import app.dialogs.DeleteConfirmDialog;
import app.history.HistoryViewModel;
import app.list.ChatItem;
import app.list.DeletedItem;
import app.scan.ScanCallback;
import app.share.FileShareHelper;

import analytics.AnalyticsEvent;

import flow.DialogType;

import chats.SenderListAdapter;

import androidx.paging.PagingData;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import tabs.FragmentArgs;

import ui.ItemAdapterDelegate;
import ui.ViewVisibilityController;

import ui2.UiHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.compound.BarraSeleccionar2;
import color.dev.com.whatsremoved.ui.onboarding.Activity_0_Start;
import color.dev.com.whatsremoved.ui.principal3.export.ActivityExportMessages;
import color.dev.com.whatsremoved.ui.principal3.viewer3.ProfilePictureViewer;
import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase;

import es.torrivex.api.application.ApplicationBase;
import es.torrivex.sdk.activity.ActivityThemed;
import es.torrivex.sdk.ui.views.LinearLayoutManagerFixed;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import logging.LogLevel;

import apps.AppInfo;
import apps.ChatInfo;

public class MessagesFragment extends Fragment implements ScanCallback, SenderListAdapter.Listener, ChatListListener {
    /**
     * Subscription to the view model's paged items from the latest load; it is disposed before
     * each new load and in onDestroyView, so at most one subscription feeds messagesAdapter.
     */
    private Disposable loadSubscription;
    private View dialogButton;
    private BarraSeleccionar2 selectionBar;
    /**
     * Value of the ChatInfo passed in the arguments, or null without one; it is compared with the
     * favorites id before a delete dialog looks up a chat icon.
     */
    private String chatId;
    private View footerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private View loadingView;
    private ViewVisibilityController statusHolder;
    /**
     * Filters of the latest load, written only by loadMessages; reloadCurrent repeats them, and
     * delete-all and export pass them on.
     */
    private Calendar dateFilter;
    private String textFilter;
    boolean showAll;
    private RecyclerView senderRecyclerView;
    private SenderListAdapter senderAdapter;
    private BarraSeleccionar2.SelectionListener selectionListener;

    /**
     * Last text applied through applyFilter; the same text passed again with no date matches none
     * of its branches, and a date or a full clear resets it to empty.
     */
    private String searchText = "";
    /**
     * Id of the latest load, raised by each call to loadMessages and wrapped back to 0 after 20.
     */
    private final AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Becomes true only at the end of a first load that got through onViewCreated without an
     * exception; until then reloadFromStart does nothing.
     */
    private boolean hasLoaded = false;

    /**
     * Replaced on every load; the previous adapter is released first, and onDestroy releases the
     * last one.
     */
    private MessagesAdapter messagesAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag2_messages, container, false);
    }



    @Override
    public void onDestroyView() {
        // Each release sits in its own try block, so one failure does not skip the later steps;
        // for example, when onViewCreated returned early for lack of arguments, the view fields
        // are still null and the first setAdapter call throws.
        try {
            senderRecyclerView.setAdapter(null);
            senderRecyclerView = null;
        } catch (Throwable ignored) {
        }

        try {
            recyclerView.setAdapter(null);
            recyclerView = null;
        } catch (Throwable ignored) {
        }

        // Disposing stops further paged data from being submitted into an adapter whose list is
        // being torn down.
        try {
            Disposable subscription = loadSubscription;
            if (subscription != null) {
                subscription.dispose();
            }
        } catch (Throwable ignored) {
        }

        try {
            loadingView = null;
        } catch (Throwable ignored) {
        }
        try {
            SenderListAdapter senders = senderAdapter;
            if (senders != null) {
                senders.release();
                senderAdapter = null;
            }
        } catch (Throwable ignored) {
        }
        try {
            SwipeRefreshLayout refreshLayout = swipeRefreshLayout;
            if (refreshLayout != null) {
                refreshLayout.setOnRefreshListener(null);
                swipeRefreshLayout = null;
            }
        } catch (Throwable ignored) {
        }
        try {
            BarraSeleccionar2 bar = selectionBar;
            if (bar != null) {
                bar.releaseListeners();
                selectionBar = null;
            }
        } catch (Throwable ignored) {
        }
        try {
            ViewVisibilityController holder = statusHolder;
            if (holder != null) {
                holder.detachView();
                statusHolder = null;
            }
        } catch (Throwable ignored) {
        }
        try {
            selectionListener = null;
        } catch (Throwable ignored) {
        }
        try {
            View footer = footerView;
            if (footer != null) {
                footer.setOnClickListener(null);
                footerView = null;
            }
        } catch (Throwable ignored) {
        }
        try {
            View dialog = dialogButton;
            if (dialog != null) {
                dialog.setOnClickListener(null);
                dialogButton = null;
            }
        } catch (Throwable ignored) {
        }
        // The base class is called only after every listener and view reference above has been
        // dropped.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases everything onDestroyView does and also the adapter and chat id; fields are checked for
        // null because onDestroyView may already have cleared them.
        super.onDestroy();
        try {
            selectionListener = null;
            chatId = null;
            BarraSeleccionar2 bar = selectionBar;
            if (bar != null) {
                bar.releaseListeners();
                selectionBar = null;
            }
            SenderListAdapter senders = senderAdapter;
            if (senders != null) {
                senders.release();
                senderAdapter = null;
            }
            // onDestroyView leaves the messages adapter in place; it is released only here or when
            // the next load replaces it.
            MessagesAdapter adapter = messagesAdapter;
            if (adapter != null) {
                adapter.release();
                messagesAdapter = null;
            }
            SwipeRefreshLayout refreshLayout = swipeRefreshLayout;
            if (refreshLayout != null) {
                refreshLayout.setOnRefreshListener(null);
                swipeRefreshLayout = null;
            }
            RecyclerView list = recyclerView;
            if (list != null) {
                list.setAdapter(null);
                recyclerView = null;
            }
            RecyclerView senderList = senderRecyclerView;
            if (senderList != null) {
                senderList.setAdapter(null);
                senderRecyclerView = null;
            }
            statusHolder = null;
            loadingView = null;
            footerView = null;

        } catch (Throwable error) {
            ApplicationBase.findReporter(getContext()).report(null, null, error);
        }
    }

    @Override
    public void hideSelectionBar() {
        try {
            // Clears any current selection; after onDestroyView the bar is null and nothing
            // happens.
            BarraSeleccionar2 bar = selectionBar;
            if (bar != null) {
                bar.clearSelectionIfAny();
            }
        } catch (Throwable error) {
            ApplicationBase.findReporter(getContext()).report(LogLevel.ERROR, null, error);
        }
    }

    @Override
    public void resetSelection() {
        try {
            // A null bar after onDestroyView throws here, and the error is reported instead of
            // reaching the caller.
            selectionBar.enableSelection();
        } catch (Throwable error) {
            ApplicationBase.findReporter(getContext()).report(LogLevel.ERROR, null, error);
        }
    }


    @Override
    public void reloadFromStart() {
        // The views that loadMessages uses are set only by a completed onViewCreated, so earlier
        // calls are dropped.
        if (!hasLoaded) {
            return;
        }
        // Drops the text, date and showAll filters and reloads the whole chat; the footer then
        // follows the host's list mode, as after the first load.
        textFilter = null;
        dateFilter = null;
        showAll = false;
        loadMessages(chatId, textFilter, dateFilter, showAll);
        boolean showFooter = getFeedHost().isListMode();
        setFooterVisible(showFooter);
    }

    @Override
    public void onOpenProfilePicture(final String name, final String photo) {
        FeedHost host = (FeedHost) getActivity();
        // The picture viewer opens and the event is tracked only once the host's ad step
        // completes.
        host.runAfterAd(new AdsManager.Callback() {
            @Override
            public void onComplete() {
                try {
                    ProfilePictureViewer.start(name, photo, getActivity());
                    getFeedHost().getLogger().track(AnalyticsEvent.PROFILE_PICTURE_OPENED);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void applyFilter(String filter, Calendar dateFilter, boolean showAll) {
        try {
            // The parameters shadow the fields of the same name, and loadMessages is what stores
            // them. A new non-null text wins and drops any date passed with it: with searchText ""
            // and filter "ana", the load uses "ana" with no date.
            if (filter != null && !filter.equals(searchText)) {
                searchText = filter;
                loadMessages(chatId, filter, null, showAll);

            } else if (dateFilter != null) {
                searchText = "";
                loadMessages(chatId, filter, dateFilter, showAll);
            } else if (filter == null && dateFilter == null) {
                searchText = "";
                loadMessages(chatId, filter, dateFilter, showAll);

                boolean showFooter = ((FeedHost) getActivity()).isListMode();
                setFooterVisible(showFooter);
            }
        } catch (Throwable error) {
            ApplicationBase.findReporter(getContext()).report(LogLevel.ERROR, null, error);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onFilterBySender(String filter) {
        try {
            // searchText is left unchanged here, so a later applyFilter with the same text still
            // reloads.
            setFooterVisible(false);

            FeedHost host = (FeedHost) getActivity();
            host.onSearch(filter);

            // The sender becomes a text filter on the current chat, with no date and showAll
            // false, replacing any earlier filters.
            loadMessages(chatId, filter, null, false);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Without arguments nothing is wired and hasLoaded stays false, so later
            // reloadFromStart calls remain no-ops.
            if (getArguments() == null) {
                return;
            }
            boolean isPremium = getArguments().getBoolean(FragmentArgs.isPremium);
            // The selection type and the cancelable flag are handed to the selection bar's bind
            // below.
            int tipoSeleccion = getArguments().getInt(FragmentArgs.tipoSeleccion);
            boolean seleccionCancelable = getArguments().getBoolean(FragmentArgs.seleccionCancelable);

            ChatInfo appData = (ChatInfo) getArguments().getSerializable(FragmentArgs.appData);
            this.chatId = appData == null ? null : appData.getValue();


            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
            recyclerView = (RecyclerView) view.findViewById(R.id.listElementos);
            senderRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_secondary_id);

            // The progress container is shown at the start of each load and scheduled to hide once
            // loadCallback reports that load finished.
            statusHolder = new ViewVisibilityController(view.findViewById(R.id.linearProgreso2));
            loadingView = view.findViewById(R.id.progressBar2);

            dialogButton = view.findViewById(R.id.imageSearch);

            // Opens the start activity in DIALOG mode, only while the fragment is still attached
            // to an activity.
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        Activity_0_Start.launch(activity, DialogType.DIALOG);
                    }
                }
            });
            footerView = view.findViewById(R.id.layoutPremiumRow);

            // Setting a listener, even an empty one, makes the footer row clickable, so taps on it
            // are consumed by the row.
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            ImageView imagenBoton = (ImageView) view.findViewById(R.id.imagenBoton);
            TextView textoBoton = (TextView) view.findViewById(R.id.textoBoton);
            // The favorites list gets the gold star and favorites label with the search button
            // hidden; any other chat shows the search button.
            if (appData.isFavorites()) {
                imagenBoton.setImageResource(R.drawable.ic_star_gold);
                textoBoton.setText(R.string.abrir_favoritos);
                view.findViewById(R.id.imageSearch).setVisibility(View.GONE);
            } else {
                imagenBoton.setImageResource(R.drawable.ic_star_white_sliver);
                textoBoton.setText(R.string.abrir_elementos_menu_chat);
                view.findViewById(R.id.imageSearch).setVisibility(View.VISIBLE);
            }
            selectionBar = (BarraSeleccionar2) view.findViewById(R.id.barra_seleccion_id);
            selectionListener = new BarraSeleccionar2.SelectionListener() {
                @Override
                public void onPositionsChanged(ArrayList<Integer> positions) {
                    try {
                        MessagesAdapter adapter = messagesAdapter;

                        if (adapter != null) {
                            // A null list means the whole selection changed, so every row is
                            // redrawn; otherwise only the listed positions are.
                            if (positions == null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                for (Integer position : positions) {
                                    adapter.notifyItemChanged(position);
                                }
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }

                @Override
                public void onAction(BarraSeleccionar2.SelectionAction action,
                                     final ArrayList<Integer> positions,
                                     final ArrayList<DeletedItem> items) {
                    try {
                        // Actions arriving after the activity is gone are ignored.
                        if (!UiHelper.isActivityAlive(getActivity())) {
                            return;
                        }
                        // The actions are tested one after another, but each enum value matches at
                        // most one branch.
                        if (action == BarraSeleccionar2.SelectionAction.COMPARTIR) {
                            try {
                                if (items != null && !items.isEmpty()) {

                                    final FragmentActivity activity = getActivity();

                                    FeedHost myHost = (FeedHost) activity;
                                    myHost.runAfterAd(new AdsManager.Callback() {
                                        @Override
                                        public void onComplete() {
                                            try {
                                                // Only the first selected item is used. It opens in
                                                // its viewer in RESTORE mode, and FILE_SHARED is
                                                // tracked only when its directory names an existing
                                                // regular file, FILE_NOT_FOUND otherwise.
                                                DeletedItem item = items.get(0);
                                                File sharedFile = new File(item.getDirectory());
                                                ActivityViewerBase.openViewer(item, chatId, ActivityViewerBase.ViewMode.RESTORE, getActivity());
                                                boolean shared = ((item.getDirectory() != null) && !item.getDirectory().isEmpty() && sharedFile.exists() && sharedFile.isFile());
                                                if (shared) {
                                                    getFeedHost().getLogger().track(AnalyticsEvent.FILE_SHARED);
                                                } else {
                                                    getFeedHost().getLogger().track(AnalyticsEvent.FILE_NOT_FOUND);
                                                }
                                            } catch (Throwable error) {
                                                ApplicationBase.findReporter(getContext()).report(LogLevel.ERROR, null, error);
                                            }
                                        }
                                    });
                                }
                            } catch (Throwable error) {
                                ApplicationBase.findReporter(getContext()).report(LogLevel.ERROR, null, error);

                            }

                        }

                        // Deletes the selected items after confirmation; on confirm the selection
                        // is cleared and the current load is repeated with the same filters.
                        if (action == BarraSeleccionar2.SelectionAction.BORRAR) {

                            // The dialog gets no icon for a null chat or the favorites id;
                            // otherwise findChatIcon matches the chat id against the host's app
                            // tabs.
                            DeleteConfirmDialog dialog = new DeleteConfirmDialog(getActivity(),
                                    (chatId == null || chatId.equals("0.color.dev.com.whatsremoved.favoritos.1")) ? null :
                                            findChatIcon(chatId, getFeedHost().getAppTabs(), getContext()), chatId, items,
                                    new DeleteConfirmDialog.ConfirmListener() {

                                        @Override
                                        public void onConfirmed() {
                                            try {
                                                selectionBar.clearSelection();
                                            } catch (Throwable ignored) {
                                            }
                                            reloadCurrent();
                                        }
                                    });
                            dialog.showConfirmation();
                        }

                        // Passes the current text, date and showAll filters instead of the
                        // selected items. On confirm the host activity restarts rather than the
                        // list reloading.
                        if (action == BarraSeleccionar2.SelectionAction.BORRAR_TODO) {
                            DeleteConfirmDialog dialog = new DeleteConfirmDialog(getActivity(),
                                    (chatId == null || chatId.equals("0.color.dev.com.whatsremoved.favoritos.1")) ? null :
                                            findChatIcon(chatId, getFeedHost().getAppTabs(), getContext()), chatId, textFilter, dateFilter, showAll, new DeleteConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirmed() {
                                    getFeedHost().getLogger().track(AnalyticsEvent.ALL_DELETED);
                                    getFeedHost().restartActivity();
                                }
                            });

                            dialog.showConfirmation();
                        }
                        // Export of the selection passes false and export of everything passes
                        // true; both carry the current filters and the selected items.
                        if (action == BarraSeleccionar2.SelectionAction.EXPORTAR) {
                            ActivityExportMessages.start(false, chatId, textFilter, dateFilter, showAll, null, items,
                                    getActivity());
                        }

                        if (action == BarraSeleccionar2.SelectionAction.EXPORTAR_TODO) {
                            ActivityExportMessages.start(true, chatId, textFilter, dateFilter, showAll, null, items,
                                    getActivity());
                        }


                    } catch (Throwable ignored) {
                    }
                }
            };
            // The listener built above is kept in a field so that onDestroyView and onDestroy can
            // drop it.
            selectionBar.bind(tipoSeleccion, seleccionCancelable, ((FeedHost) getActivity()), selectionListener);

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Once onDestroyView has cleared the bar, a refresh does nothing.
                    if (selectionBar != null) {
                        selectionBar.clearSelection();

                        reloadCurrent();
                    }
                }
            });

            try {
                // Built in its own try block, so a failure in the sender list still lets the
                // messages load below run.
                senderAdapter = new SenderListAdapter(getActivity(), getFeedHost(), this);
                senderAdapter.setChatId(this.chatId);
                LinearLayoutManagerFixed layoutManager = new LinearLayoutManagerFixed(getActivity(), LinearLayoutManager.VERTICAL, false);
                senderRecyclerView.setLayoutManager(layoutManager);
                senderRecyclerView.setAdapter(senderAdapter);
            } catch (Throwable error) {
                ApplicationBase.findReporter(getContext()).report(LogLevel.ERROR, null, error);
            }

            // The progress bar stays hidden until a load reports; loadCallback then shows it only
            // when the result is empty.
            setLoadingVisible(false);
            // The first load covers the whole chat with an empty text, no date and showAll false.
            loadMessages(chatId, "", null, false);

            boolean showFooter =  getFeedHost().isListMode();
            setFooterVisible(showFooter);
            // Set last, so any exception above leaves it false.
            hasLoaded = true;
        } catch (Throwable error) {
            ApplicationBase.findReporter(getContext()).report(LogLevel.ERROR, null, error);
        }
    }

    @Override
    public void onPossibleMessageInfo() {
        try {
            FragmentActivity activity = getActivity();
            PossibleMessagesDialog.showPossibleMessagesDialog(activity);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void setFooterVisible(boolean visible) {
        try {
            // After onDestroyView the footer is null; the exception is swallowed and the call does
            // nothing.
            footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The save button of a file row: after the interstitial, the file opens in its viewer in
     * RESTORE mode, the same restore as the viewer's own restore button (which reopens the item
     * in RESTORE mode).
     */
    @Override
    public void onRestoreFile(final String path) {
        try {
            getFeedHost().runAfterAd(new AdsManager.Callback() {
                @Override
                public void onComplete() {
                    try {
                        FragmentActivity activity = getActivity();
                        // A detached fragment or a null or empty path opens nothing.
                        if (activity != null && path != null && !path.isEmpty()) {
                            ActivityViewerBase.openFile(path, chatId, ActivityViewerBase.ViewMode.RESTORE, activity);
                        }
                    } catch (Throwable error) {
                        ApplicationBase.findReporter(getContext()).report(LogLevel.ERROR, null, error);
                    }
                }
            });
        } catch (Throwable error) {
            ApplicationBase.findReporter(getContext()).report(LogLevel.ERROR, null, error);
        }
    }

    @Override
    public void onShareFile(final File file) {
        try {
            if (getArguments() == null) {
                return;
            }
            // The premium flag is read when the share is requested, and shareFile receives its
            // negation.
            final boolean isPremium = getArguments().getBoolean(FragmentArgs.isPremium);

            getFeedHost().runAfterAd(new AdsManager.Callback() {
                @Override
                public void onComplete() {
                    try {
                        FileShareHelper.shareFile(file, !isPremium, getActivity());
                        getFeedHost().getLogger().track(AnalyticsEvent.FILE_SHARED);
                    } catch (Throwable error) {
                        ApplicationBase.findReporter(getContext()).report(LogLevel.ERROR, null, error);
                    }
                }
            });
        } catch (Throwable error) {
            ApplicationBase.findReporter(getContext()).report(LogLevel.ERROR, null, error);
        }
    }

    @Override
    public void searchByName(String query) {
        try {
            // Same steps as onFilterBySender: hide the footer, tell the host, and load the chat
            // with the query as text filter, leaving searchText unchanged.
            setFooterVisible(false);

            FeedHost host = (FeedHost) getActivity();
            host.onSearch(query);

            loadMessages(chatId, query, null, false);
        } catch (Throwable ignored) {
        }
    }


    /**
     * Compares the chat id with each app's package name, ignoring case, and returns the first
     * match's icon. It returns null for an empty id, when no app matches, or when the lookup
     * throws, such as for a null array.
     */
    private static Drawable findChatIcon(String chatId, AppInfo[] apps, Context context) {
        try {
            if (!TextUtils.isEmpty(chatId)) {
                for (AppInfo appData : apps) {
                    if (appData.getPackageName() != null && appData.getPackageName().equalsIgnoreCase(chatId)) {
                        return appData.getIcon();
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * The host activity must implement FeedHost; each call casts whatever activity the fragment is
     * attached to at that moment.
     */
    private FeedHost getFeedHost() {
        return (FeedHost) getActivity();
    }

    private final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onLoadFinished(int currentRequestId, boolean isEmpty) {
            try {
                // Callbacks of an older request are ignored.
                if (requestCounter.get() != currentRequestId) {
                    return;
                }
                // View updates are posted with runOnUiThread, so they run on the main thread
                // whatever thread the view model reports from.
                final FragmentActivity activity = getActivity();
                if (UiHelper.isActivityAlive(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                // The progress bar follows the result: shown for an empty load,
                                // hidden otherwise.
                                setLoadingVisible(isEmpty);
                                statusHolder.scheduleHide(getActivity());
                            } catch (Throwable error) {
                                ApplicationBase.findReporter(getContext()).report(LogLevel.ERROR, null, error);
                            }
                        }
                    });
                }
            } catch (Throwable ignored) {
            }
        }
    };


    /**
     * Repeats the latest load with the stored chat id and filters.
     */
    public void reloadCurrent() {
        loadMessages(chatId, textFilter, dateFilter, showAll);
    }

    private void loadMessages(String chatId,
                              String textFilter,
                              Calendar dateFilter,
                              boolean showAll) {
        try {
            // Without arguments the call returns before storing anything.
            if (getArguments() == null) {
                return;
            }
            boolean isPremium = getArguments().getBoolean(FragmentArgs.isPremium);
            // The filters are stored before the activity check, so reloadCurrent and the selection
            // actions see them even when no load starts.
            this.chatId = chatId;
            this.textFilter = textFilter;
            this.dateFilter = dateFilter;
            this.showAll = showAll;

            final AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity != null) {

                // The old adapter and layout manager are detached and the recycled views cleared,
                // so no view holder from the released adapter is reused by the new one.
                recyclerView.setAdapter(null);
                recyclerView.setLayoutManager(null);
                recyclerView.getRecycledViewPool().clear();

                MessagesAdapter adapter = messagesAdapter;
                if (adapter != null) {
                    adapter.release();
                    messagesAdapter = null;
                }

                // Each load gets a new id so that results of earlier loads can be told apart.
                int reqId = requestCounter.incrementAndGet();
                // Ids run 1 to 20; the next load after 20 gets 0, and the one after that gets 1
                // again.
                if (reqId > 20) {
                    requestCounter.set(0);
                    reqId = 0;
                }
                final int currentRequest = reqId;
                statusHolder.showView();

                try {
                    // Disposing the previous subscription stops the earlier load's data from
                    // reaching the new adapter.
                    Disposable subscription = loadSubscription;
                    if (subscription != null) {
                        subscription.dispose();
                    }
                } catch (Throwable error) {
                    ApplicationBase.findReporter(getContext()).report(LogLevel.ERROR, null, error);
                }


                messagesAdapter = new MessagesAdapter(selectionBar, this, getFeedHost(), getActivity());

                // The view model comes from the activity's provider, so every reload and every
                // recreation of this fragment in that activity shares one instance.
                HistoryViewModel model = new ViewModelProvider(activity).get(HistoryViewModel.class);
                model.load(currentRequest, chatId, textFilter, dateFilter, showAll, getFeedHost().getAppTabs(), isPremium, activity, getFeedHost(), loadCallback);
                LinearLayoutManagerFixed layoutManager = new LinearLayoutManagerFixed(getActivity());

                recyclerView.setLayoutManager(layoutManager);

                ItemAdapterDelegate delegate = new ItemAdapterDelegate();
                // The adapter is attached wrapped with a load-state footer.
                recyclerView.setAdapter(messagesAdapter.withLoadStateFooter(delegate));
                recyclerView.setItemAnimator(null);
                this.loadSubscription = model.items.subscribe(new Consumer<PagingData<ChatItem>>() {
                    @Override
                    public void accept(PagingData<ChatItem> chatItemLoadResult) {
                        try {
                            // The items stream belongs to the shared view model, so this id check
                            // drops data once a newer load has started.
                            if (requestCounter.get() != currentRequest) {
                                return;
                            }
                            MessagesAdapter adapter = messagesAdapter;
                            // Page data is submitted against this fragment's lifecycle.
                            adapter.submitData(MessagesFragment.this.getLifecycle(), chatItemLoadResult);
                        } catch (Throwable ignored) {
                        }
                    }
                });
            }
        } catch (Throwable error) {
            ApplicationBase.findReporter(getContext()).report(LogLevel.ERROR, null, error);
        }
    }


    public void setLoadingVisible(boolean visible) {
        try {
            View progress = this.loadingView;
            // Null after the view is destroyed, in which case nothing changes.
            if (progress != null) {
                progress.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        } catch (Throwable error) {
            ApplicationBase.findReporter(getContext()).report(LogLevel.ERROR, null, error);

        }
    }
}
