/*
 * Base activity that screens extend. It offers null-tolerant view helpers with haptic feedback,
 * animated expand and collapse, back-press handlers including a double-press exit, and one
 * activity-result launcher that forwards to a replaceable listener. It also gives argument access
 * that prefers saved state over intent extras. onCreate attaches the subclass's ad placements and
 * registers the launcher. onDestroy detaches the placements and unregisters the launcher.
 * onSaveInstanceState copies the intent extras into the saved bundle, so getArguments still finds
 * them after the activity is recreated.
 */
package es.renlarel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.DynamicColors;

import ui2.UiHelper;

import animation.ViewAnimator;

import listeners.BackAction;
import listeners.OnCheckedAction;
import listeners.ClickListener;
import listeners.PurchaseStateListener;
import listeners.OnSeekAction;
import listeners.OnRadioCheckedAction;

import placementhost.PlacementRegistry;
import placements.AdPlacement;

import app.ids.AnimationIds;
import app.ids.StyleIds;

public abstract class AppCompatActivity0 extends AppCompatActivity implements PurchaseStateListener {
   /**
    * Set by the first back press in addDoubleBackExit and cleared two seconds later on the main
    * looper.
    */
   boolean exitPending;
   /**
    * True only when every placement attached without an exception. onDestroy detaches only then.
    */
   private boolean adsLoaded;
   private AdPlacement[] adPlacements;
   private ActivityResultLauncher<Intent> activityResultLauncher;
   private ResultListener resultListener;
   /**
    * The bundle passed to onCreate, or null on a first launch. getArguments and hasExtras read it
    * before the intent.
    */
   private Bundle savedState;

    public interface ResultListener {
        void onResult(ActivityResult result);
    }

    public AppCompatActivity0() {
        exitPending = false;
        adsLoaded = false;
    }

