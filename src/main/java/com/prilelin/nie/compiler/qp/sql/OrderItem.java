package com.prilelin.nie.compiler.qp.sql;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.typesystem.ExprFormat;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.IExprEntity;

import java.util.List;
import java.util.Map;

/**
 * Encapsulates an expression in an order by item.
 */
public final class OrderItem implements XMLSerializable
{
    public static final int ORDER_NONE = -1;
    public static final int ORDER_ANY = 0;
    public static final int ORDER_ASCENDING = 1;
    public static final int ORDER_DESCENDING = 2;
    
    private IExprEntity expr;
    private final int direction;
    
    public OrderItem(IExprEntity expr, int direction)
    {
        super();
        
        // Only ORDER_ASCENDING and ORDER_DESCENDING are accepted. ORDER_NONE, ORDER_ANY, any other
        // value and a null expression all throw IllegalArgumentException.
        if (expr == null ||
            !(direction == ORDER_ASCENDING ||
            direction == ORDER_DESCENDING))
        {
            throw new IllegalArgumentException();
        }
        
        this.expr = expr;
        this.direction = direction;
    }

    /**
     * Construct an order item then defaults the order direction to ORDER_ASCENDING.
     * @param expr
     */
    public OrderItem(IExprEntity expr)
    {
        this(expr, ORDER_ASCENDING);
    }
    
    /**
     * @return Sorting expression
     */
    public IExprEntity getSortExpr()
    {
        return expr;
    }

    /**
     * @return Direction which is one of: OrderItem.ORDER_ASCENDING, OrderItem.ORDER_DESCENDING
     */
    public int getSortDirection()
    {        
        return direction;
    }
    
    /** 
     * Replace selected expressions of a query tree using the supplied map.
     * @param replacementMap <CODE>Map</CODE> from which to replace.
     */
    public void replace(Map replacementMap)
    {
        // This changes hashCode, so the item must not sit in a hash-based collection while it is
        // replaced.
        expr = ExprUtil.replace(expr, replacementMap);
    }
    
    /**
     * @return String representation of sort direction/order.
     */
    public String getSortDirectionStr()
    {
        return getSortDirectionStr(direction);
    }
    
    /**
     * @param direction
     * @return String representation of sort direction/order.
     */
    static public String getSortDirectionStr(int direction)
    {
        switch (direction)
        {
        case ORDER_ASCENDING:
            return "ASC";
        case ORDER_DESCENDING:
            return "DESC";
        default:
            // Instances never reach this branch, because the constructor limits direction. Only
            // the static form can be given other values.
            throw new IllegalStateException("Invalid sort order");
        }
    }
    
    /**
     * Write out this object to an XMLSerializer object.
     * @param out XMLSerializer object.
     */
    public void xmlSerialize(XMLSerializer out)
    {
        out.startElement("OrderItem");
        out.addAttribute("direction", getSortDirectionStr());
        
        expr.xmlSerialize(out);
        
        out.endElement();
    }
    
    /**
     * Return the string representation of this class.
     * @return String representation of the SQL statement for this class.
     */
    public String toString()
    {
        return XMLUtil.indentingToString(this);
    }
    
    /**
     * Format the representation of the order by object.
     * @param unionQuery UnionQuery from which to format.
     * @param ouSelectItems Select items of the outer union query.
     * @param format Output list for the formatter.
     * @return The format list with the formatted order item appended.
     */
    public FormatNodeList format(UnionQuery unionQuery, List ouSelectItems, FormatNodeList format)
    {
        ExprFormat.formatOrderBy(expr, unionQuery, ouSelectItems, format);
        
        // Produces text such as "expr DESC".
        format.append(' ');
        format.append(getSortDirectionStr());
        
        return format;
    }
    
    /**
     * Equality depends only on the sort expression. Items with the same expression but different
     * directions are equal. This matches hashCode.
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof OrderItem))
            return false;
        
        OrderItem item = (OrderItem)obj;
        return getSortExpr().equals(item.getSortExpr());
    }
    
    public int hashCode()
    {
        return getSortExpr().hashCode();
    }
}
