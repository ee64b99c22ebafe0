/*
 * Collects content URIs, each with a descendants flag, in a hash set whose entries compare by both
 * values. Two TriggerSets are equal when they hold equal triggers, whatever order they were added
 * in, and the hash code follows the same contents. Adding an equal URI and flag twice keeps one
 * entry, while the same URI with different flags gives two.
 */
package app.work;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of content {@link android.net.Uri}s, each paired with a flag telling whether its
 * descendants are included.
 */
public final class TriggerSet {

    private final Set<Trigger> triggers;

    public TriggerSet() {
        this.triggers = new HashSet<>();
    }

    /**
     * Adds a specified {@link android.net.Uri} to the set.
     */
    public void add(@NonNull Uri uri, boolean isDescendantsTriggered) {
        Trigger trigger = new Trigger(uri, isDescendantsTriggered);
        triggers.add(trigger);
    }

    /**
     * Returns the set of all added triggers.
     */
    @NonNull
    public Set<Trigger> getTriggers() {
        // Returns the live set, so changes made through it change this TriggerSet and its
        // equality.
        return triggers;
    }

    /**
     * Returns the number of triggers in the set.
     */
    public int size() {
        return triggers.size();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TriggerSet that = (TriggerSet) o;

        // Only the trigger contents are compared, so equality does not depend on the order of
        // insertion.
        return triggers.equals(that.triggers);
    }

    @Override
    public int hashCode() {
        return triggers.hashCode();
    }

    public static final class Trigger {

        private final Uri uri;
        private final boolean isDescendants;

        Trigger(Uri uri, boolean isDescendants) {
            this.uri = uri;
            this.isDescendants = isDescendants;
        }

        public Uri getUri() {
            return uri;
        }

        public boolean isDescendants() {
            return isDescendants;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Trigger trigger = (Trigger) o;

            // Both the flag and the URI must match; the same URI with opposite flags counts as two
            // distinct triggers.
            return isDescendants == trigger.isDescendants && uri.equals(trigger.uri);
        }

        @Override
        public int hashCode() {
            int result = uri.hashCode();
            // Example: a URI with hash h gives 31h + 1 when descendants are included and 31h
            // otherwise.
            result = 31 * result + (isDescendants ? 1 : 0);
            return result;
        }
    }
}
