package io.moderne.trigrep;

import io.moderne.trigrep.internal.ShardBuilder;
import io.moderne.trigrep.internal.ShardWriter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Writes documents into rotating index shards on disk.
 *
 * <p>Each shard is written atomically (temp file + rename) to prevent
 * partial reads.
 */
public class IndexWriter implements AutoCloseable {

    private final Path indexDir;
    private final Repository repository;
    private final IndexOptions options;
    /**
     * Numbering starts at 0 for every writer instance. A later writer for the same repository and
     * directory produces the same names, and the move replaces those files.
     */
    private final AtomicInteger shardNum = new AtomicInteger(0);
    private ShardBuilder currentShard;

    public IndexWriter(Path indexDir, Repository repository) throws IOException {
        this(indexDir, repository, IndexOptions.defaults());
    }

    public IndexWriter(Path indexDir, Repository repository, IndexOptions options) throws IOException {
        this.indexDir = indexDir;
        this.repository = repository;
        this.options = options;
        Files.createDirectories(indexDir);
        // The builder is created eagerly, so add() and currentShardFileCount() always have a
        // shard.
        this.currentShard = newShard();
    }

    /** Adds a document to the index. Rotates the shard when size limits are exceeded. */
    public void add(Document document) throws IOException {
        // The size check runs before rotation. An oversized document throws and leaves the current
        // shard untouched.
        if (document.getContent().length > options.getSizeMax()) {
            throw new IllegalArgumentException(
                    "Document " + document.getName() + " exceeds max size: "
                            + document.getContent().length + " > " + options.getSizeMax());
        }

        // A shard rotates only when adding would exceed the limit. With 49,000,000 bytes held and
        // a 1,500,000-byte document, the shard is flushed first. A document that fits the limit
        // exactly is added.
        if (currentShard.contentSize() + document.getContent().length > options.getShardMax()) {
            flushShard();
            currentShard = newShard();
        }

        currentShard.add(document);
    }

    private void flushShard() throws IOException {
        // An empty shard is neither written nor given a number, so a writer that received no
        // documents writes no file on close.
        if (currentShard.numFiles() == 0) return;

        // The number is taken only after the empty check, so written shards are numbered without
        // gaps.
        String shardName = String.format("%s_v%d.%05d.zoekt",
                sanitizeRepoName(repository.getName()),
                IndexConstants.INDEX_FORMAT_VERSION,
                shardNum.getAndIncrement());

        // Atomic write: write to temp file, then rename
        Path tempFile = indexDir.resolve(shardName + ".tmp");
        Path finalFile = indexDir.resolve(shardName);

        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(tempFile), 65536)) {
            ShardWriter.write(currentShard, out);
        }

        // Atomic rename — ensures no partial reads
        Files.move(tempFile, finalFile, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }

    private ShardBuilder newShard() {
        return new ShardBuilder(repository.getName(), repository.branchNames());
    }

    private static String sanitizeRepoName(String name) {
        return name.replaceAll("[^a-zA-Z0-9._-]", "_");
    }

    @Override
    public void close() throws IOException {
        flushShard();
    }

    /** Returns the number of shards written so far. */
    public int shardCount() {
        // Counts flushed shards only. The pending shard is included once it has been flushed.
        return shardNum.get();
    }

    /** Returns the number of files in the current (unflushed) shard. */
    public int currentShardFileCount() {
        return currentShard.numFiles();
    }

    /** Returns the expected shard file name for a given repository. */
    public static String shardName(String repoName, int shardNum) {
        // Uses the same format and replacement as flushShard, so ("org/repo", 2) gives
        // "org_repo_v17.00002.zoekt".
        return String.format("%s_v%d.%05d.zoekt",
                repoName.replaceAll("[^a-zA-Z0-9._-]", "_"),
                IndexConstants.INDEX_FORMAT_VERSION,
                shardNum);
    }
}
