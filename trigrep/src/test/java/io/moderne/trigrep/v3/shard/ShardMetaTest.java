/*
 * Tests that tombstoning one repository of a compound shard hides that repository's files from
 * search until the tombstone is removed. A two-repository shard is written to a temp dir.
 * ShardMeta then marks, reads and clears the tombstone, and search results are checked after each
 * step.
 */
package io.moderne.trigrep.v3.shard;

import io.moderne.trigrep.Repository;
import io.moderne.trigrep.v3.shard.read.IndexReader;
import io.moderne.trigrep.v3.shard.search.Searcher;
import io.moderne.trigrep.v3.shard.write.ShardBuilder;
import io.moderne.trigrep.v3.shard.write.ShardWriter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class ShardMetaTest {

    @TempDir
    Path dir;

    /**
     * Opens the shard, searches for "needle" and returns sorted "repository:file" pairs;
     * try-with-resources closes the reader before the list is returned.
     */
    static List<String> search(Path shardFile) throws IOException {
        try (var shard = IndexReader.open(shardFile)) {
            return Searcher.forShard(shard).search("needle").getFiles().stream()
                    .map(m -> m.getRepository() + ":" + m.getFileName()).sorted().toList();
        }
    }

    @Test
    void tombstonedRepositoryLeavesSearchUntilRemoved() throws IOException {
        var builder = new ShardBuilder(List.of(Repository.of("r1"), Repository.of("r2")));
        builder.add(Document.of("a.txt", "needle one"));
        builder.setCurrentRepository(1);
        builder.add(Document.of("b.txt", "needle two"));
        Path shard = dir.resolve("c.zoekt");
        try (OutputStream out = Files.newOutputStream(shard)) {
            ShardWriter.write(builder, out);
        }

        ShardMeta.tombstone(shard, "r2");
        // This is a duplicate tombstone for the same repository, and the assertions below expect
        // the set to still hold only r2.
        ShardMeta.tombstone(shard, "r2");
        // The meta file sits next to the shard, named with the .meta extension in place of .zoekt.
        assertTrue(Files.exists(dir.resolve("c.meta")));
        assertEquals(Set.of("r2"), ShardMeta.tombstonedRepos(shard));
        assertEquals(1, ShardMeta.read(shard).getRepos().size());
        // Only r1's file is expected while r2 is tombstoned, although b.txt is still in the shard
        // file.
        assertEquals(List.of("r1:a.txt"), search(shard));

        ShardMeta.removeTombstone(shard, "r2");
        assertEquals(Set.of(), ShardMeta.tombstonedRepos(shard));
        assertEquals(List.of("r1:a.txt", "r2:b.txt"), search(shard));
    }
}
