/*
 * Cheap per-file filter on repository name. By default it checks substring containment; with regex
 * set, it runs an unanchored find. The regex is compiled on first use and cached in a volatile
 * field.
 */
package io.moderne.trigrep.query;

import io.moderne.trigrep.v3.shard.read.IndexData;

import java.util.regex.Pattern;

import lombok.ToString;
import lombok.Value;
import lombok.experimental.NonFinal;

import org.jspecify.annotations.Nullable;

/**
 * Filters by repository name. Supports substring matching
 * and regex ({@code /pattern/}).
 */
@Value
public class Repo implements CheapFileFilter {

    String pattern;
    boolean regex;
    // Lazily compiled regex, cached across calls
    @NonFinal
    @ToString.Exclude
    transient volatile @Nullable Pattern compiledRegex;

    public Repo(String pattern, boolean regex) {
        this.pattern = pattern;
        this.regex = regex;
    }

    public static Repo of(String pattern) {
        return new Repo(pattern, false);
    }

    public static Repo regex(String pattern) {
        return new Repo(pattern, true);
    }

    @Override
    public boolean matches(IndexData shard, int fileId) {
        String repoName = shard.repositoryName(fileId);
        if (regex) {
            // Read the volatile field once into a local. Two threads racing here may each compile
            // and store a Pattern for the same string, and either result gives the same matches.
            Pattern p = compiledRegex;
            if (p == null) {
                p = compiledRegex = Pattern.compile(pattern);
            }
            return p.matcher(repoName).find();
        }
        return repoName.contains(pattern);
    }

}
