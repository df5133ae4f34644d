/*
 * Wraps one JDBC connection opened by SQLManager and turns every SQLException into a
 * LocalizedSQLException, attaching the failing SQL when a statement string is involved. The inner
 * Statement, PreparedStatement and ResultSet classes are non-static, so each works on its outer
 * connection and reports errors through the same factory methods. DDL objects run statement by
 * statement on a single Statement, and the kind of result of the last one decides whether the
 * caller gets a result set or an update count. Commit and rollback act only when auto-commit is
 * off, which enableTransactionMode sets.
 */
package com.prilelin.ccs;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.obvivio.logging.Log;
import com.prilelin.metadata.ddl.DDL;
import com.prilelin.sql.SQLManager;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * This class provides a connection wrapper for JDBC connections obtained
 * from the SQLManager for a database type and connection parameters.
 *
 * It provides the common functionality of a JDBC connection
 * and throws LocalizedExceptions.
 *
 * This class has ease of use features added such as:
 *
 * 1. Transaction mode can be enabled with enableTransactionMode.
 * Have a look at AtomicConnection, which does that on creation.
 *
 * 2. Auto tracing of SQL.
 *
 * 3. Creation of wrapped Statement and PreparedStatement objects.
 *
 * 4. Exception to a LocalizedException wrapping for all SQLExceptions.
 */

public abstract class BaseConnection implements XMLSerializable
{
  /**
   * Carries the SQLException as its cause, which is what lets getSQLException cast it back; each
   * constructor also logs the stack trace at debug level, once per exception created.
   */
  public static class LocalizedSQLException extends LocalizedException
  {
    private LocalizedSQLException(String code, SQLException e)
    {
      super(code, e, new String[0]);
      Log.debug(code, ExceptionUtil.getStackTrace(e));
    }

    private LocalizedSQLException(String code, SQLException e, String sql)
    {
      super(code, e, new String[]{sql});
      Log.debug(code, sql, ExceptionUtil.getStackTrace(e));
    }

    public SQLException getSQLException()
    {
      return (SQLException)getCause();
    }
  }

  /***
   * A class which wraps a JDBC Statement.
   *
   * It's superior feature is that closing this class will automatically close
   * the underlying JDBC Statement.
   */
  public class Statement
  {
    private final java.sql.Statement stmt;

