/*
 * Models a column in a compiled query program, either scalar (with a DataType) or table-valued
 * (null DataType, with a nested Schema supplied by its author). When a column has an author, its
 * name is made unique within that author's ExecutionUnit. It records which IColumnUser objects
 * read it, keeping a single user in one field and moving to a set once a second user arrives.
 * Rewrites use this record to redirect those users to a replacement column and to trace downstream
 * unions through the output columns of extract operators. It also carries per-column cost
 * statistics in CostInfo, parsed from strings according to the data type, and serializes itself to
 * XML.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.typesystem.AbstractExprEntity;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IExprNode;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.NullEvaluators;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The constructors pass NimbleDomain.DOMAIN to the AbstractExprEntity base, so a column can appear
 * as an operand inside expressions; getColumnUses and containsNonNullTestColumnFromSchema rely on
 * this when they walk expression trees.
 */
public final class Column extends AbstractExprEntity {
   /**
    * NO_ASQL_SRC_NAME indicates that there is no ASQL name information for
    * this column or that such information is irrelevant.  e.g. internal
    * temp columns do not have ASQL names.
    */
   public static final String NO_ASQL_SRC_NAME = "";

   /**
    * a unique name within the execution unit
    */
   private String name;

   /**
    * The operator or step that produces this column; it supplies the nested schema, the
    * recalculated type, the execution unit and the identity used in serialization.
    */
   private IColumnAuthor author;

   /**
    * Scalar columns will have non-null type and table-valued columns
    * will have null type
    */
   private DataType dataType;

   private String asqlSourceName;
   
   /**
    * Extra per-column metadata attached through setInfo; it is serialized only when xmlSerialize
    * is called with showInfo set to true.
    */
   public static abstract class Info implements XMLSerializable {
      private boolean isDistinctAggrColumn=false;
      /**
       * @return the underlying logical extract operator or construct step
       */
      public abstract IExprEntity getCorrespondingExpr();
      
      public abstract boolean isNestAugmentColumn(); 

      public final boolean isDistinctAggrColumn() {
         return isDistinctAggrColumn;
      }
      
      public final void setIsDistinctAggrColumn(boolean isDistinctAggrColumn) {
         this.isDistinctAggrColumn = isDistinctAggrColumn;
      }
      
      public String toString() {
         return XMLUtil.indentingToString(this);
      }
   }

   /**
    * this is a conventional set to track each column's users
    * a single user is kept in the user field; adding a second user promotes
    * both to the set and nulls out the user field
    */
   private Set users=null;
   /**
    * Holds the sole user while there is exactly one, and users stays null in that state; once
    * promoted, users holds everyone and this field is null.
    */
   private IColumnUser user=null;

   /**
    * this is a conventional set to track each column's secondary users
    */
   private Set secondaryUsers=null;

   /**
    * indicates whether the column is an alias for a SQL parameter
    */
   private boolean isSQLParameterColumn=false;
   
   private boolean isStoredProcParameter=false;
   
   /**
    * Set only by the SQL-parameter constructor, so setDataType can find the matching parameter in
    * this program.
    */
   private QueryProgram queryProgram=null;

   private Info info=null;

   /**
    * the parameter name of the initial source program generating this column
    * being used for session templates
    */
   private String  sourceParamName=null;
   /**
    * default value that is used for session templating, should the
    * column be left empty
    */
   private Object defaultValue=null;


	public Object getDefaultValue() {
      return defaultValue;
   }



   public void setDefaultValue(Object defaultValue) {
      this.defaultValue = defaultValue;
   }

   /**
    * Created eagerly so getCostInfo and xmlSerialize never see null; the overloads of setCostInfo
    * on the column refuse table-valued columns.
    */
   private CostInfo costInfo=new CostInfo();
   
   public CostInfo getCostInfo(){
   	return costInfo;
   } 	 
   
   public void setCostInfo(CostInfo costInfo) {
   	if (dataType==null)
   		throw new IllegalStateException("attempt to set cost information for table valued column "+this);
   		
   	this.costInfo=costInfo;
   }
   
