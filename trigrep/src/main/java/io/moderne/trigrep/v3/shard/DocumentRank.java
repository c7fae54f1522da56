package io.moderne.trigrep.v3.shard;

import io.moderne.trigrep.v3.shard.read.IndexData;

import java.util.Comparator;

/**
 * Ranks documents by search relevance.
 * Documents with lower rank values are more relevant.
 */
public final class DocumentRank {
    private DocumentRank() {}

    /**
     * Orders shards by the desirability of their first document; empty shards sort last.
     * Returns negative if shard a is more desirable than shard b.
     */
    public static final Comparator<IndexData> BY_DESIRABILITY = (a, b) -> {
        // Compare best (first) document in each shard
        boolean aEmpty = a.numFiles() == 0;
        boolean bEmpty = b.numFiles() == 0;
        if (aEmpty || bEmpty) {
            // Boolean.compare(false, true) is negative, so a non-empty shard sorts before an empty
            // one. Two empty shards compare equal.
            return Boolean.compare(aEmpty, bEmpty);
        }
        // Only document 0 of each shard takes part in the comparison.
        return compareDocuments(a, 0, b, 0);
    };

    /**
     * Compare two specific documents by desirability.
     */
    public static int compareDocuments(IndexData a, int fileA, IndexData b, int fileB) {
        // 1. Vendored/generated code ranks lower
        int c = Integer.compare(vendoredRank(a, fileA), vendoredRank(b, fileB));
        if (c != 0) {
            return c;
        }

        // 2. Non-test files rank first
        c = Integer.compare(testRank(a, fileA), testRank(b, fileB));
        if (c != 0) {
            return c;
        }

        // 3. Shorter filename ranks first
        c = Integer.compare(nameLength(a, fileA), nameLength(b, fileB));
        if (c != 0) {
            return c;
        }

        // 4. More symbols ranks first (reversed: higher is better)
        c = Integer.compare(symbolCount(b, fileB), symbolCount(a, fileA));
        if (c != 0) {
            return c;
        }

        // 5. Shorter content ranks first
        c = Integer.compare(contentRuneCount(a, fileA), contentRuneCount(b, fileB));
        if (c != 0) {
            return c;
        }

        // 6. More branches ranks first (reversed: higher is better)
        return Integer.compare(branchCount(b), branchCount(a));
    }

    private static int vendoredRank(IndexData shard, int fileId) {
        return isVendorOrGenerated(shard.getFileName(fileId)) ? 1 : 0;
    }

    private static int testRank(IndexData shard, int fileId) {
        return isTestFile(shard.getFileName(fileId)) ? 1 : 0;
    }

    private static int nameLength(IndexData shard, int fileId) {
        return shard.getFileName(fileId).length();
    }

    private static int symbolCount(IndexData shard, int fileId) {
        return shard.getSymbols(fileId).size();
    }

    private static int contentRuneCount(IndexData shard, int fileId) {
        // Content length is the difference between the file's start and end rune offsets, not a
        // byte count.
        return shard.getFileEndRune(fileId) - shard.getFileStartRune(fileId);
    }

    /**
     * This counts the branches of the whole shard, not of one file. Two files from the same shard
     * always tie at this step.
     */
    private static int branchCount(IndexData shard) {
        return shard.branches().size();
    }

    /**
     * Prefixing "/" lets a top-level directory match the "/dir/" checks, so "test/a.java" becomes
     * "/test/a.java". All checks are plain substring or suffix tests on the lowercased path.
     */
    public static boolean isTestFile(String path) {
        String lowerPath = path.toLowerCase();
        String rooted = "/" + lowerPath;
        return rooted.contains("/test/") ||
               rooted.contains("/tests/") ||
               lowerPath.contains("_test.") ||
               lowerPath.contains("test_") ||
               lowerPath.endsWith("test.java") ||
               lowerPath.endsWith("test.go") ||
               lowerPath.endsWith("test.py") ||
               lowerPath.endsWith("_test.go") ||
               lowerPath.endsWith(".test.js") ||
               lowerPath.endsWith(".test.ts") ||
               lowerPath.endsWith(".spec.js") ||
               lowerPath.endsWith(".spec.ts");
    }

    /**
     * Uses the same leading-slash rule as isTestFile. Matching paths get rank 1, which sorts them
     * after everything else.
     */
    public static boolean isVendorOrGenerated(String path) {
        String lowerPath = path.toLowerCase();
        String rooted = "/" + lowerPath;
        return rooted.contains("/vendor/") ||
               rooted.contains("/node_modules/") ||
               rooted.contains("/generated/") ||
               rooted.contains("/gen/") ||
               rooted.contains("/.git/") ||
               lowerPath.endsWith(".min.js") ||
               lowerPath.endsWith(".min.css") ||
               lowerPath.contains(".generated.");
    }
}
