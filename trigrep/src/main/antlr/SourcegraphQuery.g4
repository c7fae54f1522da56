/*
 * Sourcegraph-style queries, read by query.SourcegraphQueryParser and built by
 * query.SourcegraphQueryBuilder. Terms side by side are ANDed (an explicit 'and' stays in andExpr
 * as a bare token, where the builder ends a phrase); 'or' or '|' separates alternatives; 'not' or
 * '-' negates one term. Keywords and field names are case-insensitive; a field name standing alone
 * (no ':') is searched as a plain word. Any other word keeps its colons, so 'http://example.com'
 * or 'TODO:' is one literal. A predicate is a dotted name right before '(': repo:has.file(pom.xml).
 */
grammar SourcegraphQuery;

@lexer::members {
    /** The field names, lower case: such a word is a FIELD, and a ':' after it starts a value. */
    private static final java.util.Set<String> FIELDS = java.util.Set.of(
            "file", "f", "path", "repo", "r", "sym", "symbol", "case", "lang", "language", "l",
            "branch", "b", "rev", "revision", "type", "count", "select", "visibility", "content",
            "context", "patterntype", "fork", "archived", "timeout", "static", "final", "abstract",
            "extends", "implements", "returns", "throws", "struct", "structural", "ref", "references",
            "call", "calls");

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
    : term (AND? term)*
    ;

term
    : NOT? atom
    ;

atom
    : LPAREN orExpr RPAREN              # parenExpr
    | prefix COLON predicateValue       # predicateExpr
    | prefix COLON value                # prefixExpr
    | QUOTED_STRING                     # quotedLiteral
    | WORD                              # literal
    | REGEX                             # regex
    | prefix                            # prefixAsLiteral
    ;

predicateValue
    : PREDICATE predicateArgs? RPAREN
    ;

predicateArgs
    : predicateArg+
    ;

predicateArg
    : prefix COLON value
    | value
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

AND options { caseInsensitive = true; } : 'and' ;
OR options { caseInsensitive = true; } : 'or' | '|' ;
NOT options { caseInsensitive = true; } : 'not' | '-' ;
LPAREN : '(' ;
RPAREN : ')' ;
COLON : ':' ;

FIELD : [a-zA-Z]+ {isField()}? ;

// The predicate's name and its opening parenthesis, with no space between.
PREDICATE : [a-zA-Z_]+ ( '.' [a-zA-Z_]+ )+ '(' ;

// Quotes and slashes are part of the token; a backslash keeps the next character in it.
QUOTED_STRING : '"' ( '\\' . | ~["\\] )* '"' ;
REGEX : '/' ( '\\' . | ~[/\\] )* '/' ;

// A word may hold '/' and '-' after its first character, and ':' unless the text before it is a
// field name.
WORD : ~[ \t\r\n\f()"|:/\-] ( ~[ \t\r\n\f()"|:] | {!isField()}? ':' )* ;

WS : [ \t\r\n\f]+ -> skip ;

// Any other character (an unclosed quote or regex) reaches the parser, which reports it.
ERROR_CHAR : . ;
