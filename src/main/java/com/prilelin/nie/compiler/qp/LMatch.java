/*
 * Models a match over a hierarchical data source as a tree of Nav nodes rooted at rootNav, where
 * each Nav can author a value column, a subtree column and a table column, all owned by the
 * enclosing LMatch. Table columns are registered in column2nav so that getSchema can answer with
 * the nested schema of the Nav that made them. Cloning first copies the whole Nav tree with fresh
 * columns, then runs cloneUsingMap, then copies the inputs. computeInputs walks the tree to
 * resolve input annotations, and its result is cached in hasInputs, which is serialized and
 * carried over by clone.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.nie.compiler.CompilerSchema;
import com.prilelin.repository.ObjectName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents a match operator.
 */
public final class LMatch extends IExtractSource {

    /**
     * Inner class, so every column it creates or registers belongs to, and is recorded in, the
     * enclosing LMatch instance.
     */
    public final class Nav extends AbstractNav {

        public static final int TYPE_ROOT_SELF   = 0;
        public static final int TYPE_CHILD_ELEMENT    = 1;
        public static final int TYPE_ATTRIBUTE   = 2;

        public Nav(QName name, int type, AbstractNav parentNav, boolean optional, CompilerSchema.SchemaObject targetObject) 
        {
            super(name, type, parentNav, optional, targetObject);
        }
        
        /**
         * Constructs a copy of another Nav.  If 'includeSubNavs' is
         * true, this method recursively copies all subNavs as well.
         * 
         * @param other  a Nav object to be copied
         * @param newColumns  defines whether the NavObject columns should be copied or reused
         * @param includeSubNavs  defines whether subNavs should be copied
         */
        public Nav(AbstractNav other, boolean newColumns, boolean includeSubNavs)
        {
            // The parent is passed as null; the recursive loop below sets parentNav on each child
            // copy, so a top-level copy stays parentless until it is attached.
            super(other.getName(), other.getType(), null, other.getOptional(), other.getSchemaObject());
            // Sized for the other Nav's children but filled only when includeSubNavs is true;
            // otherwise the copy has no children.
            subNavs = new ArrayList(other.subNavs.size()); 
            
            if( newColumns )
            {
                // Fresh columns keep the data type and source name, take a "#copy" name suffix and
                // name LMatch.this as author, even when 'other' belongs to a different LMatch.
                valueColumn = other.valueColumn==null ? null : new Column
                (
                    other.valueColumn.getName() + "#copy",
                    LMatch.this,
                    other.valueColumn.getDataType(),
                    other.valueColumn.getASQLSourceName()
                );
                
                // Only the value column takes over the original's cost info; the subtree and table
                // copies do not.
                if( valueColumn != null )
                    valueColumn.setCostInfo( other.valueColumn.getCostInfo() );

                subtreeColumn = other.subtreeColumn==null ? null : new Column
                (
                    other.subtreeColumn.getName() + "#copy",
                    LMatch.this,
                    other.subtreeColumn.getDataType(),
                    other.subtreeColumn.getASQLSourceName()
                );

                // The copied table column is given a null data type; its schema comes from
                // column2nav and getSchema instead.
                tableColumn = other.tableColumn==null ? null : new Column
                (
                    other.tableColumn.getName() + "#copy",
                    LMatch.this,
                    null,
                    other.tableColumn.getASQLSourceName()
                );
            }
            else
            {
                // Reusing means both Navs share the same Column objects.
                valueColumn = other.valueColumn;
                subtreeColumn = other.subtreeColumn;
                tableColumn = other.tableColumn;
            }
            
            // Registration happens for fresh and reused table columns alike, so this LMatch's
            // getSchema can resolve the column to this Nav.
            if( tableColumn != null )
                column2nav.put( tableColumn, this );
        
            if( includeSubNavs )
            {
                int len = other.size();
                for( int i = 0; i < len; i ++ )
                {
                    // Each child is copied with the same newColumns flag and recursively with its
                    // own children, so the whole subtree is duplicated and every table column
                    // registered.
                    Nav mySubNav = new Nav( other.getSubNav(i), newColumns, true );
                    subNavs.add( mySubNav );
                    mySubNav.parentNav = this;
                }
            }
        }

        public IExtractOperator getOwner() {
            return LMatch.this;
        }

        public LMatch getContainingLMatch() {
            return LMatch.this;
        }

        /**
         * True when this Nav authors at least one of its three columns.
         */
        boolean authorsColumn() {
            return valueColumn != null || subtreeColumn != null || tableColumn != null;
        }

