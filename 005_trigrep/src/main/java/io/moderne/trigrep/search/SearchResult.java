package io.moderne.trigrep.search;

import java.util.Collections;
import java.util.List;

import lombok.Value;

@Value
public class SearchResult {

    List<FileMatch> files;
    int fileCount;
    int matchCount;
    int filesSkipped;
    int shardsSearched;
    long durationMs;

    public static SearchResult empty() {
        return new SearchResult(Collections.emptyList(), 0, 0, 0, 0, 0L);
    }

    public static SearchResult of(List<FileMatch> files, int shardsSearched, long durationMs) {
        int matchCount = 0;
        for (FileMatch f : files) {
            matchCount += f.getLineMatches().size();
        }
        // filesSkipped is always zero here; two files with 3 and 4 line matches give fileCount 2
        // and matchCount 7.
        return new SearchResult(files, files.size(), matchCount, 0, shardsSearched, durationMs);
    }

    public boolean hasMatches() {
        return !files.isEmpty();
    }
}
