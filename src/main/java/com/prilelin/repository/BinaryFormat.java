/*
 * Stores repository objects in a binary stream: writeObject writes the object's class name and
 * then lets the object write its own fields. readObject reads that name back, loads the class and
 * builds the instance through its public constructor taking an InputStreamEx, which consumes the
 * rest of the stream. Every failure is rethrown as a LocalizedException carrying a message code.
 */
package com.prilelin.repository;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.istudio.iod.model.ISource;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;

public class BinaryFormat implements IStorageFormat {

	public IRepositoryObject readObject(ObjectName name, InputStream input, StorageContext storageContext) throws LocalizedException {
		InputStreamEx in = new InputStreamEx(input);
		String className;
		try {
			// The class name must be the first string in the stream; a read failure is reported
			// with the full stack trace.
			className = in.readString();
		} catch (Exception e) {
			String code = "UnexpectedException";
			String trace = ExceptionUtil.getStackTrace(e);
			throw new LocalizedException(code, trace);
		}
		try {
			Class sig[] = {InputStreamEx.class};
			Object params[] = {in};
			Class clazz = Class.forName(className);
			// getConstructor finds only public constructors, so the class needs a public
			// (InputStreamEx) constructor.
			Constructor constr = clazz.getConstructor(sig);
			return (IRepositoryObject) constr.newInstance(params);
		} catch (ClassNotFoundException e) {
			String code = "repository.ClassNotFound";
			throw new LocalizedException(code, className);
		} catch (NoSuchMethodException e) {
			String code = "repository.ConstructorNotFound";
			throw new LocalizedException(code, className);
		} catch (Exception e) {
			String code = "UnexpectedException";
			String trace = ExceptionUtil.getStackTrace(e);
			throw new LocalizedException(code, trace);
		}
	}

	public void writeObject(IRepositoryObject object, OutputStream output) throws LocalizedException {
		OutputStreamEx out = new OutputStreamEx(output);
		try {
			// The name must come before the object data, matching the order readObject reads them
			// in.
			out.writeString(object.getClass().getName());
			object.write(out);
		} catch (Exception e) {
			String code = "UnexpectedException";
			String trace = ExceptionUtil.getStackTrace(e);
			throw new LocalizedException(code, trace);
		}
	}

	public ISource readRawSource(ObjectName name, InputStream input) throws LocalizedException {
		return null;
	}

}