        /**
         * Inserts a child projection into this LMatch
         * @param subNav
         */
        public void addSubNav(Nav subNav) 
        {
            // Only appends and re-parents; the sub-nav is not removed from any previous parent's
            // list.
            subNavs.add(subNav);
            subNav.parentNav = this;
        }
                
        public void addSubNavs(int index, List subNavs)
        {
            // Inserts the whole list at index in order, then points each inserted element back at
            // this Nav; every element must be a Nav or the cast fails.
            this.subNavs.addAll( index, subNavs );
            int len = subNavs.size();
            for( int i = 0; i < len; i ++ )
                ((Nav) subNavs.get( i )).parentNav = this;
        }

        /**
         * Removes a child projection from this LMatch
         * @param subNav
         */
        public void removeSubNav(Nav subNav) {
            // The parent link is cleared only when the sub-nav was really a child; otherwise an
            // IllegalStateException is thrown and nothing changes.
            if (subNavs.remove(subNav))
                subNav.parentNav = null;
            else
               throw new IllegalStateException("sub-navigation " + subNav + " not owned by " + this);
        }
        
        public QName getName(){
            return name;
        }

        public AbstractNav getParentNav() {
            return parentNav;
        }
    
        public Column getValueColumn(){
            return valueColumn;
        }
        
        public Column getSubtreeColumn(){
            return subtreeColumn;
        }
        
        public Column getTableColumn(){
            return tableColumn;
        }
        
        public void setValueColumn(Column column)
        {
            valueColumn = column;
        }        
        
        public void setSubtreeColumn(Column column)
        {
            subtreeColumn = column;
        }        

        //if a column is not null, add it into the column2nav mapping
        public void setTableColumn(Column column)
        {
            // A null argument clears the field without touching column2nav.
            if( column != null )
                column2nav.put(column, this );
                
            tableColumn = column;
        }        
               
        /**
         * A Nav counts as nested exactly when it has a table column.
         */
        public boolean getNested()
        {
            return tableColumn != null;
        }

        /**
         * Creates a new table column every call, replacing any earlier one in the field.
         */
        public void setNested(){
            //create the table column for this Nav
            tableColumn = new Column( "contents of " + getName(), LMatch.this) ;
            //register it so that we can get the correct schema for this nested Nav
            column2nav.put(tableColumn,  this);
        }
        
        /**
         * Per-Nav join algorithm; the NO_ALGORITHM default means no joinAlgorithm attribute is
         * serialized.
         */
        private int joinAlgorithm = IJoinOperator.NO_ALGORITHM;

        public void setJoinAlgorithm(int algorithm) {
            joinAlgorithm = algorithm;
        }

        public int getJoinAlgorithm() {
            return joinAlgorithm;
        }
        
        /**
         * Computes the inputs of this Nav and its descendants.
         * @throws LocalizedException
         */
        boolean computeInputs() throws LocalizedException {
            // Each input annotation of the schema object is resolved to a descendant Nav by its
            // path; resolved inputs are kept, unresolved optional ones are dropped, and an
            // unresolved required one throws. Returns true if this Nav or any descendant declares
            // at least one annotation.
            boolean result = false;
            
            List inputs = schemaObject.getInputs( );

        	if( inputs != null )
        	{
            	int len = inputs.size();
                for( int i = 0; i < len; i ++ )
                {
                    CompilerSchema.Input inputAnno = (CompilerSchema.Input) inputs.get( i );
                    Input    myInput = new Input( this, findDescendantByPath( inputAnno.path, getContainingLMatch().getDataSource( ), inputAnno ), inputAnno);
                    
                    if( myInput.inputNav == null  &&  ! inputAnno.optional )
                    {
                        Object datasource = getContainingLMatch().getDataSource( );
                        // The error names the data source when it is a String, otherwise the fixed
                        // text "local view"; the path is rendered by toPath.
                        String name = datasource instanceof String ? (String)datasource : "local view";
                        throw new LocalizedException( "query.InvalidInputAnnotationInXMLSchema", name, toPath( inputAnno.path ) );
                    }
                    if( myInput.inputNav != null )
                    {                            
                        this.inputs.add( myInput );
                    }
                }
                // Set whenever annotations exist, even if every one was optional and none
                // resolved.
                if (len > 0) {
                    result = true;
                }
        	}
        	
            int len = subNavs.size();
            for( int i = 0; i < len; i ++ )
            {
                // The child call is made before the OR, so every child is still processed after
                // result is already true.
                boolean tmp = ((Nav)subNavs.get(i)).computeInputs();
                result = result || tmp;
            }
            return result;
        }
        
