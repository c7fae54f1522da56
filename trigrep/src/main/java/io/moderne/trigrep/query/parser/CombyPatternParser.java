// Generated from CombyPattern.g4 by ANTLR 4.13.2
package io.moderne.trigrep.query.parser;
import org.antlr.v4.runtime.atn.*;
import org.antlr.v4.runtime.dfa.DFA;
import org.antlr.v4.runtime.*;
import org.antlr.v4.runtime.misc.*;
import org.antlr.v4.runtime.tree.*;
import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;

@SuppressWarnings({"all", "warnings", "unchecked", "unused", "cast", "CheckReturnValue", "this-escape"})
public class CombyPatternParser extends Parser {
	static { RuntimeMetaData.checkVersion("4.13.2", RuntimeMetaData.VERSION); }

	protected static final DFA[] _decisionToDFA;
	protected static final PredictionContextCache _sharedContextCache =
		new PredictionContextCache();
	public static final int
		NAMED_HOLE=1, REGEX_HOLE=2, TYPED_HOLE=3, TYPED_CONTAINS_NEGATED_HOLE=4, 
		CONTAINS_NEGATED_HOLE=5, TYPED_NEGATED_HOLE=6, NEGATED_HOLE=7, OPTIONAL_TYPED_HOLE=8, 
		OPTIONAL_HOLE=9, RANGE_HOLE=10, ALTERNATION_HOLE=11, ELLIPSIS=12, LINE_START=13, 
		LINE_END=14, INVALID_HOLE=15, LITERAL=16;
	public static final int
		RULE_pattern = 0, RULE_element = 1, RULE_hole = 2;
	private static String[] makeRuleNames() {
		return new String[] {
			"pattern", "element", "hole"
		};
	}
	public static final String[] ruleNames = makeRuleNames();

	private static String[] makeLiteralNames() {
		return new String[] {
			null, null, null, null, null, null, null, null, null, null, null, null, 
			"'...'", "'^'", "'$'"
		};
	}
	private static final String[] _LITERAL_NAMES = makeLiteralNames();
	private static String[] makeSymbolicNames() {
		return new String[] {
			null, "NAMED_HOLE", "REGEX_HOLE", "TYPED_HOLE", "TYPED_CONTAINS_NEGATED_HOLE", 
			"CONTAINS_NEGATED_HOLE", "TYPED_NEGATED_HOLE", "NEGATED_HOLE", "OPTIONAL_TYPED_HOLE", 
			"OPTIONAL_HOLE", "RANGE_HOLE", "ALTERNATION_HOLE", "ELLIPSIS", "LINE_START", 
			"LINE_END", "INVALID_HOLE", "LITERAL"
		};
	}
	private static final String[] _SYMBOLIC_NAMES = makeSymbolicNames();
	public static final Vocabulary VOCABULARY = new VocabularyImpl(_LITERAL_NAMES, _SYMBOLIC_NAMES);

	/**
	 * @deprecated Use {@link #VOCABULARY} instead.
	 */
	@Deprecated
	public static final String[] tokenNames;
	static {
		tokenNames = new String[_SYMBOLIC_NAMES.length];
		for (int i = 0; i < tokenNames.length; i++) {
			tokenNames[i] = VOCABULARY.getLiteralName(i);
			if (tokenNames[i] == null) {
				tokenNames[i] = VOCABULARY.getSymbolicName(i);
			}

			if (tokenNames[i] == null) {
				tokenNames[i] = "<INVALID>";
			}
		}
	}

	@Override
	@Deprecated
	public String[] getTokenNames() {
		return tokenNames;
	}

	@Override

	public Vocabulary getVocabulary() {
		return VOCABULARY;
	}

	@Override
	public String getGrammarFileName() { return "CombyPattern.g4"; }

	@Override
	public String[] getRuleNames() { return ruleNames; }

	@Override
	public String getSerializedATN() { return _serializedATN; }

	@Override
	public ATN getATN() { return _ATN; }

	public CombyPatternParser(TokenStream input) {
		super(input);
		_interp = new ParserATNSimulator(this,_ATN,_decisionToDFA,_sharedContextCache);
	}

