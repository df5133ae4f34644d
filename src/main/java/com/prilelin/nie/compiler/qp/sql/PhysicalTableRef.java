package com.prilelin.nie.compiler.qp.sql;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLHelper;
import com.prilelin.sql.SQLTable;
import com.prilelin.typesystem.FormatNodeList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
 * A reference to a physical SQL table.
 */
public class PhysicalTableRef extends TableRef
{
   /**
    * Holds the SQLTable and the helper used for its column types and table-name formatting.
    */
   private SQLTable table;
   private SQLHelper sqlHelper;
   
   public PhysicalTableRef( SQLHelper sqlHelper, SQLTable table )
   {
      this.table = table;
      this.sqlHelper = sqlHelper;
   }
   
   public SQLTable getTable()
   {
      return table;
   }
   
   /** 
    * Returns a list containing this table reference. 
    */
   public List getTables()
   {
      // A new list is built on every call, so a caller may add to it without changing this
      // reference.
      List tables = new ArrayList();
      tables.add( this );
      return tables;
   }
   
   /** 
    * Returns a reference from this table to the given SQLColumn of this 
    * table. If such a reference already exists in this table, then it
    * is returned. If no such reference already exists, then a new one is
    * created, added to the internal store of references, and returned.
    */
   public ColumnRef getColumnRef( SQLColumn column )
   {
      // Each SQLColumn maps to at most one ColumnRef in columnRefs, so repeated calls for the same
      // column return the same object.
      ColumnRef ref = (ColumnRef)columnRefs.get( column );
      if( ref == null )
      {
         ref = new ColumnRef( this, column.getName(), sqlHelper.
               getColumnType( column ) );
         columnRefs.put( column, ref );
      }
      return ref;
   }
   
   /** 
    * Returns an indented XML representation of this table reference. 
    */
   public String toString()
   {
      return XMLUtil.indentingToString( this );
   }
   
   /** 
    * Formats the physical table as a from-clause list item, without an 
    * enclosing select query.
    */
   public FormatNodeList format( FormatNodeList format )
   {
      return format( null, format );
   }
   
   /**
    * The enclosing query uq is not used. A range variable, when set, follows the table name, e.g.
    * "T AS T2" or "T T2", depending on whether the helper wants the AS keyword.
    */
   public FormatNodeList format( SelectQuery uq, FormatNodeList format )
   {
      sqlHelper.formatTableName( format, table );
      if( getRangeVariable() != null )
      {
         if( sqlHelper.useASkeywordForPhysicalTables() )
            format.append( " AS" );
         format.append( ' ' );
         sqlHelper.formatRangeVariable( format, getRangeVariable() );
      }
      return format;
   }
   
   /**
    * Uses the range variable when one is set, so the qualifier matches the name given in the
    * from-clause; otherwise uses the table name.
    */
   public FormatNodeList formatQualifier( SQLHelper sqlHelper,
         FormatNodeList format )
   {
      if( getRangeVariable() == null )
         return sqlHelper.formatTableName( format, table );
      else
         return sqlHelper.formatRangeVariable( format, getRangeVariable() );
   }
   
   /**
    * A physical table holds no expressions, so there is nothing to collect or replace.
    */
   public void getExprEntities( List exprEntities )
   {
   }
   
   public void replaceExprEntities( Map replacementMap )
   {
   }
   
   /** 
    * Writes an XML representation of this table reference, with its name,
    * type and, if set, its alias, to the given serializer.
    */
   public void xmlSerialize( XMLSerializer out )
   {
      out.startElement( "PhysicalTableRef" );
      out.addAttribute( "name", table.getQualifiedName() );
      out.addAttribute( "type", table.getType().toString() );
      if( getRangeVariable() != null )
         out.addAttribute( "alias", getRangeVariable() );
      out.endElement();
   }
}
