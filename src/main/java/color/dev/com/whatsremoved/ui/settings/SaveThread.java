/*
 * Builds the file name from the current date as day-month-year, with a leading space and no zero
 * padding, then hands it to FileSaver. For example, day 5 with MONTH index 2 gives " 5-3-"
 * followed by the year and ".html".
 */
package color.dev.com.whatsremoved.ui.settings;

import java.util.Calendar;

import saver.FileSaver;

class SaveThread extends Thread{
    final ActivityExportHTML activity;
    final boolean includeAll;
    SaveThread(final ActivityExportHTML activity, final boolean includeAll){
        this.activity = activity;
        this.includeAll = includeAll;
    }
    @Override
    public void run(){
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH empieza en 0
        String fecha = " " + calendar.get(Calendar.DAY_OF_MONTH)
                + "-" + (calendar.get(Calendar.MONTH) + 1)
                + "-" + calendar.get(Calendar.YEAR);
        FileSaver.save(fecha + ".html", activity, new SaveCallback(this));
    }
}
