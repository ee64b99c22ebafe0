/*
 * Browses a tree of help pages held as MenuItem2 nodes, starting from the app config's help topics
 * or from a built-in default page. helpStack records the path from the root to the page on screen.
 * Tapping a child row pushes that child, back pops one page, and showTopHelp redraws the whole
 * screen from the top entry each time. A separate button opens a support email.
 */
package es.torrivex.sdk.activity.types;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.torrivex.sdk.activity.ActivityThemed;

import java.util.ArrayList;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import listeners.ClickListener;
import app.settings2.MenuItem2;
import app.menu.TextSpec;

public class ActivityHelp extends ActivityThemed {


    // Pages opened so far; the last one is the one shown
    ArrayList<MenuItem2> helpStack = new ArrayList();

    /**
     * While more than the root is open, this pops one page and redraws; the root is never removed,
     * so back on it leaves the activity. Example: root, A, B gives size 3; back shows A, the next
     * back shows the root, and a third back leaves.
     */
    @Override
    public void goBackToPrevious() {
        if(helpStack.size() > 1){
            helpStack.remove(helpStack.size() - 1);
            showTopHelp();
        }else{
            super.goBackToPrevious();
        }
    }

    @Override
    public String getScreenName() {
        return "ActivityHelp";
    }

    @Override
    public Integer[] getClickableViewIds(){
        return new Integer[]{
            ResourceIds.licenses_back
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.app_basic_activity_help);


        getLogger().logEvent("open_help");

        MenuItem2 help = getAppConfig().getHelpTopics();
        // Fallback page used when the app config supplies no help topics.
        if(help == null){
            help = new MenuItem2("default_help")
                    .setTitle(new TextSpec(StringIds.app_basic_help_default_title))
                    .setAction(new TextSpec(StringIds.app_basic_help_default_content))
            ;
        }
        // The root must be pushed before showTopHelp, which reads the last entry and would fail on
        // an empty stack.
        helpStack.add(help);
        showTopHelp();

        this.getUiHelper().setClickListener(ResourceIds.button_send_mail, new ClickListener()
        {
            @Override
            public void onClick(final View v) {
                ActivityHelp.this.getAppConfig().sendSupportEmail("Help",null,getActivity());
            }
        });


    }

    /**
     * Redraws everything from the top of helpStack. The action text goes into the title view, the
     * description into the subtitle view and the title into the content view, and each view is
     * hidden when its text is null.
     */
    public void showTopHelp(){
        final MenuItem2 help = helpStack.get(helpStack.size() - 1);
        final TextView title = findViewById(ResourceIds.title);
        final TextView subtitle = findViewById(ResourceIds.subtitle);
        final TextView content = findViewById(ResourceIds.content);
        final TextView extra = findViewById(ResourceIds.button);
        if(help.getAction() != null) {
            title.setVisibility(View.VISIBLE);
            help.getAction().applyTo(title);
        }else{
            title.setVisibility(View.GONE);
        }
        if(help.getDescription() != null) {
            subtitle.setVisibility(View.VISIBLE);
            help.getDescription().applyTo(subtitle);
        }else{
            subtitle.setVisibility(View.GONE);
        }

        if(help.getTitle() != null) {
            content.setVisibility(View.VISIBLE);
            help.getTitle().applyTo(content);
        }else{
            content.setVisibility(View.GONE);
        }
        help.getExtra();

        extra.setVisibility(View.GONE);

        final LinearLayout options = findViewById(ResourceIds.options);
        // Rows are rebuilt on every redraw, so the old rows must be cleared first or they would
        // pile up with each navigation.
        options.removeAllViews();

        if(help.getChildren() != null && help.getChildren().length > 0){

            LayoutInflater inflater = LayoutInflater.from(this);

            for (int i = 0; i < help.getChildren().length; i++) {

                final MenuItem2 option = help.getChildren()[i];
                View v = inflater.inflate(LayoutIds.app_basic_activity_help_item, options, false);

                final TextView title2 = (TextView) v.findViewById(ResourceIds.title);
                final TextView subtitle2 = (TextView) v.findViewById(ResourceIds.subtitle);

                // Child rows resolve their texts to strings, while the top page applies its texts
                // to views directly; a null text hides its view.
                final String title3 = option.getAction() == null ? null : option.getAction().resolve(getActivity());
                final String subtitle3 = option.getDescription() == null ? null : option.getDescription().resolve(getActivity());

                if(title3 == null){
                    title2.setVisibility(View.GONE);
                }else{
                    title2.setVisibility(View.VISIBLE);
                    title2.setText(title3);
                }

                if(subtitle3 == null){
                    subtitle2.setVisibility(View.GONE);
                }else{
                    subtitle2.setVisibility(View.VISIBLE);
                    subtitle2.setText(subtitle3);
                }

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pushing the tapped child makes it the top page, and back later pops it.
                        helpStack.add(option);
                        showTopHelp();
                    }
                });
                options.addView(v);
            }
            options.setVisibility(View.VISIBLE);

        }else{
            options.setVisibility(View.GONE);
        }

    }

}
