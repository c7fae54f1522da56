package io.moderne.trigrep.query;

import io.moderne.trigrep.v3.shard.BranchMask;
import io.moderne.trigrep.v3.shard.read.IndexData;

import java.util.List;
import java.util.regex.Pattern;

import lombok.AccessLevel;
import lombok.Data;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.Value;

import org.jspecify.annotations.Nullable;

/**
 * Matches files indexed from a specific branch.
 * When multiple branches are indexed in the same shard, this filter
 * checks if the file was indexed from the specified branch.
 */
@Data
public final class Branch implements CheapFileFilter {
    private final String branchName;
    private final boolean regex;

    /** Cached matching mask from the most recent {@code matches} call. */
    @Setter(AccessLevel.NONE)
    @ToString.Exclude
    private transient volatile @Nullable MaskCache maskCache;

    public Branch(String branchName, boolean regex) {
        this.branchName = branchName;
        this.regex = regex;
    }

    public static Branch of(String branchName) {
        return new Branch(branchName, false);
    }

    public static Branch regex(String pattern) {
        return new Branch(pattern, true);
    }

    @Override
    public boolean matches(IndexData shard, int fileId) {
        BranchMask matchingMask = matchingMask(shard);
        // No branch in this shard matches, so every file fails without a per-file mask lookup.
        if (matchingMask.isZero()) {
            return false;
        }

        // Check if file was indexed from a matching branch.
        return shard.getBranchMask(fileId).intersects(matchingMask);
    }

    private BranchMask matchingMask(IndexData shard) {
        // The volatile is read once so the shard check and the mask come from the same entry. A
        // race between threads only recomputes the mask.
        MaskCache cached = maskCache;
        // Compared by identity, so a different IndexData instance always recomputes the mask, even
        // for equal data.
        if (cached != null && cached.shard == shard) {
            return cached.mask;
        }
        List<String> branchList = shard.branches();
        BranchMask mask = BranchMask.ZERO;
        if (!regex) {
            // Simple string equality; only the first 128 branches are considered.
            for (int i = 0; i < branchList.size() && i < 128; i++) {
                // Only the first equal name gets a bit. Branch indices of 128 or above are never
                // set, so such files never match.
                if (branchList.get(i).equals(branchName)) {
                    mask = mask.setBit(i);
                    break;
                }
            }
        } else {
            // Regex matching.
            Pattern pattern = Pattern.compile(branchName);
            // The regex is compiled again for each new shard. find() matches anywhere in the name
            // unless the pattern is anchored, and every matching branch below index 128 gets a
            // bit.
            for (int i = 0; i < branchList.size() && i < 128; i++) {
                if (pattern.matcher(branchList.get(i)).find()) {
                    mask = mask.setBit(i);
                }
            }
        }

        // Cache the result.
        maskCache = new MaskCache(shard, mask);
        return mask;
    }

    /**
     * Cache entry for mask computation, tied to a specific shard.
     */
    @RequiredArgsConstructor
    @Value
    private static class MaskCache {
        IndexData shard;
        BranchMask mask;
    }
}
