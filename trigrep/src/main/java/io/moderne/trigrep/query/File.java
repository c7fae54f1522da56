package io.moderne.trigrep.query;

import io.moderne.trigrep.v3.shard.read.IndexData;

import java.util.regex.Pattern;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Setter;
import lombok.ToString;

import org.jspecify.annotations.Nullable;

@Data
public final class File implements CheapFileFilter {
    private final String pattern;
    private final boolean regex;

    /**
     * Lazily compiled regex for regex and glob patterns (plain substring
     * patterns never compile it). A race only costs a duplicate compile.
     */
    @Setter(AccessLevel.NONE)
    @ToString.Exclude
    private transient volatile @Nullable Pattern compiledRegex;

    public File(String pattern, boolean regex) {
        this.pattern = pattern;
        this.regex = regex;
    }

    public static File of(String pattern) {
        return new File(pattern, false);
    }

    public static File regex(String pattern) {
        return new File(pattern, true);
    }

    @Override
    public boolean matches(IndexData shard, int fileId) {
        String fileName = shard.getFileName(fileId);
        // Plain substring match unless regex flag is set or the pattern has glob syntax.
        if (!regex && !pattern.contains("*") && !pattern.contains("?")) {
            return fileName.contains(pattern);
        }
        Pattern p = compiledRegex;
        if (p == null) {
            // One cache field serves both cases because the regex flag is fixed per instance.
            p = compiledRegex = Pattern.compile(regex ? pattern : GlobPattern.globToRegex(pattern));
        }
        // find() tests for a match anywhere in the file name, unless the regex or converted glob
        // is anchored.
        return p.matcher(fileName).find();
    }
}
