package io.moderne.trigrep.read;

import io.moderne.trigrep.ShardMeta;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Entry point for reading an index: reads all sections
 * and returns the assembled IndexData with all parsed metadata.
 */
public final class IndexReader {

    private IndexReader() {
    }

    /**
     * Open and read a complete index from a file.
     * If loading fails, the underlying reader is closed before the exception is rethrown.
     */
    public static IndexData open(Path indexFile) throws IOException {
        // The reader is opened outside the try, so if opening fails there is nothing to close.
        SectionReader reader = SectionReader.open(indexFile);
        try {
            IndexData data = IndexData.load(reader);
            applyTombstones(indexFile, data);
            return data;
        } catch (Exception e) {
            reader.close();
            throw e;
        }
    }

    /**
     * Read tombstone markers for a shard and mark the corresponding repositories
     * as deleted in the IndexData. I/O errors are silently suppressed so that
     * tombstone read failures do not prevent the index from being read.
     */
    private static void applyTombstones(Path indexFile, IndexData data) {
        try {
            Set<String> tombstoned = ShardMeta.tombstonedRepos(indexFile);
            if (tombstoned.isEmpty()) {
                return;
            }
            // These are positions in repoMetaData(), not repository names.
            Set<Integer> tombstonedIndices = new HashSet<>();
            List<IndexData.RepositoryMetadata> repos = data.repoMetaData();
            for (int i = 0; i < repos.size(); i++) {
                if (tombstoned.contains(repos.get(i).Name)) {
                    tombstonedIndices.add(i);
                }
            }
            // The setter is called only when at least one repository matched, so an unaffected
            // shard is left untouched.
            if (!tombstonedIndices.isEmpty()) {
                data.setTombstonedRepoIndices(tombstonedIndices);
            }
        } catch (IOException ignored) {
            // Don't let tombstone read failures prevent index reading
        }
    }

    /**
     * Open all .zoekt index files in a directory.
     * The caller owns the returned IndexData list and must close each one.
     */
    public static List<IndexData> openAll(Path indexDir) throws IOException {
        List<IndexData> shards = new ArrayList<>();
        try {
            try (Stream<Path> files = Files.list(indexDir)) {
                // Sorting by path gives a fixed shard order from run to run.
                List<Path> zoektFiles = files
                        .filter(p -> p.toString().endsWith(".zoekt"))
                        .sorted()
                        .collect(Collectors.toList());

                for (Path file : zoektFiles) {
                    shards.add(open(file));
                }
            }
            return shards;
        } catch (Exception e) {
            for (IndexData shard : shards) {
                try { shard.close(); } catch (IOException ignored) {}
            }
            throw e;
        }
    }

    /**
     * Open the index, return its metadata and close it again.
     */
    public static IndexData.IndexMetadata readMetadataOnly(Path indexFile) throws IOException {
        // Try-with-resources closes the index before the metadata is returned.
        try (IndexData data = IndexReader.open(indexFile)) {
            return data.metadata();
        }
    }
}
