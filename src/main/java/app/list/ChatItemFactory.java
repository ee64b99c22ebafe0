/*
 * Turns one DeletedItem into the matching ChatItem subclass for a chat list, using its neighbours
 * to decide headers and grouping. getMediaType classifies an item first by its info string through
 * StatusMatcher, then by the file type of its directory, and otherwise as a plain message. create
 * then picks the row: a date title when the day changes, a full message row with sender and avatar
 * or a bare text row, a typed file row when the file resolves, or a missing-file row. The helpers
 * split the message at its first colon into sender and text, and read bit flags from the item
 * state.
 */
package app.list;

import app.util.StringUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.chat.items.AudioFileItem;
import app.chat.items.GenericFileItem;
import app.chat.items.ImageFileItem;
import app.chat.items.MissingFileItem;
import app.chat.items.NoInternetItem;
import app.chat.items.PinItem;
import app.chat.items.TextWithUserItem;
import app.chat.items.TextWithoutUserItem;
import app.chat.items.VideoItem;
import app.chat.items.VoiceNoteItem;
import app.event.EventCategory;
import app.monitor.StatusMatcher;
import app.prefs.SettingsStore;
import app.storage2.FileDeleter;
import app.storage2.FileDirs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import apps.AppInfo;

import app.avatar2.FileCache;

public class ChatItemFactory {

