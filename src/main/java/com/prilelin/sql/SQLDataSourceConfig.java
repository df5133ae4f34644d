/*
 * Maps a data-source configuration XML document onto typed objects, with a DataSourceConfig root
 * holding keyed arrays of data source hosts, connection types and database types. Each nested
 * class extends XMLComplexType and, in register(), binds its XMLString, XMLBoolean and enum fields
 * to attributes, child elements, body text or arrays. Its getters then read those fields, often
 * passing a fallback for values the document leaves out. A connection type nests a JDBC driver, an
 * ODBC driver with a describe-parameter capability, a catalog filter and keyed connection
 * parameters. XMLDocument builds the root through createRootObj and getRootElementTagName; callers
 * read a file and then reach the data through getDataSourceConfig.
 */
package com.prilelin.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.datatype.XMLBasicArray;
import com.obvivio.common.xml.datatype.XMLBasicEnum;
import com.obvivio.common.xml.datatype.XMLBoolean;
import com.obvivio.common.xml.datatype.XMLComplexType;
import com.obvivio.common.xml.datatype.XMLDataType;
import com.obvivio.common.xml.datatype.XMLDocument;
import com.obvivio.common.xml.datatype.XMLElementArray;
import com.obvivio.common.xml.datatype.XMLEnum;
import com.obvivio.common.xml.datatype.XMLKeyedArray;
import com.obvivio.common.xml.datatype.XMLString;
import com.obvivio.common.xml.schema.QName;
import com.prilelin.common.ParamDefinition;

import org.w3c.dom.Element;

public class SQLDataSourceConfig extends XMLDocument
{
	/**
	 * Shared by every nested type as its Name attribute and by each XMLKeyedArray.NameKeyMaker, so
	 * array keys come from that same attribute; renaming it changes both the XML that is accepted
	 * and the lookup keys.
	 */
	private static final String NAME = "Name";
	private static final String DATA_SOURCE_CONFIG = "DataSourceConfig";
	
	/**
	 * One entry of the root's DataSourceHosts array, keyed by its Name attribute; Name and
	 * StartupScript are both bound with flag 0 and returned as raw strings with no fallback.
	 */
	public static class XMLDataSourceHost extends XMLComplexType
    {
		private static final String STARTUP_SCRIPT = "StartupScript";
		// attributes
		private XMLString name = new XMLString();
		private XMLString startupScript = new XMLString();
		// methods
    	public String getName()
        {
    		return this.name.getValue();
        }
    	
    	public String getStartupScript()
    	{
    		return this.startupScript.getValue();
    	}
    	
		/*
		 * (non-Javadoc)
		 * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
		 */
		@Override
		public void register()
		{
			this.registerAttribute(NAME, this.name, 0);
            this.registerAttribute(STARTUP_SCRIPT, this.startupScript, 0);
		}

    	/*
		 * (non-Javadoc)
		 * @see com.obvivio.common.xml.datatype.XMLComplexType#getTypeName()
		 */
		@Override
		public String getTypeName()
		{
			return "DataSourceHost";
		}
    }
	
	/**
	 * One connection parameter of a connection type, held in that type's ConnectionParams array
	 * keyed by Name; Name, Display and Type use flag 0, the other four attributes flag 1.
	 */
	public static class XMLConnectionParam extends XMLComplexType
    {
		
		/**
		 * Enum attribute with no options of its own: strings and integer codes are both resolved
		 * through ParamDefinition.Type, so the accepted values follow that enum in both
		 * directions.
		 */
		public static class ParamType extends XMLEnum
		{
			/*
			 * (non-Javadoc)
			 * @see com.obvivio.common.xml.datatype.XMLEnum#stringToOption(java.lang.String)
			 */
			@Override
			public int stringToOption(String string) throws LocalizedException
			{
				// Stores the code of the matching ParamDefinition.Type item; any
				// LocalizedException from the lookup propagates to the caller, as this method's
				// signature allows.
				return ParamDefinition.Type.getEnumItem(string).getCode();
			}

