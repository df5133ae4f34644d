package com.prilelin.nap.host;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.nap.IAdapter;
import com.prilelin.nap.IAdapterConnection;
import com.prilelin.nap.manager.AdapterManager;
import com.prilelin.nap.query.IPQElement;
import com.prilelin.nap.query.PQElement;
import com.prilelin.nap.query.ParsedQuery;

import java.util.Map;
import java.util.Stack;

/**
 * Turns an adapter's structural and value events into a byte stream for the client. run() executes
 * queries on a thread from the manager and parks between queries until hibernate or destroy.
 */
public class AdapterHost
	implements IAdapterHost, IExecAdapterHost, INimble2NimbleHost, Runnable
{
	// Constants for end-container/element actions
	private final static int NO_OP = 1;
	/**
	 * Closing actions: startElement pushes exactly one per call and endElement pops it, so the two
	 * calls must stay balanced.
	 */
	private final static int END_ROW_BUT_STAY = 2;
	private final static int END_TABLE = 3;
	private final static int SKIP_TABLE = 4;

	private final static boolean m_debug = false; 

	// Used to synchronize the Nimble thread and Java thread
	class MonitorObject
	{
		/**
		 * The counter keeps an early notify from being lost. If doNotify runs first, s goes 0 to
		 * -1 and notifies nobody. The next doWait sees -1, which is not >= 0, so it returns at
		 * once with s back at 0.
		 */
		int s = 0;
		public synchronized void doWait()
		{
			if (s++>=0) 
				try { wait(); } catch (InterruptedException ie) {}
		}
		
		public synchronized void doNotify()
		{
			if (s-- > 0) notify();
		}
	}

	// Used to keep track of where query is in overall structure
	class StringStack extends Stack
	{
		/**
		 * @return	returns the string on the top of the stack, without removing it
		 */
		public String top()
		{ return (String) super.peek(); }

		/**
		 * @param s	string to push on the stack
		 */
		public void pushS(String s)
		{ super.push(s); }

		/**
		 * @return	removes top string from the stack and returns it
		 */
		public String popS()
		{ return (String) super.pop(); }

		/**
		 * Replaces the top entry. The stack must not be empty, or pop throws EmptyStackException.
		 */
		public void modifyS(String s)
		{ popS(); pushS(s); }
	}

	private volatile boolean		hibernated = true;	// true if we're sleeping
	private volatile boolean		hibernatedAck = true; // indicates whether last hibernate ack'ed
	private MonitorObject		waitLoc = new MonitorObject();
	private volatile boolean 	cancelled = false;

	private AdapterManager 		m_mgr = null;
	private IAdapterConnection		m_adap = null;

	private BufferManager		bufm = new BufferManager();
	private String          	m_sQuery;
	private String          	m_sParams;

	private IPQElement			cachedParent = null;
	private boolean				scanningField = false;
	private Stack			closingAction = new Stack();
	private Stack			indexStack = new Stack();
	private int				curIndex = 0;
	private StringStack		stk;
	private	ParsedQuery			m_parsedQuery = null;
	private IPQElement			m_elem = null;
	private boolean				atRoot;
	private boolean				currentlyRetrievable;
	private boolean				m_registered = false;	// set true when someone 
														// registers a query
														// with this adapterhost.
														// used in some subsequent
														// validity checks
	private boolean				bypassSchema = false; // set true by unsafe n2n
														// adapters.  the add*
														// calls skip validity checks.


	public AdapterHost( AdapterManager mgr, IAdapter adap, Map mapProps ) throws LocalizedException {
		m_mgr = mgr;
		m_adap = adap.connect(this, mapProps);
		// ready for elements before its thread runs a query, as when a caller drives the connection itself
		initMe();
	 }

	private void initMe() 
	{
		stk = new StringStack();
		// A null sentinel marks a level with no table or field opened yet. done() pops it and then
		// expects the stack to be empty.
		stk.pushS(null);
		atRoot = true;
		currentlyRetrievable = true;
	}

 	public byte[] getNext() 
	{
        return bufm.getResult(); 
	}

	public void destroy()
	{
		cancelled = true;
		if (m_adap != null)
		{
			bufm.cancel();
			m_adap.destroy();
			m_adap = null;
		}
		// Hibernated must be set before the notify, so a thread parked in doWait leaves the run
		// loop instead of starting another query.
		hibernated = true;
		waitLoc.doNotify();
	}

	public void hibernate() 
	{
		m_adap.hibernate(); 
		hibernated = true;
		waitLoc.doNotify();
	}

	public boolean executeQuery(String qry, String params) 
	{
		m_sQuery = qry; 
        m_sParams = params;
		// Each query gets a fresh queue and buffer, so packets left over from an earlier query are
		// never handed out.
		bufm.initBufferManager();
		if (hibernated)
		{
			// The previous run loop has not exited yet. Starting a second thread now would leave
			// two loops sharing one buffer.
			if (!hibernatedAck)
			{
				System.out.println("HIBERNATE not ACKed!!!");
				return false;
			}
			hibernated = false;
			hibernatedAck = false;
			cancelled = false;
			m_mgr.assignToThread(this);
		}
		else 
		{
			nassert(!cancelled);
			cancelled = false;
			// The run thread is parked in doWait and picks up the new m_sQuery and m_sParams after
			// this notify.
			waitLoc.doNotify();
		}
        return true;
	}

	public void cancel()
	{ 
		cancelled = true; 
		m_adap.cancel();
		bufm.cancel();
	}

	public void registerQuery(ParsedQuery pq)
	{
		// startElements/endElements thread through this parsed query
		m_parsedQuery = pq;
		m_elem = m_parsedQuery.root;
		m_registered = true;
	}

	public void run()
	{
		while (!hibernated) 
		{
			initMe();
			try 
			{
				if (m_sQuery != null && !m_sQuery.equals(""))
					m_adap.executeQuery(m_sQuery, m_sParams);
				else if (m_sParams != null && !m_sParams.equals(""))
					m_adap.executeQueryParams(m_sParams);

				// Only a query that completes normally reaches done(). Other failures write an 'E'
				// packet and a null end marker instead. Cancellation writes nothing more.
				done();
			}
			catch (CancelledException ce) {} // do nothing for cancelled
			catch (NoClassDefFoundError ncdf)
			{
				ncdf.printStackTrace();
				bufm.logException("No Class Definition Found in adapter: "+ncdf.getMessage());
			}
			catch (ArrayIndexOutOfBoundsException aiob)
			{
				aiob.printStackTrace();
				bufm.logException("Array Index Out Of Bounds in Adapter");
			}
			catch (NullPointerException npe)
			{
				npe.printStackTrace();
				bufm.logException("NULL Pointer Exception in Adapter");
			}
			catch (Throwable e) 
			{ 
				e.printStackTrace(); 
				String em = e.getMessage();
				if (em == null)
					em = "Unknown Exception in Adapter";
				bufm.logException(em);
			}
			waitLoc.doWait();
		}
		// Lets executeQuery start a new thread again.
		hibernatedAck = true;
	}

	private void nassert(boolean b)
	{
		if (!b) 
		{
			System.out.println("assert failed");
			Exception e = new Exception();
			e.printStackTrace();
		}
	}

	// need to fix table stuff for multiple top level containers
	public void startTable()
	{
		bufm.writeChar('T');
		// Saves the sibling index so endTable can restore the position in the parent.
		indexStack.push(new Integer(curIndex));
	}

	public void endTable()
	{
		bufm.writeChar('Y');
		curIndex = ((Integer) indexStack.pop()).intValue();
	}

	public void startRow()
	{
		bufm.writeChar('R');
		// Each row walks the query children again, starting from the first.
		curIndex = 0;
	}

	public void endRow()
	{
		bufm.writeChar('Z');
	}

	public void bypassSchema()
	{
		bypassSchema = true;
	}

	void skipStartTable()
	{
		// An arity-one container writes no table marker but still saves and resets the index, so
		// skipEndTable can restore it the same way endTable does.
		indexStack.push(new Integer(curIndex));
		curIndex = 0;
	}

	void skipEndTable()
	{ curIndex = ((Integer) indexStack.pop()).intValue(); }

	
	// Ensures that the program is bound by the schema.
	private void checkValidity(String type)
	{
		// if "Safe Nimble" then do nothing (checking has already been
		//		done at parsing stage).
		if (bypassSchema) return;

		// no data can be added unless current element is a leaf

		// context isn't a leaf and has more than one element in it.  This
		// means that the context string has not been used
		if (stk.top() == null)
			throw new RuntimeException("Attempting to add "+type
				+" to non-leaf element "+m_elem.parent().getName() );

		// current element is not a leaf
		if (!m_elem.isLeaf())
			throw new RuntimeException("Attempting to add "+type
				+" to non-leaf element "+m_elem.getName() );
	}

	public void addString( String s ) throws CancelledException
	{
		if (cancelled) throw new CancelledException();
		checkValidity("string");
		// When the current leaf is not retrievable, values are still checked but nothing is
		// written.
		if (currentlyRetrievable)
		{
			bufm.writeChar('S');
			// Layout: tag, char count as a 4-byte int, then two bytes per char. For "ab" that is 2
			// + 4 + 4 = 10 bytes. A null string throws NullPointerException.
			bufm.writeInt(s.length());
			bufm.writeChars(s);
		}
	}

	public void addInteger( int i ) throws CancelledException
	{
		if (cancelled) throw new CancelledException();
		checkValidity("integer");
		if (currentlyRetrievable)
		{
			bufm.writeChar('I');
			bufm.writeInt(i);
		}
	}

	public void addFloat( float f ) throws CancelledException
	{
		if (cancelled) throw new CancelledException();
		checkValidity("float");
		if (currentlyRetrievable)
		{
			bufm.writeChar('F');
			// The float is widened, so floats and doubles share the 'F' tag and 8 bytes of
			// payload.
			bufm.writeDouble(f);
		}
    }

	public void addDouble( double d ) throws CancelledException
	{
		if (cancelled) throw new CancelledException();
		checkValidity("float");
		if (currentlyRetrievable)
		{
			bufm.writeChar('F');
			bufm.writeDouble(d);
		}
    }

	public void addDecimal( String s ) throws CancelledException
	{
		if (cancelled) throw new CancelledException();
		checkValidity("decimal");
		if (currentlyRetrievable)
		{
			bufm.writeChar('D');
			bufm.writeInt(s.length());
			bufm.writeChars(s);
		}
	}

	public void addDateTime( String s ) throws CancelledException
	{
		if (cancelled) throw new CancelledException();
		checkValidity("dateTime");
		if (currentlyRetrievable)
		{
			bufm.writeChar('A');
			bufm.writeInt(s.length());
			bufm.writeChars(s);
		}
	}

	public void addBoolean( boolean b ) throws CancelledException
	{
		if (cancelled) throw new CancelledException();
		checkValidity("boolean");
		if (currentlyRetrievable)
		{
			bufm.writeChar('B');
			bufm.writeBoolean(b);
		}
	}

	public void addNull() throws CancelledException
	{
		if (cancelled) throw new CancelledException();
		checkValidity("null");
		if (currentlyRetrievable)
			bufm.writeChar('O');
	}

	// Adds events to buffer manager.
	public void startElement( String name ) throws CancelledException
	{
		if (cancelled) throw new CancelledException();

		if (m_elem == null)
		{
			if (!m_registered)
			{
				System.out.println("Query not registered with host");
				throw new RuntimeException(
					"Query not registered with host");
			}
			throw new RuntimeException("startElement called on " +
					"inappropriate element: "+name);
		}

		// if element not the one we expect 
		// and the stack is not empty (security check)
		// security check:
		// first iteration of this function, this alone will hold:
		// stk.top() = null,
		// m_elem = root,
		// atRoot = true.

		if (!name.equals(m_elem.getName()) && stk.top() != null)
		{
			// finishing current row 
			// (all nested elements were dealt with when "=" happened)
			if (scanningField)
				scanningField = false;
			else
				endTable();
			stk.modifyS(null);
			// moving on to new row
			curIndex++;
			m_elem = m_elem.parent().childAt(curIndex);
		} 
		// go through all elements to find correct one
		while (m_elem != null && !name.equals(m_elem.getName()))
		{
			// make sure we don't miss any required elements
			if (m_elem.arity() == PQElement.MULTIPLE_ARITY)   // if we missed a 2...
			{
				startTable();		// output an empty table
				endTable();
			}
			else if (m_elem.retrievable())  // 1 or 3 not supposed to be missed
				throw new RuntimeException(
					"Missing required element: " + m_elem.getName());

			IPQElement parent = m_elem.parent();
			curIndex++;	
			if (parent == null)
			{
				if (atRoot)
					throw new RuntimeException("Invalid root element name: "+name);
				throw new RuntimeException("Invalid element name (null parent?): "+name);
			}
			m_elem = parent.childAt(curIndex);  // will be null when we've run out
		}

		if (m_elem == null)
			throw new RuntimeException("element "+name+" was not found");

		nassert(name.equals(m_elem.getName()));

		if (m_elem.isLeaf())
		{
			// if arity of leaf is one, then cachedParent is NOT
			// likely to be correct.  

			// this must be a table.
			// it would be good to make sure we don't use 
			// "closingAction" beyond this if block

			if (m_elem.arity() == PQElement.SINGLE_ARITY)
			{
				// a leaf with arity one legitimately appears multiple
				// times in the data structure (if it has multiple parents).
				// The correct behavior is to check only that it's appearing
				// within its own parent ancestry.  Ex: innermost rows are
				// 1..1 lists, those tables disappear. 
				// Another reason it appears multiple times is if it appeared
				// in the query twice as a descendant (not as ancestor) of
				// a particular element.  This eliminates one case of this
				// reason, because startElement will attempt a "scanningField"
				// if the two leaves have the same name.  
				// It is still safe to silently ignore leaves in the intended
				// data stream which the query never requested.

				closingAction.push(new Integer(NO_OP));
				// make sure startElement doesn't punt us out of a 
				// scanning field (scanningField will be true, and stk.top()
				// would be name (not null))
				// otherwise the field would be printed twice, since
				// we'll be calling "=" twice once this routine returns
				if (stk.top() != null)
				{
					nassert(name.equals(stk.top()));  // if not, the query had 
					// multiple references to the same element and we overlooked
					throw new RuntimeException("Singular arity element "+name+" seen "+
						"multiple times in data source");
				}
				else
				{
					// An arity-1 leaf is written as a plain field with no table or row markers.
					stk.modifyS(name);
					scanningField = true;
				}
			}
			else
			{
				// arity of leaf must be 2, since it can't be 3 at this point
				// add '=' and make sure the leaf is next when we come 
				// back out of recursion
				// Otherwise, we have another occurrence of elements under
				// a paternal ancestor which is being printed out (and it
				// overlooked the direct paternal ancestor base)
				if (stk.top() == null)
				{
					// It hasn't printed out a
					// table yet, so do that.
					startTable();
					stk.modifyS(name);
				}
				nassert(name.equals(stk.top()));// appears non-sequentially in data src stream

				startRow();
				// Each repeat of an arity-2 leaf becomes one row in the same table. The table is
				// closed later by a sibling's start, endElementSeries, or the parent's end.
				closingAction.push(new Integer(END_ROW_BUT_STAY));
			}

			// output data
			if (!m_elem.retrievable())
				currentlyRetrievable = false;
		}
		else 
		{
			// else not a leaf
			// Now there are three possible cases to handle.  Must deal with
			// the fact that root element need not be outermost tag in data stream
			cachedParent = m_elem; // will clear this out on endElement()

			//		Case 1:  arity one and not first iteration
			if (m_elem.arity() == PQElement.SINGLE_ARITY && !atRoot)  
			{
				// if this happens again at this level (without popping out),
				// then query must have specified this element twice 
				// (around the table aquiring case and the ancestor 
				// case).  
				if (stk.top() != null)
					throw new RuntimeException("Singular arity element "+name+" seen "+
						"multiple times in data source");
				// After the root, arity-one containers are flattened: their children are written
				// into the enclosing row without a nested table.
				closingAction.push(new Integer(SKIP_TABLE));
				skipStartTable();
				m_elem = m_elem.childAt(0);
			}
			else 
			{
				if (stk.top() == null)
				{
					startTable();
					stk.modifyS(name);  // don't let expanded row become a context
				}

				// Gives the child level its own null context, so tables opened inside a row do not
				// mix with this level.
				stk.pushS(null);		// make new string space to handle next row
				startRow();
				m_elem = m_elem.childAt(0); // go one level lower
				closingAction.push(new Integer(END_TABLE));
			}

			// Only the first container may open a table even when it has arity one.
			atRoot = false;
		}
	}

	public void endElement() throws CancelledException
	{
		if (cancelled) throw new CancelledException();

		// An endElement without a matching startElement throws EmptyStackException.
		int ii = ((Integer) closingAction.pop()).intValue();
		switch (ii)
		{
		case NO_OP:
			currentlyRetrievable = true;
			break;
		case END_ROW_BUT_STAY:
			currentlyRetrievable = true;
			endRow();
			break;
		case END_TABLE:	// this case, and SKIP_TABLE
					// are very similar, keep same
					// structure
		{
			// grab parent
			IPQElement me = (m_elem == null) ? cachedParent : m_elem.parent();
			// If a particular row was not used (i.e. nothing
			// ever printed out)
			if (stk.popS() != null)
			{
				if (scanningField)
					scanningField = false;
				else
					endTable();	
				// otherwise, make the newly popped base context a string
				// again, to be used if necessary
				curIndex++;
				// set current index to the next child
				m_elem = me.childAt(curIndex);
			}

			// go through rest of elements inside of return to
			// parent, looking for required ones
			skipChildren(me, curIndex);
			// Closes the row that startElement opened for this container.
			endRow();

			curIndex = 9999;

			m_elem = me; // back at table
			break;
		}
		case SKIP_TABLE:
		{
			IPQElement me = (m_elem == null) ? cachedParent : m_elem.parent();
			if (stk.top() != null)
			{
				stk.modifyS(null);
				if (scanningField)
					scanningField = false;
				else
					endTable();
				curIndex++;
				m_elem = me.childAt(curIndex);
			}
			skipChildren(me, curIndex);
			// return to parent
			skipEndTable();
			m_elem = me;
			// return to next child of me's parent
			curIndex++;
			cachedParent = m_elem.parent();  // in this case, only want 
											// to look at immediate children
			m_elem = cachedParent.childAt(curIndex); // go to very next
			                             // index might be null
		} // end of block
		} // end of switch
	}

	/**
	 * Checks the children from localIndex to the end that the data never visited. Arity-2 children
	 * get empty tables, containers are searched recursively, and a retrievable leaf is an error.
	 */
	private void skipChildren(IPQElement parent, int localIndex)
	{
		IPQElement child = parent.childAt(localIndex);
		while (child != null)
		{
			if (child.arity() == PQElement.MULTIPLE_ARITY)
			{
				startTable();
				endTable();
			}
			else if (!child.isLeaf())
				skipChildren(child, 0);
			else if (child.retrievable())  // can only happen with leaf nodes
				throw new RuntimeException("Skipped over required element: "+child.getName());
			localIndex++;
			child = parent.childAt(localIndex);
		}
	}

	public void endElementSeries() throws CancelledException
	{
		if (cancelled) throw new CancelledException();

		// Closes the table or field still open at this level and moves to the next sibling. Past
		// the last sibling, the parent is remembered in cachedParent so endElement can find it.
		if (stk.top() != null)
		{
			if (scanningField)
				scanningField = false;
			else
				endTable();	
			stk.modifyS(null);
			curIndex++;
		 	IPQElement myparent = m_elem.parent(); 
			m_elem = (myparent == null) ? 
				null : myparent.childAt(curIndex);
			if (m_elem == null)
			{
				nassert(cachedParent == myparent);
				cachedParent = myparent;
			}
		}
	}

	private void done() throws CancelledException
	{
		if (cancelled) throw new CancelledException();

		// Closes the outermost table if one was opened. Afterwards only an empty stack shows that
		// every container was closed.
		if (stk.popS() != null)
			endTable();
		bufm.done();
		if (!stk.empty())
			throw new RuntimeException("Adapter did not close all "+
				"containers at end of query");
	}
}
