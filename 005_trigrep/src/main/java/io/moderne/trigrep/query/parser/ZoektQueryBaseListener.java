package io.moderne.trigrep.query.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * This class provides an empty implementation of {@link ZoektQueryListener},
 * which can be extended to create a listener which only needs to handle a subset
 * of the available methods.
 */
public class ZoektQueryBaseListener implements ZoektQueryListener {
	/**
	 * Every callback is empty, so a subclass overrides only the rules it handles.
	 */
	@Override public void enterQuery(ZoektQueryParser.QueryContext ctx) { }
	@Override public void exitQuery(ZoektQueryParser.QueryContext ctx) { }
	@Override public void enterOrExpr(ZoektQueryParser.OrExprContext ctx) { }
	@Override public void exitOrExpr(ZoektQueryParser.OrExprContext ctx) { }
	@Override public void enterAndExpr(ZoektQueryParser.AndExprContext ctx) { }
	@Override public void exitAndExpr(ZoektQueryParser.AndExprContext ctx) { }
	@Override public void enterTerm(ZoektQueryParser.TermContext ctx) { }
	@Override public void exitTerm(ZoektQueryParser.TermContext ctx) { }
	@Override public void enterParenExpr(ZoektQueryParser.ParenExprContext ctx) { }
	@Override public void exitParenExpr(ZoektQueryParser.ParenExprContext ctx) { }
	@Override public void enterPrefixExpr(ZoektQueryParser.PrefixExprContext ctx) { }
	@Override public void exitPrefixExpr(ZoektQueryParser.PrefixExprContext ctx) { }
	@Override public void enterQuotedLiteral(ZoektQueryParser.QuotedLiteralContext ctx) { }
	@Override public void exitQuotedLiteral(ZoektQueryParser.QuotedLiteralContext ctx) { }
	@Override public void enterLiteral(ZoektQueryParser.LiteralContext ctx) { }
	@Override public void exitLiteral(ZoektQueryParser.LiteralContext ctx) { }
	@Override public void enterRegex(ZoektQueryParser.RegexContext ctx) { }
	@Override public void exitRegex(ZoektQueryParser.RegexContext ctx) { }
	@Override public void enterPrefix(ZoektQueryParser.PrefixContext ctx) { }
	@Override public void exitPrefix(ZoektQueryParser.PrefixContext ctx) { }
	@Override public void enterValue(ZoektQueryParser.ValueContext ctx) { }
	@Override public void exitValue(ZoektQueryParser.ValueContext ctx) { }

	/**
	 * ParseTreeWalker calls this before the rule-specific enter method at every rule node;
	 * exitEveryRule runs after the rule-specific exit.
	 */
	@Override public void enterEveryRule(ParserRuleContext ctx) { }
	@Override public void exitEveryRule(ParserRuleContext ctx) { }
	@Override public void visitTerminal(TerminalNode node) { }
	/**
	 * Error nodes produced by the parser's recovery are ignored here, so walking a malformed query
	 * finishes silently unless a subclass overrides this.
	 */
	@Override public void visitErrorNode(ErrorNode node) { }
}