			/*
			 * (non-Javadoc)
			 * @see com.obvivio.common.xml.datatype.XMLEnum#optionToString(int)
			 */
			@Override
			public String optionToString(int option)
			{
				// optionToString declares no checked exception, so a failed reverse lookup of a
				// code is rethrown as an IllegalStateException carrying the original message text.
				try
				{
					return ParamDefinition.Type.getEnumItem(option).toString();
				}
				catch (LocalizedException e)
				{
					throw new IllegalStateException(e.getMessage());
				}
			}

		    /*
		     * (non-Javadoc)
		     * @see com.obvivio.common.xml.datatype.XMLType#getTypeName()
		     */
		    @Override
		    public String getTypeName()
		    {
		        return "ParamType";
		    }
		}
		
		//attributes
		private XMLString name = new XMLString();
		private XMLString display = new XMLString();
		private ParamType type = new ParamType();
		private XMLString defaultValue = new XMLString();
		private XMLBoolean optional = new XMLBoolean();
		private XMLBoolean valueIsCaseSensitive = new XMLBoolean();
		private XMLBoolean canDifferForSameDataView = new XMLBoolean();
		

		private static final String DISPLAY = "Display";
        private static final String TYPE = "Type";
        private static final String DEFAULT_VAL = "DefaultValue";
        private static final String OPT = "Optional";
        private static final String VAL_IS_CS = "ValueIsCaseSensitive";

        private static final String CAN_DIFFER = "CanDifferForSameDataView";
        
        
		//methods

        public String getName()
        {
            return this.name.getValue();
        }
        
        public String getDisplay()
        {
            return this.display.getValue();
        }

        /**
         * Returns the ParamDefinition.Type code that stringToOption stored for the Type attribute.
         */
        public int getType()
        {
            return this.type.getValue();
        }

        public String getDefaultValue()
        {
            return this.defaultValue.getValue();
        }
        
        /**
         * getOptional and valueIsCaseSensitive fall back to true and canDifferForSameDataView to
         * false, so a parameter giving none of these attributes is optional, case sensitive and
         * fixed within one data view.
         */
        public boolean getOptional()
        {
            return this.optional.getValue(true);
        }
        
        public boolean valueIsCaseSensitive()
        {
            return this.valueIsCaseSensitive.getValue(true);
        }
        
        public boolean canDifferForSameDataView()
        {
            return this.canDifferForSameDataView.getValue(false);
        }

        /*
         * (non-Javadoc)
         * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
         */
		@Override
		public void register()
		{
			// Name doubles as the key of the enclosing keyed array; DefaultValue and the three
			// boolean attributes are the ones registered with flag 1.
			this.registerAttribute(NAME, this.name, 0);
            this.registerAttribute(DISPLAY, this.display, 0);
            this.registerAttribute(TYPE, this.type, 0);
            this.registerAttribute(DEFAULT_VAL, this.defaultValue, 1);
            this.registerAttribute(OPT, this.optional, 1);
            this.registerAttribute(VAL_IS_CS, this.valueIsCaseSensitive, 1);
            this.registerAttribute(CAN_DIFFER, this.canDifferForSameDataView, 1);
		}

		/*
		 * (non-Javadoc)
		 * @see com.obvivio.common.xml.datatype.XMLComplexType#getTypeName()
		 */
		@Override
		public String getTypeName()
		{
			return "ConnectionParam";
		}
    }
	
    /**
     * A named value used as a Property element inside JDBCDriver's ConnectionProperties; the value
     * is the element's text content, not an attribute.
     */
    public static class XMLConnectionProperty extends XMLComplexType
    {
        private static final String TYPE = "Type";

