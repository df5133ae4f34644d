package stubs.matcher;

import com.prilelin.ccs.BaseConnection;
import com.prilelin.ccs.batch.WorkflowTransaction;
import com.prilelin.ccs.batch.WorkflowTransactor;
import com.prilelin.ccs.matcher.RecordMatcherV2_X;
import com.prilelin.security.ISecurityToken;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * A stand-in for an outside matcher package: the "update" transaction of matcher.xml. It reads the
 * records of the subject table and puts records whose NAME and CITY agree, after trimming, folding
 * runs of blanks and (unless caseSensitive is "true") letter case, in one group, whose ID is the
 * lowest REC_ID in it; MATCH_GROUP is rewritten with each record's group. It returns the number of
 * groups.
 */
public class MatchTransactor extends WorkflowTransactor {

	public String execute(WorkflowTransaction wt, ISecurityToken token) throws Exception {
		RecordMatcherV2_X db = (RecordMatcherV2_X) wt.getDatabase();
		boolean caseSensitive = "true".equals(wt.getParameters().getParameter("caseSensitive"));
		String shadow = "\"" + db.getShadowSchemaName() + "\".\"" + db.getShadowTablePrefix() + "RECORD\"";
		String groups = "\"" + db.getPrimarySchemaName() + "\".\"MATCH_GROUP\"";
		BaseConnection conx = wt.getConnection();
		BaseConnection.Statement stmt = conx.createStatement();
		Map groupOf = new HashMap();
		Map keyGroups = new HashMap();
		try {
			stmt.execute("SELECT \"REC_ID\", \"NAME\", \"CITY\" FROM " + shadow + " ORDER BY \"REC_ID\"");
			BaseConnection.ResultSet rs = stmt.getResultSet();
			while (rs.next()) {
				Integer id = (Integer) rs.getObject(1);
				String key = normalize((String) rs.getObject(2), caseSensitive) + "|" + normalize((String) rs.getObject(3), caseSensitive);
				if (!keyGroups.containsKey(key)) {
					keyGroups.put(key, id);
				}
				groupOf.put(id, keyGroups.get(key));
			}
			rs.close();
			stmt.execute("DELETE FROM " + groups);
		} finally {
			stmt.close();
		}
		BaseConnection.PreparedStatement insert = conx.createPreparedStatement("INSERT INTO " + groups + " (\"REC_ID\", \"GROUP_ID\") VALUES (?, ?)");
		try {
			for (Object id : groupOf.keySet()) {
				insert.setObject(1, id, Types.INTEGER);
				insert.setObject(2, groupOf.get(id), Types.INTEGER);
				insert.execute();
			}
		} finally {
			insert.close();
		}
		return Integer.toString(keyGroups.size());
	}

	private static String normalize(String value, boolean caseSensitive) {
		if (value == null) {
			return "";
		}
		String text = value.trim().replaceAll("\\s+", " ");
		return caseSensitive ? text : text.toLowerCase();
	}
}
