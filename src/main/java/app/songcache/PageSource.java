package app.songcache;

import V6.d_2;
import V6.f_2;

import es.torrivex.api.application.ApplicationBase;

import logging.LogLevel;

import p1.S_2;

class PageSource implements f_2<S_2.b_2<Integer, String>> {
    final SongPagedDataSource source;
    final int pageIndex;

    PageSource(SongPagedDataSource source, int pageIndex) {
        this.source = source;
        this.pageIndex = pageIndex;
    }

    @Override
    public void a(d_2<S_2.b_2<Integer, String>> emitter) {
        try {
            source.executor.submit(new PageLoadTask(this, emitter));
        } catch (Throwable t) {
            ApplicationBase.findReporter(source.context).log(LogLevel.ERROR, null, t);
        }
    }
}
