/*
 * A fixed record of an index access path: the extract operator using it, whether it serves
 * equality or inequality lookups, the indexed column, and the expression giving the values. Its id
 * is not stored; it is looked up from the user's execution unit on each call. xmlSerialize writes
 * that id, the type name and the column name, then the expression.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.Expr;

/**
 * Access path to a specific value or range of values.
 * 
 * Index holds the column of interest and the expression giving the
 * value(s) of interest, together with the extract operator using it.
 */
public class ValueIndex implements XMLSerializable
{

    public final IExtractOperator indexUser;
    public final int indexType;
    public final Column indexColumn;
    public final Expr iterExp;
    
    /**
     * The constructor does not check indexType, so any value other than 0 or 1 is serialized with
     * an error text as its type.
     */
    public static final int INDEX_TYPE_INEQUALITY = 0;
	public static final int INDEX_TYPE_EQUALITY = 1;
    
    public ValueIndex(
    	IExtractOperator indexUser, 
    	int indexType,
    	Column indexColumn, 
    	Expr iterExp) 
    {
    	this.indexType = indexType;
    	this.indexUser = indexUser;
    	this.indexColumn = indexColumn;
    	this.iterExp = iterExp;
    }

	/**
	 * Fails when the using operator has no execution unit, so xmlSerialize fails too in that case.
	 */
	public int getId() {
        ExecutionUnit eu = indexUser.getExecutionUnit();
        if (eu == null) {
            throw new IllegalStateException("Index " + this + " has no execution unit.");
        }
        return eu.getValueIndexId(this);
	}
	
	public void xmlSerialize(XMLSerializer serializer)
	{
		serializer.startElement("ValueIndex");
        serializer.addAttribute("id", getId());
		String type;
		switch (indexType) 
		{
			case INDEX_TYPE_INEQUALITY:
				type = "inequality";
				break;
			case INDEX_TYPE_EQUALITY:
				type = "equality";
				break;
			default:
				type = "Error! unknown type.";
				break;
		}
		serializer.addAttribute("type",type);
		serializer.addAttribute("indexColumn",indexColumn.getName());
		
		iterExp.xmlSerialize(serializer);
		
		serializer.endElement();
	}

}
