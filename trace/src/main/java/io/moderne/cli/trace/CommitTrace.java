/*
 * Gives the commit trace for a commit directory: parsed from its trace.json when that file exists,
 * otherwise a new trace holding an empty commit stage, the org and the repository id, with the
 * sync, build, run, apply and add stages left null.
 */
package io.moderne.cli.trace;

import io.moderne.cli.RepositoryDirectory;
import io.moderne.organizations.RepositoryId;
import io.moderne.organizations.RepositorySpec;

import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.util.Objects;

import lombok.Getter;

/**
 * Trace of one commit. It also carries the sync, build, run, apply and add stages before it,
 * which a push then writes again.
 */
@Getter
public class CommitTrace extends CommandTrace {

    SyncTrace.SyncStage sync;
    BuildTrace.BuildStage build;
    RunTrace.RunStage run;
    ApplyTrace.ApplyStage apply;
    AddTrace.AddStage add;
    CommitStage commit;
    String org;
    RepositoryId repository;

    public static CommitTrace read(String org, RepositorySpec<RepositoryDirectory.Partition> repositorySpec, Path commitDir) {
        if (!commitDir.resolve("trace.json").toFile().exists()) {
            CommitTrace commitTrace = new CommitTrace();
            commitTrace.commit = new CommitStage();
            commitTrace.org = org;
            commitTrace.repository = repositorySpec.getId();
            return commitTrace;
        }
        // fromJson returns null on any read or parse failure, so a trace.json that exists but
        // cannot be parsed shows up here as a NullPointerException.
        return Objects.requireNonNull(fromJson(commitDir.resolve("trace.json"), CommitTrace.class));
    }

    @Getter
    public static class CommitStage implements Stage {
        Outcome outcome;
        ZonedDateTime startTime;
        ZonedDateTime endTime;
        Path log;
        String id;
    }
}