        /**
         * Writes the QName parts only when non-null, columns by name, resolved inputs, and, when
         * recursive, each child through its single-argument XMLSerializable method.
         */
        public void xmlSerialize( XMLSerializer serializer, boolean recursive )
        {
            serializer.startElement( "Nav" );

            QName name = getName();
            if (name.getURI() != null) {
                serializer.addAttribute("namespace", name.getURI() );
            }
            if (name.getPrefix() != null) {
                serializer.addAttribute("prefix",name.getPrefix()  );
            }
            if (name.getLocalName() != null) {
                serializer.addAttribute("name", name.getLocalName());
            }
            serializer.addAttribute( "type", typeToString( ) );
            serializer.addAttribute( "optional", optional );
            // Records which LMatch the Nav belongs to by its id.
            serializer.addAttribute("owner", getContainingLMatch().getId());
           
            if (joinAlgorithm != IJoinOperator.NO_ALGORITHM) {
                serializer.addAttribute("joinAlgorithm", LJoin.algorithmToString(joinAlgorithm));
            }

            if( valueColumn != null )
                serializer.addAttribute( "valueColumn", valueColumn.getName() );

            if( subtreeColumn != null )
                serializer.addAttribute( "subtreeColumn", subtreeColumn.getName() );

            if( tableColumn != null )
                serializer.addAttribute( "tableColumn", tableColumn.getName() );

            if( ! inputs.isEmpty() )
            {
                serializer.startElement( "inputs" );
                for( Iterator it = inputs.iterator();  it.hasNext();  )
                    ((Input) it.next()).xmlSerialize( serializer );
                serializer.endElement( );
            }

            if( recursive )
                for( Iterator eachSubNav = subNavs.iterator();  eachSubNav.hasNext();  )
                    ((XMLSerializable) eachSubNav.next()).xmlSerialize( serializer );

            serializer.endElement( );
        }
    }
        
    /**
     * May be null; getTargetSchema, getSchema, hasNesting, findColumnAuthor and getAuthoredColumns
     * check for that, while getRootName and getTableColumnArity do not.
     */
    private Nav rootNav;
    /**
     * Cached result of computeInputs; false until that runs, and copied by clone.
     */
    private boolean hasInputs;

    /**
     * Maps each registered table column to the Nav that authors it; filled by the Nav copy
     * constructor, setTableColumn and setNested.
     */
    private Map column2nav = new HashMap();
    
    public LMatch(ExtractProgram containingEP, ObjectName dataSourceName) {
        super(containingEP, LMATCH, dataSourceName );
    }

    /**
     * Copy constructor.
     */
    private LMatch(ExtractProgram ep, LMatch orig, Map m) {
        // The Nav tree is copied with fresh columns first, which registers them in this LMatch's
        // column2nav, then cloneUsingMap runs, and inputs are copied last so the copied tree
        // exists for them.
        super(ep, LMATCH, orig);

        rootNav = new Nav(orig.rootNav, true, true );

        cloneUsingMap(orig, m);

        rootNav.copyInputs( orig.rootNav, orig.getDataSource( ) );
    }

     /**
     * @see com.prilelin.nie.compiler.qp.IExtractSource#getRootName()
     */
    public QName getRootName() {
        return getRootNav().getName();
    }

    /**
     * Returns the root Nav.
     */
    public Nav getRootNav() {
        return rootNav;
    }

    /**
     * Sets the root Nav.
     * @param rootNav The root Nav to set
     */
    public void setRootNav(Nav rootNav) {
        this.rootNav = rootNav;
    }

    /**
     * Computes the inputs of all Navs.
     * @throws LocalizedException
     */
    public boolean computeInputs() throws LocalizedException {
        
        // Stored so later hasInputs calls, serialization and clones reuse it without walking the
        // tree again.
        hasInputs = rootNav.computeInputs();
        return hasInputs();
    }

    /**
     * Method hasInputs.
     * @return boolean
     */
    public boolean hasInputs() {
        return hasInputs;
    }
    
    /**
     * Returns true if any descendant Nav has nesting
     */
    public boolean hasNesting() {
        return this.rootNav == null ? false : this.rootNav.hasNesting();
    }

    public Object clone(ExtractProgram ep, Map m) {

        traceCloneOperator();

        LMatch copy = new LMatch(ep, this, m);
        // The copy constructor does not recompute inputs, so the cached flag is carried over by
        // hand.
        copy.hasInputs = this.hasInputs;
        return copy;
    }
    
    /**
     * @see com.prilelin.nie.compiler.qp.IExtractSource#getTargetSchema()
     */
    public Schema getTargetSchema() {
        // Passes false to createSchema, while getSchema passes true for nested columns.
        return this.rootNav == null ? Schema.EMPTY_SCHEMA : this.rootNav.createSchema(false);
    }

