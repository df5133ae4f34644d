package com.prilelin.net;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.obvivio.config.IConfigEntry;
import com.obvivio.config.IConfigNode;
import com.obvivio.config.impl.ConfigEntry;
import com.obvivio.config.impl.ConfigNode;
import com.prilelin.common.AppInfo;
import com.prilelin.common.ExecutionPlanFormat;
import com.prilelin.common.NAPAdapterType;
import com.prilelin.common.ParamDefinition;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.common.Transform;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * This class encapsulates all the stream I/O for class types common to both the client and server APIs. It provides both read and write methods for these
 * classes.
 */
public final class CommonMarshalling
{

  /**
   * Constructor for the <CODE>CommonMarshalling</CODE> class. This constructor is private because all the class' nethods are public static methods.
   */
  private CommonMarshalling()
  {
  }

  /**
   * Writes a <CODE>LocalizedMessage</CODE> object to an <CODE>OutputStreamEx</CODE>.
   * 
   * @param out
   *          the <CODE>OutputStreamEx</CODE> to write to.
   * @param val
   *          the <CODE>LocalizedMessage</CODE> to write.
   * @throws IOException
   *           if there is an I/O error.
   */
  public static void writeLocalizedMessage(OutputStreamEx out, LocalizedMessage val)
      throws IOException
  {
    out.writeString(val.getMessageKey());
    String[] args = val.getArgs();
    out.writeInt(args.length);
    for (int i = 0; i < args.length; i++)
      out.writeString(args[i]);
  }

  /**
   * Reads a <CODE>LocalizedMessage</CODE> object from an <CODE>InputStreamEx</CODE>.
   * 
   * @param in
   *          the <CODE>InputStreamEx</CODE> to read from
   * @return a <CODE>LocalizedMessage</CODE> object read from <CODE>in</CODE>
   * @throws IOException
   *           if there is an I/O error
   */
  public static LocalizedMessage readLocalizedMessage(InputStreamEx in) throws IOException
  {
    String code = in.readString();
    String[] args = readStringArray(in);

    return new LocalizedMessage(code, args);
  }

  private static String[] readStringArray(InputStreamEx in) throws IOException
  {
    int n = in.readInt();
    if (n < 0)
      throw new IOException("Invalid array length: " + n);
    List list = new ArrayList();
    for (int i = 0; i < n; i++)
      list.add(in.readString());
    return (String[]) list.toArray(new String[list.size()]);
  }

  /**
   * Writes an AppInfo object.
   * 
   * @param out
   *          the OutputStreamEx to write to
   * @param val
   *          the AppInfo object to write
   * @throws IOException
   */
  public static void writeAppInfo(OutputStreamEx out, AppInfo val) throws IOException
  {
    out.writeString(val.getComponentName());

    int[] version = val.getVersion();
    for (int i = 0; i < 4; i++)
      out.writeInt(version[i]);

    out.writeMap(val.getItems());
  }

  /**
   * Reads an AppInfo object.
   * 
   * @param in
   *          the InputStreamEx to read from
   * @return the AppInfo object read
   * @throws IOException
   */
  public static AppInfo readAppInfo(InputStreamEx in)
      throws IOException
  {
    AppInfo res = new AppInfo();

    res.setComponentName(in.readString());

    int[] version = new int[4];

    for (int i = 0; i < 4; i++)
      version[i] = in.readInt();
    res.setVersion(version);

    res.getItems().putAll(in.readMap());

    return res;
  }

  /**
   * Writes an IConfigNode object.
   * 
   * @param out
   *          the OutputStreamEx to write to
   * @param val
   *          the IConfigNode object to write
   * @throws IOException
   */
  public static void writeConfigNode(OutputStreamEx out, IConfigNode val)
      throws IOException
  {
    synchronized (val)
    {
      out.writeString(val.getName());

      IConfigNode[] nodes = val.nodes();
      out.writeInt(nodes.length);
      for (int i = 0; i < nodes.length; i++)
        writeConfigNode(out, nodes[i]);

      IConfigEntry[] entries = val.entries();
      out.writeInt(entries.length);
      for (int i = 0; i < entries.length; i++)
      {
        IConfigEntry entry = entries[i];
        out.writeString(entry.getName());
        out.writeString(entry.getValueAsString());
      }
    }
  }

