package com.prilelin.nie.compiler.qp.sql;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.sql.SQLHelper;
import com.prilelin.sql.SQLTableBase;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.Param;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A native query from an underlying data source. NativeQueries expose the
 * Table interface to the rest of the system but do not become part of the
 * query model's SQL tree.
 */
public class NativeQuery extends TableQuery
{
    /** 
     * Helper class for fragment of the native query string. This is the code
     * that is sent to the database server.
     */
    private class QueryString implements Param.IPlaceHolderList
    {
        /**
         * A new list of placeholders is built on every call: one per native parameter, in list
         * order. Any parameters replaced after formatting are therefore reflected.
         */
        public List getParamPlaceHolders()
        {
            List placeHolders = new ArrayList();
            
            for (Iterator itr = nativeParams.iterator(); itr.hasNext();)
            {
                Param param = (Param)itr.next();
                placeHolders.add(param.createPlaceHolder());
            }
            return placeHolders;
        }

        public StringBuffer getText()
        {
            // A fresh buffer on each call means callers can edit it without touching the table
            // definition.
            return new StringBuffer(nativeQueryTable.getDefinition());
        }

        public void xmlSerialize(XMLSerializer serializer)
        {
            // Only the query text is written here; the parameters are not.
            serializer.startElement("N");
            serializer.addText(getText().toString());
            serializer.endElement();
        }
    }
    
    protected final SQLTableBase nativeQueryTable;
    private final List nativeParams = new ArrayList();
    private final List selectItemNameList = new ArrayList();

    /**
     * Construct a new NativeQuery that represents a query native to the
     * underlying data source.
     * 
     * The nativeQueryTable is used as a wrapper for the main query string,
     * and also hold the set of columns that the query produces.
     * 
     * @param nativeQueryTable
     *            Table for the native query string
     * @param query
     *            Owning SQL query
     */
    public NativeQuery(SQLTableBase nativeQueryTable, SQLQuery query) {
        super(query);
        this.nativeQueryTable = nativeQueryTable;
    }

    public FormatNodeList format(FormatNodeList format)
    {
        // The wrapper is appended rather than the text, so the text and placeholders are read only
        // when the list is used.
        format.append(new QueryString());        
        return format;
    }
    
    /**
     * NativeQuery has no runtime joins.
     * @return an empty list
     */
    public List getTableRefs()
    {
        // A fresh list on each call means callers can add to it without affecting this query.
        return new ArrayList();
    }

    /**
     * Not possible to have subqueries with a native query.
     * @return an empty list
     */
    public List getSubQueries()
    {
        return new ArrayList();
    }

    public List getDerivedTables()
    {
        return new ArrayList();
    }

    /**
     * Outer references from the parent query are always accepted.
     * @param params2args Dummy argument 
     * @return <CODE>true</CODE> always
     */
    public boolean allOuterRefsSupported(Map params2args)
    {
        return true;
    }

    /**
     * Retrieve any parameters needed by the query to execute.
     * @param params <CODE>List</CODE> of all parameters.
     */
    public void getParamColumns(List params)
    {
        for (Iterator itr = nativeParams.iterator(); itr.hasNext();)
        {
            Param param = (Param)itr.next();
            // Adds parameter names, not the Param objects.
            params.add(param.getName());
        }
    }

    /**
     * @return all parameters of the native query.
     */
    public List getAllExprEntities()
    {
        List exprEntities = new ArrayList();
        // The result is a copy, so changing it leaves nativeParams untouched.
        exprEntities.addAll(nativeParams);
        return exprEntities;
    }

    /**
     * Retrieve the list of data types stored in this native query expression.
     * @return <CODE>List</CODE> of data types.
     */
    public List getSelectItemDataTypes()
    {
    	SQLHelper helper = getSQLQuery().sqlHelper;
        List dataTypes = new ArrayList();
        // One data type per column, in column order, matching getSelectItemNames.
        for (int i = 0; i < nativeQueryTable.getColumnCount(); i++)
            dataTypes.add(helper.getColumnType(nativeQueryTable.getColumn(i)));
        return dataTypes;
    }
    
    /**
     * Returns the name of the parameter at the given index in this query.
     * @return name of the parameter of this query.
     */
    public Object getParamName(int index)
    {
        // The index must be from 0 to getNumParams() - 1; any other index makes the list access
        // throw.
        return ((Param)nativeParams.get(index)).getName();
    }
    
    /**
     * Returns parameters needed by the native query to execute.
     * @return number of parameters
     */
    public int getNumParams()
    {
        return nativeParams.size();
    }
    
    /**
     * Retrieve the select item names of this query, taken from the columns of
     * the native query table. Unnamed columns get a default name based on their
     * type; surrounding double quotes are stripped.
     *
     * @return List of select item item names contained in the query.
     */
	public List getSelectItemNames() {

		// Names are computed once and cached. The cached list itself is returned, so changes by a
		// caller persist. A table with no columns is rescanned on every call.
		if (selectItemNameList.isEmpty()) {
			for (int i = 0; i < nativeQueryTable.getColumnCount(); i++) {
				String columnName = nativeQueryTable.getColumn(i).getName();
				if (columnName == null) {
					columnName = getDefaultColumnName(nativeQueryTable.getColumn(i)
							.getTypeName());
				} else if (columnName.length() > 1 && columnName.charAt(0) == '"'
						&& columnName.charAt(columnName.length() - 1) == '"') {
					columnName = columnName.substring(1, columnName.length() - 1);
				}
				selectItemNameList.add(columnName);
			}
		}
		return selectItemNameList;
	}
    
    /**
     * Check and replace the parameters used in the query.
     * @param replacmentMap Map for parameters, if necessary.
     */
    public void replace(Map replacmentMap)
    {
        for (int i = 0; i < nativeParams.size(); i++)
        {
            Param param = (Param)nativeParams.get(i);
            Param result = (Param)ExprUtil.replace(param, replacmentMap);
            // A null result keeps the original parameter in place.
            if (result != null)
                nativeParams.set(i, result);
        }
    }
        
    public void addNativeParameter(Param param)
    {
        nativeParams.add(param);
    }
    
    /**
     * Retrieve any parameters needed by the native query to execute.
     * @return <CODE>List</CODE> of Param objects.
     */
    public List getNativeParameters()
    {
        // Returns the live list; changes by the caller alter this query's parameters.
        return nativeParams;
    }
    
    /**
     * Produce an xml serialization of this query object.
     * @param serializer for the NativeQuery.
     */
    public void xmlSerialize(XMLSerializer serializer)
    {
        serializer.startElement("NativeQuery");
        serializer.startElement("Params");
        for (Iterator iter = nativeParams.iterator(); iter.hasNext();)
        {
            ((Param)iter.next()).xmlSerialize(serializer);
        }
        serializer.endElement();

        serializer.startElement("Query");
        // CDATA keeps characters such as < and & in the definition unescaped.
        serializer.addCDATA(nativeQueryTable.getDefinition());
        serializer.endElement();
        
        serializer.endElement();
    }


}
