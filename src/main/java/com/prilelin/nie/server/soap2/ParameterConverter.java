/*
 * Converts internal parameter descriptions into the generated SOAP schema types: connection
 * parameter definitions, submitted parameter values and SQL procedure parameters. Generic
 * definitions turn their kind into a SOAP data type and a password flag. A set of names can drop
 * entries, such as credentials, both when parameters are described and when values are collected.
 * For SQL descriptors, each call builds one JdbcToNimbleMapper from the database type and passes
 * every parameter through DataTypeConverter with it. saponifyToProcedureDef also sets direction
 * flags from the JDBC procedure column type and copies the ODBC call syntax.
 */
package com.prilelin.nie.server.soap2;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.schemas.actuate11.ArrayOfSQLParameterDefinition;
import com.obvivio.schemas.actuate11.DataType;
import com.obvivio.schemas.actuate11.GetProcedureParametersResponse;
import com.obvivio.schemas.actuate11.ParameterDefinition;
import com.obvivio.schemas.actuate11.ParameterValue;
import com.obvivio.schemas.actuate11.SQLParameterDefinition;
import com.prilelin.common.ParamDefinition;
import com.prilelin.sql.SQLParamDescriptor;
import com.prilelin.sql.SQLProcedureDescription;

import java.sql.DatabaseMetaData;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ParameterConverter {

    /**
     * Pass this as the filter to the saponify and toMap overloads to leave out the username and
     * password entries, matched by exact name.
     */
    public static final Set EXCLUDE_CREDENTIALS = new HashSet();
    static {
        EXCLUDE_CREDENTIALS.add("username");
        EXCLUDE_CREDENTIALS.add("password");
    }

    private ParameterConverter() {}
    
    public static ParameterDefinition saponify(ParamDefinition def) {
        ParameterDefinition newDef = new ParameterDefinition();
        newDef.setName(def.getName());
        newDef.setDisplayName(def.getDisplayText());
        newDef.setDefaultValue(def.getDefaultValue());
        // MASKED becomes a String flagged as a password; a type outside these five leaves both the
        // data type and the password flag unset.
        if (def.getType() == ParamDefinition.Type.MASKED) {
            newDef.setIsPassword(Boolean.TRUE);
            newDef.setDataType(DataType.String);
        } else if (def.getType() == ParamDefinition.Type.BOOLEAN) {
            newDef.setIsPassword(Boolean.FALSE);
            newDef.setDataType(DataType.Boolean);
        } else if (def.getType() == ParamDefinition.Type.STRING) {
            newDef.setIsPassword(Boolean.FALSE);
            newDef.setDataType(DataType.String);
        } else if (def.getType() == ParamDefinition.Type.FILE_NAME) {
            newDef.setIsPassword(Boolean.FALSE);
            newDef.setDataType(DataType.String);
        } else if (def.getType() == ParamDefinition.Type.INTEGER) {
            newDef.setIsPassword(Boolean.FALSE);
            newDef.setDataType(DataType.Integer);
        }
        return newDef;
    }

    /**
     * Generate an array of ParameterDefinition objects from the original
     * parameter descriptors object.
     * @param defs
     * @param filter
     * @return
     */
    public static ParameterDefinition[] saponify(
        ParamDefinition[] defs, Set filter) {
        // With a filter, a first pass marks the definitions that are kept and counts them, so the
        // array gets its exact size; for example, four definitions that include username and
        // password, filtered with EXCLUDE_CREDENTIALS, give a two-element array.
        int nparams;
        boolean[] pick = null;
        if (filter != null) {
            nparams = 0;
            pick = new boolean[defs.length];
            for (int i = 0; i < defs.length; i++) {
                if (filter.contains(defs[i].getName())) {
                    pick[i] = false;
                } else {
                    pick[i] = true;
                    nparams++;
                }
            }
        } else {
            // A null filter keeps every definition.
            nparams = defs.length;
        }

        ParameterDefinition[] array = new ParameterDefinition[nparams];
        // j advances only for kept entries, so the output keeps input order and has no gaps.
        for (int i = 0, j = 0; i < defs.length; i++) {
            if (pick != null) {
                if (pick[i]) {
                    array[j++] = saponify(defs[i]);
                }
            } else {
                array[j++] = saponify(defs[i]);
            }
        }
        return array;
    }

    /**
     * Builds a map from name to value and skips filtered names; if a name repeats, the later value
     * replaces the earlier one.
     */
    public static Map toMap(ParameterValue[] parameters, Set filter) {
        Map result = new HashMap();
        for (int i = 0; i < parameters.length; i++) {
            if (filter != null) {
                if (!filter.contains(parameters[i].getName())) {
                    result.put(parameters[i].getName(), 
                        parameters[i].getValue());
                }
            } else {
                result.put(parameters[i].getName(), 
                    parameters[i].getValue());
            }
        }
        return result;
    }


    /**
     * Generate an array of ParameterDefinition objects from the original
     * parameter descriptors object.
     * @param defs
     * @param databaseType
     * @return 
     */
    public static ParameterDefinition[] saponify(SQLParamDescriptor[] defs, String databaseType) 
    	throws LocalizedException {
        int nparams;
        // No filtering here: each SQL descriptor yields one definition.
        nparams = defs.length;

        ParameterDefinition[] array = new ParameterDefinition[nparams];
        // One mapper serves the whole array; a null or empty database type means every parameter
        // uses the fixed JDBC mapping.
        DataTypeConverter.JdbcToNimbleMapper helper = 
        	new DataTypeConverter.JdbcToNimbleMapper(databaseType);
        for (int i = 0, j = 0; i < defs.length; i++) {
            array[j++] = saponify(defs[i], helper);
        }
        return array;
    }

    /**
     * Generate a ParameterDefinition object from the original
     * parameter descriptor object.
     * @param def
     * @param helper: SQL Helper to be used to do type conversion.
     * @return 
     */
    public static ParameterDefinition saponify(
        SQLParamDescriptor def, DataTypeConverter.JdbcToNimbleMapper helper) 
        throws LocalizedException 
    {
            ParameterDefinition newDef = new ParameterDefinition();
                newDef.setName(def.getName());
            // The descriptor's name also serves as the display name.
            newDef.setDisplayName(def.getName());
            // A Types.NULL code becomes Unknown, and a column type the helper cannot read leaves
            // the data type null.
            newDef.setDataType(DataTypeConverter.jdbcToSOAP(def, helper));

        return newDef;
    }

    /**
     *  convert from a genric SQLProcedureDescription to a SOAP/SQL specific GetProcedureParametersResponse
     * @param procDesc
     * @param databaseType
     * @return GetProcedureParametersResponse
     * @throws LocalizedException
     */
    public static GetProcedureParametersResponse 
    	saponifyToProcedureDef(SQLProcedureDescription procDesc, String databaseType) 
    	throws LocalizedException 
    {
        
        GetProcedureParametersResponse response;
        
        SQLParamDescriptor [] parameters = procDesc.getParamDescriptors();
        // Built once, so every parameter of the procedure uses the same database-specific mapping.
        DataTypeConverter.JdbcToNimbleMapper helper = new DataTypeConverter.JdbcToNimbleMapper(databaseType);

        // outer object of the response is a GetProcedureParametersResponse, the 
        // thing that was generated from the schema definitions
        response = new GetProcedureParametersResponse();

        ArrayOfSQLParameterDefinition spParameters = new ArrayOfSQLParameterDefinition();
        
        // the stored proc contains an array of SQLParameterDefinition
        SQLParameterDefinition[] paramDefArray = new SQLParameterDefinition[parameters.length];
        
        // The array is attached while still empty and each slot is then filled by index, so its
        // length equals the parameter count.
        spParameters.setSQLParameterDefinition(paramDefArray);
        
        for (int i=0;i< parameters.length;i++)
        {
        	SQLParamDescriptor currentParam = parameters[i];
        	SQLParameterDefinition paramDef = createParamDef(currentParam, helper);
        	spParameters.setSQLParameterDefinition(i, paramDef);
        }

        response.setODBCCallSyntax(procDesc.getOdbcCallSyntax());
        response.setParameters(spParameters);
        
        return response;
        
    }

  /**
   * Builds a scalar SQL parameter definition and copies the native type, size and decimals from
   * the descriptor. The direction flags start false and are set from the JDBC procedure column
   * type: IN sets only the in flag, INOUT sets in and out, OUT sets out, and RETURN sets out and
   * return value. Any other column type, such as a result column, leaves all three flags false.
   */
  private static SQLParameterDefinition createParamDef(SQLParamDescriptor currentParam,
                                                       DataTypeConverter.JdbcToNimbleMapper helper) throws LocalizedException {
    SQLParameterDefinition paramDef = new SQLParameterDefinition();
    paramDef.setName(currentParam.getName());
    paramDef.setParameterType("scalar");
    paramDef.setDataType(DataTypeConverter.jdbcToSOAP(currentParam, helper));
    paramDef.setNativeDataType(currentParam.getTypeName());
    paramDef.setNativeSize(new Long(currentParam.getSize()));
    paramDef.setNativeDecimals(new Long(currentParam.getDecimalDigits()));
    paramDef.setIsInParameter(false);
    paramDef.setIsOutParameter(false);
    paramDef.setIsReturnValue(false);

    if (currentParam.getColumnType() == DatabaseMetaData.procedureColumnIn ||
        currentParam.getColumnType() == DatabaseMetaData.procedureColumnInOut)
      paramDef.setIsInParameter(true);
    if (currentParam.getColumnType() == DatabaseMetaData.procedureColumnOut ||
        currentParam.getColumnType() == DatabaseMetaData.procedureColumnInOut ||
        currentParam.getColumnType() == DatabaseMetaData.procedureColumnReturn)
      paramDef.setIsOutParameter(true);
    if (currentParam.getColumnType() == DatabaseMetaData.procedureColumnReturn)
      paramDef.setIsReturnValue(true);
    return paramDef;
  }
}