        private XMLString name = new XMLString();
        private XMLString value = new XMLString();
        /**
         * Enum qualified as ConnectionProperty.Type that maps the XML strings ALL, JDBC and ODA to
         * the codes 20, 21 and 22.
         */
        private XMLBasicEnum type = new XMLBasicEnum("ConnectionProperty." + TYPE,
                new XMLBasicEnum.Option[] {
                    new XMLBasicEnum.Option(20, "ALL"),
                    new XMLBasicEnum.Option(21, "JDBC"),
                    new XMLBasicEnum.Option(22, "ODA")
                });

        public String getName()
        {
            return this.name.getValue();
        }

        public String getValue()
        {
            return this.value.getValue();
        }
        
        public int getType()
        {
            // A property without a Type attribute reports 20, the code of ALL; for example an
            // element with Name x and body y yields name x, value y and type 20.
            return this.type.getValue(20);            
        }
        
        /*
         * (non-Javadoc)
         * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
         */
        @Override
        public void register()
        {
            this.registerAttribute(NAME, this.name, 0);
            this.registerAttribute(TYPE, this.type, 1);
            // Body registration with flag 0 takes the value from the element text, leaving only
            // Name and Type as attributes.
            this.registerBody(this.value, 0);
        }
    
        /*
         * (non-Javadoc)
         * @see com.obvivio.common.xml.datatype.XMLComplexType#getTypeName()
         */
        @Override
        public String getTypeName()
        {
            return "ConnectionProperty";
        }
    }
    
    
    /**
     * JDBC driver settings of a connection type.
     */
    public static class XMLJDBCDriver extends XMLComplexType
    {        
        private static final String JDBC_DRIVER_NAME = "DriverName";
        private static final String DD_CATALOG_FILTER_ENABLED = "DDCatalogFilterEnabled";
        private static final String JDBC_CONN_STRING = "ConnectionString";
        private static final String JDBC_CONN_PROPS = "ConnectionProperties";
        private static final String PROPERTY = "Property";
        private static final String JDBC_LIB_PATH = "LibraryPath";
        private static final String LOCATION = "Location";
        
        private XMLString jdbcDriverName = new XMLString();
        private XMLBoolean unusedProp1 = new XMLBoolean();
        private XMLString jdbcConnectionString = new XMLString();
        /**
         * An XMLBasicArray rather than an XMLKeyedArray, so unlike connection parameters these
         * Property entries get no Name-based key.
         */
        private XMLElementArray jdbcConnProperties = new XMLBasicArray(
                JDBC_CONN_PROPS, XMLConnectionProperty.class, 
                new QName(PROPERTY));
        /**
         * A list of Location elements, each read as a plain XMLString; it is registered under
         * LibraryPath with flag 0, like DriverName and ConnectionString.
         */
        private XMLElementArray jdbcLibraryPath = new XMLBasicArray(
                "Locations", XMLString.class, 
                new QName(LOCATION));

        public String getJDBCDriverName()
        {
            return this.jdbcDriverName.getValue();
        }
        
        public String getJDBCConnectionString()
        {
            return this.jdbcConnectionString.getValue();            
        }
        
        public XMLElementArray getJDBCConnProperties()
        {
            return this.jdbcConnProperties;
        }
        
        public XMLElementArray getJDBCLibraryPath()
        {
            return this.jdbcLibraryPath;
        }
        
        /*
         * (non-Javadoc)
         * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
         */
        @Override
        public void register()
        {
            this.registerAttribute(JDBC_DRIVER_NAME, this.jdbcDriverName, 0);
            this.registerAttribute(DD_CATALOG_FILTER_ENABLED, this.unusedProp1, 1);
            // ConnectionString is bound as a child element's text, while DriverName is an
            // attribute of the JDBCDriver element itself.
            this.registerChildElement(JDBC_CONN_STRING, this.jdbcConnectionString, 0);
            this.registerArray(JDBC_CONN_PROPS, this.jdbcConnProperties, 1);
            this.registerArray(JDBC_LIB_PATH, this.jdbcLibraryPath, 0);
        }

