package io.moderne.cli.trace;

import java.nio.file.Path;
import java.time.ZonedDateTime;

import lombok.Getter;

/**
 * Trace of the build stage; its stage is carried on by the commit and push traces.
 */
public class BuildTrace extends CommandTrace {

    public static final BuildStage EMPTY_BUILD_STAGE = new BuildStage();

    @Getter
    public static class BuildStage implements Stage {
        Outcome outcome;
        ZonedDateTime startTime;
        ZonedDateTime endTime;
        Path log;
        String id;
    }
}
