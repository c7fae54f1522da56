package io.moderne.trigrep.v3.shard.write;

import io.moderne.trigrep.Repository;
import io.moderne.trigrep.internal.IntList;
import io.moderne.trigrep.internal.Ngram;
import io.moderne.trigrep.v3.shard.BranchMask;
import io.moderne.trigrep.v3.shard.Document;
import io.moderne.trigrep.v3.shard.DocumentSection;
import io.moderne.trigrep.v3.shard.IndexConstants;
import io.moderne.trigrep.v3.shard.Symbol;
import io.moderne.trigrep.v3.shard.SymbolRef;
import io.moderne.trigrep.v3.shard.read.IndexData;
import io.moderne.trigrep.v3.shard.read.TypeProvider;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

import lombok.Getter;

import org.jspecify.annotations.Nullable;

/**
 * Accumulates documents during index construction for a v3 shard.
 */
@Getter
public final class ShardBuilder {

    private final int indexFormatVersion = IndexConstants.INDEX_FORMAT_VERSION;
    private final int featureVersion = IndexConstants.FEATURE_VERSION;

    // Document data
    private final List<byte[]> fileContents = new ArrayList<>();
    private final List<int[]> fileNewlines = new ArrayList<>();
    private final List<String> fileNames = new ArrayList<>();
    // Per-document symbol sections.
    private final List<List<DocumentSection>> docSections = new ArrayList<>();

    /**
     * Rune-indexed DocumentSections accumulated across all docs.
     */
    private final List<DocumentSection> runeDocSections = new ArrayList<>();


    // Object keys (empty string when a document has none)
    private final List<String> objectKeys = new ArrayList<>();

    // Tombstoned paths
    private final List<String> tombstones = new ArrayList<>();

    // Part table: SymbolRef start index and directory of each appended part
    private final List<PartTableEntry> partTableEntries = new ArrayList<>();

    // Symbol data: SymbolRefTable, per-file symbol metadata
    private final List<SymbolRef> symRefs = new ArrayList<>();
    private final Map<SymbolRef, Integer> symRefIndex = new HashMap<>();
    private int symKindId = 0;
    private final Map<String, Integer> symKindIndex = new HashMap<>();
    // sym_metadata: [sym_id, modifiers, kind_id, parent_id, parent_kind_id] x numSymbols (global index)
    private final IntList symMetaData = new IntList();
    private final IntList fileEndSymbol = new IntList();
    // Cumulative symbol count at the end of each file.
    private final IntList fileEndSymbolMeta = new IntList();
    // Per-symbol extends and return type IDs; -1 when absent.
    private final IntList symExtendsData = new IntList();
    private final IntList symReturnsData = new IntList();
    private final List<List<Integer>> symImplementsData = new ArrayList<>();
    private final List<List<Integer>> symParamsData = new ArrayList<>();
    private final List<List<Integer>> symThrowsData = new ArrayList<>();

    // Per-document CRC32 checksums of content
    private final List<Long> checksums = new ArrayList<>();
    // Per-document branch masks
    private final List<BranchMask> branchMasks = new ArrayList<>();

    // Per-document sub-repository index (always 0)
    private final IntList subRepos = new IntList();

    // Per-document repository index
    private final IntList repos = new IntList();

    // Languages: per-doc language ID (maps to languageMap indices)
    private final Map<String, Integer> languageMap = new HashMap<>();
    private final IntList languages = new IntList();

    // Aggregate stats
    private int contentSize = 0;

    // Postings builders
    private final PostingsBuilder contentPostings = new PostingsBuilder();
    private final PostingsBuilder namePostings = new PostingsBuilder();
    private final SymbolPostingsBuilder symbolPostings = new SymbolPostingsBuilder();

    // Repositories in this shard. For single-repo shards, contains exactly one entry
    // built from the constructor's repositoryName + branches params.
    private final List<Repository> repoList = new ArrayList<>();
    private int currentRepoIndex = 0;

