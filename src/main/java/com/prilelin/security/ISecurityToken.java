/*
 * Describes an authenticated identity: its auth id, holder name, group memberships, a date, and a
 * per-machine administrative role check.
 */
package com.prilelin.security;

import java.util.Collection;
import java.util.Date;

public interface ISecurityToken
{
  public String getAuthId();

  public String getHolder();          // full name

  public Collection getMemberships(); // user groups

  public boolean equals(Object o);

  public Date getDate();

  // admin role override
  public boolean hasAdministrativeRole(String machineName);

}
