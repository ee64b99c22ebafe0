/*
 * Controls emoji handling for a TextView through one of two helpers, chosen by the constructor
 * flag. EnabledTextViewHelper keeps an enabled flag that decides two things: whether its
 * EmojiInputFilter is added to the view's filters or every EmojiInputFilter is removed from them,
 * and whether the transformation method is wrapped in EmojiTransformationMethod or unwrapped from
 * it. DisabledTextViewHelper delegates to an inner EnabledTextViewHelper but passes inputs through
 * unchanged while f_2.i() is false. The public methods only forward to the chosen helper.
 */
package lantefen;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.emoji2.text.f_2;

import util.Preconditions;

public final class EmojiTextViewHelper {
    private final TextViewHelperBase helper;

    public EmojiTextViewHelper(TextView textView, boolean z) {
        Preconditions.checkNotNull(textView, "textView cannot be null");
        if (!z) {
            this.helper = new DisabledTextViewHelper(textView);
        } else {
            this.helper = new EnabledTextViewHelper(textView);
        }
    }

    public InputFilter[] applyFilters(InputFilter[] inputFilterArr) {
        return this.helper.applyFilters(inputFilterArr);
    }

    public boolean isEnabled() {
        return this.helper.isEnabled();
    }

    public void setEnabled(boolean z) {
        this.helper.setEnabled(z);
    }

    public void setTransformationEnabled(boolean z) {
        this.helper.setTransformationEnabled(z);
    }

