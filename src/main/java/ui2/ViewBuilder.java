/*
 * Fluent wrapper around one screen or view that finds child views by id and forwards each
 * operation to UiHelper, returning itself so calls can be chained. findView, getContext and
 * getActivity try themed, then activity, then view, and take the first that is not null. Most
 * chaining methods catch Throwable and pass it to reportError, which logs locally and to the
 * application's analytics reporter, so a missing view or failed call does not stop the chain.
 * Click wiring, visibility, haptic feedback and thread posting reuse UiHelper's code paths.
 */
package ui2;

import logging.AppLogger;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import es.torrivex.api.application.ApplicationBase;
import es.torrivex.sdk.activity.ActivityThemed;

import events.EventParam;

import logging.LogLevel;

import analytics.AnalyticsLogger;

import listeners.ClickListener;
import listeners.OnCheckedAction;
import listeners.OnRadioCheckedAction;
import listeners.OnSeekAction;

import animation.ViewAnimator;

import device.DeviceCheck;

public class ViewBuilder {

    /**
     * Set by the ActivityThemed constructor and checked first in findView, finishActivity,
     * getActivity and getContext.
     */
    @Nullable
    private final ActivityThemed themed;

    @Nullable
    private final Activity activity;

    /**
     * Set by the View constructor; lookups search its children and the context comes from
     * view.getContext().
     */
    @Nullable
    private final View view;

    /**
     * Logs locally first, then to the reporter with LogLevel.SDK and category ui; if reaching the
     * reporter fails, that second error is also logged locally.
     */
    private void reportError(Throwable t) {
        try {
            AppLogger.logException(t);
            AnalyticsLogger analyticsLogger = ApplicationBase.findReporter(getContext());
            analyticsLogger.log(
                    LogLevel.SDK,
                    "ui",
                    t
            );
        } catch (Throwable e) {
            logError(e);
        }
    }

    private static void logError(Throwable throwable) {
        AppLogger.logException(throwable);
    }


    /**
     * Leaves view and activity null, so every lookup goes through themed; a null argument gives a
     * builder whose lookups all return null.
     */
    public ViewBuilder(@Nullable ActivityThemed activity) {
        this.themed = activity;
        this.view = null;
        this.activity = null;
    }


    public static ViewBuilder of(@Nullable ActivityThemed activity) {
        return new ViewBuilder(activity);
    }


    public final ViewBuilder runInBackground(Runnable runnable) {
        UiHelper.runInBackground(runnable);
        return this;
    }


    /**
     * The alive check runs once at call time; Activity.runOnUiThread runs the runnable at once
     * when already on the UI thread and posts it otherwise. A dead or missing activity skips it
     * silently.
     */
    public final ViewBuilder runOnUiThreadIfAlive(Runnable runnable) {
        try {
            if (runnable != null && isActivityAlive()) {
                getActivity().runOnUiThread(runnable);
            }
        } catch (Throwable t) {
            reportError(t);
        }
        return this;
    }


    /**
     * Posts to the main looper whatever the activity's state. Unlike runOnUiThreadIfAlive, the
     * runnable may run after the screen is gone.
     */
    public final ViewBuilder postDelayed(long delay, Runnable runnable) {
        try {
            if (runnable != null) {
                new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
            }
        } catch (Throwable t) {
            reportError(t);
        }
        return this;
    }

    /**
     * A missing seek bar id yields null, which UiHelper.setSeekBarListener ignores.
     */
    public final ViewBuilder setSeekBarListener(int viewId, int progress, OnSeekAction listener) {
        try {
            SeekBar seekBar = this.<SeekBar>findView(viewId);
            UiHelper.setSeekBarListener(
                    getContext(),
                    seekBar,
                    progress,
                    listener
            );
        } catch (Throwable t) {
            reportError(t);
        }
        return this;
    }

    public final ViewBuilder setTextRes(int viewId, int resId) {
        UiHelper.setTextRes(this.<TextView>findView(viewId), resId);
        return this;
    }


    public final ViewBuilder setText(int viewId, String text) {
        UiHelper.setText(this.<TextView>findView(viewId), text);
        return this;
    }

    /*
     * Muestra como toast el texto del recurso indicado.
     */
    public final ViewBuilder setTextFromRes(int resId) {
        // Shows the resource string as a toast instead of setting it on a view. An unknown id
        // gives the empty string that getStringOrEmpty returns.
        try {
            showToast(getString(resId));
        } catch (Throwable t) {
            reportError(t);
        }
        return this;
    }


    public final ViewBuilder showToast(String text) {
        UiHelper.showToast(text, getContext());
        return this;
    }

    public final ViewBuilder show(int viewId) {
        setVisible(viewId, true);
        return this;
    }


