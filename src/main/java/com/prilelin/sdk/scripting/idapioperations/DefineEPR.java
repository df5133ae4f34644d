/*
 * Turns a DefineEPR script element into an external procedure object and one primary result-set
 * relational map, saves each to its own local EMF resource and uploads both files to the server.
 * execute reads the query, procedure name, names, result-set choice and parameters, and
 * createParameter turns each parameter into either an ODA IParameter or a ParamValue depending on
 * the mode. Everything collected goes into one PopulateEPRParams, which createEPR runs as a
 * populate command on the editing domain, failing on any sink error. The map and procedure are
 * linked before saving, and the procedure file is saved and uploaded before the map file.
 */
package com.prilelin.sdk.scripting.idapioperations;

import com.obvivio.aisprivate.ArrayOfParamValue;
import com.obvivio.aisprivate.ParamValue;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.istudio.iod.model.DataType;
import com.obvivio.istudio.iod.model.ExternalProcedureObject;
import com.obvivio.istudio.iod.model.IParameter;
import com.obvivio.istudio.iod.model.IRelationalMap;
import com.obvivio.istudio.iod.model.ListOfParameters;
import com.obvivio.istudio.iod.model.ModelFactory;
import com.obvivio.istudio.iod.model.ParameterMode;
import com.obvivio.istudio.iod.model.ResultsetMap;
import com.obvivio.istudio.iod.model.command.PopulateExternalProcedureObjectCommand;
import com.obvivio.istudio.iod.model.impl.ModelFactoryImpl;
import com.prilelin.sdk.scripting.AbstractIODOperation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.w3c.dom.Element;

public class DefineEPR extends AbstractIODOperation {

	/**
	 * Sample element handed to the superclass constructor with the operation name; it shows the
	 * SQLStatement form with one out and one in parameter.
	 */
	private static String SYNTAX = "<DefineEPR>\n"
			+ "\t<Name>QA/EiiTestDb/SqlSvr2k/SP_ORDERS/SP_ORDERS.EPR</Name>\n"
			+ "\t<Connection>QA/EiiTestDb/SqlSvr2k/EiiTestDb.dcd</Connection>\n"
			+ "\t<Description>QA Test EIITestDB database orders stored procedure.</Description>\n"
			+ "\t<SQLStatement>CALL SP_ORDERS (?, ?)</SQLStatement>\n"
			+ " \t<ParamValues>\n"
			+ "\t\t<ParamValue>\n"
			+ "\t\t\t<DataType>Integer</DataType>\n"
			+ "\t\t\t<IsInParameter>false</IsInParameter>\n"
			+ "\t\t\t<IsOutParameter>true</IsOutParameter>\n"
			+ "\t\t\t<!-- Note: no value set since this is an out parameter -->\n"
			+ "\t\t</ParamValue>\n"
			+ "\t\t<ParamValue>\n"
			+ "\t\t\t<DataType>String</DataType>\n"
			+ "\t\t\t<IsInParameter>true</IsInParameter>\n"
			+ "\t\t\t<IsOutParameter>false</IsOutParameter>\n"
			+ "\t\t\t<Value>NYC</Value>\n"
			+ "\t\t</ParamValue>\n"
			+ "\t</ParamValues>\n"
			+ "\t<!-- Result set SMAs will be created with the default names: ResultSet0.SMA, ResultSet1.SMA, ...., etc. in the same directory as the EPR -->\n"
			+ "</DefineEPR>\n";

	
	public DefineEPR() {
		super("DefineEPR", SYNTAX);
	}

