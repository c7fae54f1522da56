/*
 * Parses the table of contents at the tail of a shard into named section locations. The last 8
 * bytes of the file give the TOC offset and size. The TOC must start with a zero format indicator,
 * followed by tagged entries that are read in order. Each entry is routed by its kind to a simple
 * or compound parser and then stored by tag name. Because parsing moves the shared position of the
 * SectionReader, callers must seek before doing any further sequential reads. CompoundSectionRef
 * then locates single items: loadOffsets supplies the offset array that loadItem needs.
 */
package io.moderne.trigrep.read;

import io.moderne.trigrep.v3.shard.write.SimpleSection;

import java.io.IOException;

import lombok.Data;

/**
 * Table of Contents for a zoekt shard file. Maps section names to offsets.
 */
public final class Toc {

    // Simple sections
    private SimpleSection ngramText = SimpleSection.EMPTY;
    /**
     * Every simple field starts as SimpleSection.EMPTY, so a tag absent from the TOC leaves EMPTY
     * in place rather than null.
     */
    private SimpleSection runeOffsets = SimpleSection.EMPTY;
    private SimpleSection fileEndRunes = SimpleSection.EMPTY;
    private SimpleSection fileEndSymbol = SimpleSection.EMPTY;
    private SimpleSection fileEndSymbolMeta = SimpleSection.EMPTY;
    private SimpleSection symbolMetaData = SimpleSection.EMPTY;
    private SimpleSection symExtends = SimpleSection.EMPTY;
    private SimpleSection symReturns = SimpleSection.EMPTY;
    private SimpleSection branchMasks = SimpleSection.EMPTY;
    private SimpleSection subRepos = SimpleSection.EMPTY;
    private SimpleSection contentChecksums = SimpleSection.EMPTY;
    private SimpleSection languages = SimpleSection.EMPTY;
    private SimpleSection categories = SimpleSection.EMPTY;
    private SimpleSection runeDocSections = SimpleSection.EMPTY;
    private SimpleSection metaData = SimpleSection.EMPTY;
    private SimpleSection repoMetaData = SimpleSection.EMPTY;
    private SimpleSection repos = SimpleSection.EMPTY;
    private SimpleSection nameNgramText = SimpleSection.EMPTY;
    private SimpleSection nameRuneOffsets = SimpleSection.EMPTY;
    private SimpleSection nameEndRunes = SimpleSection.EMPTY;

    // Compound sections
    private CompoundSectionRef fileContents;
    /**
     * Compound fields have no default, so a tag missing from the TOC leaves the field null and its
     * accessor returns null.
     */
    private CompoundSectionRef newlines;
    private CompoundSectionRef symbolMap;
    private CompoundSectionRef symbolKindMap;
    private CompoundSectionRef fileSections;
    private CompoundSectionRef postings;
    private CompoundSectionRef fileNames;
    private CompoundSectionRef namePostings;
    private CompoundSectionRef symImplements;
    private CompoundSectionRef symParams;
    private CompoundSectionRef symThrows;

    /**
     * Instances come only from read, which fills the fields from the parsed TOC entries.
     */
    private Toc() {
    }

    /**
     * Reads the TOC located via the last 8 bytes of the file, which contain
     * a u32 TOC offset followed by a u32 TOC size.
     * @param reader the section reader
     * @return the parsed TOC
     * @throws IOException if the file is corrupt
     */
    public static Toc read(SectionReader reader) throws IOException {
        // The footer offsets are computed from this size; for a 100-byte file, the TOC offset is
        // read at byte 92 and the TOC size at byte 96.
        int fileSize = reader.size();

        // Read footer: last 8 bytes
        int tocOffset = reader.readU32At(fileSize - 8);
        // A file shorter than 8 bytes gives a negative absolute index here, and the buffer rejects
        // it with IndexOutOfBoundsException.
        int tocSize = reader.readU32At(fileSize - 4);

        // All reads below are relative and advance the reader's single shared position, starting
        // at the TOC.
        reader.seek(tocOffset);
        Toc toc = new Toc();

        // The indicator lies inside the tocSize span, so a TOC holding only the indicator has size
        // 4 and no entries.
        int formatIndicator = reader.readU32();
        if (formatIndicator != 0) {
            throw new IOException("Legacy TOC format not supported (formatIndicator=" + formatIndicator + ")");
        }
        // Parse sections within the TOC
        int tocEnd = tocOffset + tocSize;
        // The loop is driven by the reader position; with offset 1000 and size 4, the position
        // after the indicator is 1004, which equals tocEnd, so the loop body never runs.
        while (reader.position() < tocEnd) {
            // Each entry is a varint-length UTF-8 tag and a varint kind, followed by a payload
            // whose length depends on the kind.
            String tag = reader.readString();
            int kind = (int) reader.readVarint();
            // kind 0 is a simple section, kinds 1 and 2 are compound sections
            switch (kind) {
                // Kind 0 consumes an 8-byte payload.
                case 0:
                    toc.setSimpleSection(tag, readSimpleSection(reader));
                    break;
                // Kinds 1 and 2 share the same 16-byte layout and are stored identically, so the
                // stored reference does not keep which of the two was read.
                case 1:
                case 2:
                    toc.setCompoundSection(tag, readCompoundSection(reader));
                    break;
                // The payload length of an unrecognised kind is unknown, so no later entry could
                // be located and parsing stops with an error.
                default:
                    throw new IOException("Unknown section kind: " + kind);
            }
        }
        // The reader is left positioned at the end of the parsed entries.
        return toc;
    }

