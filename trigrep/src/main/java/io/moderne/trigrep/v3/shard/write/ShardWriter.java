/*
 * Serializes everything a ShardBuilder holds into one output stream as a run of byte sections,
 * followed by a table of contents and an 8-byte footer. Each helper notes `w.position()` before
 * and after it writes. This produces either a SimpleSection (offset, size) or a CompoundSection
 * that tracks item boundaries. TocBuilder collects these under string tags in the order they were
 * written. After the last section, the TOC is written and then its offset and size as two u32s, so
 * a reader can find it from the end of the file. Integer lists are mostly stored as sized deltas
 * (a uvarint count, then differences), and sparse lists leave out default entries.
 */
package io.moderne.trigrep.v3.shard.write;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.moderne.trigrep.Repository;
import io.moderne.trigrep.internal.IntList;
import io.moderne.trigrep.internal.Varint;
import io.moderne.trigrep.v3.shard.BranchMask;
import io.moderne.trigrep.v3.shard.DocumentSection;
import io.moderne.trigrep.v3.shard.IndexConstants;
import io.moderne.trigrep.v3.shard.SymbolRef;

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
 * Writes a v3 shard from a ShardBuilder.
 */
public final class ShardWriter {

    /**
     * One shared mapper serializes the DTOs below through their public fields, so the field names,
     * capitals included, become the JSON keys.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Write a shard to the output stream.
     */
    public static void write(ShardBuilder shard, OutputStream out) throws IOException {
        // Uses the current instant as the creation time, which ends up only in the metaData JSON
        // as IndexTime.
        write(shard, out, Instant.now());
    }

