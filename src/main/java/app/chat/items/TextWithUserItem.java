/*
 * Binds a chat message that has sender details into a list row. The row gets an HTML body whose
 * leading characters can be colored and bolded, a selector, a copy field, and an image slot. The
 * image slot shows a picture, a thumbnail or a tinted placeholder. All content comes in through
 * the setters, which must run before bindView reads the fields. getItemType picks one of four
 * event codes from whether a sender color is set and whether the message is outgoing. Opening the
 * item waits for the ad step in PrefsSettings and then launches the text viewer for the underlying
 * item.
 */
package app.chat.items;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import app.list.ChatItem;
import app.list.DeletedItem;
import app.scan.ScanCallback;
import app.event.EventCode;
import ads.control.AdsManager;
import app.holder.ItemViewHolder;
import app.settings.PrefsSettings;
import app.avatar.AvatarColorPicker;
import ui2.UiHelper;
import message.MessageFormatter;
import message.MessageStyle;
import app.install.DrawableLoader;
import logging.LogLevel;

import color.dev.com.whatsremoved.ui.compound.BarraSeleccionar2;
import color.dev.com.whatsremoved.ui.principal3.viewer3.ActivityTextViewer;
import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase;

import es.torrivex.api.application.ApplicationBase;
import color.dev.com.whatsremoved.R;

public class TextWithUserItem extends ChatItem {
    private String senderName;
    private String rawText;
    private String senderColor;
    private String messageText;
    private Uri imageUri;
    private Drawable thumbnail;
    private boolean outgoing;
    /**
     * This flag is separate from the base class's selectable flag. It controls only the select
     * view, while isSelectable() decides whether the body expands.
     */
    private boolean selectable2;

    public TextWithUserItem(String name, DeletedItem item, String infoText, String timeText, boolean selectable) {
        super(name, item, infoText, timeText, selectable);
    }

    /**
     * Both callbacks are null-guarded, so a missing settings or scanner object just skips that
     * step.
     */
    private static void onSelectClick(PrefsSettings settings, ScanCallback scanner, View view) {
        if (settings != null) {
            settings.onInteraction();
        }
        if (scanner != null) {
            scanner.onPossibleMessageInfo();
        }
    }

    /**
     * This needs a non-null scanner, because it is used without a check. It passes messageText as
     * the filter argument.
     */
    private void onCopyClick(ScanCallback scanner, View view) {
        scanner.onFilterBySender(messageText);
    }

    private void onReplyClick(PrefsSettings settings, ScanCallback scanner, View view) {
        if (settings != null) {
            settings.onInteraction();
        }
        if (scanner != null) {
            scanner.onOpenProfilePicture(senderName, messageText);
        }
    }

