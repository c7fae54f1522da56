/*
 * Records the push stage of a command in trace.json under a push directory. The record also
 * carries the sync, build, run, apply, add and commit stages from an earlier commit trace. A
 * Sample starts timing when it is created, can load the commit trace once, and collects branch
 * settings before record writes the full chain. Sample.read rebuilds a Sample from an existing
 * trace.json. PushTrace.read returns a new trace with an empty push stage when no file exists.
 */
package io.moderne.cli.trace;

import io.moderne.cli.RepositoryDirectory;
import io.moderne.organizations.Organization;
import io.moderne.organizations.RepositoryId;
import io.moderne.organizations.RepositorySpec;

import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.util.Objects;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.jspecify.annotations.Nullable;

@Getter
public class PushTrace extends CommandTrace {

    SyncTrace.SyncStage sync;
    BuildTrace.BuildStage build;
    RunTrace.RunStage run;
    ApplyTrace.ApplyStage apply;
    AddTrace.AddStage add;
    CommitTrace.CommitStage commit;
    PushStage push;
    String org;
    RepositoryId repository;

    public static PushTrace read(String org, RepositorySpec<RepositoryDirectory.Partition> repositorySpec, Path pushDir) {
        // If the file exists but fromJson returns null, requireNonNull below turns that into an
        // exception instead of a fallback.
        if (!pushDir.resolve("trace.json").toFile().exists()) {
            // Only push, org and repository are set, and every earlier stage stays null.
            PushTrace pushTrace = new PushTrace();
            pushTrace.push = new PushStage();
            pushTrace.org = org;
            pushTrace.repository = repositorySpec.getId();
            return pushTrace;
        }
        return Objects.requireNonNull(fromJson(pushDir.resolve("trace.json"), PushTrace.class));
    }

    public static Sample start(Organization<?> org, RepositorySpec<?> repositorySpec, Path pushDir) {
        return new Sample(
                org.getId(),
                repositorySpec.getId(),
                pushDir
        );
    }

    @Getter
    public static class PushStage implements Stage {
        Outcome outcome;
        ZonedDateTime startTime;
        ZonedDateTime endTime;
        Path log;
        /**
         * Name of the push directory this trace was recorded in.
         */
        String id;

        String remoteBranch;

        boolean setUpstream;
    }

    @RequiredArgsConstructor
    public static class Sample {

        final String organization;
        final RepositoryId repository;
        final Path pushDir;
        @Nullable
        CommitTrace commit;
        PushStage push = new PushStage();
        ZonedDateTime startTime = ZonedDateTime.now();

        public Sample commit(String org, RepositorySpec<RepositoryDirectory.Partition> repositorySpec, Path commitDir) {
            // Only the first call loads the commit trace, and later calls keep it even if their
            // arguments differ.
            if (commit == null) {
                commit = CommitTrace.read(org, repositorySpec, commitDir);
            }
            return this;
        }

        /**
         * Without a commit trace, each earlier stage is filled with a new or shared empty
         * placeholder. The push object belongs to this Sample, so calling record again overwrites
         * its outcome and end time.
         */
        public void record(Outcome outcome) {
            PushTrace trace = new PushTrace();
            if (commit != null) {
                trace.sync = commit.getSync();
                trace.build = commit.getBuild();
                trace.run = commit.getRun();
                trace.apply = commit.getApply();
                trace.add = commit.getAdd();
                trace.commit = commit.getCommit();
            } else {
                trace.sync = new SyncTrace.SyncStage();
                trace.build = BuildTrace.EMPTY_BUILD_STAGE;
                trace.run = RunTrace.EMPTY_RUN_STAGE;
                trace.apply = new ApplyTrace.ApplyStage();
                trace.add = new AddTrace.AddStage();
                trace.commit = new CommitTrace.CommitStage();
            }
            trace.org = organization;
            trace.repository = repository;
            trace.push = push;
            trace.push.outcome = outcome;
            trace.push.startTime = startTime;
            trace.push.endTime = ZonedDateTime.now();
            // The id is the last path element, so a pushDir ending in ".../abc" gives the id
            // "abc".
            trace.push.id = pushDir.getFileName().toString();
            trace.push.log = pushDir.resolve("git-push.log");
            trace.toJson(pushDir.resolve("trace.json"));
        }

        /**
         * The stored push stage is reused, but startTime is initialised to now. The next record
         * therefore replaces the stored start time.
         */
        public static Sample read(Path pushDir) {
            PushTrace pushTrace = CommandTrace.fromJson(pushDir.resolve("trace.json"), PushTrace.class);
            if (pushTrace == null) {
                throw new IllegalStateException("Expected a push trace to have been initiated at " + pushDir.resolve("trace.json"));
            }
            Sample sample = new Sample(pushTrace.getOrg(), pushTrace.getRepository(), pushDir);
            // Builds a CommitTrace from the stored stages so that record copies them back
            // unchanged.
            sample.commit = new CommitTrace();
            sample.commit.sync = pushTrace.sync;
            sample.commit.build = pushTrace.build;
            sample.commit.run = pushTrace.run;
            sample.commit.apply = pushTrace.apply;
            sample.commit.add = pushTrace.add;
            sample.commit.commit = pushTrace.commit;
            sample.push = pushTrace.push;
            return sample;
        }

        public Sample remoteBranch(String remoteBranch) {
            push.remoteBranch = remoteBranch;
            return this;
        }

        public Sample setUpstream(boolean setUpstream) {
            push.setUpstream = setUpstream;
            return this;
        }
    }
}
