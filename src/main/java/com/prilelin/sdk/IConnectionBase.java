/*
 * A connection returned by ConnectionFactory, adding close to the administrative operations.
 */
package com.prilelin.sdk;

import com.obvivio.common.localization.LocalizedException;

public interface IConnectionBase extends IAdminOperations {

   public void close() throws LocalizedException;
}