    public TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
        return this.helper.wrapTransformationMethod(transformationMethod);
    }

    /**
     * Its methods throw NullPointerException via throw null; both subclasses override them all.
     */
    static class TextViewHelperBase {
        TextViewHelperBase() {
        }

        InputFilter[] applyFilters(InputFilter[] inputFilterArr) {
            throw null;
        }

        public boolean isEnabled() {
            throw null;
        }

        void setEnabled(boolean z) {
            throw null;
        }

        void setTransformationEnabled(boolean z) {
            throw null;
        }

        TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            throw null;
        }
    }

    private static class DisabledTextViewHelper extends TextViewHelperBase {
        private final EnabledTextViewHelper enabledHelper;

        DisabledTextViewHelper(TextView textView) {
            this.enabledHelper = new EnabledTextViewHelper(textView);
        }

        private boolean isPassThrough() {
            // Re-evaluated on every call, so behaviour follows f_2.i() as it changes.
            return !f_2.i();
        }

        @Override
        InputFilter[] applyFilters(InputFilter[] inputFilterArr) {
            if (isPassThrough()) {
                return inputFilterArr;
            }
            return this.enabledHelper.applyFilters(inputFilterArr);
        }

        @Override
        public boolean isEnabled() {
            // Reports the inner helper's flag whether or not it is passing through.
            return this.enabledHelper.isEnabled();
        }

        @Override
        void setEnabled(boolean z) {
            // Ignored entirely while passing through.
            if (!isPassThrough()) {
                this.enabledHelper.setEnabled(z);
            }
        }

        @Override
        void setTransformationEnabled(boolean z) {
            // While passing through only the flag is recorded, leaving the view's transformation
            // method and filters as they are; later calls act on that flag once f_2.i() is true.
            if (isPassThrough()) {
                this.enabledHelper.setEnabledState(z);
            } else {
                this.enabledHelper.setTransformationEnabled(z);
            }
        }

        @Override
        TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            if (isPassThrough()) {
                return transformationMethod;
            }
            return this.enabledHelper.wrapTransformationMethod(transformationMethod);
        }
    }

    private static class EnabledTextViewHelper extends TextViewHelperBase {
        /**
         * Starts true; applyFilters and wrapTransformationMethod read it to choose between adding
         * and removing emoji handling.
         */
        private boolean enabled;
        /**
         * One filter instance per helper, so addFilter can find it by identity.
         */
        private final EmojiInputFilter filter;
        private final TextView textView;

        EnabledTextViewHelper(TextView textView2) {
            this.textView = textView2;
            this.enabled = true;
            this.filter = new EmojiInputFilter(textView2);
        }

        /**
         * Returns the input when this filter is already present; otherwise it appends the filter
         * to a copy, e.g. [a, b] becomes [a, b, filter].
         */
        private InputFilter[] addFilter(InputFilter[] inputFilterArr) {
            int length = inputFilterArr.length;
            for (int i = 0; i < length; i++) {
                if (inputFilterArr[i] == this.filter) {
                    return inputFilterArr;
                }
            }
            InputFilter[] inputFilterArr2 = new InputFilter[(inputFilterArr.length + 1)];
            System.arraycopy(inputFilterArr, 0, inputFilterArr2, 0, length);
            inputFilterArr2[length] = this.filter;
            return inputFilterArr2;
        }

        /**
         * Keys are array positions, and any EmojiInputFilter counts, not only this helper's.
         */
        private SparseArray<InputFilter> findEmojiFilters(InputFilter[] inputFilterArr) {
            SparseArray<InputFilter> sparseArray = new SparseArray<>(1);
            for (int i = 0; i < inputFilterArr.length; i++) {
                InputFilter inputFilter = inputFilterArr[i];
                if (inputFilter instanceof EmojiInputFilter) {
                    sparseArray.put(i, inputFilter);
                }
            }
            return sparseArray;
        }

        /**
         * Drops every EmojiInputFilter and keeps the rest in order, e.g. [a, E1, b, E2] finds
         * positions 1 and 3 and returns [a, b]. When none is found, the input array itself comes
         * back.
         */
        private InputFilter[] removeEmojiFilters(InputFilter[] inputFilterArr) {
            SparseArray<InputFilter> findEmojiFilters = findEmojiFilters(inputFilterArr);
            if (findEmojiFilters.size() == 0) {
                return inputFilterArr;
            }
            int length = inputFilterArr.length;
            InputFilter[] inputFilterArr2 = new InputFilter[(inputFilterArr.length - findEmojiFilters.size())];
            int i = 0;
            for (int i2 = 0; i2 < length; i2++) {
                if (findEmojiFilters.indexOfKey(i2) < 0) {
                    inputFilterArr2[i] = inputFilterArr[i2];
                    i++;
                }
            }
            return inputFilterArr2;
        }

        private TransformationMethod unwrapTransformationMethod(TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) transformationMethod).getOriginalTransformationMethod();
            }
            return transformationMethod;
        }

        /**
         * Reapplies the current flag to the view's live filter array.
         */
        private void updateFilters() {
            InputFilter[] filters = this.textView.getFilters();
            this.textView.setFilters(applyFilters(filters));
        }

        /**
         * Already-wrapped and password methods are returned as they are, so wrappers never stack
         * and password masking stays unwrapped. A null method fails both instanceof checks and is
         * wrapped.
         */
        private TransformationMethod wrapTransformationMethod2(TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return transformationMethod;
            }
            if (transformationMethod instanceof PasswordTransformationMethod) {
                return transformationMethod;
            }
            return new EmojiTransformationMethod(transformationMethod);
        }

        @Override
        InputFilter[] applyFilters(InputFilter[] inputFilterArr) {
            if (!this.enabled) {
                return removeEmojiFilters(inputFilterArr);
            }
            return addFilter(inputFilterArr);
        }

        @Override
        public boolean isEnabled() {
            return this.enabled;
        }

        @Override
        void setEnabled(boolean z) {
            // Only true reapplies the transformation method; false changes nothing here.
            if (z) {
                updateTransformationMethod();
            }
        }

        @Override
        void setTransformationEnabled(boolean z) {
            // The flag is set first because both updates below read it.
            this.enabled = z;
            updateTransformationMethod();
            updateFilters();
        }

        @Override
        TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            if (this.enabled) {
                return wrapTransformationMethod2(transformationMethod);
            }
            return unwrapTransformationMethod(transformationMethod);
        }

        void setEnabledState(boolean z) {
            this.enabled = z;
        }

        /**
         * Reads the view's current method and sets its wrapped or unwrapped form according to the
         * flag.
         */
        void updateTransformationMethod() {
            this.textView.setTransformationMethod(wrapTransformationMethod(this.textView.getTransformationMethod()));
        }
    }

}
