/*
 * Watches notifications posted by chat apps, turns their extras into lines of the form "sender:
 * text", and detects lines that disappear from a later notification of the same chat. The static
 * forwardNotification path runs extractMessages (which cleans titles with cleanTitle), drops the
 * notification if MachineLearning.filterOwnChats removes any line, regroups lines by sender
 * through groupMessages and ParsedMessage, and starts this service with the list in intent extras.
 * onStartCommand hands each request to a worker thread that runs processNotification under a
 * one-permit semaphore. That method compares the new list with the list stored under package name
 * plus title, files vanished lines in the "FEED_BORRADO" store, alerts through
 * showDeletedNotification and then replaces the stored list. Its SaveResult decides whether a
 * delayed thread asks CacheCleaner about new or deleted media.
 */
package color.dev.com.whatsremoved;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import apps.AppData;
import color.dev.com.whatsremoved.ui.splash.ActividadSplashSeguro;
import logging.AppLogger;

public class NotificationListenerMensaje extends Service {
    /**
     * Single permit shared by every worker thread started from onStartCommand, so that comparisons
     * against the stored lists for consecutive notifications run one after another instead of
     * overlapping; it is released as soon as processNotification returns or throws.
     */
    final Semaphore semaphore = new Semaphore(1);


    /**
     * True only when both storage permissions are granted; the media follow-up threads in
     * onStartCommand start only when this holds.
     */
    public static boolean hasStoragePermissions(Context context) {
        return hasReadStoragePermission(context) && hasWriteStoragePermission(context);
    }

