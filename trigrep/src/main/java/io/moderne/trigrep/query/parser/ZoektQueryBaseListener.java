/*
 * Supplies an empty body for every callback of the query listener, so a subclass overrides only
 * the rules it cares about and inherits no-ops for the rest. During a ParseTreeWalker walk, each
 * node's enter method runs before its children and its exit method after them, so state pushed on
 * enter can be popped on exit.
 */
package io.moderne.trigrep.query.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ZoektQueryBaseListener implements ZoektQueryListener {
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
    @Override public void enterPrefixAsLiteral(ZoektQueryParser.PrefixAsLiteralContext ctx) { }
    @Override public void exitPrefixAsLiteral(ZoektQueryParser.PrefixAsLiteralContext ctx) { }
    @Override public void enterPrefix(ZoektQueryParser.PrefixContext ctx) { }
    @Override public void exitPrefix(ZoektQueryParser.PrefixContext ctx) { }
    @Override public void enterValue(ZoektQueryParser.ValueContext ctx) { }
    @Override public void exitValue(ZoektQueryParser.ValueContext ctx) { }

    /**
     * The walker calls enterEveryRule before the rule-specific enter method and exitEveryRule
     * after the rule-specific exit method, for every rule node regardless of its type.
     */
    @Override public void enterEveryRule(ParserRuleContext ctx) { }
    @Override public void exitEveryRule(ParserRuleContext ctx) { }
    /**
     * Called for each token leaf; error nodes, which stand for tokens inserted or skipped during
     * error recovery, go to visitErrorNode instead.
     */
    @Override public void visitTerminal(TerminalNode node) { }
    @Override public void visitErrorNode(ErrorNode node) { }
}
