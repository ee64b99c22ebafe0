/*
 * Main screen of the app. It checks the key passed in its intent against a stored key and sends
 * the user to the splash screen on a mismatch. Otherwise it wires the search bar, custom toast,
 * banners and settings button, then hands tab construction to InitTask on a background thread.
 * Each pager position has a fragment in TabsAdapter and a matching ConversationEntry in
 * conversations, and both lists use the same index. Search text passes from the EditText through
 * onSearchTextChanged to selectTab and to the current fragment, and many flows end in
 * restartActivity.
 */
package color.dev.com.whatsremoved;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import color.dev.com.whatsremoved.helpers.DonationManager;
import color.dev.com.whatsremoved.helpers.ItemCleaner;
import color.dev.com.whatsremoved.helpers.RetryHelper;
import color.dev.com.whatsremoved.helpers.ServiceStarter;
import color.dev.com.whatsremoved.ui.ChatIcons;
import color.dev.com.whatsremoved.ui.settings.ActividadOldElementsCleaner;
import color.dev.com.whatsremoved.ui.splash.ActividadSplashSeguro;
import navigation.ActivityTarget;
import apps.AppData;
import color.dev.com.whatsremoved.util.CrashHandler;
import logging.AppLogger;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ActividadPrincipal extends WhatsActivity
{
    /**
     * Assigned in onCreate only after the finishing check; listeners and InitTask reach the
     * activity through this field.
     */
    Activity activity;
    public int mode = 1;
    CrashHandler crashHandler;
    TabsAdapter tabsAdapter;
    ViewPager viewPager;
    /**
     * InitTask overwrites this with the history setting, and when it is false the tab layout is
     * switched to fixed mode.
     */
    boolean fixedTabs = true;
    com.google.android.gms.ads.InterstitialAd miSplashAd;
    /**
     * Base wait for ad reload retries: AdLoadRunnable multiplies it by retrys_ad after each failed
     * load and never resets it.
     */
    long delayMillis = 5000;
    /**
     * Multiplier for the next retry wait; a successful ad load sets it back to 1.
     */
    int retrys_ad = 1;
    color.dev.com.whatsremoved.compras.BillingManager billingManager;
    color.dev.com.whatsremoved.compras.BillingManager billingManagerPremium;
    OnResultListener onResultListener;
    /**
     * One entry per pager position, built by InitTask with conversationKeys.size() + 2 entries so
     * the home and search tabs at positions 0 and 1 line up with the fragments.
     */
    ArrayList<ConversationEntry> conversations;
    ArrayList<ChatIcons.ChatItem> conversationKeys = new ArrayList<ChatIcons.ChatItem>();
    color.dev.com.whatsremoved.ui.ConversationAdapter conversationAdapter;
    /**
     * Written by selectTab on the calling thread and read on the UI thread when the adapter
     * highlights a chip.
     */
    public int selectedIndex = 0;
    SearchBar searchBar;

    /**
     * Registered by InitTask through LocalBroadcastManager and unregistered in onStop; each
     * broadcast shows a 30 second toast with an image, and tapping it hides the keyboard and
     * restarts the screen to load the new items.
     */
    BroadcastReceiver nuevoElementoReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try {
                View.OnClickListener onClickListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        color.dev.com.whatsremoved.ui.ActivityUtils.hideKeyboard(activity);
                        restartActivity();
                    }
                };showCustomToast(context.getResources().getString(R.string.hay_nuevos_elementos), true, onClickListener,30000);
            }catch (Exception e){}
        }
    };

    /**
     * Snapshot of the MachineLearning score taken in InitTask and in setPendingAction, and
     * compared against the live score in onResume.
     */
    int mlScore;
    /**
     * Holds at most one action; showPendingAction runs it and then clears it.
     */
    ActionHolder.PendingAction pendingAction;
    /**
     * Set once in onCreate; CheckPausa zeroes it after its first check, so only the first pause
     * after creation can show the cleanup banner.
     */
    private long timeInicioMillis;
    private long timeFinMillis;
    /**
     * Passed to RetryHelper.tryShow along with retrys_action, which counts calls that failed since
     * the last success.
     */
    int adRetry_action = 99;
    int retrys_action = 0;
    /**
     * Called from the listener built in initBilling: it releases the billing manager and reopens
     * the screen.
     */
    private void onPurchased()
    {
        disposeBilling();
        restartActivity();
    }
    /**
     * If billingManager was never created, the null access throws and is ignored, so both
     * onPurchased and onDestroy can call this.
     */
    private void disposeBilling()
    {
        try{
            billingManager.dispose();
        }catch (Exception e){}
    }
    /**
     * InitTask overwrites this with 134.
     */
    int MAX_TABS = 99;
    final void refreshSearchBar()
    {
        try {
            if(searchBar != null)
            {
                searchBar.reset();
            }
        }catch (Exception e)
        {

        }
    }
    /**
     * Stores the pause time and immediately checks how long the screen has been open.
     */
    public void recordPause()
    {
        timeFinMillis = System.currentTimeMillis();
        CheckPausa();
    }
    /**
     * Example: created at 10000 ms and paused at 17000 ms gives 7000, which is above 6000, so the
     * cleanup banner is checked. The start time is then zeroed, so later pauses skip the check.
     */
    public void CheckPausa()
    {
        if(timeFinMillis != 0 && timeInicioMillis != 0)
        {
            long dif_time = timeFinMillis - timeInicioMillis;
            timeInicioMillis = 0;
            if(dif_time > 6000)//ms
            {
                CheckShowBanner();
            }
        }
    }
    /**
     * Shows the banner only when more than 30 days have passed since the cleanup time stored in
     * AppSettings.
     */
    public void CheckShowBanner()
    {
        long time = AppSettings.getLastCleanupTime(this);
        long act_ms = System.currentTimeMillis();
        if((act_ms-time) > 2592000000L)//30 días en ms
        {
            ShowBanner();
        }
    }
    /**
     * Both buttons store the current cleanup time, so the banner stays away for another 30 days.
     * The action button opens the cleaner screen and finishes this one.
     */
    public void ShowBanner()
    {
        final RelativeLayout banner = findViewById(R.id.barra_limpieza);
        banner.setVisibility(View.VISIBLE);
        RelativeLayout accion = findViewById(R.id.limpieza_abrir);
        ImageView cancelar = findViewById(R.id.limpieza_cancelar);
        cancelar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                banner.setVisibility(View.GONE);
                AppSettings.saveCleanupTime(ActividadPrincipal.this);
            }
        });
        accion.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppSettings.saveCleanupTime(ActividadPrincipal.this);
                ActividadOldElementsCleaner.launch(ActividadPrincipal.this);
                finish();
            }
        });
    }
    /**
     * Example: with density 2.0, -54 dp becomes Math.round(-108.0) = -108 px.
     */
    public static int dpToPx(Context context, float valDP)
    {
        float screenDensity = context.getResources().getDisplayMetrics().density;
        return Math.round(valDP * screenDensity);
    }
    /**
     * Puts the current launch key in the intent under "KEY"; onCreate compares it with the verify
     * key. NEW_TASK lets a context that is not an activity start the screen.
     */
    public static void launch(Context context)
    {
        int key = AppSettings.getLaunchKey(context);
        Intent intent = new Intent(context, ActividadPrincipal.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY", key);
        context.startActivity(intent);
    }

    /**
     * Any request code is handled the same way: if the first permission was granted, the screen
     * restarts so the tabs are rebuilt with access. An empty result, for example when the dialog
     * is cancelled, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
        {
            restartActivity();
        }
    }
    /**
     * When the non-personalized setting equals 1, the AdMob request carries the "npa" = "1"
     * network extra; otherwise a plain request is built.
     */
    final static com.google.android.gms.ads.AdRequest buildAdRequest(Context context)
    {
        if(AppSettings.getNonPersonalizedAds(context) == 1)
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            return new com.google.android.gms.ads.AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        return new com.google.android.gms.ads.AdRequest.Builder().build();
    }
    /**
     * Below API 23, permissions are granted at install time, so the method returns true. From API
     * 23 on, both read and write storage permissions must be granted.
     */
    public static boolean hasStoragePermission(Context context)
    {
        boolean isRealVersion = Build.VERSION.SDK_INT >= 23;
        return (!isRealVersion) ||
               (
                       context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                       PackageManager.PERMISSION_GRANTED
                       &&
                       context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                       PackageManager.PERMISSION_GRANTED
                );
    }

    /**
     * Double press to exit: the first press cancels the search bar, clears and reruns the search,
     * hides the search bar and shows a 3 second hint. A second press within 2 seconds, while
     * exit_flag is still true, reaches the default back handling.
     */
    @Override
    public void onBackPressed()
    {
        if(exit_flag)
        {
            super.onBackPressed();
        }else
        {
            try
            {
                searchBar.cancel();
            }
            catch (Exception ignored){}
            try
            {
                ((EditText)findViewById(R.id.buscador)).setText("");
                submitSearch();
                findViewById(R.id.barra_busqueda).setVisibility(View.GONE);
            }
            catch (Exception ignored){}

            showCustomToast(getResources().getString(R.string.presiona_otra_vez_para_salir), false, null, 3000);
            exit_flag = true;
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    exit_flag = false;
                }
            }, 2000);
        }
    }

    /**
     * The theme is set after super.onCreate but before setContentView, so the layout inflates in
     * the dark style.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Toast.makeText(this, "Сделано для @example_user (Telegram)",Toast.LENGTH_LONG).show();
        super.onCreate(savedInstanceState);
        if(AppSettings.isDarkTheme(this))
        {
            setTheme(R.style.AppTheme_Dark);
        }

        timeInicioMillis = System.currentTimeMillis();

        setContentView(R.layout.actividad_principal_new);
        Window window = getWindow();
        WindowStyler.setSplashStyle(window, window.getDecorView(), this);
        if(AppSettings.isDarkTheme(this))
        {
            ((ImageView)findViewById(R.id.imageView8)).setImageResource(R.drawable.whatsremoved);
        }
        // Installed as the process-wide default uncaught exception handler, so a crash on any
        // thread restarts the screen; onDestroy uninstalls it.
        CrashHandler.CrashCallback restartCallback = new CrashHandler.CrashCallback()
        {
            @Override
            public void onCrash()
            {
                restartActivity();
            }
        };crashHandler = new CrashHandler(restartCallback,this);
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        checkAuthenticity();
        //Splash
        final RelativeLayout managedSplash = findViewById(R.id.splash);
        managedSplash.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                managedSplash.setVisibility(View.GONE);
                Window window = getWindow();
                WindowStyler.setDefaultStyle(window, window.getDecorView(), ActividadPrincipal.this);
            }
        }, 1000);

        if(isFinishing())
        {
            return;
        }
        activity = this;
        // A missing extra falls back to MachineLearning.getDefaultKey(). A mismatch returns before
        // any listener or InitTask is set up, so nothing else runs in this instance.
        int key = getIntent().getIntExtra("KEY", MachineLearning.getDefaultKey());
        int reference = AppSettings.getVerifyKey(activity);
        if(key != reference)
        {//We close this instance and open the Splash Activity
            ActividadSplashSeguro.launch(activity, ActivityTarget.NORMAL_ACTIVITY);
            finish();
            return;
        }
        showDbWipeNotice();
        RelativeLayout volver_buscar = findViewById(R.id.volver);
        RelativeLayout showSearchButton = findViewById(R.id.buscar);
        RelativeLayout buscarAccion = findViewById(R.id.buscar_accion);
        final EditText buscador = findViewById(R.id.buscador);
        RelativeLayout abrirAjustes = findViewById(R.id.fondo_icon7);
        // The search bar must exist before InitTask starts, because InitTask passes it into each
        // SearchFragment and ConversationFragment.
        searchBar = new SearchBar();
        searchBar.setBar((RelativeLayout)findViewById(R.id.barra_barra));
        searchBar.setCountView((TextView)findViewById(R.id.barra_numero));
        searchBar.setCancelView((ImageView)findViewById(R.id.barra_cancelar));
        searchBar.setDeleteView((ImageView)findViewById(R.id.barra_borrar));
        volver_buscar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                color.dev.com.whatsremoved.ui.ActivityUtils.hideKeyboard(activity);
                search("");
            }
        });
        showSearchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                color.dev.com.whatsremoved.ui.ActivityUtils.hideKeyboard(activity);
                toggleSearch(true);
            }
        });
        buscarAccion.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                color.dev.com.whatsremoved.ui.ActivityUtils.hideKeyboard(activity);
                submitSearch();
            }
        });
        // Every keystroke filters immediately through onSearchTextChanged, including the
        // keystrokes caused by setText in search().
        buscador.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                onSearchTextChanged(charSequence.toString());
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });
        // Enter key-down submits, hides the keyboard and consumes the event. Every other key, and
        // any exception, returns false so normal handling continues.
        buscador.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                try{
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
                    {
                        submitSearch();
                        View view = getCurrentFocus();
                        if (view != null)
                        {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        return true;
                    }
                }catch (Exception e){}
                return false;
            }
        });
        abrirAjustes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                color.dev.com.whatsremoved.ui.ActivityUtils.hideKeyboard(activity);
                ActividadAjustes.launch(ActividadPrincipal.this);
                finish();
            }
        });
        // Tab setup runs off the UI thread; InitTask posts its view changes back with
        // runOnUiThread.
        new Thread(new InitTask(this)).start();
    }

    /**
     * Per-tab data for the horizontal chip list: items is replaced when a fragment reports
     * results, and loaded decides whether the list and search button appear for that tab.
     */
    class ConversationEntry
    {
        ArrayList<String> items;
        boolean loaded = false;
        ConversationEntry(ArrayList<String> items)
        {
            setItems(items);
        }
        public void setItems(ArrayList<String> items)
        {
            this.items = items;
        }

        public void setLoaded(boolean loaded)
        {
            this.loaded = loaded;
        }

        public boolean isLoaded()
        {
            return loaded;
        }

        ArrayList<String> getItems()
        {
            return items;
        }
    }
    /**
     * Runs the action at once through showPendingAction, after taking the score snapshot that
     * onResume later compares.
     */
    void setPendingAction(final ActionHolder.PendingAction pendingAction)
    {
        this.pendingAction=pendingAction;
        mlScore = MachineLearning.getScore(activity);
        int val = mlScore;
        MachineLearning.update();
        showPendingAction();
    }
    /**
     * The path is relative to the external storage root and gets a trailing separator. The
     * FileProvider authority is the package name plus ".provider", and the chooser receives read
     * permission on the resulting content URI.
     */
    void openFile(final String path)
    {
        setPendingAction(new ActionHolder.PendingAction()
        {
            @Override
            public void execute()
            {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(ActividadPrincipal.this, getPackageName()+".provider", new File(Environment.getExternalStorageDirectory()+path+File.separator)),"*/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.abrir_archivo)));
            }
        });
    }
    /**
     * With storage permission the folder opens in ActividadArchivos; without it, the same relative
     * folder is offered through openFile, and fixedPath is not used.
     */
    void openWithPermission(String relativeFolderPath,final String fixedPath)
    {
        if(hasStoragePermission(activity))
        {
            openArchive(relativeFolderPath,fixedPath);
        }else
        {
            openFile(relativeFolderPath);
        }
    }
    void openArchive(final String relativePath,final String fixedPath)
    {
        setPendingAction(new ActionHolder.PendingAction()
        {
            @Override
            public void execute()
            {
                ActividadArchivos.openFolder(relativePath,fixedPath,activity);
            }
        });
    }
    /**
     * The tag passed along is the package name for app tabs, "whatsremoved" for positions 0 and 1,
     * and empty for the disabled tab.
     */
    void deleteCurrentItem()
    {
        try
        {
            int actualPosition = viewPager.getCurrentItem();
            ItemCleaner.clean(actualPosition, tabsAdapter.tags.get(actualPosition), this);
        }
        catch (Exception e){}
    }
    void initNotifications()
    {
        // Posted to the UI thread because InitTask calls this from its background thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DonationManager.show(ActividadPrincipal.this);
            }
        });
    }
    /**
     * Empty text shows nothing. Each call replaces the click handler and hides the overlay again
     * after time milliseconds; a null listener makes a tap do nothing.
     */
    void showCustomToast(String text, boolean hasImage, final View.OnClickListener onClickListener, final long time)
    {
        try
        {
            if(text.length()==0)
            {
                return;
            }
            final TextView textView = findViewById(R.id.custom_toast);
            final RelativeLayout toastPadre = findViewById(R.id.custom_toast_container);
            ImageView imageView = findViewById(R.id.custom_toast_image);
            toastPadre.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(onClickListener!=null)
                    {
                        onClickListener.onClick(v);
                    }
                }
            });
            imageView.setVisibility(hasImage?View.VISIBLE:View.GONE);
            textView.setText(text);
            toastPadre.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        toastPadre.setVisibility(View.GONE);
                    }catch (Exception e){}
                }
            }, time);
        }catch (Exception e)
        {

        }
    }
    boolean exit_flag = false;
    /**
     * The action is cleared only after execute returns. If it throws, the exception is ignored and
     * the action stays stored for the next call.
     */
    void showPendingAction()
    {
        if(pendingAction!=null)
        {
            try
            {
                pendingAction.execute();pendingAction=null;
            }catch (Exception e){}
        }
    }
    /**
     * When RetryHelper.tryShow succeeds, the counter resets and the pending action runs from the
     * listener. Each failed try adds one to retrys_action for the next call.
     */
    void runCleanupIfAllowed()
    {
        ActionHolder.PendingAction adResultListener = new ActionHolder.PendingAction()
        {
            @Override
            public void execute()
            {
                showPendingAction();
            }
        };
        if(RetryHelper.tryShow(this, adRetry_action, retrys_action, adResultListener))
        {
            retrys_action=0;
            return;
        }
        retrys_action++;
    }
    /**
     * Fragments report the chip items for their pager position; InitTask stores them in
     * conversations.
     */
    public interface OnResultListener
    {
        void onResult(int position, ArrayList<String> resultados);
    }
    /**
     * Three parallel lists indexed by pager position, kept the same length by addFragment. Tags
     * hold package names that deleteCurrentItem and toggleSearch read.
     */
    class TabsAdapter extends androidx.fragment.app.FragmentPagerAdapter
    {

        private final List<androidx.fragment.app.Fragment> fragments = new ArrayList<>();
        private final List<String> tituloFragment = new ArrayList<>();
        private final List<String> tags = new ArrayList<>();
        public TabsAdapter(androidx.fragment.app.FragmentManager fm)
        {
            super(fm);
        }
        @Override
        public androidx.fragment.app.Fragment getItem(int position)
        {
            return fragments.get(position);
        }
        @Override
        public int getCount()
        {
            return fragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position)
        {
            return tituloFragment.get(position);
        }
        void addFragment(androidx.fragment.app.Fragment fragment, String title, String tag)
        {
            fragments.add(fragment);
            tituloFragment.add(title);
            tags.add(tag);
        }
    }
    /**
     * Reruns the filter with whatever text the search field holds.
     */
    void submitSearch()
    {
        EditText buscador = findViewById(R.id.buscador);
        if(buscador == null)
        {
            return;
        }
        try
        {
            onSearchTextChanged(buscador.getText().toString());
        }catch (Exception ignored){}
    }
    /**
     * selectTab highlights the chip first. Position 1 is the SearchFragment, positions 2 and up
     * are cast to ConversationFragment, and position 0 gets no search. A failed cast, as on the
     * disabled tab, is caught.
     */
    void onSearchTextChanged(String text)
    {
        if(text==null)
        {
            return;
        }
        try
        {
            selectTab(text);
            if(viewPager.getCurrentItem() != 0)
            {
                if(viewPager.getCurrentItem() == 1)
                {
                    ((SearchFragment)tabsAdapter.getItem(viewPager.getCurrentItem())).search(text);
                }
                else
                {
                    ((ConversationFragment)tabsAdapter.getItem(viewPager.getCurrentItem())).search(text);
                }
            }
        }catch (Exception e){}
    }
    /**
     * On the UI thread this sets the field, which fires the TextWatcher, and hides the bar for
     * empty text or shows it without the keyboard. selectTab also runs directly on the calling
     * thread.
     */
    void search(final String text)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                EditText buscador = findViewById(R.id.buscador);
                if(buscador != null)
                {
                    buscador.setText(text);
                }
                if(text.length() == 0)
                {
                    hideSearch();
                }else
                {
                    toggleSearch(false);
                }
            }
        });
        selectTab(text);
    }
    /**
     * Empty text selects chip 2 and the preset query selects chip 1. Other text selects the last
     * item equal to it ignoring case, or 0 if none matches. Example: items ["x", "y", "X"] and
     * text "x" end at index 2, because the loop does not stop at the first match.
     */
    public void selectTab(String text)
    {
        int index = 0;
        selectedIndex = 0;
        if(text.length() == 0)
        {
            selectedIndex = 2;
        }else if(!text.equalsIgnoreCase(SearchFragment.PRESET_QUERY))
        {
            ArrayList<String> items = conversations.get(viewPager.getCurrentItem()).getItems();
            for(; index < items.size(); index++)
            {
                if(items.get(index).equalsIgnoreCase(text))
                {
                    selectedIndex = index;
                }
            }
        }else
        {
            selectedIndex = 1;
        }
        try
        {
            ((ActividadPrincipal)activity).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    conversationAdapter.setSelected(selectedIndex);
                }
            });
        }catch (Exception e){}
    }
    /**
     * Only loaded entries get a list. Each call builds a new horizontal adapter over that entry's
     * current items, so results reported later appear on the next call.
     */
    public void showConversationList(final int position)
    {
        if(conversations.get(position).isLoaded())
        {
            try
            {
                ((ActividadPrincipal)activity).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        RecyclerView lista = findViewById(R.id.listaConversacionesRep);
                        lista.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                        conversationAdapter = new color.dev.com.whatsremoved.ui.ConversationAdapter(activity, conversations.get(position).getItems(), 2);
                        conversationAdapter.setOnItemClickListener(new color.dev.com.whatsremoved.ui.ConversationAdapter.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(View view, int index)
                            {
                                color.dev.com.whatsremoved.ui.ActivityUtils.hideKeyboard(activity);
                                // Chip 0 is passed to the current fragment's onFirstItemClick;
                                // position 0 has no fragment call.
                                if(index == 0)
                                {
                                    if(viewPager.getCurrentItem() != 0)
                                    {
                                        if(viewPager.getCurrentItem() == 1)
                                        {
                                            ((SearchFragment)tabsAdapter.fragments.get(viewPager.getCurrentItem())).onFirstItemClick();
                                        }
                                        else
                                        {
                                            ((ConversationFragment)tabsAdapter.fragments.get(viewPager.getCurrentItem())).onFirstItemClick();
                                        }
                                    }
                                }else
                                {
                                    // 1 selects the preset query, 2 clears the search, the rest are conversation names
                                    String text = index == 1 ? SearchFragment.PRESET_QUERY
                                            : index == 2 ? "" : conversations.get(position).getItems().get(index);
                                    search(text);
                                }
                            }
                        });
                        lista.setAdapter(conversationAdapter);
                    }
                });
            }catch (Exception e){}
        }
    }

    /**
     * Throttle: after a snackbar shows, others are dropped for 1 second, until the posted runnable
     * sets the flag back.
     */
    boolean snackbar_mode = true;
    public void showSnackbar(String text)
    {
        if(snackbar_mode)
        {
            snackbar_mode = false;
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    snackbar_mode = true;
                }
            }, 1000);
            Snackbar snackbar = Snackbar.make((RelativeLayout)findViewById(R.id.coordinatorlayout), text, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }
    /**
     * When show is false, the message is left unchanged and only the container is hidden.
     */
    public void showTopBanner(String mensaje, boolean show)
    {
        TextView banner_mensaje = findViewById(R.id.aviso_superior_texto);
        RelativeLayout banner_padre = findViewById(R.id.aviso_superior_bloque);
        if(show)
        {
            banner_padre.setVisibility(View.VISIBLE);
            banner_mensaje.setText(mensaje);
        }
        else{
            banner_padre.setVisibility(View.GONE);
        }
    }
    /**
     * Opens a new instance with the launch key, then finishes this one.
     */
    public void restartActivity()
    {
        Intent intent = new Intent(this, ActividadPrincipal.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The fresh launch key lets the new instance pass the key check in onCreate.
        intent.putExtra("KEY", AppSettings.getLaunchKey(this));
        startActivity(intent);
        finish();
    }
    com.google.android.gms.ads.AdRequest createAdRequest()
    {
        return ActividadPrincipal.buildAdRequest(this);
    }
    /**
     * The first onResume, right after onCreate, only sets this flag, so the score check runs only
     * on later resumes.
     */
    boolean resume = false;

    @Override
    public void onResume()
    {
        super.onResume();
        if(resume)
        {
            // The threshold is random in -10 to 9. Example: snapshot -12, threshold 0 and current
            // score 5 restart the screen; if the snapshot is already above the threshold, nothing
            // happens.
            int random_check = new Random().nextInt(20)-10;
            if(mlScore < random_check && MachineLearning.getScore(activity) > random_check && mlScore < random_check)
            {
                restartActivity();
            }
        }else{
            resume = true;
        }
    }
    void startBackgroundService()
    {
        ServiceStarter.start(this);
    }
    /**
     * The bar is animated out only when it is visible, but focus and the keyboard are cleared
     * every time.
     */
    void hideSearch()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    RelativeLayout buscador = findViewById(R.id.barra_busqueda);
                    if(buscador.getVisibility() == View.VISIBLE)
                    {
                        color.dev.com.whatsremoved.ui.ButtonAnimator.hide(buscador, activity, 0);
                    }
                    TextView text = findViewById(R.id.buscador);
                    text.clearFocus();
                    InputMethodManager imm =(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(text.getWindowToken(),0);
                }catch (Exception e){}
            }});
    }
    /**
     * Acts only when the bar is hidden. The icon is the app icon of the current tab's package; if
     * it cannot be loaded, the default icon is shown and the keyboard step is skipped, because it
     * sits inside the same try block.
     */
    void toggleSearch(final boolean showKeyboard)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                RelativeLayout buscador = findViewById(R.id.barra_busqueda);
                if(buscador.getVisibility() != View.VISIBLE)
                {
                    color.dev.com.whatsremoved.ui.ButtonAnimator.show(buscador, activity, 0);
                    ImageView icono = findViewById(R.id.logo_app_buscar);
                    TextView text = findViewById(R.id.buscador);
                    try
                    {
                        int position = viewPager.getCurrentItem();
                        String packageName = tabsAdapter.tags.get(position);
                        androidx.core.graphics.drawable.RoundedBitmapDrawable drawable;
                        AppData appNameResolver = new AppData(activity);
                        drawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(activity.getResources(), ChatIcons.toBitmap(appNameResolver.getIcon(packageName)));
                        drawable.setCircular(true);
                        drawable.setAntiAlias(true);
                        icono.setImageDrawable(drawable);
                        if(showKeyboard)
                        {
                            text.requestFocus();
                            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
                        }else{
                            text.clearFocus();
                            InputMethodManager imm =(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(text.getWindowToken(),0);
                        }
                    }catch (Exception e)
                    {
                        icono.setImageResource(R.drawable.icono);
                    }
                }
            }});
    }
    /**
     * Product type 1; completion goes to onPurchased, which disposes of this manager and restarts.
     */
    public void initBilling()
    {
        color.dev.com.whatsremoved.compras.BillingManager.BillingListener listener = new color.dev.com.whatsremoved.compras.BillingManager.BillingListener()
        {
            @Override
            public void onComplete()
            {
                onPurchased();
            }
        };
        billingManager = new color.dev.com.whatsremoved.compras.BillingManager(this, null, listener, 1);
    }
    /**
     * Product type 4 is created on the UI thread with a listener that does nothing on completion.
     */
    public void initPremiumBilling()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                color.dev.com.whatsremoved.compras.BillingManager.BillingListener listener = new color.dev.com.whatsremoved.compras.BillingManager.BillingListener()
                {
                    @Override
                    public void onComplete(){}
                };
                billingManagerPremium = new color.dev.com.whatsremoved.compras.BillingManager(activity, null, listener, 4);
            }
        });
    }
    /**
     * Shows the banner only while the stored date is still in the future, with the date in the
     * locale's short format.
     */
    public void showDbWipeNotice()
    {
        long dbWipeDate = AppSettings.getDbWipeDate(this);
        if(dbWipeDate > System.currentTimeMillis())
        {
            Date resultdate = new Date();
            resultdate.setTime(dbWipeDate);
            showTopBanner(getResources().getString(R.string.se_han_borrado_db_formatear_pin)+"   "+ DateFormat.getDateInstance(DateFormat.SHORT).format(resultdate), true);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        try{
            // Pairs with the registration in InitTask; the exception from removing a receiver that
            // is not registered is ignored.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).unregisterReceiver(nuevoElementoReceiver);
        }catch (Exception ignored){}
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Restores the previous handler, so crashes after this point no longer restart the screen.
        crashHandler.uninstall();
        disposeBilling();
    }
}
