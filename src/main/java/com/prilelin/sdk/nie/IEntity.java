/*
 * Describes a member of the authorization model: a full name, an editable real name and
 * description, memberships and privileges. The setters declare no exception, while update() and
 * the privilege changes do. getMemberships and getPrivileges take a flag that chooses whether
 * implied entries are included.
 */
package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;

import java.util.Iterator;

/**
*  Represents an entity within the current authorization model
*/

public interface IEntity
{
	public void update() throws LocalizedException;

	public String getFullName();
	public String getRealName();
	public void setRealName(String real);

	public String getDescription();
	public void setDescription(String description);

	public Iterator getMemberships(boolean includeImpliedMemberships);

	public void addPrivilege(IPrivilege privilege) throws LocalizedException;
	public void removePrivilege(IPrivilege privilege) throws LocalizedException;
	public Iterator getPrivileges(boolean includeImpliedPrivileges);
	public boolean checkPrivilege(IPrivilege privilege);
}
