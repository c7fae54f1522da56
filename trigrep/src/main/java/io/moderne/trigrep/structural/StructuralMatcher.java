package io.moderne.trigrep.structural;

import io.moderne.trigrep.internal.Ngram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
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
 *   <li>Types: {@code id} a Java identifier; {@code e} no ';' or ',' outside brackets;
 *   {@code stmt} ends with its only ';' outside brackets, or with a block and has none;
 *   {@code block} one {...}; {@code g} a type with type arguments; {@code ws} whitespace only.</li>
 *   <li>{@code ^} and {@code $} match at the start and end of a line.</li>
 * </ul>
 */
public final class StructuralMatcher {

    /**
     * Returned when a hole cannot take the text tried, nor any longer text.
     */
    private static final int DEAD = -2;

    private static final String OPENERS = "([{\"'";
    private static final String CLOSERS = ")]}";

    /**
     * A qualified type name with type arguments, such as {@code Map<String, List<Integer>>[]}.
     */
    private static final Pattern GENERIC_TYPE = Pattern.compile(
            "[\\p{L}_$][\\p{L}\\p{N}_$]*(?:\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*<[\\p{L}\\p{N}_$.,?&\\[\\]<>\\s]*>(?:\\[])*");

    /**
     * Every match of the pattern in the text. An invalid regex in a hole throws
     * {@link java.util.regex.PatternSyntaxException}.
     */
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
            for (int i = 0; i + Ngram.NGRAM_SIZE <= codePoints.length; i++) {
                if (!text.contains(new String(codePoints, i, Ngram.NGRAM_SIZE))) {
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
        /**
         * Per hole, its regex, negation and contains-negation constraints, on the text.
         */
        private final @Nullable Matcher[] regex;
        private final @Nullable Matcher[] negation;
        private final @Nullable Matcher[] containsNegation;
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
            regex = new Matcher[size];
            negation = new Matcher[size];
            containsNegation = new Matcher[size];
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

        private @Nullable Matcher compile(@Nullable String regex) {
            return regex == null ? null : Pattern.compile(regex).matcher(text);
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
            int stop = holeStop(i, pos);
            if (stop < 0) {
                return -1;
            }
            // A hole that ends the pattern collects the ends it may take, to try the longest first.
            List<Integer> ends = new ArrayList<>();
            boolean literalAfter = !trailing[i] && elements.get(i + 1) instanceof StructuralPattern.Literal;
            for (int j = pos; ; j = step(j)) {
                if (literalAfter || wordBoundary(j)) {
                    int result = trailing[i] ? check(i, hole, pos, j) : matchHole(i, hole, pos, j);
                    if (result == DEAD) {
                        break;
                    } else if (result >= 0 && trailing[i]) {
                        ends.add(j);
                    } else if (result >= 0) {
                        return result;
                    }
                }
                if (j == stop) {
                    break;
                }
            }
            for (int k = ends.size() - 1; k >= 0; k--) {
                int end = ends.get(k);
                if (end == pos || hole.getType() == HoleType.WHITESPACE || !Character.isWhitespace(text.charAt(end - 1))) {
                    int result = matchHole(i, hole, pos, end);
                    if (result >= 0) {
                        return result;
                    }
                }
            }
            return -1;
        }

        /**
         * The end of the match when hole i takes the text from start to end, -1 when there is
         * none, or {@link #DEAD}.
         */
        private int matchHole(int i, Hole hole, int start, int end) {
            // Cheap rejection before the hole's text is checked.
            if (i + 1 < elements.size() && elements.get(i + 1) instanceof StructuralPattern.Literal &&
                matchLiteral(i + 1, end) < 0) {
                return -1;
            }
            int checked = check(i, hole, start, end);
            if (checked < 0) {
                return checked;
            }
            boolean binds = !hole.isUnnamed() && !bindings.containsKey(hole.getName());
            if (binds) {
                bindings.put(hole.getName(), text.substring(start, end).strip());
            }
            int result = matchFrom(i + 1, end);
            if (result < 0 && binds) {
                bindings.remove(hole.getName());
            }
            return result;
        }

        /**
         * Whether hole i may take the text from start to end: 0 if so, else -1, or {@link #DEAD}
         * when no longer text will do either.
         */
        private int check(int i, Hole hole, int start, int end) {
            // The text without surrounding whitespace runs from first to last, inclusive.
            int first = start;
            int last = end - 1;
            while (first <= last && Character.isWhitespace(text.charAt(first))) {
                first++;
            }
            while (last >= first && Character.isWhitespace(text.charAt(last))) {
                last--;
            }
            int length = last + 1 - first;
            String bound = hole.isUnnamed() ? null : bindings.get(hole.getName());
            if (bound != null && !(length <= bound.length() && text.regionMatches(first, bound, 0, length))) {
                return DEAD;
            }
            if ((bound == null || bound.length() == length) && accepts(i, hole, start, end, first, last)) {
                return 0;
            }
            if (first > last) {
                return -1;
            }
            boolean typesDead = true;
            for (HoleType type : types(hole)) {
                // Only these types stay unmet once the text, past its whitespace, fails them.
                typesDead &= type == HoleType.WHITESPACE || type == HoleType.IDENTIFIER && !isIdentifier(first, last) ||
                             type == HoleType.EXPRESSION && topLevel(first, last + 1, ";,") >= 0;
            }
            boolean dead = typesDead ||
                           regex[i] != null && !regex[i].region(first, last + 1).matches() && !regex[i].hitEnd() ||
                           containsNegation[i] != null && containsNegation[i].region(first, last + 1).find() ||
                           hole.hasNumericRange() && !text.substring(first, Math.min(last + 1, first + 20)).matches("-?\\d{0,18}");
            return dead ? DEAD : -1;
        }

        private static List<HoleType> types(Hole hole) {
            return hole.hasAlternateTypes() ? hole.getAlternateTypes() : List.of(hole.getType());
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
         * The furthest end of hole i when it starts at start (its text then runs from start to
         * a position on the walk of {@link #step}), or -1 when it cannot start there.
         */
        private int holeStop(int i, int start) {
            if (!(i > 0 && elements.get(i - 1) instanceof StructuralPattern.Literal) && !wordBoundary(start)) {
                return -1;
            }
            int stop = stops(spansLines[i])[start];
            // When the next literal starts with text that does not occur up to the stop, no end fits.
            if (i + 1 < elements.size() && elements.get(i + 1) instanceof StructuralPattern.Literal &&
                !literalParts.get(i + 1).isEmpty()) {
                String next = literalParts.get(i + 1).get(0);
                if (!Character.isWhitespace(next.charAt(0))) {
                    if (nextFrom[i] > start || nextAt[i] >= 0 && nextAt[i] < start) {
                        nextFrom[i] = start;
                        nextAt[i] = text.indexOf(next, start);
                    }
                    if (nextAt[i] < 0 || nextAt[i] > stop) {
                        return -1;
                    }
                }
            }
            return stop;
        }

        /**
         * The next position a hole's text may end at: past the pair or quote that opens at pos.
         */
        private int step(int pos) {
            return OPENERS.indexOf(text.charAt(pos)) >= 0 ? groupEnd(pos) : pos + 1;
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

        private boolean accepts(int i, Hole hole, int start, int end, int first, int last) {
            if (start == end) {
                return hole.isOptional();
            }
            boolean typed = false;
            for (HoleType type : types(hole)) {
                typed |= hasType(type, first, last);
            }
            return typed &&
                   (regex[i] == null || regex[i].region(first, last + 1).matches()) &&
                   (negation[i] == null || !negation[i].region(first, last + 1).matches()) &&
                   (containsNegation[i] == null || !containsNegation[i].region(first, last + 1).find()) &&
                   (!hole.hasNumericRange() || inRange(first, last, hole.getMinValue(), hole.getMaxValue()));
        }

        private boolean hasType(HoleType type, int first, int last) {
            if (first > last) {
                return type == HoleType.ANY || type == HoleType.WHITESPACE;
            }
            return switch (type) {
                case ANY -> true;
                case WHITESPACE -> false;
                case IDENTIFIER -> isIdentifier(first, last);
                case EXPRESSION -> topLevel(first, last + 1, ";,") < 0;
                // One statement: it ends with its only ';' outside brackets, or with a block and
                // has none.
                case STATEMENT -> text.charAt(last) == ';' ? topLevel(first, last + 1, ";") == last :
                        text.charAt(last) == '}' && topLevel(first, last + 1, ";") < 0;
                case BLOCK -> text.charAt(first) == '{' && groupEnd(first) == last + 1;
                case GENERIC -> GENERIC_TYPE.matcher(text).region(first, last + 1).matches() && anglesBalanced(first, last);
            };
        }

        private boolean isIdentifier(int first, int last) {
            boolean identifier = Character.isJavaIdentifierStart(text.charAt(first));
            for (int j = first + 1; j <= last && identifier; j++) {
                identifier = Character.isJavaIdentifierPart(text.charAt(j));
            }
            return identifier;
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

        private boolean anglesBalanced(int first, int last) {
            int depth = 0;
            for (int j = first; j <= last && depth >= 0; j++) {
                depth += text.charAt(j) == '<' ? 1 : text.charAt(j) == '>' ? -1 : 0;
            }
            return depth == 0;
        }

        private boolean inRange(int first, int last, @Nullable Integer min, @Nullable Integer max) {
            String value = text.substring(first, Math.min(last + 1, first + 20));
            if (!value.matches("-?\\d{1,18}") || last + 1 - first != value.length() || min == null || max == null) {
                return false;
            }
            long number = Long.parseLong(value);
            return number >= min && number <= max;
        }
    }
}
