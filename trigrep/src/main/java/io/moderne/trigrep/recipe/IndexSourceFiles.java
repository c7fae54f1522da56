/*
 * Collects each scanned source file's printed text as UTF-8 bytes and, for Java compilation units,
 * the class, method and field names with their byte ranges. The scanner appends these to one
 * shared Accumulator, and generate, which the recipe framework runs after scanning, writes every
 * collected file as a Document into a trigram index in the configured directory. Other file kinds
 * are indexed as plain content without symbols. The recipe changes no source file and generates
 * none; the index files on disk are its only output.
 */
package io.moderne.trigrep.recipe;

import io.moderne.trigrep.Document;
import io.moderne.trigrep.DocumentSection;
import io.moderne.trigrep.IndexOptions;
import io.moderne.trigrep.IndexWriter;
import io.moderne.trigrep.Repository;
import io.moderne.trigrep.Symbol;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.openrewrite.Cursor;
import org.openrewrite.ExecutionContext;
import org.openrewrite.Option;
import org.openrewrite.ScanningRecipe;
import org.openrewrite.SourceFile;
import org.openrewrite.Tree;
import org.openrewrite.TreeVisitor;
import org.openrewrite.internal.lang.Nullable;
import org.openrewrite.java.JavaIsoVisitor;
import org.openrewrite.java.UpdateSourcePositions;
import org.openrewrite.java.tree.J;
import org.openrewrite.marker.Range;
import org.openrewrite.text.PlainText;

/**
 * A ScanningRecipe that indexes source files during visitation
 * and writes trigram indices as .zoekt files.
 *
 * <p>The scanner phase visits all files and accumulates content in memory.
 * The generate phase writes the complete index with an IndexWriter.
 */
public class IndexSourceFiles extends ScanningRecipe<IndexSourceFiles.Accumulator> {

    /**
     * Resolved with Paths.get in generate and created with any missing parent directories before
     * writing.
     */
    @Option(displayName = "Index output directory",
            description = "The directory where .zoekt index files will be written.",
            example = "/path/to/index")
    private final String indexDirectory;

    /**
     * When null, generate falls back to a fixed default repository name.
     */
    @Option(displayName = "Repository name",
            description = "The name of the repository being indexed.",
            example = "my-project")
    @Nullable
    private final String repositoryName;

    public IndexSourceFiles(String indexDirectory, @Nullable String repositoryName) {
        this.indexDirectory = indexDirectory;
        this.repositoryName = repositoryName;
    }

    @Override
    public String getDisplayName() {
        return "Index source files with Zoekt";
    }

    @Override
    public String getDescription() {
        return "Produces Zoekt trigram index files for code search.";
    }

    @Override
    public Accumulator getInitialValue(ExecutionContext ctx) {
        return new Accumulator();
    }

    @Override
    public TreeVisitor<?, ExecutionContext> getScanner(Accumulator acc) {
        return new TreeVisitor<Tree, ExecutionContext>() {
            @Override
            public @Nullable Tree visit(@Nullable Tree tree, ExecutionContext ctx) {
                // Trees that are not source files are returned untouched, and every tree is
                // returned as given, so the scan only reads.
                if (tree instanceof SourceFile) {
                    SourceFile sourceFile = (SourceFile) tree;
                    String path = sourceFile.getSourcePath().toString();

                    if (sourceFile instanceof J.CompilationUnit) {
                        J.CompilationUnit cu = (J.CompilationUnit) sourceFile;
                        // Content bytes and symbol sections both come from this one printed
                        // string, so section byte offsets point into exactly the bytes that get
                        // indexed.
                        String text = cu.printAll();
                        byte[] content = text.getBytes(StandardCharsets.UTF_8);

                        List<DocumentSection> sections = new ArrayList<>();
                        List<Symbol> symbols = new ArrayList<>();
                        extractSymbols(cu, text, sections, symbols, ctx);

                        acc.addJavaFile(path, content, sections, symbols);
                    } else if (sourceFile instanceof PlainText) {
                        // Plain text is taken from its stored text rather than reprinted.
                        PlainText pt = (PlainText) sourceFile;
                        byte[] content = pt.getText().getBytes(StandardCharsets.UTF_8);
                        acc.addFile(path, content);
                    } else {
                        // Any other source kind is indexed as its printed form, with no symbols or
                        // sections.
                        byte[] content = sourceFile.printAll().getBytes(StandardCharsets.UTF_8);
                        acc.addFile(path, content);
                    }
                }
                return tree;
            }
        };
    }

