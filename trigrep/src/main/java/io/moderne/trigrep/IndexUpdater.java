package io.moderne.trigrep;

import io.moderne.trigrep.internal.ShardBuilder;
import io.moderne.trigrep.internal.ShardWriter;
import io.moderne.trigrep.read.IndexData;
import io.moderne.trigrep.read.IndexReader;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Incrementally updates existing index shards for a single repository.
 *
 * <p>Loads the existing shard(s), merges in updates/deletions,
 * rebuilds the in-memory index, and writes shard files atomically.
 *
 * <p>Usage:
 * <pre>
 * try (var updater = new IndexUpdater(indexDir, repo)) {
 *     updater.addOrUpdate(document);
 *     updater.remove("path/to/deleted.java");
 * } // close() triggers the shard merge
 * </pre>
 */
public class IndexUpdater implements AutoCloseable {

    private final Path indexDir;
    private final Repository repository;
    /**
     * Insertion order decides the order in which net-new documents are added to a new shard.
     */
    private final Map<String, Document> updates = new LinkedHashMap<>();
    private final Set<String> removals = new LinkedHashSet<>();

    public IndexUpdater(Path indexDir, Repository repository) {
        this.indexDir = indexDir;
        this.repository = repository;
    }

    /** Add or replace a document in the index. */
    public void addOrUpdate(Document doc) {
        // The last call for a name wins. Adding a name cancels an earlier remove of it, and
        // remove() below cancels an earlier add.
        removals.remove(doc.getName());
        updates.put(doc.getName(), doc);
    }

    /** Remove a document from the index by path. */
    public void remove(String filename) {
        updates.remove(filename);
        removals.add(filename);
    }

    /**
     * Applies all pending changes to the existing shards and writes the result.
     *
     * <p>Strategy: every existing shard of this repository that contains an affected file is
     * rewritten in place with its surviving and updated documents; documents not found in any
     * such shard are written to a new shard.
     */
    @Override
    public void close() throws IOException {
        // With nothing pending, no shard is opened or written.
        if (updates.isEmpty() && removals.isEmpty()) {
            return; // nothing to do
        }

        // Names touched by pending changes
        Set<String> affectedNames = new HashSet<>();
        affectedNames.addAll(updates.keySet());
        affectedNames.addAll(removals);

        // Rewrite existing shards that contain affected files
        Set<String> foundInShards = new HashSet<>();
        // Only files ending in ".zoekt" are visited, so leftover ".tmp" files are skipped.
        for (Path shardFile : listShardFiles()) {
            // The shard stays open while it is rewritten, because rewriteShard reads unchanged
            // content from it.
            try (IndexData shard = IndexReader.open(shardFile)) {
                // Shards of other repositories in the same directory are left as they are
                if (!shard.repositoryName().equals(repository.getName())) {
                    continue;
                }
                // Check if this shard contains any files we care about
                boolean shardAffected = false;
                // There is no early exit. Every affected name in the shard must be recorded so it
                // is not written again as a new document.
                for (int i = 0; i < shard.numFiles(); i++) {
                    if (affectedNames.contains(shard.getFileName(i))) {
                        foundInShards.add(shard.getFileName(i));
                        shardAffected = true;
                    }
                }

                if (shardAffected) {
                    // Rewrite this shard: keep unchanged files, apply updates/removals
                    rewriteShard(shardFile, shard);
                }
            }
        }

        // Write new shard for any documents that weren't in existing shards (net-new files)
        List<Document> newDocs = new ArrayList<>();
        // Removals of names not found in any shard have no effect. Updates not found anywhere go
        // to a single new shard.
        for (Map.Entry<String, Document> entry : updates.entrySet()) {
            if (!foundInShards.contains(entry.getKey())) {
                newDocs.add(entry.getValue());
            }
        }

        if (!newDocs.isEmpty()) {
            writeNewShard(newDocs);
        }
    }

    private void rewriteShard(Path shardFile, IndexData shard) throws IOException {
        // Collect surviving documents
        List<Document> docs = new ArrayList<>();
        for (int i = 0; i < shard.numFiles(); i++) {
            String name = shard.getFileName(i);
            if (removals.contains(name)) {
                continue; // deleted
            }
            // If a name appears in several shards, each of those shards receives the updated
            // document.
            if (updates.containsKey(name)) {
                docs.add(updates.get(name)); // replaced
            } else {
                // Reconstruct document from existing shard
                docs.add(CompoundShardMerger.document(shard, i));
            }
        }

        // A shard whose every file was removed is deleted rather than written empty.
        if (docs.isEmpty()) {
            // All files removed — delete the shard
            Files.deleteIfExists(shardFile);
            return;
        }

        // Rebuild and write the shard
        ShardBuilder builder = new ShardBuilder(repository.getName(), repository.branchNames());
        for (Document doc : docs) {
            builder.add(doc);
        }

        // For "x.zoekt" the temp file is "x.zoekt.tmp", which is not listed as a shard.
        Path tempFile = shardFile.resolveSibling(shardFile.getFileName() + ".tmp");
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(tempFile), 65536)) {
            ShardWriter.write(builder, out);
        }
        Files.move(tempFile, shardFile,
                StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }

    private void writeNewShard(List<Document> docs) throws IOException {
        // The numbering spans every ".zoekt" file in the directory, whatever its repository. With
        // .00000 and .00003 present it returns 4, and 0 for an empty directory.
        int nextShard = findNextShardNumber();
        String shardName = String.format("%s_v%d.%05d.zoekt",
                sanitizeRepoName(repository.getName()),
                IndexConstants.INDEX_FORMAT_VERSION, nextShard);

        ShardBuilder builder = new ShardBuilder(repository.getName(), repository.branchNames());
        for (Document doc : docs) {
            builder.add(doc);
        }

        Path tempFile = indexDir.resolve(shardName + ".tmp");
        Path finalFile = indexDir.resolve(shardName);
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(tempFile), 65536)) {
            ShardWriter.write(builder, out);
        }
        Files.move(tempFile, finalFile,
                StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }

    private int findNextShardNumber() throws IOException {
        int max = -1;
        for (Path p : listShardFiles()) {
            int num = parseShardNumber(p.getFileName().toString());
            if (num > max) max = num;
        }
        return max + 1;
    }

    private List<Path> listShardFiles() throws IOException {
        if (!Files.isDirectory(indexDir)) return Collections.emptyList();
        try (Stream<Path> files = Files.list(indexDir)) {
            return files.filter(p -> p.toString().endsWith(".zoekt"))
                    .sorted()
                    .collect(Collectors.toList());
        }
    }

    /**
     * Reads the digits between the last '.' before ".zoekt" and ".zoekt": "repo_v17.00012.zoekt"
     * gives 12. Names that don't parse give -1, which never raises the maximum because it starts
     * at -1.
     */
    private static int parseShardNumber(String filename) {
        int zoektIdx = filename.lastIndexOf(".zoekt");
        if (zoektIdx < 0) return -1;
        int dotIdx = filename.lastIndexOf('.', zoektIdx - 1);
        if (dotIdx < 0) return -1;
        try {
            return Integer.parseInt(filename.substring(dotIdx + 1, zoektIdx));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String sanitizeRepoName(String name) {
        // Every character other than letters, digits, '.', '_' and '-' becomes '_', so "org/repo"
        // gives "org_repo".
        return name.replaceAll("[^a-zA-Z0-9._-]", "_");
    }
}
