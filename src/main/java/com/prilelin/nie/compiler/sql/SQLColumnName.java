package com.prilelin.nie.compiler.sql;

import com.obvivio.common.util.CaseInsensitiveString;
import com.obvivio.common.xml.schema.NCName;

import java.util.Set;

/**
 * A case insensitive but space preserving string representation of Column Name.
 * A delimited column name preserves leading and trailing spaces - 
 * an identifier does not.
 * 
 */
public class SQLColumnName extends CaseInsensitiveString {
	public SQLColumnName(String columnName) {
		super(columnName);
	}

	public String getColumnName() {
		return super.getString();
	}
	
	/**
	 * @return the SQLColumn name escaped as an XML NCName.
	 */
	public String getEscapedXMLName() {
		return NCName.escapeNCName(getColumnName());
	}

	@Override
	public String toString() {
		return super.getString(); 
	}
	
    /**
     * @param name the String from which to construct a column name.  
     * @param collisionSet a Set of CaseInsensitiveString names that the generated name must not collide with.
     * @return a string that is unique in the original set, or null 
     * if the function can't create a unique name.
     */
    public static String generateUniqueColumnName(String name, Set collisionSet) {
        return generateUniqueColumnName(name, collisionSet, 1);
    }
    /**
     * Defaults: suffixes start at 1 and stop at 1024.
     */
    public static String generateUniqueColumnName(String name, Set collisionSet, int suffixStartValue) {
        return generateUniqueColumnName(name, collisionSet, suffixStartValue, 1024);
    }
    public static String generateUniqueColumnName(String name, Set collisionSet, int suffixStartValue, int limit) {
        // The collision set must hold CaseInsensitiveString values for contains() to match. A name
        // that does not collide is returned unchanged.
        if(name == null || collisionSet.contains(new CaseInsensitiveString(name)))
        {
            // A null name uses base "column" with no underscore, giving "column1". Otherwise '_'
            // is appended: if "id" and "id_1" are taken, the result is "id_2".
            name = (name == null) ? "column" : name + '_';
            // A start value outside [0, limit], or every suffix up to limit taken, yields null.
            if(suffixStartValue < 0 || suffixStartValue > limit) {
                return null;
            }
            boolean unique = false;
            for(int i = suffixStartValue; i <= limit; i++)
            {
                if(! collisionSet.contains(new CaseInsensitiveString(name + Integer.toString(i)))) {
                    suffixStartValue = i;
                    unique = true;
                    break;
                }
            }
            return unique ? name + suffixStartValue : null;
        }
        return name;
    }

}