	@Override
	public void execute(String serverURL, String domain, String user,
			String password, Element op) throws LocalizedException {
		String eprName = getText(getElement(op, "Name"));

		System.out.println("Defining EPR " + eprName + " ...");
		String connectionName = getText(getElement(op, "Connection"));
		// The connection path is resolved against the current working directory and becomes an
		// absolute file URI for connectionPath, while the raw text stays as connectionName.
		File mapfile = new File(connectionName);
		URI uri = URI.createFileURI(mapfile.getAbsolutePath());

		boolean isODA = false;
		// SQLStatement takes precedence: ODACommand is read, and ODA mode switched on, only when
		// SQLStatement is absent, so giving both yields a non-ODA procedure.
		String queryText = getText(getElement(op, "SQLStatement", false), false);
		if (queryText == null) {
			queryText = getText(getElement(op, "ODACommand", false), false);
			if (queryText != null)
				isODA = true;
		}
		// A procedure name is required outside ODA mode and optional inside it.
		boolean nameRequired = (!isODA);
		String procedureName = getText(getElement(op, "ProcedureName", nameRequired), nameRequired);

		String description = getText(getElement(op, "Description", false),false);

		String displayName = getText(getElement(op, "DisplayName", false),
				false);
		// Without a DisplayName the base name of the EPR path is used.
		if (displayName == null)
			displayName = getBaseName(eprName);

		Element[] resultSets = getElements(op, "ResultSets");
		String index = null;
		String primaryResultSetName = null;
		if (resultSets != null) {
			// More than one ResultSets element aborts with IllegalStateException before any
			// resource is created or written.
			if (resultSets.length > 1) {
				throw new IllegalStateException(
						"Only one resulset is supported from an EPR");
			}

			for (int i = 0; i < resultSets.length; i++) {
				Element primaryResultSet = getElement(resultSets[i], "ResultSet");
				if (primaryResultSet != null) {
					// Inside a ResultSet, Index is fetched with the required form while Name is
					// optional; the index is parsed further down.
					index = getText(getElement(primaryResultSet, "Index"));
					primaryResultSetName = getText(getElement(primaryResultSet, "Name", false),false);
				}
			}
		}

		// Default map name sits next to the EPR: "QA/Db/SP.EPR" has parent "QA/Db" and gives
		// "QA/Db" + separator + "ResultSet0.sma", while "SP.EPR" has no parent and gives plain
		// "ResultSet0.sma".
		if (primaryResultSetName == null) {
			String parentDir = new File(eprName).getParent();
			primaryResultSetName = (parentDir == null ? "ResultSet0.sma" : parentDir + File.separator + "ResultSet0.sma");
		}
		
		Map publicProps = null;
		Map privateProps = null;
		
		// Property maps are built only in ODA mode; outside it they stay null and are never copied
		// into eprParams.
		if(isODA)
		{
			publicProps = getMap(getElements(op, "PublicProperty"), "key", "value");
			privateProps = getMap(getElements(op, "PrivateProperty"), "key", "value");
		} 
		
		Element ParameterValues = getElement(op, "ParamValues", false);

		ModelFactory factory = new ModelFactoryImpl();
		ListOfParameters parameters = factory.createListOfParameters();
		List pValue = new ArrayList();
		// DOM getAttribute returns "" for a missing attribute, and "" is also used when
		// ParamValues is absent; both fall to false, as does any text other than "true" in any
		// case.
		String addReturnValue = (ParameterValues != null ? ParameterValues.getAttribute("addReturnValue") : "");
		boolean addRet = (addReturnValue.length() > 0 ? Boolean.valueOf(addReturnValue).booleanValue() : false);
		// Only when neither SQLStatement nor ODACommand is given does an empty return-value
		// ParamValue go in first, so it heads the array ahead of every declared parameter.
		if(addRet && !isODA && queryText == null){
			ParamAttribute returnValueAttr = new ParamAttribute();
			ParamValue returnValue = new ParamValue();
			createParameter(isODA, factory, returnValue, parameters, returnValueAttr);
			pValue.add(returnValue);
		}
		
		if(ParameterValues != null){
			Element paraValues[] = getElements(ParameterValues, "ParamValue");
			if(paraValues != null){
				for(int i = 0; i < paraValues.length; i++){
					ParamAttribute paramAttr = new ParamAttribute();
					paramAttr.dataType = getText(getElement(paraValues[i], "DataType", false),false);
					// "decimal" in any letter case is rewritten to "Currency" before the name is
					// resolved to a data type in createParameter.
					if(paramAttr.dataType != null && paramAttr.dataType.equalsIgnoreCase("decimal"))
						paramAttr.dataType = "Currency";
					String isInParam = getText(getElement(paraValues[i], "IsInParameter", false),false);
					// A missing IsInParameter or IsOutParameter counts as false, so a parameter
					// with neither flag becomes an input in ODA mode.
					paramAttr.inParam = (isInParam != null ? Boolean.valueOf(isInParam).booleanValue() : false);
					String isOutParam = getText(getElement(paraValues[i], "IsOutParameter", false),false);
					paramAttr.outParam = (isOutParam != null ? Boolean.valueOf(isOutParam).booleanValue() : false);
					paramAttr.value = getText(getElement(paraValues[i], "Value", false),false);				
					ParamValue currentValue = new ParamValue();
					// A ParamValue is added in both modes; in ODA mode createParameter leaves it
					// empty and only the IParameter list carries the definition.
					pValue.add(currentValue);
					createParameter(isODA, factory, currentValue, parameters, paramAttr);
				}
			}
		}		
		ArrayOfParamValue pValues = toArrayOfParamValue(pValue);

		PopulateExternalProcedureObjectCommand.PopulateEPRParams eprParams = new PopulateExternalProcedureObjectCommand.PopulateEPRParams();
		eprParams.connectionName = connectionName;
		eprParams.connectionPath = uri.toString();
		eprParams.ODBCCallSyntax = queryText;
		eprParams.procedureName = procedureName;
		eprParams.description = description;
		eprParams.displayName = displayName;
		eprParams.serverDomain = domain;
		eprParams.serverURL = serverURL;
		eprParams.userName = user;
		eprParams.password = password;
		eprParams.userDefinedPrimaryRSMapName = primaryResultSetName;
		if (isODA)
		{
			eprParams.publicProps = new HashMap(publicProps);
			eprParams.privateProps = new HashMap(privateProps);
			eprParams.parameters = parameters;
		}
		else {
			eprParams.aisParamValues = ((pValues.getParamValue() == null) ? null : pValues);
		}
		eprParams.isODA = isODA;
		// A missing Index means result set 0; non-numeric text makes Integer.valueOf throw
		// NumberFormatException.
		eprParams.primaryRSIndex = (index != null ? Integer.valueOf(index).intValue() : 0);

		// The same empty map object is both the primary relational map handed to the populate
		// command and the content of the ResultsetMap saved under primaryResultSetName.
		IRelationalMap map = factory.createIRelationalMap();
		eprParams.primaryRelationalMap = map;
		ResultsetMap resultSetMap = factory.createResultsetMap();
		resultSetMap.setResultsetMap(map);
		resultSetMap.setResultsetName(primaryResultSetName);
		eprParams.resultsetMap = resultSetMap;

		// The procedure is populated first so the map can be pointed back at it; each object then
		// goes into a separate resource named by its path.
		ExternalProcedureObject eprObj = createEPR(getDomain(), eprParams, factory);
		Resource eprResource = createResource(eprName);
		eprResource.getContents().add(eprObj);

		map.setExternalProcedure(eprObj);

		Resource mapResource = createResource(primaryResultSetName);
		mapResource.getContents().add(map);

		// The EPR is saved before the map; an IOException from either becomes a "file.io"
		// LocalizedException, and a failure on the EPR skips the map save and both uploads.
		try {
			eprResource.save(new HashMap());
			mapResource.save(new HashMap());
		} catch (IOException ex) {
			throw new LocalizedException("file.io",
					ExceptionUtil.encapsulatedExceptionString(ex));
		}
		// Uploads run only after both saves succeed, procedure first, then the map.
		uploadFile(eprName, null, serverURL, domain, user, password);
		uploadFile(primaryResultSetName, null, serverURL, domain, user, password);
	}

