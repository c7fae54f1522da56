package io.moderne.trigrep.v3.shard.write;

import com.univocity.parsers.common.ParsingContext;
import com.univocity.parsers.common.ResultIterator;
import com.univocity.parsers.csv.CsvParser;
import com.univocity.parsers.csv.CsvParserSettings;
import com.univocity.parsers.csv.CsvWriter;
import com.univocity.parsers.csv.CsvWriterSettings;

import io.moderne.trigrep.v3.shard.IndexConstants;
import io.moderne.trigrep.v3.shard.read.IndexData;
import io.moderne.trigrep.v3.shard.read.IndexReader;
import io.moderne.trigrep.v3.shard.read.TypeProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;

import org.jspecify.annotations.Nullable;

/**
 * Packs per-source-set {@code .zoekt} part files into chunk files and tracks
 * which parts landed in which chunk.
 *
 * <h2>Layout</h2>
 *
 * The assembled index lives here:
 * <pre>
 *   &lt;buildIdDir&gt;/index/
 *   ├── merged-NNNNN.zoekt    one or more chunk files, packed up to a target
 *   │                         size (input order, never split mid-part)
 *   ├── assembly.csv          lists each chunk file with the exact parts it
 *   │                         holds and each part's content digest (the
 *   │                         rebuild oracle)
 *   └── .complete             empty sentinel; absent implies stale or partial
 * </pre>
 *
 * <p>The chunk size is the knob: larger chunks mean fewer files, at the cost
 * of more rebuild work when a source set changes.
 *
 * <h2>The manifest as a rebuild oracle</h2>
 *
 * Rows of {@code assembly.csv} are {@code chunk,dir,digest}: which parts are
 * packed into which chunk and each part's content digest. On consolidation the
 * digests of the <em>current</em> parts are recomputed and compared against
 * those recorded on disk. Every chunk whose partitions are all unchanged keeps
 * its file as-is. Only chunks that lost a partition or hold a partition with
 * changed/new content are re-written, packed at the target size from the
 * <em>current</em> parts.
 *
 * <p>The manifest is CSV with a header row, written and read with uniVocity
 * parsers. {@link AssemblyManifest}, {@link ChunkManifest} and
 * {@link PartManifest} are plain holders with <em>public</em> fields.
 */
public final class RepoIndexAssembler {

    /** Filename prefix for produced chunk files. */
    public static final String CHUNK_PREFIX = "merged-";

    /** Filename suffix for produced chunk files. */
    public static final String CHUNK_SUFFIX = ".zoekt";

    /** Sentinel filename inside the index directory. */
    public static final String SENTINEL = ".complete";

    /** Manifest filename inside the index directory. */
    public static final String MANIFEST = "assembly.csv";

    /** Subdirectory under the build-ID for assembled output. */
    public static final String INDEX_DIR_NAME = "index";

    /** CSV header row for the assembly manifest. */
    private static final String[] HEADER = { "chunk", "dir", "digest" };

    private RepoIndexAssembler() {
    }

    /**
     * Slash-separated path of {@code sourceSetDir} relative to {@code buildIdDir}
     * (e.g. {@code "org/acme/shop"}).
     */
    public static String partDir(Path buildIdDir, Path sourceSetDir) {
        return buildIdDir.relativize(sourceSetDir).toString()
                .replace(File.separatorChar, '/');
    }

    /**
     * One input part: a per-source-set {@code .zoekt} file plus its relative
     * {@link #partDir}.
     */
    public static final class Part {
        private final Path shardFile;
        private final String partDir;

        public Part(Path shardFile, String partDir) {
            this.shardFile = shardFile;
            this.partDir = partDir;
        }

        public Path shardFile() {
            return shardFile;
        }

        public String partDir() {
            return partDir;
        }
    }

    /**
     * Reads {@code parts} in input order (never splitting a part) and writes
     * them into {@code indexDir}, starting a new chunk file once the current
     * one reaches the default target size of 100 MB of content.
     *
     * <p>Returns the list of chunk files written. Always clears older chunk
     * files, the sentinel and {@link #MANIFEST} from {@code indexDir} first.
     *
     * @param repoName display name for the {@code .zoekt} files
     * @param parts    input parts in partition order
     * @param indexDir output directory under the build-ID
     */
    public static List<Path> assemble(String repoName,
                                      List<Part> parts,
                                      Path indexDir) throws IOException {
        return assemble(repoName, parts, indexDir, IndexConstants.DEFAULT_REPO_CHUNK_SIZE);
    }