    /**
     * Write a shard to the output stream with a specific timestamp.
     */
    public static void write(ShardBuilder shard, OutputStream out, Instant created) throws IOException {
        // Every section offset recorded below is a value of `w.position()`, and the footer points
        // back into that same position space.
        SectionWriter w = new SectionWriter(out);
        // Collects each section's descriptor under its tag. The TOC lists sections in exactly the
        // order the `add` calls run here.
        TocBuilder toc = new TocBuilder();

        // --- Body sections ---

        // FileContents (only if content is stored)
        if (shard.isStoreContent()) {
            // When content is not stored, the whole fileContents section is skipped and its tag
            // never appears in the TOC.
            CompoundSection fileContents = new CompoundSection();
            fileContents.start(w);
            for (byte[] content : shard.getFileContents()) {
                fileContents.addItem(w, content);
            }
            fileContents.end(w);
            toc.add("fileContents", fileContents);
        }

        // Newlines
        CompoundSection newlines = new CompoundSection();
        newlines.start(w);
        for (int[] nls : shard.getFileNewlines()) {
            // Each file's newline offsets become one item of sized deltas; for example [10, 25,
            // 40] is written as uvarints 3, 10, 15, 15.
            newlines.addItem(w, toSizedDeltas(nls));
        }
        newlines.end(w);
        toc.add("newlines", newlines);

        // ObjectKeys
        CompoundSection objectKeys = new CompoundSection();
        objectKeys.start(w);
        for (String key : shard.getObjectKeys()) {
            objectKeys.addItem(w, key.getBytes(StandardCharsets.UTF_8));
        }
        objectKeys.end(w);
        toc.add("objectKeys", objectKeys);

        // Tombstones
        CompoundSection tombstones = new CompoundSection();
        tombstones.start(w);
        for (String path : shard.getTombstones()) {
            tombstones.addItem(w, path.getBytes(StandardCharsets.UTF_8));
        }
        tombstones.end(w);
        toc.add("tombstones", tombstones);

        // --- Symbol sections ---

        // FileEndSymbol (simple u32s)
        SimpleSection fileEndSymbol = writeSimpleU32s(w, shard.getFileEndSymbol());
        toc.add("fileEndSymbol", fileEndSymbol);

        // FileEndSymbolMeta (simple u32s)
        SimpleSection fileEndSymbolMeta = writeSimpleU32s(w, shard.getFileEndSymbolMeta());
        toc.add("fileEndSymbolMeta", fileEndSymbolMeta);

        // SymbolRefs (compound items with tag bytes)
        CompoundSection symbolRefs = writeSymbolRefs(w, shard.getSymRefs());
        toc.add("symbolRefs", symbolRefs);

        // SymbolKindMap
        CompoundSection symbolKindMap = writeMap(w, shard.getSymKindIndex());
        toc.add("symbolKindMap", symbolKindMap);

        // SymbolMetaData (flat u32s)
        SimpleSection symbolMetaData = writeSimpleU32s(w, shard.getSymMetaData());
        toc.add("symbolMetaData", symbolMetaData);

        // SymExtendsSparse, SymReturnsSparse (I32S sparse), SymImplementsSparse, SymParamsSparse, SymThrowsSparse (list sparse)
        toc.add("symExtendsSparse", writeSparseI32s(w, shard.getSymExtendsData()));
        toc.add("symReturnsSparse", writeSparseI32s(w, shard.getSymReturnsData()));
        toc.add("symImplementsSparse", writeSparseListOfLists(w, shard.getSymImplementsData()));
        toc.add("symParamsSparse", writeSparseListOfLists(w, shard.getSymParamsData()));
        toc.add("symThrowsSparse", writeSparseListOfLists(w, shard.getSymThrowsData()));

        // SymbolPostings
        SymbolPostingsBuilder symPb = shard.getSymbolPostings();
        // This one sorted array fixes the order of both symNgramText and symPostings, so posting
        // item i belongs to the ngram at position i of symNgramText.
        long[] symNgramsArr = symPb.sortedNgrams();

        SimpleSection symNgramText = writeNgrams(w, symNgramsArr);
        toc.add("symNgramText", symNgramText);

        // SymPostings (one item of posting bytes per ngram)
        CompoundSection symPostingsSection = new CompoundSection();
        symPostingsSection.start(w);
        for (long ngram : symNgramsArr) {
            // Writes one item per ngram, in the same order as the ngram text section just written.
            symPostingsSection.addItem(w, symPb.postingBytes(ngram));
        }
        symPostingsSection.end(w);
        toc.add("symPostings", symPostingsSection);

        // BranchMasks (flat u64s)
        SimpleSection branchMasks = writeBranchMasks(w, shard.getBranchMasks());
        toc.add("branchMasks", branchMasks);

        // FileSections (one item per file)
        CompoundSection fileSections = new CompoundSection();
        fileSections.start(w);
        for (List<DocumentSection> sections : shard.getDocSections()) {
            fileSections.addItem(w, marshalDocSections(sections));
        }
        fileSections.end(w);
        toc.add("fileSections", fileSections);

        // Writer-specific sections
        PostingsBuilder contentPostings = shard.getContentPostings();
        // The same array drives ngramText, postings and postingLastRunes, which keeps entry i of
        // all three tied to one ngram.
        long[] contentNgrams = contentPostings.getSortedNgrams();

        // ngramText
        SimpleSection ngramText = writeNgrams(w, contentNgrams);
        toc.add("ngramText", ngramText);

        // postings (compound)
        CompoundSection postings = writePostingLists(w, contentPostings, contentNgrams);
        toc.add("postings", postings);

        // postinglastruneoffsets (simple: u32 per ngram)
        SimpleSection postingLastRunes = writePostingLastRunes(w, contentPostings, contentNgrams);
        toc.add("postingLastRunes", postingLastRunes);

        // runeoffsets (simple: sized deltas varint)
        SimpleSection runeOffsets = writeRuneOffsets(w, contentPostings);
        toc.add("runeOffsets", runeOffsets);

        // fileendrunes (simple: sized deltas varint)
        SimpleSection fileEndRunes = writeEndRunes(w, contentPostings);
        toc.add("fileEndRunes", fileEndRunes);

        // fileNames
        CompoundSection fileNames = new CompoundSection();
        fileNames.start(w);
        for (String name : shard.getFileNames()) {
            fileNames.addItem(w, name.getBytes(StandardCharsets.UTF_8));
        }
        fileNames.end(w);
        toc.add("fileNames", fileNames);

        // nameTrigramText
        PostingsBuilder namePostings = shard.getNamePostings();
        // Name ngrams get their own sorted array, shared by nameNgramText and namePostings in the
        // same index-aligned way.
        long[] nameNgrams = namePostings.getSortedNgrams();
        SimpleSection nameNgramText = writeNgrams(w, nameNgrams);
        toc.add("nameNgramText", nameNgramText);

        // nameTrigramPostings (compound)
        CompoundSection namePostingsSection = writePostingLists(w, namePostings, nameNgrams);
        toc.add("namePostings", namePostingsSection);

        // nameruneoffsets (simple: sized deltas varint)
        SimpleSection nameRuneOffsets = writeRuneOffsets(w, namePostings);
        toc.add("nameRuneOffsets", nameRuneOffsets);

        // nameendrunes (simple: sized deltas varint)
        SimpleSection nameEndRunes = writeEndRunes(w, namePostings);
        toc.add("nameEndRunes", nameEndRunes);

        // SubRepos (simple: sized deltas varint)
        SimpleSection subRepos = writeSizedDeltas(w, shard.getSubRepos());
        toc.add("subRepos", subRepos);

        // ContentChecksums (simple: u64 LE per file)
        SimpleSection contentChecksums = writeChecksums(w, shard.getChecksums());
        toc.add("contentChecksums", contentChecksums);

        // Languages (simple: u16 LE per file)
        SimpleSection languages = writeLanguages(w, shard.getLanguages());
        toc.add("languages", languages);

        // Categories (simple: byte per file)
        SimpleSection categories = writeCategories(w, shard.numFiles());
        // Categories are derived only from the file count, not from any per-file data in the
        // builder.
        toc.add("categories", categories);

        // RuneDocSections (simple: signed sized deltas of start/end pairs)
        SimpleSection runeDocSections = writeRuneDocSections(w, shard.getRuneDocSections());
        toc.add("runeDocSections", runeDocSections);

        // Repos (simple: sized deltas indices, compound only)
        if (shard.isCompound()) {
            SimpleSection repos = writeRepos(w, shard.getRepos());
            toc.add("repos", repos);
        }

        // --- JSON metadata sections ---

        // Metadata
        SimpleSection metaData = writeMetaData(w, shard, created);
        toc.add("metaData", metaData);

        // RepoMetaData
        SimpleSection repoMetaData = writeRepoMetaData(w, shard);
        toc.add("repoMetaData", repoMetaData);

        // Part table (only when there are part entries)
        if (!shard.getPartTableEntries().isEmpty()) {
            SimpleSection partTable = writePartTable(w, shard.getPartTableEntries());
            toc.add("partTable", partTable);
        }

        // --- TOC + Footer ---
        int tocOffset = w.position();
        toc.write(w);
        int tocSize = w.position() - tocOffset;

        // These two u32s are the last 8 bytes of the output; a reader locates the TOC through
        // them.
        w.writeU32(tocOffset);
        w.writeU32(tocSize);

        // Release postings builders
        shard.getContentPostings().release();
        shard.getNamePostings().release();
    }

