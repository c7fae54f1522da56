/*
 * Parses a shard file's table of contents. It first reads an 8-byte footer at the file's end that
 * gives the TOC's offset and size, then walks tagged entries up to the TOC's end. Each entry's
 * kind chooses either one offset/size pair or a data-plus-index pair, and its tag string routes
 * the pair into the matching field; unrecognized tags are read and dropped. Callers use the
 * accessors afterwards and, for compound sections, load the index offsets once with loadOffsets
 * and pass them to loadItem for each item.
 */
package io.moderne.trigrep.v3.shard.read;

import io.moderne.trigrep.v3.shard.write.SimpleSection;

import java.io.IOException;

import lombok.Value;

import org.jspecify.annotations.Nullable;

/**
 * Binary table of contents for V3 shard files.
 * Points to all sections using offset+size pairs. Uses a tagged encoding format
 * where each entry is [TagString][SectionKind][OffsetAndSize...], up to the end of the TOC.
 */
public final class Toc {

    /**
     * Simple sections default to EMPTY, so a shard whose TOC lacks a tag yields an empty section
     * rather than null.
     */
    private SimpleSection ngramText = SimpleSection.EMPTY;
    private SimpleSection postingLastRunes = SimpleSection.EMPTY;
    private SimpleSection runeOffsets = SimpleSection.EMPTY;
    private SimpleSection fileEndRunes = SimpleSection.EMPTY;
    private SimpleSection fileEndSymbol = SimpleSection.EMPTY;
    private SimpleSection fileEndSymbolMeta = SimpleSection.EMPTY;
    private SimpleSection symbolMetaData = SimpleSection.EMPTY;
    private SimpleSection symExtends = SimpleSection.EMPTY;
    private SimpleSection symReturns = SimpleSection.EMPTY;
    private SimpleSection symExtendsSparse = SimpleSection.EMPTY;
    private SimpleSection symReturnsSparse = SimpleSection.EMPTY;
    private SimpleSection symImplementsSparse = SimpleSection.EMPTY;
    private SimpleSection symParamsSparse = SimpleSection.EMPTY;
    private SimpleSection symThrowsSparse = SimpleSection.EMPTY;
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
    private SimpleSection symNgramText = SimpleSection.EMPTY;
    private SimpleSection partTable = SimpleSection.EMPTY;

    // Compound sections
    private @Nullable CompoundSectionRef fileContents;
    /**
     * Compound fields have no initializer, so any compound tag missing from the TOC leaves its
     * field null, whether or not the field carries the Nullable annotation.
     */
    private CompoundSectionRef newlines;
    private @Nullable CompoundSectionRef symbolRefs;
    private CompoundSectionRef symbolKindMap;
    private CompoundSectionRef fileSections;
    private CompoundSectionRef postings;
    private CompoundSectionRef fileNames;
    private CompoundSectionRef namePostings;
    private @Nullable CompoundSectionRef objectKeys;
    private @Nullable CompoundSectionRef tombstones;
    private CompoundSectionRef symImplements;
    private CompoundSectionRef symParams;
    private CompoundSectionRef symThrows;
    private CompoundSectionRef symPostings;

    /**
     * Instances come only from read, which fills the fields from the parsed entries.
     */
    private Toc() {
    }

