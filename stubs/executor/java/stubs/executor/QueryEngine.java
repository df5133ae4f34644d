package stubs.executor;

import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.io.UTF8;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.DateUtil;
import com.obvivio.config.impl.ConfigDB;
import com.prilelin.nap.host.IExecAdapterHost;
import com.prilelin.nap.manager.AdapterManager;
import com.prilelin.nie.server.Executor;
import com.prilelin.nie.server.IResultSink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Stand-in for the native query engine behind com.prilelin.nie.server.Executor; libExecutor
 * (stubs/executor/Executor.c) hands every native method to the static method of the same name here.
 * It runs only execution plans whose result comes from one source: the single PSQL (or JDBC
 * PODA) operator of the plan's one unit is sent over JDBC with its bound parameters, or its single
 * PNAP operator runs through an AdapterHost of the adapter manager, as the native engine's NAP
 * part does. The unit's construct program (elements, attributes, loops over the rows, column
 * values, chunk markers) writes the SQL rows to the sink as binary XML; a NAP unit (an N2N
 * program's, which has none) writes its nested result table as elements: tables, rows and columns,
 * named after the NAP query's elements and fields (or navs). Any other plan ends in an error.
 */
public final class QueryEngine
{
	private static final Map plans = new HashMap();

	private static long lastHandle = 0;

	private static AdapterManager adapters;

	private static final class Plan
	{
		org.w3c.dom.Element unit, source;
		Connection connection;
		PreparedStatement statement;
		volatile boolean stopped;
		long rows, runningTime;
		IExecAdapterHost host;
	}

	public static boolean init(Executor.IController controller, ConfigDB configDb, AdapterManager adapterManager, String frameworkKey)
	{
		adapters = adapterManager;
		return true;
	}

	public static long prepareQuery(String querytext, Object[] parameters, long queryType) throws LocalizedException
	{
		Plan plan = new Plan();
		try {
			org.w3c.dom.Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(querytext))).getDocumentElement();
			List units = children(root, "Unit");
			if (units.size() != 1)
				throw error("plans of " + units.size() + " units");
			plan.unit = (org.w3c.dom.Element) units.get(0);
			for (Node n = plan.unit.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof org.w3c.dom.Element && ((org.w3c.dom.Element) n).hasAttribute("rootOperator")) {
					List ops = children((org.w3c.dom.Element) n, null);
					org.w3c.dom.Element op = ops.size() == 1 ? (org.w3c.dom.Element) ops.get(0) : null;
					if (op == null || !(op.getTagName().equals("PSQL") || op.getTagName().equals("PODA") || op.getTagName().equals("PNAP"))
							|| op.hasAttribute("isStoredProc"))
						throw error("operator programs other than a single SQL or NAP source");
					plan.source = op;
				}
			if (plan.source == null)
				throw error("a unit without a SQL source");
		} catch (LocalizedException e) {
			throw e;
		} catch (Exception e) {
			throw new LocalizedException("UnexpectedException", e.toString());
		}
		synchronized (plans) {
			plans.put(new Long(++lastHandle), plan);
			return lastHandle;
		}
	}

	public static long executePreparedQuery(long handle, String userContext, Object[] parameters, IResultSink sink,
			ByteBuffer buffer, long hint, boolean needAnnotations, String name, boolean enablePassThrough)
			throws LocalizedException
	{
		return execute(plan(handle), parameters, 0, sink, buffer);
	}

	/**
	 * The parameter buffers hold a BXMLDataSerializer stream (a Params element with one value per
	 * Param) from position 0 up to each buffer's position, the last ending in a -1 byte.
	 */
	public static long executePreparedQueryWithBXMLParameters(long handle, String userContext, Map bxmlData,
			Object[] bxmlParams, IResultSink sink, ByteBuffer buffer, long hint, boolean needAnnotations, String name,
			boolean enablePassThrough) throws LocalizedException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < bxmlParams.length; i++) {
			ByteBuffer b = ((ByteBuffer) bxmlParams[i]).duplicate();
			b.flip();
			byte[] data = new byte[b.remaining()];
			b.get(data);
			bytes.write(data, 0, data.length);
		}
		List values = new ArrayList();
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			for (int token = in.read(); token != -1 && token != 0xFF; token = in.read()) {
				if (token == 0x02)
					UTF8.readString(in);
				else if (token != 0x04)
					values.add(readValue(token, in));
			}
		} catch (IOException e) {
			throw new LocalizedException("UnexpectedException", e.toString());
		}
		Integer limit = bxmlData == null ? null : (Integer) bxmlData.get("FetchLimit");
		return execute(plan(handle), values.toArray(), limit == null ? 0 : limit.intValue(), sink, buffer);
	}

	public static void destroyPreparedQuery(long handle)
	{
		Plan plan;
		synchronized (plans) {
			plan = (Plan) plans.remove(new Long(handle));
		}
		if (plan != null)
			closeConnection(plan);
	}

	/**
	 * Handle 0, or one not known, gives an empty map.
	 */
	public static Map getQueryStats(long handle)
	{
		Map stats = new HashMap();
		Plan plan;
		synchronized (plans) {
			plan = (Plan) plans.get(new Long(handle));
		}
		if (plan != null) {
			stats.put("nie.statnames.QUERYROWSRETRIEVED", String.valueOf(plan.rows));
			stats.put("nie.statnames.QUERYRUNNINGTIME", String.valueOf(plan.runningTime));
			stats.put("nie.statnames.QUERYWAITONDATASOURCE", String.valueOf(plan.runningTime));
			// the plan's one operator, the source read, for the profile's operator list
			Map op = new HashMap();
			op.put("nie.statnames.EUId", "0");
			op.put("nie.statnames.OpId", "0");
			op.put("nie.statnames.OutputTuples", String.valueOf(plan.rows));
			op.put("nie.statnames.CumulativeExecutionTime", String.valueOf(plan.runningTime));
			stats.put("nie.statnames.OperatorCounters", new Map[] { op });
		}
		return stats;
	}

	public static void resetStats()
	{
		synchronized (plans) {
			for (Object p : plans.values())
				((Plan) p).rows = ((Plan) p).runningTime = 0;
		}
	}

	/**
	 * A prepared query keeps its JDBC connection between executions; this closes it.
	 */
	public static void close(long connectionHandle)
	{
		Plan plan;
		synchronized (plans) {
			plan = (Plan) plans.get(new Long(connectionHandle));
		}
		if (plan != null)
			closeConnection(plan);
	}

	public static void shutdown()
	{
		synchronized (plans) {
			for (Object p : plans.values())
				closeConnection((Plan) p);
			plans.clear();
		}
	}

	public static void stopExecution(long handle)
	{
		Plan plan;
		synchronized (plans) {
			plan = (Plan) plans.get(new Long(handle));
		}
		if (plan == null)
			return;
		plan.stopped = true;
		if (plan.host != null)
			plan.host.cancel();
		try {
			PreparedStatement st = plan.statement;
			if (st != null)
				st.cancel();
		} catch (Exception e) {
			// the row loop stops on the flag anyway
		}
	}

	public static void updateLog()
	{
	}

	/**
	 * Only "ODA" over the JDBC ODA driver can be tested: the map's Properties hold odaDriverClass,
	 * odaURL, odaUser and odaPassword.
	 */
	public static void testConnection(String resourceName, Map token) throws LocalizedException
	{
		if (!"ODA".equals(resourceName))
			throw error("connections of type " + resourceName);
		Map props = (Map) token.get("Properties");
		Connection cn = connect((String) props.get("odaDriverClass"), (String) props.get("odaURL"),
				(String) props.get("odaUser"), (String) props.get("odaPassword"));
		try {
			cn.close();
		} catch (Exception e) {
			// the connection was made
		}
	}

	private static LocalizedException error(String what)
	{
		return new LocalizedException("UnexpectedException", "The stand-in query engine cannot run " + what);
	}

	private static Plan plan(long handle) throws LocalizedException
	{
		synchronized (plans) {
			Plan plan = (Plan) plans.get(new Long(handle));
			if (plan == null)
				throw new LocalizedException("nie.InvalidQueryID", String.valueOf(handle));
			return plan;
		}
	}

	private static List children(org.w3c.dom.Element e, String tag)
	{
		List list = new ArrayList();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof org.w3c.dom.Element && (tag == null || tag.equals(n.getNodeName())))
				list.add(n);
		return list;
	}

	private static org.w3c.dom.Element child(org.w3c.dom.Element e, String tag)
	{
		List list = children(e, tag);
		return list.isEmpty() ? null : (org.w3c.dom.Element) list.get(0);
	}

	private static Connection connect(String driver, String url, String user, String password) throws LocalizedException
	{
		try {
			if (driver != null)
				Class.forName(driver);
			Properties info = new Properties();
			if (user != null && user.length() > 0)
				info.put("user", user);
			if (password != null && password.length() > 0)
				info.put("password", password);
			return DriverManager.getConnection(url, info);
		} catch (Exception e) {
			throw new LocalizedException("UnexpectedException", e.toString());
		}
	}

	private static void closeConnection(Plan plan)
	{
		try {
			if (plan.connection != null)
				plan.connection.close();
		} catch (Exception e) {
			// already gone
		}
		plan.connection = null;
	}

	/**
	 * Runs the plan's SQL with the unit's physical parameters and writes the construct program's
	 * output to the sink; returns the number of rows read.
	 */
	private static long execute(Plan plan, Object[] params, int fetchLimit, IResultSink sink, ByteBuffer buffer)
			throws LocalizedException
	{
		long start = System.currentTimeMillis();
		plan.stopped = false;
		plan.rows = 0;
		try {
			if (plan.source.getTagName().equals("PNAP"))
				return executeNAP(plan, params, sink, buffer);
			Map conn = new HashMap();
			org.w3c.dom.Element oda = child(plan.source, "ODAConnection");
			if (oda == null)
				throw error("SQL sources without an ODA JDBC connection");
			for (Object p : children(child(oda, "DataSource"), "Property"))
				conn.put(((org.w3c.dom.Element) p).getAttribute("name"), ((org.w3c.dom.Element) p).getAttribute("value"));
			if (plan.connection == null)
				plan.connection = connect((String) conn.get("odaDriverClass"), (String) conn.get("odaURL"),
						(String) conn.get("odaUser"), (String) conn.get("odaPassword"));
			PreparedStatement st = plan.connection.prepareStatement(child(plan.source, "Query").getTextContent());
			plan.statement = st;
			List qparams = children(child(plan.source, "QueryParams"), "QueryParam");
			for (int i = 0; i < qparams.size(); i++) {
				org.w3c.dom.Element qp = (org.w3c.dom.Element) qparams.get(i);
				if (qp.hasAttribute("substitute") || "false".equals(qp.getAttribute("inputParam")))
					throw error("parameters that are substituted or returned");
				Object value = qp.hasAttribute("val") ? qp.getAttribute("val")
						: qp.hasAttribute("euParamIndex") ? params[Integer.parseInt(qp.getAttribute("euParamIndex"))] : null;
				st.setObject(i + 1, toJava(qp.getAttribute("type"), value));
			}
			if (fetchLimit > 0)
				st.setMaxRows(fetchLimit);
			List columns = new ArrayList();
			atomics(child(plan.source, "NCRStatic"), columns);
			Map symbols = new HashMap();
			for (Object s : children(child(plan.unit, "Symbols"), "Symbol"))
				symbols.put(((org.w3c.dom.Element) s).getAttribute("sid"), ((org.w3c.dom.Element) s).getAttribute("sname"));
			Output out = new Output(sink, buffer);
			ResultSet rs = st.executeQuery();
			try {
				org.w3c.dom.Element construct = child(plan.unit, "Construct");
				if (construct != null)
					steps(plan, construct, symbols, rs, columns, null, out);
			} finally {
				rs.close();
				st.close();
				plan.statement = null;
			}
			out.flush();
			sink.endOfResults();
			return plan.rows;
		} catch (Exception e) {
			LocalizedException le = e instanceof LocalizedException ? (LocalizedException) e
					: new LocalizedException("UnexpectedException", e.toString());
			sink.postException(le);
			throw le;
		} finally {
			plan.runningTime = System.currentTimeMillis() - start;
		}
	}

	/**
	 * Runs the PNAP's NAP query through an AdapterHost with the bound parameters (a ParmSet whose
	 * Parm ?i is the i-th NAPQueryParam) and reads the host's packets: tables (T..Y), rows (R..Z)
	 * and typed values, writing the tables, rows and columns as elements, the form an N2N adapter
	 * reads back: each table named after its ELEM (an N2N source's
	 * query: its Nav), its rows "row", each column after the row's next ELEM, FIELD or Nav, all as
	 * terms (0x01 id name, then 0x03 id).
	 */
	private static long executeNAP(Plan plan, Object[] params, IResultSink sink, ByteBuffer buffer) throws Exception
	{
		if (child(plan.unit, "Construct") != null)
			throw error("NAP sources under a construct program");
		StringBuilder parms = new StringBuilder("<ParmSet>");
		List qparams = children(child(plan.source, "NAPQueryParams"), "NAPQueryParam");
		for (int i = 0; i < qparams.size(); i++) {
			org.w3c.dom.Element qp = (org.w3c.dom.Element) qparams.get(i);
			Object v = params[Integer.parseInt(qp.getAttribute("euParamIndex"))];
			String type = qp.getAttribute("type").equals("integer") ? "int" : qp.getAttribute("type").equals("float") ? "double"
				: qp.getAttribute("type").equals("datetime") ? "dateTime" : qp.getAttribute("type");
			parms.append("<Parm name=\"?").append(i).append("\" type=\"").append(type).append("\" val=\"")
				.append(String.valueOf(v instanceof Date ? DateUtil.formatXML_SCHEMA_FORMAT((Date) v) : v).replace("&", "&amp;")
					.replace("<", "&lt;").replace("\"", "&quot;")).append("\"/>");
		}
		String query = child(plan.source, "NAPQuery").getTextContent().trim();
		org.w3c.dom.Element nap = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(query))).getDocumentElement();
		plan.host = adapters.getAdapterConnection(plan.source.getAttribute("adapterType"), plan.source.getAttribute("connectionString"));
		Output out = new Output(sink, buffer);
		List marks = new ArrayList();
		List navs = new ArrayList();
		Map terms = new HashMap();
		try {
			plan.host.executeQuery(query, qparams.isEmpty() ? null : parms.append("</ParmSet>").toString());
			for (byte[] p = plan.host.getNext(); p != null && !plan.stopped; p = plan.host.getNext()) {
				if (p[0] == 'E')
					throw new LocalizedException("UnexpectedException", new String(p, 1, p.length - 1));
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(p, 1, p.length - 1));
				while (in.available() > 0) {
					char t = in.readChar();
					Object v = null;
					if (t == 'T' || t == 'R') {
						org.w3c.dom.Element nav = t == 'R' ? (org.w3c.dom.Element) navs.get(navs.size() - 1)
							: !navs.isEmpty() ? column(marks, navs) : child(nap, "QText") != null ? child(child(nap, "QText"), "ELEM")
							: child(child(child(nap, "Program"), "LMatch"), "Nav");
						// a table inside a row is the value of a column
						if (t == 'T' && !navs.isEmpty())
							startElement(out, terms, nav.getAttribute("name"));
						navs.add(nav);
						marks.add(new int[] { 0 });
						startElement(out, terms, t == 'T' ? nav.getAttribute("name") : "row");
						continue;
					} else if (t == 'Y' || t == 'Z') {
						marks.remove(marks.size() - 1);
						navs.remove(navs.size() - 1);
						out.token(0x04);
						if (t == 'Y' && !navs.isEmpty())
							out.token(0x04);
						continue;
					} else if (t == 'S' || t == 'D' || t == 'A') {
						char[] c = new char[in.readInt()];
						for (int i = 0; i < c.length; i++)
							c[i] = in.readChar();
						v = t == 'D' ? new BigDecimal(new String(c)) : new String(c);
					} else if (t == 'I')
						v = new Integer(in.readInt());
					else if (t == 'F')
						v = new Double(in.readDouble());
					else if (t == 'B')
						v = Boolean.valueOf(in.readBoolean());
					startElement(out, terms, column(marks, navs).getAttribute("name"));
					value(out, v);
					out.token(0x04);
					plan.rows++;
				}
			}
		} finally {
			plan.host.destroy();
			plan.host = null;
		}
		out.flush();
		sink.endOfResults();
		return plan.rows;
	}

	/** A table, row or column of an N2N result; its name is defined as a term on first use. */
	private static void startElement(Output out, Map terms, String name) throws IOException
	{
		Short id = (Short) terms.get(name);
		if (id == null) {
			terms.put(name, id = new Short((short) terms.size()));
			out.token(0x01);
			out.out.writeShort(id.shortValue());
			out.out.writeString(name);
		}
		out.token(0x03);
		out.out.writeShort(id.shortValue());
	}

	/** The nav of the innermost open row's next column; the row's own when the NAP query has no more. */
	private static org.w3c.dom.Element column(List marks, List navs)
	{
		int[] mark = (int[]) marks.get(marks.size() - 1);
		List cols = children((org.w3c.dom.Element) navs.get(navs.size() - 1), null);
		return (org.w3c.dom.Element) (mark[0] < cols.size() ? cols.get(mark[0]++) : navs.get(navs.size() - 1));
	}

	/**
	 * The result columns in order: [type, JDBC column] each; nested NCRs are flattened.
	 */
	private static void atomics(org.w3c.dom.Element ncr, List columns)
	{
		for (Object o : children(ncr, null)) {
			org.w3c.dom.Element e = (org.w3c.dom.Element) o;
			if (e.getTagName().equals("Atomic"))
				columns.add(new Object[] { e.getAttribute("type"), new Integer(Integer.parseInt(e.getAttribute("index")) + 1) });
			else
				atomics(e, columns);
		}
	}

	private static Object toJava(String type, Object value) throws Exception
	{
		if (value == null || !(value instanceof String))
			return value;
		String s = (String) value;
		if (type.equals("integer"))
			return Integer.valueOf(s);
		if (type.equals("decimal"))
			return new BigDecimal(s);
		if (type.equals("float"))
			return Double.valueOf(s);
		if (type.equals("boolean"))
			return Boolean.valueOf(s);
		if (type.equals("datetime"))
			return new java.sql.Timestamp(DateUtil.parseXML_SCHEMA_FORMAT(s).getTime());
		return s;
	}

	private static void steps(Plan plan, org.w3c.dom.Element list, Map symbols, ResultSet rs, List columns, Object[] row,
			Output out) throws Exception
	{
		for (Object o : children(list, null)) {
			org.w3c.dom.Element step = (org.w3c.dom.Element) o;
			String tag = step.getTagName();
			if (tag.equals("CreateElem")) {
				out.token(0x02);
				out.out.writeString((String) symbols.get(step.getAttribute("sid")));
				steps(plan, child(step, "Attrs"), symbols, rs, columns, row, out);
				steps(plan, child(step, "Body"), symbols, rs, columns, row, out);
				out.token(0x04);
			} else if (tag.equals("CreateAttr")) {
				out.token(0x05);
				out.out.writeString((String) symbols.get(step.getAttribute("sid")));
				value(out, eval((org.w3c.dom.Element) children(child(step, "Value"), null).get(0), row));
			} else if (tag.equals("Loop")) {
				if (!step.getAttribute("column").equals("-1"))
					throw error("loops over nested columns");
				while (!plan.stopped && rs.next()) {
					Object[] r = new Object[columns.size()];
					for (int i = 0; i < r.length; i++) {
						Object[] c = (Object[]) columns.get(i);
						r[i] = fromJDBC((String) c[0], rs, ((Integer) c[1]).intValue());
					}
					plan.rows++;
					steps(plan, step, symbols, rs, columns, r, out);
				}
			} else if (tag.equals("ChunkMarker")) {
				out.token(0xFE);
			} else if (step.hasAttribute("stack")) {
				value(out, eval(step, row));
			} else {
				throw error("construct steps of kind " + tag);
			}
		}
	}

	private static Object fromJDBC(String type, ResultSet rs, int column) throws Exception
	{
		Object v;
		if (type.equals("integer"))
			v = new Integer(rs.getInt(column));
		else if (type.equals("decimal"))
			v = rs.getBigDecimal(column);
		else if (type.equals("float"))
			v = new Double(rs.getDouble(column));
		else if (type.equals("boolean"))
			v = Boolean.valueOf(rs.getBoolean(column));
		else if (type.equals("datetime"))
			v = rs.getTimestamp(column);
		else
			v = rs.getString(column);
		return rs.wasNull() ? null : v;
	}

	/**
	 * Evaluates a postfix expression: literals, null and the getX column reads of the row.
	 */
	private static Object eval(org.w3c.dom.Element exp, Object[] row) throws Exception
	{
		ArrayList stack = new ArrayList();
		for (Object o : children(exp, null)) {
			org.w3c.dom.Element e = (org.w3c.dom.Element) o;
			if (e.getTagName().equals("LitNull"))
				stack.add(null);
			else if (e.getTagName().equals("Lit")) {
				String val = e.getAttribute("val");
				if (e.getAttribute("type").equals("string") && val.length() > 1 && val.startsWith("'") && val.endsWith("'"))
					val = val.substring(1, val.length() - 1).replace("''", "'");
				stack.add(toJava(e.getAttribute("type"), val));
			} else if (e.getTagName().equals("Op") && e.getAttribute("name").startsWith("get") && stack.size() >= 2 && row != null
					&& stack.get(stack.size() - 1).equals(Integer.valueOf(0))) {
				// getX(level, index), operands pushed right to left; only the rows' own level 0
				stack.remove(stack.size() - 1);
				stack.add(row[((Integer) stack.remove(stack.size() - 1)).intValue()]);
			} else
				throw error("expressions with " + e.getTagName() + " " + e.getAttribute("name"));
		}
		return stack.get(stack.size() - 1);
	}

	/**
	 * Writes a typed value token, as BXMLDataSerializer does.
	 */
	private static void value(Output o, Object v) throws IOException
	{
		OutputStreamEx out = o.out;
		if (v == null)
			out.write(0x09);
		else if (v instanceof Boolean)
			out.write(((Boolean) v).booleanValue() ? 0x0A : 0x0B);
		else if (v instanceof Integer) {
			out.write(0x0E);
			out.writeInt(((Integer) v).intValue());
		} else if (v instanceof Double) {
			out.write(0x11);
			out.writeDouble(((Double) v).doubleValue());
		} else if (v instanceof BigDecimal) {
			out.write(0x12);
			out.writeString(v.toString());
		} else if (v instanceof Date) {
			out.write(0x13);
			out.writeString(DateUtil.formatXML_SCHEMA_FORMAT((Date) v));
		} else {
			out.write(0x14);
			out.writeString(v.toString());
		}
		o.check();
	}

	/**
	 * Collects the tokens and passes them to the sink through the result buffer: a 4-byte header
	 * holding the data length, then the data, at most the buffer's capacity at a time.
	 */
	private static final class Output
	{
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final OutputStreamEx out = new OutputStreamEx(bytes);
		final IResultSink sink;
		final ByteBuffer buffer;

		Output(IResultSink sink, ByteBuffer buffer)
		{
			this.sink = sink;
			this.buffer = buffer;
		}

		void token(int t) throws IOException
		{
			out.write(t);
			check();
		}

		void check() throws IOException
		{
			if (bytes.size() >= buffer.capacity() - 4)
				flush();
		}

		void flush() throws IOException
		{
			out.flush();
			byte[] data = bytes.toByteArray();
			bytes.reset();
			for (int off = 0; off < data.length;) {
				int n = Math.min(data.length - off, buffer.capacity() - 4);
				buffer.clear();
				buffer.putInt(n);
				buffer.put(data, off, n);
				sink.writeResultBuffer(buffer, n + 4);
				off += n;
			}
		}
	}

	private static Object readValue(int type, DataInputStream in) throws IOException
	{
		switch (type) {
		case 0x09: return null;
		case 0x0A: return Boolean.TRUE;
		case 0x0B: return Boolean.FALSE;
		case 0x0C: return new Integer(in.readByte());
		case 0x0D: return new Integer(in.readShort());
		case 0x0E: return new Integer(in.readInt());
		case 0x0F: return new Long(in.readLong());
		case 0x10: return new Double(in.readFloat());
		case 0x11: return new Double(in.readDouble());
		default: return new String(UTF8.readString(in));
		}
	}
}
