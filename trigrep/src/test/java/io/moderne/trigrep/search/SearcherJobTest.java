/*
 * Indexes two small repositories before each test, demo with a Java class and its test, each
 * carrying sections and symbols, and docs with an upper-case README, and opens their shards into
 * one shared list. Tests query that list in both query languages through Searcher, or write extra
 * shards of their own, and compare bare file names in result order, so ranking and line and
 * fragment positions are checked along with membership. The last test merges two more repositories
 * into a compound shard to check repo, branch and modifier filters.
 */
package io.moderne.trigrep.search;

import io.moderne.trigrep.CompoundShardMerger;
import io.moderne.trigrep.Document;
import io.moderne.trigrep.DocumentSection;
import io.moderne.trigrep.IndexWriter;
import io.moderne.trigrep.Repository;
import io.moderne.trigrep.Symbol;
import io.moderne.trigrep.query.And;
import io.moderne.trigrep.query.File;
import io.moderne.trigrep.query.Not;
import io.moderne.trigrep.query.QueryLanguage;
import io.moderne.trigrep.query.Substring;
import io.moderne.trigrep.read.IndexData;
import io.moderne.trigrep.read.IndexReader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import static io.moderne.trigrep.query.QueryLanguage.SOURCEGRAPH;
import static io.moderne.trigrep.query.QueryLanguage.ZOEKT;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;

class SearcherJobTest {
    static final String GREETER = """
            package demo;

            public class Greeter extends Base {
                public String hello(String name) throws IOException {
                    return "Hello " + name;
                }
            }
            """;
    /**
     * A single line that calls hello but declares no hello symbol.
     */
    static final String GREETER_TEST = "class GreeterTest { void t() { new Greeter().hello(\"x\"); } }\n";

    @TempDir
    Path dir;
    List<IndexData> shards;

    /**
     * Each name gets a section at its first occurrence in content, and the document is on no
     * branch.
     */
    static Document java(String name, String content, List<String> names, List<Symbol> symbols) {
        List<DocumentSection> sections = new ArrayList<>();
        for (String n : names) {
            int start = content.indexOf(n);
            sections.add(new DocumentSection(start, start + n.length()));
        }
        return Document.of(name, content.getBytes(UTF_8), List.of(), "Java", sections, symbols);
    }

    @BeforeEach
    void index() throws IOException {
        // GreeterTest.java is added before Greeter.java, so the order asserted below comes from
        // ranking, not from insertion.
        try (IndexWriter writer = new IndexWriter(dir.resolve("a"), Repository.of("demo"))) {
            writer.add(java("src/test/java/demo/GreeterTest.java", GREETER_TEST, List.of("GreeterTest"),
                    List.of(Symbol.of("demo.GreeterTest", "class"))));
            writer.add(java("src/main/java/demo/Greeter.java", GREETER, List.of("Greeter", "hello"), List.of(
                    Symbol.ofClass("demo.Greeter", "class", "", "", Symbol.PUBLIC, "Base", List.of()),
                    Symbol.ofMethod("hello", "method", "demo.Greeter", "class", Symbol.PUBLIC, "String",
                            List.of("String"), List.of("IOException")))));
        }
        try (IndexWriter writer = new IndexWriter(dir.resolve("b"), Repository.of("docs"))) {
            writer.add(Document.of("README.md", "HELLO WORLD\n"));
        }
        shards = new ArrayList<>(IndexReader.openAll(dir.resolve("a")));
        shards.addAll(IndexReader.openAll(dir.resolve("b")));
    }

    List<String> files(String query, QueryLanguage language) {
        return names(Searcher.forShards(shards).parseAndSearch(query, language, true));
    }

    static List<String> names(SearchResult result) {
        // Strips everything up to the last slash, leaving the bare file name.
        return result.getFiles().stream().map(m -> m.getFileName().substring(m.getFileName().lastIndexOf('/') + 1)).toList();
    }

    @Test
    void searchesRankedWithLinesAndContext() {
        SearchResult result = Searcher.forShards(shards, SearchOptions.defaults().withContextLines(1)).search("hello");
        // the main file ranks above the test file
        assertEquals(List.of("Greeter.java", "GreeterTest.java"), names(result));
        LineMatch line = result.getFiles().get(0).getLineMatches().get(0);
        assertEquals(4, line.getLineNumber());
        assertEquals(new LineMatch.Fragment(18, 5), line.getFragments().get(0));
        assertEquals(List.of(new ContextLine(3, "public class Greeter extends Base {")), line.getBeforeContext());
        assertEquals(List.of(new ContextLine(5, "        return \"Hello \" + name;")), line.getAfterContext());

        // Only Greeter.java has both hello and Base, so the And leaves one file.
        assertEquals(List.of("Greeter.java"),
                names(Searcher.forShards(shards).search(And.of(Substring.of("hello"), Substring.of("Base")), true)));
    }

