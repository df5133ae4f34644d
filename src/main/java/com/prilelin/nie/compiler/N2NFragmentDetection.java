package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.metadata.N2NDataSourceDefinition;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IExtractSource;
import com.prilelin.nie.compiler.qp.N2N;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.IRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryContext;

/**
 * A utility class for detecting maximal QPs which only make calls to N2N
 * datasources backed by the same physical store. Generates N2N operators for
 * these QPs.
 */
public final class N2NFragmentDetection
{

	/**
	 * Runs a compiler pass over the logical extract program of the top-level
	 * execution unit of the given QP.
	 * 
	 * @param qp
	 *            The QP to compile.
	 * @param context
	 *            The repository context in which this compilation is to occur.
	 * @throws LocalizedException
	 *             If an error occurs during the compilation process.
	 */
	public static void invoke(QueryProgram qp, RepositoryContext context)
			throws LocalizedException
	{
		ExecutionUnit topEU = qp.getTopLevelExecutionUnit();
		IExtractOperator root = topEU.lep.getRootOperator();
		if (root == null) return;
		// The result is non-null only when every N2N leaf in the whole tree uses one physical
		// store, and no binary operator has made a fragment yet. The whole tree then becomes a
		// single fragment.
		ObjectName remoteName = findGCA(root, context);

		if (remoteName != null)
		{
			createN2NFragment(root, remoteName);
		}

		// Checks the program after a possible replacement at the root.
		qp.sanity();
	}

	/**
	 * Recursively searches the logical extract operator tree <code>op</code> to
	 * discover the greatest common ancestor(s) of the N2N maximal query
	 * fragment(s). Where the operands of a binary operator belong to different
	 * physical stores (or only one of them to an N2N store), each N2N operand
	 * subtree is replaced by an N2N operator.
	 * <p>
	 * Note that the actual fragmentation/replacement operations occur as the
	 * recursion unwinds, so this decision is often deferred to the next
	 * recursive level.
	 * 
	 * @param op
	 *            The root of the logical operator tree still to be processed.
	 * @return The physical store name if the subtree rooted at <code>op</code>
	 *         only reads N2N data sources of the same physical store, or
	 *         <code>null</code> otherwise.
	 * @throws LocalizedException
	 *             If an unexpected compilation error occurs.
	 */
	private static ObjectName findGCA(IExtractOperator op, RepositoryContext context)
			throws LocalizedException
	{
		if (op.isBinary())
		{
			ObjectName leftRemote = findGCA(op.getOperand(), context);
			// Both operands are always visited first. Every N2N leaf below is therefore redirected
			// to its remote data source, even when it ends up outside any fragment.
			ObjectName rightRemote = findGCA(op.getOperand(1), context);

			// This is a reference comparison. It catches the case where neither side reads an N2N
			// store (both null). Distinct but equal names fall through to the equals test below.
			if (leftRemote == rightRemote)
				return leftRemote;
			else if (leftRemote == null)
			{ // create N2N fragment
				// Only the right side reads a single N2N store, so it is wrapped here. Returning
				// null stops every ancestor from forming a larger fragment.
				IExtractOperator gcaRoot = op.getOperand(1);
				createN2NFragment(gcaRoot, rightRemote);
				return null;
			}
			else if (rightRemote == null)
			{ // create N2N fragment
				IExtractOperator gcaRoot = op.getOperand();
				createN2NFragment(gcaRoot, leftRemote);
				return null;
			}
			else
			{
				if (leftRemote.equals(rightRemote))
					return leftRemote;
				else
				{
					// The two sides use different stores, so each side becomes its own fragment.
					createN2NFragment(op.getOperand(), leftRemote);
					createN2NFragment(op.getOperand(1), rightRemote);
					return null;
				}
			}
		}
		else if (op.isUnary())
		{
			// A unary operator inherits its operand's store, so a fragment can extend up through a
			// chain of unary operators.
			return findGCA(op.getOperand(), context);
			// note: defer replacing of op with N2N until the next
			// (unary/binary) op up the chain
		}
		else if (op.isLeaf())
		{
			// Leaves of these two types count as non-N2N and break any enclosing fragment.
			if (op.type == IExtractOperator.NOOP
					|| op.type == IExtractOperator.ONE_EMPTY_TUPLE)
			{
				return null;
			}
			else
			{
				if (op instanceof IExtractSource)
				{
					IExtractSource source = (IExtractSource) op;
					QueryProgram qp = source.getQueryProgram();
					ObjectName name = (ObjectName) source.getDataSource();
					IRepositoryObject def = qp.getDefinition(name, context);
					if (def instanceof N2NDataSourceDefinition)
					{
						N2NDataSourceDefinition ds = (N2NDataSourceDefinition) def;
						// This side effect happens before the caller knows whether the leaf ends
						// up inside an N2N fragment.
						source.setDataSource(ds.getRemoteDataSource());
						return ds.getPhysicalStore();
					}
					else
						return null;
				}
				else
					throw new IllegalStateException(
							"Unexpected leaf operator: \n " + op);
			}
		}

		// Reached by any operator that is neither binary, unary nor a leaf.
		throw new IllegalStateException("Unexpected operator type: \n" + op);
	}

	/**
	 * Utility method that creates an N2N logical operator over the given
	 * subtree and puts it in the place of that subtree in its logical extract
	 * program.
	 * 
	 * @param fragmentRoot
	 *            The root of the computation fragment being replaced with an
	 *            N2N.
	 * @param remoteSource
	 *            The source of all data entering this fragment.
	 */
	private static void createN2NFragment(IExtractOperator fragmentRoot,
			ObjectName remoteSource)
	{
		ExtractProgram lep = fragmentRoot.getProgram();
		IExtractOperator output = fragmentRoot.getOutput();
		// The value -2 is never used: the operand is only replaced when an output exists. The
		// index is read before removeSubGraph changes the program.
		int fragmentIndex = output == null ? -2
				: output.getOperandIndex(fragmentRoot);

		N2N n2n = new N2N(fragmentRoot, remoteSource, lep);
		lep.removeSubGraph(fragmentRoot);

		if (output != null) output.setOperand(n2n, fragmentIndex);
	}
}
