/*
 * Builds a relational model of an XML schema. Each root element and each child whose max
 * occurrence is not 1 gets its own SQL table, and an optional complex child does too unless
 * optional inlining is on. Attributes, simple-content elements and singular complex children
 * become columns of the current table. mapSchema resets the name pools, walks every root through
 * joinSchemaRoot, createTableModel and the recursive inlineContent, and records join and info rows
 * in an XML_RDB_Map along the way. A second pass turns index constraints into indexes or primary
 * key extensions on the tables their fields resolved to. Options must be set before mapSchema,
 * because the mapping steps read the fields as they run.
 */
package com.prilelin.metadata.mapping;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.StringPool;
import com.obvivio.common.xml.schema.ComplexCmplxContent;
import com.obvivio.common.xml.schema.ComplexSmplContent;
import com.obvivio.common.xml.schema.ComplexType;
import com.obvivio.common.xml.schema.NCName;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.schema.SchemaAttribute;
import com.obvivio.common.xml.schema.SchemaElement;
import com.obvivio.common.xml.schema.SimpleType;
import com.obvivio.common.xml.schema.SimpleTypeRestriction;
import com.obvivio.common.xml.schema.Utils;
import com.obvivio.common.xml.schema.XMLSchema;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLDatabaseMetadata;
import com.prilelin.sql.SQLIndex;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.domains.XMLSchemaDomain;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.w3c.dom.Element;

/**
 * Options set on an instance persist across calls, while the name pools are rebuilt by every
 * mapSchema call, so one mapper can map several schemas with the same settings.
 */
