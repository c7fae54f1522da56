/*
 * Turns a file glob into a Java regex string one character at a time, adding no anchors.
 */
package io.moderne.trigrep.query;

/**
 * Glob patterns of {@code file:} filters.
 */
public final class GlobPattern {

    private GlobPattern() {
    }

    /**
     * Convert glob pattern (*, ?) to Java regex.
     */
    public static String globToRegex(String glob) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < glob.length(); i++) {
            char c = glob.charAt(i);
            // * becomes .* and ? becomes a single dot, while each listed regex metacharacter gets
            // a backslash so it matches literally: *.java turns into .*\.java and a?(b) into
            // a.\(b\). A backslash in the glob is escaped as well, so it never escapes the glob
            // character after it.
            switch (c) {
                case '*':
                    regex.append(".*");
                    break;
                case '?':
                    regex.append(".");
                    break;
                case '.':
                case '(':
                case ')':
                case '+':
                case '[':
                case ']':
                case '{':
                case '}':
                case '^':
                case '$':
                case '|':
                case '\\':
                    regex.append("\\").append(c);
                    break;
                default:
                    regex.append(c);
            }
        }
        return regex.toString();
    }
}