   /**
    * The guard is required because CostInfo.setCostInfo calls dataType.equals, which would fail
    * for a table-valued column.
    */
   public void setCostInfo(int distinctValuesCount, String maxValue, String minValue) throws LocalizedException{
   	if (dataType==null)
   	  throw new IllegalStateException("attempt to set cost information for table valued column "+this);
   		
   	costInfo.setCostInfo(distinctValuesCount,maxValue, minValue);  	  	
   }	
	
	public Column(String name, IColumnAuthor author,
               DataType dt, String asqlSourceName) {
	   super(NimbleDomain.DOMAIN);
      // The supplied name is used as is only when there is no author; otherwise the execution unit
      // may return a different, unique name.
      this.name = author==null ? name :
                  author.getExecutionUnit().getUniqueColumnName(name);
		this.author=author;
		this.dataType=dt;
      this.asqlSourceName = asqlSourceName;
	}
	public Column(String name, IColumnAuthor author) {
	    this(name,author,null,NO_ASQL_SRC_NAME);
	}
	public Column(String name, IColumnAuthor author,
				     DataType dt,String asqlSourceName, QueryProgram qp) {
		this(name,author,dt,asqlSourceName);
		this.queryProgram = qp;
		// A column built this way bypasses its author in calculateType and pushes type changes to
		// its query parameter in setDataType.
		isSQLParameterColumn = true;		
	}

	public String getName() { return name; }

	void setName(String name) {
		this.name = name;
	}
	
	public IColumnAuthor getAuthor() { return author; }
    public void setAuthor(IColumnAuthor newAuthor) {
        IColumnAuthor formerAuthor=this.getAuthor();
        if (formerAuthor==null) 
        {
            // The Column's name may have been arbitrarily chosen by the person
            // who constructed it.  Ensure that even in the face of
            // arbitrarily assigned names, we still obey the rule that that if
            // a Column has a non-null author, then the Column's name is unique
            // within the scope of the ExecutionUnit which contains the
            // author.
        	name = newAuthor.getExecutionUnit().getUniqueColumnName(name);
        }
        author=newAuthor;
    }
    /**
     * Only columns that had no author are renamed by setAuthor; columns that already had an author
     * keep their current name under the new one.
     */
    public static void resetAuthor(Schema schema, IColumnAuthor author) {
        Iterator i = schema.getAllColumns(true).iterator();
        while (i.hasNext()) {
            Column col = (Column)i.next();
            col.setAuthor(author);
        }
    }

	/**
	 * Extract operators that sit in an execution unit get a qualified id of the form unit id, a
	 * dot, then operator id, for example "4.17"; every other author gives just its own id.
	 */
	public String getAuthorID() {
		if (author instanceof IExtractOperator) {
			IExtractOperator o = (IExtractOperator)author;
			if (o.getExecutionUnit() != null) {
				return o.getExecutionUnit().getId() + "." + o.getId();
			}
			else { 
				return String.valueOf(o.getId());
			}
		}
		else { 
			return String.valueOf(author.getId());
		}
	}
	
	public String getAuthorName() {
		return author.name();
	}
	
	public String getASQLSourceName() {
		return asqlSourceName;
	}
	
   public void setASQLSourceName(String asqlSourceName) {
		this.asqlSourceName = asqlSourceName;
	}

   public Info getInfo() { return info; }
	
    public void setInfo(Info info) { this.info=info; }

    /**
     * Predicate - is this column table-valued (it has no scalar data type)?
     */
    public boolean isTableValued() {
      return dataType==null;
    }
  
    /**
     * Predicate - is this column scalar (it has a data type)?
     */
    public boolean isScalar() {
      return dataType!=null;
    }


   /**
     * If this Column is table-valued, then this method will return its
     * nested schema; otherwise it will throw an exception.
     */
   public Schema getSchema() {
      if (dataType!=null)
         throw new IllegalStateException(
                     "attempt to get schema from scalar column "+this);
     return author.getSchema(this);
   }

