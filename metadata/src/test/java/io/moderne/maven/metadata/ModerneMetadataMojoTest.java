/*
 * Drives ModerneMetadataMojo without a Maven runtime. project builds a MavenProject from a Model
 * rooted in a temp directory. run wraps it in a session whose system properties give the Maven
 * version, injects the mojo's fields by reflection and calls execute. The tests then read the JSON
 * file written under projects/ for each module and check its contents, the file naming, the Java
 * versions and the error raised when the output path is a file.
 */
package io.moderne.maven.metadata;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.apache.maven.execution.DefaultMavenExecutionRequest;
import org.apache.maven.execution.DefaultMavenExecutionResult;
import org.apache.maven.execution.MavenExecutionRequest;
import org.apache.maven.execution.MavenSession;
import org.apache.maven.model.Model;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.project.MavenProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.*;

class ModerneMetadataMojoTest {

    /**
     * A fresh directory for each test; the module directories and the request's base directory
     * both live under it.
     */
    @TempDir
    Path root;

    @Test
    void writesOneJsonFilePerModule() throws Exception {
        Path out = root.resolve("out");
        MavenProject project = project("core", new Properties());
        project.addCompileSourceRoot(root.resolve("core/src/main/java").toString());
        project.addTestCompileSourceRoot(root.resolve("core/src/test/java").toString());
        run(project, out.toFile());

        // The file is named after the module path, here core.
        JsonNode json = new ObjectMapper().readTree(out.resolve("projects/core.json").toFile());
        assertEquals(1, json.get("formatVersion").asInt());
        // The value comes from the maven.version system property set in run.
        assertEquals("3.9.9", json.get("mavenVersion").asText());
        assertEquals(1, json.get("projects").size());
        JsonNode p = json.get("projects").get(0);
        assertEquals("core", p.get("projectPath").asText());
        // g and 1.0 come from project(), and the artifact id is the last segment of the path.
        assertEquals("g:core:1.0", p.get("groupId").asText() + ":" + p.get("artifactId").asText() + ":" + p.get("version").asText());
        // The tests rely on main being the first source set and test the second.
        JsonNode main = p.get("sourceSets").get(0), test = p.get("sourceSets").get(1);
        assertEquals("main", main.get("name").asText());
        assertEquals(root.resolve("core/src/main/java").toString(), main.get("javaSourceDirectories").get(0).asText());
        assertEquals(root.resolve("core/target/classes").toString(), main.get("outputClassesDir").asText());
        assertEquals("test", test.get("name").asText());
        assertEquals(root.resolve("core/src/test/java").toString(), test.get("javaSourceDirectories").get(0).asText());
        // With no compiler properties, the key is written as a JSON null. get returns null for a
        // missing key, so isNull passes only when the key is present.
        assertTrue(test.get("javaSourceVersion").isNull());
        // Only core.json may remain, so any temporary file used while writing must be gone.
        try (var files = Files.list(out.resolve("projects"))) {
            assertEquals(1, files.count(), "no temp file left behind");
        }
    }

    @Test
    void moduleNamesAndJavaVersions() throws Exception {
        Path out = root.resolve("out");
        Properties both = new Properties();
        both.setProperty("maven.compiler.source", "11");
        both.setProperty("maven.compiler.target", "11");
        run(project("", both), out.toFile());
        // The same Properties object is reused, so a/b gets source and target 11 plus release 21,
        // and the assertions expect 21 for both versions.
        both.setProperty("maven.compiler.release", "21");
        run(project("a/b", both), out.toFile());

        ObjectMapper mapper = new ObjectMapper();
        // The root module, whose path is empty, is written as _root_.json with project path ".".
        JsonNode rootModule = mapper.readTree(out.resolve("projects/_root_.json").toFile()).get("projects").get(0);
        assertEquals(".", rootModule.get("projectPath").asText());
        assertEquals("11", rootModule.get("sourceSets").get(0).get("javaSourceVersion").asText());
        assertEquals("11", rootModule.get("sourceSets").get(0).get("javaTargetVersion").asText());
        // The slash in a/b becomes an underscore in the file name.
        JsonNode nested = mapper.readTree(out.resolve("projects/a_b.json").toFile()).get("projects").get(0);
        assertEquals("a/b", nested.get("projectPath").asText());
        assertEquals("21", nested.get("sourceSets").get(1).get("javaSourceVersion").asText());
        assertEquals("21", nested.get("sourceSets").get(1).get("javaTargetVersion").asText());
    }

    @Test
    void failsWhenProjectsDirectoryCannotBeMade() throws Exception {
        // A regular file given as the output directory makes creating projects beneath it fail.
        Path blocker = Files.writeString(root.resolve("file"), "not a directory");
        MojoExecutionException e = assertThrows(MojoExecutionException.class,
                () -> run(project("core", new Properties()), blocker.toFile()));
        assertTrue(e.getMessage().startsWith("Unable to create projects directory"), e.getMessage());
    }

    private MavenProject project(String path, Properties properties) {
        Model model = new Model();
        model.setGroupId("g");
        // Gives parent for the root, b for a/b and core for core.
        model.setArtifactId(path.isEmpty() ? "parent" : path.substring(path.lastIndexOf('/') + 1));
        model.setVersion("1.0");
        model.setProperties(properties);
        // root.resolve("") is root itself.
        File dir = root.resolve(path).toFile();
        model.setBuild(new org.apache.maven.model.Build());
        model.getBuild().setOutputDirectory(new File(dir, "target/classes").getPath());
        model.getBuild().setTestOutputDirectory(new File(dir, "target/test-classes").getPath());
        MavenProject project = new MavenProject(model);
        // The pom location gives the project its directory, and the expected projectPath values
        // are that directory relative to root.
        project.setFile(new File(dir, "pom.xml"));
        return project;
    }

    @SuppressWarnings("deprecation")
    private void run(MavenProject project, File out) throws Exception {
        MavenExecutionRequest request = new DefaultMavenExecutionRequest();
        request.setBaseDirectory(root.toFile());
        Properties system = new Properties();
        system.setProperty("maven.version", "3.9.9");
        request.setSystemProperties(system);
        // No container or repository session is given, only the request with its base directory
        // and system properties, plus a result.
        MavenSession session = new MavenSession(null, null, request, new DefaultMavenExecutionResult());
        ModerneMetadataMojo mojo = new ModerneMetadataMojo();
        set(mojo, "project", project);
        set(mojo, "mavenSession", session);
        set(mojo, "metadataOutputDir", out);
        mojo.execute();
    }

    /**
     * getDeclaredField finds only fields declared on the mojo's own class, and setAccessible lets
     * private fields be written.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
