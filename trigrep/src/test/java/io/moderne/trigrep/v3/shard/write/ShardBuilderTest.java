/*
 * Tests ShardBuilder and ShardWriter by writing shards and reading them back. It covers a
 * one-repository shard with a tombstoned path, a zstd-compressed copy of that shard, a compound
 * shard whose repositories are on different branches, and a shard written without content whose
 * text comes from a callback at open. Further tests cover a Latin-1 file ending in a non-ASCII
 * byte and a builder given an immutable branch list.
 */
package io.moderne.trigrep.v3.shard.write;

import com.github.luben.zstd.Zstd;
import io.moderne.trigrep.Repository;
import io.moderne.trigrep.search.FileMatch;
import io.moderne.trigrep.v3.shard.Document;
import io.moderne.trigrep.v3.shard.read.IndexData;
import io.moderne.trigrep.v3.shard.read.IndexReader;
import io.moderne.trigrep.v3.shard.search.Searcher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class ShardBuilderTest {

    @TempDir
    Path dir;

    /**
     * Writes the builder's shard and closes the stream before returning, so the file is complete
     * when read; RepoIndexAssemblerTest reuses this helper.
     */
    static Path write(ShardBuilder builder, Path file) throws IOException {
        try (OutputStream out = Files.newOutputStream(file)) {
            ShardWriter.write(builder, out);
        }
        return file;
    }

    /**
     * Returns sorted "repository:file" pairs so tests can compare results without depending on
     * ranking.
     */
    static List<String> found(IndexData shard, String pattern) {
        return Searcher.forShard(shard).search(pattern).getFiles().stream()
                .map(m -> m.getRepository() + ":" + m.getFileName()).sorted().toList();
    }

    @Test
    void buildAndWriteOneRepositoryCompoundAndZstd() throws IOException {
        var one = new ShardBuilder("github.com/acme/app", List.of("main"));
        one.add(Document.of("README.md", "find the needle here\n"));
        one.add(Document.of("src/App.java", "class App { String needle; }\n".getBytes(StandardCharsets.UTF_8), List.of("main")));
        // Records a path as tombstoned without giving it content, and the reader is expected to
        // report it through tombstonedPaths.
        one.addTombstone("src/Gone.java");
        Path oneFile = write(one, dir.resolve("one.zoekt"));

        var compound = new ShardBuilder(List.of(Repository.of("r1", List.of("main")), Repository.of("r2", List.of("dev"))));
        compound.add(Document.of("a.txt", "needle in r1"));
        // Documents added after this call belong to repository index 1, which is r2.
        compound.setCurrentRepository(1);
        compound.add(Document.of("b.txt", "needle in r2".getBytes(StandardCharsets.UTF_8), List.of("dev")));
        Path compoundFile = write(compound, dir.resolve("compound.zoekt"));

        var noContent = new ShardBuilder("r3", List.of());
        // Content is not stored, so the reader for this shard is opened with a function that
        // returns the text for any file.
        noContent.setStoreContent(false);
        noContent.add(Document.of("c.txt", "needle kept elsewhere"));
        Path noContentFile = write(noContent, dir.resolve("nocontent.zoekt"));

        // Compresses the whole shard with zstd, and IndexReader.open is expected to read this file
        // like the plain shard.
        Path zstd = Files.write(dir.resolve("one.zst"), Zstd.compress(Files.readAllBytes(oneFile)));

        try (var shard = IndexReader.open(oneFile); var z = IndexReader.open(zstd);
             var c = IndexReader.open(compoundFile);
             var n = IndexReader.open(noContentFile, (index, id) -> "needle kept elsewhere".getBytes(StandardCharsets.UTF_8))) {
            assertEquals(List.of("github.com/acme/app:README.md", "github.com/acme/app:src/App.java"), found(shard, "needle"));
            assertEquals(Set.of("src/Gone.java"), shard.tombstonedPaths());
            assertEquals(found(shard, "needle"), found(z, "needle"));
            // Index 1 is src/App.java, the second document added.
            assertEquals("class App { String needle; }\n", new String(z.readFileContent(1), StandardCharsets.UTF_8));

            assertTrue(c.isCompound());
            assertEquals(List.of("r1:a.txt", "r2:b.txt"), found(c, "needle"));
            // branches(1) returns r2's own branch list rather than r1's.
            assertEquals(List.of("dev"), c.branches(1));

            assertFalse(n.hasFileContents());
            assertEquals(List.of("r3:c.txt"), found(n, "needle"));
        }
    }

    @Test
    void latin1FileEndingInAccentIsIndexed() throws IOException {
        var builder = new ShardBuilder("r", List.of());
        // "café" in ISO-8859-1 ends in the single byte 0xE9, which is not valid UTF-8 on its own,
        // yet the file must still be indexed and found.
        builder.add(Document.of("latin1.txt", "café".getBytes(StandardCharsets.ISO_8859_1)));
        try (var shard = IndexReader.open(write(builder, dir.resolve("l.zoekt")))) {
            assertEquals(List.of("r:latin1.txt"), found(shard, "caf"));
        }
    }

    @Test
    void callersBranchListIsLeftAlone() throws IOException {
        // List.of is immutable, and the reader is expected to see just main with a single bit in
        // the file's branch mask.
        var builder = new ShardBuilder("r", List.of("main"));
        builder.setCurrentRepository(0);
        builder.add(Document.of("a.txt", "x".getBytes(StandardCharsets.UTF_8), List.of("main")));
        try (var shard = IndexReader.open(write(builder, dir.resolve("b.zoekt")))) {
            assertEquals(List.of("main"), shard.branches());
            assertEquals(1, shard.getBranchMask(0).bitCount());
        }
    }
}
