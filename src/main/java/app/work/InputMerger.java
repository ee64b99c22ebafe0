package app.work;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Data;

import java.util.List;

public abstract class InputMerger {

    private static final String TAG = Logger.tagWithPrefix("InputMerger");

    /**
     * @return An instance of {@link InputMerger} from the class name, or null if it cannot be created.
     */
    @Nullable
    public static InputMerger fromClassName(@Nullable String className) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends InputMerger> clazz = (Class<? extends InputMerger>) Class.forName(className);
            return clazz.newInstance();
        } catch (Exception e) {
            Logger.get().error(TAG, "Trouble instantiating + " + className, e);
        }
        return null;
    }

    /**
     * @return The merged {@link Data} for the given
     * {@link List} of {@link Data}s.
     */
    @NonNull
    public abstract Data merge(@NonNull List<Data> inputs);
}