    // Branches: current repo's branch names; refilled when switching repositories
    private final List<String> branches;
    private final Map<String, Integer> branchIndex;

    // Whether to keep full file content bytes. Controlled via setStoreContent() before any add().
    // When false, empty placeholders are stored instead of content.
    private boolean storeContent = true;

    /**
     * Even in compound mode this returns the first repository's name.
     */
    public String getRepositoryName() {
        return repoList.get(0).getName();
    }

    private static final byte[] EMPTY_BYTES = new byte[0];
    private static final int[] EMPTY_INT = new int[0];

    /**
     * Create a shard builder with a single repository.
     *
     * @param repositoryName canonical ID for the repository (e.g. "git.example/org/repo")
     * @param branches       branch names
     */
    public ShardBuilder(String repositoryName, List<String> branches) {
        this.branches = new ArrayList<>(branches);
        this.branchIndex = new HashMap<>(branches.size());
        for (int i = 0; i < branches.size(); i++) {
            this.branchIndex.put(branches.get(i), i);
        }
        this.repoList.add(Repository.of(repositoryName, branches));
        currentRepoIndex = 0;
        // The leading 0 makes file i's range run from entry i to entry i+1 in both end tables, so
        // every file, including the first, has a start and an end.
        fileEndSymbol.add(0);
        fileEndSymbolMeta.add(0);
    }

    /**
     * Create a shard builder with multiple repositories (compound shard mode).
     * The initial branch set is taken from the first repository.
     *
     * @param repositories repos to include (must be non-empty)
     */
    public ShardBuilder(List<Repository> repositories) {
        if (repositories.isEmpty()) {
            throw new IllegalArgumentException("At least one repository required");
        }
        repoList.addAll(repositories);
        currentRepoIndex = 0;
        var first = repositories.get(0);
        this.branches = new ArrayList<>(first.branchNames());
        this.branchIndex = new HashMap<>(branches.size());
        for (int i = 0; i < branches.size(); i++) {
            this.branchIndex.put(branches.get(i), i);
        }
        // Same leading 0 as the single-repository constructor, so file i's range runs from entry i
        // to entry i+1.
        fileEndSymbol.add(0);
        fileEndSymbolMeta.add(0);
    }

    /**
     * Control whether full file content bytes are kept for added documents.
     * Must be called before any {@link #add(Document)} call.
     */
    public void setStoreContent(boolean storeContent) {
        // The check looks at fileContents, so files taken in through appendPart also count as
        // added documents.
        if (!fileContents.isEmpty()) {
            throw new IllegalStateException("setStoreContent must be called before adding documents");
        }
        this.storeContent = storeContent;
    }

    public boolean isStoreContent() {
        return storeContent;
    }

    /**
     * Mark a path as tombstoned in this shard.
     */
    public void addTombstone(String sourcePath) {
        tombstones.add(sourcePath);
    }

    /**
     * Switch the repository that subsequently added documents belong to, and load its branches.
     */
    public void setCurrentRepository(int repoIndex) {
        // The index must point into repoList, which is fixed at construction.
        if (repoIndex < 0 || repoIndex >= repoList.size()) {
            throw new IllegalArgumentException("Invalid repo index: " + repoIndex);
        }
        currentRepoIndex = repoIndex;
        var repo = repoList.get(repoIndex);
        // Replace the branch set with the selected repository's branches
        branchIndex.clear();
        branches.clear();
        branches.addAll(repo.branchNames());
        for (int i = 0; i < branches.size(); i++) {
            branchIndex.put(branches.get(i), i);
        }
    }

    public boolean isCompound() {
        // A builder made from a one-element list is not compound.
        return repoList.size() > 1;
    }

