package io.moderne.trigrep.search;

import lombok.Value;
import lombok.With;

/**
 * Options for controlling search execution.
 */
@Value
public class SearchOptions {
    /**
     * Maximum number of files to return in results.
     */
    @With
    int maxMatches;

    /**
     * Maximum number of matches per file.
     */
    @With
    int maxMatchesPerFile;

    /**
     * Number of context lines to include around matches.
     */
    @With
    int contextLines;

    /**
     * Whether to include full file content with lineMatches.
     */
    boolean wholeFile;

    /**
     * Whether regex matching is case-sensitive.
     */
    boolean caseSensitive;

    /**
     * Create SearchOptions with default values (50 files, 100 matches per file).
     *
     * @return A new SearchOptions instance with defaults.
     */
    public static SearchOptions defaults() {
        // Arguments follow field order: 50 files, 100 matches per file, no context lines, no
        // whole-file content, case-sensitive matching.
        return new SearchOptions(50, 100, 0, false, true);
    }

    /**
     * Create SearchOptions with the given limits.
     *
     * @param maxMatches        Maximum files to return.
     * @param maxMatchesPerFile Maximum matches per file.
     * @return A new SearchOptions instance.
     */
    public static SearchOptions of(int maxMatches, int maxMatchesPerFile) {
        // Only the two limits vary; context, wholeFile and case sensitivity match defaults().
        return new SearchOptions(maxMatches, maxMatchesPerFile, 0, false, true);
    }

    /**
     * Create SearchOptions with defaults plus wholeFile=true.
     *
     * @return A new SearchOptions instance with full file content.
     */
    public static SearchOptions withFullContent() {
        // Same as defaults() except wholeFile. wholeFile and caseSensitive have no @With, so
        // factories are how they get set.
        return new SearchOptions(50, 100, 0, true, true);
    }
}
