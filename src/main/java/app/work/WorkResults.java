package app.work;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

/**
 * WorkResults represent the result of a {@code WorkManager} operation.
 *
 */
public interface WorkResults {

    /** {@link State} represents the progress made by a WorkResult. */
    abstract class State {
        /**
         * The package-private constructor keeps subclasses inside this package. In practice they
         * are the three nested states.
         */
        State() {}

        /** Represents an operation that was successful. */
        public static final class Success extends State {
            @NonNull
            @Override
            public String toString() {
                return "SUCCESS";
            }

            /**
             * A private constructor makes SUCCESS the only Success instance.
             */
            private Success() { }
        }

        /** Represents an operation that was in-progress. */
        public static final class InProgress extends State {
            @NonNull
            @Override
            public String toString() {
                return "IN_PROGRESS";
            }

            /**
             * A private constructor makes IN_PROGRESS the only InProgress instance.
             */
            private InProgress() {}
        }

        /** Represents an operation that resulted in a {@link Throwable} failure. */
        public static final class Failure extends State {
            @NonNull private final Throwable throwable;

            public Failure(@NonNull Throwable throwable) {
                this.throwable = throwable;
            }

            @NonNull
            public Throwable getThrowable() {
                return throwable;
            }

            @NonNull
            @Override
            public String toString() {
                // A throwable with no message prints as "FAILURE (null)".
                return String.format("FAILURE (%s)", throwable.getMessage());
            }
        }
    }

    /** A {@code SUCCESS} operation. */
    @SuppressLint("SyntheticAccessor")
    @NonNull
    State.Success SUCCESS = new State.Success();

    /** An {@code IN_PROGRESS} operation. */
    @SuppressLint("SyntheticAccessor")
    @NonNull
    State.InProgress IN_PROGRESS = new State.InProgress();
}
