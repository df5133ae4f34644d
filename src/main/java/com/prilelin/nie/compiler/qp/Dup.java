package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.IExprEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Dup operator duplicates a column.
 * <p>
 *
 */

public final
class Dup extends IExtractOperator
{
 //--------------------------------------------------------------------------
 //    S U B C L A S S E S
 //--------------------------------------------------------------------------

    /**
     * Column.Info instances of this class stand on the duplicate columns
     * in order to record the original column.
     */

    public
    class ColumnInfo
        extends Column.Info
    {
        /**
         * Info on a copy column, remembering the original it was made from. getCorrespondingExpr
         * returns that original.
         */
        private
        ColumnInfo( Column origCol )
        {
            this.origCol = origCol;
        }

        public IExprEntity 
        getCorrespondingExpr()
        {
            return origCol;
        }

        public boolean 
        isNestAugmentColumn()
        {
            if (origCol.getInfo() == null)
            {
                return false;
            } else
            {
                return origCol.getInfo().isNestAugmentColumn();
            }
        }

        public void 
        xmlSerialize( XMLSerializer x )
        {
            x.startElement( "Augment.ColumnInfo");
            if (origCol.getInfo() != null) {
                x.startElement("OrigColumn");
                origCol.getInfo().xmlSerialize(x);
                x.endElement();
            }
            x.endElement();
        }

        final Column origCol;
    } // class ColumnInfo
 //--------------------------------------------------------------------------
 //   C O N S T R U C T O R S
 //--------------------------------------------------------------------------

    public
    Dup( ExtractProgram containingExtractProgram, Column inputCol, Column origCol, boolean isMove )
    {
        super( containingExtractProgram, DUP, inputCol );

        this.origColumn = origCol;
        this.operands = new IExtractOperator[ 1 ];
        this.isMove = isMove;

        // force creation of mapping for origCol.

        getImage( this.origColumn );

        // Called after the origColumn mapping exists, so the image created above is in place when
        // uses are attached.
        attachUses();
    }

    public
    Dup( ExtractProgram          containingExtractProgram,
                Column          inputCol,
                Column          origCol )
    {
        super( containingExtractProgram, DUP, inputCol );

        this.origColumn = origCol;
        this.operands = new IExtractOperator[ 1 ];
        this.isMove = false;

        // force creation of mapping for origCol.

        getImage( this.origColumn );

        attachUses();
    }

    /**
     * This version of the constructor takes an existing mapping from
     * original columns to their copies.
     */

    public
    Dup(ExtractProgram containingExtractProgram,
            Column inputCol,
            Column origCol, boolean isMove,
            Map originals2copies)
    {
        super( containingExtractProgram, DUP, inputCol );

        this.origColumn = origCol;
        this.operands = new IExtractOperator[ 1 ];
        this.isMove = isMove;
        // Stores the caller's map itself, so later rekeying and removals also change that map.
        this.originals2copies = originals2copies;
        // The reverse map is new. If two originals share a copy, which original it maps back to
        // depends on HashMap iteration order.
        this.copies2originals = reverseMap( this.originals2copies );
        // Unlike the other constructors, origColumn's image is not created here; getImage makes it
        // on first request.
        addInfoToCopies();
        attachUses();
    }

    /**
     * Gives every copy a fresh ColumnInfo pointing at its current original. It runs again after
     * each rekey so the infos follow the maps.
     */
    private void addInfoToCopies()
    {
        Column origCol;
        Column newCol;
        for ( Iterator iter = originals2copies.keySet().iterator(); iter.hasNext(); )
        {
            origCol = (Column) iter.next();
            newCol = (Column) originals2copies.get( origCol );
            newCol.setInfo(new ColumnInfo( origCol ));
        }
    }

    private static Map    reverseMap( Map map )
    {
        // Sized so all entries fit under HashMap's default 0.75 load factor without a rehash, e.g.
        // 6 entries gives capacity 9.
        Map result = new HashMap( (int) (map.size() / 0.75 + 1.0) );

        for ( Iterator it = map.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry   e = (Map.Entry) it.next();
            result.put( e.getValue(), e.getKey() );
        }

        return result;
    }

 //--------------------------------------------------------------------------
 //    O V E R R I D D E N  M E T H O D S
 //--------------------------------------------------------------------------

    public boolean 
    isMove()
    {
        return isMove;
    }

    public Column 
    getOrigColumn()
    {
        return origColumn;
    }

    public void
    setOrigColumn( Column col )
    {
        // Detach before overwriting, otherwise the old column would keep this Dup as a user.
        detachUse( origColumn );

        origColumn = col;

        attachUse( origColumn );
    }