    /**
     * Shrinks the height linearly from its measured value to zero, then marks the view GONE on the
     * last frame. The duration in milliseconds equals the height in dp: 300 px at density 2.0
     * gives 150 ms. Any exception, such as missing layout params, skips the animation.
     */
    private static void collapseView(final View view) {
        try {
            final int height = view.getMeasuredHeight();
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 1.0F) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.getLayoutParams().height =
                                height - (int) ((float) height * interpolatedTime);
                        view.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            animation.setDuration((long) ((int) ((float) height / view
                    .getContext().getResources().getDisplayMetrics().density)));
            view.startAnimation(animation);
        } catch (Exception ignored) {
        }
    }

    /**
     * Measures the view at the parent's exact width, starts it at 1 px and makes it visible, then
     * grows it to the measured height. On the last frame it switches to -2, which is WRAP_CONTENT,
     * so later content changes still resize it. For example, 200 px at density 2.0 runs 100 ms and
     * is 100 px tall halfway.
     */
    private static void expandView(final View view) {
        try {
            final View parent = (View) view.getParent();
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED,
                            View.MeasureSpec.UNSPECIFIED));
            final int height = view.getMeasuredHeight();
            view.getLayoutParams().height = 1;
            view.setVisibility(View.VISIBLE);
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime 
                        , Transformation t) {
                    view.getLayoutParams().height =
                            interpolatedTime == 1.0F ? -2 : (int) ((float) height * interpolatedTime);
                    view.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            animation.setDuration((long) ((int) ((float) height / view
                    .getContext().getResources().getDisplayMetrics().density)));
            view.startAnimation(animation);
        } catch (Exception ignored) {
        }
    }

    /**
     * Forward and back use mirrored slide pairs. It must run right after a startActivity or finish
     * call to apply to that transition.
     */
    public static void overridePendingSlide( Activity activity, boolean isForward) {
        int enterAnim;
        int exitAnim;
        if (isForward) {
            enterAnim = AnimationIds.app_basic_slide_right;
            exitAnim = AnimationIds.app_basic_slide_left;
        } else {
            enterAnim = AnimationIds.app_basic_slide_right_back;
            exitAnim = AnimationIds.app_basic_slide_left_back;
        }
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * FLAG_IGNORE_GLOBAL_SETTING plays the feedback even when system-wide touch haptics are off.
     * Whether haptics happen at all is decided by callers through isHapticEnabled.
     */
    public static void performHaptic( Activity activity) {
        if (activity != null) {
            try {
                activity.getWindow().getDecorView().performHapticFeedback(
                        HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            } catch (Exception ignored) {
            }
        }
    }

    protected void addBackCallback(OnBackPressedCallback callback) {
        getOnBackPressedDispatcher().addCallback(callback);
    }

    /**
     * The view must exist in the layout. It animates only on a change of state, and INVISIBLE
     * counts as not visible, so asking to show an INVISIBLE view expands it.
     */
    public void animateVisibility(int viewId, boolean visible) {
        boolean isVisible = findViewById(viewId).getVisibility() == View.VISIBLE;
        if (visible && !isVisible) {
            expandView(findViewById(viewId));
        }
        if (!visible && isVisible) {
            collapseView(findViewById(viewId));
        }
    }

    /**
     * Tapping the label toggles the box; setChecked fires the change listener.
     */
    public void bindCheckBox(int checkBoxId, int labelId, boolean isChecked, OnCheckedAction listener) {
        // The initial state is set before the listener is attached, so it does not reach the
        // listener.
        CheckBox sdkView = (CheckBox) findViewById(checkBoxId);
        if (sdkView != null) {
            sdkView.setChecked(isChecked);
            sdkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listener.onChecked(isChecked);
                }
            });
            this.setClickListener(labelId, new ClickListener() {
                @Override
                public void onClick(View view) {
                    sdkView.setChecked(!sdkView.isChecked());
                }
            });
        }
    }

    /**
     * The listener is attached before setProgress, so the starting value can reach
     * onProgressChanged. Haptics fire when a drag begins. A null listener is allowed.
     */
    public void bindSeekBar(int seekBarId, int maxProgress,  OnSeekAction listener) {
        SeekBar seekBar1 = (SeekBar) findViewById(seekBarId);
        if (seekBar1 != null) {
            seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (listener != null) {
                        listener.onProgressChanged(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    performHapticOnPress();
                    if (listener != null) {
                        listener.onSeekStarted();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (listener != null) {
                        listener.onSeekFinished();
                    }
                }
            });
            seekBar1.setProgress(maxProgress);
        }
    }

    public void performBackPress() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    public void setCheckBoxChecked(int viewId, boolean isChecked) {
        CheckBox sdkView = (CheckBox) findViewById(viewId);
        if (sdkView != null) {
            sdkView.setChecked(isChecked);
        }
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void setButtonText(int buttonId, String text) {
        Button sdkView = (Button) findViewById(buttonId);
        if (sdkView != null) {
            sdkView.setText(text);
        }
    }

    public void setClickListener(int clickableViewId, ClickListener handler) {
        setViewClickListener(findViewById(clickableViewId), handler);
    }

    /**
     * Consumes clicks on the view without haptics or any action.
     */
    public void setClickNoop(int buttonId) {
        View clickableView = findViewById(buttonId);
        if (clickableView != null) {
            clickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    public void setRadioChecked(int viewId, boolean isChecked) {
        RadioButton sdkView = (RadioButton) findViewById(viewId);
        if (sdkView != null) {
            sdkView.setChecked(isChecked);
        }
    }

    public void setRadioGroupListener(int viewId, OnRadioCheckedAction listener) {
        RadioGroup sdkView = (RadioGroup) findViewById(viewId);
        if (sdkView != null) {
            sdkView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group
                        ,  int radioGroupId) {
                    // The listener gets the id of the newly checked button, after the haptic
                    // pulse.
                    performHapticOnPress();
                    listener.onChecked(radioGroupId);
                }
            });
        }
    }

    public void setText(int infoTextId, String text) {
        TextView sdkView = (TextView) findViewById(infoTextId);
        if (sdkView != null) {
            sdkView.setText(text);
        }
    }

    public void setTextRes(int infoTextId, int messageTextRes) {
        TextView sdkView = (TextView) findViewById(infoTextId);
        if (sdkView != null) {
            sdkView.setText(messageTextRes);
        }
    }

    /**
     * Haptics fire even when the handler is null. A missing view is ignored.
     */
    public void setViewClickListener(View clickableView, ClickListener clickHandler) {
        if (clickableView != null) {
            clickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performHapticOnPress();
                    if (clickHandler != null) {
                        clickHandler.onClick(view);
                    }
                }
            });
        }
    }

    public void setViewFaded(int viewId, boolean isFaded) {
        View target = findViewById(viewId);
        if (isFaded) {
            ViewAnimator.show(target);
        } else {
            ViewAnimator.hide(target);
        }
    }

    public void setViewVisible(int scrollViewId, boolean isVisible) {
        View sdkView = findViewById(scrollViewId);
        if (sdkView != null) {
            sdkView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The callback is always enabled and runs the action only while the activity is not finishing.
     * Errors are printed, not rethrown.
     */
    protected void addBackCallbackFinish(final BackAction action) {
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                try {
                    if (!isFinishing()) {
                        action.onBack();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    protected void addDoubleBackExit(final BackAction action) {
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                try {
                    if (!isFinishing()) {
                        // The action runs only on a second back press within two seconds.
                        if (AppCompatActivity0.this.exitPending) {
                            action.onBack();
                        } else {
                            // The first press only arms the exit. Pressing at 0 s and again at 1.5
                            // s runs the action, while a second press at 2.5 s arms it again
                            // instead.
                            AppCompatActivity0.this.exitPending = true;
                            postDelayed2(2000L, new Runnable() {
                                @Override
                                public void run() {
                                    exitPending = false;
                                }
                            });
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts to the main looper whatever thread calls it. A null callback is ignored.
     */
    protected void postDelayed2(long delayMs, Runnable callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).postDelayed(callback, delayMs);
        }
    }

    protected void showView(int viewId) {
        setViewVisible(viewId, true);
    }

    protected void hideView(int viewId) {
        setViewVisible(viewId, false);
    }

    /**
     * Never returns null. It uses the saved state first, then the intent extras, then a new empty
     * Bundle.
     */
    protected Bundle getArguments() {
        Bundle extras;
        if (savedState != null) {
            extras = savedState;
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                extras = getIntent().getExtras();
            } else {
                extras = new Bundle();
            }
        }
        return extras;
    }

    /**
     * A cast failure, when the id belongs to another view type, is printed and gives null, as in
     * the three finders below.
     */
    public ImageView findImageView(int imageViewId) {
        ImageView sdkView;
        try {
            sdkView = (ImageView) findViewById(imageViewId);
        } catch (Exception e) {
            e.printStackTrace();
            sdkView = null;
        }
        return sdkView;
    }

    public MaterialButton findButton(int buttonId) {
        MaterialButton sdkView;
        try {
            sdkView = (MaterialButton) findViewById(buttonId);
        } catch (Exception e) {
            e.printStackTrace();
            sdkView = null;
        }
        return sdkView;
    }

    public TextView findTextView(int messageTextId) {
        TextView sdkView;
        try {
            sdkView = (TextView) findViewById(messageTextId);
        } catch (Exception e) {
            e.printStackTrace();
            sdkView = null;
        }
        return sdkView;
    }

    public View findView(int viewId) {
        View sdkView;
        try {
            sdkView = findViewById(viewId);
        } catch (Exception e) {
            e.printStackTrace();
            sdkView = null;
        }
        return sdkView;
    }

    /**
     * Runs nothing when the callback is null or UiHelper reports the activity is no longer alive.
     */
    public void runOnUiThreadIfAlive( Runnable callback) {
        if (callback != null && UiHelper.isActivityAlive(getActivityInstance())) {
            runOnUiThread(callback);
        }
    }

    public void performHapticOnPress() {
        try {
            if (isHapticEnabled()) {
                performHaptic(getActivityInstance());
            }
        } catch (Exception ignored) {
        }
    }

    protected void makeInvisible(int viewId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The slide override follows the finish call, as overridePendingTransition requires.
     */
    public void finishWithSlide(boolean isForward) {
        super.finish();
        overridePendingSlide(getActivityInstance(), isForward);
    }

    public ActivityResultLauncher<Intent> getActivityResultLauncher() {
        return activityResultLauncher;
    }

    public AppCompatActivity getActivityInstance() {
        return this;
    }

    /**
     * Same as getActivityInstance: the name the screens built on account.helper.WRActivity call.
     */
    public AppCompatActivity getActivity() {
        return getActivityInstance();
    }

    /**
     * The default has no placements, so onCreate attaches nothing. Subclasses override it to
     * supply their own.
     */
    public AdPlacement[] getAdPlacements() {
        return null;
    }

    /**
     * When dynamic colors are available, the attribute is read through a dynamic-color overlay and
     * is 0 if unset. The TypedArray is recycled before returning. Otherwise, or if that path
     * throws, the attribute is resolved on the activity's own theme and its data is returned.
     */
    public int resolveThemeColor(int colorAttribute) {
        try {
            if (DynamicColors.isDynamicColorAvailable()) {
                Context contextThemeWrapper = DynamicColors.wrapContextIfAvailable(getThemeContext(),
                        StyleIds.ThemeOverlay_Material3_DynamicColors_DayNight);
                TypedArray array = contextThemeWrapper.obtainStyledAttributes(
                        new int[]{colorAttribute});
                int color = array.getColor(0, 0);
                array.recycle();
                return color;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(colorAttribute, value, true);
        return value.data;
    }

    public Context getThemeContext() {
        return this;
    }

    /**
     * Follows the same precedence as getArguments, but reports whether real data exists instead of
     * falling back to an empty bundle.
     */
    protected boolean hasExtras() {
        boolean hasExtras;
        if (savedState != null) {
            hasExtras = true;
        } else {
            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    hasExtras = true;
                } else {
                    hasExtras = false;
                }
            } else {
                hasExtras = false;
            }
        }
        return hasExtras;
    }

    public boolean isViewVisible(int elementId) {
        View view = findViewById(elementId);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        try {
            // Each placement attaches to the activity's PlacementRegistry. The inner try keeps a
            // placement failure from skipping the launcher registration below.
            adPlacements = this.getAdPlacements();
            if (adPlacements != null && adPlacements.length > 0) {
                try {
                    for (AdPlacement placement : adPlacements) {
                        placement.attach(PlacementRegistry.getInstance(getActivityInstance()));
                    }
                    adsLoaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Registered here because AndroidX allows registerForActivityResult only before the
            // activity is started. Results go to whichever listener is set when they arrive.
            activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (resultListener != null) {
                        resultListener.onResult(result);
                    }
                }
            });
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches placements only after a fully successful attach in onCreate.
        if (adsLoaded) {
            try {
                if (adPlacements != null && adPlacements.length > 0) {
                    for (AdPlacement placement : adPlacements) {
                        placement.detach();
                    }
                }
                adsLoaded = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unregistering and clearing the listener keep a late result from reaching a destroyed
        // screen.
        try {
            if (activityResultLauncher != null) {
                activityResultLauncher.unregister();
                activityResultLauncher = null;
            }
            if (resultListener != null) {
                resultListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract boolean isHapticEnabled();

    /**
     * Called on the UI thread after the purchases were checked again; screens whose content
     * depends on them override it.
     */
    @Override
    public void onPurchaseStateChanged() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Subclasses turn this off through shouldSaveExtras. When on, keys from the intent
            // extras are merged into the saved bundle, which later becomes savedState.
            if (shouldSaveExtras() && getIntent() != null && getIntent().getExtras() != null) {
                outState.putAll(getIntent().getExtras());
            }
        } catch (Exception ignored) {
        }
    }

    public boolean shouldSaveExtras() {
        return true;
    }
}
