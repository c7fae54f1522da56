package io.moderne.trigrep.search;

import io.moderne.trigrep.internal.Ngram;
import io.moderne.trigrep.query.parser.JavaRegexBaseVisitor;
import io.moderne.trigrep.query.parser.JavaRegexLexer;
import io.moderne.trigrep.query.parser.JavaRegexParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.jspecify.annotations.Nullable;

final class RegexTrigramExtractor {

    static TrigramQuery extract(final String pattern) {
        JavaRegexLexer lexer = new JavaRegexLexer(CharStreams.fromString(pattern));
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        JavaRegexParser parser = new JavaRegexParser(tokens);
        lexer.removeErrorListeners();
        parser.removeErrorListeners();

        try {
            JavaRegexParser.RegexContext tree = parser.regex();
            return new Visitor().visit(tree);
        } catch (Exception e) {
            return TrigramQuery.NONE;
        }
    }

    private static final class Visitor extends JavaRegexBaseVisitor<TrigramQuery> {

        @Override
        public TrigramQuery visitRegex(final JavaRegexParser.RegexContext ctx) {
            return visit(ctx.alternation());
        }

        @Override
        public TrigramQuery visitAlternation(final JavaRegexParser.AlternationContext ctx) {
            List<JavaRegexParser.SequenceContext> seqs = ctx.sequence();
            if (seqs.size() == 1) {
                return visitSequence(seqs.get(0));
            }
            // OR branches: union of candidate sets from each branch
            List<TrigramQuery> branches = new ArrayList<>();
            for (JavaRegexParser.SequenceContext seq : seqs) {
                branches.add(visitSequence(seq));
            }
            return TrigramQuery.or(branches);
        }

        @Override
        public TrigramQuery visitSequence(final JavaRegexParser.SequenceContext ctx) {
            List<JavaRegexParser.QuantifiedContext> items = ctx.quantified();
            if (items.isEmpty()) {
                return TrigramQuery.NONE;
            }

            List<TrigramQuery> parts = new ArrayList<>();
            StringBuilder run = new StringBuilder();

            for (JavaRegexParser.QuantifiedContext qc : items) {
                JavaRegexParser.AtomContext atom = qc.atom();
                if (atom == null) {
                    // Anchors — skip
                    continue;
                }

                boolean hasQuantifier = qc.quantifier() != null;

                if (hasQuantifier) {
                    flushRun(run, parts);
                    if (isRequired(qc.quantifier())) {
                        if (atom.group() != null) {
                            TrigramQuery groupResult = visitGroup(atom.group());
                            parts.add(groupResult);
                        }
                    }
                } else {
                    Character literalChar = extractLiteralChar(atom);
                    if (literalChar != null) {
                        run.append((char) literalChar);
                    } else {
                        flushRun(run, parts);
                        if (atom.group() != null) {
                            TrigramQuery groupResult = visitGroup(atom.group());
                            parts.add(groupResult);
                        }
                    }
                }
            }

            flushRun(run, parts);

            if (parts.isEmpty()) {
                return TrigramQuery.NONE;
            }
            return TrigramQuery.and(parts);
        }

        @Override
        public TrigramQuery visitGroup(final JavaRegexParser.GroupContext ctx) {
            // Some special group types impose no trigram constraint
            JavaRegexParser.GroupTypeContext gt = ctx.groupType();
            if (gt != null) {
                // Negative lookahead (?!...) and negative lookbehind (?<!...)
                if (gt.Exclamation() != null && gt.LessThan() == null) {
                    return TrigramQuery.NONE;
                }
                if (gt.Exclamation() != null && gt.LessThan() != null) {
                    return TrigramQuery.NONE;
                }
                if (gt.CloseParen() != null) {
                    return TrigramQuery.NONE;
                }
            }
            return visit(ctx.alternation());
        }

        private boolean isRequired(final JavaRegexParser.QuantifierContext q) {
            if (q.Plus() != null) {
                return true;
            }
            if (q.Star() != null) {
                return false;
            }
            if (!q.Question().isEmpty() &&
                q.Star() == null && q.Plus() == null && q.repetition() == null) {
                return false;
            }
            JavaRegexParser.RepetitionContext rep = q.repetition();
            if (rep != null) {
                List<TerminalNode> digits = rep.Digit();
                if (!digits.isEmpty()) {
                    String firstDigit = digits.get(0).getText();
                    return !"0".equals(firstDigit);
                }
            }
            return true;
        }

        private @Nullable Character extractLiteralChar(final JavaRegexParser.AtomContext atom) {
            if (atom.literal() != null) {
                return atom.literal().getText().charAt(0);
            }
            if (atom.escapedMeta() != null) {
                String text = atom.escapedMeta().getText();
                return text.charAt(1);
            }
            if (atom.escapedBuiltin() != null) {
                String text = atom.escapedBuiltin().getText();
                char ch = text.charAt(1);
                return switch (ch) {
                    case 'n' -> '\n';
                    case 't' -> '\t';
                    case 'r' -> '\r';
                    case 'f' -> '\f';
                    case 'a' -> '\u0007';
                    case 'e' -> '\u001B';
                    default -> ch;
                };
            }
            if (atom.unicodeEscape() != null) {
                String text = atom.unicodeEscape().getText();
                String hex = text.substring(2);
                try {
                    return (char) Integer.parseInt(hex, 16);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if (atom.hexEscape() != null) {
                String text = atom.hexEscape().getText();
                String hex = text.substring(2);
                try {
                    return (char) Integer.parseInt(hex, 16);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            // dot, shorthandClass, propertyEscape, charClass, group — all break literal runs
            return null;
        }

        private void flushRun(final StringBuilder run, final List<TrigramQuery> parts) {
            if (run.length() >= 3) {
                Set<Long> trigrams = new LinkedHashSet<>();
                int[] runes = run.toString().codePoints().toArray();
                for (int i = 0; i <= runes.length - 3; i++) {
                    trigrams.add(Ngram.encode(runes[i], runes[i + 1], runes[i + 2]));
                }
                parts.add(TrigramQuery.leaf(trigrams));
            }
            run.setLength(0);
        }
    }
}
