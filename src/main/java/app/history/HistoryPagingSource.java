/*
 * Pages a chat's stored deleted-message history for the Paging library, fifty database rows at a
 * time. loadSingle turns the requested page number into a Single whose PageLoader hands the work
 * to a one-thread executor. There the task queries the MessageStore, reads each row into a
 * DeletedItem and asks ChatItemFactory to build a ChatItem from each row and its neighbours. Each
 * query fetches one extra row on either side of the page so that items at the page edges still see
 * their neighbours. The first page's outcome is reported once through the LoadCallback, and
 * buildPagedList wires the source into a Pager that rebuilds it with the same settings after
 * invalidation.
 */
package app.history;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import apps.AppInfo;
import app.avatar2.FileCache;
import app.chat.items.BannerItem;
import app.list.ChatItem;
import app.list.ChatItemFactory;
import app.list.DeletedItem;
import logging.LogLevel;
import app.removed.MessageStore;
import app.settings.LoadCallback;
import app.settings.PrefsSettings;

import es.torrivex.api.application.ApplicationBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingSource;
import androidx.paging.PagingState;
import androidx.paging.rxjava3.RxPagingSource;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

public class HistoryPagingSource extends RxPagingSource<Integer, ChatItem> {

    /**
     * Single thread, so page loads run one after another in the order they are submitted; every
     * PageTask is queued here.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(1);
    final String chatId;
    final String dateFilter;
    final Calendar calendar;
    final boolean reverseOrder;
    final Context context;
    final boolean showHeader;
    final int categoryId;
    final Drawable icon;
    final FileCache avatarCache;
    final AppInfo[] apps;
    final private PrefsSettings settings;
    /**
     * Not final because it is cleared after the first page reports, so the callback fires at most
     * once per source.
     */
    LoadCallback callback;

    public HistoryPagingSource(int categoryId, String chatId, String dateFilter, boolean showHeader, Calendar calendar, boolean reverseOrder, AppInfo[] apps, Context context, PrefsSettings settings, LoadCallback callback) {
        this.chatId = chatId;
        this.dateFilter = dateFilter;
        this.calendar = calendar;
        this.reverseOrder = reverseOrder;
        this.context = context;
        this.showHeader = showHeader;
        this.categoryId = categoryId;
        // No icon is looked up for a null chat id or the favourites identifier.
        this.icon = chatId != null && !chatId.equals("0.color.dev.com.whatsremoved.favoritos.1") ? findIcon(chatId, apps) : null;
        this.avatarCache = new FileCache(context);
        this.callback = callback;
        this.apps = apps;
        this.settings = settings;
    }

    /**
     * Returns the icon of the first app whose package name equals chatId ignoring case, or null
     * for an empty id or when nothing matches.
     */
    private static Drawable findIcon(String chatId, AppInfo[] apps) {
        if (!TextUtils.isEmpty(chatId)) {
            for (AppInfo app : apps) {
                if (app.getPackageName() != null && app.getPackageName().equalsIgnoreCase(chatId)) {
                    return app.getIcon();
                }
            }
        }
        return null;
    }

    /**
     * Turns the requested key into a page number; a null params object, a null key as on the
     * initial load, or any exception while reading it all give page 0.
     */
    private static int resolveKey(PagingSource.LoadParams<Integer> params) {
        if (params != null) {
            try {
                Integer key = params.getKey();
                if (key != null) return key;
            } catch (Throwable t) {
            }
        }
        return 0;
    }

    @Override
    public Integer getRefreshKey(PagingState<Integer, ChatItem> state) {
        // With no refresh key a refresh reloads from page 0, because resolveKey maps a null key to
        // 0.
        return null;
    }

    private PagingSource<Integer, ChatItem> asDataSource() {
        return this;
    }

    /**
     * Keys are plain page numbers: page 0 has no previous key, later pages point back to key - 1,
     * and key + 1 is set as next only when nextPageExists; for key 3 with more rows this gives
     * prev 2 and next 4.
     */
    final PagingSource.LoadResult<Integer, ChatItem> buildPage(List<ChatItem> items, int key, boolean nextPageExists) {
        return new PagingSource.LoadResult.Page<>(
                items,
                key == 0 ? null : Integer.valueOf(key - 1),
                nextPageExists ? Integer.valueOf(key + 1) : null
        );
    }

