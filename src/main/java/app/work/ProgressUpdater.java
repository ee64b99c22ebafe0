package app.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

/**
 * The contract for updating {@link androidx.work.ListenableWorker} progress.
 */
public interface ProgressUpdater {
    /**
     * Updates the progress for the given {@link UUID} work item.
     *
     * @param context           A {@link Context}
     * @param workSpecId        The {@link UUID} work item.
     * @param data              The instance of {@link Data}
     * @return a {@link ListenableFuture} for the pending result.
     */
    @NonNull
    ListenableFuture<Void> updateProgress(
            @NonNull Context context,
            @NonNull UUID workSpecId,
            @NonNull Data data);
}
