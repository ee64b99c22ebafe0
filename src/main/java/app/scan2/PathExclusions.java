/*
 * Decides whether a folder is one of a set of excluded folders by comparing absolute paths
 * case-insensitively. Rules are sorted by depth, meaning the count of segments from splitting on
 * "/", so isExcluded can stop once it reaches rules deeper than the file.
 */
package app.scan2;

import app.restore.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PathExclusions {
    final PathRule[] rules;

    public PathExclusions(ArrayList<MediaFile> exclusions) {
        ArrayList<PathRule> rules = new ArrayList<>();

        if (exclusions != null && exclusions.size() > 0) {
            for (int i = 0; i < exclusions.size(); i++) {
                rules.add(new PathRule(exclusions.get(i)));
            }
        }

        if (rules.size() > 0) {
            Collections.sort(rules);
        }

        // A null or empty input gives an empty array, and isExcluded then always returns false.
        this.rules = new PathRule[rules.size()];

        for (int i = 0; i < rules.size(); i++) {
            this.rules[i] = rules.get(i);
        }
    }


    public boolean isExcluded(File file) {
        String path = file.getAbsolutePath();
        int pathLength = path.length();
        // For example, /sdcard/Music splits into "", "sdcard" and "Music", giving depth 3, the
        // same way PathRule measures its own path.
        int depth = path.split("/").length;


        for (PathRule rule: rules) {
            int d = rule.depth - depth;

            if (d == 0) {
                // Length is compared first as a cheap filter before the case-insensitive string
                // comparison.
                if (rule.pathLength == pathLength && path.equalsIgnoreCase(rule.getPath())) {
                    return true;
                }
            } else if (d > 0) {
                // Rules are in ascending depth, so once one rule is deeper than the file, no later
                // rule can match.
                return false;
            }
        }

        return false;
    }
}
