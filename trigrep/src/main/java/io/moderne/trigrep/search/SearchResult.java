package io.moderne.trigrep.search;

import java.util.Collections;
import java.util.List;

import lombok.Value;

/**
 * Result of a search operation.
 */
@Value
public class SearchResult {
    /**
     * Files that matched the search query.
     */
    List<FileMatch> files;

    /**
     * Number of files that matched.
     */
    int fileCount;

    /**
     * Total number of line matches across all files.
     */
    int matchCount;

    /**
     * Number of files that were considered but didn't match.
     */
    int filesSkipped;

    /**
     * Number of shards searched.
     */
    int shardsSearched;

    /**
     * Search duration in milliseconds.
     */
    long durationMs;

    /**
     * Create an empty search result with no matches.
     *
     * @return An empty SearchResult.
     */
    public static SearchResult empty() {
        // All counts are zero and the list cannot be modified; hasMatches() returns false.
        return new SearchResult(Collections.emptyList(), 0, 0, 0, 0, 0);
    }

    /**
     * Create a search result from a list of file matches.
     *
     * @param files          The files that matched.
     * @param shardsSearched The number of shards that were searched.
     * @param durationMs     The duration of the search in milliseconds.
     * @return A new SearchResult.
     */
    public static SearchResult of(List<FileMatch> files, int shardsSearched, long durationMs) {
        // Counts line matches, not fragments: one line holding three fragments counts once. Files
        // with 2 and 3 line matches give 5.
        int matchCount = files.stream().mapToInt(f -> f.getLineMatches().size()).sum();
        // fileCount is just files.size(), and filesSkipped is always 0 from this factory.
        return new SearchResult(files, files.size(), matchCount, 0, shardsSearched, durationMs);
    }

    /**
     * Check if this result contains any file matches.
     *
     * @return true if there are matching files.
     */
    public boolean hasMatches() {
        // Checks the list rather than fileCount.
        return !files.isEmpty();
    }
}
