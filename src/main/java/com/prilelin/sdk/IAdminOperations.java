/*
 * Administrative operations on a connected service: read its configuration, change one parameter
 * or several at once, and shut it down, each reporting failure as a LocalizedException.
 */
package com.prilelin.sdk;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.IConfigDB;

import java.util.Map;

public interface IAdminOperations {

   public IConfigDB getConfig() throws LocalizedException;

   public void setConfigParam(String key, String value)
                                 throws LocalizedException;

   public void setConfigParams(Map params) throws LocalizedException;
   
   public void shutdown() throws LocalizedException;
}