    /**
     * Reads two u32 values, offset and then size, in the buffer's byte order.
     */
    private static SimpleSection readSimpleSection(SectionReader reader) {
        int offset = reader.readU32();
        int size = reader.readU32();
        return new SimpleSection(offset, size);
    }

    private static CompoundSectionRef readCompoundSection(SectionReader reader) {
        // u32 data_offset, u32 data_size, u32 index_offset, u32 index_size
        int dataOffset = reader.readU32();
        int dataSize = reader.readU32();
        int indexOffset = reader.readU32();
        int indexSize = reader.readU32();
        // Data and index are kept as separate offset/size pairs, which CompoundSectionRef later
        // combines to slice out individual items.
        return new CompoundSectionRef(
                new SimpleSection(dataOffset, dataSize),
                new SimpleSection(indexOffset, indexSize)
        );
    }

    /**
     * Payload bytes are already consumed before this call, so unknown tags can be skipped; a
     * repeated tag overwrites the earlier entry.
     */
    private void setSimpleSection(String tag, SimpleSection section) {
        switch (tag) {
            case "ngramText":
                ngramText = section;
                break;
            case "runeOffsets":
                runeOffsets = section;
                break;
            case "fileEndRunes":
                fileEndRunes = section;
                break;
            case "fileEndSymbol":
                fileEndSymbol = section;
                break;
            case "fileEndSymbolMeta":
                fileEndSymbolMeta = section;
                break;
            case "symbolMetaData":
                symbolMetaData = section;
                break;
            case "symExtends":
                symExtends = section;
                break;
            case "symReturns":
                symReturns = section;
                break;
            case "branchMasks":
                branchMasks = section;
                break;
            case "subRepos":
                subRepos = section;
                break;
            case "contentChecksums":
                contentChecksums = section;
                break;
            case "languages":
                languages = section;
                break;
            case "categories":
                categories = section;
                break;
            case "runeDocSections":
                runeDocSections = section;
                break;
            case "metaData":
                metaData = section;
                break;
            case "repoMetaData":
                repoMetaData = section;
                break;
            case "repos":
                repos = section;
                break;
            case "nameNgramText":
                nameNgramText = section;
                break;
            case "nameRuneOffsets":
                nameRuneOffsets = section;
                break;
            case "nameEndRunes":
                nameEndRunes = section;
                break;
            default:
                // Unknown simple section -- ignore
                break;
        }
    }

    /**
     * Follows the same rules as the simple case: unknown tags are ignored, and the last entry with
     * a given tag wins.
     */
    private void setCompoundSection(String tag, CompoundSectionRef section) {
        switch (tag) {
            case "fileContents":
                fileContents = section;
                break;
            case "newlines":
                newlines = section;
                break;
            case "symbolMap":
                symbolMap = section;
                break;
            case "symbolKindMap":
                symbolKindMap = section;
                break;
            case "fileSections":
                fileSections = section;
                break;
            case "postings":
                postings = section;
                break;
            case "fileNames":
                fileNames = section;
                break;
            case "namePostings":
                namePostings = section;
                break;
            case "symImplements":
                symImplements = section;
                break;
            case "symParams":
                symParams = section;
                break;
            case "symThrows":
                symThrows = section;
                break;
            default:
                // Unknown compound section -- ignore
                break;
        }
    }

    // ---- Accessors ----

    public SimpleSection ngramText() {
        // Simple accessors return the stored section, or EMPTY if the TOC had no entry for that
        // tag.
        return ngramText;
    }