    /**
     * As {@link #assemble(String, List, Path)} but each part's recorded
     * symbols come from {@code providerFactory}.
     */
    public static List<Path> assemble(String repoName,
                                      List<Part> parts,
                                      Path indexDir,
                                      @Nullable Function<String, TypeProvider> providerFactory)
            throws IOException {
        return assemble(repoName, parts, indexDir, IndexConstants.DEFAULT_REPO_CHUNK_SIZE, providerFactory);
    }

    /**
     * As {@link #assemble(String, List, Path)} with a {@code chunkSizeBytes}
     * target.
     */
    public static List<Path> assemble(String repoName,
                                      List<Part> parts,
                                      Path indexDir,
                                      long chunkSizeBytes) throws IOException {
        return assemble(repoName, parts, indexDir, chunkSizeBytes, null);
    }

    /**
     * As {@link #assemble(String, List, Path, long)} but each part's recorded
     * symbols come from {@code providerFactory}.
     */
    public static List<Path> assemble(String repoName,
                                      List<Part> parts,
                                      Path indexDir,
                                      long chunkSizeBytes,
                                      @Nullable Function<String, TypeProvider> providerFactory)
            throws IOException {
        Files.createDirectories(indexDir);
        // Clearing first matters: a previous run with more chunks would otherwise leave
        // higher-numbered merged files behind that the new manifest does not list.
        clear(indexDir);

        List<Path> chunks = new ArrayList<>();
        List<ChunkManifest> manifestChunks = new ArrayList<>();
        // Digest reads are independent and each cost a full scan of the part, so
        // lift them out of the pack loop and run them in parallel;
        // the pack loop then consumes the finished map in order.
        Map<Path, String> digests = parallelDigests(parts);
        ShardBuilder builder = newChunkBuilder(repoName);
        List<PartManifest> current = new ArrayList<>();
        for (Part p : parts) {
            try (IndexData part = IndexReader.open(p.shardFile, null)) {
                builder.appendPart(part, p.partDir, providerFor(providerFactory, p.partDir));
            }
            // Digests are keyed by shard file, so two parts naming the same file share one entry.
            current.add(new PartManifest(p.partDir, digests.get(p.shardFile)));
            // The size check runs after the append, so a chunk can exceed the target by up to one
            // part. A part larger than the target gets a chunk of its own. A target of zero or
            // less puts every part in its own chunk.
            if (builder.contentSize() >= chunkSizeBytes) {
                chunks.add(flush(builder, indexDir, chunks.size(), current, manifestChunks));
                builder = newChunkBuilder(repoName);
                current = new ArrayList<>();
            }
        }
        // Empty input writes no chunk, but the header-only manifest and the sentinel are still
        // written.
        if (!current.isEmpty()) {
            chunks.add(flush(builder, indexDir, chunks.size(), current, manifestChunks));
        }

        writeManifest(indexDir, new AssemblyManifest(manifestChunks));
        // The sentinel is written last, so its presence means the chunks and manifest before it
        // are finished.
        Files.write(indexDir.resolve(SENTINEL), new byte[0]);
        return chunks;
    }

