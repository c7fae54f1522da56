/*
 * Keeps a file only when the language recorded for it in the shard equals the wanted one, ignoring
 * case; files with no recorded language never match.
 */
package io.moderne.trigrep.query;

import io.moderne.trigrep.v3.shard.read.IndexData;

import lombok.Data;

@Data
public final class Language implements CheapFileFilter {
    private final String language;

    public static Language of(String language) {
        return new Language(language.toLowerCase());
    }

    @Override
    public boolean matches(IndexData shard, int fileId) {
        // Check if the file's language matches.
        String fileLang = shard.getFileLanguage(fileId);
        return fileLang != null && fileLang.equalsIgnoreCase(language);
    }
}