    /**
     * Add a parsed document to the index.
     */
    public void add(Document doc) {
        var content = doc.getContent();

        // Extract content n-grams and build rune-indexed sections in one pass.
        List<DocumentSection> runeSecs =
                contentPostings.addContent(content, doc.getSymbols());

        // Extract n-grams from name
        namePostings.addContent(doc.getName().getBytes(StandardCharsets.UTF_8));

        // Find newlines
        fileNewlines.add(findNewlines(content));

        // Store content only when storeContent mode is active; empty placeholder keeps indices aligned.
        fileContents.add(storeContent ? content : EMPTY_BYTES);

        fileNames.add(doc.getName());

        // Store object key or empty string when the doc has none
        objectKeys.add(doc.getObjectKey() != null ? doc.getObjectKey() : "");

        // This counts the real content length even when only a placeholder is stored.
        contentSize += content.length;

        docSections.add(doc.getSymbols());
        runeDocSections.addAll(runeSecs);
        fileEndSymbol.add(runeDocSections.size());

        // Symbol data: intern SymbolRefs into global table
        int fileId = fileContents.size() - 1;

        for (Symbol sym : doc.getSymbolsMetaData()) {
            // Without refs, every FQN becomes an inline SymbolRef.
            var refs = sym.getRefs() != null ? sym.getRefs() : Collections.<String, SymbolRef>emptyMap();
            symMetaData.add(symbolId(sym.getSym(), refs));
            symMetaData.add(sym.getModifiers());
            symMetaData.add(symbolKindId(sym.getKind()));
            symMetaData.add(symbolId(sym.getParent(), refs));
            symMetaData.add(symbolKindId(sym.getParentKind()));

            // -1 marks a missing extends/return type
            symExtendsData.add(sym.getExtendsType() != null ? symbolId(sym.getExtendsType(), refs) : -1);
            symReturnsData.add(sym.getReturnType() != null ? symbolId(sym.getReturnType(), refs) : -1);

            var implIds = new ArrayList<Integer>();
            for (String impl : sym.getImplementsTypes()) {
                implIds.add(symbolId(impl, refs));
            }
            symImplementsData.add(implIds);

            var paramIds = new ArrayList<Integer>();
            for (String param : sym.getParameterTypes()) {
                paramIds.add(symbolId(param, refs));
            }
            symParamsData.add(paramIds);

            var throwIds = new ArrayList<Integer>();
            for (String ex : sym.getThrowsTypes()) {
                throwIds.add(symbolId(ex, refs));
            }
            symThrowsData.add(throwIds);

            // Populate symbol posting builder for trigram pre-filter.
            symbolPostings.addString(fileId, sym.getSym());
            // Also index parent FQN for member symbol searches.
            symbolPostings.addString(fileId, sym.getParent());
            // Index extendsType, returnType, implementsType, parameterType, throwsType FQNs.
            symbolPostings.addString(fileId, sym.getExtendsType());
            symbolPostings.addString(fileId, sym.getReturnType());
            for (String impl : sym.getImplementsTypes()) {
                symbolPostings.addString(fileId, impl);
            }
            for (String param : sym.getParameterTypes()) {
                symbolPostings.addString(fileId, param);
            }
            for (String ex : sym.getThrowsTypes()) {
                symbolPostings.addString(fileId, ex);
            }
        }
        // Holds the running symbol count. For files with 2, 0 and 4 symbols the table reads 0, 2,
        // 2, 6.
        fileEndSymbolMeta.add(symMetaData.size() / 5);  // each symbol takes five metadata ints

        // Branch BranchMask for this file
        var mask = BranchMask.ZERO;
        for (String branch : doc.getBranches()) {
            // The bit position is the branch's index in the current repository's branch list.
            // Branches not in that list are dropped, so setCurrentRepository must be called before
            // that repository's documents are added.
            var idx = branchIndex.get(branch);
            if (idx != null) {
                mask = mask.setBit(idx);
            }
        }
        branchMasks.add(mask);

        // Store content checksum
        var crc = new CRC32();
        // The checksum covers the real content even when only a placeholder is stored.
        crc.update(content);
        checksums.add(crc.getValue());


        // Compound shard tracking
        subRepos.add(0);
        repos.add(currentRepoIndex);


        // Language
        var lang = doc.getLanguage() != null ? doc.getLanguage() : "";
        // Language IDs are handed out in order of first appearance (0, 1, 2, ...); the empty
        // string used for an unknown language gets an ID like any other value.
        int langCode = languageMap.computeIfAbsent(lang, k -> languageMap.size());
        languages.add(langCode);
    }

