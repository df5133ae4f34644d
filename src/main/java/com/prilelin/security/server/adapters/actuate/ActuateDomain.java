/*
 * Connects an Actuate server volume to the domain-adapter interface over SOAP. The display name
 * serves as both the target volume and the login domain. Passwords are checked with a login call.
 * Group queries either run role searches or fetch an expanded role list, and each role name is
 * wrapped as a group FullName. Properties arrive from the factory through setProperty, and
 * security tokens come from a per-instance DomainAdapterCache. Remote failures are rethrown as
 * LocalizedException with the communication-error key.
 */
package com.prilelin.security.server.adapters.actuate;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.schemas.actuate11.ArrayOfString;
import com.obvivio.schemas.actuate11.GetUserExpandedRoleList;
import com.obvivio.schemas.actuate11.GetUserExpandedRoleListResponse;
import com.obvivio.schemas.actuate11.Login;
import com.obvivio.schemas.actuate11.LoginResponse;
import com.obvivio.schemas.actuate11.Role;
import com.obvivio.schemas.actuate11.RoleSearch;
import com.obvivio.schemas.actuate11.SelectRoles;
import com.obvivio.schemas.actuate11.SelectRolesResponse;
import com.obvivio.schemas.actuate11.wsdl.ActuateSoapBindingStub;
import com.obvivio.schemas.actuate11.wsdl.PrivateSoapBindingStub;
import com.obvivio.server.util.Authentication;
import com.obvivio.util.SoapUtil;
import com.prilelin.security.authentication.FullName;
import com.prilelin.security.authentication.IFullName;
import com.prilelin.security.authorization.BasicSecurityToken;
import com.prilelin.security.server.adapters.DomainAdapterCache;
import com.prilelin.security.server.adapters.IDomainAdapter;
import com.prilelin.security.server.adapters.IDomainAdapterCache;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Actuate Domain Adapter
 */
public final class ActuateDomain implements IDomainAdapter
{
	/**
	 * Holds displayName, provider and providerURI as filled in by the factory; getName and
	 * getDomain return null for keys never set.
	 */
	private Map/*<String,Object>*/ props = new HashMap/*<String,Object>*/();

	/**
	 * Per-instance cache; getSecurityToken passes it this adapter together with the user name and
	 * auth ID.
	 */
	private IDomainAdapterCache daCache = new DomainAdapterCache();

	/**
	 * Name of this Domain
	 * @return the name of this domain
	 */
	public String getName()
	{
		if (props.containsKey("displayName"))
		{
			return (String)props.get("displayName");
		}
		return null;
	}

	/**
	 * Domain
	 * @return the domain of this domain
	 */
	public String getDomain()
	{
		if (props.containsKey("provider"))
			return (String)props.get("provider");
		return null;
	}


	/**
	 * Description
	 * @return the description of this domain
	 */
	public String getDescription()
	{
		return "Actuate Domain Adapter";
	}

	/**
	 * Method retrieves the BasicSecurityToken for the user
	 */
	public BasicSecurityToken getSecurityToken(IFullName username, String authId) throws LocalizedException
	{
		return daCache.getSecurityToken(this, username, authId);
	}

	/**
	 * Method verifies if password is provided correctly for user
	 */
	public boolean checkPassword(IFullName fullName, String password) throws LocalizedException
	{
		try
		{
			ActuateSoapBindingStub stub = SoapUtil.getActuateSoapBindingStub();
			// The display name, not the provider, selects the volume and is also sent as the login
			// domain below; without a displayName property both would be null.
			stub.setHeader(null, "TargetVolume", getName());
			stub.setHeader(null, "Locale", "en_US");

			Login login = new Login();
			login.setUser(fullName.getUser());
			login.setPassword(password);
			login.setDomain(getName());

			LoginResponse response = stub.login(login);
			// Any non-null auth ID from the server counts as a correct password; the ID itself is
			// not kept.
			return (null != response.getAuthId());
		}
		catch (RemoteException remoteEx)
		{
			// A transport failure is raised instead of returning false, so callers can tell it
			// apart from a wrong password.
			throw new LocalizedException("security.provider.iServerCommunicationError", ExceptionUtil.encapsulatedExceptionString(remoteEx));
		}
	}

		/**
		 * Set a property for this resource.
		 *
		 * @param key The property key
		 * @param value The value for this property key
		 */
		public void setProperty(String key, Object value)
		{
			props.put(key, value);
		}