    public SimpleSection runeOffsets() {
        return runeOffsets;
    }

    public SimpleSection fileEndRunes() {
        return fileEndRunes;
    }

    public SimpleSection fileEndSymbol() {
        return fileEndSymbol;
    }

    public SimpleSection fileEndSymbolMeta() {
        return fileEndSymbolMeta;
    }

    public SimpleSection symbolMetaData() {
        return symbolMetaData;
    }

    public SimpleSection symExtends() {
        return symExtends;
    }

    public SimpleSection symReturns() {
        return symReturns;
    }

    public SimpleSection branchMasks() {
        return branchMasks;
    }

    public SimpleSection subRepos() {
        return subRepos;
    }

    public SimpleSection contentChecksums() {
        return contentChecksums;
    }

    public SimpleSection languages() {
        return languages;
    }

    public SimpleSection categories() {
        return categories;
    }

    public SimpleSection runeDocSections() {
        return runeDocSections;
    }

    public SimpleSection metaData() {
        return metaData;
    }

    public SimpleSection repoMetaData() {
        return repoMetaData;
    }

    public SimpleSection repos() {
        return repos;
    }

    public SimpleSection nameNgramText() {
        return nameNgramText;
    }

    public SimpleSection nameRuneOffsets() {
        return nameRuneOffsets;
    }

    public SimpleSection nameEndRunes() {
        return nameEndRunes;
    }

    /**
     * Compound accessors return null when the TOC lacked that tag.
     */
    public CompoundSectionRef fileContents() {
        return fileContents;
    }

    public CompoundSectionRef newlines() {
        return newlines;
    }

    public CompoundSectionRef symbolMap() {
        return symbolMap;
    }

    public CompoundSectionRef symbolKindMap() {
        return symbolKindMap;
    }

    public CompoundSectionRef fileSections() {
        return fileSections;
    }

    public CompoundSectionRef postings() {
        return postings;
    }

    public CompoundSectionRef fileNames() {
        return fileNames;
    }

    public CompoundSectionRef namePostings() {
        return namePostings;
    }

    public CompoundSectionRef symImplements() {
        return symImplements;
    }

    public CompoundSectionRef symParams() {
        return symParams;
    }

    public CompoundSectionRef symThrows() {
        return symThrows;
    }

    /**
     * A reference to a compound section's data and index sub-sections.
     */
    @Data
    public static final class CompoundSectionRef {
        /**
         * The data section holds item bytes back to back, and the index holds one u32 absolute
         * start offset per item.
         */
        private final SimpleSection data;
        private final SimpleSection index;

        /**
         * Returns the number of items in this compound section.
         * Each item has one u32 offset in the index section.
         */
        public int itemCount() {
            // The division truncates, so an index size of 12 gives 3 items and a size of 14 also
            // gives 3, with the two trailing bytes unused.
            return index.getSize() / 4;
        }

        /**
         * Loads all item offsets from the index section.
         * @param reader the section reader
         * @return array of absolute byte offsets of the items
         */
        public int[] loadOffsets(SectionReader reader) {
            int count = itemCount();
            int[] offsets = new int[count];
            // This moves the reader's shared position, which ends up just past the index; any
            // interleaved sequential reading must seek again afterwards.
            reader.seek(index.getOffset());
            for (int i = 0; i < count; i++) {
                // The stored offsets are absolute file positions rather than positions relative to
                // the data section, because loadItem passes them directly to readBytesAt.
                offsets[i] = reader.readU32();
            }
            return offsets;
        }

        /**
         * Reads the raw bytes of item {@code idx} given pre-loaded offsets.
         * @param reader  the section reader
         * @param idx     item index
         * @param offsets pre-loaded item offsets from {@link #loadOffsets}
         * @return the item bytes
         */
        public byte[] loadItem(SectionReader reader, int idx, int[] offsets) {
            // An idx outside the offsets array throws ArrayIndexOutOfBoundsException.
            int start = offsets[idx];
            // An item ends where the next one starts, and the last item ends at the end of the
            // data section; with data at 100 of size 30 and offsets [100, 110, 115], item 0 is 10
            // bytes and item 2 runs from 115 to 130, which is 15 bytes.
            int end = (idx + 1 < offsets.length) ? offsets[idx + 1] : data.getOffset() + data.getSize();
            // readBytesAt restores the previous position, so loading items does not disturb the
            // sequential cursor.
            return reader.readBytesAt(start, end - start);
        }
    }
}
