/*
 * Holds one column value that may arrive later, with a reference count that decides whether it
 * still waits: while referenced it is open and counts as bound only once given a value, and with
 * no references it always counts as bound. A static counter numbers each instance for toString.
 */
package com.prilelin.shredder;

final class Binding
{
  private int m_refs = 0;
  private String m_value = null;
  private long m_number = m_count++;
  static long m_count = 0;
  
  public Binding()
  {
    ;
  }

  public Binding(String value)
  {
    m_value = value;
  }

  public void ref()
  {
    // The first reference drops any earlier value, so a binding reopened from zero must be bound
    // again.
    if(m_refs==0)
      m_value=null;
    m_refs++;
  }

  public void deref()
  {
    m_refs--;
  }
  
  public void clear()
  {
    m_refs=0;
  }

  public Object getValue()
  {
    return m_value;
  }

  /**
   * @return false if the binding was already bound.
   */
  public boolean bind(String v)
  {
    if(isBound())
      return false;
    m_value=v;
    return true;
  }
  
  public boolean isOpen()
  {
    return m_refs>0;
  }

  public boolean isBound()
  {
    // With zero references this is true even when m_value is null, so bind then returns false and
    // the value stays null.
    return !isOpen() || m_value!=null;
  }
  
  public String toString()
  {
    String result = new String("C"+m_number);
    
    String vwhole = m_value==null?"null":m_value.toString();
    // Shows at most seven characters, e.g. abcdefghij prints as C3(abcdefg) while open and
    // C3[abcdefg] when closed.
    String vshort = vwhole.substring(0,Math.min(7,vwhole.length()));
    
    if (isOpen())
      result += "("+vshort+")";
    else
      result += "["+vshort+"]";
    
    return result;
  }
}
