/*
 * Builds one self-contained HTML page from stored messages, writes it under WhatsRemoved/Export on
 * external storage, then opens it and offers open and share buttons. The page holds the
 * deleted-message feed and, if the user picks it, one tab for each detected app. Icons are
 * embedded as base64 PNG data URLs in CSS classes, so the file needs nothing else to render.
 * runExport does the work on a background thread and posts progress to the UI through setStatus
 * and setPercent. When the file is written, dateSuffix is set on the UI thread, and
 * openExportedFile and shareExport use it to rebuild the file's path.
 */
package color.dev.com.whatsremoved;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import apps.AppData;
import color.dev.com.whatsremoved.util.CrashHandler;

/**
 * Besides the screen's own listeners, it receives rewarded-video callbacks; onRewarded,
 * onRewardedVideoAdClosed and a granted permission result are the paths that reach runExport.
 */
public class ActividadExportar extends WhatsActivity implements RewardedVideoAdListener {
    /**
     * Holds this activity, so the background export thread and the share code can reach resources,
     * databases and the package manager.
     */
    Context context;
    /**
     * Installed in onCreate as the process-wide default uncaught-exception handler and uninstalled
     * in onDestroy, so its lifetime matches this screen.
     */
    CrashHandler crashHandler;
    private RewardedVideoAd rewardedAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so that inflated views pick up the dark
        // styles.
        if(AppSettings.isDarkMode(this))
            setTheme(R.style.AppTheme_Dark);

        setContentView(R.layout.actividad_exportar_new);

        Window window = getWindow();
        WindowStyler.applyStyle(window, window.getDecorView(), this);
        // In dark mode the two panels get the dark shadowed background in place of the one set in
        // the layout.
        if(AppSettings.isDarkMode(this))
        {
            LinearLayout algoaqui = this.findViewById(R.id.algoaqui);
            RelativeLayout pers = this.findViewById(R.id.pers);

            algoaqui.setBackgroundResource(R.drawable.xml_fondo_oscuro_sombra);
            pers.setBackgroundResource(R.drawable.xml_fondo_oscuro_sombra);
        }
        context = this;

