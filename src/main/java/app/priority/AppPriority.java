package app.priority;

import apps.AppEntry;

import category.AppCategory;

import java.util.Locale;

/**
 * An installed app as offered in the app selection, ordered so the messengers come first:
 * WhatsApp and WhatsApp Business, then Meta's other messengers, then Telegram and its clients
 * (see {@link AppCategory}), then every other app; apps of the same rank go by label, ignoring
 * case, then by package name.
 */
public class AppPriority implements Comparable<AppPriority> {

    private final AppEntry info;
    private final int rank;
    private final String label;

    public AppPriority(AppEntry info) {
        this.info = info;
        this.rank = rankOf(info.getPackageName());
        String value = info.getValue();
        this.label = (value != null ? value : info.getPackageName() != null ? info.getPackageName() : "")
                .toLowerCase(Locale.ROOT);
    }

    public AppEntry getInfo() {
        return info;
    }

    /**
     * Lower ranks come first: the messenger families in AppCategory's order, any other app last.
     */
    private static int rankOf(String packageName) {
        int category = AppCategory.detect(packageName);
        return category == AppCategory.OTHER ? Integer.MAX_VALUE : category;
    }

    @Override
    public int compareTo(AppPriority other) {
        int byRank = Integer.compare(rank, other.rank);
        if (byRank != 0) {
            return byRank;
        }
        int byLabel = label.compareTo(other.label);
        if (byLabel != 0) {
            return byLabel;
        }
        String a = info.getPackageName() != null ? info.getPackageName() : "";
        String b = other.info.getPackageName() != null ? other.info.getPackageName() : "";
        return a.compareTo(b);
    }
}