   /**
    * Find path from this table-valued column to another
    * If the target column is found, the array order is from the
    * innermost column to the outermost.
    */
   public Column[] getPath(Column target) {
      return getPath(target, 0, true);
   }
   
   /**
    * The search is depth-first over the nested schemas. The target allocates an array sized to its
    * depth, and each ancestor fills the slot path.length - depth - 1 as the recursion unwinds.
    * Example: A contains B, which contains target C. C is reached at depth 2 and creates an array
    * of length 3 with C at index 0; B writes index 1 and A writes index 2, giving [C, B, A]. With
    * includeTarget false the length is 2 and the result is [B, A].
    */
   public Column[] getPath(Column target, int depth, boolean includeTarget) {
      if (target == this) {
         Column[] path;
         if (includeTarget) {
            path = new Column[depth + 1];
            path[0] = this;
         }
         else {
            path = new Column[depth];
         }
         return path;
      }
   
      // Scalar columns that are not the target end the branch with null.
      if (this.isTableValued()) {
         Schema schema = getSchema();
         int len = schema.size();
         for (int i = 0; i < len; i++) {
            Column child = schema.getColumn(i);
            Column[] path = child.getPath(target, depth + 1, includeTarget);
            if (path!=null) {
               path[path.length - depth - 1] = this;
               return path;
            }
         }      
      }
   
      return null;
   }

	public ValueIndex getValueIndex() {
		// Returns null when the author has no execution unit, so no value index can be looked up.
		ExecutionUnit eu = getAuthor().getExecutionUnit();
		if (eu == null) return null;
		return eu.getValueIndex(this);
	}

	public String toString() {
		return name;
	}
	
	public void xmlSerialize(XMLSerializer s) {
		xmlSerialize(s,true);
	}
	
	public void xmlSerialize(XMLSerializer s, boolean expandNestedTables) {
		xmlSerialize(s,expandNestedTables,false);
	}
	
	/**
	 * Missing minimum or maximum values are written as empty attributes, and table-valued columns
	 * are marked with the dataType "TABLE" instead of a serialized type.
	 */
	public void xmlSerialize(XMLSerializer s, boolean expandNestedTables, boolean showInfo) {
		s.startElement("Column");
		s.addAttribute("name",name);
		s.addAttribute("author",getAuthorID());
		s.addAttribute("authorName", getAuthorName());	
		if (asqlSourceName != null && !asqlSourceName.equals("")) {
			s.addAttribute("asqlSourceName",asqlSourceName);
		}
		
		String usersString = getUsersAsString();
		if (usersString.length()>0) s.addAttribute("users",usersString);
		
		s.addAttribute("distinctValueCount",costInfo.getDistinctValuesCount());
		
		if(costInfo.getMaxValue() != null)
			s.addAttribute("maxValue",costInfo.getMaxValue().toString());
		else
			s.addAttribute("maxValue","");

		if(costInfo.getMinValue() != null)
			s.addAttribute("minValue",costInfo.getMinValue().toString());
		else 
			s.addAttribute("minValue","");
			
		if (dataType==null)
			s.addAttribute("dataType","TABLE");
		else
			dataType.xmlSerialize(s);
		// The nested schema is expanded only on request, because it comes from the author and can
		// be large.
		if (expandNestedTables && isTableValued())
			getSchema().xmlSerialize(s);
		if (info!=null && showInfo) info.xmlSerialize(s);
		s.endElement();
	}

