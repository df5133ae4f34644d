package com.prilelin.metadata.typemapping;

import com.prilelin.nie.compiler.qp.FlatValues;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.StepList;
import com.prilelin.nie.compiler.qp.Value;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLParamDescriptor;

import java.sql.DatabaseMetaData;
import java.util.Collection;
import java.util.Iterator;

/**
 * Builds JDBC parameter and column descriptors from a compiled query program, using the
 * JdbcNimbleMap table.
 */
public class TypeMapUtil
{

	/**
	 * TODO: This should return SQLParamDescriptor instead of int
	 * 
	 * @return an array with the JDBC type of each parameter of the query program
	 * 
	 */
	public static int[] makeParamDescriptors(QueryProgram qp)
	{
		int[] params = new int[qp.getParams().size()];
		for (int i = 0; i < params.length; ++i)
		{
			// Each parameter is fetched by its position as a string key ("0", "1", ...). Slot i of
			// the array therefore holds the parameter named i.
			QueryProgram.Param p = qp.getParam(Integer.toString(i));

			JdbcDataTypeConstants dtConstants = JdbcNimbleMap.nimbleToJdbcTypeConvert(p.dt.getName());
			if (dtConstants == null)
				throw new RuntimeException(p.dt.getName());
			params[i] = dtConstants.getDataType();
		}
		return params;
	}

	// A variant that returns fancier description.
	public static SQLParamDescriptor[] makeSQLParamDescriptors(QueryProgram qp)
	{
		// Returns SQLParamDescriptor[] that describes
		// input parameters to a query denoted by 'qp'
		Collection qpParams = qp.getParams();
		// Array order follows the iteration order of getParams(), not the parameter names.
		SQLParamDescriptor[] sqlParams = new SQLParamDescriptor[qp.getParams().size()];

		int i = 0;
		for (Iterator iter = qpParams.iterator(); iter.hasNext();)
		{
			QueryProgram.Param p = (QueryProgram.Param) iter.next();

			// prepare data
			String name = p.name;
			String typename = p.dt.getName();
        	JdbcDataTypeConstants dtConstants = JdbcNimbleMap.nimbleToJdbcTypeConvert(typename);
			if (dtConstants == null)
				throw new RuntimeException(p.dt.getName());
			int datatype = dtConstants.getDataType();
			// Precision and scale honour DECIMAL facets; other types get the table defaults. Every
			// descriptor is marked as an input parameter.
			int precision = dtConstants.getPrecision(p.dt);
			int scale = dtConstants.getScale(p.dt);
			boolean optional = p.optional;

			// commit to array
			sqlParams[i++] = new SQLParamDescriptor(name, typename, datatype, precision, scale, optional,
					DatabaseMetaData.procedureColumnIn);
		}
		return sqlParams;
	}

	//
	// Gets Column Descriptors from QP object
	//
	public static SQLColumn[] makeSQLColumnDescriptors(QueryProgram qp)
	{
		// Returns SQLColumn[]

		StepList steps = qp.getTopLevelExecutionUnit().cp;

		// Since this will be part of SQL select list, we do not consider
		// cases other than the first element is FlatValues

		FlatValues flatValues = (FlatValues) steps.get(0);
		// One output column per flat column, in flat-column order.
		SQLColumn[] columns = new SQLColumn[flatValues.getNumFlatColumns()];

		int n = flatValues.getNumFlatColumns();

		for (int i = 0; i < n; ++i)
		{
			FlatValues.FlatColumn flatColumn = flatValues.getFlatColumn(i);

			// Set up JdbcColumn
			final boolean nullable = false; // assume not null.

			JdbcColumn column = new JdbcColumn();

			// use QName unless there is Actuate SQL column name.
			column.name = flatColumn.getQName().getLocalName();

			if (flatColumn.getActuateSQLName() != null)
			{
				// custom SQL name specified in data model.
				column.name = flatColumn.getActuateSQLName();
			}

			column.nullable = nullable ? (byte) (1) : (byte) 0;

			// Set up dataType
			Value val = flatColumn.getValue();

			// setDataType throws for a type with no JDBC mapping, so one unmapped column fails the
			// whole call. SQLColumn gets length and scale but not precision; for DECIMAL, length
			// is precision + 2.
			column.setDataType(val.getExprEntity().getDataType());

			// make SQLColumn object
			columns[i] = new SQLColumn(column.name, column.typename, column.datatype, column.length, column.scale,
					nullable);
		}

		return columns;
	}

}
