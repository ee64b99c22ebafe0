/*
 * getExtensions turns the five chosen flags into the file endings the cache tab lists. The setters
 * only flip flags, and the endings are rebuilt on each call.
 */
package filters;

import java.util.ArrayList;

/**
 * Which kinds of files the cache tab lists. All five kinds start chosen, which lists every file.
 */
public class FilterOptions {
    /**
     * Each array is one kind the user can choose; an ending belongs to exactly one kind.
     */
    private static final String[] MESSAGES = {".txt", ".json", ".db", ".crypt14", ".crypt15"};
    private static final String[] MEDIA = {".jpg", ".jpeg", ".png", ".gif", ".mp4", ".3gp", ".mkv", ".webm"};
    private static final String[] URL = {".html", ".htm", ".url", ".thumb"};
    private static final String[] AUDIO = {".opus", ".ogg", ".mp3", ".m4a", ".aac", ".amr", ".wav"};
    private static final String[] ICONS = {".webp", ".ico", ".bmp"};

    private boolean messagesSelected = true;
    private boolean mediaSelected = true;
    private boolean urlSelected = true;
    private boolean audioSelected = true;
    private boolean iconsSelected = true;

    /**
     * The endings a listed file must have; null (every file) while all five kinds are chosen.
     */
    public String[] getExtensions() {
        // Null, not the full list, so the caller can skip matching when nothing is excluded.
        if (messagesSelected && mediaSelected && urlSelected && audioSelected && iconsSelected) {
            return null;
        }
        // Endings come out in kind order: messages, media, url, audio, icons. With media and audio
        // chosen this gives ".jpg", ".JPG", … ".webm", ".WEBM", ".opus", ".OPUS" and so on.
        ArrayList<String> extensions = new ArrayList<>();
        if (messagesSelected) add(extensions, MESSAGES);
        if (mediaSelected) add(extensions, MEDIA);
        if (urlSelected) add(extensions, URL);
        if (audioSelected) add(extensions, AUDIO);
        if (iconsSelected) add(extensions, ICONS);
        // With all five unchosen the result is an empty array, not null, unlike the all-chosen
        // case.
        return extensions.toArray(new String[0]);
    }

    private static void add(ArrayList<String> list, String[] values) {
        for (String value : values) {
            list.add(value);
            // Each ending is added twice, as written and upper-cased, e.g. ".jpg" and ".JPG".
            // Mixed case such as ".Jpg" is not added.
            list.add(value.toUpperCase());
        }
    }

    public boolean isMessagesSelected() {
        return messagesSelected;
    }

    public void setMessagesSelected(boolean messagesSelected) {
        this.messagesSelected = messagesSelected;
    }

    public boolean isMediaSelected() {
        return mediaSelected;
    }

    public void setMediaSelected(boolean mediaSelected) {
        this.mediaSelected = mediaSelected;
    }

    public boolean isUrlSelected() {
        return urlSelected;
    }

    public void setUrlSelected(boolean urlSelected) {
        this.urlSelected = urlSelected;
    }

    public boolean isAudioSelected() {
        return audioSelected;
    }

    public void setAudioSelected(boolean audioSelected) {
        this.audioSelected = audioSelected;
    }

    public boolean isIconsSelected() {
        return iconsSelected;
    }

    public void setIconsSelected(boolean iconsSelected) {
        this.iconsSelected = iconsSelected;
    }
}
