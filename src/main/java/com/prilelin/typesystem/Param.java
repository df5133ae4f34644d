/*
 * Represents a query parameter as an expression entity whose identity is its name object: equals
 * and hashCode use only the name, so the name must be non-null and must not change while the Param
 * sits in a hash-based collection. It holds either one DataType or a set of Map.Entry values
 * mapping to DataTypes, and its domain comes from that single or first type. PlaceHolder objects
 * made by createPlaceHolder mark individual uses of the parameter: they share its data types and
 * null evaluation and add their own flags for value substitution and LIKE patterns.
 */
package com.prilelin.typesystem;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.QueryProgram;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

//
// A parameter argument to a query. The param may be identified by a String 
// token or any other object. 
//
public final class Param extends AbstractExprEntity
{	
    /**
     * Inner class, so each instance is tied to the Param that created it and reads that Param's
     * name, types and null evaluation directly.
     */
    public class PlaceHolder extends AbstractExprEntity
    {
        boolean shouldSubstituteValue = false;
        boolean isPatternOfLikeOp = false;

        SQLBaseDomain.ILikeProcessingHelper sqlProcHelper;

        /**
         * Private, so instances come only from createPlaceHolder; the domain is taken from the
         * enclosing Param's data type when the placeholder is created.
         */
        private PlaceHolder()
        {
            super(Param.this.getDataType().getDomain());
        }

        public void setShouldSubstituteValue(boolean shouldSubstituteValue)
        {
            this.shouldSubstituteValue = shouldSubstituteValue;
        }

        public boolean shouldSubstituteValue()
        {
            return this.shouldSubstituteValue;
        }

        public void setIsPatternOfLikeOp(boolean isPatternOfLikeOp)
        {
            this.isPatternOfLikeOp = isPatternOfLikeOp;
        }

        public void setProcHelper(SQLBaseDomain.ILikeProcessingHelper sqlProcHelper)
        {
            this.sqlProcHelper = sqlProcHelper;
        }

        public boolean isPatternOfLikeOp()
        {
            return this.isPatternOfLikeOp;
        }

        public SQLBaseDomain.ILikeProcessingHelper getProcHelper()
        {
            return this.sqlProcHelper;
        }

        public Param getParam()
        {
            return Param.this;
        }

        public Set getDataTypes()
        {
            return Param.this.getDataTypes();
        }

        public IExprEntity.ExprEntityReturnTypeSet evaluateNull(List columnList)
        {
            return Param.this.evaluateNull(columnList);
        }

        /**
         * The param attribute is written only when the name is a String; any other kind of name
         * leaves just the two flags.
         */
        public void xmlSerialize(XMLSerializer out)
        {
            out.startElement("ParamPlaceHolder");

            if (Param.this.name instanceof String)
                out.addAttribute("param", (String) Param.this.name);

            out.addAttribute("shouldSubstituteValue", shouldSubstituteValue);
            out.addAttribute("isPatternOfLikeOp", isPatternOfLikeOp);

            out.endElement();
        }
    }

    public interface IPlaceHolderList extends FormatNodeList.IFormatNode {
        List getParamPlaceHolders();
    }

    private Object  name;
    private Set dataTypes;
	private int maxBytesPerChar = 1;

    private Column column;
    private QueryProgram queryProgram;
	
	public Param (DataType dataType, Object name)
	{
		super( dataType.getDomain() );
		// Collections.singleton gives an immutable one-element set, so the set that getDataTypes
		// returns for this constructor cannot be modified.
		dataTypes = Collections.singleton( dataType );
        this.name = name;
	}

    /**
     * dataTypes must be non-empty, with Map.Entry elements whose values are DataTypes; the first
     * entry's domain goes to the superclass, and an empty set makes next() throw
     * NoSuchElementException.
     */
    public Param (Set dataTypes, Object name)
    {
        //Cheating here : Pass in the first dataType to the parent, even though
        //there can be more than one dataType for the Param
        super( ((DataType) ((Map.Entry) dataTypes.iterator().next()).getValue()).getDomain() );
        this.dataTypes = dataTypes;
        this.name = name;
    }
	
	public boolean equals(Object obj)
	{
		if (obj instanceof Param)
			return name.equals(((Param)obj).name);
        else
            return false;
	}
	
	public int hashCode()
	{
		return name.hashCode();
	}
	
	public Set getDataTypes()
	{
		return dataTypes;
	}
	
    public Object getName() {
        return name;
    }
	
	public void setName(Object name) {
		this.name = name;
	}

	public PlaceHolder createPlaceHolder()
    {
        return new PlaceHolder();
    }

    public Column getCorrespondingColumn() {
        return column;
    }
    
    public void setCorrespondingColumn(Column column) {
        this.column = column;
    }

    public QueryProgram getQueryProgram() {
        return queryProgram;
    }
    
    public void setQueryProgram(QueryProgram qp) {
        queryProgram = qp;
    }

	public int getMaxBytesPerChar()
	{
		return this.maxBytesPerChar;
	}

	public void setMaxBytesPerChar( int i )
	{
		this.maxBytesPerChar = i;
	}

	public DataType calculateType()
	{
		return getDataType();
	}
	
	/**
	 * A parameter is reported as possibly either value, so both SQL_NOT_NULL and SQL_NULL are
	 * returned; adding to set1 is fine because each factory call returns a new set.
	 */
	public IExprEntity.ExprEntityReturnTypeSet evaluateNull(List columnList)
        {
            IExprEntity.ExprEntityReturnTypeSet set1 = 
                        NullEvaluators.createNotNullReturnType();
            IExprEntity.ExprEntityReturnTypeSet set2 = 
                        NullEvaluators.createNullReturnType();
            set1.addAll(set2);
            return set1;
        }
	
	public void xmlSerialize( XMLSerializer out )
	{
		out.startElement("Param");

        // A Column used as the name also records its users, but only when that string is
        // non-empty.
        if(name instanceof Column){
            Column column = (Column)name;
            String usersString = column.getUsersAsString();
            if(usersString.length() > 0){
                out.addAttribute("columnUsers", usersString );
            }
        }
        if (name instanceof XMLSerializable)
            ((XMLSerializable) name).xmlSerialize(out);
        else
	        out.addAttribute("name", name.toString() );

        // Elements are plain DataTypes from the single-type constructor or Map.Entry objects from
        // the set constructor, so both shapes are unwrapped before serializing.
        Iterator itr = dataTypes.iterator();
        while( itr.hasNext())
        {
            Object next = itr.next();
            if (next instanceof Map.Entry)
                next = ((Map.Entry) next).getValue();
            ((DataType) next).xmlSerialize(out);
        }

		out.endElement();
	}
}
