package com.prilelin.metadata;

import com.obvivio.istudio.iod.model.ExternalProcedureObject;
import com.prilelin.nie.compiler.qp.connection.SimpleODAProperty;
import com.prilelin.repository.AbstractRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.typesystem.DataType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * An external procedure (EPR): a stored procedure call or an ODA data set in a physical store,
 * with its parameters in call order and the maps bound to its result sets. It wraps the design
 * model's ExternalProcedureObject, from which the IOD format builds it.
 */
public class ExternalProcedureDefinition extends AbstractRepositoryObject
{
	/**
	 * A procedure parameter; it may be both input and output.
	 */
	public static class Param
	{
		private final String paramName;
		private final DataType dataType;
		private final boolean isInput;
		private final boolean isOutput;

		public Param(String paramName, DataType dataType, boolean isInput, boolean isOutput)
		{
			this.paramName = paramName;
			this.dataType = dataType;
			this.isInput = isInput;
			this.isOutput = isOutput;
		}

		public String getParamName()
		{
			return paramName;
		}

		public DataType getDataType()
		{
			return dataType;
		}

		public boolean isInputParameter()
		{
			return isInput;
		}

		public boolean isOutputParameter()
		{
			return isOutput;
		}
	}

	/**
	 * A result set of the procedure, bound to the map at mapLocation by name or by index. The
	 * other of the two is null.
	 */
	public static class ResultSet
	{
		private final ObjectName mapLocation;
		private final String resultSetName;
		private final Integer resultSetId;

		public ResultSet(ObjectName mapLocation, String resultSetName)
		{
			this.mapLocation = mapLocation;
			this.resultSetName = resultSetName;
			this.resultSetId = null;
		}

		public ResultSet(ObjectName mapLocation, int resultSetId)
		{
			this.mapLocation = mapLocation;
			this.resultSetName = null;
			this.resultSetId = Integer.valueOf(resultSetId);
		}

		public String getResultSetName()
		{
			return resultSetName;
		}

		public Integer getResultSetId()
		{
			return resultSetId;
		}
	}

	private final ExternalProcedureObject epr;
	private ObjectName physicalStore = null;
	private final List params = new ArrayList();
	private final List resultSets = new ArrayList();
	private String odaDataSetType = null;
	private final List odaDataSetProperties = new ArrayList();

	public ExternalProcedureDefinition(ExternalProcedureObject epr)
	{
		this.epr = epr;
	}

	public ExternalProcedureObject getEpr()
	{
		return epr;
	}

	public void setPhysicalStore(ObjectName physicalStore)
	{
		this.physicalStore = physicalStore;
	}

	/**
	 * The call text of the procedure.
	 */
	public String getStatement()
	{
		return epr.getODBCCallSyntax();
	}

	public void addParam(Param param)
	{
		params.add(param);
	}

	/**
	 * The Param objects in call order.
	 */
	public List getParameters()
	{
		return params;
	}

	public void addResultSet(ResultSet resultSet)
	{
		resultSets.add(resultSet);
	}

	/**
	 * The result set bound to the given map, or null if none is.
	 */
	public ResultSet getResultSet(ObjectName mapName)
	{
		for (Iterator itr = resultSets.iterator(); itr.hasNext();)
		{
			ResultSet rs = (ResultSet) itr.next();
			if (rs.mapLocation.equals(mapName))
				return rs;
		}
		return null;
	}

	public String getOdaDataSetType()
	{
		return odaDataSetType;
	}

	public void setOdaDataSetType(String odaDataSetType)
	{
		this.odaDataSetType = odaDataSetType;
	}

	public void addOdaDataSetProperty(String name, String value)
	{
		odaDataSetProperties.add(new SimpleODAProperty(name, value));
	}

	/**
	 * The ODA data set properties as ODAProperty objects, in the order added.
	 */
	public Collection getOdaDataSetProperties()
	{
		return odaDataSetProperties;
	}
}