    /**
     * Reads a TOC from the given section reader.
     * Reads the footer to find TOC offset and size, then parses the tag-encoded entries.
     *
     * @param reader the binary reader to read from
     * @return populated Toc
     * @throws IOException if reading fails
     */
    public static Toc read(SectionReader reader) throws IOException {
        // The footer is the last 8 bytes: tocOffset at fileSize - 8 and tocSize at fileSize - 4.
        // For a 1000-byte file these are read at 992 and 996, so the file is assumed to be at
        // least 8 bytes long.
        int fileSize = reader.size();

        // Read TOC footer (last 8 bytes: tocOffset, tocSize)
        int tocOffset = reader.readU32At(fileSize - 8);
        int tocSize = reader.readU32At(fileSize - 4);

        // The reads that follow are sequential, so each one advances the position from the TOC
        // start.
        reader.seek(tocOffset);

        Toc toc = new Toc();

        // Check format indicator
        int formatIndicator = reader.readU32();
        // The leading 4-byte indicator lies inside the tocSize span, because tocEnd is measured
        // from tocOffset rather than from after the indicator; any nonzero value is rejected.
        if (formatIndicator != 0) {
            throw new IOException("Legacy TOC format not supported (formatIndicator=" + formatIndicator + ")");
        }

        // Parse tagged format: [TagString][KindVarint][OffsetAndSize...]
        int tocEnd = tocOffset + tocSize;
        // Entries are read until the position reaches tocEnd, for example 500 + 60 = 560. The
        // check runs only between entries, so an entry that crosses tocEnd is still read whole
        // before the loop stops.
        while (reader.position() < tocEnd) {
            String tag = reader.readString();
            // The varint is truncated to int. Kind 0 has one offset/size pair, and kinds 1 and 2
            // share the same four-value compound layout.
            int kind = (int) reader.readVarint();

            switch (kind) {
                case 0: // simple section
                {
                    SimpleSection section = readSimpleSection(reader);
                    // The section bytes are consumed before the tag is checked, so an unknown tag
                    // still leaves the reader at the start of the next entry.
                    toc.setSimpleSection(tag, section);
                    break;
                }
                case 1: // compound sections
                case 2:
                {
                    CompoundSectionRef section = readCompoundSection(reader);
                    toc.setCompoundSection(tag, section);
                    break;
                }
                default:
                    // An entry's byte length depends on its kind, so an unknown kind cannot be
                    // skipped and parsing must stop here.
                    throw new IOException("Unknown section kind: " + kind);
            }
        }

        return toc;
    }

    /**
     * The layout is two u32 values, offset and then size, which is 8 bytes per simple entry.
     */
    private static SimpleSection readSimpleSection(SectionReader reader) {
        int offset = reader.readU32();
        int size = reader.readU32();
        return new SimpleSection(offset, size);
    }

    /**
     * The layout is four u32 values in this order: data offset, data size, index offset, index
     * size, which is 16 bytes per compound entry.
     */
    private static CompoundSectionRef readCompoundSection(SectionReader reader) {
        int dataOffset = reader.readU32();
        int dataSize = reader.readU32();
        int indexOffset = reader.readU32();
        int indexSize = reader.readU32();
        return new CompoundSectionRef(
                new SimpleSection(dataOffset, dataSize),
                new SimpleSection(indexOffset, indexSize)
        );
    }

    /**
     * If a tag appears more than once, the later entry overwrites the earlier one.
     */
    private void setSimpleSection(String tag, SimpleSection section) {
        switch (tag) {
            case "ngramText":
                this.ngramText = section;
                break;
            case "postingLastRunes":
                this.postingLastRunes = section;
                break;
            case "runeOffsets":
                this.runeOffsets = section;
                break;
            case "fileEndRunes":
                this.fileEndRunes = section;
                break;
            case "fileEndSymbol":
                this.fileEndSymbol = section;
                break;
            case "fileEndSymbolMeta":
                this.fileEndSymbolMeta = section;
                break;
            case "symbolMetaData":
                this.symbolMetaData = section;
                break;
            case "symExtends":
                this.symExtends = section;
                break;
            case "symReturns":
                this.symReturns = section;
                break;
            case "symExtendsSparse":
                this.symExtendsSparse = section;
                break;
            case "symReturnsSparse":
                this.symReturnsSparse = section;
                break;
            case "symImplementsSparse":
                this.symImplementsSparse = section;
                break;
            case "symParamsSparse":
                this.symParamsSparse = section;
                break;
            case "symThrowsSparse":
                this.symThrowsSparse = section;
                break;
            case "branchMasks":
                this.branchMasks = section;
                break;
            case "subRepos":
                this.subRepos = section;
                break;
            case "contentChecksums":
                this.contentChecksums = section;
                break;
            case "languages":
                this.languages = section;
                break;
            case "categories":
                this.categories = section;
                break;
            case "runeDocSections":
                this.runeDocSections = section;
                break;
            case "metaData":
                this.metaData = section;
                break;
            case "repoMetaData":
                this.repoMetaData = section;
                break;
            case "repos":
                this.repos = section;
                break;
            case "nameNgramText":
                this.nameNgramText = section;
                break;
            case "nameRuneOffsets":
                this.nameRuneOffsets = section;
                break;
            case "nameEndRunes":
                this.nameEndRunes = section;
                break;
            case "symNgramText":
                this.symNgramText = section;
                break;
            case "partTable":
                this.partTable = section;
                break;
            default:
                // Unknown tags are ignored
                break;
        }
    }

