package io.moderne.trigrep.search;

import java.util.Collections;
import java.util.List;

import lombok.Value;

import org.jspecify.annotations.Nullable;

/**
 * A file that matched the search query.
 */
@Value
public class FileMatch {
    /**
     * Relative path of the file within the repository.
     */
    String fileName;

    /**
     * Repository identifier.
     */
    String repository;

    /**
     * Branches where this file content was found.
     */
    List<String> branches;

    /**
     * Detected or specified language of the file.
     */
    @Nullable String language;

    /**
     * Matching lines within the file.
     */
    List<LineMatch> lineMatches;

    /**
     * Relevance score (higher is more relevant).
     */
    double score;

    /**
     * Create a FileMatch for a single-line match.
     *
     * @param fileName   The relative path of the file.
     * @param repository The repository identifier.
     * @param lineMatch  The matching line.
     * @return A new FileMatch instance.
     */
    public static FileMatch single(String fileName, String repository, LineMatch lineMatch) {
        // Branches stay empty and language null. The score is fixed at 1.0, so every single-line
        // match ranks equally. The singleton list cannot be modified, so no further line matches
        // can be appended to it.
        return new FileMatch(fileName, repository, Collections.emptyList(), null,
                Collections.singletonList(lineMatch), 1.0);
    }
}
