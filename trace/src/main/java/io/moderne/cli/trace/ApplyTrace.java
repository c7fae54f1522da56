package io.moderne.cli.trace;

import java.nio.file.Path;
import java.time.ZonedDateTime;

import lombok.Getter;

/**
 * Trace of the apply stage; its stage is carried on by the commit and push traces.
 */
public class ApplyTrace extends CommandTrace {

    @Getter
    public static class ApplyStage implements Stage {
        Outcome outcome;
        ZonedDateTime startTime;
        ZonedDateTime endTime;
        Path log;
        String id;
    }
}
