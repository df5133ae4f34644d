/*
 * Builds a row of Bindings aligned with a key list, reusing bindings from another set or from a
 * name-keyed map where it can so that several rows can share the same value objects. Static
 * helpers combine key lists. ref, deref and clear apply to each non-null binding, while isOpen and
 * isBound summarize the whole set.
 */
package com.prilelin.shredder;

import com.prilelin.sql.SQLColumn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An ordered list of Bindings corresponding to a list of keys.
 */
final class BindingSet
{
  protected Binding[] m_bindings;
  
  public BindingSet(int size)
  {
    m_bindings = new Binding[size];
  }

  public BindingSet(List keys, List boundKeys, BindingSet keyBindings, Map additionalBindings)
  {
    // A null key list yields an empty set and the loop is skipped.
    this(keys!=null?keys.size():0);
    if (keys==null)
      return;
    
    int i=0;
    Iterator it = keys.iterator();
    while(it.hasNext())
    {
      SQLColumn key = (SQLColumn)it.next();
      
      // keyBindings must be parallel to boundKeys, since a key found at index n in boundKeys takes
      // keyBindings' binding at n.
      int index = boundKeys!=null?boundKeys.indexOf(key):-1;
      if (index!=-1)
        m_bindings[i] = keyBindings.m_bindings[index];
      else
      {
        Binding candidate;

        // Failing that, a binding from additionalBindings is shared, looked up by column name
        // rather than by column object; otherwise a new empty binding is made.
        if (additionalBindings!=null &&
            (candidate=(Binding)additionalBindings.get(key.getName()))!=null)
          m_bindings[i] = candidate;
        else
          m_bindings[i] = new Binding(null); 
      }
      i++;
    }
  }

  /**
   * Returns keys1 followed by the keys of keys2 not in keys1, e.g. [a,b] and [b,c] give [a,b,c];
   * repeats within keys2 itself are kept.
   */
  public static List mergeKeys(List keys1, List keys2)
  {
    ArrayList result = keys1!=null?new ArrayList(keys1):new ArrayList();
    
    if (keys2!=null)
    {
      Iterator it = keys2.iterator();
      while(it.hasNext())
      {
        SQLColumn key = (SQLColumn)it.next();
        if (keys1!=null && keys1.contains(key))
          continue;
        result.add(key);
      }
    }
    
    return result;
  }

  /**
   * Copy of keys1 with every element equal to one in keys2 removed; either list may be null.
   */
  public static List subtractKeys(List keys1, List keys2)
  {
    ArrayList result = keys1!=null?new ArrayList(keys1):new ArrayList();
    if (keys2 != null)
      result.removeAll(keys2);
    return result;
  }
  
  public void ref()
  {
    for(int i=0; i<m_bindings.length; i++)
      if (m_bindings[i]!=null)
        m_bindings[i].ref();
  }

  public void deref()
  {
    for(int i=0; i<m_bindings.length; i++)
      if (m_bindings[i]!=null)
        m_bindings[i].deref();
  }
  
  public void clear()
  {
    for(int i=0; i<m_bindings.length; i++)
      if (m_bindings[i]!=null)
        m_bindings[i].clear();
  }

  public int size()
  {
    return m_bindings.length;
  }
  
  public Binding getBinding(int index)
  {
    return m_bindings[index];
  }
  
  public void setBinding(int index, Binding binding)
  {
    m_bindings[index]=binding;
  }

  /**
   * An empty set is not open.
   */
  public boolean isOpen()
  {
    for(int i=0; i<m_bindings.length; i++)
      if (m_bindings[i]!=null &&
          m_bindings[i].isOpen())
        return true;
    return false;
  }
  
  /**
   * A null slot makes the set unbound, while an empty set counts as bound.
   */
  public boolean isBound()
  {
	for(int i=0; i<m_bindings.length; i++)
	  if (m_bindings[i]==null ||
	      !m_bindings[i].isBound())
		return false;
	return true;
  }
  
  public String toString()
  {
    String result = new String();
    for(int i=0; i<m_bindings.length; i++)
      result+=m_bindings[i];
    return result;
  }
}
