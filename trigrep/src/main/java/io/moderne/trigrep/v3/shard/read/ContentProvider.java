/*
 * Supplies a file's bytes on demand, given the index and a file id.
 */
package io.moderne.trigrep.v3.shard.read;

import java.io.IOException;

/**
 * On-demand file content provider.
 */
@FunctionalInterface
public interface ContentProvider {
    byte[] get(IndexData index, int fileId) throws IOException;
}
