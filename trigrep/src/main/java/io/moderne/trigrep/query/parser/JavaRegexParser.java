// Generated from JavaRegex.g4 by ANTLR 4.13.2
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
public class JavaRegexParser extends Parser {
	static { RuntimeMetaData.checkVersion("4.13.2", RuntimeMetaData.VERSION); }

	protected static final DFA[] _decisionToDFA;
	protected static final PredictionContextCache _sharedContextCache =
		new PredictionContextCache();
	public static final int
		QuotedChar=1, QuoteEnd=2, QuoteStart=3, BoundaryEscape=4, Shorthand=5, 
		EscapedBuiltin=6, EscapedMeta=7, PropertyStart=8, NumberedBackRef=9, NamedBackRefStart=10, 
		HexEscape=11, UnicodeEscape=12, NamedChar=13, OctalEscape=14, ControlEscape=15, 
		Hat=16, Dollar=17, Dot=18, Pipe=19, OpenParen=20, CloseParen=21, OpenBracket=22, 
		CloseBracket=23, OpenBrace=24, CloseBrace=25, Question=26, Star=27, Plus=28, 
		Comma=29, Hyphen=30, Ampersand=31, Colon=32, Equals=33, Exclamation=34, 
		LessThan=35, GreaterThan=36, Digit=37, Letter=38, Other=39;
	public static final int
		RULE_regex = 0, RULE_alternation = 1, RULE_sequence = 2, RULE_quantified = 3, 
		RULE_quantifier = 4, RULE_repetition = 5, RULE_atom = 6, RULE_literalChar = 7, 
		RULE_literal = 8, RULE_escapedMeta = 9, RULE_escapedBuiltin = 10, RULE_shorthandClass = 11, 
		RULE_unicodeProperty = 12, RULE_unicodePropName = 13, RULE_backReference = 14, 
		RULE_hexEscape = 15, RULE_unicodeEscape = 16, RULE_octalEscape = 17, RULE_controlEscape = 18, 
		RULE_charClass = 19, RULE_charClassBody = 20, RULE_charClassItem = 21, 
		RULE_charClassAtom = 22, RULE_ccLiteral = 23, RULE_group = 24, RULE_groupType = 25, 
		RULE_groupName = 26, RULE_flagChars = 27, RULE_anchor = 28;
	private static String[] makeRuleNames() {
		return new String[] {
			"regex", "alternation", "sequence", "quantified", "quantifier", "repetition", 
			"atom", "literalChar", "literal", "escapedMeta", "escapedBuiltin", "shorthandClass", 
			"unicodeProperty", "unicodePropName", "backReference", "hexEscape", "unicodeEscape", 
			"octalEscape", "controlEscape", "charClass", "charClassBody", "charClassItem", 
			"charClassAtom", "ccLiteral", "group", "groupType", "groupName", "flagChars", 
			"anchor"
		};
	}
	public static final String[] ruleNames = makeRuleNames();

