/*
 * Selection bar view that tracks which list rows the user picked and forwards delete, share and
 * export requests to a SelectionListener. Two parallel lists hold the selected items and the
 * caller's view ids at matching indexes, and toggling a row adds to or removes from both together.
 * A separate select-all mode empties those lists and makes every selection query report true; the
 * action buttons then send the _TODO variants with null lists. bind must supply the listener
 * before selection changes, since clearSelection and setSelectAll call it without a null check.
 * releaseListeners detaches everything at teardown.
 */
package color.dev.com.whatsremoved.ui.compound;

import app.settings.PrefsSettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.list.ChatItem;
import app.list.DeletedItem;

import color.dev.com.whatsremoved.R;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import app.install.DrawableLoader;

public class BarraSeleccionar2 extends FrameLayout {
    /**
     * Kept parallel to selectedPositions: every add or remove in this class touches the same index
     * in both lists.
     */
    private final ArrayList<DeletedItem> selectedItems;
    /**
     * View ids supplied by the caller, handed back to the listener as "positions"; these are not
     * indexes into selectedItems.
     */
    private final ArrayList<Integer> selectedPositions;
    private TextView countText;
    private View cancelButton;
    private View deleteButton;
    private View exportButton;
    private View selectionPanel;
    private View selectAllButton;
    private MaterialButton shareButton;
    SelectionListener listener;
    /**
     * While true, the item lists stay empty and isElementSelected, isItemSelected, isKeySelected
     * and hasSelection all return true.
     */
    private boolean allSelected;
    /**
     * When false (single mode), setSelectionEnabled keeps the panel visible even with nothing
     * selected.
     */
    private boolean multiMode;
    private boolean selectionVisible;
    /**
     * Only notified of user interaction before each button handler runs; may be null.
     */
    PrefsSettings host;

    /**
     * In multi mode the panel follows enabled. In single mode it is forced visible, so clearing
     * the selection cannot hide it there.
     */
    private void setSelectionEnabled(boolean enabled){
        if( multiMode ) {
            selectionVisible = enabled;
        }else{
            selectionVisible =  true;
        }
        selectionPanel.setVisibility( selectionVisible ? View.VISIBLE : View.GONE);
    }

    private void setText(String text){
        countText.setText(text);
    }

    /**
     * Leaving select-all notifies the listener with null first. Listener must be non-null whenever
     * either branch runs.
     */
    public void clearSelection(){
        if( allSelected ){
            setSelectAll(false);
            listener.onPositionsChanged(null);
        }
        selectedItems.clear();
        // The live list is passed and then cleared right after the callback returns, so a listener
        // that keeps the positions must copy them first.
        if (!selectedPositions.isEmpty()) {
            listener.onPositionsChanged(selectedPositions);
            selectedPositions.clear();
        }
        setText("0");
        setSelectionEnabled(false);
    }

