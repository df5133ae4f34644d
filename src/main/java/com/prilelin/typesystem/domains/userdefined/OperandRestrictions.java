/*
 * Decides whether a function's operands meet restrictions from the XML data-source mappings, each
 * restriction naming an operand by index and the kinds of operand it allows. canTakeOperands walks
 * the restrictions and stops at the first operand that fails; canTakeOperand classifies one
 * operand as a literal, simple column, parameter or complex expression. The class is abstract, and
 * its map field is package-visible for subclasses.
 */
package com.prilelin.typesystem.domains.userdefined;

import com.obvivio.common.xml.datatype.XMLElementArray;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.Param;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.Iterator;
import java.util.List;

public abstract class OperandRestrictions implements Function.IMappingRestrictions
{
    private final XMLElementArray operandRestrs;
    final SQLUserDefinedMap map;

    OperandRestrictions(SQLUserDefinedMap map, XMLElementArray operands)
    {
        this.map = map;
        this.operandRestrs = operands;
    }

    public boolean canTakeOperands(List operands)
    {
        // With no restrictions the result is true; operands that no restriction names are never
        // checked, and an index beyond the list makes List.get throw.
        Iterator iter = operandRestrs.iterator();
        while (iter.hasNext())
        {
            XMLDSMappings.XMLBaseOperand operandRestr = (XMLDSMappings.XMLBaseOperand)iter.next();
            IExprEntity operand = (IExprEntity)operands.get(operandRestr.getIndex());

            if (!canTakeOperand(operand, operandRestr))
                return false;
        }

        return true;
    }

    protected boolean canTakeOperand(IExprEntity operand, XMLDSMappings.XMLBaseOperand operandRestr)
    {
        // Operands must already be in the SQL domain.
        if (operand.getDomain() == NimbleDomain.DOMAIN)
            throw new IllegalStateException("canTakeOperand: Cannot process Nimble domain entities.");

        // If 'distinct', pass through to child beforehand:
        if (operand instanceof Expr)
        {
            Expr sqlExpr = (Expr)operand;
            if (DomainInfo.isDistinctExpr(sqlExpr))
                operand = sqlExpr.getOperand(0);
        }

        // Order matters: literals first, then what the SQL domain calls a simple column, then
        // parameters, then any other Expr. So a simple column that is also an Expr counts as a
        // column, and an entity of none of these kinds is accepted.
        if (operand instanceof Literal)
            return operandRestr.canBeLiteral();
        else if (map.getSQLDomain().isSimpleColumn(operand))
            return operandRestr.canBeSimpleColumn();
        else if (operand instanceof Param)
            return operandRestr.canBeParam();
        else if (operand instanceof Expr)
            return operandRestr.canBeComplexExpr();

        return true;
    }
}
