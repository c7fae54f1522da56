package io.moderne.trigrep.search;

import lombok.Value;

/**
 * A line shown before or after a matched line.
 */
@Value
public class ContextLine {
    /**
     * Line number (1-based).
     */
    int lineNumber;

    /**
     * Content of the line.
     */
    String content;
}