    /**
     * Does nothing if viewId is not found in this layout.
     */
    public void setViewVisible(int viewId, boolean isVisible) {
        View v = findViewById(viewId);
        if (v != null)
            v.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void enableSelection(){
        setSelectionEnabled(true);
    }

    /**
     * Matches item ids (getElementId), not adapter positions, and returns the index into both
     * parallel lists or -1.
     */
    public int indexOfElementId(int elementId){
        if(!selectedItems.isEmpty()) {
            for(int x=0;x<selectedItems.size();x++){
                if( elementId == selectedItems.get(x).getId() ){
                    return x;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the internal list itself, so any change the caller makes alters this bar's selection
     * state.
     */
    public ArrayList<DeletedItem> getSelected() {
        return selectedItems;
    }

    /**
     * Case-insensitive match on the stored item's directory, used by the key-based setSelected.
     * Items with a null directory are skipped, and key must be non-null because equalsIgnoreCase
     * is called on it.
     */
    public int indexOfKey(String key){
        if(!selectedItems.isEmpty()) {
            for(int x=0;x<selectedItems.size();x++){
                if( selectedItems.get(x).getDirectory() != null && key.equalsIgnoreCase(selectedItems.get(x).getDirectory()) ){
                    return x;
                }
            }
        }
        return -1;
    }

    /**
     * Inflates the layout into this FrameLayout and wires each button. Delete, share and export
     * follow one pattern: report the interaction, then send the _TODO action with null lists in
     * select-all mode, or the per-item action only when something is selected and a listener is
     * set.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.activity_main_selection, this);

        countText = findViewById(R.id.selection_count);
        selectionPanel = findViewById(R.id.selection_panel);
        shareButton = findViewById(R.id.btn_delete_share);
        deleteButton = findViewById(R.id.btn_delete_selection);
        cancelButton = findViewById(R.id.btn_cancel_selection);
        exportButton = findViewById(R.id.btn_delete_export);
        selectAllButton = findViewById(R.id.btn_select_all);

        // Consumes clicks on the panel
        selectionPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if( host != null ) {
                    host.onInteraction();
                }
                clearSelection();
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if( host != null ) {
                    host.onInteraction();
                }

                if( allSelected ){
                    if(listener != null){
                        listener.onAction(SelectionAction.BORRAR_TODO,null,null);
                    }
                }else if(listener != null && !selectedItems.isEmpty()) {
                    listener.onAction(SelectionAction.BORRAR,selectedPositions,getSelected());
                }
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if( host != null ) {
                    host.onInteraction();
                }
                if( allSelected ){
                    if(listener != null){
                        listener.onAction(SelectionAction.COMPARTIR_TODO,null,null);
                    }
                }else if(listener != null && !selectedItems.isEmpty()) {
                    listener.onAction(SelectionAction.COMPARTIR,selectedPositions,getSelected());
                }
            }
        });

        exportButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if( host != null ) {
                    host.onInteraction();
                }
                if( allSelected ){
                    if(listener != null){
                        listener.onAction(SelectionAction.EXPORTAR_TODO,null,null);
                    }
                }else if(listener != null && !selectedItems.isEmpty()) {
                    listener.onAction(SelectionAction.EXPORTAR,selectedPositions,getSelected());
                }
            }
        });

        selectAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if( host != null ) {
                    host.onInteraction();
                }
                // setSelectAll does nothing when the value is unchanged, so this tap always flips
                // the mode.
                setSelectAll(!allSelected);
            }
        });

        // Constructors default to multi mode, so the panel starts hidden.
        setSelectionEnabled(false);
    }

    public boolean isElementSelected(int elementId){
        if( allSelected ){
            return true;
        }else return indexOfElementId(elementId) != -1;
    }

    /**
     * indexOfElementId compares against getId of the stored DeletedItem, which the ChatItem
     * variant of setSelected took from chatItem.getItem().
     */
    public boolean isItemSelected(ChatItem item){
        if( allSelected ){
            return true;
        }else return indexOfElementId(item.getElementId()) != -1;
    }

    public boolean isKeySelected(String key){
        if( allSelected ){
            return true;
        }else return indexOfKey(key) != -1;
    }

    /**
     * Reports panel visibility, not whether anything is selected; in single mode this is true with
     * an empty selection.
     */
    public boolean isSelectionEnabled(){
        return selectionVisible;
    }

    public boolean hasSelection(){
        if( allSelected ){
            return true;
        }else{
            return !selectedItems.isEmpty();
        }
    }

    public void clearSelectionIfAny() {
        if( hasSelection() ) {
            clearSelection();
        }
    }

    /**
     * Every Throwable is swallowed. Afterwards the listener, host and view fields are null, so
     * clearSelection, setSelectAll and setSelected would fail; call this only when the view is
     * being discarded.
     */
    public void releaseListeners() {
        try {
            if (selectionPanel != null) selectionPanel.setOnClickListener(null);
            if (cancelButton != null)   cancelButton.setOnClickListener(null);
            if (deleteButton != null)   deleteButton.setOnClickListener(null);
            if (shareButton != null)    shareButton.setOnClickListener(null);
            if (exportButton != null)   exportButton.setOnClickListener(null);
            if (selectAllButton != null)selectAllButton.setOnClickListener(null);

            host = null;
            listener = null;
            selectedItems.clear();
            selectedPositions.clear();

            cancelButton = null;
            selectionPanel = null;
            countText = null;
            shareButton = null;
            deleteButton = null;
            exportButton = null;
            selectAllButton = null;
        } catch (Throwable ignore) { }
    }

    /**
     * A null positions argument signals a select-all change. Lists passed to onAction are the
     * bar's own live lists, not copies.
     */
    public interface SelectionListener {
        void onAction(SelectionAction selectionAction, final ArrayList<Integer> positions,final ArrayList<DeletedItem> deletedItems);
        void onPositionsChanged(final ArrayList<Integer> positions);
    }

    /**
     * Each per-item action has a _TODO twin, which is sent in select-all mode with null lists.
     */
    public enum SelectionAction {
        BORRAR,
        BORRAR_TODO,
        EXPORTAR,
        EXPORTAR_TODO,
        COMPARTIR,
        COMPARTIR_TODO
    }

    /**
     * Resets the count text but leaves the selection lists as they are; isLoaded is passed on as
     * multiMode.
     */
    public void bind(int flags,boolean isLoaded,PrefsSettings host,SelectionListener listener){
        this.host = host;
        this.listener = listener;
        setText("0");
        setType(flags,isLoaded);
    }

    /**
     * No-op when unchanged. Entering select-all drops all per-item selections and disables share.
     * Leaving resets the count to 0 and re-enables share but restores no items. Either way the
     * listener is then notified with null.
     */
    public void setSelectAll(boolean allSelected) {
        if( this.allSelected != allSelected ) {
            if (allSelected) {
                selectedItems.clear();
                selectedPositions.clear();
                setText(getContext().getResources().getString(R.string.all_items_selected));
                shareButton.setEnabled(false);
            } else {
                setText("0");
                shareButton.setEnabled(true);
            }
            ((MaterialButton) findViewById(R.id.btn_select_all)).setIcon(DrawableLoader.loadDrawable(allSelected ? R.drawable.ic_deselect_all : R.drawable.ic_select_all, getContext()));
            this.allSelected = allSelected;
            this.listener.onPositionsChanged(null);
        }
    }

    /**
     * Toggle by element id, ignored in select-all mode. Example: selecting ids 7 then 9 gives
     * count 2 and disables share; tapping 7 again removes index 0 from both lists, giving count 1
     * and share enabled again.
     */
    public synchronized void setSelected(int viewUniqueId,ChatItem chatItem){
        if( allSelected ) return;
        int index = indexOfElementId(chatItem.getElementId());
        if(index == -1){
            selectedItems.add(chatItem.getItem());
            selectedPositions.add(viewUniqueId);
            setSelectionEnabled(true);
        }else{
            selectedItems.remove(index);
            // Because index is a primitive int, remove(int) removes by position here, not the
            // Integer value equal to index.
            selectedPositions.remove(index);
        }
        setText(""+selectedItems.size());
        if( selectedItems.size() <= 1 ){
            shareButton.setEnabled(true);
        }else{
            shareButton.setEnabled(false);
        }
        // Hides the panel once the last item is removed, but only in multi mode (see
        // setSelectionEnabled).
        if(selectedItems.isEmpty()) {
            setSelectionEnabled(false);
        }
    }

    /**
     * Hides all three action buttons, then shows those whose flag bit is set. Example: flags 36 (4
     * | 32) shows export and delete and leaves share hidden. Single mode forces the panel visible
     * here; multi mode leaves its visibility unchanged.
     */
    public void setType(int flags, boolean multiMode){
        this.multiMode = multiMode;
        if( !multiMode ){
            setSelectionEnabled(true);
        }
        setViewVisible(R.id.btn_delete_export, false);
        setViewVisible(R.id.btn_delete_selection, false);
        setViewVisible(R.id.btn_delete_share, false);
        if ((ViewFlags.DELETE_FLAG & flags) != 0) {
            setViewVisible(R.id.btn_delete_selection, true);
        }
        if ((ViewFlags.EXPORT_FLAG & flags) != 0) {
            setViewVisible(R.id.btn_delete_export, true);
        }
        if ((flags & ViewFlags.SHARE_FLAG) != 0) {
            setViewVisible(R.id.btn_delete_share, true);
        }
    }

    /**
     * All three constructors set the same defaults (multi mode, nothing selected, panel hidden)
     * before initViews wires the layout.
     */
    public BarraSeleccionar2(Context context) {
        super(context);
        selectedItems = new ArrayList<>();
        selectedPositions = new ArrayList<>();
        allSelected = false;
        multiMode = true;
        selectionVisible = false;
        initViews();
    }

    public BarraSeleccionar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedItems = new ArrayList<>();
        selectedPositions = new ArrayList<>();
        allSelected = false;
        multiMode = true;
        selectionVisible = false;
        initViews();
    }

    public BarraSeleccionar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedItems = new ArrayList<>();
        selectedPositions = new ArrayList<>();
        allSelected = false;
        multiMode = true;
        selectionVisible = false;
        initViews();
    }

    /**
     * Key-based toggle. It stores a placeholder DeletedItem with only the key as directory, an
     * empty message and "0" as time text, so indexOfKey can find it later. Unlike the ChatItem
     * variant, it leaves the share button's enabled state unchanged.
     */
    public synchronized void setSelected(int viewUniqueId,String key,String deletedItemName){
        if( allSelected ) return;
        int index = indexOfKey(key);
        if(index == -1){
            DeletedItem item = new DeletedItem();
            item.setDirectory(key);
            item.setMessage("");
            item.setDeletedTimeText("0");
            selectedItems.add(item);
            selectedPositions.add(viewUniqueId);
            setSelectionEnabled(true);
        }else{
            selectedItems.remove(index);
            selectedPositions.remove(index);
        }
        setText(""+selectedItems.size());
        if(selectedItems.isEmpty()) {
            setSelectionEnabled(false);
        }
    }




    /**
     * Bit values combined with | by callers and tested with & in setType; 4, 32 and 256 are each a
     * single distinct bit.
     */
    public static class ViewFlags {
        public static int EXPORT_FLAG  = 4;
        public static int DELETE_FLAG  = 32;
        public static int SHARE_FLAG   = 256;
    }
}
