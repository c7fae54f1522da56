// Small working replacement of the outside library io.moderne.organizations, which no registry serves.
package io.moderne.organizations;

import lombok.Value;

/**
 * A repository of an organization, with the changeset it was synced at.
 */
@Value
public class RepositorySpec<P> {
    RepositoryId id;
    String changeset;
}
