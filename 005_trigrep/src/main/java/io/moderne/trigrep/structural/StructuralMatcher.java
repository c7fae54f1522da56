package io.moderne.trigrep.structural;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Value;

import org.jspecify.annotations.Nullable;

/**
 * Finds the matches of a {@link StructuralPattern} in a text, left to right, never overlapping and
 * never empty.
 *
 * <ul>
 *   <li>A literal matches its own text, except that a run of whitespace in it matches any run of
 *   whitespace (or none right after whitespace). This holds only as far as the searchers' trigram
 *   prefilter does: when a trigram of an indexable fragment is missing from the text, nothing
 *   matches, so a text gives the same matches whether or not the prefilter ran.</li>
 *   <li>A hole matches balanced text: its (), [] and {} pairs close inside it, and it never ends
 *   inside a '"' or '\'' string (a string ends at its line's end). A hole inside a pair that the
 *   pattern opens, as in {@code foo(:[x])}, may span lines; any other stops at its line's end.</li>
 *   <li>A hole takes the shortest text that lets the rest of the pattern match; a hole that ends the
 *   pattern takes the longest, without trailing whitespace. It matches at least one character
 *   unless it is optional, and where no literal touches it, it does not split a word.</li>
 *   <li>Constraints see the hole's text without surrounding whitespace: its type (any of them for an
 *   alternation), a regex to match whole, a negation that must not match it whole, a
 *   contains-negation that must not match any part of it, an integer range. Holes sharing a name
 *   other than "_" match the same text.</li>
 *   <li>{@code ^} and {@code $} match at the start and end of a line.</li>
 * </ul>
 */
public final class StructuralMatcher {

    private static final String OPENERS = "([{\"'";
    private static final String CLOSERS = ")]}";

    /**
     * A qualified type name with type arguments, such as {@code Map<String, List<Integer>>[]}.
     */
    private static final Pattern GENERIC_TYPE = Pattern.compile(
            "[\\p{L}_$][\\p{L}\\p{N}_$]*(?:\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*<[\\p{L}\\p{N}_$.,?&\\[\\]<>\\s]*>(?:\\[])*");

    public List<Match> match(StructuralPattern pattern, String text) {
        if (!fragmentsHold(pattern, text)) {
            return Collections.emptyList();
        }
        Run run = new Run(pattern.getElements(), text);
        List<Match> matches = new ArrayList<>();
        int pos = 0;
        while (pos < text.length()) {
            int end = run.matchAt(pos);
            if (end > pos) {
                matches.add(new Match(pos, end - pos));
                pos = end;
            } else {
                pos++;
            }
        }
        return matches;
    }

