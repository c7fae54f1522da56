// Small working replacement of the outside library io.moderne.organizations, which no registry serves.
package io.moderne.organizations;

import lombok.Value;

/**
 * An organization, known to traces by its id.
 */
@Value
public class Organization<T> {
    String id;
}
