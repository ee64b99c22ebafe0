/*
 * Loads a drawable resource by id without a theme, through ResourcesCompat from API 22 on and the
 * deprecated Resources.getDrawable below it.
 */
package app.install;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.res.ResourcesCompat;

public class DrawableLoader {

    public static Drawable loadDrawable(int id,Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return ResourcesCompat.getDrawable(context.getResources(), id, null);
        }

        return context.getResources().getDrawable(id);
    }
}
