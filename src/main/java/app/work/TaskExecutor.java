package app.work;

import androidx.annotation.NonNull;

public interface TaskExecutor {

    /**
     * Executes a runnable task.
     */
    void execute(@NonNull Runnable runnable);

    /**
     * Executes a runnable task after a delay.
     */
    void executeDelayed(long delayMillis, @NonNull Runnable runnable);
}
