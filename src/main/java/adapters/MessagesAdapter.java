/*
 * Feeds paged ChatItem rows to the list, with ItemDiffCallback deciding which rows changed.
 * getItemViewType turns an item's EventCode into an int. onCreateViewHolder turns it back with
 * EventCode.fromCode and picks a layout through layoutFor. onBindViewHolder hands the holder, the
 * selection bar, the settings, the action handler, the activity and the AdsManager to the item's
 * own bindView. release nulls those references, so binds made after it pass nulls.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;

import ads.control.AdsManager;

import app.chat.items.AudioFileItem;
import app.chat.items.BannerItem;
import app.chat.items.GenericFileItem;
import app.chat.items.ImageFileItem;
import app.chat.items.MissingFileItem;
import app.chat.items.NoInternetItem;
import app.chat.items.PinItem;
import app.chat.items.VideoItem;
import app.chat.items.VoiceNoteItem;
import app.event.EventCode;
import app.history.ItemDiffCallback;
import app.holder.ItemViewHolder;
import app.list.ChatItem;
import app.scan.ScanCallback;
import app.settings.PrefsSettings;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.compound.BarraSeleccionar2;

import es.torrivex.api.application.ApplicationBase;

import logging.LogLevel;

/**
 * The paged rows of one message list. A row's view type is the code of its item type, and each
 * type inflates the layout of its row class; the row binds itself.
 */
public class MessagesAdapter extends PagingDataAdapter<ChatItem, ItemViewHolder> {
    private BarraSeleccionar2 selectionBar;
    private ScanCallback actionHandler;
    private PrefsSettings settings;
    private Activity activity;

    public MessagesAdapter(BarraSeleccionar2 selectionBar, ScanCallback actionHandler, PrefsSettings settings, Activity activity) {
        super(new ItemDiffCallback());
        this.selectionBar = selectionBar;
        this.actionHandler = actionHandler;
        this.settings = settings;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        ChatItem item = getItem(position);
        // A row whose item has not loaded yet has no item, so EventCode.NULL's code stands in as
        // its view type.
        return item != null ? item.getItemType().getCode() : EventCode.NULL.getCode();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type uses the same ItemViewHolder class; only the inflated layout differs.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutFor(EventCode.fromCode(viewType)), parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        try {
            ChatItem item = getItem(position);
            if (item != null) {
                // The AdsManager is looked up from the activity on each bind and is null once
                // release has cleared the activity.
                AdsManager adsManager = activity != null ? ApplicationBase.findComponent(activity) : null;
                item.bindView(position, holder, selectionBar, settings, actionHandler, activity, adsManager);
            }
        } catch (Throwable t) {
            ApplicationBase.findReporter(activity).log(LogLevel.ERROR, null, t);
        }
    }

    /**
     * Drops the references to the fragment's objects when a new load replaces this adapter; the
     * selection bar itself stays with the fragment.
     */
    public void release() {
        selectionBar = null;
        actionHandler = null;
        settings = null;
        activity = null;
    }

    private static int layoutFor(EventCode type) {
        // The four user-message codes share one layout. The file, pin, no-internet and ad codes
        // take their layout from their row class, and every other code uses list_item_message.
        switch (type) {
            case MENSAJE_CON_USUARIO:
            case MENSAJE_CON_USUARIO_CIERRE:
            case MENSAJE_GRUPO_CON_USUARIO:
            case MENSAJE_GRUPO_CON_USUARIO_CIERRE:
                return R.layout.list_item_message_user;
            case ARCHIVO_NO_ENCONTRADO:
                return MissingFileItem.getLayoutId();
            case ARCHIVO_IMAGEN:
                return ImageFileItem.getLayoutId();
            case ARCHIVO_VIDEO:
                return VideoItem.getLayoutId();
            case ARCHIVO_MUSICA:
                return AudioFileItem.getLayoutId();
            case ARCHIVO_NOTA_VOZ:
                return VoiceNoteItem.getLayoutId();
            case ARCHIVO_GENERICO:
                return GenericFileItem.getLayoutId();
            case APP_PIN:
                return PinItem.getLayoutId();
            case APP_PERIODO_SIN_INTERNET:
                return NoInternetItem.getLayoutId();
            case ANUNCIO:
                return BannerItem.getLayoutId();
            default:
                return R.layout.list_item_message;
        }
    }
}
