/*
 * Tests Searcher end to end on shards built in a temp dir. It covers substring search with ranking
 * and context lines, query trees in both query languages, symbol and semantic filters, structural
 * patterns and top-level negation. It also covers Latin-1 and locale cases, path regexes,
 * repository, branch and modifier filters on a compound shard, and case-insensitive regex. Each
 * test builds documents, writes them through ShardWriter, reopens them with IndexReader and
 * asserts on the result's file names or line numbers.
 */
package io.moderne.trigrep.v3.shard.search;

import io.moderne.trigrep.Repository;
import io.moderne.trigrep.query.*;
import io.moderne.trigrep.search.ContextLine;
import io.moderne.trigrep.search.FileMatch;
import io.moderne.trigrep.search.LineMatch;
import io.moderne.trigrep.search.SearchOptions;
import io.moderne.trigrep.search.SearchResult;
import io.moderne.trigrep.v3.shard.Document;
import io.moderne.trigrep.v3.shard.DocumentSection;
import io.moderne.trigrep.v3.shard.Symbol;
import io.moderne.trigrep.v3.shard.SymbolRef;
import io.moderne.trigrep.v3.shard.read.IndexData;
import io.moderne.trigrep.v3.shard.read.IndexReader;
import io.moderne.trigrep.v3.shard.write.ShardBuilder;
import io.moderne.trigrep.v3.shard.write.ShardWriter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import static io.moderne.trigrep.query.QueryLanguage.SOURCEGRAPH;
import static io.moderne.trigrep.query.QueryLanguage.ZOEKT;
import static org.junit.jupiter.api.Assertions.*;

class SearcherTest {

    @TempDir
    Path dir;

    /** Builds a one-repository shard, writes it to the temp dir and opens it; type-table slot 7 is PrintStream. */
    private IndexData shard(String name, Document... docs) throws Exception {
        ShardBuilder builder = new ShardBuilder("repo", List.of("main"));
        for (Document doc : docs) {
            builder.add(doc);
        }
        return shard(name, builder);
    }

    /**
     * Reopens the written shard with null as the content argument and a type-table resolver that
     * knows only slot 7, which is the slot the symbols fixture's println ref points to.
     */
    private IndexData shard(String name, ShardBuilder builder) throws Exception {
        Path file = dir.resolve(name + ".zoekt");
        try (OutputStream out = Files.newOutputStream(file)) {
            ShardWriter.write(builder, out);
        }
        return IndexReader.open(file, null, slot -> slot == 7 ? "java.io.PrintStream" : null);
    }

    /**
     * Returns file names in result order, so assertions on this list also check ranking.
     */
    private static List<String> names(SearchResult result) {
        return result.getFiles().stream().map(FileMatch::getFileName).toList();
    }

    /**
     * Returns line numbers of every line match, flattened across files in result order.
     */
    private static List<Integer> lines(SearchResult result) {
        List<Integer> lines = new ArrayList<>();
        for (FileMatch file : result.getFiles()) {
            file.getLineMatches().forEach(lm -> lines.add(lm.getLineNumber()));
        }
        return lines;
    }

    private Searcher needles() throws Exception {
        IndexData a = shard("a",
                Document.of("src/Needle.java", "class A {\n  // needle one\n  int x;\n  needle two\n}\n"),
                Document.of("src/test/NeedleTest.java", "needle\n"));
        IndexData b = shard("b", Document.of("B.txt", "HELLO world\nneedle\n"));
        return Searcher.forShards(List.of(a, b), SearchOptions.defaults().withContextLines(1));
    }

