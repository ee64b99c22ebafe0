package app.work;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;

import app.work.model.WorkSpec;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * A class used to enqueue work.
 * <p>
 * A WorkRequest holds an id, the {@link WorkSpec} of the unit of work (represented by a
 * {@link ListenableWorker}) and its tags. It is created through a {@link Builder}, for example
 * {@link OneTimeWorkRequest.Builder}.
 *
 */
public abstract class WorkRequest {

    private UUID id;
    private WorkSpec workSpec;
    private Set<String> tags;

    protected WorkRequest(@NonNull UUID id, @NonNull WorkSpec workSpec, @NonNull Set<String> tags) {
        this.id = id;
        this.workSpec = workSpec;
        this.tags = tags;
    }

    /** Retrieves the WorkRequest "id" as a String. */
    @NonNull
    public String getStringId() {
        return id.toString();
    }

    /** Retrieves the tags associated with this WorkRequest. */
    @NonNull
    public Set<String> getTags() {
        return tags;
    }

    /** Retrieves the internal WorkSpec associated with this WorkRequest. */
    @NonNull
    public WorkSpec getWorkSpec() {
        return workSpec;
    }

    /**
     * A Builder for WorkRequests.
     * @param <B> the concrete Builder type returned by chained calls
     * @param <W> the class of the WorkRequest to be built
     */
    public abstract static class Builder<B extends Builder<?, ?>, W extends WorkRequest>  {
        UUID id;
        WorkSpec workSpec;
        Set<String> tags = new HashSet<>();
        Class<? extends ListenableWorker> workerClass;
        boolean backoffCriteriaSet = false;

        /**
         * A fresh random id per builder round. The worker class name is always added as a tag, so
         * cancelAllWorkByTag with that name reaches every request built for the class.
         */
        Builder(@NonNull Class<? extends ListenableWorker> workerClass) {
            this.id = UUID.randomUUID();
            this.workerClass = workerClass;
            this.workSpec = new WorkSpec(id.toString(), workerClass.getName());
            addTag(workerClass.getName());
        }

        /**
         * Returns the Builder subclass for method chaining. This is required to override methods that
         * return {@code this} in the base class.
         * For example, {@code Builder getThis() {return this;}} or:
         * {@code B getThis() {return (B) this;}}
         */
        @NonNull
        abstract B getThis();

        /**
         * Add a tag for this work request. See
         * {@link WorkManager#cancelAllWorkByTag(String)}.
         *
         * @param tag A tag for identifying the work in queries
         * @return The current {@link Builder}
         */
        @NonNull
        public final B addTag(@NonNull String tag) {
            tags.add(tag);
            return getThis();
        }

        /**
         * Sets the input data.
         *
         * @param inputData The {@link Data} to set
         * @return The current {@link Builder}
         */
        @NonNull
        public final B setInputData(@NonNull Data inputData) {
            workSpec.input = inputData;
            return getThis();
        }

        /**
         * Specifies the {@link Constraints} for the
         * {@link WorkRequest}.
         *
         * @param constraints The {@link Constraints} for the {@link WorkRequest}
         * @return The current {@link Builder}
         */
        @NonNull
        public final B setConstraints(@NonNull Constraints constraints) {
            workSpec.constraints = constraints;
            return getThis();
        }

        /**
         * Builds a {@link WorkRequest} based on this {@link Builder}.
         *
         * @return A new {@link WorkRequest}
         * @throws IllegalArgumentException if the {@link Builder} constraints are invalid
         */
        @NonNull
        public final W build() {
            // The request is constructed before validation. If validation throws, the builder
            // keeps its current id and spec, and nothing is returned.
            W returnValue = buildInternal();
            Constraints constraints = workSpec.constraints;
            // Content-Uri triggers are checked only on API 24+, and device idle only on API 23+.
            // On older levels these constraints do not count against expedited work.
            boolean hasConstraints = (Build.VERSION.SDK_INT >= 24 && constraints.hasContentUriTriggers())
                    || constraints.requiresBatteryNotLow()
                    || constraints.requiresCharging()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && constraints.requiresDeviceIdle());

            if (workSpec.expedited && hasConstraints) {
                throw new IllegalArgumentException("Expedited jobs only support network and storage constraints");
            }

            // After a successful build the builder moves on to a new id and a copied spec. Later
            // edits to the builder do not reach the request already returned, and the next build
            // gets a distinct id.
            this.id = UUID.randomUUID(); // Prepare for the next round.
            this.workSpec = new WorkSpec(workSpec); // Make a copy.
            this.workSpec.id = this.id.toString();


            return returnValue;
        }

        /**
         * Internal method to create the work request. See {@link #build} for details.
         *
         * @return A new {@link WorkRequest}
         */
        @NonNull
        abstract W buildInternal();
    }
}
