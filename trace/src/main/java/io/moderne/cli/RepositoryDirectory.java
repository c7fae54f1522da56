package io.moderne.cli;

/**
 * A repository's directory on disk. Traces name it only as the type of a repository's partition.
 */
public class RepositoryDirectory {

    public static class Partition {
    }
}