    @Override
    public Single<PagingSource.LoadResult<Integer, ChatItem>> loadSingle(PagingSource.LoadParams<Integer> params) {
        // Only building the Single is guarded here, since PageTask handles its own errors; a
        // failure here is logged and returned as a LoadResult.Error.
        try {
            int key = resolveKey(params);
            return Single.create(new PageLoader(this, key));
        } catch (Throwable t) {
            ApplicationBase.findReporter(context).log(LogLevel.ERROR, null, t);
            return Single.just(
                    new PagingSource.LoadResult.Error<>(t)
            );
        }
    }

    /**
     * Page size 50, prefetch distance 35, no placeholders, initial load 50 and at most 200 items
     * held in memory. The loader always reads 50-row pages whatever load size Paging asks for, so
     * the offsets in PageTask rely on this page size.
     */
    public Pager<Integer, ChatItem> buildPagedList() {
        // The factory hands back this source until it is invalidated; an invalidated PagingSource
        // cannot load again, so a new one is built from the same fields, including the callback
        // field, which is null once the first page has reported.
        return new Pager<>(
                new PagingConfig(
                        50,
                        35,
                        false,
                        50,
                        200
                ),
                () -> asDataSource().getInvalid()
                        ? new HistoryPagingSource(categoryId, chatId, dateFilter, showHeader, calendar, reverseOrder, apps, context, settings, callback)
                        : asDataSource()
        );
    }

    /**
     * Bridges one Single subscription to a background load of a single page; page is the
     * zero-based page number.
     */
    class PageLoader implements SingleOnSubscribe<PagingSource.LoadResult<Integer, ChatItem>> {

        final int page;
        final HistoryPagingSource source;

        PageLoader(HistoryPagingSource source, int page) {
            this.source = source;
            this.page = page;
        }