	/**
	 * Per-parameter settings collected from one ParamValue element before being applied by
	 * createParameter.
	 */
	private class ParamAttribute{
		String sourceName = null;
		String dataType = null;
		boolean inParam = false;
		boolean outParam = false;
		String value = null;
	}
	
	/**
	 * In ODA mode an IParameter is appended to parameters and paramValue is untouched; otherwise
	 * paramValue is filled and parameters is untouched. Mode: in and out gives INPUT_AND_OUTPUT,
	 * out only gives OUTPUT, anything else, including neither flag, gives INPUT.
	 */
	private void createParameter(boolean isODA, ModelFactory factory, ParamValue paramValue,
			 ListOfParameters parameters, ParamAttribute paramAttr) {
			
			if (isODA) {
				IParameter param = factory.createIParameter();
				param.setName(paramAttr.sourceName);
				param.setDataType(DataType.get(paramAttr.dataType));
				ParameterMode mode = ParameterMode.INPUT_LITERAL;
				if (paramAttr.inParam && paramAttr.outParam) {
					mode = ParameterMode.INPUT_AND_OUTPUT_LITERAL;
				} else if (paramAttr.outParam) {
					mode = ParameterMode.OUTPUT_LITERAL;
				}
				param.setParameterMode(mode);
				param.setDefaultValue(paramAttr.value);
				parameters.getParameters().add(param);
			} else {
				// A null type, as on the return-value slot, leaves the ParamValue's data type
				// unset.
				if(paramAttr.dataType != null)
					paramValue.setDataType(com.obvivio.aisprivate.DataType.fromValue(paramAttr.dataType));
				
				paramValue.setIsInParameter(paramAttr.inParam);
				paramValue.setIsOutParameter(paramAttr.outParam);
				paramValue.setValue(paramAttr.value);
			}
		}
	
	private ArrayOfParamValue toArrayOfParamValue(List pValue) {
		// The array is sized from the list, so two parameters give a two-element array in list
		// order.
		ParamValue pValueArray[] = new ParamValue[pValue.size()];
		pValue.toArray(pValueArray);
		ArrayOfParamValue pValues = new ArrayOfParamValue();
		pValues.setParamValue(pValueArray);

		return pValues;
	}
	
	private ExternalProcedureObject createEPR(AdapterFactoryEditingDomain emfDomain, PopulateExternalProcedureObjectCommand.PopulateEPRParams eprParams, ModelFactory factory) throws LocalizedException {
		ExternalProcedureObject eprObj = factory.createExternalProcedureObject();
		// The populate command reports problems through the sink instead of throwing, so the sink
		// is attached before execution and checked right after.
		PopulateExternalProcedureObjectCommand cmd = new PopulateExternalProcedureObjectCommand(emfDomain, eprObj, eprParams);
		PrintErrorSink sink = new PrintErrorSink();
		cmd.setSink(sink);
		emfDomain.getCommandStack().execute(cmd);
		// Any error recorded during population becomes an UnexpectedException carrying the sink's
		// error text, and no object is returned.
		if (sink.hasErrors())
			throw new LocalizedException("UnexpectedException", sink.getError());
		return eprObj;
	}

}