  /**
   * Reads an IConfigNode object.
   * 
   * @param in
   *          the InputStreamEx to read from
   * @return the IConfigNode object read
   * @throws IOException
   */
  public static IConfigNode readConfigNode(InputStreamEx in)
      throws IOException
  {
    IConfigNode val = new ConfigNode(in.readString());

    int n = in.readInt();
    for (int i = 0; i < n; i++)
      val.addChildNode(readConfigNode(in));

    int n1 = in.readInt();
    for (int i = 0; i < n1; i++)
    {
      String name = in.readString();
      String value = in.readString();
      val.addChildEntry(new ConfigEntry(name, value));
    }

    return val;
  }

  /**
   * Writes an ParamDefinition object.
   * 
   * @param out
   *          the OutputStreamEx to write to
   * @param val
   *          the ParamDefinition object to write
   * @throws IOException
   */
  public static void writeParamDefinition(OutputStreamEx out, ParamDefinition val)
      throws IOException
  {
    out.writeString(val.getName());
    out.writeInt(val.getType().getCode());

    String[] allowedValues = val.getAllowedValues();
    out.writeInt(allowedValues.length);
    for (int i = 0, n = allowedValues.length; i < n; i++)
      out.writeString(allowedValues[i]);

    out.writeString(val.getDefaultValue());
    out.writeString(val.getDisplayText());
  }

