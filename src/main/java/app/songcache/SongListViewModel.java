package app.songcache;

import callback.LoadCallback;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import java.io.File;

import p1.M_2;

public class SongListViewModel extends ViewModel {

    public V6.a_2<M_2<String>> pagedList;

    public void startLoading(int id, File[] files, boolean clear, String[] startAt,
                             Context context, LoadCallback listener) {
        pagedList = q1.a_2.b(
                new SongPagedDataSource(id, files, clear, startAt, context, listener).createPager()
        );
        q1.a_2.a(pagedList, ViewModelKt.getViewModelScope(this));
    }
}
