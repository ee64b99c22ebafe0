/*
 * Records an excluded folder's full path together with its length and slash-split depth. Rules
 * order by depth alone, so PathExclusions can sort them shallowest first.
 */
package app.scan2;

import app.restore.MediaFile;

class PathRule implements Comparable<PathRule> {
    public final int pathLength;
    public final int depth;

    public PathRule(MediaFile folder) {
        path = folder.getFullPath();
        label = folder.getFileName();

        pathLength = path.length();
        depth = path.split("/").length;
    }


    @Override
    public int compareTo(PathRule rule) {
        // Depths are small non-negative counts, so the difference cannot overflow; rules of equal
        // depth compare as 0.
        return depth - rule.depth;
    }


    private final String path;
    private final String label;


    public String getPath() {
        return path;
    }
}
