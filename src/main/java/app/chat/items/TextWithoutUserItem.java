/*
 * Binds a chat message without sender details: a selector and an HTML body whose leading
 * characters can be colored and bolded from the sender color. It works like the user variant but
 * has no copy field and no image slot. It picks one of four event codes from the sender color and
 * the direction, and it opens the text viewer after the ad step.
 */
package app.chat.items;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import app.list.ChatItem;
import app.list.DeletedItem;
import app.scan.ScanCallback;
import app.event.EventCode;
import ads.control.AdsManager;
import app.holder.ItemViewHolder;
import app.settings.PrefsSettings;
import app.avatar.AvatarColorPicker;
import ui2.UiHelper;
import logging.LogLevel;

import color.dev.com.whatsremoved.ui.compound.BarraSeleccionar2;
import color.dev.com.whatsremoved.ui.principal3.viewer3.ActivityTextViewer;
import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase;

import es.torrivex.api.application.ApplicationBase;

public class TextWithoutUserItem extends ChatItem {
    private String messageText;
    private String senderColor;
    private boolean outgoing;
    /**
     * This flag controls only the select view; body expansion follows the base class's
     * isSelectable().
     */
    private boolean selectable3;

    public TextWithoutUserItem(String name, DeletedItem item, String infoText, String timeText, boolean selectable) {
        super(name, item, infoText, timeText, selectable);
    }

    private static void onSelectClick(PrefsSettings settings, ScanCallback scanner, View view) {
        // Both callbacks are null-guarded, so a missing settings or scanner object skips that
        // step.
        if (settings != null) {
            settings.onInteraction();
        }
        if (scanner != null) {
            scanner.onPossibleMessageInfo();
        }
    }

    @Override
    public void bindView(int position, ItemViewHolder holder, BarraSeleccionar2 selectBar, PrefsSettings settings, ScanCallback scanner, Activity ctx, AdsManager adsManager) {
        super.bindView(position, holder, selectBar, settings, scanner, ctx, adsManager);

        if (holder.selectView != null) {
            if (selectable3) {
                holder.selectView.setVisibility(View.VISIBLE);
                holder.selectView.setOnClickListener(v -> onSelectClick(settings, scanner, v));
            } else {
                // INVISIBLE keeps the selector's layout space, so the body does not shift.
                holder.selectView.setVisibility(View.INVISIBLE);
            }
        }
        if (holder.bodyView != null) {
            boolean expanded = isSelectable();

            // Expanded rows wrap up to 90 lines and collapsed rows show one line; both cap the
            // width at 35 ems.
            if (expanded) {
                holder.bodyView.setSingleLine(false);
                holder.bodyView.setMaxEms(35);
                holder.bodyView.setMaxLines(90);
            } else {
                holder.bodyView.setMaxLines(1);
                holder.bodyView.setMaxEms(35);
                holder.bodyView.setSingleLine(true);
            }
            // apply sender color
            if (senderColor != null && !senderColor.isEmpty()) {
                // The spans cover characters 0 to senderColor.length() of the rendered text, so
                // "Luis" marks the first four. Rendered text shorter than that makes setSpan
                // throw, which sends control to the catch.
                try {
                    // set spanned text
                    holder.bodyView.setText(UiHelper.fromHtml(messageText), TextView.BufferType.SPANNABLE);
                    // apply text color
                    Spannable spannable = (Spannable) holder.bodyView.getText();
                    int foregroundColor = AvatarColorPicker.pickColor(senderColor);
                    spannable.setSpan(new ForegroundColorSpan(foregroundColor), 0, senderColor.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, senderColor.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    // This fallback sets messageText without HTML parsing, so any markup shows as
                    // literal text. The user variant's fallback still parses it.
                    holder.bodyView.setText(messageText);
                }
            } else {
                holder.bodyView.setText(UiHelper.fromHtml(messageText));
            }
        }
    }

    @Override
    public EventCode getItemType() {
        // A null senderColor gives the non-group codes, and any non-null value gives the group
        // codes, even an empty one. An outgoing value of true picks the code without the CIERRE
        // suffix.
        if (senderColor != null) {
            if (outgoing) {
                return EventCode.MENSAJE_GRUPO_SIN_USUARIO;
            } else {
                return EventCode.MENSAJE_GRUPO_SIN_USUARIO_CIERRE;
            }
        }
        if (outgoing) {
            return EventCode.MENSAJE_SIN_USUARIO;
        } else {
            return EventCode.MENSAJE_SIN_USUARIO_CIERRE;
        }
    }

    @Override
    protected void onItemOpen(ScanCallback scanner, PrefsSettings settings, Activity ctx) {
        // settings must be non-null here. The viewer opens only after the ad callback completes,
        // and launch errors go to the application reporter.
        settings.runAfterAd(new AdsManager.Callback() {
            @Override
            public void onComplete() {
                try {
                    ActivityTextViewer.start(getItem(), getKey(), ActivityViewerBase.ViewMode.VIEW, ctx);

                } catch (Throwable e) {
                    ApplicationBase.findReporter(ctx).report(LogLevel.ERROR, null, e);
                }
            }
        });
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }

    public void setSelectable(boolean selectable) {
        this.selectable3 = selectable;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setSenderColor(String senderColor) {
        this.senderColor = senderColor;
    }
}
