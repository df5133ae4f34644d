/*
 * Admin operations for an accepted token: read the config database, set config parameters, shut
 * down and close; each may throw LocalizedException.
 */
package com.prilelin.servers;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.IConfigDB;

import java.util.Map;

public interface IAuthAdminService
{
  public IConfigDB getConfigDB() throws LocalizedException;
  public void setConfigParams(Map params) throws LocalizedException;
  public void shutdown() throws LocalizedException;
  public void close() throws LocalizedException;
}
