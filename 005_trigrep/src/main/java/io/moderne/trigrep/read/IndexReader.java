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
 * Opens and reads zoekt shard files from disk.
 *
 * <p>Usage:
 * <pre>
 * try (IndexData index = IndexReader.open(path)) {
 *     // index is loaded and ready for queries
 * }
 * </pre>
 */
public final class IndexReader {

    private IndexReader() {
    }

    /**
     * Opens a shard file from disk.
     * @param indexFile the path to the shard file
     * @return the index data
     * @throws IOException if the file cannot be read or is in an unsupported format
     */
    public static IndexData open(Path indexFile) throws IOException {
        // The reader is closed here only on failure. On success it stays open for the returned
        // data, and the caller closes that data.
        SectionReader reader = SectionReader.open(indexFile);
        try {
            IndexData data = IndexData.load(reader);
            // Tombstones are applied only after a successful load. A failure while reading them
            // never fails the open.
            applyTombstones(indexFile, data);
            return data;
        } catch (Exception e) {
            // Catching Exception also covers runtime errors from malformed data. Precise rethrow
            // keeps the declared type as IOException.
            reader.close();
            throw e;
        }
    }

    /**
     * Reads tombstone metadata and applies it to the IndexData.
     */
    private static void applyTombstones(Path indexFile, IndexData data) {
        try {
            // Repos are matched by name, but the stored set holds positions in repoMetaData, not
            // names.
            Set<String> tombstoned = ShardMeta.tombstonedRepos(indexFile);
            if (tombstoned.isEmpty()) {
                return;
            }
            Set<Integer> tombstonedIndices = new HashSet<>();
            List<IndexData.RepositoryMetadata> repos = data.repoMetaData();
            for (int i = 0; i < repos.size(); i++) {
                if (tombstoned.contains(repos.get(i).Name)) {
                    tombstonedIndices.add(i);
                }
            }
            // The setter is called only when some repo matches, so a tombstone list that names no
            // repo here leaves the data unchanged.
            if (!tombstonedIndices.isEmpty()) {
                data.setTombstonedRepoIndices(tombstonedIndices);
            }
        } catch (IOException e) {
            // Ignore tombstone errors -- don't fail the shard load
        }
    }

    /**
     * Opens all shard files in a directory.
     * @param indexDir the directory containing .zoekt files
     * @return list of open index data
     * @throws IOException if the directory cannot be read
     */
    public static List<IndexData> openAll(Path indexDir) throws IOException {
        List<IndexData> shards = new ArrayList<>();
        try {
            try (Stream<Path> files = Files.list(indexDir)) {
                // Only direct children ending in .zoekt are taken, sorted by path so shard order
                // is stable across runs. An empty directory gives an empty list.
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
            // Close any shards that were already opened
            for (IndexData shard : shards) {
                // Close failures are swallowed so the caller sees the original exception.
                try {
                    shard.close();
                } catch (IOException suppressed) {
                    // Ignore
                }
            }
            throw e;
        }
    }

    /**
     * Opens a shard file, reads its index metadata and closes it again.
     * @param indexFile the path to the shard file
     * @return the metadata
     * @throws IOException if the file cannot be read
     */
    public static IndexData.IndexMetadata readMetadataOnly(Path indexFile) throws IOException {
        // The shard is closed before return; only the metadata object leaves.
        try (IndexData data = open(indexFile)) {
            return data.metadata();
        }
    }
}