    public static void
    replaceColumnUse(Column orig, Column replacement) {
        // The users are copied first, so user callbacks that add or remove users of orig do not
        // disturb the iteration.
        List users = new ArrayList(orig.getUsers());
        int len = users.size();
        for (int i=0; i<len; i++) {
            IColumnUser user = (IColumnUser)users.get(i);
            user.replaceColumnUse(orig,replacement);
        }
    }
    public static void
    replaceCPColumnUse(Column orig, Column replacement) {
        // Same as replaceColumnUse, but only construct steps are redirected and extract-operator
        // users keep using orig.
        List users = new ArrayList(orig.getUsers());
        int len = users.size();
        for (int i=0; i<len; i++) {
            Object user = users.get(i);
            if (user instanceof IConstructStep) {
                ((IConstructStep)user).replaceColumnUse(orig,replacement);
            }
        }
    }
	/**
	 * Collects into results every Column found by recursing through expression-node operands. A
	 * Sequence contributes its table and, if present, its column, without recursing further. A
	 * null entity leaves results unchanged.
	 */
	public static Set getColumnUses(IExprEntity e, Set results) {
		if (e==null) return results;
		if (e instanceof Column) results.add(e);
		if (e instanceof IExprNode) {
			IExprNode enode = (IExprNode)e;
			for (int i=0;i<enode.getArity();i++) 
         getColumnUses(enode.getOperand(i),results);
		}
		else if (e instanceof Sequence) {
			Sequence seq=(Sequence)e;
			results.add(seq.getTable());
			if (seq.getColumn()!=null) results.add(seq.getColumn());
		}
		return results;
	}
	
	public static Set getColumnUses(IExprEntity e) {
		return getColumnUses(e,new ArraySet());
	}	
   
   /*
    * Recursively check if the entity uses a column from the given schema
    * outside of any null-test function
    */
   public static boolean
   containsNonNullTestColumnFromSchema(IExprEntity iee, Schema sch) {
      if (iee instanceof Column) {
         final Column c = (Column)iee;
         if (sch.contains(c,true)) return true;
      }
      else if (iee instanceof Sequence) {
         Sequence seq = (Sequence)iee;
         if (sch.contains(seq.getTable(),true)) return true;
         if ((seq.getColumn() != null) && sch.contains(seq.getColumn(),true)) return true;
      }
      else if (iee instanceof IExprNode) {
         final IExprNode enode = (IExprNode)iee;
         // If ExprUtil reports a null-test function in this node, none of its operands are
         // searched, so a column that appears only under a null test does not count.
         if (!ExprUtil.containsFunction(iee, NimbleDomain.nullTestFunctions, false)) {
            for (int i=0;i<enode.getArity();i++) {
               if (containsNonNullTestColumnFromSchema(
                     enode.getOperand(i),sch) ) return true;
            }
         }
      }
      return false;
   }
   
   /**
    * Extract operators whose containing program is null are left out entirely. Users in logical
    * programs are collected and listed after all other users.
    */
   public String getUsersAsString()
   {
   	//done this way so that logical ops are displayed after physical ones
   	Iterator allIter=getUsers().iterator();
		StringBuffer usersString=new StringBuffer();	
		
		List logicalUsers=new ArrayList(); 
 
		while(allIter.hasNext()) {
			IColumnUser cUser = (IColumnUser) allIter.next();
			if (cUser instanceof IExtractOperator) {
				final IExtractOperator op = (IExtractOperator)cUser;
            if (op.getContainingExtractProgram()==null) continue;
            if (op.getContainingExtractProgram().isLogicalProgram()) {
					logicalUsers.add(cUser);
					continue;
				}
			}
			if(addUserToString(cUser, usersString,allIter)) break;
		}		
		
		Iterator logicalIter=logicalUsers.iterator();	
		if(usersString.length() > 0 && logicalIter.hasNext())
			usersString.append(", ");		
		
		while(logicalIter.hasNext()) {
			IColumnUser lUser = (IColumnUser) logicalIter.next();
			if(addUserToString(lUser, usersString,logicalIter)) break;
		}
		return usersString.toString();
   }   
   
	
	/**
	 * The limit is checked before appending, so the result can run past 20 characters. Once the
	 * buffer is longer than 20, "..." is appended and true tells the caller to stop. Example:
	 * after "Scan3P, Join12P, " (17 characters) the next id is still added, and the call after
	 * that adds the ellipsis.
	 */
	private boolean addUserToString(IColumnUser colUser, StringBuffer usersString, Iterator iter) {
		if(usersString.length() > 20) {
			usersString.append("...");
			return true;	
		}		
		usersString.append(getUserIdString(colUser));
		if (iter.hasNext()) {
			usersString.append(", ");
		}
		return false;		
	}

