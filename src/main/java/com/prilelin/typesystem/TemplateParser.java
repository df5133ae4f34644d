package com.prilelin.typesystem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class aids to parse templates that may contain numerous possible matches
 * for symbols that the parser looks for in a location. The TemplateParser is
 * presented with a template and a list of (symbol, code) tuples to query in that
 * location.
 *
 * At each location the longest registered symbol present wins, i.e., at the
 * start of "wallaby" the symbol "wallaby" is chosen over the symbol "wall".
 *
 * The parsing position is kept in a separate State object, so once all symbols
 * are registered the parser itself is only read while parsing.
 */
public class TemplateParser
{

	/*
	 * Symbol code reported when a literal character was read. Registered
	 * codes are never negative.
	 */
	public static final int LITERAL_CHAR = -1;

	/**
	 * Cursor over one template string. Use one State per parse; parseLocation and the State's own
	 * read methods advance it in place.
	 */
	public static class State
	{

		private String string;
		private int currentIndex;
		private int lastSymbolRead = LITERAL_CHAR;
		private String lastStringRead = null;

		public State(String string, int currentIndex)
		{
			super();
			this.string = string;
			this.currentIndex = currentIndex;
		}

		public State(String string)
		{
			this(string, 0);
		}

		// Tells us where in the string the state is currently operating at...
		public int getCurrentIndex()
		{
			return currentIndex;
		}

		// tells us the last symbol code that was read
		// will be LITERAL_CHAR if a literal char was read.
		public int getLastSymbolRead()
		{
			return lastSymbolRead;
		}

		public boolean endOfString()
		{
			return currentIndex >= string.length();
		}

		// Gets the String from the template that was last read
		// from the underlying template.
		public String getLastStringRead()
		{
			return lastStringRead;
		}

		/**
		 * Reads the current character as a literal and moves the current
		 * index one character forward.
		 *
		 * @return The character read.
		 */
		public char parseNextCharAsLiteral()
		{
			// Throws StringIndexOutOfBoundsException at end of string, so callers check
			// endOfString first.
			char c = string.charAt(currentIndex++);
			// reading a literal clears the last symbol code
			lastStringRead = new String(new char[] { c });
			lastSymbolRead = LITERAL_CHAR;
			return c;
		}


		private void setLastOptionParsed(int optionCode, String optionString)
		{
			lastStringRead = optionString;
			currentIndex = currentIndex + optionString.length();
			lastSymbolRead = optionCode;
		}



		/**
		 * Reads consecutive decimal digits from the current position.
		 *
		 * @return the number read, or 0 if no digit is present
		 */
		public int readNumber()
		{
			// Digits are consumed as literals, so afterwards the last string read is the final
			// digit. "042" gives 42. With no digit present the state is untouched. More than nine
			// digits can overflow int and wrap.
			int num = 0;
			ReadNum:
			while (!endOfString() )
			{
				char f = string.charAt(currentIndex);
				if (f < '0' || f > '9')
				{
					break ReadNum;
				}
				parseNextCharAsLiteral();
				num = num*10 + (f - '0');
			}
			return num;
		}
		/**
		 * @return the template being parsed
		 */
		public String getString()
		{
			return string;
		}
		
		public String toString()
		{
			String lastStr = lastStringRead == null?"":lastStringRead;
			String remaining =  endOfString()?"<eos>":string.substring(currentIndex);
			return lastStr + " ==> " + remaining;
		}
	}

	private Map mapToSymbols = new HashMap();
	private Map mapToCodes = new HashMap();

	/**
	 * Symbol texts and codes are each unique, which keeps the two maps exact inverses. Code 0 is
	 * accepted; negative codes belong to LITERAL_CHAR.
	 */
	public void registerTemplSymbol(String symbolText, int code)
	{
		if (code < 0)
		{
			throw new IllegalStateException("Option code must be greater than 0.");
		}
		if (symbolText == null || symbolText.length() == 0)
		{
			throw new IllegalStateException("Null Optional sequence is not permitted.");
		}
		if (mapToCodes.get(symbolText) != null)
		{
			throw new IllegalStateException("Cannot register option " + symbolText + " twice");
		}
		Integer symbolCode = new Integer(code);

		if (mapToSymbols.get(symbolCode) != null)
		{
			throw new IllegalStateException("Cannot register option " + symbolCode + " twice");
		}
		mapToSymbols.put(symbolCode, symbolText);
		mapToCodes.put(symbolText, symbolCode);
	}

	/**
	 * Primary Parsing function.
	 * Reads the longest registered symbol at the current position of the State
	 * object, or a single literal character if none matches, and advances past it.
	 * This will update the State object in-place; it tells which symbol (or
	 * literal) was read and where parsing continues.
	 * @param state the parsing state to advance
	 * @return the same State object
	 */

	public State parseLocation(State state)
	{
		// Every call consumes at least one character, so a loop over parseLocation ends. Each call
		// costs the number of symbols times their length.
		if (state.endOfString())
		{
			throw new IllegalStateException("Ran over end of string while parsing template.");
		}
		// Two present symbols of the same length cover the same text and so are the same symbol,
		// which means HashMap iteration order cannot change the choice.
		String bestFit = null;

		// The following loop implements a naive string search between a set of keys and the
		// target string. The 'correct' match of symbols is longest symbol present matches first.
		for (Iterator iter = mapToCodes.keySet().iterator(); iter.hasNext();)
		{
			String symbol = (String) iter.next();
			if (symbolIsPresent(symbol, state))
			{
				if (bestFit == null || symbol.length() > bestFit.length())
				{
					bestFit = symbol;
				}
			}
		}
		if (bestFit == null)
		{
			state.parseNextCharAsLiteral(); // increment one
		}
		else
		{
			state.setLastOptionParsed(((Integer) mapToCodes.get(bestFit)).intValue(), bestFit);
		}
		return state;
	}

	private boolean symbolIsPresent(String symbol, State state) {
		int symbolLength = symbol.length();
		// A symbol that would run past the end cannot match, and this check also keeps charAt in
		// bounds.
		if (state.currentIndex + symbolLength <= state.string.length())
		{
			for (int i = 0; i < symbolLength; i++)
			{
				char optChar = symbol.charAt(i);
				char currChar = state.string.charAt(state.currentIndex+i);
				if (optChar != currChar)
					{
					return false;
				}
			}
			return true;
		}
		else
		{
			return false;
		}
	}

}