        /*
         * (non-Javadoc)
         * @see com.obvivio.common.xml.datatype.XMLComplexType#getTypeName()
         */
        @Override
        public String getTypeName()
        {
            return "JDBCDriver";
        }
    }
    
    /**
     * ODBC driver settings of a connection type.
     */
    public static class XMLODBCDriver extends XMLComplexType
    {        
        // code page representation of driver
        public static final int CP_UCS2 = 0;
        /**
         * CP_UCS2 and CP_UTF8 are the codes behind the DriverCodePage strings UCS2 and UTF8, and
         * SQL_C_CHAR and SQL_C_WCHAR those behind SQLCharType; both pairs reuse 0 and 1, so a code
         * alone does not tell which attribute it came from.
         */
        public static final int CP_UTF8 = 1;
        
        // SQL_C_CHAR or SQL_C_WCHAR, for API
        public static final int SQL_C_CHAR = 0;
        public static final int SQL_C_WCHAR = 1;
        
        private static final String ODBC_DS_HOST = "DataSourceHost";
        private static final String ODBC_SQL_C_TYPE = "SQLCharType";
        private static final String ODBC_DRIVER_CP = "DriverCodePage";
        private static final String ODBC_CONN_STRING = "ConnectionString";
        private static final String IS_DATA_DIRECT = "IsDataDirectDriver";
        private static final String DESCRIBE_PARAM_SUPPORT = "DescribeParamSupport";
        
        private XMLString odbcDataSourceHost = new XMLString();
        private XMLBasicEnum odbcDriverCodePage = new XMLBasicEnum(ODBC_DRIVER_CP,
                new XMLBasicEnum.Option[] {
                    new XMLBasicEnum.Option(CP_UCS2, "UCS2"),
                    new XMLBasicEnum.Option(CP_UTF8, "UTF8")
                });
        private XMLBasicEnum odbcSQLCharType = new XMLBasicEnum(ODBC_SQL_C_TYPE,
                new XMLBasicEnum.Option[] {
                    new XMLBasicEnum.Option(SQL_C_CHAR, "SQL_C_CHAR"),
                    new XMLBasicEnum.Option(SQL_C_WCHAR, "SQL_C_WCHAR")
                });
        private XMLString odbcConnectionString = new XMLString();
        private XMLBoolean isDataDirectDriver = new XMLBoolean();
        /**
         * Created eagerly with the driver, so supportsTimestampParameterDescribe can always call
         * into it, even when the DescribeParamSupport element is absent.
         */
        private XMLODBCDescribeParam describeParamSupport = new XMLODBCDescribeParam();

        public String getODBCDataSourceHost()
        {
            return this.odbcDataSourceHost.getValue();            
        }

        public String getODBCConnectionString()
        {
            return this.odbcConnectionString.getValue();            
        }
        
        public int getODBCSQLCharType()
        {
            // Without an SQLCharType attribute the driver is treated as SQL_C_WCHAR, code 1;
            // getODBCDriverCodePage below passes no fallback and returns the enum's Integer as is.
            return this.odbcSQLCharType.getValue(SQL_C_WCHAR);
        }
        
        public Integer getODBCDriverCodePage()
        {
            return this.odbcDriverCodePage.getValue();            
        }

        public String getDriverCodePageAsString()
        {
            // Gives the code page as its option text, UCS2 or UTF8, instead of the integer code.
            return this.odbcDriverCodePage.getValueAsString();
        }

        public boolean isDataDirectDriver()
        {
            return this.isDataDirectDriver.getValue(false);
        }

        public boolean supportsTimestampParameterDescribe()
        {
            // Follows DescribeParamSupport, then its Timestamp child, to the Supported attribute;
            // the final getValue(true) means a driver entry that omits these elements still
            // reports true.
            return this.describeParamSupport.isParamDescribeSupported();
        }
        
