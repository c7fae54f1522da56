package io.moderne.trigrep.v3.shard;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import lombok.Value;

import org.jspecify.annotations.Nullable;

/**
 * A document to be indexed, consisting of a file name and its raw content bytes.
 */
@Value
public class Document {
    /** Path name of the file in the repository. */
    String name;

    /** Raw file content bytes. */
    byte[] content;

    /** Branches this version of the file exists in. */
    List<String> branches;

    @Nullable String subRepositoryPath;

    /** Language of the file. */
    @Nullable String language;

    /** Sections within the document content that contain symbol definitions. */
    List<DocumentSection> symbols;

    /** Symbol metadata for this document. */
    List<Symbol> symbolsMetaData;

    /** Blob SHA or content hash. */
    String objectKey;

    /**
     * None of the factories set subRepositoryPath, which stays null. Those without an objectKey
     * parameter store an empty string there, and those without metadata parameters use empty
     * symbol lists and a null language.
     */
    public static Document of(String name, byte[] content) {
        return new Document(name, content, Collections.emptyList(), null, null, Collections.emptyList(), Collections.emptyList(), "");
    }

    public static Document of(String name, String content) {
        // String content is stored as its UTF-8 bytes.
        return of(name, content.getBytes(StandardCharsets.UTF_8));
    }

    public static Document of(String name, byte[] content, List<String> branches) {
        return new Document(name, content, branches, null, null, Collections.emptyList(), Collections.emptyList(), "");
    }

    public static Document of(String name, byte[] content, List<String> branches,
                              @Nullable String language, List<DocumentSection> symbols,
                              List<Symbol> symbolsMetaData) {
        return new Document(name, content, branches, null, language, symbols, symbolsMetaData, "");
    }

    public static Document of(String name, byte[] content, List<String> branches,
                              @Nullable String language, List<DocumentSection> symbols,
                              List<Symbol> symbolsMetaData, String objectKey) {
        return new Document(name, content, branches, null, language, symbols, symbolsMetaData, objectKey);
    }
}