    /**
     * Below API 23 permissions are granted at install time, so the runtime check is skipped and
     * the result is true.
     */
    public static boolean hasReadStoragePermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWriteStoragePermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads the title only on API 24 and later and returns "" on older versions or when no usable
     * title is found. Whatever is found goes through cleanTitle, so group headers and counters are
     * stripped the same way extractMessages strips them.
     */
    public static String getNotificationTitle(StatusBarNotification sbn) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                try {
                    // Bundle.getString yields null when the title was stored as a non-String
                    // CharSequence, which is why a null result falls through to the cast below
                    // instead of returning.
                    String resultado = sbn.getNotification().extras.getString(Notification.EXTRA_TITLE);
                    if (resultado != null) {
                        return cleanTitle(resultado);
                    }
                } catch (Exception e) {
                    AppLogger.log(e);
                }
            } catch (ClassCastException e) {
                AppLogger.log(e);
            }
            try {
                try {
                    // Second attempt for titles stored as styled text; any other stored type makes
                    // the cast throw, the exception is logged and the method returns "".
                    SpannableString span = (SpannableString) sbn.getNotification().extras.get(Notification.EXTRA_TITLE);
                    if (span != null) {
                        return cleanTitle(span.toString());
                    }
                } catch (Exception e) {
                    AppLogger.log(e);
                }
            } catch (ClassCastException e) {
                AppLogger.log(e);
            }
        }
        return "";
    }

    static String cleanTitle(String title) {
        String filteredTitle = title;
        // A null title and a title equal, ignoring case, to the literal below both give "", so
        // callers never receive null from this method.
        if (title == null) {
            return "";
        } else if (title.equalsIgnoreCase("WhatsApp")) {
            return "";
        } else {
            // Titles carrying " @ " are reduced to the text after the first separator, trimmed:
            // "Family @ Ana" becomes "Ana", and "A @ B @ C" becomes "B".
            if (title.length() > 0 && title.contains(" @ ")) {
                try {
                    // A title ending in " @ ", such as "Ana @ ", splits into a single element, so
                    // index 1 throws; the exception is ignored and the title continues to the
                    // parenthesis step unchanged.
                    title = title.split(" @ ")[1];
                    title = title.trim();
                    // split on the at sign
                    return title;
                } catch (Exception ignored) {

                }
            }
            // filteredTitle still holds the untouched input here, because only the branch above
            // reassigns title. A digit anywhere in the title, not only inside the parentheses, is
            // enough to enter the cut.
            if (filteredTitle.length() > 0 && filteredTitle.contains("(") && filteredTitle.contains(")")) {
                if (filteredTitle.contains("1") || filteredTitle.contains("2") || filteredTitle.contains("3") || filteredTitle.contains("4") || filteredTitle.contains("5") || filteredTitle.contains("6") || filteredTitle.contains("7") || filteredTitle.contains("8") || filteredTitle.contains("9") || filteredTitle.contains("0")) {
                    try {
                        // Keeps everything before the first "(": "Team (3 messages)" becomes "Team
                        // " with its trailing space, which is not trimmed. A title like "a) b (2)"
                        // keeps its full text because the prefix "a) b " already holds a ")".
                        String titleSplitted = filteredTitle.split("\\(")[0];

                        // Only keep the part before the parenthesis
                        // if it has no closing parenthesis of its own
                        if (!titleSplitted.contains(")")) {
                            filteredTitle = titleSplitted;
                        }
                    } catch (Exception ignored) {

                    }
                }
            }
            return filteredTitle;
        }
    }

    /**
     * Builds the message lines for one notification by trying its extras in a fixed order, each
     * source consulted only while the list is still empty: messaging-style EXTRA_MESSAGES, big
     * text, inbox lines, text lines of other templates, EXTRA_TEXT as styled text and finally
     * EXTRA_TEXT as a plain String. Each source catches its own exceptions, so a failing source
     * only hands over to the next one. The Context argument is not read here.
     */
    public static ArrayList<String> extractMessages(String pack, Bundle extras, Context c) {
        ArrayList<String> messages = new ArrayList<String>();
        String titulo = "";
        try {
            // A missing title or null extras leave titulo as "", which later disables the " @ "
            // insertion and makes the prefix step produce lines like ": hi".
            titulo = extras.getString(Notification.EXTRA_TITLE);
            titulo = cleanTitle(titulo);
        } catch (Exception e) {

        }

        /**
         * Extraccion de android.template
         */
        String tipoNotificacion = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The template class name is lowercased and matched by substring, so "messaging",
                // "bigtext" and "inbox" select the branches below; a missing template makes
                // toString throw and leaves the type as "", which skips the three
                // template-specific branches.
                tipoNotificacion = extras.get("android.template").toString().toLowerCase();
            } catch (Exception e) {

            }
        }

        /**
         * Extraccion para notificaciones de estilo messaging
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && tipoNotificacion.contains("messaging")) {
            // Each entry of EXTRA_MESSAGES is expected to be a Bundle with a "text" key; a failed
            // cast or a missing text throws, which ends this branch while keeping any lines
            // already added.
            try {
                /// Obtenemos los mensajes
                Parcelable[] data = (Parcelable[]) extras.get(Notification.EXTRA_MESSAGES);
                /// Revisar de ser necesario
                if (data != null) {
                    // Each entry of the parcelable array holds one message
                    for (Parcelable parcelable : data) {
                        // Bundle for are messages
                        android.os.Bundle msgBundle = (android.os.Bundle) parcelable;
                        // Extract are messages from our Bundle
                        String message = msgBundle.getString("text");

                        // A line without ": " gets the cleaned title as sender: with title "Ana",
                        // "hi" becomes "Ana: hi"; a title already containing ":" is joined without
                        // a second separator.
                        if (!message.contains(": ")) {
                            message = titulo + (titulo.contains(":") ? "" : ": ") + message;
                        }

                        // This has an effect only when the line already had its own ": " and does
                        // not mention the title, because a prefixed line always contains the
                        // title. The title is inserted before the first colon with " @ ", so title
                        // "Team" and "Ana: hi" give "Ana @ Team: hi", which ParsedMessage later
                        // splits back into author and title.
                        if (titulo.length() > 0 && !message.contains(titulo)) {
                            String nuevoMensaje = "";
                            boolean aceptado = false;
                            // Copies the line character by character; only the first colon gets
                            // the " @ " insertion, and a line with no colon comes out unchanged.
                            for (int x = 0; x < message.length(); x++) {
                                if (("" + message.charAt(x)).contains(":") && !aceptado) {
                                    nuevoMensaje += " @ " + titulo + message.charAt(x);
                                    aceptado = true;
                                } else {
                                    nuevoMensaje += message.charAt(x);
                                }
                            }
                            message = nuevoMensaje;
                        }

                        // Add the finished message to our list
                        messages.add(message);
                    }
                }
            } catch (Exception e) {

            }
        }

        /**
         * Extraccion para notificaciones de estilo bigtext
         */
        if (messages.size() == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && tipoNotificacion.contains("bigtext")) {
            // The big text is read first as a SpannableString and then, when that fails or is
            // empty, with getString; any other stored type, or an empty styled text, ends with
            // bigText null and adds nothing. The same prefix and " @ " insertion as in the
            // messaging branch apply to the single resulting line.
            String bigText = null;
            boolean nulo = false;
            try {
                bigText = ((SpannableString) extras.get(Notification.EXTRA_BIG_TEXT)).toString();
            } catch (Exception e) {

            }
            nulo = bigText == null;
            try {
                if (!nulo) {
                    nulo = bigText.length() == 0;
                }

                if (nulo) {
                    bigText = extras.getString(Notification.EXTRA_BIG_TEXT);
                }
            } catch (Exception e) {

            }
            if (bigText != null) {
                try {
                    if (!bigText.contains(": ")) {
                        bigText = titulo + (titulo.contains(":") ? "" : ": ") + bigText;
                    }

                    if (titulo.length() > 0 && !bigText.contains(titulo)) {
                        String nuevoMensaje = "";
                        boolean aceptado = false;
                        for (int x = 0; x < bigText.length(); x++) {
                            if (("" + bigText.charAt(x)).contains(":") && !aceptado) {
                                nuevoMensaje += " @ " + titulo + bigText.charAt(x);
                                aceptado = true;
                            } else {
                                nuevoMensaje += bigText.charAt(x);
                            }
                        }
                        bigText = nuevoMensaje;
                    }

                    // Add the finished message to our list
                    messages.add(bigText);
                } catch (Exception e) {

                }
            }
        }

        /**
         * Obtiene las lineas que salen en el "centro" de la notificacion
         * correspondiente a inbox style
         */
        if (messages.size() == 0 && tipoNotificacion.contains("inbox")) {
            // Inbox notifications list one conversation line per entry in EXTRA_TEXT_LINES; empty
            // entries are skipped and every kept line goes through the same prefix and " @ " steps
            // as above.
            CharSequence[] textLines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            if (textLines != null && textLines.length > 0) {
                for (CharSequence inLine : textLines) {
                    if (!TextUtils.isEmpty(inLine)) {
                        String message = inLine.toString();
                        if (!message.contains(": ")) {
                            message = titulo + (titulo.contains(":") ? "" : ": ") + message;
                        }

                        if (titulo.length() > 0 && !message.contains(titulo)) {
                            String nuevoMensaje = "";
                            boolean aceptado = false;
                            for (int x = 0; x < message.length(); x++) {
                                if (("" + message.charAt(x)).contains(":") && !aceptado) {
                                    nuevoMensaje += " @ " + titulo + message.charAt(x);
                                    aceptado = true;
                                } else {
                                    nuevoMensaje += message.charAt(x);
                                }
                            }
                            message = nuevoMensaje;
                        }

                        // Add the finished message to our list
                        messages.add(message);
                    }
                }
            }
        }

        /**
         * Obtiene las lineas de texto si la notificacion
         * no es de estilo inbox
         */
        if (messages.size() == 0 && !tipoNotificacion.contains("inbox")) {
            // Same extraction for text lines when the template is anything other than inbox,
            // including a template that could not be read; since this branch needs a non-inbox
            // type and the previous one an inbox type, at most one of the two runs for a
            // notification.
            CharSequence[] textLines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            if (textLines != null && textLines.length > 0) {
                for (CharSequence inLine : textLines) {
                    if (!TextUtils.isEmpty(inLine)) {
                        String message = inLine.toString();
                        if (!message.contains(": ")) {
                            message = titulo + (titulo.contains(":") ? "" : ": ") + message;
                        }

                        if (titulo.length() > 0 && !message.contains(titulo)) {
                            String nuevoMensaje = "";
                            boolean aceptado = false;
                            for (int x = 0; x < message.length(); x++) {
                                if (("" + message.charAt(x)).contains(":") && !aceptado) {
                                    nuevoMensaje += " @ " + titulo + message.charAt(x);
                                    aceptado = true;
                                } else {
                                    nuevoMensaje += message.charAt(x);
                                }

                            }
                            message = nuevoMensaje;
                        }

                        // Add the finished message to our list
                        messages.add(message);
                    }
                }
            }
        }

        /**
         * Intenta obtener un mensaje por defecto si
         * no encuentra nada
         */
        if (messages.size() == 0) {
            try {
                // Fallback on EXTRA_TEXT stored as styled text. Unlike the earlier sources, no
                // sender prefix is added here, so a text without a colon is kept as it is and
                // later grouped under an empty sender. A plain String makes the cast throw and
                // leaves the list empty for the next step.
                String bigText = ((SpannableString) extras.get(Notification.EXTRA_TEXT)).toString();
                if (bigText != null) {
                    if (titulo.length() > 0 && !bigText.contains(titulo)) {
                        String nuevoMensaje = "";
                        boolean aceptado = false;
                        for (int x = 0; x < bigText.length(); x++) {
                            if (("" + bigText.charAt(x)).contains(":") && !aceptado) {
                                nuevoMensaje += " @ " + titulo + bigText.charAt(x);
                                aceptado = true;
                            } else {
                                nuevoMensaje += bigText.charAt(x);
                            }

                        }
                        bigText = nuevoMensaje;
                    }
                    messages.add(bigText);
                }
            } catch (Exception e) {

            }
        }


        /**
         * Intento pasado de extraccion
         */
        if (messages.size() == 0) {
            /// Obtiene el texto de la notificacion
            try {
                // Last attempt, on EXTRA_TEXT stored as a plain String, using the raw, uncleaned
                // title. When the notification has no title, getString returns null, the length
                // check throws and the list stays empty.
                String bigText = (String) extras.get(Notification.EXTRA_TEXT);
                if (bigText != null) {
                    /// Para saber si es un mensaje en un grupo
                    String tituloCompleto = "";
                    try {
                        tituloCompleto = extras.getString(Notification.EXTRA_TITLE);
                    } catch (Exception e) {

                    }
                    if (tituloCompleto.length() > 0) {
                        if (!tituloCompleto.contains(":")) {
                            tituloCompleto += ": ";
                        }

                        // Only the first word of the title, cut at any "(", is looked for in the
                        // text: with title "Ana (2)" and text "hi", the title becomes "Ana (2): "
                        // and the line "Ana (2): hi"; a text that already mentions "Ana" is kept
                        // as it is.
                        String[] primerPalabra = tituloCompleto.trim().split(" ");
                        primerPalabra = primerPalabra[0].split("\\(");
                        if (primerPalabra[0].length() > 0 && !bigText.contains(primerPalabra[0])) {
                            bigText = tituloCompleto + bigText;
                        }
                    }
                    messages.add(bigText);
                }
            } catch (Exception e) {

            }
        }

        /**
         * Comprobacion final para descartar un mensaje unico sin remitente
         */
        try {
            // A single line from a package containing MachineLearning.getPackageFilter(), whose
            // lowercased text contains the second dot-separated part of that filter, is dropped
            // when it has no colon. A filter without a dot makes the index throw, and the list is
            // then returned unchanged.
            if (messages.size() == 1 && pack.contains(MachineLearning.getPackageFilter()) && messages.get(0).toLowerCase().contains(MachineLearning.getPackageFilter().split("[.]")[1])) {
                if (!messages.get(0).contains(":")) {
                    messages = new ArrayList<>();
                }
            }
        } catch (Exception ignored) {

        }


        return messages;
    }

    /**
     * Clase para los parseadores del mensaje
     */
    static class ParsedMessage {
        /**
         * Valores del mensaje
         * sender -> Nombre del remitente del mensaje
         * text -> Contenido del mensaje
         * hasSeparator -> indica si trae emisor y mensaje en un mismo
         * mensaje
         */
        String sender, text;
        /**
         * Set when the raw sender holds " @ ", meaning the line carried both an author and the
         * notification title joined by the insertion in extractMessages.
         */
        boolean hasSeparator = false;


        /**
         * Constructor del parse, el mismo quita los espacios
         * vacios
         */
        ParsedMessage(String remitente, String mensaje) {
            // Trims both parts; for a sender "Ana @ Team" and text "hi", the author moves into the
            // text and the title becomes the sender, giving sender "Team" and text "Ana: hi".
            sender = remitente.trim().trim();
            text = mensaje.trim().trim();
            hasSeparator = remitente.contains(" @ ");
            if (hasSeparator) {
                text = remitente.split(" @ ")[0] + ": " + text;
                sender = remitente.split(" @ ")[1];
            }
        }

        /**
         * Funcion que devuelve el nombre corto del remitente
         */
        String getSenderName() {
            // Returns the grouping key for this sender: the text before the first "(" that is
            // directly followed by a digit, otherwise the whole sender. "Team (3)" gives "Team "
            // with its trailing space, so "Team (3)" and "Team (4)" share a key. Senders of up to
            // two characters are returned whole.
            String sender = this.sender;
            String finalName = "";
            if (sender.length() > 0) {
                finalName += "" + sender.charAt(0);
            }
            if (sender.length() > 2) {
                for (int x = 1; x < sender.length() - 1; x++) {
                    if ("(".contains("" + sender.charAt(x)) &&
                            "0123456789".contains("" + sender.charAt(x + 1))) {

                        // A parenthesis followed by a digit ends the name.
                        return finalName;
                    }
                    finalName += sender.charAt(x);
                }
            }
            // Reached when no "(" plus digit pair is found; the partly built finalName is
            // discarded and the full sender returned.
            return sender;
        }
    }

    /**
     * Regroups lines so that all lines with one sender key are adjacent, keys ordered by first
     * appearance and lines of one key keeping their original order: ["Ana: a", "Bo: b", "Ana: c"]
     * becomes ["Ana: a", "Ana: c", "Bo: b"]. Lines are rebuilt from ParsedMessage, so a " @ " line
     * changes shape on the way. An empty list is returned as the same object.
     */
    static ArrayList<String> groupMessages(ArrayList<String> mensajes) {

        // Only non-empty lists are regrouped.
        if (mensajes.size() > 0) {

            // First we will separate out the text from
            // the beginning of each message from their accompanied
            // sender's name or number.
            ArrayList<ParsedMessage> parsedMessages = new ArrayList<>();
            // Each line is split at its first colon only: "Ana: see 10:30" gives sender "Ana" and
            // text "see 10:30". A line with no colon keeps an empty sender and the whole line as
            // text.
            for (int x = 0; x < mensajes.size(); x++) {

                // The name or phone number of the sender of the
                // given message.
                String sender = "";
                String text = "";
                boolean separatedOutText = false;

                // This for loop will separate out the
                // text from the given message's text.
                for (int y = 0; y < mensajes.get(x).length(); y++) {

                    // If we already did it, we don't do it again.
                    if (!separatedOutText && ("" + mensajes.get(x).charAt(y)).contains(":")) {

                        // Once we have come upon the separator
                        // that separates out the name of the sender
                        // from the text of the message.
                        // We will set the boolean to be true so we don't come
                        // upon it again.
                        separatedOutText = true;
                        sender = text;
                        // We set the text back to "";
                        text = "";
                    } else {
                        text += mensajes.get(x).charAt(y);
                    }
                }

                // Remove the white spaces.
                sender = sender.trim();
                text = text.trim();

                // Now we make a complete message object
                // representing the given message at hand.
                parsedMessages.add(new ParsedMessage(sender, text));
            }

            // Now we group together the messages by sender,
            // in the order in which each sender first appears,
            // as strings of the format sender: message.
            ArrayList<String> senderNames = new ArrayList<>();
            /// Obtiene los mensajes convirtiendo los valores de la clase a lista de strings(log)
            ArrayList<String> previousMessages = new ArrayList<String>();
            // For each sender key not seen yet, the inner loop collects every line with that key,
            // so the nested scans cost time proportional to the square of the line count; lines
            // whose key was already handled are skipped because they were emitted with the first
            // line of their key.
            for (int x = 0; x < parsedMessages.size(); x++) {

                boolean isFirst = true;
                // 1. check if the sender of this message was already handled
                /// Comprueba que no se haya usado el remitente mas de una vez
                for (int y = 0; y < senderNames.size(); y++) {
                    if (senderNames.get(y).equals(parsedMessages.get(x).getSenderName())) {
                        isFirst = false;
                    }
                }
                if (isFirst) {

                    // 2. If it hasn't, we remember the sender.
                    senderNames.add(parsedMessages.get(x).getSenderName());

                    /// 3. Go through each message looking for
                    /// every message of the same sender
                    /// Creamos las lineas que se agregan al log
                    for (int y = 0; y < parsedMessages.size(); y++) {
                        // The output line uses the full sender, not the key, so "Team (3): hi" and
                        // "Team (4): yo" sit together but keep their own senders.
                        if (parsedMessages.get(x).getSenderName().equals(parsedMessages.get(y).getSenderName())) {
                            previousMessages.add(parsedMessages.get(y).sender + ": " + parsedMessages.get(y).text);
                        }
                    }
                }
            }

            /// Devuelve los mensajes procesados
            return previousMessages;
        }

        // Devuelve el mismo array que entro
        return mensajes;
    }

    /**
     * Extracts and groups the lines of one posted notification, then starts this service with them
     * in the extras NOTIFICACION, APP, APP_NOMBRE and TITULO, which onStartCommand reads back
     * under the same names.
     */
    static void forwardNotification(StatusBarNotification sbn, Context c) {

        AppData appNameResolver = new AppData(c);


        Intent i = new Intent(c, NotificationListenerMensaje.class);
        /// Extraemos los mensajes
        ArrayList<String> messages = extractMessages(sbn.getPackageName(), sbn.getNotification().extras, c);

        int cantidadMensajes = messages.size();
        /// Check if the notification is being sent by ourselves
        messages = MachineLearning.filterOwnChats(sbn.getPackageName(), messages);
        // filterOwnChats is compared by count only: if it removes even one line, the whole
        // notification is dropped and nothing is forwarded.
        if (messages.size() == cantidadMensajes) {
            messages = groupMessages(messages);

            i.putExtra("NOTIFICACION", messages);
            i.putExtra("APP", sbn.getPackageName());
            // AppData resolves the display name handed on as APP_NOMBRE, which processNotification
            // passes to the MachineLearning checks.
            i.putExtra("APP_NOMBRE", appNameResolver.getTitle(sbn.getPackageName()));


            // The cleaned title sent here, together with the package name, keys the stored list in
            // processNotification; before API 24 it is "", so all chats of an app then share one
            // stored list.
            i.putExtra("TITULO", getNotificationTitle(sbn));
            try {
                // Any exception from starting the service is swallowed, and that notification is
                // then not compared.
                c.getApplicationContext().startService(i);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Muestra la notificacion del mensaje detectado
     */
    static void showDeletedNotification(String titulo, String mensaje, String packageName, boolean disableCustom, Context c) {
        // Unless disableCustom is set, the per-app settings from AppSettings can suppress the
        // alert; a package without stored settings (null info) still gets it.
        if (!disableCustom) {
            AppSettings.AppInfo appInfo = AppSettings.getAppInfo(packageName, c);
            if (appInfo != null && !appInfo.isNotificationEnabled()) {
                return;
            }
        }

        Intent actividadIntent = new Intent(c, ActividadSplashSeguro.class);

        // The current time cast to int serves as request code, so consecutive alerts get distinct
        // PendingIntents that open ActividadSplashSeguro.
        PendingIntent contentIntent = PendingIntent.getActivity(c, (int) System.currentTimeMillis(), actividadIntent, PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Before API 26 no channel is needed. The fixed id 987687, shared with the branch
            // below, makes each new alert replace the previous one instead of stacking.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(c);
            /// Personalizamos la notificacion
            Notification notification = builder.setStyle(new NotificationCompat.BigTextStyle().bigText(mensaje))
                    .setContentTitle(titulo).setAutoCancel(true).setContentText(mensaje)
                    .setSmallIcon(R.drawable.notificacion)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT).setContentIntent(contentIntent)
                    .build();
            /// Configuramos la notificacionManager
            NotificationManagerCompat.from(c).notify(987687, notification);
        } else {
            // On API 26 and later both channels are created on every call; creating a channel that
            // already exists does not reset settings the user changed.
            NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

            // Para la notificacion principal del servicio
            NotificationChannel mChannel = new NotificationChannel("coordevcom.NOTIFICACION",
                    "Canal de Notificaciones", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setShowBadge(false);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(mChannel);


            // Para las notificaciones de informacion
            NotificationChannel alert_channel = new NotificationChannel("colordevcom.ALERTA", "Canal de Alertas", NotificationManager.IMPORTANCE_HIGH);
            alert_channel.enableLights(false);
            alert_channel.enableVibration(true);
            alert_channel.setShowBadge(true);
            alert_channel.setLightColor(Color.GRAY);
            alert_channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // The alert channel is registered here, but the notification below is posted on the
            // first channel.
            mNotificationManager.createNotificationChannel(alert_channel);

            /// Notificacion
            mNotificationManager.notify(987687, new Notification.Builder(c.getApplicationContext(), "coordevcom.NOTIFICACION")
                    .setStyle(new Notification.BigTextStyle()
                            .bigText(mensaje))
                    .setContentTitle(titulo)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.notificacion)
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis())
                    .build());
        }
    }

    /**
     * Treats two lines as the same message when they are equal ignoring case, when one is the
     * other with exactly one extra character (a case-sensitive containment check), or when both
     * contain a colon, text1 splits into exactly two colon parts, their second parts match
     * ignoring case and the lengths differ by one. "Ana: hi" and "Ana: hi!" match by the second
     * rule; "Ana: hi" and "Anna: hi" by the third.
     */
    static boolean isSimilarText(String text1, String text2) {
        if (text1.equalsIgnoreCase(text2)) {
            return true;
        }

        if (text1.length() == text2.length() + 1 && text1.contains(text2)) {
            return true;
        }
        if (text2.length() == text1.length() + 1 && text2.contains(text1)) {
            return true;
        }

        // A text2 without text after its colon, such as "Ana:", has no second part, so the index
        // throws and the pair is treated as different.
        if (text1.contains(":") && text2.contains(":")) {
            try {
                if (text1.split(":").length == 2 && text1.split(":")[1].equalsIgnoreCase(text2.split(":")[1])) {
                    if (text2.length() == text1.length() + 1 || text1.length() == text2.length() + 1) {
                        return true;
                    }
                }
            } catch (Exception e) {

            }
        }

        return false;
    }

    /**
     * True when both lists have the same size and each position holds similar text; two empty
     * lists match, which leaves the stored list untouched.
     */
    boolean matchesInOrder(ArrayList<ChatMessage> db, ArrayList<String> messages) {
        if (db.size() == messages.size()) {
            for (int i = 0; i < db.size(); i++) {
                if (!isSimilarText(db.get(i).getText(), messages.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Detects a window that moved by one: with stored [a, b, c] and new [b, c, d], stored
     * positions 1 and 2 match new positions 0 and 1. Needs equal sizes and at least two entries;
     * the newest new line and the oldest stored line are not compared.
     */
    boolean matchesShifted(ArrayList<ChatMessage> db, ArrayList<String> messages) {
        if (db.size() == messages.size() && db.size() > 1) {
            boolean allMatch = true;
            for (int i = 1; i < db.size(); i++) {
                if (!isSimilarText(db.get(i).getText(), messages.get(i - 1))) {
                    allMatch = false;
                }
            }
            return allMatch;
        }
        return false;
    }


    /**
     * Compares the new lines with the list stored under package name plus title: equal sizes
     * without a one-step shift mean each differing position may be a deletion; a list at least as
     * long means only the newest line is recorded; a shorter list means stored lines missing from
     * it are deletions. Matching lists write nothing; otherwise the stored list is replaced.
     * Status 1 marks a newest line, and 2 a deleted line, with a non-zero code from
     * MachineLearning.getMediaTypeCode, which becomes the score.
     */
    SaveResult processNotification(String packageName, String titulo, String appName, ArrayList<String> messages, Context c) {
        SaveResult result = new SaveResult();
        /// Obtiene el contenido que se preguarda de la base de datos
        MessageDatabase mDatabase = new MessageDatabase(false, packageName + titulo, NotificationListenerMensaje.this);
        ArrayList<ChatMessage> bdMensajes = mDatabase.getMessages(false, "");
        mDatabase.close();
        if (!matchesInOrder(bdMensajes, messages)) {
            // Equal sizes that are not a one-step shift mean lines changed in place; a shifted
            // window falls to the next branch and is handled as a plain new message.
            if (bdMensajes.size() == messages.size() && !matchesShifted(bdMensajes, messages)) {
                /// Se compara los mensajes guardados con los existentes
                for (int i = 0; i < bdMensajes.size(); i++) {

                    /// Si los mensajes no son iguales procede
                    if (!isSimilarText(bdMensajes.get(i).getText(), messages.get(i))) {
                        // The classifier gets the new text first and the stored text second; only
                        // a score of at least 5, with the stored text matching neither the ignored
                        // phrases nor the ignored keywords, counts as a deletion.
                        int matchResult = MachineLearning.classifyDeletion(packageName, appName, messages.get(i), bdMensajes.get(i).getText(), NotificationListenerMensaje.this);
                        if (matchResult >= 5
                                && !MachineLearning.matchesStructure(bdMensajes.get(i).getText(),
                                AppSettings.getIgnoredPhrases(NotificationListenerMensaje.this))
                                && !MachineLearning.matchesStructure(bdMensajes.get(i).getText(),
                                AppSettings.getIgnoredKeywords(NotificationListenerMensaje.this))) {
                            bdMensajes.get(i).getText();
                            // The stored entry is reused for the deleted-messages store after its
                            // timestamp, extra field and package name are overwritten.
                            AppSettings.setLastDeletedMessage(bdMensajes.get(i).getText(), NotificationListenerMensaje.this);
                            /// Agregamos la identificacion del mensaje borrado
                            bdMensajes.get(i).setTimestamp("" + System.currentTimeMillis());
                            bdMensajes.get(i).setExtra("");
                            bdMensajes.get(i).setPackageName(packageName);

                            /// Agregamos el mensaje al feed de borrados
                            MessageDatabase mDatabase2 = new MessageDatabase(false, "FEED_BORRADO", NotificationListenerMensaje.this);
                            mDatabase2.insert(bdMensajes.get(i));
                            mDatabase2.close();

                            /// Agrega un contador para identificar el total de mensajes borrados o imagenes borradas
                            /// A su vez actualiza la bandeja del usuario
                            AppSettings.incrementDeletedCount(c);


                            /// Muestra la notificacion
                            showDeletedNotification(getResources().getString(R.string.notificacion_detectada),
                                    bdMensajes.get(i).getText(), packageName, false, NotificationListenerMensaje.this);
                            /// Agregamos el mensaje placeholder para los archibos multimedia
                            try {
                                // A deleted line with a non-zero media type code sets status 2;
                                // with several deletions in one call, the last such line decides
                                // the score.
                                int tipoMensajeBorrado = MachineLearning.getMediaTypeCode(packageName, appName,
                                        bdMensajes.get(i).getText());
                                if (tipoMensajeBorrado != 0) {
                                    result.setStatus(2);
                                    result.setScore(tipoMensajeBorrado);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            } else if (bdMensajes.size() <= messages.size()) {
                /// Puede que se cambie el contenido
                /// Cuando sea mensages en audio
                if (messages.get(messages.size() - 1).length() > 0) {

                    /// Obtiene el mensaje mas reciente
                    try {
                        // Reached when the new list is at least as long as the stored one,
                        // including a one-step shift. Only the last line is considered, and only
                        // when it is non-empty and differs from the last message AppSettings holds
                        // for the package, so a repeated notification does not record it twice.
                        // The list cannot be empty here, since an empty new list with an empty
                        // stored list matches in order.
                        String lastMessage = messages.get(messages.size() - 1);
                        /// Lo compara con el ultimo mensaje guardado
                        if (!AppSettings.getLastMessage(packageName, "", NotificationListenerMensaje.this).equals(lastMessage)) {
                            /// Guarda el ultimo mensaje recibido
                            AppSettings.setLastMessage(packageName, lastMessage, NotificationListenerMensaje.this);

                            // The history copy goes to a database opened with the package name
                            // alone, separate from the per-chat list keyed by package plus title.
                            if (AppSettings.isHistoryEnabled(NotificationListenerMensaje.this)) {
                                mDatabase = new MessageDatabase(true, packageName, NotificationListenerMensaje.this);
                                mDatabase.insert(new ChatMessage(lastMessage, "", "", "",
                                        "" + System.currentTimeMillis(), 2));
                                mDatabase.close();
                            }

                            // A non-zero media type code on the newest line sets status 1 so
                            // onStartCommand looks for new media.
                            int tipoExtension = MachineLearning.getMediaTypeCode(packageName, appName, lastMessage);
                            if (tipoExtension != 0) {
                                result.setStatus(1);
                                result.setScore(tipoExtension);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            } else {
                /// Hay menos mensajes que los guardados
                /// Solo para las apps admitidas por MachineLearning
                if (MachineLearning.isAllowedSdk(packageName, appName)) {
                    /// Hay que emparejar en base a los que siguen existiendo, y los que no.
                    for (ChatMessage item : bdMensajes) {

                        // Fewer new lines than stored ones, for apps MachineLearning.isAllowedSdk
                        // accepts: every stored line with no similar new line is recorded as
                        // deleted, without the classifier score used in the equal-size case. An
                        // empty new list therefore marks every stored line.
                        boolean encontrado = false;
                        /// Se compara con todos los mensages recibidos
                        for (String itemRecibido : messages) {
                            if (NotificationListenerMensaje.isSimilarText(itemRecibido, item.getText())) {
                                encontrado = true;
                            }
                        }

                        /// Si el mensaje lo encuentra quiere decir que aun existe
                        if (!encontrado) {
                            /// Agregamos la identificacion del mensaje borrado
                            AppSettings.setLastDeletedMessage(item.getText(), NotificationListenerMensaje.this);
                            AppSettings.incrementDeletedCount(c);

                            item.setTimestamp("" + System.currentTimeMillis());
                            item.setExtra("");
                            item.setPackageName(packageName);

                            /// Agregamos el mensaje al feed de borrados
                            MessageDatabase mDatabase2 = new MessageDatabase(false, "FEED_BORRADO", NotificationListenerMensaje.this);
                            mDatabase2.insert(item);
                            mDatabase2.close();

                            /// Muestra la notificacion
                            showDeletedNotification(getResources().getString(R.string.notificacion_detectada),
                                    item.getText(), packageName, false, NotificationListenerMensaje.this);
                            /// Agregamos el mensaje placeholder para los archibos multimedia
                            try {
                                int tipoMensajeBorrado = MachineLearning.getMediaTypeCode(packageName, appName,
                                        item.getText());
                                if (tipoMensajeBorrado != 0) {
                                    result.setStatus(2);
                                    result.setScore(tipoMensajeBorrado);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
            /// Guarda los mensajes uno por uno en la base de datos
            try {
                // Clearing the old list has its own try, so if it fails the new lines are still
                // written after whatever remained.
                MessageDatabase mDatabase2 = new MessageDatabase(false, packageName + titulo, NotificationListenerMensaje.this);
                mDatabase2.deleteAll();
                mDatabase2.close();
            } catch (Exception e) {

            }
            // Every new line is stored with type 0 and the current time, in the grouped order it
            // arrived in.
            mDatabase = new MessageDatabase(false, packageName + titulo, NotificationListenerMensaje.this);
            // Now we have a nice list of all the messages.
            for (int x = 0; x < messages.size(); x++) {
                mDatabase.insert(new ChatMessage(messages.get(x), "", "", "", "" + System.currentTimeMillis(), 0));
            }
            mDatabase.close();
        }
        return result;
    }

    /**
     * Outcome of processNotification read by onStartCommand: status 0 means no follow-up, 1 a new
     * line with a media type code, 2 a deleted one, and score carries that code to CacheCleaner.
     */
    class SaveResult {
        int status = 0;
        int score = 0;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }


    /**
     * Binding is not supported; the service is used through startService, as forwardNotification
     * does.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Se llama cuando se crea el servicio
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Llamada cuando se destruye la instancia del servicio
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Reads the extras written by forwardNotification and processes them on a new thread, so the
     * database work stays off the main thread. A null intent or a missing list leaves messages
     * null and the request is ignored.
     */
    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        try {
            ArrayList<String> messages = null;
            String packageName = null;
            String appName = null;
            String titulo = "";
            try {
                messages = i.getStringArrayListExtra("NOTIFICACION");
                packageName = i.getStringExtra("APP");
                appName = i.getStringExtra("APP_NOMBRE");
                titulo = i.getStringExtra("TITULO");

            } catch (Exception e) {

            }
            final ArrayList<String> finalMessages = messages;
            final String finalPackageName = packageName;
            final String finalAppName = appName;
            final String finalTitulo = titulo;
            final Context c = this;
            // Only a request carrying a message list is processed; a worker thread is created per
            // request and its results are not reported back to the caller.
            if (finalMessages != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {


                            try {
                                // Waits up to 15 seconds for the permit; the returned flag is not
                                // checked, so processing starts after the wait whether or not the
                                // permit was obtained.
                                semaphore.tryAcquire(1, 15, TimeUnit.SECONDS);
                            } catch (Exception e) {

                            }
                            try {
                                final SaveResult result = processNotification(finalPackageName, finalTitulo, finalAppName, finalMessages, c);
                                // The permit is released before the media follow-up starts, so the
                                // delayed threads below do not hold up the next notification.
                                semaphore.release();
                                // Process messages to check for multimedia files
                                if (result.getStatus() == 1) {
                                    try {
                                        if (hasStoragePermissions(c)) {
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Up to four attempts with pauses of 700, 1400, 2100
                                                    // and 2800 ms, about 7 seconds in all, stopping once
                                                    // CacheCleaner.handleNewMedia reports success; the
                                                    // loop runs from 1 while below 5.
                                                    int attempts = 5;
                                                    boolean done = false;
                                                    for (int i = 1; i < attempts; i++) {
                                                        if (!done) {
                                                            try {
                                                                Thread.sleep(i * 700);
                                                            } catch (Exception e) {

                                                            }
                                                            done = CacheCleaner.handleNewMedia(c, result.getScore());
                                                        }
                                                    }
                                                }
                                            }).start();
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                                // Process messages to check for multimedia files
                                if (result.getStatus() == 2) {
                                    try {
                                        if (hasStoragePermissions(c)) {
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // With the loop starting at 2 and ending below 3,
                                                    // handleDeletedMedia gets a single attempt after a
                                                    // 1400 ms pause.
                                                    int attempts = 3;
                                                    boolean done = false;
                                                    for (int i = 2; i < attempts; i++) {
                                                        if (!done) {
                                                            try {
                                                                Thread.sleep(i * 700);
                                                            } catch (Exception e) {

                                                            }
                                                            done = CacheCleaner.handleDeletedMedia(c, result.getScore());
                                                        }
                                                    }
                                                }
                                            }).start();
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            } catch (Exception e) {
                                // A failure in processNotification still frees the permit so later
                                // notifications are not stalled for the full timeout.
                                semaphore.release();
                            }
                        } catch (OutOfMemoryError e) {
                            semaphore.release();
                        }
                    }
                }).start();
            }
        } catch (OutOfMemoryError e) {
            semaphore.release();
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // unless new start requests are pending.
        return START_NOT_STICKY;
    }
}
