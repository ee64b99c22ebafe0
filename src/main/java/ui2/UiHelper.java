/*
 * Static helpers that the UI layer uses to wire listeners, change views, navigate between
 * activities, resolve theme colors, measure system bars and post work to threads. Most methods
 * accept a null view or context and then do nothing, and most wrap their work in a catch of
 * Throwable that hands the error to AppLogger through logError, so a failing helper does not throw
 * into its caller. The four click-listener setters all funnel into attachClickListener, which adds
 * double-tap filtering, event reporting through ApplicationBase.findReporter and haptic feedback
 * from performHaptic before calling the caller's listener. putPreviousActivity and restartApp
 * build the same explicit launcher Intent from the package's launch intent.
 */
package ui2;

import prefs.Preferences;
import prefs.PreferencesStore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.color.DynamicColors;

import es.torrivex.api.application.ApplicationBase;
import es.torrivex.sdk.activity.ActivityThemed;

import events.EventParam;

import logging.AppLogger;

import logging.LogLevel;

import transitions.TransitionType;

import device.DeviceCheck;

import listeners.ClickListener;
import listeners.NoDoubleClickListener;
import listeners.OnSeekAction;

import app.ids.AnimationIds;

public class UiHelper{

    /*
     * Configura un SeekBar con listener centralizado.
     *
     * Incluye:
     * - Haptic feedback al iniciar arrastre
     * - Callback de progreso
     * - Callback de inicio/fin de interacción
     * - Captura de errores
     */
    public static void setSeekBarListener(Context context, SeekBar seekBar, final int progreso_inicial, final OnSeekAction accion) {
        // Each seek bar callback is forwarded to accion only when it is not null; the haptic pulse
        // on drag start comes from performHaptic, which acts only for an Activity context.
        try {

            if (seekBar != null) {
                // The listener is attached before the initial progress is set, so when
                // progreso_inicial differs from the bar's current value the action's
                // onProgressChanged also receives it.
                seekBar.setOnSeekBarChangeListener(
                        new SeekBar.OnSeekBarChangeListener() {

                            /*
                             * Se ejecuta continuamente cuando cambia el valor.
                             */
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                                // The fromUser flag b is not checked, so changes made from code
                                // reach the action just like drags do.
                                if (accion != null) {
                                    accion.onProgressChanged(progress);
                                }
                            }

                            /*
                             * Usuario comienza a arrastrar el SeekBar.
                             * Aquí centralizamos la vibración táctil global.
                             */
                            public void onStartTrackingTouch(SeekBar seekBar) {
                                // Haptic feedback runs before onSeekStarted and happens even when
                                // accion is null.
                                UiHelper.performHaptic(context);

                                if (accion != null) {
                                    accion.onSeekStarted();
                                }
                            }

                            /*
                             * Usuario finaliza interacción.
                             */
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                if (accion != null) {
                                    accion.onSeekFinished();
                                }
                            }

                        }
                );

                // Asigna progreso inicial.
                seekBar.setProgress(progreso_inicial);
            }
        } catch (Throwable t) {
            logError(t);
        }
    }

    /*
     * Construye dinámicamente la navegación hacia atrás de una actividad.
     *
     * Comportamiento:
     * - Si el contexto es Activity normal → crea Intent directo.
     * - Si no lo es → obtiene Launch Activity principal.
     *
     * Además conserva extras dinámicos.
     */
    public static void putPreviousActivity(Intent intent, Context context) {
        // The Intent stored under EXTRA_ACTIVIDAD_ANTERIOR gives the started screen a target for
        // manual back navigation; if context is not an Activity and the package has no launch
        // intent, no extra is stored.
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;

                // Points at the calling activity's own class, so following this Intent later
                // reopens that same screen.
                Intent prevIntent = new Intent(
                        context.getApplicationContext(),
                        activity.getClass()
                );

                // Cambia la pila de actividades.
                prevIntent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                );

                // Restaura extras si la actividad es ActivityThemed.
                if (activity instanceof ActivityThemed) {
                    // Copies the calling screen's extras so the reopened screen receives the same
                    // arguments; a null bundle leaves the Intent without extras.
                    Bundle bundle =
                            ((ActivityThemed) activity).getExtrasBundle();

                    if (bundle != null) {
                        prevIntent.putExtras(bundle);
                    }
                }

                // Almacena actividad anterior para navegación manual.
                intent.putExtra(
                        "EXTRA_ACTIVIDAD_ANTERIOR",
                        prevIntent
                );
            } else {
                // Contexts that are not an Activity fall back to the package's launcher activity
                // as the back target.
                String packageName =
                        context.getPackageName();

                Intent prevIntent =
                        context.getPackageManager()
                                .getLaunchIntentForPackage(
                                        packageName
                                );

                if (prevIntent != null) {
                    // Building a new explicit Intent from the class name keeps only the component
                    // and drops the launch intent's action and categories; a class that cannot be
                    // loaded throws, is logged, and leaves intent unchanged.
                    Class<?> launch_activity =
                            Class.forName(
                                    prevIntent.getComponent().getClassName()
                            );

                    prevIntent = new Intent(
                            context,
                            launch_activity
                    );

                    // Reinicia experiencia real de app.
                    prevIntent.setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    );

                    // Guarda destino principal como fallback.
                    intent.putExtra(
                            "EXTRA_ACTIVIDAD_ANTERIOR",
                            prevIntent
                    );
                }
            }
        } catch (Throwable t) {
            logError(t);
        }
    }

    /**
     * A null TextView is ignored, so the result of a failed lookup can be passed straight in.
     */
    public static void setTextRes(TextView textView, int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }



    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }



    public static void showToast(String text, Context context) {

        // A null context shows nothing; errors from makeText or show are logged instead of thrown.
        if (context != null) {
            try {
                Toast.makeText(
                        context.getApplicationContext(),
                        text,
                        Toast.LENGTH_LONG
                ).show();
            } catch (Throwable t) {
                logError(t);
            }
        }
    }




    /**
     * An empty handler still makes the view clickable, so it takes the tap itself and runs
     * nothing.
     */
    public static void setNoOpClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(
                    new View.OnClickListener() {

                        public void onClick(View v) {
                        }
                    }
            );
        }
    }



    /**
     * On each click with a non-null tag and context, eventName is logged with the tag as value, or
     * event_button_click when eventName is null or empty; a null tag logs no event.
     */
    public static void setTaggedClickListener(Context context, View view, String eventName, String tag, final ClickListener listener) {

        attachClickListener(
                context,
                view,
                eventName,
                tag,
                listener
        );
    }

    /*
     * Usa:
     * - tag como valor
     * - event por defecto: event_button_click
     */
    public static void setLabeledClickListener(Context context, View view, String tag, final ClickListener listener) {

        attachClickListener(
                context,
                view,
                null,
                tag,
                listener
        );
    }



    /**
     * With no tag no analytics event is logged, but clicks still get haptic feedback and listener
     * errors are reported through context.
     */
    public static void setClickListener(Context context, View view, final ClickListener listener) {
        attachClickListener(
                context,
                view,
                null,
                null,
                listener
        );
    }



    public static void setViewClickListener(View view, final ClickListener listener) {
        // With no context, clicks get neither an event, haptic feedback nor error reporting, and
        // an exception from the listener is caught and dropped.
        attachClickListener(
                null,
                view,
                null,
                null,
                listener
        );
    }



    /**
     * Each click runs in order: the double-tap filter, the event report when both tag and context
     * are set, haptic feedback when context is set, then the listener inside its own catch. For
     * example, tag save with eventName null logs event_button_click with value save before the
     * listener runs.
     */
    public static void attachClickListener(Context context, View view, String eventName, String tag, final ClickListener listener) {
        if (view != null) {
            try {
                view.setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // A repeated tap on a NoDoubleClickListener is dropped entirely.
                                if (listener instanceof NoDoubleClickListener && !((NoDoubleClickListener) listener).acceptClick()) return;
                                if (tag != null && context != null) {
                                    ApplicationBase.findReporter(context).logEvent(eventName != null && !eventName.isEmpty() ? eventName : "event_button_click", new EventParam("value", tag));
                                }
                                if (context != null)
                                    UiHelper.performHaptic(context);


                                try {
                                    if (listener != null) {
                                        listener.onClick(v);
                                    }
                                } catch (Throwable t) {
                                    // Listener errors go only to the reporter, naming the button
                                    // by its tag; with a null context they are discarded.
                                    if (context != null)
                                        ApplicationBase.findReporter(context).log(LogLevel.ERROR, tag == null ? "Error con boton indeterminado" : "Error con el boton: " + tag, t);
                                }
                            }
                        }
                );
            } catch (Throwable t) {
                logError(t);
            }
        }
    }



    /**
     * false uses GONE, so the view also gives up its layout space; setInvisible keeps the space.
     */
    public static void setVisible(View view, boolean visible) {

        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Shared sink for the errors caught by most helpers in this class.
     */
    public static void logError(Throwable throwable) {
        AppLogger.logException(throwable);
    }

    /*
     * Finaliza la Activity actual y reproduce la animación
     * hacia delante o hacia atrás.
     */
    public static void finishWithTransition(Activity activity, boolean forward) {
        // finish comes first because overridePendingTransition applies to the transition started
        // by the immediately preceding finish or startActivity; forward selects NEXT, otherwise
        // BACK.
        try {
            activity.finish();

            overrideTransition(activity, forward ? TransitionType.NEXT : TransitionType.BACK);
        } catch (Throwable t) {
            logError(t);
        }
    }

    /*
     * Aplica transiciones personalizadas a la Activity actual.
     *
     * Se controla el contenedor explícitamente según el tipo
     * de movimiento solicitado (horizontal, vertical o retroceso).
     */
    public static void overrideTransition(Activity activity, TransitionType transition) {
        try {
            // A null transition throws here and is logged, leaving the system animation. In each
            // call the first id is the entering animation and the second the exiting one.
            switch (transition) {
                default:
                    break;
                case NEXT:
                    activity.overridePendingTransition(
                            AnimationIds.app_basic_slide_right,
                            AnimationIds.app_basic_slide_left
                    );
                    break;
                case BACK:
                    activity.overridePendingTransition(
                            AnimationIds.app_basic_slide_right_back,
                            AnimationIds.app_basic_slide_left_back
                    );
                    break;
                case UP:
                    activity.overridePendingTransition(
                            AnimationIds.app_basic_slide_down,
                            AnimationIds.app_basic_slide_up
                    );
                    break;
                case DOWN:
                    activity.overridePendingTransition(
                            AnimationIds.app_basic_slide_down_back,
                            AnimationIds.app_basic_slide_up_back
                    );
                    break;
            }
        } catch (Throwable t) {
            logError(t);
        }
    }

    /*
     * Resuelve un color del sistema o del tema actual a partir
     * de un atributo semántico (colorPrimary, colorOnSurface, etc.).
     *
     * Si Material Dynamic Colors está disponible utiliza la API
     * de Material. En caso contrario aplica un fallback
     * usando el tema del contexto disponible.
     */
    public static int resolveThemeColor(int colorAttr, Integer mainColorAttr, Context context) {
        // The dynamic path wraps context with Material dynamic colors and reads colorAttr from the
        // wrapped theme; if it throws, the fallback below still runs.
        try {
            if (DynamicColors.isDynamicColorAvailable()) {
                Context themedContext;

                // A null mainColorAttr uses the default dynamic overlay; otherwise mainColorAttr
                // is passed as the overlay to apply.
                if (mainColorAttr == null) {
                    themedContext =
                            DynamicColors.wrapContextIfAvailable(
                                    context
                            );
                } else {
                    themedContext =
                            DynamicColors.wrapContextIfAvailable(
                                    context,
                                    mainColorAttr
                            );
                }

                TypedArray array =
                        themedContext.obtainStyledAttributes(
                                new int[]{colorAttr}
                        );

                // getColor returns opaque black 0xFF000000 when the attribute is absent from the
                // theme, and recycle runs in finally even after the return.
                try {
                    return array.getColor(
                            0,
                            0xFF000000
                    );
                } finally {
                    array.recycle();
                }
            }
        } catch (Throwable t) {
            logError(t);
        }

        // fallback
        try {
            // Reached when dynamic colors are unavailable or the dynamic path failed;
            // resolveAttribute follows references and the resulting resourceId is looked up with
            // ContextCompat.getColor, and if that lookup fails the method ends with opaque black.
            TypedValue typedValue =
                    new TypedValue();

            context.getTheme().resolveAttribute(
                    colorAttr,
                    typedValue,
                    true
            );

            return ContextCompat.getColor(
                    context,
                    typedValue.resourceId
            );
        } catch (Throwable t) {
            logError(t);
        }

        return 0xFF000000;
    }

    /**
     * A null string becomes an empty Spanned instead of an exception; on API 24 and later
     * FROM_HTML_MODE_LEGACY keeps the parsing of the older single-argument call.
     */
    public static Spanned fromHtml(String html) {
        if (html == null) {
            return new SpannableString("");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }

        return Html.fromHtml(html);
    }

    /*
     * Obtiene la altura de la barra de navegación del sistema.
     *
     * Solo en Android 34 o superior: primero la dimensión del sistema
     * y, si no existe, WindowMetrics.
     */
    public static int getNavigationBarHeight(Context context) {
        // Below API 34 the method returns 0 without measuring anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            // Intento principal
            try {
                Resources resources =
                        context.getResources();

                // getIdentifier returns 0 when the framework dimension is absent, which skips to
                // the WindowMetrics path.
                int resourceId =
                        resources.getIdentifier(
                                "navigation_bar_height",
                                "dimen",
                                "android"
                        );

                if (resourceId > 0) {
                    return resources.getDimensionPixelSize(
                            resourceId
                    );
                }
            } catch (Throwable ignored) {
            }

            // Fallback moderno
            try {
                WindowManager windowManager =
                        (WindowManager) context.getSystemService(
                                Context.WINDOW_SERVICE
                        );

                WindowInsets insets =
                        windowManager
                                .getCurrentWindowMetrics()
                                .getWindowInsets();

                // Uses the bottom inset of the navigation bars in the current window; any failure
                // here yields 0.
                return insets.getInsets(
                        WindowInsets.Type.navigationBars()
                ).bottom;

            } catch (Throwable t) {
                return 0;
            }
        }

        return 0;
    }

    public static PreferencesStore getPreferences(){
        // Each call constructs a new Preferences wrapper for the store named preferencias_app.
        return new Preferences("preferencias_app");
    }

    /*
     * Obtiene la altura de la barra de estado del sistema.
     *
     * Estrategia (solo Android 14+):
     * 1. WindowMetrics
     * 2. Dimensión del sistema
     * 3. Fallback estable → 0
     */
    public static int getStatusBarHeight(Context context) {
        // Below API 34, or when neither lookup yields a positive size, the result is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                WindowManager windowManager =
                        (WindowManager) context.getSystemService(
                                Context.WINDOW_SERVICE
                        );

                WindowInsets insets =
                        windowManager.getCurrentWindowMetrics()
                                .getWindowInsets();

                int height =
                        insets.getInsets(
                                WindowInsets.Type.navigationBars()
                        ).top;

                // A zero inset falls through to the framework status_bar_height dimension.
                if (height > 0) {
                    return height;
                }
            } catch (Throwable ignored) {
            }

            try {
                Resources resources =
                        context.getResources();

                int resourceId =
                        resources.getIdentifier(
                                "status_bar_height",
                                "dimen",
                                "android"
                        );

                if (resourceId > 0) {
                    return resources.getDimensionPixelSize(
                            resourceId
                    );
                }
            } catch (Throwable ignored) {
            }
        }

        return 0;
    }

    /*
     * Obtiene el texto almacenado en recursos utilizando
     * el contexto entregado por la capa UI.
     *
     * Devuelve cadena vacía en caso de error para evitar
     * excepciones en tiempo de ejecución.
     */
    public static String getStringOrEmpty(int resourceId, Context context) {
        // A bad id or null context is logged and gives an empty string, so the result can be used
        // directly.
        try {
            return context.getResources().getString(resourceId);
        } catch (Throwable t) {
            logError(t);
            return "";
        }
    }


    public static void hide(View view) {
        // Same effect as setVisible(view, false): GONE, with no layout space kept.
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /*
     * Ejecuta vibración táctil sin afectar ningún elemento visual.
     * Utiliza feedback háptico del sistema para generar sensación física.
     */
    public static void performHaptic(Context context) {
        try {
            // Only an Activity context provides a decor view to vibrate through, so other contexts
            // give no feedback; FLAG_IGNORE_VIEW_SETTING makes the feedback fire even if the view
            // has haptic feedback turned off.
            if (context != null && DeviceCheck.isHapticAvailable() && context instanceof Activity) {
                    ((Activity) context).getWindow().getDecorView().performHapticFeedback(
                            HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                    );
            }
        } catch (Throwable t) {
            logError(t);
        }
    }

    public static void setHtmlText(TextView textView, String text) {
        if (textView != null) {
            // A null text goes through fromHtml as an empty Spanned and clears the view.
            textView.setText(fromHtml(text));
        }
    }


    public static void setInvisible(View view) {
        // INVISIBLE hides the view but keeps its layout space, unlike hide and setVisible(false).
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * - No termina
     * - No conserva estado destruido
     */
    public static boolean isActivityAlive(Activity activity) {
        // A null activity, one that is finishing or destroyed, and any error during the checks all
        // count as not alive.
        if (activity == null) {
            return false;
        }

        try {
            if (activity.isFinishing()) {
                return false;
            }

            return !activity.isDestroyed();

        } catch (Throwable t) {
            logError(t);
            return false;
        }
    }

    public static boolean isVisible(View view) {
        // Only VISIBLE counts; INVISIBLE, GONE and a null view all return false.
        return view != null
                && view.getVisibility()
                == View.VISIBLE;
    }


    /**
     * Starts the launcher activity with CLEAR_TASK and NEW_TASK, which clears the activities
     * already in the task; NEW_TASK also allows starting from a non-Activity context. No launch
     * intent means nothing happens.
     */
    public static void restartApp(Context context) {
        if (context != null) {
            try {
                String packageName =
                        context.getPackageName();

                Intent prevIntent =
                        context.getPackageManager()
                                .getLaunchIntentForPackage(
                                        packageName
                                );

                if (prevIntent != null) {
                    Class<?> launch_activity =
                            Class.forName(
                                    prevIntent.getComponent().getClassName()
                            );

                    prevIntent = new Intent(
                            context,
                            launch_activity
                    );

                    prevIntent.setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    );

                    context.startActivity(prevIntent);
                }
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    public static void postDelayed(final long delay, final Runnable runnable) {
        // delay is in milliseconds and the runnable runs on the main thread; a new Handler is
        // created each call, so nothing returned here can cancel the post.
        try {
            if (runnable != null) {
                new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(runnable, delay);
            }
        } catch (Throwable t) {
            logError(t);
        }
    }
    /**
     * Starts a new plain Thread for each runnable, with no pool or limit; a null runnable is
     * skipped.
     */
    public static void runInBackground(Runnable runnable){
        try {
            if(runnable!=null)
            new Thread(
                    runnable
            ).start();
        } catch (Throwable t) {

        }
    }

    /**
     * Always posts to the main looper, even when already on the main thread, so the runnable runs
     * after the current message rather than inline.
     */
    public static void runOnUiThread(Runnable runnable) {
        try {
            if(runnable!=null)
            new Handler(
                    Looper.getMainLooper()
            ).post(
                    runnable
            );
        } catch (Throwable t) {
        }
    }
}
