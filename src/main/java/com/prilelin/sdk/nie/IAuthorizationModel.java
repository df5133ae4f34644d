/*
 * Declares lookup, listing, creation and removal for roles, groups, users and privileges in an
 * authorization model, plus lookup and listing of domains and a commitChanges call. Entities can
 * be named by a plain string or by IFullName, while privileges take strings only. Listings return
 * untyped Iterators. Domains have no add or remove here.
 */
package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.authentication.IFullName;

import java.util.Iterator;

/**
*  Provides access to user authentication and authorization methods
*/

public interface IAuthorizationModel
{
	/**
	 * The commit, add and remove methods declare LocalizedException, while the plain lookups and
	 * listings declare none.
	 */
	public void commitChanges() throws LocalizedException;

	public IDomain getDomain(String name);
	public IDomain getDomain(IFullName name);
	public Iterator getDomains();

	public IRole getRole(String name);
	public IRole getRole(IFullName name);
	public IRole getRootRole();
	public Iterator getRoles();
	public IRole addRole(String role) throws LocalizedException;
	public IRole addRole(IFullName name) throws LocalizedException;
	public void removeRole(IRole role) throws LocalizedException;

	public IGroup getGroup(String name);
	public IGroup getGroup(IFullName name);
	public Iterator getGroups();
	public IGroup addGroup(String group) throws LocalizedException;
	public IGroup addGroup(IFullName name) throws LocalizedException;
	public void removeGroup(IGroup group) throws LocalizedException;

	public IUser getUser(String name);
	public IUser getUser(IFullName name);
	public Iterator getUsers();
	public IUser addUser(String user) throws LocalizedException;
	public IUser addUser(IFullName name) throws LocalizedException;
	public void removeUser(IUser user) throws LocalizedException;

	public IPrivilege getPrivilege(String name);
	public Iterator getPrivileges();
	public IPrivilege addPrivilege(String privilege) throws LocalizedException;
	public void removePrivilege(IPrivilege privilege) throws LocalizedException;

}
