/*
 * Builds rows for one table: open hands the table to a tuple writer, and openRow takes a cleared
 * array from the pool or allocates one. write fills columns with literal strings or Bindings, and
 * closeRow swaps each bound Binding for its value, passes the row to the writer and returns the
 * array to the pool. Calls go open, then repeated openRow, write and closeRow, then close; openRow
 * refuses an open row and write and closeRow refuse a closed one.
 */
package com.prilelin.shredder;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLTable;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Fills in tuples for a single table, column by column, with literal values
 * or Bindings, and writes each completed row to an ITupleWriter.
 * Tuple arrays are pooled and reused between rows.
 */
final class BindingStack
{
  SQLTable m_table;
  ITupleWriter m_writer;
  /**
   * Null between rows; while a row is open each slot holds null, a String or a Binding.
   */
  Object[] m_currentTuple;
  /**
   * Arrays are cleared and refilled after writeTuple returns, so any reference the writer kept to
   * a tuple would see later rows.
   */
  Stack m_tuplePool;
  int m_tuplesWritten = 0;
  
  public BindingStack(SQLTable sqlTable)
  {
    m_table = sqlTable;
    m_currentTuple = null;
    m_tuplePool = new Stack();
  }
  
  public void open(ITupleWriter writer) throws LocalizedException
  {
    // A row left open from earlier use is dropped without being written.
    m_currentTuple = null;
    m_writer = writer;
    
    try {
      m_writer.openTable(m_table);
    }
    catch (Exception e)
    {
      throw new LocalizedException("shredder.stack.open",new String[] {m_table.getName(),ExceptionUtil.encapsulatedExceptionString(e)});
    }
  }
  
  /**
   * Useful helper method to convert a list of columns into a list of column positions
   */
  public int[] getColumns(List columns)
  {
    // One position per column, in the order of the list.
    int[] result = new int[columns.size()];
    int i=0;
    
    Iterator it = columns.iterator();
    while(it.hasNext())
    {
      SQLColumn column = (SQLColumn)it.next();
      result[i]=getColumn(column);
      i++;
    }
    return result;
  }
  
    
  public int getColumn(SQLColumn column)
  {
    return m_table.getColumnPosition(column.getName());
  }
  
  public void openRow() throws LocalizedException
  {
    if(m_currentTuple!=null)
      throw new LocalizedException("shredder.stack.rowopen",new String[] {m_table.getName()});
    // Pooled arrays are cleared because a stale value would otherwise cause a multiplevalues error
    // or be written again.
    if(m_tuplePool.isEmpty())
      m_currentTuple = new Object[m_table.getColumnCount()];
    else
    {
      m_currentTuple = (Object[])m_tuplePool.pop();
      for(int i=0; i<m_currentTuple.length; i++)
        m_currentTuple[i]=null;
    }
  }
  
  public void closeRow() throws LocalizedException
  {
    if (m_currentTuple==null)
      throw new LocalizedException("shredder.stack.rowclosed",new String[] {m_table.getName()});
    // An open binding with no value blocks the write; the row stays open and the exception lists
    // its contents.
    int unbound = debind(m_currentTuple);
    if (unbound==0)
    {
      output(m_currentTuple);
      // The array returns to the pool only after a successful write; if output throws,
      // m_currentTuple stays set.
      m_tuplePool.add(m_currentTuple);
      m_currentTuple=null;
    }
    else
    {
      throw new LocalizedException("shredder.stack.openbindings",new String[] {m_table.getName(),tupleToString(m_currentTuple)});
    }
  }
  
