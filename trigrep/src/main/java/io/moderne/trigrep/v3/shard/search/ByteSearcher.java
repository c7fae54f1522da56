package io.moderne.trigrep.v3.shard.search;

import io.moderne.trigrep.search.LineMatch;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Byte-level substring search over UTF-8 content. Content bytes are viewed
 * as an ISO-8859-1 String (byte {@code k} maps to char {@code k}) so that
 * {@link String#indexOf(String)} finds the byte offsets of the UTF-8
 * encoded needle.
 *
 * <p>{@link #byteCountToCharCount} converts a byte offset within a line back
 * to a character position for the caller.
 *
 * <p>Hits are found by direct substring search, so exact positions are
 * preserved.
 */
final class ByteSearcher {

    /**
     * Case-insensitive mode keeps the pattern lowercased here. Content is only ASCII-lowered, so
     * non-ASCII letters in content match only when already in the needle's lowercase form.
     */
    private final String pattern;
    private final String needleLatin1;
    private final byte[] needleBytes;
    private final boolean caseSensitive;

    ByteSearcher(String pattern, boolean caseSensitive) {
        this.pattern = caseSensitive ? pattern : pattern.toLowerCase(Locale.ROOT);
        this.needleBytes = this.pattern.getBytes(StandardCharsets.UTF_8);
        // Each UTF-8 byte becomes one Latin-1 char, so needleLatin1.length() equals the needle's
        // byte length and indexOf results are byte offsets.
        this.needleLatin1 = new String(needleBytes, StandardCharsets.ISO_8859_1);
        this.caseSensitive = caseSensitive;
    }

    /** Byte length of the needle as encoded in UTF-8. */
    int needleByteLength() {
        return needleBytes.length;
    }

    /** Check whether the needle matches content at a given byte offset. */
    boolean matchesAt(byte[] content, int byteOffset) {
        int needleLen = needleBytes.length;
        // A negative offset, or a needle that would run past the end, returns false rather than
        // throwing.
        if (byteOffset < 0 || byteOffset + needleLen > content.length) {
            return false;
        }
        if (caseSensitive) {
            for (int i = 0; i < needleLen; i++) {
                if (needleBytes[i] != content[byteOffset + i]) {
                    return false;
                }
            }
            return true;
        }
        for (int i = 0; i < needleLen; i++) {
            byte needleByte = needleBytes[i];
            byte contentByte = content[byteOffset + i];
            // Only the content byte is lowered; the needle was lowered in the constructor.
            // Non-ASCII bytes are negative as signed bytes, so they never fall in A-Z.
            if (contentByte >= 'A' && contentByte <= 'Z') {
                contentByte = (byte) (contentByte + ('a' - 'A'));
            }
            if (needleByte != contentByte) {
                return false;
            }
        }
        return true;
    }

    /**
     * Substring membership against a whole block. Builds one Latin-1 view
     * of the content and stops at the first match.
     */
    boolean containsIn(byte[] content) {
        // An empty needle never matches. Needle length is in bytes here, so a needle longer than
        // the content cannot match.
        if (needleLatin1.isEmpty() || needleLatin1.length() > content.length) {
            return false;
        }
        String haystack = caseSensitive
                ? new String(content, StandardCharsets.ISO_8859_1)
                : asciiLowerLatin1(content);
        return haystack.indexOf(needleLatin1) >= 0;
    }

    /**
     * Scan a cleartext byte region for the needle, capping at
     * {@code maxMatches}. Builds a single Latin-1 view of the content once,
     * then uses {@link String#indexOf(String, int)} for the per-match
     * substring search. Line boundaries are tracked incrementally as the
     * search advances.
     */
    List<LineMatch> search(byte[] content, int maxMatches) {
        if (needleLatin1.isEmpty() || needleLatin1.length() > content.length) {
            return Collections.emptyList();
        }
        // Build the search-view as a Latin-1 String once. With case-insensitive
        // we lowercase ASCII letters only — non-ASCII bytes are passed through
        // unchanged, so non-ASCII letters only match in the needle's lowercase form.
        String haystack = caseSensitive
                ? new String(content, StandardCharsets.ISO_8859_1)
                : asciiLowerLatin1(content);

        List<LineMatch> matches = new ArrayList<>();
        int lineNumber = 1;
        int lineStart = 0;
        int pos = 0;
        // A maxMatches of zero or less yields an empty list. Hits dropped at the charPos check do
        // not count toward the cap.
        while (matches.size() < maxMatches) {
            int hit = haystack.indexOf(needleLatin1, pos);
            if (hit < 0) {
                break;
            }
            // Advance line tracking up to hit.
            for (int i = pos; i < hit; i++) {
                if (content[i] == '\n') {
                    lineNumber++;
                    lineStart = i + 1;
                }
            }
            // The line ends at the next '\n' or at the end of content, exclusive.
            int lineEnd = hit;
            while (lineEnd < content.length && content[lineEnd] != '\n') {
                lineEnd++;
            }

            String lineContent = new String(content, lineStart, lineEnd - lineStart,
                    StandardCharsets.UTF_8);
            String searchLine = caseSensitive ? lineContent : lineContent.toLowerCase(Locale.ROOT);
            int byteOffsetInLine = hit - lineStart;
            // Example: in the line "é=x", needle "x" is at byte 3. "é" is two bytes, so that is
            // char 2. The pattern is taken there when it is there. Otherwise (bytes that are not
            // valid UTF-8 can make the estimate one too high) the search starts one char earlier.
            int estimatedCharPos = byteCountToCharCount(content, lineStart, byteOffsetInLine);
            int charPos = searchLine.startsWith(pattern, estimatedCharPos) ? estimatedCharPos
                    : searchLine.indexOf(pattern, Math.max(0, estimatedCharPos - 1));
            // If the decoded line does not contain the pattern, this hit is skipped without being
            // reported.
            if (charPos >= 0) {
                matches.add(LineMatch.of(lineNumber, lineContent, lineStart, lineEnd,
                        Collections.singletonList(
                                new LineMatch.Fragment(charPos, pattern.length()))));
            }
            // Matches do not overlap. For example, "aa" in "aaa" is found only at offset 0.
            pos = hit + needleLatin1.length();
            // Count newlines inside the matched region itself.
            for (int i = hit; i < pos && i < content.length; i++) {
                if (content[i] == '\n') {
                    lineNumber++;
                    lineStart = i + 1;
                }
            }
        }
        return matches;
    }

    /**
     * Build a Latin-1 string from a byte array, lowercasing ASCII A-Z.
     */
    private static String asciiLowerLatin1(byte[] content) {
        byte[] lower = new byte[content.length];
        for (int i = 0; i < content.length; i++) {
            byte c = content[i];
            if (c >= 'A' && c <= 'Z') {
                lower[i] = (byte) (c + ('a' - 'A'));
            } else {
                lower[i] = c;
            }
        }
        return new String(lower, StandardCharsets.ISO_8859_1);
    }

    /**
     * Convert a byte offset within a line to a character offset, accounting for
     * multibyte UTF-8 sequences. A 4-byte sequence counts as two chars
     * (a surrogate pair).
     */
    static int byteCountToCharCount(byte[] content, int start, int byteLen) {
        int chars = 0;
        int end = start + byteLen;
        int i = start;
        // Stops at the end of content even if byteLen reaches past it.
        while (i < end && i < content.length) {
            // Only the lead byte is read. Below 0x80 it is one byte, below 0xE0 two, below 0xF0
            // three, and otherwise four. Example: "a", "é", "😀" is 7 bytes and 4 chars.
            int unsigned = content[i] & 0xFF;
            if (unsigned < 0x80) {
                i++;
            } else if (unsigned < 0xE0) {
                i += 2;
            } else if (unsigned < 0xF0) {
                i += 3;
            } else {
                i += 4;
                // A 4-byte sequence is a supplementary code point, which a Java String holds as
                // two chars.
                chars++;
            }
            chars++;
        }
        return chars;
    }
}
