/*
 * Tests whether the app's notification listener really receives notifications and offers dialogs
 * when it does not. The constructor registers a receiver for a package-private action. start
 * checks permissions, posts a test notification and schedules timeoutCheck on the main thread 7000
 * ms later. sendDetectionBroadcast fires that action and stores a timestamp, and the receiver then
 * cancels the timeout and reports onDetected once. If the timeout wins, a detection stored in the
 * last 30 seconds still counts; otherwise the listener component is toggled and
 * onNotificationBroken is reported.
 */
package app.notification;

import app.install.BuildVersions;
import app.install.NotificationHelper;

import prefs.Preferences;

import components.ComponentToggler;
import notifications.NotificationBase;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;

import app.provider.ProviderRegistry;
import app.prefs.MaintenanceSettings;

import flow.DialogType;

import ui2.UiHelper;

import listeners.ClickListener;

import color.dev.com.whatsremoved.NotificationListenerWhite;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.Activity_10_AutostartPermission;
import color.dev.com.whatsremoved.ui.onboarding.Activity_11_PowerManagerPermission;
import color.dev.com.whatsremoved.ui.onboarding.Activity_4_NotificationListenerPermission;

import es.torrivex.api.application.ApplicationBase;

import java.util.concurrent.atomic.AtomicBoolean;

public class ListenerCheck 
{
    /**
     * Outcomes of one run: start calls onPermissionMissing, while the receiver or the timeout
     * calls onDetected or onNotificationBroken.
     */
    public interface CheckCallback
    { 
        void onPermissionMissing();
        void onNotificationBroken();
        void onDetected();
    }

    /**
     * Id of the test notification; the receiver, the timeout and stop all cancel by this id.
     */
    private static final int NOTIFICATION_ID = 111111;
    /**
     * Action shared by sendDetectionBroadcast and the receiver registered in the constructor.
     */
    private static final String ACTION = "es.renlarel.NotificationDetected";
    /**
     * Key in the checks preferences holding the last time sendDetectionBroadcast ran, in epoch
     * milliseconds.
     */
    private static final String LAST_DETECTION_KEY = "last_notification_listener_check";
    private static final int TIMEOUT_MS = 7000; // 7 segundos

    /**
     * stop sets both references to null; start, the receiver and the timeout all use activity, so
     * they rely on stop not having run.
     */
    private Activity activity;
    private CheckCallback callback;
    /**
     * Guards the outcome of one run: compareAndSet lets only the first of the receiver and the
     * timeout report, and stop sets it so a pending timeout reports nothing.
     */
    private final AtomicBoolean detected = new AtomicBoolean(false);
    
    /**
     * Main-looper handler, so timeoutCheck runs on the UI thread, where the callbacks may show
     * dialogs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final BroadcastReceiver detectionReceiver = new BroadcastReceiver() 
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            // Cancel timeout and mark as detected
            try { handler.removeCallbacks(timeoutCheck); } catch (Throwable ignored) {}
            // compareAndSet ensures that a repeat broadcast, or one arriving after the timeout or
            // stop, does not call onDetected again.
            if (detected.compareAndSet(false, true)) 
            {
                if (callback != null)
                {
                    callback.onDetected();
                }
            }
            // Cancel the notification we posted (dismiss with success)
            try 
            {
                // The test notification is removed once the listener has shown that it works.
                NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null)
                {
                    manager.cancel(NOTIFICATION_ID);
                }
            } 
            catch (Throwable ignored) 
            {

            }
        }
    };

    private final Runnable timeoutCheck = new Runnable() 
    {
        @Override
        public void run() 
        {
            // Skipped when the receiver has already reported or stop has run.
            if (!detected.get()) 
            {
                Preferences preferences = new Preferences("checks");
                // With no stored detection the default is now, so lag is about 0 and the check
                // counts as working.
                long lastDetectionTime = preferences.getLong(LAST_DETECTION_KEY, System.currentTimeMillis());
                long now = System.currentTimeMillis();
                // Example: a detection stored 12,000 ms ago gives a lag of 12000, below 30000, so
                // onDetected is called; one stored 45,000 ms ago leads to the broken path.
                long lag = now - lastDetectionTime;

                // A detection within the last 30 seconds counts as working
                if(lag < 1000 * 30)
                { 
                    if (callback != null)
                    {
                        callback.onDetected();
                    }
                }    
                else
                {
                    // ComponentToggler.toggle is called on the NotificationListenerWhite component
                    // before onNotificationBroken is reported.
                    ComponentToggler.toggle(activity, NotificationListenerWhite.class);
                    // Notification listener broken
                    if (callback != null)
                    {
                        callback.onNotificationBroken();
                    }
                }
            }

            // Always cancel the notification we posted
            try 
            {
                // Runs on every outcome, so the test notification is removed when the timeout
                // fires.
                NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null)
                {
                    manager.cancel(NOTIFICATION_ID);
                }
            } 
            catch (Throwable ignored) 
            {

            }
        }
    };

    public ListenerCheck(Activity activity, CheckCallback callback)
    {
        this.activity = activity;
        this.callback = callback;
        // Register receiver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) 
        {
            activity.registerReceiver(detectionReceiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
        } 
        else 
        {
            activity.registerReceiver(detectionReceiver, new IntentFilter(ACTION));
        }    
    }

    /**
     * Default callback that shows the matching dialog on the given activity and does nothing on
     * success.
     */
    public static CheckCallback callbackFor(Activity activity)
    {
        return new CheckCallback()
        {
            @Override
            public void onPermissionMissing() 
            {
                showPermissionDialog(activity);
            }

            @Override
            public void onNotificationBroken() 
            {
                showBrokenNotificationDialog(activity);
            }

            @Override
            public void onDetected(){}
        };
    }
    