    // --- Sized deltas helpers ---

    private static byte[] toSizedDeltas(int[] offsets) {
        // Writes a uvarint count, then each offset minus the one before it, with the first taken
        // from 0. The offsets must not decrease so that every difference is non-negative.
        // ByteArrayOutputStream itself does not throw IOException; the catch only converts the
        // checked exception the Varint calls declare.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Varint.writeUvarint(out, offsets.length);
            int last = 0;
            for (int offset : offsets) {
                Varint.writeUvarint(out, offset - last);
                last = offset;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // --- Simple section writers ---

    private static SimpleSection writeSimpleU32s(SectionWriter w, IntList v) {
        // Fixed width of 4 little-endian bytes per entry, so entry i sits at offset + 4i and the
        // size is 4n.
        int start = w.position();
        int n = v.size();
        for (int i = 0; i < n; i++) {
            w.writeU32LE(v.get(i));
        }
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Sparse I32S section: uvarint(count) + loop(uvarint(skip), uvarint(value)).
     * Default value is -1.
     */
    private static SimpleSection writeSparseI32s(SectionWriter w, IntList v) {
        // Output goes to a buffer first and then reaches `w` in one write, so the section's size
        // is simply the position difference.
        int start = w.position();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            // A first pass counts the entries that are not -1, so the count can come before the
            // entries it describes.
            int n = v.size();
            int k = 0;
            for (int i = 0; i < n; i++) {
                if (v.get(i) != -1) {
                    k++;
                }
            }
            Varint.writeUvarint(buf, k);
            // Because prev starts at -1, each skip equals index minus previous kept index, and the
            // first skip is index + 1. For example, [-1, 7, -1, -1, 3] gives 2, then (2, 7), then
            // (3, 3).
            int prev = -1;
            for (int i = 0; i < n; i++) {
                int val = v.get(i);
                if (val != -1) {
                    Varint.writeUvarint(buf, i - prev);
                    Varint.writeUvarint(buf, val);
                    prev = i;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        w.write(buf.toByteArray());
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Sparse list-of-lists: uvarint(count) + loop(uvarint(skip), uvarint(size), uvarint values).
     * Empty lists are skipped.
     */
    private static SimpleSection writeSparseListOfLists(SectionWriter w, List<List<Integer>> data) {
        // Buffered for the same reason as writeSparseI32s: one write, then the size is taken from
        // the positions.
        int start = w.position();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            int n = data.size();
            int k = 0;
            for (int i = 0; i < n; i++) {
                if (!data.get(i).isEmpty()) {
                    k++;
                }
            }
            Varint.writeUvarint(buf, k);
            // Skips work as in the I32 variant, and each kept list adds its size and its elements.
            // For example, [[], [4, 5], []] gives 1, then skip 2, size 2, values 4 and 5.
            int prev = -1;
            for (int i = 0; i < n; i++) {
                List<Integer> list = data.get(i);
                if (!list.isEmpty()) {
                    Varint.writeUvarint(buf, i - prev);
                    Varint.writeUvarint(buf, list.size());
                    for (int val : list) {
                        Varint.writeUvarint(buf, val);
                    }
                    prev = i;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        w.write(buf.toByteArray());
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Writes 8 little-endian bytes per value, for a size of 8n.
     */
    private static SimpleSection writeSimpleU64s(SectionWriter w, List<Long> v) {
        int start = w.position();
        for (long val : v) {
            w.writeU64LE(val);
        }
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Each mask takes 16 bytes, the lo word then the hi word, both little-endian, so mask i starts
     * at offset + 16i.
     */
    private static SimpleSection writeBranchMasks(SectionWriter w, List<BranchMask> masks) {
        int start = w.position();
        for (BranchMask m : masks) {
            w.writeU64LE(m.lo());
            w.writeU64LE(m.hi());
        }
        return new SimpleSection(start, w.position() - start);
    }

    // --- Compound section writers ---

    private static CompoundSection writeSymbolRefs(SectionWriter w, List<SymbolRef> refs) {
        // Each item is one tag byte followed by either a signed varint slot (type-table tag) or a
        // uvarint length plus UTF-8 name bytes.
        CompoundSection section = new CompoundSection();
        section.start(w);
        ByteArrayOutputStream buf = new ByteArrayOutputStream(16);
        for (SymbolRef ref : refs) {
            // The buffer is reused across refs. Resetting it stops one item's bytes from leaking
            // into the next, and toByteArray hands each item its own copy.
            buf.reset();
            try {
                // `write(int)` stores only the low 8 bits of the tag.
                buf.write(ref.getTag());
                if (ref.getTag() == SymbolRef.TAG_TYPE_TABLE) {
                    Varint.writeVarint(buf, ref.getSlot());
                } else {
                    // A null inline name is written as an empty string, so the item holds the tag
                    // byte and a zero length.
                    String fqn = ref.getInline() != null ? ref.getInline() : "";
                    byte[] bytes = fqn.getBytes(StandardCharsets.UTF_8);
                    Varint.writeUvarint(buf, bytes.length);
                    buf.write(bytes);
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
     * Only the keys are written, and each key's position in the section is its rank by value. With
     * values 0..n-1 that position equals the value. List.sort is stable, so equal values keep the
     * entrySet iteration order.
     */
    private static CompoundSection writeMap(SectionWriter w, Map<String, Integer> map) {
        // Sort by int value (index) so keys are written in index order
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(map.entrySet());
        entries.sort(Map.Entry.comparingByValue());

        CompoundSection section = new CompoundSection();
        section.start(w);
        for (Map.Entry<String, Integer> e : entries) {
            section.addItem(w, e.getKey().getBytes(StandardCharsets.UTF_8));
        }
        section.end(w);
        return section;
    }

    // --- docSections (signed zigzag) ---

    private static byte[] marshalDocSections(List<DocumentSection> sections) {
        // Interleave start/end: [start0, end0, start1, end1, ...]
        int[] ints = new int[sections.size() * 2];
        // Example: sections (5, 9) and (12, 20) become [5, 9, 12, 20]. These are then encoded as
        // count 4 with signed deltas 5, 4, 3, 8.
        for (int i = 0; i < sections.size(); i++) {
            ints[i * 2] = sections.get(i).getStart();
            ints[i * 2 + 1] = sections.get(i).getEnd();
        }
        return toSignedSizedDeltas(ints);
    }

    private static byte[] toSignedSizedDeltas(int[] values) {
        // The count is unsigned, while the deltas use signed varints, so values may go down. For
        // example, [10, 4] gives 2, +10, -6.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Varint.writeUvarint(out, values.length);
            int last = 0;
            for (int v : values) {
                Varint.writeVarint(out, v - last);
                last = v;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static SimpleSection writeNgrams(SectionWriter w, long[] ngrams) {
        // Each ngram takes 8 bytes via writeU64, so ngram i sits at offset + 8i in the same order
        // as the array passed in.
        int start = w.position();
        for (long ngram : ngrams) {
            w.writeU64(ngram);
        }
        return new SimpleSection(start, w.position() - start);
    }

    private static SimpleSection writePostingLastRunes(SectionWriter w, PostingsBuilder pb, long[] ngrams) {
        // One u32 little-endian value per ngram, taken from getPostingLastAbsolute and kept in the
        // same order as the ngram text.
        int start = w.position();
        for (long ngram : ngrams) {
            w.writeU32LE(pb.getPostingLastAbsolute(ngram));
        }
        return new SimpleSection(start, w.position() - start);
    }

    private static CompoundSection writePostingLists(SectionWriter w, PostingsBuilder pb, long[] ngrams) throws IOException {
        CompoundSection section = new CompoundSection();
        section.start(w);
        // Posting bytes are streamed straight into the writer's underlying stream rather than
        // built as arrays. writePosting returns the byte count, and addItemWritten records it as
        // the item's length.
        java.io.OutputStream out = w.outputStream();
        for (long ngram : ngrams) {
            int written = pb.writePosting(ngram, out);
            section.addItemWritten(w, written);
        }
        section.end(w);
        return section;
    }

    private static SimpleSection writeRuneOffsets(SectionWriter w, PostingsBuilder pb) {
        int start = w.position();
        // Encodes the builder's rune offsets as one sized-delta blob, exactly the way newlines are
        // encoded per file.
        w.write(toSizedDeltas(pb.getRuneOffsets()));
        return new SimpleSection(start, w.position() - start);
    }

    private static SimpleSection writeEndRunes(SectionWriter w, PostingsBuilder pb) {
        int start = w.position();
        // Encodes the end runes with the same sized-delta scheme, so they must not decrease.
        w.write(toSizedDeltas(pb.getEndRunes()));
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * The IntList counterpart of toSizedDeltas. It writes a uvarint count and non-negative
     * differences, for example [3, 3, 8] gives 3, 3, 0, 5.
     */
    private static SimpleSection writeSizedDeltas(SectionWriter w, IntList v) {
        int start = w.position();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Varint.writeUvarint(out, v.size());
            int last = 0;
            for (int i = 0; i < v.size(); i++) {
                int val = v.get(i);
                Varint.writeUvarint(out, val - last);
                last = val;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        w.write(out.toByteArray());
        return new SimpleSection(start, w.position() - start);
    }

    private static SimpleSection writeChecksums(SectionWriter w, List<Long> checksums) {
        // One 8-byte little-endian checksum per list entry, so checksum i sits at offset + 8i.
        int start = w.position();
        for (long cs : checksums) {
            w.writeU64LE(cs);
        }
        return new SimpleSection(start, w.position() - start);
    }

    private static SimpleSection writeLanguages(SectionWriter w, IntList languages) {
        int start = w.position();
        int n = languages.size();
        for (int i = 0; i < n; i++) {
            // Writes a hand-built u16 in little-endian order, low byte first, so 300 becomes 0x2C
            // then 0x01. Only the low 16 bits of each value are kept.
            int lang = languages.get(i);
            w.writeByte(lang & 0xff);
            w.writeByte((lang >> 8) & 0xff);
        }
        return new SimpleSection(start, w.position() - start);
    }

    private static SimpleSection writeCategories(SectionWriter w, int numFiles) {
        // Writes exactly numFiles bytes, each of them zero.
        int start = w.position();
        for (int i = 0; i < numFiles; i++) {
            w.writeByte(0);
        }
        return new SimpleSection(start, w.position() - start);
    }

    private static SimpleSection writeRuneDocSections(SectionWriter w, List<DocumentSection> sections) {
        // Unlike fileSections, all these ranges form one simple section encoded as a single signed
        // sized-delta blob.
        int start = w.position();
        w.write(marshalDocSections(sections));
        return new SimpleSection(start, w.position() - start);
    }

    // --- JSON metadata writers ---

    private static SimpleSection writeMetaData(SectionWriter w, ShardBuilder shard, Instant created) throws IOException {
        // PlainASCII is true only when both the content and name postings report plain ASCII.
        // IndexTime is the ISO-8601 text of Instant.toString, and the ID field is written as an
        // empty string.
        int start = w.position();
        IndexMetadata metadata = new IndexMetadata(
                shard.getIndexFormatVersion(),
                shard.getFeatureVersion(),
                IndexConstants.READ_MIN_FEATURE_VERSION, // IndexMinReaderVersion
                created.toString(), // RFC3339
                shard.getContentPostings().isPlainASCII() && shard.getNamePostings().isPlainASCII(),
                shard.getLanguageMap(),
                "moderne-trigram-java",
                ""
        );
        w.write(MAPPER.writeValueAsBytes(metadata));
        return new SimpleSection(start, w.position() - start);
    }

    private static SimpleSection writeRepoMetaData(SectionWriter w, ShardBuilder shard) throws IOException {
        int start = w.position();
        // Builds a JSON array with one object per repository in repo-list order. Each branch is
        // reduced to its name and version.
        List<RepositoryMetadata> repoList = new ArrayList<>();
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
     * Write repos section: sized deltas of repo indices.
     */
    private static SimpleSection writeRepos(SectionWriter w, IntList repos) {
        // Encodes repo indices as sized deltas, which expects them in non-decreasing order. For
        // example, [0, 0, 1, 1, 1] gives 5, 0, 0, 1, 0, 0. The capacity argument is only an
        // initial buffer size.
        int start = w.position();
        ByteArrayOutputStream buf = new ByteArrayOutputStream(repos.size() * 2);
        try {
            Varint.writeUvarint(buf, repos.size());
            int last = 0;
            for (int i = 0; i < repos.size(); i++) {
                int repoIdx = repos.get(i);
                Varint.writeUvarint(buf, repoIdx - last);
                last = repoIdx;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        w.write(buf.toByteArray());
        return new SimpleSection(start, w.position() - start);
    }

    /**
     * Write compound v3 part table: per-part symbol ID ranges and paths.
     * Format: varint(partCount) + for each part: varint(symbolIdStart) + varint(pathLen) + path_bytes.
     */
    private static SimpleSection writePartTable(SectionWriter w, List<ShardBuilder.PartTableEntry> entries) {
        // All numbers here are unsigned varints. For example, one part starting at symbol id 100
        // with dir "a/b" gives 1, 100, 3, and then the three path bytes.
        int start = w.position();
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        try {
            Varint.writeUvarint(buf, entries.size());
            for (ShardBuilder.PartTableEntry e : entries) {
                Varint.writeUvarint(buf, e.getSymbolIdStart());
                byte[] dir = e.getPartDir().getBytes(StandardCharsets.UTF_8);
                Varint.writeUvarint(buf, dir.length);
                buf.write(dir);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        w.write(buf.toByteArray());
        return new SimpleSection(start, w.position() - start);
    }

    // --- TOC builder ---

    private static class TocBuilder {
        /**
         * The list order is the order of the add calls, which is also the order of entries in the
         * written TOC.
         */
        private final List<TaggedSection> sections = new ArrayList<>();

        /**
         * Exactly one of the two section fields is set, and which one matches the kind; write
         * relies on this to pick the descriptor.
         */
        void add(String tag, SimpleSection section) {
            sections.add(new TaggedSection(tag, SectionKind.SIMPLE, section, null));
        }

        void add(String tag, CompoundSection section) {
            sections.add(new TaggedSection(tag, SectionKind.COMPOUND, null, section));
        }

        void write(SectionWriter w) {
            // Each entry after the leading u32 is its tag string, a varint kind ordinal (SIMPLE is
            // 0, COMPOUND is 1) and that section's own descriptor.
            w.writeU32(0); // leading u32, always 0
            for (TaggedSection ts : sections) {
                w.writeString(ts.tag);
                w.writeVarint(ts.kind.ordinal());
                if (ts.kind == SectionKind.SIMPLE) {
                    // A simple descriptor is two u32s, the offset and then the size.
                    ts.simple.write(w);
                } else {
                    ts.compound.write(w);
                }
            }
        }
    }

    /**
     * Ordinals are written into the TOC, so reordering these constants changes how every existing
     * file is read.
     */
    enum SectionKind {
        SIMPLE, COMPOUND, COMPOUND_LAZY
    }

    /**
     * Pairs a tag with its kind; for SIMPLE only `simple` is non-null, for COMPOUND only
     * `compound`.
     */
    @AllArgsConstructor
    static class TaggedSection {
        final String tag;
        final SectionKind kind;
        final SimpleSection simple;
        final CompoundSection compound;
    }

    // --- JSON DTO classes ---

    @SuppressWarnings("unused")
    @AllArgsConstructor
    static class IndexMetadata {
        /**
         * The serialized field names are the JSON keys in the metaData section, so renaming any of
         * them changes the metadata format.
         */
        public final int IndexFormatVersion;
        public final int IndexFeatureVersion;
        public final int IndexMinReaderVersion;
        /**
         * Holds the ISO-8601 text of the creation instant passed to write.
         */
        public final String IndexTime;
        /**
         * Is true only when both postings builders report plain ASCII.
         */
        public final boolean PlainASCII;
        public final Map<String, Integer> LanguageMap;
        public final String ZoektVersion;
        public final String ID;
    }

    @SuppressWarnings("unused")
    @AllArgsConstructor
    static class RepositoryMetadata {
        /**
         * Copied from Repository.getId, and like the other fields here it is written under its
         * declared name as the JSON key.
         */
        public final int ID;
        public final String Name;
        public final String URL;
        public final List<BranchMetadata> Branches;
    }

    @SuppressWarnings("unused")
    @AllArgsConstructor
    static class BranchMetadata {
        /**
         * Branch name and version are copied as-is from each repository branch, in the order
         * getBranches returns them.
         */
        public final String Name;
        public final String Version;
    }
}