        CrashHandler.CrashCallback crashCallback = new CrashHandler.CrashCallback() {
            @Override
            public void onCrash() {
            }
        };
        // The callback does nothing, so only the handler's own behaviour runs on a crash.
        crashHandler = new CrashHandler(crashCallback, this);
        // This replaces the default handler for every thread, including the export thread started
        // in runExport.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        checkAuthenticity();
        // checkAuthenticity may finish the activity; returning here keeps listeners from being
        // wired onto a screen that is closing.
        if (isFinishing()) return;
        RelativeLayout volver = findViewById(R.id.volver);
        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color.dev.com.whatsremoved.ui.ActivityUtils.clickFeedback(ActividadExportar.this);
                ActividadExportar.this.onBackPressed();
            }
        });

        final TextView anuncio_sin_salto = findViewById(R.id.anuncio_exportar);
        final TextView anuncio_con_salto = findViewById(R.id.exportar_sin_anuncio);


        MachineLearning.runAdCheck(this);
        MachineLearning.randomOffset();
        onExportFinished();
        // The view with id exportar_sin_anuncio is hidden and the one with id anuncio_exportar is
        // shown, whatever onExportFinished did just before.
        anuncio_con_salto.setVisibility(View.GONE);
        anuncio_sin_salto.setVisibility(View.VISIBLE);

        // Clicking the export row only switches to the progress panel through startExport; the
        // file is produced later by runExport.
        final LinearLayout exportar_sin = findViewById(R.id.boton_exportar);
        exportar_sin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color.dev.com.whatsremoved.ui.ActivityUtils.clickFeedback(ActividadExportar.this);
                startExport();
            }
        });

    }

    /**
     * Only read in onRewardedVideoAdLoaded: when true, a loaded ad calls onExportStarted.
     */
    boolean exportWaiting = false;

    /**
     * Empty until an export is written, so before that openExportedFile and shareExport point at
     * "whatsremoved.html". runExport sets it to a leading space plus day-month-year, which matches
     * the name of the file it wrote.
     */
    String dateSuffix = "";

    /**
     * Compresses the bitmap to PNG, where the quality value is ignored, and Base64-encodes it with
     * NO_WRAP. The result has no line breaks, so it fits inside a single-line CSS url('...').
     */
    public static String toDataUrl(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapdata = baos.toByteArray();
        return "data:image/png;base64," + Base64.encodeToString(bitmapdata, Base64.NO_WRAP);
    }

    /**
     * Posts everything to the UI thread, so it can be called from any thread. It hides the
     * progress row, animates the open and share controls and attaches their click handlers.
     */
    void showExportButtons()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView abrir_carpeta = findViewById(R.id.abrir_carpeta);
                LinearLayout exportando_cosas = findViewById(R.id.exportando_cosas);
                RelativeLayout boton_compartir = findViewById(R.id.boton_compartir);
                exportando_cosas.setVisibility(View.GONE);

                color.dev.com.whatsremoved.ui.ButtonAnimator.animate(abrir_carpeta, ActividadExportar.this, TextView.VISIBLE);
                color.dev.com.whatsremoved.ui.ButtonAnimator.animate(boton_compartir, ActividadExportar.this, TextView.INVISIBLE);

                abrir_carpeta.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openExportedFile();
                    }
                });

                boton_compartir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareExport();
                    }
                });
            }
        });


    }

    /**
     * Shares the file named from dateSuffix as a content URI from FileProvider under the authority
     * packageName + ".provider". That authority must match the provider declared for the app, or
     * getUriForFile throws IllegalArgumentException, which this method does not catch.
     */
    void shareExport()
    {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        final File newFile = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsRemoved" + File.separator + "Export" + File.separator + "whatsremoved"+dateSuffix+".html");

        Uri contentUri = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName()+".provider", newFile);

        share.putExtra(android.content.Intent.EXTRA_STREAM, contentUri);
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // On API 19 and lower, read access is also granted explicitly to each package that can
        // handle the send intent, in addition to the intent flag.
        if(Build.VERSION.SDK_INT<=19)
        {
            List<ResolveInfo> resInfoList =
                    context.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, contentUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        // With no handler installed, resolveActivity returns null and nothing happens, which
        // avoids an ActivityNotFoundException from startActivity.
        if (share.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(share);
        }
    }

    /**
     * Swaps the options panel for the progress panel, then calls the onExportStarted hook, which
     * is empty here.
     */
    void startExport()
    {
        final LinearLayout opciones = findViewById(R.id.opciones);
        RelativeLayout proceso = findViewById(R.id.proceso);
        opciones.setVisibility(View.GONE);
        color.dev.com.whatsremoved.ui.ButtonAnimator.animate(proceso, ActividadExportar.this, TextView.VISIBLE);
        MachineLearning.runAdCheck(this);
        MachineLearning.randomOffset();
        this.onExportStarted();
    }

    /**
     * Empty hook, called from startExport and onRewardedVideoAdLoaded.
     */
    void onExportStarted()
    {
    }
    /**
     * Empty hook, called once from onCreate.
     */
    void onExportFinished()
    {
    }

    /**
     * requestCode is not checked; only one permission, with code 1, is requested here. A single
     * granted result reruns runExport, and a denial or an empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(grantResults.length==1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            runExport();
    }

    /**
     * Below API 23 storage access is granted at install time, so the result is true. Otherwise a
     * missing permission starts the system request and returns false, and the export resumes from
     * onRequestPermissionsResult.
     */
    boolean checkStoragePermission()
    {
        boolean permisos = true;
        if(Build.VERSION.SDK_INT>=23 &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            permisos = false;
        }

        return permisos;
    }

    /**
     * Set by onRewarded and checked in onRewardedVideoAdClosed, so closing the ad only exports
     * once a reward was granted.
     */
    boolean rewardEarned = false;

    /**
     * A one-shot gate. It is cleared before the thread starts and never set back here, so later
     * runExport calls in the same activity return early. For example, onRewarded followed by
     * onRewardedVideoAdClosed starts only one export.
     */
    boolean exportAllowed = true;
    void runExport()
    {
        final RadioButton todo = findViewById(R.id.radio_todo);
        final RadioButton detectado = findViewById(R.id.radio_detectado);
        // The radio state is read here on the calling thread, before the background thread starts.
        final boolean exportar_todo = todo.isChecked();

        // Permission is checked before the gate, so an attempt stopped by a permission prompt does
        // not use up the single export.
        boolean permisos = checkStoragePermission();
        if(!permisos) return;
        if(!exportAllowed) return;
        exportAllowed = false;

        // Builds the whole page as one string on this thread, then writes the file. UI updates go
        // through runOnUiThread.
        Thread exportThread = new Thread()
        {
            @Override
            public void run() {

                // Icon for the deleted-message feed tab; it ends up at index 0 of the icon list.
                String icono_app_eliminados = toDataUrl(AppData.drawableToBitmap(getResources().getDrawable(R.drawable.icono)));

                ArrayList<AppSettings.AppInfo> appsDetectadas = AppSettings.getDetectedApps(context);

                ArrayList<String> apps_ids = new ArrayList<String>();
                ArrayList<String> apps_nombres = new ArrayList<String>();
                ArrayList<String> apps_iconos = new ArrayList<String>();

                AppData appData = new AppData(context);
                // Each detected app adds one entry to the three parallel lists, at the same index.
                // A blank title or an exception from getTitle stores the text "null".
                for(int i=0; i<appsDetectadas.size(); i++)
                {
                    apps_ids.add(appsDetectadas.get(i).getPackageName());

                    try{
                        String resolved = appData.getTitle(appsDetectadas.get(i).getPackageName());
                        apps_nombres.add(resolved.length()>0 ? resolved : "null");
                    }catch(Exception e)
                    {
                        apps_nombres.add("null");
                    }

                    apps_iconos.add(toDataUrl(AppData.drawableToBitmap(appData.getIcon(appsDetectadas.get(i).getPackageName()))));
                }

                // Inserting the feed at index 0 shifts every app up by one, so list index i is tab
                // i and CSS class imagen i. For example, with apps A and B, index 0 is the feed, 1
                // is A and 2 is B.
                apps_ids.add(0,"null");
                apps_nombres.add(0,getResources().getString(R.string.t_eliminados));
                apps_iconos.add(0,icono_app_eliminados);

                // Each icon becomes a class whose CSS content is the data URL, and three fixed
                // icons follow. The img tags below use src "#" and get their picture from these
                // classes.
                String estilos_imagenes = "";
                for(int i=0; i< apps_iconos.size(); i++)
                {
                    estilos_imagenes+=".imagen"+i+" {\n" +
                            "  content: url('"+apps_iconos.get(i)+"');\n" +
                            "}\n";
                }
                estilos_imagenes += ".imagen_archivo {\n" +
                        "  content: url('"+toDataUrl(AppData.drawableToBitmap(getResources().getDrawable(R.drawable.carpeta)))+"');\n" +
                        "}\n";
                estilos_imagenes += ".imagen_servicio_detenido {\n" +
                        "  content: url('"+toDataUrl(AppData.drawableToBitmap(getResources().getDrawable(R.drawable.detenido_rojo)))+"');\n" +
                        "}\n";
                estilos_imagenes += ".imagen_servicio_funcionando {\n" +
                        "  content: url('"+toDataUrl(AppData.drawableToBitmap(getResources().getDrawable(R.drawable.funcionando_verde)))+"');\n" +
                        "}\n";


                String tabs_table = "";

                // Tab 0 gets the active class that the page script uses to choose the first
                // visible table. The other tabs are listed only when "all" is checked.
                for(int i=0; i< apps_ids.size(); i++)
                {
                    if(i==0)
                        tabs_table = "<li><a href=\"#tab"+i+"\" class=\"active\">"+apps_nombres.get(i)+"</a></li>";
                    else
                        tabs_table += (exportar_todo) ? "\n<li><a href=\"#tab"+i+"\">"+apps_nombres.get(i)+"</a></li>" : "";
                }

                // 100 / size is integer division before it becomes a double. With 3 lists each
                // step is 33, so the last list ends at 99 before the final setPercent(100). When
                // only the feed is exported, its step is the full 100.
                double percent_per_step = (exportar_todo) ? (100/ apps_ids.size()) : 100;

                String tabbed_table = "";
                double base_percent = 0;
                int porcentaje = 0;
                // When "all" is not checked, only i == 0, the feed, is read and written.
                for(int i=0; i< apps_ids.size(); i++) {

                    if (i == 0 || exportar_todo ) {
                        setStatus(apps_nombres.get(i));
                        base_percent = i * percent_per_step;

                        ArrayList<ChatMessage> mensajes = null;

                        // The feed comes from the database opened with false and "FEED_BORRADO",
                        // and each app from one opened with true and its package name. Each
                        // database is closed as soon as its messages are read.
                        if(i ==0){
                            MessageDatabase feedDatabase = new MessageDatabase(false, "FEED_BORRADO",context);
                            mensajes = feedDatabase.getMessages(true,"");
                            feedDatabase.close();}
                        else
                        {
                            MessageDatabase msdb = new MessageDatabase(true, apps_ids.get(i), context);
                            mensajes = msdb.getMessages(true,"");
                            msdb.close();
                        }
                        tabbed_table+= "<div id=\"tab"+i+"\">"
                                + "<table>";

                        if(mensajes!=null) {

                            // An empty list makes this value infinite, but then the loop below
                            // never runs, so it is never used.
                            double percent_per_message = (percent_per_step / (double) mensajes.size());
                            // Starts above the threshold so the first message refreshes the percentage, then every 20
                            int messagesSinceUpdate = 50;
                            // Walks the list from its last element to its first, so rows appear in
                            // reverse list order.
                            for(int h=mensajes.size()-1; h>=0; h--) {

                                messagesSinceUpdate++;
                                if(messagesSinceUpdate>=20)
                                {
                                    messagesSinceUpdate=0;
                                    // Example: base 33, step 33 and 150 messages give 0.22 per
                                    // message. At h = 149, (150 - 149) * 0.22 + 33 = 33.22, which
                                    // becomes 33, and the value is refreshed again every 20
                                    // messages.
                                    int nuevo_porcentaje = (int)(base_percent + ((mensajes.size() - h) * percent_per_message) );
                                    // Only a changed value is posted, which keeps runOnUiThread
                                    // calls down.
                                    if(nuevo_porcentaje != porcentaje) {
                                        porcentaje = nuevo_porcentaje;

                                        setPercent(porcentaje);
                                    }
                                }
                                String contact = "";
                                String messageText = "";

                                // Only the first colon splits the text. Sender "Ana" and text
                                // "Ana: see you at 10:30" give contact "Ana" and messageText " see
                                // you at 10:30". Text with no colon leaves contact empty.
                                if (mensajes.get(h).getText().contains(":")) {
                                    String[] parts = mensajes.get(h).getText().split(":", 2);
                                    contact = parts[0];
                                    messageText = parts[1];
                                } else {
                                    messageText = mensajes.get(h).getText();
                                }

                                // The feed icon is the default for unmatched types and for feed
                                // messages whose app id matches no detected app.
                                String nombre_imagen = "imagen0";

                                // Type 0 in the feed tab takes the icon of the app whose id
                                // matches, with the last match winning. In an app tab it takes
                                // that tab's icon. Types 2, 5 and 4 map to the fixed classes.
                                if(mensajes.get(h).getType()== 0) {
                                    if(i == 0)
                                    {
                                        for(int u=0; u<apps_ids.size(); u++)
                                        {
                                            // Index 0 holds the string "null", so an app id equal
                                            // to "null" also maps to imagen0.
                                            if(apps_ids.get(u).equals(mensajes.get(h).getAppId()))
                                                nombre_imagen = "imagen"+u;
                                        }
                                    }
                                    else
                                        nombre_imagen = "imagen"+i;
                                }
                                else if(mensajes.get(h).getType() == 2)
                                    nombre_imagen = "imagen_archivo";
                                else if (mensajes.get(h).getType() == 5)
                                    nombre_imagen = "imagen_servicio_detenido";
                                else if(mensajes.get(h).getType() == 4)
                                    nombre_imagen = "imagen_servicio_funcionando";

                                // Contact and text are HTML-escaped, so markup in a message shows
                                // as text. The date is inserted as returned.
                                tabbed_table += "<tr>\n" +
                                        "      <td scope=\"row\" data-label=\"foto\"><img src=\"#\" class=\""+nombre_imagen+"\"  style=\"width:100px;border-radius:50%;height:100px\"/>   </td>\n" +
                                        "      <td scope=\"row\" data-label=\"cancion\">"+TextUtils.htmlEncode(contact)+"</td>\n" +
                                        "      <td data-label=\"interprete\">"+TextUtils.htmlEncode(messageText)+"</td>\n" +
                                        "      <td data-label=\"fecha\">" + mensajes.get(h).getDate() + "</td>\n" +
                                        "    </tr>";
                            }
                        }
                        tabbed_table += "</table></div>";

                    }
                }

                // The status is cleared and the progress set to 100 once every list is processed,
                // before the page is assembled and written.
                setStatus("");
                setPercent(100);

                String html = buildHtml(estilos_imagenes, tabs_table, tabbed_table);



                // Without read permission on API 23 and up, no file is written and no buttons
                // appear. An IOException while writing is caught and ignored, which also leaves
                // the screen at 100% with no buttons.
                boolean sePuedeExportar = Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if(sePuedeExportar)
                try {
                    // mkdirs is called only when a folder is missing, for both the WhatsRemoved
                    // folder and its Export subfolder.
                    File carpeta = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsRemoved");
                    if (!carpeta.exists())
                        carpeta.mkdirs();

                    File carpeta_export = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsRemoved" + File.separator + "Export");
                    if (!carpeta_export.exists())
                        carpeta_export.mkdirs();

                    Calendar cal = Calendar.getInstance();
                    int anno = cal.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based
                    int mes =  cal.get(Calendar.MONTH) + 1;
                    int dia =  cal.get(Calendar.DAY_OF_MONTH);
                    int hora = cal.get(Calendar.HOUR_OF_DAY);
                    int minuto = cal.get(Calendar.MINUTE);

                    // Example: day 7 and Calendar.MONTH 2 give " 7-3-" followed by the year.
                    // Because the name has no time, a second export on the same day overwrites the
                    // first file, since FileWriter truncates it.
                    final String date_string = " "+dia+"-"+mes+"-"+anno;
                    String filepath = Environment.getExternalStorageDirectory() + File.separator + "WhatsRemoved" + File.separator + "Export"+ File.separator ;

                    // Create the file.

                    FileWriter fileWriter = new FileWriter(new File(filepath,"whatsremoved"+date_string+".html"));

                    // Write the string to the file
                    fileWriter.write(html);

                    // Ensure that the text gets saved
                    fileWriter.close();
                    // dateSuffix is set first on the UI thread, so openExportedFile and the share
                    // and open buttons all resolve the file that was just written.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dateSuffix = date_string;
                            openExportedFile();
                            showExportButtons();
                        }
                    });


                } catch (IOException e) {
                }

            }
        };

        exportThread.start();
    }

    /**
     * Puts the styles, tab list and tables into one page. The CSS hides every div inside .tabs,
     * and on load makeTabs shows the div at the same position as each active link. A click hides
     * all divs and shows the one whose id matches the clicked link's href. This relies on the tabs
     * and the tab divs being emitted in the same order, as runExport does.
     */
    String buildHtml(String estilos_imagenes, String menu_tabs, String tablas_html)
    {
        String html = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<meta charset=\"utf-8\" /> \n" +
                "<head>\n" +
                "<style>\n" +
                "\n" +
                ".tabs{\n" +
                "  overflow:hidden;\n" +
                "  clear:both;\n" +
                " \n" +
                "}\n" +
                ".tabs ul{\n" +
                "  list-style-type:none;\n" +
                "  bottom: -1px;\n" +
                "  position:relative;\n" +
                "}\n" +
                ".tabs li{\n" +
                "  float:left;\n" +
                "}\n" +
                " \n" +
                ".tabs{\n" +
                "    overflow: hidden;\n" +
                "    clear: both;\n" +
                "    width: 80%;\n" +
                "    margin: auto;\n" +
                "}\n" +
                ".tabs ul{\n" +
                "  list-style-type:none;\n" +
                "  bottom: -1px;\n" +
                "  position:relative;\n" +
                "}\n" +
                ".tabs li{\n" +
                "  float:left;\n" +
                "}\n" +
                " \n" +
                ".tabs a{\n" +
                "  display:block;\n" +
                "  padding:5px 10px;\n" +
                "  background-color: #EEE;\n" +
                "  color: #000;\n" +
                "  text-decoration: none;\n" +
                "  margin: 0 4px;\n" +
                "  border-top:1px solid #CCC;\n" +
                "  border-left:1px solid #DDD;\n" +
                "  border-right:1px solid #DDD;\n" +
                "  font:13px/18px verdana,arial,sans-serif;\n" +
                "  border-bottom:1px solid #CCC;\n" +
                "}\n" +
                ".tabs a.active{\n" +
                "  background-color: #fff;\n" +
                "  border-bottom:1px solid #fff;\n" +
                "}\n" +
                ".tabs div{\n" +
                "  clear: both;\n" +
                "  border:1px solid #CCC;\n" +
                "  padding:5px;\n" +
                "  font-family:verdana;\n" +
                "  font-size:13px;\n" +
                "  background-color: #fff;\n" +
                "  display:none;\n" +
                "}\n" +
                "\n" +
                "table{\n" +
                "    width: 100%;\n" +
                "    margin: auto;\n" +
                "    /*border-collapse:collapse;*/\n" +
                "    /*border:1px solid #FF0000;*/\n" +
                "    /*border-spacing: 20px 20px;*/\n" +
                "    border-spacing: 0px 20px;\n" +
                "}\n" +
                "\n" +
                "table td{\n" +
                "    /*border:1px solid #FF0000;*/\n" +

                "}\n" +
                "\n" +
                "table th{\n" +
                "    /*border:1px solid #FF0000;*/\n" +
                "    border-spacing: 0px;\n" +
                "}\n" +
                "\n" +
                "tbody tr>td{\n" +
                "    background-color:rgba(0, 0, 0, 0.05);\n" +
                "}\n" +
                "\n" +
                "[data-label=\"foto\"] {\n" +
                "    width: 75px;\n" +
                "    padding: 0 20px 0 20px;\n" +
                "    height: 90px;\n" +
                "    border-radius: 20px 0 0 20px;\n" +
                "}\n" +
                "\n" +
                "[data-label=\"fecha\"] {\n" +
                "    border-radius: 0 20px 20px 0;\n" +
                "}\n" +

                estilos_imagenes +
                "\n" +
                "</style></head><body>\n" +
                "<div class=\"tabs\">\n" +
                "\t\t\t\t<ul>\n" +
                menu_tabs +
                "\t\t\t</ul>\n" +

                tablas_html +

                "\t\t</div>\n" +
                "\t\t\n" +
                "\t\t\n" +
                "\t\t\n" +

                "\n" +
                "<script >\n" +
                "\n" +
                "function makeTabs(selector) {\n" +
                " \n" +
                "    tab_lists_anchors = document.querySelectorAll(selector + \" li a\");\n" +
                "    divs = document.querySelector(selector).getElementsByTagName(\"div\");\n" +
                "    for (var i = 0; i < tab_lists_anchors.length; i++) {\n" +
                "        if (tab_lists_anchors[i].classList.contains('active')) {\n" +
                "            divs[i].style.display = \"block\";\n" +
                "        }\n" +
                " \n" +
                "    }\n" +
                " \n" +
                "    for (i = 0; i < tab_lists_anchors.length; i++) {\n" +
                " \n" +
                "        document.querySelectorAll(\".tabs li a\")[i].addEventListener('click', function(e) {\n" +
                " \n" +
                "            for (i = 0; i < divs.length; i++) {\n" +
                "                divs[i].style.display = \"none\";\n" +
                "            }\n" +
                " \n" +
                "            for (i = 0; i < tab_lists_anchors.length; i++) {\n" +
                "                tab_lists_anchors[i].classList.remove(\"active\");\n" +
                "            }\n" +
                " \n" +
                "            clicked_tab = e.target || e.srcElement;\n" +
                " \n" +
                "            clicked_tab.classList.add('active');\n" +
                "            div_to_show = clicked_tab.getAttribute('href');\n" +
                " \n" +
                "            document.querySelector(div_to_show).style.display = \"block\";\n" +
                " \n" +
                "        });\n" +
                "    }\n" +
                " \n" +
                "}\n" +
                "\n" +
                "window.addEventListener(\"load\", function() {\n" +
                "    makeTabs(\".tabs\")\n" +
                "});\n" +
                "\n" +
                "</script>\n" +
                "</body></html>";

        return html;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the global handler set in onCreate once this screen is destroyed.
        crashHandler.uninstall();
    }

    /**
     * Records the reward and starts the export at once; the exportAllowed gate stops the second
     * call that follows when the ad closes.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewardEarned = true;
        runExport();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Closing the ad before a reward was earned does not export.
        if(rewardEarned)
            runExport();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Runs the onExportStarted hook only when an export is marked as waiting.
        if(exportWaiting)
            onExportStarted();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Posts the text to the UI thread so the export thread can call it. An empty string clears the
     * label.
     */
    void setStatus(final String estado)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView porcentaje = findViewById(R.id.app);
                porcentaje.setText(estado);
            }
        });
    }

    /**
     * Posts to the UI thread and shows the value with a percent sign, for example 33 as "33%".
     */
    void setPercent(final int percent)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView porcentaje = findViewById(R.id.porcentaje);
                porcentaje.setText(String.valueOf(percent) +"%");
            }
        });
    }

    /**
     * Opens the file named from dateSuffix as text/html through a FileProvider URI with read
     * access granted. With no viewer installed, or a path the provider does not cover, the
     * exception is caught and nothing happens.
     */
    void openExportedFile(){
        try
        {
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsRemoved" + File.separator + "Export" + File.separator + "whatsremoved"+dateSuffix+".html");

            Uri contentUri = FileProvider.getUriForFile(this, getPackageName()+".provider", file);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(contentUri,"text/html");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }catch (ActivityNotFoundException e){
        }catch (IllegalArgumentException e){ }
    }
}