	@SuppressWarnings("CheckReturnValue")
	public static class PatternContext extends ParserRuleContext {
		public TerminalNode EOF() { return getToken(CombyPatternParser.EOF, 0); }
		public List<ElementContext> element() {
			return getRuleContexts(ElementContext.class);
		}
		public ElementContext element(int i) {
			return getRuleContext(ElementContext.class,i);
		}
		public PatternContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_pattern; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).enterPattern(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).exitPattern(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof CombyPatternVisitor ) return ((CombyPatternVisitor<? extends T>)visitor).visitPattern(this);
			else return visitor.visitChildren(this);
		}
	}

	public final PatternContext pattern() throws RecognitionException {
		PatternContext _localctx = new PatternContext(_ctx, getState());
		enterRule(_localctx, 0, RULE_pattern);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(9);
			_errHandler.sync(this);
			_la = _input.LA(1);
			while ((((_la) & ~0x3f) == 0 && ((1L << _la) & 98302L) != 0)) {
				{
				{
				setState(6);
				element();
				}
				}
				setState(11);
				_errHandler.sync(this);
				_la = _input.LA(1);
			}
			setState(12);
			match(EOF);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	@SuppressWarnings("CheckReturnValue")
	public static class ElementContext extends ParserRuleContext {
		public TerminalNode LITERAL() { return getToken(CombyPatternParser.LITERAL, 0); }
		public TerminalNode LINE_START() { return getToken(CombyPatternParser.LINE_START, 0); }
		public TerminalNode LINE_END() { return getToken(CombyPatternParser.LINE_END, 0); }
		public HoleContext hole() {
			return getRuleContext(HoleContext.class,0);
		}
		public ElementContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_element; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).enterElement(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).exitElement(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof CombyPatternVisitor ) return ((CombyPatternVisitor<? extends T>)visitor).visitElement(this);
			else return visitor.visitChildren(this);
		}
	}

	public final ElementContext element() throws RecognitionException {
		ElementContext _localctx = new ElementContext(_ctx, getState());
		enterRule(_localctx, 2, RULE_element);
		try {
			setState(18);
			_errHandler.sync(this);
			switch (_input.LA(1)) {
			case LITERAL:
				enterOuterAlt(_localctx, 1);
				{
				setState(14);
				match(LITERAL);
				}
				break;
			case LINE_START:
				enterOuterAlt(_localctx, 2);
				{
				setState(15);
				match(LINE_START);
				}
				break;
			case LINE_END:
				enterOuterAlt(_localctx, 3);
				{
				setState(16);
				match(LINE_END);
				}
				break;
			case NAMED_HOLE:
			case REGEX_HOLE:
			case TYPED_HOLE:
			case TYPED_CONTAINS_NEGATED_HOLE:
			case CONTAINS_NEGATED_HOLE:
			case TYPED_NEGATED_HOLE:
			case NEGATED_HOLE:
			case OPTIONAL_TYPED_HOLE:
			case OPTIONAL_HOLE:
			case RANGE_HOLE:
			case ALTERNATION_HOLE:
			case ELLIPSIS:
				enterOuterAlt(_localctx, 4);
				{
				setState(17);
				hole();
				}
				break;
			default:
				throw new NoViableAltException(this);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	@SuppressWarnings("CheckReturnValue")
	public static class HoleContext extends ParserRuleContext {
		public HoleContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_hole; }
	 
		public HoleContext() { }
		public void copyFrom(HoleContext ctx) {
			super.copyFrom(ctx);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class RangeHoleContext extends HoleContext {
		public TerminalNode RANGE_HOLE() { return getToken(CombyPatternParser.RANGE_HOLE, 0); }
		public RangeHoleContext(HoleContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).enterRangeHole(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).exitRangeHole(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof CombyPatternVisitor ) return ((CombyPatternVisitor<? extends T>)visitor).visitRangeHole(this);
			else return visitor.visitChildren(this);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class ContainsNegatedHoleContext extends HoleContext {
		public TerminalNode CONTAINS_NEGATED_HOLE() { return getToken(CombyPatternParser.CONTAINS_NEGATED_HOLE, 0); }
		public ContainsNegatedHoleContext(HoleContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).enterContainsNegatedHole(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).exitContainsNegatedHole(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof CombyPatternVisitor ) return ((CombyPatternVisitor<? extends T>)visitor).visitContainsNegatedHole(this);
			else return visitor.visitChildren(this);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class AlternationHoleContext extends HoleContext {
		public TerminalNode ALTERNATION_HOLE() { return getToken(CombyPatternParser.ALTERNATION_HOLE, 0); }
		public AlternationHoleContext(HoleContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).enterAlternationHole(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).exitAlternationHole(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof CombyPatternVisitor ) return ((CombyPatternVisitor<? extends T>)visitor).visitAlternationHole(this);
			else return visitor.visitChildren(this);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class EllipsisHoleContext extends HoleContext {
		public TerminalNode ELLIPSIS() { return getToken(CombyPatternParser.ELLIPSIS, 0); }
		public EllipsisHoleContext(HoleContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).enterEllipsisHole(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).exitEllipsisHole(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof CombyPatternVisitor ) return ((CombyPatternVisitor<? extends T>)visitor).visitEllipsisHole(this);
			else return visitor.visitChildren(this);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class NamedHoleContext extends HoleContext {
		public TerminalNode NAMED_HOLE() { return getToken(CombyPatternParser.NAMED_HOLE, 0); }
		public NamedHoleContext(HoleContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).enterNamedHole(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).exitNamedHole(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof CombyPatternVisitor ) return ((CombyPatternVisitor<? extends T>)visitor).visitNamedHole(this);
			else return visitor.visitChildren(this);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class OptionalTypedHoleContext extends HoleContext {
		public TerminalNode OPTIONAL_TYPED_HOLE() { return getToken(CombyPatternParser.OPTIONAL_TYPED_HOLE, 0); }
		public OptionalTypedHoleContext(HoleContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).enterOptionalTypedHole(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).exitOptionalTypedHole(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof CombyPatternVisitor ) return ((CombyPatternVisitor<? extends T>)visitor).visitOptionalTypedHole(this);
			else return visitor.visitChildren(this);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class TypedNegatedHoleContext extends HoleContext {
		public TerminalNode TYPED_NEGATED_HOLE() { return getToken(CombyPatternParser.TYPED_NEGATED_HOLE, 0); }
		public TypedNegatedHoleContext(HoleContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).enterTypedNegatedHole(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).exitTypedNegatedHole(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof CombyPatternVisitor ) return ((CombyPatternVisitor<? extends T>)visitor).visitTypedNegatedHole(this);
			else return visitor.visitChildren(this);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class TypedContainsNegatedHoleContext extends HoleContext {
		public TerminalNode TYPED_CONTAINS_NEGATED_HOLE() { return getToken(CombyPatternParser.TYPED_CONTAINS_NEGATED_HOLE, 0); }
		public TypedContainsNegatedHoleContext(HoleContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).enterTypedContainsNegatedHole(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).exitTypedContainsNegatedHole(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof CombyPatternVisitor ) return ((CombyPatternVisitor<? extends T>)visitor).visitTypedContainsNegatedHole(this);
			else return visitor.visitChildren(this);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class OptionalHoleContext extends HoleContext {
		public TerminalNode OPTIONAL_HOLE() { return getToken(CombyPatternParser.OPTIONAL_HOLE, 0); }
		public OptionalHoleContext(HoleContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).enterOptionalHole(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).exitOptionalHole(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof CombyPatternVisitor ) return ((CombyPatternVisitor<? extends T>)visitor).visitOptionalHole(this);
			else return visitor.visitChildren(this);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class NegatedHoleContext extends HoleContext {
		public TerminalNode NEGATED_HOLE() { return getToken(CombyPatternParser.NEGATED_HOLE, 0); }
		public NegatedHoleContext(HoleContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).enterNegatedHole(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).exitNegatedHole(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof CombyPatternVisitor ) return ((CombyPatternVisitor<? extends T>)visitor).visitNegatedHole(this);
			else return visitor.visitChildren(this);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class TypedHoleContext extends HoleContext {
		public TerminalNode TYPED_HOLE() { return getToken(CombyPatternParser.TYPED_HOLE, 0); }
		public TypedHoleContext(HoleContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).enterTypedHole(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).exitTypedHole(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof CombyPatternVisitor ) return ((CombyPatternVisitor<? extends T>)visitor).visitTypedHole(this);
			else return visitor.visitChildren(this);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class RegexHoleContext extends HoleContext {
		public TerminalNode REGEX_HOLE() { return getToken(CombyPatternParser.REGEX_HOLE, 0); }
		public RegexHoleContext(HoleContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).enterRegexHole(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof CombyPatternListener ) ((CombyPatternListener)listener).exitRegexHole(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof CombyPatternVisitor ) return ((CombyPatternVisitor<? extends T>)visitor).visitRegexHole(this);
			else return visitor.visitChildren(this);
		}
	}

	public final HoleContext hole() throws RecognitionException {
		HoleContext _localctx = new HoleContext(_ctx, getState());
		enterRule(_localctx, 4, RULE_hole);
		try {
			setState(32);
			_errHandler.sync(this);
			switch (_input.LA(1)) {
			case NAMED_HOLE:
				_localctx = new NamedHoleContext(_localctx);
				enterOuterAlt(_localctx, 1);
				{
				setState(20);
				match(NAMED_HOLE);
				}
				break;
			case REGEX_HOLE:
				_localctx = new RegexHoleContext(_localctx);
				enterOuterAlt(_localctx, 2);
				{
				setState(21);
				match(REGEX_HOLE);
				}
				break;
			case TYPED_HOLE:
				_localctx = new TypedHoleContext(_localctx);
				enterOuterAlt(_localctx, 3);
				{
				setState(22);
				match(TYPED_HOLE);
				}
				break;
			case TYPED_CONTAINS_NEGATED_HOLE:
				_localctx = new TypedContainsNegatedHoleContext(_localctx);
				enterOuterAlt(_localctx, 4);
				{
				setState(23);
				match(TYPED_CONTAINS_NEGATED_HOLE);
				}
				break;
			case CONTAINS_NEGATED_HOLE:
				_localctx = new ContainsNegatedHoleContext(_localctx);
				enterOuterAlt(_localctx, 5);
				{
				setState(24);
				match(CONTAINS_NEGATED_HOLE);
				}
				break;
			case TYPED_NEGATED_HOLE:
				_localctx = new TypedNegatedHoleContext(_localctx);
				enterOuterAlt(_localctx, 6);
				{
				setState(25);
				match(TYPED_NEGATED_HOLE);
				}
				break;
			case NEGATED_HOLE:
				_localctx = new NegatedHoleContext(_localctx);
				enterOuterAlt(_localctx, 7);
				{
				setState(26);
				match(NEGATED_HOLE);
				}
				break;
			case OPTIONAL_TYPED_HOLE:
				_localctx = new OptionalTypedHoleContext(_localctx);
				enterOuterAlt(_localctx, 8);
				{
				setState(27);
				match(OPTIONAL_TYPED_HOLE);
				}
				break;
			case OPTIONAL_HOLE:
				_localctx = new OptionalHoleContext(_localctx);
				enterOuterAlt(_localctx, 9);
				{
				setState(28);
				match(OPTIONAL_HOLE);
				}
				break;
			case RANGE_HOLE:
				_localctx = new RangeHoleContext(_localctx);
				enterOuterAlt(_localctx, 10);
				{
				setState(29);
				match(RANGE_HOLE);
				}
				break;
			case ALTERNATION_HOLE:
				_localctx = new AlternationHoleContext(_localctx);
				enterOuterAlt(_localctx, 11);
				{
				setState(30);
				match(ALTERNATION_HOLE);
				}
				break;
			case ELLIPSIS:
				_localctx = new EllipsisHoleContext(_localctx);
				enterOuterAlt(_localctx, 12);
				{
				setState(31);
				match(ELLIPSIS);
				}
				break;
			default:
				throw new NoViableAltException(this);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	public static final String _serializedATN =
		"\u0004\u0001\u0010#\u0002\u0000\u0007\u0000\u0002\u0001\u0007\u0001\u0002"+
		"\u0002\u0007\u0002\u0001\u0000\u0005\u0000\b\b\u0000\n\u0000\f\u0000\u000b"+
		"\t\u0000\u0001\u0000\u0001\u0000\u0001\u0001\u0001\u0001\u0001\u0001\u0001"+
		"\u0001\u0003\u0001\u0013\b\u0001\u0001\u0002\u0001\u0002\u0001\u0002\u0001"+
		"\u0002\u0001\u0002\u0001\u0002\u0001\u0002\u0001\u0002\u0001\u0002\u0001"+
		"\u0002\u0001\u0002\u0001\u0002\u0003\u0002!\b\u0002\u0001\u0002\u0000"+
		"\u0000\u0003\u0000\u0002\u0004\u0000\u0000.\u0000\t\u0001\u0000\u0000"+
		"\u0000\u0002\u0012\u0001\u0000\u0000\u0000\u0004 \u0001\u0000\u0000\u0000"+
		"\u0006\b\u0003\u0002\u0001\u0000\u0007\u0006\u0001\u0000\u0000\u0000\b"+
		"\u000b\u0001\u0000\u0000\u0000\t\u0007\u0001\u0000\u0000\u0000\t\n\u0001"+
		"\u0000\u0000\u0000\n\f\u0001\u0000\u0000\u0000\u000b\t\u0001\u0000\u0000"+
		"\u0000\f\r\u0005\u0000\u0000\u0001\r\u0001\u0001\u0000\u0000\u0000\u000e"+
		"\u0013\u0005\u0010\u0000\u0000\u000f\u0013\u0005\r\u0000\u0000\u0010\u0013"+
		"\u0005\u000e\u0000\u0000\u0011\u0013\u0003\u0004\u0002\u0000\u0012\u000e"+
		"\u0001\u0000\u0000\u0000\u0012\u000f\u0001\u0000\u0000\u0000\u0012\u0010"+
		"\u0001\u0000\u0000\u0000\u0012\u0011\u0001\u0000\u0000\u0000\u0013\u0003"+
		"\u0001\u0000\u0000\u0000\u0014!\u0005\u0001\u0000\u0000\u0015!\u0005\u0002"+
		"\u0000\u0000\u0016!\u0005\u0003\u0000\u0000\u0017!\u0005\u0004\u0000\u0000"+
		"\u0018!\u0005\u0005\u0000\u0000\u0019!\u0005\u0006\u0000\u0000\u001a!"+
		"\u0005\u0007\u0000\u0000\u001b!\u0005\b\u0000\u0000\u001c!\u0005\t\u0000"+
		"\u0000\u001d!\u0005\n\u0000\u0000\u001e!\u0005\u000b\u0000\u0000\u001f"+
		"!\u0005\f\u0000\u0000 \u0014\u0001\u0000\u0000\u0000 \u0015\u0001\u0000"+
		"\u0000\u0000 \u0016\u0001\u0000\u0000\u0000 \u0017\u0001\u0000\u0000\u0000"+
		" \u0018\u0001\u0000\u0000\u0000 \u0019\u0001\u0000\u0000\u0000 \u001a"+
		"\u0001\u0000\u0000\u0000 \u001b\u0001\u0000\u0000\u0000 \u001c\u0001\u0000"+
		"\u0000\u0000 \u001d\u0001\u0000\u0000\u0000 \u001e\u0001\u0000\u0000\u0000"+
		" \u001f\u0001\u0000\u0000\u0000!\u0005\u0001\u0000\u0000\u0000\u0003\t"+
		"\u0012 ";
	public static final ATN _ATN =
		new ATNDeserializer().deserialize(_serializedATN.toCharArray());
	static {
		_decisionToDFA = new DFA[_ATN.getNumberOfDecisions()];
		for (int i = 0; i < _ATN.getNumberOfDecisions(); i++) {
			_decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
		}
	}
}