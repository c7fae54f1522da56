/*
 * Tests IndexReader on shards written by ShardBuilder and ShardWriter. It covers reading only the
 * metadata, opening every shard in a directory, and reading a file's name, content, newlines,
 * branch mask, language and symbols. A second test checks that a zero-length file neither breaks
 * the rune-to-file lookup nor stalls a search.
 */
package io.moderne.trigrep.v3.shard.read;

import io.moderne.trigrep.v3.shard.Document;
import io.moderne.trigrep.v3.shard.DocumentSection;
import io.moderne.trigrep.v3.shard.Symbol;
import io.moderne.trigrep.v3.shard.search.Searcher;
import io.moderne.trigrep.v3.shard.write.ShardBuilder;
import io.moderne.trigrep.v3.shard.write.ShardWriter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class IndexReaderTest {

    @TempDir
    Path dir;

    /**
     * Writes one shard for repo with branches main and dev in that order, adds docs in the order
     * given, and returns the shard's path.
     */
    Path write(String name, String repo, Document... docs) throws IOException {
        var builder = new ShardBuilder(repo, List.of("main", "dev"));
        for (Document doc : docs) {
            builder.add(doc);
        }
        Path file = dir.resolve(name);
        try (OutputStream out = Files.newOutputStream(file)) {
            ShardWriter.write(builder, out);
        }
        return file;
    }

    @Test
    void openAllAndReadWhatTheShardHolds() throws IOException {
        String java = "package a;\nclass Foo {\n  void run() {}\n}\n";
        Path first = write("a.zoekt", "r1", Document.of("a/Foo.java", java.getBytes(StandardCharsets.UTF_8),
                List.of("dev"), "Java", List.of(new DocumentSection(11, 42)),
                List.of(Symbol.of("a.Foo", "class"), Symbol.of("run", "method", "a.Foo", "class", Symbol.PUBLIC))));
        write("b.zoekt", "r2", Document.of("notes.txt", "plain"));
        // This file is not a shard, and the test expects openAll to skip it and return exactly two
        // shards.
        Files.writeString(dir.resolve("ignored.txt"), "not a shard");

        assertEquals(17, IndexReader.readMetadataOnly(first).IndexFormatVersion);
        List<IndexData> shards = IndexReader.openAll(dir);
        // The list is expected in file-name order, a.zoekt then b.zoekt, as the repository names
        // below confirm.
        try (var a = shards.get(0); var b = shards.get(1)) {
            assertEquals(List.of("r1", "r2"), List.of(a.repositoryName(), b.repositoryName()));
            assertEquals("a/Foo.java", a.getFileName(0));
            assertEquals(java, new String(a.readFileContent(0), StandardCharsets.UTF_8));
            // These are the byte offsets of each newline in the Java text: "package a;" is 10
            // bytes, so the first is 10, then 22 after "class Foo {", then 38 and 40.
            assertArrayEquals(new int[]{10, 22, 38, 40}, a.readNewlines(0));
            assertEquals(List.of("main", "dev"), a.branches());
            // The document is only on dev, so its mask has a single bit, and the trailing-zero
            // count of the low word gives that bit's index.
            assertEquals(a.getBranchIndex("dev"), Long.numberOfTrailingZeros(a.getBranchMask(0).lo()));
            assertEquals("Java", a.getFileLanguage(0));
            // Each symbol is flattened to name/kind, with "<parent" only when a parent is set and
            // " public" only when the PUBLIC modifier was given.
            assertEquals(List.of("a.Foo/class", "run/method<a.Foo public"), a.getSymbols(0).stream()
                    .map(s -> s.getSym() + "/" + s.getKind() + (s.getParent().isEmpty() ? "" : "<" + s.getParent())
                              + (s.isPublic() ? " public" : "")).toList());
            // The first section comes back as the start/end pair of the DocumentSection(11, 42)
            // given at build time.
            assertArrayEquals(new int[]{11, 42}, a.getSymbolSections(0).get(0));
            assertEquals(1, b.numFiles());
        }
    }

    /**
     * The test runs on a separate thread, so a lookup that never returns fails after 10 seconds
     * instead of hanging the build.
     */
    @Test
    @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void zeroLengthFileDoesNotStallSearch() throws IOException {
        // File end runes 3, 3, 6, 9, 12: the search for rune 3 lands on the empty file's entry.
        Path file = write("z.zoekt", "r", Document.of("a", "abc"), Document.of("empty", ""),
                Document.of("c", "abc"), Document.of("d", "xyz"), Document.of("e", "xyz"));
        try (var shard = IndexReader.open(file)) {
            // Rune 3 is the first rune of c, so the lookup has to step past the empty file's
            // entry, whose end is also 3, and return index 2.
            assertEquals(2, shard.findFileForRune(3));
            assertEquals(List.of("a", "c"), Searcher.forShard(shard).search("abc").getFiles().stream()
                    .map(m -> m.getFileName()).sorted().toList());
        }
    }
}
