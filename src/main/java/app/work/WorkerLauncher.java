package app.work;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

/**
 * Implementations start one work item and report completion through the returned future rather
 * than by blocking.
 */
public interface WorkerLauncher {

    /**
     * Starts the work item with the given {@link UUID}.
     *
     * @param context          A {@link android.content.Context}
     * @param workSpecId       The {@link UUID} of the work item.
     * @param workerParameters An instance of {@link WorkerParameters}
     * @return A {@link ListenableFuture} for the pending result.
     */
    @NonNull
    ListenableFuture<Void> startWork(
            @NonNull Context context,
            @NonNull UUID workSpecId,
            @NonNull WorkerParameters workerParameters);
}
