package work.constraints;

import java.util.List;

/**
 * Receives batched constraint changes for work; both methods take lists of WorkSpec ids, which may
 * be empty.
 */
public interface ConstraintsCallback {

    /**
     * Called when the constraints of work are no longer met.
     *
     * @param workSpecIds The list of WorkSpec ids.
     */
    void onConstraintsUnmet(List<String> workSpecIds);

    /**
     * Called when work is no longer constrained.
     *
     * @param workSpecIds The list of WorkSpec ids.
     */
    void onConstraintsMet(List<String> workSpecIds);
}
