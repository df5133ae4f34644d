/*
 * Base for operations that build model files with EMF. A static initializer registers
 * EncryptingXMIResourceFactoryImpl as the global factory for the default extension and touches
 * EcorePackage once, when the class is loaded. getDomain builds a new editing domain on each call,
 * with a private registry that maps the file protocol to the same encrypting factory.
 * createResource uses such a domain to create a UTF-8 XMLResource at a file path, creating parent
 * directories first. The nested PopulateNamedItemParams carries a display name and description,
 * and PrintErrorSink prints errors and warnings while recording the error count and the last
 * error.
 */
package com.prilelin.sdk.scripting;

import com.obvivio.istudio.iod.model.command.EStruct;
import com.obvivio.istudio.iod.model.command.IErrorSink;
import com.obvivio.istudio.iod.model.provider.ModelItemProviderAdapterFactory;
import com.obvivio.istudio.iod.serialization.EncryptingXMIResourceFactoryImpl;

import java.io.File;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryRegistryImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;

abstract public class AbstractIODOperation extends AbstractIDAPIOperation
{
    static {
        // Runs once at class load, before any instance exists or getDomain is called.
        initResources();
    }
    
    public AbstractIODOperation( String name, String syntax )
    {
        super( name, syntax );
    }

    /**
     * Plain holder whose public fields are set directly or through the two-argument constructor.
     */
    public static class PopulateNamedItemParams implements EStruct
    {
        // Attributes of a iod item
        public String DisplayName;                    // The display name
        public String Description;                    // The description

        // Constructor with DisplayName & Description parameters
        public PopulateNamedItemParams( String displayName, String description )
        {
            DisplayName = displayName;
            Description = description;
        }

        // Default constructor
        public PopulateNamedItemParams()
        {
        }
    }

    public static class PrintErrorSink implements IErrorSink
    {
        // Used to point to the error
        String errorString = null;
        int errorCount = 0;

        public void error( String error, long line, long column )
        {
            errorCount += 1;
            System.out.println( "Error at line " + line + " column " + column + ": " + error );
            // Each error overwrites the previous one, so getError returns the most recent message
            // or null if none arrived.
            errorString = error;
        }

        /**
         * Warnings are printed but not counted, so they never make hasErrors true.
         */
        public void warning( String error, long line, long column )
        {
            System.out.println( "Warning at line " + line + " column " + column + ": " + error );
        }

        // Returns true if the error sink received errors
        public boolean hasErrors()
        {
            return errorCount >=  1;
        }

        // Used to return the error
        public String getError()
        {
            return errorString;
        }
    }
    
    /**
     * Drops everything up to and including the first slash: "dir/sub/file.xml" gives
     * "sub/file.xml", and a path without a slash comes back unchanged.
     */
    protected static String getBaseName( String path )
    {
        String baseName = path;
        // Trim off everything up to the first separator
        if( System.getProperty( "os.name" ).startsWith( "Windows" ) ) {
            // Only on Windows are backslashes turned into slashes, so "a\\b" gives "b" there; the
            // result keeps the slashes.
            baseName = baseName.replace('\\', '/');
        }
        int pos = baseName.indexOf( '/' );
        if( pos != -1 ) {
            baseName = baseName.substring( pos + 1 );
        }
        return baseName;
    }
    
    protected Resource createResource( String filepath )
    {
        File mapfile = new File( filepath );
        File parent = mapfile.getParentFile();
        // getParentFile is null for a bare file name, so nothing is created then; the mkdirs
        // result is not checked.
        if( parent != null ) {
            parent.mkdirs();
        }
        URI uri = URI.createFileURI( mapfile.getAbsolutePath() );

        // The resource lands in the resource set of a new domain from getDomain; the cast assumes
        // the factory registered for file URIs returns an XMLResource.
        XMLResource mapResource = (XMLResource) getDomain().getResourceSet().createResource( uri );
        // Set the encoding to UTF-8
        mapResource.setEncoding( "UTF-8" );
        return mapResource;
    }

    public static void initResources()
    {
            // Force resources to initialize
            Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap()
                .put( Resource.Factory.Registry.DEFAULT_EXTENSION,
                      new EncryptingXMIResourceFactoryImpl() );

            // Calling getEFactoryInstance forces EcorePackage to initialize.
            EcorePackage.eINSTANCE.getEFactoryInstance();
    }

    public static AdapterFactoryEditingDomain getDomain()
    {
        // Create an adapter factory that yields item providers.
        //
        ModelItemProviderAdapterFactory adapterFactory = new ModelItemProviderAdapterFactory();

        // Create the editing domain with a special command stack.
        //
        AdapterFactoryEditingDomain emfDomain =
            new AdapterFactoryEditingDomain( adapterFactory, new BasicCommandStack() );

        ResourceSet resources = emfDomain.getResourceSet();
        // A registry per domain, mapping only the file protocol, so the file URIs from
        // createResource go to the encrypting factory.
        ResourceFactoryRegistryImpl reg = new ResourceFactoryRegistryImpl();
        reg.getProtocolToFactoryMap().put( "file", new EncryptingXMIResourceFactoryImpl() );
        resources.setResourceFactoryRegistry( reg );
        return emfDomain;
    }
}