    /**
     * Symbols are appended in visit order. Classes come before their members because each override
     * records first and then calls super. Each symbol gets the section of its name, so sections
     * stay parallel to symbols and in ascending order.
     */
    private void extractSymbols(J.CompilationUnit cu, String text, List<DocumentSection> sections, List<Symbol> symbols, ExecutionContext ctx) {
        // Range markers hold every tree's character offsets in the printed source
        Tree positioned = new UpdateSourcePositions().getVisitor().visitNonNull(cu, ctx);
        new JavaIsoVisitor<List<Symbol>>() {
            @Override
            public J.ClassDeclaration visitClassDeclaration(J.ClassDeclaration classDecl, List<Symbol> syms) {
                String name = classDecl.getSimpleName();
                // The kind enum name is lowercased, so for example an interface is recorded as
                // "interface" and a record as "record".
                String kind = classDecl.getKind().name().toLowerCase(Locale.ROOT);
                // Class symbols are recorded without a parent
                syms.add(Symbol.of(name, kind, "", ""));
                sections.add(section(text, classDecl.getName()));
                return super.visitClassDeclaration(classDecl, syms);
            }

            @Override
            public J.MethodDeclaration visitMethodDeclaration(J.MethodDeclaration method, List<Symbol> syms) {
                String name = method.getSimpleName();

                // Find the nearest enclosing class declaration
                String parentName = null;
                String parentKind = null;
                // Walks outward through the cursor chain; an anonymous class body sits under a
                // J.NewClass rather than a class declaration, so its methods are attributed to the
                // nearest named enclosing class.
                Cursor parent = getCursor().getParent();
                while (parent != null) {
                    if (parent.getValue() instanceof J.ClassDeclaration) {
                        J.ClassDeclaration cd = parent.getValue();
                        parentName = cd.getSimpleName();
                        parentKind = cd.getKind().name().toLowerCase(Locale.ROOT);
                        break;
                    }
                    parent = parent.getParent();
                }
                // When the walk finds no class declaration, the parent name and kind are recorded
                // as empty strings.
                syms.add(Symbol.of(name, "method", parentName != null ? parentName : "", parentKind != null ? parentKind : ""));
                sections.add(section(text, method.getName()));
                return super.visitMethodDeclaration(method, syms);
            }

            @Override
            public J.VariableDeclarations.NamedVariable visitVariable(J.VariableDeclarations.NamedVariable variable, List<Symbol> syms) {
                // A field's declarations sit in the body block of a class declaration
                Cursor parent = getCursor().getParentTreeCursor().getParentTreeCursor();
                // The second step yields the block holding the declaration, and a match requires
                // that block's parent to be a class declaration; locals in a method body fail
                // because their block's parent is the method, and fields of an anonymous class
                // fail because their block's parent is a J.NewClass.
                if (parent != null && parent.getParent() != null &&
                    parent.getParent().getValue() instanceof J.ClassDeclaration) {
                    J.ClassDeclaration cd = parent.getParent().getValue();
                    String name = variable.getSimpleName();
                    syms.add(Symbol.of(name, "field", cd.getSimpleName(), cd.getKind().name().toLowerCase(Locale.ROOT)));
                    sections.add(section(text, variable.getName()));
                }
                return super.visitVariable(variable, syms);
            }
        }.visit(positioned, symbols);
    }

    /**
     * The UTF-8 byte range of a name in the printed source.
     */
    private static DocumentSection section(String text, J.Identifier name) {
        // Throws NoSuchElementException if the identifier carries no Range marker; the offset is a
        // UTF-16 char index into the printed text.
        int offset = name.getMarkers().findFirst(Range.class).orElseThrow().getStart().getOffset();
        // Encoding the prefix turns the char offset into a byte offset; for text "// é\nclass A"
        // the name A sits at char 11 but byte 12, because é takes two bytes, giving section [12,
        // 13).
        int start = text.substring(0, offset).getBytes(StandardCharsets.UTF_8).length;
        return new DocumentSection(start, start + name.getSimpleName().getBytes(StandardCharsets.UTF_8).length);
    }

