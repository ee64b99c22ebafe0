/*
 * Reacts to pager page changes on the main screen. The first selection only records the position.
 * Each later change to a different page reloads that page's list from the start. It then shows or
 * hides the bottom bar, the feed/list toggle and the search button according to the tab's kind. It
 * reaches the activity through setup.task.activity and shares lastSelectedPage with it.
 */
package color.dev.com.whatsremoved.ui.principal3;

import feed.ChatListListener;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import color.dev.com.whatsremoved.R;

class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    final TabSetupTask setup;

    PageChangeListener(final TabSetupTask setup) {
        super();
        this.setup = setup;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Repeated callbacks for the page already recorded do nothing.
        if (position != setup.task.activity.lastSelectedPage) {
            // While lastSelectedPage still holds its starting value of -2, the position is only
            // recorded.
            if (setup.task.activity.lastSelectedPage >= 0) {
                try {
                    Fragment fragment = setup.task.activity.getSupportFragmentManager().findFragmentByTag("f" + position);
                    if (fragment instanceof ChatListListener) {
                        ((ChatListListener) fragment).reloadFromStart();
                    }
                } catch (Throwable e) {
                    setup.task.activity.getLogger().logError(null, null, e);
                }
                // The same mapping as updateFabForTab: the bottom bar is shown for favorites,
                // detected and app tabs and hidden for the rest.
                switch (setup.task.activity.tabs[position].getKind()) {
                    case FAVORITOS:
                    case DETECTADO:
                    case APP:
                        setup.task.activity.showBottomBar();
                        break;
                    case HISTORIAL_DESACTIVADO:
                    case CARPETAS:
                    case CACHE_DOWNLOADER:
                        setup.task.activity.hideBottomBar();
                        break;

                }
                // The feed/list toggle is shown only on the three kinds whose pages use the feed
                // or list modes.
                switch (setup.task.activity.tabs[position].getKind()) {
                    case FAVORITOS:
                    case DETECTADO:
                    case APP:
                        setup.task.activity.getUiHelper().show(R.id.drop_down_modo);
                        break;
                    case HISTORIAL_DESACTIVADO:
                    case CARPETAS:
                    case CACHE_DOWNLOADER:
                        setup.task.activity.getUiHelper().hide(R.id.drop_down_modo);
                        break;

                }
                // The search button also shows on the folders tab; kinds not listed in these
                // switches leave their views unchanged.
                switch (setup.task.activity.tabs[position].getKind()) {
                    case FAVORITOS:
                    case DETECTADO:
                    case APP:
                    case CARPETAS:
                        setup.task.activity.getUiHelper().show(R.id.action_buscar);
                        break;
                    case HISTORIAL_DESACTIVADO:
                    case CACHE_DOWNLOADER:
                        setup.task.activity.getUiHelper().hide(R.id.action_buscar);
                        break;

                }
            }
            setup.task.activity.lastSelectedPage = position;
        }
    }
}
