package io.moderne.trigrep.read;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.moderne.trigrep.BranchMask;
import io.moderne.trigrep.Symbol;
import io.moderne.trigrep.internal.SimpleSection;
import io.moderne.trigrep.internal.Varint;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

/**
 * Loaded Zoekt shard.
 */
@RequiredArgsConstructor
public final class IndexData implements AutoCloseable {

    /**
     * Field names match the JSON keys exactly, since Jackson binds public fields by name; renaming
     * one leaves it unset.
     */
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

    /**
     * Unknown JSON keys are ignored so shards with extra fields still load.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * The arrays below are decoded once by load(); other sections are read from reader on demand.
     */
    private final SectionReader reader;
    private final Toc toc;

    private final IndexMetadata metadata;
    private final List<RepositoryMetadata> repoMetaData;
    private final int[] repos; // per-document repo index (null if single-repo shard)

    private Set<Integer> tombstonedRepoIndices = Collections.emptySet();

    // Document sections (bulk loaded)
    private final int[] fileEndRunes;

    // File content and name offsets
    private final int[] fileContentOffsets;
    private final int[] fileNameOffsets;

    // N-gram index (bulk loaded)
    private final long[] ngrams;
    private final int[] postingOffsets;

    // Rune offset sampling (bulk loaded)
    private final int[] runeOffsets;

    static IndexData load(SectionReader reader) throws IOException {
        // Every section position comes from the TOC, so it is read before anything else.
        Toc toc = Toc.read(reader);

        // Load JSON metadata
        byte[] metaBytes = reader.readBytesAt(toc.metaData().getOffset(),
                (int) toc.metaData().getSize());
        IndexMetadata metadata = MAPPER.readValue(metaBytes, IndexMetadata.class);

        // Load repo metadata (pre-V17 = single object, V17+ = array)
        byte[] repoBytes = reader.readBytesAt(toc.repoMetaData().getOffset(),
                (int) toc.repoMetaData().getSize());
        List<RepositoryMetadata> repoMetaData;
        // The format version decides the shape of the repo JSON, so metadata must be parsed first.
        if (metadata.IndexFormatVersion >= 17) {
            repoMetaData = MAPPER.readValue(repoBytes, MAPPER.getTypeFactory()
                    .constructCollectionType(List.class, RepositoryMetadata.class));
        } else {
            // Older shards hold one repository; wrapping it keeps index 0 as the primary repo
            // everywhere.
            RepositoryMetadata single = MAPPER.readValue(repoBytes, RepositoryMetadata.class);
            repoMetaData = new ArrayList<>();
            repoMetaData.add(single);
        }

        // Load per-document repo indices (null for single-repo shards)
        int[] repos = loadRepos(reader, toc.repos());

        // Load bulk sections
        int[] fileEndRunes = loadSizedDeltas(reader, toc.fileEndRunes());

        int[] fileContentOffsets = toc.fileContents().loadOffsets(reader);
        int[] fileNameOffsets = toc.fileNames().loadOffsets(reader);

        // Load n-gram data (must be copied - need to parse 8-byte values)
        long[] ngrams = loadNgrams(reader, toc.ngramText());
        int[] postingOffsets = toc.postings().loadOffsets(reader);

        // Load sampled rune offsets
        int[] runeOffsets = loadSizedDeltas(reader, toc.runeOffsets());

        return new IndexData(reader, toc, metadata, repoMetaData, repos,
                fileEndRunes, fileContentOffsets, fileNameOffsets,
                ngrams, postingOffsets, runeOffsets);
    }

    private static int[] loadRepos(SectionReader reader, SimpleSection section) {
        if (section == null || section.getSize() == 0) {
            // A missing or empty section means every document belongs to repo 0.
            return null; // single-repo shard
        }
        // Repos section uses "single blob" encoding: Uvarint(count) + Uvarint deltas
        byte[] data = reader.readBytesAt(section.getOffset(), (int) section.getSize());
        long[] countResult = Varint.getUvarint(data, 0);
        int count = (int) countResult[0];
        int offset = (int) countResult[1];

        int[] repos = new int[count];
        int last = 0;
        for (int i = 0; i < count; i++) {
            long[] deltaResult = Varint.getUvarint(data, offset);
            int delta = (int) deltaResult[0];
            offset += (int) deltaResult[1];
            // Indices are stored as deltas, so the decoded list is non-decreasing; deltas 0,0,1
            // give repos 0,0,1.
            last += delta;
            repos[i] = last;
        }
        return repos;
    }

