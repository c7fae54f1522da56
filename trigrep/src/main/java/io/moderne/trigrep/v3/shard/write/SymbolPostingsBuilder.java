/*
 * Builds an in-memory index from trigram keys to the ids of files whose symbol strings contain
 * them. Strings are lowercased and cut into overlapping three-code-point windows, and any string
 * with '$' is indexed a second time with '$' replaced by '.'. Postings can also be merged in from
 * other shards with shifted ids. Callers read keys in ascending order from sortedNgrams and
 * serialize each with postingBytes.
 */
package io.moderne.trigrep.v3.shard.write;

import io.moderne.trigrep.internal.Ngram;
import io.moderne.trigrep.internal.Varint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Accumulates the trigram-&gt;file postings for symbol strings.
 */
public final class SymbolPostingsBuilder {
    /**
     * Skips an id equal to the previous one; an id below the previous one clears sorted, so
     * sortedDistinct sorts and removes duplicates like the second 3 in 3,5,3.
     */
    private static final class Posting {
        int[] files = new int[2];
        int size = 0;
        int lastFile = -1;
        boolean sorted = true;

        void append(int fileId) {
            if (fileId == lastFile) {
                return;
            }
            if (fileId < lastFile) {
                sorted = false;
            }
            if (size == files.length) {
                files = Arrays.copyOf(files, files.length * 2);
            }
            files[size++] = fileId;
            lastFile = fileId;
        }

        int[] sortedDistinct() {
            int[] out = Arrays.copyOf(files, size);
            if (!sorted) {
                Arrays.sort(out);
            }
            // Compacts in place: 5,3,5 sorts to 3,5,5, keeps n=2 and returns 3,5.
            int n = 0;
            for (int i = 0; i < out.length; i++) {
                if (i == 0 || out[i] != out[i - 1]) {
                    out[n++] = out[i];
                }
            }
            return n == out.length ? out : Arrays.copyOf(out, n);
        }
    }

    private final Map<Long, Posting> postings = new HashMap<>();

    public void addString(int fileId, String s) {
        if (s == null || s.length() < Ngram.NGRAM_SIZE) {
            return;
        }
        addTrigrams(fileId, s);
        if (s.indexOf('$') >= 0) {
            addTrigrams(fileId, s.replace('$', '.'));
        }
    }

    private void addTrigrams(int fileId, String s) {
        int[] runes = s.toLowerCase().codePoints().toArray();
        // Checked again because length counts UTF-16 units, so a surrogate pair can leave fewer
        // code points than chars.
        if (runes.length < Ngram.NGRAM_SIZE) {
            return;
        }
        long prevNgram = -1L;
        for (int i = 0; i + 2 < runes.length; i++) {
            long ngram = Ngram.encode(runes[i], runes[i + 1], runes[i + 2]);
            // Only drops a trigram that repeats the one just before it, as in "aaaa".
            if (ngram != prevNgram) {
                prevNgram = ngram;
                postings.computeIfAbsent(ngram, k -> new Posting()).append(fileId);
            }
        }
    }

    public long[] sortedNgrams() {
        long[] out = new long[postings.size()];
        int i = 0;
        for (Long k : postings.keySet()) {
            out[i++] = k;
        }
        Arrays.sort(out);
        return out;
    }

    // Encoded as the file count followed by the delta-encoded sorted file ids, all as uvarints.
    public byte[] postingBytes(long ngram) {
        Posting p = postings.get(ngram);
        if (p == null) {
            // An unknown ngram yields no bytes at all, not even a zero count.
            return new byte[0];
        }
        int[] files = p.sortedDistinct();
        ByteArrayOutputStream out = new ByteArrayOutputStream(8);
        try {
            Varint.writeUvarint(out, files.length);
            // The first delta is taken from zero, so ids 4,9,10 encode as 3,4,9,1.
            int last = 0;
            for (int file : files) {
                Varint.writeUvarint(out, file - last);
                last = file;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    public int trigramCount() {
        return postings.size();
    }

    public void appendShardPostings(long ngram, int[] sortedFileIds, int fileIdShift) {
        // An empty list returns early so no empty Posting is created for the key.
        if (sortedFileIds.length == 0) {
            return;
        }
        Posting p = postings.computeIfAbsent(ngram, k -> new Posting());
        for (int id : sortedFileIds) {
            p.append(id + fileIdShift);
        }
    }
}