    @Override
    public void bindView(int position, ItemViewHolder holder, BarraSeleccionar2 selectBar, PrefsSettings settings, ScanCallback scanner, Activity ctx, AdsManager adsManager) {
        super.bindView(position, holder, selectBar, settings, scanner, ctx, adsManager);

        if (holder.selectView != null) {
            if (selectable2) {
                holder.selectView.setVisibility(View.VISIBLE);
                holder.selectView.setOnClickListener(v -> onSelectClick(settings, scanner, v));
            } else {
                // INVISIBLE keeps the selector's layout space, so the body does not shift when
                // selection is off.
                holder.selectView.setVisibility(View.INVISIBLE);
            }
        }
        if (holder.bodyView != null) {
            // Expansion follows the base class's isSelectable(), not selectable2. Expanded rows
            // wrap up to 90 lines and collapsed rows show one line; both cap the width at 35 ems.
            boolean expanded = isSelectable();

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
                // The span range is the length of the sender color string, counted from the start
                // of the rendered text. For example, senderColor "Ana" colors and bolds characters
                // 0 to 3. If the rendered text is shorter than that, setSpan throws and the catch
                // falls back to uncolored HTML text.
                try {
                    // set spanned text
                    Spanned spannedText = UiHelper.fromHtml(rawText);
                    // The SPANNABLE buffer type makes getText() return a Spannable, which the cast
                    // below depends on.
                    holder.bodyView.setText(spannedText, TextView.BufferType.SPANNABLE);
                    // apply text color and boldness
                    Spannable spannable = (Spannable) holder.bodyView.getText();
                    int foregroundColor = AvatarColorPicker.pickColor(senderColor);
                    spannable.setSpan(new ForegroundColorSpan(foregroundColor), 0, senderColor.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, senderColor.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    holder.bodyView.setText(UiHelper.fromHtml(rawText));
                }
            } else {
                holder.bodyView.setText(UiHelper.fromHtml(rawText));
            }
        }
        if (holder.copyView != null) {
            // The listener is set again on every bind, so a reused holder acts on this item's
            // messageText and not on a previous one's.
            holder.copyView.setText(messageText);
            holder.copyView.setOnClickListener(v -> onCopyClick(scanner, v));
        }
        if (holder.imageContainer != null) {
            // The container is shown only when both the image view and the icon view exist. Then
            // exactly one of three cases applies: an image URI, a thumbnail drawable, or a tinted
            // placeholder with a caption.
            if (holder.imageView != null && holder.iconView != null) {
                holder.imageContainer.setVisibility(View.VISIBLE);

                if (imageUri != null) {
                    holder.iconView.setVisibility(View.GONE);
                    holder.imageView.setImageURI(imageUri);
                    holder.imageView.setVisibility(View.VISIBLE);

                    if (holder.captionView != null) {
                        holder.captionView.setVisibility(View.GONE);
                    }
                    // Only the image URI case gets a click listener. It passes senderName and
                    // messageText to the scanner's profile picture callback.
                    holder.imageView.setOnClickListener(v -> onReplyClick(settings, scanner, v));
                } else if (thumbnail != null) {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.iconView.setImageDrawable(thumbnail);
                    holder.imageView.setVisibility(View.GONE);

                    if (holder.captionView != null) {
                        holder.captionView.setVisibility(View.GONE);
                    }
                } else {
                    holder.iconView.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);

                    if (holder.captionView != null) {
                        holder.captionView.setVisibility(View.VISIBLE);
                        // Appending an empty string turns whatever formatTime returns into a
                        // String for setText.
                        holder.captionView.setText(MessageFormatter.formatTime(messageText) + "");

                        MessageStyle messageStyle = MessageFormatter.styleFor(messageText);

                        // Any Throwable from loading or tinting is swallowed so the row still
                        // binds. In that case the caption keeps its color but no placeholder image
                        // is set.
                        try {
                            // tinted placeholder drawable
                            Drawable drawable = DrawableLoader.loadDrawable(R.drawable.bg_avatar_placeholder, ctx);
                            DrawableCompat.setTint(drawable, messageStyle.getIconColor());
                            holder.imageView.getHierarchy().setImage(drawable, 1.0f, true);
                        } catch (Throwable ignored) {
                        }
                        holder.captionView.setTextColor(messageStyle.getTextColor());
                    }
                }
            }
        }
    }

    @Override
    public EventCode getItemType() {
        // Any non-null sender color selects the group codes, even an empty one, though bindView
        // skips coloring for an empty string. For example, senderColor "" with outgoing true gives
        // MENSAJE_GRUPO_CON_USUARIO. A null senderColor with outgoing false gives
        // MENSAJE_CON_USUARIO_CIERRE.
        if (senderColor != null) {
            if (outgoing) {
                return EventCode.MENSAJE_GRUPO_CON_USUARIO;
            } else {
                return EventCode.MENSAJE_GRUPO_CON_USUARIO_CIERRE;
            }
        }
        if (outgoing) {
            return EventCode.MENSAJE_CON_USUARIO;
        } else {
            return EventCode.MENSAJE_CON_USUARIO_CIERRE;
        }
    }

    @Override
    protected void onItemOpen(ScanCallback scanner, PrefsSettings settings, Activity ctx) {
        // settings is used without a null check, so it must be non-null here. The viewer starts
        // only once the ad callback completes, and a launch failure is reported instead of thrown.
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

    public void setThumbnail(Drawable thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void setSelectable(boolean selectable) {
        this.selectable2 = selectable;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setSenderColor(String senderColor) {
        this.senderColor = senderColor;
    }
}
