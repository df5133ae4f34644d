package com.prilelin.nie.compiler;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;
import com.prilelin.nie.compiler.qp.QueryProgram;

/**
 * Optimization settings used for optimizing the query. Some optimization settings 
 * can be set into the server configuration, and all of them into the query as pragma. 
 * Query pragma has the highest precedence among all.
 * 
 *
 */
public final class QueryOptSettings {

	/** pragma key string: Min No Of rows which would make toss into Indexing */
	public static final String MIN_ROWS_FOR_INDEXING_KEY = 
									"MinRowsForIndexing";
	/** pragma key string: cost based Optimization flag key */
	public static final String ENABLE_COST_BASED_OPTIMIZATION_KEY ="EnableCBO";
	/** pragma key string: whether indexing can be applied or not key string */
	public static final String APPLY_INDEXING_OPTIMIZATION_KEY = "applyIndexing";
	/** pragma key string: weight given the materialization cost */
	public static final String MATERIALIZE_COST_WEIGHT_KEY = 
									"materializeCostWeight";
	/** pragma key string: weight given to the sorting cost */
	public static final String SORTING_COST_WEIGHT_KEY = "sortingCostWeight";
	/** pragma key string: weight given to streaming (pipelinable) cost */
	public static final String PIPELINE_COST_WEIGHT_KEY = "pipelineCostWeight";
	/** pragma key string: weight given to database sort whenever we can get data sorted */
	public static final String DB_SORTING_COST_WEIGHT_KEY = "dbSortingCostWeight";
	/** pragma key string: input trunk to reorder join */
	public static final String MAX_TRUNK_TO_REORDER_KEY = "maxTrunkToReorder";

	/** Min no of rows which would make sense for indexing */
	private static final String MIN_ROWS_FOR_INDEXING_DEFAULT = "100";
	/** cost based optimization flag 'on' - by default */
	private static final String ENABLE_COST_BASED_OPTIMIZATION_DEFAULT = "true";
	/** Indexing should be applied by default */
	private static final String APPLY_INDEXING_OPTIMIZATION_DEFAULT = "true";
	/** default weight for materialization cost */
	private static final String MATERIALIZE_COST_WEIGHT_DEFAULT = "1.0";
	/** default weight for sorting cost */
	private static final String SORTING_COST_WEIGHT_DEFAULT = "1.0";
	/** default weight for pipelinable operators */
	private static final String PIPELINE_COST_WEIGHT_DEFAULT = "0.01";
	/** default weight for database sort */ 
	private static final String DB_SORTING_COST_WEIGHT_DEFAULT = "0.0";
	/** default max trunk to reorder */
	private static final String MAX_TRUNK_TO_REORDER_DEFAULT = "7";
	
	
	public static int getMinRowsForIndexing(QueryProgram qp) {
		// get the entry from system configuration
		Integer configuredRows = Integer.valueOf(MIN_ROWS_FOR_INDEXING_DEFAULT);
		
		if(ServerConfig.getInstance() != null)
			configuredRows = ServerConfig.getInstance().getTemplateConfig(Util.getTemplateName()).getIntegrationService().getInt(MIN_ROWS_FOR_INDEXING_KEY);
		if(configuredRows == null)
			configuredRows = Integer.valueOf(MIN_ROWS_FOR_INDEXING_DEFAULT);
		
		// else get it from pragma
		String minRows = qp.getPragma(MIN_ROWS_FOR_INDEXING_KEY, 
						configuredRows.toString());
		return Integer.parseInt(minRows);
	}
	
	/**
	 * Same precedence as the row threshold. Any value other than "true" in any case, including "
	 * true" with a space, gives false.
	 */
	public static boolean getApplyCBO(QueryProgram qp) {
		// get the entry from system configuration
		Boolean configuredCbo = Boolean.valueOf(ENABLE_COST_BASED_OPTIMIZATION_DEFAULT);
		
		if(ServerConfig.getInstance() != null)
			configuredCbo = ServerConfig.getInstance().getTemplateConfig(Util.getTemplateName()).getIntegrationService().getBoolean(ENABLE_COST_BASED_OPTIMIZATION_KEY);
		if(configuredCbo == null)
			configuredCbo = Boolean.valueOf(ENABLE_COST_BASED_OPTIMIZATION_DEFAULT);
		
		// else get it from pragma
		String cboSetting = qp.getPragma(ENABLE_COST_BASED_OPTIMIZATION_KEY, configuredCbo.toString());
		return cboSetting.equalsIgnoreCase("true");
	}
	
