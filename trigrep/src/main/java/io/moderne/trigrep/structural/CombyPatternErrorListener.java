package io.moderne.trigrep.structural;

import io.moderne.trigrep.query.QueryParseException;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;

/**
 * Turns ANTLR syntax errors in a structural pattern, such as a {@code :[} that starts no valid
 * hole, into {@link QueryParseException}s.
 */
public final class CombyPatternErrorListener extends BaseErrorListener {

    /**
     * Always throws, so parsing stops at the first error. The cause e may be null.
     */
    @Override
    public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol,
                            int line, int charPositionInLine, String msg, RecognitionException e) {
        throw new QueryParseException("Invalid structural pattern at position " + charPositionInLine +
                                      ": " + msg, e);
    }
}
