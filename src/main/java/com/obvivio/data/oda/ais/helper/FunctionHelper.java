/*
 * Turns an ODA custom-function expression into an AIS function-call string such as "FLOOR(col)".
 * convert first translates each argument through QueryModel.parse. It then has validateFunction
 * check the function name against a fixed set of supported names and, through checkDataTypes,
 * check the ODA data type at given argument positions. Last, it joins the translated arguments
 * with commas inside parentheses. validate runs the same convert path and discards the string, so
 * validation raises exactly the OdaExceptions that conversion would.
 */
package com.obvivio.data.oda.ais.helper;

import com.obvivio.common.localization.LocalizedException;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.oda.OdaException;
import org.eclipse.datatools.connectivity.oda.spec.ExpressionArguments;
import org.eclipse.datatools.connectivity.oda.spec.ValueExpression;
import org.eclipse.datatools.connectivity.oda.spec.valueexpr.CustomFunction;
import org.eclipse.datatools.connectivity.oda.spec.valueexpr.FunctionValueExpression;

public class FunctionHelper
{
	private static final String FUNCTION_CEILING = "CEILING";
	private static final String FUNCTION_FLOOR = "FLOOR";
	private static final String FUNCTION_POWER = "POWER";
	private static final String FUNCTION_MOD = "MOD";

	private static final String FUNCTION_UPPER = "UPPER";
	private static final String FUNCTION_LOWER = "LOWER";
	private static final String FUNCTION_CHAR_LENGTH = "CHAR_LENGTH";
	private static final String FUNCTION_TRIM = "TRIM";
	private static final String FUNCTION_LTRIM = "LTRIM";
	private static final String FUNCTION_RTRIM = "RTRIM";
	
	private static final String FUNCTION_CURRENT_DATE = "CURRENT_DATE";

	/**
	 * Helper method to convert ODA function expression to AIS expression string.
	 * @param odaFuncExpr ODA function expression
	 * @param queryModel query model
	 * @return the result
	 * @throws OdaException
	 */
	public static String convert(FunctionValueExpression odaFuncExpr, QueryModel queryModel) throws OdaException
	{
		// Only a CustomFunction carries the id used as the function name; any other kind fails
		// with an unchecked exception, not an OdaException.
		if(odaFuncExpr instanceof CustomFunction == false)
		{
			throw new IllegalStateException("Don't know how to handle non-CustomFunctions");
		}
		
		String funcName = ((CustomFunction) odaFuncExpr).getId();
		ExpressionArguments funcArgs = odaFuncExpr.getArguments();
		List<String> funcArgList = null;
		if(funcArgs != null && funcArgs.hasValues())
		{
			int numArgValues = funcArgs.valueCount();
			funcArgList = new ArrayList<String>(numArgValues);
	
			for(int i=0; i<numArgValues; i++)
			{
				ValueExpression odaArgExpr = funcArgs.getValueExpression(i);
				// A null from parse means the argument could not be translated; it becomes a
				// localized INVALID_FUNC_ARG error naming the argument and the function.
				String aisArgExpr = queryModel.parse(odaArgExpr);
				if(aisArgExpr == null)
				{
					String odaAgrExprName = ((odaArgExpr == null ) ? null : odaArgExpr.getName());
					String odaFuncExprName = ((odaFuncExpr == null ) ? null : odaFuncExpr.getName());
					LocalizedException le = new LocalizedException("com.obvivio.data.oda.ais.spec.INVALID_FUNC_ARG",
							odaAgrExprName, odaFuncExprName );
					throw new OdaException(le);
				}

				funcArgList.add(aisArgExpr);
			}
		}
		else {
			// With no arguments, CURRENT_DATE (any letter case) gets its ODA data type set on the
			// caller's expression to the code for Types.TIMESTAMP; validate triggers this change
			// too.
			if( funcName != null && funcName.equalsIgnoreCase(FUNCTION_CURRENT_DATE))
			{
				odaFuncExpr.setOdaDataType(QueryModel.toOdaDataTypeCode(Types.TIMESTAMP));
			}
		}
		// Arguments are parsed before the name is checked, so an untranslatable argument is
		// reported ahead of an unsupported function.
		validateFunction(funcName, funcArgs);
		
		// The name is written as getId returned it, not as the constant: id "floor" with argument
		// "c1" gives "floor(c1)", POWER with "a" and "b" gives "POWER(a, b)", and CURRENT_DATE
		// gives "CURRENT_DATE()".
		String result = funcName + "(";

		if(funcArgs != null && funcArgs.hasValues())
		{
			// funcArgList is non-null here because this test matches the one that built it.
			for( int i = 0; i < funcArgList.size(); i++ )
			{
				result += funcArgList.get(i);
				if(i < (funcArgList.size() - 1))
					{ result += ", "; }
			}
		}
		result += ")";
		return result;
	}