    /**
     * Builds a full-size, bottom-aligned dialog with a transparent window, shown only while the
     * activity is neither finishing nor destroyed; exceptions while building or wiring it are
     * caught and ignored, so a failure just means no dialog.
     */
    private static void showBrokenNotificationDialog(Activity activity)
    {      
        Log.v("NotificacionNoFunciona", "Notificacion no funciona");
        try 
        {
            Context themedContext =  new ContextThemeWrapper(activity, R.style.DialogTheme);
            final Dialog dialog = new Dialog(themedContext);
            dialog.setContentView(R.layout.dialog_broken_notification);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            try 
            {
                Window window = dialog.getWindow();
                if (window != null) 
                {
                    window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    window.setGravity(Gravity.BOTTOM);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }

                if(!activity.isFinishing() && !activity.isDestroyed()) 
                {
                    dialog.show();

                    // The error time is saved only when the dialog is actually shown.
                    MaintenanceSettings.saveLastErrorTime(activity);

                    // Prevent closing when clicking on the card
                    View topCard = dialog.findViewById(R.id.top_card);
                    // The card gets a listener that does nothing, so taps on it do not dismiss;
                    // only empty_space and the close button do.
                    UiHelper.setNoOpClickListener(topCard);

                    // Click listeners on the screen
                    View emptySpace = dialog.findViewById(R.id.empty_space);
                    UiHelper.setClickListener(activity, emptySpace, new ClickListener() { @Override public void onClick(View v) { dialog.dismiss(); } });

                    View closeButton = dialog.findViewById(R.id.button_cancele_name);
                    UiHelper.setClickListener(activity, closeButton, new ClickListener() { @Override public void onClick(View v) 
                    {
                        dialog.dismiss();
                    }});    

                    View supportButton = dialog.findViewById(R.id.button_contact_support_name);
                    UiHelper.setClickListener(activity, supportButton, new ClickListener() { @Override public void onClick(View v) {ApplicationBase.findServices(activity).openHelp(activity);}});

                    // The grant-permission button is wired only when
                    // BuildVersions.isApi35OrHigher() is true and is hidden otherwise.
                    if(BuildVersions.isApi35OrHigher())
                    {
                        View permissionButton = dialog.findViewById(R.id.button_grant_permission_name);
                        UiHelper.setClickListener(activity, permissionButton, new ClickListener() { @Override public void onClick(View v) {Activity_4_NotificationListenerPermission.openListenerSettings(activity);}});
                    }
                    else
                    {
                        View permissionButton = dialog.findViewById(R.id.button_grant_permission_name);
                        UiHelper.hide(permissionButton);
                    }

                    // Each extra settings button is shown only when ProviderRegistry reports a
                    // target for it, and the section title only when at least one of them is
                    // shown.
                    boolean isAutoStartSupported = ProviderRegistry.hasAvailableTarget(false, activity);
                    boolean isPowerManagerSupported = ProviderRegistry.hasAvailableFallback(false, activity);

                    if(isAutoStartSupported)
                    {
                        View autoStartButton = dialog.findViewById(R.id.button_autostart_name);
                        UiHelper.setClickListener(activity, autoStartButton, new ClickListener(){@Override public void onClick(View v){Activity_10_AutostartPermission.launch(activity, DialogType.SETTINGS);}});    
                    }
                    else
                    {
                        View autoStartButton = dialog.findViewById(R.id.button_autostart_name);
                        UiHelper.hide(autoStartButton);
                    }

                    if(isPowerManagerSupported)
                    {        
                        View powerManagerButton = dialog.findViewById(R.id.button_power_manager_name);
                        UiHelper.setClickListener(activity, powerManagerButton, new ClickListener(){@Override public void onClick(View v){Activity_11_PowerManagerPermission.launch(activity, DialogType.SETTINGS);}});
                    }
                    else
                    {
                        View powerManagerButton = dialog.findViewById(R.id.button_power_manager_name);
                        UiHelper.hide(powerManagerButton);
                    }
    
                    View sectionTitle = dialog.findViewById(R.id.section_title_name);
                    UiHelper.setVisible(sectionTitle, isAutoStartSupported || isPowerManagerSupported);
                }
            } 
            catch (NullPointerException e) 
            {
               
            }
        } 
        catch (Exception e) 
        {
            
        }
    }

