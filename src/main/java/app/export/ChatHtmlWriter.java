package app.export;

import app.util.ActivityLauncher;
import java.io.BufferedWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ChatHtmlWriter {

    public static void appendMessage(String text, BufferedWriter bufferedWriter) {
        try {
            bufferedWriter.append("<div class=\"msg\">\n      <div class=\"date\">\n        <div class=\"txt\">\n          <span class=\"message\">" + HtmlText.escape(text) + "</span>\n        </div>\n      </div>\n    </div>");
        } catch (Throwable ignored) {
        }
    }

    public static void appendMedia(String path, String timestamp, BufferedWriter bufferedWriter) {
        String time;
        try {
            if (timestamp == null || timestamp.length() <= 0) {
                time = null;
            } else {
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(Long.parseLong(timestamp));
                time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(instance.getTime()).toUpperCase();
            }
            if (path.startsWith("/Imagen")) {
                bufferedWriter.append("<div class=\"msg\">\n      <div class=\"bubble follow\">\n        <div class=\"txt\">\n");
                if (time != null) {
                    bufferedWriter.append("<span class=\"timestamp\">" + time + "</span>\n");
                }
                bufferedWriter.append("          <img src=\"./files/" + ActivityLauncher.getFileName(path) + "\">\n        </div>\n        <div class=\"bubble-arrow\"></div>\n      </div>\n    </div>");
                return;
            }
            bufferedWriter.append("<div class=\"msg\">\n      <div class=\"bubble follow\">\n        <div class=\"txt\">\n");
            if (time != null) {
                bufferedWriter.append("<span class=\"timestamp\">" + time + "</span>\n");
            }
            bufferedWriter.append("<video width=\"460\" controls><source src=\"./files/" + ActivityLauncher.getFileName(path) + "\"></video>\n        </div>\n        <div class=\"bubble-arrow\"></div>\n      </div>\n    </div>");
        } catch (Exception ignored) {
        }
    }

    public static void appendChatBubble(boolean startsGroup, String senderName, String message, String timestamp, BufferedWriter bufferedWriter) {
        try {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(Long.parseLong(timestamp));
            String upperCase = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(instance.getTime()).toUpperCase();
            if (startsGroup) {
                // A new group of messages gets a spacer and shows the sender's name
                bufferedWriter.append("    <div style=\"height: 20px;\"></div>\n");
                bufferedWriter.append("<div class=\"msg\">\n      <div class=\"bubble\">\n        <div class=\"txt\">\n          <span class=\"name\">" + HtmlText.escape(senderName) + "</span>\n          <span class=\"timestamp\">" + upperCase + "</span>\n          <span class=\"message\">" + HtmlText.escape(message) + "</span></div>        <div class=\"bubble-arrow\"></div>\n      </div>\n    </div>");
            } else {
                bufferedWriter.append("<div class=\"msg\">\n      <div class=\"bubble\">\n        <div class=\"txt\">\n          <span class=\"timestamp\">" + upperCase + "</span>\n          <span class=\"message\">" + HtmlText.escape(message) + "</span></div>        <div class=\"bubble-arrow\"></div>\n      </div>\n    </div>");
            }
        } catch (Exception ignored) {
        }
    }

    public static void appendFooter(BufferedWriter bufferedWriter) {
        try {
            bufferedWriter.append("\n  </div>\n\n</body>\n\n</html>");
        } catch (Exception ignored) {
        }
    }
}
