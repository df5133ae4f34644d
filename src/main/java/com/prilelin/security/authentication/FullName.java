/*
 * Represents a name made of a domain plus at most one of a group or a user, written as
 * colon-separated tagged parts such as dc=eng:ou=admins. Instance getters return stored fields,
 * while the static getters scan a string directly without building an object. The constructors and
 * adders keep group and user from both being set, and the parsing constructor also requires a
 * domain.
 */
package com.prilelin.security.authentication;

import java.util.StringTokenizer;

public class FullName implements IFullName {
	
	private static final String USERNAME_TAG = "un=";
	private static final String GROUP_TAG = "ou=";
	private static final String DOMAIN_TAG = "dc=";
	
	protected String domain = null;
	protected String group = null;
	protected String user = null;
	
	protected static final char delim = ':';
	/**
	 * Tokens split on the colon and also on tab, newline and carriage return, so parts separated
	 * by line breaks parse as well.
	 */
	protected static final String tokenDelim = ":" + "\t\n\r";
	
	public FullName(String domain, String group, String user) {
		
		if (domain == null)
			throw new IllegalArgumentException();
			
		// Rejects a name that has both a group and a user; either alone, or neither, is allowed.
		if (!((group == null) || (user == null)))
			throw new IllegalArgumentException();
		
		this.domain = domain;
		this.group = group;
		this.user = user;
	}
	
	public FullName(String fullName) {
		
		StringTokenizer tokenizer = new StringTokenizer(fullName, tokenDelim);
		
		while (tokenizer.hasMoreTokens()) {
			
			String token = tokenizer.nextToken();
			
			// Tokens without a known tag are ignored, and a repeated tag keeps its last value.
			if (token.startsWith(DOMAIN_TAG))
				
				domain = token.substring(DOMAIN_TAG.length());
			
			else if (token.startsWith(GROUP_TAG))
				
				group = token.substring(GROUP_TAG.length());
				
			else if (token.startsWith(USERNAME_TAG))
				
				user = token.substring(USERNAME_TAG.length());
		}
		
		if (domain == null)
			throw new IllegalArgumentException();
			
		if (!((group == null) || (user == null)))
			throw new IllegalArgumentException();
	}
	
	public String getDomain() {
		
		return domain;
	}
	

	/**
	 * Returns the first dc= value found, or null when the string has none; the group and user
	 * lookups below work the same way.
	 */
	public static String getDomain(String fullName) {
		
		StringTokenizer tokenizer = new StringTokenizer(fullName, tokenDelim);
		
		while (tokenizer.hasMoreTokens()) {
			
			String token = tokenizer.nextToken();
			
			if (token.startsWith(DOMAIN_TAG))
				
				return token.substring(DOMAIN_TAG.length());
		}
		
		return null;
	}
	
	public String getGroup() {
		
		return group;
	}
	
	public static String getGroup(String fullName) {
		
		StringTokenizer tokenizer = new StringTokenizer(fullName, tokenDelim);
		
		while (tokenizer.hasMoreTokens()) {
			
			String token = tokenizer.nextToken();
			
			if (token.startsWith(GROUP_TAG))
				
				return token.substring(GROUP_TAG.length());
		}
		
		return null;		
	}
	
	public String getUser() {
		
		return user;
	}	
	
	public static String getUser(String fullName) {
		
		StringTokenizer tokenizer = new StringTokenizer(fullName, tokenDelim);
		
		while (tokenizer.hasMoreTokens()) {
			
			String token = tokenizer.nextToken();
			
			if (token.startsWith(USERNAME_TAG))
				
				return token.substring(USERNAME_TAG.length());
		}
		
		return null;		
	}
	
	public String toString() {

		return toString(domain, group, user);
	}
	
	/**
	 * Example: domain eng, group admins and user null give dc=eng:ou=admins; a null domain is
	 * written as dc=null.
	 */
	public static String toString(String domain, String group, String user) {
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(DOMAIN_TAG);
		buffer.append(domain);
		
		if (group != null) {
			
			buffer.append(delim);
			buffer.append(GROUP_TAG);
			buffer.append(group);
		}
		
		if (user != null) {
			
			buffer.append(delim);
			buffer.append(USERNAME_TAG);
			buffer.append(user);
		}
		
		return buffer.toString();
	}
	
	/**
	 * The adders change this object and return it for chaining; addGroup and addUser each refuse a
	 * call when the other part is already set.
	 */
	public IFullName addDomain(String domain) {
		
		if (domain == null)
			throw new IllegalArgumentException();
			
		this.domain = domain;
		
		return this;
	}
	
	public IFullName addGroup(String group) {
		
		if (user != null)
			throw new IllegalArgumentException();
			
		this.group = group;
		
		return this;
	}
	
	public IFullName addUser(String user) {
	
		if (group != null)
			throw new IllegalArgumentException();
			
		this.user = user;
		
		return this;
		
	}
	
	/**
	 * Returns the most specific part that is set: user, else group, else domain.
	 */
	public String getCommonName() {
		
		if (user != null)
			
			return user;
		
		else if (group != null)
			
			return group;
			
		else
			
			return domain;
	}
	
	public boolean isEmpty() {
		
		if ((domain == null) && (group == null) && (user == null))
			
			return true;
			
		else
			
			return false;
	}
	
	/**
	 * Ordering compares string forms, so any object is accepted and names sort by their domain
	 * text first.
	 */
	public int compareTo(Object obj) {
		
		return toString().compareTo(obj.toString());
	}
}
