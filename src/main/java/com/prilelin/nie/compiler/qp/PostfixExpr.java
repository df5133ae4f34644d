/*
 * Translates a typed expression tree into a flat postfix list of ops for a stack-based executor,
 * and writes that list out as XML. The constructor runs recursiveTranslate once. It appends
 * literals, parameters, fields, functions and jump markers to ops, adds up executor slots in
 * executorSize, and returns the peak stack depth, which is kept in stackSize. Along the way,
 * columns and sequences are rewritten into get-function calls whose integer arguments come from
 * addressMap, and comparisons can be rewritten into value-index calls. The xmlSerialize overloads
 * then replay ops in order, reading addressMap again to number parameters.
 */
package com.prilelin.nie.compiler.qp;

import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.Param;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class PostfixExpr
{
	/** The maximum stack depth needed to evaluate the expression. */
	private int stackSize;

	/** The number of executor slots taken by the translated operations. */
	private int executorSize;

	/**
	 * When true, comparison functions are rewritten into value-index lookups during translation.
	 */
	private final boolean isValueIndexExp;

	/**
	 * Ops in evaluation order; entries are Literal, Param, PNAP.Nav, Function or JumpNode, and
	 * xmlSerialize relies on exactly these types.
	 */
	private final ArrayList ops = new ArrayList(10);

	/**
	 * Shared lookup used two ways: columns and tables map to an int pair read as iterator level
	 * and table index, and parameter names map to an Integer used as the parameter number when
	 * serializing.
	 */
	private final Map addressMap;

	public PostfixExpr(IExprEntity entity, IExtractOperator op,
		boolean isValueIndexExp, Map addressMap, boolean inNAP)
	{
		this.addressMap = addressMap;
		this.isValueIndexExp = isValueIndexExp;

		// allow null
		if (entity == null)
		{
			// A null entity leaves ops empty and both sizes at zero, so serialization writes an
			// element with no children.
			return;
		}
	
		// Inside a NAP any domain is accepted; elsewhere only Nimble-domain expressions can be
		// translated.
		if (entity.getDomain() != NimbleDomain.DOMAIN && !inNAP)
		{
			throw new IllegalStateException(
				"requested postfix version of non-Nimble domain expression");
		}

		// Starts with no pending arguments, so the returned value is the absolute peak depth.
		stackSize = recursiveTranslate(op, entity, 0, inNAP);
	}

	public PostfixExpr(IExprEntity entity, Map addressMap, boolean inNAP)
	{
		this(entity, null, false, addressMap, inNAP);
	}


	/**
	 * Appends the postfix form of entity to ops and returns the highest stack depth reached,
	 * counting the numPendingArguments values already on the stack beneath it.
	 */
	private int recursiveTranslate(IExtractOperator oper, IExprEntity entity, int numPendingArguments, boolean inNAP)
	{
		int numArgs = numPendingArguments;

		if (entity instanceof Literal)
		{
			Literal lit = (Literal)entity;
			ops.add((Literal)entity);
			// Null literals take one executor slot, others take two.
			if (NimbleDomain.isNullLiteral(lit))
			{
				executorSize += 1;
			}
			else
			{
				executorSize += 2;
			}
			numArgs += 1;
		}
		else if (entity instanceof Param ||
		         entity instanceof PNAP.Nav)
		{
			// These push one value but add nothing to executorSize here.
			ops.add(entity);
			numArgs += 1;
		}
		else if (entity instanceof Column)
		{
			if (inNAP)
			{
				// unexpected
				throw new IllegalStateException(
					"raw Column instance detected in PNAP postfix serialization: " + entity);
			}

			Column col = (Column)entity;
			// address[0] and address[1] become the two integer literal arguments of the get
			// function.
			int[] address = (int[])addressMap.get(col);

			if (address == null)
			{
				throw new IllegalStateException(
					"Could not find address for column: " + col.getName());
			}

			// turn into non-aggregating get... form
			DataType dt = col.getDataType();

			if (dt.getDomain() != NimbleDomain.DOMAIN)
			{
				throw new IllegalStateException(
					"attempting to replace column over wrong domain: " + dt.getDomain().getName());
			}

			Function fn;

			// The column's data type picks the matching get function; any type outside these six
			// is rejected.
			if (dt.equals(NimbleDomain.DT_BOOLEAN))
			{
				fn = NimbleDomain.FN_GET_BOOLEAN;
			}
			else if (dt.equals(NimbleDomain.DT_INTEGER))
			{
				fn = NimbleDomain.FN_GET_INTEGER;
			}
			else if (dt.equals(NimbleDomain.DT_FLOAT))
			{
				fn = NimbleDomain.FN_GET_FLOAT;
			}
			else if (dt.equals(NimbleDomain.DT_DECIMAL))
			{
				fn = NimbleDomain.FN_GET_DECIMAL;
			}
			else if (dt.equals(NimbleDomain.DT_STRING))
			{
				fn = NimbleDomain.FN_GET_STRING;
			}
			else if (dt.equals(NimbleDomain.DT_DATETIME))
			{
				fn = NimbleDomain.FN_GET_DATETIME;
			}
			else
			{
				throw new IllegalStateException(
					"unexpected column type " + dt.getName() + " cannot be converted to getX form");
			}

			Expr e = new Expr(
				fn,
				new Literal(NimbleDomain.DT_INTEGER, new Integer(address[0])),
				new Literal(NimbleDomain.DT_INTEGER, new Integer(address[1])));

			// Recursing on the built call counts its two literals and function like any other
			// expression, e.g. 2 + 2 + 1 = 5 executor slots and a depth of numPendingArguments +
			// 2.
			return recursiveTranslate(oper, e, numPendingArguments, inNAP);  // transform and process as expression
		}
		else if (entity instanceof Sequence)
		{
			Sequence seq = (Sequence)entity;

			DataType dt = seq.getDataType();
			Function fn = null;

			if (dt.equals(NimbleDomain.DT_SEQ_VOID))
			{
				fn = NimbleDomain.FN_GET_SEQ_VOID;
			}
			else if (dt.equals(NimbleDomain.DT_SEQ_BOOLEAN))
			{
				fn = NimbleDomain.FN_GET_SEQ_BOOLEAN;
			}
			else if (dt.equals(NimbleDomain.DT_SEQ_INTEGER))
			{
				fn = NimbleDomain.FN_GET_SEQ_INTEGER;
			}
			else if (dt.equals(NimbleDomain.DT_SEQ_DECIMAL))
			{
				fn = NimbleDomain.FN_GET_SEQ_DECIMAL;
			}
			else if (dt.equals(NimbleDomain.DT_SEQ_FLOAT))
			{
				fn = NimbleDomain.FN_GET_SEQ_FLOAT;
			}
			else if (dt.equals(NimbleDomain.DT_SEQ_STRING))
			{
				fn = NimbleDomain.FN_GET_SEQ_STRING;
			}
			else if (dt.equals(NimbleDomain.DT_SEQ_DATETIME))
			{
				fn = NimbleDomain.FN_GET_SEQ_DATETIME;
			}
			else
			{
				throw new IllegalStateException();
			}

			DataType integer = NimbleDomain.DT_INTEGER;
			// Sequences are addressed through their table's entry in addressMap, not through an
			// entry of their own.
			int[] addr = (int[])addressMap.get(seq.getTable());
			Literal iteratorLevel = new Literal(integer, new Integer(addr[0]));
			Literal tableIndex = new Literal(integer, new Integer(addr[1]));
			Literal columnIndex = null;

			// A void sequence has no column, so only typed sequences get a column index taken from
			// the table's schema.
			if (fn != NimbleDomain.FN_GET_SEQ_VOID)
			{
				Schema schema = seq.getTable().getSchema();
				int idx = schema.getIndex(seq.getColumn());
				columnIndex = new Literal(integer, new Integer(idx));
			}

			Expr e;
			if (fn == NimbleDomain.FN_GET_SEQ_VOID)
			{
				e = new Expr(fn, iteratorLevel, tableIndex);
			}
			else
			{
				e = new Expr(fn, iteratorLevel, tableIndex, columnIndex);
			}

			return recursiveTranslate(oper, e, numPendingArguments, inNAP);
		}
		else if (entity instanceof Expr)
		{
			Expr expr = (Expr)entity;

			int size;
			int subStackDepth;
			int maxStackDepth = 0;

			// Any function whose name starts with "if" is treated as a three-operand conditional.
			if (expr.getFunction().getName().startsWith("if"))
			{
				// Emitted order is condition (operand 0), JUMP_IF, operand 2, JUMP, operand 1.
				maxStackDepth = recursiveTranslate(
					oper, expr.getOperand(0), numPendingArguments, inNAP);

				JumpNode jumpif = new JumpNode(NimbleDomain.FN_JUMP_IF);
				ops.add(jumpif);
				executorSize += 2;
				// Marks the slot count where operand 2 starts so its length can be measured.
				size = executorSize;

				// Each branch starts from the same pending count as the condition, and the
				// conditional's depth is the largest of the three parts.
				subStackDepth = recursiveTranslate(oper, expr.getOperand(2), numPendingArguments, inNAP);
				if (subStackDepth > maxStackDepth)
				{
					maxStackDepth = subStackDepth;
				}

				JumpNode jump = new JumpNode(NimbleDomain.FN_JUMP);
				ops.add(jump);
				executorSize += 2;

				// the conditional jump skips operand 2 and the following jump
				size = executorSize - size;
				// E.g. a non-null literal as operand 2 takes 2 slots, plus 2 for the JUMP, giving
				// a value of 4.
				jumpif.value = size;

				size = executorSize;

				subStackDepth = recursiveTranslate(oper, expr.getOperand(1), numPendingArguments, inNAP);
				if (subStackDepth > maxStackDepth)
				{
					maxStackDepth = subStackDepth;
				}

				size = executorSize - size;
				// The unconditional jump skips operand 1; a null literal there gives a value of 1.
				jump.value = size;
			}
			else
			{
				if (isValueIndexExp && NimbleDomain.isValueComparisonFunction(
						expr.getFunction()))
				{
					// The value-index function is chosen by the data type of operand 0.
					DataType compDataType = expr.getOperand(0).getDataType();
					Function valueIndexFunc = NimbleDomain.getValueIndexFunction(
						compDataType);

					// valueIndexFunc(operand, iteratorLevel, tableIndex, compType)
					IExprEntity leftOperand;
					IExprEntity rightOperand;

					// The right operand is cast to Column just after this, so the rewrite needs a
					// column on one side.
					expr = moveIndexedOperandToRHS(oper, expr);
					leftOperand = expr.getOperand(0);
					rightOperand = expr.getOperand(1);

					Column col = (Column)rightOperand;
					int[] addr = (int[])addressMap.get(col);

					if (addr == null)
					{
						throw new IllegalStateException(
							"Could not find address for column: " + col.getName());
					}

					Literal rightIteratorLevel = new Literal(NimbleDomain.DT_INTEGER, new Integer(addr[0]));
					Literal rightTableIndex = new Literal(NimbleDomain.DT_INTEGER, new Integer(addr[1]));
					Literal compFuncType = getCompFuncType(expr.getFunction());

					Expr indexExpr = new Expr(valueIndexFunc);
					indexExpr.addOperand(leftOperand);
					indexExpr.addOperand(rightIteratorLevel);
					indexExpr.addOperand(rightTableIndex);
					indexExpr.addOperand(compFuncType);

					// The rebuilt call is translated with inNAP false, so a column inside
					// leftOperand is rewritten through addressMap rather than rejected.
					return recursiveTranslate(
						oper, indexExpr, numPendingArguments, false);
				}

				int rightmostOpIndex = expr.getArity()-1;
				// Operands are pushed right to left, each on top of those already pushed: for a
				// three-operand call with none pending, operand 2 sees 0, operand 1 sees 1 and
				// operand 0 sees 2, so three literals give depth 3.
				for (int i = rightmostOpIndex; i >=0; i--)
				{
					subStackDepth = recursiveTranslate(oper,
					  expr.getOperand(i), numPendingArguments + rightmostOpIndex - i, inNAP);
					if (subStackDepth > maxStackDepth)
					{
						maxStackDepth = subStackDepth;
					}
				}

				// The function follows its operands and takes one executor slot.
				ops.add(expr.getFunction());
				executorSize += 1;
			}

			// For expressions the result is the peak depth of the operands, not numArgs plus one.
			numArgs = maxStackDepth;
		}
		else
		{
			throw new IllegalStateException(
				"unexpected " + entity.getClass().getName() + ": " + entity +
				" during translation to postfix.");
		}

		return numArgs;
	}


	/**
	 * Returns a comparison whose right operand is the indexed column. If op is null or has no
	 * value index for operand 1, operand 0 is cast to Column, the operands swap, and the function
	 * becomes NimbleDomain's reversed comparison.
	 */
	private Expr moveIndexedOperandToRHS(IExtractOperator op, Expr expr)
	{
		// If the operator has a value index for the right-hand column, keep the expression as is;
		// otherwise swap the operands and reverse the comparison
		if (op != null && (expr.getOperand(1) instanceof Column ) &&
			op.getExecutionUnit().getValueIndex((Column)expr.getOperand(1), op) != null)
		{
			return expr;
		}

		Column lhs = (Column)expr.getOperand(0);
		IExprEntity rhs = expr.getOperand(1);

		Function reverseFunction = NimbleDomain.reverseValueComparisonFunctionType(expr.getFunction());

		return new Expr(reverseFunction, rhs, lhs);
	}

	/**
	 * Maps comparison type codes 1 to 6 onto the string literals eq, ne, le, ge, lt and gt, which
	 * are passed as the value-index function's last argument; any other code throws.
	 */
	private Literal getCompFuncType(Function compFunction)
	{
		String compType;

		switch(NimbleDomain.getValueComparisonFunctionType(compFunction))
		{
			case 1:
				compType = "eq";
			break;
			case 2:
				compType = "ne";
			break;
			case 3:
				compType = "le";
			break;
			case 4:
				compType = "ge";
			break;
			case 5:
				compType = "lt";
			break;
			case 6:
				compType = "gt";
			break;
			default:
				throw new IllegalStateException("Unexpected function type.");
		}

		return new Literal(NimbleDomain.DT_STRING, compType);
	}


	/**
	 * Marker for a jump in ops; value is the number of executor slots to skip, filled in after the
	 * skipped code has been translated.
	 */
	static class JumpNode
	{
		public Function f;
		public int value;

		JumpNode(Function f)
		{
			this.f = f;
		}
	}


	public void xmlSerialize(FastSerializer serializer)
	{
		xmlSerialize(serializer, false);
	}
	
	public void xmlSerialize(FastSerializer serializer, boolean inNAP)
	{
		// The element is named PostExp inside a NAP and Exp otherwise.
		xmlSerialize(serializer, inNAP, inNAP ? "PostExp" : "Exp");
	}
	
	/**
	 * Writes ops in evaluation order. Outside a NAP the element also carries slot count, stack
	 * depth and result type. The type comes from the last op, which in postfix is the outermost
	 * literal or function; an expression built from a null entity has no ops and no type.
	 */
	public void xmlSerialize(FastSerializer serializer, boolean inNAP, String name)
	{
		serializer.startElement(name);

		if (!inNAP)
		{
			serializer.addAttribute("size", executorSize);
			serializer.addAttribute("stack", stackSize);

			// Flags an expression that consists of a single literal.
			if (this.ops.size() == 1 && this.ops.get(0) instanceof Literal)
				serializer.addAttribute("literalOnly", "true");
			
			Object lastThing = this.ops.isEmpty() ? null : this.ops.get(this.ops.size()-1);
			if (lastThing instanceof Literal)
			{
				Literal lastLit = (Literal)lastThing;
				ExecSerializer.serializeDataTypeAttrs(serializer, lastLit);
			}
			else if (lastThing != null)
			{
				Function lastFct = (Function)lastThing;
				ExecSerializer.serializeDataTypeAttrs(serializer, lastFct);
			}
		}
		
		for (Iterator ops = this.ops.iterator() ; ops.hasNext() ; )
		{
			Object op = ops.next();

			if (op instanceof Literal)
			{
				Literal lit = (Literal)op;
				
				if (NimbleDomain.isNullLiteral(lit))
				{
					serializer.startElement("LitNull");
					
					serializer.endElement();
				}
				else
				{
					serializer.startElement("Lit");
					
					ExecSerializer.serializeDataTypeAttrs(serializer, lit);
					// The value is the literal's text formatted with default FormatParams.
					serializer.addAttribute("val",
						lit.format(new Domain.FormatParams()).getText().toString());
					
					serializer.endElement();
				}
			}
			else if (op instanceof Function)
			{
				serializer.startElement("Op");

				serializer.addAttribute("name", ((Function)op).getName());

				serializer.endElement();
			}
			else if (op instanceof PNAP.Nav)
			{
				serializer.startElement("Fld");

				serializer.addAttribute("name", ((PNAP.Nav)op).getInternalName());
				ExecSerializer.serializeDataTypeAttrs(serializer, (PNAP.Nav)op);
				
				serializer.endElement();
			}
			else if (op instanceof Param)
			{
				Param param = (Param)op;
				// Parameters are looked up by name, so when the expression contains parameters the
				// map must also hold name-to-Integer entries.
				Integer parmIndex = (Integer)addressMap.get(param.getName());
				
				if (parmIndex == null)
				{
					throw new IllegalStateException(
						"Could not find address for NAP parameter: " +
						param.getName());
				}
				
				serializer.startElement("PV");
				
				ExecSerializer.serializeDataTypeAttrs(serializer, param);
				// Written as a question mark followed by the parameter number.
				serializer.addAttribute("name", "?" + parmIndex);
				
				serializer.endElement();
			}
			else // JumpNode
			{
				// Anything not matched above is cast to JumpNode, since that is the only other op
				// type translation adds.
				JumpNode j = (JumpNode)op;

				serializer.startElement("Op");

				serializer.addAttribute("name", j.f.getName());
				// The jump distance is written as the Op's val attribute.
				serializer.addAttribute("val", j.value);
				
				serializer.endElement();
			}
		}

		serializer.endElement();
	}
}
