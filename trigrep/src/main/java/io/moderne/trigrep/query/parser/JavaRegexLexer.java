// Generated from JavaRegex.g4 by ANTLR 4.13.2
package io.moderne.trigrep.query.parser;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenStream;
import org.antlr.v4.runtime.*;
import org.antlr.v4.runtime.atn.*;
import org.antlr.v4.runtime.dfa.DFA;
import org.antlr.v4.runtime.misc.*;

@SuppressWarnings({"all", "warnings", "unchecked", "unused", "cast", "CheckReturnValue", "this-escape"})
public class JavaRegexLexer extends Lexer {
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
	public static String[] channelNames = {
		"DEFAULT_TOKEN_CHANNEL", "HIDDEN"
	};

	public static String[] modeNames = {
		"DEFAULT_MODE"
	};

	private static String[] makeRuleNames() {
		return new String[] {
			"QuotedChar", "QuoteEnd", "QuoteStart", "BoundaryEscape", "Shorthand", 
			"EscapedBuiltin", "EscapedMeta", "PropertyStart", "NumberedBackRef", 
			"NamedBackRefStart", "HexEscape", "UnicodeEscape", "NamedChar", "OctalEscape", 
			"ControlEscape", "Hat", "Dollar", "Dot", "Pipe", "OpenParen", "CloseParen", 
			"OpenBracket", "CloseBracket", "OpenBrace", "CloseBrace", "Question", 
			"Star", "Plus", "Comma", "Hyphen", "Ampersand", "Colon", "Equals", "Exclamation", 
			"LessThan", "GreaterThan", "Digit", "Letter", "Other", "ESC", "HEX"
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


	    private boolean inQuote;


	public JavaRegexLexer(CharStream input) {
		super(input);
		_interp = new LexerATNSimulator(this,_ATN,_decisionToDFA,_sharedContextCache);
	}

	@Override
	public String getGrammarFileName() { return "JavaRegex.g4"; }

	@Override
	public String[] getRuleNames() { return ruleNames; }

	@Override
	public String getSerializedATN() { return _serializedATN; }

	@Override
	public String[] getChannelNames() { return channelNames; }

	@Override
	public String[] getModeNames() { return modeNames; }

	@Override
	public ATN getATN() { return _ATN; }

	@Override
	public void action(RuleContext _localctx, int ruleIndex, int actionIndex) {
		switch (ruleIndex) {
		case 1:
			QuoteEnd_action((RuleContext)_localctx, actionIndex);
			break;
		case 2:
			QuoteStart_action((RuleContext)_localctx, actionIndex);
			break;
		}
	}
	private void QuoteEnd_action(RuleContext _localctx, int actionIndex) {
		switch (actionIndex) {
		case 0:
			inQuote = false;
			break;
		}
	}
	private void QuoteStart_action(RuleContext _localctx, int actionIndex) {
		switch (actionIndex) {
		case 1:
			inQuote = true;
			break;
		}
	}
	@Override
	public boolean sempred(RuleContext _localctx, int ruleIndex, int predIndex) {
		switch (ruleIndex) {
		case 0:
			return QuotedChar_sempred((RuleContext)_localctx, predIndex);
		case 1:
			return QuoteEnd_sempred((RuleContext)_localctx, predIndex);
		case 39:
			return ESC_sempred((RuleContext)_localctx, predIndex);
		}
		return true;
	}
	private boolean QuotedChar_sempred(RuleContext _localctx, int predIndex) {
		switch (predIndex) {
		case 0:
			return inQuote;
		}
		return true;
	}
	private boolean QuoteEnd_sempred(RuleContext _localctx, int predIndex) {
		switch (predIndex) {
		case 1:
			return inQuote;
		}
		return true;
	}
	private boolean ESC_sempred(RuleContext _localctx, int predIndex) {
		switch (predIndex) {
		case 2:
			return !inQuote;
		}
		return true;
	}

	public static final String _serializedATN =
		"\u0004\u0000\'\u00e9\u0006\uffff\uffff\u0002\u0000\u0007\u0000\u0002\u0001"+
		"\u0007\u0001\u0002\u0002\u0007\u0002\u0002\u0003\u0007\u0003\u0002\u0004"+
		"\u0007\u0004\u0002\u0005\u0007\u0005\u0002\u0006\u0007\u0006\u0002\u0007"+
		"\u0007\u0007\u0002\b\u0007\b\u0002\t\u0007\t\u0002\n\u0007\n\u0002\u000b"+
		"\u0007\u000b\u0002\f\u0007\f\u0002\r\u0007\r\u0002\u000e\u0007\u000e\u0002"+
		"\u000f\u0007\u000f\u0002\u0010\u0007\u0010\u0002\u0011\u0007\u0011\u0002"+
		"\u0012\u0007\u0012\u0002\u0013\u0007\u0013\u0002\u0014\u0007\u0014\u0002"+
		"\u0015\u0007\u0015\u0002\u0016\u0007\u0016\u0002\u0017\u0007\u0017\u0002"+
		"\u0018\u0007\u0018\u0002\u0019\u0007\u0019\u0002\u001a\u0007\u001a\u0002"+
		"\u001b\u0007\u001b\u0002\u001c\u0007\u001c\u0002\u001d\u0007\u001d\u0002"+
		"\u001e\u0007\u001e\u0002\u001f\u0007\u001f\u0002 \u0007 \u0002!\u0007"+
		"!\u0002\"\u0007\"\u0002#\u0007#\u0002$\u0007$\u0002%\u0007%\u0002&\u0007"+
		"&\u0002\'\u0007\'\u0002(\u0007(\u0001\u0000\u0001\u0000\u0001\u0000\u0001"+
		"\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001"+
		"\u0001\u0001\u0001\u0001\u0002\u0001\u0002\u0001\u0002\u0001\u0002\u0001"+
		"\u0002\u0001\u0002\u0001\u0003\u0001\u0003\u0001\u0003\u0001\u0003\u0001"+
		"\u0003\u0001\u0003\u0003\u0003k\b\u0003\u0001\u0004\u0001\u0004\u0001"+
		"\u0004\u0001\u0005\u0001\u0005\u0001\u0005\u0001\u0006\u0001\u0006\u0001"+
		"\u0006\u0001\u0007\u0001\u0007\u0001\u0007\u0001\b\u0001\b\u0001\b\u0005"+
		"\b|\b\b\n\b\f\b\u007f\t\b\u0001\t\u0001\t\u0001\t\u0001\t\u0001\n\u0001"+
		"\n\u0001\n\u0001\n\u0001\n\u0001\n\u0001\n\u0004\n\u008c\b\n\u000b\n\f"+
		"\n\u008d\u0001\n\u0001\n\u0003\n\u0092\b\n\u0001\u000b\u0001\u000b\u0001"+
		"\u000b\u0001\u000b\u0001\u000b\u0001\u000b\u0001\u000b\u0001\f\u0001\f"+
		"\u0001\f\u0001\f\u0001\f\u0004\f\u00a0\b\f\u000b\f\f\f\u00a1\u0001\f\u0001"+
		"\f\u0001\r\u0001\r\u0001\r\u0001\r\u0001\r\u0001\r\u0001\r\u0003\r\u00ad"+
		"\b\r\u0003\r\u00af\b\r\u0001\u000e\u0001\u000e\u0001\u000e\u0001\u000e"+
		"\u0001\u000f\u0001\u000f\u0001\u0010\u0001\u0010\u0001\u0011\u0001\u0011"+
		"\u0001\u0012\u0001\u0012\u0001\u0013\u0001\u0013\u0001\u0014\u0001\u0014"+
		"\u0001\u0015\u0001\u0015\u0001\u0016\u0001\u0016\u0001\u0017\u0001\u0017"+
		"\u0001\u0018\u0001\u0018\u0001\u0019\u0001\u0019\u0001\u001a\u0001\u001a"+
		"\u0001\u001b\u0001\u001b\u0001\u001c\u0001\u001c\u0001\u001d\u0001\u001d"+
		"\u0001\u001e\u0001\u001e\u0001\u001f\u0001\u001f\u0001 \u0001 \u0001!"+
		"\u0001!\u0001\"\u0001\"\u0001#\u0001#\u0001$\u0001$\u0001%\u0001%\u0001"+
		"&\u0001&\u0001\'\u0001\'\u0001\'\u0001(\u0001(\u0000\u0000)\u0001\u0001"+
		"\u0003\u0002\u0005\u0003\u0007\u0004\t\u0005\u000b\u0006\r\u0007\u000f"+
		"\b\u0011\t\u0013\n\u0015\u000b\u0017\f\u0019\r\u001b\u000e\u001d\u000f"+
		"\u001f\u0010!\u0011#\u0012%\u0013\'\u0014)\u0015+\u0016-\u0017/\u0018"+
		"1\u00193\u001a5\u001b7\u001c9\u001d;\u001e=\u001f? A!C\"E#G$I%K&M\'O\u0000"+
		"Q\u0000\u0001\u0000\r\u0005\u0000ABGGZZbbzz\b\u0000DDHHRSVXddhhssvw\u0005"+
		"\u0000aaefnnrrtt\u0003\u000009AZaz\u0002\u0000PPpp\u0001\u000019\u0001"+
		"\u000009\u0001\u0000}}\u0001\u000003\u0001\u000007\u0002\u0000AZaz\u0001"+
		"\u0000\\\\\u0003\u000009AFaf\u00ed\u0000\u0001\u0001\u0000\u0000\u0000"+
		"\u0000\u0003\u0001\u0000\u0000\u0000\u0000\u0005\u0001\u0000\u0000\u0000"+
		"\u0000\u0007\u0001\u0000\u0000\u0000\u0000\t\u0001\u0000\u0000\u0000\u0000"+
		"\u000b\u0001\u0000\u0000\u0000\u0000\r\u0001\u0000\u0000\u0000\u0000\u000f"+
		"\u0001\u0000\u0000\u0000\u0000\u0011\u0001\u0000\u0000\u0000\u0000\u0013"+
		"\u0001\u0000\u0000\u0000\u0000\u0015\u0001\u0000\u0000\u0000\u0000\u0017"+
		"\u0001\u0000\u0000\u0000\u0000\u0019\u0001\u0000\u0000\u0000\u0000\u001b"+
		"\u0001\u0000\u0000\u0000\u0000\u001d\u0001\u0000\u0000\u0000\u0000\u001f"+
		"\u0001\u0000\u0000\u0000\u0000!\u0001\u0000\u0000\u0000\u0000#\u0001\u0000"+
		"\u0000\u0000\u0000%\u0001\u0000\u0000\u0000\u0000\'\u0001\u0000\u0000"+
		"\u0000\u0000)\u0001\u0000\u0000\u0000\u0000+\u0001\u0000\u0000\u0000\u0000"+
		"-\u0001\u0000\u0000\u0000\u0000/\u0001\u0000\u0000\u0000\u00001\u0001"+
		"\u0000\u0000\u0000\u00003\u0001\u0000\u0000\u0000\u00005\u0001\u0000\u0000"+
		"\u0000\u00007\u0001\u0000\u0000\u0000\u00009\u0001\u0000\u0000\u0000\u0000"+
		";\u0001\u0000\u0000\u0000\u0000=\u0001\u0000\u0000\u0000\u0000?\u0001"+
		"\u0000\u0000\u0000\u0000A\u0001\u0000\u0000\u0000\u0000C\u0001\u0000\u0000"+
		"\u0000\u0000E\u0001\u0000\u0000\u0000\u0000G\u0001\u0000\u0000\u0000\u0000"+
		"I\u0001\u0000\u0000\u0000\u0000K\u0001\u0000\u0000\u0000\u0000M\u0001"+
		"\u0000\u0000\u0000\u0001S\u0001\u0000\u0000\u0000\u0003V\u0001\u0000\u0000"+
		"\u0000\u0005^\u0001\u0000\u0000\u0000\u0007d\u0001\u0000\u0000\u0000\t"+
		"l\u0001\u0000\u0000\u0000\u000bo\u0001\u0000\u0000\u0000\rr\u0001\u0000"+
		"\u0000\u0000\u000fu\u0001\u0000\u0000\u0000\u0011x\u0001\u0000\u0000\u0000"+
		"\u0013\u0080\u0001\u0000\u0000\u0000\u0015\u0084\u0001\u0000\u0000\u0000"+
		"\u0017\u0093\u0001\u0000\u0000\u0000\u0019\u009a\u0001\u0000\u0000\u0000"+
		"\u001b\u00a5\u0001\u0000\u0000\u0000\u001d\u00b0\u0001\u0000\u0000\u0000"+
		"\u001f\u00b4\u0001\u0000\u0000\u0000!\u00b6\u0001\u0000\u0000\u0000#\u00b8"+
		"\u0001\u0000\u0000\u0000%\u00ba\u0001\u0000\u0000\u0000\'\u00bc\u0001"+
		"\u0000\u0000\u0000)\u00be\u0001\u0000\u0000\u0000+\u00c0\u0001\u0000\u0000"+
		"\u0000-\u00c2\u0001\u0000\u0000\u0000/\u00c4\u0001\u0000\u0000\u00001"+
		"\u00c6\u0001\u0000\u0000\u00003\u00c8\u0001\u0000\u0000\u00005\u00ca\u0001"+
		"\u0000\u0000\u00007\u00cc\u0001\u0000\u0000\u00009\u00ce\u0001\u0000\u0000"+
		"\u0000;\u00d0\u0001\u0000\u0000\u0000=\u00d2\u0001\u0000\u0000\u0000?"+
		"\u00d4\u0001\u0000\u0000\u0000A\u00d6\u0001\u0000\u0000\u0000C\u00d8\u0001"+
		"\u0000\u0000\u0000E\u00da\u0001\u0000\u0000\u0000G\u00dc\u0001\u0000\u0000"+
		"\u0000I\u00de\u0001\u0000\u0000\u0000K\u00e0\u0001\u0000\u0000\u0000M"+
		"\u00e2\u0001\u0000\u0000\u0000O\u00e4\u0001\u0000\u0000\u0000Q\u00e7\u0001"+
		"\u0000\u0000\u0000ST\u0004\u0000\u0000\u0000TU\t\u0000\u0000\u0000U\u0002"+
		"\u0001\u0000\u0000\u0000VW\u0004\u0001\u0001\u0000WX\u0005\\\u0000\u0000"+
		"XY\u0005E\u0000\u0000YZ\u0001\u0000\u0000\u0000Z[\u0006\u0001\u0000\u0000"+
		"[\\\u0001\u0000\u0000\u0000\\]\u0006\u0001\u0001\u0000]\u0004\u0001\u0000"+
		"\u0000\u0000^_\u0003O\'\u0000_`\u0005Q\u0000\u0000`a\u0006\u0002\u0002"+
		"\u0000ab\u0001\u0000\u0000\u0000bc\u0006\u0002\u0001\u0000c\u0006\u0001"+
		"\u0000\u0000\u0000dj\u0003O\'\u0000ek\u0007\u0000\u0000\u0000fg\u0005"+
		"b\u0000\u0000gh\u0005{\u0000\u0000hi\u0005g\u0000\u0000ik\u0005}\u0000"+
		"\u0000je\u0001\u0000\u0000\u0000jf\u0001\u0000\u0000\u0000k\b\u0001\u0000"+
		"\u0000\u0000lm\u0003O\'\u0000mn\u0007\u0001\u0000\u0000n\n\u0001\u0000"+
		"\u0000\u0000op\u0003O\'\u0000pq\u0007\u0002\u0000\u0000q\f\u0001\u0000"+
		"\u0000\u0000rs\u0003O\'\u0000st\b\u0003\u0000\u0000t\u000e\u0001\u0000"+
		"\u0000\u0000uv\u0003O\'\u0000vw\u0007\u0004\u0000\u0000w\u0010\u0001\u0000"+
		"\u0000\u0000xy\u0003O\'\u0000y}\u0007\u0005\u0000\u0000z|\u0007\u0006"+
		"\u0000\u0000{z\u0001\u0000\u0000\u0000|\u007f\u0001\u0000\u0000\u0000"+
		"}{\u0001\u0000\u0000\u0000}~\u0001\u0000\u0000\u0000~\u0012\u0001\u0000"+
		"\u0000\u0000\u007f}\u0001\u0000\u0000\u0000\u0080\u0081\u0003O\'\u0000"+
		"\u0081\u0082\u0005k\u0000\u0000\u0082\u0083\u0005<\u0000\u0000\u0083\u0014"+
		"\u0001\u0000\u0000\u0000\u0084\u0085\u0003O\'\u0000\u0085\u0091\u0005"+
		"x\u0000\u0000\u0086\u0087\u0003Q(\u0000\u0087\u0088\u0003Q(\u0000\u0088"+
		"\u0092\u0001\u0000\u0000\u0000\u0089\u008b\u0005{\u0000\u0000\u008a\u008c"+
		"\u0003Q(\u0000\u008b\u008a\u0001\u0000\u0000\u0000\u008c\u008d\u0001\u0000"+
		"\u0000\u0000\u008d\u008b\u0001\u0000\u0000\u0000\u008d\u008e\u0001\u0000"+
		"\u0000\u0000\u008e\u008f\u0001\u0000\u0000\u0000\u008f\u0090\u0005}\u0000"+
		"\u0000\u0090\u0092\u0001\u0000\u0000\u0000\u0091\u0086\u0001\u0000\u0000"+
		"\u0000\u0091\u0089\u0001\u0000\u0000\u0000\u0092\u0016\u0001\u0000\u0000"+
		"\u0000\u0093\u0094\u0003O\'\u0000\u0094\u0095\u0005u\u0000\u0000\u0095"+
		"\u0096\u0003Q(\u0000\u0096\u0097\u0003Q(\u0000\u0097\u0098\u0003Q(\u0000"+
		"\u0098\u0099\u0003Q(\u0000\u0099\u0018\u0001\u0000\u0000\u0000\u009a\u009b"+
		"\u0003O\'\u0000\u009b\u009c\u0005N\u0000\u0000\u009c\u009d\u0005{\u0000"+
		"\u0000\u009d\u009f\u0001\u0000\u0000\u0000\u009e\u00a0\b\u0007\u0000\u0000"+
		"\u009f\u009e\u0001\u0000\u0000\u0000\u00a0\u00a1\u0001\u0000\u0000\u0000"+
		"\u00a1\u009f\u0001\u0000\u0000\u0000\u00a1\u00a2\u0001\u0000\u0000\u0000"+
		"\u00a2\u00a3\u0001\u0000\u0000\u0000\u00a3\u00a4\u0005}\u0000\u0000\u00a4"+
		"\u001a\u0001\u0000\u0000\u0000\u00a5\u00a6\u0003O\'\u0000\u00a6\u00ae"+
		"\u00050\u0000\u0000\u00a7\u00a8\u0007\b\u0000\u0000\u00a8\u00a9\u0007"+
		"\t\u0000\u0000\u00a9\u00af\u0007\t\u0000\u0000\u00aa\u00ac\u0007\t\u0000"+
		"\u0000\u00ab\u00ad\u0007\t\u0000\u0000\u00ac\u00ab\u0001\u0000\u0000\u0000"+
		"\u00ac\u00ad\u0001\u0000\u0000\u0000\u00ad\u00af\u0001\u0000\u0000\u0000"+
		"\u00ae\u00a7\u0001\u0000\u0000\u0000\u00ae\u00aa\u0001\u0000\u0000\u0000"+
		"\u00af\u001c\u0001\u0000\u0000\u0000\u00b0\u00b1\u0003O\'\u0000\u00b1"+
		"\u00b2\u0005c\u0000\u0000\u00b2\u00b3\t\u0000\u0000\u0000\u00b3\u001e"+
		"\u0001\u0000\u0000\u0000\u00b4\u00b5\u0005^\u0000\u0000\u00b5 \u0001\u0000"+
		"\u0000\u0000\u00b6\u00b7\u0005$\u0000\u0000\u00b7\"\u0001\u0000\u0000"+
		"\u0000\u00b8\u00b9\u0005.\u0000\u0000\u00b9$\u0001\u0000\u0000\u0000\u00ba"+
		"\u00bb\u0005|\u0000\u0000\u00bb&\u0001\u0000\u0000\u0000\u00bc\u00bd\u0005"+
		"(\u0000\u0000\u00bd(\u0001\u0000\u0000\u0000\u00be\u00bf\u0005)\u0000"+
		"\u0000\u00bf*\u0001\u0000\u0000\u0000\u00c0\u00c1\u0005[\u0000\u0000\u00c1"+
		",\u0001\u0000\u0000\u0000\u00c2\u00c3\u0005]\u0000\u0000\u00c3.\u0001"+
		"\u0000\u0000\u0000\u00c4\u00c5\u0005{\u0000\u0000\u00c50\u0001\u0000\u0000"+
		"\u0000\u00c6\u00c7\u0005}\u0000\u0000\u00c72\u0001\u0000\u0000\u0000\u00c8"+
		"\u00c9\u0005?\u0000\u0000\u00c94\u0001\u0000\u0000\u0000\u00ca\u00cb\u0005"+
		"*\u0000\u0000\u00cb6\u0001\u0000\u0000\u0000\u00cc\u00cd\u0005+\u0000"+
		"\u0000\u00cd8\u0001\u0000\u0000\u0000\u00ce\u00cf\u0005,\u0000\u0000\u00cf"+
		":\u0001\u0000\u0000\u0000\u00d0\u00d1\u0005-\u0000\u0000\u00d1<\u0001"+
		"\u0000\u0000\u0000\u00d2\u00d3\u0005&\u0000\u0000\u00d3>\u0001\u0000\u0000"+
		"\u0000\u00d4\u00d5\u0005:\u0000\u0000\u00d5@\u0001\u0000\u0000\u0000\u00d6"+
		"\u00d7\u0005=\u0000\u0000\u00d7B\u0001\u0000\u0000\u0000\u00d8\u00d9\u0005"+
		"!\u0000\u0000\u00d9D\u0001\u0000\u0000\u0000\u00da\u00db\u0005<\u0000"+
		"\u0000\u00dbF\u0001\u0000\u0000\u0000\u00dc\u00dd\u0005>\u0000\u0000\u00dd"+
		"H\u0001\u0000\u0000\u0000\u00de\u00df\u0007\u0006\u0000\u0000\u00dfJ\u0001"+
		"\u0000\u0000\u0000\u00e0\u00e1\u0007\n\u0000\u0000\u00e1L\u0001\u0000"+
		"\u0000\u0000\u00e2\u00e3\b\u000b\u0000\u0000\u00e3N\u0001\u0000\u0000"+
		"\u0000\u00e4\u00e5\u0004\'\u0002\u0000\u00e5\u00e6\u0005\\\u0000\u0000"+
		"\u00e6P\u0001\u0000\u0000\u0000\u00e7\u00e8\u0007\f\u0000\u0000\u00e8"+
		"R\u0001\u0000\u0000\u0000\b\u0000j}\u008d\u0091\u00a1\u00ac\u00ae\u0003"+
		"\u0001\u0001\u0000\u0006\u0000\u0000\u0001\u0002\u0001";
	public static final ATN _ATN =
		new ATNDeserializer().deserialize(_serializedATN.toCharArray());
	static {
		_decisionToDFA = new DFA[_ATN.getNumberOfDecisions()];
		for (int i = 0; i < _ATN.getNumberOfDecisions(); i++) {
			_decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
		}
	}
}