    public final ViewBuilder setNoOpClickListener(int viewId) {
        try {
            View view = findView(viewId);
            if (view != null) {
                view.setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                            }
                        }
                );
            }
        } catch (Throwable t) {
            reportError(t);
        }
        return this;
    }


    /**
     * The null event makes clicks with a non-null tag log event_button_click with the tag as
     * value.
     */
    public final ViewBuilder setTaggedClickListener(int viewId, String tag, final ClickListener listener) {
        try {
            View view = findView(viewId);
            UiHelper.setTaggedClickListener(
                    getContext(),
                    view,
                    null,       // event
                    tag,
                    listener
            );
        } catch (Throwable t) {
            reportError(t);
        }
        return this;
    }

    /**
     * A null tag means no analytics event; the click still gets double-tap filtering, haptic
     * feedback and error reporting.
     */
    public final ViewBuilder setClickListener(int viewId, final ClickListener listener) {
        setTaggedClickListener(
                viewId,
                null,       // value/tag
                listener
        );
        return this;
    }


    /**
     * Returns void rather than the builder, so it ends a chain; the view is passed in directly
     * instead of found by id.
     */
    public void setViewClickListener(View view, ClickListener listener) {
        UiHelper.attachClickListener(
                getContext(),
                view,
                null,       // event
                null,       // tag
                listener
        );
    }
    public final ViewBuilder setCheckBox(int viewId, int afterTextViewId, boolean initialValue, final String event,
                                         final OnCheckedAction listener) {
        try {
            CheckBox checkBox = this.<CheckBox>findView(viewId);
            if (checkBox != null) {
                // The initial value is set before the change listener is attached, so it neither
                // logs an event nor reaches listener.
                checkBox.setChecked(initialValue);

                checkBox.setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton compoundButton, boolean is_on) {
                                // Each change logs event_button_click with the given event as
                                // value, whether the change came from the box itself or its label.
                                if (event != null)
                                    ApplicationBase.findReporter(getContext()).logEvent("event_button_click", new EventParam("value", event));

                                if (listener != null) {
                                    listener.onChecked(is_on);
                                }
                            }
                        }
                );

                // Tapping the label view flips the checkbox. The change listener then logs the
                // event when event is not null and calls the listener.
                setTaggedClickListener(
                        afterTextViewId,
                        null,
                        new ClickListener() {
                            public void onClick(View v) {
                                checkBox.setChecked(!checkBox.isChecked());
                            }
                        }
                );
            }
        } catch (Throwable t) {
            reportError(t);
        }

        return this;
    }


    public final ViewBuilder setCheckBoxListener(int viewId, int afterTextViewId, boolean initialValue,
                                                 OnCheckedAction listener) {
        // No event is passed, so checkbox changes are never reported to analytics.
        setCheckBox(viewId, afterTextViewId, initialValue, null, listener);
        return this;
    }

    /**
     * Lookup errors are reported; a missing view is ignored by UiHelper.setVisible.
     */
    public final ViewBuilder setVisible(int viewId, boolean visible) {
        try {
            View view = findView(viewId);
            UiHelper.setVisible(view, visible);
        } catch (Throwable t) {
            reportError(t);
        }
        return this;
    }

    /**
     * Returns the button itself and so ends a chain; a missing id gives null, and a view of
     * another type fails the cast here and is reported, also giving null.
     */
    public final MaterialButton getMaterialButton(int viewId) {
        try {
            return this.<MaterialButton>findView(viewId);
        } catch (Throwable t) {
            reportError(t);
            return null;
        }
    }

    /**
     * Searches themed, then activity, then view, and returns null when none is set. The cast to T
     * is unchecked, so a view of the wrong type fails where the caller uses the result as T.
     */
    public <T extends View> T findView(int viewId) {
        if (themed != null) {
            return themed.<T>findViewById(viewId);
        } else if (activity != null) {
            return activity.<T>findViewById(viewId);
        } else if (view != null)
            return this.view.<T>findViewById(viewId);

        return null;
    }

    /**
     * The flag is the animation direction for finishWithTransition, not whether to finish: the
     * activity is finished either way, with NEXT for true and BACK for false. A view whose context
     * is not an Activity does nothing.
     */
    public final ViewBuilder finishActivity(boolean finish) {
        try {
            if (themed != null) {
                UiHelper.finishWithTransition(themed, finish);
            } else if (activity != null) {
                UiHelper.finishWithTransition(activity, finish);
            } else if (view != null) {
                Context ctx = view.getContext();
                if (ctx instanceof Activity) {
                    UiHelper.finishWithTransition((Activity) ctx, finish);
                }
            }
        } catch (Throwable t) {
            reportError(t);
        }
        return this;
    }

    /**
     * In the view case the view's context must be an Activity, because it is cast without a check.
     */
    public Activity getActivity() {
        if (themed != null) {
            return this.themed;
        } else if (activity != null) {
            return this.activity;
        } else if (view != null) {
            return (Activity) this.view.getContext();
        }
        return null;
    }

    /**
     * Same priority as findView; reportError, getString and the UiHelper calls all take their
     * context from here and get null when nothing is set.
     */
    public Context getContext() {
        if (themed != null) {
            return this.themed;
        } else if (activity != null) {
            return this.activity;
        } else if (view != null) {
            return this.view.getContext();
        }
        return null;
    }

    public final String getString(int resId) {
        // Does not throw for a bad id, since UiHelper.getStringOrEmpty logs the error and returns
        // an empty string.
        return UiHelper.getStringOrEmpty(resId, getContext());
    }


    public final ViewBuilder hide(int viewId) {
        setVisible(viewId, false);
        return this;
    }

    /*
     * Lanza una vibración táctil si las vibraciones están activadas en ajustes.
     */
    public final ViewBuilder performHaptic() {
        try {
            // Two gates apply here: the device check and the haptic preference, which counts as
            // true when unset. UiHelper.performHaptic then checks the device again and needs an
            // Activity context.
            if (DeviceCheck.isHapticAvailable() &&
                    UiHelper.getPreferences().getBoolean(
                            "haptic",
                            true
                    )
            ) {
                UiHelper.performHaptic(getContext());
            }
        } catch (Throwable t) {
            reportError(t);
        }
        return this;
    }

    /*
     * Cambia el recurso drawable de un ImageView.
     */
    public final ViewBuilder setImageResource(int viewId, int resId) {
        try {
            ImageView imageView = this.<ImageView>findView(viewId);

            if (imageView != null) {
                imageView.setImageResource(
                        resId
                );
            }
        } catch (Throwable t) {
            reportError(t);
        }
        return this;
    }

    /*
     * Oculta una vista manteniendo su espacio ocupado.
     */
    public final ViewBuilder setInvisible(int viewId) {
        UiHelper.setInvisible(
                this.<View>findView(viewId)
        );
        return this;
    }

    /*
     * Comprueba si la Activity actual sigue viva de forma segura.
     */
    public final boolean isActivityAlive() {
        // A builder with no target gives a null activity, which counts as not alive.
        return UiHelper.isActivityAlive(getActivity());
    }

    /*
     * Comprueba si una vista es visible.
     */
    public final boolean isVisible(int viewId) {
        // A missing id gives null, which reads as not visible.
        return UiHelper.isVisible(this.<View>findView(viewId));
    }

    /*
     * Reinicia completamente la aplicación.
     */
    public final ViewBuilder restartApp() {
        UiHelper.restartApp(getContext());
        return this;
    }

    /*
     * Marca o desmarca un RadioButton.
     */
    public final ViewBuilder setRadioChecked(int viewId, boolean checked) {
        try {

            RadioButton radio = this.<RadioButton>findView(viewId);

            if (radio != null) {
                // Checking a button that belongs to a RadioGroup also moves the group's checked id
                // and notifies its change listener, including the one set by
                // setRadioGroupListener.
                radio.setChecked(checked);
            }
        } catch (Throwable t) {
            reportError(t);
        }

        return this;
    }

    /*
     * Registra un listener general de cambios dentro de un RadioGroup.
     */
    public final ViewBuilder setRadioGroupListener(int viewId, OnRadioCheckedAction listener) {
        try {

            RadioGroup group = this.<RadioGroup>findView(viewId);

            if (group != null) {
                group.setOnCheckedChangeListener(
                        new RadioGroup.OnCheckedChangeListener() {
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // Haptic feedback runs before the listener and follows the haptic
                                // preference; checkedId is -1 when the group's selection is
                                // cleared.
                                performHaptic();

                                if (listener != null) {
                                    listener.onChecked(checkedId);
                                }
                            }
                        }
                );
            }
        } catch (Throwable t) {
            reportError(t);
        }

        return this;
    }

    /*
     * Anima la visibilidad de una vista solo si realmente cambia de estado.
     *
     * Evita invocar animaciones sobre vistas ya visibles u ocultas.
     */
    public final ViewBuilder animateVisibility(int viewId, boolean visible) {
        try {
            // A missing id makes getVisibility throw, which the catch reports, so nothing
            // animates. INVISIBLE and GONE both count as hidden here, so only a real change
            // between shown and hidden starts ViewAnimator.
            boolean visibleActualmente =
                    findView(viewId).getVisibility()
                            == View.VISIBLE;

            // Aparecer solo si estaba oculta
            if (visible && !visibleActualmente) {
                ViewAnimator.show(
                        findView(viewId)
                );
            }

            // Ocultar solo si estaba visible
            if (!visible && visibleActualmente) {
                ViewAnimator.hide(
                        findView(viewId)
                );
            }
        } catch (Throwable t) {
            reportError(t);
        }
        return this;
    }

    public ViewBuilder(@Nullable View view) {
        // View-backed builder: lookups search this view's children and the context comes from the
        // view.
        this.view = view;
        this.themed = null;
        this.activity = null;
    }

}
