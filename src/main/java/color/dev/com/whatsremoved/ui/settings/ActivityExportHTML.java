/*
 * Exports stored messages to a single HTML file. onCreate reads the ExportOnlyFeed extra and
 * starts a SaveThread, which asks FileSaver for a destination. WriteHtmlTask then calls writeHtml
 * on a background thread to stream CSS, a tab bar, one table per exported store and a small
 * tab-switching script. Background work reaches the UI only through updateAppLabel, the progress
 * listener and onFileSaved, each of which moves to the UI thread with runOnUiThread. Once the file
 * is written, the progress views are replaced by a button that closes the screen; if saving is
 * cancelled, the save button is shown again so the export can be retried.
 */
package color.dev.com.whatsremoved.ui.settings;

import app.prefs.AppSelection;
import app.removed.MessageStore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import apps.AppData;
import apps.AppEntry;

import account.helper.WRActivity;
import color.dev.com.whatsremoved.R;


import java.io.BufferedWriter;
import java.util.ArrayList;

import listeners.ClickListener;

import logging.AppLogger;

public class ActivityExportHTML extends WRActivity {

    /**
     * Read from the launch extra in onCreate. startExport passes its negation as includeAll, so
     * false exports every tab and true exports only the removed-messages tab.
     */
    private boolean exportOnlyFeed = false;

    /**
     * Called from the writer thread as each tab starts, and with an empty string once writing
     * ends, so the view update is posted to the UI thread.
     */
    void updateAppLabel(String app){
        runOnUiThread(() -> setAppLabel(app));
    }

    private void setAppLabel(String text){
        ((TextView) findViewById(R.id.app)).setText(text);
    }

    /**
     * Runs after the file is written and the writer closed; the uri is not used here, only the
     * button swap is posted.
     */
    void onFileSaved(Uri archivo){
        runOnUiThread(() -> showOpenFolderButton());
    }

    /**
     * Hides the in-progress views and shows a button whose click only finishes this activity.
     */
    private void showOpenFolderButton(){
        setViewVisible(R.id.exportando_cosas, false);
        setViewVisible(R.id.abrir_carpeta, true);
        setClickListener(R.id.abrir_carpeta, new FinishClickListener(this));
    }