    /**
     * Incrementally consolidates the current parts into {@code indexDir}
     * using the {@link #MANIFEST} to decide what to rewrite; see the class
     * doc for the scheme.
     *
     * <ol>
     *   <li>A partition ({@code dir}) is <em>restitched</em> when the combined
     *       digest of its current parts differs from the one recorded in the
     *       manifest, or when it is new.</li>
     *   <li>A partition is <em>removed</em> when nothing in the current set
     *       carries that {@code dir}.</li>
     *   <li>A chunk is <em>dirty</em> when any partition it holds is removed or
     *       restitched. Every still-current partition held by a dirty chunk is
     *       restitched too, repeated until nothing changes.</li>
     *   <li>Clean chunks are kept verbatim; the restitched partitions are packed
     *       into fresh chunks after them.</li>
     * </ol>
     *
     * <p>Restitch chunks are packed at the default target size of 100 MB from
     * the current parts, in partition order. Reused chunk files are linked from
     * {@code indexDir} before it is wiped, so this is safe to call in place.
     *
     * <p>Without a complete, readable manifest everything is rebuilt via
     * {@link #assemble}.
     *
     * @param repoName     display name for the {@code .zoekt} files
     * @param indexDir     output directory under the build-ID — also where the
     *                     previous chunk files are read from for reuse
     * @param currentParts the current parts, in partition order
     * @return the new chunk files, sorted by name
     */
    public static List<Path> consolidate(String repoName,
                                         Path indexDir,
                                         List<Part> currentParts) throws IOException {
        return consolidate(repoName, indexDir, currentParts, IndexConstants.DEFAULT_REPO_CHUNK_SIZE);
    }

    /**
     * As {@link #consolidate(String, Path, List)} but emits each part's recorded
     * symbols from {@code providerFactory}.
     */
    public static List<Path> consolidate(String repoName,
                                         Path indexDir,
                                         List<Part> currentParts,
                                         @Nullable Function<String, TypeProvider> providerFactory) throws IOException {
        return consolidate(repoName, indexDir, currentParts, IndexConstants.DEFAULT_REPO_CHUNK_SIZE, providerFactory);
    }

    /**
     * As {@link #consolidate(String, Path, List)} with a {@code chunkSizeBytes}
     * target for the restitch packing.
     */
    public static List<Path> consolidate(String repoName,
                                         Path indexDir,
                                         List<Part> currentParts,
                                         long chunkSizeBytes) throws IOException {
        return consolidate(repoName, indexDir, currentParts, chunkSizeBytes, null);
    }

