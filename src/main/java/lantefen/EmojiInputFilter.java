/*
 * Passes incoming text through the f_2.c() instance, branching on its e() value. When e() is 1 the
 * inserted range is processed directly. When it is 0 or 3 the text passes unchanged and a callback
 * is registered; when that callback fires, it reprocesses the view's whole text and restores its
 * selection. Any other value leaves input untouched.
 */
package lantefen;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.f_2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiInputFilter implements InputFilter {

    private final TextView textView;
    private f_2.f_3 callback;

    EmojiInputFilter(TextView textView2) {
        this.textView = textView2;
    }

    /**
     * Created once and reused, so repeated registrations pass the same object.
     */
    private f_2.f_3 getCallback() {
        if (this.callback == null) {
            this.callback = new FilterReprocessCallback(this.textView, this);
        }
        return this.callback;
    }

    private static class FilterReprocessCallback extends f_2.f_3 {
        /**
         * Weak references keep the registered callback from holding the view or the filter alive.
         */
        private final Reference<EmojiInputFilter> filterRef;
        private final Reference<TextView> viewRef;

        FilterReprocessCallback(TextView textView, EmojiInputFilter emojiInputFilter) {
            this.viewRef = new WeakReference(textView);
            this.filterRef = new WeakReference(emojiInputFilter);
        }

        private boolean hasFilter(TextView textView, InputFilter inputFilter) {
            if (!(inputFilter == null || textView == null)) {
                InputFilter[] filters = textView.getFilters();
                if (filters == null) {
                    return false;
                }
                for (int i = 0; i < filters.length; i++) {
                    if (filters[i] == inputFilter) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void b() {
            super.b();
            TextView textView = this.viewRef.get();
            // Acts only if both referents are alive, this filter is still installed on the view
            // (matched by identity) and the view is attached to a window.
            if (hasFilter(textView, this.filterRef.get()) && textView.isAttachedToWindow()) {
                CharSequence text = textView.getText();
                CharSequence p = f_2.c().p(text);
                // The selection is read from the processed text before setText and put back
                // afterwards; nothing is set when p returned the same object.
                if (text != p) {
                    int selectionStart = Selection.getSelectionStart(p);
                    int selectionEnd = Selection.getSelectionEnd(p);
                    textView.setText(p);
                    if (p instanceof Spannable) {
                        EmojiInputFilter.restoreSelection((Spannable) p, selectionStart, selectionEnd);
                    }
                }
            }
        }
    }

    /**
     * Sets a range when both ends are non-negative, otherwise a cursor at whichever end is, e.g.
     * (3, 7) selects 3 to 7, (-1, 5) puts the cursor at 5, and both negative does nothing.
     */
    static void restoreSelection(Spannable spannable, int i, int i2) {
        if (i >= 0 && i2 >= 0) {
            Selection.setSelection(spannable, i, i2);
        } else if (i >= 0) {
            Selection.setSelection(spannable, i);
        } else if (i2 >= 0) {
            Selection.setSelection(spannable, i2);
        }
    }

    @Override
    public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        if (this.textView.isInEditMode()) {
            return charSequence;
        }
        int e = f_2.c().e();
        if (e != 0) {
            if (e == 1) {
                // The view's own text replacing an empty destination at 0..0, or a null source, is
                // returned as is.
                if ((i4 == 0 && i3 == 0 && spanned.length() == 0 && charSequence == this.textView.getText()) || charSequence == null) {
                    return charSequence;
                }
                // Cuts the source to start..end first, so q sees offsets from 0.
                if (!(i == 0 && i2 == charSequence.length())) {
                    charSequence = charSequence.subSequence(i, i2);
                }
                return f_2.c().q(charSequence, 0, charSequence.length());
            } else if (e != 3) {
                return charSequence;
            }
        }
        f_2.c().t(getCallback());
        return charSequence;
    }
}
