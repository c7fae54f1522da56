/*
 * Holds the type argument list of a generic type and prints it in angle brackets with no
 * separators. For example, an unbounded wildcard and the variable T print as "<*TT;>".
 */
package io.moderne.compiled.internal.signature;

import java.util.List;
import java.util.StringJoiner;

import lombok.Getter;

@Getter
public class TypeArguments {
    private final List<TypeArgument> arguments;

    public TypeArguments(List<TypeArgument> arguments) {
        this.arguments = arguments;
        // An empty list is rejected only when assertions are enabled.
        assert (!arguments.isEmpty());
    }

    @Override
    public String toString() {
        StringJoiner sb = new StringJoiner("", "<", ">");
        for (TypeArgument argument : arguments) {
            sb.add(argument.toString());
        }
        return sb.toString();
    }
}
