/*
 * Maps authentication method names to authenticator classes and creates a fresh instance for each
 * request.
 */
package com.prilelin.security.authentication;

import com.obvivio.common.localization.LocalizedException;

import java.util.HashMap;

public class AuthenticatorFactory {
    
    protected HashMap map = new HashMap();

    public AuthenticatorFactory(){
    	super();
    }
    
    /**
     * Registration is silent: a class that cannot be loaded or instantiated is skipped, and a
     * repeated method name replaces the earlier class.
     */
    public void addAuthenticator(String method, String authClassName) {
            
            try {
            	
                Class authClass = Class.forName(authClassName);
                // Only register classes that can actually be instantiated
                authClass.newInstance();
                
                map.put(method, authClass);
                
            } catch (ClassNotFoundException exception) {
            	
            }
            catch (Exception e) {
            }
        }
    
    
    public IAuthenticator newAuthenticator(String method) throws LocalizedException {
        
        // For an unregistered method the lookup yields null, and the resulting failure is reported
        // like any instantiation error, as the fatal authenticator-not-found exception.
        Class authClass = (Class)map.get(method);
        
        try {
        
            return (IAuthenticator)authClass.newInstance();
        
        }
        catch (Exception e) {
        	
            throw new LocalizedException("com.prilelin.security.Fatal", "Authenticator not found");
        }
    }
    
    
}
