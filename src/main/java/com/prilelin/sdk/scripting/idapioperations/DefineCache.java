/*
 * Defines a cached table from an XML element: it builds a cached-source model object tied to a
 * source file and a relational connection file, applies optional indices, primary key,
 * incremental-update and DDL settings through one compound command, syncs it with the server's
 * database, saves it to a local file and uploads it. Source and connection paths are loaded as
 * local model files through getResource, while the same strings go to the sync step as server
 * names. Source column names collected before the sync are later matched by position to the synced
 * columns. Errors gathered during the sync are raised only after the file has been saved and
 * uploaded.
 */
package com.prilelin.sdk.scripting.idapioperations;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.istudio.iod.model.ICachedSource;
import com.obvivio.istudio.iod.model.ICachedSourceIndexConstraint;
import com.obvivio.istudio.iod.model.ICachedSourceIndexConstraintColumn;
import com.obvivio.istudio.iod.model.IColumn;
import com.obvivio.istudio.iod.model.IRelationalColumn;
import com.obvivio.istudio.iod.model.IRelationalConnection;
import com.obvivio.istudio.iod.model.ISource;
import com.obvivio.istudio.iod.model.ISourceRef;
import com.obvivio.istudio.iod.model.ModelFactory;
import com.obvivio.istudio.iod.model.ModelPackage;
import com.obvivio.istudio.iod.model.command.AddCopiedOutputColumnCommand;
import com.obvivio.istudio.iod.model.command.SyncICDCommand;
import com.obvivio.istudio.iod.model.impl.ModelFactoryImpl;
import com.prilelin.sdk.scripting.AbstractIODOperation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.command.SetCommand;
import org.w3c.dom.Element;

public class DefineCache extends AbstractIODOperation
{
    /**
     * Passed to the superclass with the operation name; it lays out the elements and attributes
     * that execute reads.
     */
    static final String SYNTAX = "<DefineCache>\n" +
    "  <Name>CachePath</Name>\n" +
    "  <Table>TableName</Table>\n" +
    "  <Source>Name Of IOB/SMA</Source>\n" +
    "  <Connection>SourcePath</Connection>\n" +
    "  <!-- Indices are optional -->\n" +
    "  <Indices>\n" +
    "  \t<Index name='Name of Index'>\n" +
    "  \t\t<IndexColumn name='Column1' />\n" +
    "  \t\t<IndexColumn name='Column2' />\n" +
    "  \t\t<IndexColumn name='Column3' />\n" +
    "  \t</Index>\n" +
    "  </Indices>\n" +
    "  <!-- Primary key columns are optional -->\n" +
    "  <PrimaryKeyColumn name='Column1' />\n" +
    "  <PrimaryKeyColumn name='Column2' />\n" +
    "  <UserDDLStatements><![CDATA[Optional Query Text ]]></UserDDLStatements>\n" +
    "  <!-- Incremental Updates Source should only be specifed if UpdateColumnIsFilter is false -->\n" +
    "  <UpdateColumn name='ColumnName' isFilter='false' updatesSource='SourcePath' />\n" +
    "</DefineCache>";


    public DefineCache()
    {
        super("DefineCache", SYNTAX);
    }

