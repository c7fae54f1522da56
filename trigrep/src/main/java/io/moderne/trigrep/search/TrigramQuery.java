package io.moderne.trigrep.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A trigram query expression tree used for pre-filtering trigram search candidates.
 * <p>
 * Leaves require all of their trigrams, {@code And} nodes intersect their children,
 * {@code Or} nodes unite them, and {@link #NONE} places no constraint.
 */
public abstract class TrigramQuery {

    /** No trigram constraints — all documents are candidates. */
    public static final TrigramQuery NONE = new None();

    /**
     * Resolve this trigram query against a posting list lookup function.
     *
     * @param lookup function that returns the set of document indices for a given trigram hash
     * @return the set of candidate document indices, or null if all documents are candidates
     */
    public abstract Set<Integer> resolve(PostingLookup lookup);

    /**
     * An empty trigram set yields NONE, because a leaf with nothing to require places no
     * constraint. The copy keeps the caller's iteration order and is unaffected by later changes
     * to the caller's set.
     */
    public static TrigramQuery leaf(Set<Long> trigrams) {
        if (trigrams.isEmpty()) {
            return NONE;
        }
        return new Leaf(new LinkedHashSet<>(trigrams));
    }

    /**
     * Nested And children are spliced in and NONE children are dropped, since NONE never narrows
     * an intersection. An empty or all-NONE list gives NONE, and a single survivor is returned
     * without wrapping.
     */
    public static TrigramQuery and(List<TrigramQuery> children) {
        List<TrigramQuery> filtered = new ArrayList<>();
        for (TrigramQuery child : children) {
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
     * Any NONE child makes the whole union allow-all. An empty list produces an Or with no
     * children, which resolves to an empty set rather than to NONE.
     */
    public static TrigramQuery or(List<TrigramQuery> children) {
        // If any child is NONE (allow-all), the whole OR is allow-all
        for (TrigramQuery child : children) {
            if (child == NONE) {
                return NONE;
            }
        }
        // Flatten nested ORs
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
     * Lookup function for resolving a trigram hash to a set of document indices.
     */
    public interface PostingLookup {
        Set<Integer> filesForTrigram(long trigramHash);
    }

    static final class None extends TrigramQuery {
        @Override
        public Set<Integer> resolve(PostingLookup lookup) {
            return null; // null means all documents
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
            // Intersects the posting sets of all trigrams and stops at the first empty one. The
            // first posting set is copied so that retainAll never modifies sets owned by the
            // lookup.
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
            // candidates stays null only when there are no trigrams, which leaf() never builds;
            // that case resolves to an empty set.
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
            // null means no child has narrowed yet. The first concrete child result is copied
            // before retainAll mutates it.
            Set<Integer> result = null;
            for (TrigramQuery child : children) {
                Set<Integer> childResult = child.resolve(lookup);
                if (childResult == null) {
                    // NONE child — skip (doesn't narrow)
                    continue;
                }
                if (childResult.isEmpty()) {
                    return Collections.emptySet();
                }
                if (result == null) {
                    result = new HashSet<>(childResult);
                } else {
                    result.retainAll(childResult);
                    if (result.isEmpty()) {
                        return Collections.emptySet();
                    }
                }
            }
            // Returns null only when every child resolved to null.
            return result; // null if no child narrowed the result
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
            // Any child resolving to null makes the whole union null (allow-all). With no children
            // the result stays empty.
            Set<Integer> result = new HashSet<>();
            for (TrigramQuery child : children) {
                Set<Integer> childResult = child.resolve(lookup);
                if (childResult == null) {
                    return null; // NONE child means allow-all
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
