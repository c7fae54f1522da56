/*
 * Checks the index lifecycle end to end: writing shards, updating and removing files in place, and
 * merging shards into one compound shard, each followed by reopening the files with IndexReader
 * and querying them through Searcher. The helpers build documents, write a repository's documents
 * through an IndexWriter, and reduce search hits to sorted "repo:file" strings so assertions do
 * not depend on ranking. Every test works in its own JUnit temp directory, so the shard files
 * listed there come only from that test.
 */
package io.moderne.trigrep;

import io.moderne.trigrep.query.QueryLanguage;
import io.moderne.trigrep.read.IndexData;
import io.moderne.trigrep.read.IndexReader;
import io.moderne.trigrep.search.FileMatch;
import io.moderne.trigrep.search.Searcher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

class IndexJobsTest {
    @TempDir
    Path dir;

    /**
     * Gives the document one section spanning the first occurrence of sym and one public class
     * symbol extending Base, so sym must occur in content; otherwise indexOf yields -1 and the
     * section starts before the text.
     */
    static Document javaClass(String name, String content, String sym) {
        int start = content.indexOf(sym);
        return Document.of(name, content.getBytes(UTF_8), List.of("main"), "Java",
                List.of(new DocumentSection(start, start + sym.length())),
                List.of(Symbol.ofClass(sym, "class", "", "", Symbol.PUBLIC, "Base", List.of())));
    }

    /**
     * The writer is closed before this returns, so callers open the directory only after writing
     * is done.
     */
    static void write(Path indexDir, String repo, Document... docs) throws IOException {
        try (IndexWriter writer = new IndexWriter(indexDir, Repository.of(repo, List.of("main")))) {
            for (Document doc : docs) {
                writer.add(doc);
            }
        }
    }

    /**
     * Sorting makes the comparison independent of the order in which the searcher ranks files.
     */
    static List<String> files(List<IndexData> shards, String query) {
        return Searcher.forShards(shards).search(query).getFiles().stream()
                .map(IndexJobsTest::name).sorted().toList();
    }

    static String name(FileMatch m) {
        return m.getRepository() + ":" + m.getFileName();
    }

    /**
     * Files.list holds the directory open until its stream is closed, hence the
     * try-with-resources.
     */
    static List<String> shardNames(Path indexDir) throws IOException {
        try (Stream<Path> files = Files.list(indexDir)) {
            return files.map(p -> p.getFileName().toString()).sorted().toList();
        }
    }

