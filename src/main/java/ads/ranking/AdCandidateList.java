package ads.ranking;

import ads.AdInstance;

import java.util.ArrayList;

/**
 * The ads ready to show for one request, ordered by priority: the highest first, and among equal
 * priorities the one added first.
 */
public class AdCandidateList {

    private final ArrayList<AdInstance> ads = new ArrayList<>();
    /**
     * Kept index for index with ads.
     */
    private final ArrayList<Integer> priorities = new ArrayList<>();

    public void add(AdInstance ad, int priority) {
        int index = 0;
        // >= places the new ad after all equal priorities, so earlier additions stay ahead.
        while (index < priorities.size() && priorities.get(index) >= priority) {
            index++;
        }
        ads.add(index, ad);
        priorities.add(index, priority);
    }

    /**
     * A copy in showing order; empty when nothing was added.
     */
    public ArrayList<AdInstance> getCandidates() {
        return new ArrayList<>(ads);
    }
}
