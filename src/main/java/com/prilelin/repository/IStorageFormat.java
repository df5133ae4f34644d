/*
 * Contract for converting repository objects to and from streams. IODFormat implements it with EMF
 * XMI resources, and IODClientStorageManager calls readObject while holding a lock on the format
 * instance.
 */
package com.prilelin.repository;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.istudio.iod.model.ISource;

import java.io.InputStream;
import java.io.OutputStream;

public interface IStorageFormat {
	
	public IRepositoryObject readObject(ObjectName name, InputStream input, StorageContext context) 
		throws LocalizedException;
	
	public void writeObject(IRepositoryObject object, OutputStream output) 
		throws LocalizedException;
	
	public ISource readRawSource(ObjectName name, InputStream input) 
		throws LocalizedException;
}