        /*
         * (non-Javadoc)
         * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
         */
        @Override
        public void register()
        {
            // All attributes of ODBCDriver and its DescribeParamSupport child use flag 1; only the
            // ConnectionString child element uses flag 0.
            this.registerAttribute(ODBC_DS_HOST, this.odbcDataSourceHost, 1);
            this.registerAttribute(ODBC_DRIVER_CP, this.odbcDriverCodePage, 1);
            this.registerAttribute(ODBC_SQL_C_TYPE, this.odbcSQLCharType, 1);
            this.registerAttribute(IS_DATA_DIRECT, this.isDataDirectDriver, 1);
            this.registerChildElement(ODBC_CONN_STRING, this.odbcConnectionString, 0);
            this.registerChildElement(DESCRIBE_PARAM_SUPPORT, this.describeParamSupport, 1);
        }

        /*
         * (non-Javadoc)
         * @see com.obvivio.common.xml.datatype.XMLComplexType#getTypeName()
         */
        @Override
        public String getTypeName()
        {
            return "ODBCDriver";
        }
    }
    
    /**
     * SQL statement to filter the catalog.
     */
    public static class XMLCatalogFilter extends XMLComplexType
    {
        private XMLString filterString = new XMLString();

        public String getFilterString()
        {
            return this.filterString.getValue();            
        }

        /*
         * (non-Javadoc)
         * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
         */
        @Override
        public void register()
        {
            // The whole filter is the element's body text, registered with flag 1; getFilterString
            // returns it with no fallback.
            this.registerBody(this.filterString, 1);
        }

        /*
         * (non-Javadoc)
         * @see com.obvivio.common.xml.datatype.XMLComplexType#getTypeName()
         */
        @Override
        public String getTypeName()
        {
            return "CatalogFilter";
        }
    }

    /**
     * Tells whether the driver supports describing
     * timestamp parameters.
     */
    public static class XMLODBCDescribeParam extends XMLComplexType
    {
        /**
         * Tag of the only child bound under DescribeParamSupport, so support is recorded here for
         * timestamp parameters alone.
         */
        private static final String ASQL_TIMESTAMP_TYPE = "Timestamp";
        
        private XMLODBCDescribeSupported describeSupported = new XMLODBCDescribeSupported();

        public boolean isParamDescribeSupported()
        {
            return this.describeSupported.isSupported();
        }

        /*
         * (non-Javadoc)
         * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
         */
        @Override
        public void register()
        {
            this.registerChildElement(ASQL_TIMESTAMP_TYPE, this.describeSupported, 1);
        }

        @Override
        public String getTypeName()
        {
            return "DescribeParamSupport";
        }
    }
    
    /**
     * Attribute storage for a supported capability.
     */
    public static class XMLODBCDescribeSupported extends XMLComplexType
    {
        private static final String SUPPORTED = "Supported";
        
        private XMLBoolean supported = new XMLBoolean();
        
        public boolean isSupported()
        {
            // Supported is registered with flag 0 yet read with a fallback of true, the value seen
            // whenever the attribute was not set, for example when the enclosing Timestamp element
            // is missing.
            return this.supported.getValue(true);         
        }

        /*
         * (non-Javadoc)
         * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
         */
        @Override
        public void register()
        {
            this.registerAttribute(SUPPORTED, this.supported, 0);
        }

        @Override
        public String getTypeName()
        {
            return "ODBCDescribeSupported";
        }        
    }
    
    /**
     * One entry of ConnectionTypes, keyed by Name; attributes tune search strings and credentials,
     * the JDBCDriver child uses flag 0, and ODBCDriver, CatalogFilter and ConnectionParams use
     * flag 1.
     */
    public static class XMLConnectionType extends XMLComplexType
    {
        private static final String USE_ODBC_DRIVER = "UseODBCDriverForExecution";
        private static final String QUOTE_SEARCH_STRS = "QuoteSearchStringsWithSpaces";
        private static final String SEARCH_ESCAPE_STR = "SearchEscapeString";
        private static final String SUPPORTS_PASSTHROUGH_CREDENTIALS = "SupportsPassthroughCredentials";
        
