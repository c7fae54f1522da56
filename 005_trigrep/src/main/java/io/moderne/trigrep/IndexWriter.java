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
 * Builds a Zoekt-format index by adding documents and flushing to shard files.
 * <p>
 * Usage:
 * <pre>{@code
 * try (IndexWriter writer = new IndexWriter(Paths.get("/tmp/index"), myRepo)) {
 *     writer.add(Document.of("src/Main.java", "public class Main {}".getBytes()));
 *     writer.add(Document.of("src/Foo.java", "public class Foo {}".getBytes()));
 * }
 * }</pre>
 */
public class IndexWriter implements AutoCloseable {
    private final Path indexDir;
    private final Repository repository;
    private final IndexOptions options;
    /**
     * Counts the shards this writer has written and names the next one. It starts at 0 for every
     * writer, so an existing shard with the same name is replaced.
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
        // The directory is created up front so every flush can write its temp file there.
        Files.createDirectories(indexDir);
        this.currentShard = newShard();
    }

    /**
     * Add a document to the index. Flushes the current shard if it would exceed shardMax.
     */
    public void add(Document document) throws IOException {
        // An oversized document is rejected and nothing is added. Content exactly sizeMax bytes
        // long is accepted.
        if (document.getContent().length > options.getSizeMax()) {
            throw new IllegalArgumentException(
                "Document " + document.getName() + " exceeds max size: " +
                document.getContent().length + " > " + options.getSizeMax()
            );
        }

        // The flush happens before the add. For example, 60 MB buffered plus a 50 MB document
        // exceeds 100 MB, so the 60 MB is written first. A single document larger than shardMax
        // still goes into a fresh shard on its own.
        if (currentShard.contentSize() + document.getContent().length > options.getShardMax()) {
            flushShard();
            currentShard = newShard();
        }

        currentShard.add(document);
    }

    /**
     * Flush the current shard to disk.
     */
    private void flushShard() throws IOException {
        // An empty shard is never written. A writer that received no documents writes no files and
        // reports shardCount 0.
        if (currentShard.numFiles() == 0) {
            return;
        }

        String shardName = String.format("%s_v%d.%05d.zoekt",
            sanitizeRepoName(repository.getName()),
            IndexConstants.INDEX_FORMAT_VERSION, shardNum.getAndIncrement());
        Path tempFile = indexDir.resolve(shardName + ".tmp");
        Path finalFile = indexDir.resolve(shardName);

        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(tempFile))) {
            ShardWriter.write(currentShard, out);
        }

        Files.move(tempFile, finalFile,
            StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }

    private ShardBuilder newShard() {
        return new ShardBuilder(repository.getName(), repository.branchNames());
    }

    private static String sanitizeRepoName(String name) {
        return name.replaceAll("[^a-zA-Z0-9._-]", "_");
    }

    @Override
    public void close() throws IOException {
        // Writes the last partial shard; documents added since the last flush are lost unless
        // close is called.
        flushShard();
    }

    public int shardCount() {
        return shardNum.get();
    }

    public int currentShardFileCount() {
        return currentShard.numFiles();
    }

    /**
     * Return the shard file name for a given shard number.
     */
    public static String shardName(String repoName, int shardNum) {
        // Same pattern as flushShard. For example, ("org/repo", 2) gives
        // "org_repo_v17.00002.zoekt".
        return String.format("%s_v%d.%05d.zoekt",
            sanitizeRepoName(repoName),
            IndexConstants.INDEX_FORMAT_VERSION, shardNum);
    }
}
