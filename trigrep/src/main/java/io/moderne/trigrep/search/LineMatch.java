package io.moderne.trigrep.search;

import java.util.Collections;
import java.util.List;

import lombok.Value;

/**
 * A line that contains one or more matches.
 */
@Value
public class LineMatch {
    /**
     * Line number (1-based).
     */
    int lineNumber;

    /**
     * Content of the line.
     */
    String lineContent;

    /**
     * Start byte offset of the line.
     */
    int lineStart;

    /**
     * End byte offset of the line.
     */
    int lineEnd;

    /**
     * Fragments where pattern matched within this line.
     */
    List<Fragment> fragments;

    /**
     * Context lines before the match.
     */
    List<ContextLine> beforeContext;

    /**
     * Context lines after the match.
     */
    List<ContextLine> afterContext;

    /**
     * Create a LineMatch with no context lines.
     *
     * @param lineNumber  The 1-based line number.
     * @param lineContent The content of the line.
     * @param lineStart   The byte offset of the line start.
     * @param lineEnd     The byte offset of the line end.
     * @param fragments   The fragments where the pattern matched within this line.
     * @return A new LineMatch instance.
     */
    public static LineMatch of(int lineNumber, String lineContent, int lineStart, int lineEnd,
            List<Fragment> fragments) {
        // Both context lists are empty and cannot be modified, so context must be passed through
        // the full constructor instead. lineStart and lineEnd are byte offsets, while fragment
        // offsets are relative to lineContent.
        return new LineMatch(lineNumber, lineContent, lineStart, lineEnd, fragments,
                Collections.emptyList(), Collections.emptyList());
    }

    /**
     * A fragment of matched text within a line.
     */
    @Value
    public static class Fragment {
        /**
         * Start offset within the line content.
         */
        int lineOffset;

        /**
         * Length of the fragment.
         */
        int length;
    }
}