    /**
     * Returns null for status categories that neither switch handles, such as APP_UPDATE,
     * APP_DETENIDO and APP_FUNCIONANDO. The drawable and apps arguments only feed the avatar
     * fallback in resolveThumbnail.
     */
    public static ChatItem create(DeletedItem previous, DeletedItem item, DeletedItem next, boolean isFirstRow, String chatId, FileCache avatarCache, Drawable drawable, AppInfo[] apps, boolean isSelectable, Context context){
        // The row being built is item; previous is only its neighbour for the date header and
        // grouping checks. A null item throws here.
        EventCategory mediaType = getMediaType(item);
        boolean isFavorites = true;
        // A null chat id leaves isFavorites true, the same as the favourites key.
        if (chatId!=null && !chatId.equals("0.color.dev.com.whatsremoved.favoritos.1")) {
            isFavorites=false;
        }
        boolean createDate = false;
        // A date header goes on the first row of the list, or where the two rows fall on different
        // calendar days.
        if (isFirstRow || isDifferentDay(previous, item)) {
            createDate = true;
        }
        // titulo stays null unless a header is due, and ChatItem.bindView hides the title
        // container when the title is null.
        String titulo = createDate?formatDate(item, context):null;
        String descriptionMessage = formatTime(item, context);

        // The two status rows are settled first. They carry no sender or file and need only the
        // title and the time.
        switch (mediaType){
            case APP_PIN_ERROR:
                return new PinItem(chatId, item, titulo, descriptionMessage, isSelectable);
            case APP_NO_INTERNET:
                return new NoInternetItem(chatId, item, titulo, descriptionMessage, isSelectable);
        }
        switch (mediaType){
            case MENSAJE:
            case NULL:
                // shouldShowFullItem receives previous as its target and item as its second
                // argument, so its media-type check looks at the previous row. Example: on the
                // same day, with previous "A: hi" and item "A: ok", both senders are "A", so this
                // is false and a TextWithoutUserItem is built.
                boolean createMessageItem = shouldShowFullItem(createDate, previous, item);
                // Bit 3 (mask 8) of the state sets the row's own selectable flag, separately from
                // the isSelectable passed to the constructor.
                boolean messageIsSelectable = hasBitFlag8(item);
                // This checks whether the row and next share a sender on the same day, but only
                // when next is a plain message.
                boolean isOutgoingMessage = isGroupedWithPrevious(item, next);
                if (createMessageItem) {
                    // In the favourites list the item's info is the user key; otherwise the chat
                    // id is.
                    String user = isFavorites?item.getInfo():chatId;
                    String sender = getSender(item);
                    Uri userUri = avatarCache.getUserImageUri(user, sender);
                    // A fallback drawable is looked up only when the cache has no image URI for
                    // this user and sender.
                    Drawable userDraw = userUri==null?resolveThumbnail(isFavorites, user, drawable, apps, context):null;
                    TextWithUserItem messageItem=new TextWithUserItem(chatId, item, titulo, descriptionMessage, isSelectable);
                    messageItem.setMessageText(getSender(item));
                    // The raw text is the trimmed part after the first colon, while setMessageText
                    // above receives the sender before it.
                    messageItem.setRawText(extractAfterColon(item));
                    messageItem.setImageUri(userUri);
                    messageItem.setThumbnail(userDraw);
                    messageItem.setSelectable(messageIsSelectable);
                    messageItem.setSenderColor(extractValidSender(item));
                    messageItem.setSenderName(user);
                    messageItem.setOutgoing(isOutgoingMessage);
                    return messageItem;
                } else {
                    TextWithoutUserItem messageItem=new TextWithoutUserItem(chatId, item, titulo, descriptionMessage, isSelectable);
                    messageItem.setMessageText(extractAfterColon(item));
                    messageItem.setSelectable(messageIsSelectable);
                    messageItem.setSenderColor(extractValidSender(item));
                    messageItem.setOutgoing(isOutgoingMessage);
                    return messageItem;
                }
            case ARCHIVO_NOTA_VOZ:
            case ARCHIVO_GENERICO:
            case ARCHIVO_MUSICA:
            case ARCHIVO_IMAGEN:
            case ARCHIVO_VIDEO:
                // Every file category resolves the stored directory to a File first. A null result
                // gives a MissingFileItem labelled with the directory instead of a typed row.
                File file = FileDirs.resolveFile(item.getDirectory(), context);
                if (file==null) {
                    MissingFileItem missingItem=new MissingFileItem(chatId, item, titulo, descriptionMessage, isSelectable);
                    missingItem.setLabel(item.getDirectory());
                    // Bit 6 (mask 64) of the state drives visibility or action buttons on each
                    // file row, missing or not.
                    missingItem.setVisible(hasBitFlag64(item));
                    return missingItem;
                }
                switch (mediaType){
                    case ARCHIVO_NOTA_VOZ:
                        VoiceNoteItem voiceItem=new VoiceNoteItem(chatId, item, titulo, descriptionMessage, isSelectable);
                        voiceItem.setFile(file);
                        voiceItem.setFileName(item.getDirectory());
                        voiceItem.setVisible(hasBitFlag64(item));
                        return voiceItem;
                    case ARCHIVO_GENERICO:
                        GenericFileItem genericItem=new GenericFileItem(chatId, item, titulo, descriptionMessage, isSelectable);
                        genericItem.setFile(file);
                        genericItem.setPath(item.getDirectory());
                        genericItem.setShowActions(hasBitFlag64(item));
                        return genericItem;
                    case ARCHIVO_MUSICA:
                        AudioFileItem audioItem=new AudioFileItem(chatId, item, titulo, descriptionMessage, isSelectable);
                        audioItem.setFile(file);
                        audioItem.setPath(item.getDirectory());
                        audioItem.setShowActions(hasBitFlag64(item));
                        return audioItem;
                    case ARCHIVO_IMAGEN:
                        ImageFileItem imageItem=new ImageFileItem(chatId, item, titulo, descriptionMessage, isSelectable);
                        imageItem.setFile(file);
                        imageItem.setPath(item.getDirectory());
                        imageItem.setShowActions(hasBitFlag64(item));
                        return imageItem;
                    case ARCHIVO_VIDEO:
                        VideoItem videoItem=new VideoItem(chatId, item, titulo, descriptionMessage, isSelectable);
                        videoItem.setFile(file);
                        videoItem.setFileName(item.getDirectory());
                        videoItem.setVisible(hasBitFlag64(item));
                        return videoItem;
                    default:
                        return null;
                }
        }
        return null;
    }

    /**
     * In the favourites list the user string is matched case-insensitively against each app's
     * package name, and the first matching app with a non-null icon wins. Outside favourites the
     * caller's drawable is returned. The result is null when nothing matches, and a null apps
     * array throws in the favourites branch.
     */
    private static Drawable resolveThumbnail(boolean isFavorites, String user, Drawable drawable, AppInfo[] apps, Context context) {

        if (isFavorites) {
            if (!TextUtils.isEmpty(user)) {
                for (AppInfo app : apps) {
                    if (app.getPackageName()!=null && app.getPackageName().equalsIgnoreCase(user)) {
                        Drawable icon = app.getIcon();
                        if (icon!=null) {
                            return icon;
                        }
                    }
                }
            }
        } else if (drawable!=null){
            return drawable;
        }
        return null;
    }

