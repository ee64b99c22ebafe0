/*
 * Keeps a running, comma-separated list of distinct sender names taken from message text in the
 * default Preferences, plus a count of them, and turns both into a DetectionSummary. resetCounters
 * empties both values.
 */
package app.notification;

import prefs.Preferences;
import app.summary.DetectionSummary;

import android.content.Context;
import color.dev.com.whatsremoved.R;

public class MessageNameTracker
{

    public static void resetCounters()
    {
        Preferences preferences = new Preferences();
        preferences.putString("DetectedMessagesNames", "");
        preferences.putInt("DetectedMessagesNumber",0);
    }

    /**
     * Only text containing ': ' is used; split with limit 3 takes the second-to-last part as the
     * name, so 'Ann: hi' gives Ann and 'Group: Ann: hi' also gives Ann. A name is added, and the
     * count raised by one, only when it does not already occur anywhere in the stored list.
     */
    public void recordSenderName(String name)
    {
        if(name != null && name.length() > 0 && name.contains(": "))
        {
            String[] arr = name.split(": ", 3);
            if (arr.length > 1)
            {
                Preferences preferences = new Preferences();
                int detectedMessagesNumber = preferences.getInt("DetectedMessagesNumber", 0);
                String detectedMessagesNames = preferences.getString("DetectedMessagesNames", "");

                if(!detectedMessagesNames.contains(arr[arr.length - 2].trim()))
                {
                    if (detectedMessagesNames.length() > 0) {
                        detectedMessagesNames = detectedMessagesNames + ", " + arr[arr.length - 2].trim();
                    } else {
                        detectedMessagesNames = arr[arr.length - 2].trim();
                    }
                    preferences.putString("DetectedMessagesNames", detectedMessagesNames);
                    preferences.putInt("DetectedMessagesNumber",(detectedMessagesNumber + 1));
                }
            }
        }
    }

    public DetectionSummary buildSummary(Context context)
    {
        Preferences preferences = new Preferences();
        int detectedMessagesNumber = preferences.getInt("DetectedMessagesNumber", 0);
        String detectedMessagesNames = preferences.getString("DetectedMessagesNames", "");

        // Counts of 0 and 1 use the singular text; above that, 111 in the plural text is replaced
        // by the count.
        String summary = detectedMessagesNumber <= 1
         ? context.getResources().getString(R.string.deleted_messages_one)
         : context.getResources().getString(R.string.deleted_messages_many).replace("111", "" + detectedMessagesNumber);

        return new DetectionSummary(summary, detectedMessagesNames);
    }
}
