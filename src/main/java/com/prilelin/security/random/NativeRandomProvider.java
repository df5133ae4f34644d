package com.prilelin.security.random;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;

/**
 * A cryptographic random number provider.
 * The native code in this class is specifically created for Win32 platforms.
 * 
 */
public final class NativeRandomProvider extends Provider
{
	private static final String NAME = "Nimble";
	private static final String INFO = "Nimble Win32 Native Random Provider";
	private static final double VERSION = 1.0;
	
    public NativeRandomProvider()
    {
        super(NAME, VERSION, INFO);
        // Runs privileged so that the put below passes the provider-property permission check even
        // when the code creating the provider lacks that permission.
        AccessController.doPrivileged(new PrivilegedAction()
        {
            public Object run()
            {
               // Registers the algorithm name "Native", so SecureRandom.getInstance("Native",
               // provider) returns a NativeSecureRandom.
               put("SecureRandom.Native",
                            "com.prilelin.security.random.NativeSecureRandom");
                return null;
            }
        });

    }
}