    /**
     * Status checks win over the directory, so an item with a recognised info string is a status
     * row even if it also has a path. The file checks run as image, video, music, then voice note,
     * so a path matching several takes the first, and any other non-empty path is a generic file.
     * An empty info and an empty or null path give MENSAJE; NULL is never returned here.
     */
    private static EventCategory getMediaType(DeletedItem item) {
        String info = item.getInfo();
        String path = item.getDirectory();
        if (info!=null && info.length()>0) {
            if (StatusMatcher.isUpdateStatus(info)) {
                return EventCategory.APP_UPDATE;
            } else if (StatusMatcher.isStoppedStatus(info)) {
                return EventCategory.APP_DETENIDO;
            } else if (StatusMatcher.isRunningStatus(info)) {
                return EventCategory.APP_FUNCIONANDO;
            } else if (StatusMatcher.isErrorStatus(info)) {
                return EventCategory.APP_PIN_ERROR;
            } else if (StatusMatcher.isNoInternetStatus(info)) {
                return EventCategory.APP_NO_INTERNET;
            }
        }
        if (path!=null && path.length()>0) {
            if (FileDeleter.isImage(path)) {
                return EventCategory.ARCHIVO_IMAGEN;
            } else if (FileDeleter.isVideo(path)) {
                return EventCategory.ARCHIVO_VIDEO;
            } else if (FileDeleter.isMusic(path)) {
                return EventCategory.ARCHIVO_MUSICA;
            } else if (FileDeleter.isVoiceNote(path)) {
                return EventCategory.ARCHIVO_NOTA_VOZ;
            } else {
                return EventCategory.ARCHIVO_GENERICO;
            }
        }
        return EventCategory.MENSAJE;
    }

