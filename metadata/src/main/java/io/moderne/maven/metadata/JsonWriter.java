/*
 * Serializes a tree of Maps, Lists, Strings, Numbers, Booleans and nulls to a UTF-8 file as
 * indented JSON. writeTo opens the file and passes the root to write, which picks a branch by
 * runtime type. writeMap and writeList call back into write with the indent one level deeper.
 * writeString quotes both keys and string values, and any other object is written as the quoted
 * result of its toString.
 */
package io.moderne.maven.metadata;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Zero-dependency JSON writer supporting Map (-&gt; object), List (-&gt; array),
 * String, Number, Boolean, and null.
 */
final class JsonWriter {

    private JsonWriter() {
    }

    /**
     * Files.newBufferedWriter with no options creates the file or truncates an existing one.
     * Closing the writer at the end of the try flushes it, and the final newline ends the file.
     */
    static void writeTo(Object value, Path file) throws IOException {
        try (BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            write(writer, value, 0);
            writer.write('\n');
        }
    }

    /**
     * The casts are unchecked, so a map whose key is not a String fails with ClassCastException
     * only when writeMap reads that key.
     */
    @SuppressWarnings("unchecked")
    private static void write(Writer w, Object value, int indent) throws IOException {
        if (value == null) {
            w.write("null");
        } else if (value instanceof String) {
            writeString(w, (String) value);
        } else if (value instanceof Number || value instanceof Boolean) {
            w.write(value.toString());
        } else if (value instanceof Map) {
            writeMap(w, (Map<String, Object>) value, indent);
        } else if (value instanceof List) {
            writeList(w, (List<Object>) value, indent);
        } else {
            writeString(w, value.toString());
        }
    }

    private static void writeString(Writer w, String s) throws IOException {
        w.write('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': w.write("\\\""); break;
                case '\\': w.write("\\\\"); break;
                case '\n': w.write("\\n"); break;
                case '\r': w.write("\\r"); break;
                case '\t': w.write("\\t"); break;
                default:
                    if (c < 0x20) {
                        w.write(String.format("\\u%04x", (int) c));
                    } else {
                        w.write(c);
                    }
                    break;
            }
        }
        w.write('"');
    }

    private static void writeMap(Writer w, Map<String, Object> map, int indent) throws IOException {
        if (map.isEmpty()) {
            w.write("{}");
            return;
        }
        // Each entry goes on its own line, one level deeper than the brace, and the closing brace
        // returns to the caller's level. For example, a map {a=1} at indent 0 gives an opening
        // brace, a line of two spaces then "a": 1, and a closing brace.
        w.write("{\n");
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            writeIndent(w, indent + 1);
            writeString(w, entry.getKey());
            w.write(": ");
            write(w, entry.getValue(), indent + 1);
            // A comma is written only when another entry follows, so there is never a trailing
            // comma.
            if (it.hasNext()) {
                w.write(',');
            }
            w.write('\n');
        }
        writeIndent(w, indent);
        w.write('}');
    }

    private static void writeList(Writer w, List<Object> list, int indent) throws IOException {
        // An empty list stays on one line as [], the same way an empty map becomes {}.
        if (list.isEmpty()) {
            w.write("[]");
            return;
        }
        w.write("[\n");
        Iterator<Object> it = list.iterator();
        while (it.hasNext()) {
            writeIndent(w, indent + 1);
            write(w, it.next(), indent + 1);
            if (it.hasNext()) {
                w.write(',');
            }
            w.write('\n');
        }
        writeIndent(w, indent);
        w.write(']');
    }

    /**
     * Each level adds two spaces.
     */
    private static void writeIndent(Writer w, int level) throws IOException {
        for (int i = 0; i < level; i++) {
            w.write("  ");
        }
    }
}