        private static final String JDBC_DRIVER = "JDBCDriver";
        private static final String ODBC_DRIVER = "ODBCDriver";
        private static final String CATALOG_FILTER = "CatalogFilter";
        private static final String CONN_PARAMS = "ConnectionParams";
        private static final String CONN_PARAM = "ConnectionParam";
        
        private XMLString name = new XMLString();
        private XMLBoolean useODBCDriverForExecution = new XMLBoolean();
        private XMLBoolean quoteSearchStringsWithSpaces = new XMLBoolean();
        private XMLString searchEscapeString = new XMLString();
        private XMLBoolean supportsPassthroughCredentials = new XMLBoolean();
        private XMLJDBCDriver jdbcDriver = new XMLJDBCDriver();
        private XMLODBCDriver odbcDriver = new XMLODBCDriver();
        private XMLCatalogFilter catalogFilter = new XMLCatalogFilter();
        /**
         * Parameters are keyed by their own Name attribute, so callers of getConnectionParams can
         * look one up by parameter name.
         */
        private XMLKeyedArray connectionParams = new XMLKeyedArray(CONN_PARAMS,
    			new XMLKeyedArray.NameKeyMaker(NAME), XMLConnectionParam.class, 
				new QName(CONN_PARAM));


		public String getName()
        {
            return this.name.getValue();            
        }
		
		public boolean useODBCDriverForExecution()
        {
            return this.useODBCDriverForExecution.getValue(false);
        }
		
		public boolean quoteSearchStringsWithSpaces()
        {
            return this.quoteSearchStringsWithSpaces.getValue(false);
        }
		
		public String getSearchEscapeString()
        {
			// A present attribute yields its own text, with an empty string as fallback, so a
			// given value is never replaced by the default; an absent attribute yields a single
			// backslash.
			if (this.searchEscapeString.isSet())
                return this.searchEscapeString.getValue("");
            else
                return this.searchEscapeString.getValue("\\");
        }
		
        public boolean supportsPassthroughCredentials()
        {
            // Passthrough credentials count as supported unless the attribute says otherwise,
            // while the two other boolean attributes of a connection type fall back to false.
            return this.supportsPassthroughCredentials.getValue(true);
        }

        public XMLCatalogFilter getCatalogFilter()
        {
            return this.catalogFilter;            
        }

        public XMLJDBCDriver getJDBCDriver()
        {
            return this.jdbcDriver;            
        }
        
        public XMLODBCDriver getODBCDriver()
        {
            return this.odbcDriver;            
        }
        
    	public XMLKeyedArray getConnectionParams()
        {
            return this.connectionParams;
        }
    	
    	/*
         * (non-Javadoc)
         * @see com.obvivio.common.xml.datatype.XMLDataType#deserialize(org.w3c.dom.Element)
         */
        @Override
        public void deserialize(Element source) throws LocalizedException
        {
            // The base class fills every registered field first; only then can the rule below read
            // both UseODBCDriverForExecution and whether the ODBCDriver child was set.
            super.deserialize(source);
            // UseODBCDriverForExecution set to true without an ODBCDriver child rejects the whole
            // connection type, passing its Name and getSource() to the message key; when the flag
            // is false or absent the ODBC driver may be left out.
            if (this.useODBCDriverForExecution() && !this.odbcDriver.isSet())
            {
                throw new LocalizedException("nie.config.NeedODBCDriverForExecution",
                        this.name.getValue(), this.getSource());
            }
        }
        
