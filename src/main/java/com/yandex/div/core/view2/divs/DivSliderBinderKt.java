/*
 * Builds a SliderTextStyle from a DivSlider.TextStyle. Each style value is resolved through the
 * ExpressionResolver and passed, together with the display metrics or typeface provider, to
 * BaseDivViewExtensionsKt helpers. The public method only delegates to the private builder.
 */
package com.yandex.div.core.view2.divs;

import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.yandex.div.core.widget.slider.SliderTextStyle;
import com.yandex.div.font.DivTypefaceProvider;
import com.yandex.div.json.expressions.ExpressionResolver;
import com.yandex.div2.DivDimension;
import com.yandex.div2.DivPoint;
import com.yandex.div2.DivSlider;

public final class DivSliderBinderKt {

    /**
     * Public entry point; it passes its arguments through unchanged.
     */
    public static final SliderTextStyle a(DivSlider.TextStyle textStyle, DisplayMetrics displayMetrics,
                                                              DivTypefaceProvider typefaceProvider,
                                                              ExpressionResolver expressionResolver) {
        return b(textStyle, displayMetrics, typefaceProvider, expressionResolver);
    }

    private static final SliderTextStyle b(DivSlider.TextStyle style, DisplayMetrics metrics,
                                                        DivTypefaceProvider typefaceProvider, ExpressionResolver resolver) {
        float fontSize = BaseDivViewExtensionsKt.z(((Number) style.a_5.c(resolver)).intValue(), style.b_4.c(resolver), metrics);
        Typeface font = BaseDivViewExtensionsKt.D(style.c_4.c(resolver), typefaceProvider);
        // Both offsets stay at 0 when the style has no point, or when that point lacks the
        // matching coordinate.
        float offsetStart = 0.0F;
        float offsetEnd = 0.0F;

        DivPoint offset = style.d;
        DivDimension offsetX;
        if (offset != null && (offsetX = offset.a_5) != null) {
            offsetStart = BaseDivViewExtensionsKt.T(offsetX, metrics, resolver);
        }

        // style.d is read again so each coordinate is null-checked on its own.
        offset = style.d;
        DivDimension offsetY;
        if (offset != null && (offsetY = offset.b) != null) {
            offsetEnd = BaseDivViewExtensionsKt.T(offsetY, metrics, resolver);
        }

        // The resolved value is read as a Number and narrowed to an int colour.
        int textColor = ((Number) style.e.c(resolver)).intValue();
        return new SliderTextStyle(fontSize, font, offsetStart,
                offsetEnd, textColor);
    }
}
