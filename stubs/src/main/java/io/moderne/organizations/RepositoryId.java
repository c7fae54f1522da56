// Small working replacement of the outside library io.moderne.organizations, which no registry serves.
package io.moderne.organizations;

/**
 * Identifies a repository; written to and read back from trace.json as it is.
 */
public record RepositoryId(String path) {
}
