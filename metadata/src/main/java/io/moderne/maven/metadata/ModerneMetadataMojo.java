/*
 * Runs as a Maven goal after test classes are processed and records one module's coordinates,
 * source and resource directories, classpaths, output directories and Java versions as JSON under
 * metadataOutputDir/projects. execute calls buildProjectMetadata, which collects main and test
 * source sets in that order. It wraps the result in an envelope holding the format and Maven
 * versions and hands it to JsonWriter. The JSON is written to a temp file and then moved to a name
 * built by sanitizeModuleName. Resolving dependencies at TEST scope lets both the compile
 * classpath and the test classpath be read.
 */
package io.moderne.maven.metadata;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.maven.artifact.DependencyResolutionRequiredException;
import org.apache.maven.execution.MavenSession;
import org.apache.maven.model.Resource;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.Execute;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.plugins.annotations.ResolutionScope;
import org.apache.maven.project.MavenProject;

/**
 * A Maven plugin that extracts project metadata during a Maven test-compile build
 * and writes it as JSON to a metadata output directory.
 */
@Mojo(name = "metadata", threadSafe = true, defaultPhase = LifecyclePhase.PROCESS_TEST_CLASSES,
        requiresDependencyResolution = ResolutionScope.TEST)
@Execute(phase = LifecyclePhase.PROCESS_TEST_CLASSES)
public class ModerneMetadataMojo extends AbstractMojo {

    @Parameter(defaultValue = "${project}", readonly = true, required = true)
    private MavenProject project;

    @Parameter(defaultValue = "${session}", readonly = true, required = true)
    private MavenSession mavenSession;

    /**
     * The output directory where the projects/ subdirectory will be created.
     */
    @Parameter(property = "moderne.metadataOutputDirectory", required = true)
    private File metadataOutputDir;

    @Override
    public void execute() throws MojoExecutionException {
        try {
            File projectsDir = new File(metadataOutputDir, "projects");
            // The directory is created when needed, and a failure to create it aborts the run
            // before any file is written.
            if (!projectsDir.exists() && !projectsDir.mkdirs()) {
                throw new MojoExecutionException("Unable to create projects directory: " + projectsDir);
            }

            Map<String, Object> projectMetadata = buildProjectMetadata();
            Map<String, Object> wrapper = wrapInMetadata(projectMetadata);

            // Filename: {sanitizedModuleName}.json, written via a temp file and moved into place atomically
            String filename = sanitizeModuleName() + ".json";
            Path targetFile = projectsDir.toPath().resolve(filename);
            // The temp file sits in the target directory, so the move stays on one file system.
            // Readers then see either no file or the whole file, never a partly written one.
            Path tempFile = Files.createTempFile(projectsDir.toPath(), "metadata-", ".json");
            try {
                JsonWriter.writeTo(wrapper, tempFile);
                Files.move(tempFile, targetFile, StandardCopyOption.ATOMIC_MOVE);
                getLog().info("Wrote metadata for " + project.getArtifactId() + " to " + targetFile);
            } catch (IOException e) {
                // Removing the temp file keeps a failed write from leaving a stray metadata-*.json
                // behind. Errors from the delete are swallowed so that the original IOException is
                // the one rethrown.
                try {
                    Files.deleteIfExists(tempFile);
                } catch (IOException ignored) {
                }
                throw e;
            }
        } catch (MojoExecutionException e) {
            throw e;
        } catch (Exception e) {
            throw new MojoExecutionException("Failed to write metadata for " + project.getArtifactId(), e);
        }
    }

    /**
     * Wraps a single project's metadata in an envelope
     * with formatVersion, mavenVersion, and a projects array containing the single project.
     */
    private Map<String, Object> wrapInMetadata(Map<String, Object> projectMetadata) {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("formatVersion", 1);
        // The value is read from the session's system properties and becomes an empty string when
        // the property is absent.
        String mavenVersion = mavenSession.getSystemProperties().getProperty("maven.version", "");
        root.put("mavenVersion", mavenVersion);
        // projects always holds exactly one element, for the current module.
        root.put("projects", Collections.singletonList(projectMetadata));
        return root;
    }

