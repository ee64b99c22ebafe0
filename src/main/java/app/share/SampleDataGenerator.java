/*
 * Fills MessageStore instances with generated sample notifications and writes a sample image used
 * by the welcome entries. Each generator opens a store, either the default one or one per package
 * from AppSelection.getSelectedApps. It then adds NotificationRecord objects through insert2 and
 * finally calls release. Records combine a random name from a fixed list, text built from loop
 * counters, and a timestamp string in milliseconds before now. englishId and spanishId are the
 * values insertWelcomeMessages compares its lang argument against.
 */
package app.share;

import apps.AppEntry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import color.dev.com.whatsremoved.R;

import app.prefs.AppSelection;
import app.removed.MessageStore;
import app.storage2.FileDirs;

import records.NotificationRecord;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class SampleDataGenerator {
    /**
     * Any lang matching neither field makes insertWelcomeMessages add no records. Because the
     * fields are public and not final, changing them changes which argument matches.
     */
    public static int englishId = 1;
    public static int spanishId = 0;

    /**
     * Returns the drawable's own bitmap when it has one. Otherwise it draws the drawable onto a
     * new ARGB_8888 bitmap at its intrinsic size. A drawable that reports no positive size, such
     * as a solid color, gets a 1 by 1 bitmap, since createBitmap rejects zero sizes.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the sample drawable as imagen_ejemplo.png at the FileDirs.getTypedFile path, and only
     * when FileDirs.hasStorageAccess holds. Without access no file is written, yet the welcome
     * records pointing at it are still added.
     */
    private static void saveSampleImage(Context ctx) {
        if (FileDirs.hasStorageAccess(ctx)) {
            Bitmap myBitmap = drawableToBitmap(ResourcesCompat.getDrawable(ctx.getResources(), R.drawable.ejemplo_imagen, null));
            try (FileOutputStream out = new FileOutputStream(FileDirs.getTypedFile("imagen_ejemplo.png", ctx))) {
                int compressQuality = 100;   // For PNG Images
                Bitmap.CompressFormat bitmapFormat = Bitmap.CompressFormat.PNG;
                myBitmap.compress(bitmapFormat, compressQuality, out);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * The loops run 101, 100 and 99 times, so the default store receives 101 × 100 × 99 = 999,900
     * records, and each selected app's store receives the same number again.
     */
    public static void insertBulkMessages(Context ctx) {
        final String[] names = {"Nerea", "Iker", "Ana", "María", "Silvia", "Tokio", "Petra", "Manuel", "Jose", "Francisco"};

        int MAX_MSG = 100;
        int MAX_DAYS = 100;

        //Define the list on which we will iterate to generate sample data
        ArrayList<AppEntry> entries = AppSelection.getSelectedApps(ctx);
        try {
            MessageStore store = MessageStore.ofDefault(ctx);

            for (int i = 0; i <= MAX_MSG; i++) {
                for (int j = MAX_DAYS; j > 0; j--) {
                    for (int k = 1; k < MAX_MSG; k++) {//Generate random message
                        // j and k are joined as strings, not added: day 12 with k 3 gives "Mensaje
                        // de ejemplo 123", the same text as day 1 with k 23.
                        String message = names[randomInt(0, names.length - 1)] +
                                ": Mensaje de ejemplo " + j + k;
                        // j*24*60*60 stays within int, at most 8,640,000, before the
                        // multiplication by 1000L makes it long. The 8,640,000,000 ms for j = 100
                        // would overflow an int.
                        String when = "" + (System.currentTimeMillis() - j * 24 * 60 * 60 * 1000L);
                        NotificationRecord record = new NotificationRecord(message, "",
                                "", "color.dev.com.generarnotificacion", when, 1);

                        store.insert2(record);
                    }
                }
            }
            // release runs only when every insert succeeded. An exception skips it, is swallowed,
            // and the per-app pass still runs.
            store.release();
        } catch (Exception ignored) {
        }

        //Generate sample data for each selected app
        for (AppEntry entry : entries) {
            String packageName;
            try {
                // An entry whose package name cannot be read is skipped.
                packageName = entry.getPackageName();
            } catch (Exception ignored) {
                continue;
            }
            try {
                MessageStore store = MessageStore.of(packageName, ctx);
                for (int i = 0; i <= MAX_MSG; i++) {
                    for (int j = MAX_DAYS; j > 0; j--) {
                        for (int k = 1; k < MAX_MSG; k++) {//Generate random message
                            String message = names[randomInt(0, names.length - 1)] +
                                    ": Mensaje de ejemplo " + j + k;
                            String when = "" + (System.currentTimeMillis() - j * 24 * 60 * 60 * 1000L);
                            NotificationRecord record = new NotificationRecord(message, "",
                                    "", "color.dev.com.generarnotificacion", when, 1);

                            store.insert2(record);
                        }
                    }
                }
                //Release the store after done inserting
                store.release();
            } catch (Exception e) {
                //Errors for this app are ignored
            }
        }
    }

    /**
     * The default store gets 49 bursts, with j from 1 to 49. Each burst has maxMessages + 1
     * records, between 2 and 41, all at one random moment up to 365 days and 60 minutes back.
     * Selected apps instead get the fixed 101 × 100 × 99 fill of insertBulkMessages, with MAX_DAYS
     * serving as every loop limit.
     */
    public static void insertRandomMessages(Context ctx) {
        final String[] names = {"Nerea", "Iker", "Ana", "María", "Silvia", "Tokio", "Petra", "Manuel", "Jose", "Francisco"};
        //Define the list on which we will iterate to generate sample data
        ArrayList<AppEntry> entries = AppSelection.getSelectedApps(ctx);
        try {
            MessageStore store = MessageStore.ofDefault(ctx);

            for (int j = 1; j < 50; j++) {
                int day = randomInt(0, 365);
                int minute = randomInt(0, 60);
                int maxMessages = randomInt(1, 40);

                for (int k = 0; k <= maxMessages; k++) {//Generate random message
                    String message = names[randomInt(0, names.length - 1)] +
                            ": Mensaje de ejemplo " + k + j;
                    String when = "" +
                            (
                                    System.currentTimeMillis() -
                                            (day * 24 * 60 * 60 * 1000L) -
                                            (minute * 60 * 1000L)
                            );
                    NotificationRecord record = new NotificationRecord(message, "",
                            "", "color.dev.com.generarnotificacion", when, 1);

                    store.insert2(record);
                }
            }
            store.release();
        } catch (Exception ignored) {
        }

        //Generate sample data for each selected app
        for (AppEntry entry : entries) {
            String packageName;
            try {
                packageName = entry.getPackageName();
            } catch (Exception ignored) {
                continue;
            }
            try {
                MessageStore store = MessageStore.of(packageName, ctx);
                int MAX_DAYS = 100;

                for (int i = 0; i <= MAX_DAYS; i++) {
                    for (int j = MAX_DAYS; j > 0; j--) {
                        for (int k = 1; k < MAX_DAYS; k++) {//Generate random message
                            String message = names[randomInt(0, names.length - 1)] +
                                    ": Mensaje de ejemplo " + j + k;
                            String when = "" + (System.currentTimeMillis() - j * 24 * 60 * 60 * 1000L);
                            NotificationRecord record = new NotificationRecord(message, "",
                                    "", "color.dev.com.generarnotificacion", when, 1);

                            store.insert2(record);
                        }
                    }
                }
                //Release the store after done inserting
                store.release();
            } catch (Exception e) {
                //Errors for this app are ignored
            }
        }
    }

    /**
     * Saves the sample image, then adds three records in the chosen language to the default store.
     * The middle record carries the image path in the third constructor argument. A lang matching
     * neither id adds nothing but still opens and releases the store.
     */
    public static void insertWelcomeMessages(int lang, Context ctx) {
        //Enter the messages to display to user
        MessageStore store = MessageStore.ofDefault(ctx);
        saveSampleImage(ctx);

        if (lang == spanishId) {
            store.insert2(new NotificationRecord("WhatsRemoved+:detecta lo que quieres ver", "", "", "color.dev.com.generarnotificacion", "" + System.currentTimeMillis(), 1));
            store.insert2(new NotificationRecord("", "", "/WhatsRemoved/Imagen/imagen_ejemplo.png", "Incluso detecta archivos", "" + System.currentTimeMillis(), 1));
            store.insert2(new NotificationRecord("Nunca pierdas:Un mensaje eliminado", "", "", "color.dev.com.generarnotificacion", "" + System.currentTimeMillis(), 1));
        }
        if (lang == englishId) {
            store.insert2(new NotificationRecord("WhatsRemoved+:Detects what you want to see", "", "", "color.dev.com.generarnotificacion", "" + System.currentTimeMillis(), 1));
            store.insert2(new NotificationRecord("", "", "/WhatsRemoved/Imagen/imagen_ejemplo.png", "Detects files", "" + System.currentTimeMillis(), 1));
            store.insert2(new NotificationRecord("Never lose:A deleted message", "", "", "color.dev.com.generarnotificacion", "" + System.currentTimeMillis(), 1));
        }
        store.release();
    }

    /**
     * Returns a value from min to max inclusive, because nextInt(n) yields 0 to n-1: min 0 and max
     * 9 give nextInt(10), which covers all ten name indexes. When max < min the bound is zero or
     * negative and nextInt throws.
     */
    public static int randomInt(int min, int max) {
        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }
}
