package com.prilelin.nie.compiler.sql;

import com.prilelin.nie.compiler.IErrorState;
import com.prilelin.typesystem.IExprEntity;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * SQL error handler maps expression errors back to the position in the SQL
 * statement that generated them.
 *
 */
public class ErrorHandler {

    /**
     * Keyed by object identity, so two equal expressions from different places in the statement
     * each keep their own token.
     */
    private final Map exprMap = new IdentityHashMap(); // expr -> Token

    /**
     * Start offset of each line, indexed by 1-based line number. Index 0 is a dummy entry and the
     * last entry is the string length, so line n spans entries n and n+1.
     */
    private final List lineTable = new ArrayList();

    private final String queryString;

    public ErrorHandler(String q) {
        queryString = q;
        buildLineTable(q);
    }

    /**
     * A "\r\n" pair counts as one break, and a lone '\r' or '\n' counts as one break. For example,
     * "a\r\nb" gives [0, 0, 3, 4], so line 2 is "b".
     */
    private final void buildLineTable(String q) {
        boolean prevCharIsCR = false;
        boolean prevCharIsLF = false;
        int strLen = q.length();
        lineTable.add(new Integer(0)); // dummy line number 0
        lineTable.add(new Integer(0)); // first line starts at offset 0
        int i;
        for (i = 0; i < strLen; i++) {
            if (prevCharIsLF) {
                prevCharIsLF = false;
                lineTable.add(new Integer(i));
            }
            else if (prevCharIsCR) {
                prevCharIsCR = false;
                if (q.charAt(i) == '\n')
                    prevCharIsLF = true;
                else
                    lineTable.add(new Integer(i));
            }
            switch (q.charAt(i)) {
                case '\n':
                    prevCharIsLF = true;
                    break;
                case '\r':
                    prevCharIsCR = true;
            }
        }
        // Closing entry so that the last line has an end offset.
        lineTable.add(new Integer(i));
    }

    /**
     * returns the line at the given line number, including any terminating line
     * separator string.
     */
    private final String getLine(int lineNumber) {
        int startIndex = ((Integer) lineTable.get(lineNumber)).intValue();
        int endIndex = ((Integer) lineTable.get(lineNumber + 1)).intValue();
        String res = queryString.substring(startIndex, endIndex);
        // An empty range becomes "\n" (an empty query gives [0, 0, 0]). An unterminated line gets
        // a '\n', so the result always ends in a line break.
        if (res.length() == 0)
            res = "\n";
        else if (res.charAt(res.length() - 1) != '\n'
                && res.charAt(res.length() - 1) != '\r') res += '\n';
        return res;
    }

    /**
     * Get the error state for the given expr, i.e., the line number, the line,
     * and the column number that signaled the error.
     */
    public IErrorState getErrorState(IExprEntity expr) {
        // Returns null when no token was mapped for this expression.
        Token token = (Token) exprMap.get(expr);
        return getErrorState(token, false);
    }

    /**
     * Get the error state for the given token, i.e., the line number, the line,
     * and the column number that signaled the error.
     */
    public ErrorState getErrorState(Token token, boolean endOfToken) {
        if (token == null) return null;
        // The token's line must lie within the table, otherwise the list lookup throws
        // IndexOutOfBoundsException.
        String line = getLine(endOfToken ? token.endLine : token.beginLine);
        return new ErrorState(token, line, endOfToken);
    }

    /**
     * expr -> Token
     */
    public void addMapping(IExprEntity expr, Token token) {
        exprMap.put(expr, token);
    }

    /**
     * expr -> Token
     */
    public Token getMapping(IExprEntity expr) {
        return (Token) exprMap.get(expr);
    }
}