    private static int[] loadSizedDeltas(SectionReader reader, SimpleSection section) {
        if (section.getSize() == 0) {
            return new int[0];
        }
        byte[] data = reader.readBytesAt(section.getOffset(), (int) section.getSize());
        return decodeSizedDeltas(data);
    }

    /**
     * Decode a sized-delta encoded block from raw bytes.
     * Format: Uvarint(count) + (Uvarint delta)*
     */
    private static int[] decodeSizedDeltas(byte[] data) {
        long[] result = Varint.getUvarint(data, 0);
        int count = (int) result[0];
        int offset = (int) result[1];

        int[] values = new int[count];
        int last = 0;
        for (int i = 0; i < count; i++) {
            result = Varint.getUvarint(data, offset);
            // Running sum of deltas: 10,15,15 decode to 10,25,40.
            last += (int) result[0];
            values[i] = last;
            offset += (int) result[1];
        }

        return values;
    }

    private static long[] loadNgrams(SectionReader reader, SimpleSection section) {
        // Ngrams are u64, need parsing - copy required
        int count = (int) section.getSize() / 8;
        // The section is split into 8-byte entries; a trailing partial entry is ignored.
        long[] ngrams = new long[count];

        // Values are read sequentially from this position, so the reader must not be moved until
        // the loop ends.
        reader.seek(section.getOffset());
        for (int i = 0; i < count; i++) {
            ngrams[i] = reader.readU64();
        }
        return ngrams;
    }

    // ====================================================================
    // Public API - Data access
    // ====================================================================

    public int numFiles() {
        // The file count comes from the content offsets, one per file.
        return fileContentOffsets.length;
    }

    public String getFileName(int fileId) {
        int start = fileNameOffsets[fileId];
        // The last entry has no following offset, so its end is the end of the section's data;
        // offsets are absolute positions in the reader.
        int end = fileId + 1 < fileNameOffsets.length
                ? fileNameOffsets[fileId + 1]
                : (int) (toc.fileNames().getData().getOffset() + toc.fileNames().getData().getSize());
        byte[] nameBytes = reader.readBytesAt(start, end - start);
        return new String(nameBytes, StandardCharsets.UTF_8);
    }

    public byte[] readFileContent(int fileId) {
        int start = fileContentOffsets[fileId];
        int end = fileId + 1 < fileContentOffsets.length
                ? fileContentOffsets[fileId + 1]
                : (int) (toc.fileContents().getData().getOffset() + toc.fileContents().getData().getSize());
        return reader.readBytesAt(start, end - start);
    }

    /**
     * Get the rune end offset for a file.
     */
    public int getFileEndRune(int fileId) {
        // Ends are cumulative across the shard and exclusive.
        return fileEndRunes[fileId];
    }

    /**
     * Binary search to find which file contains the given rune offset.
     */
    public int findFileForRune(int runeOffset) {
        int idx = Arrays.binarySearch(fileEndRunes, runeOffset);
        if (idx >= 0) {
            // An exact hit means the offset equals file idx's exclusive end, so it is the first
            // rune of the next file. With ends [10,25,40], rune 10 gives file 1.
            return idx + 1;
        }
        // Otherwise the insertion point is the first file whose end exceeds the offset: rune 12
        // gives file 1, rune 5 gives file 0. Offsets at or beyond the last end give numFiles().
        return -(idx + 1);
    }

    /**
     * Get the start rune for a file.
     */
    public int getFileStartRune(int fileId) {
        // File 0 starts at rune 0; otherwise a file starts where the previous one ends, so with
        // ends [10,25] file 1 spans 10 to 25.
        return fileId == 0 ? 0 : fileEndRunes[fileId - 1];
    }

    // ====================================================================
    // N-gram operations
    // ====================================================================