    public boolean removeTableValueColumn( Column col ) {
        // col may be a key in either map, so both lookups run before choosing a branch.
        Object duplicate = originals2copies.remove(col);
        Object original = copies2originals.remove(col);
        if ( duplicate != null )
        {
            // col is the original; it is the key in originals2copies

            col.removeUser( this );
            // Drop the matching reverse entry too, keeping the two maps inverse to each other.
            copies2originals.remove( duplicate );
            return true;
        }
        else if ( original != null )
        {
            // col is the duplicate; it is the key in copies2originals

            ((Column) original).removeUser( this );
            originals2copies.remove(original);
            return true;
        }
        else    // not found in first two cases
        {
            // Returns true only when col was found in one of the maps or by super.
            return super.removeTableValueColumn(col);
        }
    }

    public Column 
    getDuplicateColumn()
    {
        return getImage( origColumn );
    }

    public Map 
    getOriginals2CopiesMap()
    {
        return originals2copies;
    }

    public Map 
    getCopies2OriginalsMap()
    {
        return copies2originals;
    }

    /**
    *
    * Clones this operator into the given extract program, mapping its
    * columns through the given column map.
    *
    */

    public Object
    clone( ExtractProgram extractProgram, Map columnMap )
    {
        traceCloneOperator();

        Column  newInputColumn = (Column) columnMap.get( inputColumns[ 0 ] );

        // The input column must have a mapping. origColumn falls back to itself when unmapped, and
        // the clone rebuilds its copies through getImage.
        if ( newInputColumn == null ) { throw new IllegalStateException( "No mapping for inputColumns[0]" ); }

        else if (columnMap.get( origColumn ) != null)
        {
            return new Dup( extractProgram, newInputColumn, (Column) columnMap.get( origColumn ), isMove );
        } else {
            return new Dup( extractProgram, newInputColumn, origColumn, isMove );
        }
    }

    /**
     * Returns the first input whose schema contains origColumn, or null when none does.
     */
    public Column 
    getContainingColumn()
    {
        for ( int i = 0; i < inputColumns.length; i++)
        {
            if ( inputColumns[i].getSchema().contains( origColumn, false ))
                return inputColumns[ i ];
        }

        return null;
    }

    public Schema 
    getSchema( Column col )
    {
        for ( int i = 0; i < outputColumns.length; i++ )
        {
            if (outputColumns[i] == col)
            {
                return super.getSchema( col );
            }
        }
        
        // Any other column must be a copy authored by this Dup; its schema
        // is built from the images of the original column's schema.

        Column orig = (Column) copies2originals.get( col );
        // Only output columns and copies recorded in copies2originals are authored here.
        if (orig == null)
        {
            throw new IllegalArgumentException( "operator " + getId() + " does not author column " + col );
        }
        // The original behind a copy must be authored by another operator.
        if (orig.getAuthor() == this)
        {
            throw new IllegalStateException( "Dup preimage column '" + orig + "' should not be authored by me!\n" +
            "My forward translation table is:\n" + originals2copies + "and my " +
            "backward translation table is:\n" + copies2originals + ".");
        }
        Schema origSchema = orig.getSchema();
        Schema dupSchema = new Schema();
        int len = origSchema.size();
        // Each image is created on demand if not yet mapped, so the copy schema matches the
        // original's column order.
        for (int i = 0; i < len; ++i)
        {
            dupSchema.add( getImage( origSchema.getColumn( i ) ));
        }
        return dupSchema;
    }

    public Schema 
    getTargetSchema()
    {
        // First input's schema, with origColumn's image appended as the last column.
        Schema  result = inputColumns[0].getSchema().copy();
        result.add( getImage( origColumn ) );
        return result;
    }

    /**
     * The columns array is about to be modified (or may have been modified).
     * If any of the replaced columns are keys of the translation table
     * maintained in this Dup, the table is rekeyed to reflect this.
     */

    protected void 
    _replaceColumnUses( Map columnMap ) 
    {
        if (columnMap.get( origColumn ) != null)
        {
            origColumn = (Column) columnMap.get( origColumn );
        }
        // Rekey the maps before super replaces columns. addInfoToCopies then refreshes the infos
        // for the new keys.
        _replaceOriginalCopiesMappingColumns( columnMap );
        super._replaceColumnUses( columnMap );
        addInfoToCopies();
    }

    private void 
    _replaceOriginalCopiesMappingColumns( Map columnMap )
    {
        // Iterates columnMap rather than originals2copies, so the map can be rekeyed inside the
        // loop. The copies2originals put overwrites the stale original.
        for ( Iterator it = columnMap.keySet().iterator(); it.hasNext(); )
        {
            Column oldCol = (Column) it.next();
            Object copy = originals2copies.get( oldCol );
            Object newCol = columnMap.get( oldCol );
            if (originals2copies.containsKey( oldCol ) && copy != newCol)
            {   // rekey it.
                originals2copies.remove( oldCol );
                originals2copies.put( newCol, copy );
                copies2originals.put( copy, newCol );
            }
        }
        addInfoToCopies();
    }

    public Set 
    getColumnUses( Set results )
    {
        // Every table-valued original in the copy tree is marked as being
        // used by this Dup instance.

        for ( Iterator it = originals2copies.keySet().iterator(); it.hasNext(); )
        {
            Column c = (Column) it.next();
            // Only table-valued originals count as used here; scalar originals are not added.
            if (c.isTableValued())
            {
                results.add( c );
            }
        }
        return super.getColumnUses( results );
    }

