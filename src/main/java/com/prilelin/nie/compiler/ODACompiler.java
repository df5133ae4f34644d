/*
 * Converts an extract source into a PODA operator that runs an external procedure's statement over
 * an ODA connection. It resolves the source's SQL definition and physical store through the query
 * program. It then builds the connection from the procedure's data set properties and the store's
 * mapped connection parameters, and picks the result set by name or by id. Input parameters are
 * attached in order, and each output parameter gets a new column. The source's root output column
 * is mapped to the PODA's in columnMap, and the query program stops being cachable when the store
 * translates credentials.
 */
package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.metadata.ExternalProcedureDefinition;
import com.prilelin.metadata.ISQLDefinition;
import com.prilelin.metadata.PhysicalStoreDefinition;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.IExtractSource;
import com.prilelin.nie.compiler.qp.PODA;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.ResultSet;
import com.prilelin.nie.compiler.qp.connection.MaskedODAProperty;
import com.prilelin.nie.compiler.qp.connection.ODAConnection;
import com.prilelin.nie.compiler.qp.connection.ODAProperty;
import com.prilelin.repository.IRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ODACompiler
{
	public static PODA convertSource(IExtractSource source, ExtractProgram pep, Map columnMap, RepositoryContext context) throws LocalizedException
	{
		ObjectName dsname = (ObjectName)source.getDataSource();
		QueryProgram qp = source.getQueryProgram();
		
		IRepositoryObject object = qp.getDefinition(dsname, context);
		// The data source definition must be an ISQLDefinition, or the cast throws
		// ClassCastException.
		ISQLDefinition ds = (ISQLDefinition) object;

		ObjectName psname = ds.getPhysicalStore();
		qp.openChildDataSource(dsname, psname);
		
		PhysicalStoreDefinition ps = qp.getPhysicalStore(psname, context);				
		
		ExternalProcedureDefinition eprDef = ds.getEprDefinition();

		ODAConnection conn = new ODAConnection(psname, ps.getDatabaseType(), eprDef.getOdaDataSetType(), new ArrayList());	
		Iterator dataSetIter = eprDef.getOdaDataSetProperties().iterator();
		
		while (dataSetIter.hasNext())
		{
			ODAProperty prop = (ODAProperty) dataSetIter.next();
			conn.addDataSetProperty(prop);
		}
	
		Map dataSourceMap = ps.getMappedConnectionParams(context);
		Iterator dataSourceIter = dataSourceMap.keySet().iterator();
		
		while (dataSourceIter.hasNext())
		{
			String propName = (String) dataSourceIter.next();
			String propValue = (String) dataSourceMap.get(propName);

			// A property the store marks as masked keeps its real value, paired with a fixed
			// four-asterisk mask. Any other property is added as a plain name/value pair.
			if (ps.isMaskedProperty(propName))
			{
				conn.addDataSourceProperty(new MaskedODAProperty(propName, propValue, "****"));
			}
			else
			{
				conn.addDataSourceProperty(propName, propValue);
			}
		}

		ResultSet resultSet;
		ExternalProcedureDefinition.ResultSet rs = eprDef.getResultSet(dsname);

		// A result set name takes priority. The numeric id is read only when the name is null, so
		// the id must be non-null in that case.
		if (rs.getResultSetName() != null)
		{
			resultSet = new ResultSet(rs.getResultSetName());
		}
		else
		{
			resultSet = new ResultSet(rs.getResultSetId().intValue());
		}

		// Build the PODA operator.
		PODA poda = new PODA(conn, eprDef.getStatement(), resultSet, source.getRootSchema(), pep);

//		TODO how should we denote the parameters?
		ExecutionUnit topEU = pep.getQueryProgram().getTopLevelExecutionUnit();
		List inputParams = PhysicalTranslation.convertExtractSourceParameters(source.getParameters(), topEU);
		Iterator inputParamIter = inputParams.iterator();
		Iterator allParamIter = eprDef.getParameters().iterator();
		int i = 0;

		// Input columns are taken one per input parameter, in declaration order. inputParamIter
		// must hold at least as many columns as there are input parameters, or next() throws
		// NoSuchElementException. One parameter can be both input and output.
		while (allParamIter.hasNext())
		{
			ExternalProcedureDefinition.Param param = (ExternalProcedureDefinition.Param) allParamIter.next();

			if (param.isInputParameter())
			{
				Column currentParam = (Column) inputParamIter.next();
				poda.addInputParam(currentParam, param.getParamName());
			}

			if (param.isOutputParameter())
			{
				// The counter i advances for every parameter, not only outputs. For example, an
				// output that is the third parameter (i = 2) gets the column name
				// "#OutputParam#2".
				Column currentParam = new Column("#OutputParam#" + Integer.toString(i), poda, param.getDataType(), param.getParamName());
				poda.addOutputParam(currentParam, param.getParamName());
			}
			
			i++;
		}		

		columnMap.put(source.getRootOutputColumn(), poda.getRootOutputColumn());

		if (ps.isTranslateCredentials())
		{
			qp.setQpCachable(false);
		}
		
		return poda;		
	}	
}
