/*
 * Zoekt-style queries, read by query.QueryParser and built by query.QueryBuilder. Terms side by
 * side are ANDed; OR or '|' separates alternatives; '-' or NOT negates one term. Field names are
 * case-insensitive; one standing alone (no ':') is searched as a plain word. Any other word keeps
 * its colons, so 'http://example.com' or 'TODO:' is one literal.
 */
grammar ZoektQuery;

@lexer::members {
    /** The field names, lower case: such a word is a FIELD, and a ':' after it starts a value. */
    private static final java.util.Set<String> FIELDS = java.util.Set.of(
            "file", "f", "repo", "r", "sym", "symbol", "case", "lang", "language", "branch", "b",
            "type", "count", "select", "visibility", "static", "final", "abstract", "extends",
            "implements", "returns", "throws", "ref", "references", "call", "calls", "struct",
            "structural");

    private boolean isField() {
        return FIELDS.contains(getText().toLowerCase(java.util.Locale.ROOT));
    }
}

query
    : orExpr EOF
    ;

orExpr
    : andExpr (OR andExpr)*
    ;

andExpr
    : term+
    ;

term
    : NOT? atom
    ;

atom
    : LPAREN orExpr RPAREN      # parenExpr
    | prefix COLON value        # prefixExpr
    | QUOTED_STRING             # quotedLiteral
    | WORD                      # literal
    | REGEX                     # regex
    | prefix                    # prefixAsLiteral
    ;

prefix
    : FIELD
    ;

value
    : WORD
    | FIELD
    | QUOTED_STRING
    | REGEX
    ;

OR : 'OR' | '|' ;
NOT : 'NOT' | '-' ;
LPAREN : '(' ;
RPAREN : ')' ;
COLON : ':' ;

FIELD : [a-zA-Z]+ {isField()}? ;

// Quotes and slashes are part of the token; a backslash keeps the next character in it.
QUOTED_STRING : '"' ( '\\' . | ~["\\] )* '"' ;
REGEX : '/' ( '\\' . | ~[/\\] )* '/' ;

// A word may hold '/' and '-' after its first character, and ':' unless the text before it is a
// field name.
WORD : ~[ \t\r\n\f()"|:/\-] ( ~[ \t\r\n\f()"|:] | {!isField()}? ':' )* ;

WS : [ \t\r\n\f]+ -> skip ;

// Any other character (an unclosed quote or regex) reaches the parser, which reports it.
ERROR_CHAR : . ;
