package stubs.repository;

import com.obvivio.server.bf.BlowfishManager;
import com.obvivio.server.bf.BlowfishRelated;
import com.obvivio.server.connhandle.ConnectionHandle;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.JavaServiceDesc;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.server.AxisServer;

/**
 * A stand-in for the outside repository and admin server that the integration and caching
 * services talk to over SOAP. It serves the operations that the services call, on the main,
 * private and AIS ports (namespace http://schemas.obvivio.com/actuate11, RepositoryService) and the
 * upload and job operations of http://schemas.obvivio.com/ (JobService), all on one HTTP endpoint,
 * dispatched by the namespace of the request element. Its data: users, passwords and roles from
 * its accounts file, the files and folders of one volume in a directory that it keeps, the AIS
 * service address from its settings. It hands out a fresh connection-handle key on each start and
 * reads the AuthId headers with it.
 * Usage: RepositoryServer [settings file, default stubs/repository-server/repository.properties]
 */
public final class RepositoryServer
{
	static Accounts accounts;
	static Store store;
	static String aisServiceURI;
	static String connectionHandleKey;

	public static void main(String[] args) throws Exception
	{
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/repository-server/repository.properties")) {
			settings.load(in);
		}
		accounts = new Accounts(Paths.get(settings.getProperty("users")));
		store = new Store(Paths.get(settings.getProperty("directory")));
		aisServiceURI = settings.getProperty("aisServiceURI");
		StringBuilder key = new StringBuilder();
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < 24; i++)
			key.append((char) ('a' + random.nextInt(26)));
		connectionHandleKey = key.toString();
		BlowfishManager.initialize(Collections.singletonMap(BlowfishRelated.BlowfishType.CONNECTIONHANDLE, connectionHandleKey));

		SimpleProvider config = new SimpleProvider();
		deploy(config, "http://schemas.obvivio.com/actuate11", RepositoryService.class);
		deploy(config, "http://schemas.obvivio.com/", JobService.class);
		AxisServer engine = new AxisServer(config);

		int port = Integer.parseInt(settings.getProperty("port"));
		HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", exchange -> serve(engine, exchange));
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		System.out.println("Repository stand-in serving on port " + port);
	}

	/**
	 * Deploys the class as the service for the namespace: each public method that takes one bean is a
	 * document/literal operation whose request and response elements are named by the bean classes,
	 * as the project's client stubs send them, and every bean reachable from them is mapped.
	 */
	private static void deploy(SimpleProvider config, String namespace, Class<?> impl)
	{
		SOAPService service = new SOAPService(new RPCProvider());
		service.setStyle(Style.DOCUMENT);
		service.setUse(Use.LITERAL);
		service.setOption("className", impl.getName());
		service.setOption("allowedMethods", "*");
		JavaServiceDesc desc = (JavaServiceDesc) service.getServiceDescription();
		desc.setImplClass(impl);
		TypeMapping tm = desc.getTypeMappingRegistry().getOrMakeTypeMapping("");
		desc.setTypeMapping(tm);
		Set<Class<?>> beans = new LinkedHashSet<Class<?>>();
		for (Method m : impl.getDeclaredMethods()) {
			if (!Modifier.isPublic(m.getModifiers()) || m.getParameterTypes().length != 1)
				continue;
			Class<?> in = m.getParameterTypes()[0];
			Class<?> out = m.getReturnType();
			OperationDesc oper = new OperationDesc();
			oper.setName(m.getName());
			oper.setMethod(m);
			oper.setStyle(Style.DOCUMENT);
			oper.setUse(Use.LITERAL);
			oper.addParameter(new ParameterDesc(new QName(namespace, in.getSimpleName()), ParameterDesc.IN,
				xmlType(namespace, in), in, false, false));
			oper.setReturnType(xmlType(namespace, out));
			oper.setReturnClass(out);
			oper.setReturnQName(new QName(namespace, out.getSimpleName()));
			desc.addOperationDesc(oper);
			collect(in, beans);
			collect(out, beans);
		}
		for (Class<?> cls : beans) {
			QName q = xmlType(namespace, cls);
			if (isEnum(cls))
				tm.register(cls, q, new EnumSerializerFactory(cls, q), new EnumDeserializerFactory(cls, q));
			else
				tm.register(cls, q, new BeanSerializerFactory(cls, q), new BeanDeserializerFactory(cls, q));
		}
		config.deployService(namespace, service);
	}

	private static QName xmlType(String namespace, Class<?> cls)
	{
		TypeDesc td = TypeDesc.getTypeDescForClass(cls);
		return td != null && td.getXmlType() != null ? td.getXmlType() : new QName(namespace, cls.getSimpleName());
	}

	private static void collect(Class<?> cls, Set<Class<?>> beans)
	{
		while (cls.isArray())
			cls = cls.getComponentType();
		String name = cls.getName();
		if (cls.isPrimitive() || name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("org.") || !beans.add(cls))
			return;
		for (Field f : cls.getDeclaredFields())
			if (!Modifier.isStatic(f.getModifiers()))
				collect(f.getType(), beans);
	}

	private static boolean isEnum(Class<?> cls)
	{
		try {
			return Modifier.isStatic(cls.getMethod("fromString", String.class).getModifiers());
		}
		catch (NoSuchMethodException e) {
			return false;
		}
	}

	/** Hands one HTTP POST to the Axis engine and sends back its response or fault. */
	private static void serve(AxisServer engine, HttpExchange exchange) throws IOException
	{
		MessageContext mc = new MessageContext(engine);
		Message response;
		int status = 200;
		try {
			mc.setRequestMessage(new Message(exchange.getRequestBody(), false,
				exchange.getRequestHeaders().getFirst("Content-Type"), null));
			mc.setTransportName("http");
			engine.invoke(mc);
			response = mc.getResponseMessage();
		}
		catch (Exception e) {
			response = new Message(AxisFault.makeFault(e));
			status = 500;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String contentType = "text/xml; charset=utf-8";
		if (response != null) {
			try {
				response.writeTo(body);
				contentType = response.getContentType(mc.getSOAPConstants());
			}
			catch (Exception e) {
				throw new IOException(e);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.size() == 0 ? -1 : body.size());
		try (OutputStream out = exchange.getResponseBody()) {
			body.writeTo(out);
		}
	}

	/** The text of the request's SOAP header with that local name, whatever its namespace, or null. */
	static String header(String name) throws AxisFault
	{
		Iterator<?> it = MessageContext.getCurrentContext().getRequestMessage().getSOAPEnvelope().getHeaders().iterator();
		while (it.hasNext()) {
			SOAPHeaderElement h = (SOAPHeaderElement) it.next();
			if (name.equals(h.getName()))
				return h.getValue();
		}
		return null;
	}

	/**
	 * The connection handle of the request's AuthId header: an id made by this stand-in's login or by
	 * a service holding its key, naming a User or else Trusted. A missing or unreadable one is a fault.
	 */
	static ConnectionHandle authId() throws AxisFault
	{
		String authId = header("AuthId");
		if (authId == null)
			throw new AxisFault("No AuthId header: log in first");
		ConnectionHandle handle = new ConnectionHandle();
		try {
			handle.deserialize(authId);
		}
		catch (Exception e) {
			throw new AxisFault("Invalid AuthId");
		}
		if (handle.get("User") == null && !"true".equals(handle.get("Trusted")))
			throw new AxisFault("Invalid AuthId");
		return handle;
	}
}
