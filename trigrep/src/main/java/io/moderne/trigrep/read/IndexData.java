package io.moderne.trigrep.read;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.moderne.trigrep.IndexConstants;
import io.moderne.trigrep.Symbol;
import io.moderne.trigrep.internal.Varint;
import io.moderne.trigrep.v3.shard.write.SimpleSection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import static io.moderne.trigrep.v3.shard.write.PostingsBuilder.runeLength;

/**
 * In-memory view of a zoekt .zoekt shard: the parsed table of contents and
 * metadata plus the decoded offset tables for file contents, file names,
 * ngrams, postings, rune offsets and newlines.
 *
 * What IndexData knows:
 *  - Parsed Toc + IndexMetadata + RepositoryMetadata (eager)
 *  - File count
 *  - File end rune positions (cumulative rune counts)
 *  - File contents + filenames (read on demand via SectionReader)
 *  - N-gram lookup (binary search over a sorted U64 array)
 *  - Postings (varint-encoded lists per ngram)
 *  - Rune offset table (sampled rune offset → byte offset for non-ASCII)
 *  - Newlines (per-doc varint-delta arrays)
 *
 * Offset tables and ngrams load eagerly; file contents, postings and
 * newlines are read on each request.
 */
@RequiredArgsConstructor
public final class IndexData implements AutoCloseable {

    /**
     * Unknown JSON properties are ignored, so extra metadata fields do not fail the load.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Lombok builds the constructor from the final fields in declaration order, and load() passes
     * its arguments in that same order. Reordering or adding a final field changes that
     * constructor's signature. tombstonedRepoIndices is not final, so it is left out and starts
     * empty.
     */
    private final SectionReader reader;
    private final Toc toc;

    /**
     * Index metadata, eagerly parsed on load. Used to identify the
     * shard and any per-shard flags (e.g., IndexFormatVersion).
     */
    private final IndexMetadata metadata;
    /**
     * Per-shard repository metadata, one entry per repository in the shard.
     * Eager.
     */
    private final List<RepositoryMetadata> repoMetaData;
    /**
     * Per-document repository index mapping. Null when the shard has no
     * repos section (all docs belong to repo 0). Otherwise repos[docId]
     * gives the index into repoMetaData identifying which repository the
     * document belongs to.
     */
    private final int[] repos;
    /**
     * Set of tombstoned repository indices. Documents whose repos[docId]
     * is in this set are treated as tombstoned. Populated via
     * {@link #setTombstonedRepoIndices}. Empty by default.
     */
    private Set<Integer> tombstonedRepoIndices = Collections.emptySet();
    /**
     * Cumulative rune counts per document (fileEndRunes[i] =
     * fileStartRunes[i] + runes in doc i). Eager, decoded from varint deltas.
     */
    private final int[] fileEndRunes;
    /**
     * Absolute byte offsets of each document's content. Eager. Per-document
     * byte slice lengths can be reconstructed from adjacent offsets (last doc
     * reads to the end of the section data).
     */
    private final int[] fileContentOffsets;
    /** Absolute byte offsets of each document's file name. */
    private final int[] fileNameOffsets;
    /**
     * Sorted U64 array, 8 bytes per ngram. Eager. Binary-search target for
     * ngram → posting list index.
     */
    private final long[] ngrams;
    /** Per-ngram absolute byte offsets into the posting data, one per ngram. */
    private final int[] postingOffsets;
    /**
     * Sampled rune offset → byte offset table (one sample every 100 runes).
     * Empty for pure-ASCII shards.
     */
    private final int[] runeOffsets;
    /** Per-doc absolute byte offsets into the newlines data. */
    private final int[] newlinesOffsets;

