package com.prilelin.nie.server.soap2;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.schemas.actuate11.ArrayOfSQLColumn;
import com.obvivio.schemas.actuate11.ArrayOfSQLForeignKey;
import com.obvivio.schemas.actuate11.ArrayOfSQLIndex;
import com.obvivio.schemas.actuate11.ArrayOfString;
import com.obvivio.schemas.actuate11.DataType;
import com.obvivio.schemas.actuate11.GetSQLTableInfoResponse;
import com.obvivio.schemas.actuate11.SQLColumn;
import com.obvivio.schemas.actuate11.SQLForeignKey;
import com.obvivio.schemas.actuate11.SQLIndex;
import com.prilelin.sql.SQLTable;

import java.util.Iterator;
import java.util.List;

/**
 * The SQLTableConverter class is used to convert Cache SQL
 * entities to SOAP entities.
 */
public class SQLTableConverter {

	/**
	 * This method is used to convert a cache SQLTable object to a SOAP
	 * GetSQLTableInfoResponse.
	 * 
	 * @param table Cache SQLTable Object
	 * @param databaseType String representation of source database type
	 * @return a GetSQLTableInfoResponse
	 * @throws LocalizedException
	 */
    public static GetSQLTableInfoResponse convertToSOAP(SQLTable table, String databaseType) throws LocalizedException {
        // The table type must be non-null, because its name is read without a check.
        GetSQLTableInfoResponse response = new GetSQLTableInfoResponse();

        response.setCatalog(table.getCatalog());
        response.setName(table.getName());
        response.setSchema(table.getSchema());
        response.setSQLStatement(table.getDefinition());
        response.setTableType(table.getType().getName());

        // This path names each column by getActuateSQLName(), while convertTableToSOAP names
        // columns by getName() through convertCacheColumnsToSOAP.
        response.setColumns(convertColumnsToSOAP(table.getColumns(), databaseType));

        response.setPrimaryKey(convertStringListToSOAP(table.getPrimaryKey()));
        response.setIndexes(convertIndicesToSOAP(table.getIndexes()));
        response.setForeignKeys(convertForeignKeysToSOAP(table.getForeignKeys()));

        return response;
    }

    /**
     * This method is used to convert a cache SQLTable object to a SOAP
     * SQLTable.
     * @param table Cache SQLTable Object
     * @param databaseType String representation of source database type
     * @return a SOAP SQLTable
     * @throws LocalizedException
     */
    public static com.obvivio.schemas.actuate11.SQLTable convertTableToSOAP(SQLTable table, String databaseType) throws LocalizedException {
        com.obvivio.schemas.actuate11.SQLTable response = new com.obvivio.schemas.actuate11.SQLTable();

        response.setCatalog(table.getCatalog());
        response.setName(table.getName());
        response.setSchema(table.getSchema());
        response.setSQLStatement(table.getDefinition());
        response.setTableType(table.getType().getName());

        // Unlike convertToSOAP, the columns here keep the name from getName(), not
        // getActuateSQLName().
        response.setColumns(convertCacheColumnsToSOAP(table.getColumns(), databaseType));

        response.setPrimaryKey(convertStringListToSOAP(table.getPrimaryKey()));
        response.setIndexes(convertIndicesToSOAP(table.getIndexes()));
        response.setForeignKeys(convertForeignKeysToSOAP(table.getForeignKeys()));

        return response;
    }