    private Statement() throws LocalizedException
    {
      try
      {
        stmt = con.createStatement();
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
    }

    /**
     * Traces before running, then maps a failure to sql.DDLExecError with the SQL as message
     * argument, unlike most wrappers here, which use sql.DatabaseError without the text.
     */
    public boolean execute(String sql) throws LocalizedException
    {
      try
      {
        traceSQL(sql);
        return stmt.execute(sql);
      }
      catch (SQLException e)
      {
        throw getDDLException(sql, e);
      }
    }

    /**
     * Batched SQL is not traced, though a failure still reports the statement text.
     */
    public void addBatch(String sql) throws LocalizedException
    {
      try
      {
        stmt.addBatch(sql);
      }
      catch (SQLException e)
      {
        throw getDDLException(sql, e);
      }
    }

    public int getUpdateCount() throws LocalizedException
    {
      try
      {
        return stmt.getUpdateCount();
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
    }

    /**
     * Wraps whatever the driver returns; by JDBC that is null when the current result is an update
     * count, and the wrapper then holds null.
     */
    public ResultSet getResultSet() throws LocalizedException
    {
      try
      {
        return new ResultSet(stmt.getResultSet());
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
    }

    public void close() throws LocalizedException
    {
      try
      {
        stmt.close();
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
    }

    public void cancel() throws LocalizedException
    {
      try
      {
        stmt.cancel();
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
    }
  }

  /***
   * A class which wraps a JDBC PreparedStatement.
   *
   * It's superior feature is that closing this class will automatically close
   * the underlying JDBC PreparedStatement.
   */
  public class PreparedStatement
  {
    private final java.sql.PreparedStatement pstmt;

    private PreparedStatement(String sql) throws LocalizedException
    {
      try
      {
        pstmt = con.prepareStatement(sql);
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
    }

    public boolean execute() throws LocalizedException
    {
      try
      {
        return pstmt.execute();
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
    }

    public void addBatch() throws LocalizedException
    {
      try
      {
        pstmt.addBatch();
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
    }

    public void executeBatch() throws LocalizedException
    {
      try
      {
        pstmt.executeBatch();
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
    }

    public int getUpdateCount() throws LocalizedException
    {
      try
      {
        return pstmt.getUpdateCount();
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
    }

    public ResultSet getResultSet() throws LocalizedException
    {
      try
      {
        return new ResultSet(pstmt.getResultSet());
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
    }

    public void close() throws LocalizedException
    {
      try
      {
        pstmt.close();
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
    }

    public void cancel() throws LocalizedException
    {
      try
      {
        pstmt.cancel();
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
    }

    /**
     * A null value is bound as SQL NULL of the given type, so callers must pass a real
     * java.sql.Types code. For DECIMAL or NUMERIC the value goes through its string form, so a
     * Double 12.5 becomes BigDecimal 12.5 with scale 1; a value whose toString is not a number
     * raises NumberFormatException, which is not wrapped.
     */
    public void setObject(int pos, Object val, int targetSqlType) throws LocalizedException
    {
      try
      {
        if(val == null)
        {
          pstmt.setNull(pos, targetSqlType);
        }
        else if (targetSqlType == java.sql.Types.DECIMAL || targetSqlType == java.sql.Types.NUMERIC)
        {
          // bound with its own scale: the three-argument setObject assumes a scale of zero
          pstmt.setBigDecimal(pos, new java.math.BigDecimal(val.toString()));
        }
        else
        {
          pstmt.setObject(pos, val, targetSqlType);
        }
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
    }
  }

  /**
   * A class which wraps a JDBC ResultSet.
   *
   * It's superior feature is that closing this class will automatically close
   * the underlying JDBC ResultSet.
   */
  public class ResultSet
  {
    private final java.sql.ResultSet rs;

    private ResultSet(java.sql.ResultSet rs)
    {
      this.rs = rs;
    }

    /**
     * Moves to the first row and reads column 1 without checking that a row exists, so it suits
     * single-value queries such as counts.
     */
    public int getFirstInt() throws LocalizedException
    {
      try
      {
        rs.next();
        return rs.getInt(1);
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
    }

    public Object getObject(int column) throws LocalizedException
    {
      try
      {
        return rs.getObject(column);
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
    }

    public boolean next() throws LocalizedException
    {
      try
      {
        return rs.next();
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
    }

    /**
     * Reads from the current cursor position to the end, so rows already consumed through next are
     * not included; no remaining rows yields an empty list.
     */
    public List getFirstColumnAsList() throws LocalizedException
    {
      List results = new ArrayList();
      try
      {
        while (rs.next()) {results.add(rs.getObject(1)); }
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
      return results;
    }

    public void close() throws LocalizedException
    {
      try
      {
        rs.close();
      }
      catch (SQLException e)
      {
        throw getDbException(e);
      }
    }
  }

  /**
   * The maximum length of the connection trace.
   */
  protected static final int MAX_CONN_TRACE_LENGTH = 4096;
  /**
   * The JDBC connection
   */
  protected final java.sql.Connection con;
  /**
   * The name of this type of database - from JDBC
   */
  protected final String dbName;
  /**
   * The programmer defined database type - has no real meaning.
   */
  protected final String dbType;

  /**
   * An unmodifiable view of the caller's map: writes through this field fail, but later changes
   * the caller makes to its own map still show through.
   */
  protected final Map     cnparams;

  /**
   * This provides a tracing of the creation of this connection.
   */
  protected final StringBuffer connectionTrace = new StringBuffer(100);

  /**
   * Creates a connection to the underlying database.
   *
   * @param dbType the programmer defined db type name.
   * @param cnparams the connection parameters
   * @throws LocalizedException in the event of an error
   */
  public BaseConnection(String dbType, Map cnparams) throws LocalizedException
  {
    this.dbType = dbType;
    // Collections.unmodifiableMap throws NullPointerException for a null map, so that case fails
    // before any connection is opened.
    this.cnparams = Collections.unmodifiableMap(cnparams);


    this.con = SQLManager.getConnection(dbType, cnparams);

    try
    {
      // The product name read here is what isOracle, isDb2 and isMSSQLServer search.
      dbName = con.getMetaData().getDatabaseProductName();
    }
    catch (SQLException e)
    {
      throw getDbException(e);
    }
  }

  public Map getConnectionParams()
  {
    return this.cnparams;
  }

  public String getDbType()
  {
    return dbType;
  }

  public boolean isMSSQLServer()
  {
    // Case-insensitive substring tests on the JDBC product name; for example a product name of
    // Oracle gives isOracle true and the other two false.
    return dbName.toLowerCase().indexOf("microsoft sql server") != -1;
  }

  public boolean isDb2()
  {
    return dbName.toLowerCase().indexOf("db2") != -1;
  }

  public boolean isOracle()
  {
    return dbName.toLowerCase().indexOf("oracle") != -1;
  }

  /**
   * The caller owns stmt and must close it along with the returned result set; if the last DDL
   * statement produced an update count, or the DDL is empty, IllegalStateException is thrown
   * instead.
   */
  public ResultSet executeResultStatements(Statement stmt, DDL ddl) throws LocalizedException
  {
    boolean lastResult = executeDDLStatements(ddl, stmt);
    if(!lastResult)
    {
      throw new IllegalStateException("The DDL did not return a result set:\n" + ddl.toString());
    }
    return stmt.getResultSet();
  }

  /**
   * The returned Statement is still open so its results can be read; closing it is the caller's
   * job.
   */
  public Statement executeStatement(String sql) throws LocalizedException
  {
    Statement stmt = createStatement();
    stmt.execute(sql);
    return stmt;
  }

  /**
   * The count belongs to the last DDL statement only; for example an UPDATE followed by a DELETE
   * returns the DELETE's count. The statement is closed even when execution throws.
   */
  public int executeUpdateStatements(DDL ddl) throws LocalizedException
  {
    Statement stmt = createStatement();
    int count = 0;
    try
    {
      boolean lastResult = executeDDLStatements(ddl, stmt);
      if(lastResult)
      {
        throw new IllegalStateException("The DDL did not end with an update:\n" + ddl.toString());
      }
      count = stmt.getUpdateCount();
    }
    finally
    {
      stmt.close();
    }
    return count;
  }

  public void enableTransactionMode() throws LocalizedException
  {
    try
    {
      con.setAutoCommit(false);
      // Read committed is applied together with manual commit, so every later change waits for
      // commit or rollback.
      con.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_COMMITTED);
    }
    catch (SQLException e)
    {
      throw getDbException(e);
    }
  }

  public void commit() throws LocalizedException
  {
    try
    {
      // Checking isClosed and auto-commit first makes commit a no-op on closed or auto-commit
      // connections instead of a JDBC error.
      if(!con.isClosed() && !con.getAutoCommit())
      {
        traceSQL("--COMMIT");
        con.commit();
      }
    }
    catch (SQLException e)
    {
      throw getDbException(e);
    }
  }

  public Statement createStatement() throws LocalizedException
  {
    return new Statement();
  }

  public PreparedStatement createPreparedStatement(String sql) throws LocalizedException
  {
    return new PreparedStatement(sql);
  }

  /**
   * Unlike commit, it does not check isClosed; any SQLException, including one from a closed
   * connection, is dropped, so callers can use it in cleanup without a try block.
   */
  public void rollback()
  {
    try
    {
      if(!con.getAutoCommit())
      {
        traceSQL("--ROLLBACK");
        con.rollback();
      }
    }
    catch (SQLException rex)
    {
    }
  }

  /**
   * Best effort: repeated calls are harmless because an already closed connection is skipped, and
   * any exception is dropped.
   */
  public void close()
  {
    if(con != null)
    {
      try
      {
        if(!con.isClosed())
        {
          con.close();
        }
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * All statements share one Statement, so each execute replaces the previous result; only the
   * last statement's boolean survives, and an empty DDL returns false.
   */
  private boolean executeDDLStatements(DDL ddl, Statement stmt) throws LocalizedException
  {
    boolean lastResult = false;
    Iterator iter = ddl.getContents().iterator();
    while(iter.hasNext())
    {
      DDL.Statement ddlStmt = (DDL.Statement)iter.next();
      String sql = ddlStmt.getSQL();
      lastResult = stmt.execute(sql);
    }
    return lastResult;
  }

  public boolean doesTableExist(String catalogName, String schemaName, String tableName) throws LocalizedException
  {
    // An empty catalog or schema becomes null, which JDBC getTables treats as not narrowing the
    // search.
    if(catalogName != null && catalogName.length() == 0)
    {
      catalogName = null;
    }
    if(schemaName != null && schemaName.length() == 0)
    {
      schemaName = null;
    }
    java.sql.ResultSet rs = null;
    try
    {
      DatabaseMetaData md = con.getMetaData();
      // tableName acts as a pattern here, so an underscore matches any character; the exact
      // case-insensitive check below means ORD_ERS does not accept a table named ORDXERS.
      rs = md.getTables(catalogName, schemaName, tableName, new String[]{"TABLE"});
      while (rs.next())
      {
        //schema name and table name must both match the criteria; a null schemaName matches any
        String schema = rs.getString(2);
        if(schema == null)
        {
          // A null schema from the driver becomes empty so equalsIgnoreCase can run; since empty
          // requests were turned into null above, it can then only match when no schema was
          // requested.
          schema = "";
        }
        String table = rs.getString(3);
        if((schemaName == null || schema.equalsIgnoreCase(schemaName)) && table.equalsIgnoreCase(tableName))
        {
          return true;
        }
      }
      return false;
    }
    catch (SQLException e)
    {
      throw getDbException(e);
    }
    finally
    {
      // The metadata result set is closed on every path, including the early return, and a failure
      // to close does not replace the answer.
      if(rs != null)
      {
        try
        {
          rs.close();
        }
        catch (SQLException e)
        {
        }
      }
    }
  }

  /**
   * Static so the constructor and the inner classes can all use it.
   */
  public static LocalizedException getDbException(SQLException e)
  {
    return new LocalizedSQLException("sql.DatabaseError", e);
  }

  protected LocalizedException getDDLException(String sql, SQLException e)
  {
    return new LocalizedSQLException("sql.DDLExecError", e, sql);
  }

  /**
   * The INSERT check is case-sensitive and matches anywhere in the text, so a statement written as
   * insert into t is still logged.
   */
  protected void traceSQL(String sql)
  {
    //INSERT statements are not traced
    if (sql.contains("INSERT"))
        return;
      Log.debugMessage("Executing: " + sql);
  }

  public void xmlSerializeConnection(XMLSerializer out)
  {
    out.startElement("Connection");
    try
    {
      out.addAttribute("autoCommit", con.getAutoCommit());
      out.addAttribute("isClosed", con.isClosed());

      DatabaseMetaData metaData = con.getMetaData();
      int jdbcMaj = metaData.getJDBCMajorVersion();
      int jdbcMin = metaData.getJDBCMinorVersion();
      out.addAttribute("jdbcVersion", jdbcMaj + "." + jdbcMin);
      int dbMaj = metaData.getDatabaseMajorVersion();
      int dbMin = metaData.getDatabaseMinorVersion();
      String dbProdName = metaData.getDatabaseProductName();
      out.addAttribute("dbVersion", dbProdName + " " + dbMaj + "." + dbMin);

    }
    catch (SQLException eSQL)
    {
      // Attributes written before the failure stay in the output, the note follows them, and
      // endElement below still closes the element.
      out.addText("Cannot serialize: SQLException thrown!!!!!");
    }
    out.endElement();

  }
    /**
     * the indented XML serialization of this connection
     */
    public String toString() {
        return XMLUtil.indentingToString(this);
    }
}
