package io.moderne.cli.trace;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import org.jspecify.annotations.Nullable;

/**
 * Base of every trace: writes and reads trace.json. Times are written as ISO text.
 */
public abstract class CommandTrace {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);

    /**
     * Null when the file is missing or cannot be read.
     */
    public static <T> @Nullable T fromJson(Path traceJson, Class<T> traceType) {
        try {
            return MAPPER.readValue(traceJson.toFile(), traceType);
        } catch (IOException e) {
            return null;
        }
    }

    public void toJson(Path traceJson) {
        try {
            MAPPER.writeValue(traceJson.toFile(), this);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * One stage of a command, written under its own key of trace.json.
     */
    public interface Stage {
    }
}