    /**
     * @see com.prilelin.nie.compiler.qp.IExtractSource#getAuthoredColumns()
     */
    public ArraySet getAuthoredColumns(ArraySet results) {

        if (this.rootNav != null) {
           this.rootNav.getAuthoredColumns(results);
        }

        return super.getAuthoredColumns(results);
    }

    /**
     * Return the Nav authoring the specified column
     * @param column
     * @return Nav
     */
    public Nav findColumnAuthor(Column column) {
        // Null when there is no root or no Nav in the tree authors the column.
        Nav result = null;
        if (this.rootNav != null) {
           result = (Nav) this.rootNav.findColumnAuthor(column);
        }
        return result;
    }

    /**
     * c must be authored by a Nav in this tree. An optional nested Nav whose table column is c is
     * cut out whole from its parent; otherwise only the matching column field is cleared, checked
     * as value, table, then subtree.
     */
    public void removeColumn(Column c) {
        Nav nav = findColumnAuthor(c);
        if (nav.getNested() && nav.getOptional() && nav.getTableColumn() == c) {
            nav.getParentNav().removeSubNav(nav);
        } else if (nav.getValueColumn() == c) {
            nav.setValueColumn(null);
        } else if (nav.getTableColumn() == c) {
            nav.setTableColumn(null);
        } else if (nav.getSubtreeColumn() == c) {
            nav.setSubtreeColumn(null);
        } else {
            throw new IllegalStateException("Nav " + nav + " does not author column: " + c);
        }
    }

    public void xmlSerialize( XMLSerializer serializer )
    {
        serializer.startElement( name() );
        serializer.addAttribute( "id", getId() );
        serializer.addAttribute( "hasInputs", hasInputs() );

        serializeIOColumns( serializer );
        
        // Serialize edges.
        serializeEdges(serializer);

        // A ConnectionPoint is written only when the data source is a Column.
        if( getDataSource() instanceof Column )
        {
            serializer.startElement( "ConnectionPoint" );
                ((Column) getDataSource( )).xmlSerialize( serializer );
            serializer.endElement( );
        }
        
        serializeParams( serializer );

        // Share the root schema.
        Schema rootSchema = getRootSchema();
        if (rootSchema != null) {
            rootSchema.xmlSerialize(serializer);
        }

        if( rootNav != null )
            rootNav.xmlSerialize( serializer );

        serializer.endElement( );
    }

    public String name() {
        return "LMatch";
    }


    /**
     * Table columns found in column2nav get their authoring Nav's schema; any other column, or any
     * column when there is no root, falls back to the superclass.
     */
    public Schema getSchema( Column column )
    {
        if( rootNav != null )
            {
            //get the authoringNav by looking up the column in a Map
            AbstractNav authoringNav = (AbstractNav) column2nav.get( column );
            // a null authoringNav would occur for an output column of a function
            // returning table-valued result.
            if( authoringNav != null )
                // always return the schema with a table column
                return authoringNav.createSchema( true );
            }

        return super.getSchema( column );
    }
    
    /**
     *  Collects arity info for columns that are table-valued into the
     *  singular, optional and multiple-valued sets.
     */
    public void getTableColumnArity( Set singular, Set optional, Set multiple )
    {
        // The root output column goes to the set matching the root's arity; any value other than
        // singular or optional lands in multiple.
        int rootArity = getRootNav().getTableColumnArity( singular, optional, multiple );
        if( rootArity == ExtractProgram.ARITY_SINGULAR )
            singular.add( getRootOutputColumn( ) );
        else if( rootArity == ExtractProgram.ARITY_OPTIONAL )
            optional.add( getRootOutputColumn( ) );
        else
            multiple.add( getRootOutputColumn( ) );
    }

    /**
     * Adds List<Input> to LMatch.
     * @param nav
     * @param inputList
     */
    public void setProperty(AbstractNav nav, List inputList) {
        // Replaces any list stored earlier for the same Nav.
        properties.put(nav, inputList);
    }

    /**
     * Retrieves List<Input> from LMatch for the nav
     * @param nav
     */
    public List getProperty(AbstractNav nav) {
        return (List) properties.get(nav);
    }
    
    /**
     * Removes List<Input> from LMatch for the nav
     * @param nav
     */
    public List removeProperty(AbstractNav nav) {
        return (List) properties.remove(nav);
    }

    
	/**
     * helper
     */
    private static String toPath( List path )
    {
        // Joins the path elements after "./", so a path [a, b] gives "./a/b" and an empty path
        // gives "./".
        StringBuffer buf = new StringBuffer( "./" );
        
        int len = path.size();
        for( int i = 0; i < len; i ++ )
        {
            if( i > 0 )
                buf.append( "/" );
            
            buf.append( path.get( i ).toString() );
        }
        return buf.toString();
    }
}
