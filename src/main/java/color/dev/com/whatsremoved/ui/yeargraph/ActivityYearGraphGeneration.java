package color.dev.com.whatsremoved.ui.yeargraph;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.removed.MessageStore;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import color.dev.com.whatsremoved.ui.principal3.ActivityMain3;

import java.text.DateFormat;
import java.util.Calendar;

import listeners.ClickListener;

import logging.LogLevel;

import prefs.Preferences;

/**
 * The summary of a year of kept deleted messages: how many there were and the busiest day. The
 * main screen offers it as a banner from 15 December to the end of January, until the banner is
 * closed for that year.
 */
public class ActivityYearGraphGeneration extends ActivityNormal {
    private static final String EXTRA_YEAR = "year";
    /**
     * The year is appended to the key, so closing one year's banner leaves the next year's
     * offered.
     */
    private static final String CLOSED_KEY = "year_graph_closed_";

    /**
     * The year a summary is offered for today: this year from 15 December, the last one during
     * January; -1 otherwise.
     */
    private static int getOfferedYear() {
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH);
        if (month == Calendar.DECEMBER && now.get(Calendar.DAY_OF_MONTH) >= 15) {
            return now.get(Calendar.YEAR);
        }
        // The window crosses the new year, but both halves give the same summary year. A banner
        // closed in December therefore stays closed through January.
        if (month == Calendar.JANUARY) {
            return now.get(Calendar.YEAR) - 1;
        }
        return -1;
    }

    /**
     * True while a summary is offered and its banner was not closed for that year.
     */
    public static boolean hasPendingGraph() {
        int year = getOfferedYear();
        // Outside the window the year is -1, so the result is false without reading preferences.
        return year >= 0 && !new Preferences().getBoolean(CLOSED_KEY + year, false);
    }

    /**
     * The banner text: the year of the summary.
     */
    public static String getPendingGraphText() {
        // Outside the window this is "-1". It is meant to follow a true hasPendingGraph().
        return String.valueOf(getOfferedYear());
    }

    /**
     * Closes the banner for the offered year.
     */
    public static void clearPendingGraph() {
        int year = getOfferedYear();
        // Outside the window nothing is written.
        if (year >= 0) {
            new Preferences().putBoolean(CLOSED_KEY + year, true);
        }
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, ActivityYearGraphGeneration.class);
        // The year is fixed when the screen is opened, so a screen left open past midnight on 31
        // December keeps the year it showed.
        intent.putExtra(EXTRA_YEAR, getOfferedYear());
        // NEW_TASK is added only when the caller is not an activity, which needs it to start one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public String getScreenName() {
        return "ActivityYearGraph";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_graph);
        int year = getIntent().getIntExtra(EXTRA_YEAR, -1);
        // A missing extra, or -1 from opening outside the window, falls back to the current year.
        if (year < 0) {
            year = Calendar.getInstance().get(Calendar.YEAR);
        }
        final int shownYear = year;
        getUiHelper().setText(R.id.year_graph_year, String.valueOf(shownYear));
        getUiHelper().show(R.id.year_graph_loading);
        getUiHelper().setClickListener(R.id.year_graph_close, new ClickListener() {
            @Override
            public void onClick(View v) {
                // Close opens the main screen itself instead of relying on what lies below.
                ActivityMain3.start(getActivity());
                finish();
            }
        });
        // 365 day counts are read from the store, so off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MessageStore store = MessageStore.ofDefault(getActivity());
                    final int total = store.countInYear(shownYear, getActivity());
                    long[] perDay = store.countPerDay(shownYear, getActivity());
                    int busiest = 0;
                    // The search starts from day 0 and replaces it only on a strictly larger
                    // count, so ties keep the earliest day. An empty array leaves busiest at 0
                    // with a count of 0.
                    for (int i = 1; i < perDay.length; i++) {
                        if (perDay[i] > perDay[busiest]) {
                            busiest = i;
                        }
                    }
                    final long busiestCount = perDay.length > 0 ? perDay[busiest] : 0;
                    Calendar day = Calendar.getInstance();
                    // clear() drops the time of day and every other field, so only year and day of
                    // year set the date. Index 0 is day 1, which is 1 January.
                    day.clear();
                    day.set(Calendar.YEAR, shownYear);
                    day.set(Calendar.DAY_OF_YEAR, busiest + 1);
                    final String busiestDay = DateFormat.getDateInstance(DateFormat.LONG).format(day.getTime());
                    getUiHelper().runOnUiThreadIfAlive(new Runnable() {
                        @Override
                        public void run() {
                            getUiHelper().hide(R.id.year_graph_loading);
                            getUiHelper().setText(R.id.year_graph_total,
                                    getResources().getString(R.string.year_graph_total, total));
                            // A year with no messages hides the busiest line; the total is still
                            // shown.
                            if (busiestCount > 0) {
                                getUiHelper().setText(R.id.year_graph_busiest,
                                        getResources().getString(R.string.year_graph_busiest, busiestDay, busiestCount));
                                getUiHelper().show(R.id.year_graph_busiest);
                            } else {
                                getUiHelper().hide(R.id.year_graph_busiest);
                            }
                        }
                    });
                } catch (Throwable t) {
                    // Errors are only logged. The loading view stays visible, since it is hidden
                    // only on success.
                    getLogger().log(LogLevel.ERROR, null, t);
                }
            }
        }).start();
    }
}
