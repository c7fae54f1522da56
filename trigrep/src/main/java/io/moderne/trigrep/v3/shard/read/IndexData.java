package io.moderne.trigrep.v3.shard.read;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.moderne.trigrep.internal.Ngram;
import io.moderne.trigrep.internal.Varint;
import io.moderne.trigrep.v3.shard.BranchMask;
import io.moderne.trigrep.v3.shard.IndexConstants;
import io.moderne.trigrep.v3.shard.Symbol;
import io.moderne.trigrep.v3.shard.SymbolRef;
import io.moderne.trigrep.v3.shard.write.PostingsBuilder;
import io.moderne.trigrep.v3.shard.write.SimpleSection;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.jspecify.annotations.Nullable;

/**
 * Random-access reader for a shard file. Supports single-repository and compound
 * (multi-repository) shards and exposes file metadata, the ngram posting lists,
 * rune-to-byte mapping, branch masks and symbol data.
 */
@RequiredArgsConstructor
public final class IndexData implements AutoCloseable {

    /**
     * Unknown JSON properties are ignored, so metadata carrying extra fields still loads into the
     * classes below.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final SectionReader reader;
    private final Toc toc;

    private final IndexMetadata metadata;

    private final List<RepositoryMetadata> repoMetaData;

    // Per-file repository index; null when the shard has no repos section.
    private final int[] repos;
    // Tombstoned repository indices, set via setTombstonedRepoIndices().
    private Set<Integer> tombstonedRepoIndices = Collections.emptySet();
    // Generation number, set via setGeneration().
    private long generation;
    // Superseded file paths: files in this shard that have been updated in a newer shard.
    // Empty unless set via setSupersededPaths().
    private Set<String> supersededPaths = Collections.emptySet();
    // Tombstoned file paths loaded from the tombstones section. Empty when the section is absent.
    private Set<String> tombstonedPaths = Collections.emptySet();

    // Parallel file arrays: per-file data.
    private final int[] fileEndRunes;
    private final int[] fileContentOffsets;
    private final int[] fileNameOffsets;
    private final int[] objectKeyOffsets;

    // Sorted ngram table, one u64 per ngram.
    private final long[] ngrams;
    // Start offset of each ngram's posting list.
    private final int[] postingOffsets;
    // Shard byte offsets sampled at every 100th rune.
    private final int[] runeOffsets;
    // Item offsets of each file's newline list, decoded per file by readNewlines().
    private final int[] newlinesOffsets;

    // Supplies file contents when the shard has no fileContents section.
    private @Nullable ContentProvider contentProvider;

    // Resolves typetable slots to FQNs; installed via setTypeProvider().
    private @Nullable TypeProvider typeProvider;

    // Lazy cache of resolved symbol names (slot refs resolved against the TypeProvider).
    // null = not yet computed; reset by setTypeProvider() and setPartTypeProviderFactory().
    private @Nullable String[] resolvedSymbolNames;

    // Cache of the raw (unresolved) symbolRefs section, one SymbolRef per symbol.
    // null = not yet decoded.
    private SymbolRef @Nullable [] rawSymbolRefs;

    // Part table, loaded by loadPartTable: the first symbol index and the directory of each
    // sub-shard. providerForSymbol uses it to pick the TypeProvider that resolves a symbol.
    // Both are null when the shard has no part table.
    private int @Nullable [] partSymbolStarts;
    private String @Nullable [] partDirs;
    private @Nullable Function<String, TypeProvider> partProviderFactory;
    // Lazy cache indexed by sub-shard ordinal. Populated on demand inside
    // providerForSymbol when the factory is non-null.
    private TypeProvider @Nullable [] partProviders;

    // Cached symbol-ngram arrays (lazy-loaded).
    private long @Nullable [] symNgrams;
    private int @Nullable [] symPostingOffsets;
    // Cached symbol metadata arrays (lazy-loaded on demand by getSymbols).
    private int @Nullable [] cachedFileEndSymbolMeta;
    private int @Nullable [] cachedSymMeta;
    private int @Nullable [] cachedSymExtends;
    private int @Nullable [] cachedSymReturns;
    // Cached symbol kind names.
    private String @Nullable [] cachedKindNames;
    // Cached per-symbol typetable ref lists (lazy-loaded on demand by getSymbols).
    // Indexed by global symbol index across all docs.
    private int[] @Nullable [] cachedImplementsByIdx;
    private int[] @Nullable [] cachedParamsByIdx;
    private int[] @Nullable [] cachedThrowsByIdx;

    // Cached per-ngram posting last runes. Loaded on first access by getPostingLastRune.
    private int @Nullable [] cachedPostingLastRunes;

    // Empty int[] singleton to avoid per-call allocation on the symbol decode path.
    private static final int[] EMPTY_INT_ARR = new int[0];

    static IndexData load(SectionReader reader) throws IOException {
        Toc toc = Toc.read(reader);

        // Load metadata sections from the TOC.
        byte[] metaBytes = reader.readBytesAt(toc.metaData().getOffset(), toc.metaData().getSize());
        // Metadata must be parsed first because its IndexFormatVersion decides how the repo
        // metadata section is read.
        IndexMetadata metadata = MAPPER.readValue(metaBytes, IndexMetadata.class);

        byte[] repoBytes = reader.readBytesAt(toc.repoMetaData().getOffset(), toc.repoMetaData().getSize());
        List<RepositoryMetadata> repoMetaData;
        // From format version 17, repo metadata is a JSON list, one entry per repository. Older
        // shards store a single object. That object is wrapped in a one-element list, so index 0
        // always refers to the primary repository.
        if (metadata.IndexFormatVersion >= 17) {
            repoMetaData = MAPPER.readValue(repoBytes,
                    MAPPER.getTypeFactory().constructCollectionType(List.class, RepositoryMetadata.class));
        } else {
            RepositoryMetadata single = MAPPER.readValue(repoBytes, RepositoryMetadata.class);
            repoMetaData = new ArrayList<>();
            repoMetaData.add(single);
        }

        // Load parallel file arrays from TOC.
        int[] repos = loadRepos(reader, toc.repos());
        int[] fileEndRunes = loadSizedDeltas(reader, toc.fileEndRunes());
        // Absent sections become empty arrays, not null. numFiles() and getObjectKey() test the
        // length and depend on this.
        int[] fileContentOffsets = toc.fileContents() != null ? toc.fileContents().loadOffsets(reader) : new int[0];
        int[] fileNameOffsets = toc.fileNames().loadOffsets(reader);
        int[] objectKeyOffsets = toc.objectKeys() != null ? toc.objectKeys().loadOffsets(reader) : new int[0];
        long[] ngrams = loadNgrams(reader, toc.ngramText());
        int[] postingOffsets = toc.postings().loadOffsets(reader);
        int[] runeOffsets = loadSizedDeltas(reader, toc.runeOffsets());
        int[] newlinesOffsets = toc.newlines().loadOffsets(reader);

        // Build the index from parsed data.
        IndexData data = new IndexData(reader, toc, metadata, repoMetaData, repos,
                fileEndRunes, fileContentOffsets, fileNameOffsets, objectKeyOffsets,
                ngrams, postingOffsets, runeOffsets, newlinesOffsets);

        // Load tombstoned paths, if the shard has a tombstones section.
        data.tombstonedPaths = loadTombstones(reader, toc);

        // Load the part table from disk (if present). Sets partSymbolStarts and partDirs.
        data.loadPartTable(reader);

        return data;
    }

    // PART_TABLE wire format: [count uvarint]([first symbol uvarint][dir length uvarint][dir UTF-8])*count.
    // Hydrates partSymbolStarts and partDirs. No-op when the section is absent.
    private void loadPartTable(SectionReader reader) {
        SimpleSection section = toc.partTable();
        if (section == null || section.getSize() == 0) {
            return;
        }
        byte[] data = reader.readBytesAt(section.getOffset(), section.getSize());
        // Each getUvarint call returns [value, bytesConsumed], and off advances by the byte count.
        // The dirs entries stay parallel to the starts entries by index.
        long[] countResult = io.moderne.trigrep.internal.Varint.getUvarint(data, 0);
        int count = (int) countResult[0];
        int off = (int) countResult[1];
        int[] starts = new int[count];
        String[] dirs = new String[count];
        for (int i = 0; i < count; i++) {
            long[] startResult = io.moderne.trigrep.internal.Varint.getUvarint(data, off);
            starts[i] = (int) startResult[0];
            off += (int) startResult[1];
            long[] lengthResult = io.moderne.trigrep.internal.Varint.getUvarint(data, off);
            int len = (int) lengthResult[0];
            off += (int) lengthResult[1];
            dirs[i] = new String(data, off, len, StandardCharsets.UTF_8);
            off += len;
        }
        this.partSymbolStarts = starts;
        this.partDirs = dirs;
    }

    /**
     * Loads tombstoned paths from the tombstones section if present. Returns an empty set
     * for shards without a tombstones section.
     */
    private static Set<String> loadTombstones(SectionReader reader, Toc toc) {
        if (toc.tombstones() == null) {
            return Collections.emptySet();
        }
        int[] offsets = toc.tombstones().loadOffsets(reader);
        if (offsets.length == 0) {
            return Collections.emptySet();
        }
        // Pre-sized to twice the entry count so the set does not need to grow while loading.
        Set<String> paths = new HashSet<>(offsets.length * 2);
        for (int i = 0; i < offsets.length; i++) {
            byte[] bytes = toc.tombstones().loadItem(reader, i, offsets);
            paths.add(new String(bytes, StandardCharsets.UTF_8));
        }
        return paths;
    }

