/*
 * Recipe that checks whether a Java compilation unit changed by an earlier recipe still compiles.
 * Each changed unit gets class files for the non-java.* classes it uses, along with their
 * supertypes, interfaces and owners, written to its own directory. The unit is then printed and
 * reparsed with only that directory on the classpath. Erroneous nodes in the reparse become
 * warnings; if there are none, missing types become warnings. The warned tree takes the original
 * unit's place, and a unit that passes is returned unchanged. When trace is true, every written
 * class is also dumped into ABITraces.
 */
package io.moderne.compiled.verification;

import io.moderne.compiled.internal.JavaTypeClassWriter;
import io.moderne.compiled.table.ABITraces;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Function;

import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;
import lombok.Value;

import org.jspecify.annotations.Nullable;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.util.TraceClassVisitor;
import org.openrewrite.ExecutionContext;
import org.openrewrite.Option;
import org.openrewrite.Recipe;
import org.openrewrite.SourceFile;
import org.openrewrite.Tree;
import org.openrewrite.TreeVisitor;
import org.openrewrite.internal.StringUtils;
import org.openrewrite.java.JavaIsoVisitor;
import org.openrewrite.java.JavaParser;
import org.openrewrite.java.search.FindMissingTypes;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.marker.Marker;
import org.openrewrite.marker.Markup;
import org.openrewrite.marker.RecipesThatMadeChanges;
import org.openrewrite.marker.SearchResult;
import org.openrewrite.scheduling.WorkingDirectoryExecutionContextView;

@Value
@EqualsAndHashCode(callSuper = false)
public class VerifyCompilation extends Recipe {
    /**
     * This field is transient, so Lombok leaves it out of equals and hashCode.
     */
    transient ABITraces traces = new ABITraces(this);

    @Option(displayName = "Trace",
            description = "Trace the ABIs of dependencies of files being verified.",
            required = false)
    @Nullable Boolean trace;

    /**
     * Lombok generates getDisplayName and getDescription from these final fields, and those
     * getters satisfy Recipe's methods.
     */
    String displayName = "Verify compilation";

    String description = "This is a task that runs after another recipe to verify that the changes made by that " +
            "recipe would result in a successful compilation.";

