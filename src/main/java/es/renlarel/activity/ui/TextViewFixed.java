/*
 * An AppCompatAutoCompleteTextView that only forwards its three standard constructors to the
 * parent, adding no behaviour of its own.
 */
package es.renlarel.activity.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class TextViewFixed extends AppCompatAutoCompleteTextView {


	public TextViewFixed(Context context) {
		super(context);

	}

	public TextViewFixed(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public TextViewFixed(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}
}