	private static String[] makeLiteralNames() {
		return new String[] {
			null, null, null, null, null, null, null, null, null, null, null, null, 
			null, null, null, null, "'^'", "'$'", "'.'", "'|'", "'('", "')'", "'['", 
			"']'", "'{'", "'}'", "'?'", "'*'", "'+'", "','", "'-'", "'&'", "':'", 
			"'='", "'!'", "'<'", "'>'"
		};
	}
	private static final String[] _LITERAL_NAMES = makeLiteralNames();
	private static String[] makeSymbolicNames() {
		return new String[] {
			null, "QuotedChar", "QuoteEnd", "QuoteStart", "BoundaryEscape", "Shorthand", 
			"EscapedBuiltin", "EscapedMeta", "PropertyStart", "NumberedBackRef", 
			"NamedBackRefStart", "HexEscape", "UnicodeEscape", "NamedChar", "OctalEscape", 
			"ControlEscape", "Hat", "Dollar", "Dot", "Pipe", "OpenParen", "CloseParen", 
			"OpenBracket", "CloseBracket", "OpenBrace", "CloseBrace", "Question", 
			"Star", "Plus", "Comma", "Hyphen", "Ampersand", "Colon", "Equals", "Exclamation", 
			"LessThan", "GreaterThan", "Digit", "Letter", "Other"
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
	public String getGrammarFileName() { return "JavaRegex.g4"; }

	@Override
	public String[] getRuleNames() { return ruleNames; }

	@Override
	public String getSerializedATN() { return _serializedATN; }

	@Override
	public ATN getATN() { return _ATN; }

	public JavaRegexParser(TokenStream input) {
		super(input);
		_interp = new ParserATNSimulator(this,_ATN,_decisionToDFA,_sharedContextCache);
	}

	@SuppressWarnings("CheckReturnValue")
	public static class RegexContext extends ParserRuleContext {
		public AlternationContext alternation() {
			return getRuleContext(AlternationContext.class,0);
		}
		public TerminalNode EOF() { return getToken(JavaRegexParser.EOF, 0); }
		public RegexContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_regex; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterRegex(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitRegex(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitRegex(this);
			else return visitor.visitChildren(this);
		}
	}

	public final RegexContext regex() throws RecognitionException {
		RegexContext _localctx = new RegexContext(_ctx, getState());
		enterRule(_localctx, 0, RULE_regex);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(58);
			alternation();
			setState(59);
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
	public static class AlternationContext extends ParserRuleContext {
		public List<SequenceContext> sequence() {
			return getRuleContexts(SequenceContext.class);
		}
		public SequenceContext sequence(int i) {
			return getRuleContext(SequenceContext.class,i);
		}
		public List<TerminalNode> Pipe() { return getTokens(JavaRegexParser.Pipe); }
		public TerminalNode Pipe(int i) {
			return getToken(JavaRegexParser.Pipe, i);
		}
		public AlternationContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_alternation; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterAlternation(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitAlternation(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitAlternation(this);
			else return visitor.visitChildren(this);
		}
	}

	public final AlternationContext alternation() throws RecognitionException {
		AlternationContext _localctx = new AlternationContext(_ctx, getState());
		enterRule(_localctx, 2, RULE_alternation);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(61);
			sequence();
			setState(66);
			_errHandler.sync(this);
			_la = _input.LA(1);
			while (_la==Pipe) {
				{
				{
				setState(62);
				match(Pipe);
				setState(63);
				sequence();
				}
				}
				setState(68);
				_errHandler.sync(this);
				_la = _input.LA(1);
			}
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
	public static class SequenceContext extends ParserRuleContext {
		public List<QuantifiedContext> quantified() {
			return getRuleContexts(QuantifiedContext.class);
		}
		public QuantifiedContext quantified(int i) {
			return getRuleContext(QuantifiedContext.class,i);
		}
		public SequenceContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_sequence; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterSequence(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitSequence(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitSequence(this);
			else return visitor.visitChildren(this);
		}
	}

	public final SequenceContext sequence() throws RecognitionException {
		SequenceContext _localctx = new SequenceContext(_ctx, getState());
		enterRule(_localctx, 4, RULE_sequence);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(72);
			_errHandler.sync(this);
			_la = _input.LA(1);
			while ((((_la) & ~0x3f) == 0 && ((1L << _la) & 1099022467058L) != 0)) {
				{
				{
				setState(69);
				quantified();
				}
				}
				setState(74);
				_errHandler.sync(this);
				_la = _input.LA(1);
			}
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
	public static class QuantifiedContext extends ParserRuleContext {
		public AtomContext atom() {
			return getRuleContext(AtomContext.class,0);
		}
		public QuantifierContext quantifier() {
			return getRuleContext(QuantifierContext.class,0);
		}
		public TerminalNode Plus() { return getToken(JavaRegexParser.Plus, 0); }
		public AnchorContext anchor() {
			return getRuleContext(AnchorContext.class,0);
		}
		public QuantifiedContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_quantified; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterQuantified(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitQuantified(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitQuantified(this);
			else return visitor.visitChildren(this);
		}
	}

	public final QuantifiedContext quantified() throws RecognitionException {
		QuantifiedContext _localctx = new QuantifiedContext(_ctx, getState());
		enterRule(_localctx, 6, RULE_quantified);
		int _la;
		try {
			setState(83);
			_errHandler.sync(this);
			switch (_input.LA(1)) {
			case QuotedChar:
			case Shorthand:
			case EscapedBuiltin:
			case EscapedMeta:
			case PropertyStart:
			case NumberedBackRef:
			case NamedBackRefStart:
			case HexEscape:
			case UnicodeEscape:
			case NamedChar:
			case OctalEscape:
			case ControlEscape:
			case Dot:
			case OpenParen:
			case OpenBracket:
			case CloseBracket:
			case CloseBrace:
			case Comma:
			case Hyphen:
			case Ampersand:
			case Colon:
			case Equals:
			case Exclamation:
			case LessThan:
			case GreaterThan:
			case Digit:
			case Letter:
			case Other:
				enterOuterAlt(_localctx, 1);
				{
				setState(75);
				atom();
				setState(80);
				_errHandler.sync(this);
				_la = _input.LA(1);
				if ((((_la) & ~0x3f) == 0 && ((1L << _la) & 486539264L) != 0)) {
					{
					setState(76);
					quantifier();
					setState(78);
					_errHandler.sync(this);
					_la = _input.LA(1);
					if (_la==Plus) {
						{
						setState(77);
						match(Plus);
						}
					}

					}
				}

				}
				break;
			case BoundaryEscape:
			case Hat:
			case Dollar:
				enterOuterAlt(_localctx, 2);
				{
				setState(82);
				anchor();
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
	public static class QuantifierContext extends ParserRuleContext {
		public List<TerminalNode> Question() { return getTokens(JavaRegexParser.Question); }
		public TerminalNode Question(int i) {
			return getToken(JavaRegexParser.Question, i);
		}
		public TerminalNode Star() { return getToken(JavaRegexParser.Star, 0); }
		public TerminalNode Plus() { return getToken(JavaRegexParser.Plus, 0); }
		public RepetitionContext repetition() {
			return getRuleContext(RepetitionContext.class,0);
		}
		public QuantifierContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_quantifier; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterQuantifier(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitQuantifier(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitQuantifier(this);
			else return visitor.visitChildren(this);
		}
	}

	public final QuantifierContext quantifier() throws RecognitionException {
		QuantifierContext _localctx = new QuantifierContext(_ctx, getState());
		enterRule(_localctx, 8, RULE_quantifier);
		int _la;
		try {
			setState(101);
			_errHandler.sync(this);
			switch (_input.LA(1)) {
			case Question:
				enterOuterAlt(_localctx, 1);
				{
				setState(85);
				match(Question);
				setState(87);
				_errHandler.sync(this);
				_la = _input.LA(1);
				if (_la==Question) {
					{
					setState(86);
					match(Question);
					}
				}

				}
				break;
			case Star:
				enterOuterAlt(_localctx, 2);
				{
				setState(89);
				match(Star);
				setState(91);
				_errHandler.sync(this);
				_la = _input.LA(1);
				if (_la==Question) {
					{
					setState(90);
					match(Question);
					}
				}

				}
				break;
			case Plus:
				enterOuterAlt(_localctx, 3);
				{
				setState(93);
				match(Plus);
				setState(95);
				_errHandler.sync(this);
				_la = _input.LA(1);
				if (_la==Question) {
					{
					setState(94);
					match(Question);
					}
				}

				}
				break;
			case OpenBrace:
				enterOuterAlt(_localctx, 4);
				{
				setState(97);
				repetition();
				setState(99);
				_errHandler.sync(this);
				_la = _input.LA(1);
				if (_la==Question) {
					{
					setState(98);
					match(Question);
					}
				}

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
	public static class RepetitionContext extends ParserRuleContext {
		public TerminalNode OpenBrace() { return getToken(JavaRegexParser.OpenBrace, 0); }
		public TerminalNode CloseBrace() { return getToken(JavaRegexParser.CloseBrace, 0); }
		public List<TerminalNode> Digit() { return getTokens(JavaRegexParser.Digit); }
		public TerminalNode Digit(int i) {
			return getToken(JavaRegexParser.Digit, i);
		}
		public TerminalNode Comma() { return getToken(JavaRegexParser.Comma, 0); }
		public RepetitionContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_repetition; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterRepetition(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitRepetition(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitRepetition(this);
			else return visitor.visitChildren(this);
		}
	}

	public final RepetitionContext repetition() throws RecognitionException {
		RepetitionContext _localctx = new RepetitionContext(_ctx, getState());
		enterRule(_localctx, 10, RULE_repetition);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(103);
			match(OpenBrace);
			setState(105); 
			_errHandler.sync(this);
			_la = _input.LA(1);
			do {
				{
				{
				setState(104);
				match(Digit);
				}
				}
				setState(107); 
				_errHandler.sync(this);
				_la = _input.LA(1);
			} while ( _la==Digit );
			setState(116);
			_errHandler.sync(this);
			_la = _input.LA(1);
			if (_la==Comma) {
				{
				setState(109);
				match(Comma);
				setState(113);
				_errHandler.sync(this);
				_la = _input.LA(1);
				while (_la==Digit) {
					{
					{
					setState(110);
					match(Digit);
					}
					}
					setState(115);
					_errHandler.sync(this);
					_la = _input.LA(1);
				}
				}
			}

			setState(118);
			match(CloseBrace);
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
	public static class AtomContext extends ParserRuleContext {
		public LiteralContext literal() {
			return getRuleContext(LiteralContext.class,0);
		}
		public EscapedMetaContext escapedMeta() {
			return getRuleContext(EscapedMetaContext.class,0);
		}
		public EscapedBuiltinContext escapedBuiltin() {
			return getRuleContext(EscapedBuiltinContext.class,0);
		}
		public ShorthandClassContext shorthandClass() {
			return getRuleContext(ShorthandClassContext.class,0);
		}
		public UnicodePropertyContext unicodeProperty() {
			return getRuleContext(UnicodePropertyContext.class,0);
		}
		public BackReferenceContext backReference() {
			return getRuleContext(BackReferenceContext.class,0);
		}
		public HexEscapeContext hexEscape() {
			return getRuleContext(HexEscapeContext.class,0);
		}
		public UnicodeEscapeContext unicodeEscape() {
			return getRuleContext(UnicodeEscapeContext.class,0);
		}
		public OctalEscapeContext octalEscape() {
			return getRuleContext(OctalEscapeContext.class,0);
		}
		public ControlEscapeContext controlEscape() {
			return getRuleContext(ControlEscapeContext.class,0);
		}
		public CharClassContext charClass() {
			return getRuleContext(CharClassContext.class,0);
		}
		public GroupContext group() {
			return getRuleContext(GroupContext.class,0);
		}
		public TerminalNode Dot() { return getToken(JavaRegexParser.Dot, 0); }
		public AtomContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_atom; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterAtom(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitAtom(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitAtom(this);
			else return visitor.visitChildren(this);
		}
	}

	public final AtomContext atom() throws RecognitionException {
		AtomContext _localctx = new AtomContext(_ctx, getState());
		enterRule(_localctx, 12, RULE_atom);
		try {
			setState(133);
			_errHandler.sync(this);
			switch (_input.LA(1)) {
			case QuotedChar:
			case CloseBracket:
			case CloseBrace:
			case Comma:
			case Hyphen:
			case Ampersand:
			case Colon:
			case Equals:
			case Exclamation:
			case LessThan:
			case GreaterThan:
			case Digit:
			case Letter:
			case Other:
				enterOuterAlt(_localctx, 1);
				{
				setState(120);
				literal();
				}
				break;
			case EscapedMeta:
				enterOuterAlt(_localctx, 2);
				{
				setState(121);
				escapedMeta();
				}
				break;
			case EscapedBuiltin:
				enterOuterAlt(_localctx, 3);
				{
				setState(122);
				escapedBuiltin();
				}
				break;
			case Shorthand:
				enterOuterAlt(_localctx, 4);
				{
				setState(123);
				shorthandClass();
				}
				break;
			case PropertyStart:
				enterOuterAlt(_localctx, 5);
				{
				setState(124);
				unicodeProperty();
				}
				break;
			case NumberedBackRef:
			case NamedBackRefStart:
				enterOuterAlt(_localctx, 6);
				{
				setState(125);
				backReference();
				}
				break;
			case HexEscape:
				enterOuterAlt(_localctx, 7);
				{
				setState(126);
				hexEscape();
				}
				break;
			case UnicodeEscape:
			case NamedChar:
				enterOuterAlt(_localctx, 8);
				{
				setState(127);
				unicodeEscape();
				}
				break;
			case OctalEscape:
				enterOuterAlt(_localctx, 9);
				{
				setState(128);
				octalEscape();
				}
				break;
			case ControlEscape:
				enterOuterAlt(_localctx, 10);
				{
				setState(129);
				controlEscape();
				}
				break;
			case OpenBracket:
				enterOuterAlt(_localctx, 11);
				{
				setState(130);
				charClass();
				}
				break;
			case OpenParen:
				enterOuterAlt(_localctx, 12);
				{
				setState(131);
				group();
				}
				break;
			case Dot:
				enterOuterAlt(_localctx, 13);
				{
				setState(132);
				match(Dot);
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
	public static class LiteralCharContext extends ParserRuleContext {
		public TerminalNode Letter() { return getToken(JavaRegexParser.Letter, 0); }
		public TerminalNode Digit() { return getToken(JavaRegexParser.Digit, 0); }
		public TerminalNode Other() { return getToken(JavaRegexParser.Other, 0); }
		public TerminalNode QuotedChar() { return getToken(JavaRegexParser.QuotedChar, 0); }
		public TerminalNode Comma() { return getToken(JavaRegexParser.Comma, 0); }
		public TerminalNode Hyphen() { return getToken(JavaRegexParser.Hyphen, 0); }
		public TerminalNode Colon() { return getToken(JavaRegexParser.Colon, 0); }
		public TerminalNode Equals() { return getToken(JavaRegexParser.Equals, 0); }
		public TerminalNode Exclamation() { return getToken(JavaRegexParser.Exclamation, 0); }
		public TerminalNode LessThan() { return getToken(JavaRegexParser.LessThan, 0); }
		public TerminalNode GreaterThan() { return getToken(JavaRegexParser.GreaterThan, 0); }
		public TerminalNode CloseBrace() { return getToken(JavaRegexParser.CloseBrace, 0); }
		public LiteralCharContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_literalChar; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterLiteralChar(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitLiteralChar(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitLiteralChar(this);
			else return visitor.visitChildren(this);
		}
	}

	public final LiteralCharContext literalChar() throws RecognitionException {
		LiteralCharContext _localctx = new LiteralCharContext(_ctx, getState());
		enterRule(_localctx, 14, RULE_literalChar);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(135);
			_la = _input.LA(1);
			if ( !((((_la) & ~0x3f) == 0 && ((1L << _la) & 1096860827650L) != 0)) ) {
			_errHandler.recoverInline(this);
			}
			else {
				if ( _input.LA(1)==Token.EOF ) matchedEOF = true;
				_errHandler.reportMatch(this);
				consume();
			}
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
	public static class LiteralContext extends ParserRuleContext {
		public LiteralCharContext literalChar() {
			return getRuleContext(LiteralCharContext.class,0);
		}
		public TerminalNode Ampersand() { return getToken(JavaRegexParser.Ampersand, 0); }
		public TerminalNode CloseBracket() { return getToken(JavaRegexParser.CloseBracket, 0); }
		public LiteralContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_literal; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterLiteral(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitLiteral(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitLiteral(this);
			else return visitor.visitChildren(this);
		}
	}

	public final LiteralContext literal() throws RecognitionException {
		LiteralContext _localctx = new LiteralContext(_ctx, getState());
		enterRule(_localctx, 16, RULE_literal);
		try {
			setState(140);
			_errHandler.sync(this);
			switch (_input.LA(1)) {
			case QuotedChar:
			case CloseBrace:
			case Comma:
			case Hyphen:
			case Colon:
			case Equals:
			case Exclamation:
			case LessThan:
			case GreaterThan:
			case Digit:
			case Letter:
			case Other:
				enterOuterAlt(_localctx, 1);
				{
				setState(137);
				literalChar();
				}
				break;
			case Ampersand:
				enterOuterAlt(_localctx, 2);
				{
				setState(138);
				match(Ampersand);
				}
				break;
			case CloseBracket:
				enterOuterAlt(_localctx, 3);
				{
				setState(139);
				match(CloseBracket);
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
	public static class EscapedMetaContext extends ParserRuleContext {
		public TerminalNode EscapedMeta() { return getToken(JavaRegexParser.EscapedMeta, 0); }
		public EscapedMetaContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_escapedMeta; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterEscapedMeta(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitEscapedMeta(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitEscapedMeta(this);
			else return visitor.visitChildren(this);
		}
	}

	public final EscapedMetaContext escapedMeta() throws RecognitionException {
		EscapedMetaContext _localctx = new EscapedMetaContext(_ctx, getState());
		enterRule(_localctx, 18, RULE_escapedMeta);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(142);
			match(EscapedMeta);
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
	public static class EscapedBuiltinContext extends ParserRuleContext {
		public TerminalNode EscapedBuiltin() { return getToken(JavaRegexParser.EscapedBuiltin, 0); }
		public EscapedBuiltinContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_escapedBuiltin; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterEscapedBuiltin(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitEscapedBuiltin(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitEscapedBuiltin(this);
			else return visitor.visitChildren(this);
		}
	}

	public final EscapedBuiltinContext escapedBuiltin() throws RecognitionException {
		EscapedBuiltinContext _localctx = new EscapedBuiltinContext(_ctx, getState());
		enterRule(_localctx, 20, RULE_escapedBuiltin);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(144);
			match(EscapedBuiltin);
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
	public static class ShorthandClassContext extends ParserRuleContext {
		public TerminalNode Shorthand() { return getToken(JavaRegexParser.Shorthand, 0); }
		public ShorthandClassContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_shorthandClass; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterShorthandClass(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitShorthandClass(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitShorthandClass(this);
			else return visitor.visitChildren(this);
		}
	}

	public final ShorthandClassContext shorthandClass() throws RecognitionException {
		ShorthandClassContext _localctx = new ShorthandClassContext(_ctx, getState());
		enterRule(_localctx, 22, RULE_shorthandClass);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(146);
			match(Shorthand);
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
	public static class UnicodePropertyContext extends ParserRuleContext {
		public TerminalNode PropertyStart() { return getToken(JavaRegexParser.PropertyStart, 0); }
		public TerminalNode OpenBrace() { return getToken(JavaRegexParser.OpenBrace, 0); }
		public UnicodePropNameContext unicodePropName() {
			return getRuleContext(UnicodePropNameContext.class,0);
		}
		public TerminalNode CloseBrace() { return getToken(JavaRegexParser.CloseBrace, 0); }
		public TerminalNode Letter() { return getToken(JavaRegexParser.Letter, 0); }
		public UnicodePropertyContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_unicodeProperty; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterUnicodeProperty(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitUnicodeProperty(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitUnicodeProperty(this);
			else return visitor.visitChildren(this);
		}
	}

	public final UnicodePropertyContext unicodeProperty() throws RecognitionException {
		UnicodePropertyContext _localctx = new UnicodePropertyContext(_ctx, getState());
		enterRule(_localctx, 24, RULE_unicodeProperty);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(148);
			match(PropertyStart);
			setState(154);
			_errHandler.sync(this);
			switch (_input.LA(1)) {
			case OpenBrace:
				{
				setState(149);
				match(OpenBrace);
				setState(150);
				unicodePropName();
				setState(151);
				match(CloseBrace);
				}
				break;
			case Letter:
				{
				setState(153);
				match(Letter);
				}
				break;
			default:
				throw new NoViableAltException(this);
			}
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
	public static class UnicodePropNameContext extends ParserRuleContext {
		public List<TerminalNode> CloseBrace() { return getTokens(JavaRegexParser.CloseBrace); }
		public TerminalNode CloseBrace(int i) {
			return getToken(JavaRegexParser.CloseBrace, i);
		}
		public UnicodePropNameContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_unicodePropName; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterUnicodePropName(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitUnicodePropName(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitUnicodePropName(this);
			else return visitor.visitChildren(this);
		}
	}

	public final UnicodePropNameContext unicodePropName() throws RecognitionException {
		UnicodePropNameContext _localctx = new UnicodePropNameContext(_ctx, getState());
		enterRule(_localctx, 26, RULE_unicodePropName);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(157); 
			_errHandler.sync(this);
			_la = _input.LA(1);
			do {
				{
				{
				setState(156);
				_la = _input.LA(1);
				if ( _la <= 0 || (_la==CloseBrace) ) {
				_errHandler.recoverInline(this);
				}
				else {
					if ( _input.LA(1)==Token.EOF ) matchedEOF = true;
					_errHandler.reportMatch(this);
					consume();
				}
				}
				}
				setState(159); 
				_errHandler.sync(this);
				_la = _input.LA(1);
			} while ( (((_la) & ~0x3f) == 0 && ((1L << _la) & 1099478073342L) != 0) );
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
	public static class BackReferenceContext extends ParserRuleContext {
		public TerminalNode NumberedBackRef() { return getToken(JavaRegexParser.NumberedBackRef, 0); }
		public TerminalNode NamedBackRefStart() { return getToken(JavaRegexParser.NamedBackRefStart, 0); }
		public GroupNameContext groupName() {
			return getRuleContext(GroupNameContext.class,0);
		}
		public TerminalNode GreaterThan() { return getToken(JavaRegexParser.GreaterThan, 0); }
		public BackReferenceContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_backReference; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterBackReference(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitBackReference(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitBackReference(this);
			else return visitor.visitChildren(this);
		}
	}

	public final BackReferenceContext backReference() throws RecognitionException {
		BackReferenceContext _localctx = new BackReferenceContext(_ctx, getState());
		enterRule(_localctx, 28, RULE_backReference);
		try {
			setState(166);
			_errHandler.sync(this);
			switch (_input.LA(1)) {
			case NumberedBackRef:
				enterOuterAlt(_localctx, 1);
				{
				setState(161);
				match(NumberedBackRef);
				}
				break;
			case NamedBackRefStart:
				enterOuterAlt(_localctx, 2);
				{
				setState(162);
				match(NamedBackRefStart);
				setState(163);
				groupName();
				setState(164);
				match(GreaterThan);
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
	public static class HexEscapeContext extends ParserRuleContext {
		public TerminalNode HexEscape() { return getToken(JavaRegexParser.HexEscape, 0); }
		public HexEscapeContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_hexEscape; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterHexEscape(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitHexEscape(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitHexEscape(this);
			else return visitor.visitChildren(this);
		}
	}

	public final HexEscapeContext hexEscape() throws RecognitionException {
		HexEscapeContext _localctx = new HexEscapeContext(_ctx, getState());
		enterRule(_localctx, 30, RULE_hexEscape);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(168);
			match(HexEscape);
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
	public static class UnicodeEscapeContext extends ParserRuleContext {
		public TerminalNode UnicodeEscape() { return getToken(JavaRegexParser.UnicodeEscape, 0); }
		public TerminalNode NamedChar() { return getToken(JavaRegexParser.NamedChar, 0); }
		public UnicodeEscapeContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_unicodeEscape; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterUnicodeEscape(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitUnicodeEscape(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitUnicodeEscape(this);
			else return visitor.visitChildren(this);
		}
	}

	public final UnicodeEscapeContext unicodeEscape() throws RecognitionException {
		UnicodeEscapeContext _localctx = new UnicodeEscapeContext(_ctx, getState());
		enterRule(_localctx, 32, RULE_unicodeEscape);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(170);
			_la = _input.LA(1);
			if ( !(_la==UnicodeEscape || _la==NamedChar) ) {
			_errHandler.recoverInline(this);
			}
			else {
				if ( _input.LA(1)==Token.EOF ) matchedEOF = true;
				_errHandler.reportMatch(this);
				consume();
			}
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
	public static class OctalEscapeContext extends ParserRuleContext {
		public TerminalNode OctalEscape() { return getToken(JavaRegexParser.OctalEscape, 0); }
		public OctalEscapeContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_octalEscape; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterOctalEscape(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitOctalEscape(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitOctalEscape(this);
			else return visitor.visitChildren(this);
		}
	}

	public final OctalEscapeContext octalEscape() throws RecognitionException {
		OctalEscapeContext _localctx = new OctalEscapeContext(_ctx, getState());
		enterRule(_localctx, 34, RULE_octalEscape);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(172);
			match(OctalEscape);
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
	public static class ControlEscapeContext extends ParserRuleContext {
		public TerminalNode ControlEscape() { return getToken(JavaRegexParser.ControlEscape, 0); }
		public ControlEscapeContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_controlEscape; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterControlEscape(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitControlEscape(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitControlEscape(this);
			else return visitor.visitChildren(this);
		}
	}

	public final ControlEscapeContext controlEscape() throws RecognitionException {
		ControlEscapeContext _localctx = new ControlEscapeContext(_ctx, getState());
		enterRule(_localctx, 36, RULE_controlEscape);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(174);
			match(ControlEscape);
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
	public static class CharClassContext extends ParserRuleContext {
		public TerminalNode OpenBracket() { return getToken(JavaRegexParser.OpenBracket, 0); }
		public CharClassBodyContext charClassBody() {
			return getRuleContext(CharClassBodyContext.class,0);
		}
		public TerminalNode CloseBracket() { return getToken(JavaRegexParser.CloseBracket, 0); }
		public TerminalNode Hat() { return getToken(JavaRegexParser.Hat, 0); }
		public CharClassContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_charClass; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterCharClass(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitCharClass(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitCharClass(this);
			else return visitor.visitChildren(this);
		}
	}

	public final CharClassContext charClass() throws RecognitionException {
		CharClassContext _localctx = new CharClassContext(_ctx, getState());
		enterRule(_localctx, 38, RULE_charClass);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(176);
			match(OpenBracket);
			setState(178);
			_errHandler.sync(this);
			switch ( getInterpreter().adaptivePredict(_input,18,_ctx) ) {
			case 1:
				{
				setState(177);
				match(Hat);
				}
				break;
			}
			setState(180);
			charClassBody();
			setState(181);
			match(CloseBracket);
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
	public static class CharClassBodyContext extends ParserRuleContext {
		public TerminalNode CloseBracket() { return getToken(JavaRegexParser.CloseBracket, 0); }
		public List<CharClassItemContext> charClassItem() {
			return getRuleContexts(CharClassItemContext.class);
		}
		public CharClassItemContext charClassItem(int i) {
			return getRuleContext(CharClassItemContext.class,i);
		}
		public List<TerminalNode> Ampersand() { return getTokens(JavaRegexParser.Ampersand); }
		public TerminalNode Ampersand(int i) {
			return getToken(JavaRegexParser.Ampersand, i);
		}
		public CharClassBodyContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_charClassBody; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterCharClassBody(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitCharClassBody(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitCharClassBody(this);
			else return visitor.visitChildren(this);
		}
	}

	public final CharClassBodyContext charClassBody() throws RecognitionException {
		CharClassBodyContext _localctx = new CharClassBodyContext(_ctx, getState());
		enterRule(_localctx, 40, RULE_charClassBody);
		int _la;
		try {
			int _alt;
			enterOuterAlt(_localctx, 1);
			{
			setState(184);
			_errHandler.sync(this);
			switch ( getInterpreter().adaptivePredict(_input,19,_ctx) ) {
			case 1:
				{
				setState(183);
				match(CloseBracket);
				}
				break;
			}
			setState(189);
			_errHandler.sync(this);
			_alt = getInterpreter().adaptivePredict(_input,20,_ctx);
			while ( _alt!=2 && _alt!=org.antlr.v4.runtime.atn.ATN.INVALID_ALT_NUMBER ) {
				if ( _alt==1 ) {
					{
					{
					setState(186);
					charClassItem();
					}
					} 
				}
				setState(191);
				_errHandler.sync(this);
				_alt = getInterpreter().adaptivePredict(_input,20,_ctx);
			}
			setState(202);
			_errHandler.sync(this);
			_la = _input.LA(1);
			while (_la==Ampersand) {
				{
				{
				setState(192);
				match(Ampersand);
				setState(193);
				match(Ampersand);
				setState(197);
				_errHandler.sync(this);
				_alt = getInterpreter().adaptivePredict(_input,21,_ctx);
				while ( _alt!=2 && _alt!=org.antlr.v4.runtime.atn.ATN.INVALID_ALT_NUMBER ) {
					if ( _alt==1 ) {
						{
						{
						setState(194);
						charClassItem();
						}
						} 
					}
					setState(199);
					_errHandler.sync(this);
					_alt = getInterpreter().adaptivePredict(_input,21,_ctx);
				}
				}
				}
				setState(204);
				_errHandler.sync(this);
				_la = _input.LA(1);
			}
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
	public static class CharClassItemContext extends ParserRuleContext {
		public List<CharClassAtomContext> charClassAtom() {
			return getRuleContexts(CharClassAtomContext.class);
		}
		public CharClassAtomContext charClassAtom(int i) {
			return getRuleContext(CharClassAtomContext.class,i);
		}
		public TerminalNode Hyphen() { return getToken(JavaRegexParser.Hyphen, 0); }
		public CharClassContext charClass() {
			return getRuleContext(CharClassContext.class,0);
		}
		public CharClassItemContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_charClassItem; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterCharClassItem(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitCharClassItem(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitCharClassItem(this);
			else return visitor.visitChildren(this);
		}
	}

	public final CharClassItemContext charClassItem() throws RecognitionException {
		CharClassItemContext _localctx = new CharClassItemContext(_ctx, getState());
		enterRule(_localctx, 42, RULE_charClassItem);
		try {
			setState(211);
			_errHandler.sync(this);
			switch ( getInterpreter().adaptivePredict(_input,23,_ctx) ) {
			case 1:
				enterOuterAlt(_localctx, 1);
				{
				setState(205);
				charClassAtom();
				setState(206);
				match(Hyphen);
				setState(207);
				charClassAtom();
				}
				break;
			case 2:
				enterOuterAlt(_localctx, 2);
				{
				setState(209);
				charClassAtom();
				}
				break;
			case 3:
				enterOuterAlt(_localctx, 3);
				{
				setState(210);
				charClass();
				}
				break;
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
	public static class CharClassAtomContext extends ParserRuleContext {
		public CcLiteralContext ccLiteral() {
			return getRuleContext(CcLiteralContext.class,0);
		}
		public EscapedMetaContext escapedMeta() {
			return getRuleContext(EscapedMetaContext.class,0);
		}
		public EscapedBuiltinContext escapedBuiltin() {
			return getRuleContext(EscapedBuiltinContext.class,0);
		}
		public ShorthandClassContext shorthandClass() {
			return getRuleContext(ShorthandClassContext.class,0);
		}
		public UnicodePropertyContext unicodeProperty() {
			return getRuleContext(UnicodePropertyContext.class,0);
		}
		public HexEscapeContext hexEscape() {
			return getRuleContext(HexEscapeContext.class,0);
		}
		public UnicodeEscapeContext unicodeEscape() {
			return getRuleContext(UnicodeEscapeContext.class,0);
		}
		public OctalEscapeContext octalEscape() {
			return getRuleContext(OctalEscapeContext.class,0);
		}
		public ControlEscapeContext controlEscape() {
			return getRuleContext(ControlEscapeContext.class,0);
		}
		public CharClassAtomContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_charClassAtom; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterCharClassAtom(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitCharClassAtom(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitCharClassAtom(this);
			else return visitor.visitChildren(this);
		}
	}

	public final CharClassAtomContext charClassAtom() throws RecognitionException {
		CharClassAtomContext _localctx = new CharClassAtomContext(_ctx, getState());
		enterRule(_localctx, 44, RULE_charClassAtom);
		try {
			setState(222);
			_errHandler.sync(this);
			switch ( getInterpreter().adaptivePredict(_input,24,_ctx) ) {
			case 1:
				enterOuterAlt(_localctx, 1);
				{
				setState(213);
				ccLiteral();
				}
				break;
			case 2:
				enterOuterAlt(_localctx, 2);
				{
				setState(214);
				escapedMeta();
				}
				break;
			case 3:
				enterOuterAlt(_localctx, 3);
				{
				setState(215);
				escapedBuiltin();
				}
				break;
			case 4:
				enterOuterAlt(_localctx, 4);
				{
				setState(216);
				shorthandClass();
				}
				break;
			case 5:
				enterOuterAlt(_localctx, 5);
				{
				setState(217);
				unicodeProperty();
				}
				break;
			case 6:
				enterOuterAlt(_localctx, 6);
				{
				setState(218);
				hexEscape();
				}
				break;
			case 7:
				enterOuterAlt(_localctx, 7);
				{
				setState(219);
				unicodeEscape();
				}
				break;
			case 8:
				enterOuterAlt(_localctx, 8);
				{
				setState(220);
				octalEscape();
				}
				break;
			case 9:
				enterOuterAlt(_localctx, 9);
				{
				setState(221);
				controlEscape();
				}
				break;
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
	public static class CcLiteralContext extends ParserRuleContext {
		public LiteralCharContext literalChar() {
			return getRuleContext(LiteralCharContext.class,0);
		}
		public TerminalNode Ampersand() { return getToken(JavaRegexParser.Ampersand, 0); }
		public TerminalNode Hat() { return getToken(JavaRegexParser.Hat, 0); }
		public TerminalNode Dollar() { return getToken(JavaRegexParser.Dollar, 0); }
		public TerminalNode Dot() { return getToken(JavaRegexParser.Dot, 0); }
		public TerminalNode Pipe() { return getToken(JavaRegexParser.Pipe, 0); }
		public TerminalNode OpenParen() { return getToken(JavaRegexParser.OpenParen, 0); }
		public TerminalNode CloseParen() { return getToken(JavaRegexParser.CloseParen, 0); }
		public TerminalNode OpenBrace() { return getToken(JavaRegexParser.OpenBrace, 0); }
		public TerminalNode Question() { return getToken(JavaRegexParser.Question, 0); }
		public TerminalNode Star() { return getToken(JavaRegexParser.Star, 0); }
		public TerminalNode Plus() { return getToken(JavaRegexParser.Plus, 0); }
		public CcLiteralContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_ccLiteral; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterCcLiteral(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitCcLiteral(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitCcLiteral(this);
			else return visitor.visitChildren(this);
		}
	}

	public final CcLiteralContext ccLiteral() throws RecognitionException {
		CcLiteralContext _localctx = new CcLiteralContext(_ctx, getState());
		enterRule(_localctx, 46, RULE_ccLiteral);
		try {
			setState(237);
			_errHandler.sync(this);
			switch ( getInterpreter().adaptivePredict(_input,25,_ctx) ) {
			case 1:
				enterOuterAlt(_localctx, 1);
				{
				setState(224);
				literalChar();
				}
				break;
			case 2:
				enterOuterAlt(_localctx, 2);
				{
				setState(225);
				if (!(_input.LA(2) != Ampersand)) throw new FailedPredicateException(this, "_input.LA(2) != Ampersand");
				setState(226);
				match(Ampersand);
				}
				break;
			case 3:
				enterOuterAlt(_localctx, 3);
				{
				setState(227);
				match(Hat);
				}
				break;
			case 4:
				enterOuterAlt(_localctx, 4);
				{
				setState(228);
				match(Dollar);
				}
				break;
			case 5:
				enterOuterAlt(_localctx, 5);
				{
				setState(229);
				match(Dot);
				}
				break;
			case 6:
				enterOuterAlt(_localctx, 6);
				{
				setState(230);
				match(Pipe);
				}
				break;
			case 7:
				enterOuterAlt(_localctx, 7);
				{
				setState(231);
				match(OpenParen);
				}
				break;
			case 8:
				enterOuterAlt(_localctx, 8);
				{
				setState(232);
				match(CloseParen);
				}
				break;
			case 9:
				enterOuterAlt(_localctx, 9);
				{
				setState(233);
				match(OpenBrace);
				}
				break;
			case 10:
				enterOuterAlt(_localctx, 10);
				{
				setState(234);
				match(Question);
				}
				break;
			case 11:
				enterOuterAlt(_localctx, 11);
				{
				setState(235);
				match(Star);
				}
				break;
			case 12:
				enterOuterAlt(_localctx, 12);
				{
				setState(236);
				match(Plus);
				}
				break;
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
	public static class GroupContext extends ParserRuleContext {
		public TerminalNode OpenParen() { return getToken(JavaRegexParser.OpenParen, 0); }
		public GroupTypeContext groupType() {
			return getRuleContext(GroupTypeContext.class,0);
		}
		public AlternationContext alternation() {
			return getRuleContext(AlternationContext.class,0);
		}
		public TerminalNode CloseParen() { return getToken(JavaRegexParser.CloseParen, 0); }
		public GroupContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_group; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterGroup(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitGroup(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitGroup(this);
			else return visitor.visitChildren(this);
		}
	}

	public final GroupContext group() throws RecognitionException {
		GroupContext _localctx = new GroupContext(_ctx, getState());
		enterRule(_localctx, 48, RULE_group);
		int _la;
		try {
			setState(248);
			_errHandler.sync(this);
			switch ( getInterpreter().adaptivePredict(_input,27,_ctx) ) {
			case 1:
				enterOuterAlt(_localctx, 1);
				{
				setState(239);
				match(OpenParen);
				setState(240);
				groupType();
				}
				break;
			case 2:
				enterOuterAlt(_localctx, 2);
				{
				setState(241);
				match(OpenParen);
				setState(243);
				_errHandler.sync(this);
				_la = _input.LA(1);
				if (_la==Question) {
					{
					setState(242);
					groupType();
					}
				}

				setState(245);
				alternation();
				setState(246);
				match(CloseParen);
				}
				break;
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
	public static class GroupTypeContext extends ParserRuleContext {
		public TerminalNode Question() { return getToken(JavaRegexParser.Question, 0); }
		public TerminalNode Colon() { return getToken(JavaRegexParser.Colon, 0); }
		public TerminalNode Equals() { return getToken(JavaRegexParser.Equals, 0); }
		public TerminalNode Exclamation() { return getToken(JavaRegexParser.Exclamation, 0); }
		public TerminalNode LessThan() { return getToken(JavaRegexParser.LessThan, 0); }
		public GroupNameContext groupName() {
			return getRuleContext(GroupNameContext.class,0);
		}
		public TerminalNode GreaterThan() { return getToken(JavaRegexParser.GreaterThan, 0); }
		public FlagCharsContext flagChars() {
			return getRuleContext(FlagCharsContext.class,0);
		}
		public TerminalNode CloseParen() { return getToken(JavaRegexParser.CloseParen, 0); }
		public GroupTypeContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_groupType; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterGroupType(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitGroupType(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitGroupType(this);
			else return visitor.visitChildren(this);
		}
	}

	public final GroupTypeContext groupType() throws RecognitionException {
		GroupTypeContext _localctx = new GroupTypeContext(_ctx, getState());
		enterRule(_localctx, 50, RULE_groupType);
		int _la;
		try {
			setState(278);
			_errHandler.sync(this);
			switch ( getInterpreter().adaptivePredict(_input,29,_ctx) ) {
			case 1:
				enterOuterAlt(_localctx, 1);
				{
				setState(250);
				match(Question);
				setState(251);
				match(Colon);
				}
				break;
			case 2:
				enterOuterAlt(_localctx, 2);
				{
				setState(252);
				match(Question);
				setState(253);
				match(Equals);
				}
				break;
			case 3:
				enterOuterAlt(_localctx, 3);
				{
				setState(254);
				match(Question);
				setState(255);
				match(Exclamation);
				}
				break;
			case 4:
				enterOuterAlt(_localctx, 4);
				{
				setState(256);
				match(Question);
				setState(257);
				match(LessThan);
				setState(258);
				match(Equals);
				}
				break;
			case 5:
				enterOuterAlt(_localctx, 5);
				{
				setState(259);
				match(Question);
				setState(260);
				match(LessThan);
				setState(261);
				match(Exclamation);
				}
				break;
			case 6:
				enterOuterAlt(_localctx, 6);
				{
				setState(262);
				match(Question);
				setState(263);
				match(LessThan);
				setState(264);
				groupName();
				setState(265);
				match(GreaterThan);
				}
				break;
			case 7:
				enterOuterAlt(_localctx, 7);
				{
				setState(267);
				match(Question);
				setState(268);
				match(GreaterThan);
				}
				break;
			case 8:
				enterOuterAlt(_localctx, 8);
				{
				setState(269);
				match(Question);
				setState(270);
				flagChars();
				setState(271);
				match(Colon);
				}
				break;
			case 9:
				enterOuterAlt(_localctx, 9);
				{
				setState(273);
				match(Question);
				setState(275);
				_errHandler.sync(this);
				_la = _input.LA(1);
				if (_la==Hyphen || _la==Letter) {
					{
					setState(274);
					flagChars();
					}
				}

				setState(277);
				match(CloseParen);
				}
				break;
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
	public static class GroupNameContext extends ParserRuleContext {
		public List<TerminalNode> Letter() { return getTokens(JavaRegexParser.Letter); }
		public TerminalNode Letter(int i) {
			return getToken(JavaRegexParser.Letter, i);
		}
		public List<TerminalNode> Digit() { return getTokens(JavaRegexParser.Digit); }
		public TerminalNode Digit(int i) {
			return getToken(JavaRegexParser.Digit, i);
		}
		public GroupNameContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_groupName; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterGroupName(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitGroupName(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitGroupName(this);
			else return visitor.visitChildren(this);
		}
	}

	public final GroupNameContext groupName() throws RecognitionException {
		GroupNameContext _localctx = new GroupNameContext(_ctx, getState());
		enterRule(_localctx, 52, RULE_groupName);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(280);
			match(Letter);
			setState(284);
			_errHandler.sync(this);
			_la = _input.LA(1);
			while (_la==Digit || _la==Letter) {
				{
				{
				setState(281);
				_la = _input.LA(1);
				if ( !(_la==Digit || _la==Letter) ) {
				_errHandler.recoverInline(this);
				}
				else {
					if ( _input.LA(1)==Token.EOF ) matchedEOF = true;
					_errHandler.reportMatch(this);
					consume();
				}
				}
				}
				setState(286);
				_errHandler.sync(this);
				_la = _input.LA(1);
			}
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
	public static class FlagCharsContext extends ParserRuleContext {
		public List<TerminalNode> Letter() { return getTokens(JavaRegexParser.Letter); }
		public TerminalNode Letter(int i) {
			return getToken(JavaRegexParser.Letter, i);
		}
		public TerminalNode Hyphen() { return getToken(JavaRegexParser.Hyphen, 0); }
		public FlagCharsContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_flagChars; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterFlagChars(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitFlagChars(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitFlagChars(this);
			else return visitor.visitChildren(this);
		}
	}

	public final FlagCharsContext flagChars() throws RecognitionException {
		FlagCharsContext _localctx = new FlagCharsContext(_ctx, getState());
		enterRule(_localctx, 54, RULE_flagChars);
		int _la;
		try {
			setState(308);
			_errHandler.sync(this);
			switch (_input.LA(1)) {
			case Letter:
				enterOuterAlt(_localctx, 1);
				{
				setState(288); 
				_errHandler.sync(this);
				_la = _input.LA(1);
				do {
					{
					{
					setState(287);
					match(Letter);
					}
					}
					setState(290); 
					_errHandler.sync(this);
					_la = _input.LA(1);
				} while ( _la==Letter );
				setState(299);
				_errHandler.sync(this);
				_la = _input.LA(1);
				if (_la==Hyphen) {
					{
					setState(292);
					match(Hyphen);
					setState(296);
					_errHandler.sync(this);
					_la = _input.LA(1);
					while (_la==Letter) {
						{
						{
						setState(293);
						match(Letter);
						}
						}
						setState(298);
						_errHandler.sync(this);
						_la = _input.LA(1);
					}
					}
				}

				}
				break;
			case Hyphen:
				enterOuterAlt(_localctx, 2);
				{
				setState(301);
				match(Hyphen);
				setState(305);
				_errHandler.sync(this);
				_la = _input.LA(1);
				while (_la==Letter) {
					{
					{
					setState(302);
					match(Letter);
					}
					}
					setState(307);
					_errHandler.sync(this);
					_la = _input.LA(1);
				}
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
	public static class AnchorContext extends ParserRuleContext {
		public TerminalNode Hat() { return getToken(JavaRegexParser.Hat, 0); }
		public TerminalNode Dollar() { return getToken(JavaRegexParser.Dollar, 0); }
		public TerminalNode BoundaryEscape() { return getToken(JavaRegexParser.BoundaryEscape, 0); }
		public AnchorContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_anchor; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).enterAnchor(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof JavaRegexListener ) ((JavaRegexListener)listener).exitAnchor(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof JavaRegexVisitor ) return ((JavaRegexVisitor<? extends T>)visitor).visitAnchor(this);
			else return visitor.visitChildren(this);
		}
	}

	public final AnchorContext anchor() throws RecognitionException {
		AnchorContext _localctx = new AnchorContext(_ctx, getState());
		enterRule(_localctx, 56, RULE_anchor);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(310);
			_la = _input.LA(1);
			if ( !((((_la) & ~0x3f) == 0 && ((1L << _la) & 196624L) != 0)) ) {
			_errHandler.recoverInline(this);
			}
			else {
				if ( _input.LA(1)==Token.EOF ) matchedEOF = true;
				_errHandler.reportMatch(this);
				consume();
			}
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

	public boolean sempred(RuleContext _localctx, int ruleIndex, int predIndex) {
		switch (ruleIndex) {
		case 23:
			return ccLiteral_sempred((CcLiteralContext)_localctx, predIndex);
		}
		return true;
	}
	private boolean ccLiteral_sempred(CcLiteralContext _localctx, int predIndex) {
		switch (predIndex) {
		case 0:
			return _input.LA(2) != Ampersand;
		}
		return true;
	}

	public static final String _serializedATN =
		"\u0004\u0001\'\u0139\u0002\u0000\u0007\u0000\u0002\u0001\u0007\u0001\u0002"+
		"\u0002\u0007\u0002\u0002\u0003\u0007\u0003\u0002\u0004\u0007\u0004\u0002"+
		"\u0005\u0007\u0005\u0002\u0006\u0007\u0006\u0002\u0007\u0007\u0007\u0002"+
		"\b\u0007\b\u0002\t\u0007\t\u0002\n\u0007\n\u0002\u000b\u0007\u000b\u0002"+
		"\f\u0007\f\u0002\r\u0007\r\u0002\u000e\u0007\u000e\u0002\u000f\u0007\u000f"+
		"\u0002\u0010\u0007\u0010\u0002\u0011\u0007\u0011\u0002\u0012\u0007\u0012"+
		"\u0002\u0013\u0007\u0013\u0002\u0014\u0007\u0014\u0002\u0015\u0007\u0015"+
		"\u0002\u0016\u0007\u0016\u0002\u0017\u0007\u0017\u0002\u0018\u0007\u0018"+
		"\u0002\u0019\u0007\u0019\u0002\u001a\u0007\u001a\u0002\u001b\u0007\u001b"+
		"\u0002\u001c\u0007\u001c\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0001"+
		"\u0001\u0001\u0001\u0001\u0005\u0001A\b\u0001\n\u0001\f\u0001D\t\u0001"+
		"\u0001\u0002\u0005\u0002G\b\u0002\n\u0002\f\u0002J\t\u0002\u0001\u0003"+
		"\u0001\u0003\u0001\u0003\u0003\u0003O\b\u0003\u0003\u0003Q\b\u0003\u0001"+
		"\u0003\u0003\u0003T\b\u0003\u0001\u0004\u0001\u0004\u0003\u0004X\b\u0004"+
		"\u0001\u0004\u0001\u0004\u0003\u0004\\\b\u0004\u0001\u0004\u0001\u0004"+
		"\u0003\u0004`\b\u0004\u0001\u0004\u0001\u0004\u0003\u0004d\b\u0004\u0003"+
		"\u0004f\b\u0004\u0001\u0005\u0001\u0005\u0004\u0005j\b\u0005\u000b\u0005"+
		"\f\u0005k\u0001\u0005\u0001\u0005\u0005\u0005p\b\u0005\n\u0005\f\u0005"+
		"s\t\u0005\u0003\u0005u\b\u0005\u0001\u0005\u0001\u0005\u0001\u0006\u0001"+
		"\u0006\u0001\u0006\u0001\u0006\u0001\u0006\u0001\u0006\u0001\u0006\u0001"+
		"\u0006\u0001\u0006\u0001\u0006\u0001\u0006\u0001\u0006\u0001\u0006\u0003"+
		"\u0006\u0086\b\u0006\u0001\u0007\u0001\u0007\u0001\b\u0001\b\u0001\b\u0003"+
		"\b\u008d\b\b\u0001\t\u0001\t\u0001\n\u0001\n\u0001\u000b\u0001\u000b\u0001"+
		"\f\u0001\f\u0001\f\u0001\f\u0001\f\u0001\f\u0003\f\u009b\b\f\u0001\r\u0004"+
		"\r\u009e\b\r\u000b\r\f\r\u009f\u0001\u000e\u0001\u000e\u0001\u000e\u0001"+
		"\u000e\u0001\u000e\u0003\u000e\u00a7\b\u000e\u0001\u000f\u0001\u000f\u0001"+
		"\u0010\u0001\u0010\u0001\u0011\u0001\u0011\u0001\u0012\u0001\u0012\u0001"+
		"\u0013\u0001\u0013\u0003\u0013\u00b3\b\u0013\u0001\u0013\u0001\u0013\u0001"+
		"\u0013\u0001\u0014\u0003\u0014\u00b9\b\u0014\u0001\u0014\u0005\u0014\u00bc"+
		"\b\u0014\n\u0014\f\u0014\u00bf\t\u0014\u0001\u0014\u0001\u0014\u0001\u0014"+
		"\u0005\u0014\u00c4\b\u0014\n\u0014\f\u0014\u00c7\t\u0014\u0005\u0014\u00c9"+
		"\b\u0014\n\u0014\f\u0014\u00cc\t\u0014\u0001\u0015\u0001\u0015\u0001\u0015"+
		"\u0001\u0015\u0001\u0015\u0001\u0015\u0003\u0015\u00d4\b\u0015\u0001\u0016"+
		"\u0001\u0016\u0001\u0016\u0001\u0016\u0001\u0016\u0001\u0016\u0001\u0016"+
		"\u0001\u0016\u0001\u0016\u0003\u0016\u00df\b\u0016\u0001\u0017\u0001\u0017"+
		"\u0001\u0017\u0001\u0017\u0001\u0017\u0001\u0017\u0001\u0017\u0001\u0017"+
		"\u0001\u0017\u0001\u0017\u0001\u0017\u0001\u0017\u0001\u0017\u0003\u0017"+
		"\u00ee\b\u0017\u0001\u0018\u0001\u0018\u0001\u0018\u0001\u0018\u0003\u0018"+
		"\u00f4\b\u0018\u0001\u0018\u0001\u0018\u0001\u0018\u0003\u0018\u00f9\b"+
		"\u0018\u0001\u0019\u0001\u0019\u0001\u0019\u0001\u0019\u0001\u0019\u0001"+
		"\u0019\u0001\u0019\u0001\u0019\u0001\u0019\u0001\u0019\u0001\u0019\u0001"+
		"\u0019\u0001\u0019\u0001\u0019\u0001\u0019\u0001\u0019\u0001\u0019\u0001"+
		"\u0019\u0001\u0019\u0001\u0019\u0001\u0019\u0001\u0019\u0001\u0019\u0001"+
		"\u0019\u0001\u0019\u0003\u0019\u0114\b\u0019\u0001\u0019\u0003\u0019\u0117"+
		"\b\u0019\u0001\u001a\u0001\u001a\u0005\u001a\u011b\b\u001a\n\u001a\f\u001a"+
		"\u011e\t\u001a\u0001\u001b\u0004\u001b\u0121\b\u001b\u000b\u001b\f\u001b"+
		"\u0122\u0001\u001b\u0001\u001b\u0005\u001b\u0127\b\u001b\n\u001b\f\u001b"+
		"\u012a\t\u001b\u0003\u001b\u012c\b\u001b\u0001\u001b\u0001\u001b\u0005"+
		"\u001b\u0130\b\u001b\n\u001b\f\u001b\u0133\t\u001b\u0003\u001b\u0135\b"+
		"\u001b\u0001\u001c\u0001\u001c\u0001\u001c\u0000\u0000\u001d\u0000\u0002"+
		"\u0004\u0006\b\n\f\u000e\u0010\u0012\u0014\u0016\u0018\u001a\u001c\u001e"+
		" \"$&(*,.02468\u0000\u0005\u0004\u0000\u0001\u0001\u0019\u0019\u001d\u001e"+
		" \'\u0001\u0000\u0019\u0019\u0001\u0000\f\r\u0001\u0000%&\u0002\u0000"+
		"\u0004\u0004\u0010\u0011\u0166\u0000:\u0001\u0000\u0000\u0000\u0002=\u0001"+
		"\u0000\u0000\u0000\u0004H\u0001\u0000\u0000\u0000\u0006S\u0001\u0000\u0000"+
		"\u0000\be\u0001\u0000\u0000\u0000\ng\u0001\u0000\u0000\u0000\f\u0085\u0001"+
		"\u0000\u0000\u0000\u000e\u0087\u0001\u0000\u0000\u0000\u0010\u008c\u0001"+
		"\u0000\u0000\u0000\u0012\u008e\u0001\u0000\u0000\u0000\u0014\u0090\u0001"+
		"\u0000\u0000\u0000\u0016\u0092\u0001\u0000\u0000\u0000\u0018\u0094\u0001"+
		"\u0000\u0000\u0000\u001a\u009d\u0001\u0000\u0000\u0000\u001c\u00a6\u0001"+
		"\u0000\u0000\u0000\u001e\u00a8\u0001\u0000\u0000\u0000 \u00aa\u0001\u0000"+
		"\u0000\u0000\"\u00ac\u0001\u0000\u0000\u0000$\u00ae\u0001\u0000\u0000"+
		"\u0000&\u00b0\u0001\u0000\u0000\u0000(\u00b8\u0001\u0000\u0000\u0000*"+
		"\u00d3\u0001\u0000\u0000\u0000,\u00de\u0001\u0000\u0000\u0000.\u00ed\u0001"+
		"\u0000\u0000\u00000\u00f8\u0001\u0000\u0000\u00002\u0116\u0001\u0000\u0000"+
		"\u00004\u0118\u0001\u0000\u0000\u00006\u0134\u0001\u0000\u0000\u00008"+
		"\u0136\u0001\u0000\u0000\u0000:;\u0003\u0002\u0001\u0000;<\u0005\u0000"+
		"\u0000\u0001<\u0001\u0001\u0000\u0000\u0000=B\u0003\u0004\u0002\u0000"+
		">?\u0005\u0013\u0000\u0000?A\u0003\u0004\u0002\u0000@>\u0001\u0000\u0000"+
		"\u0000AD\u0001\u0000\u0000\u0000B@\u0001\u0000\u0000\u0000BC\u0001\u0000"+
		"\u0000\u0000C\u0003\u0001\u0000\u0000\u0000DB\u0001\u0000\u0000\u0000"+
		"EG\u0003\u0006\u0003\u0000FE\u0001\u0000\u0000\u0000GJ\u0001\u0000\u0000"+
		"\u0000HF\u0001\u0000\u0000\u0000HI\u0001\u0000\u0000\u0000I\u0005\u0001"+
		"\u0000\u0000\u0000JH\u0001\u0000\u0000\u0000KP\u0003\f\u0006\u0000LN\u0003"+
		"\b\u0004\u0000MO\u0005\u001c\u0000\u0000NM\u0001\u0000\u0000\u0000NO\u0001"+
		"\u0000\u0000\u0000OQ\u0001\u0000\u0000\u0000PL\u0001\u0000\u0000\u0000"+
		"PQ\u0001\u0000\u0000\u0000QT\u0001\u0000\u0000\u0000RT\u00038\u001c\u0000"+
		"SK\u0001\u0000\u0000\u0000SR\u0001\u0000\u0000\u0000T\u0007\u0001\u0000"+
		"\u0000\u0000UW\u0005\u001a\u0000\u0000VX\u0005\u001a\u0000\u0000WV\u0001"+
		"\u0000\u0000\u0000WX\u0001\u0000\u0000\u0000Xf\u0001\u0000\u0000\u0000"+
		"Y[\u0005\u001b\u0000\u0000Z\\\u0005\u001a\u0000\u0000[Z\u0001\u0000\u0000"+
		"\u0000[\\\u0001\u0000\u0000\u0000\\f\u0001\u0000\u0000\u0000]_\u0005\u001c"+
		"\u0000\u0000^`\u0005\u001a\u0000\u0000_^\u0001\u0000\u0000\u0000_`\u0001"+
		"\u0000\u0000\u0000`f\u0001\u0000\u0000\u0000ac\u0003\n\u0005\u0000bd\u0005"+
		"\u001a\u0000\u0000cb\u0001\u0000\u0000\u0000cd\u0001\u0000\u0000\u0000"+
		"df\u0001\u0000\u0000\u0000eU\u0001\u0000\u0000\u0000eY\u0001\u0000\u0000"+
		"\u0000e]\u0001\u0000\u0000\u0000ea\u0001\u0000\u0000\u0000f\t\u0001\u0000"+
		"\u0000\u0000gi\u0005\u0018\u0000\u0000hj\u0005%\u0000\u0000ih\u0001\u0000"+
		"\u0000\u0000jk\u0001\u0000\u0000\u0000ki\u0001\u0000\u0000\u0000kl\u0001"+
		"\u0000\u0000\u0000lt\u0001\u0000\u0000\u0000mq\u0005\u001d\u0000\u0000"+
		"np\u0005%\u0000\u0000on\u0001\u0000\u0000\u0000ps\u0001\u0000\u0000\u0000"+
		"qo\u0001\u0000\u0000\u0000qr\u0001\u0000\u0000\u0000ru\u0001\u0000\u0000"+
		"\u0000sq\u0001\u0000\u0000\u0000tm\u0001\u0000\u0000\u0000tu\u0001\u0000"+
		"\u0000\u0000uv\u0001\u0000\u0000\u0000vw\u0005\u0019\u0000\u0000w\u000b"+
		"\u0001\u0000\u0000\u0000x\u0086\u0003\u0010\b\u0000y\u0086\u0003\u0012"+
		"\t\u0000z\u0086\u0003\u0014\n\u0000{\u0086\u0003\u0016\u000b\u0000|\u0086"+
		"\u0003\u0018\f\u0000}\u0086\u0003\u001c\u000e\u0000~\u0086\u0003\u001e"+
		"\u000f\u0000\u007f\u0086\u0003 \u0010\u0000\u0080\u0086\u0003\"\u0011"+
		"\u0000\u0081\u0086\u0003$\u0012\u0000\u0082\u0086\u0003&\u0013\u0000\u0083"+
		"\u0086\u00030\u0018\u0000\u0084\u0086\u0005\u0012\u0000\u0000\u0085x\u0001"+
		"\u0000\u0000\u0000\u0085y\u0001\u0000\u0000\u0000\u0085z\u0001\u0000\u0000"+
		"\u0000\u0085{\u0001\u0000\u0000\u0000\u0085|\u0001\u0000\u0000\u0000\u0085"+
		"}\u0001\u0000\u0000\u0000\u0085~\u0001\u0000\u0000\u0000\u0085\u007f\u0001"+
		"\u0000\u0000\u0000\u0085\u0080\u0001\u0000\u0000\u0000\u0085\u0081\u0001"+
		"\u0000\u0000\u0000\u0085\u0082\u0001\u0000\u0000\u0000\u0085\u0083\u0001"+
		"\u0000\u0000\u0000\u0085\u0084\u0001\u0000\u0000\u0000\u0086\r\u0001\u0000"+
		"\u0000\u0000\u0087\u0088\u0007\u0000\u0000\u0000\u0088\u000f\u0001\u0000"+
		"\u0000\u0000\u0089\u008d\u0003\u000e\u0007\u0000\u008a\u008d\u0005\u001f"+
		"\u0000\u0000\u008b\u008d\u0005\u0017\u0000\u0000\u008c\u0089\u0001\u0000"+
		"\u0000\u0000\u008c\u008a\u0001\u0000\u0000\u0000\u008c\u008b\u0001\u0000"+
		"\u0000\u0000\u008d\u0011\u0001\u0000\u0000\u0000\u008e\u008f\u0005\u0007"+
		"\u0000\u0000\u008f\u0013\u0001\u0000\u0000\u0000\u0090\u0091\u0005\u0006"+
		"\u0000\u0000\u0091\u0015\u0001\u0000\u0000\u0000\u0092\u0093\u0005\u0005"+
		"\u0000\u0000\u0093\u0017\u0001\u0000\u0000\u0000\u0094\u009a\u0005\b\u0000"+
		"\u0000\u0095\u0096\u0005\u0018\u0000\u0000\u0096\u0097\u0003\u001a\r\u0000"+
		"\u0097\u0098\u0005\u0019\u0000\u0000\u0098\u009b\u0001\u0000\u0000\u0000"+
		"\u0099\u009b\u0005&\u0000\u0000\u009a\u0095\u0001\u0000\u0000\u0000\u009a"+
		"\u0099\u0001\u0000\u0000\u0000\u009b\u0019\u0001\u0000\u0000\u0000\u009c"+
		"\u009e\b\u0001\u0000\u0000\u009d\u009c\u0001\u0000\u0000\u0000\u009e\u009f"+
		"\u0001\u0000\u0000\u0000\u009f\u009d\u0001\u0000\u0000\u0000\u009f\u00a0"+
		"\u0001\u0000\u0000\u0000\u00a0\u001b\u0001\u0000\u0000\u0000\u00a1\u00a7"+
		"\u0005\t\u0000\u0000\u00a2\u00a3\u0005\n\u0000\u0000\u00a3\u00a4\u0003"+
		"4\u001a\u0000\u00a4\u00a5\u0005$\u0000\u0000\u00a5\u00a7\u0001\u0000\u0000"+
		"\u0000\u00a6\u00a1\u0001\u0000\u0000\u0000\u00a6\u00a2\u0001\u0000\u0000"+
		"\u0000\u00a7\u001d\u0001\u0000\u0000\u0000\u00a8\u00a9\u0005\u000b\u0000"+
		"\u0000\u00a9\u001f\u0001\u0000\u0000\u0000\u00aa\u00ab\u0007\u0002\u0000"+
		"\u0000\u00ab!\u0001\u0000\u0000\u0000\u00ac\u00ad\u0005\u000e\u0000\u0000"+
		"\u00ad#\u0001\u0000\u0000\u0000\u00ae\u00af\u0005\u000f\u0000\u0000\u00af"+
		"%\u0001\u0000\u0000\u0000\u00b0\u00b2\u0005\u0016\u0000\u0000\u00b1\u00b3"+
		"\u0005\u0010\u0000\u0000\u00b2\u00b1\u0001\u0000\u0000\u0000\u00b2\u00b3"+
		"\u0001\u0000\u0000\u0000\u00b3\u00b4\u0001\u0000\u0000\u0000\u00b4\u00b5"+
		"\u0003(\u0014\u0000\u00b5\u00b6\u0005\u0017\u0000\u0000\u00b6\'\u0001"+
		"\u0000\u0000\u0000\u00b7\u00b9\u0005\u0017\u0000\u0000\u00b8\u00b7\u0001"+
		"\u0000\u0000\u0000\u00b8\u00b9\u0001\u0000\u0000\u0000\u00b9\u00bd\u0001"+
		"\u0000\u0000\u0000\u00ba\u00bc\u0003*\u0015\u0000\u00bb\u00ba\u0001\u0000"+
		"\u0000\u0000\u00bc\u00bf\u0001\u0000\u0000\u0000\u00bd\u00bb\u0001\u0000"+
		"\u0000\u0000\u00bd\u00be\u0001\u0000\u0000\u0000\u00be\u00ca\u0001\u0000"+
		"\u0000\u0000\u00bf\u00bd\u0001\u0000\u0000\u0000\u00c0\u00c1\u0005\u001f"+
		"\u0000\u0000\u00c1\u00c5\u0005\u001f\u0000\u0000\u00c2\u00c4\u0003*\u0015"+
		"\u0000\u00c3\u00c2\u0001\u0000\u0000\u0000\u00c4\u00c7\u0001\u0000\u0000"+
		"\u0000\u00c5\u00c3\u0001\u0000\u0000\u0000\u00c5\u00c6\u0001\u0000\u0000"+
		"\u0000\u00c6\u00c9\u0001\u0000\u0000\u0000\u00c7\u00c5\u0001\u0000\u0000"+
		"\u0000\u00c8\u00c0\u0001\u0000\u0000\u0000\u00c9\u00cc\u0001\u0000\u0000"+
		"\u0000\u00ca\u00c8\u0001\u0000\u0000\u0000\u00ca\u00cb\u0001\u0000\u0000"+
		"\u0000\u00cb)\u0001\u0000\u0000\u0000\u00cc\u00ca\u0001\u0000\u0000\u0000"+
		"\u00cd\u00ce\u0003,\u0016\u0000\u00ce\u00cf\u0005\u001e\u0000\u0000\u00cf"+
		"\u00d0\u0003,\u0016\u0000\u00d0\u00d4\u0001\u0000\u0000\u0000\u00d1\u00d4"+
		"\u0003,\u0016\u0000\u00d2\u00d4\u0003&\u0013\u0000\u00d3\u00cd\u0001\u0000"+
		"\u0000\u0000\u00d3\u00d1\u0001\u0000\u0000\u0000\u00d3\u00d2\u0001\u0000"+
		"\u0000\u0000\u00d4+\u0001\u0000\u0000\u0000\u00d5\u00df\u0003.\u0017\u0000"+
		"\u00d6\u00df\u0003\u0012\t\u0000\u00d7\u00df\u0003\u0014\n\u0000\u00d8"+
		"\u00df\u0003\u0016\u000b\u0000\u00d9\u00df\u0003\u0018\f\u0000\u00da\u00df"+
		"\u0003\u001e\u000f\u0000\u00db\u00df\u0003 \u0010\u0000\u00dc\u00df\u0003"+
		"\"\u0011\u0000\u00dd\u00df\u0003$\u0012\u0000\u00de\u00d5\u0001\u0000"+
		"\u0000\u0000\u00de\u00d6\u0001\u0000\u0000\u0000\u00de\u00d7\u0001\u0000"+
		"\u0000\u0000\u00de\u00d8\u0001\u0000\u0000\u0000\u00de\u00d9\u0001\u0000"+
		"\u0000\u0000\u00de\u00da\u0001\u0000\u0000\u0000\u00de\u00db\u0001\u0000"+
		"\u0000\u0000\u00de\u00dc\u0001\u0000\u0000\u0000\u00de\u00dd\u0001\u0000"+
		"\u0000\u0000\u00df-\u0001\u0000\u0000\u0000\u00e0\u00ee\u0003\u000e\u0007"+
		"\u0000\u00e1\u00e2\u0004\u0017\u0000\u0000\u00e2\u00ee\u0005\u001f\u0000"+
		"\u0000\u00e3\u00ee\u0005\u0010\u0000\u0000\u00e4\u00ee\u0005\u0011\u0000"+
		"\u0000\u00e5\u00ee\u0005\u0012\u0000\u0000\u00e6\u00ee\u0005\u0013\u0000"+
		"\u0000\u00e7\u00ee\u0005\u0014\u0000\u0000\u00e8\u00ee\u0005\u0015\u0000"+
		"\u0000\u00e9\u00ee\u0005\u0018\u0000\u0000\u00ea\u00ee\u0005\u001a\u0000"+
		"\u0000\u00eb\u00ee\u0005\u001b\u0000\u0000\u00ec\u00ee\u0005\u001c\u0000"+
		"\u0000\u00ed\u00e0\u0001\u0000\u0000\u0000\u00ed\u00e1\u0001\u0000\u0000"+
		"\u0000\u00ed\u00e3\u0001\u0000\u0000\u0000\u00ed\u00e4\u0001\u0000\u0000"+
		"\u0000\u00ed\u00e5\u0001\u0000\u0000\u0000\u00ed\u00e6\u0001\u0000\u0000"+
		"\u0000\u00ed\u00e7\u0001\u0000\u0000\u0000\u00ed\u00e8\u0001\u0000\u0000"+
		"\u0000\u00ed\u00e9\u0001\u0000\u0000\u0000\u00ed\u00ea\u0001\u0000\u0000"+
		"\u0000\u00ed\u00eb\u0001\u0000\u0000\u0000\u00ed\u00ec\u0001\u0000\u0000"+
		"\u0000\u00ee/\u0001\u0000\u0000\u0000\u00ef\u00f0\u0005\u0014\u0000\u0000"+
		"\u00f0\u00f9\u00032\u0019\u0000\u00f1\u00f3\u0005\u0014\u0000\u0000\u00f2"+
		"\u00f4\u00032\u0019\u0000\u00f3\u00f2\u0001\u0000\u0000\u0000\u00f3\u00f4"+
		"\u0001\u0000\u0000\u0000\u00f4\u00f5\u0001\u0000\u0000\u0000\u00f5\u00f6"+
		"\u0003\u0002\u0001\u0000\u00f6\u00f7\u0005\u0015\u0000\u0000\u00f7\u00f9"+
		"\u0001\u0000\u0000\u0000\u00f8\u00ef\u0001\u0000\u0000\u0000\u00f8\u00f1"+
		"\u0001\u0000\u0000\u0000\u00f91\u0001\u0000\u0000\u0000\u00fa\u00fb\u0005"+
		"\u001a\u0000\u0000\u00fb\u0117\u0005 \u0000\u0000\u00fc\u00fd\u0005\u001a"+
		"\u0000\u0000\u00fd\u0117\u0005!\u0000\u0000\u00fe\u00ff\u0005\u001a\u0000"+
		"\u0000\u00ff\u0117\u0005\"\u0000\u0000\u0100\u0101\u0005\u001a\u0000\u0000"+
		"\u0101\u0102\u0005#\u0000\u0000\u0102\u0117\u0005!\u0000\u0000\u0103\u0104"+
		"\u0005\u001a\u0000\u0000\u0104\u0105\u0005#\u0000\u0000\u0105\u0117\u0005"+
		"\"\u0000\u0000\u0106\u0107\u0005\u001a\u0000\u0000\u0107\u0108\u0005#"+
		"\u0000\u0000\u0108\u0109\u00034\u001a\u0000\u0109\u010a\u0005$\u0000\u0000"+
		"\u010a\u0117\u0001\u0000\u0000\u0000\u010b\u010c\u0005\u001a\u0000\u0000"+
		"\u010c\u0117\u0005$\u0000\u0000\u010d\u010e\u0005\u001a\u0000\u0000\u010e"+
		"\u010f\u00036\u001b\u0000\u010f\u0110\u0005 \u0000\u0000\u0110\u0117\u0001"+
		"\u0000\u0000\u0000\u0111\u0113\u0005\u001a\u0000\u0000\u0112\u0114\u0003"+
		"6\u001b\u0000\u0113\u0112\u0001\u0000\u0000\u0000\u0113\u0114\u0001\u0000"+
		"\u0000\u0000\u0114\u0115\u0001\u0000\u0000\u0000\u0115\u0117\u0005\u0015"+
		"\u0000\u0000\u0116\u00fa\u0001\u0000\u0000\u0000\u0116\u00fc\u0001\u0000"+
		"\u0000\u0000\u0116\u00fe\u0001\u0000\u0000\u0000\u0116\u0100\u0001\u0000"+
		"\u0000\u0000\u0116\u0103\u0001\u0000\u0000\u0000\u0116\u0106\u0001\u0000"+
		"\u0000\u0000\u0116\u010b\u0001\u0000\u0000\u0000\u0116\u010d\u0001\u0000"+
		"\u0000\u0000\u0116\u0111\u0001\u0000\u0000\u0000\u01173\u0001\u0000\u0000"+
		"\u0000\u0118\u011c\u0005&\u0000\u0000\u0119\u011b\u0007\u0003\u0000\u0000"+
		"\u011a\u0119\u0001\u0000\u0000\u0000\u011b\u011e\u0001\u0000\u0000\u0000"+
		"\u011c\u011a\u0001\u0000\u0000\u0000\u011c\u011d\u0001\u0000\u0000\u0000"+
		"\u011d5\u0001\u0000\u0000\u0000\u011e\u011c\u0001\u0000\u0000\u0000\u011f"+
		"\u0121\u0005&\u0000\u0000\u0120\u011f\u0001\u0000\u0000\u0000\u0121\u0122"+
		"\u0001\u0000\u0000\u0000\u0122\u0120\u0001\u0000\u0000\u0000\u0122\u0123"+
		"\u0001\u0000\u0000\u0000\u0123\u012b\u0001\u0000\u0000\u0000\u0124\u0128"+
		"\u0005\u001e\u0000\u0000\u0125\u0127\u0005&\u0000\u0000\u0126\u0125\u0001"+
		"\u0000\u0000\u0000\u0127\u012a\u0001\u0000\u0000\u0000\u0128\u0126\u0001"+
		"\u0000\u0000\u0000\u0128\u0129\u0001\u0000\u0000\u0000\u0129\u012c\u0001"+
		"\u0000\u0000\u0000\u012a\u0128\u0001\u0000\u0000\u0000\u012b\u0124\u0001"+
		"\u0000\u0000\u0000\u012b\u012c\u0001\u0000\u0000\u0000\u012c\u0135\u0001"+
		"\u0000\u0000\u0000\u012d\u0131\u0005\u001e\u0000\u0000\u012e\u0130\u0005"+
		"&\u0000\u0000\u012f\u012e\u0001\u0000\u0000\u0000\u0130\u0133\u0001\u0000"+
		"\u0000\u0000\u0131\u012f\u0001\u0000\u0000\u0000\u0131\u0132\u0001\u0000"+
		"\u0000\u0000\u0132\u0135\u0001\u0000\u0000\u0000\u0133\u0131\u0001\u0000"+
		"\u0000\u0000\u0134\u0120\u0001\u0000\u0000\u0000\u0134\u012d\u0001\u0000"+
		"\u0000\u0000\u01357\u0001\u0000\u0000\u0000\u0136\u0137\u0007\u0004\u0000"+
		"\u0000\u01379\u0001\u0000\u0000\u0000$BHNPSW[_cekqt\u0085\u008c\u009a"+
		"\u009f\u00a6\u00b2\u00b8\u00bd\u00c5\u00ca\u00d3\u00de\u00ed\u00f3\u00f8"+
		"\u0113\u0116\u011c\u0122\u0128\u012b\u0131\u0134";
	public static final ATN _ATN =
		new ATNDeserializer().deserialize(_serializedATN.toCharArray());
	static {
		_decisionToDFA = new DFA[_ATN.getNumberOfDecisions()];
		for (int i = 0; i < _ATN.getNumberOfDecisions(); i++) {
			_decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
		}
	}
}