    @Test
    void search() throws Exception {
        Searcher searcher = needles();

        SearchResult result = searcher.search("needle");
        // Results are ordered by score, and the next assertion checks that the score strictly
        // decreases.
        assertEquals(List.of("src/Needle.java", "B.txt", "src/test/NeedleTest.java"), names(result));
        assertTrue(result.getFiles().get(0).getScore() > result.getFiles().get(1).getScore()
                   && result.getFiles().get(1).getScore() > result.getFiles().get(2).getScore());
        LineMatch first = result.getFiles().get(0).getLineMatches().get(0);
        assertEquals(2, first.getLineNumber());
        assertEquals("class A {", first.getBeforeContext().get(0).getContent());
        assertEquals("  int x;", first.getAfterContext().get(0).getContent());

        // An And of a substring and a file filter keeps only files whose path contains "test".
        assertEquals(List.of("src/test/NeedleTest.java"),
                names(searcher.search(new And(List.of(Substring.of("needle"), File.of("test"))))));
        // In Zoekt syntax a leading minus negates the file filter, which drops the test file.
        assertEquals(List.of("src/Needle.java", "B.txt"), names(searcher.parseAndSearch("needle -file:test", ZOEKT)));
        // In Sourcegraph syntax "and not" with a path regex drops both the test file and the .txt
        // file.
        assertEquals(List.of("src/Needle.java"), names(searcher.parseAndSearch("needle and not file:/test|txt/", SOURCEGRAPH)));
        assertEquals(3, searcher.countMatchingFiles(QueryParser.parse("needle")));

        // The parse reports one warning, and repo:x matches no repository here since the only
        // repository is named "repo", so nothing is found.
        ParseResult parsed = SourcegraphQueryParser.parse("needle repo:x context:global");
        assertEquals(1, parsed.getWarnings().size());
        assertEquals(0, searcher.search(parsed.getQuery()).getFileCount());

        // count:1 caps the result at one file although three match.
        assertEquals(1, searcher.parseAndSearch("needle count:1", ZOEKT).getFileCount());
        // select:file returns all three matching files but with no line matches.
        SearchResult files = searcher.parseAndSearch("needle select:file", SOURCEGRAPH);
        assertEquals(3, files.getFileCount());
        assertTrue(files.getFiles().stream().allMatch(f -> f.getLineMatches().isEmpty()));
        // type:path matches the pattern against paths rather than contents, and only the test
        // file's path contains "Test".
        assertEquals(List.of("src/test/NeedleTest.java"), names(searcher.parseAndSearch("type:path Test", ZOEKT)));
    }

    /**
     * Returns a half-open section [start, start + length) over the first occurrence of word, which
     * must occur in text.
     */
    private static DocumentSection at(String text, String word) {
        int start = text.indexOf(word);
        return new DocumentSection(start, start + word.length());
    }

    /**
     * Builds one Java file whose symbols carry class and method details, alongside a second file
     * holding the same words with no symbols, which symbol queries are expected to skip. In the
     * Java file, Foo extends p.Base and implements Runnable, greet is static, returns String and
     * throws IOException, run is public void, and the println call refs type-table slot 7.
     */
    private Searcher symbols() throws Exception {
        String text = """
                package p;
                public class Foo extends p.Base implements java.lang.Runnable {
                  static String greet() throws java.io.IOException { return "hi"; }
                  public void run() { System.out.println(greet()); }
                }
                """;
        Document doc = Document.of("p/Foo.java", text.getBytes(StandardCharsets.UTF_8), List.of("main"), "Java",
                List.of(at(text, "Foo"), at(text, "greet"), at(text, "run()"), at(text, "println")),
                List.of(Symbol.ofClass("p.Foo", "class", "", "", Symbol.PUBLIC, "p.Base", List.of("java.lang.Runnable")),
                        Symbol.ofMethod("greet", "method", "p.Foo", "class", Symbol.STATIC, "java.lang.String",
                                List.of(), List.of("java.io.IOException")),
                        Symbol.ofMethod("run", "method", "p.Foo", "class", Symbol.PUBLIC, "void", List.of(), List.of()),
                        Symbol.of("println", "method-call", "java.io.PrintStream", "class")
                                .withRefs(Map.of("java.io.PrintStream", SymbolRef.ofTypeTable(7)))));
        return Searcher.forShard(shard("s", doc, Document.of("Other.java", "greet run println\n")));
    }

    @Test
    void symbolSearchAndSemanticFilters() throws Exception {
        Searcher searcher = symbols();

        assertEquals(List.of(3), lines(searcher.parseAndSearch("sym:greet", ZOEKT)));
        assertEquals(List.of(2), lines(searcher.parseAndSearch("sym:/^F/ select:symbol.class", SOURCEGRAPH)));
        assertEquals(List.of(3, 4), lines(searcher.parseAndSearch("sym:r select:symbol.function", ZOEKT)));
        assertEquals(List.of(3), lines(searcher.parseAndSearch("type:symbol gre", SOURCEGRAPH)));
        // Foo and run carry PUBLIC, while greet carries only STATIC.
        assertEquals(List.of(2, 4), lines(searcher.search(Visibility.of("public"))));
        assertEquals(List.of(3), lines(searcher.search(StaticFilter.of("yes"))));
        assertEquals(List.of(2), lines(searcher.parseAndSearch("extends:p.Base", ZOEKT)));
        assertEquals(List.of(2), lines(searcher.parseAndSearch("implements:java.lang.*", SOURCEGRAPH)));
        assertEquals(List.of(3), lines(searcher.parseAndSearch("returns:java.lang.String", ZOEKT)));
        assertEquals(List.of(3), lines(searcher.parseAndSearch("throws:/.*IOException/", SOURCEGRAPH)));
        // ref: is resolved through the println symbol's type-table ref, which the resolver given
        // in shard maps to java.io.PrintStream.
        assertEquals(List.of(4), lines(searcher.parseAndSearch("ref:java.io.PrintStream", ZOEKT)));
        assertEquals(List.of(4), lines(searcher.parseAndSearch("call:println", SOURCEGRAPH)));
        // Two semantic filters combine as a conjunction, and only greet satisfies both.
        assertEquals(List.of(3), lines(searcher.parseAndSearch("returns:java.lang.String throws:java.io.IOException", ZOEKT)));
        assertEquals(List.of("p/Foo.java"), names(searcher.parseAndSearch("extends:p.Base select:file", ZOEKT)));
    }

