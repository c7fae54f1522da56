package io.moderne.trigrep.v3.shard.read;

import org.jspecify.annotations.Nullable;

/**
 * Abstraction for resolving type IDs to type FQNs.
 */
@FunctionalInterface
public interface TypeProvider {
    /**
     * Resolve a type ID to its fully-qualified name (reverse lookup).
     *
     * @param typeId the type ID
     * @return the type FQN string, or null if not resolvable
     */
    @Nullable
    String resolveFqn(int typeId);
}
