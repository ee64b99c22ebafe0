/*
 * A LinearLayoutManager that returns false from b() and runs super.c inside a try, so an
 * IndexOutOfBoundsException thrown there is logged with its stack trace instead of thrown.
 */
package color.dev.com.whatsremoved;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerFixed extends LinearLayoutManager {

    public LinearLayoutManagerFixed(Context context) {
        super(context);
    }

    public LinearLayoutManagerFixed(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public void c(RecyclerView.o recycler, RecyclerView.t state) {
        // Only IndexOutOfBoundsException is caught; any other exception from super.c still
        // propagates to the caller.
        try {
            super.c(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            e.printStackTrace();
        }
    }
}