    /**
     * As {@link #consolidate(String, Path, List, long)} but emits each part's
     * recorded symbols from {@code providerFactory}.
     */
    public static List<Path> consolidate(String repoName,
                                         Path indexDir,
                                         List<Part> currentParts,
                                         long chunkSizeBytes,
                                         @Nullable Function<String, TypeProvider> providerFactory) throws IOException {
        // A manifest is trusted only when the sentinel exists. A missing manifest or a parse
        // failure makes readManifest return null, which falls through to a full rebuild.
        AssemblyManifest manifest = isComplete(indexDir) ? readManifest(indexDir) : null;
        if (manifest == null || manifest.chunks == null) {
            // No manifest to validate against — rebuild.
            return assemble(repoName, currentParts, indexDir, chunkSizeBytes, providerFactory);
        }

        // Group current parts by partition (LinkedHashMap keeps groups in
        // partition order) and collect each part's digest.
        Map<String, List<Part>> currentByDir = new LinkedHashMap<>();
        for (Part p : currentParts) {
            currentByDir.computeIfAbsent(p.partDir(), k -> new ArrayList<>()).add(p);
        }
        Map<Path, String> partDigest = new HashMap<>();
        Map<String, String> currentDigest = new HashMap<>();
        for (Map.Entry<String, List<Part>> e : currentByDir.entrySet()) {
            List<String> ds = new ArrayList<>(e.getValue().size());
            for (Part p : e.getValue()) {
                String dg = digest(p.shardFile());
                partDigest.put(p.shardFile(), dg);
                ds.add(dg);
            }
            // Combining per partition makes the comparison ignore part order. For example, digests
            // "1f-abc" and "10-def" in either order give "10-def,1f-abc".
            currentDigest.put(e.getKey(), combine(ds));
        }
        Map<String, String> oldDigest = oldCombinedDigests(manifest);

        int nChunks = manifest.chunks.size();
        List<Set<String>> chunkDirs = new ArrayList<>(nChunks);
        // Marks chunks that hold a partition absent from the current set. Such a chunk can never
        // be reused.
        boolean[] hasRemoved = new boolean[nChunks];
        for (int i = 0; i < nChunks; i++) {
            Set<String> dirs = new LinkedHashSet<>();
            List<PartManifest> parts = manifest.chunks.get(i).parts;
            if (parts != null) {
                for (PartManifest p : parts) {
                    dirs.add(p.dir);
                }
            }
            chunkDirs.add(dirs);
            for (String d : dirs) {
                if (!currentByDir.containsKey(d)) {
                    hasRemoved[i] = true;
                }
            }
        }

        // restitch starts with every partition whose content changed or is new;
        // current partitions in any dirty chunk are drawn in.
        Set<String> restitch = new LinkedHashSet<>();
        // A partition missing from the old manifest has no old digest and is always restitched.
        currentDigest.forEach((dir, dg) -> {
            String old = oldDigest.get(dir);
            if (old == null || !old.equals(dg)) {
                restitch.add(dir);
            }
        });
        // Runs to a fixed point. A partition with several parts can span chunks, so dirtying one
        // chunk can dirty another. The set only grows and is bounded by the current partitions, so
        // the loop ends.
        boolean propagated = true;
        while (propagated) {
            propagated = false;
            for (int i = 0; i < nChunks; i++) {
                boolean dirty = hasRemoved[i];
                if (!dirty) {
                    for (String d : chunkDirs.get(i)) {
                        if (restitch.contains(d)) {
                            dirty = true;
                            break;
                        }
                    }
                }
                if (!dirty) {
                    continue;
                }
                for (String d : chunkDirs.get(i)) {
                    // Only current partitions are added, because a removed partition has no parts
                    // left to pack.
                    if (currentByDir.containsKey(d) && restitch.add(d)) {
                        propagated = true;
                    }
                }
            }
        }

        // Build the new index in a scratch dir so reused chunks (whose source is
        // indexDir) survive the wipe via hard links.
        Path scratch = indexDir.resolve(".consolidate");
        // Drops a scratch directory left by an earlier run that failed before its cleanup.
        deleteRecursively(scratch);
        Files.createDirectories(scratch);
        try {
            List<ChunkManifest> newChunks = new ArrayList<>();
            int outIndex = 0;
            for (int i = 0; i < nChunks; i++) {
                // This is the same test as "dirty" in the loop above, applied after the fixed
                // point. Every partition of a reusable chunk has an unchanged combined digest, so
                // its recorded parts and digests stay valid.
                boolean reusable = !hasRemoved[i];
                if (reusable) {
                    for (String d : chunkDirs.get(i)) {
                        if (restitch.contains(d)) {
                            reusable = false;
                            break;
                        }
                    }
                }
                if (reusable) {
                    // Kept chunks are renumbered from zero, so names stay dense even when earlier
                    // chunks were dropped.
                    String name = chunkName(outIndex++);
                    // The hard link keeps the chunk bytes alive after clear deletes the original
                    // name. Scratch lives inside indexDir, so both names are on the same file
                    // system.
                    Files.createLink(scratch.resolve(name), indexDir.resolve(manifest.chunks.get(i).file));
                    newChunks.add(new ChunkManifest(name, manifest.chunks.get(i).parts));
                }
            }

            // Pack the restitch chunks from the current parts.
            ShardBuilder builder = newChunkBuilder(repoName);
            List<PartManifest> currentChunkParts = new ArrayList<>();
            // Walking currentByDir packs the restitched partitions in partition order.
            for (String dir : currentByDir.keySet()) {
                if (!restitch.contains(dir)) continue;
                for (Part p : currentByDir.get(dir)) {
                    String dg = partDigest.get(p.shardFile());
                    try (IndexData part = IndexReader.open(p.shardFile(), null)) {
                        builder.appendPart(part, dir, providerFor(providerFactory, dir));
                    }
                    currentChunkParts.add(new PartManifest(dir, dg));
                    if (builder.contentSize() >= chunkSizeBytes) {
                        // The returned path is not needed here; results are collected later by
                        // listing scratch.
                        flush(builder, scratch, outIndex++, currentChunkParts, newChunks);
                        builder = newChunkBuilder(repoName);
                        currentChunkParts = new ArrayList<>();
                    }
                }
            }
            if (!currentChunkParts.isEmpty()) {
                flush(builder, scratch, outIndex++, currentChunkParts, newChunks);
            }

            writeManifest(scratch, new AssemblyManifest(newChunks));

            // Swap the finished index into place.
            Files.deleteIfExists(indexDir.resolve(SENTINEL));
            // clear does not touch the scratch directory, whose name matches neither the chunk
            // pattern nor ".tmp".
            clear(indexDir);
            List<Path> result = new ArrayList<>();
            try (Stream<Path> entries = Files.list(scratch)) {
                for (Path p : entries.collect(Collectors.toList())) {
                    Path dest = indexDir.resolve(p.getFileName().toString());
                    Files.move(p, dest, StandardCopyOption.REPLACE_EXISTING);
                    String n = dest.getFileName().toString();
                    // Only chunk files are returned; the manifest is moved but not listed.
                    if (n.startsWith(CHUNK_PREFIX) && n.endsWith(CHUNK_SUFFIX)) {
                        result.add(dest);
                    }
                }
            }
            Files.write(indexDir.resolve(SENTINEL), new byte[0]);
            // Name order equals chunk order because the index is zero-padded to five digits.
            result.sort(Comparator.comparing(p -> p.getFileName().toString()));
            return result;
        } finally {
            // Runs on success too; by then scratch is empty. After a failure past clear, indexDir
            // has no sentinel.
            deleteRecursively(scratch);
        }
    }

