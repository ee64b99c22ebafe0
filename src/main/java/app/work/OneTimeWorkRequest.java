package app.work;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.OverwritingInputMerger;

/** A {@link WorkRequest} for non-repeating work. */
public final class OneTimeWorkRequest extends WorkRequest {

    OneTimeWorkRequest(Builder builder) {
        super(builder.id, builder.workSpec, builder.tags);
    }

    /** Creates a {@link OneTimeWorkRequest} to execute the given {@link ListenableWorker} class. */
    @NonNull
    public static OneTimeWorkRequest create(@NonNull Class<? extends ListenableWorker> workerClass) {
        return new Builder(workerClass).build();
    }

    /** A {@link WorkRequest.Builder} for {@link OneTimeWorkRequest}s. */
    public static final class Builder extends WorkRequest.Builder<Builder, OneTimeWorkRequest> {

        /**
         * @param workerClass The {@link ListenableWorker} class to run
         */
        public Builder(@NonNull Class<? extends ListenableWorker> workerClass) {
            super(workerClass);
            // One-time requests default to OverwritingInputMerger. Set this before any other
            // builder call so that later settings act on the same spec.
            workSpec.inputMergerClassName = OverwritingInputMerger.class.getName();
        }

        @Override
        @NonNull
        Builder getThis() {
            return this;
        }

        @Override
        @NonNull
        OneTimeWorkRequest buildInternal() {
            // Backoff criteria are rejected together with a device-idle constraint, but only on
            // API 23 and above, where the idle check is applied.
            if (backoffCriteriaSet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && workSpec.constraints.requiresDeviceIdle()) {
                throw new IllegalArgumentException("Cannot set backoff criteria on an idle mode job");
            }
            return new OneTimeWorkRequest(this);
        }
    }
}