    /**
     * Binary search for an n-gram in the sorted ngrams array.
     * Returns the index or a negative value if not found.
     */
    public int findNgram(long ngram) {
        // Relies on ngrams being sorted ascending. A miss returns -(insertion point) - 1, which
        // getPostingList and getPostingListSlice turn into an empty result.
        return Arrays.binarySearch(ngrams, ngram);
    }

    /**
     * Get raw posting list bytes for an n-gram.
     */
    public byte[] getPostingList(int ngramIndex) {
        if (ngramIndex < 0 || ngramIndex >= ngrams.length) {
            return new byte[0];
        }
        int start = postingOffsets[ngramIndex];
        int end = ngramIndex + 1 < postingOffsets.length
                ? postingOffsets[ngramIndex + 1]
                : (int) (toc.postings().getData().getOffset() + toc.postings().getData().getSize());
        return reader.readBytesAt(start, end - start);
    }

    /**
     * Get posting list as a ByteBuffer slice.
     */
    public ByteBuffer getPostingListSlice(int ngramIndex) {
        if (ngramIndex < 0 || ngramIndex >= ngrams.length) {
            return ByteBuffer.allocate(0);
        }
        int start = postingOffsets[ngramIndex];
        int end = ngramIndex + 1 < postingOffsets.length
                ? postingOffsets[ngramIndex + 1]
                : (int) (toc.postings().getData().getOffset() + toc.postings().getData().getSize());
        return reader.slice(start, end - start);
    }

    /**
     * Get the number of entries in a posting list.
     */
    public int getPostingListSize(int ngramIndex) {
        byte[] list = getPostingList(ngramIndex);
        int count = 0;
        int offset = 0;

        // Each uvarint counts as one entry; the values themselves are not used.
        while (offset < list.length) {
            long[] result = Varint.getUvarint(list, offset);
            offset += (int) result[1];
            count++;
        }
        return count;
    }

    // ====================================================================
    // Rune to byte offset conversion
    // ====================================================================

    /**
     * Convert a rune offset to a byte offset using sampled offsets.
     */
    public int runeToByteOffset(int runeOffset) {
        // Without samples, rune and byte offsets are treated as equal.
        if (runeOffsets.length == 0) {
            return runeOffset;
        }
        // Samples are one per 100 runes, so rune 250 reads sample 2; the result is the byte offset
        // stored for that sample.
        int sampleIndex = runeOffset / 100;
        // Offsets past the last sample clamp to it.
        if (sampleIndex >= runeOffsets.length) {
            sampleIndex = runeOffsets.length - 1;
        }
        return runeOffsets[sampleIndex];
    }

    // ====================================================================
    // Lazy loading for optional sections
    // ====================================================================

    /**
     * Read newlines for a file (delta-encoded rune offsets).
     */
    public int[] readNewlines(int fileId) {
        byte[] data = toc.newlines().loadItem(reader, fileId, toc.newlines().loadOffsets(reader));
        return decodeSizedDeltas(data);
    }

    /**
     * Get the primary repository name.
     */
    public String repositoryName() {
        return repoMetaData.get(0).Name;
    }

    /**
     * Get the repository name for a specific document.
     * For single-repo shards, behaves like {@link #repositoryName()}.
     */
    public String repositoryName(int docId) {
        // Without a per-document table every document maps to repo 0.
        int repoIdx = repos != null ? repos[docId] : 0;
        return repoMetaData.get(repoIdx).Name;
    }

    /**
     * Get the repository index for a document.
     */
    public int repoIndex(int docId) {
        return repos != null ? repos[docId] : 0;
    }

    /**
     * Get the full list of repository metadata.
     * Single-element list for single-repo shards.
     */
    public List<RepositoryMetadata> repoMetaData() {
        return repoMetaData;
    }

    /**
     * Check if this is a compound shard (multiple repositories).
     */
    public boolean isCompound() {
        return repoMetaData.size() > 1;
    }

    void setTombstonedRepoIndices(Set<Integer> tombstonedRepoIndices) {
        // Null is stored as an empty set so later checks need no null test.
        this.tombstonedRepoIndices = tombstonedRepoIndices != null ? tombstonedRepoIndices : Collections.emptySet();
    }