		/**
		 * Get a property for this resource
		 *
		 * @param key The property key
		 * @return The value for this property key
		 */
		public Object getProperty(String key)
		{
			return props.get(key);
		}

	@Override
	public IFullName findUser(String username)
	{
		// No server lookup is made: the name is wrapped as given, with the user in the third slot,
		// while findGroup puts the group in the second slot.
		return new FullName(getName(), null, username);
	}

	public Iterator groupsContainingUser(String userName) throws LocalizedException
	{
		RoleSearch roleSearch = new RoleSearch();
		// Selects the roles assigned to this user name.
		roleSearch.setAssignedToUserName(userName);

		return selectRoles(roleSearch);
	}

	public Iterator groupsContainingGroup(String groupName) throws LocalizedException
	{
		RoleSearch roleSearch = new RoleSearch();
		// Selects the roles that have the given role as a child.
		roleSearch.setChildRoleName(groupName);

		return selectRoles(roleSearch);
	}

	public IFullName findGroup(String groupname)
	{
		return new FullName(getName(), groupname, null);
	}

	public boolean verify() throws LocalizedException
	{
		// Reports success without contacting the server.
		return true;
	}

	private Iterator selectRoles(RoleSearch roleSearch) throws LocalizedException
	{
		SelectRoles request = new SelectRoles();

		ArrayOfString resultDef = new ArrayOfString();
		// Only the role name is requested, since the result list keeps nothing else.
		String[] resultDefArray = { "Name" };
		resultDef.setString(resultDefArray);
		request.setSearch(roleSearch);
		request.setResultDef(resultDef);

		SelectRolesResponse response = null;
		try
		{
			ActuateSoapBindingStub stub = SoapUtil.getActuateSoapBindingStub();
			Authentication auth = new Authentication();
			// Role searches run under a trusted auth ID for the volume, not under any user's own
			// login.
			String authId = auth.createTrusted(getName());

			stub.setHeader(null, "AuthId", authId);
			stub.setHeader(null, "Locale", "en_US");
			stub.setHeader(null, "TargetVolume", getName());

			response = stub.selectRoles(request);
		}
		catch (RemoteException remoteEx)
		{
			throw new LocalizedException("security.provider.iServerCommunicationError", ExceptionUtil.encapsulatedExceptionString(remoteEx));
		}

		Role[] roles = response.getRoles().getRole();
		List ret = new ArrayList();
		// A null role array yields an empty iterator; the returned iterator is read-only.
		if (null != roles)
		{
			for(int i = 0; i < roles.length; i++)
			{
				ret.add(new FullName(getName(), roles[i].getName(), null));
			}
		}

		return Collections.unmodifiableList(ret).iterator();
	}

	private Iterator getRolesForUser(String user) throws LocalizedException
	{
		GetUserExpandedRoleList request = new GetUserExpandedRoleList();

		GetUserExpandedRoleListResponse response = null;
		try
		{
			PrivateSoapBindingStub stub = SoapUtil.getPrivateSoapBindingStub();
			Authentication auth = new Authentication();
			// The request itself carries no user field, so the user is identified only through
			// this auth ID created for that user on the volume.
			String authId = auth.create(user, getName());

			stub.setHeader(null, "AuthId", authId);
			stub.setHeader(null, "Locale", "en_US");
			stub.setHeader(null, "TargetVolume", getName());

			response = stub.getUserExpandedRoleList(request);
		}
		catch (RemoteException remoteEx)
		{
			throw new LocalizedException("security.provider.iServerCommunicationError", ExceptionUtil.encapsulatedExceptionString(remoteEx));
		}

		// A missing name wrapper and a null array both give an empty result.
		String[] roles = response.getRoleNames() == null ? null : response.getRoleNames().getString();
		List ret = new ArrayList();
		if (null != roles)
		{
			for(int i = 0; i < roles.length; i++)
			{
				ret.add(new FullName(getName(), roles[i], null));
			}
		}

		return Collections.unmodifiableList(ret).iterator();
	}

	/* (non-Javadoc)
	 * @see com.prilelin.security.server.adapters.IDomainAdapter#findAllGroupsForUser(java.lang.String)
	 */
	public Iterator findAllGroupsForUser(String username) throws LocalizedException
	{
		// Uses the server's expanded role list for the user rather than the role search that
		// groupsContainingUser runs.
		return getRolesForUser(username);
	}
}
