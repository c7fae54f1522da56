package io.moderne.trigrep.structural;

import java.util.List;

import lombok.Data;

import org.jspecify.annotations.Nullable;

/**
 * A hole in a structural pattern that can match any code.
 *
 * @see HoleType
 */
@Data
public final class Hole {
    /**
     * Hole name (used for backreferences). "_" means unnamed/ellipsis.
     */
    private final String name;

    /**
     * Type constraint for this hole.
     */
    private final HoleType type;

    /**
     * Optional regex constraint applied to matched content.
     */
    private final @Nullable String regexConstraint;

    /**
     * Negation pattern for negation syntax: :[name:!pattern] or :[name:type:!pattern].
     */
    private final @Nullable String negationConstraint;

    /**
     * ContainsNegated pattern for contains-negation syntax: :[name:!~pattern] or :[name:type:!~pattern].
     * When set, matches if content does NOT contain a substring matching this pattern.
     */
    private final @Nullable String containsNegationConstraint;

    /**
     * Whether this hole is optional.
     */
    private final boolean optional;

    /**
     * Minimum value for numeric range constraint.
     */
    private final @Nullable Integer minValue;

    /**
     * Maximum value for numeric range constraint.
     */
    private final @Nullable Integer maxValue;

    /**
     * Alternate types for alternation/OR patterns.
     * When set, the hole matches if it matches any of these types.
     */
    private final @Nullable List<HoleType> alternateTypes;

    /**
     * These factories pass arguments by position to the all-fields constructor that Lombok
     * generates in field declaration order. Reordering the fields changes what each argument sets.
     */
    public static Hole unnamed() {
        // "_" is the name isUnnamed checks. Because @Data compares all fields, named("_") is equal
        // to unnamed().
        return new Hole("_", HoleType.ANY, null, null, null, false, null, null, null);
    }

    public static Hole named(String name) {
        return new Hole(name, HoleType.ANY, null, null, null, false, null, null, null);
    }

    public static Hole typed(String name, HoleType type) {
        return new Hole(name, type, null, null, null, false, null, null, null);
    }

    public static Hole regex(String name, String regex) {
        return new Hole(name, HoleType.ANY, regex, null, null, false, null, null, null);
    }

    public static Hole negated(String name, String negation) {
        return new Hole(name, HoleType.ANY, null, negation, null, false, null, null, null);
    }

    public static Hole typedNegated(String name, HoleType type, String negation) {
        return new Hole(name, type, null, negation, null, false, null, null, null);
    }

    public static Hole containsNegated(String name, String pattern) {
        return new Hole(name, HoleType.ANY, null, null, pattern, false, null, null, null);
    }

    public static Hole typedContainsNegated(String name, HoleType type, String pattern) {
        return new Hole(name, type, null, null, pattern, false, null, null, null);
    }

    public static Hole optional(String name) {
        return new Hole(name, HoleType.ANY, null, null, null, true, null, null, null);
    }

    public static Hole optionalTyped(String name, HoleType type) {
        return new Hole(name, type, null, null, null, true, null, null, null);
    }

    public static Hole numericRange(String name, int min, int max) {
        // Both bounds are always set here, so hasNumericRange is true for this hole. The order of
        // min and max is not checked.
        return new Hole(name, HoleType.ANY, null, null, null, false, min, max, null);
    }

    /**
     * types must not be empty, since get(0) throws IndexOutOfBoundsException on an empty list.
     */
    public static Hole alternation(String name, List<HoleType> types) {
        // The first alternative is the base type; the alternateTypes field holds all of them
        return new Hole(name, types.get(0), null, null, null, false, null, null, types);
    }

    public boolean isUnnamed() {
        return "_".equals(name);
    }

    /**
     * A range counts only when both bounds are set. A hole with a single bound is treated as
     * having no range.
     */
    public boolean hasNumericRange() {
        return minValue != null && maxValue != null;
    }

    /**
     * An empty list counts as no alternation, the same as null.
     */
    public boolean hasAlternateTypes() {
        return alternateTypes != null && !alternateTypes.isEmpty();
    }
}
