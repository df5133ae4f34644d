package com.obvivio.util.server;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * A collection of useful debugging routines.
 */
public class DebugUtil {
    /**
     * Asserts that a object is not null.
     */
    public static void nassert( Object obj,
        String errMsg ) {
        if ( obj == null ) {
            throw new IllegalStateException( errMsg );
        }
    }

    public static void nassert( boolean bool,
        String errMsg ) {
        if ( !bool ) {
            throw new IllegalStateException( errMsg );
        }
    }

    /**
     * getCallStack
     *
     * This function provides the call stack at the point it is called,
     * eliminating the first three entries.
     */
    public static List getCallStack()
    {
        String callStack = "";
        List stack = new ArrayList();

        try
        {
            // Throwing and catching here yields a trace of the current call chain as text.
            throw new Exception();
        }
        catch (Exception e)
        {
            StringWriter writer = new StringWriter();
            e.printStackTrace( new PrintWriter(writer,true) );
            callStack = writer.getBuffer().toString();

            // note, we are assuming that the first call in the trace is to this
            // function.  But i suppose, if we change to internationalized stack
            // traces, that may change to "a" not "at".
            int start = callStack.indexOf( "at " ) + 3;
            int end = callStack.indexOf( "at ", start );
            do
            {
				stack.add(callStack.substring( start, end ).trim());
                start = end + 3;
                end = callStack.indexOf( "at ", start );
            } while ( end != -1 );
			// The last frame runs to the end of the text minus its final character, the trailing
			// line break.
			stack.add(callStack.substring(start,callStack.length()-1));

            // ok, but what I really want is to get rid of getCallStack and
            // outputCallStack too
            stack.remove( 0 );
            stack.remove( 0 );
            stack.remove( 0 );
        }

        return stack;
    }

    /**
     * outputCallStack
     *
     * This function will return a string representation of the call stack.
     */
    public static String outputCallStack()
    {
        // Index 0 is skipped as well, so output begins one frame further up than the list; every
        // entry after the first is prefixed with "  > ".
        StringBuffer buff = new StringBuffer();
        List stack = getCallStack();

        // stack.size() is extra unnecessary overhead, but we don't care.
        for ( int i = 1; i < stack.size(); i++ )
        {
            if ( i != 1 )
            {
                buff.append( "  > " );
            }
			buff.append(stack.get(i) + "\n");
        }

        return buff.toString();
    }

    public static void printCallStack()
    {
        List stack = getCallStack();

        for ( int i = 1; i < stack.size(); i++ )
        {
            if ( i != 1 )
            {
                System.out.print( "  > " );
            }
            System.out.println( stack.get( i ) );
        }
    }
}
