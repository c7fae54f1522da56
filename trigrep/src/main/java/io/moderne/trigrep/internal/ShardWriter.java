package io.moderne.trigrep.internal;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.moderne.trigrep.BranchMask;
import io.moderne.trigrep.DocumentSection;
import io.moderne.trigrep.IndexConstants;
import io.moderne.trigrep.Repository;
import io.moderne.trigrep.v3.shard.write.SectionWriter;
import io.moderne.trigrep.v3.shard.write.SimpleSection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

/**
 * Writes a ShardBuilder's accumulated data into the shard binary format.
 * <p>
 * The shard format consists of a series of sections followed by a table of contents
 * and an 8-byte footer (4-byte ToC offset + 4-byte ToC size).
 */
public final class ShardWriter {

    /**
     * One shared mapper is reused for both JSON sections.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Writes the complete shard to the given output stream.
     *
     * @param shard the shard builder containing all accumulated data
     * @param out   the output stream to write the shard to
     * @throws IOException if an I/O error occurs
     */
    public static void write(ShardBuilder shard, OutputStream out) throws IOException {
        SectionWriter w = new SectionWriter(out);
        TocBuilder toc = new TocBuilder();

        // 1. File contents (compound)
        CompoundSection fileContents = new CompoundSection();
        fileContents.start(w);
        for (byte[] content : shard.getFileContents()) {
            fileContents.addItem(w, content);
        }
        fileContents.end(w);
        toc.add("fileContents", fileContents);
        // 2. Newlines (compound)
        CompoundSection newlines = new CompoundSection();
        newlines.start(w);
        // Iterates the same file list as fileContents, so item i here holds the newlines of file
        // i. All per-file sections rely on this shared file order.
        for (byte[] content : shard.getFileContents()) {
            newlines.addItem(w, toSizedDeltas(findNewlines(content)));
        }
        newlines.end(w);
        toc.add("newlines", newlines);
        // 3. File end symbols
        SimpleSection fileEndSymbol = writeSimpleU32s(w, shard.getFileEndSymbol());
        toc.add("fileEndSymbol", fileEndSymbol);
        // 4. File end symbol meta
        SimpleSection fileEndSymbolMeta = writeSimpleU32s(w, shard.getFileEndSymbolMeta());
        toc.add("fileEndSymbolMeta", fileEndSymbolMeta);
        // 5. Symbol map
        CompoundSection symbolMap = writeMap(w, shard.getSymIndex());
        toc.add("symbolMap", symbolMap);
        // 6. Symbol kind map
        CompoundSection symbolKindMap = writeMap(w, shard.getSymKindIndex());
        toc.add("symbolKindMap", symbolKindMap);
        // 7. Symbol meta data
        SimpleSection symbolMetaData = writeSimpleU32s(w, shard.getSymMetaData());
        toc.add("symbolMetaData", symbolMetaData);
        // 8. Symbol extends
        SimpleSection symExtendsSection = writeSimpleI32s(w, shard.getSymExtendsData());
        toc.add("symExtends", symExtendsSection);
        // 9. Symbol returns
        SimpleSection symReturnsSection = writeSimpleI32s(w, shard.getSymReturnsData());
        toc.add("symReturns", symReturnsSection);
        // 10. Symbol implements (compound)
        CompoundSection symImplementsSection = writeListOfLists(w, shard.getSymImplementsData());
        toc.add("symImplements", symImplementsSection);
        // 11. Symbol params (compound)
        CompoundSection symParamsSection = writeListOfLists(w, shard.getSymParamsData());
        toc.add("symParams", symParamsSection);
        // 12. Symbol throws (compound)
        CompoundSection symThrowsSection = writeListOfLists(w, shard.getSymThrowsData());
        toc.add("symThrows", symThrowsSection);
        // 13. Branch masks
        SimpleSection branchMasks = writeBranchMasks(w, shard.getBranchMasks());
        toc.add("branchMasks", branchMasks);

        // 14. File sections (compound)
        CompoundSection fileSections = new CompoundSection();
        fileSections.start(w);
        for (List<DocumentSection> sections : shard.getDocSections()) {
            fileSections.addItem(w, marshalDocSections(sections));
        }
        fileSections.end(w);
        toc.add("fileSections", fileSections);
        // 15. Content NgramText
        PostingsBuilder contentPostings = shard.getContentPostings();
        // The same sorted array feeds both ngramText and postings, so item i of the postings
        // section belongs to ngram i. Fetching it twice could break that pairing.
        long[] contentNgrams = contentPostings.getSortedNgrams();
        SimpleSection ngramText = writeNgrams(w, contentNgrams);
        toc.add("ngramText", ngramText);
        // 16. Content PostingsIndex (compound)
        CompoundSection postings = writePostingLists(w, contentPostings, contentNgrams);
        toc.add("postings", postings);
        // 17. Content RuneOffsets
        SimpleSection runeOffsets = writeRuneOffsets(w, contentPostings);
        toc.add("runeOffsets", runeOffsets);
        // 18. Content end-rune positions
        SimpleSection fileEndRunes = writeEndRunes(w, contentPostings);
        toc.add("fileEndRunes", fileEndRunes);
        // 19. File names (compound)
        CompoundSection fileNames = new CompoundSection();
        fileNames.start(w);
        for (String name : shard.getFileNames()) {
            fileNames.addItem(w, name.getBytes(StandardCharsets.UTF_8));
        }
        fileNames.end(w);
        toc.add("fileNames", fileNames);
        // 20. Name NgramText
        PostingsBuilder namePostings = shard.getNamePostings();
        long[] nameNgrams = namePostings.getSortedNgrams();
        SimpleSection nameNgramText = writeNgrams(w, nameNgrams);
        toc.add("nameNgramText", nameNgramText);
        // 21. Name PostingsIndex (compound)
        CompoundSection namePostingsSection = writePostingLists(w, namePostings, nameNgrams);
        toc.add("namePostings", namePostingsSection);
        // 22. Name RuneOffsets
        SimpleSection nameRuneOffsets = writeRuneOffsets(w, namePostings);
        toc.add("nameRuneOffsets", nameRuneOffsets);
        // 23. Name end-rune positions
        SimpleSection nameEndRunes = writeEndRunes(w, namePostings);
        toc.add("nameEndRunes", nameEndRunes);
        // 24. Sub-repos
        SimpleSection subRepos = writeSizedDeltas(w, shard.getSubRepos());
        toc.add("subRepos", subRepos);
        // 25. Content checksums
        SimpleSection contentChecksums = writeChecksums(w, shard.getChecksums());
        toc.add("contentChecksums", contentChecksums);
        // 26. Languages
        SimpleSection languages = writeLanguages(w, shard.getLanguages());
        toc.add("languages", languages);
        // 27. Categories
        SimpleSection categories = writeCategories(w, shard.numFiles());
        toc.add("categories", categories);
        // 28. Rune doc sections (total count + signed deltas)
        SimpleSection runeDocSections = writeRuneDocSections(w, shard.getRuneDocSections());
        toc.add("runeDocSections", runeDocSections);
        // 29. Repos (only for compound shards)
        if (shard.isCompound()) {
            SimpleSection repos = writeRepos(w, shard.getRepos());
            toc.add("repos", repos);
        }
        // 30. Meta data (JSON)
        SimpleSection metaData = writeMetaData(w, shard);
        toc.add("metaData", metaData);
        // 31. Repo meta data (JSON)
        SimpleSection repoMetaData = writeRepoMetaData(w, shard);
        toc.add("repoMetaData", repoMetaData);

        // ToC: leading zero marker, then entries
        int tocOffset = w.position();
        toc.write(w);
        int tocSize = w.position() - tocOffset;

        // Footer: 4-byte ToC offset + 4-byte ToC size (big-endian)
        w.writeU32(tocOffset);
        w.writeU32(tocSize);

        // Release the postings builders once everything is written
        shard.getContentPostings().release();
        shard.getNamePostings().release();
    }

