/*
 * Collects per-file data for an index shard. Each add() call appends one entry per file to
 * parallel lists and feeds the file's content and name bytes into two PostingsBuilders. Symbol
 * names and kinds are turned into dense integer IDs shared by all files, and each symbol's data is
 * stored as a flat record plus hierarchy lists. fileEndSymbol and fileEndSymbolMeta hold running
 * end offsets, seeded with 0 by both constructors, so file i spans from entry i to entry i+1.
 * setCurrentRepository must be called before adding files of a later repository, since it changes
 * repo tagging and branch-bit positions.
 */
package io.moderne.trigrep.internal;

import io.moderne.trigrep.BranchMask;
import io.moderne.trigrep.Document;
import io.moderne.trigrep.DocumentSection;
import io.moderne.trigrep.IndexConstants;
import io.moderne.trigrep.Repository;
import io.moderne.trigrep.Symbol;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import lombok.Getter;

/**
 * Builds a shard from one or more repositories.
 */
@Getter
public final class ShardBuilder {
    private final int indexFormatVersion = IndexConstants.INDEX_FORMAT_VERSION;
    private final int featureVersion = IndexConstants.FEATURE_VERSION;

    /**
     * Entry i of fileContents, fileNames, docSections, checksums, branchMasks, subRepos, repos and
     * languages all describe the i-th file passed to add().
     */
    private final List<byte[]> fileContents = new ArrayList<>();
    private final List<String> fileNames = new ArrayList<>();
    private final List<List<DocumentSection>> docSections = new ArrayList<>();
    private final List<DocumentSection> runeDocSections = new ArrayList<>();
    private int symId = 0;
    private final Map<String, Integer> symIndex = new HashMap<>();
    private int symKindId = 0;
    private final Map<String, Integer> symKindIndex = new HashMap<>();
    /**
     * Five ints per symbol: symbol ID, modifiers, kind ID, parent ID and parent kind ID, so the
     * symbol count is size / 5.
     */
    private final List<Integer> symMetaData = new ArrayList<>();
    private final List<Integer> fileEndSymbol = new ArrayList<>();
    private final List<Integer> fileEndSymbolMeta = new ArrayList<>();

    // Hierarchy data - indexed by symbol offset
    private final List<Integer> symExtendsData = new ArrayList<>();
    private final List<Integer> symReturnsData = new ArrayList<>();
    /**
     * One list per symbol, in the same order as the symMetaData records; the list is empty when
     * the symbol has no such types.
     */
    private final List<List<Integer>> symImplementsData = new ArrayList<>();
    private final List<List<Integer>> symParamsData = new ArrayList<>();
    private final List<List<Integer>> symThrowsData = new ArrayList<>();

    private final List<Long> checksums = new ArrayList<>();
    private final List<BranchMask> branchMasks = new ArrayList<>();
    private final List<Integer> subRepos = new ArrayList<>();
    private final List<Integer> repos = new ArrayList<>();
    private final Map<String, Integer> languageMap = new HashMap<>();
    private final List<Integer> languages = new ArrayList<>();
    private int contentSize = 0;

    private final PostingsBuilder contentPostings = new PostingsBuilder();
    private final PostingsBuilder namePostings = new PostingsBuilder();

    private final List<Repository> repoList = new ArrayList<>();
    private int currentRepoIndex = 0;

    /**
     * Position in this list is the bit used in BranchMask for files of the current repository.
     */
    private final List<String> branches;
    private final Map<String, Integer> branchIndex;

    /**
     * Get the repository name for this shard.
     *
     * @return the repository name
     */
    public String getRepositoryName() {
        // A compound shard still reports only the first repository's name.
        return repoList.get(0).getName();
    }

    public ShardBuilder(String repositoryName, List<String> branches) {
        // Copied so that setCurrentRepository can modify it
        this.branches = new ArrayList<>(branches);
        // Maps branch name to bit position; a repeated name keeps its later index.
        this.branchIndex = new HashMap<>(branches.size());
        for (int i = 0; i < branches.size(); i++) {
            branchIndex.put(branches.get(i), i);
        }
        repoList.add(Repository.of(repositoryName, branches));
        currentRepoIndex = 0;
        fileEndSymbol.add(0);
        fileEndSymbolMeta.add(0);
    }

    public ShardBuilder(List<Repository> repositories) {
        if (repositories.isEmpty()) {
            throw new IllegalArgumentException("At least one repository required");
        }
        this.repoList.addAll(repositories);
        this.currentRepoIndex = 0;
        Repository first = repositories.get(0);
        // Branches come from the first repository until setCurrentRepository selects another.
        this.branches = new ArrayList<>(first.branchNames());
        this.branchIndex = new HashMap<>(branches.size());
        for (int i = 0; i < branches.size(); i++) {
            branchIndex.put(branches.get(i), i);
        }
        fileEndSymbol.add(0);
        fileEndSymbolMeta.add(0);
    }

