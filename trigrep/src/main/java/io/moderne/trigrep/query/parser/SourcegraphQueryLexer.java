// Generated from SourcegraphQuery.g4 by ANTLR 4.13.2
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
public class SourcegraphQueryLexer extends Lexer {
	static { RuntimeMetaData.checkVersion("4.13.2", RuntimeMetaData.VERSION); }

	protected static final DFA[] _decisionToDFA;
	protected static final PredictionContextCache _sharedContextCache =
		new PredictionContextCache();
	public static final int
		AND=1, OR=2, NOT=3, LPAREN=4, RPAREN=5, COLON=6, FIELD=7, PREDICATE=8, 
		QUOTED_STRING=9, REGEX=10, WORD=11, WS=12, ERROR_CHAR=13;
	public static String[] channelNames = {
		"DEFAULT_TOKEN_CHANNEL", "HIDDEN"
	};

	public static String[] modeNames = {
		"DEFAULT_MODE"
	};

	private static String[] makeRuleNames() {
		return new String[] {
			"AND", "OR", "NOT", "LPAREN", "RPAREN", "COLON", "FIELD", "PREDICATE", 
			"QUOTED_STRING", "REGEX", "WORD", "WS", "ERROR_CHAR"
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


	public SourcegraphQueryLexer(CharStream input) {
		super(input);
		_interp = new LexerATNSimulator(this,_ATN,_decisionToDFA,_sharedContextCache);
	}

	@Override
	public String getGrammarFileName() { return "SourcegraphQuery.g4"; }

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
		case 6:
			return FIELD_sempred((RuleContext)_localctx, predIndex);
		case 10:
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
		"\u0004\u0000\rp\u0006\uffff\uffff\u0002\u0000\u0007\u0000\u0002\u0001"+
		"\u0007\u0001\u0002\u0002\u0007\u0002\u0002\u0003\u0007\u0003\u0002\u0004"+
		"\u0007\u0004\u0002\u0005\u0007\u0005\u0002\u0006\u0007\u0006\u0002\u0007"+
		"\u0007\u0007\u0002\b\u0007\b\u0002\t\u0007\t\u0002\n\u0007\n\u0002\u000b"+
		"\u0007\u000b\u0002\f\u0007\f\u0001\u0000\u0001\u0000\u0001\u0000\u0001"+
		"\u0000\u0001\u0001\u0001\u0001\u0001\u0001\u0003\u0001#\b\u0001\u0001"+
		"\u0002\u0001\u0002\u0001\u0002\u0001\u0002\u0003\u0002)\b\u0002\u0001"+
		"\u0003\u0001\u0003\u0001\u0004\u0001\u0004\u0001\u0005\u0001\u0005\u0001"+
		"\u0006\u0004\u00062\b\u0006\u000b\u0006\f\u00063\u0001\u0006\u0001\u0006"+
		"\u0001\u0007\u0004\u00079\b\u0007\u000b\u0007\f\u0007:\u0001\u0007\u0001"+
		"\u0007\u0004\u0007?\b\u0007\u000b\u0007\f\u0007@\u0004\u0007C\b\u0007"+
		"\u000b\u0007\f\u0007D\u0001\u0007\u0001\u0007\u0001\b\u0001\b\u0001\b"+
		"\u0001\b\u0005\bM\b\b\n\b\f\bP\t\b\u0001\b\u0001\b\u0001\t\u0001\t\u0001"+
		"\t\u0001\t\u0005\tX\b\t\n\t\f\t[\t\t\u0001\t\u0001\t\u0001\n\u0001\n\u0001"+
		"\n\u0001\n\u0005\nc\b\n\n\n\f\nf\t\n\u0001\u000b\u0004\u000bi\b\u000b"+
		"\u000b\u000b\f\u000bj\u0001\u000b\u0001\u000b\u0001\f\u0001\f\u0000\u0000"+
		"\r\u0001\u0001\u0003\u0002\u0005\u0003\u0007\u0004\t\u0005\u000b\u0006"+
		"\r\u0007\u000f\b\u0011\t\u0013\n\u0015\u000b\u0017\f\u0019\r\u0001\u0000"+
		"\r\u0002\u0000AAaa\u0002\u0000NNnn\u0002\u0000DDdd\u0002\u0000OOoo\u0002"+
		"\u0000RRrr\u0002\u0000TTtt\u0002\u0000AZaz\u0003\u0000AZ__az\u0002\u0000"+
		"\"\"\\\\\u0002\u0000//\\\\\t\u0000\t\n\f\r  \"\"()--//::||\u0007\u0000"+
		"\t\n\f\r  \"\"()::||\u0003\u0000\t\n\f\r  |\u0000\u0001\u0001\u0000\u0000"+
		"\u0000\u0000\u0003\u0001\u0000\u0000\u0000\u0000\u0005\u0001\u0000\u0000"+
		"\u0000\u0000\u0007\u0001\u0000\u0000\u0000\u0000\t\u0001\u0000\u0000\u0000"+
		"\u0000\u000b\u0001\u0000\u0000\u0000\u0000\r\u0001\u0000\u0000\u0000\u0000"+
		"\u000f\u0001\u0000\u0000\u0000\u0000\u0011\u0001\u0000\u0000\u0000\u0000"+
		"\u0013\u0001\u0000\u0000\u0000\u0000\u0015\u0001\u0000\u0000\u0000\u0000"+
		"\u0017\u0001\u0000\u0000\u0000\u0000\u0019\u0001\u0000\u0000\u0000\u0001"+
		"\u001b\u0001\u0000\u0000\u0000\u0003\"\u0001\u0000\u0000\u0000\u0005("+
		"\u0001\u0000\u0000\u0000\u0007*\u0001\u0000\u0000\u0000\t,\u0001\u0000"+
		"\u0000\u0000\u000b.\u0001\u0000\u0000\u0000\r1\u0001\u0000\u0000\u0000"+
		"\u000f8\u0001\u0000\u0000\u0000\u0011H\u0001\u0000\u0000\u0000\u0013S"+
		"\u0001\u0000\u0000\u0000\u0015^\u0001\u0000\u0000\u0000\u0017h\u0001\u0000"+
		"\u0000\u0000\u0019n\u0001\u0000\u0000\u0000\u001b\u001c\u0007\u0000\u0000"+
		"\u0000\u001c\u001d\u0007\u0001\u0000\u0000\u001d\u001e\u0007\u0002\u0000"+
		"\u0000\u001e\u0002\u0001\u0000\u0000\u0000\u001f \u0007\u0003\u0000\u0000"+
		" #\u0007\u0004\u0000\u0000!#\u0005|\u0000\u0000\"\u001f\u0001\u0000\u0000"+
		"\u0000\"!\u0001\u0000\u0000\u0000#\u0004\u0001\u0000\u0000\u0000$%\u0007"+
		"\u0001\u0000\u0000%&\u0007\u0003\u0000\u0000&)\u0007\u0005\u0000\u0000"+
		"\')\u0005-\u0000\u0000($\u0001\u0000\u0000\u0000(\'\u0001\u0000\u0000"+
		"\u0000)\u0006\u0001\u0000\u0000\u0000*+\u0005(\u0000\u0000+\b\u0001\u0000"+
		"\u0000\u0000,-\u0005)\u0000\u0000-\n\u0001\u0000\u0000\u0000./\u0005:"+
		"\u0000\u0000/\f\u0001\u0000\u0000\u000002\u0007\u0006\u0000\u000010\u0001"+
		"\u0000\u0000\u000023\u0001\u0000\u0000\u000031\u0001\u0000\u0000\u0000"+
		"34\u0001\u0000\u0000\u000045\u0001\u0000\u0000\u000056\u0004\u0006\u0000"+
		"\u00006\u000e\u0001\u0000\u0000\u000079\u0007\u0007\u0000\u000087\u0001"+
		"\u0000\u0000\u00009:\u0001\u0000\u0000\u0000:8\u0001\u0000\u0000\u0000"+
		":;\u0001\u0000\u0000\u0000;B\u0001\u0000\u0000\u0000<>\u0005.\u0000\u0000"+
		"=?\u0007\u0007\u0000\u0000>=\u0001\u0000\u0000\u0000?@\u0001\u0000\u0000"+
		"\u0000@>\u0001\u0000\u0000\u0000@A\u0001\u0000\u0000\u0000AC\u0001\u0000"+
		"\u0000\u0000B<\u0001\u0000\u0000\u0000CD\u0001\u0000\u0000\u0000DB\u0001"+
		"\u0000\u0000\u0000DE\u0001\u0000\u0000\u0000EF\u0001\u0000\u0000\u0000"+
		"FG\u0005(\u0000\u0000G\u0010\u0001\u0000\u0000\u0000HN\u0005\"\u0000\u0000"+
		"IJ\u0005\\\u0000\u0000JM\t\u0000\u0000\u0000KM\b\b\u0000\u0000LI\u0001"+
		"\u0000\u0000\u0000LK\u0001\u0000\u0000\u0000MP\u0001\u0000\u0000\u0000"+
		"NL\u0001\u0000\u0000\u0000NO\u0001\u0000\u0000\u0000OQ\u0001\u0000\u0000"+
		"\u0000PN\u0001\u0000\u0000\u0000QR\u0005\"\u0000\u0000R\u0012\u0001\u0000"+
		"\u0000\u0000SY\u0005/\u0000\u0000TU\u0005\\\u0000\u0000UX\t\u0000\u0000"+
		"\u0000VX\b\t\u0000\u0000WT\u0001\u0000\u0000\u0000WV\u0001\u0000\u0000"+
		"\u0000X[\u0001\u0000\u0000\u0000YW\u0001\u0000\u0000\u0000YZ\u0001\u0000"+
		"\u0000\u0000Z\\\u0001\u0000\u0000\u0000[Y\u0001\u0000\u0000\u0000\\]\u0005"+
		"/\u0000\u0000]\u0014\u0001\u0000\u0000\u0000^d\b\n\u0000\u0000_c\b\u000b"+
		"\u0000\u0000`a\u0004\n\u0001\u0000ac\u0005:\u0000\u0000b_\u0001\u0000"+
		"\u0000\u0000b`\u0001\u0000\u0000\u0000cf\u0001\u0000\u0000\u0000db\u0001"+
		"\u0000\u0000\u0000de\u0001\u0000\u0000\u0000e\u0016\u0001\u0000\u0000"+
		"\u0000fd\u0001\u0000\u0000\u0000gi\u0007\f\u0000\u0000hg\u0001\u0000\u0000"+
		"\u0000ij\u0001\u0000\u0000\u0000jh\u0001\u0000\u0000\u0000jk\u0001\u0000"+
		"\u0000\u0000kl\u0001\u0000\u0000\u0000lm\u0006\u000b\u0000\u0000m\u0018"+
		"\u0001\u0000\u0000\u0000no\t\u0000\u0000\u0000o\u001a\u0001\u0000\u0000"+
		"\u0000\u000e\u0000\"(3:@DLNWYbdj\u0001\u0006\u0000\u0000";
	public static final ATN _ATN =
		new ATNDeserializer().deserialize(_serializedATN.toCharArray());
	static {
		_decisionToDFA = new DFA[_ATN.getNumberOfDecisions()];
		for (int i = 0; i < _ATN.getNumberOfDecisions(); i++) {
			_decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
		}
	}
}