    /**
     * Finds all newline positions in a byte array.
     */
    private static int[] findNewlines(byte[] content) {
        int n = content.length;
        // Count newlines first
        int count = 0;
        // The first pass only counts newlines so the result array can be sized exactly before the
        // second pass fills it.
        for (int i = 0; i < n; i++) {
            if (content[i] == '\n') count++;
        }
        int[] result = new int[count];
        int idx = 0;
        for (int i = 0; i < n; i++) {
            if (content[i] == '\n') {
                // Positions are stored in ascending order, which keeps the unsigned deltas in
                // toSizedDeltas non-negative. For example, "a\nb\n" gives [1, 3].
                result[idx++] = i;
            }
        }
        return result;
    }

    /**
     * Converts an int array to sized varint-delta format.
     * Format: uvarint(count) followed by uvarint deltas.
     */
    private static byte[] toSizedDeltas(int[] offsets) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Varint.writeUvarint(out, offsets.length);
            int last = 0;
            for (int offset : offsets) {
                // Deltas are written unsigned, so offsets must be non-decreasing. Because last
                // starts at 0, the first delta is the first value itself. For example, [5, 9, 12]
                // encodes as count 3, then 5, 4, 3. An empty array yields only the count 0.
                Varint.writeUvarint(out, offset - last);
                last = offset;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * Writes a list of integers as a simple section of little-endian u32 values.
     */
    private static SimpleSection writeSimpleU32s(SectionWriter w, List<Integer> values) {
        int start = w.position();
        for (int value : values) {
            w.writeU32LE(value);
        }
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Writes a list of signed integers as a simple section of little-endian i32 values.
     */
    private static SimpleSection writeSimpleI32s(SectionWriter w, List<Integer> values) {
        int start = w.position();
        for (int value : values) {
            // writeSimpleI32s and writeSimpleU32s produce identical bytes. Only the declared
            // meaning of the values differs.
            w.writeU32LE(value); // same bit pattern as int32 LE
        }
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Writes a compound section where each item is a list of varint-encoded signed
     * integers prefixed by an unsigned varint count.
     */
    private static CompoundSection writeListOfLists(SectionWriter w,
                                                    List<List<Integer>> lists) {
        CompoundSection section = new CompoundSection();
        section.start(w);
        ByteArrayOutputStream buf = new ByteArrayOutputStream(64);
        for (List<Integer> list : lists) {
            // The buffer is reused across items. toByteArray returns a copy, so resetting it for
            // the next item does not alter bytes already added.
            buf.reset();
            try {
                Varint.writeUvarint(buf, list.size());
                for (int value : list) {
                    // Values are written as signed varints so negative entries round-trip. An
                    // empty inner list is written as the count 0 alone.
                    Varint.writeVarint(buf, value);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            section.addItem(w, buf.toByteArray());
        }
        section.end(w);
        return section;
    }

    /**
     * Writes a simple section of little-endian u64 values.
     */
    private static SimpleSection writeSimpleU64s(SectionWriter w, List<Long> values) {
        int start = w.position();
        for (long value : values) {
            w.writeU64LE(value);
        }
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Writes branch masks as a simple section of 16-byte entries (lo u64 LE + hi u64 LE).
     */
    private static SimpleSection writeBranchMasks(SectionWriter w, List<BranchMask> masks) {
        int start = w.position();
        for (BranchMask mask : masks) {
            // Each mask takes exactly 16 bytes, lo before hi, so the section length is 16 times
            // the mask count.
            w.writeU64LE(mask.lo());
            w.writeU64LE(mask.hi());
        }
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Writes a map as a compound section: keys sorted by their mapped values,
     * each item being a UTF-8 encoded key string.
     */
    private static CompoundSection writeMap(SectionWriter w,
                                            Map<String, Integer> map) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(map.entrySet());
        // Position in the section follows ascending mapped value. When the values are exactly
        // 0..n-1, item i is the key whose value is i.
        entries.sort(Map.Entry.comparingByValue());
        CompoundSection section = new CompoundSection();
        section.start(w);
        for (Map.Entry<String, Integer> entry : entries) {
            section.addItem(w, entry.getKey().getBytes(StandardCharsets.UTF_8));
        }
        section.end(w);
        return section;
    }

    /**
     * Marshals document sections to the sized signed varint-delta format.
     * Each document section contributes start and end offsets to a flat array.
     */
    private static byte[] marshalDocSections(List<DocumentSection> sections) {
        // Each section contributes two slots, start then end. An empty list produces only the
        // count 0.
        int[] ints = new int[sections.size() * 2];
        for (int i = 0; i < sections.size(); i++) {
            ints[i * 2] = sections.get(i).getStart();
            ints[i * 2 + 1] = sections.get(i).getEnd();
        }
        return toSignedSizedDeltas(ints);
    }

    /**
     * Converts an int array to sized varint-delta format using signed varints for deltas.
     * Format: uvarint(count) followed by varint(delta) for each element.
     */
    private static byte[] toSignedSizedDeltas(int[] values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Varint.writeUvarint(out, values.length);
            int last = 0;
            for (int value : values) {
                // Signed deltas allow the sequence to move backwards. For example, sections [2,5]
                // and [4,7] flatten to [2,5,4,7] and encode as count 4, then 2, 3, -1, 3.
                Varint.writeVarint(out, value - last);
                last = value;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * Writes the sorted ngram list as a simple section of u64 values.
     */
    private static SimpleSection writeNgrams(SectionWriter w, long[] ngrams) {
        int start = w.position();
        for (long ngram : ngrams) {
            // This uses writeU64 rather than writeU64LE, so ngram byte order differs from the
            // other u64 sections such as checksums and branch masks.
            w.writeU64(ngram);
        }
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Writes posting lists as a compound section, using PostingsBuilder.writePosting
     * for each ngram in sorted order.
     */
    private static CompoundSection writePostingLists(SectionWriter w,
                                                     PostingsBuilder pb,
                                                     long[] ngrams) throws IOException {
        CompoundSection section = new CompoundSection();
        section.start(w);
        OutputStream out = w.outputStream();
        for (long ngram : ngrams) {
            // writePosting writes straight to the underlying stream. Its returned byte count is
            // the only length recorded for the item, so it must equal the bytes actually written.
            int written = pb.writePosting(ngram, out);
            section.addItemWritten(w, written);
        }
        section.end(w);
        return section;
    }

    /**
     * Writes rune offset data as a simple section in sized varint-delta format.
     */
    private static SimpleSection writeRuneOffsets(SectionWriter w,
                                                  PostingsBuilder pb) {
        int start = w.position();
        w.write(toSizedDeltas(pb.getRuneOffsets()));
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Writes end-rune position data as a simple section in sized varint-delta format.
     */
    private static SimpleSection writeEndRunes(SectionWriter w,
                                               PostingsBuilder pb) {
        int start = w.position();
        w.write(toSizedDeltas(pb.getEndRunes()));
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Writes a list of integers in sized varint-delta format.
     */
    private static SimpleSection writeSizedDeltas(SectionWriter w, List<Integer> values) {
        int start = w.position();
        w.write(toSizedDeltas(values.stream().mapToInt(Integer::intValue).toArray()));
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Writes content checksums as a simple section of little-endian u64 values.
     */
    private static SimpleSection writeChecksums(SectionWriter w, List<Long> checksums) {
        int start = w.position();
        for (long checksum : checksums) {
            w.writeU64LE(checksum);
        }
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Writes language codes as a simple section of little-endian u16 values.
     */
    private static SimpleSection writeLanguages(SectionWriter w, List<Integer> languages) {
        int start = w.position();
        for (int langCode : languages) {
            // The low byte is written first, making this a little-endian u16. Any bits above 16
            // are dropped, and for example 0x0102 is written as 02 01.
            w.writeByte(langCode & 0xFF);
            w.writeByte((langCode >> 8) & 0xFF);
        }
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Writes file category bytes (all zeros).
     */
    private static SimpleSection writeCategories(SectionWriter w, int numFiles) {
        int start = w.position();
        for (int i = 0; i < numFiles; i++) {
            // One zero byte per file, so the section length equals numFiles.
            w.writeByte(0);
        }
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Writes rune-indexed document sections as marshaled by marshalDocSections.
     */
    private static SimpleSection writeRuneDocSections(SectionWriter w,
                                                      List<DocumentSection> sections) {
        int start = w.position();
        w.write(marshalDocSections(sections));
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Writes metadata as JSON.
     */
    private static SimpleSection writeMetaData(SectionWriter w,
                                               ShardBuilder shard) throws IOException {
        int start = w.position();
        IndexMetadata metadata = new IndexMetadata(
            shard.getIndexFormatVersion(),
            shard.getFeatureVersion(),
            IndexConstants.READ_MIN_FEATURE_VERSION, // IndexMinReaderVersion
            Instant.now().toString(),
            shard.getContentPostings().isPlainASCII() && shard.getNamePostings().isPlainASCII(),
            shard.getLanguageMap(),
            "moderne-trigram-java",
            ""
        );
        w.write(MAPPER.writeValueAsBytes(metadata));
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Writes repo metadata as JSON.
     */
    private static SimpleSection writeRepoMetaData(SectionWriter w,
                                                   ShardBuilder shard) throws IOException {
        int start = w.position();
        List<RepositoryMetadata> repoList = new ArrayList<>();
        // Repository entries keep the order of getRepoList.
        for (int i = 0; i < shard.getRepoList().size(); i++) {
            Repository repo = shard.getRepoList().get(i);
            repoList.add(new RepositoryMetadata(
                repo.getId(),
                repo.getName(),
                repo.getUrl(),
                repo.getBranches().stream()
                    .map(b -> new BranchMetadata(b.getName(), b.getVersion()))
                    .collect(Collectors.toList())
            ));
        }
        w.write(MAPPER.writeValueAsBytes(repoList));
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Writes the repos section: a simple section mapping each document to its repository index.
     * Uses sized varint-delta format for the list of repo indices.
     */
    private static SimpleSection writeRepos(SectionWriter w, List<Integer> repos) {
        int start = w.position();
        // Write sized varint-delta format for the repo indices
        ByteArrayOutputStream buf = new ByteArrayOutputStream(repos.size() * 2);
        try {
            Varint.writeUvarint(buf, repos.size());
            int last = 0;
            for (int repoIdx : repos) {
                // Unsigned deltas require repo indices to be non-decreasing in document order. For
                // example, [0, 0, 1, 3] encodes as count 4, then 0, 0, 1, 2.
                Varint.writeUvarint(buf, repoIdx - last);
                last = repoIdx;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        w.write(buf.toByteArray());
        return new SimpleSection(start, w.position() - start);
    }

    // ---- Table of Contents ----

    /** Describes a section in the ToC. */
    enum SectionKind {
        SIMPLE,
        COMPOUND,
        COMPOUND_LAZY
    }

    /**
     * A tagged section entry for the ToC.
     */
    static class TaggedSection {
        final String tag;
        final SectionKind kind;
        final SimpleSection simple;
        final CompoundSection compound;

        public TaggedSection(String tag, SectionKind kind, SimpleSection simple, CompoundSection compound) {
            this.tag = tag;
            this.kind = kind;
            this.simple = simple;
            this.compound = compound;
        }
    }

    /**
     * Builds the table of contents: a leading zero marker followed by the tagged section list.
     */
    private static class TocBuilder {
        private final List<TaggedSection> sections = new ArrayList<>();

        void add(String tag, SimpleSection section) {
            sections.add(new TaggedSection(tag, SectionKind.SIMPLE, section, null));
        }

        void add(String tag, CompoundSection section) {
            sections.add(new TaggedSection(tag, SectionKind.COMPOUND, null, section));
        }

        void write(SectionWriter w) {
            // Leading marker: u32 = 0
            w.writeU32(0);

            for (TaggedSection ts : sections) {
                w.writeString(ts.tag);
                // The enum ordinal is what goes into the ToC, so the order of the SectionKind
                // constants is part of the format. Only SIMPLE and COMPOUND are ever added by this
                // builder.
                w.writeVarint(ts.kind.ordinal());
                if (ts.kind == SectionKind.SIMPLE) {
                    ts.simple.write(w);
                } else {
                    ts.compound.write(w);
                }
            }
        }
    }

    /**
     * Metadata stored as JSON in the shard.
     */
    @AllArgsConstructor
    static class IndexMetadata {
        /**
         * Jackson takes JSON keys from these public field names, so renaming or re-casing a field
         * changes the metadata JSON.
         */
        public final int IndexFormatVersion;
        public final int IndexFeatureVersion;
        public final int IndexMinReaderVersion;
        public final String IndexTime;
        public final boolean PlainASCII;
        public final Map<String, Integer> LanguageMap;
        public final String ZoektVersion;
        public final String ID;
    }

    /**
     * Repository metadata stored as JSON in the shard.
     */
    @AllArgsConstructor
    static class RepositoryMetadata {
        /**
         * As with IndexMetadata, these field names become the JSON keys of each repository entry.
         */
        public final int ID;
        public final String Name;
        public final String URL;
        public final List<BranchMetadata> Branches;
    }

    /**
     * Branch metadata.
     */
    @AllArgsConstructor
    static class BranchMetadata {
        public final String Name;
        public final String Version;
    }
}
