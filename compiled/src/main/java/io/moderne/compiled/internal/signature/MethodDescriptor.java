/*
 * Builds the erased method descriptor. Each parameter type goes through ParameterDescriptor and
 * the return type through ReturnDescriptor, and toString prints the parameters in parentheses
 * followed by the return.
 */
package io.moderne.compiled.internal.signature;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import lombok.Value;

import org.jspecify.annotations.Nullable;
import org.openrewrite.java.tree.JavaType;

@Value
public class MethodDescriptor {
    @Nullable List<ParameterDescriptor> parameters;
    ReturnDescriptor returnType;

    public static MethodDescriptor fromJavaType(JavaType.Method method) {
        List<ParameterDescriptor> parameterDescriptors = new ArrayList<>();
        for (JavaType type : method.getParameterTypes()) {
            parameterDescriptors.add(ParameterDescriptor.fromJavaType(type));
        }

        // Constructors get the void descriptor in place of their recorded return type.
        return new MethodDescriptor(
                parameterDescriptors,
                method.isConstructor() ?
                        VoidDescriptor.getInstance() :
                        ReturnDescriptor.fromJavaType(method.getReturnType())
        );
    }

    @Override
    public String toString() {
        // Example: parameters String and Object with a String return print as
        // (Ljava/lang/String;Ljava/lang/Object;)Ljava/lang/String;, and no parameters give ().
        StringJoiner params = new StringJoiner("", "(", ")");
        if (parameters != null) {
            for (ParameterDescriptor parameter : parameters) {
                params.add(parameter.toString());
            }
        }
        return params.toString() + returnType;
    }
}
