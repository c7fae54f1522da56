package io.moderne.trigrep;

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
 * Manages repository-level metadata for shard deletion (tombstones).
 * <p>
 * Each shard may have an associated {@code .meta} file containing repository names
 * with deletion markers.
 * <p>
 * Metadata files are written atomically using rename operations.
 */
public final class ShardMeta {

    /**
     * Unknown JSON fields are ignored when reading, and null fields are left out when writing.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    private ShardMeta() {}

    /**
     * Resolve the {@code .meta} file path for a given shard file.
     */
    public static Path metaPath(Path shardFile) {
        String name = shardFile.getFileName().toString();
        // Only a trailing ".zoekt" is replaced, so "repo_v16.00000.zoekt" maps to
        // "repo_v16.00000.meta" in the same directory.
        String metaName = name.replaceAll("\\.zoekt$", ".meta");
        return shardFile.resolveSibling(metaName);
    }

    /**
     * Read metadata for a shard. Returns empty metadata if no {@code .meta} file exists.
     */
    public static Metadata read(Path shardFile) throws IOException {
        Path meta = metaPath(shardFile);
        // A shard with no .meta file is treated as having no repo entries, so nothing is
        // tombstoned.
        if (!Files.exists(meta)) {
            return new Metadata(Collections.emptyList());
        }
        return MAPPER.readValue(Files.readAllBytes(meta), Metadata.class);
    }

    /**
     * Write metadata atomically via a temporary file that is moved into place.
     */
    public static void write(Path shardFile, Metadata metadata) throws IOException {
        Path meta = metaPath(shardFile);
        // The temp file sits beside the target so the move stays on one file system, which
        // ATOMIC_MOVE needs; readers see either the old file or the new one.
        Path temp = meta.resolveSibling(meta.getFileName() + ".tmp");
        MAPPER.writeValue(temp.toFile(), metadata);
        Files.move(temp, meta, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Tombstone a repo in the shard's metadata.
     */
    public static void tombstone(Path shardFile, String repoName) throws IOException {
        Metadata existing = read(shardFile);
        // Copied because the stored list may be the immutable empty list, which would reject add
        // and set.
        List<RepoEntry> entries = new ArrayList<>(existing.getRepos());

        // Check if already tombstoned
        for (RepoEntry entry : entries) {
            // Returns before writing, so tombstoning twice leaves the file untouched.
            if (repoName.equals(entry.getName()) && entry.isTombstone()) {
                return;
            }
        }

        // Update existing entry or add new
        boolean found = false;
        // Only the first entry with this name is switched to a tombstone, in place, so entry order
        // is kept.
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
     * Remove a tombstone for a repo from the shard's metadata.
     */
    public static void removeTombstone(Path shardFile, String repoName) throws IOException {
        Metadata existing = read(shardFile);
        List<RepoEntry> entries = new ArrayList<>(existing.getRepos());
        // Drops every entry with this name, tombstoned or not, and still rewrites the file when
        // nothing matched; an empty list leaves a .meta file with no repos.
        entries.removeIf(e -> repoName.equals(e.getName()));
        write(shardFile, new Metadata(entries));
    }

    /**
     * Get the set of tombstoned repo names for a shard.
     */
    public static Set<String> tombstonedRepos(Path shardFile) throws IOException {
        Metadata meta = read(shardFile);
        // Duplicate names collapse into one.
        Set<String> tombstoned = new HashSet<>();
        for (RepoEntry entry : meta.getRepos()) {
            if (entry.isTombstone()) {
                tombstoned.add(entry.getName());
            }
        }
        return tombstoned;
    }

    /**
     * Delete the {@code .meta} file for a shard.
     */
    public static void delete(Path shardFile) throws IOException {
        Files.deleteIfExists(metaPath(shardFile));
    }

    @SuppressWarnings({"unused"})
    public static class Metadata {

        private List<RepoEntry> repos;

        // The no-argument constructor and setters let Jackson build the object from JSON.
        public Metadata() {
            this.repos = Collections.emptyList();
        }

        public Metadata(List<RepoEntry> repos) {
            // A null list becomes empty here, but setRepos stores whatever it is given.
            this.repos = repos != null ? repos : Collections.emptyList();
        }

        public List<RepoEntry> getRepos() { return repos; }
        public void setRepos(List<RepoEntry> repos) { this.repos = repos; }

        /**
         * Count tombstoned repos.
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

    @SuppressWarnings({"unused"})
    public static class RepoEntry {

        private String name;
        private boolean tombstone;

        public RepoEntry() {}

        public RepoEntry(String name, boolean tombstone) {
            this.name = name;
            this.tombstone = tombstone;
        }

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }

        public boolean isTombstone() { return tombstone; }
        public void setTombstone(boolean tombstone) { this.tombstone = tombstone; }
    }
}
