/*
 * Checked exception used inside warning markers; every message gets a "Verification failed: "
 * prefix.
 */
package io.moderne.compiled.verification;

public class VerificationException extends Exception {
    public VerificationException(String message) {
        super("Verification failed: " + message);
    }
}