	/**
	 * Matching is case-insensitive, and a null name skips every check; the assert count checks
	 * take effect only when JVM assertions are enabled.
	 */
	private static void validateFunction(String funcName, ExpressionArguments funcArgs) throws OdaException
	{
		if(null == funcName)
		{
			return;
		}
		// One list is reused for every checked position, so each branch sets its allowed types
		// before each checkDataTypes call.
		List<Integer> supporteDataTypes = new ArrayList<Integer>();

		if(funcName.equalsIgnoreCase(FUNCTION_CEILING) || funcName.equalsIgnoreCase(FUNCTION_FLOOR))
		{
			assert (funcArgs.valueCount() == 1);
			supporteDataTypes.clear();
			supporteDataTypes.add(Types.DECIMAL);
			supporteDataTypes.add(Types.DOUBLE);
			checkDataTypes(funcName, funcArgs, 0, supporteDataTypes);
		}
		else if(funcName.equalsIgnoreCase(FUNCTION_POWER))
		{
			assert (funcArgs.valueCount() == 2);
			supporteDataTypes.clear();
			supporteDataTypes.add(Types.DECIMAL);
			supporteDataTypes.add(Types.DOUBLE);
			supporteDataTypes.add(Types.INTEGER);
			// For POWER, the base may be DECIMAL, DOUBLE or INTEGER, while the exponent at
			// position 1 must be INTEGER.
			checkDataTypes(funcName, funcArgs, 0, supporteDataTypes);
			supporteDataTypes.clear();
			supporteDataTypes.add(Types.INTEGER);
			checkDataTypes(funcName, funcArgs, 1, supporteDataTypes);
		}
		else if(funcName.equalsIgnoreCase(FUNCTION_MOD))
		{
			assert (funcArgs.valueCount() == 2);
			supporteDataTypes.clear();
			supporteDataTypes.add(Types.INTEGER);
			checkDataTypes(funcName, funcArgs, 0, supporteDataTypes);
			supporteDataTypes.add(Types.INTEGER);
			checkDataTypes(funcName, funcArgs, 1, supporteDataTypes);
		}
		else if(funcName.equalsIgnoreCase(FUNCTION_UPPER) || funcName.equalsIgnoreCase(FUNCTION_LOWER)
				|| funcName.equalsIgnoreCase(FUNCTION_CHAR_LENGTH)|| funcName.equalsIgnoreCase(FUNCTION_TRIM)
				|| funcName.equalsIgnoreCase(FUNCTION_LTRIM)|| funcName.equalsIgnoreCase(FUNCTION_RTRIM))
		{
			assert (funcArgs.valueCount() == 1);
			supporteDataTypes.clear();
			supporteDataTypes.add(Types.VARCHAR);
			supporteDataTypes.add(Types.CHAR);
			checkDataTypes(funcName, funcArgs, 0, supporteDataTypes);
		}		
		else if(funcName.equalsIgnoreCase(FUNCTION_CURRENT_DATE))
		{
			assert (funcArgs.valueCount() == 0);
		}
		else {
			// Any name matched by none of the branches above is rejected, whatever its arguments.
			LocalizedException le = new LocalizedException("com.obvivio.data.oda.ais.spec.NON_SUPPORTED_FUNCTION",
					funcName);
			throw new OdaException(le);
		}
	}

	private static void checkDataTypes(String funcName, ExpressionArguments funcArgs, int position, List<Integer> supportedDataTypes) throws OdaException
	{
		Integer odaDataType;
		odaDataType = funcArgs.getValueExpression(position).getOdaDataType();
		
		// An argument passes only if its type is set, is known and is in the list, so an argument
		// whose type was never set fails. For example, FLOOR on an INTEGER argument fails with
		// position "0".
		if(null != odaDataType 
				&& odaDataType.intValue() != ValueExpression.UNKNOWN_ODA_DATA_TYPE.intValue() 
				&& supportedDataTypes.contains(odaDataType) )
		{
			return;
		}
		LocalizedException le = new LocalizedException("com.obvivio.data.oda.ais.spec.NON_SUPPORTED_FUNC_ARG_TYPE",
				String.valueOf(odaDataType), funcName, Integer.toString(position));
		throw new OdaException(le);
	}
	
	/**
	 * Helper method to validate ODA function expression
	 * @param odaFuncExpr ODA function expression
	 * @param queryModel query model
	 * @throws OdaException
	 */
	public static void validate(FunctionValueExpression odaFuncExpr, QueryModel queryModel) throws OdaException
	{
		convert( odaFuncExpr, queryModel );
	}

}
