/*
 * Passes a tapped row's value to the cleaner activity after showing its loading overlay; the all
 * row sends null.
 */
package color.dev.com.whatsremoved.ui.settings;

import app.list2.ItemAdapter;

import color.dev.com.whatsremoved.R;

class AppSelectListener implements ItemAdapter.OnItemClickListener {
    final ActividadElementsCleanerByApp activity;

    AppSelectListener(ActividadElementsCleanerByApp activity) {this.activity = activity;}
    @Override
    public void onItemClick(String value) {
        activity.getUiHelper().show(R.id.ll_loading);
        activity.cleanApp(value);
    }
}