    @Test
    void writerRotatesShardsAtTheSizeLimitAndRefusesOversizedDocuments() throws IOException {
        // The rejection message shows that 30 is the per-document byte cap; each of the next two
        // documents is 25 bytes, and together (50) they pass the second limit of 49, so b.txt goes
        // into a second shard.
        try (IndexWriter writer = new IndexWriter(dir, Repository.of("org/repo"), IndexOptions.withSizeLimits(30, 49))) {
            writer.add(Document.of("a.txt", "needle one, twenty-five b"));
            writer.add(Document.of("b.txt", "needle two, twenty-five b"));
            // "needle" repeated six times is 36 bytes, above 30, so add throws; the counts below
            // show that the failed add changed nothing in the writer.
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                    () -> writer.add(Document.of("big.txt", "needle".repeat(6))));
            assertEquals("Document big.txt exceeds max size: 36 > 30", e.getMessage());
            assertEquals(1, writer.shardCount());
            assertEquals(1, writer.currentShardFileCount());
        }
        // Closing the writer leaves exactly two shard files, numbered 0 and 1 under shardName's
        // scheme.
        assertEquals(List.of(IndexWriter.shardName("org/repo", 0), IndexWriter.shardName("org/repo", 1)), shardNames(dir));
        List<IndexData> shards = IndexReader.openAll(dir);
        assertEquals(List.of("org/repo:a.txt", "org/repo:b.txt"), files(shards, "needle"));
        // Only the rejected document contained "needleneedle", so no hit confirms it was never
        // written.
        assertEquals(List.of(), files(shards, "needleneedle"));
    }

    @Test
    @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void zeroLengthFileDoesNotStallSearch() throws IOException {
        // The empty file sits between matching files; the timeout runs the test on a separate
        // thread, so a search that hangs on it fails instead of blocking the suite.
        write(dir, "repo", Document.of("a.txt", "abc"), Document.of("empty.txt", ""), Document.of("b.txt", "abc"),
                Document.of("c.txt", "xyz"), Document.of("d.txt", "xyz"));
        assertEquals(List.of("repo:a.txt", "repo:b.txt"), files(IndexReader.openAll(dir), "abc"));
    }

    @Test
    void latin1TextIsIndexedAndFound() throws IOException {
        // Latin-1 text: é (0xE9) would lead a three-byte UTF-8 sequence, cut off at the end of cafe.txt
        write(dir, "repo", Document.of("cafe.txt", "un caf\u00e9".getBytes(ISO_8859_1)), Document.of("b.txt", "un cafe"),
                Document.of("latte.txt", "caf\u00e9 latte".getBytes(ISO_8859_1)));
        // Both files start with "un caf", and cafe.txt, which ends on the bare Latin-1 byte, must
        // still be found.
        assertEquals(List.of("repo:b.txt", "repo:cafe.txt"), files(IndexReader.openAll(dir), "un caf"));
        // Here the Latin-1 byte comes before the searched text, which must still be indexed.
        assertEquals(List.of("repo:latte.txt"), files(IndexReader.openAll(dir), "latte"));
    }

    @Test
    void updaterLeavesShardsOfOtherRepositoriesAlone() throws IOException {
        write(dir, "org/a", Document.of("README.md", "alpha readme"));
        write(dir, "org/b", Document.of("README.md", "beta readme"), Document.of("B.java", "class B {}"));
        // The updater is bound to org/a, so only that repository's README is rewritten.
        try (IndexUpdater updater = new IndexUpdater(dir, Repository.of("org/a", List.of("main")))) {
            updater.addOrUpdate(Document.of("README.md", "alpha readme v2"));
        }
        List<IndexData> shards = IndexReader.openAll(dir);
        // Both READMEs still match: org/b's shard was not touched.
        assertEquals(List.of("org/a:README.md", "org/b:README.md"), files(shards, "readme"));
        assertEquals(List.of("org/b:README.md"), files(shards, "beta"));
        assertEquals(List.of("org/b:B.java"), files(shards, "class B"));
    }

    @Test
    void updaterReplacesRemovesAndAddsFilesAndKeepsWhatItKeeps() throws IOException {
        // Three files in one shard: one to keep, one to replace and one to remove.
        write(dir, "repo", javaClass("Greeter.java", "public class Greeter extends Base {}", "Greeter"),
                Document.of("notes.txt", "old words"), Document.of("gone.txt", "doomed words"));
        try (IndexUpdater updater = new IndexUpdater(dir, Repository.of("repo", List.of("main")))) {
            updater.addOrUpdate(Document.of("notes.txt", "new words"));
            updater.remove("gone.txt");
            updater.addOrUpdate(Document.of("fresh.txt", "fresh words"));
        }
        List<IndexData> shards = IndexReader.openAll(dir);
        // After replacing, removing and adding, the directory holds exactly two shards.
        assertEquals(2, shards.size());
        assertEquals(List.of("repo:fresh.txt", "repo:notes.txt"), files(shards, "words"));
        assertEquals(List.of("repo:notes.txt"), files(shards, "new words"));
        // The replaced text no longer matches anywhere.
        assertEquals(List.of(), files(shards, "old words"));
        // the kept file keeps its language, symbols and sections
        IndexData first = shards.get(0);
        assertEquals("Greeter.java", first.getFileName(0));
        assertEquals("Java", first.getFileLanguage(0));
        assertEquals(List.of(Symbol.ofClass("Greeter", "class", "", "", Symbol.PUBLIC, "Base", List.of())), first.getSymbols(0));
        // The Zoekt-syntax extends and lang filters can only match through the symbol and language
        // carried over with the kept file.
        assertEquals(List.of("repo:Greeter.java"), Searcher.forShards(shards)
                .parseAndSearch("extends:Base lang:java", QueryLanguage.ZOEKT).getFiles().stream().map(IndexJobsTest::name).toList());
    }

    @Test
    void mergerWritesOneCompoundShardAndTombstonedRepositoriesLeaveSearch() throws IOException {
        // The two repositories are written to separate directories, so each has its own shards
        // before the merge.
        write(dir.resolve("one"), "org/one", javaClass("One.java", "class One extends Base { shared }", "One"));
        write(dir.resolve("two"), "org/two", Document.of("two.txt", "shared text"));
        List<IndexData> in = new ArrayList<>(IndexReader.openAll(dir.resolve("one")));
        in.addAll(IndexReader.openAll(dir.resolve("two")));

        Path compound = CompoundShardMerger.merge(in, dir.resolve("out"));
        // The merge writes exactly one file, named compound_v17.00000.zoekt.
        assertEquals(List.of("compound_v17.00000.zoekt"), shardNames(dir.resolve("out")));
        try (IndexData merged = IndexReader.open(compound)) {
            assertTrue(merged.isCompound());
            assertEquals("Java", merged.getFileLanguage(0));
            assertEquals("One", merged.getSymbols(0).get(0).getSym());
            assertEquals(List.of("org/one:One.java", "org/two:two.txt"), files(List.of(merged), "shared"));
            assertEquals(List.of("org/one:One.java"), files(List.of(merged), "class One"));
        }

        // The tombstone is seen only after the shard is reopened; then org/two's file no longer
        // counts as live and drops out of results.
        ShardMeta.tombstone(compound, "org/two");
        try (IndexData merged = IndexReader.open(compound)) {
            assertEquals(1, merged.numLiveFiles());
            assertEquals(List.of("org/one:One.java"), files(List.of(merged), "shared"));
        }
    }
}
