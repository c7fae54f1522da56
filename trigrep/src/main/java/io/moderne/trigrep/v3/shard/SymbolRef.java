package io.moderne.trigrep.v3.shard;

import org.jspecify.annotations.Nullable;

/**
 * A reference from a symbol to another symbol.
 * <p>
 * Two tags:
 * <ul>
 *   <li>{@link #TAG_TYPE_TABLE} — slot into the shard's type table</li>
 *   <li>{@link #TAG_INLINE} — raw FQN string</li>
 * </ul>
 */
@lombok.Getter
@lombok.EqualsAndHashCode
@lombok.AllArgsConstructor(access = lombok.AccessLevel.PRIVATE)
public final class SymbolRef {
    /** Reference tag indicating the FQN is interned in the shard's type table. */
    public static final byte TAG_TYPE_TABLE = 0;
    /** Reference tag indicating the FQN is stored inline. */
    public static final byte TAG_INLINE = 1;

    /**
     * The tag decides which field is meaningful: slot for type-table refs, inline for inline refs.
     */
    private final byte tag;
    private final int slot;
    private final @Nullable String inline;

    /**
     * -1 is rejected because it is the slot inline refs carry.
     */
    public static SymbolRef ofTypeTable(int slot) {
        if (slot == -1) {
            // -1 is the slot used by inline references
            throw new IllegalArgumentException("slot -1 means not-applicable and must not be interned");
        }
        return new SymbolRef(TAG_TYPE_TABLE, slot, null);
    }

    /**
     * Null is rejected, and inline refs always carry slot -1.
     */
    public static SymbolRef ofInline(String fqn) {
        if (fqn == null) {
            throw new IllegalArgumentException("fqn");
        }
        return new SymbolRef(TAG_INLINE, -1, fqn);
    }

    public boolean isInline() {
        return tag == TAG_INLINE;
    }

    public boolean isTypeTableRef() {
        return tag == TAG_TYPE_TABLE;
    }
}
