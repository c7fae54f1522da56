/*
 * java.util.regex syntax, read by RegexTrigramExtractor to find the literal runs of a pattern.
 * Escapes are single tokens; everything else is one token per character, so that a literal is
 * always one character. \Q...\E is lexed as one QuotedChar per quoted character.
 */
grammar JavaRegex;

@lexer::members {
    private boolean inQuote;
}

regex
    : alternation EOF
    ;

alternation
    : sequence (Pipe sequence)*
    ;

sequence
    : quantified*
    ;

// A possessive '+' stands here, outside the quantifier, so that Plus() there means "one or more"
quantified
    : atom (quantifier Plus?)?
    | anchor
    ;

quantifier
    : Question Question?
    | Star Question?
    | Plus Question?
    | repetition Question?
    ;

repetition
    : OpenBrace Digit+ (Comma Digit*)? CloseBrace
    ;

atom
    : literal
    | escapedMeta
    | escapedBuiltin
    | shorthandClass
    | unicodeProperty
    | backReference
    | hexEscape
    | unicodeEscape
    | octalEscape
    | controlEscape
    | charClass
    | group
    | Dot
    ;

// Characters that stand for themselves both inside and outside a character class
literalChar
    : Letter
    | Digit
    | Other
    | QuotedChar
    | Comma
    | Hyphen
    | Colon
    | Equals
    | Exclamation
    | LessThan
    | GreaterThan
    | CloseBrace
    ;

literal
    : literalChar
    | Ampersand
    | CloseBracket
    ;

escapedMeta
    : EscapedMeta
    ;

escapedBuiltin
    : EscapedBuiltin
    ;

shorthandClass
    : Shorthand
    ;

unicodeProperty
    : PropertyStart (OpenBrace unicodePropName CloseBrace | Letter)
    ;

unicodePropName
    : ~CloseBrace+
    ;

backReference
    : NumberedBackRef
    | NamedBackRefStart groupName GreaterThan
    ;

hexEscape
    : HexEscape
    ;

unicodeEscape
    : UnicodeEscape
    | NamedChar
    ;

octalEscape
    : OctalEscape
    ;

controlEscape
    : ControlEscape
    ;

// A ']' right after '[' or '[^' is a literal
charClass
    : OpenBracket Hat? charClassBody CloseBracket
    ;

charClassBody
    : CloseBracket? charClassItem* (Ampersand Ampersand charClassItem*)*
    ;

charClassItem
    : charClassAtom Hyphen charClassAtom
    | charClassAtom
    | charClass
    ;

charClassAtom
    : ccLiteral
    | escapedMeta
    | escapedBuiltin
    | shorthandClass
    | unicodeProperty
    | hexEscape
    | unicodeEscape
    | octalEscape
    | controlEscape
    ;

// "&&" is an intersection, a lone '&' a literal
ccLiteral
    : literalChar
    | {_input.LA(2) != Ampersand}? Ampersand
    | Hat
    | Dollar
    | Dot
    | Pipe
    | OpenParen
    | CloseParen
    | OpenBrace
    | Question
    | Star
    | Plus
    ;

// Inline flags "(?i)" end in groupType itself
group
    : OpenParen groupType
    | OpenParen groupType? alternation CloseParen
    ;

groupType
    : Question Colon
    | Question Equals
    | Question Exclamation
    | Question LessThan Equals
    | Question LessThan Exclamation
    | Question LessThan groupName GreaterThan
    | Question GreaterThan
    | Question flagChars Colon
    | Question flagChars? CloseParen
    ;

groupName
    : Letter (Letter | Digit)*
    ;

flagChars
    : Letter+ (Hyphen Letter*)?
    | Hyphen Letter*
    ;

anchor
    : Hat
    | Dollar
    | BoundaryEscape
    ;

// Inside \Q...\E every character is a QuotedChar; escapes are not lexed there
QuotedChar : {inQuote}? . ;
QuoteEnd : {inQuote}? '\\E' {inQuote = false;} -> skip ;
QuoteStart : ESC 'Q' {inQuote = true;} -> skip ;

BoundaryEscape : ESC ([bBAGzZ] | 'b{g}') ;
Shorthand : ESC [dDsSwWhHvVRX] ;
EscapedBuiltin : ESC [tnrfae] ;
EscapedMeta : ESC ~[a-zA-Z0-9] ;
PropertyStart : ESC [pP] ;
NumberedBackRef : ESC [1-9] [0-9]* ;
NamedBackRefStart : ESC 'k<' ;
HexEscape : ESC 'x' (HEX HEX | '{' HEX+ '}') ;
UnicodeEscape : ESC 'u' HEX HEX HEX HEX ;
NamedChar : ESC 'N{' ~'}'+ '}' ;
OctalEscape : ESC '0' ([0-3] [0-7] [0-7] | [0-7] [0-7]?) ;
ControlEscape : ESC 'c' . ;

Hat : '^' ;
Dollar : '$' ;
Dot : '.' ;
Pipe : '|' ;
OpenParen : '(' ;
CloseParen : ')' ;
OpenBracket : '[' ;
CloseBracket : ']' ;
OpenBrace : '{' ;
CloseBrace : '}' ;
Question : '?' ;
Star : '*' ;
Plus : '+' ;
Comma : ',' ;
Hyphen : '-' ;
Ampersand : '&' ;
Colon : ':' ;
Equals : '=' ;
Exclamation : '!' ;
LessThan : '<' ;
GreaterThan : '>' ;
Digit : [0-9] ;
Letter : [a-zA-Z] ;
Other : ~'\\' ;

fragment ESC : {!inQuote}? '\\' ;
fragment HEX : [0-9a-fA-F] ;
