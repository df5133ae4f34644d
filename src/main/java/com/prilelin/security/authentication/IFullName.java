package com.prilelin.security.authentication;

public interface IFullName 
	extends Comparable
{
	/**
	 * Get the domain for this Full Name.
	 * @return the domain if it happens to be part of this full name, null if not contained
	 */
	public String getDomain();
	
	/**
	 * Get the group for this Full Name.
	 * @return the group if it happens to be part of this full name, null if not contained
	 */
	public String getGroup();
	
	/**
	 * Get the user for this Full Name.
	 * @return the user if it happens to be part of this full name, null if not contained
	 */
	public String getUser();
	
	/**
	 * Set the domain of this full name.
	 * @param domain
	 * @return this full name
	 */
	IFullName addDomain(String domain);
	
	/**
	 * Add a group to this Full Name.
	 * @param group
	 * @return this full name
	 */
	IFullName addGroup(String group);
	
	/**
	 * Add a userto this Full Name.
	 * @param user
	 * @return this full name
	 */
	IFullName addUser(String user);
	
	/**
	 * A convenience method which determines the "common" part of this full name
	 * regardless of its composition, that is, if this is a domain name only, return
	 * the domain name, if its a group, return that, if its a user, return that.
	 * Returns the lowest level.
	 */
	public String getCommonName();
	
	/**
	 * Is this Full Name the empty Full Name?
	 * @return true if no domain, group or user is set
	 */
	public boolean isEmpty();
}
