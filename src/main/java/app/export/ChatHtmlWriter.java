/*
 * Builds a standalone HTML page of a chat by appending text to a caller-supplied writer:
 * writeHtmlHeader must come first, then any mix of appendMessage, appendChatBubble and appendMedia
 * in display order, then appendFooter to close what the header opened. Every method swallows its
 * own exceptions, so the caller gets no sign that a write failed and must flush and close the
 * writer itself. Times come from epoch-millisecond strings formatted as 24-hour "HH:mm" in the
 * device's default time zone and locale.
 */
package app.export;

import app.storage2.FileDeleter;
import app.util.ActivityLauncher;
import java.io.BufferedWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ChatHtmlWriter {

    /**
     * Opens the page: the document head with the chat style (date headers, message bubbles with
     * sender name and time, pictures and videos of ./files/), then the chat container that
     * appendFooter closes.
     */
    public static void writeHtmlHeader(BufferedWriter bufferedWriter) {
        try {
            // The whole head goes out in one append, so a failing writer adds either none of it or
            // whatever the writer itself had taken before failing.
            bufferedWriter.append("<!DOCTYPE html>\n<html>\n\n<head>\n  <meta charset=\"utf-8\">\n"
                    + "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
                    + "  <style>\n"
                    + "    body { margin: 0; background: #e5ddd5; font-family: sans-serif; font-size: 15px; }\n"
                    + "    .chat { max-width: 720px; margin: 0 auto; padding: 12px; }\n"
                    + "    .msg { display: block; margin: 4px 0; }\n"
                    + "    .date { text-align: center; margin: 16px 0 8px; }\n"
                    + "    .date .txt { display: inline-block; background: #d4eaf4; color: #444; border-radius: 8px; padding: 4px 12px; font-size: 13px; }\n"
                    + "    .bubble { position: relative; display: inline-block; max-width: 80%; background: #ffffff; border-radius: 0 8px 8px 8px; padding: 6px 10px; box-shadow: 0 1px 1px rgba(0,0,0,0.15); }\n"
                    + "    .bubble.follow { border-radius: 8px; }\n"
                    + "    .bubble-arrow { position: absolute; top: 0; left: -8px; width: 0; height: 0; border-top: 8px solid #ffffff; border-left: 8px solid transparent; }\n"
                    + "    .bubble.follow .bubble-arrow { display: none; }\n"
                    + "    .txt .name { display: block; color: #128c7e; font-weight: bold; margin-bottom: 2px; }\n"
                    + "    .txt .timestamp { float: right; color: #999; font-size: 11px; margin: 4px 0 0 12px; }\n"
                    + "    .txt .message { white-space: pre-wrap; word-wrap: break-word; color: #222; }\n"
                    + "    .txt img, .txt video { display: block; max-width: 100%; border-radius: 6px; margin-top: 4px; }\n"
                    + "  </style>\n</head>\n\n<body>\n\n  <div class=\"chat\">\n");
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes an escaped line of text as a centred chip in the .date style, with no sender or time,
     * e.g. to mark where a new day starts.
     */
    public static void appendMessage(String text, BufferedWriter bufferedWriter) {
        try {
            bufferedWriter.append("<div class=\"msg\">\n      <div class=\"date\">\n        <div class=\"txt\">\n          <span class=\"message\">" + HtmlText.escape(text) + "</span>\n        </div>\n      </div>\n    </div>");
        } catch (Throwable ignored) {
        }
    }

    public static void appendMedia(String path, String timestamp, BufferedWriter bufferedWriter) {
        String time;
        try {
            // An absent or empty timestamp only drops the time span; the media element is still
            // written.
            if (timestamp == null || timestamp.length() <= 0) {
                time = null;
            } else {
                Calendar instance = Calendar.getInstance();
                // A non-numeric timestamp throws here, before anything is appended, so the whole
                // media entry is silently skipped.
                instance.setTimeInMillis(Long.parseLong(timestamp));
                time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(instance.getTime()).toUpperCase();
            }
            // Pictures by their extension: stored paths lie below the app root (e.g.
            // "/WhatsRemoved/Imagen/x.jpg"), a folder export gives absolute ones.
            if (FileDeleter.isImage(path)) {
                bufferedWriter.append("<div class=\"msg\">\n      <div class=\"bubble follow\">\n        <div class=\"txt\">\n");
                if (time != null) {
                    bufferedWriter.append("<span class=\"timestamp\">" + time + "</span>\n");
                }
                // Only the file name goes into the relative URL, so the page shows the picture
                // only if a files folder beside it holds a file of that name.
                bufferedWriter.append("          <img src=\"./files/" + ActivityLauncher.getFileName(path) + "\">\n        </div>\n        <div class=\"bubble-arrow\"></div>\n      </div>\n    </div>");
                return;
            }
            // Any path that is not a picture by its extension is written as a video, so other file
            // types also end up in a video element.
            bufferedWriter.append("<div class=\"msg\">\n      <div class=\"bubble follow\">\n        <div class=\"txt\">\n");
            if (time != null) {
                bufferedWriter.append("<span class=\"timestamp\">" + time + "</span>\n");
            }
            bufferedWriter.append("<video width=\"460\" controls><source src=\"./files/" + ActivityLauncher.getFileName(path) + "\"></video>\n        </div>\n        <div class=\"bubble-arrow\"></div>\n      </div>\n    </div>");
        } catch (Exception ignored) {
        }
    }

    /**
     * startsGroup chooses between the two bubble forms; neither adds the follow class, so both
     * keep the arrow and the square top-left corner from the stylesheet.
     */
    public static void appendChatBubble(boolean startsGroup, String senderName, String message, String timestamp, BufferedWriter bufferedWriter) {
        try {
            Calendar instance = Calendar.getInstance();
            // The timestamp is required: null or non-numeric text throws before any append, and
            // the bubble is dropped without notice.
            instance.setTimeInMillis(Long.parseLong(timestamp));
            String upperCase = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(instance.getTime()).toUpperCase();
            if (startsGroup) {
                // A new group of messages gets a spacer and shows the sender's name
                bufferedWriter.append("    <div style=\"height: 20px;\"></div>\n");
                bufferedWriter.append("<div class=\"msg\">\n      <div class=\"bubble\">\n        <div class=\"txt\">\n          <span class=\"name\">" + HtmlText.escape(senderName) + "</span>\n          <span class=\"timestamp\">" + upperCase + "</span>\n          <span class=\"message\">" + HtmlText.escape(message) + "</span></div>        <div class=\"bubble-arrow\"></div>\n      </div>\n    </div>");
            } else {
                // A continuation bubble repeats only time and message, so the name shown by the
                // group's first bubble stands for the ones after it.
                bufferedWriter.append("<div class=\"msg\">\n      <div class=\"bubble\">\n        <div class=\"txt\">\n          <span class=\"timestamp\">" + upperCase + "</span>\n          <span class=\"message\">" + HtmlText.escape(message) + "</span></div>        <div class=\"bubble-arrow\"></div>\n      </div>\n    </div>");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Closes the chat container, body and html that writeHtmlHeader opened; calling it twice or
     * before the last message leaves markup outside the page.
     */
    public static void appendFooter(BufferedWriter bufferedWriter) {
        try {
            bufferedWriter.append("\n  </div>\n\n</body>\n\n</html>");
        } catch (Exception ignored) {
        }
    }
}