    /**
     * Check if a document is tombstoned (its repository has been removed).
     */
    public boolean isTombstoned(int docId) {
        // With no tombstones nothing is excluded, and repos is not read.
        if (tombstonedRepoIndices.isEmpty()) return false;
        int repoIdx = repos != null ? repos[docId] : 0;
        return tombstonedRepoIndices.contains(repoIdx);
    }

    /**
     * Get the set of tombstoned repository indices.
     */
    public Set<Integer> tombstonedRepoIndices() {
        return tombstonedRepoIndices;
    }

    /**
     * Get the number of files that are not tombstoned.
     */
    public int numLiveFiles() {
        // The same shortcut skips a full scan when nothing is tombstoned.
        if (tombstonedRepoIndices.isEmpty()) return numFiles();
        int count = 0;
        for (int i = 0; i < numFiles(); i++) {
            if (!isTombstoned(i)) count++;
        }
        return count;
    }

    /**
     * Get the list of branch names for the primary repository.
     */
    public List<String> branches() {
        return branches(0);
    }

    /**
     * Get the list of branch names for a specific repository by index.
     */
    public List<String> branches(int repoIdx) {
        List<BranchMetadata> branches = repoMetaData.get(repoIdx).Branches;
        // Repos without a branch list report no branches.
        if (branches == null) {
            return Collections.emptyList();
        }
        return branches.stream()
                .map(b -> b.Name)
                .collect(Collectors.toList());
    }

    /**
     * Get the metadata.
     */
    public IndexMetadata metadata() {
        return metadata;
    }

    /**
     * Get the branch mask for a document.
     * Returns the bitmask indicating which branches a document appears in.
     * Returns BranchMask.ALL if branch masks are not present.
     *
     * Supports up to 128 branches (16 bytes per document).
     */
    public BranchMask getBranchMask(int fileId) {
        if (toc.branchMasks() == null || toc.branchMasks().getSize() == 0) {
            // No branch masks - no branch filtering
            return BranchMask.ALL;
        }

        // Mask size can be 8 bytes (64 branches) or 16 bytes (128 branches)
        int bytesPerMask = (int) (toc.branchMasks().getSize() / numFiles());
        // Mask width comes from the section size: 48 bytes over 3 files gives 16 bytes each.
        int offset = (int) (toc.branchMasks().getOffset() + fileId * bytesPerMask);

        // Any width under 16 bytes is read as an 8-byte mask.
        if (bytesPerMask >= 16) {
            // 128-bit mask (up to 128 branches)
            if (offset + 16 > toc.branchMasks().getOffset() + toc.branchMasks().getSize()) {
                // A mask that would run past the section end means no filtering instead of a read
                // outside the section.
                return BranchMask.ALL;
            }
            byte[] data = reader.readBytesAt(offset, 16);
            // Masks are little-endian; the first 8 bytes hold the low 64 branches.
            long lo = readU64LE(data, 0);
            long hi = readU64LE(data, 8);
            return new BranchMask(lo, hi);
        } else {
            // 64-bit mask (up to 64 branches)
            if (offset + 8 > toc.branchMasks().getOffset() + toc.branchMasks().getSize()) {
                return BranchMask.ALL;
            }
            byte[] data = reader.readBytesAt(offset, 8);
            long lo = readU64LE(data, 0);
            return new BranchMask(lo, 0L);
        }
    }

    private static long readU64LE(byte[] data, int off) {
        // Masking with 0xFFL stops bytes of 0x80 and above from sign-extending and setting every
        // higher bit.
        return (data[off] & 0xFFL) |
                ((data[off + 1] & 0xFFL) << 8) |
                ((data[off + 2] & 0xFFL) << 16) |
                ((data[off + 3] & 0xFFL) << 24) |
                ((data[off + 4] & 0xFFL) << 32) |
                ((data[off + 5] & 0xFFL) << 40) |
                ((data[off + 6] & 0xFFL) << 48) |
                ((data[off + 7] & 0xFFL) << 56);
    }

