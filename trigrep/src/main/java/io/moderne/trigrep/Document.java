/*
 * Immutable record of an indexed file holding its path, raw content bytes, branch names and
 * optional symbol data, with Lombok generating the constructor, getters, equality and string form.
 * The static factories fill unspecified fields with empty lists or null, so callers supply only
 * what they have.
 */
package io.moderne.trigrep;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.jspecify.annotations.Nullable;

/**
 * A document to be indexed — identified by relative file path from repository root.
 */
@AllArgsConstructor
@Getter
@EqualsAndHashCode
@ToString
public final class Document {
    private final String name;
    private final byte[] content;
    private final List<String> branches;
    private final @Nullable String subRepositoryPath;
    private final @Nullable String language;
    private final List<DocumentSection> symbols;
    private final List<Symbol> symbolsMetaData;

    /**
     * Gives no branches, language or symbols; the sub-repository path stays null here and in every
     * factory below.
     */
    public static Document of(String name, byte[] content) {
        return new Document(name, content, Collections.emptyList(), null, null, Collections.emptyList(), Collections.emptyList());
    }

    /**
     * Text is stored as UTF-8 bytes.
     */
    public static Document of(String name, String content) {
        return of(name, content.getBytes(StandardCharsets.UTF_8));
    }

    public static Document of(String name, byte[] content, List<String> branches) {
        return new Document(name, content, branches, null, null, Collections.emptyList(), Collections.emptyList());
    }

    public static Document of(String name, byte[] content, List<String> branches, @Nullable String language,
            List<DocumentSection> symbols, List<Symbol> symbolsMetaData) {
        return new Document(name, content, branches, null, language, symbols, symbolsMetaData);
    }
}