    /**
     * Set the current repository for subsequent add() calls.
     */
    public void setCurrentRepository(int repoIndex) {
        if (repoIndex < 0 || repoIndex >= repoList.size()) {
            throw new IllegalArgumentException("Invalid repo index: " + repoIndex);
        }
        this.currentRepoIndex = repoIndex;
        // Update branch index for the current repository
        Repository repo = repoList.get(repoIndex);
        // Both are rebuilt, so masks for later files use this repository's branch order, while
        // masks already added keep the old positions.
        branchIndex.clear();
        branches.clear();
        branches.addAll(repo.branchNames());
        for (int i = 0; i < branches.size(); i++) {
            branchIndex.put(branches.get(i), i);
        }
    }

    public boolean isCompound() {
        return repoList.size() > 1;
    }

    public void add(Document doc) {
        List<DocumentSection> runeSecs = contentPostings.addContent(doc.getContent(), doc.getSymbols());
        namePostings.addContent(doc.getName().getBytes(StandardCharsets.UTF_8));

        fileContents.add(doc.getContent());
        fileNames.add(doc.getName());
        contentSize += doc.getContent().length;
        docSections.add(doc.getSymbols());
        runeDocSections.addAll(runeSecs);
        // The running count of runeDocSections marks where this file's sections end.
        fileEndSymbol.add(runeDocSections.size());

        for (Symbol sym : doc.getSymbolsMetaData()) {
            // Names, parents, supertypes and parameter types all share one ID space.
            symMetaData.add(symbolId(sym.getSym()));
            symMetaData.add(sym.getModifiers());
            symMetaData.add(symbolKindId(sym.getKind()));
            symMetaData.add(symbolId(sym.getParent()));
            symMetaData.add(symbolKindId(sym.getParentKind()));

            // Store hierarchy data as symbol IDs (or -1 for null)
            symExtendsData.add(sym.getExtendsType() != null ? symbolId(sym.getExtendsType()) : -1);
            symReturnsData.add(sym.getReturnType() != null ? symbolId(sym.getReturnType()) : -1);

            // Lists of symbol IDs
            List<Integer> impls = new ArrayList<>();
            for (String impl : sym.getImplementsTypes()) {
                impls.add(symbolId(impl));
            }
            symImplementsData.add(impls);

            List<Integer> params = new ArrayList<>();
            for (String param : sym.getParameterTypes()) {
                params.add(symbolId(param));
            }
            symParamsData.add(params);

            List<Integer> throws_ = new ArrayList<>();
            for (String ex : sym.getThrowsTypes()) {
                throws_.add(symbolId(ex));
            }
            symThrowsData.add(throws_);
        }
        // Cumulative symbol count: after files with 3 and then 2 symbols the list is [0, 3, 5].
        fileEndSymbolMeta.add(symMetaData.size() / 5);

        // Branches missing from the current repository are skipped: with branches [main, dev], a
        // file on [dev, feature] sets only bit 1.
        BranchMask mask = BranchMask.ZERO;
        for (String branch : doc.getBranches()) {
            Integer idx = branchIndex.get(branch);
            if (idx != null) {
                mask = mask.setBit(idx);
            }
        }
        branchMasks.add(mask);

        // CRC32 of the raw content bytes, an unsigned 32-bit value held in a long.
        CRC32 crc = new CRC32();
        crc.update(doc.getContent());
        checksums.add(crc.getValue());

        subRepos.add(0);
        repos.add(currentRepoIndex);
        String lang = doc.getLanguage() != null ? doc.getLanguage() : "";
        // The size is read before the insert, so the first language seen gets 0 and the next new
        // one 1; a null language shares the code of "".
        int langCode = languageMap.computeIfAbsent(lang, k -> languageMap.size());
        languages.add(langCode);
    }

    private int symbolId(String sym) {
        // symId++ hands out the old value, so IDs are 0, 1, 2 in first-seen order and a repeated
        // name reuses its ID.
        return symIndex.computeIfAbsent(sym, k -> symId++);
    }

    private int symbolKindId(String kind) {
        // Kinds use their own ID space, separate from symbol IDs.
        return symKindIndex.computeIfAbsent(kind, k -> symKindId++);
    }

    public int numFiles() {
        // Equals the number of add() calls.
        return fileContents.size();
    }

    public int contentSize() {
        return contentSize;
    }
}
