/*
 * Wraps the formal type parameters of one generic method signature and prints them back to back
 * inside angle brackets, in the collection's iteration order.
 */
package io.moderne.compiled.internal.signature;

import java.util.Collection;
import java.util.StringJoiner;

public class FormalTypeParameters {
    private final Collection<FormalTypeParameter> formalTypeParameters;

    public FormalTypeParameters(Collection<FormalTypeParameter> formalTypeParameters) {
        this.formalTypeParameters = formalTypeParameters;
        // This is checked only when assertions are enabled. MethodTypeSignature builds this object
        // only after finding at least one parameter.
        assert !formalTypeParameters.isEmpty();
    }

    @Override
    public String toString() {
        StringJoiner sb = new StringJoiner("", "<", ">");
        for (FormalTypeParameter formalTypeParameter : formalTypeParameters) {
            sb.add(formalTypeParameter.toString());
        }
        return sb.toString();
    }
}
