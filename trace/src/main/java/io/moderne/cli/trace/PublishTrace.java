/*
 * Records the publish stage of a command run and persists it as trace.json in the publish
 * directory. start returns a Sample, which is the stage's builder and also holds a Draft of the
 * whole trace with org and repository already set. When the caller reports an outcome, the Sample
 * stamps the end time and optional URI, builds the stage, wraps it in the Draft and writes the
 * file. read loads that file back, or builds a trace carrying only the command id when nothing is
 * returned.
 */
package io.moderne.cli.trace;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.moderne.organizations.Organization;
import io.moderne.organizations.RepositoryId;
import io.moderne.organizations.RepositorySpec;

import java.net.URI;
import java.nio.file.Path;
import java.time.ZonedDateTime;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Value;
import lombok.experimental.SuperBuilder;
import lombok.extern.jackson.Jacksonized;

import org.jspecify.annotations.Nullable;

@Getter
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Value
@EqualsAndHashCode(callSuper = false)
public class PublishTrace extends CommandTrace {

    @JsonProperty("publish")
    PublishStage publishStage;

    String org;

    RepositoryId repository;

    /**
     * The org and repository ids are copied now, and the start time is taken in the Sample
     * constructor, so call this when publishing begins.
     */
    public static Sample start(Organization<?> org, RepositorySpec<?> repositorySpec, Path publishDir, @Nullable Path logFile, String commandId) {
        return new Sample(
                org.getId(),
                repositorySpec.getId(),
                publishDir,
                logFile,
                commandId
        );
    }

    /**
     * Reads the trace from publishDir/trace.json, or falls back to a new one when none can be read.
     */
    public static PublishTrace read(Path publishDir, String fallbackOrgId, RepositoryId fallbackRepositoryId, String fallbackCommandId) {
        // fromJson can return null, which the check below handles by building a fallback trace.
        PublishTrace trace = fromJson(publishDir.resolve("trace.json"), PublishTrace.class);
        if (trace == null) {
            // The fallback stage has only its id set, so its outcome, times, log and uri are all
            // null.
            trace = new PublishTrace(
                    PublishStage.draft()
                            .id(fallbackCommandId)
                            .create(),
                    fallbackOrgId,
                    fallbackRepositoryId
            );
        }
        return trace;
    }

    public static Draft draft() {
        return new Draft();
    }

    @Value
    @Jacksonized
    @SuperBuilder(toBuilder = true, builderMethodName = "draft", buildMethodName = "create")
    public static class PublishStage implements CommandTrace.Stage {

        Outcome outcome;

        ZonedDateTime startTime;

        ZonedDateTime endTime;

        @Nullable Path log;

        /**
         * A unique identifier for this command execution.
         */
        String id;

        /**
         * Uri of the publication, when one is known.
         */
        @Nullable
        String uri;

    }

    /**
     * Extends the Lombok-generated builder of PublishStage. The second type argument makes the
     * inherited setters return Sample, so calls can be chained.
     */
    public static class Sample extends PublishStage.PublishStageBuilder<PublishStage, PublishTrace.Sample> {

        /**
         * Org and repository are filled in by the constructor, and the stage is attached only when
         * an outcome is recorded.
         */
        final PublishTrace.Draft traceDraft = PublishTrace.draft();

        final Path traceJsonOutput;

        @SuppressWarnings("unused")
        protected Sample(String organizationId, RepositoryId repositoryId, Path publishDir, @Nullable Path logFile, String commandId) {
            // The stage fields are set through the inherited builder setters, so startTime is
            // fixed when the Sample is created, not when it is recorded.
            traceJsonOutput = publishDir.resolve("trace.json");
            traceDraft.org(organizationId);
            traceDraft.repository(repositoryId);
            log(logFile);
            startTime(ZonedDateTime.now());
            id(commandId);
        }

        @Override
        protected PublishTrace.Sample self() {
            return this;
        }

        @Override
        public PublishStage create() {
            // Uses the constructor that SuperBuilder generates on PublishStage, which takes the
            // builder and copies its current values.
            return new PublishStage(this);
        }

        public void recordSafely(Outcome outcome) {
            recordSafely(outcome, null);
        }

        /**
         * Any exception from building or writing is swallowed, so the caller never learns whether
         * trace.json was written. A second call overwrites the outcome and end time and rewrites
         * the file. If that call passes a null URI, the URI set by the first call is kept.
         */
        public void recordSafely(Outcome outcome, @Nullable URI publishUri) {
            try {
                outcome(outcome);
                endTime(ZonedDateTime.now());
                if (publishUri != null) {
                    uri(publishUri.toString());
                }
                traceDraft
                        .publishStage(create())
                        .create()
                        .toJson(traceJsonOutput);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A mutable builder for PublishTrace that goes through the package-private all-args
     * constructor. Fields left unset reach create as null.
     */
    public static class Draft {
        private PublishStage publishStage;
        private String org;
        private RepositoryId repository;

        Draft() {
        }

        /**
         * Carries the same "publish" JSON name as the field on PublishTrace.
         */
        @JsonProperty("publish")
        @SuppressWarnings("unused")
        public Draft publishStage(PublishStage publishStage) {
            this.publishStage = publishStage;
            return this;
        }

        public Draft org(String org) {
            this.org = org;
            return this;
        }

        public Draft repository(RepositoryId repository) {
            this.repository = repository;
            return this;
        }

        public PublishTrace create() {
            return new PublishTrace(
                    publishStage,
                    org,
                    repository
            );
        }

        @Override
        public String toString() {
            return "PublishTrace.Draft(publishStage=" + publishStage + ", org=" + org + ", repository=" + repository + ")";
        }
    }

}
