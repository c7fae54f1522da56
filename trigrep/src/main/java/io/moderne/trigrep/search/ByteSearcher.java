package io.moderne.trigrep.search;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Byte-level string search using {@link String#indexOf(String)}.
 *
 * <p>The search works on Latin-1 decoded strings where byte offsets map 1:1
 * to character offsets, enabling fast search on raw file content.
 * Results are returned as {@link LineMatch} with byte offsets and byte-to-char
 * converted fragments.
 */
final class ByteSearcher {
    private final String pattern;
    private final String needleLatin1;
    private final byte[] needleBytes;
    private final boolean caseSensitive;

    ByteSearcher(String pattern, boolean caseSensitive) {
        // The pattern is lowercased once here, so case-insensitive matching only needs to lower
        // the content.
        this.pattern = caseSensitive ? pattern : pattern.toLowerCase(Locale.ROOT);
        this.needleBytes = this.pattern.getBytes(StandardCharsets.UTF_8);
        // Each UTF-8 byte maps to one Latin-1 char, so indexOf offsets equal byte offsets. For
        // example, "é" becomes a 2-char needle.
        this.needleLatin1 = new String(needleBytes, StandardCharsets.ISO_8859_1);
        this.caseSensitive = caseSensitive;
    }

    int needleByteLength() {
        return needleBytes.length;
    }

    /**
     * Compare pattern bytes against file content at a byte offset.
     * Direct byte comparison avoids Latin-1 String allocation.
     */
    boolean matchesAt(byte[] content, int byteOffset) {
        int needleLen = needleBytes.length;
        // Returns false for a negative offset or when the needle would run past the end of
        // content.
        if (byteOffset < 0 || byteOffset + needleLen > content.length) return false;
        if (caseSensitive) {
            for (int i = 0; i < needleLen; i++) {
                if (needleBytes[i] != content[byteOffset + i]) return false;
            }
            return true;
        }
        // ASCII-only case folding: pattern bytes are already lowercased.
        // For case-insensitive, fold content bytes A-Z → a-z.
        // Non-ASCII bytes compared directly (no multi-byte case folding).
        for (int i = 0; i < needleLen; i++) {
            byte a = needleBytes[i];
            byte b = content[byteOffset + i];
            // Adding 32 maps 'A' (65) to 'a' (97). Bytes 0x80 and above are negative as Java
            // bytes, so they are never folded.
            if (b >= 'A' && b <= 'Z') b += 32;
            if (a != b) return false;
        }
        return true;
    }

    List<LineMatch> search(byte[] content, int maxMatches) {
        // An empty needle gives no matches rather than one at every offset.
        if (needleLatin1.isEmpty() || needleLatin1.length() > content.length) {
            return Collections.emptyList();
        }

        // Decode content as Latin-1. For case-insensitive, do ASCII lowering
        // directly on the byte array.
        String haystack;
        if (caseSensitive) {
            haystack = new String(content, StandardCharsets.ISO_8859_1);
        } else {
            haystack = asciiLowerLatin1(content);
        }

        List<LineMatch> matches = new ArrayList<>();
        int lineNumber = 1;
        int lineStart = 0; // byte offset of current line start
        int pos = 0;

        // A maxMatches of 0 or less returns an empty list.
        while (matches.size() < maxMatches) {
            int hit = haystack.indexOf(needleLatin1, pos);
            if (hit < 0) break;

            // Advance line tracking to hit position
            for (int i = pos; i < hit; i++) {
                if (content[i] == '\n') {
                    lineNumber++;
                    lineStart = i + 1;
                }
            }

            // Find line boundaries
            int lineEnd = hit;
            while (lineEnd < content.length && content[lineEnd] != '\n') {
                lineEnd++;
            }

            // Decode line as UTF-8 once
            String lineContent = new String(content, lineStart, lineEnd - lineStart, StandardCharsets.UTF_8);
            String searchLine = caseSensitive ? lineContent : lineContent.toLowerCase(Locale.ROOT);

            // Estimate char position from byte offset
            int byteOffsetInLine = hit - lineStart;
            // For example, in "é=x" the hit on "x" is at byte 3, which is char 2.
            int estimatedCharPos = byteCountToCharCount(content, lineStart, byteOffsetInLine);
            // The pattern is taken at the estimate when it is there. Otherwise (bytes that are not
            // valid UTF-8 can make the estimate one too high) searching in the decoded line starts
            // one char before the estimate. If the pattern is not found there, this hit adds no
            // match.
            int charPos = searchLine.startsWith(pattern, estimatedCharPos) ? estimatedCharPos
                    : searchLine.indexOf(pattern, Math.max(0, estimatedCharPos - 1));

            if (charPos >= 0) {
                matches.add(LineMatch.of(lineNumber, lineContent, lineStart, lineEnd,
                        Collections.singletonList(new LineMatch.Fragment(charPos, pattern.length()))));
            }

            // Advance past match
            pos = hit + needleLatin1.length();
            // Update line tracking for skipped bytes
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
     * Lowercase only ASCII A-Z bytes to a-z in the content array
     * and decode the result as Latin-1.
     */
    private static String asciiLowerLatin1(byte[] content) {
        byte[] lower = new byte[content.length];
        for (int i = 0; i < content.length; i++) {
            byte b = content[i];
            if (b >= 'A' && b <= 'Z') {
                lower[i] = (byte) (b + 32);
            } else {
                lower[i] = b;
            }
        }
        return new String(lower, StandardCharsets.ISO_8859_1);
    }

    /**
     * Counts UTF-16 chars from UTF-8 lead bytes, with 4-byte sequences counting 2. For example,
     * 'a', 'é' and an emoji take 1+2+4=7 bytes and count as 1+1+2=4 chars.
     */
    static int byteCountToCharCount(byte[] content, int start, int byteLen) {
        int chars = 0;
        int end = start + byteLen;
        int i = start;
        // Stops at the end of content even if byteLen reaches past it.
        while (i < end && i < content.length) {
            int b = content[i] & 0xFF;
            if (b < 0x80) {
                // 1-byte UTF-8 (ASCII)
                i += 1;
            } else if (b < 0xE0) {
                // 2-byte UTF-8
                i += 2;
            } else if (b < 0xF0) {
                // 3-byte UTF-8
                i += 3;
            } else {
                // 4-byte UTF-8 (surrogate pair in UTF-16)
                i += 4;
                chars++; // extra char for surrogate pair
            }
            chars++;
        }
        return chars;
    }
}
