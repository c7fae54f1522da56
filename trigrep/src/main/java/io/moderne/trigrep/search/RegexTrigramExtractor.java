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

public final class RegexTrigramExtractor {

    public static TrigramQuery extract(String pattern) {
        JavaRegexLexer lexer = new JavaRegexLexer(CharStreams.fromString(pattern));
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        JavaRegexParser parser = new JavaRegexParser(tokens);

        // Suppress parse error output
        lexer.removeErrorListeners();
        parser.removeErrorListeners();

        try {
            JavaRegexParser.RegexContext tree = parser.regex();
            Visitor visitor = new Visitor();
            return visitor.visit(tree);
        } catch (Exception e) {
            return TrigramQuery.NONE;
        }
    }

    private static final class Visitor extends JavaRegexBaseVisitor<TrigramQuery> {

        @Override
        public TrigramQuery visitRegex(JavaRegexParser.RegexContext ctx) {
            return visit(ctx.alternation());
        }

        @Override
        public TrigramQuery visitAlternation(JavaRegexParser.AlternationContext ctx) {
            List<JavaRegexParser.SequenceContext> seqs = ctx.sequence();
            if (seqs.size() == 1) {
                return visitSequence(seqs.get(0));
            }

            // Alternation: OR across branches
            List<TrigramQuery> branches = new ArrayList<>();
            for (JavaRegexParser.SequenceContext seq : seqs) {
                branches.add(visitSequence(seq));
            }
            return TrigramQuery.or(branches);
        }

        @Override
        public TrigramQuery visitSequence(JavaRegexParser.SequenceContext ctx) {
            // Walk terms tracking current literal run
            List<JavaRegexParser.QuantifiedContext> items = ctx.quantified();
            if (items.isEmpty()) {
                return TrigramQuery.NONE;
            }

            // Track segments separated by quantifiers
            List<TrigramQuery> parts = new ArrayList<>();
            StringBuilder run = new StringBuilder();

            for (JavaRegexParser.QuantifiedContext qc : items) {
                JavaRegexParser.AtomContext atom = qc.atom();
                if (atom == null) {
                    continue;
                }

                boolean hasQuantifier = qc.quantifier() != null;

                if (hasQuantifier) {
                    // Flush current literal run
                    flushRun(run, parts);

                    if (isRequired(qc.quantifier()) && atom.group() != null) {
                        parts.add(visitGroup(atom.group()));
                    }
                    // Other quantified atoms contribute no trigrams
                    continue;
                }

                Character literalChar = extractLiteralChar(atom);
                if (literalChar != null) {
                    run.append(literalChar);
                    continue;
                }

                // Not a literal - flush run and handle atom
                flushRun(run, parts);

                // Handle group if present
                if (atom.group() != null) {
                    parts.add(visitGroup(atom.group()));
                }
                // Other non-literal atoms are just skipped
            }

            // Flush final run
            flushRun(run, parts);

            if (parts.isEmpty()) {
                return TrigramQuery.NONE;
            }

            return TrigramQuery.and(parts);
        }

        @Override
        public TrigramQuery visitGroup(JavaRegexParser.GroupContext ctx) {
            // Check if this is a non-capturing or special group
            JavaRegexParser.GroupTypeContext gt = ctx.groupType();
            if (gt != null) {
                // Negative lookarounds: return NONE
                if (gt.Exclamation() != null && gt.LessThan() == null) {
                    return TrigramQuery.NONE;
                }
                if (gt.Exclamation() != null && gt.LessThan() != null) {
                    return TrigramQuery.NONE;
                }

                // Group types containing a closing paren: return NONE
                if (gt.CloseParen() != null) {
                    return TrigramQuery.NONE;
                }
            }

            // Capturing, non-capturing, and named groups: recurse into alternation
            return visit(ctx.alternation());
        }

        private boolean isRequired(JavaRegexParser.QuantifierContext q) {
            if (q.Plus() != null) {
                return true;
            }
            if (q.Star() != null) {
                return false;
            }
            if (!q.Question().isEmpty() && q.Star() == null && q.Plus() == null &&
                q.repetition() == null) {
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

        private Character extractLiteralChar(JavaRegexParser.AtomContext atom) {
            if (atom.literal() != null) {
                return atom.literal().getText().charAt(0);
            }
            if (atom.escapedMeta() != null) {
                String text = atom.escapedMeta().getText();
                return text.charAt(1);
            }
            if (atom.escapedBuiltin() != null) {
                String text = atom.escapedBuiltin().getText();
                char code = text.charAt(1);
                switch (code) {
                    case 'n' -> {
                        return '\n';
                    }
                    case 't' -> {
                        return '\t';
                    }
                    case 'r' -> {
                        return '\r';
                    }
                    case 'f' -> {
                        return '\f';
                    }
                    case 'a' -> {
                        return '\u0007';
                    }
                    case 'e' -> {
                        return '\u001B';
                    }
                    default -> {
                        return code;
                    }
                }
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
            return null;
        }

        private void flushRun(StringBuilder run, List<TrigramQuery> parts) {
            if (run.length() >= Ngram.NGRAM_SIZE) {
                Set<Long> trigrams = new LinkedHashSet<>();
                int[] runes = run.toString().codePoints().toArray();
                for (int i = 0; i <= runes.length - Ngram.NGRAM_SIZE; i++) {
                    trigrams.add(Ngram.encode(runes[i], runes[i + 1], runes[i + 2]));
                }
                parts.add(TrigramQuery.leaf(trigrams));
            }
            run.setLength(0);
        }
    }
}