    /**
     * Load an IndexData from a SectionReader. The reader is owned by the
     * returned IndexData; close() closes the underlying reader.
     */
    static IndexData load(SectionReader reader) throws IOException {
        // The TOC must be read first, because every other section's offset and size comes from it.
        Toc toc = Toc.read(reader);

        byte[] metaBytes = reader.readBytesAt(toc.metaData().getOffset(), toc.metaData().getSize());
        IndexMetadata metadata = MAPPER.readValue(metaBytes, IndexMetadata.class);

        byte[] repoBytes = reader.readBytesAt(toc.repoMetaData().getOffset(), toc.repoMetaData().getSize());
        List<RepositoryMetadata> repoMetaData;
        // From format 17 on, repository metadata is a JSON array. Older shards store a single
        // object, which is wrapped in a list so that repoMetaData.get(0) always exists.
        if (metadata.IndexFormatVersion >= 17) {
            repoMetaData = MAPPER.readValue(repoBytes,
                    MAPPER.getTypeFactory().constructCollectionType(List.class, RepositoryMetadata.class));
        } else {
            RepositoryMetadata single = MAPPER.readValue(repoBytes, RepositoryMetadata.class);
            repoMetaData = new ArrayList<>();
            repoMetaData.add(single);
        }

        int[] repos = loadRepos(reader, toc.repos());

        int[] fileEndRunes = loadSizedDeltas(reader, toc.fileEndRunes());

        int[] fileContentOffsets = toc.fileContents().loadOffsets(reader);
        int[] fileNameOffsets = toc.fileNames().loadOffsets(reader);
        long[] ngrams = loadNgrams(reader, toc.ngramText());

        int[] postingOffsets = toc.postings().loadOffsets(reader);

        int[] runeOffsets = loadSizedDeltas(reader, toc.runeOffsets());
        int[] newlinesOffsets = toc.newlines().loadOffsets(reader);

        return new IndexData(reader, toc, metadata, repoMetaData, repos,
                fileEndRunes, fileContentOffsets,
                fileNameOffsets, ngrams, postingOffsets,
                runeOffsets, newlinesOffsets);
    }

    /**
     * Decode the repos section into an int[].
     * Layout: varint count, then count varint-encoded deltas (cumulative → absolute).
     *
     * Returns null if the section is absent or zero-size (all docs belong to repo 0).
     */
    private static int[] loadRepos(SectionReader reader, SimpleSection section) {
        // Returning null makes every lookup below treat each document as repo 0.
        if (section == null || section.getSize() == 0) return null;
        byte[] data = reader.readBytesAt(section.getOffset(), section.getSize());
        // getUvarint returns the value in [0] and the bytes consumed in [1].
        var countResult = Varint.getUvarint(data, 0);
        int elemCount = (int) countResult[0];
        int pos = (int) countResult[1];
        int[] repos = new int[elemCount];
        int last = 0;
        for (int i = 0; i < elemCount; i++) {
            var r = Varint.getUvarint(data, pos);
            int delta = (int) r[0];
            pos += (int) r[1];
            // Deltas accumulate into absolute values. For example, deltas 0, 0, 1, 0 give repo
            // indices 0, 0, 1, 1.
            last += delta;
            repos[i] = last;
        }
        return repos;
    }

    private static int[] loadSizedDeltas(SectionReader reader, SimpleSection section) {
        // An empty section yields an empty array. For runeOffsets, that is what makes
        // isPureAscii() true.
        if (section.getSize() == 0) return new int[0];
        byte[] data = reader.readBytesAt(section.getOffset(), section.getSize());
        return decodeSizedDeltas(data);
    }

    private static int[] decodeSizedDeltas(byte[] data) {
        var result = Varint.getUvarint(data, 0);
        int count = (int) result[0];
        int pos = (int) result[1];
        int[] values = new int[count];
        int last = 0;
        for (int i = 0; i < count; i++) {
            result = Varint.getUvarint(data, pos);
            // For example, deltas 5, 3, 7 give 5, 8, 15. For fileEndRunes that means doc 0 is
            // runes [0,5), doc 1 is [5,8) and doc 2 is [8,15).
            last += (int) result[0];
            values[i] = last;
            pos += (int) result[1];
        }
        return values;
    }

    private static long[] loadNgrams(SectionReader reader, SimpleSection section) {
        // One U64 per 8 bytes. Trailing bytes that do not fill a whole 8 are ignored.
        int count = section.getSize() / 8;
        long[] ngrams = new long[count];
        // readU64 reads sequentially from the position set by this seek.
        reader.seek(section.getOffset());
        for (int i = 0; i < count; i++) {
            ngrams[i] = reader.readU64();
        }
        return ngrams;
    }

    /**
     * The file count is taken from the number of content offsets.
     */
    public int numFiles() {
        return fileContentOffsets.length;
    }