    /**
     * Formats the deleted time as a localized month-and-day header, using the best pattern for the
     * skeleton MMMMd in the configuration's first locale. The locale is read through a different
     * API below API 24. Any failure, such as a null or non-numeric time, yields an empty string.
     */
    private static String formatDate(DeletedItem item, Context context) {
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= 24) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            Calendar miCalendario = Calendar.getInstance();
            miCalendario.setTimeInMillis(Long.parseLong(item.getDeletedTimeText()));
            String pattern = DateFormat.getBestDateTimePattern(locale, "MMMMd");
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
            return sdf.format(miCalendario.getTime());
        } catch (Exception e){
            return "";
        }
    }

    /**
     * Builds the time by hand according to the app's 24-hour setting, padding single-digit minutes
     * with a zero. Example: 13:05 gives "13:05", or "1:05 PM" in 12-hour mode, because HOUR is 1
     * and AM_PM is 1. An unparseable time gives an empty string.
     */
    private static String formatTime(DeletedItem item, Context context) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Long.parseLong(item.getDeletedTimeText()));
            String min=""+c.get(Calendar.MINUTE);
            if (SettingsStore.is24HoursFormat(context)) {
                return c.get(Calendar.HOUR_OF_DAY) + ":" + (min.length()==1?"0"+min:min);
            } else {
                // Calendar.HOUR is 0 at noon and midnight
                int hour = c.get(Calendar.HOUR);
                return (hour==0?12:hour) + ":" + (min.length()==1?"0"+min:min) + " " + (c.get(Calendar.AM_PM)==0?"AM":"PM");
            }
        } catch (Exception e){
            return "";
        }
    }

    /**
     * Splits at the first colon only, so "A: see 10:30" gives "see 10:30". Without a colon the
     * whole message is returned. A null message makes contains throw, and the catch then returns
     * getMessage(), which is null.
     */
    private static String extractAfterColon(DeletedItem item) {
        try {
            String mensaje = item.getMessage();
            if (mensaje.contains(":")){
                String res= mensaje.split(":", 2)[1];
                if (res!=null) {
                    return res.trim();
                }
            }
            return mensaje;
        } catch (Exception e){
            return item.getMessage();
        }
    }
    /**
     * The sender is the untrimmed text before the first colon. It is an empty string when the
     * message has no colon or is null, so two colonless messages count as the same sender.
     */
    public static String getSender(DeletedItem deletedItem) {
        try {
            return extractBeforeColon(deletedItem.getMessage());
        } catch (Exception e){
            return "";
        }
    }

    private static String extractBeforeColon(String mensaje) {
        try {
            if (mensaje.contains(":")){
                String sender = mensaje.split(":", 2)[0];
                if (sender!=null) {
                    return sender;
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } catch (Exception e){
            return "";
        }
    }

    /**
     * Looks for a second "name:" prefix inside the text after the first colon. That prefix is
     * returned only when it is 1 to 29 characters long and passes the filters below; otherwise the
     * result is null. Example: "G: A: hi" reduces to "A: hi", which gives "A".
     */
    private static String extractValidSender(DeletedItem item) {
        try {
            String mensaje = extractAfterColon(item);
            if (mensaje.contains(":")){
                String[] res= mensaje.split(":", 2);
                if (res.length>=2) {
                    if (res[0]!=null && res[0].length()>0 && res[0].length()<30) {
                        // skips URL schemes and an unclosed "(" ending in a digit
                        if ((!res[0].contains("(") || res[0].contains(")") ||
                                (!res[0].endsWith("0") &&
                                        !res[0].endsWith("1") &&
                                        !res[0].endsWith("2") &&
                                        !res[0].endsWith("3") &&
                                        !res[0].endsWith("4") &&
                                        !res[0].endsWith("5") &&
                                        !res[0].endsWith("6") &&
                                        !res[0].endsWith("7") &&
                                        !res[0].endsWith("8") &&
                                        !res[0].endsWith("9"))) &&
                                !res[0].endsWith("https") &&
                                !res[0].endsWith("http")) {
                            return res[0];
                        }
                    }
                }
            }
            return null;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Tests bit 6 (mask 64) of the state; hasBitFlag8 below tests bit 3 (mask 8) the same way.
     */
    private static boolean hasBitFlag64(DeletedItem item) {
        return (item.getState() & 0b1000000) != 0;
    }

    private static boolean hasBitFlag8(DeletedItem item) {
        return (item.getState() & 0b1000) != 0;
    }

    /**
     * create passes the following row as deletedItemBefore. The result is true only when that row
     * classifies as MENSAJE, both senders match under StringUtils.equalsIgnoreDirection, and the
     * two rows fall on the same calendar day. A null second row gives false.
     */
    private static boolean isGroupedWithPrevious(DeletedItem deletedItem, DeletedItem deletedItemBefore) {
        if (deletedItemBefore!=null && getMediaType(deletedItemBefore)==EventCategory.MENSAJE) {
            String sender1 = getSender(deletedItem);
            String sender2 = getSender(deletedItemBefore);
            return sender1!=null && sender2!=null && StringUtils.equalsIgnoreDirection(sender1, sender2) && !isDifferentDay(deletedItem, deletedItemBefore);
        }
        return false;
    }

    /**
     * A null argument or an unparseable time counts as a different day, so a header is added. Gaps
     * over 86,400,000 ms (24 hours) return true at once. Otherwise the day of year and the year
     * are compared in the default time zone, so 23:50 and 00:10 the next day count as different
     * days.
     */
    private static boolean isDifferentDay(DeletedItem deletedItem, DeletedItem deletedItemBefore) {
        if (deletedItem!=null && deletedItemBefore!=null) {
            try {
                long d1 = Long.parseLong(deletedItem.getDeletedTimeText());
                long d2 = Long.parseLong(deletedItemBefore.getDeletedTimeText());
                if (Math.abs(d1 - d2) > 24 * 3600 * 1000) {
                    return true;
                }
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(d1);
                Calendar c2 = Calendar.getInstance();
                c2.setTimeInMillis(d2);
                return c.get(Calendar.DAY_OF_YEAR) != c2.get(Calendar.DAY_OF_YEAR) || c.get(Calendar.YEAR) != c2.get(Calendar.YEAR);
            } catch (Exception e){
                return true;
            }
        }
        return true;
    }

    /**
     * True, meaning a full row with sender, when a header starts the group, when target is null or
     * not a plain message, or when the senders differ. Because getSender never returns null, the
     * null checks do not change the result.
     */
    private static boolean shouldShowFullItem(boolean isDifferentFecha, DeletedItem target, DeletedItem previous) {
        if (!isDifferentFecha && target!=null && getMediaType(target)==EventCategory.MENSAJE) {
            String sender1 = getSender(previous);
            String sender2 = getSender(target);
            return sender1==null || sender2==null || !StringUtils.equalsIgnoreDirection(sender1, sender2);
        }
        return true;
    }
}