	/**
	 * Builds the user's name followed by its id. Extract operators also get a suffix: X when they
	 * have no containing program or that program has no execution unit, L for a logical program
	 * and P otherwise.
	 */
	public static String getUserIdString(IColumnUser colUser) {
		StringBuffer userIdString = new StringBuffer();
		if (colUser==null)
			return "null!";
		userIdString.append(colUser.name());
		userIdString.append(colUser.getId());
		if (colUser instanceof IExtractOperator) {
			final IExtractOperator op = (IExtractOperator)colUser;
			if (op.getContainingExtractProgram()==null) userIdString.append("X");
            else if (op.getContainingExtractProgram().containingExecutionUnit==null) userIdString.append("X");
         else userIdString.append(op.getContainingExtractProgram().isLogicalProgram() ? "L" : "P");
		}
		return userIdString.toString();
	}

   //--------------------------------
   // core users methods

   public Set getUsers() {
       if (user!=null) {
           return Collections.singleton(user);
       } else {
           if (users!=null) {
               return Collections.unmodifiableSet(users);
           } else {
               return Collections.EMPTY_SET;
           }
       }
   }
   
	/**
	 * The first user is stored alone. The second promotes both into a new ArraySet, and the single
	 * field is cleared so hasUser and removeUser consult the set from then on.
	 */
	public void addUser(IColumnUser user) {
       if (users!=null) {
           users.add(user);
       } else {
           if (this.user==null) {
               this.user=user;
           } else {
               users = new ArraySet(5);
               users.add(this.user);
               users.add(user);
               this.user=null;
           }
       }
   }
   
   public boolean hasUser(IColumnUser user) {
       if (this.user!=null) {
           return this.user==user;
       } else {
           if (users!=null) {
               return users.contains(user);
           } else {
               return false;
           }
       }
   }
   
   /**
    * Removing the sole user returns the column to having no users, but a promoted set is never
    * demoted, even when it shrinks to one element or none.
    */
   public void removeUser(IColumnUser user) {
       if (this.user!=null) {
           if (this.user==user) this.user=null;
       } else {
           if (users!=null) {
               users.remove(user);
           }
       }
   }
   
   public void clearAllUsers() {
       user=null;
       users=null;
   }

   //-----------------------------------------------------------
   
   public Set getSecUsers() {
       // Unlike getUsers, this returns the live set once it exists, not a read-only view.
       if (secondaryUsers==null) return Collections.EMPTY_SET;
       return secondaryUsers;   
   }
   
   public void addSecUser(IColumnUser user) {
       if (secondaryUsers==null) secondaryUsers = new ArraySet(3);
       secondaryUsers.add(user);
   }
   
   public void removeSecUser(IColumnUser user) {
       if (secondaryUsers!=null) { 
           secondaryUsers.remove(user);
       }   
   }
   
   //---------------------------------------------------------
   
   private Set getUsersWithRenaming(Set results) {
       results.addAll(getUsers());
       Iterator i = getUsers().iterator();
       while (i.hasNext()) {
           IColumnUser user = (IColumnUser)i.next();
           if (user instanceof IExtractOperator) {
               IExtractOperator op = (IExtractOperator)user;
               Column renamed = op.getOutputColumn(this);
               if (renamed!=this) {
                   renamed.getUsersWithRenaming(results);
               }
           }
       }
       return results;
   }
   
   /**
    * Return all the users of the column, including the users of the
    * columns it is renamed to by extract operators
    * @return Set
    */
   public Set getUsersWithRenaming() {
       return getUsersWithRenaming(new HashSet());
   }