public 
final 
class 
StandardXMLSchemaMapper
{
    /**
     * Domain name handed to SQLDatabaseMetadata; the constructor always overwrites this default
     * with its argument.
     */
    private String m_targetDomain = "SQLDomain";

    /**
     * Metadata for the target domain, used to convert XML schema data types, to look up the column
     * types of iid and batch key columns, and to obtain JDBC type codes.
     */
    private
    final
    SQLDatabaseMetadata
    m_sqlDbMd;
    
    private int m_defaultLength = 32;
    /**
     * The range, exclusion string and length are passed unchanged to every StringPool built by
     * createNamePool, so a change affects only pools created afterwards.
     */
    private int m_nameRange = 11;
    private String m_nameExclude = "!\"#$%&\'()*+,-./:;<=>?@[\\]^`{|}~ ";
    private int m_nameLength = -1;
    /**
     * Schema name given to every SQLTable that createTable builds; the empty default is passed
     * through as it is.
     */
    private String m_useSchema = "";
    /**
     * Name of every table built for an element table model, while content tables use a CONTENT_
     * prefix instead. Column name pools are keyed by table name, so all tables sharing this name
     * also share one pool and their column names stay distinct across all of them.
     */
    private String m_tableName = "";
    /**
     * When true, an optional singular complex child is stored in its parent's table behind its own
     * iid column instead of in a joined table.
     */
    private boolean m_inlineComplexOptionals = false;
    /**
     * When true, each SchemaElement gets one table model that every later reference reuses; when
     * false, every reference builds a fresh table.
     */
    private boolean m_alwaysConsolidateReferences = true;

    /**
     * Settings for every synthetic iid key column; the constructor fills them from the domain's
     * mapping of the XML int type and setIIDType replaces them.
     */
    private String m_iidType = null;
    private int m_iidTypeCode = 0;
    private int m_iidSize = 0;
    private int m_iidDecimalDigits = 0;
    private String m_iidColumnDecl = null;

    /**
     * Batch key settings, filled by useBatchKey and cleared by dropBatchKey. m_migrateBatchKey
     * decides whether non-root tables also get the column, and m_joinOnBatchKey whether the column
     * goes into the join key lists.
     */
    private boolean m_useBatchKey = false;
    private boolean m_migrateBatchKey = true;
    private boolean m_joinOnBatchKey = true;
    private String m_batchKeyName = null;
    private String m_batchKeyType = null;
    private int m_batchKeyTypeCode = 0;
    private int m_batchKeySize = 0;
    private int m_batchKeyDecimalDigits = 0;
    private String m_batchKeyColumnDecl = null;

    /**
     * The pools stay null until createNamePools runs at the start of mapSchema. The index pool is
     * shared by all constraints of one run.
     */
    private StringPool
    m_tableNamePool = null;
    private StringPool
    m_indexNamePool = null;
    /**
     * Maps a table name to the StringPool its column names are drawn from; getColumnNamePool fills
     * it lazily.
     */
    private Map
    m_columnNamePools = null;

    public
    StandardXMLSchemaMapper
    (
        String      targetDomain
    )
        throws LocalizedException
    {
        m_targetDomain =
            targetDomain;

        // The metadata must exist before the type conversion below, because mapXMLDataType reads
        // m_sqlDbMd.
        m_sqlDbMd =
            new SQLDatabaseMetadata
                (m_targetDomain);

        //
        // Default iid type
        //
        DataType intType =
            mapXMLDataType
                (XMLSchemaDomain.DT_INT);
        m_iidType = intType.getName();
        m_iidColumnDecl = intType.getDBColumnDecl();
        // The JDBC code comes from a second conversion of the same XML int type rather than from
        // intType itself.
        m_iidTypeCode =
            m_sqlDbMd.getJDBCTypeCode
            (
                mapXMLDataType
                (
                    XMLSchemaDomain.DT_INT
                )
            );
        m_iidDecimalDigits = 0;
        m_iidSize = 0;
        // For example, a mapped int type carrying a size facet of 10 sets m_iidSize to 10; with no
        // facet, or a null facet value, it stays 0.
        if (intType.hasFacet("size"))
        {
            Integer size =
                (Integer)
                intType.getFacet("size");
            if (size != null)
            {
                m_iidSize = size;
            }
        }
    }

    public String getTargetDomain()         { return m_targetDomain; }
    public int getDefaultLength()           { return m_defaultLength; }
    public String getUseSchema()            { return m_useSchema; }
    public boolean getInlineComplexOptionals()
    {
        return m_inlineComplexOptionals;
    }
    public boolean getAlwaysConsolidateReferences()
    {
        return m_alwaysConsolidateReferences;
    }
    public int getNameRange()               { return m_nameRange; }
    public String getNameExclude()          { return m_nameExclude; }
    public int getNameLength()              { return m_nameLength; }
    /**
     * These report the settings applied to synthetic key columns, which reflect setIIDType if it
     * has been called.
     */
    public String getIIDType()              { return m_iidType; }
    public int getIIDTypeCode()             { return m_iidTypeCode; }
    public int getIIDSize()                 { return m_iidSize; }
    public int getIIDDecimalDigits()        { return m_iidDecimalDigits; }

    public boolean getUseBatchKey()                 { return m_useBatchKey; }
    public String getBatchKeyType()                 { return m_batchKeyType; }
    public int getBatchKeyTypeCode()                { return m_batchKeyTypeCode; }
    public int getBatchKeySize()                    { return m_batchKeySize; }
    public int getBatchKeyDecimalDigits()           { return m_batchKeyDecimalDigits; }
    public boolean getMigrateBatchKey()             { return m_migrateBatchKey; }
    public boolean getJoinOnBatchKey()              { return m_joinOnBatchKey; }

    public
    void
    setDefaultLength
    (
        int         size
    )
    {
        m_defaultLength = size;
    }

    //
    // Schema name for created tables
    //
    public
    void
    setUseSchema
    (
        String      useSchema
    )
    {
        // Takes effect for tables created afterwards, since createTable reads the field on every
        // call.
        m_useSchema = useSchema;
    }

    //
    // Base table name
    //
    public
    void
    setTableName
    (
        String      tableName
    )
    {
        // Read by createTableModel each time it creates an element table, so a change affects only
        // later runs or later tables.
        m_tableName = tableName;
    }

    public
    void
    setInlineComplexOptionals
    (
        boolean     value
    )
    {
        m_inlineComplexOptionals = value;
    }

    public
    void
    setAlwaysConsolidateReferences
    (
        boolean     value
    )
    {
        m_alwaysConsolidateReferences = value;
    }

    /**
     * These change the StringPool arguments. Pools already created keep their settings, but column
     * pools created lazily later in the same run use the new values.
     */
    public void setNameRange(int range)             { m_nameRange = range; }
    public void setNameExclude(String exclude)      { m_nameExclude = exclude; }
    public void setNameLength(int length)           { m_nameLength = length; }

    /**
     * Null size or digits are stored as 0, yet the original nulls are passed to getColumnType, so
     * the column declaration follows the metadata's handling of absent values while the getters
     * report 0. For example, setIIDType(type, null, 2) leaves m_iidSize at 0 and
     * m_iidDecimalDigits at 2.
     */
    public
    void
    setIIDType
    (
        String      type,
        Integer     size,
        Integer     decimalDigits
    )
    {
        m_iidType = type;
        m_iidSize =
            (size != null ? size.intValue() : 0);
        m_iidDecimalDigits =
            (decimalDigits != null ? decimalDigits.intValue() : 0);

        // The declaration and JDBC code are taken from the resolved column type, not from the raw
        // type string.
        DataType sqlDT =                
            m_sqlDbMd.getColumnType
            (
                type,                   
                size,                   
                decimalDigits           
            );
        m_iidColumnDecl =
            sqlDT.getDBColumnDecl();
        m_iidTypeCode =
            m_sqlDbMd.getJDBCTypeCode
            (
                sqlDT
            );
    }

    /**
     * Turns the batch key on for later runs. The name becomes the column name as it is, because
     * createBatchKeyColumn does not draw it from a column name pool. Null size or digits are
     * stored as 0, as in setIIDType.
     */
    public
    void
    useBatchKey
    (
        String      name,
        String      type,
        Integer     size,
        Integer     decimalDigits
    )
    {
        m_useBatchKey = true;
        m_batchKeyName = name;
        m_batchKeyType = type;
        m_batchKeySize =
            (size != null ? size.intValue() : 0);
        m_batchKeyDecimalDigits =
            (decimalDigits != null ? decimalDigits.intValue() : 0);

        // The resolved declaration and type code are stored so that every batch column created in
        // a run carries the same definition.
        DataType sqlDT =                
            m_sqlDbMd.getColumnType
            (
                type,                   
                size,                   
                decimalDigits           
            );
        m_batchKeyColumnDecl =          
            sqlDT.getDBColumnDecl();    
        m_batchKeyTypeCode =            
            m_sqlDbMd.getJDBCTypeCode   
            (
                sqlDT                   
            );
    }

    public
    void
    setMigrateBatchKey
    (
        boolean     value
    )
    {
        m_migrateBatchKey = value;
    }

    public
    void
    setJoinOnBatchKey
    (
        boolean     value
    )
    {
        m_joinOnBatchKey = value;
    }

    /**
     * Clears the batch key settings and leaves m_batchKeyColumnDecl set; that field is only read
     * while m_useBatchKey is true.
     */
    public
    void
    dropBatchKey()
    {
        m_useBatchKey = false; 
        m_batchKeyName = null;
        m_batchKeyType = null;
        m_batchKeyTypeCode = 0; 
        m_batchKeySize = 0; 
        m_batchKeyDecimalDigits = 0;
    }

    private
    StringPool
    createNamePool
    (
        //void
    )
    {
        // Each pool gets the name range, exclusion string and length in effect at the moment it is
        // created.
        return new StringPool(m_nameRange, m_nameExclude, m_nameLength);
    }

    private
    StringPool
    getTableNamePool
    (
        //void
    )
    {
        return m_tableNamePool;
    }

    private
    StringPool
    getIndexNamePool
    (
        //void
    )
    {
        return m_indexNamePool;
    }

    //
    // One column name pool per table, created on first use
    //
    private
    StringPool
    getColumnNamePool
    (
        String      tableName
    )
    {
        // Requires createNamePools to have run, because m_columnNamePools is null until the first
        // mapSchema call.
        StringPool pool =
            (StringPool)
            m_columnNamePools.get(tableName);
        if (pool == null)
        {
            pool = createNamePool();
            m_columnNamePools.
                put(tableName, pool);
        }
        return pool;
    }

    private
    void
    createNamePools
    (
        //void
    )
    {
        // Fresh pools on every run make distinct-name tracking start empty for each schema mapped.
        m_tableNamePool = createNamePool();
        m_indexNamePool = createNamePool();
        m_columnNamePools = new HashMap();
    }
  
    /**
     * Synchronized because every call replaces the shared pool fields, and two concurrent runs on
     * one instance would otherwise draw names from the same pools. A null constraints list skips
     * indexing. Index warnings are added to warnings and dropped when it is null. Modelling
     * problems surface as IllegalStateException, which ends the run.
     */
    public
    synchronized
    XML_RDB_Map
    mapSchema
    (
        XMLSchema       schema,
        List            constraints,
        List            warnings
    )
        throws LocalizedException
    {
        XML_RDB_Map map =
            new XML_RDB_Map(m_sqlDbMd);
        
        // Must come before modelSchema, since createColumn draws every column name from these
        // pools.
        createNamePools
            ();

        //
        // Standard model
        modelSchema
        (
            schema,
            map,
            warnings
        );
 
        //
        // Index model
        //
        if (constraints != null)
        {
            // Runs after the full model exists, because index selectors and fields are resolved
            // against the join and info rows added by modelSchema.
            indexModel
            (
                constraints,
                map,
                warnings
            );
        }

        //
        // Return constructed model
        //
        return map;
    }



    //---- Metadata model generation
    //---- (tables and joins) --------------------------------------------------

    void 
    modelSchema
    (
        XMLSchema   schema,
        XML_RDB_Map map,
        List        warnings
    )
        throws
            LocalizedException
    {
        List elements =
            schema.getRootElements();

        // One tableModels map is shared by all roots, so with consolidation on, an element
        // referenced under two roots maps to a single table.
        Map tableModels =
            new HashMap();
        
        Iterator it =
            elements.iterator();
        while(it.hasNext())
        {
            SchemaElement element =
                (SchemaElement)it.next();
            joinSchemaRoot
            (
                element,
                map,
                tableModels,
                warnings
            );
        }
    }

    /**
     * Each root starts with an empty recursion stack and a root table model, then gets a join row
     * with an empty parent context and name and multiple arity. The root model is not stored in
     * tableModels, so the same element referenced elsewhere as a child gets a separate table.
     */
    void
    joinSchemaRoot
    (
        SchemaElement   element,
        XML_RDB_Map     map,
        Map             tableModels,
        List            warnings
    )
        throws
            LocalizedException
    {
        Stack parents =
            new Stack();
        TableModel model =
            createTableModel
            (
                true,
                element,
                map,
                parents,
                tableModels,
                warnings
            );
        // For a root, jkeys never gets a parent iid or the batch column, so it is empty. ckeys
        // holds the batch column only when the batch key is on and joined.
        map.addJoinRow
        (
            "",
            "",
            "multiple",
            "element",
            element.getName().getName(),
            model.m_context,
            model.m_table,
            model.m_jkeys,
            model.m_ckeys
        );
    }

    //
    // Join an element to its own table, reusing an existing table model
    // when references are consolidated
    //
    void 
    joinSchemaElement
    (
        String          inContext,
        String          parentName,
        String          arity,
        SchemaElement   element,
        XML_RDB_Map     map,
        Stack           parents,
        Map             tableModels,
        List            warnings
    )
        throws
            LocalizedException
    {
        // The lookup is keyed by the SchemaElement object. A model is stored only after
        // createTableModel returns, so a reference back to an element still being built is not
        // found here; it reaches the recursion check in inlineContent instead, which throws.
        TableModel model = (TableModel)tableModels.get(element);
        if
        (
            !m_alwaysConsolidateReferences
            ||
            model == null
        )
        {
            model =
                createTableModel
                (
                    false,
                    element,
                    map,
                    parents,
                    tableModels,
                    warnings
                );
            // With consolidation off nothing is stored, so every reference builds its own table
            // and context.
            if (m_alwaysConsolidateReferences)
            {
                tableModels.put
                (
                    element,
                    model
                );
            }
        }

        // Every reference gets its own join row even when it reuses a table, so one table can be
        // reached from several parent contexts.
        map.addJoinRow
        (
            inContext,
            parentName,
            arity,
            "element",
            element.getName().getName(),
            model.m_context,
            model.m_table,
            model.m_jkeys,
            model.m_ckeys
        );
    }

    /**
     * Result of building a table for one element: its out context, the table, the keys that join
     * it to its parent (m_jkeys), and the keys passed as pkeys while populating it (m_ckeys).
     */
    final class TableModel
    {
        SchemaElement               m_element;
        String                      m_context;
        SQLTable                    m_table;
        List                        m_jkeys;
        List                        m_ckeys;

        TableModel
        (
            SchemaElement           e,
            String                  inC,
            SQLTable                t,
            List                    j,
            List                    c
        )
        {
            m_element = e;
            m_context = inC;
            m_table = t;
            m_jkeys = j;
            m_ckeys = c;
        }
    }

    /**
     * Builds a new table and its key lists, then fills the table through inlineContent with ckeys
     * as the parent keys. Worked case for a non-root element with the batch key on, migrated and
     * joined: the primary key is the batch column, ckeys is [batch] and jkeys is [batch,
     * iid_parent]. With no batch key, ckeys is empty and jkeys is [iid_parent]. A root always gets
     * an empty jkeys.
     */
    public
    TableModel
    createTableModel
    (
        boolean         rootJoin,
        SchemaElement   child,
        XML_RDB_Map     map,
        Stack           parents,
        Map             tableModels,
        List            warnings
    )
        throws
            LocalizedException
    {
        String childContext =
            map.createContextName();

        SQLTable table = null;
        table = createTable(m_tableName);

        List ckeys = 
            new LinkedList();
        List jkeys = 
            new LinkedList();
        
        //
        // Create batch key
        //
        if (m_useBatchKey)
        {
            // A root always gets the batch column when the key is enabled; a child table gets it
            // only when the key migrates.
            if (rootJoin || m_migrateBatchKey)
            {
                SQLColumn batchCol =
                    createBatchKeyColumn(table);
                table.addPrimaryKeyColumn
                (
                    batchCol.getName()
                );
                if (m_joinOnBatchKey)
                {
                    ckeys.add(batchCol);
                    // A root has no parent to join on, so its batch column goes into ckeys only.
                    if (!rootJoin)
                    {
                        jkeys.add(batchCol);
                    }
                }
            }
        }

        //
        // Add synthetic parent iid
        //
        if (!rootJoin)
        {
            // The parent iid column goes into jkeys but not into the primary key.
            SQLColumn pidCol =
                createSyntheticKeyColumn
                (
                    table,
                    "parent"
                );
            jkeys.add(pidCol);
        }

        //
        // Populate table
        //
        inlineContent
        (
            table,
            ckeys,
            "",
            childContext,
            child,
            false,
            map,
            parents,
            tableModels,
            warnings
        );
            
        // The caller decides whether the model is cached, and it adds the join row for it.
        return new TableModel
        (
            child,
            childContext,
            table,
            jkeys,
            ckeys
        );
  
    }

    /**
     * Recursively flattens one element into table. Attributes and simple-content children become
     * columns named with namePrefix; singular complex children are inlined under a longer prefix;
     * optional complex children are inlined or joined according to m_inlineComplexOptionals; any
     * other child is joined to its own table. Text ends up in a CONTENT_ table or in a column
     * here. isOptionalInTable makes every column nullable. parents holds the elements on the
     * current path, including the path through joined tables.
     */
    void
    inlineContent
    (
        SQLTable        table,
        List            pkeys,
        String          namePrefix,
        String          inContext,
        SchemaElement   element,
        boolean         isOptionalInTable,
        XML_RDB_Map     map,
        Stack           parents,
        Map             tableModels,
        List            warnings
    )
        throws
            LocalizedException
    {
        //
        // Don't model recursion (or self reference) inside a table
        //
        if (parents.contains(element))
        {
            // Because the stack is shared through joined tables, an element that reaches one of
            // its ancestors, directly or through a child table, aborts the run here.
            throw new IllegalStateException
            (
                "cannot model recursion over " +
                element.getName()
            );
        }

        //
        // Add to recursion list
        //
        parents.push(element);

        //
        // Can't model wildcards when inlining as child
        //
        if (element.hasChildWildcards())
        {
            // Wildcard content has no fixed set of names to turn into columns or tables, so either
            // kind of wildcard aborts the mapping.
            throw new IllegalStateException
            (
                "cannot model child wildcards in " +
                element.getName()
            );
        }

        if (element.hasAttributeWildcards())
        {
            throw new IllegalStateException
            (
                "cannot model attribute wildcards in " +
                element.getName()
            );
        }

        // One context is created per call and shared by this element's attributes, inlined
        // children and text. Joined children get their own context in createTableModel.
        String childContext =
            map.createContextName();

        //
        // Attributes become columns of the current table
        //
        List attributes =
            element.getAllowedAttributes();
        Iterator it =
            attributes.iterator();
        while (it.hasNext())
        {
            SchemaElement.ADescriptor
                descriptor =
                (SchemaElement.ADescriptor)
                it.next();

            int min =
                descriptor.getMinOccurs();
            int max =
                descriptor.getMaxOccurs();
            SchemaAttribute attribute =
                descriptor.getAttribute();

            //
            // Fixed value attributes are not stored
            //
            if (attribute.hasFixedValue())
                continue;

            // Both the resolved type and the declared type name are kept, because inlineSimpleType
            // prefers the resolved type and falls back on the name only when it is null.
            SimpleType type =
                attribute.resolveSimpleType();
            QName typeName =
                attribute.getType();
            // An attribute maps to exactly one column of this row, so a max above 1 cannot be
            // stored and is rejected.
            if (max > 1)
            {
                throw new IllegalStateException
                (
                    "can't model multiple arity attributes: " +
                    attribute.getName()
                );
            }
            if
            (
                type == null
                &&
                typeName == null
            )
            {
                throw new IllegalStateException
                (
                    "can't model attribute " +
                    attribute.getName() + "" +
                    ": no type defined"
                );
            }
            // min 0 gives a nullable column and an optional join row. Inside an optional inlined
            // element the column is nullable regardless, but the join row still says singular when
            // min is 1.
            boolean nullable =
                (min == 0);
            // The name hint is namePrefix, then A_, then the attribute name as a string; with
            // prefix I_addr_ an attribute whose name prints as zip gives I_addr_A_zip, which the
            // table's pool may still change to keep it distinct. The attribute's join and info
            // rows use pkeys on both sides, because the value sits in the parent's own row.
            SQLColumn col =
                inlineSimpleType
                (
                    table,
                    namePrefix + "A_" +
                    attribute.getName(),
                    attribute.getName().getName(),
                    type,
                    typeName,
                    nullable || isOptionalInTable,
                    warnings
                );

            //
            // Model attribute location
            //
            map.addJoinRow
            (
                inContext,
                element.getName().getName(),
                (nullable ? "optional" : "singular"),
                "attribute",
                attribute.getName().getName(),
                childContext,
                table,
                pkeys,
                pkeys
            );

            //
            // Model attribute value
            //
            map.addInfoRow
            (
                "data",
                childContext,
                attribute.getName().getName(),
                table,
                pkeys,
                col
            );
        }

        // Children are visited in the order getAllowedChildren returns them, which sets the order
        // in which columns are added and names are drawn from the pool.
        List children =
            element.getAllowedChildren();
        Iterator childIt =
            children.iterator();
        while (childIt.hasNext())
        {
            SchemaElement.EDescriptor
                descriptor =
                (SchemaElement.EDescriptor)
                childIt.next();

            int min = descriptor.getMinOccurs();
            int max = descriptor.getMaxOccurs();
            SchemaElement child = descriptor.getElement();
            
            // childName is the name used in join rows and as the column's second name; the
            // annotation override below replaces only it, never the hint the distinct column name
            // is built from.
            String childName = child.getName().getName();
            //Apply Actuate column name overrides. 
            if (child.getAnnotation() != null) 
            {
                // Every column-info app-info item is checked, and when several carry the
                // column-name attribute the last one wins. The value is passed through
                // NCName.escapeNCName before use.
                Iterator infoItemIt = child.getAnnotation().getElementsFromAppInfoItems(Utils.XML_ANNOTATION_COLUMN_INFO);
                
                while (infoItemIt.hasNext()) 
                {
                    Element infoElement = (Element)infoItemIt.next();                 
                    if (infoElement.hasAttribute(Utils.XML_ANNOTATION_ACTUATE_COLUMN_NAME.getQualifiedName())) 
                    {
                        childName = infoElement.getAttribute(Utils.XML_ANNOTATION_ACTUATE_COLUMN_NAME.getQualifiedName());
                        //normalize it for SQL 
                        childName = NCName.escapeNCName (childName);
                    }
                }
            }
            //
            // Inline singular element
            //
            if (max == 1)
            {
                //
                // Handle inline complex types
                //
                if 
                (
                    child.isTypeComplex()
                    &&
                    !isSimpleInline
                    (
                        child
                    )
                )
                {
                    //
                    // Consider inlining optional elements
                    //
                    if (min == 0)
                    {
                        //
                        // Inline optionals
                        //
                        if (m_inlineComplexOptionals)
                        {
                            // The optional child's columns are added to this parent row. Its
                            // returned keys (the batch column if joined, then its own iid column)
                            // become the join row's child keys, while the parent side keeps pkeys.
                            List ckeys =
                                inlineOptionalElement
                                (
                                    table,
                                    pkeys,
                                    namePrefix,
                                    childContext, 
                                    child,
                                    map, 
                                    parents,
                                    tableModels,
                                    warnings
                                );
                            
                            map.addJoinRow
                            (
                                inContext,
                                element.getName().getName(),
                                "optional",
                                "element",
                                childName, 
                                childContext,
                                table,
                                pkeys,
                                ckeys
                            );
                        }
                
                        //
                        // Join optional children
                        //
                        else
                        {
                            // With optional inlining off, an optional complex child gets its own
                            // table through joinSchemaElement, joined with optional arity.
                            joinSchemaElement
                            (
                                inContext,
                                element.getName().getName(),
                                "optional",
                                child,
                                map,
                                parents,
                                tableModels,
                                warnings
                            );
                        }               
                    }

                    //
                    // Inline singular child
                    //
                    else
                    {
                        // A singular complex child shares this table and the parent keys. The
                        // prefix grows by I_, the child name and _, so nested levels stack: a
                        // grandchild under names that print as a and b gets prefix I_a_I_b_.
                        // isOptionalInTable is passed on, so an optional ancestor still forces
                        // nullable columns.
                        inlineContent
                        (
                            table,
                            pkeys,
                            (namePrefix + "I_" + child.getName() + "_"),
                            childContext, 
                            child,
                            isOptionalInTable,
                            map, 
                            parents,
                            tableModels,
                            warnings
                        );
                    
                        // Both key lists are pkeys, because the inlined child lives in the
                        // parent's row.
                        map.addJoinRow
                        (
                            inContext,
                            element.getName().getName(),
                            "singular",
                            "element",
                            childName, 
                            childContext,
                            table,
                            pkeys,
                            pkeys
                        );
                    }                   
                }

                //
                // Element with simple content becomes a column
                //
                else
                {
                    SimpleType type;
                    QName typeName;
                    // A complex child reaches this branch only when isSimpleInline approved it.
                    // Its text type then comes from the complex type's base, and the cast requires
                    // a ComplexSmplContent, otherwise a ClassCastException ends the run.
                    if (!child.isTypeComplex())
                    {
                        type =
                            child.resolveSimpleType();
                        typeName =
                            child.getType();
                    }
                    else
                    {
                        ComplexSmplContent complexType =
                            (ComplexSmplContent)
                            child.resolveComplexType();
                        type =
                            complexType.resolveSimpleType();
                        typeName =
                            complexType.getBase();
                    }

                    // With neither a resolved type nor a type name there is nothing to map a
                    // column type from.
                    if
                    (
                        type == null
                        &&
                        typeName == null
                    )
                    {
                        throw new IllegalStateException
                        (
                            "can't model element " +
                            child.getName() + "" +
                            ": no type defined"
                        );
                    }
                    boolean nullable = 
                        (min == 0) 
                        || 
                        (child.isNullable());
                    // element columns are always created nullable
                    nullable = true;
                    String def =
                        child.getDefault();



                    //
                    // Create table column
                    //
                    SQLColumn col =
                        inlineSimpleType
                        (
                            table,
                            namePrefix + "E_" + child.getName(),
                            childName,
                            type,
                            typeName,
                            (min == 0 || nullable || isOptionalInTable),
                            warnings
                        );

                    //
                    // Model element
                    //
                    String localContext = map.createContextName();
                    // The column above used the hint namePrefix + E_ + the element name. The first
                    // join row links the parent context to the element under childContext, with
                    // optional arity when min is 0; the next links the element to its #PCDATA
                    // under a new local context.
                    map.addJoinRow
                    (
                        inContext,
                        element.getName().getName(),
                        (min == 0 ? "optional" : "singular"),
                        "element",
                        childName,
                        childContext,
                        table,
                        pkeys,
                        pkeys
                    );
                    // The #PCDATA row is optional only when the element is nullable, independent
                    // of its min occurrence.
                    map.addJoinRow
                    (
                        childContext,
                        childName,
                        (child.isNullable() ? "optional" : "singular"),
                        "element",
                        "#PCDATA",
                        localContext,
                        table,
                        pkeys,
                        pkeys
                    );
                    // The data row ties the local text context to the column created above.
                    map.addInfoRow
                    (
                        "data",
                        localContext,
                        "#PCDATA",
                        table,
                        pkeys,
                        col
                    );
                }
            }

            //
            // Reference to multiple arity element
            //
            else
            {
                // Any child whose max is not 1 gets its own table with multiple arity, even when
                // its type is simple; the text of such a simple child then becomes a CONTENT
                // column of that table.
                joinSchemaElement
                (
                    inContext,
                    element.getName().getName(),
                    "multiple",
                    child,
                    map,
                    parents,
                    tableModels,
                    warnings
                );
            }
        }
        
        //
        // Text content: mixed content goes to a separate table,
        // simple content to a column of the current table
        //
        if (element.canContainText())
        {
            // Complex content with text goes to a separate table joined with multiple arity, one
            // row per text entry; otherwise the text is a single column of the current table.
            if 
            (
                element.isTypeComplex()
                &&
                (
                    element.
                        resolveComplexType()
                    instanceof
                    ComplexCmplxContent
                )
            )
            {
                // Named CONTENT_ plus the element name, so its columns come from a pool keyed by
                // that name rather than by the shared element table name.
                SQLTable contentTable = 
                    createTable("CONTENT_" + element.getName());
                List jkeys =
                    new LinkedList();
                List ckeys =
                    new LinkedList();

                //
                // Create batch key
                //
                if (m_useBatchKey && m_migrateBatchKey)
                {
                    // The content table gets the batch column only when the key migrates, as child
                    // tables do.
                    SQLColumn batchCol = createBatchKeyColumn(contentTable);
                    contentTable.addPrimaryKeyColumn(batchCol.getName());
                    if (m_joinOnBatchKey)
                    {
                        ckeys.add(batchCol);
                        jkeys.add(batchCol);
                    }
                }

                //
                // Create parent key
                //
                SQLColumn pCol = 
                    createSyntheticKeyColumn(contentTable, element.getName().getName());
                // The parent key column iid_ plus the element name joins back to the element's row
                // and is part of both key lists; it is not added to the primary key.
                ckeys.add(pCol);
                jkeys.add(pCol);

                //
                // Create multiplicity column
                //
                SQLColumn iidCol = 
                    createSyntheticKeyColumn(contentTable, "CONTENT");
                // The iid_CONTENT column orders the text entries. Worked case for an element named
                // x with the batch key on and joined: primary key [batch, iid_CONTENT], jkeys
                // [batch, iid_x], ckeys [batch, iid_x, iid_CONTENT].
                contentTable.addPrimaryKeyColumn(iidCol.getName());
                ckeys.add(iidCol);

                // No type object is passed, so the column type is resolved from
                // SimpleType.TYPE_PRIMITIVE_STRING by name, and the column is always nullable.
                SQLColumn col = 
                    inlineSimpleType(contentTable, "CONTENT", "CONTENT",
                        null, SimpleType.TYPE_PRIMITIVE_STRING, true, warnings);

                //
                // Model multiple arity content
                //
                map.addJoinRow
                (
                    inContext,
                    element.getName().getName(), 
                    "multiple",
                    "element",
                    "#PCDATA",
                    childContext,
                    contentTable,
                    jkeys,
                    ckeys
                );
                // Two info rows share the #PCDATA name: the ordinal row points at iid_CONTENT and
                // the data row at the text column.
                map.addInfoRow
                (
                    "ordinal",
                    childContext,
                    "#PCDATA",
                    contentTable,
                    ckeys,
                    iidCol
                );
                map.addInfoRow
                (
                    "data",
                    childContext,
                    "#PCDATA",
                    contentTable,
                    ckeys,
                    col
                );
            }
            else
            {
                SimpleType  simpleType = null;
                QName       typeName = null;
                if (element.isTypeComplex())
                {
                    // The cast requires simple content for a complex element here, the same
                    // precondition as for simple-inline children.
                    ComplexSmplContent complexType =
                        (ComplexSmplContent)
                        element.resolveComplexType();
                    simpleType =
                        complexType.resolveSimpleType();
                    typeName =
                        complexType.getBase();
                }
                else
                {
                    simpleType =
                        element.resolveSimpleType();
                    typeName =
                        element.getType();
                }

                // Missing both the resolved type and the name leaves no way to type the content
                // column.
                if
                (
                    simpleType == null
                    &&
                    typeName == null
                )
                {
                    throw new IllegalStateException
                    (
                        "can't model element " +
                        element.getName() +
                        ": no type defined"
                    );
                }

                //
                // Inline text content
                //
                SQLColumn col =
                    inlineSimpleType
                        (
                            table,
                            namePrefix + "CONTENT",
                            namePrefix + "CONTENT",
                            simpleType,
                            typeName,
                            (element.isNullable() || isOptionalInTable),
                            warnings
                        );

                //
                // Model content
                //
                map.addJoinRow
                (
                    inContext,
                    element.getName().getName(),
                    (element.isNullable() ? "optional" : "singular"),
                    "element",
                    "#PCDATA",
                    childContext,
                    table,
                    pkeys,
                    pkeys
                );
                // The column above was named from namePrefix + CONTENT, for example I_addr_CONTENT
                // inside an inlined child, and is nullable when the element is nullable or inlined
                // as optional. The data row links it to the #PCDATA of this context.
                map.addInfoRow
                (
                    "data",
                    childContext,
                    "#PCDATA",
                    table,
                    pkeys,
                    col
                );
            }
        }

        //
        // Drop from recursion list
        //
        parents.pop();
    }

    /**
     * Inlines an optional complex child into the parent's table and returns its keys: the batch
     * column when the key migrates and joins, then a new iid column named from the element.
     * getColumn needs the batch column already in table, which createTableModel adds to every
     * table whenever the key migrates.
     */
    List
    inlineOptionalElement
    (
        SQLTable        table,
        List            pkeys,
        String          namePrefix,
        String          inContext,
        SchemaElement   element,
        XML_RDB_Map     map,
        Stack           parents,
        Map             tableModels,
        List            warnings
    )
        throws LocalizedException
    {
        List ckeys = 
            new LinkedList();
        if (m_useBatchKey && m_migrateBatchKey && m_joinOnBatchKey)
        {
            ckeys.add(table.getColumn(m_batchKeyName));
        }

        //
        // Create optional element identity
        //
        SQLColumn iidCol = 
            createSyntheticKeyColumn(table, element.getName().getName());
        ckeys.add(iidCol);
        // The ordinal info row marks the optional element's iid column under the parent-side
        // context, so the row can record whether the element is present.
        map.addInfoRow
        (
            "ordinal",
            inContext,
            element.getName().getName(),
            table,
            ckeys,
            iidCol
        );
 
        // isOptionalInTable is true here, so every column of this element and of all its inlined
        // descendants is created nullable.
        inlineContent
        (
            table,
            ckeys,
            (namePrefix + "I_" + element.getName() + "_"),
            inContext, 
            element,
            true,
            map, 
            parents,
            tableModels,
            warnings
        );

        return ckeys;
    }

    /**
     * Maps the schema type to the target SQL domain and creates one column. The resolved
     * SimpleType wins, and the QName is used only when it is null. A size facet that is missing or
     * below 1 gives size 0 (40 stays 40, while 0 and -3 both give 0). A missing decimals facet
     * gives 0 digits.
     */
    SQLColumn
    inlineSimpleType
    (
        SQLTable    table,
        String      nameHint,
        String      actuateSQLName,
        SimpleType  simpleType,
        QName       simpleTypeName,
        boolean     nullable,
        List        warnings
    )
        throws LocalizedException
    {
        //
        // Map data type
        //
        DataType sqlDT =
            (simpleType != null ?
             mapSimpleType(simpleType) :
             mapSimpleType(simpleTypeName));

        //
        // Initialize attributes
        //
        String type =
            sqlDT.getName();
        int typeCode =
            m_sqlDbMd.getJDBCTypeCode
            (
                sqlDT
            );
        int size = 0;
        Integer length =
            sqlDT.getFacetIntegerVal("size");
        if
        (
            length == null ||
            length.intValue() < 1
        )
        {
            size = 0;
        }
        else
        {
            size = length;
        }
        int decimalDigits = 0;
        // Unlike size, decimals is read with a direct Integer cast, so a facet of another type
        // would throw ClassCastException.
        Integer scale =
            (Integer)sqlDT.getFacet("decimals");
        if (scale != null)
        {
            decimalDigits = scale;
        }
        String columnDecl =
            sqlDT.getDBColumnDecl();

        //
        // Create column
        //
        return
            createColumn
            (
                table,
                nameHint,
                actuateSQLName,
                type,
                typeCode,
                size,
                decimalDigits,
                columnDecl,
                nullable
            );
    }

    /**
     * Only SimpleTypeRestriction values can be parsed into the XML schema domain; any other
     * SimpleType kind, or a type the domain cannot parse, aborts the mapping.
     */
    DataType
    mapSimpleType
    (
        SimpleType  simpleType
    )
        throws LocalizedException
    {
        if (simpleType == null)
        {
            throw new IllegalStateException
            (
                "simple type is null"
            );
        }
        if
        (
            !(simpleType
                instanceof
                SimpleTypeRestriction)
        )
        {
            throw new IllegalStateException
            (
                "cannot model type: " +
                simpleType
            );
        }

        DataType xmlDT =
            XMLSchemaDomain.
                parseDataType
                (
                    (SimpleTypeRestriction)simpleType
                );
        if (xmlDT == null)
        {
            throw new IllegalStateException
            (
                "cannot find type in domain: " + simpleType
            );
        }
        
        //
        // Map to SQL domain
        //
        return
            mapXMLDataType
            (
                xmlDT
            );
    }

    /**
     * Looks a type up by local name only, so the QName's namespace plays no part in choosing the
     * domain type.
     */
    DataType
    mapSimpleType
    (
        QName       simpleType
    )
        throws LocalizedException
    {
        if (simpleType == null)
        {
            throw new IllegalStateException
            (
                "simple type is null"
            );
        }

        DataType xmlDT =
            XMLSchemaDomain.
                DOMAIN.
                    getDataType
                    (
                        simpleType.
                            getLocalName()
                    );
        if (xmlDT == null)
        {
            throw new IllegalStateException
            (
                "cannot find type in domain: " + simpleType
            );
        }
        
        //
        // Map to SQL domain
        //
        return
            mapXMLDataType
            (
                xmlDT
            );
    }
    
    /**
     * Every XML-to-SQL type conversion in the class goes through this one call to the metadata.
     */
    DataType
    mapXMLDataType
    (
        DataType    xmlDT
    )
        throws LocalizedException
    {
            return
                m_sqlDbMd.
                convertXMLSchemaDataType(
                    xmlDT
                );
    }

    /**
     * Creates a non-nullable column whose two names are both m_batchKeyName, with no pool check;
     * callers add it to the primary key themselves. Requires useBatchKey to have set the type
     * fields.
     */
    SQLColumn
    createBatchKeyColumn
    (
        SQLTable    table
    )
        throws LocalizedException
    {
        SQLColumn bCol =
            new SQLColumn(
                m_batchKeyName,
                m_batchKeyName,
                m_batchKeyType,
                m_batchKeyTypeCode,
                m_batchKeySize,
                m_batchKeyDecimalDigits,
                m_batchKeyColumnDecl,
                false
            );
        table.addColumn(bCol);
        return bCol;
    }

    /**
     * Names the column iid_ plus name, made distinct by the table's pool (for example iid_parent),
     * typed with the current iid settings and never nullable. Callers decide whether it joins the
     * primary key.
     */
    SQLColumn
    createSyntheticKeyColumn
    (
        SQLTable    table,
        String      name
    )
        throws LocalizedException
    {
        String iidColName =
            "iid_" + name;
        SQLColumn iidCol =
            createColumn
            (
                table,
                iidColName,
                iidColName,
                m_iidType,
                m_iidTypeCode,
                m_iidSize,
                m_iidDecimalDigits,
                m_iidColumnDecl,
                false
            );
        return iidCol;
    }
    
    SQLTable
    createTable
    (
        String      name
    )
    {
        // The first argument is always the empty string, and the schema comes from the current
        // m_useSchema.
        return 
            new SQLTable(
                "",
                m_useSchema,
                name,
                SQLTableBase.Type.TABLE
        );
    }

    /**
     * Only the first name is made distinct within the table's pool; actuateSQLName is stored
     * unchanged. The column is added to the table before it is returned.
     */
    SQLColumn
    createColumn
    (
        SQLTable    table,
        String      nameHint,
        String      actuateSQLName,
        String      type,
        int         typeCode,
        int         size,
        int         decimalDigits,
        String      columnDecl,
        boolean     isNullable
    )
    {
        //
        // Make the column name distinct within its table
        //
        StringPool names =
            getColumnNamePool
            (
                table.getName()
            );
        String colName =
            names.getDistinct
            (
                nameHint
            );

        SQLColumn col =
            new SQLColumn
            (
                colName,
                actuateSQLName,
                type,
                typeCode,
                size,
                decimalDigits,
                columnDecl,
                isNullable
            );
        table.addColumn(col);
        return col;
    }
    


    //---- Metadata model generation
    //---- (Indices) -----------------------------------------------------------
    
    void
    indexModel
    (
        List        constraints,
        XML_RDB_Map map,
        List        warnings
    )
    {
        // Constraints are handled in list order, and index names come from one pool for the whole
        // run, so two constraints that give the same hint get distinct names. Each element must be
        // an IndexConstraint, or the cast throws.
        Iterator it =
            constraints.iterator();
        while (it.hasNext())
        {
            IndexConstraint constraint =
                (IndexConstraint)it.next();
            createIndex
            (
                constraint,
                map,
                warnings
            );
        }
    }

    /**
     * Resolves the selector to a join row, then resolves each field relative to that join's out
     * context and child name. The value columns found are grouped by table, and each table then
     * either has its primary key extended or gets one index.
     */
    void
    createIndex
    (
        IndexConstraint constraint,
        XML_RDB_Map     map,
        List            warnings
    )
    {
        //
        // Find selector
        //
        String joinContext = "";
        String joinChildName = "";
        // A null or empty selector leaves the context and child name empty, so fields are resolved
        // from the top of the map.
        if
        (
            constraint.getSelector() != null
            &&
            !constraint.getSelector().equals ("")
        )
        {
            XML_RDB_JoinRow join =
                MapUtil.findJoin
                (
                    map,
                    constraint.getSelector()
                );
            if
            (
                join == null
            )
            {
                if (warnings != null)
                {
                    warnings.add
                    (
                        "create index " + constraint.getName() + ": " +
                        "index selector not found: " + constraint.getSelector()
                    );
                }
                // A selector that matches no join row drops the whole constraint after the
                // warning.
                return;
            }
            joinContext =
                join.getOutContext();
            joinChildName =
                join.getChildName();
        }
        
        //
        // Find fields
        //
        Map tablesReferenced =
            new HashMap();
        Iterator it =
            constraint.getFields().iterator();
        while (it.hasNext())
        {
            IndexField field =
                (IndexField)it.next();
            XML_RDB_InfoRow data =
                MapUtil.findData
                (
                    map,
                    joinContext,
                    joinChildName,
                    field.getXPath()
                );
            if
            (
                data == null
            )
            {
                if (warnings != null)
                {
                    warnings.
                        add
                            (
                                "create index " + constraint.getName() + ": " +
                                "index field not found: " + field.getXPath()
                            );
                }
                // A field that cannot be resolved is skipped after the warning, and the remaining
                // fields are still indexed.
                continue;
            }
            // Grouped by SQLTable object in field order: fields a and b in table T1 and c in T2
            // give T1 with [a, b] and T2 with [c].
            List columns =
                (List)tablesReferenced.get(data.getTable());
            if (columns == null)
            {
                columns =
                    new LinkedList();
                tablesReferenced.put
                (
                    data.getTable(),
                    columns
                );
            }
            columns.add
            (
                data.
                    getValueColumn().
                    getName()
            );
        }
        
        //
        // Warn if more than one table is referenced
        //
        if (tablesReferenced.keySet().size() > 1)
        {
            // Several tables only produce a warning; the loop below still handles each table
            // separately, using only that table's columns.
            if (warnings != null) 
            {
                warnings.add
                (
                    "create index " + constraint.getName() + ": " +
                    "index references multiple tables"
                );
            }
            
        }

        //
        // Index referenced columns
        //
        Iterator tableIt =
            tablesReferenced.keySet().
                iterator();
        while (tableIt.hasNext())
        {
            SQLTable table =
                (SQLTable)tableIt.next();

            // for "PRIMARY KEY" constraint add columns to primary key
            if (constraint.extendsPrimaryKey()) 
            {
                // A constraint that extends the primary key adds each of its columns to the key
                // and creates no index.
                List columns =
                    (List)tablesReferenced.get (table);
                for (Iterator ic = columns.iterator(); ic.hasNext();)                
                {
                    table.addPrimaryKeyColumn((String) ic.next());
                }
            }
            // otherwise create index
            else
            {
                // The hint is the table name, plus an underscore and the constraint name when
                // there is one; a table named T with constraint k gives T_k before the pool makes
                // it distinct.
                String indexNameHint =
                    table.getName();
                if (constraint.
                        getName () != null)
                {
                    indexNameHint +=
                        "_" +
                        constraint.
                            getName();
                }
                String indexName =
                    getIndexNamePool ().
                    getDistinct
                    (
                        indexNameHint
                    );
                SQLIndex index =
                    new SQLIndex
                    (
                        indexName,
                        false
                    );
                List columns =
                    (List)tablesReferenced
                        .get (table);
                for (Iterator ic = columns.iterator(); ic.hasNext();)                
                {
                    index.addColumn
                    (
                        (String)ic.next()
                    );
                }
                // The index joins the table's definition; the map itself is not changed.
                table.addIndex (index);
            }
        }
    }     

    //
    // A complex element is inlined like a simple one when its content type
    // is 1 and all of its attributes have fixed values.
    //
    private
    static
    boolean
    isSimpleInline
    (
        SchemaElement        elem               // the element in question
    )
    {
        boolean ret = true;

        // The result is used without a null check, so the element must have a complex type, which
        // inlineContent checks before calling.
        ComplexType complexType = elem.resolveComplexType();
        if (complexType.getContentType() == 1)
        {
            List attributes =
                    elem.getAllowedAttributes();
            // An element with no attributes also qualifies, because the loop then never returns
            // false.
            for (int i=0; i < attributes.size();i++) 
            {
                SchemaElement.ADescriptor attrDesc = (SchemaElement.ADescriptor) attributes.get (i);
                SchemaAttribute attribute = attrDesc.getAttribute();
                
                if (!attribute.hasFixedValue())
                {
                    return false;
                }
            }
            return ret;
        }
        return false;
    }
    
}
