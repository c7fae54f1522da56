/*
 * Writes the sync stage of a repository to trace.json in a sync output directory and reads it
 * back. start returns a Sample that times from its creation. The caller then sets the clone and
 * LST download URIs and records success or failure with the repository spec. That fills in org,
 * repository, changeset, times and log path. read returns null whenever fromJson yields nothing.
 */
package io.moderne.cli.trace;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.moderne.cli.RepositoryDirectory;
import io.moderne.cli.utils.FileUtils;
import io.moderne.organizations.Organization;
import io.moderne.organizations.RepositoryId;
import io.moderne.organizations.RepositorySpec;

import java.nio.file.Path;
import java.time.ZonedDateTime;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.jspecify.annotations.Nullable;

@Getter
public class SyncTrace extends CommandTrace {

    @JsonProperty("sync")
    private SyncStage syncStage;

    private String org;
    private RepositoryId repository;

    /**
     * Returns the same path that record stores as the stage's log.
     */
    public static Path syncLog(Path syncOutputDir) {
        return syncOutputDir.resolve("sync.log");
    }

    public static @Nullable SyncTrace read(Path syncOutputDir) {
        return fromJson(syncOutputDir.resolve("trace.json"), SyncTrace.class);
    }

    public static Sample start(Organization<?> organization, Path syncOutputDir) {
        return new Sample(organization, syncOutputDir);
    }

    @Getter
    public static class SyncStage implements Stage {
        private Outcome outcome;

        private String cloneUri;

        private String lstDownloadUri;

        private ZonedDateTime startTime;

        private ZonedDateTime endTime;
        private String log;
        private String changeset;
    }

    @RequiredArgsConstructor
    public static class Sample {

        final Organization<?> organization;

        final Path syncOutputDir;

        final SyncStage sync = new SyncStage();
        ZonedDateTime startTime = ZonedDateTime.now();

        public Sample cloneUri(String cloneUri) {
            sync.cloneUri = cloneUri;
            return this;
        }

        public Sample lstDownloadUri(String lstDownloadUri) {
            sync.lstDownloadUri = lstDownloadUri;
            return this;
        }

        public void recordSuccess(RepositorySpec<RepositoryDirectory.Partition> repositorySpec) {
            record(Outcome.Succeeded, repositorySpec);
        }

        public void recordFailed(RepositorySpec<RepositoryDirectory.Partition> repositorySpec) {
            record(Outcome.Failed, repositorySpec);
        }

        /**
         * The SyncStage object is shared across calls, so recording again overwrites the earlier
         * outcome. The parent directory is created before writing so the output directory need not
         * exist yet.
         */
        public void record(Outcome outcome, RepositorySpec<RepositoryDirectory.Partition> repositorySpec) {
            SyncTrace trace = new SyncTrace();
            trace.org = organization.getId();
            trace.repository = repositorySpec.getId();
            trace.syncStage = sync;
            trace.syncStage.outcome = outcome;
            trace.syncStage.changeset = repositorySpec.getChangeset();
            trace.syncStage.startTime = startTime;
            trace.syncStage.endTime = ZonedDateTime.now();
            // Stored as a string, whereas the push stage keeps its log as a Path.
            trace.syncStage.log = syncOutputDir.resolve("sync.log").toString();
            Path traceFile = syncOutputDir.resolve("trace.json");
            FileUtils.createDirectoriesIfNotExists(traceFile.getParent());
            trace.toJson(traceFile);
        }
    }
}
