package io.moderne.trigrep.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A boolean query over trigrams for candidate file generation.
 */
public abstract class TrigramQuery {

    /**
     * NONE means no constraint, not no match; it is compared by identity, so it must stay the
     * single instance.
     */
    public static final TrigramQuery NONE = new None();

    /**
     * Create a leaf query matching files that have ALL given trigrams (AND).
     */
    public static TrigramQuery leaf(Set<Long> trigrams) {
        if (trigrams.isEmpty()) {
            return NONE;
        }
        // Copied, so later changes to the caller's set do not reach the query.
        return new Leaf(new LinkedHashSet<>(trigrams));
    }

    /**
     * AND of children: intersection of candidate sets.
     */
    public static TrigramQuery and(List<TrigramQuery> children) {
        List<TrigramQuery> filtered = new ArrayList<>();
        for (TrigramQuery child : children) {
            // Nested Ands are flattened one level and NONE children dropped, since an
            // unconstrained child cannot narrow the intersection.
            if (child instanceof And) {
                filtered.addAll(((And) child).children);
            } else if (child != NONE) {
                filtered.add(child);
            }
        }
        if (filtered.isEmpty()) {
            return NONE;
        }
        if (filtered.size() == 1) {
            return filtered.get(0);
        }
        return new And(filtered);
    }

    /**
     * OR of children: union of candidate sets.
     */
    public static TrigramQuery or(List<TrigramQuery> children) {
        // If any child is NONE (no constraint), OR is NONE
        for (TrigramQuery child : children) {
            if (child == NONE) {
                return NONE;
            }
        }
        // Nested Ors are flattened; an empty list yields an Or that resolves to an empty set,
        // matching nothing.
        List<TrigramQuery> filtered = new ArrayList<>();
        for (TrigramQuery child : children) {
            if (child instanceof Or) {
                filtered.addAll(((Or) child).children);
            } else {
                filtered.add(child);
            }
        }
        if (filtered.size() == 1) {
            return filtered.get(0);
        }
        return new Or(filtered);
    }

    /**
     * Resolve this query to a set of candidate DocIDs using the given posting lookup.
     * Returns null if the query yields no constraints (NONE).
     */
    public abstract Set<Integer> resolve(PostingLookup lookup);

    /**
     * Interface for looking up posting lists by trigram.
     */
    public interface PostingLookup {
        /**
         * Must not return null; Leaf calls isEmpty on the result.
         */
        Set<Integer> filesForTrigram(long trigram);
    }

    /**
     * resolve returns null, which And skips and Or propagates.
     */
    static final class None extends TrigramQuery {
        @Override
        public Set<Integer> resolve(PostingLookup lookup) {
            return null; // null means no constraint
        }

        @Override
        public String toString() {
            return "NONE";
        }
    }

    static final class Leaf extends TrigramQuery {
        final Set<Long> trigrams;

        Leaf(Set<Long> trigrams) {
            this.trigrams = trigrams;
        }

        @Override
        public Set<Integer> resolve(PostingLookup lookup) {
            // Stops at the first trigram with no files, since the intersection can only shrink.
            Set<Integer> candidates = null;
            for (long trigram : trigrams) {
                Set<Integer> files = lookup.filesForTrigram(trigram);
                if (files.isEmpty()) {
                    return Collections.emptySet();
                }
                if (candidates == null) {
                    candidates = new HashSet<>(files);
                } else {
                    candidates.retainAll(files);
                    if (candidates.isEmpty()) {
                        return Collections.emptySet();
                    }
                }
            }
            // Null here only for an empty trigram set, which leaf never builds.
            return candidates != null ? candidates : Collections.emptySet();
        }

        @Override
        public String toString() {
            return "Leaf(" + trigrams.size() + " trigrams)";
        }
    }

    static final class And extends TrigramQuery {
        final List<TrigramQuery> children;

        And(List<TrigramQuery> children) {
            this.children = children;
        }

        @Override
        public Set<Integer> resolve(PostingLookup lookup) {
            Set<Integer> result = null;
            for (TrigramQuery child : children) {
                Set<Integer> childResult = child.resolve(lookup);
                // Null children are skipped; if every child is NONE, the And stays unconstrained
                // and returns null.
                if (childResult == null) {
                    continue; // NONE child — no constraint
                }
                if (childResult.isEmpty()) {
                    return Collections.emptySet();
                }
                if (result == null) {
                    // Copied before retainAll so the child's returned set is never modified.
                    result = new HashSet<>(childResult);
                } else {
                    result.retainAll(childResult);
                    if (result.isEmpty()) {
                        return Collections.emptySet();
                    }
                }
            }
            return result; // null if all children were NONE
        }

        @Override
        public String toString() {
            return "And(" + children + ")";
        }
    }

    static final class Or extends TrigramQuery {
        final List<TrigramQuery> children;

        Or(List<TrigramQuery> children) {
            this.children = children;
        }

        @Override
        public Set<Integer> resolve(PostingLookup lookup) {
            // Results are unioned into a fresh set, so child sets are never modified.
            Set<Integer> result = new HashSet<>();
            for (TrigramQuery child : children) {
                Set<Integer> childResult = child.resolve(lookup);
                if (childResult == null) {
                    // NONE child means no constraint — entire OR is unconstrained
                    return null;
                }
                result.addAll(childResult);
            }
            return result;
        }

        @Override
        public String toString() {
            return "Or(" + children + ")";
        }
    }
}