    @Test
    void structuralSearch() throws Exception {
        // B.java holds "fooo(", which the foo( patterns below are expected not to match.
        Searcher searcher = Searcher.forShard(shard("s",
                Document.of("A.java", "foo(1, bar(2));\nfoo(x);\n"), Document.of("B.java", "fooo(1);\n")));
        assertEquals(List.of(1, 2), lines(searcher.parseAndSearch("struct:\"foo(:[x])\"", ZOEKT)));
        assertEquals(List.of(1), lines(searcher.parseAndSearch("struct:\"foo(:[a], :[b])\"", SOURCEGRAPH)));
        // Both structural matches are in A.java, so the file count is 1.
        assertEquals(1, searcher.countMatchingFiles(QueryParser.parse("struct:\"foo(:[x])\"")));

        // A literal of two runes gives no trigram to narrow by: every file is matched instead.
        Searcher emoji = Searcher.forShard(shard("e", Document.of("E.java", "\uD83D\uDE00(1);\n")));
        assertEquals(List.of(1), lines(emoji.parseAndSearch("struct:\"\uD83D\uDE00(:[x])\"", ZOEKT)));
        assertEquals(1, emoji.countMatchingFiles(QueryParser.parse("struct:\"\uD83D\uDE00(:[x])\"")));
    }

    @Test
    void topLevelNegationIsCappedAfterExclusion() throws Exception {
        IndexData shard = shard("n", Document.of("A.txt", "needle\n"), Document.of("B.txt", "hay\n"));
        Searcher searcher = Searcher.forShards(List.of(shard), SearchOptions.of(1, 100));
        // -needle keeps only files without needle, and with these options B.txt is still expected,
        // so the exclusion is applied before any cap on results.
        assertEquals(List.of("B.txt"), names(searcher.parseAndSearch("-needle", ZOEKT)));
    }

    @Test
    void adjacentHitsLatin1ContentAndTurkishLocale() throws Exception {
        Searcher searcher = Searcher.forShard(shard("t", Document.of("Z.txt", "zzzz\n"),
                Document.of("Cafe.txt", "caf\u00e9 latte\n".getBytes(StandardCharsets.ISO_8859_1)),
                Document.of("Count.java", "int count;\n")));
        // Non-overlapping hits of "zz" in "zzzz" start at offsets 0 and 2, and the second hit is
        // expected as its own line match at offset 2.
        LineMatch second = searcher.parseAndSearch("zz", ZOEKT).getFiles().get(0).getLineMatches().get(1);
        assertEquals(2, second.getFragments().get(0).getLineOffset());
        // Cafe.txt is stored as ISO-8859-1 bytes, yet its ASCII word is still found.
        assertEquals(List.of("Cafe.txt"), names(searcher.parseAndSearch("latte", ZOEKT)));

        Locale locale = Locale.getDefault();
        // Under the Turkish locale, locale-sensitive lower-casing of "INT" yields a dotless ı, so
        // this query only finds int if case folding does not use the default locale.
        Locale.setDefault(Locale.forLanguageTag("tr"));
        try {
            assertEquals(List.of("Count.java"), names(searcher.parseAndSearch("case:no INT", ZOEKT)));
        } finally {
            // Restores the JVM-wide default locale so later tests are unaffected.
            Locale.setDefault(locale);
        }
    }

    @Test
    void pathRegexSearchesFileNames() throws Exception {
        Searcher searcher = needles();
        // A path regex with an escaped dot matches only src/Needle.java.
        assertEquals(List.of("src/Needle.java"), names(searcher.parseAndSearch("type:path /Needle\\.java/", ZOEKT)));
        // Only Needle.java ends in "e.java", since NeedleTest.java ends in "t.java".
        assertEquals(1, searcher.countMatchingFiles(QueryParser.parse("type:path /e\\.java$/")));
    }

