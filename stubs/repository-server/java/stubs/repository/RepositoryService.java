package stubs.repository;

import com.obvivio.schemas.actuate11.AdminOperation;
import com.obvivio.schemas.actuate11.Administrate;
import com.obvivio.schemas.actuate11.AdministrateResponse;
import com.obvivio.schemas.actuate11.ArrayOfFile;
import com.obvivio.schemas.actuate11.ArrayOfPermission;
import com.obvivio.schemas.actuate11.ArrayOfPropertyValue;
import com.obvivio.schemas.actuate11.ArrayOfRole;
import com.obvivio.schemas.actuate11.ArrayOfString;
import com.obvivio.schemas.actuate11.CreateFileRequest;
import com.obvivio.schemas.actuate11.CreateFileResponse;
import com.obvivio.schemas.actuate11.File;
import com.obvivio.schemas.actuate11.FileSearch;
import com.obvivio.schemas.actuate11.GetAISServiceURI;
import com.obvivio.schemas.actuate11.GetAISServiceURIResponse;
import com.obvivio.schemas.actuate11.GetBFMKeysRequest;
import com.obvivio.schemas.actuate11.GetBFMKeysResponse;
import com.obvivio.schemas.actuate11.GetConnectionProperties;
import com.obvivio.schemas.actuate11.GetConnectionPropertiesResponse;
import com.obvivio.schemas.actuate11.GetEEServerTime;
import com.obvivio.schemas.actuate11.GetEEServerTimeResponse;
import com.obvivio.schemas.actuate11.GetEIIFileProperties;
import com.obvivio.schemas.actuate11.GetEIIFilePropertiesResponse;
import com.obvivio.schemas.actuate11.GetFileACL;
import com.obvivio.schemas.actuate11.GetFileACLResponse;
import com.obvivio.schemas.actuate11.GetFolderItems;
import com.obvivio.schemas.actuate11.GetFolderItemsResponse;
import com.obvivio.schemas.actuate11.GetHeartbeatRequest;
import com.obvivio.schemas.actuate11.GetHeartbeatResponse;
import com.obvivio.schemas.actuate11.GetPhysicalFilePathRequest;
import com.obvivio.schemas.actuate11.GetPhysicalFilePathResponse;
import com.obvivio.schemas.actuate11.GetUserExpandedRoleList;
import com.obvivio.schemas.actuate11.GetUserExpandedRoleListResponse;
import com.obvivio.schemas.actuate11.LogErrorRecord;
import com.obvivio.schemas.actuate11.LogErrorRequest;
import com.obvivio.schemas.actuate11.LogErrorResponse;
import com.obvivio.schemas.actuate11.LogUsageRecord;
import com.obvivio.schemas.actuate11.LogUsageRequest;
import com.obvivio.schemas.actuate11.LogUsageResponse;
import com.obvivio.schemas.actuate11.Login;
import com.obvivio.schemas.actuate11.LoginResponse;
import com.obvivio.schemas.actuate11.Permission;
import com.obvivio.schemas.actuate11.PropertyValue;
import com.obvivio.schemas.actuate11.RegisterFile;
import com.obvivio.schemas.actuate11.RegisterFileResponse;
import com.obvivio.schemas.actuate11.Role;
import com.obvivio.schemas.actuate11.SelectFiles;
import com.obvivio.schemas.actuate11.SelectFilesResponse;
import com.obvivio.schemas.actuate11.SelectRoles;
import com.obvivio.schemas.actuate11.SelectRolesResponse;
import com.obvivio.schemas.actuate11.SetEIIFileProperties;
import com.obvivio.schemas.actuate11.SetEIIFilePropertiesResponse;
import com.obvivio.schemas.actuate11.UpdateFileOperation;
import com.obvivio.server.util.Authentication;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.axis.AxisFault;

import stubs.repository.Store.Item;