    /** Decoded filename for the given document. Allocates a String. */
    public String getFileName(int fileId) {
        int nameStart = fileNameOffsets[fileId];
        // The last name has no next offset, so it ends at the end of the file-names data.
        int nameEnd = (fileId + 1 < fileNameOffsets.length)
                ? fileNameOffsets[fileId + 1]
                : toc.fileNames().getData().getOffset() + toc.fileNames().getData().getSize();
        byte[] nameBytes = reader.readBytesAt(nameStart, nameEnd - nameStart);
        return new String(nameBytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** File content for the given document. Read on each call. */
    public byte[] readFileContent(int fileId) {
        int contentStart = fileContentOffsets[fileId];
        int contentEnd = (fileId + 1 < fileContentOffsets.length)
                ? fileContentOffsets[fileId + 1]
                : toc.fileContents().getData().getOffset() + toc.fileContents().getData().getSize();
        return reader.readBytesAt(contentStart, contentEnd - contentStart);
    }

    /** Cumulative rune count at end of doc fileId. */
    public int getFileEndRune(int fileId) {
        return fileEndRunes[fileId];
    }

    /**
     * Map a global rune offset (0-indexed) to the doc index containing it.
     *
     * Returns the smallest fileId such that {@code runeOffset < fileEndRunes[fileId]}.
     * Uses binary search over the (monotonic) fileEndRunes array, so it's O(log N).
     *
     * If runeOffset >= fileEndRunes[last] (i.e., beyond end of shard), returns numFiles().
     */
    public int findFileForRune(int runeOffset) {
        // Java's binarySearch on an int[] returns either the index of an exact match
        // or -(insertionPoint) - 1. insertionPoint is the smallest i such that
        // fileEndRunes[i] > runeOffset (the array is sorted, and zero-length files repeat an end).
        // That's exactly what we want: the *first* doc whose end > runeOffset.
        int idx = Arrays.binarySearch(fileEndRunes, runeOffset);
        while (idx >= 0 && idx + 1 < fileEndRunes.length && fileEndRunes[idx + 1] == runeOffset) idx++;
        // Example with fileEndRunes [5, 8, 15]. Rune 5 matches index 0 exactly and maps to doc 1,
        // which starts there. Rune 6 gives -2, the insertion point 1, so also doc 1. Rune 15 gives
        // 3, which equals numFiles().
        if (idx >= 0) {
            return idx + 1;   // exact match → next doc starts here
        }
        return -(idx + 1);    // insertion point = first doc with end > runeOffset
    }

    /**
     * Start rune offset for doc {@code fileId} — equivalent to fileEndRunes[fileId-1]
     * with the convention that doc 0 starts at 0.
     */
    public int getFileStartRune(int fileId) {
        return fileId == 0 ? 0 : fileEndRunes[fileId - 1];
    }

    /** Binary search over sorted U64 ngram array. Returns index, or negative if absent. */
    public int findNgram(long ngram) {
        return java.util.Arrays.binarySearch(ngrams, ngram);
    }

    /** Raw posting list bytes for the given ngram index. */
    public byte[] getPostingList(int ngramIndex) {
        // A negative or out-of-range index yields an empty list, so a miss from findNgram can be
        // passed straight in.
        if (ngramIndex < 0 || ngramIndex >= ngrams.length) return new byte[0];
        int postingStart = postingOffsets[ngramIndex];
        int postingEnd = (ngramIndex + 1 < postingOffsets.length)
                ? postingOffsets[ngramIndex + 1]
                : toc.postings().getData().getOffset() + toc.postings().getData().getSize();
        return reader.readBytesAt(postingStart, postingEnd - postingStart);
    }

    /** Posting list slice for the given ngram index. */
    public java.nio.ByteBuffer getPostingListSlice(int ngramIndex) {
        if (ngramIndex < 0 || ngramIndex >= ngrams.length) return java.nio.ByteBuffer.allocate(0);
        int postingStart = postingOffsets[ngramIndex];
        int postingEnd = (ngramIndex + 1 < postingOffsets.length)
                ? postingOffsets[ngramIndex + 1]
                : toc.postings().getData().getOffset() + toc.postings().getData().getSize();
        return reader.slice(postingStart, postingEnd - postingStart);
    }

    /** Decoded posting list size (number of varints) for the given ngram index. */
    public int getPostingListSize(int ngramIndex) {
        // Only the varint lengths are used to step through the list; the decoded values are
        // ignored.
        byte[] list = getPostingList(ngramIndex);
        int count = 0;
        int pos = 0;
        while (pos < list.length) {
            var result = Varint.getUvarint(list, pos);
            pos += (int) result[1];
            ++count;
        }
        return count;
    }

    /** True when the shard has no non-ASCII runes; runeToByteOffset is identity. */
    public boolean isPureAscii() {
        return runeOffsets.length == 0;
    }

    /**
     * Convert a rune position (0-indexed, shard-wide rune offset) to a
     * file-relative byte offset within the file's content. Returns -1 if the
     * rune is outside the file. runeToByteOffset gives shard-wide bytes; this
     * accounts for the file's byte start and rune start by walking UTF-8.
     */
    public int runeToFileByteOffset(byte[] content, int fileId, int runeInShard) {
        int fileStartRune = getFileStartRune(fileId);
        int fileEndRune = fileEndRunes[fileId];
        if (runeInShard < fileStartRune || runeInShard >= fileEndRune) {
            return -1;
        }

        // Must match the sampling used by runeToByteOffset and by the shard's runeOffsets table.
        // Rune offsets are sampled every 100 runes. For example, rune 257 uses sample idx 2, which
        // starts at rune 200, and then walks the remaining 57 runes as UTF-8.
        int idx = runeInShard / IndexConstants.RUNE_OFFSET_FREQUENCY;
        int idxRune = idx * IndexConstants.RUNE_OFFSET_FREQUENCY;

        // Use runeOffsets (absolute byte offset within shard) as a hint, then
        // walk UTF-8 from the sample point to the exact runeInShard.
        // If the hint isn't useful (idxRune < fileStartRune, or shard is
        // pure-ASCII), walk from the file's byte content start.
        int byteOffsetInFile;
        int runesToWalk;
        // The sample is used only when it falls inside this file. If the sample rune is before
        // fileStartRune, it belongs to an earlier file, so the walk starts at the first byte of
        // this file instead.
        if (idxRune >= fileStartRune && runeOffsets.length != 0) {
            int sampleByteInShard = runeOffsets[idx];
            // fileStartByte is measured from the start of the file-contents data, so this
            // subtraction assumes runeOffsets uses that same base.
            int fileStartByte = fileContentOffsets[fileId] - toc.fileContents().getData().getOffset();
            byteOffsetInFile = sampleByteInShard - fileStartByte;
            runesToWalk = runeInShard - idxRune;
            // Validate: byteOffsetInFile should be non-negative and within content
            if (byteOffsetInFile < 0 || byteOffsetInFile > content.length) {
                byteOffsetInFile = 0;
                runesToWalk = runeInShard - fileStartRune;
            }
        } else {
            byteOffsetInFile = 0;
            runesToWalk = runeInShard - fileStartRune;
        }

        // Walk remaining runesToWalk codepoints from content[byteOffsetInFile]
        while (runesToWalk > 0 && byteOffsetInFile < content.length) {
            // Each rune is as long as PostingsBuilder read it when it counted the runes.
            byteOffsetInFile += runeLength(content, byteOffsetInFile);
            --runesToWalk;
        }
        return byteOffsetInFile;
    }

    /**
     * Convert a rune offset to a shard-wide byte offset. For pure-ASCII shards
     * (runeOffsets empty), the conversion is identity. For non-ASCII shards,
     * uses the sampled rune-offsets table and rounds down to the nearest
     * sample; callers must walk forward from there.
     */
    public int runeToByteOffset(int runeOffset) {
        // Every rune is one byte in a pure-ASCII shard, so the rune offset is already the byte
        // offset.
        if (runeOffsets.length == 0) return runeOffset;
        int sampleIndex = runeOffset / IndexConstants.RUNE_OFFSET_FREQUENCY;
        // Offsets past the last sample are clamped to the last sample.
        if (sampleIndex >= runeOffsets.length) {
            sampleIndex = runeOffsets.length - 1;
        }
        return runeOffsets[sampleIndex];
    }

    /** Decoded newline byte offsets for the given document. Allocates int[]. */
    public int[] readNewlines(int fileId) {
        // Newlines use the same count-then-deltas layout as fileEndRunes.
        byte[] data = toc.newlines().loadItem(reader, fileId, newlinesOffsets);
        return decodeSizedDeltas(data);
    }

    /** First repository's name (convenience for single-repository shards). */
    public String repositoryName() {
        return repoMetaData.get(0).Name;
    }

    /**
     * Repository name for a specific document. Without a repos section,
     * always returns {@code repoMetaData.get(0).Name}; otherwise
     * looks up {@code repos[docId]} to find the correct repository.
     */
    public String repositoryName(int docId) {
        int repoIdx = repos != null ? repos[docId] : 0;
        return repoMetaData.get(repoIdx).Name;
    }

    /**
     * Repository index for a specific document. Without a repos section,
     * always returns 0; otherwise returns {@code repos[docId]}.
     */
    public int repoIndex(int docId) {
        return repos != null ? repos[docId] : 0;
    }

    /** All repositories in this shard. */
    public List<RepositoryMetadata> repoMetaData() {
        return repoMetaData;
    }

    /** {@code true} if this shard holds multiple repositories. */
    public boolean isCompound() {
        return repoMetaData.size() > 1;
    }

    /**
     * Configure tombstoned repository indices. Documents whose repo index
     * is in this set are reported as tombstoned. A null set clears them.
     */
    void setTombstonedRepoIndices(Set<Integer> tombstonedRepoIndices) {
        // Null is stored as an empty set, so isTombstoned never sees null.
        this.tombstonedRepoIndices = tombstonedRepoIndices != null
                ? tombstonedRepoIndices : Collections.emptySet();
    }

    /** {@code true} if the given doc belongs to a tombstoned repository. */
    public boolean isTombstoned(int docId) {
        // Without tombstones, this skips the repos lookup.
        if (tombstonedRepoIndices.isEmpty()) return false;
        int repoIdx = repos != null ? repos[docId] : 0;
        return tombstonedRepoIndices.contains(repoIdx);
    }

    /** Indices of tombstoned repositories. Empty if no tombstones are configured. */
    public Set<Integer> tombstonedRepoIndices() {
        return tombstonedRepoIndices;
    }

    /** Total file count minus tombstoned files. */
    public int numLiveFiles() {
        // Without tombstones, every file is live. Otherwise this checks each file once.
        if (tombstonedRepoIndices.isEmpty()) return numFiles();
        int cnt = 0;
        for (int i = 0; i < numFiles(); i++) {
            if (!isTombstoned(i)) cnt++;
        }
        return cnt;
    }

    /**
     * Branches indexed in this shard. Reads from repoMetaData[0]. When the
     * shard holds multiple repositories, each has its own branch list; use
     * {@link #branches(int)} for per-repo branches.
     */
    public List<String> branches() {
        return branches(0);
    }

    /** Branches indexed for a specific repository (by repo index). */
    public List<String> branches(int repoIdx) {
        List<BranchMetadata> branches = repoMetaData.get(repoIdx).Branches;
        if (branches == null) return Collections.emptyList();
        return branches.stream().map(b -> b.Name).collect(java.util.stream.Collectors.toList());
    }

    /** Index metadata. */
    public IndexMetadata metadata() {
        return metadata;
    }

    /**
     * Read the branch mask for a file.
     *
     * Branch masks indicate which branches contain each file. Bit i is set
     * if branch i contains the file. Masks are stored as either 8 bytes
     * (64-bit) or 16 bytes (128-bit) per file; the width is derived from
     * the section size.
     *
     * @param fileId the global file index
     * @return branch mask (2 longs)
     */
    public io.moderne.trigrep.BranchMask getBranchMask(int fileId) {
        if (toc.branchMasks() == null || toc.branchMasks().getSize() == 0) {
            // No branch masks section → assume all files on all branches
            return io.moderne.trigrep.BranchMask.ALL;
        }

        // 8 bytes per file (uint64) or 16 bytes per file (128-bit)
        int bytesPerMask = toc.branchMasks().getSize() / numFiles();
        int offset = toc.branchMasks().getOffset() + fileId * bytesPerMask;

        if (bytesPerMask >= 16) {
            // 128-bit mask
            if (offset + 16 > toc.branchMasks().getOffset() + toc.branchMasks().getSize()) {
                return io.moderne.trigrep.BranchMask.ALL;
            }
            byte[] data = reader.readBytesAt(offset, 16);
            long lo = readU64LE(data, 0);
            long hi = readU64LE(data, 8);
            return new io.moderne.trigrep.BranchMask(lo, hi);
        } else {
            // 64-bit mask (8 bytes)
            if (offset + 8 > toc.branchMasks().getOffset() + toc.branchMasks().getSize()) {
                return io.moderne.trigrep.BranchMask.ALL;
            }
            byte[] data = reader.readBytesAt(offset, 8);
            long lo = readU64LE(data, 0);
            return new io.moderne.trigrep.BranchMask(lo, 0);
        }
    }

    private static long readU64LE(byte[] data, int off) {
        // Little-endian: the byte at off is least significant, so bytes 01 00 00 00 00 00 00 00
        // give 1.
        return  data[off]   & 0xFFL        |
               (data[off+1] & 0xFFL) << 8  |
               (data[off+2] & 0xFFL) << 16 |
               (data[off+3] & 0xFFL) << 24 |
               (data[off+4] & 0xFFL) << 32 |
               (data[off+5] & 0xFFL) << 40 |
               (data[off+6] & 0xFFL) << 48 |
               ((long)data[off+7] & 0xFF) << 56;
    }

    /**
     * Get index of a branch by name for the first repository (repo 0).
     *
     * @param branchName the branch name (e.g., "main", "master")
     * @return the branch index, or -1 if not found
     */
    public int getBranchIndex(String branchName) {
        // Looks only at repo 0's branches. The returned position is the bit index used in that
        // file's branch mask.
        List<String> branchList = branches();
        for (int i = 0; i < branchList.size(); i++) {
            if (branchList.get(i).equals(branchName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Read the language name for a file.
     *
     * Returns the language (e.g., "Java", "Python") for the given file.
     * Returns null if not available (no languages section, no language map,
     * or unknown language code).
     *
     * @param fileId the document index
     * @return the language name, or null if not available
     */
    public String getFileLanguage(int fileId) {
        if (toc.languages() == null || toc.languages().getSize() == 0) {
            return null;
        }

        // Use LanguageMap from metadata if available
        if (metadata.LanguageMap == null || metadata.LanguageMap.isEmpty()) {
            return null;
        }

        // Read the language code for this file (uint16)
        int offset = toc.languages().getOffset() + fileId * 2;
        if (offset + 2 > toc.languages().getOffset() + toc.languages().getSize()) {
            return null;
        }

        byte[] data = reader.readBytesAt(offset, 2);
        int langCode = data[0] & 0xFF | (data[1] & 0xFF) << 8;

        // Reverse lookup: find the key whose value equals langCode
        for (Map.Entry<String, Integer> entry : metadata.LanguageMap.entrySet()) {
            // Reverse lookup is linear in the map size on every call. If two names share a code,
            // whichever the map iterates first wins.
            if (entry.getValue() == langCode) {
                return entry.getKey();
            }
        }
        return null;
    }

    SectionReader reader() {
        return reader;
    }

    Toc toc() {
        return toc;
    }

    public int numSymbols() {
        return toc.symbolMap() != null ? toc.symbolMap().itemCount() : 0;
    }

    public String getSymbolName(int symbolId) {
        if (toc.symbolMap() == null || symbolId < 0 || symbolId >= toc.symbolMap().itemCount()) {
            return null;
        }

        // Offsets are reloaded on each call. getSymbolNames instead loads them once for all items.
        int[] offsets = toc.symbolMap().loadOffsets(reader);
        byte[] data = toc.symbolMap().loadItem(reader, symbolId, offsets);
        return new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }

    public List<String> getSymbolNames() {
        if (toc.symbolMap() == null) {
            return Collections.emptyList();
        }

        int[] offsets = toc.symbolMap().loadOffsets(reader);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < toc.symbolMap().itemCount(); i++) {
            byte[] data = toc.symbolMap().loadItem(reader, i, offsets);
            names.add(new String(data, java.nio.charset.StandardCharsets.UTF_8));
        }
        return names;
    }

    public List<String> getSymbolKindNames() {
        if (toc.symbolKindMap() == null) {
            return Collections.emptyList();
        }

        int[] offsets = toc.symbolKindMap().loadOffsets(reader);
        List<String> kinds = new ArrayList<>();
        for (int i = 0; i < toc.symbolKindMap().itemCount(); i++) {
            byte[] data = toc.symbolKindMap().loadItem(reader, i, offsets);
            kinds.add(new String(data, java.nio.charset.StandardCharsets.UTF_8));
        }
        return kinds;
    }

    public int getSymbolKindIndex(String kindName) {
        List<String> kinds = getSymbolKindNames();
        for (int i = 0; i < kinds.size(); i++) {
            if (kinds.get(i).equalsIgnoreCase(kindName)) {
                return i;
            }
        }
        return -1;
    }

    public List<Symbol> getSymbols(int fileId) {
        if (toc.fileEndSymbolMeta().getSize() == 0 || toc.symbolMetaData().getSize() == 0) {
            return Collections.emptyList();
        }

        int[] fileEndSymbolMetaData = loadU32Array(toc.fileEndSymbolMeta());

        // This table holds one start index per file plus a final end, so file fileId covers [entry
        // fileId, entry fileId + 1). For example, [0, 3, 3, 7] gives file 0 symbols 0 to 2, no
        // symbols for file 1, and symbols 3 to 6 for file 2.
        if (fileId + 1 >= fileEndSymbolMetaData.length) {
            return Collections.emptyList();
        }

        int startIdx = fileEndSymbolMetaData[fileId];
        int endIdx = fileEndSymbolMetaData[fileId + 1];
        int numSymbols = endIdx - startIdx;

        if (numSymbols <= 0) {
            return Collections.emptyList();
        }

        int[] symMeta         = loadU32Array(toc.symbolMetaData());
        int[] extendsData     = loadU32Array(toc.symExtends());
        int[] returnsData     = loadU32Array(toc.symReturns());

        // Load symbol and kind name maps once for the entire call
        List<String> symbolNames = getSymbolNames();
        List<String> kindNames   = getSymbolKindNames();

        // Per-symbol compound lists for this file's symbol range
        List<List<Integer>> implementsLists = loadCompoundIntLists(toc.symImplements(), startIdx, endIdx);
        List<List<Integer>> paramsLists     = loadCompoundIntLists(toc.symParams(), startIdx, endIdx);
        List<List<Integer>> throwsLists     = loadCompoundIntLists(toc.symThrows(), startIdx, endIdx);

        List<Symbol> symbols = new ArrayList<>();
        for (int i = startIdx; i < endIdx; i++) {
            // Each symbol takes 5 consecutive u32 values: symId, modifiers, kindId, parentId and
            // parentKindId. Symbol 3 reads entries 15 to 19. A truncated table ends the loop
            // early.
            int baseOffset = i * 5;
            if (baseOffset < 0 || baseOffset + 4 >= symMeta.length) break;

            int symId       = symMeta[baseOffset];
            int modifiers   = symMeta[baseOffset + 1];
            int kindId      = symMeta[baseOffset + 2];
            int parentId    = symMeta[baseOffset + 3];
            int parentKindId = symMeta[baseOffset + 4];

            // An id outside a name table becomes an empty string here, while extends and returns
            // become null below.
            String kind       = (kindId >= 0 && kindId < kindNames.size()) ? kindNames.get(kindId) : "";
            String parent     = (parentId >= 0 && parentId < symbolNames.size()) ? symbolNames.get(parentId) : "";
            String parentKind = (parentKindId >= 0 && parentKindId < kindNames.size()) ? kindNames.get(parentKindId) : "";
            String sym        = (symId >= 0 && symId < symbolNames.size()) ? symbolNames.get(symId) : "";

            // Extends and returns hold one u32 per symbol, indexed by the shard-wide symbol index
            // i rather than the per-file index.
            String extendsType = (i < extendsData.length && extendsData[i] >= 0 && extendsData[i] < symbolNames.size())
                    ? symbolNames.get(extendsData[i]) : null;

            String returnType = (i < returnsData.length && returnsData[i] >= 0 && returnsData[i] < symbolNames.size())
                    ? symbolNames.get(returnsData[i]) : null;

            // The compound lists hold only the range [startIdx, endIdx), so they are indexed
            // relative to startIdx. They may be shorter than the range, which is why each access
            // checks the size.
            int localIdx = i - startIdx;
            List<String> implementsTypes = resolveSymbolIds(localIdx < implementsLists.size() ? implementsLists.get(localIdx) : Collections.emptyList(), symbolNames);
            List<String> parameterTypes = resolveSymbolIds(localIdx < paramsLists.size() ? paramsLists.get(localIdx) : Collections.emptyList(), symbolNames);
            List<String> throwsTypes = resolveSymbolIds(localIdx < throwsLists.size() ? throwsLists.get(localIdx) : Collections.emptyList(), symbolNames);

            // Extends or implements marks a class. Otherwise a return type, parameters or throws
            // mark a method. A symbol with both kinds of data is built as a class.
            if (extendsType != null || !implementsTypes.isEmpty()) {
                symbols.add(Symbol.ofClass(sym, kind, parent, parentKind, modifiers, extendsType, implementsTypes));
            } else if (returnType != null || !parameterTypes.isEmpty() || !throwsTypes.isEmpty()) {
                symbols.add(Symbol.ofMethod(sym, kind, parent, parentKind, modifiers, returnType, parameterTypes, throwsTypes));
            } else {
                symbols.add(Symbol.of(sym, kind, parent, parentKind, modifiers));
            }
        }
        return symbols;
    }

    /** Load the compound-section items in [startIdx, endIdx), decoding each as a varint-encoded int list. */
    private List<List<Integer>> loadCompoundIntLists(Toc.CompoundSectionRef section, int startIdx, int endIdx) {
        if (section == null) {
            return Collections.emptyList();
        }
        int[] offsets = section.loadOffsets(reader);
        List<List<Integer>> result = new ArrayList<>();
        // The loop stops at offsets.length, so the returned list can be shorter than endIdx -
        // startIdx.
        for (int i = startIdx; i < endIdx && i < offsets.length; i++) {
            byte[] data = section.loadItem(reader, i, offsets);
            result.add(decodeIntList(data));
        }
        return result;
    }

    /** Decode a raw byte[] from a compound section into a list of ints. */
    private List<Integer> decodeIntList(byte[] data) {
        if (data.length == 0) return Collections.emptyList();
        var countResult = Varint.getUvarint(data, 0);
        int count = (int) countResult[0];
        int pos = (int) countResult[1];
        List<Integer> result = new ArrayList<>(count);
        int i = 0;
        while (i < count && pos < data.length) {
            // Items in the list are signed varints, unlike the unsigned count. The loop also stops
            // at the end of data, so a short item yields fewer than count ids.
            var r = Varint.getVarint(data, pos);
            int id = (int) r[0];
            pos += (int) r[1];
            result.add(id);
            i++;
        }
        return result;
    }

    private List<String> resolveSymbolIds(List<Integer> ids, List<String> symbolNames) {
        if (ids.isEmpty()) return Collections.emptyList();
        List<String> result = new ArrayList<>(ids.size());
        for (int id : ids) {
            // Ids outside symbolNames are dropped, so the result can be shorter than ids.
            if (id >= 0 && id < symbolNames.size()) {
                result.add(symbolNames.get(id));
            }
        }
        return result;
    }

    private int[] loadU32Array(SimpleSection section) {
        if (section == null || section.getSize() == 0) {
            return new int[0];
        }
        byte[] data = reader.readBytesAt(section.getOffset(), section.getSize());
        int count = data.length / 4;
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            // Little-endian u32. Values of 2^31 or more become negative ints, and the range checks
            // in getSymbols then treat them as absent.
            result[i] = (data[i * 4] & 0xFF) | ((data[i * 4 + 1] & 0xFF) << 8) |
                       ((data[i * 4 + 2] & 0xFF) << 16) | ((data[i * 4 + 3] & 0xFF) << 24);
        }
        return result;
    }

    /** Read SymbolSections for fileId: list of (start, end) byte intervals. Each section
     * corresponds positionally to a symbol in {@link #getSymbols(int)}. */
    public List<int[]> getSymbolSections(int fileId) {
        if (toc.fileSections() == null) {
            return Collections.emptyList();
        }
        int[] offsets = toc.fileSections().loadOffsets(reader);
        if (fileId >= offsets.length) {
            return Collections.emptyList();
        }
        byte[] data = toc.fileSections().loadItem(reader, fileId, offsets);
        return decodeDocSections(data);
    }

    /**
     * Decode a per-doc sections blob.
     * Layout: varint count of values, then that many signed varint deltas.
     * The deltas are cumulative and alternate between start and end:
     * [sec[0].start, sec[0].end, sec[1].start, sec[1].end, ...]
     */
    private static List<int[]> decodeDocSections(byte[] data) {
        if (data.length == 0) return Collections.emptyList();
        // A zero-length read means the count could not be decoded
        var result = Varint.getUvarint(data, 0);
        if (result[1] == 0) return Collections.emptyList();
        int count = (int) result[0];
        int pos = (int) result[1];
        List<int[]> sections = new ArrayList<>();
        int last = 0;
        // i counts decoded values, two per section. The deltas are signed and share one running
        // total across starts and ends. For example, count 4 with deltas 10, 5, 3, 8 gives [10,
        // 15] and [18, 26].
        for (int i = 0; i < count && pos < data.length; i += 2) {
            result = Varint.getVarint(data, pos);
            if (result[1] == 0) break;
            last += (int) result[0];
            int start = last;
            pos += (int) result[1];
            // An odd count leaves a final start with no end, and that start is dropped.
            if (i + 1 >= count) break;
            // Truncated data returns the sections completed so far.
            if (pos >= data.length) return sections;
            result = Varint.getVarint(data, pos);
            if (result[1] == 0) break;
            last += (int) result[0];
            int end = last;
            pos += (int) result[1];
            sections.add(new int[]{start, end});
        }
        return sections;
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }

    /**
     * Jackson maps these public fields by exact name, so the capitalized names must match the JSON
     * keys. Renaming a field drops that value.
     */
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

    public static class RepositoryMetadata {
        public int ID;
        public String Name;
        public String URL;
        public List<BranchMetadata> Branches;
    }

    public static class BranchMetadata {
        public String Name;
        public String Version;
    }
}
