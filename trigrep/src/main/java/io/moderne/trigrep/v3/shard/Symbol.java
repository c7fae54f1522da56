/*
 * Holds one indexed symbol as an immutable value: its name and kind, the enclosing parent, a
 * modifier bitmask, class or method type metadata, and references to other symbols keyed by
 * string. The static factories fill unused fields with null or empty collections, so the list and
 * map fields never start out null from them. ofClass and ofMethod also turn null lists into empty
 * ones. withRefs is the only shown way to attach references, and it produces a copy. The is*
 * methods each test bits of modifiers.
 */
package io.moderne.trigrep.v3.shard;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Value;

import org.jspecify.annotations.Nullable;

@Value
@AllArgsConstructor(access = AccessLevel.PUBLIC)
public class Symbol {

    /**
     * Each flag is a distinct bit, so flags combine with OR; for example PUBLIC | STATIC | FINAL
     * gives 0x19.
     */
    public static final int PUBLIC = 0x01, PRIVATE = 0x02, PROTECTED = 0x04,
            STATIC = 0x08, FINAL = 0x10, ABSTRACT = 0x20, SYNCHRONIZED = 0x40,
            NATIVE = 0x80, DEFAULT = 0x100;

    String sym;
    String kind;
    String parent;
    String parentKind;
    /**
     * Bitmask of the flags above; the first two of factories set it to 0, which isPackagePrivate
     * reports as true.
     */
    int modifiers;

    // Class-level metadata
    @Nullable String extendsType;
    /**
     * Filled only by ofClass; every other factory leaves it empty and extendsType null.
     */
    List<String> implementsTypes;

    // Method-level metadata
    @Nullable String returnType;
    /**
     * Filled only by ofMethod, like throwsTypes and returnType; the other factories leave them
     * empty or null.
     */
    List<String> parameterTypes;
    List<String> throwsTypes;

    // References from this symbol to other symbols
    Map<String, SymbolRef> refs;

    public static Symbol of(String sym, String kind) {
        return new Symbol(sym, kind, "", "", 0,
                null, Collections.emptyList(),
                null, Collections.emptyList(), Collections.emptyList(),
                Collections.emptyMap());
    }

    public static Symbol of(String sym, String kind, String parent, String parentKind) {
        return new Symbol(sym, kind, parent, parentKind, 0,
                null, Collections.emptyList(),
                null, Collections.emptyList(), Collections.emptyList(),
                Collections.emptyMap());
    }

    public static Symbol of(String sym, String kind, String parent, String parentKind, int modifiers) {
        return new Symbol(sym, kind, parent, parentKind, modifiers,
                null, Collections.emptyList(),
                null, Collections.emptyList(), Collections.emptyList(),
                Collections.emptyMap());
    }

    public static Symbol ofClass(String sym, String kind, String parent, String parentKind,
            int modifiers, @Nullable String extendsType, List<String> implementsTypes) {
        return new Symbol(sym, kind, parent, parentKind, modifiers,
                extendsType, implementsTypes != null ? implementsTypes : Collections.emptyList(),
                null, Collections.emptyList(), Collections.emptyList(),
                Collections.emptyMap());
    }

    public static Symbol ofMethod(String sym, String kind, String parent, String parentKind,
            int modifiers, @Nullable String returnType, List<String> parameterTypes, List<String> throwsTypes) {
        return new Symbol(sym, kind, parent, parentKind, modifiers,
                null, Collections.emptyList(),
                returnType, parameterTypes != null ? parameterTypes : Collections.emptyList(),
                throwsTypes != null ? throwsTypes : Collections.emptyList(),
                Collections.emptyMap());
    }

    /**
     * Copies every other field into a new instance and replaces only refs, so the original stays
     * unchanged.
     */
    public Symbol withRefs(Map<String, SymbolRef> refs) {
        return new Symbol(sym, kind, parent, parentKind, modifiers,
                extendsType, implementsTypes,
                returnType, parameterTypes, throwsTypes,
                refs);
    }

    // --- Modifier query methods (bitmask, single AND-mask per check) ---

    public boolean isPublic() { return (modifiers & PUBLIC) != 0; }

    public boolean isPrivate() { return (modifiers & PRIVATE) != 0; }

    public boolean isProtected() { return (modifiers & PROTECTED) != 0; }

    public boolean isStatic() { return (modifiers & STATIC) != 0; }

    public boolean isFinal() { return (modifiers & FINAL) != 0; }

    public boolean isAbstract() { return (modifiers & ABSTRACT) != 0; }

    public boolean isSynchronized() { return (modifiers & SYNCHRONIZED) != 0; }

    public boolean isNative() { return (modifiers & NATIVE) != 0; }

    public boolean isDefault() { return (modifiers & DEFAULT) != 0; }

    /**
     * True when none of the three access bits is set; e.g. modifiers 0x18 (STATIC | FINAL) gives
     * 0x18 & 0x07 = 0, so true, while bits such as DEFAULT never affect it.
     */
    public boolean isPackagePrivate() { return (modifiers & (PUBLIC | PRIVATE | PROTECTED)) == 0; }
}
