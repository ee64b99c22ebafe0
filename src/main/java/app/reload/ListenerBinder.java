package app.reload;

import components.ComponentToggler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import color.dev.com.whatsremoved.NotificationListenerWhite;

import es.torrivex.api.application.ApplicationBase;

import java.util.HashMap;

import logging.LogLevel;

/**
 * Sends one-off actions to the notification listener service by binding to it with an action
 * string.
 */
public class ListenerBinder {

    /**
     * The binding still held for each action. The listener answers a reload action with a null
     * binder, which Android caches per action while the binding lasts: a binding left open would
     * keep the next reload of that action from reaching onBind.
     */
    private static final HashMap<String, ServiceConnection> BINDINGS = new HashMap<>();

    public static void reloadApps(Context context) {
        bindWithAction("color.dev.com.whatsremoved.bind.reload_apps", context);
    }

    /**
     * Does nothing when there is no context or when ComponentToggler reports the component
     * disabled, so no service is started then.
     */
    private static void bindWithAction(String intentAction, final Context context) {
        if (context == null) {
            return;
        }
        if (!ComponentToggler.isEnabled(context)) {
            return;
        }
        try {
            release(intentAction, context);
            Intent serviceIntent = new Intent(context, NotificationListenerWhite.class);
            serviceIntent.setAction(intentAction);
            // The binding only delivers the action; it is released as soon as it connects.
            ServiceConnection serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    try {
                        Log.v("Comun", "Conectado");
                        context.unbindService(this);
                    } catch (Throwable ignored) {}

                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.v("Comun", "Desconectado");
                }

                /**
                 * The listener returns null for reload actions, so from API 26 the binding ends
                 * here instead of in onServiceConnected; the action has already reached onBind.
                 */
                @Override
                public void onNullBinding(ComponentName name) {
                    release(intentAction, context);
                }
            };
            // BIND_AUTO_CREATE creates the service if it is not running, so the action still
            // reaches it. Any failure is reported rather than thrown.
            if (context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                synchronized (BINDINGS) {
                    BINDINGS.put(intentAction, serviceConnection);
                }
            }
        } catch (Throwable error) {
            ApplicationBase.findReporter(context).report(LogLevel.ERROR, null, error);
        }
    }

    /**
     * Ends the binding held for the action, if any (below API 26 nothing else ends it).
     */
    private static void release(String intentAction, Context context) {
        ServiceConnection connection;
        synchronized (BINDINGS) {
            connection = BINDINGS.remove(intentAction);
        }
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void reloadFolders(Context context) {
        bindWithAction("color.dev.com.whatsremoved.bind.reload_folders", context);
    }

    public static void reloadPreferences(Context context) {
        bindWithAction("color.dev.com.whatsremoved.bind.reload_preferences", context);
    }
}
