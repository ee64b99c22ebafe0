/*
 * Supplies a lazily created, process-wide Editable.Factory. When the DynamicLayout$ChangeWatcher
 * class can be loaded, it builds editables through o_2.c with that class; otherwise it uses the
 * platform default.
 */
package lantefen;

import android.annotation.SuppressLint;
import android.text.Editable;

import androidx.emoji2.text.o_2;

final class EmojiEditableFactory extends Editable.Factory {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built factory to
     * other threads.
     */
    private static volatile Editable.Factory instance;
    private static Class<?> dynamicLayoutClass;
    private static final Object lock = new Object();

    @SuppressLint("PrivateApi")
    private EmojiEditableFactory() {
        try {
            // The class is loaded without initializing it and kept in a static field that
            // newEditable reads.
            dynamicLayoutClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, EmojiEditableFactory.class.getClassLoader());
        } catch (Throwable t) {
            // ChangeWatcher is unavailable; newEditable falls back to the default Editable.
        }
    }

    public static Editable.Factory getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new EmojiEditableFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        if (dynamicLayoutClass != null) {
            return o_2.c(dynamicLayoutClass, source);
        }
        return super.newEditable(source);
    }
}