	/**
	 * This method is used to convert a list of Cache columns to an 
	 * ArrayOfSQLColumn suitable for the SOAP API.
	 * @param columnsList List of SQLColumns
	 * @param databaseType String representation of source database type
	 * @return ArrayOfSQLColumn
	 * @throws LocalizedException
	 */
    public static ArrayOfSQLColumn convertCacheColumnsToSOAP(List columnsList, String databaseType) throws LocalizedException {
        // Every element must be a com.prilelin.sql.SQLColumn, or the cast in the loop throws
        // ClassCastException. An empty list gives an empty array, not null.
        Object[] columns = columnsList.toArray();
        SQLColumn[] array = new SQLColumn[columns.length];

        // One mapper built from databaseType is shared by every column in this call.
        DataTypeConverter.JdbcToNimbleMapper jdbcToNimbleHelper = new DataTypeConverter.JdbcToNimbleMapper(databaseType);

        for (int i = 0; i < columns.length; i++) {
            com.prilelin.sql.SQLColumn column = (com.prilelin.sql.SQLColumn)columns[i];
            SQLColumn soapColumn = new SQLColumn();

            // SQLAbstractColumn props
            soapColumn.setName(column.getName());
            soapColumn.setNullable(column.isNullable());
            soapColumn.setSize(column.getSize());
            // The SOAP precision is filled from the column's decimal digits.
            soapColumn.setPrecision(column.getDecimalDigits());

            // SQLColumn props
            soapColumn.setTypeCode(column.getTypeCode());
            soapColumn.setTypeName(column.getTypeName());

            // A null result marks the column as unmappable. Its DataType is then left null and
            // Mappable is false, so callers can tell it apart from a mapped column.
            DataType soapDataType = DataTypeConverter.jdbcToSOAP(column, jdbcToNimbleHelper);
            if (soapDataType != null) {
            	soapColumn.setMappable(true);
            	soapColumn.setDataType(soapDataType);
            }
            else {
            	soapColumn.setMappable(false);
            	soapColumn.setDataType(null);
            }
            array[i] = soapColumn;
        }

        ArrayOfSQLColumn response = new ArrayOfSQLColumn();
        response.setSQLColumn(array);

        return response;
    }
	
	/**
	 * This method is used to convert a list of Cache columns to an 
	 * ArrayOfSQLColumn suitable for the SOAP API.
	 * @param columns List of Cache SQLColumn objects
	 * @param databaseType String representation of source database type
	 * @return ArrayOfSQLColumn
	 * @throws LocalizedException
	 */
    public static ArrayOfSQLColumn convertColumnsToSOAP(List columns, String databaseType) throws LocalizedException {
        SQLColumn[] schemaArray = jdbcToSOAP(columns.toArray(), databaseType);
        ArrayOfSQLColumn response = new ArrayOfSQLColumn();
        response.setSQLColumn(schemaArray);

        return response;
    }

	/**
	 * This method is used to convert an array of Cache columns to an 
	 * ArrayOfSQLColumn suitable for the SOAP API.
	 * @param columns array of Cache SQLColumn objects
	 * @param databaseType String representation of source database type
	 * @return ArrayOfSQLColumn
	 * @throws LocalizedException
	 */
    public static ArrayOfSQLColumn convertColumnsToSOAP(com.prilelin.sql.SQLColumn[] columns, String databaseType) throws LocalizedException {
        SQLColumn[] schemaArray = jdbcToSOAP(columns, databaseType);
        ArrayOfSQLColumn response = new ArrayOfSQLColumn();
        response.setSQLColumn(schemaArray);

        return response;
    }
    
	/**
	 * This method is used to convert an array of Cache columns to an 
	 * ArrayOfSQLColumn suitable for the SOAP API.
	 * @param columns array of Cache SQLColumn objects
	 * @return ArrayOfSQLColumn
	 * @throws LocalizedException
	 */
    public static ArrayOfSQLColumn convertColumnsArrayToSOAP(com.prilelin.sql.SQLColumn[] columns) throws LocalizedException {
        // No database type is known here, so the mapper is built with null.
        SQLColumn[] array = jdbcToSOAP(columns, null);

        ArrayOfSQLColumn response = new ArrayOfSQLColumn();
        response.setSQLColumn(array);

        return response;
    }