   /**
    * @return true if there is an UNION somewhere along the path to the outputs
    */
   public boolean hasDownstreamUnions(boolean symOnly) {
      final Iterator users = getUsersWithRenaming().iterator();
      while (users.hasNext()) {
         final IColumnUser user = (IColumnUser)users.next();
         if (user instanceof IConstructStep) continue;
         final IExtractOperator op = (IExtractOperator)user;
         if (op.type == IExtractOperator.LUNARYUNION) {
            final LUnaryUnion union = (LUnaryUnion)op;
            if (symOnly) { 
               if (union.isSymmetricUnion()) return true;
            }
            else {
               return true;
            }
         }
         else if (op.type == IExtractOperator.LUNION) { 
            return true;
         }
      }
      Column col = this;
      IExtractOperator op = (IExtractOperator)this.getAuthor();
      while (op != null) {
         if (op.type == IExtractOperator.LUNION) { 
            final IExtractOperator consumer = (IExtractOperator)col.getAuthor();
            if (consumer.isTopLevel()) return true;
         }
         col = op.getOutputColumn(col);
         op = op.getOutput();
      }
      
      return false;
   }

   public String getSourceParamName() { 
   	  return sourceParamName; 
   }

   public void setSourceParamName(String string) {
      sourceParamName=string;
   }
   
   public final boolean isStoredProcParameter() {
      return isStoredProcParameter;
   }
   
   public final void setIsStoredProcParameter(boolean isStoredProcParameter) {
      this.isStoredProcParameter=isStoredProcParameter;
   }

   public void setDataType(DataType dt) { 
      this.dataType = dt;
   	  if (isSQLParameterColumn && queryProgram != null) {
   	  	// Keeps the query program's parameter type in step with this column. The parameter is
   	  	// found by deriving its name from the column's name.
   	  	String paramName = QueryProgram.columnNameToParamName(name);
   	  	QueryProgram.Param param = queryProgram.getParam(paramName);
   	  	param.setDataType(dt);
   	  }
   }

   public DataType calculateType() {
      // SQL-parameter columns keep the type they were given and are not recalculated through the
      // author.
      if (isSQLParameterColumn) {
         return dataType;
      }
	  else {
		DataType dt = author.calculateColumnType(this); 
		// For a scalar column the author's answer must equal the existing type: null or a
		// different type throws. For a table-valued column the author's result is returned without
		// any check.
		if (!isTableValued()) {
			if (dt == null) {
				throw new IllegalStateException("Cannot convert column to table-valued column: "+this);
			}
	    	else if (!dt.equals(dataType)) {
    	    	throw new IllegalStateException("Cannot calculate to a different type from the existing type: "+this);
	    	}
	    	else {
	    	    dataType = dt;
    	    }
    	}
		return dt;
	}
   }

	public Set getDataTypes() {
		return Collections.singleton(dataType);
	}

	public DataType getDataType() {
		return dataType;
	}

  public ExprEntityReturnTypeSet evaluateNull(List columnList) {
    return NullEvaluators.createNullReturnType();
  }

  /**
    * Embedded class used to store information that has been determined
    * about the processing will be done with the given column. 
    */
    public class CostInfo
	{
		private int distinctValuesCount=0;
		private Object maxValue=null;
		private Object minValue=null;
		