    /**
     * Compound tags are routed the same way as simple ones: the last entry for a tag wins, and
     * unknown tags are dropped.
     */
    private void setCompoundSection(String tag, CompoundSectionRef section) {
        switch (tag) {
            case "fileContents":
                this.fileContents = section;
                break;
            case "newlines":
                this.newlines = section;
                break;
            case "symbolRefs":
                this.symbolRefs = section;
                break;
            case "symbolKindMap":
                this.symbolKindMap = section;
                break;
            case "fileSections":
                this.fileSections = section;
                break;
            case "postings":
                this.postings = section;
                break;
            case "fileNames":
                this.fileNames = section;
                break;
            case "namePostings":
                this.namePostings = section;
                break;
            case "objectKeys":
                this.objectKeys = section;
                break;
            case "tombstones":
                this.tombstones = section;
                break;
            case "symImplements":
                this.symImplements = section;
                break;
            case "symParams":
                this.symParams = section;
                break;
            case "symThrows":
                this.symThrows = section;
                break;
            case "symPostings":
                this.symPostings = section;
                break;
            default:
                // Unknown tags are ignored
                break;
        }
    }

    /**
     * Simple accessors return what read stored, or EMPTY when the TOC had no entry for that tag.
     */
    public SimpleSection ngramText() {
        return ngramText;
    }

    public SimpleSection postingLastRunes() {
        return postingLastRunes;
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

    public SimpleSection symExtendsSparse() {
        return symExtendsSparse;
    }

    public SimpleSection symReturnsSparse() {
        return symReturnsSparse;
    }

    public SimpleSection symImplementsSparse() {
        return symImplementsSparse;
    }

    public SimpleSection symParamsSparse() {
        return symParamsSparse;
    }

    public SimpleSection symThrowsSparse() {
        return symThrowsSparse;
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

    public SimpleSection symNgramText() {
        return symNgramText;
    }

    public SimpleSection partTable() {
        return partTable;
    }

    /**
     * The result is null when the TOC had no fileContents entry; the other compound accessors
     * behave the same way.
     */
    public @Nullable CompoundSectionRef fileContents() {
        return fileContents;
    }

    public CompoundSectionRef newlines() {
        return newlines;
    }

    public @Nullable CompoundSectionRef symbolRefs() {
        return symbolRefs;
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

    public @Nullable CompoundSectionRef objectKeys() {
        return objectKeys;
    }

    public @Nullable CompoundSectionRef tombstones() {
        return tombstones;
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

    public CompoundSectionRef symPostings() {
        return symPostings;
    }

    /**
     * The data region holds variable-length items back to back. The index region holds one u32 per
     * item giving that item's absolute start offset in the file.
     */
    @Value
    public static class CompoundSectionRef {
        SimpleSection data;
        SimpleSection index;

        public int itemCount() {
            // Each index entry is 4 bytes, so an index of 12 bytes means 3 items; integer division
            // drops any trailing partial entry.
            return index.getSize() / 4;
        }

        /**
         * The offsets come back in the same order as the items, for use with loadItem on this same
         * section.
         */
        public int[] loadOffsets(SectionReader reader) {
            int count = itemCount();
            int[] offsets = new int[count];
            // This moves the reader's position, so a caller in the middle of sequential reads on
            // the same reader must seek again afterwards.
            reader.seek(index.getOffset());
            for (int i = 0; i < count; i++) {
                offsets[i] = reader.readU32();
            }
            return offsets;
        }

        /**
         * idx must be in the range 0 to offsets.length - 1, and offsets must come from loadOffsets
         * on this section; the result is the raw bytes of one item.
         */
        public byte[] loadItem(SectionReader reader, int idx, int[] offsets) {
            int start = offsets[idx];
            // An item ends where the next one starts, and the last item ends at the end of the
            // data region. Example: data offset 100, size 50, offsets {100, 120, 135} give item 0
            // as bytes 100 to 120 (20 bytes) and item 2 as bytes 135 to 150 (15 bytes).
            int end = (idx + 1 < offsets.length) ? offsets[idx + 1]
                    : data.getOffset() + data.getSize();
            // start and end are absolute file positions, so the read length is simply their
            // difference.
            return reader.readBytesAt(start, end - start);
        }
    }
}