    /**
     * Get the index of a branch by name.
     * Returns -1 if not found.
     */
    public int getBranchIndex(String branchName) {
        // Only the primary repository is searched, and names match exactly, unlike kind names.
        List<String> branchList = branches();
        for (int i = 0; i < branchList.size(); i++) {
            if (branchList.get(i).equals(branchName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Get the language name for a document.
     * Returns null if language info is not available.
     */
    public String getFileLanguage(int fileId) {
        if (toc.languages() == null || toc.languages().getSize() == 0) {
            return null;
        }

        if (metadata.LanguageMap == null || metadata.LanguageMap.isEmpty()) {
            return null;
        }

        // Each document has a 2-byte language code (uint16 little-endian)
        int offset = (int) (toc.languages().getOffset() + fileId * 2);
        // Files past the section end have no language.
        if (offset + 2 > toc.languages().getOffset() + toc.languages().getSize()) {
            return null;
        }

        byte[] data = reader.readBytesAt(offset, 2);
        // Two-byte little-endian language code.
        int langCode = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);

        // Reverse lookup: find the language name by code
        for (var entry : metadata.LanguageMap.entrySet()) {
            // Reverse lookup through the map; a code not in the map yields null.
            if (entry.getValue() == langCode) {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Get the underlying section reader.
     */
    SectionReader reader() {
        return reader;
    }

    /**
     * Get the TOC.
     */
    Toc toc() {
        return toc;
    }

    // ====================================================================
    // Symbol operations
    // ====================================================================

    /**
     * Get the number of symbols.
     * Returns 0 if symbol sections are not present.
     */
    public int numSymbols() {
        return toc.symbolMap() != null ? toc.symbolMap().itemCount() : 0;
    }

    /**
     * Get a symbol name by ID.
     * Returns null if symbol sections are not present.
     */
    public String getSymbolName(int symbolId) {
        // Out-of-range IDs and shards without a symbol map yield null.
        if (toc.symbolMap() == null || symbolId < 0 || symbolId >= toc.symbolMap().itemCount()) {
            return null;
        }
        int[] offsets = toc.symbolMap().loadOffsets(reader);
        byte[] data = toc.symbolMap().loadItem(reader, symbolId, offsets);
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Get the list of symbol names.
     * Returns empty list if symbol sections are not present.
     */
    public List<String> getSymbolNames() {
        if (toc.symbolMap() == null) {
            return Collections.emptyList();
        }
        int[] offsets = toc.symbolMap().loadOffsets(reader);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < toc.symbolMap().itemCount(); i++) {
            byte[] data = toc.symbolMap().loadItem(reader, i, offsets);
            names.add(new String(data, StandardCharsets.UTF_8));
        }
        return names;
    }

    /**
     * Get the list of symbol kind names.
     * Returns empty list if symbol sections are not present.
     */
    public List<String> getSymbolKindNames() {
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
     * Get the index of a kind by name.
     * Returns -1 if not found.
     */
    public int getSymbolKindIndex(String kindName) {
        List<String> kinds = getSymbolKindNames();
        for (int i = 0; i < kinds.size(); i++) {
            // Kind names match case-insensitively.
            if (kinds.get(i).equalsIgnoreCase(kindName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Get symbols for a document.
     * Returns empty list if symbol sections are not present or document has no symbols.
     */
    public List<Symbol> getSymbols(int fileId) {
        // Either section being empty means the shard has no symbol data.
        if (toc.fileEndSymbolMeta().getSize() == 0 || toc.symbolMetaData().getSize() == 0) {
            return Collections.emptyList();
        }

        // Load file-end indices
        int[] fileEndSymbolMetaData = loadU32Array(toc.fileEndSymbolMeta());
        // This section holds boundaries, so file f spans entries f to f+1; a file with no
        // following boundary has no symbols.
        if (fileId + 1 >= fileEndSymbolMetaData.length) {
            return Collections.emptyList();
        }

        int startIdx = fileEndSymbolMetaData[fileId];
        int endIdx = fileEndSymbolMetaData[fileId + 1];
        int numSymbols = endIdx - startIdx;

        if (numSymbols <= 0) {
            return Collections.emptyList();
        }

        // Load symbol metadata
        int[] symMeta = loadU32Array(toc.symbolMetaData());
        int[] extendsData = loadU32Array(toc.symExtends());
        int[] returnsData = loadU32Array(toc.symReturns());

        // Load symbol and kind names
        List<String> symbolNames = getSymbolNames();
        List<String> kindNames = getSymbolKindNames();

        // Load compound sections using the per-index API
        List<List<Integer>> implementsLists = loadCompoundIntLists(toc.symImplements(), startIdx, endIdx);
        List<List<Integer>> paramsLists = loadCompoundIntLists(toc.symParams(), startIdx, endIdx);
        List<List<Integer>> throwsLists = loadCompoundIntLists(toc.symThrows(), startIdx, endIdx);

        // Build symbols
        List<Symbol> symbols = new ArrayList<>();
        for (int i = startIdx; i < endIdx; i++) {
            // Each symbol has five u32 values in symbolMetaData, in the order read below; symbol 3
            // occupies ints 15 to 19.
            int baseOffset = i * 5;
            // An incomplete or overflowing record ends the list; symbols decoded so far are kept.
            if (baseOffset < 0 || baseOffset + 4 >= symMeta.length) {
                break;
            }

            int symId = symMeta[baseOffset];
            int modifiers = symMeta[baseOffset + 1];
            int kindId = symMeta[baseOffset + 2];
            int parentId = symMeta[baseOffset + 3];
            int parentKindId = symMeta[baseOffset + 4];

            // IDs outside the name tables resolve to "" here, and to null or nothing for extends,
            // returns and list entries.
            String kind = (kindId >= 0 && kindId < kindNames.size()) ? kindNames.get(kindId) : "";
            String parent = (parentId >= 0 && parentId < symbolNames.size()) ? symbolNames.get(parentId) : "";
            String parentKind = (parentKindId >= 0 && parentKindId < kindNames.size()) ? kindNames.get(parentKindId) : "";
            String sym = (symId >= 0 && symId < symbolNames.size()) ? symbolNames.get(symId) : "";

            String extendsType = null;
            if (i < extendsData.length && extendsData[i] >= 0 && extendsData[i] < symbolNames.size()) {
                extendsType = symbolNames.get(extendsData[i]);
            }

            String returnType = null;
            if (i < returnsData.length && returnsData[i] >= 0 && returnsData[i] < symbolNames.size()) {
                returnType = symbolNames.get(returnsData[i]);
            }

            // The compound lists start at startIdx, so they are indexed by position within this
            // file; a shorter list means no data for that symbol.
            int localIdx = i - startIdx;
            List<String> implementsTypes = resolveSymbolIds(
                    localIdx < implementsLists.size() ? implementsLists.get(localIdx) : Collections.emptyList(),
                    symbolNames);
            List<String> parameterTypes = resolveSymbolIds(
                    localIdx < paramsLists.size() ? paramsLists.get(localIdx) : Collections.emptyList(),
                    symbolNames);
            List<String> throwsTypes = resolveSymbolIds(
                    localIdx < throwsLists.size() ? throwsLists.get(localIdx) : Collections.emptyList(),
                    symbolNames);

            // Extends or implements data wins: a symbol that also has method data is still built
            // as a class.
            if (extendsType != null || !implementsTypes.isEmpty()) {
                // Class-like declaration
                symbols.add(Symbol.ofClass(sym, kind, parent, parentKind, modifiers, extendsType, implementsTypes));
            } else if (returnType != null || !parameterTypes.isEmpty() || !throwsTypes.isEmpty()) {
                // Method-like declaration
                symbols.add(Symbol.ofMethod(sym, kind, parent, parentKind, modifiers, returnType, parameterTypes, throwsTypes));
            } else {
                // Simple symbol
                symbols.add(Symbol.of(sym, kind, parent, parentKind, modifiers));
            }
        }

        return symbols;
    }

    /**
     * Load a compound section that contains lists of int values.
     * Uses the per-index loadItem/loadOffsets API.
     *
     * @param section the compound section
     * @param startIdx first item index (inclusive)
     * @param endIdx last item index (exclusive)
     * @return list of int lists for each item
     */
    private List<List<Integer>> loadCompoundIntLists(Toc.CompoundSectionRef section, int startIdx, int endIdx) {
        if (section == null) {
            return Collections.emptyList();
        }

        int[] offsets = section.loadOffsets(reader);
        List<List<Integer>> result = new ArrayList<>();

        // Items past the end of offsets are skipped, so the result can be shorter than endIdx -
        // startIdx.
        for (int i = startIdx; i < endIdx && i < offsets.length; i++) {
            byte[] data = section.loadItem(reader, i, offsets);
            result.add(decodeIntList(data));
        }

        return result;
    }

    /**
     * Decode a list of varint-encoded integers.
     * Format: uvarint(count) + varint(values)*
     */
    private List<Integer> decodeIntList(byte[] data) {
        if (data.length == 0) {
            return Collections.emptyList();
        }

        long[] countResult = Varint.getUvarint(data, 0);
        int count = (int) countResult[0];
        int offset = (int) countResult[1];

        List<Integer> result = new ArrayList<>(count);
        for (int i = 0; i < count && offset < data.length; i++) {
            // Values are signed varints while the count is unsigned; decoding stops early if the
            // bytes run out before count values.
            long[] valueResult = Varint.getVarint(data, offset);
            result.add((int) valueResult[0]);
            offset += (int) valueResult[1];
        }

        return result;
    }

    private List<String> resolveSymbolIds(List<Integer> ids, List<String> symbolNames) {
        if (ids.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>(ids.size());
        for (int id : ids) {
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
        byte[] data = reader.readBytesAt(section.getOffset(), (int) section.getSize());
        int count = data.length / 4;
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            // Little-endian u32; values of 2^31 and above come out negative, which the ID range
            // checks then reject.
            result[i] = (data[i * 4] & 0xFF) |
                    ((data[i * 4 + 1] & 0xFF) << 8) |
                    ((data[i * 4 + 2] & 0xFF) << 16) |
                    ((data[i * 4 + 3] & 0xFF) << 24);
        }
        return result;
    }

    /**
     * Get symbol sections for a document.
     * Returns empty list if symbol sections are not present.
     */
    public List<int[]> getSymbolSections(int fileId) {
        if (toc.fileSections() == null) {
            return Collections.emptyList();
        }

        int[] offsets = toc.fileSections().loadOffsets(reader);
        // Files beyond the last item have no sections.
        if (fileId >= offsets.length) {
            return Collections.emptyList();
        }

        byte[] data = toc.fileSections().loadItem(reader, fileId, offsets);
        return decodeDocSections(data);
    }

    /**
     * Decode sized delta pair encoding for DocumentSections.
     * Format: Uvarint(count) + (Varint start + Varint end)*
     */
    private static List<int[]> decodeDocSections(byte[] data) {
        if (data.length == 0) {
            return Collections.emptyList();
        }

        long[] result = Varint.getUvarint(data, 0);
        // A zero byte count from getUvarint means nothing was decoded, so no sections are
        // returned.
        if (result[1] == 0) {
            return Collections.emptyList();
        }

        int count = (int) result[0];
        int offset = (int) result[1];

        List<int[]> sections = new ArrayList<>();
        int last = 0;
        // The count covers individual varints, not pairs, so the loop steps by two; a count of 4
        // yields two sections.
        for (int i = 0; i < count && offset < data.length; i += 2) {
            result = Varint.getVarint(data, offset);
            // An undecodable value ends decoding rather than reusing the same offset.
            if (result[1] == 0) break;
            // Deltas chain across both values: each end is relative to its start and each start to
            // the previous end. Deltas 5,3,2,4 decode to [5,8] and [10,14].
            last += (int) result[0];
            int start = last;
            offset += (int) result[1];

            // With an odd count the last start has no end and is dropped.
            if (i + 1 < count) {
                if (offset >= data.length) break;
                result = Varint.getVarint(data, offset);
                if (result[1] == 0) break;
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
        // Content, names, postings and symbols are read on demand through the reader, so they
        // cannot be read after this.
        reader.close();
    }
}