      /**
       * The distinct count is always stored. For datetime, decimal, float, integer and string
       * columns, each non-null bound string is converted into that type's value, for example
       * "12.50" into BigDecimal 12.50 on a decimal column. Any other type leaves the existing
       * bounds unchanged. A string that cannot be parsed is reported as a LocalizedException
       * carrying the column name and the bad value.
       */
      public void setCostInfo(int distinctValuesCount, String maxValue, String minValue) throws LocalizedException {
         this.distinctValuesCount=distinctValuesCount;
         if (dataType.equals(NimbleDomain.DT_DATETIME)) {
            if (maxValue != null) {
               try{
                  // Parses the date text with FN_TODATETIME and the permissive date format, then
                  // evaluates the expression to a literal whose value becomes the bound.
                  Expr expr = new Expr(NimbleDomain.FN_TODATETIME,
                                       new Literal(NimbleDomain.DT_STRING, maxValue),
                                       NimbleDomain.PERMISSIVE_DATE_FORMAT);

                  Literal temp = (Literal)expr.evaluate(true);
                  this.maxValue= temp.getValue();
               }
               catch(LocalizedException le){
               	throw new LocalizedException("nie.compiler.IllegalColumnInformation", name, maxValue);
               }
            }
            if (minValue != null) {
               try{
                  Expr expr = new Expr(NimbleDomain.FN_TODATETIME,
                                       new Literal(NimbleDomain.DT_STRING, minValue),
                                       NimbleDomain.PERMISSIVE_DATE_FORMAT);
                  Literal temp = (Literal)expr.evaluate(true);
                  this.minValue = temp.getValue();
               }
               catch(LocalizedException le){
               	throw new LocalizedException("nie.compiler.IllegalColumnInformation", name, minValue);
               }
            }
         }         
         else if (dataType.equals(NimbleDomain.DT_DECIMAL)) {
            if(maxValue != null){
               try{
                  this.maxValue= new BigDecimal(maxValue);               	
               }
               catch(NumberFormatException nfe){ 
               	throw new LocalizedException("nie.compiler.IllegalColumnInformation", name, maxValue);
               }     	
            }		   	
            if(minValue != null){     
               try{
                  this.minValue = new BigDecimal(minValue);            	         	
               }
               catch(NumberFormatException nfe){
               	throw new LocalizedException("nie.compiler.IllegalColumnInformation", name, minValue);
               }     	
            }   		   	       	   	
         }
         else if (dataType.equals(NimbleDomain.DT_FLOAT)) {
            if(maxValue != null){
               try{
                  this.maxValue= new Float(maxValue);               	
               }
               catch(NumberFormatException nfe){ 
               	throw new LocalizedException("nie.compiler.IllegalColumnInformation", name, maxValue);
               }     	
            }		   	
            if(minValue != null){     
               try{
                  this.minValue = new Float(minValue);            	         	
               }
               catch(NumberFormatException nfe){
               	throw new LocalizedException("nie.compiler.IllegalColumnInformation", name, minValue);
               }     	
            } 
         }
         else if (dataType.equals(NimbleDomain.DT_INTEGER)) {
            if(maxValue != null){
               try{
                  this.maxValue= new Integer(maxValue);               	
               }
               catch(NumberFormatException nfe){ 
               	throw new LocalizedException("nie.compiler.IllegalColumnInformation", name, maxValue);
               }     	
            }		   	
            if(minValue != null){     
               try{
                  this.minValue = new Integer(minValue);            	         	
               }
               catch(NumberFormatException nfe){
               	throw new LocalizedException("nie.compiler.IllegalColumnInformation", name, minValue);
               }     	
            } 	
         }
         else if(dataType.equals(NimbleDomain.DT_STRING)) {
            if(maxValue!= null) {
               this.maxValue = new String(maxValue);            	
            }                  	
            if(minValue != null) {
               this.minValue = new String(minValue);            	           	 
            }                   	
         }
		}
		
		public void setDistinctValuesCount(int numUniqueValue) {
			this.distinctValuesCount=numUniqueValue;
		}

		public int getDistinctValuesCount() {
			return distinctValuesCount;
		}

		public void setMaxValue(Object highestValue) {			
			this.maxValue=highestValue;
		}

		public Object getMaxValue() {
			return maxValue;
		}
		
		public void setMinValue(Object lowestValue) {
			this.minValue=lowestValue;
		}

		public Object getMinValue() {
			return minValue;
		}
	}	
	
    /**
     * Only a column authored by an extract source can be a key, and only if it appears in that
     * source's primary-key list.
     */
    public boolean isKeyColumn() {	    
		if ( author instanceof IExtractSource) {
		    IExtractSource source = (IExtractSource) author;
		    return source.getPrimaryKeys().contains(this);
		}
		return false;
    }
}