        /**
         * Nothing is loaded on the subscribing thread: a PageTask is queued on the source's
         * executor, and that thread later completes the emitter.
         */
        @Override
        public void subscribe(SingleEmitter<PagingSource.LoadResult<Integer, ChatItem>> emitter) {

            try {
                class PageTask implements Runnable {
                    final PageLoader loader;
                    final SingleEmitter<PagingSource.LoadResult<Integer, ChatItem>> emitter;

                    PageTask(PageLoader loader, SingleEmitter<PagingSource.LoadResult<Integer, ChatItem>> emitter) {
                        this.loader = loader;
                        this.emitter = emitter;
                    }

                    @Override
                    public void run() {
                        List deletedItems;
                        MessageStore store;
                        List<ChatItem> chatItems;

                        // A failure while preparing the store or lists is logged and ends the task
                        // here.
                        try {
                            deletedItems = new ArrayList();

                            store = MessageStore.of(
                                    loader.source.chatId,
                                    loader.source.context
                            );

                            chatItems = new ArrayList<>();
                        } catch (Throwable ex) {
                            ApplicationBase.findReporter(loader.source.context).log(LogLevel.ERROR, null, ex);
                            return;
                        }

                        // Stays true when the query returns no cursor
                        boolean hasNext = true;

                        try {
                            Cursor cursor;
                            int limit;

                            // Later pages start one row early so the first item knows its predecessor
                            if (loader.page == 0) {
                                // Page 0 reads rows 0 to 50, which is fifty page rows plus one row
                                // after them.
                                cursor = store.query(
                                        loader.source.dateFilter,
                                        loader.source.calendar,
                                        loader.source.reverseOrder,
                                        51,
                                        0
                                );
                                limit = 51;
                            } else {
                                // Page p reads 52 rows from offset p*50-1; for page 2 that is rows
                                // 99 to 150, where row 99 is the previous page's last row and row
                                // 150 the next page's first.
                                cursor = store.query(
                                        loader.source.dateFilter,
                                        loader.source.calendar,
                                        loader.source.reverseOrder,
                                        52,
                                        loader.page * 50 - 1
                                );
                                limit = 52;
                            }

                            if (cursor != null) {
                                int count = cursor.getCount();
                                // A full read proves at least one row lies beyond this page, so
                                // Paging may ask for the next one; a short read ends the list.
                                hasNext = count == limit;

                                for (int i = 0; i < count; i++) {
                                    try {
                                        cursor.moveToPosition(i);

                                        DeletedItem deletedItem = new DeletedItem();
                                        // Column 0 holds the numeric id and column 1 is not read;
                                        // the rest are message, directory, info, deleted-time text
                                        // and state. A row that fails to parse is logged and left
                                        // out.
                                        deletedItem.setId(Integer.parseInt(cursor.getString(0)));
                                        deletedItem.setMessage(cursor.getString(2));
                                        deletedItem.setDirectory(cursor.getString(3));
                                        deletedItem.setInfo(cursor.getString(4));
                                        deletedItem.setDeletedTimeText(cursor.getString(5));
                                        deletedItem.setState(cursor.getInt(6));

                                        deletedItems.add(deletedItem);

                                    } catch (Throwable t) {
                                        ApplicationBase.findReporter(loader.source.context).log(LogLevel.ERROR, null, t);
                                    }
                                }

                                cursor.close();
                            }

                            // The extra rows only serve as neighbours and are not emitted themselves
                            boolean skipFirst = loader.page != 0;
                            // On a short last page every remaining row is a real item, so nothing
                            // is trimmed at the end.
                            boolean skipLast = deletedItems.size() == limit;

                            // For a full read, page 0 emits indices 0 to 49 and any later page
                            // emits indices 1 to 50.
                            int startIndex = skipFirst ? 1 : 0;
                            int endIndex = skipLast ? deletedItems.size() - 1 : deletedItems.size();

                            for (int i = startIndex; i < endIndex; i++) {
                                try {
                                    // prev and next may be the extra rows, so items at the page
                                    // edges still compare with their true neighbours; next is null
                                    // only on the last row read.
                                    DeletedItem prev = (i > 0) ? (DeletedItem) deletedItems.get(i - 1) : null;
                                    DeletedItem item = (DeletedItem) deletedItems.get(i);
                                    DeletedItem next = (i + 1 < deletedItems.size()) ? (DeletedItem) deletedItems.get(i + 1) : null;

                                    // The i == 0 flag can only hold on page 0, because later pages
                                    // start at index 1, so only the first row of the whole history
                                    // is marked first.
                                    ChatItem chatItem = ChatItemFactory.create(
                                            prev,
                                            item,
                                            next,
                                            i == 0,
                                            loader.source.chatId,
                                            loader.source.avatarCache,
                                            loader.source.icon,
                                            loader.source.apps,
                                            loader.source.showHeader,
                                            loader.source.context
                                    );

                                    if (chatItem != null) {
                                        chatItems.add(chatItem);
                                    }

                                } catch (Throwable t) {
                                    ApplicationBase.findReporter(loader.source.context).log(LogLevel.ERROR, null, t);
                                }
                            }

                            // Pages with more than 15 items get a banner at position 3, so a full
                            // page emits up to 51 items; shorter pages get none.
                            if (chatItems.size() > 15) {
                                chatItems.add(3, new BannerItem(loader.source.chatId, new DeletedItem(), null, "", loader.source.showHeader));
                            }

                        } catch (Throwable ex) {
                            // The items built so far are still emitted afterwards, but marked as
                            // the last page.
                            hasNext = false;
                            try {
                                ApplicationBase.findReporter(loader.source.context).log(LogLevel.ERROR, null, ex);
                            } catch (Throwable t) {
                                ApplicationBase.findReporter(loader.source.context).log(LogLevel.ERROR, null, t);
                                return;
                            }
                        }

                        try {
                            // Reports once, after the first page, whether the history is empty;
                            // the banner is only added above 15 items, so it never affects this
                            // check.
                            if (loader.page == 0 && loader.source.callback != null) {
                                loader.source.callback.onLoadFinished(
                                        loader.source.categoryId,
                                        chatItems.size() == 0
                                );
                                loader.source.callback = null;
                            }
                        } catch (Throwable ex) {
                            try {
                                ApplicationBase.findReporter(loader.source.context).log(LogLevel.ERROR, null, ex);
                            } catch (Throwable t) {
                                ApplicationBase.findReporter(loader.source.context).log(LogLevel.ERROR, null, t);
                                return;
                            }
                        }

                        try {
                            // The result is delivered from the executor thread.
                            this.emitter.onSuccess(
                                    loader.source.buildPage(
                                            chatItems,
                                            loader.page,
                                            hasNext
                                    )
                            );
                        } catch (Throwable ex) {
                            ApplicationBase.findReporter(loader.source.context).log(LogLevel.ERROR, null, ex);
                        }
                    }
                }

                source.executor.submit(new PageTask(this, emitter));
            } catch (Throwable t) {
                ApplicationBase.findReporter(source.context).log(LogLevel.ERROR, null, t);
            }
        }
    }
}