    /** The part {@code partDir}'s symbols from {@code factory}, or none. */
    private static @Nullable TypeProvider providerFor(@Nullable Function<String, TypeProvider> factory, String partDir) {
        // A null factory means every part is appended with a null provider.
        return factory == null ? null : factory.apply(partDir);
    }

    /**
     * Order-independent fingerprint of a set of part digests: the digests,
     * sorted, joined by commas. Lets the partition set be compared as a single
     * string.
     */
    private static String combine(List<String> digests) {
        List<String> sorted = new ArrayList<>(digests);
        Collections.sort(sorted);
        return String.join(",", sorted);
    }

    /**
     * The combined set fingerprint ({@link #combine}) of each partition recorded
     * in {@code manifest}, keyed by partition dir.
     */
    private static Map<String, String> oldCombinedDigests(AssemblyManifest manifest) {
        // A partition whose parts span several chunks is combined from all of them, to match how
        // the current digest is built.
        Map<String, List<String>> perDir = new LinkedHashMap<>();
        for (ChunkManifest c : manifest.chunks) {
            if (c.parts == null) {
                continue;
            }
            for (PartManifest p : c.parts) {
                perDir.computeIfAbsent(p.dir, k -> new ArrayList<>()).add(p.digest);
            }
        }
        Map<String, String> out = new HashMap<>();
        perDir.forEach((dir, ds) -> out.put(dir, combine(ds)));
        return out;
    }

    /**
     * Recursively deletes {@code path} if it exists (a no-op otherwise).
     */
    private static void deleteRecursively(Path path) throws IOException {
        if (!Files.exists(path)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(path)) {
            // Reverse order visits children before their parent directory, so each directory is
            // empty when it is deleted.
            for (Path p : walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.deleteIfExists(p);
            }
        }
    }

    /**
     * List existing chunk files under {@code indexDir} sorted by name.
     */
    public static List<Path> listChunks(Path indexDir) throws IOException {
        // A missing directory yields an empty list rather than an exception.
        if (!Files.isDirectory(indexDir)) {
            return Collections.emptyList();
        }
        try (Stream<Path> entries = Files.list(indexDir)) {
            return entries
                    .filter(p -> {
                        String n = p.getFileName().toString();
                        return n.startsWith(CHUNK_PREFIX) && n.endsWith(CHUNK_SUFFIX);
                    })
                    .sorted()
                    .collect(Collectors.toList());
        }
    }

    public static boolean isComplete(Path indexDir) {
        // Only the sentinel is checked; this does not prove that the manifest or chunk files are
        // present or readable.
        return Files.exists(indexDir.resolve(SENTINEL));
    }

