package io.moderne.trigrep;

import io.moderne.trigrep.internal.ShardBuilder;
import io.moderne.trigrep.internal.ShardWriter;
import io.moderne.trigrep.read.IndexData;
import io.moderne.trigrep.read.IndexReader;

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
 * Updates an existing trigram index with new, changed, or removed files
 * without full reindexation.
 *
 * <p>Strategy: For each shard that contains affected files, rewrite it with
 * the updated file set. New files overflow into a new shard.
 *
 * <p>Usage:
 * <pre>{@code
 * try (IndexUpdater updater = new IndexUpdater(indexDir, repository)) {
 *     updater.addOrUpdate(Document.of("src/Main.java", newContent));
 *     updater.remove("src/Deleted.java");
 * }
 * }</pre>
 */
public class IndexUpdater implements AutoCloseable {
    private final Path indexDir;
    private final Repository repository;
    /**
     * Insertion-ordered, so new files go into the new shard in the order they were added. A name
     * is never in both updates and removals.
     */
    private final Map<String, Document> updates = new LinkedHashMap<>();
    private final Set<String> removals = new LinkedHashSet<>();

    public IndexUpdater(Path indexDir, Repository repository) {
        this.indexDir = indexDir;
        this.repository = repository;
    }

    /**
     * Add or update a file in the index.
     */
    public void addOrUpdate(Document doc) {
        // The last call for a name wins: adding cancels a pending removal, and removing cancels a
        // pending update.
        removals.remove(doc.getName());
        updates.put(doc.getName(), doc);
    }

    /**
     * Remove a file from the index.
     */
    public void remove(String filename) {
        updates.remove(filename);
        removals.add(filename);
    }

    /**
     * Apply all changes to the index. Must be called.
     */
    @Override
    public void close() throws IOException {
        // With nothing queued, the index directory is not read.
        if (updates.isEmpty() && removals.isEmpty()) {
            return;
        }

        // Collect all affected filenames
        Set<String> affectedNames = new HashSet<>();
        affectedNames.addAll(updates.keySet());
        affectedNames.addAll(removals);

        // Phase 1: Rewrite shards that contain affected files
        Set<String> foundInShards = new HashSet<>();
        List<Path> shardFiles = listShardFiles();
        for (Path shardFile : shardFiles) {
            try (IndexData shard = IndexReader.open(shardFile)) {
                boolean shardAffected = false;
                for (int i = 0; i < shard.numFiles(); i++) {
                    // A name can appear in more than one shard, and every shard that contains it
                    // is rewritten.
                    if (affectedNames.contains(shard.getFileName(i))) {
                        foundInShards.add(shard.getFileName(i));
                        shardAffected = true;
                    }
                }
                if (shardAffected) {
                    // This runs inside the try block because rewriteShard still reads kept file
                    // contents from the open shard.
                    rewriteShard(shardFile, shard);
                }
            }
        }

        // Phase 2: Write new files into a new shard
        List<Document> newDocs = new ArrayList<>();
        for (Map.Entry<String, Document> entry : updates.entrySet()) {
            // Updates found in no existing shard are new files. A removal of a name that is in no
            // shard changes nothing.
            if (!foundInShards.contains(entry.getKey())) {
                newDocs.add(entry.getValue());
            }
        }
        if (!newDocs.isEmpty()) {
            writeNewShard(newDocs);
        }
    }

    /**
     * Keeps the shard's original file order, with each updated document taking the place of its
     * old version.
     */
    private void rewriteShard(Path shardFile, IndexData shard) throws IOException {
        // Collect all files to keep: existing files (not removed, not updated)
        // plus updated/new versions
        List<Document> docs = new ArrayList<>();

        for (int i = 0; i < shard.numFiles(); i++) {
            String name = shard.getFileName(i);
            if (removals.contains(name)) {
                continue;
            }
            if (updates.containsKey(name)) {
                docs.add(updates.get(name));
            } else {
                docs.add(Document.of(name, shard.readFileContent(i)));
            }
        }

        // When every file in the shard is removed, the shard file is deleted rather than written
        // empty.
        if (docs.isEmpty()) {
            // Entire shard is being removed
            Files.deleteIfExists(shardFile);
            return;
        }

        // Rebuild the shard and replace it atomically via a temp file
        ShardBuilder builder = new ShardBuilder(repository.getName(), repository.branchNames());
        for (Document doc : docs) {
            builder.add(doc);
        }

        // A sibling temp file keeps the rename within one directory. Its ".tmp" suffix keeps
        // listShardFiles from picking it up.
        Path tempFile = shardFile.resolveSibling(shardFile.getFileName() + ".tmp");
        try (OutputStream out = Files.newOutputStream(tempFile)) {
            ShardWriter.write(builder, out);
        }
        Files.move(tempFile, shardFile,
            StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }

    private void writeNewShard(List<Document> docs) throws IOException {
        // Returns one more than the highest number among all shards in the directory, whatever
        // their repository. For example, 00000 and 00003 give 4, and no shards gives 0.
        int nextShard = findNextShardNumber();
        String shardName = String.format(
            "%s_v%d.%05d.zoekt",
            sanitizeRepoName(repository.getName()),
            IndexConstants.INDEX_FORMAT_VERSION,
            nextShard
        );

        ShardBuilder builder = new ShardBuilder(repository.getName(), repository.branchNames());
        for (Document doc : docs) {
            builder.add(doc);
        }

        Path tempFile = indexDir.resolve(shardName + ".tmp");
        Path finalFile = indexDir.resolve(shardName);
        try (OutputStream out = Files.newOutputStream(tempFile)) {
            ShardWriter.write(builder, out);
        }
        Files.move(tempFile, finalFile,
            StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }

    private int findNextShardNumber() throws IOException {
        int max = -1;
        for (Path p : listShardFiles()) {
            // Names that cannot be parsed yield -1, so they never raise the maximum.
            int num = parseShardNumber(p.getFileName().toString());
            if (num > max) {
                max = num;
            }
        }
        return max + 1;
    }

    private List<Path> listShardFiles() throws IOException {
        // A missing directory is treated as an index with no shards.
        if (!Files.isDirectory(indexDir)) {
            return Collections.emptyList();
        }
        // Only names ending in ".zoekt" count, and sorting by path gives a stable processing
        // order.
        try (Stream<Path> files = Files.list(indexDir)) {
            return files
                .filter(p -> p.toString().endsWith(".zoekt"))
                .sorted()
                .collect(Collectors.toList());
        }
    }

    /**
     * Parses the digits between the last '.' before ".zoekt" and ".zoekt" itself. For example,
     * "repo_v17.00042.zoekt" gives 42. Returns -1 when there is no such part or it is not an int.
     */
    private static int parseShardNumber(String filename) {
        int zoektIdx = filename.lastIndexOf(".zoekt");
        if (zoektIdx < 0) {
            return -1;
        }
        // If ".zoekt" is at index 0, a fromIndex of -1 makes lastIndexOf return -1.
        int dotIdx = filename.lastIndexOf('.', zoektIdx - 1);
        if (dotIdx < 0) {
            return -1;
        }
        try {
            return Integer.parseInt(filename.substring(dotIdx + 1, zoektIdx));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String sanitizeRepoName(String name) {
        // Any character other than a letter, digit, '.', '_' or '-' becomes '_'; for example,
        // "org/repo" becomes "org_repo". This matches IndexWriter's shard naming.
        return name.replaceAll("[^a-zA-Z0-9._-]", "_");
    }
}
