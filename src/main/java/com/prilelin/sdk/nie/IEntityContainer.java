package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;

import java.util.Iterator;

/**
*  Represents a grouping of entities such as a domain, group, or role
*/

public interface IEntityContainer extends IEntity
{
	/**
	 * These are the values getContainerType returns, one per group, role and domain interface.
	 */
	public static final int GROUP_CONTAINER=1;
	public static final int ROLE_CONTAINER=2;
	public static final int DOMAIN_CONTAINER=3;
	
	public void addMember(IEntity entity) throws LocalizedException;
	public IEntity getMember(String name) throws LocalizedException;
	public Iterator getMembers();
	public void removeMember(IEntity entity) throws LocalizedException;
	public int getContainerType();
}