    @Override
    public TreeVisitor<?, ExecutionContext> getVisitor() {
        return new JavaIsoVisitor<ExecutionContext>() {
            @Override
            public J.CompilationUnit visitCompilationUnit(J.CompilationUnit cu, ExecutionContext ctx) {
                // if the recipe we are checking up on hasn't actually done anything, no need to verify...
                if (!cu.getMarkers().findFirst(RecipesThatMadeChanges.class).isPresent()) {
                    // A unit without that marker was not modified in this run.
                    return cu;
                }

                WorkingDirectoryExecutionContextView workingDir = WorkingDirectoryExecutionContextView.view(ctx);

                // The directory is named after the unit's id, so the stub classes of different
                // units never mix.
                Path classesDir = workingDir.getWorkingDirectory().resolve(cu.getId().toString());

                // mkdirs also returns false when the directory already exists. In either case the
                // unit only gets a warning marker and is not verified.
                if (!classesDir.toFile().mkdirs()) {
                    return Markup.warn(cu, new IOException("Unable to create directory " + classesDir));
                }

                // write out the ABIs of the classes that are used in this compilation unit
                writeClassesThatAreUsed(cu, classesDir, ctx);

                // The printed text is reparsed against classesDir alone, so java.* classes, which
                // are never written, have to resolve without it. Compile errors are checked first,
                // and missing types are checked only when there are none.
                String printedAfterChange = cu.printAll();

                // then re-parse the modified file against those classes and find out if we actually end up
                // with an LST that represents the modified file that is free of compile problems
                SourceFile recompiled = JavaParser.fromJavaVersion()
                        .logCompilationWarningsAndErrors(true)
                        .classpath(Collections.singleton(classesDir))
                        .build()
                        .parse(printedAfterChange)
                        .findFirst()
                        .orElseThrow(() -> new IllegalStateException("No compilation unit found"));

                //noinspection FunctionalExpressionCanBeFolded
                return findErroneous(recompiled)
                        .map(withOriginalIdAndMarkers(cu))
                        .orElseGet(() -> findMissingTypes(recompiled, ctx)
                                .map(withOriginalIdAndMarkers(cu))
                                .orElse(cu));
            }

            // Unvisited nodes come back as the same instance, so an identity change shows that at
            // least one J.Erroneous was found. Blank error text is replaced by "compile error".
            private Optional<J.CompilationUnit> findErroneous(SourceFile recompiled) {
                SourceFile verified = (SourceFile) new JavaIsoVisitor<Integer>() {
                    @Override
                    public J.Erroneous visitErroneous(J.Erroneous erroneous, Integer p) {
                        String message = erroneous.getText();
                        if (StringUtils.isBlank(message)) {
                            message = "compile error";
                        }
                        return Markup.warn(erroneous, new VerificationException(message));
                    }
                }.visitNonNull(recompiled, 0);

                if (verified != recompiled) {
                    return Optional.of((J.CompilationUnit) verified);
                }
                return Optional.empty();
            }

            // FindMissingTypes marks unresolved types with SearchResult markers, and these are
            // turned into warnings saying the type "does not exist".
            private Optional<J.CompilationUnit> findMissingTypes(SourceFile recompiled, ExecutionContext ctx) {
                SourceFile verified = (SourceFile) new FindMissingTypes(false).getVisitor().visitNonNull(recompiled, ctx);
                if (recompiled != verified) {
                    return Optional.of((J.CompilationUnit) verified)
                            .map(convertSearchMarkersToErrorMarkup("does not exist"));
                }
                return Optional.empty();
            }

            // Copies the original id, source path and unit-level markers onto the reparsed tree,
            // so it replaces the original unit and keeps markers such as RecipesThatMadeChanges.
            // Warnings on inner nodes remain.
            private Function<J.CompilationUnit, J.CompilationUnit> withOriginalIdAndMarkers(J.CompilationUnit cu) {
                return c -> c
                        .withId(cu.getId())
                        .withSourcePath(cu.getSourcePath())
                        .withMarkers(cu.getMarkers());
            }

            // Every SearchResult marker anywhere in the tree becomes a Warn with a fresh id, and
            // other markers pass through.
            private Function<J.CompilationUnit, J.CompilationUnit> convertSearchMarkersToErrorMarkup(String message) {
                return c -> (J.CompilationUnit) new JavaIsoVisitor<Integer>() {
                    @Override
                    public Marker visitMarker(Marker marker, Integer integer) {
                        return marker instanceof SearchResult ?
                                new Markup.Warn(Tree.randomId(), new VerificationException(message)) : marker;
                    }
                }.visitNonNull(c, 0);
            }

            // @SneakyThrows lets the IOException from a failed package directory creation
            // propagate undeclared.
            @SneakyThrows
            private void writeClassesThatAreUsed(J.CompilationUnit cu, Path classesDir, ExecutionContext ctx) {
                // A copy-on-write set is used because the loop below adds to it while iterating.
                // Each iterator sees a snapshot, so additions are handled on the next pass.
                Set<JavaType.FullyQualified> usedButNotDefinedByMe = new CopyOnWriteArraySet<>();

                // Only JavaType.Class entries seed the set.
                cu.getTypesInUse().getTypesInUse().forEach(t -> {
                    if (t instanceof JavaType.Class) {
                        maybeAddUsedClass(usedButNotDefinedByMe, t);
                    }
                });

                // add any supertypes or interfaces that are used by the used types, until no new ones are found
                int lastSize = 0;
                // The loop runs until a pass adds nothing. For example, with seed {A}, where A
                // extends B and implements C, pass one grows the set to 3; pass two adds B's and
                // C's parents, if there are any, and the loop stops once the size is stable.
                while (lastSize < usedButNotDefinedByMe.size()) {
                    lastSize = usedButNotDefinedByMe.size();
                    for (JavaType.FullyQualified usedClass : usedButNotDefinedByMe) {
                        maybeAddUsedClass(usedButNotDefinedByMe, usedClass.getSupertype());
                        for (JavaType.FullyQualified anInterface : usedClass.getInterfaces()) {
                            maybeAddUsedClass(usedButNotDefinedByMe, anInterface);
                        }
                    }
                }

                // remove class types that are defined by me
                cu.getClasses().forEach(c -> usedButNotDefinedByMe.remove(c.getType()));

                // group the used classes with their inner classes under the owning class
                Map<JavaType.FullyQualified, Collection<JavaType.FullyQualified>> usedWithInnerClasses =
                        new TreeMap<>(Comparator.comparing(JavaType.FullyQualified::getFullyQualifiedName));
                // Keys are compared by fully qualified name, so distinct instances of one class share
                // an entry and its class file is written once. Every used class is a key. An inner
                // class is also listed under its owner, which becomes a key and is written even if
                // the owner was not collected itself.
                for (JavaType.FullyQualified usedClass : usedButNotDefinedByMe) {
                    usedWithInnerClasses.putIfAbsent(usedClass, new ArrayList<>());
                    if (usedClass.getOwningClass() != null) {
                        // For example, a used Outer.Inner gives the map {Outer: [Outer.Inner],
                        // Outer.Inner: []}. Outer is written knowing its inner class, and
                        // Outer.Inner is also written on its own.
                        usedWithInnerClasses.computeIfAbsent(usedClass.getOwningClass(), k -> new ArrayList<>()).add(usedClass);
                    }
                }

                // One writer is reused for every class in this unit.
                JavaTypeClassWriter writer = new JavaTypeClassWriter();

                // write out the classes
                for (Map.Entry<JavaType.FullyQualified, Collection<JavaType.FullyQualified>> usedClassAndInnerClasses : usedWithInnerClasses.entrySet()) {
                    JavaType.FullyQualified usedClass = usedClassAndInnerClasses.getKey();

                    // The package name becomes nested directories, for example com.acme becomes
                    // classesDir/com/acme. The default package splits to [""], which resolves to
                    // classesDir itself.
                    Path packageDir = classesDir.resolve(
                            Arrays.stream(usedClass.getPackageName().split("\\."))
                                    .map(Paths::get)
                                    .reduce(Path::resolve).orElse(Paths.get(""))
                    );
                    // The existence check comes first, because mkdirs returns false for a
                    // directory that is already there.
                    if (!Files.exists(packageDir)) {
                        if (!packageDir.toFile().mkdirs()) {
                            throw new IOException("Unable to create package directory");
                        }
                    }
                    try {
                        byte[] abi = writer.toABI(usedClass, usedClassAndInnerClasses.getValue().toArray(new JavaType.FullyQualified[0]));

                        if (Boolean.TRUE.equals(trace)) {
                            traceAbi(cu, ctx, usedClass, abi);
                        }

                        // Dots in the class name become "$", so Outer.Inner is written as
                        // Outer$Inner.class, the JVM binary name of a nested class.
                        Files.write(packageDir.resolve(usedClass.getClassName().replace('.', '$') + ".class"), abi);
                    } catch (Throwable t) {
                        StringWriter sw = new StringWriter();
                        t.printStackTrace(new PrintWriter(sw));
                        throw new IllegalStateException("Unable to write ABI bytecodes for " + usedClass.getFullyQualifiedName() + ". Caused by:\n" + sw, t);
                    }
                }
            }

            // Every caller passes a Class, a supertype, an interface or null. Only a package
            // starting with "java." is skipped, so javax packages are kept. A parameterized type
            // is reduced to its raw type before it is added.
            private void maybeAddUsedClass(Set<JavaType.FullyQualified> usedButNotDefinedByMe, @Nullable JavaType t) {
                if (t != null && !((JavaType.FullyQualified) t).getPackageName().startsWith("java.")) {
                    if (t instanceof JavaType.Parameterized) {
                        maybeAddUsedClass(usedButNotDefinedByMe, ((JavaType.Parameterized) t).getType());
                    } else {
                        usedButNotDefinedByMe.add((JavaType.FullyQualified) t);
                    }
                }
            }

            // Reads the generated bytes back with an ASM ClassReader, and TraceClassVisitor prints
            // them as text. Each row is keyed by the verified unit's source path.
            private void traceAbi(J.CompilationUnit cu, ExecutionContext ctx, JavaType.FullyQualified usedClass, byte[] abi) {
                try {
                    ClassReader classReader = new ClassReader(new ByteArrayInputStream(abi));
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    classReader.accept(new TraceClassVisitor(pw), 0);
                    String abiTrace = sw.toString();
                    traces.insertRow(ctx, new ABITraces.Row(
                            cu.getSourcePath().toString(),
                            usedClass.getFullyQualifiedName(),
                            abiTrace)
                    );
                } catch (IOException e) {
                    // The IOException can come only from the ClassReader stream constructor, and
                    // it is rethrown unchecked.
                    throw new UncheckedIOException(e);
                }
            }
        };
    }
}