    /** Get or create a global symbol ID for a SymbolRef, interning it into the global table. */
    private int symbolId(String fqn, Map<String, SymbolRef> refs) {
        var ref = refs.get(fqn);
        if (ref == null) {
            ref = SymbolRef.ofInline(fqn);
        }
        Integer existing = symRefIndex.get(ref);
        // Equal SymbolRefs share one ID; IDs are dense and match positions in symRefs.
        if (existing != null) return existing;
        int id = symRefs.size();
        symRefs.add(ref);
        symRefIndex.put(ref, id);
        return id;
    }

    /** Get or create a kind ID for a symbol kind string. */
    private int symbolKindId(String kind) {
        // Post-increment, so the first kind seen gets ID 0.
        return symKindIndex.computeIfAbsent(kind, k -> symKindId++);
    }

    public int numFiles() {
        return fileContents.size();
    }

    public void appendPart(IndexData part, String partDir) {
        appendPart(part, partDir, null);
    }

    /**
     * Append all files from a read-only shard part into this builder.
     *
     * <p>Shifts rune offsets so the part's data lands after the current accumulated
     * data. File IDs are renumbered. The part's SymbolRefs are appended with shifted IDs.
     *
     * @param part IndexData of the part
     * @param partDir path to the part, recorded in the part table
     * @param partProvider type provider from the source part, used to read FQNs from type-table
     *                      SymbolRefs at build time so they get indexed as symbol n-gram postings;
     *                      may be null
     */
    public void appendPart(IndexData part, String partDir, @Nullable TypeProvider partProvider) {
        // All three shifts are read before anything from the part is appended. For example, with
        // 40 files, 1200 runes and 90 SymbolRefs already present, the part's file 3 becomes file
        // 43, rune 500 becomes 1700 and SymbolRef 7 becomes 97.
        int runeShift = contentPostings.totalRuneCount();
        int fileIdShift = numFiles();
        int symRefBase = symRefs.size();

        // Record part table entry: points to this part's SymbolRef range
        SymbolRef[] partRefs = part.getRawSymbolRefs();
        // A part with no SymbolRefs gets no part-table entry, so entries only cover non-empty
        // SymbolRef ranges.
        if (partRefs.length > 0) {
            partTableEntries.add(new PartTableEntry(symRefBase, partDir));
        }

        // 1. Transfer SymbolRefs directly, without resolution.
        for (SymbolRef ref : partRefs) {
            // These refs are not entered into symRefIndex, so symbolId() never returns one of
            // their IDs, and an equal ref interned later by add() gets a new ID of its own.
            symRefs.add(ref);
        }

        // 2. Per-file data
        int n = part.numFiles();
        int[] partFileEndSymMeta = part.rawFileEndSymbolMeta();
        int[] partSymMeta = part.rawSymMetaData();
        int[] partSymExtends = part.rawSymExtends();
        int[] partSymReturns = part.rawSymReturns();
        int[][] partSymImpl   = part.rawSymImplements();
        int[][] partSymParams = part.rawSymParams();
        int[][] partSymThrows = part.rawSymThrows();
        var partKindNames = part.getSymbolKindNames();

        for (int fileId = 0; fileId < n; fileId++) {
            byte[] content = part.readFileContent(fileId);
            // Part content is copied whatever storeContent is set to.
            fileContents.add(content);
            contentPostings.sampleRuneOffsets(content);
            contentSize += content.length;
            fileNewlines.add(part.readNewlines(fileId));
            fileNames.add(part.getFileName(fileId));
            objectKeys.add(part.getObjectKey(fileId));
            checksums.add(part.getContentChecksum(fileId));
            branchMasks.add(part.getBranchMask(fileId));
            subRepos.add(0);
            // Appended files are assigned to the current repository regardless of where the part
            // came from.
            repos.add(currentRepoIndex);

            String lang = part.getFileLanguage(fileId);
            if (lang == null) lang = "";
            int langId = languageMap.computeIfAbsent(lang, k -> languageMap.size());
            languages.add(langId);

            // docSections: int[]{start, end} pairs → DocumentSection objects
            var bytePairs = part.getSymbolSections(fileId);
            List<DocumentSection> byteSections = new ArrayList<>(bytePairs.size());
            for (int[] pair : bytePairs) {
                byteSections.add(new DocumentSection(pair[0], pair[1]));
            }
            docSections.add(byteSections);

            // Symbol metadata — offset all SymbolRef ID references by symRefBase
            Set<Integer> refIds = partProvider != null ? new HashSet<>() : null;
            int startSym = partFileEndSymMeta[fileId];
            int endSym = partFileEndSymMeta[fileId + 1];
            for (int s = startSym; s < endSym; s++) {
                int base5 = s * 5;
                symMetaData.add(shiftId(partSymMeta[base5],     symRefBase));  // sym_id
                symMetaData.add(                partSymMeta[base5 + 1]);       // modifiers — no shift
                symMetaData.add(remapKind(partSymMeta[base5 + 2], partKindNames)); // kind_id
                symMetaData.add(shiftId(partSymMeta[base5 + 3], symRefBase));  // parent_id
                symMetaData.add(remapKind(partSymMeta[base5 + 4], partKindNames)); // parent_kind_id

                // The part's per-symbol arrays may be shorter than its symbol count; a missing
                // entry counts as absent (-1) or as an empty list.
                int extendsId = s < partSymExtends.length ? partSymExtends[s] : -1;
                int returnsId = s < partSymReturns.length ? partSymReturns[s] : -1;
                int[] implIds = s < partSymImpl.length   ? partSymImpl[s]   : EMPTY_INT;
                int[] paramIds = s < partSymParams.length ? partSymParams[s] : EMPTY_INT;
                int[] throwIds = s < partSymThrows.length ? partSymThrows[s] : EMPTY_INT;

                symExtendsData.add(shiftId(extendsId, symRefBase));
                symReturnsData.add(shiftId(returnsId, symRefBase));
                symImplementsData.add(shiftList(implIds, symRefBase));
                symParamsData.add(shiftList(paramIds, symRefBase));
                symThrowsData.add(shiftList(throwIds, symRefBase));

                if (refIds != null) {
                    // The unshifted IDs are collected here because they index the part's own
                    // partRefs array below.
                    addRefId(refIds, partSymMeta[base5]);     // sym_id
                    addRefId(refIds, partSymMeta[base5 + 3]); // parent_id
                    addRefId(refIds, extendsId);
                    addRefId(refIds, returnsId);
                    for (int id : implIds) addRefId(refIds, id);
                    for (int id : paramIds) addRefId(refIds, id);
                    for (int id : throwIds) addRefId(refIds, id);
                }
            }

            // Index FQN strings from type-table SymbolRef entries as symbol n-gram postings,
            // matching what add() does via addString().
            if (refIds != null) {
                int globalFileId = fileIdShift + fileId;
                for (int id : refIds) {
                    // IDs beyond the part's table resolve to nothing and are skipped.
                    SymbolRef ref = id < partRefs.length ? partRefs[id] : null;
                    if (ref != null && ref.isTypeTableRef()) {
                        String fqn = partProvider.resolveFqn(ref.getSlot());
                        // Null or empty FQNs from the provider add no postings.
                        if (fqn != null && !fqn.isEmpty()) {
                            symbolPostings.addString(globalFileId, fqn);
                        }
                    }
                }
            }

            // Appended files add byte sections to docSections but nothing to runeDocSections, so
            // this entry repeats the previous value and the file's rune-section range is empty.
            fileEndSymbol.add(runeDocSections.size());
            fileEndSymbolMeta.add(symMetaData.size() / 5);
            int endRuneInShard = part.getFileEndRune(fileId);
            // End runes are stored relative to the part and shifted into this builder's rune
            // space. For example, a file ending at rune 500 after a shift of 1200 is recorded as
            // 1700.
            contentPostings.injectEndRune(endRuneInShard + runeShift);
        }

        // 3. Content n-gram postings
        long[] contentNgrams = part.getSortedNgrams();
        // Posting list i belongs to the i-th sorted n-gram.
        for (int i = 0; i < contentNgrams.length; i++) {
            byte[] postingBytes = part.getPostingList(i);
            contentPostings.appendShardPostings(contentNgrams[i], postingBytes, runeShift,
                                                part.getPostingLastRune(i));
            // The non-ASCII flag carries over whenever any n-gram from the part is non-ASCII.
            if (!Ngram.isAscii(contentNgrams[i])) contentPostings.markNonAscii();
        }

        // 4. Symbol postings
        long[] symNgrams = part.getSortedSymNgrams();
        for (int i = 0; i < symNgrams.length; i++) {
            int[] files = part.getSymbolFilesForNgram(i);
            // File IDs in symbol postings are moved past the files that were already in the
            // builder.
            symbolPostings.appendShardPostings(symNgrams[i], files, fileIdShift);
        }

        // 5. Propagate tombstoned paths from the part
        for (String t : part.tombstonedPaths()) {
            addTombstone(t);
        }
    }