    /**
     * Adds the copy of the original column and the copies of all
     * columns nested in its schema.
     */

    public ArraySet 
    getAuthoredColumns( ArraySet results )
    {
        Column orig = getOrigColumn();
        // getImage creates any missing copies, so this call also fills the maps.
        results.add( getImage( orig ) );
        List cols = orig.getSchema().getAllColumns( true );
        int len = cols.size();
        for ( int i = 0; i < len; ++i)
            results.add( getImage( (Column) cols.get( i ) ));
        return super.getAuthoredColumns( results );
    }

    /**
     * The set returned consists of the scalar columns within the schema
     * of origColumn, plus the scalar columns within the schemas of the
     * input columns, from the last one back to the input column
     * containing origColumn.
     */

    public Set 
    getInScopeScalarColumns_origColumn()
    {
        // Collects from the last input back to the containing input. When no input contains
        // origColumn, all inputs are included.
        Set inScopeCols = new HashSet( 20 );
        inScopeCols.addAll( origColumn.getSchema().getScalarColumns( false ));
        Column containingColumn = getContainingColumn();
        int len = inputColumns.length;
        for ( int i = len - 1; i >= 0; --i )
        {
            inScopeCols.addAll( inputColumns[ i ].getSchema().getScalarColumns( false ));
            if (inputColumns[ i ] == containingColumn)
                break;
        }
        return inScopeCols;
    }

    public Set 
    getAllInScopeColumns_origColumn()
    {
        Set inScopeCols = new HashSet( 20 );
        inScopeCols.addAll( origColumn.getSchema().getAllColumns( false ));
        Column containingColumn = getContainingColumn();
        int len = inputColumns.length;
        for ( int i = len - 1; i >= 0; --i )
        {
            inScopeCols.addAll( inputColumns[ i ].getSchema().getAllColumns( false ));
            if (inputColumns[ i ] == containingColumn)
                break;
        }
        return inScopeCols;
    }

    public void 
    xmlSerialize( XMLSerializer x )
    {
        x.startElement( name() );
        x.addAttribute( "id", getId() );
        x.addAttribute( "isMove", isMove );
        serializeIOColumns( x );
        x.addAttribute( "origColumn", origColumn.getName());
        serializeEdges( x );

        // A schema that fails to serialize still yields a closed element, with a marker attribute
        // in place of the schema.
        try
        {
            getRootSchema().xmlSerialize( x );
        }
        catch (Exception ex)
        {
            x.addAttribute( "MY SCHEMA IS", "BOGUS!");
        }
        x.endElement();
    }

    public String 
    name()
    {
        return "Dup";
    }

    /**
     * Given a <em>duplicate</em> column, return the original column from 
     * which it was copied.
     */

    public Column 
    getOriginal( Column duplicate )
    {
        return (Column) this.copies2originals.get( duplicate );
    }
    
    /**
     * Returns the copy of the given column, creating it on first request.
     * @param orig the original column forming a copy
     * @return the column in the duplicate table that is the copy of
     *         *orig*
     */

    public Column 
    getImage( Column orig )
    {
        // Copies are created once per original and then reused.
        Column image = (Column) originals2copies.get( orig );

        if (image != null)
        {
            return image;
        }
        else
        {
            Column newImage =
            new Column( "dup of " + orig.getName(), this,
                        orig.getDataType(), orig.getASQLSourceName());

            // Both maps are updated before recursing. A nested schema that leads back to orig then
            // finds this image instead of looping.
            originals2copies.put( orig, newImage );
            copies2originals.put( newImage, orig );

            if (orig.isTableValued())
            {
                Iterator iter = orig.getSchema().getColumns().iterator();
                while (iter.hasNext())
                {
                    Column iterationColumn = (Column) iter.next();

                    // Nested columns get images depth-first, so a table-valued copy's whole schema
                    // is mapped.
                    getImage( iterationColumn );
                }

                // register this Dup as a user of the table-valued original

                attachUse( orig );
            }

            return newImage;
        }
    }

    public DataType
    calculateColumnType( Column column )
    {
        DataType    result = super.calculateColumnType( column );
        if ( result != null ) { return result; }
        
        Column      orig = (Column) copies2originals.get( column );
        // For copies that super cannot type, the type comes from the original column.
        if ( orig != null ) { return orig.calculateType(); }
        
        return result;
    }

 //--------------------------------------------------------------------------
 //    P R I V A T E   D A T A
 //--------------------------------------------------------------------------

    private Column  origColumn;

    /**
     * See the method <em>_replaceColumnUses</em> for a description of the
     * <em>columnMap</em> argument's relationship to these maps.
     */

    private Map     originals2copies = new HashMap(),   copies2originals = new HashMap();

    private boolean isMove;

} // class Dup
