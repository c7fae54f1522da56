/*
 * Turns an ANTLR parse tree of a Comby pattern into a StructuralPattern by walking it with a
 * visitor. build calls visitPattern, which visits each element in order; visitElement appends
 * literals and line anchors itself and sends holes to the hole visit methods. Each hole method
 * re-matches its token text against a precompiled regex to pull out the name, type and constraint,
 * then appends a HoleRef. Every visit method returns null: results build up in the shared elements
 * list, so its order follows the pattern's left-to-right order.
 */
package io.moderne.trigrep.structural;

import io.moderne.trigrep.query.parser.CombyPatternBaseVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CombyPatternBuilder extends CombyPatternBaseVisitor<StructuralPattern.PatternElement> {

    // Pre-compiled patterns for hole token parsing
    private static final Pattern NAMED_HOLE_PATTERN = Pattern.compile(":\\[([a-zA-Z_][a-zA-Z0-9_]*)]");
    /**
     * For ":[expr:e]", group 1 is "expr" and group 2 is the type letters "e".
     */
    private static final Pattern TYPED_HOLE_PATTERN = Pattern.compile(":\\[([a-zA-Z_][a-zA-Z0-9_]*):([a-z]+)]");
    /**
     * With matches() the last "]" must end the token, so the greedy ".+" keeps any inner brackets;
     * for example ":[x~[a]]" gives the regex "[a]".
     */
    private static final Pattern REGEX_HOLE_PATTERN = Pattern.compile(":\\[([a-zA-Z_][a-zA-Z0-9_]*)~(.+)]");
    /**
     * For ":[x:!foo]", group 2 is the negation text "foo".
     */
    private static final Pattern NEGATED_HOLE_PATTERN = Pattern.compile(":\\[([a-zA-Z_][a-zA-Z0-9_]*):!(.+)]");
    private static final Pattern TYPED_NEGATED_HOLE_PATTERN = Pattern.compile(":\\[([a-zA-Z_][a-zA-Z0-9_]*):([a-z]+):!(.+)]");
    /**
     * For ":[x:!~foo]", group 2 is "foo"; the "!~" marker tells it apart from plain negation.
     */
    private static final Pattern CONTAINS_NEGATED_HOLE_PATTERN = Pattern.compile(":\\[([a-zA-Z_][a-zA-Z0-9_]*):!~(.+)]");
    private static final Pattern TYPED_CONTAINS_NEGATED_HOLE_PATTERN = Pattern.compile(":\\[([a-zA-Z_][a-zA-Z0-9_]*):([a-z]+):!~(.+)]");
    /**
     * The trailing "?" marks the hole as optional; for example ":[x?]" gives name "x".
     */
    private static final Pattern OPTIONAL_HOLE_PATTERN = Pattern.compile(":\\[([a-zA-Z_][a-zA-Z0-9_]*)\\?]");
    private static final Pattern OPTIONAL_TYPED_HOLE_PATTERN = Pattern.compile(":\\[([a-zA-Z_][a-zA-Z0-9_]*):([a-z]+)\\?]");
    /**
     * Bounds are signed decimal integers; for example ":[n:-5..10]" gives -5 and 10, and a digit
     * run too large for int makes Integer.parseInt throw NumberFormatException in visitRangeHole.
     */
    private static final Pattern RANGE_HOLE_PATTERN = Pattern.compile(":\\[([a-zA-Z_][a-zA-Z0-9_]*):(-?\\d+)\\.\\.(-?\\d+)]");
    /**
     * Group 2 is type letters joined by "|"; for example ":[x:e|id]" gives "e|id".
     */
    private static final Pattern ALTERNATION_HOLE_PATTERN = Pattern.compile(":\\[([a-zA-Z_][a-zA-Z0-9_]*):([a-z|]+)]");

    /**
     * Kept verbatim and handed to the built StructuralPattern.
     */
    private final String rawPattern;
    /**
     * Filled by the visit methods in visit order.
     */
    private final List<StructuralPattern.PatternElement> elements = new ArrayList<>();

    public CombyPatternBuilder(String rawPattern) {
        this.rawPattern = rawPattern;
    }

    /**
     * The elements are copied into a new list, so later changes to this builder's list do not
     * reach the returned pattern.
     */
    public StructuralPattern build(io.moderne.trigrep.query.parser.CombyPatternParser.PatternContext ctx) {
        visitPattern(ctx);
        return new StructuralPattern(rawPattern, new ArrayList<>(elements));
    }

    // ===== Pattern rule =====

    @Override
    public StructuralPattern.PatternElement visitPattern(io.moderne.trigrep.query.parser.CombyPatternParser.PatternContext ctx) {
        // Children are visited in source order, and that order is the element order in the result.
        for (io.moderne.trigrep.query.parser.CombyPatternParser.ElementContext element : ctx.element()) {
            visit(element);
        }
        // The return value is unused; the visit only adds to elements.
        return null;
    }

    @Override
    public StructuralPattern.PatternElement visitElement(io.moderne.trigrep.query.parser.CombyPatternParser.ElementContext ctx) {
        // A literal is unescaped before it is stored, so the text "\:" is stored as ":".
        if (ctx.LITERAL() != null) {
            String text = unescapeLiteral(ctx.LITERAL().getText());
            elements.add(new StructuralPattern.Literal(text));
            return null;
        }

        // true marks a line-start anchor; LINE_END below uses false.
        if (ctx.LINE_START() != null) {
            elements.add(new StructuralPattern.LineAnchor(true));
            return null;
        }

        if (ctx.LINE_END() != null) {
            elements.add(new StructuralPattern.LineAnchor(false));
            return null;
        }

        // Delegate to hole visitor
        return visit(ctx.hole());
    }

    // ===== Hole rules =====

    @Override
    public StructuralPattern.PatternElement visitNamedHole(io.moderne.trigrep.query.parser.CombyPatternParser.NamedHoleContext ctx) {
        String tokenText = ctx.NAMED_HOLE().getText();
        Matcher m = NAMED_HOLE_PATTERN.matcher(tokenText);
        // If the token text does not match, nothing is appended and the hole is left out of the
        // pattern.
        if (m.matches()) {
            String name = m.group(1);
            Hole hole = Hole.named(name);
            elements.add(new StructuralPattern.HoleRef(hole));
        }
        return null;
    }

    @Override
    public StructuralPattern.PatternElement visitTypedHole(io.moderne.trigrep.query.parser.CombyPatternParser.TypedHoleContext ctx) {
        String tokenText = ctx.TYPED_HOLE().getText();
        Matcher m = TYPED_HOLE_PATTERN.matcher(tokenText);
        if (m.matches()) {
            String name = m.group(1);
            String typeStr = m.group(2);
            // Unknown type letters map to ANY, not to an error.
            HoleType type = parseHoleType(typeStr);
            Hole hole = Hole.typed(name, type);
            elements.add(new StructuralPattern.HoleRef(hole));
        }
        return null;
    }

    @Override
    public StructuralPattern.PatternElement visitRegexHole(io.moderne.trigrep.query.parser.CombyPatternParser.RegexHoleContext ctx) {
        String tokenText = ctx.REGEX_HOLE().getText();
        Matcher m = REGEX_HOLE_PATTERN.matcher(tokenText);
        if (m.matches()) {
            String name = m.group(1);
            // The regex is stored as a string and is not compiled here, so a bad regex is not
            // detected at this stage.
            String regex = m.group(2);
            Hole hole = Hole.regex(name, regex);
            elements.add(new StructuralPattern.HoleRef(hole));
        }
        return null;
    }

    @Override
    public StructuralPattern.PatternElement visitNegatedHole(io.moderne.trigrep.query.parser.CombyPatternParser.NegatedHoleContext ctx) {
        String tokenText = ctx.NEGATED_HOLE().getText();
        Matcher m = NEGATED_HOLE_PATTERN.matcher(tokenText);
        if (m.matches()) {
            String name = m.group(1);
            // Everything after ":!" up to the final "]" becomes the negation text.
            String negation = m.group(2);
            Hole hole = Hole.negated(name, negation);
            elements.add(new StructuralPattern.HoleRef(hole));
        }
        return null;
    }

    @Override
    public StructuralPattern.PatternElement visitTypedNegatedHole(io.moderne.trigrep.query.parser.CombyPatternParser.TypedNegatedHoleContext ctx) {
        String tokenText = ctx.TYPED_NEGATED_HOLE().getText();
        Matcher m = TYPED_NEGATED_HOLE_PATTERN.matcher(tokenText);
        if (m.matches()) {
            String name = m.group(1);
            String typeStr = m.group(2);
            String negation = m.group(3);
            HoleType type = parseHoleType(typeStr);
            Hole hole = Hole.typedNegated(name, type, negation);
            elements.add(new StructuralPattern.HoleRef(hole));
        }
        return null;
    }

    @Override
    public StructuralPattern.PatternElement visitContainsNegatedHole(io.moderne.trigrep.query.parser.CombyPatternParser.ContainsNegatedHoleContext ctx) {
        String tokenText = ctx.CONTAINS_NEGATED_HOLE().getText();
        Matcher m = CONTAINS_NEGATED_HOLE_PATTERN.matcher(tokenText);
        if (m.matches()) {
            String name = m.group(1);
            // Everything after ":!~" up to the final "]" becomes the contains-negation text.
            String pattern = m.group(2);
            Hole hole = Hole.containsNegated(name, pattern);
            elements.add(new StructuralPattern.HoleRef(hole));
        }
        return null;
    }

    @Override
    public StructuralPattern.PatternElement visitTypedContainsNegatedHole(io.moderne.trigrep.query.parser.CombyPatternParser.TypedContainsNegatedHoleContext ctx) {
        String tokenText = ctx.TYPED_CONTAINS_NEGATED_HOLE().getText();
        Matcher m = TYPED_CONTAINS_NEGATED_HOLE_PATTERN.matcher(tokenText);
        if (m.matches()) {
            String name = m.group(1);
            String typeStr = m.group(2);
            String pattern = m.group(3);
            // The type comes from group 2, and the pattern comes from group 3, which follows
            // ":!~".
            HoleType type = parseHoleType(typeStr);
            Hole hole = Hole.typedContainsNegated(name, type, pattern);
            elements.add(new StructuralPattern.HoleRef(hole));
        }
        return null;
    }

    @Override
    public StructuralPattern.PatternElement visitOptionalHole(io.moderne.trigrep.query.parser.CombyPatternParser.OptionalHoleContext ctx) {
        String tokenText = ctx.OPTIONAL_HOLE().getText();
        Matcher m = OPTIONAL_HOLE_PATTERN.matcher(tokenText);
        if (m.matches()) {
            String name = m.group(1);
            // An optional hole has type ANY; visitOptionalTypedHole below is the typed variant.
            Hole hole = Hole.optional(name);
            elements.add(new StructuralPattern.HoleRef(hole));
        }
        return null;
    }

    @Override
    public StructuralPattern.PatternElement visitOptionalTypedHole(io.moderne.trigrep.query.parser.CombyPatternParser.OptionalTypedHoleContext ctx) {
        String tokenText = ctx.OPTIONAL_TYPED_HOLE().getText();
        Matcher m = OPTIONAL_TYPED_HOLE_PATTERN.matcher(tokenText);
        if (m.matches()) {
            String name = m.group(1);
            String typeStr = m.group(2);
            HoleType type = parseHoleType(typeStr);
            Hole hole = Hole.optionalTyped(name, type);
            elements.add(new StructuralPattern.HoleRef(hole));
        }
        return null;
    }

    @Override
    public StructuralPattern.PatternElement visitRangeHole(io.moderne.trigrep.query.parser.CombyPatternParser.RangeHoleContext ctx) {
        String tokenText = ctx.RANGE_HOLE().getText();
        Matcher m = RANGE_HOLE_PATTERN.matcher(tokenText);
        if (m.matches()) {
            String name = m.group(1);
            // No check that min is at most max is made here.
            int min = Integer.parseInt(m.group(2));
            int max = Integer.parseInt(m.group(3));
            Hole hole = Hole.numericRange(name, min, max);
            elements.add(new StructuralPattern.HoleRef(hole));
        }
        return null;
    }

    @Override
    public StructuralPattern.PatternElement visitAlternationHole(io.moderne.trigrep.query.parser.CombyPatternParser.AlternationHoleContext ctx) {
        String tokenText = ctx.ALTERNATION_HOLE().getText();
        Matcher m = ALTERNATION_HOLE_PATTERN.matcher(tokenText);
        if (m.matches()) {
            String name = m.group(1);
            String typesStr = m.group(2);
            List<HoleType> types = new ArrayList<>();
            // For "e|id" this yields EXPRESSION and IDENTIFIER; an empty piece such as the middle
            // of "e||id" maps to ANY, and String.split drops trailing empty pieces.
            for (String typeStr : typesStr.split("\\|")) {
                types.add(parseHoleType(typeStr));
            }
            // The first listed type becomes the hole's base type, so order matters: ":[x:id|e]"
            // has base type IDENTIFIER.
            Hole hole = Hole.alternation(name, types);
            elements.add(new StructuralPattern.HoleRef(hole));
        }
        return null;
    }

    @Override
    public StructuralPattern.PatternElement visitEllipsisHole(io.moderne.trigrep.query.parser.CombyPatternParser.EllipsisHoleContext ctx) {
        // An ellipsis hole gets the name "_" and type ANY, the same values as Hole.unnamed.
        Hole hole = Hole.unnamed();
        elements.add(new StructuralPattern.HoleRef(hole));
        return null;
    }

    // ===== Helper methods =====

    private HoleType parseHoleType(String typeStr) {
        // The keys are the short forms used in pattern text; anything else, such as "foo", falls
        // to ANY.
        return switch (typeStr) {
            case "e" -> HoleType.EXPRESSION;
            case "id" -> HoleType.IDENTIFIER;
            case "stmt" -> HoleType.STATEMENT;
            case "ws" -> HoleType.WHITESPACE;
            case "g" -> HoleType.GENERIC;
            case "block" -> HoleType.BLOCK;
            default -> HoleType.ANY;
        };
    }

    /**
     * Unescape literal text by removing backslash escapes.
     * For example, \: becomes :.
     */
    private String unescapeLiteral(String text) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The bounds check keeps a lone trailing backslash as it is, so "a\" stays "a\", while
            // "a\\b" becomes "a\b".
            if (c == '\\' && i + 1 < text.length()) {
                // Skip the backslash and append the next character
                i++;
                result.append(text.charAt(i));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