        /*
         * (non-Javadoc)
         * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
         */
        @Override
        public void register()
        {
            this.registerAttribute(NAME, this.name, 0);
            this.registerAttribute(USE_ODBC_DRIVER, this.useODBCDriverForExecution, 1);
            this.registerAttribute(QUOTE_SEARCH_STRS, this.quoteSearchStringsWithSpaces, 1);
            this.registerAttribute(SEARCH_ESCAPE_STR, this.searchEscapeString, 1);
            this.registerAttribute(SUPPORTS_PASSTHROUGH_CREDENTIALS, this.supportsPassthroughCredentials, 1);
            this.registerChildElement(JDBC_DRIVER, this.jdbcDriver, 0);
            this.registerChildElement(ODBC_DRIVER, this.odbcDriver, 1);
            this.registerChildElement(CATALOG_FILTER, this.catalogFilter, 1);
            this.registerArray(CONN_PARAMS, this.connectionParams, 1);
        }

        /*
         * (non-Javadoc)
         * @see com.obvivio.common.xml.datatype.XMLComplexType#getTypeName()
         */
        @Override
        public String getTypeName()
        {
            return "ConnectionType";
        }
    }
    
    /**
     * One entry of DatabaseTypes, keyed by Name; ConnectionType is kept as plain text, and nothing
     * in this class checks it against the ConnectionTypes array.
     */
    public static class XMLDatabaseType extends XMLComplexType
    {
    	private static final String CONN_TYPE = "ConnectionType";
		private static final String IS_SUPPORTED = "IsSupported";
		private static final String DISPLAY_NAME = "DisplayName";
		private static final String DS_MAPPING = "DataSourceMapping";
		private static final String DS_MAPPER = "DataSourceMapper";
        private static final String IS_DISABLED = "IsDisabled";
        
    	
        private XMLString name = new XMLString();
    	private XMLString displayName = new XMLString();
		private XMLString connectionType = new XMLString();
		private XMLBoolean isSupported = new XMLBoolean();
		private XMLString dataSourceMapping = new XMLString();
		private XMLString dataSourceMapper = new XMLString();
		private XMLBoolean isDisabled = new XMLBoolean();
		
        public String getName()
        {
            return this.name.getValue();
        }
        
        public String getDisplayName()
        {
            // A database type without DisplayName shows its Name, so an entry with only Name X has
            // display name X.
            return this.displayName.getValue(this.name.getValue());
        }

        public boolean isSupported()
        {
            return this.isSupported.getValue(true);
        }

        public String getConnectionType()
        {
            return this.connectionType.getValue();
        }

        public String getDataSourceMapping()
        {
            // An absent DataSourceMapping yields the literal Generic_ODBC, while
            // getDataSourceMapper passes no fallback.
            return this.dataSourceMapping.getValue("Generic_ODBC");
        }
        
        public String getDataSourceMapper()
        {
            return this.dataSourceMapper.getValue();
        }
        
        public boolean isDisabled()
        {
            // isSupported falls back to true and isDisabled to false, so an entry with neither
            // attribute counts as supported and not disabled.
            return this.isDisabled.getValue(false);
        }

        /*
         * (non-Javadoc)
         * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
         */
		@Override
		public void register()
		{
			this.registerAttribute(NAME, this.name, 0);
			this.registerAttribute(CONN_TYPE, this.connectionType, 0);
            this.registerAttribute(DISPLAY_NAME, this.displayName, 1);
            this.registerAttribute(IS_SUPPORTED, this.isSupported, 1);
            this.registerAttribute(DS_MAPPING, this.dataSourceMapping, 1);
            this.registerAttribute(DS_MAPPER, this.dataSourceMapper, 1);
            this.registerAttribute(IS_DISABLED, this.isDisabled, 1);
		}

		/*
		 * (non-Javadoc)
		 * @see com.obvivio.common.xml.datatype.XMLComplexType#getTypeName()
		 */
		@Override
		public String getTypeName()
		{
			return "DatabaseType";
		}
    }
    