  /**
   * Copies literal values in to the current tuple.
   * Binds values to the Bindings of the given set.
   */
  public void write(int[] cols, BindingSet cs) throws LocalizedException
  {
    // These checks run before the open-row test, so a mismatch is reported even when no row is
    // open.
    if(cols==null && cs!=null)
      throw new LocalizedException("shredder.stack.nullkeymismatch",new String[] {m_table.getName()});
    if(cols!=null && cs!=null && cols.length!=cs.size())
      throw new LocalizedException("shredder.stack.keysizemismatch",new String[] {m_table.getName(), String.valueOf(cols.length),String.valueOf(cs.size())});
    if (m_currentTuple==null)
      throw new LocalizedException("shredder.stack.rowclosed",new String[] {m_table.getName()});
    if(cols==null)
      return;
    
    // Column cols[i] gets binding i, and a literal already there is moved into it, e.g. column 2
    // holding 42 with an open empty binding leaves that binding holding 42. An existing Binding,
    // or a binding already counted as bound (including one with no references), is an error.
    for(int i=0; i<cols.length; i++)
    {
      Object b = m_currentTuple[cols[i]];
      Binding vc = cs.getBinding(i);
      
      if(b!=null)
      {
        if(b instanceof Binding)
          throw new LocalizedException("shredder.stack.multiplebinding",new String[] {m_table.getName(), String.valueOf(i)});
        else
        {
          if(!vc.bind((String)b))
            throw new LocalizedException("shredder.stack.multiplevalues",new String[] {m_table.getName(), String.valueOf(i)});
        }
      }

      m_currentTuple[cols[i]] = vc;
    }
  }
  
  /**
   * Copies literal values in to the current tuple.
   */
  public void write(int column, String value) throws LocalizedException
  {
    if (m_currentTuple==null)
      throw new LocalizedException("shredder.stack.rowclosed",new String[] {m_table.getName()});
    Object b = m_currentTuple[column];
    
    // An empty column takes the literal, a Binding there is bound to it, and an existing literal
    // is an error even if equal.
    if(b==null)
      m_currentTuple[column] = value;
    else
    {
      if(b instanceof Binding)
      {
        if (!((Binding)b).bind(value))
          throw new LocalizedException("shredder.stack.alreadybound",new String[] {m_table.getName(), String.valueOf(column)});
      }
      else
        throw new LocalizedException("shredder.stack.multiplevalues",new String[] {m_table.getName(), String.valueOf(column)});
    }
  }
  
  public void close() throws LocalizedException
  {
    try
    {
      m_writer.closeTable(m_table.getName());
    }
    catch (Exception e)
    {
      throw new LocalizedException("shredder.stack.close",new String[] {m_table.getName(),ExceptionUtil.encapsulatedExceptionString(e)});
    }
    
  }

  private int debind(Object[] tuple)
  {
    int unbound = 0;
    // Each bound binding is replaced by its value, which is null for one with no references and no
    // value; open unbound ones are counted and left in place.
    for(int i=0; i<tuple.length; i++)
    {
      Object b = tuple[i];
      if(b!=null && b instanceof Binding)
      {
        if (((Binding)b).isBound())
          tuple[i]=((Binding)b).getValue();
        else
          unbound++;
      }
    }
    return unbound; 
  }
  
  private void output(Object[] tuple) throws LocalizedException
  {
    try
    {
      m_writer.writeTuple(m_table.getName(),tuple);
    }
    catch (Exception e)
    {
      throw new LocalizedException("shredder.stack.output",new String[] {m_table.getName(),ExceptionUtil.encapsulatedExceptionString(e)});
    }
    // Counted only when writeTuple returns without throwing.
    m_tuplesWritten++;
  }
  
  int getTuplesWritten()
  {
    return m_tuplesWritten;
  }
  
  int getTuplesPending()
  {
    // Rows are written as soon as closeRow succeeds, so none are held back.
    return 0;
  }

  public String toString()
  {
    String result = new String("<stack table='"+m_table+"'>\n");
    
    if (m_currentTuple!=null)
      result+=tupleToString(m_currentTuple)+"\n";
    
    result+="</stack>\n";
    
    return result;
  }
  
  /**
   * Renders e.g. (C1[abc],null,x) from each slot's toString.
   */
  private static String tupleToString(Object[] tuple)
  {
    StringBuffer result = new StringBuffer();
    result.append('(');
    for(int i=0; i<tuple.length; i++)
    {
      if (i>0) result.append(',');
      result.append(tuple[i]);
    }
    result.append(')');
    return result.toString();
  }
}
