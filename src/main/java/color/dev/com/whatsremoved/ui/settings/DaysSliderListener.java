/*
 * Connects the day slider to the cleaner. Dragging rewrites only the days label, touching shows a
 * placeholder count, and releasing recomputes the cutoff from the label and recounts.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.widget.TextView;

import color.dev.com.whatsremoved.R;

import listeners.OnSeekAction;

class DaysSliderListener implements OnSeekAction {
    final ActividadOldElementsCleaner cleaner;

    DaysSliderListener(color.dev.com.whatsremoved.ui.settings.ActividadOldElementsCleaner cleaner) {this.cleaner = cleaner;}
    @Override
    public void onSeekFinished() {this.cleaner.refreshCount(true);}
    @Override
    public void onSeekStarted() {((TextView)this.cleaner.findViewById(R.id.textView4)).setText("...");}
    @Override
    public void onProgressChanged(int progress) {this.cleaner.updateDaysLabel(progress);}
}