  /**
   * Reads a ParamDefinition object.
   * 
   * @param in
   *          the InputStreamEx to read from
   * @return the ParamDefinition object read
   * @throws IOException
   */
  public static ParamDefinition readParamDefinition(InputStreamEx in)
      throws IOException
  {
    try
    {
      String name = in.readString();
      int type = in.readInt();
      String[] allowedValues = readStringArray(in);
      String defaultValue = in.readString();
      String displayText = in.readString();

      ParamDefinition.Type t = ParamDefinition.Type.getEnumItem(type);

      return new ParamDefinition(name, t, allowedValues, defaultValue, displayText);
    } catch (LocalizedException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Writes an QueryLanguage object.
   * 
   * @param out
   *          the OutputStreamEx to write to
   * @param val
   *          the QueryLanguage object to write
   * @throws IOException
   */
  public static void writeQueryLanguage(OutputStreamEx out, QueryLanguage val)
      throws IOException
  {
    out.writeInt(val.getCode());
  }

  /**
   * Reads a QueryLanguage object.
   * 
   * @param in
   *          the InputStreamEx to read from
   * @return the QueryLanguage object read
   * @throws IOException
   */
  public static QueryLanguage readQueryLanguage(InputStreamEx in)
      throws IOException
  {
    try
    {
      return QueryLanguage.getEnumItem(in.readInt());
    } catch (LocalizedException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Writes an QueryInfo object.
   * 
   * @param out
   *          the OutputStreamEx to write to
   * @param val
   *          the QueryInfo object to write
   * @throws IOException
   */
  public static void writeQueryInfo(OutputStreamEx out, QueryInfo val)
      throws IOException
  {
    out.writeString(val.getQueryText());
    out.writeInt(val.getQueryLanguage().getCode());
    out.writeBoolean(val.isViewQuery());
    out.writeBoolean(val.isCacheUpdateQuery());
    out.writeMap(val.getPragmas());
  }

  /**
   * Reads a QueryInfo object.
   * 
   * @param in
   *          the InputStreamEx to read from
   * @return the QueryInfo object read
   * @throws IOException
   */
  public static QueryInfo readQueryInfo(InputStreamEx in)
      throws IOException
  {
    try
    {
      String queryText = in.readString();
      QueryLanguage language = QueryLanguage.getEnumItem(in.readInt());
      
      QueryInfo queryInfo = new QueryInfo(queryText, language);
      queryInfo.setIsViewQuery(in.readBoolean());
      queryInfo.setIsCacheUpdateQuery(in.readBoolean());
      queryInfo.getPragmas().putAll(in.readMap());

      return queryInfo;
    } catch (LocalizedException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Writes a Transform object.
   * 
   * @param out
   *          the OutputStreamEx to write to
   * @param val
   *          the Transform object to write
   * @throws IOException
   */
  public static void writeTransform(OutputStreamEx out, Transform val)
      throws IOException
  {
    out.writeInt(val.getCode());
  }

  /**
   * Reads a Transform object.
   * 
   * @param in
   *          the InputStreamEx to read from
   * @return the Transform object read
   * @throws IOException
   */
  public static Transform readTransform(InputStreamEx in)
      throws IOException
  {
    try
    {
      return Transform.getEnumItem(in.readInt());
    } catch (LocalizedException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Writes an ExecutionPlanFormat object.
   * 
   * @param out
   *          the OutputStreamEx to write to
   * @param val
   *          the ExecutionPlanFormat object to write
   * @throws IOException
   */
  public static void writeExecutionPlanFormat(OutputStreamEx out, ExecutionPlanFormat val)
      throws IOException
  {
    out.writeInt(val.getCode());
  }

  /**
   * Reads an ExecutionPlanFormat object.
   * 
   * @param in
   *          the InputStreamEx to read from
   * @return the ExecutionPlanFormat object read
   * @throws IOException
   */
  public static ExecutionPlanFormat readExecutionPlanFormat(InputStreamEx in)
      throws IOException
  {
    try
    {
      return ExecutionPlanFormat.getEnumItem(in.readInt());
    } catch (LocalizedException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Writes an <CODE>NAPAdapterType</CODE> object.
   * 
   * @param out
   *          the <CODE>OutputStreamEx</CODE> to write to
   * @param val
   *          the <CODE>NAPAdapterType</CODE> object to write
   * @throws IOException
   */
  public static void writeNAPAdapterType(OutputStreamEx out, NAPAdapterType val)
      throws IOException
  {
    out.writeInt(val.getCode());
  }

  /**
   * Reads an <CODE>NAPAdapterType</CODE> object.
   * 
   * @param in
   *          the <CODE>InputStreamEx</CODE> from which to read
   * @return the <CODE>NAPAdapterType</CODE> object read
   * @throws IOException
   */
  public static NAPAdapterType readNAPAdapterType(InputStreamEx in)
      throws IOException
  {
    try
    {
      return NAPAdapterType.getEnumItem(in.readInt());
    } catch (LocalizedException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Writes a stream of bytes.
   * 
   * @param out
   *          the <CODE>OutputStreamEx</CODE> to write to
   * @param stream
   *          the byte stream to write
   * @throws IOException
   */
  public static void writeByteStream(OutputStreamEx out, InputStream stream)
      throws IOException
  {
    if (stream == null)
      throw new NullPointerException();

    byte[] bytes = new byte[1456];
    int count;
    try
    {
      count = stream.read(bytes);
    } catch (IOException e)
    {
      out.writeInt(-1);
      out.writeByte(MessageDispatcher.MSG_RESULT_FAIL);
      out.writeException(e);
      return;
    }
    while (count != -1)
    {
      out.writeInt(count);
      out.write(bytes, 0, count);
      try
      {
        count = stream.read(bytes);
      } catch (IOException e)
      {
        out.writeInt(-1);
        out.writeByte(MessageDispatcher.MSG_RESULT_FAIL);
        out.writeException(e);
        return;
      }
    }
    out.writeInt(-1);
    out.writeByte(MessageDispatcher.MSG_RESULT_SUCCESS);
  }

  /**
   * Writes a stream of characters.
   * 
   * @param out
   *          the <CODE>OutputStreamEx</CODE> to write to
   * @param stream
   *          the character stream to write
   * @throws IOException
   */
  public static void writeCharStream(OutputStreamEx out, Reader stream)
      throws IOException
  {
    if (stream == null)
      throw new NullPointerException();

    char[] chars = new char[1456];
    int count;
    try
    {
      count = stream.read(chars);
    } catch (IOException e)
    {
      out.writeInt(-1);
      out.writeByte(MessageDispatcher.MSG_RESULT_FAIL);
      out.writeException(e);
      return;
    }
    while (count != -1)
    {
      out.writeInt(count);
      out.writeChars(chars, 0, count);
      try
      {
        count = stream.read(chars);
      } catch (IOException e)
      {
        out.writeInt(-1);
        out.writeByte(MessageDispatcher.MSG_RESULT_FAIL);
        out.writeException(e);
        return;
      }
    }
    out.writeInt(-1);
    out.writeByte(MessageDispatcher.MSG_RESULT_SUCCESS);
  }

}
