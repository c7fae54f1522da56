package io.moderne.trigrep.structural;

import io.moderne.trigrep.internal.Ngram;
import io.moderne.trigrep.query.Query;

import java.util.ArrayList;
import java.util.List;

import lombok.Value;

/**
 * A parsed structural pattern, consisting of literal fragments and pattern {@link Hole}s.
 */
@Value
public class StructuralPattern implements Query {
    /**
     * The original raw pattern text (before parsing).
     */
    String rawPattern;

    /**
     * Ordered list of pattern elements.
     */
    List<PatternElement> elements;

    /**
     * Extract all literal text fragments from this pattern.
     * These are the fragments that can be looked up in the trigram index.
     *
     * @return List of literal text segments
     */
    public List<String> getLiteralFragments() {
        List<String> fragments = new ArrayList<>();
        for (PatternElement element : elements) {
            // Holes and line anchors are skipped; literals keep their pattern order.
            if (element instanceof Literal) {
                fragments.add(((Literal) element).getText());
            }
        }
        return fragments;
    }

    /**
     * Get literal fragments suitable for trigram index lookup.
     * Filters out fragments shorter than the minimum trigram length.
     *
     * @param minLength minimum fragment length to include (typically 3 for trigrams)
     * @return List of indexable literal fragments
     */
    public List<String> getIndexableFragments(int minLength) {
        List<String> fragments = new ArrayList<>();
        for (PatternElement element : elements) {
            if (element instanceof Literal) {
                String text = ((Literal) element).getText();
                // A literal shorter than minLength is dropped, e.g. with 3, "ab" is left out but
                // "abc" is kept.
                if (text.length() >= minLength) {
                    fragments.add(text);
                }
            }
        }
        return fragments;
    }

    /**
     * Get indexable fragments with default minimum length of 3 (trigram).
     *
     * @return List of indexable literal fragments
     */
    public List<String> getIndexableFragments() {
        // The trigram length, the shortest literal that yields a trigram.
        return getIndexableFragments(Ngram.NGRAM_SIZE);
    }

    /**
     * Get all holes in this pattern.
     */
    public List<Hole> getHoles() {
        List<Hole> holes = new ArrayList<>();
        for (PatternElement element : elements) {
            // Ellipses are also HoleRefs, holding unnamed holes, so they appear here too.
            if (element instanceof HoleRef) {
                holes.add(((HoleRef) element).getHole());
            }
        }
        return holes;
    }

    /**
     * Check if this pattern has any literal fragments that can be used
     * for index lookup.
     */
    public boolean hasIndexableContent() {
        // False when the pattern has only holes, anchors or literals under three characters.
        return !getIndexableFragments().isEmpty();
    }

    /**
     * A single element of a pattern.
     */
    public interface PatternElement {
        /**
         * Fragment and hole listing test the concrete class rather than this flag.
         */
        boolean isLiteral();
    }

    /**
     * A literal text segment in the pattern.
     */
    @Value
    public static class Literal implements PatternElement {
        String text;

        @Override
        public boolean isLiteral() {
            return true;
        }
    }

    /**
     * A reference to a hole in the pattern.
     */
    @Value
    public static class HoleRef implements PatternElement {
        Hole hole;

        @Override
        public boolean isLiteral() {
            return false;
        }
    }

    /**
     * An anchor that matches the start or end of a line.
     */
    @Value
    public static class LineAnchor implements PatternElement {
        boolean start;  // true for ^, false for $

        @Override
        public boolean isLiteral() {
            return false;
        }
    }

    /**
     * Builder for constructing StructuralPattern instances.
     */
    public static Builder builder(String rawPattern) {
        // Elements are kept in call order; the builder does not check or merge adjacent literals.
        return new Builder(rawPattern);
    }

    public static class Builder {
        private final String rawPattern;
        private final List<PatternElement> elements = new ArrayList<>();

        Builder(String rawPattern) {
            this.rawPattern = rawPattern;
        }

        public Builder literal(String text) {
            // Any text, even empty, is accepted here; short literals are only filtered out when
            // fragments are listed for lookup.
            elements.add(new Literal(text));
            return this;
        }

        public Builder hole(Hole hole) {
            elements.add(new HoleRef(hole));
            return this;
        }

        public Builder hole(String name) {
            // Named and unnamed holes share HoleRef; only the Hole inside tells them apart.
            elements.add(new HoleRef(Hole.named(name)));
            return this;
        }

        public Builder ellipsis() {
            elements.add(new HoleRef(Hole.unnamed()));
            return this;
        }

        public Builder lineStart() {
            elements.add(new LineAnchor(true));
            return this;
        }

        public Builder lineEnd() {
            elements.add(new LineAnchor(false));
            return this;
        }

        public StructuralPattern build() {
            // Copying the list keeps later builder calls from changing an already built pattern.
            return new StructuralPattern(rawPattern, new ArrayList<>(elements));
        }
    }
}
