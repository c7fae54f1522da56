package io.moderne.cli.trace;

import java.nio.file.Path;
import java.time.ZonedDateTime;

import lombok.Getter;

/**
 * Trace of the run stage; its stage is carried on by the commit and push traces.
 */
public class RunTrace extends CommandTrace {

    public static final RunStage EMPTY_RUN_STAGE = new RunStage();

    @Getter
    public static class RunStage implements Stage {
        Outcome outcome;
        ZonedDateTime startTime;
        ZonedDateTime endTime;
        Path log;
        String id;
    }
}
