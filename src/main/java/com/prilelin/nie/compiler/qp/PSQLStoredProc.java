/*
 * Represents a stored-procedure call as an extract operator: it holds the statement text, a result
 * set description, a SQLTable whose columns supply the SQL data types, and its own deep copy of
 * the target schema. Parameters are registered one at a time through addQueryParamAttr, which maps
 * each column's type into the source database's domain. Input-parameter, column-use and
 * column-replacement queries all read that parameter list. A clone shares statement, result set
 * and table, deep-copies the schema again and copies the parameter entries into a new list.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.security.ISecurityToken;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLHelper;
import com.prilelin.sql.SQLTable;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.DomainManager;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.Param;
import com.prilelin.typesystem.domains.userdefined.SQLDataSourceMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * PSQLStoredProc
 *
 * A simple operator that returns the results of a stored procedure as
 * a data set.
 * 
 */
public final class PSQLStoredProc extends PSQL {
    private final Schema schema;
    private final String statement;
    private final SQLTable table;
    private final ResultSet resultSet;
    /**
     * Filled only by addQueryParamAttr and the copy constructor; getQueryParamAttr returns this
     * list itself, so callers see and can change its entries.
     */
    private java.util.List queryParamAttr=new ArrayList();
    private final SQLDataSourceMap.NimbleToSQLDataSourceMapper nimble2sqlMap;

    public PSQLStoredProc(String statement,
			  ResultSet resultSet,
			  Schema schema,
			  SQLTable table,
			  ExtractProgram owner,
			  SQLSourceInfo info) {
	super(owner, PSQL_STORED_PROC, info);
	this.statement = statement;
	this.resultSet = resultSet;
	// The schema is deep-copied with this operator as the argument, so each instance, clones
	// included, works on its own schema.
	this.schema = cloneSchema(schema);
	this.table = table;
	// The cast requires the mapper registered for the source's database type to be a
	// NimbleToSQLDataSourceMapper.
	this.nimble2sqlMap = (SQLDataSourceMap.NimbleToSQLDataSourceMapper)
			DomainManager.getNimbleToDomainMapper(info.getDatabaseType());
    }

    /**
     * Copy for clone. Statement, result set and table are shared. The entries of queryParamAttr
     * are copied into a new list for the copy.
     */
    private PSQLStoredProc(ExtractProgram owner, PSQLStoredProc orig) {
	this(orig.statement, orig.resultSet, orig.schema, orig.table,
	     owner, orig.getInfo());
	// The delegated constructor has already deep-copied the schema and looked up the mapper again;
	// only the parameter entries remain to carry over.
	this.queryParamAttr.addAll(orig.queryParamAttr);
    }

    public String getStatement() {
	return statement;
    }
    
    public boolean isNullable(Column c) {
        return false;
    }

    public void addQueryParamAttr(
            Column column, boolean canBind, ISecurityToken token,
            boolean isInputParam, boolean isOutputParam)
                    throws LocalizedException {
        // The column is flagged as a stored-procedure parameter before its type is mapped.
        column.setIsStoredProcParameter(true);

        IDomainMapper.ExprMapParams mapParams = new
                IDomainMapper.ExprMapParams(token);
        DataType sqlDT = nimble2sqlMap.mapDataType(
                column, mapParams);
        // When the mapper finds no SQL type, the attribute is still added, carrying a null Param.
        Param sqlParam = (sqlDT == null) ? null : new Param(sqlDT, column);

        QueryParamAttr qpAttr = new QueryParamAttr(
                column, canBind, isInputParam, isOutputParam, sqlParam);
        queryParamAttr.add(qpAttr);
    }
    
    public java.util.List getQueryParamAttr()
    {
        return queryParamAttr;
    }

    protected void getInputParamColumns(Collection inputParamColumns) {
        getInputParamColumns(queryParamAttr, inputParamColumns);
    }

    public Object clone(ExtractProgram ep, Map m) {
	return new PSQLStoredProc(ep, this);
    }

    public List getSQLDataTypes() {
	List dataTypes = new ArrayList();
	// One data type per table column, in the table's column order, as reported by the source's SQL
	// helper.
	Iterator iter = table.getColumns().listIterator();
	SQLHelper helper = getInfo().getHelper();
	while (iter.hasNext()) {
	    SQLColumn column = (SQLColumn)iter.next();
	    DataType dataType = helper.getColumnType(column);
	    dataTypes.add(dataType);
	}
	return dataTypes;
    }

    public Schema getSchema(Column column) {
    	return super.getSchema(column);
    }

    public Schema getTargetSchema() {
	return schema;
    }

    public ResultSet getResultSet() {
	return resultSet;
    }

    private Schema cloneSchema(Schema orig) {
	return orig.deepCopy(this);
    }

    public void xmlSerialize(XMLSerializer serializer) {
	serializer.startElement(name());
	serializer.addAttribute("id", getId());
        super.xmlSerializeContents(serializer);
	serializer.startElement("Statement");
	serializer.addCDATA(statement);
	serializer.endElement();
	resultSet.xmlSerialize(serializer);
	serializer.endElement();
    }

    public Set getColumnUses(Set results) {
        super.getColumnUses(results);
        // Column uses are the inherited ones plus the parameter columns drawn from queryParamAttr
        // by the inherited helper.
        getInputParamColumns(results);
        return results;
    }

    public void _replaceColumnUses(Map m) {
        // Replacement touches only the parameter columns in queryParamAttr; the schema, statement
        // and table keep their columns.
        replaceParamColumns(getQueryParamAttr(), m);
    }

    public DataType calculateColumnType(Column column) {
        // The type is read straight from the column; neither the table nor the statement is
        // consulted.
        return column.getDataType();
    }
}
