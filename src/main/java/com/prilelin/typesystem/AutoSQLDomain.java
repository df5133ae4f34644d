/*
 * Acts as a domain that is filled in at run time rather than from a fixed definition. Data types
 * are created as AutoDataType instances and registered through the inherited insertDataType.
 * Function lookup, casts, null and IF handling and formatting are all passed on to the
 * AutoFunctionSpace in funcSpace. Query and stored-procedure init commands and the clause helper
 * live in the SQLSpace in sqlSpace. Both spaces get this domain when they are built. The AND, OR
 * and NOT functions and the table and varchar types are plain fields that callers must set before
 * reading them.
 */
package com.prilelin.typesystem;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.qp.sql.SQLQuery;

import java.util.Iterator;
import java.util.List;

/**
 * This is a Domain implementation class which can initialize
 * itself dynamically as it runs.
 */

public class AutoSQLDomain extends SQLBaseDomain implements XMLSerializable
 {
  /**
   * Java runs field initializers after the superclass constructor returns, so any code in the
   * SQLBaseDomain constructor sees funcSpace and sqlSpace as null.
   */
  private final AutoFunctionSpace funcSpace = new AutoFunctionSpace(this);
  private final SQLSpace sqlSpace = new SQLSpace(this);
  /**
   * These five fields stay null until their setters are called; each getter just returns the
   * field.
   */
  private Function ANDfunction, ORfunction, NOTfunction;
  private DataType tableDataType, varcharDataType;

  public AutoSQLDomain(String name)
   {
    super(name);
   }

  public AutoFunctionSpace getMap()
   {
    return funcSpace;
   }

  public DataType addDataType(String name)
   {
    // The one-argument form uses a fresh Facets object, so the new type starts with no facet
    // values supplied by the caller.
    return addDataType(name, new Facets());
   }

  public DataType addDataType(String name, IFacets facets)
   {
    // The collation argument is null, and the result is whatever insertDataType returns rather
    // than necessarily dt itself.
    DataType dt=new AutoDataType(this, name, facets, null);
    return insertDataType(dt);
   }

  public DataType[] getDataTypeArray(int numEntries)
   {
    // The array's runtime type is AutoDataType[], so storing any other DataType subclass in it
    // throws ArrayStoreException.
    return new AutoDataType[numEntries];
   }

  
  public void setANDfunction(Function ANDfunction) 
   {
    this.ANDfunction=ANDfunction;
   }

  public Function getANDfunction()
   {
    return ANDfunction;
   }

  public DataType getTableDataType()
   {
    return tableDataType;
   }

  public void setTableDataType(DataType type)
   {
    this.tableDataType=type;
   }


  public DataType getVarcharDataType()
   {
    return varcharDataType;
   }

  public void setVarcharDataType(DataType type)
   {
    this.varcharDataType=type;
   }

  public void setORfunction(Function ORfunction) 
   {
    this.ORfunction=ORfunction;
   }

  public Function getORfunction()
   {
    return ORfunction;
   }

  public void setNOTfunction(Function NOTfunction) 
   {
    this.NOTfunction=NOTfunction;
   }

  public Function getNOTfunction()
   {
    return NOTfunction;
   }

  public Function getFunction(String name, DataType[] paramTypes,SQLQuery query)
   {
    // The query is ignored, so the lookup depends only on the name and the parameter types.
    return funcSpace.getFunction(name, paramTypes);
   }

  public List getFunctions(String name, DataType[] paramTypes)
   {
    return funcSpace.getFunctions(name, paramTypes);
   }

  public List getFunctions()
   {
    return funcSpace.getFunctions();
   }

  public AutoFunction addFunction(String name, 
                                  DataType[] paramTypes, 
                                  DataType returnType,
                                  int precedence,
                                  Boolean associative, 
                                  String printTemplate
                                  )
   {
    return funcSpace.addFunction(name, paramTypes, returnType, precedence, 
                                 associative, printTemplate);
   }

  public AutoFunction addFunction(String name, 
                                  DataType[] paramTypes, 
                                  DataType returnType,
                                  String printTemplate
                                  )
   {
    // The precedence is passed as -1 and associative as null, the same values the three-argument
    // form uses.
    return addFunction(name, paramTypes, returnType, -1, null, printTemplate);
   }

  public AutoFunction addFunction(String name, 
                                  DataType[] paramTypes, 
                                  DataType returnType
                                  )
   {
    // Like the four-argument form, but the print template is also null, so the function space
    // receives no template.
    return addFunction(name, paramTypes, returnType, -1, null, null);
   }

  public FormatNodeList format(IExprEntity entity,
                               FormatNodeList format)
   { return funcSpace.format(entity, format); }
  
  public void addInitCommand(String command)
   {
    sqlSpace.addQueryInitCommand(command);
   }

  /**
   * The query is ignored, so every query gets the same list of commands from sqlSpace.
   */
  public Iterator getQueryInitCommandsIterator(SQLQuery query)
   {
    return sqlSpace.getQueryInitCommands().iterator();
   }

  public Iterator getStoredProcInitCommandsIterator()
   {
    return sqlSpace.getStoredProcInitCommands().iterator();
   }

  public void addFormatHelper(IFormatHelper helper)
   {
    funcSpace.addFormatHelper(helper);
   }

  public void setCastHelper(ICastHelper helper, boolean handleImplicit)
   {
    // The handleImplicit flag is passed on unchanged; the function space decides how the helper is
    // used for implicit casts.
    funcSpace.setCastHelper(helper, handleImplicit);
   }

  public void setCastTable(char[][] ct, DataType[] indices)
   {
    funcSpace.setCastTable(ct, indices);
   }

  private ICastHelper getCastHelper()
   {
    return funcSpace.getCastHelper();
   }


  // Get a cast expression. FROM is the expression to cast.
  // TOTYPE is the type to which the result is to be cast.
  public Expr getCastExpr(IExprEntity from, DataType toType, boolean explicitOnly)
   {
    // When explicitOnly is true, only explicit casts should be considered; the choice itself is
    // made in the function space.
    return funcSpace.getCastExpr(from, toType, explicitOnly);
   }

  // Get a cast expression; the query is not used.
  public Expr getCastExpr(IExprEntity from, DataType toType, 
                          SQLQuery query,boolean explicitOnly)
   {
    // This only drops the query and calls the three-argument form, so both overloads give the same
    // result.
    return getCastExpr(from, toType, explicitOnly);
   }


  // Get the cast function explicitly from data type FROM to data type TO.
  public Function getExplicitCastFunction(DataType from, DataType to)
   {
    return funcSpace.getExplicitCastFunction(from, to);
   }

  // Get the cast function implicitly from data type FROM to data type TO.
  public Function getImplicitCastFunction(DataType from, DataType to)
   {
    return funcSpace.getImplicitCastFunction(from, to);
   }

  // Return true if a cast can be done from FROM to TO (in that order)
  // without using an explicit cast.
  public boolean canCastImplicitly(DataType from, DataType to)
   {
    return funcSpace.canCastImplicitly(from, to);
   }

  public Function getCastFunction(DataType dt, DataType targDataType)
   {
    return funcSpace.getCastFunction(dt, targDataType);
   }

  public void setNullHelper(INullHelper helper)
   {
    funcSpace.setNullHelper(helper);
   }

  public Function getISNULLFunction(DataType dt)
   {
    return funcSpace.getISNULLFunction(dt);
   }

  public Function getNULLASFunction(DataType dt)
   {
    return funcSpace.getNULLASFunction(dt);
   }

  public boolean supportsISNULLOnExprs()
   {
    return funcSpace.supportsISNULLOnExprs();
   }

  public boolean isISNULLFunction(Function fn)
   {
    return funcSpace.isISNULLFunction(fn);
   }

  public boolean isNULLASFunction(Function fn)
   {
    return funcSpace.isNULLASFunction(fn);
   }

  public void setIfHelper(IIfHelper helper)
   {
    funcSpace.setIfHelper(helper);
   }

  public void setClauseHelper(IClauseHelper helper)
   {
    sqlSpace.setClauseHelper(helper);
   }

  public IClauseHelper getClauseHelper()
   {
    return sqlSpace.getClauseHelper();
   }

  public boolean isIfFunction(Function fn)
   {
    return funcSpace.isIfFunction(fn);
   }

  public void xmlSerialize(XMLSerializer out)
   {
    // The output is a "domain" element. It holds the name attribute, then the data types from the
    // superclass, then the functions, and endElement closes it.
    out.startElement("domain");
    out.addAttribute("name", getName());
    xmlSerializeDataTypes(out);
    funcSpace.xmlSerialize(out);
    out.endElement();
   }

  public String toString()
   {
    // The text is the indented XML from xmlSerialize, so its length grows with the number of data
    // types and functions.
    return XMLUtil.indentingToString(this);
   }
 }
