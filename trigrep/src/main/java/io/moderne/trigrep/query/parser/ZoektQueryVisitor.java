/*
 * Declares one typed visit method per query rule context, each returning a T built from that node.
 * Unlike a listener, the implementation decides whether and in what order children are visited, by
 * calling visit or visitChildren itself.
 */
package io.moderne.trigrep.query.parser;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public interface ZoektQueryVisitor<T> extends ParseTreeVisitor<T> {
    T visitQuery(ZoektQueryParser.QueryContext ctx);
    T visitOrExpr(ZoektQueryParser.OrExprContext ctx);
    T visitAndExpr(ZoektQueryParser.AndExprContext ctx);
    T visitTerm(ZoektQueryParser.TermContext ctx);
    T visitParenExpr(ZoektQueryParser.ParenExprContext ctx);
    T visitPrefixExpr(ZoektQueryParser.PrefixExprContext ctx);
    T visitQuotedLiteral(ZoektQueryParser.QuotedLiteralContext ctx);
    T visitLiteral(ZoektQueryParser.LiteralContext ctx);
    T visitRegex(ZoektQueryParser.RegexContext ctx);
    T visitPrefixAsLiteral(ZoektQueryParser.PrefixAsLiteralContext ctx);
    T visitPrefix(ZoektQueryParser.PrefixContext ctx);
    T visitValue(ZoektQueryParser.ValueContext ctx);
}
