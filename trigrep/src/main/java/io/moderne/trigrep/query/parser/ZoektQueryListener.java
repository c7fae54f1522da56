/*
 * Declares an enter and an exit callback for each query rule context, so one implementation can
 * react to every node kind while a ParseTreeWalker traverses a parsed query depth first.
 */
package io.moderne.trigrep.query.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * The enterEveryRule, exitEveryRule, visitTerminal and visitErrorNode hooks come from
 * ParseTreeListener. Implementors must supply all of them as well as the pairs below, or extend
 * the base listener to get no-ops.
 */
public interface ZoektQueryListener extends ParseTreeListener {
    /**
     * Each enter call is matched by its exit after all descendant callbacks.
     */
    void enterQuery(ZoektQueryParser.QueryContext ctx);
    void exitQuery(ZoektQueryParser.QueryContext ctx);
    void enterOrExpr(ZoektQueryParser.OrExprContext ctx);
    void exitOrExpr(ZoektQueryParser.OrExprContext ctx);
    void enterAndExpr(ZoektQueryParser.AndExprContext ctx);
    void exitAndExpr(ZoektQueryParser.AndExprContext ctx);
    void enterTerm(ZoektQueryParser.TermContext ctx);
    void exitTerm(ZoektQueryParser.TermContext ctx);
    void enterParenExpr(ZoektQueryParser.ParenExprContext ctx);
    void exitParenExpr(ZoektQueryParser.ParenExprContext ctx);
    void enterPrefixExpr(ZoektQueryParser.PrefixExprContext ctx);
    void exitPrefixExpr(ZoektQueryParser.PrefixExprContext ctx);
    void enterQuotedLiteral(ZoektQueryParser.QuotedLiteralContext ctx);
    void exitQuotedLiteral(ZoektQueryParser.QuotedLiteralContext ctx);
    void enterLiteral(ZoektQueryParser.LiteralContext ctx);
    void exitLiteral(ZoektQueryParser.LiteralContext ctx);
    void enterRegex(ZoektQueryParser.RegexContext ctx);
    void exitRegex(ZoektQueryParser.RegexContext ctx);
    void enterPrefixAsLiteral(ZoektQueryParser.PrefixAsLiteralContext ctx);
    void exitPrefixAsLiteral(ZoektQueryParser.PrefixAsLiteralContext ctx);
    void enterPrefix(ZoektQueryParser.PrefixContext ctx);
    void exitPrefix(ZoektQueryParser.PrefixContext ctx);
    void enterValue(ZoektQueryParser.ValueContext ctx);
    void exitValue(ZoektQueryParser.ValueContext ctx);
}