    @Test
    void answersBothQueryLanguages() {
        for (QueryLanguage language : QueryLanguage.values()) {
            // The same query strings must give the same files under both languages; the language
            // name is the failure message.
            assertEquals(List.of("Greeter.java"), files("hello -file:Test lang:java", language), language.name());
            assertEquals(List.of("Greeter.java", "GreeterTest.java"), files("/hel+o\\(/", language), language.name());
            // After "hello(", Greeter.java has a word character while the test file has a quote,
            // so only the main file matches.
            assertEquals(List.of("Greeter.java"), files("/hello\\(\\w/", language), language.name());
            assertEquals(List.of(), files("/hello.*zzz/", language), language.name());
            // The symbol filter matches demo.Greeter and also demo.GreeterTest, which contains the
            // name.
            assertEquals(List.of("Greeter.java", "GreeterTest.java"), files("sym:Greeter", language), language.name());
            assertEquals(List.of("Greeter.java"), files("extends:Base", language), language.name());
            assertEquals(List.of("GreeterTest.java"), files("type:path /Test\\.java/", language), language.name());
            // Return type and thrown type are read from hello's method symbol.
            assertEquals(List.of("Greeter.java"), files("returns:String throws:IOException", language), language.name());
            // Both files contain a hello call or declaration; excluding the main file's path
            // leaves the test file.
            assertEquals(List.of("GreeterTest.java"), files("struct:\"hello(:[arg])\" -file:Greeter.java", language), language.name());
        }
        // With case:yes, only README.md has the upper-case HELLO; the string "Hello " in
        // Greeter.java does not match.
        assertEquals(List.of("README.md"), files("case:yes HELLO", ZOEKT));
        // Only Greeter.java declares a hello symbol; the test file merely calls it.
        assertEquals(List.of("Greeter.java"), files("type:symbol hello", ZOEKT));
        assertEquals(List.of("README.md"), files("patterntype:regexp case:yes W.RLD", SOURCEGRAPH));
    }

    @Test
    void structuralPatternWithNoTrigramScansEveryFile() throws IOException {
        // The pattern's only literal text is the emoji and a parenthesis, and the test expects the
        // search to reach this file through a scan of every file.
        try (IndexWriter writer = new IndexWriter(dir.resolve("e"), Repository.of("emoji"))) {
            writer.add(Document.of("E.java", "\uD83D\uDE00(1);\n"));
        }
        assertEquals(List.of("E.java"), names(Searcher.forShards(IndexReader.openAll(dir.resolve("e")))
                .parseAndSearch("struct:\"\uD83D\uDE00(:[x])\"", ZOEKT)));
    }

    @Test
    void caseInsensitiveRegexFindsOtherCases() {
        // The lower-case regex must find the upper-case README through case:no, an inline (?i)
        // flag, and the Sourcegraph case:no form.
        assertEquals(List.of("README.md"), files("case:no /hello w/", ZOEKT));
        assertEquals(List.of("README.md"), files("/(?i)hello w/", ZOEKT));
        assertEquals(List.of("README.md"), files("patterntype:regexp case:no hello.w", SOURCEGRAPH));
    }

