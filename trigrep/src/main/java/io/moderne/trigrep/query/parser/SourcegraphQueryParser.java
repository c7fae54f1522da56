// Generated from SourcegraphQuery.g4 by ANTLR 4.13.2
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
public class SourcegraphQueryParser extends Parser {
	static { RuntimeMetaData.checkVersion("4.13.2", RuntimeMetaData.VERSION); }

	protected static final DFA[] _decisionToDFA;
	protected static final PredictionContextCache _sharedContextCache =
		new PredictionContextCache();
	public static final int
		AND=1, OR=2, NOT=3, LPAREN=4, RPAREN=5, COLON=6, FIELD=7, PREDICATE=8, 
		QUOTED_STRING=9, REGEX=10, WORD=11, WS=12, ERROR_CHAR=13;
	public static final int
		RULE_query = 0, RULE_orExpr = 1, RULE_andExpr = 2, RULE_term = 3, RULE_atom = 4, 
		RULE_predicateValue = 5, RULE_predicateArgs = 6, RULE_predicateArg = 7, 
		RULE_prefix = 8, RULE_value = 9;
	private static String[] makeRuleNames() {
		return new String[] {
			"query", "orExpr", "andExpr", "term", "atom", "predicateValue", "predicateArgs", 
			"predicateArg", "prefix", "value"
		};
	}
	public static final String[] ruleNames = makeRuleNames();

	private static String[] makeLiteralNames() {
		return new String[] {
			null, null, null, null, "'('", "')'", "':'"
		};
	}
	private static final String[] _LITERAL_NAMES = makeLiteralNames();
	private static String[] makeSymbolicNames() {
		return new String[] {
			null, "AND", "OR", "NOT", "LPAREN", "RPAREN", "COLON", "FIELD", "PREDICATE", 
			"QUOTED_STRING", "REGEX", "WORD", "WS", "ERROR_CHAR"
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
	public String getGrammarFileName() { return "SourcegraphQuery.g4"; }

	@Override
	public String[] getRuleNames() { return ruleNames; }

	@Override
	public String getSerializedATN() { return _serializedATN; }

	@Override
	public ATN getATN() { return _ATN; }

	public SourcegraphQueryParser(TokenStream input) {
		super(input);
		_interp = new ParserATNSimulator(this,_ATN,_decisionToDFA,_sharedContextCache);
	}

	@SuppressWarnings("CheckReturnValue")
	public static class QueryContext extends ParserRuleContext {
		public OrExprContext orExpr() {
			return getRuleContext(OrExprContext.class,0);
		}
		public TerminalNode EOF() { return getToken(SourcegraphQueryParser.EOF, 0); }
		public QueryContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_query; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).enterQuery(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).exitQuery(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof SourcegraphQueryVisitor ) return ((SourcegraphQueryVisitor<? extends T>)visitor).visitQuery(this);
			else return visitor.visitChildren(this);
		}
	}

