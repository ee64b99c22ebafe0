package color.dev.com.whatsremoved;

import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import color.dev.com.whatsremoved.helpers.ServiceInitializer;
import color.dev.com.whatsremoved.ui.ChatIcons;
import apps.AppData;
import logging.AppLogger;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Builds tabs, conversation entries and listeners on a background thread. Only the view-touching
 * calls are posted to the UI thread.
 */
class InitTask implements Runnable
{
    final ActividadPrincipal p;
    InitTask(final ActividadPrincipal p){this.p = p;}
    public void run()
    {
        p.fixedTabs = AppSettings.isHistoryEnabled(p.activity);
        p.mlScore = MachineLearning.getScore(p.activity);
        try
        {
            // Registers through the local broadcast manager, so only broadcasts from inside this
            // app reach nuevoElementoReceiver.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(p.activity).registerReceiver(p.nuevoElementoReceiver, new IntentFilter("color.dev.com.whatsremoved.nuevo.elemento"));
        }
        catch (Exception e){}
        p.MAX_TABS = 134;
        ArrayList<AppSettings.AppInfo> itemsTmp = AppSettings.getSelectedApps(p);
        if (AppSettings.isHistoryEnabled(p.activity))
        {
            for (int x = 0; x < itemsTmp.size(); x++)
            {
                p.conversationKeys.add(new ChatIcons.ChatItem(itemsTmp.get(x), false));
            }
        } else
        {
            // A placeholder with package "null" marks disabled history. The tab loop below turns
            // it into a DisabledFragment.
            p.conversationKeys.add(new ChatIcons.ChatItem(new AppSettings.AppInfo("null", 0), false));

        }

        p.initNotifications();

        MachineLearning.update();
        ServiceInitializer.init(p.activity);
        p.onResultListener = new ActividadPrincipal.OnResultListener()
        {
            @Override
            public void onResult(int position, ArrayList<String> resultados)
            {
                try
                {
                    p.conversations.get(position).setItems(resultados);
                    if (p.viewPager.getCurrentItem() == position)
                    {
                        p.showConversationList(position);
                    }
                } catch (Exception e)
                {
                    AppLogger.log(e, p.activity);
                }
            }
        };
        p.viewPager = (ViewPager) p.findViewById(R.id.pager);
        p.viewPager.setOffscreenPageLimit(3);
        p.tabsAdapter = p.new TabsAdapter(p.getSupportFragmentManager());
        AppData appnameResolver = new AppData(p.activity);
        p.tabsAdapter.addFragment(new HomeFragment(), "", "whatsremoved");
        p.tabsAdapter.addFragment(new SearchFragment().setup(1, p.onResultListener, p.searchBar), p.activity.getResources().getString(R.string.t_eliminados), "whatsremoved");
        p.conversations = new ArrayList<ActividadPrincipal.ConversationEntry>();
        // Two extra entries cover the home and search pages, keeping conversations aligned with
        // pager positions. With three apps there are five entries at indices 0..4.
        for (int x = 0; x < p.conversationKeys.size() + 2; x++)
        {
            p.conversations.add(p.new ConversationEntry(new ArrayList<String>()));
        }
        // Only the search page and conversation pages that were added successfully count as
        // loaded. A failed fragment leaves its entry unloaded, which hides the search button
        // there.
        p.conversations.get(1).setLoaded(true);
        for (int x = 0; x < p.conversationKeys.size(); x++)
        {
            if (p.conversationKeys.get(x).getEntry().getPackageName().equalsIgnoreCase("null"))
            {
                p.tabsAdapter.addFragment(new DisabledFragment().setup(), p.getResources().getString(R.string.historial_desactivado), "");
            } else
            {
                try
                {
                    String title = appnameResolver.getTitle(p.conversationKeys.get(x).getEntry().getPackageName());
                    // An empty name is treated as an uninstalled app, and the package name is
                    // shown instead.
                    if (title.length() == 0)
                    {
                        title = p.conversationKeys.get(x).getEntry().getPackageName() + " (" + p.getResources().getString(R.string.desinstalada) + ")";
                    }
                    // Fragment indices start at x + 2 so results reported through onResultListener
                    // land in the matching conversations entry.
                    p.tabsAdapter.addFragment(new ConversationFragment().setup(x + 2, p.onResultListener, p.conversationKeys.get(x).getEntry(), p.searchBar), title, p.conversationKeys.get(x).getEntry().getPackageName());
                    p.conversations.get(x + 2).setLoaded(true);
                } catch (Exception e)
                {
                    AppLogger.log("ERROR", e.toString());
                }
            }
        }
        p.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                p.viewPager.setAdapter(p.tabsAdapter);
            }
        });
        p.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float offset, int pixelOffset)
            {
                // Scrolling between home (0) and search (1) slides the banner. At offset 0.5 the
                // margin is (1 - 0.5) × -54 = -27 dp, reaching 0 dp at offset 1.
                if (i == 0)
                {
                    try
                    {
                        ((ActividadPrincipal) p.activity).runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                RelativeLayout banner = (RelativeLayout) p.findViewById(R.id.convRepetidas);
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) banner.getLayoutParams();
                                layoutParams.topMargin = ActividadPrincipal.dpToPx(p.activity, ((1 - offset) * -54));
                                banner.setLayoutParams(layoutParams);
                            }
                        });
                    } catch (Exception e)
                    {
                    }

                } else if ((i + 1) >= p.conversations.size() || p.conversations.get(i + 1).isLoaded())
                {
                    boolean loaded = p.conversations.get(i).isLoaded();
                    try
                    {
                        if (!loaded)
                        {
                            ((ActividadPrincipal) p.activity).runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    RelativeLayout banner = (RelativeLayout) p.findViewById(R.id.convRepetidas);
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) banner.getLayoutParams();
                                    layoutParams.topMargin = ActividadPrincipal.dpToPx(p.activity, -54);
                                    banner.setLayoutParams(layoutParams);
                                }
                            });
                        } else
                        {
                            ((ActividadPrincipal) p.activity).runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    RelativeLayout banner = (RelativeLayout) p.findViewById(R.id.convRepetidas);
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) banner.getLayoutParams();
                                    layoutParams.topMargin = 0;
                                    banner.setLayoutParams(layoutParams);
                                }
                            });
                        }
                    } catch (Exception e)
                    {
                    }
                } else
                {
                    try
                    {
                        ((ActividadPrincipal) p.activity).runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                RelativeLayout banner = (RelativeLayout) p.findViewById(R.id.convRepetidas);
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) banner.getLayoutParams();
                                // The next page is unloaded, so the banner slides out with the
                                // scroll. At offset 0.5 the margin is -27 dp.
                                layoutParams.topMargin = ActividadPrincipal.dpToPx(p.activity, (offset * -54));
                                banner.setLayoutParams(layoutParams);
                            }
                        });
                    } catch (Exception e)
                    {
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {
            }

            @Override
            public void onPageSelected(int i)
            {
                // Search is pointless on unloaded pages, so the button is made invisible there
                // while keeping its layout space.
                if (!p.conversations.get(i).isLoaded())
                {
                    ((RelativeLayout) p.findViewById(R.id.buscar_boton)).setVisibility(View.INVISIBLE);
                } else
                {
                    ((RelativeLayout) p.findViewById(R.id.buscar_boton)).setVisibility(View.VISIBLE);
                }
                // Changing page clears any search and rebuilds the horizontal list for the new
                // page.
                p.search("");
                p.refreshSearchBar();
                p.showConversationList(i);
            }
        });

        p.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                TabLayout tabLayout = (TabLayout) p.findViewById(R.id.tabs);
                // Fixed mode applies only without history. With history, the tabs keep the
                // layout's mode.
                if (!p.fixedTabs)
                {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                }
                tabLayout.setupWithViewPager(p.viewPager);

                tabLayout.getTabAt(0).setIcon(R.drawable.carpeta_blanco);
                // Opens on the search page instead of the home page.
                p.viewPager.setCurrentItem(1);
            }
        });
    }//Run

}