    /**
     * True when the text holds every trigram of every indexable fragment, the condition on which
     * the searchers' prefilter keeps a file.
     */
    private static boolean fragmentsHold(StructuralPattern pattern, String text) {
        for (String fragment : pattern.getIndexableFragments()) {
            int[] codePoints = fragment.codePoints().toArray();
            for (int i = 0; i + 3 <= codePoints.length; i++) {
                if (!text.contains(new String(codePoints, i, 3))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A match: where it starts in the text and how many chars it covers.
     */
    @Value
    public static class Match {
        int startPosition;

        @Getter(AccessLevel.NONE)
        int length;

        public int length() {
            return length;
        }
    }

    /**
     * The state of one {@link #match} call: the text, the pattern prepared for it and the texts
     * bound to hole names.
     */
    private static final class Run {
        private final List<StructuralPattern.PatternElement> elements;
        private final String text;
        /**
         * For each opening bracket or quote, the index just past its closer, or -1 when it does
         * not close; 0 until computed.
         */
        private final int[] groupEnd;
        private final Map<String, String> bindings = new HashMap<>();
        private final List<List<String>> literalParts = new ArrayList<>();
        private final @Nullable Pattern[] regex;
        private final @Nullable Pattern[] negation;
        private final @Nullable Pattern[] containsNegation;
        private final boolean[] spansLines;
        private final boolean[] trailing;
        private final boolean startsWithHole;
        private int @Nullable [] stopSpanning;
        private int @Nullable [] stopInLine;
        /**
         * Per hole, the last search for the next literal's first text: from where, and where it
         * was found (-1 for nowhere).
         */
        private final int[] nextFrom;
        private final int[] nextAt;

        Run(List<StructuralPattern.PatternElement> elements, String text) {
            this.elements = elements;
            this.text = text;
            this.groupEnd = new int[text.length()];
            int size = elements.size();
            regex = new Pattern[size];
            negation = new Pattern[size];
            containsNegation = new Pattern[size];
            spansLines = new boolean[size];
            trailing = new boolean[size];
            nextFrom = new int[size];
            nextAt = new int[size];
            Arrays.fill(nextFrom, Integer.MAX_VALUE);
            int depth = 0;
            for (int i = 0; i < size; i++) {
                StructuralPattern.PatternElement element = elements.get(i);
                literalParts.add(element instanceof StructuralPattern.Literal ?
                        splitWhitespace(((StructuralPattern.Literal) element).getText()) : List.of());
                if (element instanceof StructuralPattern.Literal) {
                    for (char c : ((StructuralPattern.Literal) element).getText().toCharArray()) {
                        depth += c == '(' || c == '[' || c == '{' ? 1 : CLOSERS.indexOf(c) >= 0 ? -1 : 0;
                    }
                } else if (element instanceof StructuralPattern.HoleRef) {
                    Hole hole = ((StructuralPattern.HoleRef) element).getHole();
                    regex[i] = compile(hole.getRegexConstraint());
                    negation[i] = compile(hole.getNegationConstraint());
                    containsNegation[i] = compile(hole.getContainsNegationConstraint());
                    spansLines[i] = depth > 0;
                }
            }
            boolean rest = true;
            for (int i = size - 1; i >= 0; i--) {
                trailing[i] = rest;
                rest &= elements.get(i) instanceof StructuralPattern.LineAnchor;
            }
            int first = 0;
            while (first < size && elements.get(first) instanceof StructuralPattern.LineAnchor) {
                first++;
            }
            startsWithHole = first < size && elements.get(first) instanceof StructuralPattern.HoleRef &&
                             ((StructuralPattern.HoleRef) elements.get(first)).getHole().getType() != HoleType.WHITESPACE;
        }

        private static @Nullable Pattern compile(@Nullable String regex) {
            return regex == null ? null : Pattern.compile(regex);
        }

        /**
         * Splits a literal into runs of whitespace and runs of other text.
         */
        private static List<String> splitWhitespace(String literal) {
            List<String> parts = new ArrayList<>();
            int start = 0;
            for (int i = 1; i <= literal.length(); i++) {
                if (i == literal.length() ||
                    Character.isWhitespace(literal.charAt(i)) != Character.isWhitespace(literal.charAt(i - 1))) {
                    parts.add(literal.substring(start, i));
                    start = i;
                }
            }
            return parts;
        }

        /**
         * The end of the match starting at pos, or -1. A pattern that starts with a hole, other
         * than a whitespace one, does not start a match on whitespace.
         */
        int matchAt(int pos) {
            if (startsWithHole && Character.isWhitespace(text.charAt(pos))) {
                return -1;
            }
            bindings.clear();
            return matchFrom(0, pos);
        }

        private int matchFrom(int i, int pos) {
            if (i == elements.size()) {
                return pos;
            }
            StructuralPattern.PatternElement element = elements.get(i);
            if (element instanceof StructuralPattern.LineAnchor) {
                boolean atEdge = ((StructuralPattern.LineAnchor) element).isStart() ?
                        pos == 0 || text.charAt(pos - 1) == '\n' :
                        pos == text.length() || text.charAt(pos) == '\n' || text.startsWith("\r\n", pos);
                return atEdge ? matchFrom(i + 1, pos) : -1;
            }
            if (element instanceof StructuralPattern.Literal) {
                int end = matchLiteral(i, pos);
                return end < 0 ? -1 : matchFrom(i + 1, end);
            }
            Hole hole = ((StructuralPattern.HoleRef) element).getHole();
            for (int end : holeEnds(i, hole, pos)) {
                // Cheap rejection before the hole's text is taken and checked.
                if (i + 1 < elements.size() && elements.get(i + 1) instanceof StructuralPattern.Literal &&
                    matchLiteral(i + 1, end) < 0) {
                    continue;
                }
                String content = text.substring(pos, end);
                if (!accepts(i, hole, content, pos, end)) {
                    continue;
                }
                String value = content.strip();
                String bound = hole.isUnnamed() ? null : bindings.get(hole.getName());
                if (bound != null && !bound.equals(value)) {
                    continue;
                }
                if (!hole.isUnnamed()) {
                    bindings.put(hole.getName(), value);
                }
                int result = matchFrom(i + 1, end);
                if (result >= 0) {
                    return result;
                }
                if (!hole.isUnnamed() && bound == null) {
                    bindings.remove(hole.getName());
                }
            }
            return -1;
        }

        private int matchLiteral(int i, int pos) {
            for (String part : literalParts.get(i)) {
                if (Character.isWhitespace(part.charAt(0))) {
                    int end = pos;
                    while (end < text.length() && Character.isWhitespace(text.charAt(end))) {
                        end++;
                    }
                    if (end == pos && (pos == 0 || !Character.isWhitespace(text.charAt(pos - 1)))) {
                        return -1;
                    }
                    pos = end;
                } else if (text.startsWith(part, pos)) {
                    pos += part.length();
                } else {
                    return -1;
                }
            }
            return pos;
        }

        /**
         * The ends at which the hole's text is balanced, in the order they are tried.
         */
        private List<Integer> holeEnds(int i, Hole hole, int start) {
            List<Integer> ends = new ArrayList<>();
            boolean literalBefore = i > 0 && elements.get(i - 1) instanceof StructuralPattern.Literal;
            boolean literalAfter = i + 1 < elements.size() && elements.get(i + 1) instanceof StructuralPattern.Literal;
            if (!literalBefore && !wordBoundary(start)) {
                return ends;
            }
            int stop = stops(spansLines[i])[start];
            // When the next literal starts with text that does not occur up to the stop, no end fits.
            if (literalAfter && !literalParts.get(i + 1).isEmpty()) {
                String next = literalParts.get(i + 1).get(0);
                if (!Character.isWhitespace(next.charAt(0))) {
                    if (nextFrom[i] > start || nextAt[i] >= 0 && nextAt[i] < start) {
                        nextFrom[i] = start;
                        nextAt[i] = text.indexOf(next, start);
                    }
                    if (nextAt[i] < 0 || nextAt[i] > stop) {
                        return ends;
                    }
                }
            }
            for (int j = start; ; j = OPENERS.indexOf(text.charAt(j)) >= 0 ? groupEnd(j) : j + 1) {
                if (literalAfter || wordBoundary(j)) {
                    ends.add(j);
                }
                if (j == stop) {
                    break;
                }
            }
            if (trailing[i]) {
                Collections.reverse(ends);
                if (hole.getType() != HoleType.WHITESPACE) {
                    ends.removeIf(end -> end > start && Character.isWhitespace(text.charAt(end - 1)));
                }
            }
            return ends;
        }

        /**
         * For each position, where a hole starting there must end at the latest: at the end of the
         * text, an unmatched closer, a pair or quote that does not close, or (unless the hole
         * spans lines) the end of the line.
         */
        private int[] stops(boolean spanning) {
            int[] stop = spanning ? stopSpanning : stopInLine;
            if (stop == null) {
                int n = text.length();
                stop = new int[n + 1];
                stop[n] = n;
                for (int p = n - 1; p >= 0; p--) {
                    char c = text.charAt(p);
                    if (CLOSERS.indexOf(c) >= 0 || c == '\n' && !spanning) {
                        stop[p] = p;
                    } else if (OPENERS.indexOf(c) >= 0) {
                        stop[p] = groupEnd(p) < 0 ? p : stop[groupEnd(p)];
                    } else {
                        stop[p] = stop[p + 1];
                    }
                }
                if (spanning) {
                    stopSpanning = stop;
                } else {
                    stopInLine = stop;
                }
            }
            return stop;
        }

        private boolean wordBoundary(int pos) {
            return pos == 0 || pos == text.length() || !isWordChar(text.charAt(pos - 1)) || !isWordChar(text.charAt(pos));
        }

        private static boolean isWordChar(char c) {
            return Character.isLetterOrDigit(c) || c == '_';
        }

        /**
         * The index just past the closer of the bracket or quote at open, or -1 when it does not
         * close. A quote closes on the same line; a backslash in it escapes the next char.
         */
        private int groupEnd(int open) {
            if (groupEnd[open] != 0) {
                return groupEnd[open];
            }
            List<Integer> stack = new ArrayList<>();
            stack.add(open);
            int j = open + 1;
            while (!stack.isEmpty() && j < text.length()) {
                int top = stack.get(stack.size() - 1);
                char o = text.charAt(top);
                char c = text.charAt(j);
                if (o == '"' || o == '\'') {
                    if (c == '\\') {
                        j += 2;
                        continue;
                    } else if (c == '\n') {
                        break;
                    } else if (c == o) {
                        groupEnd[top] = j + 1;
                        stack.remove(stack.size() - 1);
                    }
                    j++;
                } else if (OPENERS.indexOf(c) >= 0) {
                    if (groupEnd[j] < 0) {
                        break;
                    } else if (groupEnd[j] > 0) {
                        j = groupEnd[j];
                    } else {
                        stack.add(j++);
                    }
                } else if (CLOSERS.indexOf(c) >= 0) {
                    if (c != CLOSERS.charAt(OPENERS.indexOf(o))) {
                        break;
                    }
                    groupEnd[top] = j + 1;
                    stack.remove(stack.size() - 1);
                    j++;
                } else {
                    j++;
                }
            }
            // Whatever is still open does not close, and neither do the pairs around it.
            for (int unclosed : stack) {
                groupEnd[unclosed] = -1;
            }
            return groupEnd[open];
        }

        private boolean accepts(int i, Hole hole, String content, int start, int end) {
            if (content.isEmpty()) {
                return hole.isOptional();
            }
            String value = content.strip();
            boolean typed = false;
            for (HoleType type : hole.hasAlternateTypes() ? hole.getAlternateTypes() : List.of(hole.getType())) {
                typed |= hasType(type, content, value, start, end);
            }
            return typed &&
                   (regex[i] == null || regex[i].matcher(value).matches()) &&
                   (negation[i] == null || !negation[i].matcher(value).matches()) &&
                   (containsNegation[i] == null || !containsNegation[i].matcher(value).find()) &&
                   (!hole.hasNumericRange() || inRange(value, hole.getMinValue(), hole.getMaxValue()));
        }

        private boolean hasType(HoleType type, String content, String value, int start, int end) {
            if (type == HoleType.ANY) {
                return true;
            } else if (type == HoleType.WHITESPACE) {
                return value.isEmpty();
            } else if (value.isEmpty()) {
                return false;
            }
            int first = start + content.indexOf(value.charAt(0));
            int last = first + value.length() - 1;
            switch (type) {
                case IDENTIFIER:
                    return Character.isJavaIdentifierStart(value.charAt(0)) &&
                           value.chars().allMatch(Character::isJavaIdentifierPart);
                case EXPRESSION:
                    return topLevel(first, last + 1, ";,") < 0;
                case STATEMENT:
                    // One statement: ends with ';' and has no other ';' outside brackets, or ends
                    // with a block and has none at all.
                    return text.charAt(last) == ';' ? topLevel(first, last + 1, ";") == last :
                            text.charAt(last) == '}' && topLevel(first, last + 1, ";") < 0;
                case BLOCK:
                    return text.charAt(first) == '{' && groupEnd(first) == last + 1;
                case GENERIC:
                    return GENERIC_TYPE.matcher(value).matches() && anglesBalanced(value);
                default:
                    return true;
            }
        }

        /**
         * The index of the first of chars in [start, end) outside brackets and quotes, or -1.
         */
        private int topLevel(int start, int end, String chars) {
            int j = start;
            while (j < end) {
                char c = text.charAt(j);
                if (chars.indexOf(c) >= 0) {
                    return j;
                }
                j = OPENERS.indexOf(c) >= 0 && groupEnd(j) > 0 ? groupEnd(j) : j + 1;
            }
            return -1;
        }

        private static boolean anglesBalanced(String value) {
            int depth = 0;
            for (char c : value.toCharArray()) {
                depth += c == '<' ? 1 : c == '>' ? -1 : 0;
                if (depth < 0) {
                    return false;
                }
            }
            return depth == 0;
        }

        private static boolean inRange(String value, @Nullable Integer min, @Nullable Integer max) {
            if (!value.matches("-?\\d{1,18}") || min == null || max == null) {
                return false;
            }
            long number = Long.parseLong(value);
            return number >= min && number <= max;
        }
    }
}
