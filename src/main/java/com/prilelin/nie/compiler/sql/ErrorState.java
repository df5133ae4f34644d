/*
 * Holds the position of a SQL error as one token plus the text of the line containing it. A flag
 * fixed at construction chooses whether the token's start or the position just past its end is
 * reported. The pointer string places a caret under that column.
 */
package com.prilelin.nie.compiler.sql;

import com.prilelin.nie.compiler.IErrorState;

/**
 * The error state for SQL statements
 * 
 */
class ErrorState implements IErrorState {

    private final Token errorToken;

    private final String line; // line that contains the error

    private final boolean endOfToken;

    private static final String eol = System.getProperty("line.separator",
            "\n"); //$NON-NLS-1$

    public ErrorState(Token token, String line, boolean endOfToken) {
        errorToken = token;
        this.line = line;
        this.endOfToken = endOfToken;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.prilelin.nie.compiler.IErrorState#getLineNumber()
     */
    @Override
    public int getLineNumber() {
        return endOfToken ? errorToken.endLine : errorToken.beginLine;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.prilelin.nie.compiler.IErrorState#getColumnNumber()
     */
    @Override
    public int getColumnNumber() {
        // Columns count from 1, and with endOfToken the column after the token's last character is
        // reported: a token ending at column 7 gives 8.
        return endOfToken ? errorToken.endColumn + 1 : errorToken.beginColumn;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.prilelin.nie.compiler.IErrorState#getOffendingLine()
     */
    @Override
    public String getOffendingLine() {
        return line;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.prilelin.nie.compiler.IErrorState#getPointerToError()
     */
    @Override
    public String getPointerToError() {
        StringBuffer ret = new StringBuffer();
        int colNumber = getColumnNumber();
        // Column n gets n - 1 spaces, so column 1 puts the caret under the first character, and
        // any column below 1 also yields no spaces.
        for (int i = 1; i < colNumber; i++)
            ret.append(' ');
        ret.append("^" + eol); //$NON-NLS-1$
        return ret.toString();
    }
}
