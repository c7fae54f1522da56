package io.moderne.trigrep.search;

import lombok.Value;
import lombok.With;

@Value
public class SearchOptions {

    /**
     * Only the three limits get with-copies; wholeFile and caseSensitive are fixed at
     * construction.
     */
    @With
    int maxMatches;
    @With
    int maxMatchesPerFile;
    @With
    int contextLines;

    /**
     * When true, include full source file content in search results.
     */
    boolean wholeFile;

    boolean caseSensitive;

    public static SearchOptions defaults() {
        // Arguments follow field order: maxMatches, maxMatchesPerFile, contextLines, wholeFile,
        // caseSensitive.
        return new SearchOptions(50, 100, 0, false, true);
    }

    /**
     * Convenience factory for callers that only need match limits.
     */
    public static SearchOptions of(int maxMatches, int maxMatchesPerFile) {
        return new SearchOptions(maxMatches, maxMatchesPerFile, 0, false, true);
    }

    /**
     * Returns defaults with whole-file content included.
     */
    public static SearchOptions withFullContent() {
        return new SearchOptions(50, 100, 0, true, true);
    }
}
