/*
 * Lists the catalog entries under a repository path and prints one line per entry, followed by
 * that entry's permissions. execute reads the -path, -type, -sort and -verbose arguments and
 * requires a connection that is an IConnection. It fetches the entries through the metadata
 * operations and can sort them in place with sort before handing them to print. The verbose flag
 * controls two things in print: whether full object types or their root types are shown, and
 * whether dates go down to seconds or stop at minutes.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.DateUtil;
import com.obvivio.common.util.StringUtil;
import com.prilelin.repository.CatalogEntry;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.repository.PermissionCollection;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Command Line client fetches information about metadata objects.
 */
public final class List extends AbstractOperation
{
    /**
     * Standalone entry point; the process exits with the status returned by the inherited
     * string-array execute.
     */
    public static void main(String[] args)
    {
        System.exit(new List().execute(args));
    }
    
    /**
     * Arguments are checked in three steps: unknown keys first, then the required path, then the
     * connection type. The sort field is checked only after the catalog has been listed.
     */
    @Override
    public void execute(IContainer container, final Map args)
        throws LocalizedException
    {
     
        String tstr     = null;
        String pstr     = null;
        String sort     = null;
        boolean verbose = false;

        // Keys are matched without regard to case. For -verbose only the key's presence counts, so
        // any value turns verbose on.
        for(Iterator itr = args.entrySet().iterator(); itr.hasNext();)
        {
            Entry entry = (Entry) itr.next();
            String key  = (String) entry.getKey();
            String value  = (String) entry.getValue();
            
            if (key.equalsIgnoreCase("type"))
            {
             	tstr = value;
            }
            else if (key.equalsIgnoreCase("path"))
            {
            	pstr = value;
            }
            else if (key.equalsIgnoreCase("sort"))
            {
            	sort = value;
            }
            else if (key.equalsIgnoreCase("verbose"))
            {
                verbose = true;
            }
            else
            {
                String code = "sdk.commandline.UnknownArgument";
                throw new LocalizedException(code, "-" + key);
            }
        }
        
        // Only -path is mandatory; leaving out -type or -sort is allowed.
        if (pstr == null)
        {
            String code = "sdk.commandline.MissingArgument";
            throw new LocalizedException(code, "-path");
        }
         
        ObjectName path = ObjectName.createName(pstr);
        // A null type is passed to list as is, so leaving out -type applies no type filter to the
        // call.
        ObjectType type = tstr == null ? null : ObjectType.getObjectType(tstr);
        
        if (container.getConnection() instanceof IConnection)
        {
        	IConnection cn = (IConnection) container.getConnection();
            IMetadataOperations md = cn.getMetadataOperations();
            CatalogEntry[] res = md.list(path, type);
            
            // Maps the sort names to the field codes that sort understands: name is 1, type is 2
            // and date is 3. Any other name throws InvalidSortField, but only after the list call
            // has already run.
            if (sort != null)
            {
                if (sort.equalsIgnoreCase("name"))
                {
                   sort(res, 1);
                }
                else if (sort.equalsIgnoreCase("type"))
                {
                   sort(res, 2);
                }
                else if (sort.equalsIgnoreCase("date"))
                {
                   sort(res, 3);
                }
                else
                {
                   String code = "sdk.commandline.InvalidSortField";
                   throw new LocalizedException(code, sort);
                }
            }

            out.println();
            print(res, verbose);
            out.println();
        }
        else
        {
         	String code = "sdk.commandline.NIEConnectionRequired";
            throw new LocalizedException(code);
        }
    }
    
    /**
     * Makes two passes over the entries. The first finds the longest type name that will actually
     * be printed, and the second prints the rows using that length as the padding width. For
     * example, type names of 5 and 12 characters give max 12, so both are padded to 12 and the
     * name column starts in the same place on every row.
     */
    private static void print(final CatalogEntry[] res, boolean verbose)
    {
        int max = 0;
        
        for (int i = 0; i < res.length ; i ++)
        {
            ObjectType type = res[i].getObjectType();

            // The first pass must apply the same root-type rule as the printing pass below.
            // Otherwise max would be measured on different strings from the ones actually printed.
            if (! verbose)
            {
                type = type.getRootType();
            }
            
            int len = type.getQualifiedName().length();
            if (len > max)
            {
             	max = len;
            }
        }
             
        // Verbose output shows timestamps down to seconds; otherwise timestamps stop at minutes.
        SimpleDateFormat dateFormat =  verbose ? DateUtil.cloneDISPLAY_FORMAT_SECONDS() : 
                                             DateUtil.cloneDISPLAY_FORMAT_MINUTES();
             
        for (int i = 0; i < res.length ; i ++)
        {
            CatalogEntry entry = res[i];
            
            out.print(dateFormat.format(entry.getLastModified()));
            out.print("  ");
                
            ObjectType type = entry.getObjectType();

            if (! verbose)
            {
                type = type.getRootType();
            }
            
            // Only the local part of the object name is printed, not the full path.
            out.print(StringUtil.padBack(type.getQualifiedName(), max, " "));
            out.print("  ");   
            out.print(entry.getObjectName().getLocalName());            
            out.print('\n');
            
            // Every entry is followed by a "Permission Collection:" line, which is printed even
            // when the iterator yields nothing. Each permission is indented on its own line below
            // it.
            PermissionCollection permissions = entry.getPermissions();
            Iterator pIter = permissions.getPermissions();
            
            out.println("Permission Collection:");
            
            while (pIter.hasNext())
            {
                PermissionCollection.Entry pEntry = (PermissionCollection.Entry) pIter.next();
                out.println("    Entity: " + pEntry.getEntityName() + " Permission: " + pEntry.getPermission());
            }
        }
    }
    
    // field: 1 = name, 2 = type, 3 = last modified date
    private static void sort(final CatalogEntry[] res, final int field)
    {
        // The comparator reads field on every compare. Any code other than 1, 2 or 3 throws
        // IllegalStateException, but execute only ever passes those three.
        Comparator comparator = new Comparator()
        {
            @Override
            public int compare(Object obj1, Object obj2)
            {
                CatalogEntry x = (CatalogEntry) obj1;
                CatalogEntry y = (CatalogEntry) obj2;
                if (field == 1)
                {
                    return x.getObjectName().compareTo(y.getObjectName());
                }
                else if (field == 2)
                {
                    return x.getObjectType().compareTo(y.getObjectType());
                }
                else if (field == 3)
                {
                    return x.getLastModified().compareTo(y.getLastModified());
                }
                else
                {
                    throw new IllegalStateException();
                }
            }
        };

        // Arrays.sort on objects is stable, so entries that compare equal keep the order in which
        // list returned them.
        Arrays.sort(res, comparator);
    }
}