    private Map<String, Object> buildProjectMetadata() throws DependencyResolutionRequiredException {
        Map<String, Object> proj = new LinkedHashMap<>();

        // Compute project path relative to execution root
        Path executionRoot = Paths.get(mavenSession.getExecutionRootDirectory());
        Path moduleDir = project.getBasedir().toPath();
        // For example, with the execution root at /work/repo and the module at
        // /work/repo/core/api, this gives core/api. The root module itself relativizes to an empty
        // path, which is stored as ".".
        String relativePath = executionRoot.relativize(moduleDir).toString();
        proj.put("projectPath", relativePath.isEmpty() ? "." : relativePath);

        proj.put("projectDir", moduleDir.toAbsolutePath().toString());
        proj.put("groupId", project.getGroupId());
        proj.put("artifactId", project.getArtifactId());
        proj.put("version", project.getVersion());

        List<Map<String, Object>> sourceSets = new ArrayList<>();
        sourceSets.add(buildMainSourceSet());
        sourceSets.add(buildTestSourceSet());
        proj.put("sourceSets", sourceSets);

        return proj;
    }

    private Map<String, Object> buildMainSourceSet() throws DependencyResolutionRequiredException {
        Map<String, Object> ss = new LinkedHashMap<>();
        ss.put("name", "main");
        // javaSourceDirectories comes from the project's compile source roots as a list, and
        // JsonWriter writes it as a JSON array.
        ss.put("javaSourceDirectories", project.getCompileSourceRoots());
        ss.put("scalaSourceDirectories", detectScalaSourceDirs(false));
        List<String> resourceDirs = new ArrayList<>();
        for (Resource r : project.getBuild().getResources()) {
            resourceDirs.add(r.getDirectory());
        }
        ss.put("resourceDirectories", resourceDirs);
        // The compile classpath can be read here because the goal requires dependency resolution
        // at TEST scope. Without that resolution this call throws
        // DependencyResolutionRequiredException.
        ss.put("compileClasspath", project.getCompileClasspathElements());
        ss.put("outputClassesDir", project.getBuild().getOutputDirectory());
        ss.put("javaSourceVersion", getJavaSourceVersion());
        ss.put("javaTargetVersion", getJavaTargetVersion());
        return ss;
    }

    private Map<String, Object> buildTestSourceSet() throws DependencyResolutionRequiredException {
        Map<String, Object> ss = new LinkedHashMap<>();
        ss.put("name", "test");
        ss.put("javaSourceDirectories", project.getTestCompileSourceRoots());
        ss.put("scalaSourceDirectories", detectScalaSourceDirs(true));
        List<String> resourceDirs = new ArrayList<>();
        for (Resource r : project.getBuild().getTestResources()) {
            resourceDirs.add(r.getDirectory());
        }
        ss.put("resourceDirectories", resourceDirs);
        // The test classpath comes from Maven and covers test-scope dependencies as well as the
        // main and test output directories.
        ss.put("compileClasspath", project.getTestClasspathElements());
        ss.put("outputClassesDir", project.getBuild().getTestOutputDirectory());
        ss.put("javaSourceVersion", getJavaSourceVersion());
        ss.put("javaTargetVersion", getJavaTargetVersion());
        return ss;
    }

    /**
     * Only the conventional src/main/scala or src/test/scala directory under the module base
     * directory is checked. The result is its absolute path if it exists, or an empty list if it
     * does not.
     */
    private List<String> detectScalaSourceDirs(boolean isTest) {
        String subdir = isTest ? "src/test/scala" : "src/main/scala";
        File scalaDir = new File(project.getBasedir(), subdir);
        if (scalaDir.isDirectory()) {
            return Collections.singletonList(scalaDir.getAbsolutePath());
        }
        return Collections.emptyList();
    }

    private String getJavaSourceVersion() {
        // A non-empty maven.compiler.release wins over maven.compiler.source. If neither property
        // is set, the method returns null, which is written as JSON null. Only project properties
        // are read.
        String release = project.getProperties().getProperty("maven.compiler.release");
        if (release != null && !release.isEmpty()) {
            return release;
        }
        return project.getProperties().getProperty("maven.compiler.source");
    }

    private String getJavaTargetVersion() {
        // maven.compiler.target follows the same precedence as the source version: a non-empty
        // release wins, and a missing value gives null.
        String release = project.getProperties().getProperty("maven.compiler.release");
        if (release != null && !release.isEmpty()) {
            return release;
        }
        return project.getProperties().getProperty("maven.compiler.target");
    }

    private String sanitizeModuleName() {
        Path executionRoot = Paths.get(mavenSession.getExecutionRootDirectory());
        Path moduleDir = project.getBasedir().toPath();
        // This is the same relative path that is stored as projectPath, so the file name and the
        // metadata agree on which module it is.
        String relativePath = executionRoot.relativize(moduleDir).toString();
        if (relativePath.isEmpty()) {
            return "_root_";
        }
        // Replace path separators with underscores for a flat directory structure
        return relativePath.replace(File.separatorChar, '_').replace('/', '_');
    }
}