    /**
     * Load repository index from delta-encoded varints. After decoding, callers can index
     * {@code repos[docID]} to get a repo index.
     * Format: count (uvarint), then count deltas (uvarint each), cumulative sum gives repo indices.
     */
    private static int[] loadRepos(SectionReader reader, SimpleSection section) {
        if (section == null || section.getSize() == 0) {
            return null;
        }
        byte[] data = reader.readBytesAt(section.getOffset(), section.getSize());
        long[] countResult = io.moderne.trigrep.internal.Varint.getUvarint(data, 0);
        int count = (int) countResult[0];
        int offset = (int) countResult[1];
        int[] repos = new int[count];
        // Repo indices are delta-coded cumulatively. Example: deltas [0, 0, 1, 0, 2] decode to [0,
        // 0, 1, 1, 3]. A missing or empty section returns null, and callers then treat every file
        // as repo 0.
        int last = 0;
        for (int i = 0; i < count; i++) {
            long[] deltaResult = io.moderne.trigrep.internal.Varint.getUvarint(data, offset);
            int delta = (int) deltaResult[0];
            offset += (int) deltaResult[1];
            last += delta;
            repos[i] = last;
        }
        return repos;
    }

    /**
     * Load a non-directory var-delta section from TOC.
     */
    private static int[] loadSizedDeltas(SectionReader reader, SimpleSection section) {
        // An empty section yields an empty array. For runeOffsets this makes isPureAscii() return
        // true.
        if (section.getSize() == 0) {
            return new int[0];
        }
        byte[] data = reader.readBytesAt(section.getOffset(), section.getSize());
        return decodeSizedDeltas(data);
    }

    /**
     * Decode non-directory format: count (uvarint), then count deltas (uvarint each).
     */
    private static int[] decodeSizedDeltas(byte[] data) {
        long[] result = Varint.getUvarint(data, 0);
        int count = (int) result[0];
        int offset = (int) result[1];
        int[] values = new int[count];
        // Values are cumulative sums of the deltas. Example: deltas [5, 3, 4] give [5, 8, 12].
        // Each getUvarint result is [value, bytesConsumed].
        int last = 0;
        for (int i = 0; i < count; i++) {
            result = Varint.getUvarint(data, offset);
            last += (int) result[0];
            values[i] = last;
            offset += (int) result[1];
        }
        return values;
    }

    /**
     * Load an ngram table stored as consecutive 8-byte values.
     */
    private static long[] loadNgrams(SectionReader reader, SimpleSection section) {
        // The table is fixed-width at 8 bytes per ngram, and any trailing bytes short of 8 are
        // ignored.
        int count = section.getSize() / 8;
        long[] ngrams = new long[count];
        reader.seek(section.getOffset());
        for (int i = 0; i < count; i++) {
            ngrams[i] = reader.readU64();
        }
        return ngrams;
    }

    public int numFiles() {
        // Shards without a fileContents section have no content offsets, so the file-name table
        // supplies the count instead.
        return fileContentOffsets.length > 0 ? fileContentOffsets.length : fileNameOffsets.length;
    }

    public int byteSize() {
        return reader.size();
    }

    public boolean hasFileContents() {
        return toc.fileContents() != null;
    }

    void setContentProvider(@Nullable ContentProvider contentProvider) {
        this.contentProvider = contentProvider;
    }

    void setTypeProvider(@Nullable TypeProvider typeProvider) {
        this.typeProvider = typeProvider;
        // Typetable swap invalidates cached FQN strings.
        this.resolvedSymbolNames = null;
    }

    /**
     * Installs a per-sub-shard {@link TypeProvider} factory so each sub-shard resolves
     * its symbol slots with its own provider. The factory receives the sub-shard
     * directory name from the part table and is invoked lazily the first time a symbol
     * within that sub-shard's range is resolved; the resulting provider is cached on
     * this instance.
     *
     * When no factory is installed, {@link #providerForSymbol} always returns the
     * default {@code typeProvider}.
     *
     * Cached resolved symbol names are invalidated whenever this method is called.
     */
    public void setPartTypeProviderFactory(@Nullable Function<String, TypeProvider> factory) {
        // All three fields change together. Keeping resolved names or cached providers from the
        // previous factory would mix FQNs from different typetables.
        this.partProviderFactory = factory;
        this.partProviders = null;
        this.resolvedSymbolNames = null;
    }

    /**
     * Returns {@code true} when the shard has a part table.
     */
    public boolean hasPartTable() {
        return partSymbolStarts != null;
    }

    /**
     * Sub-shard directory names in on-disk order.
     * Empty when the shard has no part table.
     */
    public List<String> partDirs() {
        String[] dirs = partDirs;
        return dirs == null ? Collections.emptyList() : Arrays.asList(dirs);
    }

    /**
     * Picks the sub-shard whose symbol range contains the given symbol index and
     * returns its TypeProvider. When no factory is installed or the shard has no
     * part table, falls back to the default {@code typeProvider}.
     *
     * partSymbolStarts is sorted ascending; binary-search for the last entry whose
     * start is ≤ symbolId to find the sub-shard that contains it.
     */
    private @Nullable TypeProvider providerForSymbol(int symbolId) {
        int[] starts = partSymbolStarts;
        if (starts == null || partProviderFactory == null) {
            return typeProvider;
        }
        // Exact match → that sub-shard starts at this symbol. Otherwise binarySearch returns
        // -(insertion_point)-1, and the owning sub-shard is at insertion_point-1.
        int idx = Arrays.binarySearch(starts, symbolId);
        // This only works if partSymbolStarts is ascending. loadPartTable keeps on-disk order and
        // never sorts.
        if (idx < 0) {
            // binarySearch returns -(insertionPoint)-1 for a miss. This line turns that into the
            // last start below symbolId. Example: starts [0, 40, 90] and symbolId 55 give -3, then
            // -(-3+1)-1 = 1, so sub-shard 1 owns it. symbolId 40 is an exact hit at index 1 and
            // skips this step.
            idx = -(idx + 1) - 1;
        }
        if (idx < 0) {
            // Symbol lies before the first sub-shard's start.
            return typeProvider;
        }
        TypeProvider[] cache = partProviders;
        // The provider cache is allocated only on first use. setPartTypeProviderFactory resets it
        // to null, so providers built by an earlier factory are never reused.
        if (cache == null) {
            cache = new TypeProvider[starts.length];
            partProviders = cache;
        }
        TypeProvider provider = cache[idx];
        if (provider == null) {
            // partDirs is parallel to partSymbolStarts, so the same index selects the directory
            // handed to the factory.
            String dir = partDirs[idx];
            provider = partProviderFactory.apply(dir);
            cache[idx] = provider;
        }
        return provider;
    }

    // ---- File accessors (global for multi-section) ----

    public String getObjectKey(int fileId) {
        // Missing objectKeys data and out-of-range IDs both yield an empty string, not an
        // exception.
        if (toc.objectKeys() == null || fileId < 0 || fileId >= objectKeyOffsets.length) {
            return "";
        }
        byte[] data = toc.objectKeys().loadItem(reader, fileId, objectKeyOffsets);
        return new String(data, StandardCharsets.UTF_8);
    }

