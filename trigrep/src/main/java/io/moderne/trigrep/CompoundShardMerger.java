package io.moderne.trigrep;

import io.moderne.trigrep.internal.ShardBuilder;
import io.moderne.trigrep.internal.ShardWriter;
import io.moderne.trigrep.read.IndexData;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Merges multiple v17 IndexData objects into a single compound shard.
 *
 * <p>Each input shard may contain files from multiple branches (via branch bitmasks).
 * The merger re-indexes all files and rewrites them into a single v17 shard file,
 * with one repository entry per source shard.
 *
 * <p>Language info, symbols and branch membership are taken from
 * the source shards — we don't re-detect languages.
 */
public final class CompoundShardMerger {

    private CompoundShardMerger() {}

    /**
     * Merges multiple v17 index shards into a single compound v17 shard.
     *
     * @param shards    the IndexData objects to merge
     * @param outputDir directory to write the compound shard into
     * @return path to the written compound shard file
     */
    public static Path merge(List<IndexData> shards, Path outputDir) throws IOException {
        // An empty list is rejected before the output directory is created or any file is written.
        if (shards.isEmpty()) {
            throw new IllegalArgumentException("No shards to merge");
        }

        // Build repository descriptors for each source shard
        List<Repository> repos = new ArrayList<>();
        for (IndexData shard : shards) {
            List<Repository.Branch> branches = new ArrayList<>();
            for (String branchName : shard.branches()) {
                branches.add(Repository.Branch.of(branchName));
            }
            // Each repository's id is its position in the list. The loop below passes the same
            // index to setCurrentRepository, so the two orders must stay in step.
            repos.add(new Repository(
                    repos.size(),
                    shard.repositoryName(),
                    "",
                    branches,
                    Collections.emptyMap()
            ));
        }

        // Build the compound shard
        ShardBuilder builder = new ShardBuilder(repos);

        for (int repoIdx = 0; repoIdx < shards.size(); repoIdx++) {
            IndexData shard = shards.get(repoIdx);
            // This must be set before the shard's documents are added, so that they are attributed
            // to this repository entry.
            builder.setCurrentRepository(repoIdx);

            for (int fileId = 0; fileId < shard.numFiles(); fileId++) {
                builder.add(document(shard, fileId));
            }
        }

        // Write the compound shard
        Files.createDirectories(outputDir);
        // The shard number is fixed at 0, so with version 17 the name is always
        // "compound_v17.00000.zoekt". Merging again into the same directory replaces the earlier
        // result.
        String shardName = String.format("compound_v%d.%05d.zoekt", IndexConstants.INDEX_FORMAT_VERSION, 0);
        // The ".tmp" suffix keeps the partial file out of listings that filter on the ".zoekt"
        // suffix.
        Path tempFile = outputDir.resolve(shardName + ".tmp");
        Path finalFile = outputDir.resolve(shardName);

        // The stream is closed, and so flushed, before the move, so the renamed file is complete.
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(tempFile))) {
            ShardWriter.write(builder, out);
        }

        // Atomic rename
        Files.move(tempFile, finalFile, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        return finalFile;
    }

    /** Reads one file of a shard back as a document, with its language, branches, sections and symbols. */
    static Document document(IndexData shard, int fileId) {
        String fileName = shard.getFileName(fileId);
        byte[] content = shard.readFileContent(fileId);
        String language = shard.getFileLanguage(fileId);
        BranchMask mask = shard.getBranchMask(fileId);

        // Get branches from the mask (at most 128 branch bits)
        List<String> fileBranches = new ArrayList<>();
        List<String> repoBranches = shard.branches();
        // Bit b of the mask stands for branch b of this shard. Branches past index 127 are
        // never assigned to any file.
        for (int b = 0; b < repoBranches.size() && b < 128; b++) {
            // Tests the single bit b by ANDing it with a one-bit mask.
            if (!mask.and(BranchMask.ZERO.setBit(b)).isZero()) {
                fileBranches.add(repoBranches.get(b));
            }
        }

        List<Symbol> symbols = shard.getSymbols(fileId);
        List<DocumentSection> sections = new ArrayList<>();
        List<int[]> rawSections = shard.getSymbolSections(fileId);
        // Each raw section is a two-element array, passed in order to DocumentSection.
        for (int[] sec : rawSections) {
            sections.add(new DocumentSection(sec[0], sec[1]));
        }

        return Document.of(fileName, content, fileBranches, language, sections, symbols);
    }
}
