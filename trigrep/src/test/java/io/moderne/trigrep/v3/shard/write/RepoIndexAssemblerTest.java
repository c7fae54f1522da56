/*
 * Tests RepoIndexAssembler, which turns per-directory part shards of one repository into numbered
 * chunk files in an index directory, with a manifest recording each chunk's parts and digests. One
 * test assembles two parts and then consolidates twice. The first consolidation follows a change
 * to one part, and the second follows dropping a part. The test checks which chunk bytes and
 * manifest entries stay the same and what search finds each time. Another test checks that a match
 * in a file with multi-byte characters survives chunking.
 */
package io.moderne.trigrep.v3.shard.write;

import io.moderne.trigrep.v3.shard.Document;
import io.moderne.trigrep.v3.shard.read.IndexData;
import io.moderne.trigrep.v3.shard.read.IndexReader;
import io.moderne.trigrep.v3.shard.search.Searcher;
import io.moderne.trigrep.v3.shard.write.RepoIndexAssembler.Part;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class RepoIndexAssemblerTest {

    @TempDir
    Path build;

    /**
     * Writes a one-repository shard of docs under build/dir and pairs it with the directory form
     * that partDir derives from build, which the manifest later shows as "org/a".
     */
    Part part(String dir, Document... docs) throws IOException {
        var builder = new ShardBuilder("repo", List.of());
        for (Document doc : docs) {
            builder.add(doc);
        }
        Path partDir = Files.createDirectories(build.resolve(dir));
        return new Part(ShardBuilderTest.write(builder, partDir.resolve("part.zoekt")), RepoIndexAssembler.partDir(build, partDir));
    }

    /**
     * Opens every chunk in the index dir, searches them together and closes each one in finally,
     * even if the search throws.
     */
    static List<String> search(Path indexDir, String pattern) throws IOException {
        List<IndexData> chunks = IndexReader.openAll(indexDir);
        try {
            return Searcher.forShards(chunks).search(pattern).getFiles().stream().map(m -> m.getFileName()).sorted().toList();
        } finally {
            for (IndexData chunk : chunks) {
                chunk.close();
            }
        }
    }

    /**
     * Flattens the manifest to one "chunkFile=partDir@digest" string per part, in chunk order.
     */
    static List<String> manifest(Path indexDir) {
        return RepoIndexAssembler.readManifest(indexDir).chunks.stream()
                .flatMap(c -> c.parts.stream().map(p -> c.file + "=" + p.dir + "@" + p.digest)).toList();
    }

    @Test
    void assembleThenConsolidateChangedAndRemovedParts() throws IOException {
        Part a = part("org/a", Document.of("A.txt", "alpha needle"));
        Part b = part("org/b", Document.of("B.txt", "beta needle"));
        Path index = build.resolve(RepoIndexAssembler.INDEX_DIR_NAME);

        // With a last argument of 1, the two parts are expected to yield two chunks, one per part,
        // named by a zero-padded counter.
        List<Path> chunks = RepoIndexAssembler.assemble("repo", List.of(a, b), index, 1);
        assertEquals(List.of("merged-00000.zoekt", "merged-00001.zoekt"), chunks.stream().map(p -> p.getFileName().toString()).toList());
        assertEquals(chunks, RepoIndexAssembler.listChunks(index));
        assertTrue(RepoIndexAssembler.isComplete(index));
        List<String> first = manifest(index);
        assertTrue(first.get(0).startsWith("merged-00000.zoekt=org/a@"), first.get(0));
        assertTrue(first.get(1).startsWith("merged-00001.zoekt=org/b@"), first.get(1));
        assertEquals(List.of("A.txt", "B.txt"), search(index, "needle"));

        // Rebuilds part b with new content, so its digest in the manifest is expected to change.
        b = part("org/b", Document.of("B.txt", "beta changed"));
        byte[] chunkA = Files.readAllBytes(chunks.get(0));
        // Only b changed, so chunk 0 is expected to keep its exact bytes and manifest entry while
        // chunk 1 is rewritten.
        assertEquals(2, RepoIndexAssembler.consolidate("repo", index, List.of(a, b), 1).size());
        assertArrayEquals(chunkA, Files.readAllBytes(index.resolve("merged-00000.zoekt")));
        assertEquals(first.get(0), manifest(index).get(0));
        assertNotEquals(first.get(1), manifest(index).get(1));
        assertEquals(List.of("A.txt"), search(index, "needle"));
        assertEquals(List.of("B.txt"), search(index, "changed"));

        // Dropping a from the part list leaves one chunk, and a's text is no longer found.
        assertEquals(1, RepoIndexAssembler.consolidate("repo", index, List.of(b), 1).size());
        assertEquals(List.of("B.txt"), search(index, "beta"));
        assertEquals(List.of(), search(index, "alpha"));
        assertTrue(RepoIndexAssembler.isComplete(index));
    }

    @Test
    void chunkKeepsMatchesInNonAsciiFiles() throws IOException {
        // U.txt starts at rune 157 and holds the 100-rune samples at 200 and 300.
        Part part = part("org/u", Document.of("P.txt", "needle " + "x".repeat(150)),
                Document.of("U.txt", "ééé" + "y".repeat(200) + " needle"));
        Path index = build.resolve("index");
        RepoIndexAssembler.assemble("repo", List.of(part), index);
        // The part shard on its own finds both files, which is the baseline the assembled index
        // must match.
        try (var shard = IndexReader.open(part.shardFile())) {
            assertEquals(2, Searcher.forShard(shard).search("needle").getFileCount());
        }
        // The assembled chunks must still find U.txt's needle, even though each é takes two bytes
        // in UTF-8, so its byte offsets run three ahead of its rune offsets.
        assertEquals(List.of("P.txt", "U.txt"), search(index, "needle"));
    }
}
