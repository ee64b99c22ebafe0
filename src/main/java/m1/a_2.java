/*
 * Implements x_2 by passing a, b and c, together with this instance, to static methods of w_2, and
 * by returning b_2.c() from d.
 */
package m1;

import I0.r_2;
import I0.w_2;
import I0.x_2;

import android.net.Uri;

import c1.t_2;

import java.util.Map;

public final class a_2 implements x_2{
    @Override
    public x_2 a(t_2.a_2 params) {
        return w_2.c(this, params);
    }
    @Override
    public x_2 b(boolean enabled) {
        return w_2.b(this, enabled);
    }

    @Override
    public r_2[] c(Uri uri, Map map) {
        return w_2.a(this, uri, map);
    }

    @Override
    public final r_2[] d() {
        return b_2.c();
    }
}
