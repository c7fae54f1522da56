/*
 * Comby-style structural patterns, read by structural.CombyPatternParser and
 * v3.shard.structural.StructuralPatternParser. Every hole is one token whose text fully matches
 * the regex that CombyPatternBuilder applies to it. Where two hole tokens match the same text,
 * the rule defined first wins, so ":[x:!~a]" is a contains-negated hole, not a negated one.
 */
grammar CombyPattern;

pattern
    : element* EOF
    ;

element
    : LITERAL
    | LINE_START
    | LINE_END
    | hole
    ;

hole
    : NAMED_HOLE                    # namedHole
    | REGEX_HOLE                    # regexHole
    | TYPED_HOLE                    # typedHole
    | TYPED_CONTAINS_NEGATED_HOLE   # typedContainsNegatedHole
    | CONTAINS_NEGATED_HOLE         # containsNegatedHole
    | TYPED_NEGATED_HOLE            # typedNegatedHole
    | NEGATED_HOLE                  # negatedHole
    | OPTIONAL_TYPED_HOLE           # optionalTypedHole
    | OPTIONAL_HOLE                 # optionalHole
    | RANGE_HOLE                    # rangeHole
    | ALTERNATION_HOLE              # alternationHole
    | ELLIPSIS                      # ellipsisHole
    ;

NAMED_HOLE : ':[' NAME ']' ;
REGEX_HOLE : ':[' NAME '~' BODY ']' ;
TYPED_HOLE : ':[' NAME ':' TYPE ']' ;
TYPED_CONTAINS_NEGATED_HOLE : ':[' NAME ':' TYPE ':!~' BODY ']' ;
CONTAINS_NEGATED_HOLE : ':[' NAME ':!~' BODY ']' ;
TYPED_NEGATED_HOLE : ':[' NAME ':' TYPE ':!' BODY ']' ;
NEGATED_HOLE : ':[' NAME ':!' BODY ']' ;
OPTIONAL_TYPED_HOLE : ':[' NAME ':' TYPE '?]' ;
OPTIONAL_HOLE : ':[' NAME '?]' ;
RANGE_HOLE : ':[' NAME ':' INT '..' INT ']' ;
ALTERNATION_HOLE : ':[' NAME ':' [a-z|]* '|' [a-z|]* ']' ;
ELLIPSIS : '...' ;
LINE_START : '^' ;
LINE_END : '$' ;

// A ':[' that starts none of the holes above. No parser rule takes it, so the pattern is rejected.
INVALID_HOLE : ':[' ~[\]\r\n]* ']'? ;

// Any other text, backslash escapes kept: '\:[', '\^', '\$' and '\...' stay literal. A ':' ends
// the literal only before '[', a '.' only before '..'.
LITERAL
    : ( '\\' .?
      | ':' {_input.LA(1) != '['}?
      | '.' {_input.LA(1) != '.' || _input.LA(2) != '.'}?
      | ~[:\\^$.]
      )+
    ;

fragment NAME : [a-zA-Z_] [a-zA-Z0-9_]* ;
fragment TYPE : [a-z]+ ;
fragment INT : '-'? [0-9]+ ;
// A regex or negation runs to the first ']' outside a character class, so ":[x~a[0]]" is one hole.
fragment BODY : ( '\\' ~[\r\n] | CLASS | ~[\\[\]\r\n] )+ ;
fragment CLASS : '[' ( '\\' ~[\r\n] | CLASS | ~[\\[\]\r\n] )* ']' ;
