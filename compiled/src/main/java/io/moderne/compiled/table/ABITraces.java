/*
 * Data table that gets one row per class file written during compile verification. Each row holds
 * the source path being verified, the fully qualified name of a used type, and a textual ASM dump
 * of the bytes generated for that type. VerifyCompilation inserts rows only when its trace option
 * is true.
 */
package io.moderne.compiled.table;

import lombok.Value;

import org.openrewrite.Column;
import org.openrewrite.DataTable;
import org.openrewrite.Recipe;

public class ABITraces extends DataTable<ABITraces.Row> {
    public ABITraces(Recipe recipe) {
        super(recipe, "ABI traces", "ASM trace of the ABI of types needed to perform compile verification.");
    }

    @Value
    public static class Row {
        /**
         * VerifyCompilation fills this column with the source path of the compilation unit.
         */
        @Column(displayName = "Type to verify",
                description = "The type that compile verification is attempting to verify.")
        String typeToVerify;

        @Column(displayName = "Type in use",
                description = "A type that the type to verify is using, and therefore needs to be written out " +
                              "in bytecode form.")
        String typeInUse;

        @Column(displayName = "Type in use ABI",
                description = "The ABI of the type in use, written as an ASM trace.")
        String traceOfTypeInUse;
    }
}
