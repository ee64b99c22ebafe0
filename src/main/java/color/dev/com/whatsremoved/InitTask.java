/*
 * Builds the main screen's tabs on a background thread started from onCreate. It reads settings,
 * registers the new-item receiver, fills conversationKeys, then adds the pager fragments and the
 * matching conversations list. Position 0 is the home tab and position 1 is the search tab. Each
 * later position is one selected app, or a single disabled tab when history is off. View changes
 * are posted to the UI thread with runOnUiThread, and the page listener moves the banner and
 * refreshes the search state as the user swipes.
 */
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

class InitTask implements Runnable
{
    final ActividadPrincipal screen;
    InitTask(final ActividadPrincipal screen){this.screen = screen;}
    public void run()
    {
        // When history is disabled, the tabs are later switched to fixed mode.
        screen.fixedTabs = AppSettings.isHistoryEnabled(screen.activity);
        screen.mlScore = MachineLearning.getScore(screen.activity);
        try
        {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(screen.activity).registerReceiver(screen.nuevoElementoReceiver, new IntentFilter("color.dev.com.whatsremoved.nuevo.elemento"));
        }
        catch (Exception e){}
        screen.MAX_TABS = 134;
        ArrayList<AppSettings.AppInfo> itemsTmp = AppSettings.getSelectedApps(screen);
        // With history off, a single placeholder with package name "null" is added, and it becomes
        // the disabled tab below.
        if (AppSettings.isHistoryEnabled(screen.activity))
        {
            for (int x = 0; x < itemsTmp.size(); x++)
            {
                screen.conversationKeys.add(new ChatIcons.ChatItem(itemsTmp.get(x), false));
            }
        } else
        {
            screen.conversationKeys.add(new ChatIcons.ChatItem(new AppSettings.AppInfo("null", 0), false));

        }

        screen.initNotifications();

        MachineLearning.update();
        ServiceInitializer.init(screen.activity);
        // Replaces the items for a position and redraws the chip list only if that tab is showing.
        // An index out of range is logged instead of thrown.
        screen.onResultListener = new ActividadPrincipal.OnResultListener()
        {
            @Override
            public void onResult(int position, ArrayList<String> resultados)
            {
                try
                {
                    screen.conversations.get(position).setItems(resultados);
                    if (screen.viewPager.getCurrentItem() == position)
                    {
                        screen.showConversationList(position);
                    }
                } catch (Exception e)
                {
                    AppLogger.log(e, screen.activity);
                }
            }
        };
        screen.viewPager = (ViewPager) screen.findViewById(R.id.pager);
        // Keeps up to three pages on each side of the current one alive.
        screen.viewPager.setOffscreenPageLimit(3);
        screen.tabsAdapter = screen.new TabsAdapter(screen.getSupportFragmentManager());
        AppData appnameResolver = new AppData(screen.activity);
        // Both first tabs carry the "whatsremoved" tag; only the search tab gets a title.
        screen.tabsAdapter.addFragment(new HomeFragment(), "", "whatsremoved");
        screen.tabsAdapter.addFragment(new SearchFragment().setup(1, screen.onResultListener, screen.searchBar), screen.activity.getResources().getString(R.string.t_eliminados), "whatsremoved");
        screen.conversations = new ArrayList<ActividadPrincipal.ConversationEntry>();
        // Example: 3 apps give 5 entries, 0 to 4, matching the fragment positions.
        for (int x = 0; x < screen.conversationKeys.size() + 2; x++)
        {
            screen.conversations.add(screen.new ConversationEntry(new ArrayList<String>()));
        }
        // Position 1 is always loaded, and app tabs become loaded once their fragment is added.
        // Position 0 and the disabled tab stay unloaded, so their search button is hidden.
        screen.conversations.get(1).setLoaded(true);
        for (int x = 0; x < screen.conversationKeys.size(); x++)
        {
            if (screen.conversationKeys.get(x).getEntry().getPackageName().equalsIgnoreCase("null"))
            {
                screen.tabsAdapter.addFragment(new DisabledFragment().setup(), screen.getResources().getString(R.string.historial_desactivado), "");
            } else
            {
                try
                {
                    String title = appnameResolver.getTitle(screen.conversationKeys.get(x).getEntry().getPackageName());
                    // An empty title becomes the package name followed by the uninstalled label.
                    if (title.length() == 0)
                    {
                        title = screen.conversationKeys.get(x).getEntry().getPackageName() + " (" + screen.getResources().getString(R.string.desinstalada) + ")";
                    }
                    screen.tabsAdapter.addFragment(new ConversationFragment().setup(x + 2, screen.onResultListener, screen.conversationKeys.get(x).getEntry(), screen.searchBar), title, screen.conversationKeys.get(x).getEntry().getPackageName());
                    screen.conversations.get(x + 2).setLoaded(true);
                } catch (Exception e)
                {
                    AppLogger.log("ERROR", e.toString());
                }
            }
        }
        screen.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The adapter is attached on the UI thread because it changes the pager's views.
                screen.viewPager.setAdapter(screen.tabsAdapter);
            }
        });
        screen.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float offset, int pixelOffset)
            {
                // Leaving the home page: the margin is (1 - offset) × -54 dp. Offset 0 keeps the
                // banner 54 dp above, 0.5 gives -27 dp, and 1 gives 0, fully shown.
                if (i == 0)
                {
                    try
                    {
                        ((ActividadPrincipal) screen.activity).runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                RelativeLayout banner = screen.findViewById(R.id.convRepetidas);
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) banner.getLayoutParams();
                                layoutParams.topMargin = ActividadPrincipal.dpToPx(screen.activity, ((1 - offset) * -54));
                                banner.setLayoutParams(layoutParams);
                            }
                        });
                    } catch (Exception e)
                    {
                    }

                } else if ((i + 1) >= screen.conversations.size() || screen.conversations.get(i + 1).isLoaded())
                {
                    boolean loaded = screen.conversations.get(i).isLoaded();
                    try
                    {
                        if (!loaded)
                        {
                            ((ActividadPrincipal) screen.activity).runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    RelativeLayout banner = screen.findViewById(R.id.convRepetidas);
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) banner.getLayoutParams();
                                    layoutParams.topMargin = ActividadPrincipal.dpToPx(screen.activity, -54);
                                    banner.setLayoutParams(layoutParams);
                                }
                            });
                        } else
                        {
                            ((ActividadPrincipal) screen.activity).runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    RelativeLayout banner = screen.findViewById(R.id.convRepetidas);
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
                        ((ActividadPrincipal) screen.activity).runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                RelativeLayout banner = screen.findViewById(R.id.convRepetidas);
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) banner.getLayoutParams();
                                layoutParams.topMargin = ActividadPrincipal.dpToPx(screen.activity, (offset * -54));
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
                // The search button is shown only on loaded pages. Each selection then clears the
                // search, resets the bar and rebuilds the chip list.
                if (!screen.conversations.get(i).isLoaded())
                {
                    ((RelativeLayout) screen.findViewById(R.id.buscar_boton)).setVisibility(View.INVISIBLE);
                } else
                {
                    ((RelativeLayout) screen.findViewById(R.id.buscar_boton)).setVisibility(View.VISIBLE);
                }
                screen.search("");
                screen.refreshSearchBar();
                screen.showConversationList(i);
            }
        });

        screen.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                TabLayout tabLayout = screen.findViewById(R.id.tabs);
                if (!screen.fixedTabs)
                {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                }
                tabLayout.setupWithViewPager(screen.viewPager);

                // Only tab 0 gets an icon, because its title is empty. The pager then opens on the
                // search tab at position 1.
                tabLayout.getTabAt(0).setIcon(R.drawable.carpeta_blanco);
                screen.viewPager.setCurrentItem(1);
            }
        });
    }//Run

}