/**
 * The operations of the repository stand-in in the http://schemas.obvivio.com/actuate11 namespace:
 * those of the private port, the main port and the AIS port that the services call. Usage and
 * error records are appended to usage.log and error.log in the store's directory.
 */
public class RepositoryService
{
	// Private port

	public GetBFMKeysResponse getBFMKeys(GetBFMKeysRequest request)
	{
		GetBFMKeysResponse r = new GetBFMKeysResponse();
		r.setCHKey(RepositoryServer.connectionHandleKey);
		return r;
	}

	/** Answers with this process's id, the parent id that the services are given with -ppid. */
	public GetHeartbeatResponse getHeartbeat(GetHeartbeatRequest request)
	{
		GetHeartbeatResponse r = new GetHeartbeatResponse();
		r.setRespondentId(Long.toString(ProcessHandle.current().pid()));
		return r;
	}

	public LogUsageResponse logUsage(LogUsageRequest request) throws IOException
	{
		List<String> lines = new ArrayList<String>();
		if (request.getLogUsageRecordList() != null && request.getLogUsageRecordList().getLogUsageRecord() != null)
			for (LogUsageRecord u : request.getLogUsageRecordList().getLogUsageRecord())
				lines.add(String.join("\t", time(u.getRequestStartTime()), time(u.getRequestFinishTime()), u.getServerName(),
					u.getServiceType(), u.getTransactionType(), u.getOperationType(), u.getUserName(), u.getVolumeName(),
					u.getFileName(), u.getServerRequestId(), "status=" + u.getRequestStatus(), "run=" + u.getRequestRunningTime(),
					"wait=" + u.getRequestWaitTime(), u.getStringPropertyList() == null ? "" : String.join(",", u.getStringPropertyList())));
		append("usage.log", lines);
		return new LogUsageResponse();
	}

	public LogErrorResponse logError(LogErrorRequest request) throws IOException
	{
		List<String> lines = new ArrayList<String>();
		if (request.getLogErrorRecordList() != null && request.getLogErrorRecordList().getLogErrorRecord() != null)
			for (LogErrorRecord e : request.getLogErrorRecordList().getLogErrorRecord())
				lines.add(String.join("\t", time(e.getTimestamp()), RepositoryServer.header("ServerName"), e.getServiceName(),
					e.getUserName(), e.getVolumeName(), e.getServerRequestId(), "severity=" + e.getErrorSeverity(),
					"id=" + e.getErrorId(), e.getErrorMessage()));
		append("error.log", lines);
		return new LogErrorResponse();
	}

	private static String time(Calendar c)
	{
		return c == null ? "" : c.toInstant().toString();
	}

