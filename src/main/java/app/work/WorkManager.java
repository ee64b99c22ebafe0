package app.work;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import app.work.impl.WorkManagerImpl;

import java.util.Collections;
import java.util.List;

@SuppressLint("AddedAbstractMethod")
public abstract class WorkManager {

    protected WorkManager() {
        // Abstract class.
    }

    /**
     * Retrieves the default {@link WorkManager} instance.
     *
     */
    public static WorkManager getInstance(@NonNull Context context) {
        // Both static entry points delegate to WorkManagerImpl, which owns the default instance
        // and its configuration.
        return WorkManagerImpl.getInstance(context);
    }

    /**
     * Initializes WorkManager with a custom {@link Configuration}.
     */
    public static void initialize(@NonNull Context context, @NonNull Configuration configuration) {
        WorkManagerImpl.initialize(context, configuration);
    }

    /** Enqueues one item for background processing. */
    @NonNull
    public final WorkResults enqueue(@NonNull WorkRequest workRequest) {
        // A single request goes through the batch path as an immutable one-element list, so
        // subclasses only implement enqueueAll.
        return enqueueAll(Collections.singletonList(workRequest));
    }

    /** Cancels all work with the given tag. */
    @NonNull
    public abstract WorkResults cancelAllWorkByTag(@NonNull String tag);

    /** Enqueues one or more items for background processing. */
    @NonNull
    public abstract WorkResults enqueueAll(@NonNull List<? extends WorkRequest> workRequests);
}
