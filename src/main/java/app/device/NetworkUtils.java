/*
 * Network helpers built on HttpURLConnection and Android's connectivity services. openUrlStream
 * opens a URL and follows one redirect. openUrlReader wraps that stream in a buffered reader, and
 * readUrlText reads the whole body into one string. copyStreamToFile saves any stream to disk.
 * Every method catches Throwable, logs it and then returns null, false or nothing, except
 * isNetworkAvailable, which returns true on error.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import app.util.StringUtils;
import logging.AppLogger;
import logging.LogLevel;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Utility for stream-based URL connections and network availability.
 *
 * <p>Opens HTTP(S) streams, reads remote content as text, checks network
 * availability and opens URLs in a browser.</p>
 */
public class NetworkUtils {

    public static void copyStreamToFile(InputStream stream, File file) {
        try {

            // Parent folders are created first so the FileOutputStream can open a path whose
            // folder does not exist yet.
            File folder = file.getParentFile();
            if(folder != null && !folder.exists()) {
                folder.mkdirs();
            }

            BufferedInputStream input = new BufferedInputStream(stream);
            FileOutputStream os = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream, and only the len bytes actually read are written
            // from the 4096-byte buffer.
            while ((len = input.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            // Closing the buffered wrapper also closes the stream passed in.
            input.close();
            os.close();
        } catch (Throwable t) {
            AppLogger.logExceptionFrom(
                    LogLevel.WARNING,
                    null,
                    t
            );
        }
    }

    public static InputStream openUrlStream(String address) {
        try {
            AppLogger.logInfoWithTag(text.TextStart.V().l().z().N().S().z().P().R().E().I().B().p(), address);
            URL url = new URL(address);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the read timeout is set, 5000 ms of waiting for data; the connect timeout keeps
            // its default.
            conn.setReadTimeout(5000);
            int response = conn.getResponseCode();

            // HttpURLConnection follows same-protocol redirects by itself, so a 301, 302 or 303
            // reaches this code mainly when the target changes protocol, such as http to https. A
            // new connection is then opened to the URL in a response header. Any other code falls
            // through to getInputStream, which throws for status 400 and above, so the method
            // returns null.
            if(response == HttpURLConnection.HTTP_OK) {
                // all right we got the stream
            } else if(response == HttpURLConnection.HTTP_MOVED_TEMP || response == HttpURLConnection.HTTP_MOVED_PERM || response == HttpURLConnection.HTTP_SEE_OTHER){
                // redirect status
                String redirectUrl = conn.getHeaderField(text.TextStart.V().g().J().t().q().R().E().J().I().p());
                conn = (HttpURLConnection) new URL(redirectUrl).openConnection();
            }

            return conn.getInputStream();
        } catch (Throwable t) {
            AppLogger.logExceptionFrom(
                    LogLevel.WARNING,
                    "Unable to connect",
                    t
            );
            return null;
        }
    }



    public static Reader openUrlReader(String address) {
        try {
            // A null stream from openUrlStream is passed on as null rather than wrapped.
            InputStream in = openUrlStream(address);
            if(in != null) {
                return new BufferedReader(
                        new InputStreamReader(in));
            }
        } catch (Throwable t) {
            AppLogger.logExceptionFrom(
                    LogLevel.WARNING,
                    null,
                    t
            );
        }
        return null;
    }

    public static String readUrlText(String address) {
        try {
            // If openUrlStream returns null, the InputStreamReader constructor throws and the
            // catch returns null.
            BufferedReader br =
                    new BufferedReader(
                            new InputStreamReader(NetworkUtils.openUrlStream(address)));

            StringBuilder str = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators and nothing is added between lines, so a body
                // of "a\nb" comes back as "ab".
                str.append(line);
            }
            br.close();
            return str.toString();
        } catch (Throwable t) {
            AppLogger.logExceptionFrom(
                    LogLevel.WARNING,
                    "Error loading url",
                    t
            );
            return null;
        }
    }



    /**
     * Null gives false; otherwise the link must start with one of two prefixes built by the text
     * helper.
     */
    public static boolean hasKnownPrefix(String link) {
        if(link == null)
            return false;

        return
                link.startsWith(text.TextStart.V().D().R().R().K().y().r().r().p()) ||
                        link.startsWith(text.TextStart.V().D().R().R().K().P().y().r().r().p());
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }

            // From Android Q the capabilities of the active network are checked, and a missing
            // network or null capabilities means offline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Network net = cm.getActiveNetwork();
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(net);
                if (capabilities == null) {
                    return false;
                }

                // Only cellular, Wi-Fi and Ethernet transports count; a network with none of them
                // returns false.
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return true;
                }

                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return true;
                }

                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    return true;
                }

                return false;
            } else {
                // Before Q the older NetworkInfo is used, and a connection still being set up
                // counts as available.
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            }
        } catch (Throwable t) {
            AppLogger.logException(t);
            // On an error a connection is assumed, so callers go on and attempt their request.
            return true;
        }
    }

    public static void openLink(String link, Context context) {
        try {
            // Links that StringUtils.isUrl rejects are ignored without any message.
            if(!StringUtils.isUrl(link))
                return;

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // NEW_TASK is required to start an activity from a context that is not an activity,
            // such as the application context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Throwable t) {
            AppLogger.logExceptionFrom(
                    LogLevel.SDK,
                    "Error opening link",
                    t
            );
        }
    }
}
