package com.prilelin.nie.compiler;

import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.Iterate;
import com.prilelin.nie.compiler.qp.PDependentJoin;
import com.prilelin.nie.compiler.qp.PParamAsLeaf;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.StepList;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This class is responsible to post-compilation activities of query processing.
 * 
 *
 */
public final class PostCompilation {

	/** 
	 * main entry method which exposes this class usage
	 * @param qp
	 */
	public static void invoke(QueryProgram qp) {
		// 1. all parameters associated with top level eu are pulled
		// 2. insert a params as leaf on all pulled parameters.
		// 3. introduce djoin on top of get it here. set it right on all on the design
		ExecutionUnit eu = qp.getTopLevelExecutionUnit();
		Schema params = eu.getParams();
		// With no scalar or table parameters, the top execution unit is kept as is and the
		// compilation state is left unchanged.
		if(params.getTableColumns(false).isEmpty()) {
			// there are no parameters to be pulled up to be ready for plug
			return ;
		}
		ExecutionUnit newEU = new ExecutionUnit(qp);
		// The new unit becomes the top before anything is moved, so the old top is from here on
		// only reached through the dependent join built below.
		qp.setTopExecutionUnit(newEU);
		Map columnMap = new HashMap();
		// On return columnMap maps each old parameter column to its copy in the new unit; moveCP
		// adds one more entry before applying it.
		PDependentJoin djoin = pullParams(eu, newEU, columnMap);
		// from the rootoutput column of djoin move everything to the right place.
		moveCP(eu, newEU, djoin.getRootOutputColumn(), djoin.getNestingColumn(), columnMap);
		// sanity would show that everything works fine.
		qp.sanity();
		qp.setCompilationState( QueryCompiler.POST_COMPILATION);
	}

	/**
	 * This method ensures that parameters of the orig eu are all pulled to new EU.
	 * All parameters shared by many of the old Eu dependencies is also pulled to
	 * new Eu ensuring that all dependencies are seen the same way.
	 * 
	 * @param oldRootEU old root EU
	 * @param newRootEU new root EU
	 * @param columnMap a map of oldColumn to new column mapping.  
	 * @return always returns a dependent join with a pal as a leaf.
	 */
	private static PDependentJoin pullParams(ExecutionUnit oldRootEU, 
					ExecutionUnit newRootEU, Map columnMap) {
		// first fill in the parameters of the new root with oldRoot parameters
		// create mapping at the same time.
		Schema paramSchema = transferParameters(oldRootEU, newRootEU, columnMap);
		// create a params as leaf which would behave as root dependent EU
		// on this params as a leaf, attach the djoin
		PParamAsLeaf pal = new PParamAsLeaf(newRootEU.pep, paramSchema);
		PDependentJoin djoin = new PDependentJoin(newRootEU.pep, null, 
						"nested");
		// The join sits above the params-as-leaf and is fed by its root output column, so each
		// parameter row of the new unit drives one run of the old unit.
		djoin.putMeAbove(pal, pal.getRootOutputColumn());
		djoin.setDependentExecutionUnit(oldRootEU);
		// this is important as all parameter transfer which happened between
		// calling EU and called (oldRootEU) should be fixed (firstly in parameter
		// processing of djoin and secondly in replacewith of execution unit)
		for(int i=0,size = paramSchema.size();i<size;i++) {
			// Arguments are added in the order of the new parameter schema, which is the order
			// transferParameters created them in.
			djoin.addArgument(paramSchema.getColumn(i));
		}
		return djoin;
	}

	/**
	 * 
	 * @param oldRootEU
	 * @param newRootEU
	 * @param newRootCol root col in the new EU. i.e. column of the iterate
	 * @param target target of the mapping i.e. column of the plugged EU.
	 */
	private static void moveCP(ExecutionUnit oldRootEU, 
					ExecutionUnit newRootEU, Column newRootCol, Column target, Map columnMap) {
		// move all control path from the old root to control path of the new root
		// second replace all columns with for the target map.
		StepList body = new StepList(newRootEU);
		// The old steps are added to the body before the old control path is cleared; afterwards
		// the old unit has no steps of its own.
		body.add(oldRootEU.cp);
		Iterate rootIterate = new Iterate(newRootEU, newRootCol, body);
		body.setContainingExecutionUnit(newRootEU);
		newRootEU.cp.add(rootIterate);
		oldRootEU.cp.clear();
		// second replace any mapping with the mapping list in control path.
		// before that create a mapping for the root of the old eu. to the 
		// columnreplace it with the target.
		Column oldRootCol = oldRootEU.pep.getRootOperator().getRootOutputColumn();
		// Uses of the old unit's root result inside the moved steps are redirected to the join's
		// nesting column.
		columnMap.put(oldRootCol, target);
		// Runs over the whole new control path, so the moved body picks up both the parameter
		// copies and the root mapping.
		newRootEU.cp.replaceColumnUses(columnMap);
	}
	
	/**
	 * 
	 * @param orig
	 * @param newEU
	 * @param columnMap
	 */
	private static Schema transferParameters(ExecutionUnit orig, 
					ExecutionUnit newEU,
					Map columnMap) {
		Schema origSchema = orig.getParams();
		// we expect order to be same with respect to orig and copy as parameters
		// are being added sequentially. Therefore it would work.
		for(int i=0,size = origSchema.size();i<size;i++) {
			Column origCol = origSchema.getColumn(i);
			// Copies are named with a "pc " prefix, e.g. parameter "x" becomes "pc x".
			Column copyCol = newEU.createParam("pc "+origCol.getName(), 
							origCol.getDataType(), origCol.getASQLSourceName());
			columnMap.put(origCol, copyCol);
			
			// A table-valued parameter also carries its schema: the schema is re-authored to the
			// new unit and the old unit's schema mapping is pointed at the copy.
			if(origCol.isTableValued()) {
				Schema schema = origCol.getSchema();
				Column.resetAuthor(schema, newEU);
				newEU.mapParamToSchema(copyCol, schema);
				// remove the mapping of the origCol from table parameter mapping in orig.
				orig.replaceSchemaMap(origCol, copyCol);
			}
		}
		// The new unit was created empty, so its parameters are exactly the copies made above, in
		// the same order.
		return newEU.getParams();
	}
}
