// Generated from ZoektQuery.g4 by ANTLR 4.13.2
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
public class ZoektQueryLexer extends Lexer {
	static { RuntimeMetaData.checkVersion("4.13.2", RuntimeMetaData.VERSION); }

	protected static final DFA[] _decisionToDFA;
	protected static final PredictionContextCache _sharedContextCache =
		new PredictionContextCache();
	public static final int
		OR=1, NOT=2, LPAREN=3, RPAREN=4, COLON=5, FIELD=6, QUOTED_STRING=7, REGEX=8, 
		WORD=9, WS=10, ERROR_CHAR=11;
	public static String[] channelNames = {
		"DEFAULT_TOKEN_CHANNEL", "HIDDEN"
	};

	public static String[] modeNames = {
		"DEFAULT_MODE"
	};

	private static String[] makeRuleNames() {
		return new String[] {
			"OR", "NOT", "LPAREN", "RPAREN", "COLON", "FIELD", "QUOTED_STRING", "REGEX", 
			"WORD", "WS", "ERROR_CHAR"
		};
	}
	public static final String[] ruleNames = makeRuleNames();

	private static String[] makeLiteralNames() {
		return new String[] {
			null, null, null, "'('", "')'", "':'"
		};
	}
	private static final String[] _LITERAL_NAMES = makeLiteralNames();
	private static String[] makeSymbolicNames() {
		return new String[] {
			null, "OR", "NOT", "LPAREN", "RPAREN", "COLON", "FIELD", "QUOTED_STRING", 
			"REGEX", "WORD", "WS", "ERROR_CHAR"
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


	    /** The field names, lower case: such a word is a FIELD, and a ':' after it starts a value. */
	    private static final java.util.Set<String> FIELDS = java.util.Set.of(
	            "file", "f", "repo", "r", "sym", "symbol", "case", "lang", "language", "branch", "b",
	            "type", "count", "select", "visibility", "static", "final", "abstract", "extends",
	            "implements", "returns", "throws", "ref", "references", "call", "calls", "struct",
	            "structural");

	    private boolean isField() {
	        return FIELDS.contains(getText().toLowerCase(java.util.Locale.ROOT));
	    }


	public ZoektQueryLexer(CharStream input) {
		super(input);
		_interp = new LexerATNSimulator(this,_ATN,_decisionToDFA,_sharedContextCache);
	}

	@Override
	public String getGrammarFileName() { return "ZoektQuery.g4"; }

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
	public boolean sempred(RuleContext _localctx, int ruleIndex, int predIndex) {
		switch (ruleIndex) {
		case 5:
			return FIELD_sempred((RuleContext)_localctx, predIndex);
		case 8:
			return WORD_sempred((RuleContext)_localctx, predIndex);
		}
		return true;
	}
	private boolean FIELD_sempred(RuleContext _localctx, int predIndex) {
		switch (predIndex) {
		case 0:
			return isField();
		}
		return true;
	}
	private boolean WORD_sempred(RuleContext _localctx, int predIndex) {
		switch (predIndex) {
		case 1:
			return !isField();
		}
		return true;
	}

	public static final String _serializedATN =
		"\u0004\u0000\u000bW\u0006\uffff\uffff\u0002\u0000\u0007\u0000\u0002\u0001"+
		"\u0007\u0001\u0002\u0002\u0007\u0002\u0002\u0003\u0007\u0003\u0002\u0004"+
		"\u0007\u0004\u0002\u0005\u0007\u0005\u0002\u0006\u0007\u0006\u0002\u0007"+
		"\u0007\u0007\u0002\b\u0007\b\u0002\t\u0007\t\u0002\n\u0007\n\u0001\u0000"+
		"\u0001\u0000\u0001\u0000\u0003\u0000\u001b\b\u0000\u0001\u0001\u0001\u0001"+
		"\u0001\u0001\u0001\u0001\u0003\u0001!\b\u0001\u0001\u0002\u0001\u0002"+
		"\u0001\u0003\u0001\u0003\u0001\u0004\u0001\u0004\u0001\u0005\u0004\u0005"+
		"*\b\u0005\u000b\u0005\f\u0005+\u0001\u0005\u0001\u0005\u0001\u0006\u0001"+
		"\u0006\u0001\u0006\u0001\u0006\u0005\u00064\b\u0006\n\u0006\f\u00067\t"+
		"\u0006\u0001\u0006\u0001\u0006\u0001\u0007\u0001\u0007\u0001\u0007\u0001"+
		"\u0007\u0005\u0007?\b\u0007\n\u0007\f\u0007B\t\u0007\u0001\u0007\u0001"+
		"\u0007\u0001\b\u0001\b\u0001\b\u0001\b\u0005\bJ\b\b\n\b\f\bM\t\b\u0001"+
		"\t\u0004\tP\b\t\u000b\t\f\tQ\u0001\t\u0001\t\u0001\n\u0001\n\u0000\u0000"+
		"\u000b\u0001\u0001\u0003\u0002\u0005\u0003\u0007\u0004\t\u0005\u000b\u0006"+
		"\r\u0007\u000f\b\u0011\t\u0013\n\u0015\u000b\u0001\u0000\u0006\u0002\u0000"+
		"AZaz\u0002\u0000\"\"\\\\\u0002\u0000//\\\\\t\u0000\t\n\f\r  \"\"()--/"+
		"/::||\u0007\u0000\t\n\f\r  \"\"()::||\u0003\u0000\t\n\f\r  `\u0000\u0001"+
		"\u0001\u0000\u0000\u0000\u0000\u0003\u0001\u0000\u0000\u0000\u0000\u0005"+
		"\u0001\u0000\u0000\u0000\u0000\u0007\u0001\u0000\u0000\u0000\u0000\t\u0001"+
		"\u0000\u0000\u0000\u0000\u000b\u0001\u0000\u0000\u0000\u0000\r\u0001\u0000"+
		"\u0000\u0000\u0000\u000f\u0001\u0000\u0000\u0000\u0000\u0011\u0001\u0000"+
		"\u0000\u0000\u0000\u0013\u0001\u0000\u0000\u0000\u0000\u0015\u0001\u0000"+
		"\u0000\u0000\u0001\u001a\u0001\u0000\u0000\u0000\u0003 \u0001\u0000\u0000"+
		"\u0000\u0005\"\u0001\u0000\u0000\u0000\u0007$\u0001\u0000\u0000\u0000"+
		"\t&\u0001\u0000\u0000\u0000\u000b)\u0001\u0000\u0000\u0000\r/\u0001\u0000"+
		"\u0000\u0000\u000f:\u0001\u0000\u0000\u0000\u0011E\u0001\u0000\u0000\u0000"+
		"\u0013O\u0001\u0000\u0000\u0000\u0015U\u0001\u0000\u0000\u0000\u0017\u0018"+
		"\u0005O\u0000\u0000\u0018\u001b\u0005R\u0000\u0000\u0019\u001b\u0005|"+
		"\u0000\u0000\u001a\u0017\u0001\u0000\u0000\u0000\u001a\u0019\u0001\u0000"+
		"\u0000\u0000\u001b\u0002\u0001\u0000\u0000\u0000\u001c\u001d\u0005N\u0000"+
		"\u0000\u001d\u001e\u0005O\u0000\u0000\u001e!\u0005T\u0000\u0000\u001f"+
		"!\u0005-\u0000\u0000 \u001c\u0001\u0000\u0000\u0000 \u001f\u0001\u0000"+
		"\u0000\u0000!\u0004\u0001\u0000\u0000\u0000\"#\u0005(\u0000\u0000#\u0006"+
		"\u0001\u0000\u0000\u0000$%\u0005)\u0000\u0000%\b\u0001\u0000\u0000\u0000"+
		"&\'\u0005:\u0000\u0000\'\n\u0001\u0000\u0000\u0000(*\u0007\u0000\u0000"+
		"\u0000)(\u0001\u0000\u0000\u0000*+\u0001\u0000\u0000\u0000+)\u0001\u0000"+
		"\u0000\u0000+,\u0001\u0000\u0000\u0000,-\u0001\u0000\u0000\u0000-.\u0004"+
		"\u0005\u0000\u0000.\f\u0001\u0000\u0000\u0000/5\u0005\"\u0000\u000001"+
		"\u0005\\\u0000\u000014\t\u0000\u0000\u000024\b\u0001\u0000\u000030\u0001"+
		"\u0000\u0000\u000032\u0001\u0000\u0000\u000047\u0001\u0000\u0000\u0000"+
		"53\u0001\u0000\u0000\u000056\u0001\u0000\u0000\u000068\u0001\u0000\u0000"+
		"\u000075\u0001\u0000\u0000\u000089\u0005\"\u0000\u00009\u000e\u0001\u0000"+
		"\u0000\u0000:@\u0005/\u0000\u0000;<\u0005\\\u0000\u0000<?\t\u0000\u0000"+
		"\u0000=?\b\u0002\u0000\u0000>;\u0001\u0000\u0000\u0000>=\u0001\u0000\u0000"+
		"\u0000?B\u0001\u0000\u0000\u0000@>\u0001\u0000\u0000\u0000@A\u0001\u0000"+
		"\u0000\u0000AC\u0001\u0000\u0000\u0000B@\u0001\u0000\u0000\u0000CD\u0005"+
		"/\u0000\u0000D\u0010\u0001\u0000\u0000\u0000EK\b\u0003\u0000\u0000FJ\b"+
		"\u0004\u0000\u0000GH\u0004\b\u0001\u0000HJ\u0005:\u0000\u0000IF\u0001"+
		"\u0000\u0000\u0000IG\u0001\u0000\u0000\u0000JM\u0001\u0000\u0000\u0000"+
		"KI\u0001\u0000\u0000\u0000KL\u0001\u0000\u0000\u0000L\u0012\u0001\u0000"+
		"\u0000\u0000MK\u0001\u0000\u0000\u0000NP\u0007\u0005\u0000\u0000ON\u0001"+
		"\u0000\u0000\u0000PQ\u0001\u0000\u0000\u0000QO\u0001\u0000\u0000\u0000"+
		"QR\u0001\u0000\u0000\u0000RS\u0001\u0000\u0000\u0000ST\u0006\t\u0000\u0000"+
		"T\u0014\u0001\u0000\u0000\u0000UV\t\u0000\u0000\u0000V\u0016\u0001\u0000"+
		"\u0000\u0000\u000b\u0000\u001a +35>@IKQ\u0001\u0006\u0000\u0000";
	public static final ATN _ATN =
		new ATNDeserializer().deserialize(_serializedATN.toCharArray());
	static {
		_decisionToDFA = new DFA[_ATN.getNumberOfDecisions()];
		for (int i = 0; i < _ATN.getNumberOfDecisions(); i++) {
			_decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
		}
	}
}