    private static void addRefId(Set<Integer> refIds, int id) {
        if (id >= 0) {
            refIds.add(id);
        }
    }

    /**
     * Negative IDs mark absent values and are kept as they are. With a base of 10, ID 3 becomes 13
     * and -1 stays -1.
     */
    private static int shiftId(int id, int base) {
        return id >= 0 ? id + base : id;
    }

    private static List<Integer> shiftList(int[] ids, int base) {
        if (ids.length == 0) return Collections.emptyList();
        List<Integer> out = new ArrayList<>(ids.length);
        for (int id : ids) out.add(shiftId(id, base));
        return out;
    }

    /** Remap a kind ID from a source shard's kind-name table to this builder's kind table. */
    private int remapKind(int kindId, List<String> partKindNames) {
        // Kind IDs outside the part's name table pass through unchanged. In-range IDs are looked
        // up by name, so the same kind string shares one ID across all parts and documents.
        if (kindId < 0 || kindId >= partKindNames.size()) return kindId;
        return symbolKindId(partKindNames.get(kindId));
    }

    public int contentSize() {
        return contentSize;
    }

    /**
     * Two passes let the result array be sized exactly. For "a\nb\n" the result is [1, 3]; content
     * without a newline gives an empty array.
     */
    private static int[] findNewlines(byte[] content) {
        int n = content.length;
        int count = 0;
        for (int i = 0; i < n; i++) {
            if (content[i] == '\n') count++;
        }
        int[] result = new int[count];
        int idx = 0;
        for (int i = 0; i < n; i++) {
            if (content[i] == '\n') result[idx++] = i;
        }
        return result;
    }

    /**
     * Part table entry: maps a part's SymbolRef range to its directory.
     */
    public static final class PartTableEntry {
        private final int symbolIdStart;   // starting SymbolRef index for this part's entries
        private final String partDir;      // path to the part

        public PartTableEntry(int symbolIdStart, String partDir) {
            this.symbolIdStart = symbolIdStart;
            this.partDir = partDir;
        }

        public int getSymbolIdStart() { return symbolIdStart; }
        public String getPartDir() { return partDir; }
    }
}