    public long getContentChecksum(int fileId) {
        if (toc.contentChecksums() == null || toc.contentChecksums().getSize() == 0) {
            return 0L;
        }
        // Checksums are fixed-width, 8 little-endian bytes per file, indexed directly by fileId.
        int offset = toc.contentChecksums().getOffset() + fileId * 8;
        byte[] bytes = reader.readBytesAt(offset, 8);
        return readU64LE(bytes, 0);
    }

    public String getFileName(int fileId) {
        // Offsets are absolute positions in the shard. The last item ends at the end of the
        // section's data region, not at the next offset.
        int start = fileNameOffsets[fileId];
        int end = fileId + 1 < fileNameOffsets.length
                ? fileNameOffsets[fileId + 1]
                : toc.fileNames().getData().getOffset() + toc.fileNames().getData().getSize();
        byte[] nameBytes = reader.readBytesAt(start, end - start);
        return new String(nameBytes, StandardCharsets.UTF_8);
    }

    public byte[] readFileContent(int fileId) {
        if (toc.fileContents() != null) {
            int start = fileContentOffsets[fileId];
            int end = fileId + 1 < fileContentOffsets.length
                    ? fileContentOffsets[fileId + 1]
                    : toc.fileContents().getData().getOffset() + toc.fileContents().getData().getSize();
            return reader.readBytesAt(start, end - start);
        }
        // Without a contents section, the bytes must come from the installed ContentProvider. An
        // IOException from it is rethrown unchecked.
        if (contentProvider == null) {
            throw new IllegalStateException(
                    "Shard has no fileContents section and no ContentProvider is installed. " +
                    "Open with IndexReader.open(path, provider).");
        }
        try {
            return contentProvider.get(this, fileId);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getFileEndRune(int fileId) {
        return fileEndRunes[fileId];
    }

    /**
     * Find the global file ID containing the given rune offset.
     */
    public int findFileForRune(int runeOffset) {
        int idx = Arrays.binarySearch(fileEndRunes, runeOffset);
        if (idx >= 0) {
            // fileEndRunes holds exclusive cumulative ends. Example: ends [10, 25, 40]. Rune 10
            // hits index 0 exactly, so it is file 1's first rune. A rune at or past totalRunes()
            // (40 here) yields numFiles(). Zero-length files repeat an end; the rune starts the
            // file after the last repeat.
            while (idx + 1 < fileEndRunes.length && fileEndRunes[idx + 1] == runeOffset) idx++;
            return idx + 1; // exact match: rune is start of next file
        }
        // A miss maps to the first file whose end is greater than the rune. Example: with ends
        // [10, 25, 40], rune 12 gives insertion point 1, and rune 5 gives 0.
        return -(idx + 1); // insertion point
    }

    /**
     * Get the start rune offset for a file (cumulative).
     */
    public int getFileStartRune(int fileId) {
        return fileId == 0 ? 0 : fileEndRunes[fileId - 1];
    }

    // ---- Ngram lookup ----

    /**
     * Binary-search the sorted ngram table for {@code ngram}.
     * Returns the index (0..numNgrams-1) or {@code <0} if absent.
     */
    public int findNgram(long ngram) {
        return Arrays.binarySearch(ngrams, ngram);
    }

    /**
     * Returns the sorted ngram table.
     */
    public long[] getSortedNgrams() {
        return ngrams;
    }

    // ---- Accessors ----

    public int totalRunes() {
        // fileEndRunes is cumulative, so its last entry is the total number of runes in the shard.
        return fileEndRunes.length == 0 ? 0 : fileEndRunes[fileEndRunes.length - 1];
    }

    /**
     * Return the raw posting list bytes for the given ngram index, or an empty array
     * when the index is out of range.
     */
    public byte[] getPostingList(int ngramIndex) {
        if (ngramIndex < 0 || ngramIndex >= ngrams.length) {
            return new byte[0];
        }
        int start = postingOffsets[ngramIndex];
        int end = ngramIndex + 1 < postingOffsets.length
                ? postingOffsets[ngramIndex + 1]
                : toc.postings().getData().getOffset() + toc.postings().getData().getSize();
        return reader.readBytesAt(start, end - start);
    }

    /**
     * Returns the last rune of the posting list at {@code ngramIndex}, or {@code -1} if the
     * index is out of range or the shard has no {@code postingLastRunes} section.
     */
    public int getPostingLastRune(int ngramIndex) {
        int[] arr = cachedPostingLastRunes;
        if (arr == null) {
            SimpleSection s = toc.postingLastRunes();
            // An absent section is cached as the shared empty array, so every later call returns
            // -1 without probing the TOC again.
            arr = s != null && s.getSize() != 0 ? loadU32Array(s) : EMPTY_INT_ARR;
            cachedPostingLastRunes = arr;
        }
        return ngramIndex >= 0 && ngramIndex < arr.length ? arr[ngramIndex] : -1;
    }

    /**
     * Return the raw posting list bytes as a ByteBuffer.
     */
    public ByteBuffer getPostingListSlice(int ngramIndex) {
        if (ngramIndex < 0 || ngramIndex >= ngrams.length) {
            return ByteBuffer.allocate(0);
        }
        int start = postingOffsets[ngramIndex];
        int end = ngramIndex + 1 < postingOffsets.length
                ? postingOffsets[ngramIndex + 1]
                : toc.postings().getData().getOffset() + toc.postings().getData().getSize();
        // Unlike getPostingList, this returns a slice from the reader instead of a byte copy. An
        // out-of-range index gives an empty buffer.
        return reader.slice(start, end - start);
    }

    /**
     * Count the varint entries in the posting list of the given ngram.
     */
    public int getPostingListSize(int ngramIndex) {
        byte[] list = getPostingList(ngramIndex);
        int count = 0;
        int offset = 0;
        // Each iteration skips one varint by its byte length, so the result is the number of
        // encoded entries, not the byte count.
        while (offset < list.length) {
            long[] result = Varint.getUvarint(list, offset);
            offset += (int) result[1];
            count++;
        }
        return count;
    }

    // ---- Rune mapping ----

    public boolean isPureAscii() {
        // A shard without rune offset samples is treated as pure ASCII.
        return runeOffsets.length == 0;
    }

    /**
     * Resolve a shard-scoped rune offset to a byte offset within the given file's content.
     * Returns {@code -1} if {@code runeInShard} does not fall in the given file's range.
     *
     * The walk starts from the nearest rune sample at or before the rune when that sample
     * lies inside the file, otherwise from the file's first byte, and then steps forward
     * one UTF-8 sequence per rune using the lead byte to determine its length.
     */
    public int runeToFileByteOffset(byte[] content, int fileId, int runeInShard) {
        int fileStartRune = getFileStartRune(fileId);
        int fileEndRune = fileEndRunes[fileId];
        if (runeInShard < fileStartRune || runeInShard >= fileEndRune) {
            return -1;
        }
        // Rune samples are taken every 100 runes, so sample k marks rune k*100. Example: rune 1234
        // uses sample 12 (rune 1200) and walks 34 runes. If the file starts at rune 1210, that
        // sample lies before the file, and the walk starts from byte 0 and covers 24 runes.
        int sampleIdx = runeInShard / IndexConstants.RUNE_OFFSET_FREQUENCY;
        int sampleRuneStart = sampleIdx * IndexConstants.RUNE_OFFSET_FREQUENCY;
        // Prefer a sampled anchor when it's within the file's range; otherwise walk from
        // the file's starting byte position.
        int byteOffsetInFile;
        int runesToWalk;
        // A fileContents section is required here because fileContentOffsets is empty without one,
        // and there is no shard-relative base to subtract.
        if (sampleRuneStart >= fileStartRune && runeOffsets.length != 0 && toc.fileContents() != null) {
            int sampleByteInShard = runeOffsets[sampleIdx];
            // Rune samples are byte offsets relative to the start of the fileContents data region.
            // Subtracting the file's start gives an offset inside content.
            int fileStartByte = fileContentOffsets[fileId] - toc.fileContents().getData().getOffset();
            byteOffsetInFile = sampleByteInShard - fileStartByte;
            runesToWalk = runeInShard - sampleRuneStart;
            // If the sample maps outside content, the code falls back to walking from byte 0. This
            // keeps the walk inside the array it was given.
            if (byteOffsetInFile < 0 || byteOffsetInFile > content.length) {
                byteOffsetInFile = 0;
                runesToWalk = runeInShard - fileStartRune;
            }
        } else {
            // No sampled anchor in range: walk from byte 0 within `content`.
            byteOffsetInFile = 0;
            runesToWalk = runeInShard - fileStartRune;
        }
        // Walk runesToWalk UTF-8 sequences starting at byteOffsetInFile, each as long as
        // PostingsBuilder read it when it counted the runes.
        while (runesToWalk > 0 && byteOffsetInFile < content.length) {
            byteOffsetInFile += PostingsBuilder.runeLength(content, byteOffsetInFile);
            runesToWalk--;
        }
        return byteOffsetInFile;
    }

    /**
     * Convert a rune offset to the sampled byte offset at or before it.
     * Identity mapping when the shard has no rune samples.
     */
    public int runeToByteOffset(int runeOffset) {
        if (runeOffsets.length == 0) {
            return runeOffset; // identity mapping without rune samples
        }
        int sampleIndex = runeOffset / IndexConstants.RUNE_OFFSET_FREQUENCY;
        // Runes past the last sample clamp to the final sample. The result is always a sample
        // boundary at or before the rune. Example: rune 250 returns sample 2, the byte offset of
        // rune 200.
        if (sampleIndex >= runeOffsets.length) {
            sampleIndex = runeOffsets.length - 1;
        }
        return runeOffsets[sampleIndex];
    }

    /**
     * Load the newline offsets for a single file.
     */
    public int[] readNewlines(int fileId) {
        // Each file's newline item uses the same count-plus-deltas encoding as decodeSizedDeltas,
        // so the offsets come back cumulative.
        byte[] data = toc.newlines().loadItem(reader, fileId, newlinesOffsets);
        return decodeSizedDeltas(data);
    }

    // ---- Branch / repository / tombstone accessors ----

    /**
     * Name of the primary repository, at index 0 of {@link #repoMetaData}.
     */
    public String repositoryName() {
        return repoMetaData.get(0).Name;
    }

    /**
     * Repository name for the given global file ID, looked up via the per-file repos[]
     * mapping. Without that mapping, all files belong to the repository at index 0.
     */
    public String repositoryName(int docId) {
        // Without a repos mapping, every file belongs to repository 0.
        int repoIdx = (repos != null) ? repos[docId] : 0;
        return repoMetaData.get(repoIdx).Name;
    }

    /**
     * Repository index for the given global file ID. Returns 0 when the shard has no repos mapping.
     */
    public int repoIndex(int docId) {
        return (repos != null) ? repos[docId] : 0;
    }

    public List<RepositoryMetadata> repoMetaData() {
        return repoMetaData;
    }

    /**
     * True if this shard is a compound index containing multiple repositories.
     */
    public boolean isCompound() {
        return repoMetaData.size() > 1;
    }

    /**
     * Set the tombstoned repository indices. Pass an empty set or null to clear.
     */
    void setTombstonedRepoIndices(Set<Integer> tombstonedRepoIndices) {
        // A null argument is stored as an empty set, so isTombstoned() and numLiveFiles() never
        // need a null check.
        this.tombstonedRepoIndices = tombstonedRepoIndices != null ? tombstonedRepoIndices : Collections.emptySet();
    }

    /**
     * True if the given global file ID belongs to a tombstoned repository.
     * Always returns false when no tombstoned repository indices are set.
     */
    public boolean isTombstoned(int docId) {
        // With no tombstoned repos, no file can be tombstoned, so the repos lookup is skipped.
        if (tombstonedRepoIndices.isEmpty()) {
            return false;
        }
        int repoIdx = (repos != null) ? repos[docId] : 0;
        return tombstonedRepoIndices.contains(repoIdx);
    }

    /**
     * Returns the set of tombstoned repository indices.
     */
    public Set<Integer> tombstonedRepoIndices() {
        return tombstonedRepoIndices;
    }

    public long generation() {
        return generation;
    }

    public void setGeneration(long generation) {
        this.generation = generation;
    }

    /**
     * Returns the tombstoned paths carried by this shard. Empty for shards without a
     * tombstones section.
     */
    public Set<String> tombstonedPaths() {
        return tombstonedPaths;
    }

    /**
     * Sets the superseded paths. Pass an empty set or null to clear.
     */
    public void setSupersededPaths(Set<String> supersededPaths) {
        this.supersededPaths = supersededPaths != null ? supersededPaths : Collections.emptySet();
    }

    /**
     * True if the given file name was superseded by a newer shard.
     */
    public boolean isFileSuperseded(String fileName) {
        return !supersededPaths.isEmpty() && supersededPaths.contains(fileName);
    }

    /**
     * Count of files not belonging to tombstoned repositories.
     */
    public int numLiveFiles() {
        if (tombstonedRepoIndices.isEmpty()) {
            return numFiles(); // fast path without tombstones
        }
        int count = 0;
        for (int i = 0; i < numFiles(); i++) {
            if (!isTombstoned(i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Branch names of the primary repository.
     */
    public List<String> branches() {
        return branches(0);
    }

    /**
     * Branch names for a specific repository index.
     */
    public List<String> branches(int repoIdx) {
        // A repository without a Branches list reports no branches rather than failing.
        List<BranchMetadata> branches = repoMetaData.get(repoIdx).Branches;
        if (branches == null) {
            return Collections.emptyList();
        }
        return branches.stream()
                .map(b -> b.Name)
                .collect(Collectors.toList());
    }

    public IndexMetadata metadata() {
        return metadata;
    }

    /**
     * Get the branch mask for a specific file.
     * Branch masks track which branches contain each file.
     * <p>
     * When the section holds at least 16 bytes per file, each mask is two little-endian
     * uint64s (low word, high word); otherwise each mask is a single uint64 low word.
     * <p>
     * Returns {@link BranchMask#ALL} if no branch mask data exists.
     */
    public BranchMask getBranchMask(int fileId) {
        if (toc.branchMasks() == null || toc.branchMasks().getSize() == 0) {
            return BranchMask.ALL;
        }
        // The mask width is inferred from the section size divided by the file count. Example:
        // 1600 bytes for 100 files gives 16 bytes (two words), and 800 bytes gives 8 bytes (one
        // word).
        int bytesPerMask = toc.branchMasks().getSize() / numFiles();
        int offset = toc.branchMasks().getOffset() + fileId * bytesPerMask;
        if (bytesPerMask >= 16) {
            // 16-byte (128-bit) branch mask
            if (offset + 16 > toc.branchMasks().getOffset() + toc.branchMasks().getSize()) {
                return BranchMask.ALL;
            }
            byte[] data = reader.readBytesAt(offset, 16);
            long lo = readU64LE(data, 0);
            long hi = readU64LE(data, 8);
            return new BranchMask(lo, hi);
        } else {
            // 64-bit mask per file
            if (offset + 8 > toc.branchMasks().getOffset() + toc.branchMasks().getSize()) {
                return BranchMask.ALL;
            }
            byte[] data = reader.readBytesAt(offset, 8);
            long lo = readU64LE(data, 0);
            return new BranchMask(lo, 0);
        }
    }

    /**
     * Read a 64-bit little-endian unsigned long from a byte array at the given offset.
     */
    private static long readU64LE(byte[] data, int off) {
        return (data[off] & 0xFFL)
                | ((data[off + 1] & 0xFFL) << 8) |
                ((data[off + 2] & 0xFFL) << 16) | ((data[off + 3] & 0xFFL) << 24) |
                ((data[off + 4] & 0xFFL) << 32) | ((data[off + 5] & 0xFFL) << 40) |
                ((data[off + 6] & 0xFFL) << 48) | ((data[off + 7] & 0xFFL) << 56);
    }

    /**
     * Get the branch index for a named branch. Branch indices are encoded in the branch
     * mask, with bit position = position in the branches array.
     * <p>
     * Returns -1 if the branch is not found.
     */
    public int getBranchIndex(String branchName) {
        // Branch indices are looked up only in the primary repository (index 0).
        List<String> branchList = branches();
        for (int i = 0; i < branchList.size(); i++) {
            if (branchList.get(i).equals(branchName)) {
                return i;
            }
        }
        return -1;
    }

    public String getFileLanguage(int fileId) {
        if (toc.languages() == null || toc.languages().getSize() == 0) {
            return null;
        }
        if (metadata.LanguageMap == null || metadata.LanguageMap.isEmpty()) {
            return null;
        }
        // Languages are fixed-width at 2 bytes per file. A file beyond the section returns null.
        int offset = toc.languages().getOffset() + fileId * 2;
        if (offset + 2 > toc.languages().getOffset() + toc.languages().getSize()) {
            return null;
        }
        byte[] data = reader.readBytesAt(offset, 2);
        // The language code is a 2-byte little-endian value per file. It maps back to a name by
        // scanning LanguageMap for the first entry with that value.
        int langCode = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
        for (var entry : metadata.LanguageMap.entrySet()) {
            if (entry.getValue() == langCode) {
                return entry.getKey();
            }
        }
        return null;
    }
    // ---- Symbol accessors ----

    /** Package-private: expose the underlying reader. */
    SectionReader reader() {
        return reader;
    }

    /** Package-private: expose the TOC. */
    Toc toc() {
        return toc;
    }

    /**
     * Returns the total number of symbols in this shard.
     * Returns 0 if symbol data is not present.
     */
    public int numSymbols() {
        return toc.symbolRefs() != null ? toc.symbolRefs().itemCount() : 0;
    }

    /**
     * Returns the resolved FQN for a symbol index, or an empty string when the index is
     * out of range or the symbol could not be resolved.
     */
    public String getSymbolName(int symbolId) {
        String[] names = ensureResolvedSymbolNames();
        return (symbolId >= 0 && symbolId < names.length) ? names[symbolId] : "";
    }

    /**
     * Returns all symbol names as a list, one per global symbol index.
     * Position corresponds to global symbol ID. Returns an empty list if
     * symbol data is not present.
     */
    public List<String> getSymbolNames() {
        String[] names = ensureResolvedSymbolNames();
        return Arrays.asList(names);
    }

    private String[] ensureResolvedSymbolNames() {
        String[] cached = resolvedSymbolNames;
        if (cached != null) {
            return cached;
        }
        Toc.CompoundSectionRef refsSection = toc.symbolRefs();
        if (refsSection == null) {
            // A cached empty array means an absent symbolRefs section is checked only once.
            resolvedSymbolNames = new String[0];
            return resolvedSymbolNames;
        }
        int n = refsSection.itemCount();
        int[] offsets = refsSection.loadOffsets(reader);
        String[] names = new String[n];
        for (int i = 0; i < n; i++) {
            byte[] data = refsSection.loadItem(reader, i, offsets);
            // The provider is chosen per global symbol index, so each sub-shard's symbols resolve
            // against that sub-shard's typetable.
            names[i] = decodeSymbolRef(data, providerForSymbol(i));
        }
        resolvedSymbolNames = names;
        return names;
    }

    /**
     * Decode a symbolRefs blob. The first byte is the tag:
     *
     * 0 — varint slot index, resolved via the given TypeProvider. Unresolvable slots
     * (no provider, no fqn for the slot) decode as an empty string.
     * 1 — uvarint length + UTF-8 string.
     * Any other tag decodes as an empty string.
     */
    private String decodeSymbolRef(byte[] data, @Nullable TypeProvider provider) {
        if (data.length == 0) {
            return "";
        }
        byte tag = data[0];
        if (tag == SymbolRef.TAG_TYPE_TABLE) {
            // The tag-0 slot is a signed varint, while the tag-1 length is an unsigned varint.
            long[] slotResult = Varint.getVarint(data, 1);
            int slot = (int) slotResult[0];
            if (provider == null) {
                return "";
            }
            String resolved = provider.resolveFqn(slot);
            return resolved != null ? resolved : "";
        }
        if (tag == SymbolRef.TAG_INLINE) {
            long[] len = Varint.getUvarint(data, 1);
            int length = (int) len[0];
            int strStart = 1 + (int) len[1];
            return new String(data, strStart, length, StandardCharsets.UTF_8);
        }
        return "";
    }

    /**
     * Returns the raw per-symbol {@link SymbolRef} array — one entry per global symbol
     * index, decoded without resolving typetable slots. Cached after the first call.
     */
    public SymbolRef[] getRawSymbolRefs() {
        // Raw refs do not depend on the TypeProvider, so this cache survives setTypeProvider and
        // setPartTypeProviderFactory.
        SymbolRef[] cached = rawSymbolRefs;
        if (cached != null) {
            return cached;
        }
        Toc.CompoundSectionRef refsSection = toc.symbolRefs();
        if (refsSection == null) {
            rawSymbolRefs = new SymbolRef[0];
            return rawSymbolRefs;
        }
        int n = refsSection.itemCount();
        int[] offsets = refsSection.loadOffsets(reader);
        SymbolRef[] refs = new SymbolRef[n];
        for (int i = 0; i < n; i++) {
            byte[] data = refsSection.loadItem(reader, i, offsets);
            refs[i] = decodeRawSymbolRef(data);
        }
        rawSymbolRefs = refs;
        return refs;
    }

    /**
     * Returns the raw {@code fileEndSymbolMeta} uint32 array of cumulative symbol indices
     * per file. Empty when the section is absent.
     */
    public int[] rawFileEndSymbolMeta() {
        return ensureFileEndSymbolMeta();
    }

    /**
     * Returns the raw packed symbol metadata (5 values per symbol:
     * symbolId, modifiers, kind, parentId, parentKind).
     */
    public int[] rawSymMetaData() {
        return ensureSymMeta();
    }

    /**
     * Returns the per-symbol extends symbol index, or -1 where a sparse section has no entry.
     */
    public int[] rawSymExtends() {
        return ensureSymExtends();
    }

    /**
     * Returns the per-symbol return type symbol index, or -1 where a sparse section has no entry.
     */
    public int[] rawSymReturns() {
        return ensureSymReturns();
    }

    /**
     * Returns the per-symbol {@code symImplements} lists, indexed by global symbol
     * index (empty for symbols with no implemented interfaces).
     */
    public int[][] rawSymImplements() {
        return ensureImplementsByIdx();
    }

    /**
     * Returns the per-symbol {@code symParams} lists, indexed by global symbol index.
     */
    public int[][] rawSymParams() {
        return ensureParamsByIdx();
    }

    /**
     * Returns the per-symbol {@code symThrows} lists, indexed by global symbol index.
     */
    public int[][] rawSymThrows() {
        return ensureThrowsByIdx();
    }

    /**
     * Decode the wire bytes into a {@link SymbolRef}: tag 0 gives a typetable slot
     * reference, any other tag an inline string.
     */
    private SymbolRef decodeRawSymbolRef(byte[] data) {
        if (data.length == 0) {
            return SymbolRef.ofInline("");
        }
        byte tag = data[0];
        if (tag == SymbolRef.TAG_TYPE_TABLE) {
            long[] slotResult = Varint.getVarint(data, 1);
            int slot = (int) slotResult[0];
            return SymbolRef.ofTypeTable(slot);
        }
        // Inline string: uvarint length + UTF-8 bytes.
        long[] len = Varint.getUvarint(data, 1);
        int length = (int) len[0];
        int strStart = 1 + (int) len[1];
        return SymbolRef.ofInline(new String(data, strStart, length, StandardCharsets.UTF_8));
    }

    /**
     * Returns all symbol kind names as a list.
     */
    public List<String> getSymbolKindNames() {
        // This reads the section on every call. getSymbols uses the cached ensureKindNames
        // instead.
        if (toc.symbolKindMap() == null) {
            return Collections.emptyList();
        }
        int[] offsets = toc.symbolKindMap().loadOffsets(reader);
        List<String> kinds = new ArrayList<>();
        for (int i = 0; i < toc.symbolKindMap().itemCount(); i++) {
            byte[] data = toc.symbolKindMap().loadItem(reader, i, offsets);
            kinds.add(new String(data, StandardCharsets.UTF_8));
        }
        return kinds;
    }

    /**
     * Returns the index of a symbol kind by name, or -1 if not found.
     */
    public int getSymbolKindIndex(String kindName) {
        List<String> kinds = getSymbolKindNames();
        for (int i = 0; i < kinds.size(); i++) {
            // The kind name is matched case-insensitively, and the first match wins.
            if (kinds.get(i).equalsIgnoreCase(kindName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns symbols for a specific file (global file ID).
     *
     * Each symbol is read from the packed symbol metadata and resolved to names:
     *
     *   symbolId — resolved FQN string
     *   parentId — resolved parent FQN string ("" if unresolved or none)
     *
     * plus optional extends, return, implements, parameter and throws types.
     */
    public List<Symbol> getSymbols(int fileId) {
        // Both the per-file boundaries and the packed metadata are required, and either being
        // empty means no symbols.
        if (toc.fileEndSymbolMeta().getSize() == 0 || toc.symbolMetaData().getSize() == 0) {
            return Collections.emptyList();
        }
        int[] fileEndSymbolMetaData = ensureFileEndSymbolMeta();
        // This array holds one more boundary than there are files. File f owns symbols in the
        // range [a[f], a[f+1]). Example: [0, 3, 3, 7] gives file 0 symbols 0–2, file 1 none, and
        // file 2 symbols 3–6.
        if (fileId + 1 >= fileEndSymbolMetaData.length) {
            return Collections.emptyList();
        }
        int startIdx = fileEndSymbolMetaData[fileId];
        int endIdx = fileEndSymbolMetaData[fileId + 1];
        int numSymbols = endIdx - startIdx;
        if (numSymbols <= 0) {
            return Collections.emptyList();
        }

        // 5 values per symbol in the packed layout.
        int[] symMeta = ensureSymMeta(); // [symbolId, modifiers, kindIdx, parentId, parentKindIdx, ...]
        int[] extendsData = ensureSymExtends();
        int[] returnsData = ensureSymReturns();
        String[] symbolNames = ensureResolvedSymbolNames();
        // Cached arrays — no per-file decompression on this path.
        SymbolRef[] symRefs = getRawSymbolRefs();
        String[] kindNames = ensureKindNames();
        int[][] implementsByIdx = ensureImplementsByIdx();
        int[][] paramsByIdx = ensureParamsByIdx();
        int[][] throwsByIdx = ensureThrowsByIdx();
        List<Symbol> symbols = new ArrayList<>(numSymbols);
        for (int i = startIdx; i < endIdx; i++) {
            // symMeta packs 5 ints per symbol, so symbol i occupies slots i*5 to i*5+4. Example:
            // symbol 4 uses slots 20–24.
            int baseOffset = i * 5;
            // A truncated metadata array ends the file's list early and returns the symbols built
            // so far.
            if (baseOffset + 4 >= symMeta.length)
                break;
            int symId = symMeta[baseOffset];
            int modifiers = symMeta[baseOffset + 1];
            int kindId = symMeta[baseOffset + 2];
            int parentId = symMeta[baseOffset + 3];
            int parentKindId = symMeta[baseOffset + 4];
            // An out-of-range kind or parent index resolves to an empty string instead of
            // throwing.
            String kind = kindId >= 0 && kindId < kindNames.length ? kindNames[kindId] : "";
            String parent = parentId >= 0 && parentId < symbolNames.length ? symbolNames[parentId] : "";
            String parentKind = (parentKindId >= 0 && parentKindId < kindNames.length)
                    ? kindNames[parentKindId] : "";
            String sym = symId >= 0 && symId < symbolNames.length ? symbolNames[symId] : "";
            // Refs are keyed by resolved FQN, so a later entry with the same FQN replaces an
            // earlier one.
            Map<String, SymbolRef> refs = new HashMap<>();
            putRefIfValid(refs, sym, symId, symRefs);
            putRefIfValid(refs, parent, parentId, symRefs);
            String extendsType = null;
            // Symbols past the end of the extends array have no extends type.
            int extendsId = i < extendsData.length ? extendsData[i] : -1;
            if (extendsId >= 0 && extendsId < symbolNames.length) {
                extendsType = symbolNames[extendsId];
                putRefIfValid(refs, extendsType, extendsId, symRefs);
            }
            String returnType = null;
            int returnsId = i < returnsData.length ? returnsData[i] : -1;
            if (returnsId >= 0 && returnsId < symbolNames.length) {
                returnType = symbolNames[returnsId];
                putRefIfValid(refs, returnType, returnsId, symRefs);
            }
            // Symbols beyond a list array's length get the shared empty array and contribute no
            // types.
            int[] implementsIds = i < implementsByIdx.length ? implementsByIdx[i] : EMPTY_INT_ARR;
            int[] paramsIds = i < paramsByIdx.length ? paramsByIdx[i] : EMPTY_INT_ARR;
            int[] throwsIds = i < throwsByIdx.length ? throwsByIdx[i] : EMPTY_INT_ARR;
            List<String> implementsTypes = resolveSymbolIdsToRefsArr(implementsIds, symbolNames, symRefs, refs);
            List<String> parameterTypes = resolveSymbolIdsToRefsArr(paramsIds, symbolNames, symRefs, refs);
            List<String> throwsTypes = resolveSymbolIdsToRefsArr(throwsIds, symbolNames, symRefs, refs);
            Symbol built;
            // Extends or implements data makes the symbol a class, even when it also has method
            // data. Return, params or throws data alone make it a method. Otherwise it is a plain
            // symbol.
            if (extendsType == null && implementsTypes.isEmpty()) {
                if (returnType == null && parameterTypes.isEmpty() && throwsTypes.isEmpty()) {
                    built = Symbol.of(sym, kind, parent, parentKind, modifiers);
                } else {
                    built = Symbol.ofMethod(sym, kind, parent, parentKind, modifiers, returnType, parameterTypes, throwsTypes);
                }
            } else {
                built = Symbol.ofClass(sym, kind, parent, parentKind, modifiers, extendsType, implementsTypes);
            }
            // withRefs is applied only when at least one typetable ref was found.
            symbols.add(refs.isEmpty() ? built : built.withRefs(refs));
        }
        return symbols;
    }

    private int[] ensureFileEndSymbolMeta() {
        if (cachedFileEndSymbolMeta == null) {
            cachedFileEndSymbolMeta = loadU32Array(toc.fileEndSymbolMeta());
        }
        return cachedFileEndSymbolMeta;
    }

    private int[] ensureSymMeta() {
        if (cachedSymMeta == null) {
            cachedSymMeta = loadU32Array(toc.symbolMetaData());
        }
        return cachedSymMeta;
    }

    private int[] ensureSymExtends() {
        if (cachedSymExtends == null) {
            // A non-empty sparse section takes precedence over the dense one. Its length is sized
            // to the symbol count from symMeta, which is 5 ints per symbol.
            cachedSymExtends = toc.symExtendsSparse().getSize() > 0
                    ? loadSparseI32Array(toc.symExtendsSparse(), ensureSymMeta().length / 5)
                    : loadU32Array(toc.symExtends());
        }
        return cachedSymExtends;
    }

    private int[] ensureSymReturns() {
        if (cachedSymReturns == null) {
            cachedSymReturns = toc.symReturnsSparse().getSize() > 0
                    ? loadSparseI32Array(toc.symReturnsSparse(), ensureSymMeta().length / 5)
                    : loadU32Array(toc.symReturns());
        }
        return cachedSymReturns;
    }

    private String[] ensureKindNames() {
        if (cachedKindNames != null) {
            return cachedKindNames;
        }
        if (toc.symbolKindMap() == null) {
            cachedKindNames = new String[0];
            return cachedKindNames;
        }
        int[] offsets = toc.symbolKindMap().loadOffsets(reader);
        int n = toc.symbolKindMap().itemCount();
        cachedKindNames = new String[n];
        for (int i = 0; i < n; i++) {
            byte[] data = toc.symbolKindMap().loadItem(reader, i, offsets);
            cachedKindNames[i] = new String(data, StandardCharsets.UTF_8);
        }
        return cachedKindNames;
    }

    private int[][] ensureImplementsByIdx() {
        if (cachedImplementsByIdx != null) {
            return cachedImplementsByIdx;
        }
        // The symbol count comes from symMeta, so every list array has one slot per symbol even
        // when its section has fewer items.
        int n = ensureSymMeta().length / 5;
        cachedImplementsByIdx = toc.symImplementsSparse().getSize() > 0
                ? loadSparseListsAll(toc.symImplementsSparse(), n)
                : loadCompoundIntListsAll(toc.symImplements(), n);
        return cachedImplementsByIdx;
    }

    private int[][] ensureParamsByIdx() {
        if (cachedParamsByIdx != null) {
            return cachedParamsByIdx;
        }
        int n = ensureSymMeta().length / 5;
        cachedParamsByIdx = toc.symParamsSparse().getSize() > 0
                ? loadSparseListsAll(toc.symParamsSparse(), n)
                : loadCompoundIntListsAll(toc.symParams(), n);
        return cachedParamsByIdx;
    }

    private int[][] ensureThrowsByIdx() {
        if (cachedThrowsByIdx != null) {
            return cachedThrowsByIdx;
        }
        int n = ensureSymMeta().length / 5;
        cachedThrowsByIdx = toc.symThrowsSparse().getSize() > 0
                ? loadSparseListsAll(toc.symThrowsSparse(), n)
                : loadCompoundIntListsAll(toc.symThrows(), n);
        return cachedThrowsByIdx;
    }

    private int[][] loadCompoundIntListsAll(Toc.@Nullable CompoundSectionRef section, int totalSymbols) {
        int[][] result = new int[totalSymbols][];
        if (section == null) {
            Arrays.fill(result, EMPTY_INT_ARR);
            return result;
        }
        int[] offsets = section.loadOffsets(reader);
        int items = section.itemCount();
        for (int i = 0; i < totalSymbols; i++) {
            // Symbols beyond the section's item count get the shared empty array instead of a
            // decoded list.
            if (i >= items) {
                result[i] = EMPTY_INT_ARR;
                continue;
            }
            byte[] data = section.loadItem(reader, i, offsets);
            result[i] = decodeIntListArr(data);
        }
        return result;
    }

    /** Sparse-uvarint int column → dense {@code int[]} with -1 for absent slots. */
    private int[] loadSparseI32Array(SimpleSection section, int totalSymbols) {
        int[] result = new int[totalSymbols];
        Arrays.fill(result, -1);
        if (section == null || section.getSize() == 0) {
            return result;
        }
        byte[] data = reader.readBytesAt(section.getOffset(), section.getSize());
        long[] countResult = Varint.getUvarint(data, 0);
        int k = (int) countResult[0];
        int off = (int) countResult[1];
        // Indices are delta-coded starting from -1, so a first delta of 1 addresses symbol 0.
        // Example: entries (1, 7) and (3, 9) set index 0 to 7 and index 3 to 9, and every other
        // index stays -1.
        int idx = -1;
        for (int e = 0; e < k; e++) {
            long[] deltaResult = Varint.getUvarint(data, off);
            idx += (int) deltaResult[0];
            off += (int) deltaResult[1];
            long[] valueResult = Varint.getUvarint(data, off);
            off += (int) valueResult[1];
            // Out-of-range entries are still fully consumed, so the entries after them stay
            // aligned.
            if (idx >= 0 && idx < totalSymbols) {
                result[idx] = (int) valueResult[0];
            }
        }
        return result;
    }

    /** Sparse-uvarint list column → dense {@code int[][]} with empty arrays for absent slots. */
    private int[][] loadSparseListsAll(SimpleSection section, int totalSymbols) {
        int[][] result = new int[totalSymbols][];
        Arrays.fill(result, EMPTY_INT_ARR);
        if (section == null || section.getSize() == 0) {
            return result;
        }
        byte[] data = reader.readBytesAt(section.getOffset(), section.getSize());
        long[] countResult = Varint.getUvarint(data, 0);
        int k = (int) countResult[0];
        int off = (int) countResult[1];
        int idx = -1;
        for (int e = 0; e < k; e++) {
            long[] deltaResult = Varint.getUvarint(data, off);
            idx += (int) deltaResult[0];
            off += (int) deltaResult[1];
            long[] lengthResult = Varint.getUvarint(data, off);
            int len = (int) lengthResult[0];
            off += (int) lengthResult[1];
            int[] vals = new int[len];
            for (int j = 0; j < len; j++) {
                long[] valueResult = Varint.getUvarint(data, off);
                vals[j] = (int) valueResult[0];
                off += (int) valueResult[1];
            }
            // Empty lists keep the shared EMPTY_INT_ARR, and the decoded values are still consumed
            // to keep offsets aligned.
            if (idx >= 0 && idx < totalSymbols && len > 0) {
                result[idx] = vals;
            }
        }
        return result;
    }

    private static int[] decodeIntListArr(byte[] data) {
        if (data.length == 0) {
            return EMPTY_INT_ARR;
        }
        long[] countResult = Varint.getUvarint(data, 0);
        int count = (int) countResult[0];
        int offset = (int) countResult[1];
        int[] result = new int[count];
        // List entries are signed varints after an unsigned count. Decoding stops early if the
        // data runs out.
        for (int i = 0; i < count && offset < data.length; i++) {
            long[] valueResult = Varint.getVarint(data, offset);
            result[i] = (int) valueResult[0];
            offset += (int) valueResult[1];
        }
        return result;
    }

    private static List<String> resolveSymbolIdsToRefsArr(int[] ids, String[] symbolNames,
            SymbolRef[] symRefs, Map<String, SymbolRef> refs) {
        if (ids.length == 0) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>(ids.length);
        for (int id : ids) {
            // Out-of-range ids are skipped, so the returned list can be shorter than ids.
            if (id < 0 || id >= symbolNames.length) {
                continue;
            }
            String fqn = symbolNames[id];
            result.add(fqn);
            putRefIfValid(refs, fqn, id, symRefs);
        }
        return result;
    }

    /** Look up the given ngram in the symbol ngram table. */
    public int findSymNgram(long ngram) {
        long[] arr = ensureSymNgrams();
        return Arrays.binarySearch(arr, ngram);
    }

    /** Returns the sorted symbol ngram table. */
    public long[] getSortedSymNgrams() {
        return ensureSymNgrams();
    }

    /** Get the file IDs that contain the given symbol ngram (uvarint delta decoding). */
    public int[] getSymbolFilesForNgram(int ngramIndex) {
        long[] arr = ensureSymNgrams();
        int[] offsetsArr = ensureSymPostingOffsets();
        // The lazy arrays are loaded before the range check, so an absent table gives length 0 and
        // an empty result.
        if (ngramIndex < 0 || ngramIndex >= arr.length) {
            return EMPTY_INT_ARR;
        }
        int start = offsetsArr[ngramIndex];
        int end = ngramIndex + 1 < offsetsArr.length
                ? offsetsArr[ngramIndex + 1]
                : toc.symPostings().getData().getOffset() + toc.symPostings().getData().getSize();
        byte[] data = reader.readBytesAt(start, end - start);
        if (data.length == 0) {
            return EMPTY_INT_ARR;
        }
        // The count is followed by delta-coded file IDs, which decode to ascending order. Example:
        // deltas [2, 3, 1] give [2, 5, 6]. intersectSortedFiles relies on that order.
        long[] countResult = Varint.getUvarint(data, 0);
        int count = (int) countResult[0];
        int offset = (int) countResult[1];
        int[] files = new int[count];
        int last = 0;
        for (int i = 0; i < count && offset < data.length; i++) {
            long[] deltaResult = Varint.getUvarint(data, offset);
            last += (int) deltaResult[0];
            files[i] = last;
            offset += (int) deltaResult[1];
        }
        return files;
    }

    /**
     * Resolve the intersection of symbol-trigram posting lists for {@code literal} to a set of
     * file names. The intersection runs as a sorted merge over each posting's decoded file IDs.
     *
     * Returns {@code null} when the literal is too short to decompose into trigrams (caller
     * should skip the symbol-intersection filter — no information to prune with). Returns an
     * empty set when some trigram of the literal has no postings (the index proves nothing
     * matches).
     */
    public @Nullable Set<String> symbolCandidateFiles(String literal) {
        // Trigrams are built from lowercased code points, so a literal matches only entries stored
        // in that same lowercase form.
        String lower = literal.toLowerCase();
        // Code points are used instead of chars, so a surrogate pair counts as one rune toward the
        // 3-rune minimum.
        int[] runes = lower.codePoints().toArray();
        if (runes.length < Ngram.NGRAM_SIZE) {
            return null;
        }
        int[] running = null;
        Set<Long> seen = new HashSet<>();
        // Consecutive overlapping trigrams are taken. Example: "abcd" yields "abc" and "bcd".
        for (int i = 0; i + 2 < runes.length; i++) {
            long ngram = Ngram.encode(
                    runes[i], runes[i + 1], runes[i + 2]);
            // A repeated trigram cannot narrow the intersection further, so its lookup is skipped.
            if (!seen.add(ngram)) {
                continue;
            }
            int idx = findSymNgram(ngram);
            if (idx < 0) {
                // A missing trigram proves no file can match, so the method returns an empty set
                // instead of null.
                return Set.of();
            }
            int[] files = getSymbolFilesForNgram(idx);
            if (files.length == 0) {
                return Set.of();
            }
            running = running == null ? files : intersectSortedFiles(running, files);
            if (running.length == 0) {
                return Set.of();
            }
        }
        if (running == null) {
            return null;
        }
        Set<String> names = new HashSet<>(running.length * 2);
        for (int fid : running) {
            names.add(getFileName(fid));
        }
        return names;
    }

    private static int[] intersectSortedFiles(int[] a, int[] b) {
        int i = 0;
        int j = 0;
        int k = 0;
        // The intersection is never longer than the shorter input. The unused tail is trimmed at
        // the end.
        int[] out = new int[Math.min(a.length, b.length)];
        while (i < a.length && j < b.length) {
            int x = a[i];
            int y = b[j];
            if (x < y) {
                i++;
            } else if (x > y) {
                j++;
            } else {
                out[k++] = x;
                i++;
                j++;
            }
        }
        return k == out.length ? out : Arrays.copyOf(out, k);
    }

    private long[] ensureSymNgrams() {
        if (symNgrams != null) {
            return symNgrams;
        }
        symNgrams = loadNgrams(reader, toc.symNgramText());
        return symNgrams;
    }

    private int[] ensureSymPostingOffsets() {
        if (symPostingOffsets != null) {
            return symPostingOffsets;
        }
        symPostingOffsets = toc.symPostings() != null
                ? toc.symPostings().loadOffsets(reader)
                : EMPTY_INT_ARR;
        return symPostingOffsets;
    }

    /**
     * Register {@code fqn} → the symbol's {@link SymbolRef} when that ref is a typetable
     * slot reference. Inline refs and out-of-range indices are skipped.
     */
    private static void putRefIfValid(Map<String, SymbolRef> refs, String fqn, int symId,
                                      SymbolRef[] symRefs) {
        if (symId < 0 || symId >= symRefs.length) {
            return;
        }
        SymbolRef ref = symRefs[symId];
        // Only typetable slot refs are recorded. Inline refs already carry their name.
        if (ref != null && ref.isTypeTableRef()) {
            refs.put(fqn, ref);
        }
    }

    /**
     * Resolve each symbol index in {@code ids} to its FQN string and (when
     * applicable) register the slot-based {@link SymbolRef} keyed by that FQN.
     */
    private static List<String> resolveSymbolIdsToRefs(List<Integer> ids, String[] symbolNames,
                                                       SymbolRef[] symRefs,
                                                       Map<String, SymbolRef> refs) {
        if (ids.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>(ids.size());
        for (int id : ids) {
            if (id < 0 || id >= symbolNames.length) {
                continue;
            }
            String fqn = symbolNames[id];
            result.add(fqn);
            putRefIfValid(refs, fqn, id, symRefs);
        }
        return result;
    }

    /** Load a compound section whose items are varint-encoded id lists. */
    private List<List<Integer>> loadCompoundIntLists(Toc.@Nullable CompoundSectionRef section,
                                                     int startIdx, int endIdx) {
        if (section == null) {
            return Collections.emptyList();
        }
        int[] offsets = section.loadOffsets(reader);
        List<List<Integer>> result = new ArrayList<>();
        // Iteration is bounded by the offset count, so indices past the section's items are simply
        // not returned.
        for (int i = startIdx; i < endIdx && i < offsets.length; i++) {
            byte[] data = section.loadItem(reader, i, offsets);
            result.add(decodeIntList(data));
        }
        return result;
    }

    /** Decode one varint-encoded list: {count uvarint}{entry varint...}. */
    private List<Integer> decodeIntList(byte[] data) {
        if (data.length == 0) {
            return Collections.emptyList();
        }
        long[] countResult = Varint.getUvarint(data, 0);
        int count = (int) countResult[0];
        int offset = (int) countResult[1];
        List<Integer> result = new ArrayList<>(count);
        for (int i = 0; i < count && offset < data.length; i++) {
            long[] valueResult = Varint.getVarint(data, offset);
            result.add((int) valueResult[0]);
            offset += (int) valueResult[1];
        }
        return result;
    }

    /** Load a little-endian uint32 array from a section. */
    private int[] loadU32Array(SimpleSection section) {
        if (section == null || section.getSize() == 0) {
            return new int[0];
        }
        byte[] data = reader.readBytesAt(section.getOffset(), section.getSize());
        // Values are 4-byte little-endian, and trailing bytes short of 4 are ignored. Values at or
        // above 2^31 come out negative.
        int count = data.length / 4;
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = (data[i * 4] & 0xFF) |
                    ((data[i * 4 + 1] & 0xFF) << 8) |
                    ((data[i * 4 + 2] & 0xFF) << 16) |
                    ((data[i * 4 + 3] & 0xFF) << 24);
        }
        return result;
    }

    // ---- Symbol sections ----

    /**
     * Returns the sections for the given file, each as a {@code [start, end]} pair.
     * Returns an empty list when the section is absent or when the file has no sections.
     */
    public List<int[]> getSymbolSections(int fileId) {
        if (toc.fileSections() == null) {
            return Collections.emptyList();
        }
        int[] offsets = toc.fileSections().loadOffsets(reader);
        // File IDs past the section's items return an empty list.
        if (fileId >= offsets.length) {
            return Collections.emptyList();
        }
        byte[] data = toc.fileSections().loadItem(reader, fileId, offsets);
        return decodeDocSections(data);
    }

    /**
     * Decode a single doc's section blob: a uvarint count followed by delta-from-previous
     * varints, read in (start, end) pairs. An unexpected byte sequence terminates decoding
     * gracefully (partial results returned rather than throwing).
     */
    private static List<int[]> decodeDocSections(byte[] data) {
        if (data.length == 0) {
            return Collections.emptyList();
        }
        long[] result = Varint.getUvarint(data, 0);
        // Zero bytes consumed means the varint could not be read. Stopping here prevents
        // re-reading the same offset forever.
        if (result[1] == 0) {
            return Collections.emptyList();
        }
        int count = (int) result[0];
        int offset = (int) result[1];
        List<int[]> sections = new ArrayList<>();
        int last = 0;
        // count is the number of values, not pairs, and every value is a delta from the previous
        // one across pairs. Example: count 4 with deltas [10, 5, 20, 3] gives [10, 15] and [35,
        // 38].
        for (int i = 0; i < count && offset < data.length; i += 2) {
            result = Varint.getVarint(data, offset);
            if (result[1] == 0) {
                break;
            }
            last += (int) result[0];
            int start = last;
            offset += (int) result[1];
            // With an odd count, the final unpaired start is dropped and produces no section.
            if (i + 1 < count) {
                if (offset >= data.length) {
                    break;
                }
                result = Varint.getVarint(data, offset);
                if (result[1] == 0) {
                    break;
                }
                last += (int) result[0];
                int end = last;
                offset += (int) result[1];
                sections.add(new int[]{start, end});
            }
        }
        return sections;
    }

    @Override
    public void close() throws IOException {
        // Closing releases the underlying SectionReader. Reads issued after close go to a closed
        // reader.
        reader.close();
    }

    // ---- Metadata types ----

    public static class IndexMetadata {
        public int IndexFormatVersion;
        public int IndexFeatureVersion;
        public int IndexMinReaderVersion;
        public String IndexTime;
        public boolean PlainASCII;
        public Map<String, Integer> LanguageMap;
        public String ZoektVersion;
        public String ID;
    }

    public static class BranchMetadata {
        public String Name;
        public String Version;
    }

    public static class RepositoryMetadata {
        public int ID;
        public String Name;
        public String URL;
        public List<BranchMetadata> Branches;
    }
}