	public static boolean applyCBOPragmaSetToFalse(QueryProgram qp) {
		String setting = qp.getPragma(ENABLE_COST_BASED_OPTIMIZATION_KEY);
		if (setting==null)
			return false;
		return setting.trim().equalsIgnoreCase("false");
	}
	
	public static boolean getApplyIndexing(QueryProgram qp) {
		// get it from pragma
		String indexSetting = qp.getPragma(APPLY_INDEXING_OPTIMIZATION_KEY, 
						APPLY_INDEXING_OPTIMIZATION_DEFAULT);
		return indexSetting.equalsIgnoreCase("true");
	}

	public static boolean applyIndexingPragmaSetToFalse(QueryProgram qp) {
		String setting = qp.getPragma(APPLY_INDEXING_OPTIMIZATION_KEY);
		if (setting==null)
			return false;
		return setting.trim().equalsIgnoreCase("false");
	}
		
	
	
	public static float getMaterializeCostWeight(QueryProgram qp) {
		// get it from pragma
		String mcwSetting = qp.getPragma(MATERIALIZE_COST_WEIGHT_KEY, 
						MATERIALIZE_COST_WEIGHT_DEFAULT);
		return Float.parseFloat(mcwSetting);
	}

	public static float getSortingCostWeight(QueryProgram qp) {
		// get it from pragma
		String scwSetting = qp.getPragma(SORTING_COST_WEIGHT_KEY, 
						SORTING_COST_WEIGHT_DEFAULT);
		return Float.parseFloat(scwSetting);
	}

	public static float getPipelineCostWeight(QueryProgram qp) {
		// get it from pragma
		String pcwSetting = qp.getPragma(PIPELINE_COST_WEIGHT_KEY, 
						PIPELINE_COST_WEIGHT_DEFAULT);
		return Float.parseFloat(pcwSetting);
	}

	public static float getDBSortingCostWeight(QueryProgram qp) {
		// get it from pragma
		String scwSetting = qp.getPragma(DB_SORTING_COST_WEIGHT_KEY, 
						DB_SORTING_COST_WEIGHT_DEFAULT);
		return Float.parseFloat(scwSetting);
	}

	public static final int getMaxTrunkToReorder(QueryProgram qp) {
		// get it from pragma
		String mtrSetting = qp.getPragma(MAX_TRUNK_TO_REORDER_KEY, 
						MAX_TRUNK_TO_REORDER_DEFAULT);
		return Integer.parseInt(mtrSetting);
	}	
	

	/**
	 * Outputs current values of optimization hints (as query pragmas) to a serialization stream.
	 * 
	 * @param serializer
	 * @param qp
	 */
	public static void xmlSerialize(XMLSerializer serializer, QueryProgram qp) {
		
		serializer.startElement("OptSettings");
		
		serializer.addAttribute(MIN_ROWS_FOR_INDEXING_KEY, getMinRowsForIndexing(qp));
		serializer.addAttribute(ENABLE_COST_BASED_OPTIMIZATION_KEY, getApplyCBO(qp));
		serializer.addAttribute(APPLY_INDEXING_OPTIMIZATION_KEY, getApplyIndexing(qp));
		serializer.addAttribute(MATERIALIZE_COST_WEIGHT_KEY, qp.getPragma(MATERIALIZE_COST_WEIGHT_KEY, MATERIALIZE_COST_WEIGHT_DEFAULT));
		serializer.addAttribute(SORTING_COST_WEIGHT_KEY, qp.getPragma(SORTING_COST_WEIGHT_KEY, SORTING_COST_WEIGHT_DEFAULT));
		serializer.addAttribute(PIPELINE_COST_WEIGHT_KEY, qp.getPragma(PIPELINE_COST_WEIGHT_KEY, PIPELINE_COST_WEIGHT_DEFAULT));
		serializer.addAttribute(DB_SORTING_COST_WEIGHT_KEY, qp.getPragma(DB_SORTING_COST_WEIGHT_KEY, DB_SORTING_COST_WEIGHT_DEFAULT));
		serializer.addAttribute(MAX_TRUNK_TO_REORDER_KEY, qp.getPragma(MAX_TRUNK_TO_REORDER_KEY, MAX_TRUNK_TO_REORDER_DEFAULT));

		serializer.endElement();

	}
	
}
