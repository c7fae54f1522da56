package io.moderne.trigrep.query.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link JavaRegexParser}.
 */
public interface JavaRegexListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#regex}.
	 * @param ctx the parse tree
	 */
	void enterRegex(JavaRegexParser.RegexContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#regex}.
	 * @param ctx the parse tree
	 */
	void exitRegex(JavaRegexParser.RegexContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#alternation}.
	 * @param ctx the parse tree
	 */
	void enterAlternation(JavaRegexParser.AlternationContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#alternation}.
	 * @param ctx the parse tree
	 */
	void exitAlternation(JavaRegexParser.AlternationContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#sequence}.
	 * @param ctx the parse tree
	 */
	void enterSequence(JavaRegexParser.SequenceContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#sequence}.
	 * @param ctx the parse tree
	 */
	void exitSequence(JavaRegexParser.SequenceContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#quantified}.
	 * @param ctx the parse tree
	 */
	void enterQuantified(JavaRegexParser.QuantifiedContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#quantified}.
	 * @param ctx the parse tree
	 */
	void exitQuantified(JavaRegexParser.QuantifiedContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#quantifier}.
	 * @param ctx the parse tree
	 */
	void enterQuantifier(JavaRegexParser.QuantifierContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#quantifier}.
	 * @param ctx the parse tree
	 */
	void exitQuantifier(JavaRegexParser.QuantifierContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#repetition}.
	 * @param ctx the parse tree
	 */
	void enterRepetition(JavaRegexParser.RepetitionContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#repetition}.
	 * @param ctx the parse tree
	 */
	void exitRepetition(JavaRegexParser.RepetitionContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#atom}.
	 * @param ctx the parse tree
	 */
	void enterAtom(JavaRegexParser.AtomContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#atom}.
	 * @param ctx the parse tree
	 */
	void exitAtom(JavaRegexParser.AtomContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#literalChar}.
	 * @param ctx the parse tree
	 */
	void enterLiteralChar(JavaRegexParser.LiteralCharContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#literalChar}.
	 * @param ctx the parse tree
	 */
	void exitLiteralChar(JavaRegexParser.LiteralCharContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#literal}.
	 * @param ctx the parse tree
	 */
	void enterLiteral(JavaRegexParser.LiteralContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#literal}.
	 * @param ctx the parse tree
	 */
	void exitLiteral(JavaRegexParser.LiteralContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#escapedMeta}.
	 * @param ctx the parse tree
	 */
	void enterEscapedMeta(JavaRegexParser.EscapedMetaContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#escapedMeta}.
	 * @param ctx the parse tree
	 */
	void exitEscapedMeta(JavaRegexParser.EscapedMetaContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#escapedBuiltin}.
	 * @param ctx the parse tree
	 */
	void enterEscapedBuiltin(JavaRegexParser.EscapedBuiltinContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#escapedBuiltin}.
	 * @param ctx the parse tree
	 */
	void exitEscapedBuiltin(JavaRegexParser.EscapedBuiltinContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#shorthandClass}.
	 * @param ctx the parse tree
	 */
	void enterShorthandClass(JavaRegexParser.ShorthandClassContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#shorthandClass}.
	 * @param ctx the parse tree
	 */
	void exitShorthandClass(JavaRegexParser.ShorthandClassContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#unicodeProperty}.
	 * @param ctx the parse tree
	 */
	void enterUnicodeProperty(JavaRegexParser.UnicodePropertyContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#unicodeProperty}.
	 * @param ctx the parse tree
	 */
	void exitUnicodeProperty(JavaRegexParser.UnicodePropertyContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#unicodePropName}.
	 * @param ctx the parse tree
	 */
	void enterUnicodePropName(JavaRegexParser.UnicodePropNameContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#unicodePropName}.
	 * @param ctx the parse tree
	 */
	void exitUnicodePropName(JavaRegexParser.UnicodePropNameContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#backReference}.
	 * @param ctx the parse tree
	 */
	void enterBackReference(JavaRegexParser.BackReferenceContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#backReference}.
	 * @param ctx the parse tree
	 */
	void exitBackReference(JavaRegexParser.BackReferenceContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#hexEscape}.
	 * @param ctx the parse tree
	 */
	void enterHexEscape(JavaRegexParser.HexEscapeContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#hexEscape}.
	 * @param ctx the parse tree
	 */
	void exitHexEscape(JavaRegexParser.HexEscapeContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#unicodeEscape}.
	 * @param ctx the parse tree
	 */
	void enterUnicodeEscape(JavaRegexParser.UnicodeEscapeContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#unicodeEscape}.
	 * @param ctx the parse tree
	 */
	void exitUnicodeEscape(JavaRegexParser.UnicodeEscapeContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#octalEscape}.
	 * @param ctx the parse tree
	 */
	void enterOctalEscape(JavaRegexParser.OctalEscapeContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#octalEscape}.
	 * @param ctx the parse tree
	 */
	void exitOctalEscape(JavaRegexParser.OctalEscapeContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#controlEscape}.
	 * @param ctx the parse tree
	 */
	void enterControlEscape(JavaRegexParser.ControlEscapeContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#controlEscape}.
	 * @param ctx the parse tree
	 */
	void exitControlEscape(JavaRegexParser.ControlEscapeContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#charClass}.
	 * @param ctx the parse tree
	 */
	void enterCharClass(JavaRegexParser.CharClassContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#charClass}.
	 * @param ctx the parse tree
	 */
	void exitCharClass(JavaRegexParser.CharClassContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#charClassBody}.
	 * @param ctx the parse tree
	 */
	void enterCharClassBody(JavaRegexParser.CharClassBodyContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#charClassBody}.
	 * @param ctx the parse tree
	 */
	void exitCharClassBody(JavaRegexParser.CharClassBodyContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#charClassItem}.
	 * @param ctx the parse tree
	 */
	void enterCharClassItem(JavaRegexParser.CharClassItemContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#charClassItem}.
	 * @param ctx the parse tree
	 */
	void exitCharClassItem(JavaRegexParser.CharClassItemContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#charClassAtom}.
	 * @param ctx the parse tree
	 */
	void enterCharClassAtom(JavaRegexParser.CharClassAtomContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#charClassAtom}.
	 * @param ctx the parse tree
	 */
	void exitCharClassAtom(JavaRegexParser.CharClassAtomContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#ccLiteral}.
	 * @param ctx the parse tree
	 */
	void enterCcLiteral(JavaRegexParser.CcLiteralContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#ccLiteral}.
	 * @param ctx the parse tree
	 */
	void exitCcLiteral(JavaRegexParser.CcLiteralContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#group}.
	 * @param ctx the parse tree
	 */
	void enterGroup(JavaRegexParser.GroupContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#group}.
	 * @param ctx the parse tree
	 */
	void exitGroup(JavaRegexParser.GroupContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#groupType}.
	 * @param ctx the parse tree
	 */
	void enterGroupType(JavaRegexParser.GroupTypeContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#groupType}.
	 * @param ctx the parse tree
	 */
	void exitGroupType(JavaRegexParser.GroupTypeContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#groupName}.
	 * @param ctx the parse tree
	 */
	void enterGroupName(JavaRegexParser.GroupNameContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#groupName}.
	 * @param ctx the parse tree
	 */
	void exitGroupName(JavaRegexParser.GroupNameContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#flagChars}.
	 * @param ctx the parse tree
	 */
	void enterFlagChars(JavaRegexParser.FlagCharsContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#flagChars}.
	 * @param ctx the parse tree
	 */
	void exitFlagChars(JavaRegexParser.FlagCharsContext ctx);
	/**
	 * Enter a parse tree produced by {@link JavaRegexParser#anchor}.
	 * @param ctx the parse tree
	 */
	void enterAnchor(JavaRegexParser.AnchorContext ctx);
	/**
	 * Exit a parse tree produced by {@link JavaRegexParser#anchor}.
	 * @param ctx the parse tree
	 */
	void exitAnchor(JavaRegexParser.AnchorContext ctx);
}