    /**
     * Hides the save button so a second export cannot start while one is running;
     * SaveCallback.onCancelled makes it visible again. Each call starts a new SaveThread with its
     * own FileSaver request.
     */
    private void startExport(){
        setViewVisible(R.id.button_guardar_archivo, false);
        SaveThread saveThread = new SaveThread(this, !exportOnlyFeed);
        saveThread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_html);
        // Leaves without exporting when either check fails; the return keeps the setup below from
        // running on a finishing activity.
        if(!isIntegrityOk() || !hasExtras()){
            finish();
            return;
        }
        if(isFinishing()) {//Ya so debe dar la casualidad que ocurra esto pero por si acasooooo
            return;
        }
        // Example: ExportOnlyFeed true gives includeAll false in startExport, so writeHtml writes
        // only tab0.
        exportOnlyFeed = getArguments().getBoolean("ExportOnlyFeed");
        setClickListener(R.id.button_guardar_archivo, new ClickListener() {
            @Override
            public void onClick(View v) {
                startExport();
            }
        });
        // The export starts at once on creation. startExport hides the button straight away, so
        // the listener above only matters after a cancelled save shows it again.
        startExport();
    }


    /**
     * Starts this screen with the flag under the key that onCreate reads; true limits the export
     * to the removed-messages tab.
     */
    public static void launch(boolean exportOnlyFeed, Context context){
        Intent intent = new Intent(context, ActivityExportHTML.class);
        intent.putExtra("ExportOnlyFeed", exportOnlyFeed);
        context.startActivity(intent);
    }



    /**
     * Streams the whole document to out in a fixed order: CSS, tab links, one div holding a table
     * per exported store, then the script. Any exception, including an IOException from out, is
     * logged and swallowed, so the file may end part-way while the caller still closes it and
     * reports it as saved. The writer is neither flushed nor closed here; WriteHtmlTask does that.
     */
    final void writeHtml(final BufferedWriter out, boolean allChats){
        try {
            out.append("<!DOCTYPE html>\n");
            out.append("<html>\n");
            out.append("<meta charset=\"utf-8\" /> \n");
            out.append("<head>\n");
            out.append("<style>\n");
            out.append("\n");

            out.append(".tabs{\n"); //Pestanas css
            out.append("  overflow:hidden;\n"); //Pestanas css
            out.append("  clear:both;\n"); //Pestanas css
            out.append(" \n" );
            out.append("}\n");
            out.append(".tabs ul{\n" ); //Pestanas css
            out.append("  list-style-type:none;\n" ); //Pestanas css
            out.append("  bottom: -1px;\n" ); //Pestanas css
            out.append("  position:relative;\n" ); //Pestanas css
            out.append("}\n" );
            out.append(".tabs li{\n" ); //Pestanas css
            out.append("  float:left;\n" ); //Pestanas css
            out.append("}\n" );
            out.append(" \n" );
            // This second .tabs block repeats the first and adds an 80% width, centred with auto
            // margins; later rules win in the cascade.
            out.append(".tabs{\n" ); //Pestanas css
            out.append("    overflow: hidden;\n" ); //Pestanas css
            out.append("    clear: both;\n" ); //Pestanas css
            out.append("    width: 80%;\n" ); //Personalizado
            out.append("    margin: auto;\n" ); //Personalizado
            out.append("}\n" );
            out.append(".tabs ul{\n" ); //Pestanas css
            out.append("  list-style-type:none;\n" ); //Pestanas css
            out.append("  bottom: -1px;\n" ); //Pestanas css
            out.append("  position:relative;\n" ); //Pestanas css
            out.append("}\n" );
            out.append(".tabs li{\n" ); //Pestanas css
            out.append("  float:left;\n" ); //Pestanas css
            out.append("}\n" );
            out.append(" \n" );
            out.append(".tabs a{\n" ); //Pestanas css
            out.append("  display:block;\n" ); //Pestanas css
            out.append("  padding:5px 10px;\n" ); //Pestanas css
            out.append("  background-color: #EEE;\n" ); //Pestanas css
            out.append("  color: #000;\n" ); //Pestanas css
            out.append("  text-decoration: none;\n" ); //Pestanas css
            out.append("  margin: 0 4px;\n" ); //Pestanas css
            out.append("  border-top:1px solid #CCC;\n" ); //Pestanas css
            out.append("  border-left:1px solid #DDD;\n" ); //Pestanas css
            out.append("  border-right:1px solid #DDD;\n" ); //Pestanas css
            out.append("  font:13px/18px verdana,arial,sans-serif;\n" ); //Pestanas css
            out.append("  border-bottom:1px solid #CCC;\n" ); //Pestanas css
            out.append("}\n" );
            out.append(".tabs a.active{\n" ); //Pestanas css
            out.append("  background-color: #fff;\n" ); //Pestanas css
            out.append("  border-bottom:1px solid #fff;\n" ); //Pestanas css
            out.append("}\n" );
            out.append(".tabs div{\n" ); //Pestanas css
            out.append("  clear: both;\n" ); //Pestanas css
            out.append("  border:1px solid #CCC;\n" ); //Pestanas css
            out.append("  padding:5px;\n" ); //Pestanas css
            out.append("  font-family:verdana;\n" ); //Pestanas css
            out.append("  font-size:13px;\n" ); //Pestanas css
            out.append("  background-color: #fff;\n" ); //Pestanas css
            // Every tab panel starts hidden; the script at the end shows the one whose link has
            // the active class.
            out.append("  display:none;\n" ); //Pestanas css
            out.append("}\n" );
            out.append("\n" );
            out.append("table{\n" );
            out.append("    width: 100%;\n" );
            out.append("    margin: auto;\n" );
            out.append("    /*border-collapse:collapse;*/\n" );
            out.append("    /*border:1px solid #FF0000;*/\n" );
            out.append("    /*border-spacing: 20px 20px;*/\n" );
            // Zero horizontal and 20px vertical spacing separates the message rows.
            out.append("    border-spacing: 0px 20px;\n" );
            out.append("}\n" );
            out.append("\n" );
            out.append("table td{\n" );
            out.append("    /*border:1px solid #FF0000;*/\n" );
            out.append("}\n" );
            out.append("\n" );
            out.append("table th{\n" );
            out.append("    /*border:1px solid #FF0000;*/\n" );
            out.append("    border-spacing: 0px;\n" );
            out.append("}\n" );
            out.append("\n" );
            out.append("tbody tr>td{\n" );
            out.append("    background-color:rgba(0, 0, 0, 0.05);\n" );
            out.append("}\n" );
            out.append("\n" );
            // Rounds the outer corners of a row: the foto cell gets the left corners and the fecha
            // cell the right ones.
            out.append("[data-label=\"foto\"] {\n" );
            out.append("    width: 75px;\n" );
            out.append("    padding: 0 20px 0 20px;\n" );
            out.append("    height: 90px;\n" );
            out.append("    border-radius: 20px 0 0 20px;\n" );
            out.append("}\n" );
            out.append("\n" );
            out.append("[data-label=\"fecha\"] {\n" );
            out.append("    border-radius: 0 20px 20px 0;\n" );
            out.append("}");
            out.append("\n" );
            //Hasta aqui el codigo css

            ArrayList<AppEntry> chats = AppSelection.getSelectedApps(getThemeContext());
            // nombres holds package names and titulos holds tab labels. Both are filled in the
            // same order, one entry each per chat, so index k refers to the same tab in both
            // lists.
            ArrayList<String> nombres = new ArrayList<>();
            ArrayList<String> titulos = new ArrayList<>();
            AppData nombreHelper = new AppData(getThemeContext());
            for(int i = 0; i < chats.size(); i++){
                nombres.add(chats.get(i).getPackageName());
                // A title that is empty, or whose lookup throws (a null title also fails on
                // length()), is written as the literal text null, which keeps both lists the same
                // length.
                try {
                    String shortname = nombreHelper.getTitle(chats.get(i).getPackageName());
                    if(shortname.length() > 0){
                        titulos.add(shortname);
                    } else {
                        titulos.add("null");
                    }
                } catch (Exception e){
                    titulos.add("null");
                }
            }
            // Index 0 is reserved for the removed-messages tab. Its name entry is a placeholder
            // that is never used to look up a store, because tab 0 reads MessageStore.ofDefault.
            // With two selected apps the lists become [null, pkgA, pkgB] and [removed label,
            // titleA, titleB].
            nombres.add(0, "null");//La primera pestana es la de los eliminados
            titulos.add(0, getResources().getString(R.string.t_eliminados));
            out.append("\n");
            out.append("</style></head><body>\n");

            out.append("<div class=\"tabs\">\n");
            out.append("\t\t\t\t<ul>\n");

            // Tab 0 is always written and marked active; other tabs are written only when allChats
            // is true. The href #tabN matches the div id written below with the same index.
            for(int i = 0; i < nombres.size(); i++){
                String tabLink;
                if(i == 0){
                    tabLink = "<li><a href=\"#tab"+ i + "\" class=\"active\">"+TextUtils.htmlEncode(titulos.get(i))+"</a></li>";
                } else {
                    if(!allChats){
                        continue;//Si no hay que incluir todos se obvia
                    }
                    tabLink = "\n<li><a href=\"#tab"+ i + "\">"+TextUtils.htmlEncode(titulos.get(i))+"</a></li>";
                }
                out.append(tabLink);
            }

            out.append("\t\t\t</ul>\n");
            // Skips the same indices as the link loop, so the script's positional pairing of the
            // n-th link with the n-th div stays aligned. When allChats is false only k = 0 runs.
            for(int k = 0; k < nombres.size(); k++){
                if(k != 0 && !allChats){
                    continue; //Exportamos solo chats del feed
                }
                updateAppLabel(titulos.get(k));
                out.append("<div id=\"tab"+k+"\"><table>");
                // A new listener is made for each tab, so its percentages refer to the current
                // store's export. The text update may run after the activity is gone, so errors
                // there are ignored.
                MessageStore.ProgressListener progressListener = new MessageStore.ProgressListener() {
                    private void setPercent(final int percentage){
                        try {
                            ((TextView) findViewById(R.id.porcentaje)).setText(percentage + "%");
                        } catch (Exception e){
                            //No pasara nada aqui por si acaso no se cerro esta actividad
                            //pero la escritura aun no ha terminado
                        }
                    }
                    @Override
                    public void onProgress(final int percentage) {
                        runOnUiThread(() -> setPercent(percentage));
                    }
                };
                MessageStore store;
                if(k == 0) {
                    store = MessageStore.ofDefault(getThemeContext());
                } else {
                    store = MessageStore.of(nombres.get(k), getThemeContext());
                }
                // Writes this store's rows into the open table before the next line closes it.
                store.exportTo(out, null, null, false, progressListener);
                out.append("</table></div>");
            }


            out.append("\t\t</div>\n");
            out.append("\t\t\n");
            out.append("\t\t\n");
            out.append("\t\t\n");
            out.append("\n");
            out.append("<script >\n");
            out.append("\n");
            // makeTabs first shows the div at the same position as each active link. On every
            // click it then hides all divs, moves the active class to the clicked link and shows
            // the element that the link's href selects.
            out.append("function makeTabs(selector) {\n");
            out.append(" \n");
            out.append("    tab_lists_anchors = document.querySelectorAll(selector + \" li a\");\n");
            out.append("    divs = document.querySelector(selector).getElementsByTagName(\"div\");\n");
            out.append("    for (var i = 0; i < tab_lists_anchors.length; i++) {\n");
            out.append("        if (tab_lists_anchors[i].classList.contains('active')) {\n");
            out.append("            divs[i].style.display = \"block\";\n");
            out.append("        }\n");
            out.append(" \n");
            out.append("    }\n");
            out.append(" \n");
            out.append("    for (i = 0; i < tab_lists_anchors.length; i++) {\n");
            out.append(" \n");
            out.append("        document.querySelectorAll(\".tabs li a\")[i].addEventListener('click', function(e) {\n");
            out.append(" \n");
            out.append("            for (i = 0; i < divs.length; i++) {\n");
            out.append("                divs[i].style.display = \"none\";\n");
            out.append("            }\n");
            out.append(" \n");
            out.append("            for (i = 0; i < tab_lists_anchors.length; i++) {\n");
            out.append("                tab_lists_anchors[i].classList.remove(\"active\");\n");
            out.append("            }\n");
            out.append(" \n");
            out.append("            clicked_tab = e.target || e.srcElement;\n");
            out.append(" \n");
            out.append("            clicked_tab.classList.add('active');\n");
            out.append("            div_to_show = clicked_tab.getAttribute('href');\n");
            out.append(" \n");
            out.append("            document.querySelector(div_to_show).style.display = \"block\";\n");
            out.append(" \n");
            out.append("        });\n");
            out.append("    }\n");
            out.append(" \n");
            out.append("}\n");
            out.append("\n");
            // Tabs are wired only after the page has loaded, when every panel div exists.
            out.append("window.addEventListener(\"load\", function() {\n");
            out.append("    makeTabs(\".tabs\")\n");
            out.append("});\n");
            out.append("\n");
            out.append("</script>\n");
            out.append("</body></html>");
        } catch (Exception e){
           // Logged only; callers cannot tell that writing failed.
           AppLogger.log(e);
        }
    }


}