    @Test
    void caseInsensitiveSearchFoldsCapitalIUnderATurkishDefaultLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr-TR"));
        try {
            assertEquals(List.of("Greeter.java"), files("case:no IOEXCEPTION", ZOEKT));
            SearchResult io = Searcher.forShards(shards).search(Substring.caseInsensitive("IO"));
            assertEquals(List.of("Greeter.java"), names(io));
            // the first hit is the IO of IOException, not the io of its "exception"
            assertEquals(new LineMatch.Fragment(44, 2), io.getFiles().get(0).getLineMatches().get(0).getFragments().get(0));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void selectSymbolKindAloneKeepsFilesWithThatKind() {
        // A select on a symbol kind with no other term keeps every file that has a symbol of that
        // kind; Sourcegraph calls methods functions.
        assertEquals(List.of("Greeter.java"), files("select:symbol.method", ZOEKT));
        assertEquals(List.of("Greeter.java"), files("select:symbol.function", SOURCEGRAPH));
    }

    @Test
    void andFindsFilesBeyondTheMatchCap() {
        // A searcher over the demo shard alone, with the small limits the test name calls a match
        // cap.
        Searcher searcher = Searcher.forShard(shards.get(0), SearchOptions.of(1, 100));
        // GreeterTest.java, added first, also contains hello, so the conjunction must look past it
        // to reach Greeter.java.
        assertEquals(List.of("Greeter.java"), names(searcher.search(And.of(Substring.of("hello"), Substring.of("Base")))));
        assertEquals(List.of("Greeter.java"), names(searcher.search(And.of(
                io.moderne.trigrep.query.Symbol.of("Greeter"), io.moderne.trigrep.query.Symbol.ofKind("", "class"), Substring.of("Base")))));
        // Only negated terms: the file filter alone must still select the file that does not
        // match.
        assertEquals(List.of("Greeter.java"), names(searcher.search(Not.of(File.of("Test")))));
        assertEquals(List.of("Greeter.java"), names(searcher.search(And.of(Not.of(File.of("Test")), Not.of(File.of("README"))))));
    }

    /** A class {@code cls} with a method {@code flow}, on one branch. */
    static Document flow(String cls, String branch, int clsModifiers, int modifiers) {
        // The class name starts at offset 6, after "class ", which the first section relies on;
        // "merlot" gives every such file a shared search term.
        String content = "class " + cls + " { void flow() {} } // merlot\n";
        // Only the class names used here are passed in, and none contains "flow", so indexOf finds
        // the method name.
        int flow = content.indexOf("flow");
        return Document.of(cls + ".java", content.getBytes(UTF_8), List.of(branch), "Java",
                List.of(new DocumentSection(6, 6 + cls.length()), new DocumentSection(flow, flow + 4)),
                List.of(Symbol.of(cls, "class", "", "", clsModifiers), Symbol.of("flow", "method", cls, "class", modifiers)));
    }

    @Test
    void repoBranchAndModifierFiltersOnAMergedCompoundShardAndShortPatternContext() throws IOException {
        SearchResult plus = Searcher.forShards(shards, SearchOptions.defaults().withContextLines(1)).parseAndSearch("+", ZOEKT);
        LineMatch line = plus.getFiles().get(0).getLineMatches().get(0);
        assertEquals(List.of(new ContextLine(4, "    public String hello(String name) throws IOException {")), line.getBeforeContext());
        assertEquals(List.of(new ContextLine(6, "    }")), line.getAfterContext());

        // Press.java is on dev only, and Loose.txt is on no branch.
        try (IndexWriter writer = new IndexWriter(dir.resolve("o"), Repository.of("acme/orchard", List.of("main", "dev")))) {
            writer.add(flow("Press", "dev", Symbol.FINAL, Symbol.PUBLIC | Symbol.STATIC));
            writer.add(Document.of("Loose.txt", "merlot on no branch".getBytes(UTF_8), List.of()));
        }
        // The same branches in a second repository: River.java on main, Stream.java on dev.
        try (IndexWriter writer = new IndexWriter(dir.resolve("v"), Repository.of("acme/vineyard", List.of("main", "dev")))) {
            writer.add(flow("River", "main", Symbol.ABSTRACT, Symbol.PRIVATE));
            writer.add(flow("Stream", "dev", 0, Symbol.PUBLIC));
        }
        List<IndexData> in = new ArrayList<>(IndexReader.openAll(dir.resolve("o")));
        in.addAll(IndexReader.openAll(dir.resolve("v")));
        // Both repositories are merged into one compound shard, and every filter below runs
        // against that single shard.
        Searcher searcher = Searcher.forShard(IndexReader.open(CompoundShardMerger.merge(in, dir.resolve("out"))));
        // Each case is "query=expected", with the expected names sorted and printed as a list, so
        // a query may not contain "=". For example, repo:orchard matches acme/orchard and includes
        // Loose.txt, while repo:vineyard@main keeps only River.java.
        List<String> cases = List.of("merlot branch:dev=[Press.java, Stream.java]", "merlot repo:orchard=[Loose.txt, Press.java]",
                "merlot -repo:orchard=[River.java, Stream.java]", "merlot repo:vineyard@main=[River.java]",
                "visibility:private sym:flow=[River.java]", "sym:flow static:yes=[Press.java]",
                "final:yes select:symbol.class=[Press.java]", "abstract:yes select:symbol.class=[River.java]");
        // assertAll runs every case in both languages and reports all failures together instead of
        // stopping at the first.
        assertAll(Stream.of(QueryLanguage.values()).flatMap(language -> cases.stream().map(c -> (Executable) () -> {
            String[] queryAndFiles = c.split("=");
            assertEquals(queryAndFiles[1], names(searcher.parseAndSearch(queryAndFiles[0], language)).stream()
                    .sorted().toList().toString(), language + " " + queryAndFiles[0]);
        })));
    }
}
