/*
 * Screen that lists saved filter rules through a FilterAdapter and has an add_rule button that
 * opens ActivityAddFilter. onResume calls adapter.refresh on every resume. The first resume comes
 * right after onCreate, and a later one comes when ActivityAddFilter finishes, so rules saved
 * there show up on return.
 */
package color.dev.com.whatsremoved.laboratory.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.helpers.WhatsActivity;

import es.torrivex.sdk.ui.views.LinearLayoutManagerFixed;

import adapters.FilterAdapter;

public class ActivityFilter extends WhatsActivity {

    Activity activity;
    FilterAdapter adapter;

    public static void launch(Context activity) {

        Intent intent = new Intent(activity, ActivityFilter.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(intent);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setLayout(R.layout.activity_filter);

        activity = this;

        final RecyclerView recycler = findViewById(R.id.recycler_seleccionadas);
        recycler.setLayoutManager(new LinearLayoutManagerFixed(activity, 1, false));
        // The adapter must be assigned here because onResume dereferences it and always runs after
        // onCreate.
        adapter = new FilterAdapter(activity);
        recycler.setAdapter(adapter);

        ((RelativeLayout) findViewById(R.id.add_rule)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity field set earlier in onCreate as the launch context.
                ActivityAddFilter.launch(activity);
            }
        });

        ((ImageView) findViewById(R.id.volver)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    public void onResume() {

        super.onResume();

        // This refresh is what picks up rules that FilterStore.addFilter stored while the add
        // screen was open.
        adapter.refresh();

    }



}
