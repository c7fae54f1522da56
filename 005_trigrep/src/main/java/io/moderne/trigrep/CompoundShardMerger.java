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
 * Merges multiple zoekt index shards into a single compound shard.
 * <p>
 * A compound shard contains files from multiple repositories. This merger reads
 * all input shards and writes a single compound shard file with all their files.
 */
public final class CompoundShardMerger {

    /**
     * Static utility; not instantiable.
     */
    private CompoundShardMerger() {
    }

    /**
     * Merge all input shard files into a single compound shard in the output directory.
     *
     * @param shards the IndexData instances to merge (read from source shard .zoekt files)
     * @param outputDir directory to write the compound shard into
     * @return path to the compound shard file
     * @throws IOException on I/O failure
     */
    public static Path merge(List<IndexData> shards, Path outputDir) throws IOException {
        // An empty list is rejected before any directory or file is created.
        if (shards.isEmpty()) {
            throw new IllegalArgumentException("No shards to merge");
        }

        // Build a single ShardBuilder that holds all files from all repos
        List<Repository> repos = new ArrayList<>();
        for (IndexData shard : shards) {
            List<Repository.Branch> branches = new ArrayList<>();
            for (String branchName : shard.branches()) {
                branches.add(Repository.Branch.of(branchName));
            }
            // The repository id equals its position in repos. The loop below relies on this when
            // it passes repoIdx to setCurrentRepository.
            repos.add(new Repository(repos.size(), shard.repositoryName(), "", branches, Collections.emptyMap()));
        }

        ShardBuilder builder = new ShardBuilder(repos);

        // Add all files from all shards
        for (int repoIdx = 0; repoIdx < shards.size(); repoIdx++) {
            IndexData shard = shards.get(repoIdx);
            builder.setCurrentRepository(repoIdx);

            for (int fileId = 0; fileId < shard.numFiles(); fileId++) {
                String fileName = shard.getFileName(fileId);
                byte[] content = shard.readFileContent(fileId);
                String language = shard.getFileLanguage(fileId);
                BranchMask mask = shard.getBranchMask(fileId);

                // Convert BranchMask to branch name list
                List<String> fileBranches = new ArrayList<>();
                List<String> repoBranches = shard.branches();
                // A 128-bit mask can only name the first 128 branches. Bit b selects
                // repoBranches.get(b), so any branch at index 128 or above is never attached.
                for (int b = 0; b < repoBranches.size() && b < 128; b++) {
                    // Tests only bit b, by ANDing with a mask that has just that bit set.
                    if (!mask.and(BranchMask.ZERO.setBit(b)).isZero()) {
                        fileBranches.add(repoBranches.get(b));
                    }
                }

                List<Symbol> symbols = shard.getSymbols(fileId);

                // Convert raw {start, end} symbol sections to DocumentSection list
                List<DocumentSection> sections = new ArrayList<>();
                List<int[]> rawSections = shard.getSymbolSections(fileId);
                // Each raw section is a two-element array: index 0 is start and index 1 is end.
                for (int[] sec : rawSections) {
                    sections.add(new DocumentSection(sec[0], sec[1]));
                }

                Document doc = Document.of(fileName, content, fileBranches,
                        language, sections, symbols);
                builder.add(doc);
            }
        }

        // Write compound shard with shard number 0
        Files.createDirectories(outputDir);
        // The shard number is always 0, giving e.g. "compound_v17.00000.zoekt". A later merge into
        // the same directory replaces the earlier compound shard.
        String shardName = String.format("compound_v%d.%05d.zoekt",
                IndexConstants.INDEX_FORMAT_VERSION, 0);
        Path tempFile = outputDir.resolve(shardName + ".tmp");
        Path finalFile = outputDir.resolve(shardName);

        // Writing to a ".zoekt.tmp" file first means anything listing "*.zoekt" files never sees a
        // half-written shard.
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(tempFile))) {
            ShardWriter.write(builder, out);
        }

        // The temp file sits in the same directory, so the atomic rename stays on one filesystem.
        Files.move(tempFile, finalFile,
                StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        return finalFile;
    }
}