    /**
     * Same dialog setup as the broken-listener dialog, with a layout asking for notification
     * access.
     */
    private static void showPermissionDialog(Activity activity)
    {
        Log.v("PermisoNotificaciones", "Permiso de notificaciones no otorgado");
        try 
        {
            Context themedContext =  new ContextThemeWrapper(activity, R.style.DialogTheme);
            final Dialog dialog = new Dialog(themedContext);
            dialog.setContentView(R.layout.dialog_notification_permission);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            try 
            {
                Window window = dialog.getWindow();
                if (window != null) 
                {
                    window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    window.setGravity(Gravity.BOTTOM);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }

                if(!activity.isFinishing() && !activity.isDestroyed())
                {
                    dialog.show();
                    
                    MaintenanceSettings.saveLastErrorTime(activity);

                    // Prevent closing when clicking on the card
                    View topCard = dialog.findViewById(R.id.top_card);
                    UiHelper.setNoOpClickListener(topCard);

                    // Click listeners on the screen
                    View emptySpace = dialog.findViewById(R.id.empty_space);
                    UiHelper.setClickListener(activity, emptySpace, new ClickListener() { @Override public void onClick(View v) { dialog.dismiss(); } });

                    View permissionButton = dialog.findViewById(R.id.button_cancele_name);
                    // The view with id button_cancele_name opens the listener permission screen in
                    // DIALOG mode rather than closing the dialog.
                    UiHelper.setClickListener(activity, permissionButton, new ClickListener() { @Override public void onClick(View v) {Activity_4_NotificationListenerPermission.launch(activity,DialogType.DIALOG);}});

                    View supportButton = dialog.findViewById(R.id.button_contact_support_name);
                    UiHelper.setClickListener(activity, supportButton, new ClickListener() { @Override public void onClick(View v) {ApplicationBase.findServices(activity).openHelp(activity);}});
                }
            }
            catch (NullPointerException e) 
            {
                
            }
        } 
        catch (Exception e) 
        {
            
        }
    }

    /**
     * Static, so it can be called from any context without an instance. setPackage limits the
     * broadcast to this package. The timestamp is stored even if sending fails, since each step
     * has its own catch, and it lets a later timeout accept a recent detection.
     */
    public static void sendDetectionBroadcast(Context context)
    {
        Log.v("CHECKKKK", "Detectada");
        try 
        {
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setAction(ACTION);
            context.sendBroadcast(intent);
        } 
        catch (Throwable ignored) 
        {
                
        }
        try 
        {
            Preferences preferences = new Preferences("checks");
            preferences.putLong(LAST_DETECTION_KEY, System.currentTimeMillis());
        } 
        catch (Throwable ignored) 
        {
                
        }
    }

    /**
     * Starts one run: it clears detected, then either reports missing permission at once or posts
     * the test notification and schedules the timeout. Returns this for chaining.
     */
    public ListenerCheck start() 
    {
        // Reset internal state
        detected.set(false);

        // Check preconditions: listener access and notification permission
        if (!ComponentToggler.hasListenerAccess(activity) || !NotificationHelper.hasNotificationPermission(activity)) 
        {
            callback.onPermissionMissing();
        } 
        else 
        {
            // Post a temporary notification that will be auto-cancelled on timeout
            new NotificationBase(activity) 
            {
                @Override
                public Intent createContentIntent(Context context) 
                {
                    // Abrir nuestra app al tocar
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    // Tapping the test notification opens the app's launch activity;
                    // getLaunchIntentForPackage returns null when the package has none.
                    return intent;
                }

                @Override
                public void customize(NotificationCompat.Builder builder) 
                {
                    builder.setSmallIcon(R.drawable.ic_bell);
                }
            }.show(NOTIFICATION_ID, activity.getResources().getString(R.string.listener_check_title), "", "running", activity.getResources().getString(R.string.listener_check_channel));

            // The timeout starts only after the notification is posted, giving the listener 7000
            // ms to report it.
            handler.postDelayed(timeoutCheck, TIMEOUT_MS);
        }
        
        Log.v("CHECKKKK", "LANZADA");

        return this;
    }

    /**
     * Ends a run at any point: it marks detected so a pending timeout reports nothing, removes the
     * notification and the timeout, unregisters the receiver and drops the activity and callback.
     * Each step has its own try, so one failure does not skip the rest.
     */
    public void stop() 
    {
        // Mark as done so pending callbacks are no-ops
        detected.set(true);
        try { 
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null)  
            { 
                manager.cancel(NOTIFICATION_ID);  
            } 
        } 
        catch (Throwable ignored)
        {
        }
        try {handler.removeCallbacks(timeoutCheck);} catch (Throwable ignored) {}
        // Matches the single registration in the constructor; a second stop throws here, and the
        // exception is ignored.
        try {activity.unregisterReceiver(detectionReceiver);} catch (Throwable ignored) {}
        try {activity = null; callback = null;} catch (Throwable ignored) {}

    }
}