    /**
     * Root complex type returned by createRootObj; it holds three arrays, each keyed by the Name
     * attribute of its elements through the shared NAME constant.
     */
    public static class DataSourceConfig extends XMLComplexType 
    {
        private static final String DS_HOSTS = "DataSourceHosts";
    	private static final String DS_HOST = "DataSourceHost";
    	private static final String CONN_TYPES = "ConnectionTypes";
        private static final String CONN_TYPE = "ConnectionType";
        private static final String DB_TYPES = "DatabaseTypes";
        private static final String DB_TYPE = "DatabaseType";

        private XMLKeyedArray dataSourceHosts = new XMLKeyedArray(DS_HOSTS,
    			new XMLKeyedArray.NameKeyMaker(NAME), XMLDataSourceHost.class, 
				new QName(DS_HOST));
    	private XMLKeyedArray connectionTypes = new XMLKeyedArray(CONN_TYPES,
    			new XMLKeyedArray.NameKeyMaker(NAME), XMLConnectionType.class, 
				new QName(CONN_TYPE));
        private XMLKeyedArray databaseTypes = new XMLKeyedArray(DB_TYPES,
    			new XMLKeyedArray.NameKeyMaker(NAME), XMLDatabaseType.class, 
				new QName(DB_TYPE));
    	
   	
    	public XMLKeyedArray getDataSourceHosts()
        {
            return this.dataSourceHosts;            
        }

    	public XMLKeyedArray getConnectionTypes()
        {
            return this.connectionTypes;            
        }
    	
    	public XMLKeyedArray getDatabaseTypes()
        {
            return this.databaseTypes;            
        }

		/*
		 * (non-Javadoc)
		 * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
		 */
		@Override
		public void register()
		{
	    	// DataSourceHosts is registered with flag 1, whereas ConnectionTypes and DatabaseTypes
	    	// use flag 0.
	    	this.registerArray(DS_HOSTS, this.dataSourceHosts, 1);
	        this.registerArray(CONN_TYPES, this.connectionTypes, 0);
	        this.registerArray(DB_TYPES, this.databaseTypes, 0);
		}
		
		/*
		 * (non-Javadoc)
		 * @see com.obvivio.common.xml.datatype.XMLComplexType#getTypeName()
		 */
		@Override
		public String getTypeName()
		{
			return "DataSourceConfig";
		}
    }

    /*
     * (non-Javadoc)
     * @see com.obvivio.common.xml.datatype.XMLDocument#createRootObj()
     */
	@Override
	protected XMLDataType createRootObj()
	{
	    // A new root object of this class is built for the document; getDataSourceConfig casts
	    // rootType back to it, so the two must change together.
	    return new DataSourceConfig();
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.common.xml.datatype.XMLDocument#getRootElementTagName()
	 */
	@Override
	protected QName getRootElementTagName()
	{
        // The root element tag is DataSourceConfig, the same text the root type returns from
        // getTypeName.
        return new QName(DATA_SOURCE_CONFIG);
	}

    /**
     * Returns the root element as a data source configuration.
     */
    public DataSourceConfig getDataSourceConfig()
    {
        // rootType is the inherited root object; this cast matches the DataSourceConfig that
        // createRootObj builds.
        return (DataSourceConfig)this.rootType;
    }
    
    /**
     * Reads the sources file named by the first argument and prints the result. After a read failure the message is printed,
     * and the configuration is printed anyway.
     */
    public static void main(String[] args) 
    {
    	// With no arguments, reading args[0] throws ArrayIndexOutOfBoundsException before any
    	// document is created.
    	String documentLocation = args[0];
		SQLDataSourceConfig testConfig = new SQLDataSourceConfig();
		try
		{
			testConfig.readFromFile(documentLocation);
		}
		catch (LocalizedException e)
		{
			System.out.println(e.getMessage());
		}
		// Runs after the try block whether or not readFromFile succeeded, so after a failure it
		// prints whatever state the document holds.
		System.out.println(testConfig.toString());
	}
}
