/*
 * Reads and writes repository objects as XMI resources with EMF, converting between the EMF model
 * and repository objects through IODMetadataBridge. All three methods share one ResourceSet, which
 * the constructor sets up with a registry mapping the iod scheme to an encrypting XMI factory.
 * Each call adds resources to that set and removes them in finally, so the set does not grow
 * between calls. Because the set is shared mutable state, IODClientStorageManager locks the format
 * instance around readObject.
 */
package com.prilelin.repository;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.istudio.iod.model.INamedObject;
import com.obvivio.istudio.iod.model.ISource;
import com.obvivio.istudio.iod.model.impl.ModelPackageImpl;
import com.obvivio.istudio.iod.serialization.EncryptingXMIResourceFactoryImpl;
import com.prilelin.metadata.bridge.IODMetadataBridge;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryRegistryImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMIResource;

public class IODFormat implements IStorageFormat {

	private URI resourceContext = URI.createURI("iod:///"); // with its root path, so references deresolve to repository paths
	private ResourceSet resources;

	public IODFormat() {
		ModelPackageImpl.init();
		resources = new ResourceSetImpl();
		ResourceFactoryRegistryImpl reg = new ResourceFactoryRegistryImpl();
		reg.getProtocolToFactoryMap().put("iod", new EncryptingXMIResourceFactoryImpl());
		resources.setResourceFactoryRegistry(reg);
	}

	public IRepositoryObject readObject(ObjectName name, InputStream input, StorageContext scontext)
			throws LocalizedException {

		Resource res = null;

		try {
			// The qualified name is escaped for use in a URI before resolving, unlike in
			// writeObject and readRawSource, which use it unescaped.
			String qname = URI.encodeFragment(name.getQualifiedName(), false);
			URI loc = URI.createURI(qname).resolve(resourceContext);

			res = resources.createResource(loc);
			res.load(input, null);
			
			// The first root object is taken as the stored object. An empty resource makes get(0)
			// throw, which ends up as UnexpectedException with the stack trace.
			INamedObject ino = (INamedObject)res.getContents().get(0);
			
			return IODMetadataBridge.convert(ino, resourceContext, scontext);
		
		} catch (Exception e) {
			// Every exception, including a failed cast, is reported as a LocalizedException that
			// carries the full stack trace as text.
			String code = "UnexpectedException";
			String trace = ExceptionUtil.getStackTrace(e);
			throw new LocalizedException(code,trace);
			
		} finally {
			if(res!=null) {
				resources.getResources().remove(res);
			}
		}
	}
	
	public void writeObject(IRepositoryObject object, OutputStream output) 
			throws LocalizedException {

		// convert adds resources for the objects referred to, and the object's own comes last
		int count = resources.getResources().size();

		try {
			URI loc = URI.createURI(object.getObjectName().getQualifiedName()).resolve(resourceContext);			
			INamedObject ino = IODMetadataBridge.convert(object, resourceContext, resources);			
			
			Resource res = resources.createResource(loc);
			((XMIResource)res).setEncoding("UTF-8");
			res.getContents().add(ino);
			res.save(output, null);
			
			return;
			
		} catch (IOException e) {
			String code = "UnexpectedException";
			String trace = ExceptionUtil.getStackTrace(e);
			throw new LocalizedException(code,trace);
		} finally {
			// Removes every resource added during this call, from index count onward, including
			// those convert created for referenced objects and the object's own. This happens even
			// when convert or save fails.
			while(resources.getResources().size() > count) {
				resources.getResources().remove(count);
			}
		}	
	}

	@Override
	public ISource readRawSource(ObjectName name, InputStream input)
			throws LocalizedException {

		Resource res = null;

		try {
			URI loc = URI.createURI(name.getQualifiedName()).resolve(resourceContext);			
			res = resources.createResource(loc);
			res.load(input, null);
			INamedObject ino = (INamedObject)res.getContents().get(0);
			// A root object that is not an ISource yields null rather than an error.
			if(!(ino instanceof ISource)) {
				return null;
			}
			return (ISource)ino;
			
		} catch (Exception e) {

			String code = "UnexpectedException";
			String trace = ExceptionUtil.getStackTrace(e);
			throw new LocalizedException(code,trace);
		} finally {
			// The source keeps its resource, but the shared set does not hold it.
			if(res!=null) {
				resources.getResources().remove(res);
			}
		}	
	}
}
