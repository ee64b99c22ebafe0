/*
 * Screen for creating a filter rule. onCreate sets up the app list, checks the marcar_todo radio
 * button by default, and starts an AdapterLoader thread. That thread posts an AdapterSetupTask
 * back to the UI thread, which creates the AppsAdapter and wires the save button to
 * SaveClickListener. Those helpers read and write the activity and adapter fields through this
 * instance, so adapter stays null until the posted task has run.
 */
package color.dev.com.whatsremoved.laboratory.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.helpers.WhatsActivity;

import es.torrivex.sdk.ui.views.LinearLayoutManagerFixed;

import adapters.AppsAdapter;

public class ActivityAddFilter extends WhatsActivity {

    Activity activity;
    AppsAdapter adapter;


    public static void launch(Context activity) {

        Intent intent = new Intent(activity, ActivityAddFilter.class);
        // NEW_TASK lets callers pass a non-Activity Context.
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

        setLayout(R.layout.activity_add_filter);

        activity = this;

        final RecyclerView recycler = findViewById(R.id.horizontal_apps);
        recycler.setLayoutManager(new LinearLayoutManagerFixed(activity, 0, false));
        RadioButton todo = findViewById(R.id.marcar_todo);
        // SaveClickListener saves type 1 for any checked id other than marcar_detectado or
        // marcar_historial, so this default gives type 1.
        todo.setChecked(true);

        (new AdapterLoader(this,recycler)).start();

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



    }



}
