package app.empty;

import androidx.fragment.app.Fragment;

/**
 * The blank page of a tab kind that has no list (the history-disabled tab).
 */
public class EmptyFragment extends Fragment {
}
