package app.songcache;

import callback.LoadCallback;

import android.content.Context;
import android.database.Cursor;

import es.torrivex.api.application.ApplicationBase;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.LogLevel;

import p1.K_2;
import p1.L_2;
import p1.S_2;
import p1.T_2;

public class SongPagedDataSource extends q1.c_2<Integer, String> {
    final Semaphore semaphore = new Semaphore(0);
    final AtomicBoolean loaded = new AtomicBoolean(false);
    final int requestId;
    final File[] files;
    final String[] extraPaths;
    final Context context;
    final boolean clearBeforeLoad;
    final ExecutorService executor = Executors.newFixedThreadPool(1);
    LoadCallback listener;

    public SongPagedDataSource(int requestId, File[] files, boolean clearBeforeLoad, String[] extraPaths, Context context, LoadCallback listener) {
        this.files = files;
        this.extraPaths = extraPaths;
        this.context = context;
        this.requestId = requestId;
        this.clearBeforeLoad = clearBeforeLoad;
        this.listener = listener;
    }

    final S_2.b_2<Integer, String> buildPage(List<String> data, int index, boolean next) {
        return new S_2.b_2.b_3<>(data, index == 0 ? null : index - 1, next ? index + 1 : null);
    }

    static String readSong(Cursor cursor, int position, Context context) {
        if (position < 0)
            return "";
        try {
            cursor.moveToPosition(position);
            return cursor.getString(0);
        } catch (Throwable t) {
            ApplicationBase.findReporter(context).log(LogLevel.ERROR, null, t);
        }
        return "";
    }

    private S_2 asDataSource() {
        return this;
    }

    public K_2<Integer, String> createPager() {
        return new K_2<>(
                new L_2(50, 35, false, 50, 200),
                () -> SongPagedDataSource.this.asDataSource()
        );
    }

    @Override
    public Integer c(T_2<Integer, String> pagingState) {
        return null;
    }

    @Override
    public V6.c_2<S_2.b_2<Integer, String>> h(S_2.a_2<Integer> params) {
        try {
            int pageIndex = 0;
            if (params.a() != null)
                pageIndex = params.a();
            return V6.c_2.b(new PageSource(this, pageIndex));
        } catch (Throwable t) {
            ApplicationBase.findReporter(context).log(LogLevel.ERROR, null, t);
            return V6.c_2.c(new S_2.b_2.a_2<>(t));
        }
    }
}
