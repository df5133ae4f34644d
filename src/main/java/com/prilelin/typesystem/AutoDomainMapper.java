/*
 * Translates data types and expressions from a source domain to a distinct target domain. Data
 * types are resolved here: the explicit table built by addMapping is checked first, then the
 * data-type helpers in registration order, and the first non-null answer wins, with null meaning
 * no mapping. Expression mappings and the two domains are held by an AutoMapper built once in the
 * constructor, and mapExpr passes that mapper to the superclass's mapping routine.
 */
package com.prilelin.typesystem;

import com.obvivio.common.localization.LocalizedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AutoDomainMapper
		extends DomainMapper
{
	private final AutoMapper mapper;
	private final Map dataTypeMappings = new HashMap();
	private final List dataTypeHelpers = new ArrayList();
	
	/**
	 * A null domain, or a domain mapped to itself, throws IllegalArgumentException before the
	 * expression mapper is built.
	 */
	public AutoDomainMapper(Domain source, Domain target)
	{
		if ( source == null || target == null )
		{
			throw new IllegalArgumentException( "invalid domain(s) specified: "
					+ source + ", " + target );
		}
		if ( source == target )
		{
			throw new IllegalArgumentException(
					"source and target domain cannot be equal: " + source );
		}
		
		this.mapper = new AutoMapper( source, target );
	}
	
	/**
	 * The returned set is a read-only view of the mapping entries, so later addMapping calls show
	 * up in it.
	 */
	public Set getDataTypeMapping()
	{
		return Collections.unmodifiableSet( dataTypeMappings.entrySet() );
	}
	
	public DataType mapDataType(DataType source)
	{
		DataType res = getDataTypeMapping( source );
		if ( res != null )
		{
			return res;
		}
		else
		{
			return mapUsingHelpers( source );
		}
	}
	
	protected DataType getDataTypeMapping(DataType source)
	{
		return (DataType) this.dataTypeMappings.get( source );
	}
	
	private DataType mapUsingHelpers(DataType dataType)
	{
		for ( Iterator itr = this.dataTypeHelpers.iterator(); itr.hasNext(); )
		{
			IDomainMapper.DataTypeHelper helper = (IDomainMapper.DataTypeHelper) itr.next();
			
			DataType ret = helper.map( dataType );
			if ( ret != null )
			{
				return ret;
			}
		}
		return null;
	}
	
	/**
	 * Both types must be non-null and belong to the source and target domains respectively,
	 * compared by identity, otherwise IllegalStateException is thrown. Mapping the same source
	 * again replaces its earlier target.
	 */
	public void addMapping(DataType source, DataType target)
	{
		if ( source == null || target == null )
		{
			throw new IllegalStateException();
		}
		if ( source.getDomain() != getSourceDomain() )
		{
			throw new IllegalStateException( "source data type is not from"
					+ " the source domain" );
		}
		if ( target.getDomain() != getTargetDomain() )
		{
			throw new IllegalStateException( "target data type is not from"
					+ " the target domain" );
		}
		dataTypeMappings.put( source, target );
	}
	
	public void addMapperHelper(IDomainMapper.DataTypeHelper helper)
	{
		dataTypeHelpers.add( helper );
	}
	
	// API delegated to expr mapper
	public Domain getSourceDomain()
	{
		return mapper.getSourceDomain();
	}
	
	public Domain getTargetDomain()
	{
		return mapper.getTargetDomain();
	}
	
	public void addMapping(Function source, Function target)
	{
		mapper.addMapping( source, target );
	}
	
	public void addMapping(Function source, IExprEntity template)
	{
		mapper.addMapping( source, template );
	}
	
	public void addMapperHelper(IDomainMapper.ExprHelper helper)
	{
		mapper.addMapperHelper( helper );
	}
	
	public IExprEntity mapExpr(IExprEntity source, IDomainMapper.ExprMapParams mapParams)
			throws LocalizedException
	{
		return super.mapExpr( mapper, source, mapParams );
	}
	
	public List getExprHelpers(IDomainMapper.ExprMapParams params)
	{
		return mapper.getExprHelpers( params );
	}
	
	/**
	 * Asks each expression helper returned for these parameters, in list order, and returns the
	 * first non-null result, or null when no helper maps the entity.
	 */
	protected IExprEntity mapUsingHelpers(IExprEntity entity,
			IDomainMapper.ExprMapParams mapParams)
			throws LocalizedException
	{
		for ( Iterator itr = getExprHelpers( mapParams ).iterator(); itr.hasNext(); )
		{
			IDomainMapper.ExprHelper h = (IDomainMapper.ExprHelper) itr.next();
			IExprEntity ret = h.map( entity, mapParams );
			if ( ret != null )
			{
				return ret;
			}
		}
		return null;
	}
	
}