    /**
     * This is the shared worker for the convertColumnsToSOAP and convertColumnsArrayToSOAP
     * methods. Every element must be a com.prilelin.sql.SQLColumn. The SOAP name comes from
     * getActuateSQLName().
     */
    private static SQLColumn[] jdbcToSOAP(Object[] columns, String databaseType) throws LocalizedException{
        SQLColumn[] array = new SQLColumn[columns.length];

        DataTypeConverter.JdbcToNimbleMapper jdbcToNimbleHelper = new DataTypeConverter.JdbcToNimbleMapper(databaseType);

        for (int i = 0; i < columns.length; i++) {
            com.prilelin.sql.SQLColumn column = (com.prilelin.sql.SQLColumn)columns[i];
            SQLColumn soapColumn = new SQLColumn();

            // SQLAbstractColumn props
            soapColumn.setName(column.getActuateSQLName());
            soapColumn.setNullable(column.isNullable());
            soapColumn.setSize(column.getSize());
            soapColumn.setPrecision(column.getDecimalDigits());

            // SQLColumn props
            soapColumn.setTypeCode(column.getTypeCode());
            soapColumn.setTypeName(column.getTypeName());

            DataType soapDataType = DataTypeConverter.jdbcToSOAP(column, jdbcToNimbleHelper);
            if (soapDataType != null) {
            	soapColumn.setMappable(true);
            	soapColumn.setDataType(soapDataType);
            }
            else {
            	soapColumn.setMappable(false);
            	soapColumn.setDataType(null);
            }
            array[i] = soapColumn;
        }

        return array;
    }

    /**
     * Indexes keep the list's iteration order. An empty list gives an empty array, and a null list
     * throws NullPointerException.
     */
    public static ArrayOfSQLIndex convertIndicesToSOAP(List indexes) {

        ArrayOfSQLIndex response = new ArrayOfSQLIndex();

        // The array is sized before iterating, so the list must not change while it is being
        // converted.
        SQLIndex[] array = new SQLIndex[indexes.size()];
        int counter = 0;

        Iterator i = indexes.iterator();
        while (i.hasNext()) {
            com.prilelin.sql.SQLIndex index = (com.prilelin.sql.SQLIndex) i.next();
            SQLIndex soapIndex = new SQLIndex();

            soapIndex.setName(index.getName());
            soapIndex.setUnique(index.isUnique());
            soapIndex.setColumns(convertStringListToSOAP(index.getColumns()));

            array[counter] = soapIndex;
            counter++;
        }
        response.setSQLIndex(array);

        return response;
    }

    /**
     * Each foreign key carries the catalog, schema and name of the table it references, plus its
     * own columns, in list order.
     */
    public static ArrayOfSQLForeignKey convertForeignKeysToSOAP(List keys) {

        ArrayOfSQLForeignKey response = new ArrayOfSQLForeignKey();
        SQLForeignKey[] array = new SQLForeignKey[keys.size()];
        int counter = 0;

        Iterator i = keys.iterator();
        while (i.hasNext()) {
            com.prilelin.sql.SQLForeignKey fKey = (com.prilelin.sql.SQLForeignKey) i.next();

            SQLForeignKey soapFKey = new SQLForeignKey();
            soapFKey.setName(fKey.getName());
            soapFKey.setTable(fKey.getReferencedTable());
            soapFKey.setSchema(fKey.getReferencedSchema());
            soapFKey.setCatalog(fKey.getReferencedCatalog());

            soapFKey.setColumns(convertStringListToSOAP(fKey.getColumns()));

            array[counter] = soapFKey;
            counter++;
        }
        response.setSQLForeignKey(array);
      
        return response;
    }

    /**
     * Elements must be Strings or the cast throws. The result keeps the list order and may hold
     * null elements unchanged.
     */
    public static ArrayOfString convertStringListToSOAP(List stringList) {

        ArrayOfString response = new ArrayOfString();
        String[] array = new String[stringList.size()];
        int counter = 0;

        Iterator i = stringList.iterator();
        while (i.hasNext()) {
            String curString = (String) i.next();
            array[counter] = curString;
            counter++;
        }
        
        response.setString(array);
        return response;
    }
}
