/*
 * Holds one immutable symbol record; Lombok's @Value generates the all-arguments constructor,
 * getters, equality and hashing over the ten fields. The static factories fill any field a caller
 * omits with a default: empty strings for parent links, zero modifiers, null supertype or return
 * type, and empty lists. Modifiers live in one bit mask built from the flag constants, and each
 * is-method tests bits of it.
 */
package io.moderne.trigrep;

import java.util.Collections;
import java.util.List;

import lombok.Value;
import org.jspecify.annotations.Nullable;

/**
 * A symbol associated with a repository, identified by {@code sym} and {@code kind}.
 * <p>
 * For classes: extends/implements types with modifiers.
 * For methods: return type, parameter types, throws types with modifiers.
 * {@code parent} and {@code parentKind} refer to another symbol.
 */
@Value
public class Symbol {

    /**
     * Each flag owns a distinct bit, so flags combine with bitwise OR; for example PUBLIC | STATIC
     * | FINAL gives 1 + 8 + 16 = 25, and isStatic then sees 25 & 8 = 8.
     */
    public static final int PUBLIC = 1;
    public static final int PRIVATE = 1 << 1;
    public static final int PROTECTED = 1 << 2;
    public static final int STATIC = 1 << 3;
    public static final int FINAL = 1 << 4;
    public static final int ABSTRACT = 1 << 5;
    public static final int SYNCHRONIZED = 1 << 6;
    public static final int NATIVE = 1 << 7;
    public static final int DEFAULT = 1 << 8;

    String sym;
    String kind;
    /**
     * When no parent is given, the factories store an empty string here and in parentKind, not
     * null.
     */
    String parent;
    String parentKind;
    int modifiers;
    @Nullable String extendsType;
    List<String> implementsTypes;
    @Nullable String returnType;
    List<String> parameterTypes;
    List<String> throwsTypes;

    public static Symbol of(String sym, String kind) {
        return new Symbol(sym, kind, "", "", 0, null, Collections.emptyList(), null, Collections.emptyList(), Collections.emptyList());
    }

    public static Symbol of(String sym, String kind, String parent, String parentKind) {
        return new Symbol(sym, kind, parent, parentKind, 0, null, Collections.emptyList(), null, Collections.emptyList(), Collections.emptyList());
    }

    public static Symbol of(String sym, String kind, String parent, String parentKind, int modifiers) {
        return new Symbol(sym, kind, parent, parentKind, modifiers, null, Collections.emptyList(), null, Collections.emptyList(), Collections.emptyList());
    }

    /**
     * A null list of implemented types becomes an empty list, and the method-only fields are left
     * null or empty.
     */
    public static Symbol ofClass(String sym, String kind, String parent, String parentKind, int modifiers, @Nullable String extendsType, List<String> implementsTypes) {
        return new Symbol(sym, kind, parent, parentKind, modifiers, extendsType, implementsTypes != null ? implementsTypes : Collections.emptyList(), null, Collections.emptyList(), Collections.emptyList());
    }

    /**
     * Null parameter or throws lists become empty lists, while the class-only fields stay null or
     * empty.
     */
    public static Symbol ofMethod(String sym, String kind, String parent, String parentKind, int modifiers, @Nullable String returnType, List<String> parameterTypes, List<String> throwsTypes) {
        return new Symbol(sym, kind, parent, parentKind, modifiers, null, Collections.emptyList(), returnType, parameterTypes != null ? parameterTypes : Collections.emptyList(),
                throwsTypes != null ? throwsTypes : Collections.emptyList());
    }

    public boolean isPublic() {
        return (modifiers & PUBLIC) != 0;
    }

    public boolean isPrivate() {
        return (modifiers & PRIVATE) != 0;
    }

    public boolean isProtected() {
        return (modifiers & PROTECTED) != 0;
    }

    public boolean isStatic() {
        return (modifiers & STATIC) != 0;
    }

    public boolean isFinal() {
        return (modifiers & FINAL) != 0;
    }

    public boolean isAbstract() {
        return (modifiers & ABSTRACT) != 0;
    }

    public boolean isSynchronized() {
        return (modifiers & SYNCHRONIZED) != 0;
    }

    public boolean isNative() {
        return (modifiers & NATIVE) != 0;
    }

    public boolean isDefault() {
        return (modifiers & DEFAULT) != 0;
    }

    /**
     * True only when none of the three access bits is set; for example, modifiers 8 (STATIC alone)
     * gives 8 & 7 = 0, so the symbol counts as package-private.
     */
    public boolean isPackagePrivate() {
        return (modifiers & (PUBLIC | PRIVATE | PROTECTED)) == 0;
    }
}
