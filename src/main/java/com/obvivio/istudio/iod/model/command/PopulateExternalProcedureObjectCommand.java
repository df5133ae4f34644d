/*
 * Loads the connection named by a path through the editing domain's resource set, then writes the
 * procedure's call details, parameters and result set map straight onto the model objects. Because
 * execute writes directly rather than through set commands, the command reports that it cannot be
 * undone, and redo simply runs execute again. When the connection cannot be loaded, the error goes
 * to the optional sink and nothing else is changed.
 */
package com.obvivio.istudio.iod.model.command;

import com.obvivio.aisprivate.ArrayOfParamValue;
import com.obvivio.aisprivate.ParamValue;
import com.obvivio.istudio.iod.model.DataAccessType;
import com.obvivio.istudio.iod.model.DataType;
import com.obvivio.istudio.iod.model.ExternalProcedureObject;
import com.obvivio.istudio.iod.model.IParameter;
import com.obvivio.istudio.iod.model.IRelationalConnection;
import com.obvivio.istudio.iod.model.IRelationalMap;
import com.obvivio.istudio.iod.model.ListOfParameters;
import com.obvivio.istudio.iod.model.ListOfResultsetMaps;
import com.obvivio.istudio.iod.model.ModelFactory;
import com.obvivio.istudio.iod.model.ParameterMode;
import com.obvivio.istudio.iod.model.ResultsetMap;

import java.util.Map;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Fills a new external procedure: its connection, loaded from the connection file, the call
 * (ODBC syntax and procedure name, or ODA command with its data set properties), its parameters
 * and its primary result set map, which gets the same connection. Failures go to the sink.
 */
public class PopulateExternalProcedureObjectCommand extends AbstractCommand
{
	/**
	 * What an EPR is built from. ODA EPRs carry model parameters and properties; ODBC EPRs carry
	 * the AIS parameter values.
	 */
	public static class PopulateEPRParams
	{
		public String connectionName;
		public String connectionPath;
		public String ODBCCallSyntax;
		public String procedureName;
		public String description;
		public String displayName;
		public String serverDomain;
		public String serverURL;
		public String userName;
		public String password;
		public String userDefinedPrimaryRSMapName;
		public Map publicProps;
		public Map privateProps;
		public ListOfParameters parameters;
		/**
		 * Read only when isODA is false; an ODA procedure takes the parameters field instead.
		 */
		public ArrayOfParamValue aisParamValues;
		public boolean isODA;
		public int primaryRSIndex;
		public IRelationalMap primaryRelationalMap;
		public ResultsetMap resultsetMap;
	}

	private final EditingDomain domain;
	private final ExternalProcedureObject epr;
	private final PopulateEPRParams params;
	/**
	 * Optional: with no sink, a failure to load the connection passes silently.
	 */
	private IErrorSink sink;

	public PopulateExternalProcedureObjectCommand(EditingDomain domain, ExternalProcedureObject epr, PopulateEPRParams params)
	{
		this.domain = domain;
		this.epr = epr;
		this.params = params;
	}

	public void setSink(IErrorSink sink)
	{
		this.sink = sink;
	}

	protected boolean prepare()
	{
		// Only a null procedure keeps the command from executing.
		return epr != null;
	}

	public boolean canUndo()
	{
		return false;
	}

	public void execute()
	{
		IRelationalConnection cxn = null;
		try
		{
			// Loads the resource on demand and takes its first root object as the connection. An
			// unreadable resource, an empty resource or a root of another type all end in a
			// RuntimeException, which is caught below.
			cxn = (IRelationalConnection) domain.getResourceSet()
				.getResource(URI.createURI(params.connectionPath), true).getContents().get(0);
		}
		catch (RuntimeException e)
		{
			if (sink != null)
				sink.error("Cannot read the connection " + params.connectionName + ": " + e.getMessage(), 0, 0);
			return;
		}
		epr.setConnection(cxn);
		epr.setDisplayName(params.displayName);
		epr.setDescription(params.description);
		epr.setODBCCallSyntax(params.ODBCCallSyntax);
		epr.setProcedureName(params.procedureName);
		// Despite the setter's name, it receives the data access type, ODA or ODBC, chosen by
		// isODA.
		epr.setIsNativeSQLEpr(params.isODA ? DataAccessType.ODA_LITERAL : DataAccessType.ODBC_LITERAL);
		if (params.isODA)
		{
			// putAll adds to any properties already present and overwrites entries with equal
			// keys.
			epr.getProperties().putAll(params.publicProps);
			epr.getPrivateProperties().putAll(params.privateProps);
			epr.setEprParameters(params.parameters);
		}
		else
		{
			epr.setEprParameters(toParameters(params.aisParamValues));
		}
		// The primary map is pointed at the same loaded connection object as the procedure.
		if (params.primaryRelationalMap != null)
			params.primaryRelationalMap.setConnection(cxn);
		if (params.resultsetMap != null)
		{
			params.resultsetMap.setResultsetIndex(params.primaryRSIndex);
			ListOfResultsetMaps maps = epr.getListOfResultsetMaps();
			// The result set map list is created the first time it is needed and reused
			// afterwards.
			if (maps == null)
			{
				maps = ModelFactory.eINSTANCE.createListOfResultsetMaps();
				epr.setListOfResultsetMaps(maps);
			}
			maps.getResultsetMap().add(params.resultsetMap);
		}
	}

	// One parameter per value, in order; a value without type gets none.
	private static ListOfParameters toParameters(ArrayOfParamValue values)
	{
		ListOfParameters list = ModelFactory.eINSTANCE.createListOfParameters();
		// A null array or a null value list gives an empty parameter list rather than null.
		if (values == null || values.getParamValue() == null)
			return list;
		for (ParamValue v : values.getParamValue())
		{
			IParameter p = ModelFactory.eINSTANCE.createIParameter();
			if (v.getDataType() != null)
				p.setDataType(DataType.get(v.getDataType().getValue()));
			// Both flags set gives INPUT_AND_OUTPUT, the out flag alone gives OUTPUT, and anything
			// else gives INPUT; for example in=false, out=false yields INPUT.
			p.setParameterMode(v.isIsInParameter() && v.isIsOutParameter() ? ParameterMode.INPUT_AND_OUTPUT_LITERAL
				: v.isIsOutParameter() ? ParameterMode.OUTPUT_LITERAL : ParameterMode.INPUT_LITERAL);
			p.setDefaultValue(v.getValue());
			list.getParameters().add(p);
		}
		return list;
	}

	public void redo()
	{
		execute();
	}
}