    @Override
    public void execute(String serverURL, String domain, String user, String password, Element op) throws LocalizedException 
    {
        String cacheName = getText( getElement(op, "Name") );
        System.out.println(  "Defining Cache " + cacheName + " ..." );

        CompoundCommand cmd = new CompoundCommand();

        // create resource
        Resource cacheResourceFile = createResource( cacheName );

        // fill in cached source properties
        ModelFactory factory = new ModelFactoryImpl();

        ICachedSource cache = factory.createICachedSource();
        cache.setColumns( factory.createListOfColumns() );

        String tableName = getText( getElement(op, "Table") );
        cache.setTableName(tableName);

        String sourceName = getText( getElement(op, "Source") );
        ISource sourceObj = (ISource) getResource( sourceName );
        ISourceRef sourceRef = ModelFactory.eINSTANCE.createISourceRef();
        sourceRef.setSource( sourceObj );
        // Alias the source by its file name, e.g. "orders" for "orders.iob".
        String sourceObjName = sourceObj.eResource().getURI().lastSegment();
        // lastIndexOf finds the final dot, so a file named "a.b.iob" gives the alias "a.b".
        sourceObjName = sourceObjName.substring( 0, sourceObjName.lastIndexOf( "." ) );
        sourceRef.setAlias( sourceObjName );
        cmd.append( new SetCommand( getDomain(), cache, ModelPackage.eINSTANCE.getICachedSource_Source(), sourceRef ) );        
        
        ArrayList<String> srcNameStrings = new ArrayList<String>();
        // Only output columns are copied; their names are kept in source order in srcNameStrings
        // for matching against the synced columns later.
        for( Iterator<IColumn> it = sourceRef.getSource().getColumns().getColumns().iterator(); it.hasNext(); )
        {
            IColumn col = it.next();
            if( !col.isOutputColumn() )
                continue;
            
            cmd.append( new AddCopiedOutputColumnCommand( getDomain(), cache, sourceRef, col ) );
            srcNameStrings.add( col.getName() );
        }

        String connectionName = getText( getElement(op, "Connection") );
        IRelationalConnection cacheConn = (IRelationalConnection) getResource(connectionName);
        cache.setConnection( cacheConn );
        cache.setProperty( "dbtype", cacheConn.getDatabaseType() );

        Element indicesElement = getElement(op, "Indices", false);
        if (indicesElement != null)
        {
            // The whole index list is built first and set in one command; an Indices element
            // without Index children sets an empty list.
            Element[] indicesChildren = getElements(indicesElement, "Index");
            BasicEList newIndexList = new BasicEList();
            for (int i = 0; i < indicesChildren.length; i++)
            {
                ICachedSourceIndexConstraint idx = factory.createICachedSourceIndexConstraint();
                idx.setName(indicesChildren[i].getAttribute("name"));
                Element[] indexColumns = getElements(indicesChildren[i], "IndexColumn");
                for (int j = 0; j < indexColumns.length; j++)
                {
                    ICachedSourceIndexConstraintColumn col = factory.createICachedSourceIndexConstraintColumn();
                    col.setColumnName(indexColumns[j].getAttribute("name"));
                    idx.getColumns().add(col);
                }
                newIndexList.add(idx);
            }
            cmd.append(SetCommand.create(getDomain(), cache, ModelPackage.eINSTANCE.getICachedSource_IndexConstraints(), newIndexList));
        }

        Element[] primKeyColElems = getElements( op, "PrimaryKeyColumn" );
        if( primKeyColElems.length > 0 )
        {
            // Names are collected in document order and set as the primary key in a single
            // command.
            BasicEList primKeyList = new BasicEList();
            for( int i=0; i< primKeyColElems.length; i++ )
            {   
                String colName = primKeyColElems[i].getAttribute( "name" );
                if( colName != null )
                {
                    primKeyList.add( colName );
                }
            }
            cmd.append(SetCommand.create(getDomain(), cache, ModelPackage.eINSTANCE.getICachedSource_PrimaryKey(), primKeyList) );
        }
        

        Element incUpdates = getElement( op, "UpdateColumn", false );
        String updatesSourceName = null;
        if( incUpdates != null )
        {
            String filterStr = incUpdates.getAttribute( "isFilter" );
            if( filterStr != null )
            {
                // Boolean.parseBoolean yields true only for a case-insensitive "true"; any other
                // text, including an empty value, gives false.
                boolean isFilter = Boolean.parseBoolean( filterStr );
                cmd.append( SetCommand.create( getDomain(), cache, ModelPackage.eINSTANCE.getICachedSource_UpdateColumnIsFilter(), isFilter ) );
            }

            String updateColumn = incUpdates.getAttribute( "name" );
            if( updateColumn != null )
            {
                // Set on the cache right away and also through cmd, so the value is in place both
                // before and after cmd.execute.
                cache.setIncrementalUpdateColumn( updateColumn );
                cmd.append( SetCommand.create( getDomain(), cache, ModelPackage.eINSTANCE.getICachedSource_IncrementalUpdateColumn(), updateColumn ) );
            }
            
            updatesSourceName = incUpdates.getAttribute( "updatesSource" );
            // a missing attribute comes back as an empty string
            if( updatesSourceName != null && updatesSourceName.length() == 0 )
                updatesSourceName = null;
            if( updatesSourceName != null )
            {
                // Loaded the same way as the main source; its name also goes to the sync as the
                // incremental-update source.
                ISource updateSourceObj = (ISource) getResource(updatesSourceName);
                ISourceRef updateSourceRef = ModelFactory.eINSTANCE.createISourceRef();
                updateSourceRef.setSource( updateSourceObj );
                cmd.append( SetCommand.create( getDomain(), cache, ModelPackage.eINSTANCE.getICachedSource_IncrementalUpdatesSource(), updateSourceRef ) );
            }
        }

        // DDL text is set only when getCDATA returns a value.
        String ddlStatements = getCDATA( getElement(op, "UserDDLStatements", false), false );
        if( ddlStatements != null )
            cmd.append( SetCommand.create( getDomain(), cache, ModelPackage.eINSTANCE.getICachedSource_UserDDLStatements(),ddlStatements ) );

        // Applies every appended setting at once; the sync below sees the fully configured cache.
        cmd.execute();
        
        
        // update back end db
        // sync the cache back to database
        SyncICDCommand.SyncICDParams params = new SyncICDCommand.SyncICDParams();
        // The sink collects errors from the sync instead of ending it; they are checked only after
        // the file is saved and uploaded.
        AbstractIODOperation.PrintErrorSink sink = new AbstractIODOperation.PrintErrorSink();
        params.setErrorSink(sink);
        
        params.setPassword(password);
        params.setServerDomain(domain);
        params.setServerURL(serverURL);
        params.setUserName(user);
        params.setConnectionServerName(connectionName);
        params.setSourceServerName(sourceName);
        // Null when no updatesSource was given, and passed to the sync as is.
        params.setIncrementalUpdateSourceServerName(updatesSourceName);
        
        SyncICDCommand sync = new SyncICDCommand( cache, params );
        sync.execute();

        // Set each column's source name from the original source column names.
        // This requires that columns be in-sync with the original source column
        // ordering; otherwise, this will incorrectly set the source names.
        for( Iterator<IRelationalColumn> it = cache.getColumns().getColumns().iterator(); it.hasNext(); )
        {
            IRelationalColumn col = it.next();
            // The iid_row column is passed over and gets no source name. Example: source output
            // columns A, B with synced columns iid_row, A, B give A and B their own names; more
            // non-iid_row columns than saved names makes remove(0) throw
            // IndexOutOfBoundsException.
            if( col.getName().equals( "iid_row" ) )
                continue;
            col.setSourceName(  srcNameStrings.remove( 0 ) );
        }


        
        // finished, save the file
        cacheResourceFile.getContents().add( cache );
        
        try
        {
            // An empty options map uses the resource's default save behaviour; an IOException
            // becomes a file.io localized error.
            cacheResourceFile.save( new HashMap() );
        }
        catch( IOException ex )
        {
            throw new LocalizedException( "file.io", ExceptionUtil.encapsulatedExceptionString(ex) );
        }


        // upload file
        uploadFile( cacheName, null, serverURL, domain, user, password);
        
        
        // report errors collected during the sync
        if( sink.hasErrors() )
            throw new LocalizedException( "UnexpectedException", sink.getError() );
        
    }


    /**
     * Resolves the path against the working directory, loads it through the editing domain and
     * returns its first root object. Callers cast the result to the expected model type, so a file
     * of another type fails with ClassCastException, and a resource with no contents makes next()
     * throw NoSuchElementException.
     */
    private Object getResource(String fileName)
    {
        File mapfile = new File(fileName);
        URI uri = URI.createFileURI(mapfile.getAbsolutePath());

        Resource resource = getDomain().loadResource(uri.toString());

        return resource.getContents().listIterator().next();
    }

}
