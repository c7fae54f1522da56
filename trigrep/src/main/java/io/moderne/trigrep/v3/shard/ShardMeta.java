package io.moderne.trigrep.v3.shard;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sidecar .meta file for shard-level tombstone tracking.
 * <p>
 * Stored as JSON next to the shard file, with the {@code .zoekt} extension replaced by {@code .meta}.
 */
public final class ShardMeta {
    /**
     * Unknown JSON properties are ignored on read, and null fields are left out on write.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    private ShardMeta() {
    }

    /**
     * Returns the .meta file path for a given shard file.
     */
    public static Path metaPath(Path shardFile) {
        String name = shardFile.getFileName().toString();
        // Replace the .zoekt extension with .meta
        String metaName = name.replaceAll("\\.zoekt$", ".meta");
        return shardFile.resolveSibling(metaName);
    }

    /**
     * Read the metadata for a shard. Returns empty metadata if no .meta file exists.
     */
    public static Metadata read(Path shardFile) throws IOException {
        Path meta = metaPath(shardFile);
        if (!Files.exists(meta)) {
            // A missing file is read as empty metadata, so callers need not create it first.
            return new Metadata(Collections.emptyList());
        }
        return MAPPER.readValue(Files.readAllBytes(meta), Metadata.class);
    }

    /**
     * Atomically write metadata to the .meta file for a shard.
     */
    public static void write(Path shardFile, Metadata metadata) throws IOException {
        Path meta = metaPath(shardFile);
        // The temp file sits in the same directory and is then moved over the target. Readers
        // therefore see either the old or the new file, never a partial one. If the file system
        // cannot move atomically, the move throws.
        Path temp = meta.resolveSibling(meta.getFileName() + ".tmp");
        MAPPER.writeValue(temp.toFile(), metadata);
        Files.move(temp, meta, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Add a tombstone for the given repo name.
     * If the repo already has a tombstone, this is a no-op.
     * An existing non-tombstone entry for the repo is replaced by a tombstone.
     */
    public static void tombstone(Path shardFile, String repoName) throws IOException {
        Metadata existing = read(shardFile);
        // Copied because read() can return an immutable empty list.
        List<RepoEntry> entries = new ArrayList<>(existing.getRepos());

        // Check if already tombstoned
        for (RepoEntry entry : entries) {
            if (repoName.equals(entry.getName()) && entry.isTombstone()) {
                // Returning here skips rewriting a file that already holds the tombstone.
                return; // Already tombstoned
            }
        }

        // Update the entry or add new one
        boolean found = false;
        // Only the first entry for the repo is replaced; any later duplicates stay as they are.
        for (int i = 0; i < entries.size(); i++) {
            if (repoName.equals(entries.get(i).getName())) {
                entries.set(i, new RepoEntry(repoName, true));
                found = true;
                break;
            }
        }
        if (!found) {
            entries.add(new RepoEntry(repoName, true));
        }

        write(shardFile, new Metadata(entries));
    }

    /**
     * Remove every entry for the given repo name.
     */
    public static void removeTombstone(Path shardFile, String repoName) throws IOException {
        Metadata existing = read(shardFile);
        List<RepoEntry> entries = new ArrayList<>(existing.getRepos());
        // Removes both tombstone and non-tombstone entries for the repo. The file is always
        // rewritten, and is created even when nothing matched.
        entries.removeIf(e -> repoName.equals(e.getName()));
        write(shardFile, new Metadata(entries));
    }

    /**
     * Get the set of tombstoned repo names for a shard.
     */
    public static Set<String> tombstonedRepos(Path shardFile) throws IOException {
        Metadata meta = read(shardFile);
        // A repo listed more than once appears once in the result.
        Set<String> tombstoned = new HashSet<>();
        for (RepoEntry entry : meta.getRepos()) {
            if (entry.isTombstone()) {
                tombstoned.add(entry.getName());
            }
        }
        return tombstoned;
    }

    /**
     * Delete the .meta file for a shard.
     */
    public static void delete(Path shardFile) throws IOException {
        // Succeeds silently when the file does not exist.
        Files.deleteIfExists(metaPath(shardFile));
    }

    /**
     * Top-level metadata structure.
     */
    public static class Metadata {
        private List<RepoEntry> repos;

        /**
         * Jackson uses the no-argument constructor and the setters when reading the file.
         */
        public Metadata() {
            this.repos = Collections.emptyList();
        }

        public Metadata(List<RepoEntry> repos) {
            // A null list is stored as an empty list.
            this.repos = repos != null ? repos : Collections.emptyList();
        }

        public List<RepoEntry> getRepos() {
            return repos;
        }

        public void setRepos(List<RepoEntry> repos) {
            this.repos = repos;
        }

        /**
         * Count of tombstoned repo entries.
         */
        public int tombstoneCount() {
            int count = 0;
            for (RepoEntry entry : repos) {
                if (entry.isTombstone()) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Per-repo metadata entry.
     */
    public static class RepoEntry {
        private String name;
        private boolean tombstone;

        public RepoEntry() {
        }

        public RepoEntry(String name, boolean tombstone) {
            this.name = name;
            this.tombstone = tombstone;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isTombstone() {
            return tombstone;
        }

        public void setTombstone(boolean tombstone) {
            this.tombstone = tombstone;
        }
    }
}
