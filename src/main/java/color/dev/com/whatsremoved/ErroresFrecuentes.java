/*
 * Shows a tap-through troubleshooting guide for frequent problems, one screen at a time.
 * buildErrorGroups defines every screen as an ErrorGroup keyed by an int id. Each option either
 * points to another screen id or, with a negative target, is plain explanation text with an
 * optional action button. The history and titles lists act as two stacks kept the same size:
 * tapping an option pushes the target id and the option's text, goBack pops one of each, and
 * refreshView redraws from the top entry after every change. startWithId opens the guide with an
 * extra screen already pushed above the root.
 */
package color.dev.com.whatsremoved;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ErroresFrecuentes extends WhatsActivity {


    /**
     * Stack of visited screen ids. Index 0 is always the root screen 0, and the last entry is the
     * screen refreshView draws. It must stay the same size as titles, since goBack removes one
     * entry from each.
     */
    ArrayList<NavEntry> history = new ArrayList<>();
    /**
     * Title shown above each screen, parallel to history. Only the last entry is displayed, and an
     * empty string hides the title view. Each pushed title is the text of the option that was
     * tapped to reach that screen.
     */
    ArrayList<String> titles = new ArrayList<>();


    /**
     * Per-manufacturer battery advice: a lowercase brand name matched by findXiaomiTip, a source
     * URL, and multi-line instructions that separate steps with blank lines.
     */
    static class ManufacturerTip {
        String name;
        String url;
        String text;

        ManufacturerTip(String name, String url, String text) {
            this.name = name;
            this.url = url;
            this.text = text;
        }

        String getName() {
            return name;
        }
        String getText() {
            return text;
        }
        String getUrl() {
            return url;
        }
        String getHost() {
            return url.replace("https://", "").replace("/", "");
        }
    }

    /**
     * Builds a fresh tip list and returns the first entry whose name equals "xiaomi" ignoring
     * case, or null if none matches. With the list below it returns the second tip.
     */
    static ManufacturerTip findXiaomiTip(Context context) {
        ArrayList<ManufacturerTip> tips = buildManufacturerTips();
        for (int i = 0; i < tips.size(); i++) {
            if ("xiaomi".equalsIgnoreCase(tips.get(i).getName())) {
                return tips.get(i);
            }
        }
        return null;
    }

    /**
     * Opens this guide at screen errorId. An id of 0 opens the root, since onCreate pushes only
     * non-zero ids. AppSettings.init runs with the given context before the activity starts.
     */
    public static void startWithId(int errorId, Context context) {
        AppSettings.init(context);
        Intent intent = new Intent(context, ErroresFrecuentes.class);
        intent.putExtra("ID", errorId);
        // Android requires this flag when the context is not an Activity, so the method can be
        // called from a service or receiver context as well as from a screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns a new list on every call, in a fixed order, so callers may change it without
     * affecting later calls.
     */
    static ArrayList<ManufacturerTip> buildManufacturerTips() {
        ArrayList<ManufacturerTip> tips = new ArrayList<>();
        tips.add(new ManufacturerTip("nokia", "https://dontkillmyapp.com/", "Go to Phone settings > Apps > See all apps.\n\n\nTap on the right top corner menu > Show system.\n\n\nFind Battery protection app in the list, select it and Force close. It will remain stopped until the next restart.From now on, background apps should work normally and use the standard Android battery optimizations.Still 3rd party alarm clock will be broken and we do not have any solution for this at the moment. Also scheduling tasks in the background for a particular time won’t work."));
        tips.add(new ManufacturerTip("xiaomi", "https://dontkillmyapp.com/", "\n\n\nSettings > Advanced Settings > Battery manager > Power plan is set to Performance\n\n\nDevice Settings > Advanced Settings > Battery Manager > Protected apps – WhatsRemoved+ needs to be Protected\n\n\nDevice Settings > Apps > WhatsRemoved+ > Battery > Power-intensive prompt and Keep running after screen off\n\n\nSettings > Additional Settings > Battery & Performance > Manage apps’ battery usage and here: Switch Power Saving Modes to Off\n\n\n\nApp battery saver:\n\nSecurity > Battery > App Battery Saver > WhatsRemoved+ > No restriction\n\n\n\nAutostart:\n\nOpen Security app > Permissions > Auto-start > Enable Autostart for WhatsRemoved+"));
        tips.add(new ManufacturerTip("sony", "https://dontkillmyapp.com/", "Never use Stamina mode if you want your phone to do something useful when you are not actively using it.\n\n\nTry to make WhatsRemoved+ not battery optimized in Phone settings > Battery > Three dots in the top right corner > Battery optimisation > Apps > WhatsRemoved+"));
        tips.add(new ManufacturerTip("meizu", "https://dontkillmyapp.com/", "Device Settings > Advanced Settings > Battery manager > Power plan set to Performance\n\n\nDevice Settings > Advanced Settings > Battery Manager > Protected apps – check WhatsRemoved+\n\n\nEnable Device Settings > Apps > WhatsRemoved+ > Battery > Power-intensive prompt and Keep running after screen off"));
        tips.add(new ManufacturerTip("huawei", "https://dontkillmyapp.com/", "Phone settings > Advanced Settings > Battery manager > Power plan is set to Performance\n\n\nPhone Settings > Advanced Settings > Battery Manager > Protected apps – check for WhatsRemoved+ as Protected\n\n\nPhone Settings > Apps > WhatsRemoved+ > Battery > Power-intensive prompt [x] and Keep running after screen off [x]\n\n\nPhone settings > Apps > Advanced (At the bottom) > Ignore optimisations > Press Allowed > All apps > Find WhatsRemoved+ on the list and set to Allow\n\n\nPhone settings > Apps > Settings > Special access > Ignore battery optimisation > select allow for WhatsRemoved+"));
        tips.add(new ManufacturerTip("samsung", "https://dontkillmyapp.com/", "Phone settings > Applications > select three dot menu (top right corner) > Special Access > Optimize Battery usage > Find WhatsRemoved+ on the list and make sure that it is not selected."));
        tips.add(new ManufacturerTip("lenovo", "https://dontkillmyapp.com/", "Enable the padlock icon at an app in the right top corner in the overview of running apps. \n\nIt’s only then actually running as a foreground process. \n\nIf you swipe it away, its background process will be killed mercilessly."));
        return tips;
    }
    /**
     * One level of the navigation stack, holding only the id of the ErrorGroup to show.
     */
    class NavEntry {
        int screenId;

        NavEntry(int screenId) {
            this.screenId = screenId;
        }
    }

    /**
     * Runs the button action of an explanation screen by its key; an unknown key does nothing.
     * Only "configuracion" also closes this guide after starting the other flow.
     */
    void handleAction(String action) {
        if (action.equals("bateria")) {
            ActividadAhorroBateria.start(ErroresFrecuentes.this);
        } else if (action.equals("correo")) {
            ActividadAjustes.sendErrorReport(ErroresFrecuentes.this);
        } else if (action.equals("configuracion")) {
            ActividadInstalacion.launchInstallFlow(ErroresFrecuentes.this);
            finish();
        }
    }

    /**
     * One tappable row of a screen. targetId is the screen to open, or negative for an
     * explanation-only entry; textRes is its label. action and its button label actionRes are used
     * only when the option is the sole item of its group.
     */
    class ErrorOption {
        int targetId;
        int textRes;
        String action;
        int actionRes;

        /**
         * The flag picks the target at build time: for example, ErrorOption(false, 11, 13, ...)
         * stores 13. Explanation entries pass -1 for both, so the result is -1 either way.
         */
        ErrorOption(boolean flag, int targetIfTrue, int targetIfFalse, int textRes, String action, int actionRes) {
            this.targetId = flag ? targetIfTrue : targetIfFalse;
            this.textRes = textRes;
            this.action = action;
            this.actionRes = actionRes;
        }
    }

    /**
     * A screen: the id that NavEntry.screenId refers to, plus its options. One item makes it an
     * explanation screen; more items make it a menu of up to seven rows, because refreshView has
     * only seven row layouts and ignores further items.
     */
    class ErrorGroup {
        int id;
        ArrayList<ErrorOption> items;

        ErrorGroup(int id, ArrayList<ErrorOption> items) {
            this.id = id;
            this.items = items;
        }
    }

    /**
     * Rebuilds the whole screen tree on each refreshView call, so the hasStoragePermissions result
     * is re-evaluated every time a screen is drawn. Every target used in a menu has a matching
     * group here; an unmatched id would fall back to the root in refreshView.
     */
    ArrayList<ErrorGroup> buildErrorGroups() {
        boolean hasPermissions = NotificationListenerMensaje.hasStoragePermissions(this);
        ActividadAjustes.getSdkVersion();
        // Final copy read by the anonymous ArrayList subclasses below, which add their options in
        // their initializer blocks.
        final boolean hasPermissions2 = hasPermissions;
        ArrayList<ErrorGroup> groups = new ArrayList<>();
        // Root menu with seven options, the most a screen can show.
        groups.add(new ErrorGroup(0, new ArrayList<ErrorOption>() {{
            add(new ErrorOption(true, 10, 0, R.string.e1, null, 0));
            add(new ErrorOption(true, 20, 0, R.string.e2, null, 0));
            add(new ErrorOption(true, 30, 0, R.string.e3, null, 0));
            add(new ErrorOption(true, 11, 0, R.string.e4, null, 0));
            add(new ErrorOption(true, 40, 0, R.string.e5, null, 0));
            add(new ErrorOption(true, 60, 0, R.string.e22, null, 0));
            add(new ErrorOption(true, 50, 0, R.string.e6, null, 0));
        }}));
        // Two options lead to 11 when hasStoragePermissions returned true and to 13 otherwise. For
        // example, when it returned false, tapping e7 opens the e11 screen with the configuracion
        // button.
        groups.add(new ErrorGroup(10, new ArrayList<ErrorOption>() {{
            add(new ErrorOption(hasPermissions2, 11, 13, R.string.e7, null, 0));
            add(new ErrorOption(true, 12, 0, R.string.e8, null, 0));
            add(new ErrorOption(hasPermissions2, 11, 13, R.string.e9, null, 0));
        }}));
        // Menu reached from the root's e22 option. It repeats three root targets so they can be
        // reached from here too.
        groups.add(new ErrorGroup(60, new ArrayList<ErrorOption>() {{
            add(new ErrorOption(true, 61, 0, R.string.e24, null, 0));
            add(new ErrorOption(true, 62, 0, R.string.e23, null, 0));
            add(new ErrorOption(true, 10, 0, R.string.e1, null, 0));
            add(new ErrorOption(true, 30, 0, R.string.e3, null, 0));
            add(new ErrorOption(true, 11, 0, R.string.e4, null, 0));
        }}));
        // From here on, each group has a single item with target -1, so it is drawn as explanation
        // text. A non-null action adds a button that calls handleAction.
        groups.add(new ErrorGroup(11, new ArrayList<ErrorOption>() {{
            add(new ErrorOption(true, -1, -1, R.string.e10, "bateria", R.string.e13));
        }}));
        groups.add(new ErrorGroup(61, new ArrayList<ErrorOption>() {{
            add(new ErrorOption(true, -1, -1, R.string.e26, null, 0));
        }}));
        groups.add(new ErrorGroup(62, new ArrayList<ErrorOption>() {{
            add(new ErrorOption(true, -1, -1, R.string.e25, null, 0));
        }}));
        groups.add(new ErrorGroup(13, new ArrayList<ErrorOption>() {{
            add(new ErrorOption(true, -1, -1, R.string.e11, "configuracion", R.string.e12));
        }}));
        groups.add(new ErrorGroup(12, new ArrayList<ErrorOption>() {{
            add(new ErrorOption(true, -1, -1, R.string.e17, null, 0));
        }}));
        groups.add(new ErrorGroup(20, new ArrayList<ErrorOption>() {{
            add(new ErrorOption(true, -1, -1, R.string.e14, "configuracion", R.string.e12));
        }}));
        groups.add(new ErrorGroup(40, new ArrayList<ErrorOption>() {{
            add(new ErrorOption(true, -1, -1, R.string.e15, null, 0));
        }}));
        groups.add(new ErrorGroup(30, new ArrayList<ErrorOption>() {{
            add(new ErrorOption(true, -1, -1, R.string.e16, null, 0));
        }}));
        groups.add(new ErrorGroup(50, new ArrayList<ErrorOption>() {{
            add(new ErrorOption(true, -1, -1, R.string.e19, "correo", R.string.e20));
        }}));
        return groups;
    }

    /**
     * Hardware back steps up one screen through goBack instead of closing the guide straight away.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.errores_frecuentes);
        // Root screen at the bottom of the stack; goBack never removes it.
        history.add(new NavEntry(0));
        try {
            // A missing extra reads as 0 and adds nothing. A non-zero id is pushed with an empty
            // title for the root below it, so after the next line the stacks are history [0, id]
            // and titles ["", e21], and going back to the root then hides the title.
            int extra = getIntent().getIntExtra("ID", 0);
            if (extra != 0) {
                history.add(new NavEntry(extra));
                titles.add("");
            }
        } catch (Exception e) {}
        // Title of the top screen, added last so it is the one displayed. Without an extra this
        // gives history [0] and titles [e21].
        titles.add(getResources().getString(R.string.e21));
        ((RelativeLayout) findViewById(R.id.volver)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });
        ((RelativeLayout) findViewById(R.id.cerrar)).setOnClickListener(new View.OnClickListener() {
            // Closes the guide from any depth, unlike the back button, which pops only one screen.
            public void onClick(View v) {
                finish();
            }
        });
        refreshView();
    }

    /**
     * Redraws the whole screen from the tops of history and titles. It is called after every push
     * or pop, and the click handlers it installs call it again.
     */
    void refreshView() {
        TextView titulo = findViewById(R.id.titulo);
        if (titles.get(titles.size() - 1).length() > 0) {
            titulo.setVisibility(View.VISIBLE);
            titulo.setText(titles.get(titles.size() - 1));
        } else {
            titulo.setVisibility(View.GONE);
        }
        final ArrayList<ErrorGroup> groups = buildErrorGroups();
        // Starts from the root so an id with no group shows the root menu. The loop keeps the last
        // group whose id matches, and the ids here are unique.
        ErrorGroup current = groups.get(0);
        for (int i = 0; i < groups.size(); i++) {
            if (history.get(history.size() - 1).screenId == groups.get(i).id) {
                current = groups.get(i);
            }
        }
        // Final copy so the click listeners can capture it
        final ErrorGroup selected = current;
        final RelativeLayout layoutExpl = findViewById(R.id.explicacion);
        final RelativeLayout layout1 = findViewById(R.id.uno);
        final RelativeLayout layout2 = findViewById(R.id.dos);
        final RelativeLayout layout3 = findViewById(R.id.tres);
        final RelativeLayout layout4 = findViewById(R.id.cuatro);
        final RelativeLayout layout5 = findViewById(R.id.cinco);
        final RelativeLayout layout6 = findViewById(R.id.seis);
        final RelativeLayout layout7 = findViewById(R.id.siete);
        // The explanation panel is for single-item groups. Rows 2 to 7 appear only when the group
        // has at least that many items; for example, the five-item group 60 shows rows 1 to 5.
        layoutExpl.setVisibility(selected.items.size() == 1 ? View.VISIBLE : View.GONE);
        // Uses > 1 rather than >= 1, so a single-item group shows the panel instead of row 1.
        layout1.setVisibility(selected.items.size() > 1 ? View.VISIBLE : View.GONE);
        layout2.setVisibility(selected.items.size() >= 2 ? View.VISIBLE : View.GONE);
        layout3.setVisibility(selected.items.size() >= 3 ? View.VISIBLE : View.GONE);
        layout4.setVisibility(selected.items.size() >= 4 ? View.VISIBLE : View.GONE);
        layout5.setVisibility(selected.items.size() >= 5 ? View.VISIBLE : View.GONE);
        layout6.setVisibility(selected.items.size() >= 6 ? View.VISIBLE : View.GONE);
        layout7.setVisibility(selected.items.size() >= 7 ? View.VISIBLE : View.GONE);
        if (selected.items.size() == 1) {
            ((TextView) findViewById(R.id.exp)).setText(getResources().getString(selected.items.get(0).textRes));
            layout1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Negative targets mark explanation entries, so tapping one pushes nothing.
                    if (selected.items.get(0).targetId >= 0) {
                        titles.add(getResources().getString(selected.items.get(0).textRes));
                        history.add(new NavEntry(selected.items.get(0).targetId));
                        refreshView();
                    }
                }
            });
        } else {
            // Menu case: each visible row gets the label and a click handler for the item at its
            // position. Rows with no matching item keep whatever handler an earlier screen set,
            // but they stay GONE and so receive no clicks.
            if (selected.items.size() > 1) {
                ((TextView) findViewById(R.id.error1)).setText(getResources().getString(selected.items.get(0).textRes));
                layout1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (selected.items.get(0).targetId >= 0) {
                            // Pushes the title before the entry, so both stacks grow by one. For
                            // example, tapping e1 on the root turns history [0] into [0, 10] and
                            // titles [e21] into [e21, e1].
                            titles.add(getResources().getString(selected.items.get(0).textRes));
                            history.add(new NavEntry(selected.items.get(0).targetId));
                            refreshView();
                        }
                    }
                });
            }
            if (selected.items.size() >= 2) {
                ((TextView) findViewById(R.id.error2)).setText(getResources().getString(selected.items.get(1).textRes));
                layout2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (selected.items.get(1).targetId >= 0) {
                            titles.add(getResources().getString(selected.items.get(1).textRes));
                            history.add(new NavEntry(selected.items.get(1).targetId));
                            refreshView();
                        }
                    }
                });
            }
            if (selected.items.size() >= 3) {
                ((TextView) findViewById(R.id.error3)).setText(getResources().getString(selected.items.get(2).textRes));
                layout3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (selected.items.get(2).targetId >= 0) {
                            titles.add(getResources().getString(selected.items.get(2).textRes));
                            history.add(new NavEntry(selected.items.get(2).targetId));
                            refreshView();
                        }
                    }
                });
            }
            if (selected.items.size() >= 4) {
                ((TextView) findViewById(R.id.error4)).setText(getResources().getString(selected.items.get(3).textRes));
                layout4.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (selected.items.get(3).targetId >= 0) {
                            titles.add(getResources().getString(selected.items.get(3).textRes));
                            history.add(new NavEntry(selected.items.get(3).targetId));
                            refreshView();
                        }
                    }
                });
            }
            if (selected.items.size() >= 5) {
                ((TextView) findViewById(R.id.error5)).setText(getResources().getString(selected.items.get(4).textRes));
                layout5.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (selected.items.get(4).targetId >= 0) {
                            titles.add(getResources().getString(selected.items.get(4).textRes));
                            history.add(new NavEntry(selected.items.get(4).targetId));
                            refreshView();
                        }
                    }
                });
            }
            if (selected.items.size() >= 6) {
                ((TextView) findViewById(R.id.error6)).setText(getResources().getString(selected.items.get(5).textRes));
                layout6.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (selected.items.get(5).targetId >= 0) {
                            titles.add(getResources().getString(selected.items.get(5).textRes));
                            history.add(new NavEntry(selected.items.get(5).targetId));
                            refreshView();
                        }
                    }
                });
            }
            if (selected.items.size() >= 7) {
                ((TextView) findViewById(R.id.error7)).setText(getResources().getString(selected.items.get(6).textRes));
                layout7.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (selected.items.get(6).targetId >= 0) {
                            titles.add(getResources().getString(selected.items.get(6).textRes));
                            history.add(new NavEntry(selected.items.get(6).targetId));
                            refreshView();
                        }
                    }
                });
            }
        }
        // The action button row is shown only on explanation screens whose item carries an action.
        // For group 50 it shows label e20 and calls handleAction("correo").
        if (selected.items.size() == 1) {
            LinearLayout actionsLayout = findViewById(R.id.botones);
            if (selected.items.get(0).action != null) {
                actionsLayout.setVisibility(View.VISIBLE);
                TextView actionBtn = findViewById(R.id.accion);
                actionBtn.setText(getResources().getString(selected.items.get(0).actionRes));
                actionBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        handleAction(selected.items.get(0).action);
                    }
                });
            } else {
                actionsLayout.setVisibility(View.GONE);
            }
        } else {
            LinearLayout actionsLayout2 = findViewById(R.id.botones);
            actionsLayout2.setVisibility(View.GONE);
        }
        // Asks the root view to redraw after the visibility and text changes.
        findViewById(R.id.todo).invalidate();
        // Animates each visible row with its position, 0 to 6, and the explanation panel with 0.
        // Any exception thrown here is discarded after the content has already been set.
        try {
            if (layout1.getVisibility() == View.VISIBLE) {
                color.dev.com.whatsremoved.ui.ButtonAnimator.animate(layout1, this, 0);
            }
            if (layout2.getVisibility() == View.VISIBLE) {
                color.dev.com.whatsremoved.ui.ButtonAnimator.animate(layout2, this, 1);
            }
            if (layout3.getVisibility() == View.VISIBLE) {
                color.dev.com.whatsremoved.ui.ButtonAnimator.animate(layout3, this, 2);
            }
            if (layout4.getVisibility() == View.VISIBLE) {
                color.dev.com.whatsremoved.ui.ButtonAnimator.animate(layout4, this, 3);
            }
            if (layout5.getVisibility() == View.VISIBLE) {
                color.dev.com.whatsremoved.ui.ButtonAnimator.animate(layout5, this, 4);
            }
            if (layout6.getVisibility() == View.VISIBLE) {
                color.dev.com.whatsremoved.ui.ButtonAnimator.animate(layout6, this, 5);
            }
            if (layout7.getVisibility() == View.VISIBLE) {
                color.dev.com.whatsremoved.ui.ButtonAnimator.animate(layout7, this, 6);
            }
            if (layoutExpl.getVisibility() == View.VISIBLE) {
                color.dev.com.whatsremoved.ui.ButtonAnimator.animate(layoutExpl, this, 0);
            }
        } catch (Exception e) {}
    }

    /**
     * Pops one entry from both stacks and redraws. At the root, where only entry 0 is left, it
     * closes the activity instead.
     */
    void goBack() {
        if (history.size() > 1) {
            history.remove(history.size() - 1);
            titles.remove(titles.size() - 1);
            refreshView();
            return;
        }
        finish();
    }
}
