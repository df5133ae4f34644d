/*
 * Base for a single table reference, which reports itself as its only table and carries a range
 * variable that stays null until setRangeVariable is called.
 */
package com.prilelin.nie.compiler.qp.sql;

import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.sql.SQLHelper;
import com.prilelin.typesystem.FormatNodeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class TableRef implements IJoinRef
{
  private String rangeVariable;
  
  /**
   * Created empty; nothing in this class adds to it.
   */
  protected final HashMap columnRefs = new HashMap();
  
  /**
   * A new one-element list holding this reference is returned on each call.
   */
  public List getTables()
  {
    List tables = new ArrayList();
    tables.add(this);
    
    return tables;
  }
  
  public abstract FormatNodeList formatQualifier(SQLHelper sqlHelper, FormatNodeList format);
  
  public int getType()
  {
    return TABLE;
  }
  
  /**
   * Gets range variable.
   */
  public String getRangeVariable()
  {
    return rangeVariable;
  }
  
  /**
   * Sets range variable.
   * 
   * @param rangeVariable
   */
  public void setRangeVariable(String rangeVariable)
  {
    this.rangeVariable = rangeVariable;
  }
  
  public String toString()
  {
    return XMLUtil.indentingToString(this);
  }
}
