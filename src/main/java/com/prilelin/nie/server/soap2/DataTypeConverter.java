/*
 * Maps the JDBC type code of a SQL item to a SOAP DataType by passing it through internal type
 * domains. With a defined mapper, the database helper reads the column type, which is mapped to
 * XML Schema and then to the Nimble domain; otherwise a fixed table turns the JDBC code into a
 * Nimble type name. Either way the Nimble type is then mapped to the SQL domain and matched by
 * name against seven SQL domain types. An unmapped type at a later stage raises a
 * LocalizedException keyed to that stage, but an unreadable column type yields null.
 */
package com.prilelin.nie.server.soap2;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.schemas.actuate11.DataType;
import com.prilelin.metadata.typemapping.JdbcNimbleMap;
import com.prilelin.sql.SQLHelper;
import com.prilelin.sql.SQLItem;
import com.prilelin.sql.SQLManager;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.DomainManager;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.domains.NimbleDomain;
import com.prilelin.typesystem.domains.SQLDomain;
import com.prilelin.typesystem.domains.XMLSchemaDomain;

import java.sql.Types;

public class DataTypeConverter {
	private static final IDomainMapper xmlToNimbleMapper = 
		DomainManager.getDomainMapper(XMLSchemaDomain.DOMAIN, NimbleDomain.DOMAIN);

	private static final IDomainMapper nimbleToSQLMapper = 
		DomainManager.getDomainMapper(NimbleDomain.DOMAIN, SQLDomain.DOMAIN);

	public static class JdbcToNimbleMapper {
		// this can be null in the case where we just use the standard mapping
		private SQLHelper sqlHelper = null;
		// this can be null in the case where we just use the standard mapping
		private IDomainMapper domainMapper = null;

		/**
		 * A null or empty database type leaves both fields null, so isDefined reports false and
		 * jdbcToSOAP falls back to the fixed JDBC table.
		 */
		public JdbcToNimbleMapper(String databaseType) throws LocalizedException {
			if (databaseType != null && !databaseType.isEmpty()) {
				sqlHelper = SQLManager.getHelper(databaseType);
				Domain sourceDomain = DomainManager.getDomain(databaseType);
				domainMapper = DomainManager.getDomainMapper(sourceDomain, XMLSchemaDomain.DOMAIN);
			}
		}

		/**
		 * Both the helper and the mapper must be set before jdbcToSOAP takes the database-specific
		 * path.
		 */
		boolean isDefined() {
			return sqlHelper != null && domainMapper != null;
		}
	}

	public static DataType jdbcToSOAP(SQLItem item, JdbcToNimbleMapper mapper) throws LocalizedException {
		int jdbcDataTypeCode = item.getTypeCode();
		if (jdbcDataTypeCode == Types.NULL ) {
			return DataType.Unknown;
		}
		com.prilelin.typesystem.DataType nimbleDataType = null;
		// Try to use the connector-specific mappers if it looks defined
		if (mapper != null && mapper.isDefined()) {
			// If the helper cannot read the column type, this is null, and the null passes through
			// so the method returns null.
			nimbleDataType = getNimbleDomainType(item, mapper);
		}
		else
		{
			// Used when the mapper is null or undefined: a fixed table converts the JDBC code into
			// a Nimble type name.
			String typeName = JdbcNimbleMap.jdbcToNimbleTypeConvert(jdbcDataTypeCode);
			nimbleDataType = NimbleDomain.DOMAIN.getDataType(typeName);
		}
		return getSOAPDataType(nimbleDataType);
	}
	
	private static com.prilelin.typesystem.DataType getXMLSchemaDataType(SQLItem item, 
			JdbcToNimbleMapper jdbcToNimbleMapper) {
		if (!jdbcToNimbleMapper.isDefined()) return null;
		com.prilelin.typesystem.DataType sourceType = null;
		// An IllegalArgumentException from the helper is swallowed, so an unreadable column type
		// gives null instead of an error.
		try {
			sourceType = jdbcToNimbleMapper.sqlHelper.getColumnType(item);
		}
		catch (IllegalArgumentException e) {
			// we don't want to propagate the exception from here, the caller
			// gets null instead.
		}
		if (null == sourceType) return null;
		
		return jdbcToNimbleMapper.domainMapper.mapDataType(sourceType);
	}

	private static com.prilelin.typesystem.DataType getNimbleDomainType(SQLItem item, 
			JdbcToNimbleMapper jdbcToNimbleMapper) throws LocalizedException {
		com.prilelin.typesystem.DataType xmlType = getXMLSchemaDataType(item, jdbcToNimbleMapper);
		if (xmlType == null) return null;
		// An XML Schema type with no Nimble counterpart is an error, unlike a null column type,
		// which only means no type was found.
		com.prilelin.typesystem.DataType nimbleType = xmlToNimbleMapper.mapDataType(xmlType);
		if (nimbleType == null) {
			String key = "nie.server.soap2.UnknownXmlSchemaType";
			throw new LocalizedException(key,xmlType.getName());
		}
		return nimbleType;
	}

	private static DataType getSOAPDataType(com.prilelin.typesystem.DataType nimbleType) throws LocalizedException {
		if (nimbleType == null) return null;
		// A Nimble type with no SQL domain counterpart raises UnknownNimbleType.
		com.prilelin.typesystem.DataType sqlType = nimbleToSQLMapper.mapDataType(nimbleType);
		if (sqlType == null) {
			String key = "nie.server.soap2.UnknownNimbleType";
			throw new LocalizedException(key,nimbleType.getName());
		}
		return convertSQLDomainToSoap(sqlType);
	}


	private static DataType convertSQLDomainToSoap(com.prilelin.typesystem.DataType sqlDomainType) 
		throws LocalizedException {
		// The name checks run in a fixed order; for example DT_DECIMAL becomes Currency and
		// DT_TIMESTAMP becomes Date, and any name outside these seven raises UnknownSQLDomainType.
		if(sqlDomainType.getName().compareTo(SQLDomain.DT_BOOLEAN.getName()) == 0) {
			return DataType.Boolean;
		}

		if(sqlDomainType.getName().compareTo(SQLDomain.DT_DECIMAL.getName()) == 0) {
			return DataType.Currency;
		}

		if(sqlDomainType.getName().compareTo(SQLDomain.DT_DOUBLE.getName()) == 0) {
			return DataType.Double;
		}

		if(sqlDomainType.getName().compareTo(SQLDomain.DT_INTEGER.getName()) == 0) {
			return DataType.Integer;
		}
		
		if(sqlDomainType.getName().compareTo(SQLDomain.DT_TIMESTAMP.getName()) == 0) {
			return DataType.Date;
		}

		if(sqlDomainType.getName().compareTo(SQLDomain.DT_VARCHAR.getName()) == 0) {
			return DataType.String;
		}

		if(sqlDomainType.getName().compareTo(SQLDomain.DT_UNKNOWN.getName()) == 0) {
			return DataType.Unknown;
		}
		
		String key = "nie.server.soap2.UnknownSQLDomainType";
		throw new LocalizedException(key,sqlDomainType.getName());
	}
}
