/*
 * Exercises the publish, sync and push traces on temp directories. Each test starts a trace,
 * records outcomes, reads trace.json back and checks what was kept. The tests also check what a
 * read returns when no trace exists, which differs by trace type.
 */
package io.moderne.cli.trace;

import io.moderne.cli.RepositoryDirectory;
import io.moderne.organizations.Organization;
import io.moderne.organizations.RepositoryId;
import io.moderne.organizations.RepositorySpec;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class TraceJobsTest {

    /**
     * The organization id acme is what the traces store as org.
     */
    static final Organization<?> ORG = new Organization<>("acme");
    /**
     * Its changeset abc123 is expected back in the sync stage.
     */
    static final RepositorySpec<RepositoryDirectory.Partition> SPEC =
            new RepositorySpec<>(new RepositoryId("github.com/acme/app"), "abc123");

    @Test
    void publishWritesTraceThatReadsBackOrFallsBack(@TempDir Path dir) {
        PublishTrace.Sample sample = PublishTrace.start(ORG, SPEC, dir, dir.resolve("publish.log"), "cmd-1");
        sample.recordSafely(Outcome.Succeeded, URI.create("https://lst.example/app.jar"));
        // The second record passes no URI. The assertions below expect the first URI to be kept
        // and the outcome to be replaced.
        sample.recordSafely(Outcome.Failed);

        // The trace file exists, so the org, repository and id passed here are ignored and the
        // stored values come back.
        PublishTrace trace = PublishTrace.read(dir, "other", new RepositoryId("other"), "cmd-2");
        assertEquals("acme", trace.getOrg());
        assertEquals(SPEC.getId(), trace.getRepository());
        PublishTrace.PublishStage stage = trace.getPublishStage();
        assertEquals(Outcome.Failed, stage.getOutcome());
        assertEquals("https://lst.example/app.jar", stage.getUri(), "a null uri keeps the earlier one");
        assertEquals("cmd-1", stage.getId());
        assertEquals(dir.resolve("publish.log"), stage.getLog());
        // The stage's end time must not be before its start time.
        assertFalse(stage.getEndTime().isBefore(stage.getStartTime()));

        // With no trace file, the read builds a fresh stage from the given id, with a null
        // outcome.
        PublishTrace fallback = PublishTrace.read(dir.resolve("none"), "acme", SPEC.getId(), "cmd-2");
        assertEquals("cmd-2", fallback.getPublishStage().getId());
        assertNull(fallback.getPublishStage().getOutcome());
        assertEquals(SPEC.getId(), fallback.getRepository());
    }

    @Test
    void syncWritesTraceWithChangesetAndLog(@TempDir Path dir) {
        Path out = dir.resolve("sync/app");
        // Unlike publish and push, reading a sync trace that does not exist gives null.
        assertNull(SyncTrace.read(out));

        SyncTrace.start(ORG, out).cloneUri("https://git.example/acme/app.git").recordSuccess(SPEC);

        SyncTrace trace = SyncTrace.read(out);
        assertNotNull(trace);
        assertEquals("acme", trace.getOrg());
        assertEquals(SPEC.getId(), trace.getRepository());
        assertEquals(Outcome.Succeeded, trace.getSyncStage().getOutcome());
        assertEquals("abc123", trace.getSyncStage().getChangeset());
        assertEquals(SyncTrace.syncLog(out).toString(), trace.getSyncStage().getLog());
        assertEquals("https://git.example/acme/app.git", trace.getSyncStage().getCloneUri());
    }

    @Test
    void pushWritesCommitStagesAndResumes(@TempDir Path dir) throws IOException {
        Path commitDir = Files.createDirectories(dir.resolve("commit"));
        Path pushDir = Files.createDirectories(dir.resolve("push-1"));
        // A hand-written commit trace with only sync, commit and org; the push is expected to
        // carry its sync changeset and commit id into its own trace.
        Files.writeString(commitDir.resolve("trace.json"),
                "{\"sync\":{\"changeset\":\"abc123\"},\"commit\":{\"outcome\":\"Succeeded\",\"id\":\"c-1\"},\"org\":\"acme\"}");

        PushTrace.start(ORG, SPEC, pushDir).commit("acme", SPEC, commitDir)
                .remoteBranch("fix").setUpstream(true).record(Outcome.Failed);
        // Reading the sample back from pushDir resumes the earlier push. The outcome becomes
        // Succeeded, while remoteBranch and setUpstream from the first run stay.
        PushTrace.Sample.read(pushDir).record(Outcome.Succeeded);

        PushTrace trace = PushTrace.read("acme", SPEC, pushDir);
        assertEquals(SPEC.getId(), trace.getRepository());
        assertEquals("abc123", trace.getSync().getChangeset());
        assertEquals("c-1", trace.getCommit().getId());
        assertEquals(Outcome.Succeeded, trace.getPush().getOutcome());
        assertEquals("fix", trace.getPush().getRemoteBranch());
        assertTrue(trace.getPush().isSetUpstream());
        // The push id is the push directory's name, and the log is git-push.log inside that
        // directory.
        assertEquals("push-1", trace.getPush().getId());
        assertEquals(pushDir.resolve("git-push.log"), trace.getPush().getLog());
    }

    @Test
    void pushWithoutCommitOrTrace(@TempDir Path dir) {
        // Resuming a push needs an existing trace; with none, the read throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> PushTrace.Sample.read(dir));
        PushTrace fresh = PushTrace.read("acme", SPEC, dir);
        assertNotNull(fresh.getPush());
        assertNull(fresh.getPush().getOutcome());

        // A push started without commit still writes every earlier stage as a non-null object.
        PushTrace.start(ORG, SPEC, dir).record(Outcome.Succeeded);
        PushTrace trace = PushTrace.read("acme", SPEC, dir);
        assertNotNull(trace.getSync());
        assertNotNull(trace.getBuild());
        assertNotNull(trace.getRun());
        assertNotNull(trace.getApply());
        assertNotNull(trace.getAdd());
        assertNotNull(trace.getCommit());
        assertEquals(Outcome.Succeeded, trace.getPush().getOutcome());
    }
}
