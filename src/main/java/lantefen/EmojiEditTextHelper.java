/*
 * Makes an EditText emoji-aware. Construction attaches an EmojiTextWatcher and swaps in the emoji
 * editable factory. The wrap methods hand back emoji-aware key listeners and input connections for
 * the caller to install. Every public call forwards to the single helper created in the
 * constructor, and setEnabled toggles only the watcher.
 */
package lantefen;

import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import util.Preconditions;

public final class EmojiEditTextHelper {

    private final EditTextHelperBase helper;

    private int maxLength = Integer.MAX_VALUE;

    private int count = 0;

    public EmojiEditTextHelper(EditText editText, boolean z) {
        Preconditions.checkNotNull(editText, "editText cannot be null");
        this.helper = new EditTextHelperImpl(editText, z);
    }

    public KeyListener wrapKeyListener(KeyListener keyListener) {
        return this.helper.wrapKeyListener(keyListener);
    }

    public InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        // A null connection is returned as null without reaching the helper.
        if (inputConnection == null) {
            return null;
        }
        return this.helper.wrapInputConnection(inputConnection, editorInfo);
    }

    public void setEnabled(boolean z) {
        this.helper.setEnabled(z);
    }

    /**
     * Base methods throw NullPointerException through throw null; EditTextHelperImpl overrides all
     * three.
     */
    static class EditTextHelperBase {
        EditTextHelperBase() {
        }

        KeyListener wrapKeyListener(KeyListener keyListener) {
            throw null;
        }

        InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
            throw null;
        }

        void setEnabled(boolean z) {
            throw null;
        }
    }

    private static class EditTextHelperImpl extends EditTextHelperBase {
        private final EditText editText;
        private final EmojiTextWatcher watcher;

        /**
         * The flag becomes the watcher's show-on-attach setting, and the watcher is kept so
         * setEnabled can reach it.
         */
        EditTextHelperImpl(EditText editText2, boolean z) {
            this.editText = editText2;
            EmojiTextWatcher emojiTextWatcher = new EmojiTextWatcher(this.editText, z);
            this.watcher = emojiTextWatcher;
            this.editText.addTextChangedListener(emojiTextWatcher);
            this.editText.setEditableFactory(EmojiEditableFactory.getInstance());
        }

        @Override
        KeyListener wrapKeyListener(KeyListener keyListener) {
            // Null and already-wrapped listeners come back unchanged, so repeated calls never
            // stack wrappers; number key listeners are also left unwrapped.
            if ((keyListener instanceof EmojiKeyListener) || keyListener == null) {
                return keyListener;
            }
            if (keyListener instanceof NumberKeyListener) {
                return keyListener;
            }
            return new EmojiKeyListener(keyListener);
        }

        @Override
        InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
            // An existing EmojiInputConnection is returned as is to avoid double wrapping.
            if (inputConnection instanceof EmojiInputConnection) {
                return inputConnection;
            }
            return new EmojiInputConnection(this.editText, inputConnection, editorInfo);
        }

        @Override
        void setEnabled(boolean z) {
            this.watcher.setEnabled(z);
        }
    }

}