	private static synchronized void append(String log, List<String> lines) throws IOException
	{
		Files.write(RepositoryServer.store.file(log), lines, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	/** The roles of the AuthId's user, with every role that includes them. */
	public GetUserExpandedRoleListResponse getUserExpandedRoleList(GetUserExpandedRoleList request) throws AxisFault
	{
		String user = RepositoryServer.authId().get("User");
		if (user == null)
			throw new AxisFault("The AuthId names no user");
		GetUserExpandedRoleListResponse r = new GetUserExpandedRoleListResponse();
		r.setRoleNames(strings(new ArrayList<String>(RepositoryServer.accounts.expandedRoles(user))));
		return r;
	}

	/** A handle and the path where the caller writes the file before registerFile. */
	public CreateFileResponse createFile(CreateFileRequest request) throws IOException
	{
		RepositoryServer.authId();
		String[] incoming = RepositoryServer.store.createIncoming();
		CreateFileResponse r = new CreateFileResponse();
		r.setFileHandle(incoming[0]);
		r.setPhysicalFilePath(incoming[1]);
		return r;
	}

	/** Registers the file written under the handle with its name, description and ACL; it replaces a file of that name. */
	public RegisterFileResponse registerFile(RegisterFile request) throws IOException
	{
		String owner = owner();
		if (request.getNewFile() == null)
			throw new AxisFault("No NewFile given");
		Item i = RepositoryServer.store.register(RepositoryServer.store.incoming(request.getFileHandle()),
			request.getNewFile().getName(), request.getNewFile().getDescription(), owner,
			request.getNewFile().getACL() == null ? null : request.getNewFile().getACL().getPermission(), true);
		RegisterFileResponse r = new RegisterFileResponse();
		r.setFileId(i.id);
		return r;
	}

	public GetPhysicalFilePathResponse getPhysicalFilePath(GetPhysicalFilePathRequest request) throws AxisFault
	{
		RepositoryServer.authId();
		Item i = RepositoryServer.store.find(request.getFileID(), null);
		if (i.folder)
			throw new AxisFault("Not a file: /" + i.name);
		GetPhysicalFilePathResponse r = new GetPhysicalFilePathResponse();
		r.setPhysicalFileName(RepositoryServer.store.content(i).toString());
		return r;
	}

	/** The file's properties with the names asked for, of those it has. */
	public GetEIIFilePropertiesResponse getEIIFileProperties(GetEIIFileProperties request) throws AxisFault
	{
		RepositoryServer.authId();
		Item i = RepositoryServer.store.find(request.getFileId(), request.getFileName());
		Map<String, String> props = new LinkedHashMap<String, String>();
		String[] names = request.getPropertyNames() == null ? null : request.getPropertyNames().getString();
		for (String n : names == null ? i.properties.keySet().toArray(new String[0]) : names)
			if (i.properties.containsKey(n))
				props.put(n, i.properties.get(n));
		GetEIIFilePropertiesResponse r = new GetEIIFilePropertiesResponse();
		r.setProperties(properties(props));
		return r;
	}

	public SetEIIFilePropertiesResponse setEIIFileProperties(SetEIIFileProperties request) throws IOException
	{
		RepositoryServer.authId();
		Item i = RepositoryServer.store.find(request.getFileId(), request.getFileName());
		Map<String, String> props = new LinkedHashMap<String, String>();
		if (request.getProperties() != null && request.getProperties().getPropertyValue() != null)
			for (PropertyValue v : request.getProperties().getPropertyValue())
				props.put(v.getName(), v.getValue());
		RepositoryServer.store.setProperties(i, props);
		return new SetEIIFilePropertiesResponse();
	}

	public GetEEServerTimeResponse getEEServerTime(GetEEServerTime request)
	{
		GetEEServerTimeResponse r = new GetEEServerTimeResponse();
		r.setServerTime(Calendar.getInstance());
		return r;
	}

	// Main port

	/** An AuthId for a right password; a response without one for a wrong user or password. */
	public LoginResponse login(Login request)
	{
		LoginResponse r = new LoginResponse();
		if (RepositoryServer.accounts.checkPassword(request.getUser(), request.getPassword()))
			r.setAuthId(new Authentication().create(request.getUser(), request.getDomain()));
		return r;
	}

	public SelectRolesResponse selectRoles(SelectRoles request) throws AxisFault
	{
		RepositoryServer.authId();
		List<Role> roles = new ArrayList<Role>();
		for (String name : RepositoryServer.accounts.selectRoles(
			request.getSearch() == null ? null : request.getSearch().getAssignedToUserName(),
			request.getSearch() == null ? null : request.getSearch().getChildRoleName())) {
			Role role = new Role();
			role.setName(name);
			roles.add(role);
		}
		SelectRolesResponse r = new SelectRolesResponse();
		r.setRoles(new ArrayOfRole());
		r.getRoles().setRole(roles.toArray(new Role[0]));
		return r;
	}

	/**
	 * The file with the id or name; with a search, the files that the search's dependent file
	 * requires or those that require its required file; with neither, all files and folders.
	 */
	public SelectFilesResponse selectFiles(SelectFiles request) throws AxisFault
	{
		RepositoryServer.authId();
		List<Item> found = new ArrayList<Item>();
		FileSearch search = request.getSearch();
		if (request.getId() != null || request.getName() != null) {
			Item i = request.getId() != null ? RepositoryServer.store.byId(request.getId()) : RepositoryServer.store.byName(request.getName());
			if (i != null)
				found.add(i);
		}
		else if (search != null && search.getDependentFileId() != null) {
			for (String n : RepositoryServer.store.find(search.getDependentFileId(), null).required)
				if (RepositoryServer.store.byName(n) != null)
					found.add(RepositoryServer.store.byName(n));
		}
		else if (search != null && search.getRequiredFileId() != null) {
			String required = RepositoryServer.store.find(search.getRequiredFileId(), null).name;
			for (Item i : RepositoryServer.store.all())
				if (i.required.contains(required))
					found.add(i);
		}
		else
			found.addAll(RepositoryServer.store.all());
		SelectFilesResponse r = new SelectFilesResponse();
		r.setItemList(files(found, request.getResultDef(), true));
		return r;
	}

	/** The items of the folder, a page of FetchSize at a time, with a fetch handle while more are left. */
	public GetFolderItemsResponse getFolderItems(GetFolderItems request) throws AxisFault
	{
		RepositoryServer.authId();
		List<Item> items = RepositoryServer.store.children(request.getFolderName());
		FileSearch search = request.getSearch();
		int from = search != null && search.getFetchHandle() != null ? Integer.parseInt(search.getFetchHandle()) : 0;
		int size = search != null && search.getFetchSize() != null && search.getFetchSize() > 0 ? search.getFetchSize() : items.size();
		int to = Math.min(items.size(), from + size);
		GetFolderItemsResponse r = new GetFolderItemsResponse();
		r.setItemList(files(items.subList(Math.min(from, to), to), request.getResultDef(), false));
		r.setTotalCount(items.size());
		if (to < items.size())
			r.setFetchHandle(Integer.toString(to));
		return r;
	}

	/** Runs the operations in order: CreateFolder, DeleteFile, and UpdateFile setting the required files. */
	public AdministrateResponse administrate(Administrate request) throws IOException
	{
		String owner = owner();
		for (AdminOperation op : request.getAdminOperation() == null ? new AdminOperation[0] : request.getAdminOperation()) {
			if (op.getCreateFolder() != null)
				RepositoryServer.store.createFolder(op.getCreateFolder().getFolderName(), owner,
					Boolean.TRUE.equals(op.getCreateFolder().getIgnoreDup()));
			else if (op.getDeleteFile() != null)
				RepositoryServer.store.delete(op.getDeleteFile().getName());
			else if (op.getUpdateFile() != null) {
				Item i = RepositoryServer.store.find(op.getUpdateFile().getId(), op.getUpdateFile().getName());
				UpdateFileOperation[] ufos = op.getUpdateFile().getUpdateFileOperationGroup() == null ? null
					: op.getUpdateFile().getUpdateFileOperationGroup().getUpdateFileOperation();
				for (UpdateFileOperation ufo : ufos == null ? new UpdateFileOperation[0] : ufos) {
					if (ufo.getSetRequiredFilesByName() == null)
						throw new AxisFault("This UpdateFile operation is not supported by the repository stand-in");
					RepositoryServer.store.setRequired(i, ufo.getSetRequiredFilesByName().getString());
				}
			}
			else
				throw new AxisFault("This admin operation is not supported by the repository stand-in");
		}
		return new AdministrateResponse();
	}

	/** The ACL registered with the file, after its owner's entry: an owner may view, read, write, execute, delete and grant. */
	public GetFileACLResponse getFileACL(GetFileACL request) throws AxisFault
	{
		RepositoryServer.authId();
		Item i = RepositoryServer.store.find(request.getFileId(), null);
		List<Permission> acl = new ArrayList<Permission>();
		if (i.owner != null && !i.owner.isEmpty()) {
			Permission owner = new Permission();
			owner.setUserName(i.owner);
			owner.setAccessRight("VRWEDG");
			acl.add(owner);
		}
		if (i.acl != null)
			acl.addAll(Arrays.asList(i.acl));
		GetFileACLResponse r = new GetFileACLResponse();
		r.setTotalCount(acl.size());
		if (!acl.isEmpty()) {
			r.setACL(new ArrayOfPermission());
			r.getACL().setPermission(acl.toArray(new Permission[0]));
		}
		return r;
	}

	/** The connection properties that the accounts file gives the existing file for the user. */
	public GetConnectionPropertiesResponse getConnectionProperties(GetConnectionProperties request) throws AxisFault
	{
		RepositoryServer.authId();
		Item i = RepositoryServer.store.find(null, request.getFileName());
		GetConnectionPropertiesResponse r = new GetConnectionPropertiesResponse();
		r.setConnectionProperties(properties(RepositoryServer.accounts.connectionProperties(i.name, request.getUserName())));
		return r;
	}

	// AIS port

	public GetAISServiceURIResponse getAISServiceURI(GetAISServiceURI request) throws AxisFault
	{
		RepositoryServer.authId();
		GetAISServiceURIResponse r = new GetAISServiceURIResponse();
		r.setAISServiceURI(RepositoryServer.aisServiceURI);
		return r;
	}

	/** The AuthId's user, or "" for a trusted id. */
	private static String owner() throws AxisFault
	{
		String user = RepositoryServer.authId().get("User");
		return user == null ? "" : user;
	}

	private static ArrayOfString strings(List<String> values)
	{
		ArrayOfString a = new ArrayOfString();
		a.setString(values.toArray(new String[0]));
		return a;
	}

	/** The values as a property list, or null when there are none. */
	private static ArrayOfPropertyValue properties(Map<String, String> values)
	{
		if (values.isEmpty())
			return null;
		ArrayOfPropertyValue a = new ArrayOfPropertyValue();
		List<PropertyValue> list = new ArrayList<PropertyValue>();
		for (Map.Entry<String, String> e : values.entrySet()) {
			PropertyValue v = new PropertyValue();
			v.setName(e.getKey());
			v.setValue(e.getValue());
			list.add(v);
		}
		a.setPropertyValue(list.toArray(new PropertyValue[0]));
		return a;
	}

	/**
	 * The items as File beans with the fields of the result definition (all when there is none),
	 * named by their full names ("/a/b.dcd") or within their folder; null when there are none.
	 */
	private static ArrayOfFile files(List<Item> items, ArrayOfString resultDef, boolean fullNames)
	{
		if (items.isEmpty())
			return null;
		Set<String> fields = new java.util.TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		fields.addAll(Arrays.asList(resultDef == null || resultDef.getString() == null
			? new String[] { "Id", "Name", "FileType", "Owner", "Description", "TimeStamp" } : resultDef.getString()));
		List<File> files = new ArrayList<File>();
		for (Item i : items) {
			File f = new File();
			String base = i.name.substring(i.name.lastIndexOf('/') + 1);
			if (fields.contains("Id"))
				f.setId(i.id);
			if (fields.contains("Name"))
				f.setName(fullNames ? "/" + i.name : base);
			if (fields.contains("FileType"))
				f.setFileType(i.folder ? "Directory" : base.contains(".") ? base.substring(base.lastIndexOf('.') + 1).toUpperCase() : "");
			if (fields.contains("Owner"))
				f.setOwner(i.owner);
			if (fields.contains("Description"))
				f.setDescription(i.description);
			if (fields.contains("TimeStamp")) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(i.time);
				f.setTimeStamp(c);
			}
			files.add(f);
		}
		ArrayOfFile a = new ArrayOfFile();
		a.setFile(files.toArray(new File[0]));
		return a;
	}
}
