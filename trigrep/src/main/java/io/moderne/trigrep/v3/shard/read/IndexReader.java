/*
 * Opens shard files into IndexData. A SectionReader exposes the file bytes, IndexData.load parses
 * them, the optional content and type providers are attached, and tombstoned repositories are
 * recorded. If any step fails, the reader is closed before the exception is rethrown; on success
 * it is not closed here. openAll repeats this for a whole directory, and readMetadataOnly opens a
 * shard only long enough to fetch its metadata.
 */
package io.moderne.trigrep.v3.shard.read;

import io.moderne.trigrep.v3.shard.ShardMeta;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jspecify.annotations.Nullable;

/**
 * High-level API for opening index shards.
 */
public final class IndexReader {

    private IndexReader() {}

    public static IndexData open(Path indexFile) throws IOException {
        return open(indexFile, null);
    }

    public static IndexData open(Path indexFile, @Nullable ContentProvider provider) throws IOException {
        return open(indexFile, provider, null);
    }

    public static IndexData open(Path indexFile, @Nullable ContentProvider contentProvider,
                                  @Nullable TypeProvider typeProvider) throws IOException {
        SectionReader reader = SectionReader.open(indexFile);
        try {
            IndexData data = IndexData.load(reader);
            data.setContentProvider(contentProvider);
            data.setTypeProvider(typeProvider);
            // Runs after loading because tombstones are matched by position in the loaded
            // repository list.
            applyTombstones(indexFile, data);
            return data;
        } catch (Exception e) {
            reader.close();
            throw e;
        }
    }

    /**
     * Records the repository indices of the repos tombstoned for this shard.
     */
    private static void applyTombstones(Path indexFile, IndexData data) {
        // An unreadable tombstone record is swallowed, so the shard still opens with no repository
        // marked.
        try {
            Set<String> tombstoned = ShardMeta.tombstonedRepos(indexFile);
            if (tombstoned.isEmpty()) return;
            Set<Integer> tombstonedIndices = new HashSet<>();
            List<IndexData.RepositoryMetadata> repos = data.repoMetaData();
            for (int i = 0; i < repos.size(); i++) {
                // The stored value is the list position; e.g. tombstoned {b} over repos [a, b, c]
                // records {1}.
                if (tombstoned.contains(repos.get(i).Name)) {
                    tombstonedIndices.add(i);
                }
            }
            if (!tombstonedIndices.isEmpty()) {
                data.setTombstonedRepoIndices(tombstonedIndices);
            }
        } catch (IOException ignored) {
            // tombstones that cannot be read are ignored
        }
    }

    public static List<IndexData> openAll(Path indexDir) throws IOException {
        List<IndexData> shards = new ArrayList<>();
        try {
            try (Stream<Path> files = Files.list(indexDir)) {
                // Only names ending in .zoekt are opened, sorted by path so shard order is the
                // same on every call.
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
            // Closes the shards opened so far and ignores close errors, so the original failure is
            // the one rethrown.
            for (IndexData shard : shards) {
                try {
                    shard.close();
                } catch (IOException ignored) {
                }
            }
            throw e;
        }
    }

    public static IndexData.IndexMetadata readMetadataOnly(Path indexFile) throws IOException {
        try (IndexData data = open(indexFile)) {
            // The metadata is read before try-with-resources closes the shard.
            return data.metadata();
        }
    }
}