    /**
     * The manifest written with the assembly, mapping each chunk file to the
     * parts packed inside it; {@code null} when {@link #MANIFEST} is absent.
     * Parsed with uniVocity — a parse failure is caught and also yields
     * {@code null}.
     */
    public static AssemblyManifest readManifest(Path indexDir) {
        Path file = indexDir.resolve(MANIFEST);
        if (!Files.exists(file)) {
            return null;
        }
        CsvParserSettings settings = new CsvParserSettings();
        // The first row is taken as the header, so it is never returned as data.
        settings.setHeaderExtractionEnabled(true);
        settings.setLineSeparatorDetectionEnabled(true);
        Map<String, ChunkManifest> byChunk = new LinkedHashMap<>();
        ResultIterator<String[], ParsingContext> rows =
                new CsvParser(settings).iterate(file.toFile(), "UTF-8").iterator();
        try {
            while (rows.hasNext()) {
                String[] row = rows.next();
                // Short rows and rows without a chunk name are skipped instead of failing the
                // whole read.
                if (row.length < 3 || row[0] == null) {
                    continue;
                }
                // Rows are grouped by chunk name in first-seen order. Rows for one chunk need not
                // be adjacent.
                byChunk.computeIfAbsent(row[0], f -> new ChunkManifest(f, new ArrayList<>()))
                        .parts.add(new PartManifest(row[1], row[2]));
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Stopping the parser releases the file in every case, including early return on
            // failure.
            rows.getContext().stop();
        }
        return new AssemblyManifest(new ArrayList<>(byChunk.values()));
    }

    /**
     * Partition paths already assembled in {@code indexDir}: the
     * partition relative to the build-ID directory, slash-separated.
     */
    public static Set<String> assembledPartDirs(Path indexDir) {
        // This reads the manifest without checking the sentinel, so it can report partitions from
        // a partial assembly.
        AssemblyManifest manifest = readManifest(indexDir);
        Set<String> dirs = new HashSet<>();
        if (manifest != null && manifest.chunks != null) {
            for (ChunkManifest c : manifest.chunks) {
                if (c.parts == null) {
                    continue;
                }
                for (PartManifest p : c.parts) {
                    dirs.add(p.dir);
                }
            }
        }
        return dirs;
    }

    private static String chunkName(int chunkIndex) {
        // For example, 2 gives "merged-00002.zoekt". From 100000 on the width grows, and name
        // order no longer matches numeric order.
        return String.format("%s%05d%s", CHUNK_PREFIX, chunkIndex, CHUNK_SUFFIX);
    }

    private static ShardBuilder newChunkBuilder(String repoName) {
        ShardBuilder builder = new ShardBuilder(repoName, Collections.emptyList());
        // Persist each part's document contents into the assembled chunk.
        builder.setStoreContent(true);
        return builder;
    }

    private static void moveInto(Path tmp, Path dest) throws IOException {
        try {
            // Any IOException from the atomic attempt falls back to a plain replacing move, not
            // only an unsupported atomic move.
            Files.move(tmp, dest, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException atomicUnsupported) {
            Files.move(tmp, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Serializes {@code builder} to {@code indexDir/merged-<chunkIndex>.zoekt}
     * via a {@code .tmp} + rename, then records the chunk and the parts packed
     * into it on {@code manifestChunks}. Returns the path of the new chunk.
     */
    private static Path flush(ShardBuilder builder,
                              Path indexDir,
                              int chunkIndex,
                              List<PartManifest> parts,
                              List<ChunkManifest> manifestChunks) throws IOException {
        String name = chunkName(chunkIndex);
        Path file = indexDir.resolve(name);
        Path tmp = indexDir.resolve(name + ".tmp");
        // TRUNCATE_EXISTING overwrites a .tmp left by an interrupted earlier write.
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(tmp,
                StandardOpenOption.CREATE, StandardOpenOption.WRITE,
                StandardOpenOption.TRUNCATE_EXISTING))) {
            ShardWriter.write(builder, out);
        }
        moveInto(tmp, file);
        // The parts list is copied because callers replace their list but may still hold it.
        manifestChunks.add(new ChunkManifest(name, new ArrayList<>(parts)));
        return file;
    }

    private static void clear(Path indexDir) throws IOException {
        Files.deleteIfExists(indexDir.resolve(SENTINEL));
        Files.deleteIfExists(indexDir.resolve(MANIFEST));
        try (Stream<Path> entries = Files.list(indexDir)) {
            for (Path p : entries.collect(Collectors.toList())) {
                String n = p.getFileName().toString();
                if ((n.startsWith(CHUNK_PREFIX) && n.endsWith(CHUNK_SUFFIX)) ||
                    n.endsWith(".tmp")) {
                    Files.deleteIfExists(p);
                }
            }
        }
    }

    /** Writes {@code manifest} as CSV next to the chunks, via {@code .tmp} + rename. */
    private static void writeManifest(Path indexDir, AssemblyManifest manifest) throws IOException {
        Path tmp = indexDir.resolve(MANIFEST + ".tmp");
        CsvWriterSettings settings = new CsvWriterSettings();
        // Automatic header writing is off because the header is written explicitly below. It is
        // written even when there are no chunks.
        settings.setHeaderWritingEnabled(false);
        try (Writer out = Files.newBufferedWriter(tmp)) {
            CsvWriter writer = new CsvWriter(out, settings);
            writer.writeHeaders(HEADER);
            if (manifest.chunks != null) {
                for (ChunkManifest c : manifest.chunks) {
                    // Rows exist only per part, so a chunk with no parts leaves no trace and is
                    // absent when the manifest is read back.
                    if (c.parts == null) {
                        continue;
                    }
                    for (PartManifest p : c.parts) {
                        writer.writeRow(c.file, p.dir, p.digest);
                    }
                }
            }
            writer.flush();
        }
        moveInto(tmp, indexDir.resolve(MANIFEST));
    }

    /**
     * Content digest of a part file: {@code <length-hex>-<crc32-hex>}. Not
     * cryptographic — it is a rebuild-detection fingerprint, not a security
     * boundary — computed in a single streaming pass over the file.
     */
    static String digest(Path file) throws IOException {
        CRC32 crc = new CRC32();
        long size = 0;
        byte[] buf = new byte[64 * 1024];
        try (InputStream in = new BufferedInputStream(Files.newInputStream(file), buf.length)) {
            int n;
            while ((n = in.read(buf)) > 0) {
                crc.update(buf, 0, n);
                size += n;
            }
        }
        // For example, a 70000-byte file gives "11170-" followed by its CRC in hex. Length is
        // included alongside the CRC.
        return Long.toHexString(size) + "-" + Long.toHexString(crc.getValue());
    }

    /**
     * Digests every part in a parallel stream. Each digest is an independent
     * full read of a part file; {@code ConcurrentHashMap} makes the concurrent
     * puts safe. A per-part {@link IOException} is unwrapped and rethrown.
     */
    private static Map<Path, String> parallelDigests(List<Part> parts) throws IOException {
        // Concurrent puts need a thread-safe map. Duplicate shard files just overwrite the same
        // key.
        Map<Path, String> digests = new ConcurrentHashMap<>(parts.size() * 2);
        try {
            parts.parallelStream().forEach(p -> digests.put(p.shardFile(), digestUnchecked(p.shardFile())));
        } catch (UncheckedIOException e) {
            // Only one failure surfaces, even if several parts fail to read.
            throw e.getCause();
        }
        return digests;
    }

    private static String digestUnchecked(Path file) {
        try {
            return digest(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The on-disk assembly manifest, with a public no-arg constructor and
     * public fields.
     */
    public static final class AssemblyManifest {
        /** The chunk files, each with the parts packed into it. */
        public List<ChunkManifest> chunks;

        public AssemblyManifest() {
        }

        public AssemblyManifest(List<ChunkManifest> chunks) {
            this.chunks = chunks;
        }
    }

    /** One chunk file and the parts packed inside it. */
    public static final class ChunkManifest {
        /** chunk file name, e.g. {@code merged-00002.zoekt}. */
        public String file;
        public List<PartManifest> parts;

        public ChunkManifest() {
        }

        public ChunkManifest(String file, List<PartManifest> parts) {
            this.file = file;
            this.parts = parts;
        }
    }

    /** A part (partition) packed into a chunk, with its content digest. */
    public static final class PartManifest {
        /** partition path relative to the build-ID, e.g. {@code org/acme/shop} */
        public String dir;
        /** part-file content digest ({@link #digest}), the rebuild oracle. */
        public String digest;

        public PartManifest() {
        }

        public PartManifest(String dir, String digest) {
            this.dir = dir;
            this.digest = digest;
        }
    }
}