	public final QueryContext query() throws RecognitionException {
		QueryContext _localctx = new QueryContext(_ctx, getState());
		enterRule(_localctx, 0, RULE_query);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(20);
			orExpr();
			setState(21);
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
	public static class OrExprContext extends ParserRuleContext {
		public List<AndExprContext> andExpr() {
			return getRuleContexts(AndExprContext.class);
		}
		public AndExprContext andExpr(int i) {
			return getRuleContext(AndExprContext.class,i);
		}
		public List<TerminalNode> OR() { return getTokens(SourcegraphQueryParser.OR); }
		public TerminalNode OR(int i) {
			return getToken(SourcegraphQueryParser.OR, i);
		}
		public OrExprContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_orExpr; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).enterOrExpr(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).exitOrExpr(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof SourcegraphQueryVisitor ) return ((SourcegraphQueryVisitor<? extends T>)visitor).visitOrExpr(this);
			else return visitor.visitChildren(this);
		}
	}

	public final OrExprContext orExpr() throws RecognitionException {
		OrExprContext _localctx = new OrExprContext(_ctx, getState());
		enterRule(_localctx, 2, RULE_orExpr);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(23);
			andExpr();
			setState(28);
			_errHandler.sync(this);
			_la = _input.LA(1);
			while (_la==OR) {
				{
				{
				setState(24);
				match(OR);
				setState(25);
				andExpr();
				}
				}
				setState(30);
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
	public static class AndExprContext extends ParserRuleContext {
		public List<TermContext> term() {
			return getRuleContexts(TermContext.class);
		}
		public TermContext term(int i) {
			return getRuleContext(TermContext.class,i);
		}
		public List<TerminalNode> AND() { return getTokens(SourcegraphQueryParser.AND); }
		public TerminalNode AND(int i) {
			return getToken(SourcegraphQueryParser.AND, i);
		}
		public AndExprContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_andExpr; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).enterAndExpr(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).exitAndExpr(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof SourcegraphQueryVisitor ) return ((SourcegraphQueryVisitor<? extends T>)visitor).visitAndExpr(this);
			else return visitor.visitChildren(this);
		}
	}

	public final AndExprContext andExpr() throws RecognitionException {
		AndExprContext _localctx = new AndExprContext(_ctx, getState());
		enterRule(_localctx, 4, RULE_andExpr);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(31);
			term();
			setState(38);
			_errHandler.sync(this);
			_la = _input.LA(1);
			while ((((_la) & ~0x3f) == 0 && ((1L << _la) & 3738L) != 0)) {
				{
				{
				setState(33);
				_errHandler.sync(this);
				_la = _input.LA(1);
				if (_la==AND) {
					{
					setState(32);
					match(AND);
					}
				}

				setState(35);
				term();
				}
				}
				setState(40);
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
	public static class TermContext extends ParserRuleContext {
		public AtomContext atom() {
			return getRuleContext(AtomContext.class,0);
		}
		public TerminalNode NOT() { return getToken(SourcegraphQueryParser.NOT, 0); }
		public TermContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_term; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).enterTerm(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).exitTerm(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof SourcegraphQueryVisitor ) return ((SourcegraphQueryVisitor<? extends T>)visitor).visitTerm(this);
			else return visitor.visitChildren(this);
		}
	}

	public final TermContext term() throws RecognitionException {
		TermContext _localctx = new TermContext(_ctx, getState());
		enterRule(_localctx, 6, RULE_term);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(42);
			_errHandler.sync(this);
			_la = _input.LA(1);
			if (_la==NOT) {
				{
				setState(41);
				match(NOT);
				}
			}

			setState(44);
			atom();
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
		public AtomContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_atom; }
	 
		public AtomContext() { }
		public void copyFrom(AtomContext ctx) {
			super.copyFrom(ctx);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class PrefixExprContext extends AtomContext {
		public PrefixContext prefix() {
			return getRuleContext(PrefixContext.class,0);
		}
		public TerminalNode COLON() { return getToken(SourcegraphQueryParser.COLON, 0); }
		public ValueContext value() {
			return getRuleContext(ValueContext.class,0);
		}
		public PrefixExprContext(AtomContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).enterPrefixExpr(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).exitPrefixExpr(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof SourcegraphQueryVisitor ) return ((SourcegraphQueryVisitor<? extends T>)visitor).visitPrefixExpr(this);
			else return visitor.visitChildren(this);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class PredicateExprContext extends AtomContext {
		public PrefixContext prefix() {
			return getRuleContext(PrefixContext.class,0);
		}
		public TerminalNode COLON() { return getToken(SourcegraphQueryParser.COLON, 0); }
		public PredicateValueContext predicateValue() {
			return getRuleContext(PredicateValueContext.class,0);
		}
		public PredicateExprContext(AtomContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).enterPredicateExpr(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).exitPredicateExpr(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof SourcegraphQueryVisitor ) return ((SourcegraphQueryVisitor<? extends T>)visitor).visitPredicateExpr(this);
			else return visitor.visitChildren(this);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class QuotedLiteralContext extends AtomContext {
		public TerminalNode QUOTED_STRING() { return getToken(SourcegraphQueryParser.QUOTED_STRING, 0); }
		public QuotedLiteralContext(AtomContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).enterQuotedLiteral(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).exitQuotedLiteral(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof SourcegraphQueryVisitor ) return ((SourcegraphQueryVisitor<? extends T>)visitor).visitQuotedLiteral(this);
			else return visitor.visitChildren(this);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class RegexContext extends AtomContext {
		public TerminalNode REGEX() { return getToken(SourcegraphQueryParser.REGEX, 0); }
		public RegexContext(AtomContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).enterRegex(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).exitRegex(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof SourcegraphQueryVisitor ) return ((SourcegraphQueryVisitor<? extends T>)visitor).visitRegex(this);
			else return visitor.visitChildren(this);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class PrefixAsLiteralContext extends AtomContext {
		public PrefixContext prefix() {
			return getRuleContext(PrefixContext.class,0);
		}
		public PrefixAsLiteralContext(AtomContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).enterPrefixAsLiteral(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).exitPrefixAsLiteral(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof SourcegraphQueryVisitor ) return ((SourcegraphQueryVisitor<? extends T>)visitor).visitPrefixAsLiteral(this);
			else return visitor.visitChildren(this);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class ParenExprContext extends AtomContext {
		public TerminalNode LPAREN() { return getToken(SourcegraphQueryParser.LPAREN, 0); }
		public OrExprContext orExpr() {
			return getRuleContext(OrExprContext.class,0);
		}
		public TerminalNode RPAREN() { return getToken(SourcegraphQueryParser.RPAREN, 0); }
		public ParenExprContext(AtomContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).enterParenExpr(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).exitParenExpr(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof SourcegraphQueryVisitor ) return ((SourcegraphQueryVisitor<? extends T>)visitor).visitParenExpr(this);
			else return visitor.visitChildren(this);
		}
	}
	@SuppressWarnings("CheckReturnValue")
	public static class LiteralContext extends AtomContext {
		public TerminalNode WORD() { return getToken(SourcegraphQueryParser.WORD, 0); }
		public LiteralContext(AtomContext ctx) { copyFrom(ctx); }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).enterLiteral(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).exitLiteral(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof SourcegraphQueryVisitor ) return ((SourcegraphQueryVisitor<? extends T>)visitor).visitLiteral(this);
			else return visitor.visitChildren(this);
		}
	}

	public final AtomContext atom() throws RecognitionException {
		AtomContext _localctx = new AtomContext(_ctx, getState());
		enterRule(_localctx, 8, RULE_atom);
		try {
			setState(62);
			_errHandler.sync(this);
			switch ( getInterpreter().adaptivePredict(_input,4,_ctx) ) {
			case 1:
				_localctx = new ParenExprContext(_localctx);
				enterOuterAlt(_localctx, 1);
				{
				setState(46);
				match(LPAREN);
				setState(47);
				orExpr();
				setState(48);
				match(RPAREN);
				}
				break;
			case 2:
				_localctx = new PredicateExprContext(_localctx);
				enterOuterAlt(_localctx, 2);
				{
				setState(50);
				prefix();
				setState(51);
				match(COLON);
				setState(52);
				predicateValue();
				}
				break;
			case 3:
				_localctx = new PrefixExprContext(_localctx);
				enterOuterAlt(_localctx, 3);
				{
				setState(54);
				prefix();
				setState(55);
				match(COLON);
				setState(56);
				value();
				}
				break;
			case 4:
				_localctx = new QuotedLiteralContext(_localctx);
				enterOuterAlt(_localctx, 4);
				{
				setState(58);
				match(QUOTED_STRING);
				}
				break;
			case 5:
				_localctx = new LiteralContext(_localctx);
				enterOuterAlt(_localctx, 5);
				{
				setState(59);
				match(WORD);
				}
				break;
			case 6:
				_localctx = new RegexContext(_localctx);
				enterOuterAlt(_localctx, 6);
				{
				setState(60);
				match(REGEX);
				}
				break;
			case 7:
				_localctx = new PrefixAsLiteralContext(_localctx);
				enterOuterAlt(_localctx, 7);
				{
				setState(61);
				prefix();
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
	public static class PredicateValueContext extends ParserRuleContext {
		public TerminalNode PREDICATE() { return getToken(SourcegraphQueryParser.PREDICATE, 0); }
		public TerminalNode RPAREN() { return getToken(SourcegraphQueryParser.RPAREN, 0); }
		public PredicateArgsContext predicateArgs() {
			return getRuleContext(PredicateArgsContext.class,0);
		}
		public PredicateValueContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_predicateValue; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).enterPredicateValue(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).exitPredicateValue(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof SourcegraphQueryVisitor ) return ((SourcegraphQueryVisitor<? extends T>)visitor).visitPredicateValue(this);
			else return visitor.visitChildren(this);
		}
	}

	public final PredicateValueContext predicateValue() throws RecognitionException {
		PredicateValueContext _localctx = new PredicateValueContext(_ctx, getState());
		enterRule(_localctx, 10, RULE_predicateValue);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(64);
			match(PREDICATE);
			setState(66);
			_errHandler.sync(this);
			_la = _input.LA(1);
			if ((((_la) & ~0x3f) == 0 && ((1L << _la) & 3712L) != 0)) {
				{
				setState(65);
				predicateArgs();
				}
			}

			setState(68);
			match(RPAREN);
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
	public static class PredicateArgsContext extends ParserRuleContext {
		public List<PredicateArgContext> predicateArg() {
			return getRuleContexts(PredicateArgContext.class);
		}
		public PredicateArgContext predicateArg(int i) {
			return getRuleContext(PredicateArgContext.class,i);
		}
		public PredicateArgsContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_predicateArgs; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).enterPredicateArgs(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).exitPredicateArgs(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof SourcegraphQueryVisitor ) return ((SourcegraphQueryVisitor<? extends T>)visitor).visitPredicateArgs(this);
			else return visitor.visitChildren(this);
		}
	}

	public final PredicateArgsContext predicateArgs() throws RecognitionException {
		PredicateArgsContext _localctx = new PredicateArgsContext(_ctx, getState());
		enterRule(_localctx, 12, RULE_predicateArgs);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(71); 
			_errHandler.sync(this);
			_la = _input.LA(1);
			do {
				{
				{
				setState(70);
				predicateArg();
				}
				}
				setState(73); 
				_errHandler.sync(this);
				_la = _input.LA(1);
			} while ( (((_la) & ~0x3f) == 0 && ((1L << _la) & 3712L) != 0) );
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
	public static class PredicateArgContext extends ParserRuleContext {
		public PrefixContext prefix() {
			return getRuleContext(PrefixContext.class,0);
		}
		public TerminalNode COLON() { return getToken(SourcegraphQueryParser.COLON, 0); }
		public ValueContext value() {
			return getRuleContext(ValueContext.class,0);
		}
		public PredicateArgContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_predicateArg; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).enterPredicateArg(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).exitPredicateArg(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof SourcegraphQueryVisitor ) return ((SourcegraphQueryVisitor<? extends T>)visitor).visitPredicateArg(this);
			else return visitor.visitChildren(this);
		}
	}

	public final PredicateArgContext predicateArg() throws RecognitionException {
		PredicateArgContext _localctx = new PredicateArgContext(_ctx, getState());
		enterRule(_localctx, 14, RULE_predicateArg);
		try {
			setState(80);
			_errHandler.sync(this);
			switch ( getInterpreter().adaptivePredict(_input,7,_ctx) ) {
			case 1:
				enterOuterAlt(_localctx, 1);
				{
				setState(75);
				prefix();
				setState(76);
				match(COLON);
				setState(77);
				value();
				}
				break;
			case 2:
				enterOuterAlt(_localctx, 2);
				{
				setState(79);
				value();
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
	public static class PrefixContext extends ParserRuleContext {
		public TerminalNode FIELD() { return getToken(SourcegraphQueryParser.FIELD, 0); }
		public PrefixContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_prefix; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).enterPrefix(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).exitPrefix(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof SourcegraphQueryVisitor ) return ((SourcegraphQueryVisitor<? extends T>)visitor).visitPrefix(this);
			else return visitor.visitChildren(this);
		}
	}

	public final PrefixContext prefix() throws RecognitionException {
		PrefixContext _localctx = new PrefixContext(_ctx, getState());
		enterRule(_localctx, 16, RULE_prefix);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(82);
			match(FIELD);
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
	public static class ValueContext extends ParserRuleContext {
		public TerminalNode WORD() { return getToken(SourcegraphQueryParser.WORD, 0); }
		public TerminalNode FIELD() { return getToken(SourcegraphQueryParser.FIELD, 0); }
		public TerminalNode QUOTED_STRING() { return getToken(SourcegraphQueryParser.QUOTED_STRING, 0); }
		public TerminalNode REGEX() { return getToken(SourcegraphQueryParser.REGEX, 0); }
		public ValueContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_value; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).enterValue(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SourcegraphQueryListener ) ((SourcegraphQueryListener)listener).exitValue(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof SourcegraphQueryVisitor ) return ((SourcegraphQueryVisitor<? extends T>)visitor).visitValue(this);
			else return visitor.visitChildren(this);
		}
	}

	public final ValueContext value() throws RecognitionException {
		ValueContext _localctx = new ValueContext(_ctx, getState());
		enterRule(_localctx, 18, RULE_value);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(84);
			_la = _input.LA(1);
			if ( !((((_la) & ~0x3f) == 0 && ((1L << _la) & 3712L) != 0)) ) {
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

	public static final String _serializedATN =
		"\u0004\u0001\rW\u0002\u0000\u0007\u0000\u0002\u0001\u0007\u0001\u0002"+
		"\u0002\u0007\u0002\u0002\u0003\u0007\u0003\u0002\u0004\u0007\u0004\u0002"+
		"\u0005\u0007\u0005\u0002\u0006\u0007\u0006\u0002\u0007\u0007\u0007\u0002"+
		"\b\u0007\b\u0002\t\u0007\t\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0001"+
		"\u0001\u0001\u0001\u0001\u0005\u0001\u001b\b\u0001\n\u0001\f\u0001\u001e"+
		"\t\u0001\u0001\u0002\u0001\u0002\u0003\u0002\"\b\u0002\u0001\u0002\u0005"+
		"\u0002%\b\u0002\n\u0002\f\u0002(\t\u0002\u0001\u0003\u0003\u0003+\b\u0003"+
		"\u0001\u0003\u0001\u0003\u0001\u0004\u0001\u0004\u0001\u0004\u0001\u0004"+
		"\u0001\u0004\u0001\u0004\u0001\u0004\u0001\u0004\u0001\u0004\u0001\u0004"+
		"\u0001\u0004\u0001\u0004\u0001\u0004\u0001\u0004\u0001\u0004\u0001\u0004"+
		"\u0003\u0004?\b\u0004\u0001\u0005\u0001\u0005\u0003\u0005C\b\u0005\u0001"+
		"\u0005\u0001\u0005\u0001\u0006\u0004\u0006H\b\u0006\u000b\u0006\f\u0006"+
		"I\u0001\u0007\u0001\u0007\u0001\u0007\u0001\u0007\u0001\u0007\u0003\u0007"+
		"Q\b\u0007\u0001\b\u0001\b\u0001\t\u0001\t\u0001\t\u0000\u0000\n\u0000"+
		"\u0002\u0004\u0006\b\n\f\u000e\u0010\u0012\u0000\u0001\u0002\u0000\u0007"+
		"\u0007\t\u000bY\u0000\u0014\u0001\u0000\u0000\u0000\u0002\u0017\u0001"+
		"\u0000\u0000\u0000\u0004\u001f\u0001\u0000\u0000\u0000\u0006*\u0001\u0000"+
		"\u0000\u0000\b>\u0001\u0000\u0000\u0000\n@\u0001\u0000\u0000\u0000\fG"+
		"\u0001\u0000\u0000\u0000\u000eP\u0001\u0000\u0000\u0000\u0010R\u0001\u0000"+
		"\u0000\u0000\u0012T\u0001\u0000\u0000\u0000\u0014\u0015\u0003\u0002\u0001"+
		"\u0000\u0015\u0016\u0005\u0000\u0000\u0001\u0016\u0001\u0001\u0000\u0000"+
		"\u0000\u0017\u001c\u0003\u0004\u0002\u0000\u0018\u0019\u0005\u0002\u0000"+
		"\u0000\u0019\u001b\u0003\u0004\u0002\u0000\u001a\u0018\u0001\u0000\u0000"+
		"\u0000\u001b\u001e\u0001\u0000\u0000\u0000\u001c\u001a\u0001\u0000\u0000"+
		"\u0000\u001c\u001d\u0001\u0000\u0000\u0000\u001d\u0003\u0001\u0000\u0000"+
		"\u0000\u001e\u001c\u0001\u0000\u0000\u0000\u001f&\u0003\u0006\u0003\u0000"+
		" \"\u0005\u0001\u0000\u0000! \u0001\u0000\u0000\u0000!\"\u0001\u0000\u0000"+
		"\u0000\"#\u0001\u0000\u0000\u0000#%\u0003\u0006\u0003\u0000$!\u0001\u0000"+
		"\u0000\u0000%(\u0001\u0000\u0000\u0000&$\u0001\u0000\u0000\u0000&\'\u0001"+
		"\u0000\u0000\u0000\'\u0005\u0001\u0000\u0000\u0000(&\u0001\u0000\u0000"+
		"\u0000)+\u0005\u0003\u0000\u0000*)\u0001\u0000\u0000\u0000*+\u0001\u0000"+
		"\u0000\u0000+,\u0001\u0000\u0000\u0000,-\u0003\b\u0004\u0000-\u0007\u0001"+
		"\u0000\u0000\u0000./\u0005\u0004\u0000\u0000/0\u0003\u0002\u0001\u0000"+
		"01\u0005\u0005\u0000\u00001?\u0001\u0000\u0000\u000023\u0003\u0010\b\u0000"+
		"34\u0005\u0006\u0000\u000045\u0003\n\u0005\u00005?\u0001\u0000\u0000\u0000"+
		"67\u0003\u0010\b\u000078\u0005\u0006\u0000\u000089\u0003\u0012\t\u0000"+
		"9?\u0001\u0000\u0000\u0000:?\u0005\t\u0000\u0000;?\u0005\u000b\u0000\u0000"+
		"<?\u0005\n\u0000\u0000=?\u0003\u0010\b\u0000>.\u0001\u0000\u0000\u0000"+
		">2\u0001\u0000\u0000\u0000>6\u0001\u0000\u0000\u0000>:\u0001\u0000\u0000"+
		"\u0000>;\u0001\u0000\u0000\u0000><\u0001\u0000\u0000\u0000>=\u0001\u0000"+
		"\u0000\u0000?\t\u0001\u0000\u0000\u0000@B\u0005\b\u0000\u0000AC\u0003"+
		"\f\u0006\u0000BA\u0001\u0000\u0000\u0000BC\u0001\u0000\u0000\u0000CD\u0001"+
		"\u0000\u0000\u0000DE\u0005\u0005\u0000\u0000E\u000b\u0001\u0000\u0000"+
		"\u0000FH\u0003\u000e\u0007\u0000GF\u0001\u0000\u0000\u0000HI\u0001\u0000"+
		"\u0000\u0000IG\u0001\u0000\u0000\u0000IJ\u0001\u0000\u0000\u0000J\r\u0001"+
		"\u0000\u0000\u0000KL\u0003\u0010\b\u0000LM\u0005\u0006\u0000\u0000MN\u0003"+
		"\u0012\t\u0000NQ\u0001\u0000\u0000\u0000OQ\u0003\u0012\t\u0000PK\u0001"+
		"\u0000\u0000\u0000PO\u0001\u0000\u0000\u0000Q\u000f\u0001\u0000\u0000"+
		"\u0000RS\u0005\u0007\u0000\u0000S\u0011\u0001\u0000\u0000\u0000TU\u0007"+
		"\u0000\u0000\u0000U\u0013\u0001\u0000\u0000\u0000\b\u001c!&*>BIP";
	public static final ATN _ATN =
		new ATNDeserializer().deserialize(_serializedATN.toCharArray());
	static {
		_decisionToDFA = new DFA[_ATN.getNumberOfDecisions()];
		for (int i = 0; i < _ATN.getNumberOfDecisions(); i++) {
			_decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
		}
	}
}