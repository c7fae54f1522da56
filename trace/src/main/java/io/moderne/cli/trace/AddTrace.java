package io.moderne.cli.trace;

import java.nio.file.Path;
import java.time.ZonedDateTime;

import lombok.Getter;

/**
 * Trace of the add stage; its stage is carried on by the commit and push traces.
 */
public class AddTrace extends CommandTrace {

    @Getter
    public static class AddStage implements Stage {
        Outcome outcome;
        ZonedDateTime startTime;
        ZonedDateTime endTime;
        Path log;
        String id;
    }
}
