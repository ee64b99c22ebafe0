/*
 * Save handler for ActivityAddFilter. It reads the keyword, maps the checked radio button to a
 * type number, and stores the rule with FilterStore.addFilter together with the adapter's current
 * selection. It then closes the screen.
 */
package color.dev.com.whatsremoved.laboratory.filter;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import color.dev.com.whatsremoved.R;

import filters.FilterStore;

import logging.AppLogger;

class SaveClickListener implements View.OnClickListener {

    final AdapterSetupTask setupTask;

    SaveClickListener(AdapterSetupTask setupTask) {

        this.setupTask = setupTask;

    }

    public void onClick(View v) {

        setupTask.loader.filter.hideKeyboard();

        try {

            String texto_a_guardar = ((EditText) setupTask.loader.filter.findViewById(R.id.keyword)).getText().toString();

            // An empty keyword saves nothing and leaves the screen open.
            if (texto_a_guardar.length() > 0) {

                RadioGroup grupo = setupTask.loader.filter.findViewById(R.id.grupo);
                grupo.getCheckedRadioButtonId();

                // For example, marcar_detectado gives 3 and marcar_historial gives 2. Any other
                // checked button, or none (the id is then -1), keeps 1.
                int tipo_a_guardar = 1;
                if (grupo.getCheckedRadioButtonId() == R.id.marcar_detectado) {
                    tipo_a_guardar = 3;
                }

                if (grupo.getCheckedRadioButtonId() == R.id.marcar_historial) {
                    tipo_a_guardar = 2;
                }

                FilterStore.addFilter(setupTask.loader.filter.adapter.getSelection(), texto_a_guardar, tipo_a_guardar, setupTask.loader.filter.activity);

                // Reached only after addFilter returns; if anything above throws, the exception is
                // logged and the screen stays open.
                setupTask.loader.filter.finish();

            }

        }catch(Exception e) {

            AppLogger.log(e);

        }

    }

}