    /** A class {@code cls} with a method {@code parcel}, on one branch. */
    private static Document java(String cls, String branch, int clsModifiers, int modifiers) {
        String text = "class " + cls + " { void parcel() {} }\n";
        return Document.of(cls + ".java", text.getBytes(StandardCharsets.UTF_8), List.of(branch), "Java",
                List.of(at(text, cls), at(text, "parcel")), List.of(Symbol.of(cls, "class", "", "", clsModifiers),
                        Symbol.of("parcel", "method", cls, "class", modifiers)));
    }

    @Test
    void repoBranchAndModifierFiltersOnACompoundShardAndShortPatternContext() throws Exception {
        LineMatch shortMatch = needles().parseAndSearch("x;", ZOEKT).getFiles().get(0).getLineMatches().get(0);
        assertEquals(List.of(new ContextLine(2, "  // needle one")), shortMatch.getBeforeContext());
        assertEquals(List.of(new ContextLine(4, "  needle two")), shortMatch.getAfterContext());

        // Builds three repositories, and billing-ui also contains "billing". Billing gets Invoice
        // on main and Refund on dev, shipping gets Route on dev, and billing-ui gets Form.ts on
        // main.
        ShardBuilder builder = new ShardBuilder(List.of(Repository.of("acme/billing", List.of("main", "dev")),
                Repository.of("acme/shipping", List.of("main", "dev")), Repository.of("acme/billing-ui", List.of("main", "dev"))));
        builder.add(java("Invoice", "main", Symbol.FINAL, Symbol.STATIC));
        builder.add(java("Refund", "dev", Symbol.ABSTRACT, Symbol.PUBLIC));
        builder.setCurrentRepository(1);
        builder.add(java("Route", "dev", 0, Symbol.PRIVATE));
        builder.setCurrentRepository(2);
        builder.add(Document.of("Form.ts", "parcel form".getBytes(StandardCharsets.UTF_8), List.of("main")));
        Searcher searcher = Searcher.forShard(shard("c", builder));
        // Each case reads "query=[expected file names]", and the query part is compared to the
        // sorted names' toString.
        List<String> cases = List.of("parcel repo:billing=[Form.ts, Invoice.java, Refund.java]",
                "parcel -repo:billing=[Route.java]", "parcel branch:dev=[Refund.java, Route.java]",
                "parcel repo:billing@dev=[Refund.java]", "sym:parcel static:yes=[Invoice.java]",
                "final:yes select:symbol.class=[Invoice.java]", "abstract:yes select:symbol.class=[Refund.java]",
                "visibility:private sym:parcel=[Route.java]");
        // Runs every case under every query language, and assertAll reports all failures, each
        // labeled with the language and query.
        assertAll(Stream.of(QueryLanguage.values()).flatMap(language -> cases.stream().map(c -> (Executable) () -> {
            String[] queryAndFiles = c.split("=");
            assertEquals(queryAndFiles[1], names(searcher.parseAndSearch(queryAndFiles[0], language)).stream()
                    .sorted().toList().toString(), language + " " + queryAndFiles[0]);
        })));
        // rev:main keeps only files on the main branch, from any repository.
        assertEquals(List.of("Form.ts", "Invoice.java"), names(searcher.parseAndSearch("parcel rev:main", SOURCEGRAPH))
                .stream().sorted().toList());
    }

    @Test
    void zoektSemanticFilterTakesRegexValues() throws Exception {
        // A slash-delimited value in a Zoekt semantic filter is a regex, so p\.B.* matches p.Base.
        assertEquals(List.of(2), lines(symbols().parseAndSearch("extends:/p\\.B.*/", ZOEKT)));
    }

    @Test
    void caseInsensitiveRegexFindsOtherCases() throws Exception {
        Searcher searcher = needles();
        // case:no makes the lowercase regex find "HELLO" in B.txt.
        assertEquals(List.of("B.txt"), names(searcher.parseAndSearch("case:no /hello/", ZOEKT)));
        // The inline (?i) flag gives the same case-insensitive match in Sourcegraph syntax.
        assertEquals(List.of("B.txt"), names(searcher.parseAndSearch("/(?i)hello/", SOURCEGRAPH)));
        assertEquals(1, searcher.countMatchingFiles(QueryParser.parse("case:no /hello/")));
    }
}
