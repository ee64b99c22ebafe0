/*
 * Watches edits to an EditText and runs inserted text through the f_2.c() instance. On each
 * change, a value of 1 from e() processes the new span in place. A value of 0 or 3 registers a
 * callback that later reprocesses the whole editable while keeping the selection. setEnabled gates
 * this work and reprocesses at once when turned on.
 */
package lantefen;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.emoji2.text.f_2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiTextWatcher implements TextWatcher {
    private final boolean showEmojiOnAttach;
    private final EditText editText;
    private boolean enabled;
    /**
     * Neither count changes in this class, so s always receives MAX_VALUE and 0.
     */
    private int maxEmojiCount = Integer.MAX_VALUE;
    private int emojiCount = 0;
    private f_2.f_3 callback;

    EmojiTextWatcher(EditText editText2, boolean z) {
        this.editText = editText2;
        this.showEmojiOnAttach = z;
        this.enabled = true;
    }

    private f_2.f_3 getCallback() {
        if (this.callback == null) {
            this.callback = new WatcherReprocessCallback(this.editText);
        }
        return this.callback;
    }

    static void reprocessText(@Nullable EditText editText, int i) {
        // Does nothing unless the mode argument is 1 and the view exists and is attached; the
        // selection is saved before p runs on the editable and restored afterwards.
        if (i != 1 || editText == null || !editText.isAttachedToWindow()) {
            return;
        }
        Editable editableText = editText.getEditableText();
        int selectionStart = Selection.getSelectionStart(editableText);
        int selectionEnd = Selection.getSelectionEnd(editableText);
        f_2.c().p(editableText);
        EmojiInputFilter.restoreSelection(editableText, selectionStart, selectionEnd);
    }

    private boolean shouldSkip() {
        // Skips when disabled, or when show-on-attach is off and f_2.i() is false.
        return !this.enabled || (!this.showEmojiOnAttach && !f_2.i());
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void setEnabled(boolean z) {
        // A call with the current value does nothing; otherwise any existing callback is passed to
        // u before the flag changes.
        if (this.enabled != z) {
            if (this.callback != null) {
                f_2.c().u(this.callback);
            }
            this.enabled = z;
            if (z) {
                reprocessText(this.editText, f_2.c().e());
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Handles only changes on a Spannable where the replaced length is at most the inserted
        // length; the processed span runs from start to start plus count.
        if (!this.editText.isInEditMode() && !shouldSkip() && i2 <= i3 && (charSequence instanceof Spannable)) {
            int e = f_2.c().e();
            if (e != 0) {
                if (e == 1) {
                    f_2.c().s((Spannable) charSequence, i, i + i3, this.maxEmojiCount, this.emojiCount);
                    return;
                } else if (e != 3) {
                    return;
                }
            }
            f_2.c().t(getCallback());
        }
    }

    private static class WatcherReprocessCallback extends f_2.f_3 {
        private final Reference<EditText> editTextRef;

        WatcherReprocessCallback(EditText editText) {
            this.editTextRef = new WeakReference(editText);
        }

        @Override
        public void b() {
            super.b();
            // Passes 1, so reprocessText runs whenever the view is still alive and attached.
            EmojiTextWatcher.reprocessText(this.editTextRef.get(), 1);
        }
    }

}
