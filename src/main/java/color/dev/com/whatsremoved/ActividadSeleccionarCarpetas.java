/*
 * Lets the user pick which folders the app stores through AppSettings.saveFolders. The screen
 * switches between two panels: the chosen folders, and a browsable tree of every scanned folder.
 * onCreate shows a loading overlay and scans on a background thread. That thread fills allFolders,
 * the saved selectedFolders and a pathStack rooted at "/". Back on the UI thread, it either opens
 * the access-error screen or builds both RecyclerViews and hides the overlay. Browsing pushes and
 * pops pathStack and rebuilds filteredFolders through buildCurrentList, while ticking a folder
 * edits selectedFolders in place; the next button persists the sorted paths and returns to the
 * settings screen.
 */
package color.dev.com.whatsremoved;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import color.dev.com.whatsremoved.dialogs.HelpDialogs;
import color.dev.com.whatsremoved.util.CrashHandler;
import color.dev.com.whatsremoved.util.CrashHandler.CrashCallback;
import logging.AppLogger;
import color.dev.com.whatsremoved.util.FolderScanner;
import color.dev.com.whatsremoved.util.PathUtils;
import color.dev.com.whatsremoved.ui.ActivityUtils;
import color.dev.com.whatsremoved.ui.FolderAdapter;
import color.dev.com.whatsremoved.ui.FolderAdapter.FolderAdapterListener;
import color.dev.com.whatsremoved.ui.FolderItem;
import color.dev.com.whatsremoved.ui.SelectedFolderAdapter;
import es.torrivex.sdk.ui.views.LinearLayoutManagerFixed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class ActividadSeleccionarCarpetas extends WhatsActivity {

    /**
     * Starts a new instance of this screen; restartActivity relies on it to come back after an
     * uncaught exception.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ActividadSeleccionarCarpetas.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may be a
        // non-activity one, such as the one passed by restartActivity after a crash.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Exactly one of the two containers is visible at a time.
     */
    void setSelectionVisible(boolean visible) {
        this.selectedContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.allContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Showing reassigns the animation drawable before starting it, so each call restarts the
     * frames from a fresh background; hiding hides the overlay and only stops the frames.
     */
    void setLoadingVisible(boolean visible) {
        ((RelativeLayout) findViewById(R.id.layout_carga)).setVisibility(visible ? View.VISIBLE : View.GONE);
        ImageView imageView = findViewById(R.id.animacion_cargando);
        if (visible) {
            imageView.setBackgroundResource(R.drawable.animacion_loading);
            ((AnimationDrawable) imageView.getBackground()).start();
            return;
        }
        // If the background is missing or is not an AnimationDrawable, the cast or call throws;
        // that is swallowed so hiding the overlay never fails.
        try {
            ((AnimationDrawable) imageView.getBackground()).stop();
        } catch (Exception unused) {
        }
    }

    String getFolderTitle() {
        return getResources().getString(R.string.marca_carpetas);
    }

    /**
     * Set to this in onCreate before the scan thread starts, and handed to the scanner, the
     * adapters and the logger.
     */
    Context activityContext;
    CrashHandler crashHandler;
    private FolderAdapter allAdapter;
    /**
     * Every folder the scanner returned, in scanner order; buildCurrentList filters it and never
     * changes it.
     */
    ArrayList<FolderItem> allFolders;
    RelativeLayout allContainer;
    RecyclerView allRecycler;
    /**
     * Rows of the browse list; index 0 is always a header item (null path at the root, the current
     * path inside a folder), followed by the visible folders.
     */
    ArrayList<FolderItem> filteredFolders;
    /**
     * Navigation stack whose bottom entry is always "/" and whose top entry is the folder being
     * shown; onNavigateUp never pops the root.
     */
    ArrayList<String> pathStack;
    FolderAdapterListener selectionListener;
    FolderAdapterListener navigationListener;
    RelativeLayout selectedContainer;
    RecyclerView selectedRecycler;
    /**
     * One list object shared by both adapters; onFolderChecked mutates it in place so refreshing
     * either adapter shows the change.
     */
    ArrayList<FolderItem> selectedFolders;
    private SelectedFolderAdapter selectedAdapter;


    @Override
    public void onBackPressed() {
        try {
            // From the chosen-folders panel, back leaves to settings; from the browse panel it
            // only returns to the chosen-folders panel. The catch also covers a null container
            // when onCreate stopped before looking the containers up.
            if (this.selectedContainer.getVisibility() == View.VISIBLE) {
                ActividadAjustes.launch(this.activityContext);
                finish();
            } else {
                setSelectionVisible(true);
            }
        } catch (Exception unused) {
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The theme must be applied before setContentView so the inflated views pick up the dark
        // styles.
        if (AppSettings.isDarkTheme(this)) {
            setTheme(R.style.AppTheme_Dark);
        }
        setContentView(R.layout.actividad_seleccionar_carpetas);
        CrashCallback crashCallback = new CrashCallback() {
            @Override
            public void onCrash() {
                ActividadSeleccionarCarpetas.this.restartActivity();
            }
        };
        // Replaces the process-wide default handler until onDestroy, so an uncaught exception on
        // any thread, including the scan thread below, relaunches this screen through
        // restartActivity.
        crashHandler = new CrashHandler(crashCallback, this.activityContext);
        // This replaces the process-wide default handler, so an uncaught exception on any thread,
        // including the scan thread below, relaunches the screen through restartActivity until
        // onDestroy uninstalls it.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        Window window = getWindow();
        WindowStyler.styleWindow(window, window.getDecorView(), this);

        if (AppSettings.isDarkTheme(this)) {
            RecyclerView recyclerView = findViewById(R.id.recycler_seleccionadas);
            RecyclerView recyclerView2 = findViewById(R.id.recycler_todas);
            LinearLayout linearLayout = findViewById(R.id.bloque_3);
            recyclerView.setBackgroundResource(R.drawable.xml_fondo_oscuro_sombra);
            recyclerView2.setBackgroundResource(R.drawable.xml_fondo_oscuro_sombra);
            linearLayout.setBackgroundResource(R.drawable.xml_fondo_oscuro_sombra);
        }
        checkAuthenticity();
        // If checkAuthenticity has already ended the activity, the rest of the setup is skipped,
        // leaving the containers, lists and adapters unset.
        if (isFinishing()) {
            return;
        }
        // Must be set before the scan thread starts, because that thread builds its FolderScanner
        // from this field.
        this.activityContext = this;
        // The overlay stays up until the UI-thread callback of the scan either calls
        // setupRecyclers or leaves for the error screen.
        setLoadingVisible(true);
        this.selectedContainer = (RelativeLayout) findViewById(R.id.container_seleccionadas);
        this.allContainer = (RelativeLayout) findViewById(R.id.container_todas);
        ((RelativeLayout) findViewById(R.id.boton_mas)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.playClickFeedback(ActividadSeleccionarCarpetas.this);
                ActividadSeleccionarCarpetas.this.setSelectionVisible(false);
            }
        });
        ((RelativeLayout) findViewById(R.id.volver)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActividadSeleccionarCarpetas.this.onBackPressed();
            }
        });
        // Scan folders in the background, then build the lists on the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                final FolderScanner folderScanner = new FolderScanner(ActividadSeleccionarCarpetas.this.activityContext);
                ActividadSeleccionarCarpetas.this.allFolders = new ArrayList<>();
                ActividadSeleccionarCarpetas.this.filteredFolders = new ArrayList<>();
                // The lists are recreated on the scan thread; nothing reads them before
                // setupRecyclers runs in the runOnUiThread callback below.
                ActividadSeleccionarCarpetas.this.selectedFolders = new ArrayList<>();
                ActividadSeleccionarCarpetas.this.pathStack = new ArrayList<>();
                // "/" stands for the root level, which buildCurrentList treats as a special case.
                ActividadSeleccionarCarpetas.this.pathStack.add("/");
                for (int i = 0; i < folderScanner.getAllFolders().size(); i++) {
                    ActividadSeleccionarCarpetas.this.allFolders.add(new FolderItem(folderScanner.getAllFolders().get(i)));
                }
                for (String str : folderScanner.getSavedFolders()) {
                    ActividadSeleccionarCarpetas.this.selectedFolders.add(new FolderItem(str));
                }
                Collections.sort(ActividadSeleccionarCarpetas.this.selectedFolders, new Comparator<FolderItem>() {
                    @Override
                    public int compare(FolderItem first, FolderItem second) {
                        return first.getPath().compareToIgnoreCase(second.getPath());
                    }
                });
                // Sorting by path ignoring case comes first, then normalizeFolders may return a
                // different list, which is why the field is reassigned before any adapter captures
                // it.
                ActividadSeleccionarCarpetas.this.selectedFolders = PathUtils.normalizeFolders(ActividadSeleccionarCarpetas.this.selectedFolders);
                // This fills filteredFolders for the root level while still off the UI thread, so
                // the adapters can be built at once afterwards.
                ActividadSeleccionarCarpetas.this.buildCurrentList();
                ActividadSeleccionarCarpetas.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On an access error, the recyclers are never built and the overlay is not
                        // hidden; the activity leaves for the error screen instead.
                        if (folderScanner.hasAccessError()) {
                            ActividadErrorArchivosAndroidQ.launch(ActividadSeleccionarCarpetas.this);
                            ActividadSeleccionarCarpetas.this.finish();
                            return;
                        }
                        ActividadSeleccionarCarpetas.this.setupRecyclers();
                        ActividadSeleccionarCarpetas.this.setLoadingVisible(false);
                    }
                });
            }
        }).start();
        ((TextView) findViewById(R.id.siguiente)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedAdapter is only set in setupRecyclers, so taps before the scan finishes,
                // or after an access error, do nothing instead of failing in saveSelection.
                if (ActividadSeleccionarCarpetas.this.selectedAdapter == null) {
                    return;
                }
                ActivityUtils.playClickFeedback(ActividadSeleccionarCarpetas.this);
                ActividadSeleccionarCarpetas.this.saveSelection();
            }
        });
        ((ImageView) findViewById(R.id.ayudar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.playClickFeedback(ActividadSeleccionarCarpetas.this);
                HelpDialogs.show(ActividadSeleccionarCarpetas.this.getFolderTitle(), ActividadSeleccionarCarpetas.this);
            }
        });
        // The help dialog opens on every creation of the screen, as well as from the help button.
        HelpDialogs.show(getFolderTitle(), this);
    }


    /**
     * Flags folders as configured, then saves the paths from the selected adapter sorted ignoring
     * case, marks the folders as changed and applies them before going back to settings.
     */
    void saveSelection() {
        AppSettings.setFoldersConfigured(true, this.activityContext);
        ArrayList<String> arrayList = new ArrayList<>();
        for (FolderItem folderItem : this.selectedAdapter.getFolders()) {
            arrayList.add(folderItem.getPath());
        }
        Collections.sort(arrayList, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                // Case-insensitive order, so ["/b", "/A"] is saved as ["/A", "/b"].
                return first.compareToIgnoreCase(second);
            }
        });
        AppSettings.saveFolders(arrayList, this);
        AppSettings.markFoldersChanged(this);
        PathUtils.applyFolders(this);
        ActividadAjustes.launch(this);
        finish();
    }



    void setupRecyclers() {
        this.allRecycler = (RecyclerView) findViewById(R.id.recycler_todas);
        this.selectedRecycler = (RecyclerView) findViewById(R.id.recycler_seleccionadas);
        this.allRecycler.setHasFixedSize(true);
        this.allRecycler.setLayoutManager(new LinearLayoutManagerFixed(this));
        // This listener drives the browse list: checking, opening, going up and dismissing.
        this.selectionListener = new FolderAdapterListener() {
            @Override
            public void onDismiss() {
                try {
                    // Dismissing the browse list simply returns to the chosen-folders panel.
                    ActividadSeleccionarCarpetas.this.setSelectionVisible(true);
                } catch (Exception e) {
                    AppLogger.log(e, ActividadSeleccionarCarpetas.this.activityContext);
                }
            }

            @Override
            public void onFolderChecked(int i, FolderItem folderItem, boolean z) {
                try {
                    if (!z) {
                        // Walking from the end lets remove(size) run without skipping the next
                        // entry. For example, unchecking "/A" in ["/A", "/a/b", "/a"] removes
                        // index 2 and then index 0, leaving ["/a/b"].
                        for (int size = ActividadSeleccionarCarpetas.this.selectedFolders.size() - 1; size >= 0; size--) {
                            if (ActividadSeleccionarCarpetas.this.selectedFolders.get(size).getPath().equalsIgnoreCase(folderItem.getPath())) {
                                ActividadSeleccionarCarpetas.this.selectedFolders.remove(size);
                            }
                        }
                    } else {
                        // Checking appends the item; the sort below puts it in case-insensitive
                        // path order.
                        ActividadSeleccionarCarpetas.this.selectedFolders.add(folderItem);
                    }
                    Collections.sort(ActividadSeleccionarCarpetas.this.selectedFolders, new Comparator<FolderItem>() {
                        @Override
                        public int compare(FolderItem first, FolderItem second) {
                            return first.getPath().compareToIgnoreCase(second.getPath());
                        }
                    });
                    // Both adapters hold this same selectedFolders object, so refreshing is
                    // enough. Afterwards the view returns to the chosen-folders panel.
                    ActividadSeleccionarCarpetas.this.selectedAdapter.refresh();
                    ActividadSeleccionarCarpetas.this.allAdapter.refresh();
                    ActividadSeleccionarCarpetas.this.setSelectionVisible(true);
                } catch (Exception e) {
                    AppLogger.log(e, ActividadSeleccionarCarpetas.this.activityContext);
                }
            }

            @Override
            public void onFolderOpened(int i, FolderItem folderItem) {
                String path = folderItem.getPath();
                // Opening a folder pushes its path, so the next buildCurrentList lists that
                // folder's direct children.
                ActividadSeleccionarCarpetas.this.pathStack.add(path);
                ActividadSeleccionarCarpetas.this.buildCurrentList();
                // buildCurrentList assigns a new list object to filteredFolders, so a new adapter
                // is built over it rather than refreshing the one bound to the old list.
                ActividadSeleccionarCarpetas.this.allRecycler.setAdapter(null);
                ActividadSeleccionarCarpetas.this.allAdapter = new FolderAdapter(ActividadSeleccionarCarpetas.this.filteredFolders, ActividadSeleccionarCarpetas.this.selectedFolders, ActividadSeleccionarCarpetas.this.pathStack, ActividadSeleccionarCarpetas.this.selectionListener, ActividadSeleccionarCarpetas.this.activityContext);
                ActividadSeleccionarCarpetas.this.allRecycler.setAdapter(ActividadSeleccionarCarpetas.this.allAdapter);
            }

            @Override
            public void onNavigateUp() {
                try {
                    // At the root, the stack holds only "/", so going up does nothing there.
                    if (ActividadSeleccionarCarpetas.this.pathStack.size() > 1) {
                        ActividadSeleccionarCarpetas.this.pathStack.remove(ActividadSeleccionarCarpetas.this.pathStack.size() - 1);
                        ActividadSeleccionarCarpetas.this.buildCurrentList();
                        ActividadSeleccionarCarpetas.this.allRecycler.setAdapter(null);
                        ActividadSeleccionarCarpetas.this.allAdapter = new FolderAdapter(ActividadSeleccionarCarpetas.this.filteredFolders, ActividadSeleccionarCarpetas.this.selectedFolders, ActividadSeleccionarCarpetas.this.pathStack, ActividadSeleccionarCarpetas.this.selectionListener, ActividadSeleccionarCarpetas.this.activityContext);
                        ActividadSeleccionarCarpetas.this.allRecycler.setAdapter(ActividadSeleccionarCarpetas.this.allAdapter);
                    }
                } catch (Exception e) {
                    AppLogger.log(e, ActividadSeleccionarCarpetas.this.activityContext);
                }
            }
        };
        // The browse adapter gets the current rows, the shared selection and the path stack, all
        // set by the scan thread before this runs.
        this.allAdapter = new FolderAdapter(this.filteredFolders, this.selectedFolders, this.pathStack, this.selectionListener, this.activityContext);
        this.allRecycler.setAdapter(this.allAdapter);
        this.allRecycler.setItemAnimator(new DefaultItemAnimator());
        this.selectedRecycler.setHasFixedSize(true);
        this.selectedRecycler.setLayoutManager(new LinearLayoutManagerFixed(this));
        this.navigationListener = new FolderAdapterListener() {
            @Override
            public void onNavigateUp() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onFolderChecked(int i, FolderItem folderItem, boolean z) {
            }

            @Override
            public void onFolderOpened(int i, FolderItem folderItem) {
                String path = folderItem.getPath();
                int depth = PathUtils.getDepth(path) + 1;
                ActividadSeleccionarCarpetas.this.filteredFolders = new ArrayList<>();
                Iterator<FolderItem> it = ActividadSeleccionarCarpetas.this.allFolders.iterator();
                while (it.hasNext()) {
                    FolderItem next = it.next();
                    if (next.getPath().startsWith(path) && PathUtils.getDepth(next.getPath()) == depth) {
                        ActividadSeleccionarCarpetas.this.filteredFolders.add(next);
                    }
                }
                ActividadSeleccionarCarpetas.this.allAdapter.refresh();
            }
        };
        // The chosen-folders panel reads selectedFolders for both of its list arguments, and its
        // events go to selectionListener.
        this.selectedAdapter = new SelectedFolderAdapter(this.selectedFolders, this.selectedFolders, this.selectionListener, this.activityContext);
        this.selectedRecycler.setAdapter(this.selectedAdapter);
        this.selectedRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    void buildCurrentList() {
        // The top of pathStack is the folder being displayed; the stack is never empty, because
        // "/" is pushed first and never popped.
        String currentPath = this.pathStack.get(this.pathStack.size() - 1);
        this.filteredFolders = new ArrayList<>();
        if (currentPath.equalsIgnoreCase("/")) {
            // At the root, list only the shallowest folders
            int minDepth = -1;
            // Finds the smallest getDepth over all folders. For depths 3, 4 and 3 it ends at 3, so
            // both depth-3 folders are listed. With no folders it stays -1 and only the header is
            // added.
            for (int index = 0; index < this.allFolders.size(); index++) {
                int depth = PathUtils.getDepth(this.allFolders.get(index).getPath());
                if (minDepth == -1 || depth < minDepth) {
                    minDepth = depth;
                }
            }
            Iterator<FolderItem> it = this.allFolders.iterator();
            while (it.hasNext()) {
                FolderItem next = it.next();
                if (PathUtils.getDepth(next.getPath()) == minDepth) {
                    this.filteredFolders.add(next);
                }
            }
            // The root header carries a null path, unlike the header inside a folder, which
            // carries the current path.
            this.filteredFolders.add(0, new FolderItem(null));
            return;
        }
        // Inside a folder, list its direct children with the folder itself as header
        int childDepth = PathUtils.getDepth(currentPath) + 1;
        // The trailing slash stops a sibling that shares a name prefix from matching. Inside
        // "/a/b", the prefix "/a/b/" accepts "/a/b/c" but rejects "/a/bc", and "/a/b/c/d" is left
        // out by the depth check.
        String prefix = currentPath.endsWith("/") ? currentPath : currentPath + "/";
        for (int index = 0; index < this.allFolders.size(); index++) {
            int depth = PathUtils.getDepth(this.allFolders.get(index).getPath());
            if (this.allFolders.get(index).getPath().startsWith(prefix) && depth == childDepth) {
                this.filteredFolders.add(this.allFolders.get(index));
            }
        }
        // The header is inserted at index 0 after filtering, so the children keep their allFolders
        // order below it.
        this.filteredFolders.add(0, new FolderItem(this.pathStack.get(this.pathStack.size() - 1)));
    }

    void restartActivity() {
        // Starts a fresh instance before finishing this one, so the screen comes back with a new
        // scan and empty state.
        launch(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // crashHandler is created before the checkAuthenticity early return in onCreate, so it is
        // set here even when the rest of the setup was skipped.
        crashHandler.uninstall();
    }
}
