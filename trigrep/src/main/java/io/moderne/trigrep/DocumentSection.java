/*
 * Immutable span from start to end.
 */
package io.moderne.trigrep;

import lombok.Value;

@Value
public class DocumentSection {
    int start;
    int end;

    /**
     * Start 3 and end 8 give 5.
     */
    public int size() {
        return end - start;
    }
}