    @Override
    public Collection<? extends SourceFile> generate(Accumulator acc, ExecutionContext ctx) {
        // Write the index using an IndexWriter
        try {
            Path indexPath = Paths.get(indexDirectory);
            Files.createDirectories(indexPath);

            // Every document in this run goes into a single repository under this name.
            String repoName = repositoryName != null ? repositoryName : "indexed-sources";
            Repository repo = Repository.of(repoName);

            try (IndexWriter writer = new IndexWriter(indexPath, repo, IndexOptions.defaults())) {
                // Files are added in the order the scanner appended them, and the writer is closed
                // when the loop ends.
                for (FileData file : acc.getFiles()) {
                    Document doc;
                    // Every file gets the language its name gives; only files with at least one
                    // symbol get symbols and sections.
                    if (file.getSymbols() != null && !file.getSymbols().isEmpty()) {
                        doc = new Document(
                            file.getPath(),
                            file.getContent(),
                            Collections.emptyList(),
                            null,
                            detectLanguage(file.getPath()),
                            file.getSections() != null ? file.getSections() : Collections.emptyList(),
                            file.getSymbols()
                        );
                    } else {
                        // Non-Java files reach this branch because their symbol list is null; a
                        // Java file with no declarations, such as a package-info file, also does,
                        // so its empty section list is dropped too.
                        doc = Document.of(file.getPath(), file.getContent(), Collections.emptyList(),
                                detectLanguage(file.getPath()), Collections.emptyList(), Collections.emptyList());
                    }
                    writer.add(doc);
                }
            }

            // No new source files are produced.
            return Collections.emptyList();
        } catch (IOException e) {
            // generate cannot throw checked exceptions, so failures creating the directory or
            // writing the index are rethrown unchecked.
            throw new UncheckedIOException("Failed to write index", e);
        }
    }

    /**
     * The first matching suffix wins and matching is case-sensitive, so "App.tsx" gives TypeScript
     * while "App.JAVA" and unknown extensions give null.
     */
    private String detectLanguage(String path) {
        if (path.endsWith(".java")) return "Java";
        if (path.endsWith(".kt") || path.endsWith(".kts")) return "Kotlin";
        if (path.endsWith(".groovy")) return "Groovy";
        if (path.endsWith(".scala")) return "Scala";
        if (path.endsWith(".js") || path.endsWith(".jsx") || path.endsWith(".mjs") || path.endsWith(".cjs")) return "JavaScript";
        if (path.endsWith(".ts") || path.endsWith(".tsx") || path.endsWith(".mts") || path.endsWith(".cts")) return "TypeScript";
        if (path.endsWith(".xml")) return "XML";
        if (path.endsWith(".yaml") || path.endsWith(".yml")) return "YAML";
        if (path.endsWith(".json")) return "JSON";
        if (path.endsWith(".properties")) return "Properties";
        if (path.endsWith(".md")) return "Markdown";
        return null;
    }

    public static class Accumulator {
        /**
         * The list is synchronized so appends from concurrent scanner calls are serialized;
         * getFiles hands out this same live list to generate.
         */
        private final List<FileData> files = Collections.synchronizedList(new ArrayList<>());
        /**
         * Counted separately from the list and incremented after each append.
         */
        private final AtomicInteger fileCount = new AtomicInteger(0);

        /**
         * Null sections and symbols mark the file as having no symbol data, which steers generate
         * to the plain document branch.
         */
        public void addFile(String path, byte[] content) {
            files.add(new FileData(path, content, null, null));
            fileCount.incrementAndGet();
        }

        /**
         * Callers pass sections parallel to symbols, one section for each symbol in the same
         * order.
         */
        public void addJavaFile(String path, byte[] content, List<DocumentSection> sections, List<Symbol> symbols) {
            files.add(new FileData(path, content, sections, symbols));
            fileCount.incrementAndGet();
        }

        public List<FileData> getFiles() {
            return files;
        }

        public int getFileCount() {
            return fileCount.get();
        }
    }

    /**
     * Lombok generates a getter for each field and a constructor taking path, content, sections
     * and symbols in declaration order.
     */
    @lombok.Getter
    @lombok.RequiredArgsConstructor
    public static final class FileData {
        private final String path;
        private final byte[] content;
        /**
         * Null for files added through addFile; possibly empty for Java files.
         */
        private final List<DocumentSection> sections;
        private final List<Symbol> symbols;
    }
}
