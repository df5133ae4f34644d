package com.prilelin.sdk.nie.nwp.proxies;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.obvivio.common.util.Tree;
import com.obvivio.config.IConfigNode;
import com.prilelin.common.ExecutionPlanFormat;
import com.prilelin.common.NAPAdapterType;
import com.prilelin.common.ParamDefinition;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.common.Transform;
import com.prilelin.net.AbstractConnectionProxy;
import com.prilelin.net.CommonMarshalling;
import com.prilelin.net.INetConnection;
import com.prilelin.net.SegByteInputStream;
import com.prilelin.net.SegCharInputStream;
import com.prilelin.repository.CatalogEntry;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.sdk.nie.IDefinition;
import com.prilelin.sdk.nie.PreparedQueryMetadata;
import com.prilelin.sdk.nie.nwp.PreparedSignature;
import com.prilelin.sdk.nie.nwp.ProtocolAdapter;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Map;

/**
 * _server, _port, _cnid, _seqGen and _pool are not declared in this class and come from
 * AbstractConnectionProxy, so all calls made through one proxy instance share them. No method
 * keeps a connection between calls: each borrows one, completes a single exchange, then pools or
 * closes it. The exceptions are the stream-returning methods, which pass the connection on to the
 * returned stream.
 */
public class ConnectionProxy
        extends AbstractConnectionProxy
{
    /**
     * Holds no state of its own. server and port are later passed to _getNetConnection on every
     * call and echoed in TransmissionError messages, and cnid is written as the second field of
     * every request header.
     */
    public ConnectionProxy(
            String server,
            int port,
            long cnid)
    {
        super(server, port, cnid);
    }

    /**
     * Gives the five stream-returning methods the cleanup that the other methods get from their
     * finally block. After the peer's exception has been read, the connection is marked done and
     * pooled, or closed if that fails. The exception passed in comes back unchanged, so the caller
     * can write throw _releaseAfterFailure(nc, in.readException()), and the peer's error, not a
     * cleanup error, is what escapes.
     */
    private LocalizedException _releaseAfterFailure(INetConnection nc, LocalizedException ex)
    {
        // A peer-reported exception leaves the reply fully read, so the connection is pooled as
        // after any other call.
        try {
            nc.doneReading();
            _pool.put(nc);
        }
        catch (IOException exx) {
            // Pooling failed, so the connection is closed instead. Any error from close is dropped
            // because the peer's exception is the one the caller must receive.
            try {
                nc.close();
            }
            catch (IOException exxx) {
            }
        }

        // Returning rather than throwing keeps each call site a single throw statement that the
        // compiler sees as leaving the method.
        return ex;
    }

    /**
     * The request body after the header is src's qualified name, then dest's, then the overwrite
     * flag. The fields carry no tags, so their order is part of the protocol. The reply is only
     * the status byte, so success returns nothing. src and dest are dereferenced for
     * getQualifiedName, so neither may be null.
     */
    public void rename(
            ObjectName src,
            ObjectName dest,
            boolean overwrite)
            throws LocalizedException
    {
        // Starts null so that the catch and finally blocks can tell whether _getNetConnection
        // succeeded. If that call throws an IOException, the catch has nothing to close and only
        // wraps the error.
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            // The sequence number is taken before any byte is written. The header is the byte 4,
            // _cnid, this sequence number, then this method's own int constant. Every method in
            // the class writes the same four fields and differs only in the constant and in what
            // follows it.
            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(712811855);

            // If writing the arguments or finishing the request fails, seq goes back to _seqGen
            // through pushBack before the exception is rethrown, so a request that was never fully
            // sent does not use up a number. An IOException then reaches the outer catch; an Error
            // is rethrown as it is.
            try {
                out.writeString(src.getQualifiedName());
                out.writeString(dest.getQualifiedName());
                out.writeBoolean(overwrite);
                // Ends the request. The reply is read only after this, on the same connection.
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            // The reply arrives on the connection that carried the request: a status byte, then
            // either an encoded exception or the result.
            InputStreamEx in = nc.getInputStream();

            // Status 0 means the peer reported an error: readException decodes it and it is thrown
            // as this call's LocalizedException. It is not an IOException, so the catch below
            // skips it and the finally pools the connection, whose reply has been fully read. Any
            // other status byte is success, and rename reads nothing after it.
            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            // A transport failure leaves the connection at an unknown point in the byte stream, so
            // it is closed rather than reused. A failure of close itself is ignored so that the
            // TransmissionError below is what the caller receives.
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            // Clearing nc stops the finally block from calling doneReading on the connection just
            // closed and from pooling it.
            nc = null;

            // Turns the IOException into the method's declared exception: key
            // net.TransmissionError with the server, the port as text (port 7001 becomes "7001")
            // and the original message. Only the message is passed on, not the IOException object.
            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            // nc is still set here only after a normal return or a peer-reported exception; after
            // a transport error it was cleared in the catch.
            if (nc != null) {
                try {
                    // put runs only if doneReading returns normally. If doneReading throws, put is
                    // skipped, the connection is closed and the exception is dropped, so it never
                    // replaces the method's own result or exception.
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                    try {
                        nc.close();
                    }
                    catch (IOException exxx) {
                    }
                }
            }
        }
    }

    /**
     * Sends the params map with writeMap straight after the header, with no presence flag in front
     * of it, unlike the optional maps in the define methods. The reply is only the status byte, so
     * nothing is returned.
     */
    public void setConfigParams(Map params)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-267819818);

            try {
                // The whole map is serialised inside the pushBack-guarded block, so an IOException
                // raised partway through the entries also returns seq to _seqGen.
                out.writeMap(params);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            // Pools the connection after success or after a peer-reported error. After a transport
            // failure nc is null and nothing happens here.
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the folder's qualified name as the only argument. Success carries no data after the
     * status byte, and a failure reported by the peer arrives as the thrown LocalizedException.
     */
    public void createFolder(ObjectName name)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-1343349303);

            try {
                out.writeString(name.getQualifiedName());
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the qualified name of physicalStore and decodes a counted list of ParamDefinition
     * values from the reply. The return sits inside the try block, so the finally pools the
     * connection only after the whole list has been read off it.
     */
    public ParamDefinition[] getNAPSetupParams(ObjectName physicalStore)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(971499830);

            try {
                out.writeString(physicalStore.getQualifiedName());
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            // The reply gives the element count first; the array is sized from it and then filled
            // in order. A count of 3 makes three readParamDefinition calls, and a count of 0
            // returns an empty array, never null.
            ParamDefinition[] res = new ParamDefinition[in.readInt()];

            for (int i = 0; i < res.length; ++i)
                res[i] = CommonMarshalling.readParamDefinition(in);

            // The return value is computed before the finally runs, so the caller gets the array
            // only after every element has been read and the connection has been handed back.
            return res;
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the object's qualified name and returns the peer's LocalizedMessage list, decoded from
     * a count followed by that many messages. A count of 0 gives an empty array; what the messages
     * say is decided by the peer.
     */
    public LocalizedMessage[] validate(ObjectName name)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-1335288791);

            try {
                out.writeString(name.getQualifiedName());
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            // For a successful reply whose count is 2, followed by two encoded messages, the
            // result is an array of length 2 in the order the messages were received.
            LocalizedMessage[] res = new LocalizedMessage[in.readInt()];

            for (int i = 0; i < res.length; ++i)
                res[i] = CommonMarshalling.readLocalizedMessage(in);

            return res;
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the qualified name and builds one CatalogEntry by handing the reply stream to its
     * constructor, which reads the entry's fields right after the status byte.
     */
    public CatalogEntry info(ObjectName name)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-689760136);

            try {
                out.writeString(name.getQualifiedName());
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            // If the constructor fails with an IOException, the catch closes the connection and
            // reports net.TransmissionError, so a partly read reply is never put back into the
            // pool.
            return new CatalogEntry(in);
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the qualified name. The IDefinition returned is whatever
     * ProtocolAdapter.readDefinition decodes from the reply after the status byte, so the concrete
     * type is chosen there, not here.
     */
    public IDefinition getDefinition(ObjectName name)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(1723663722);

            try {
                out.writeString(name.getQualifiedName());
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            // A decoding IOException from readDefinition follows the transport path: the
            // connection is closed, not pooled.
            return ProtocolAdapter.readDefinition(in);
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * The request body is the overwrite flag, the qualified name, an optional description, an
     * optional properties map, physicalStore's qualified name, then the params map. Only
     * description and properties may be null; name, physicalStore and params have no presence flag
     * and are written every time. The reply is the status byte alone.
     */
    public void defineNAPFunction(
            boolean overwrite,
            ObjectName name,
            String description,
            Map properties,
            ObjectName physicalStore,
            Map params)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(2099548543);

            // Every body field sits inside the guarded block, so a failure while writing any of
            // them returns seq.
            try {
                out.writeBoolean(overwrite);
                out.writeString(name.getQualifiedName());

                // Optional fields are a boolean flag followed by the value only when the flag is
                // true. A null description writes just false, while "daily" writes true and then
                // the string, so a reader must read the flag first to know whether a string
                // follows.
                if (description == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeString(description);
                }

                // The properties map uses the same flag-then-value form. An empty map is not null
                // and is sent with the flag set to true.
                if (properties == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeMap(properties);
                }

                out.writeString(physicalStore.getQualifiedName());
                // params has no flag in front of it, unlike properties above.
                out.writeMap(params);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the connection's qualified name and an optional catalog, and returns a ragged
     * two-level String array. Each row carries its own length, so rows may differ in size.
     */
    public String[][] getSQLSchemas(
            ObjectName connection,
            String catalog)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(970546130);

            try {
                out.writeString(connection.getQualifiedName());

                // A null catalog writes only false, and no string follows.
                if (catalog == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeString(catalog);
                }

                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            // The outer count comes first, then for each row an inner count and that many strings.
            // For example 2, then 1 "a", then 2 "b" "c" gives {{"a"}, {"b", "c"}}; an outer count
            // of 0 gives an empty array.
            String[][] res = new String[in.readInt()][];

            for (int i = 0; i < res.length; ++i) {
                res[i] = new String[in.readInt()];

                // The inner loop is bounded by the row's own length, which was just read, not by
                // the outer count.
                for (int j = 0; j < res[i].length; ++j)
                    res[i][j] = in.readString();
            }

            return res;
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * The request body is the overwrite flag, the qualified name, an optional description,
     * optional properties, the query text, then the language written by
     * CommonMarshalling.writeQueryLanguage. Only description and properties may be null here, and
     * the reply is just the status byte.
     */
    public void defineQueryFunction(
            boolean overwrite,
            ObjectName name,
            String description,
            Map properties,
            String query,
            QueryLanguage language)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-291888665);

            try {
                out.writeBoolean(overwrite);
                out.writeString(name.getQualifiedName());

                if (description == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeString(description);
                }

                if (properties == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeMap(properties);
                }

                out.writeString(query);
                // The language is encoded last, after the query text, by the shared marshalling
                // helper rather than inline.
                CommonMarshalling.writeQueryLanguage(out, language);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * The request body is the overwrite flag, the qualified name, an optional description,
     * optional properties, physicalStore's qualified name, then an optional character stream taken
     * from rxm. When rxm is not null it is passed to CommonMarshalling.writeCharStream while the
     * request is still open, before doneWriting, so the Reader has to be readable during this
     * call.
     */
    public void defineSQLDataSource(
            boolean overwrite,
            ObjectName name,
            String description,
            Map properties,
            ObjectName physicalStore,
            Reader rxm)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-68779504);

            try {
                out.writeBoolean(overwrite);
                out.writeString(name.getQualifiedName());

                if (description == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeString(description);
                }

                if (properties == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeMap(properties);
                }

                // physicalStore is required and is written without a flag, between the optional
                // properties and the optional stream.
                out.writeString(physicalStore.getQualifiedName());

                // A null rxm sends only false, so no stream content follows in the request.
                if (rxm == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    // The stream is written inside the guarded block, so an IOException raised
                    // while reading rxm also returns seq and closes the connection.
                    CommonMarshalling.writeCharStream(out, rxm);
                }

                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends only the header. The reply string is parsed into an ObjectName with
     * ObjectName.createName.
     */
    public ObjectName getCurrentWorkingDirectory()
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(880923415);

            // With no arguments to write, this guarded block covers only doneWriting, so a failure
            // to finish the request still returns seq.
            try {
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            // A reply string that createName rejects is rethrown as an IOException so that it goes
            // through the transport catch. The connection is then closed instead of pooled, and
            // the caller sees net.TransmissionError carrying createName's message.
            try {
                return ObjectName.createName(in.readString());
            }
            catch (LocalizedException ex) {
                throw new IOException(ex.getMessage());
            }
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Uses the same body as rename: src's qualified name, dest's qualified name, then overwrite.
     * Only the header constant differs, and the reply is just the status byte.
     */
    public void copy(
            ObjectName src,
            ObjectName dest,
            boolean overwrite)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-853732883);

            try {
                out.writeString(src.getQualifiedName());
                out.writeString(dest.getQualifiedName());
                out.writeBoolean(overwrite);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends only the header. After the status byte, the reply holds a presence flag and, when the
     * flag is true, a string.
     */
    public String getAISServiceURI()
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-735922278);

            try {
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            // A false flag makes the method return null, so a null result means the peer sent no
            // value. A true flag returns the string that follows.
            if (in.readBoolean())
                return in.readString();

            return null;
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the id, the params map and the propertyMap, and on success returns a byte stream that
     * reads the result directly from the connection. There is no finally block: after success this
     * method neither marks the connection done nor pools it, because the SegByteInputStream
     * receives nc together with _pool and reading continues after this method returns.
     */
    public InputStream executePreparedQuery(
            long id,
            Map params,
            Map propertyMap)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-493083111);

            try {
                out.writeLong(id);
                // params goes before propertyMap; executePreparedQueryWithBXMLParameters writes
                // its fields in a different order.
                out.writeMap(params);
                out.writeMap(propertyMap);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            // This method has no finally, so without this call a peer-reported error would leave
            // the connection unreleased. _releaseAfterFailure pools or closes it and returns the
            // exception to throw.
            if (in.readByte() == 0)
                throw _releaseAfterFailure(nc, in.readException());

            // From here on the returned stream holds nc; this method keeps no reference to it.
            return new SegByteInputStream(nc, _pool, true);
        }
        catch (IOException ex) {
            // nc is not cleared here because there is no finally block that could pool it
            // afterwards.
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
    }

    /**
     * Sends the query id as a long. The reply is only the status byte; any rejection comes back as
     * the thrown LocalizedException.
     */
    public void closePreparedQuery(long id)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-1679720526);

            try {
                out.writeLong(id);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends only the header and returns the Tree read by InputStreamEx.readTree from the reply.
     */
    public Tree getStats()
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-1157368698);

            try {
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            // The tree is read in full before the finally pools the connection.
            return in.readTree();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends path's qualified name; nothing follows the status byte. getCurrentWorkingDirectory
     * reads the value back through a separate request on its own borrowed connection.
     */
    public void setCurrentWorkingDirectory(ObjectName path)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(245816025);

            try {
                out.writeString(path.getQualifiedName());
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Writes queryInfo with CommonMarshalling.writeQueryInfo, then an optional transform, and
     * returns the long read after the status byte.
     */
    public long prepareQuery(
            QueryInfo queryInfo,
            Transform transform)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-981717120);

            try {
                CommonMarshalling.writeQueryInfo(out, queryInfo);

                // A null transform sends only false; otherwise true, followed by writeTransform's
                // encoding.
                if (transform == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    CommonMarshalling.writeTransform(out, transform);
                }

                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            // The long is read before the finally pools the connection, so the connection is
            // returned with its reply fully consumed.
            return in.readLong();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the id and the format, and on success returns a character stream over the rest of the
     * reply. Like executePreparedQuery it has no finally block and passes nc and _pool to the
     * returned stream.
     */
    public Reader getExecutionPlan(
            long id,
            ExecutionPlanFormat format)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-385083536);

            try {
                out.writeLong(id);
                // The format is encoded by CommonMarshalling.writeExecutionPlanFormat, after the
                // id.
                CommonMarshalling.writeExecutionPlanFormat(out, format);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            // The connection is released here only on this error path; after success the returned
            // stream holds it.
            if (in.readByte() == 0)
                throw _releaseAfterFailure(nc, in.readException());

            // The SegCharInputStream is built over the same connection, so the plan text is read
            // from the reply that is still pending on it.
            return new SegCharInputStream(nc, _pool, true);
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
    }

    /**
     * Sends queryInfo with no transform field, unlike prepareQuery, and returns a
     * PreparedQueryMetadata whose constructor reads straight from the reply.
     */
    public PreparedQueryMetadata prepareQueryFlat(QueryInfo queryInfo)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-1875194769);

            try {
                CommonMarshalling.writeQueryInfo(out, queryInfo);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            // A decoding IOException inside the constructor closes the connection instead of
            // pooling it.
            return new PreparedQueryMetadata(in);
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the qualified name and an optional property map. A null map is sent as a lone false
     * flag, while an empty map is sent as true followed by the empty map.
     */
    public void setProperties(
            ObjectName name,
            Map properties)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-1683344272);

            try {
                out.writeString(name.getQualifiedName());

                // The flag tells a null map apart from an empty one on the wire.
                if (properties == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeMap(properties);
                }

                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the connection's qualified name and the table string, then builds an SQLTable whose
     * constructor reads the reply after the status byte.
     */
    public SQLTable getSQLTableInfo(
            ObjectName connection,
            String table)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(1477968201);

            try {
                out.writeString(connection.getQualifiedName());
                // table is written without a presence flag, unlike the optional strings elsewhere
                // in this class.
                out.writeString(table);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            // The SQLTable is fully constructed from the stream before the finally pools the
            // connection.
            return new SQLTable(in);
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the connection's qualified name and the cnparams map, neither one flagged; only the
     * status byte comes back.
     */
    public void setConnectionParams(
            ObjectName connection,
            Map cnparams)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(347963150);

            try {
                out.writeString(connection.getQualifiedName());
                out.writeMap(cnparams);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends an optional adapter type and returns the counted list of strings in the reply. A null
     * type is sent as a lone false flag, and a count of 0 gives an empty array.
     */
    public String[] getSupportedNAPAdapters(NAPAdapterType type)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-486098105);

            try {
                // The type is encoded by CommonMarshalling.writeNAPAdapterType only when it is not
                // null.
                if (type == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    CommonMarshalling.writeNAPAdapterType(out, type);
                }

                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            // For example, count 2 followed by "x" and "y" returns {"x", "y"}.
            String[] res = new String[in.readInt()];

            for (int i = 0; i < res.length; ++i)
                res[i] = in.readString();

            return res;
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Same body layout as defineQueryFunction: overwrite, name, optional description, optional
     * properties, query text, language. Only the header constant differs, and the reply is the
     * status byte alone.
     */
    public void defineViewDataSource(
            boolean overwrite,
            ObjectName name,
            String description,
            Map properties,
            String query,
            QueryLanguage language)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(1955914573);

            try {
                out.writeBoolean(overwrite);
                out.writeString(name.getQualifiedName());

                if (description == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeString(description);
                }

                if (properties == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeMap(properties);
                }

                out.writeString(query);
                CommonMarshalling.writeQueryLanguage(out, language);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends only the long id, and the reply is the status byte alone. Like every other call, it
     * obtains its connection through _getNetConnection.
     */
    public void stopQueryExecution(long id)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-455091724);

            try {
                out.writeLong(id);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the qualified name and, on success, returns a character stream over the rest of the
     * reply, which receives nc together with _pool. The connection is released here only when the
     * peer reports an error.
     */
    public Reader getSchema(ObjectName name)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-823657846);

            try {
                out.writeString(name.getQualifiedName());
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            // The peer's exception is fully read before _releaseAfterFailure marks the connection
            // done.
            if (in.readByte() == 0)
                throw _releaseAfterFailure(nc, in.readException());

            // After this return the method no longer refers to nc.
            return new SegCharInputStream(nc, _pool, true);
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
    }

    /**
     * Sends the id and returns the single string that follows the status byte.
     */
    public String getQueryText(long id)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-359232412);

            try {
                out.writeLong(id);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            return in.readString();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the id; the PreparedSignature is decoded by ProtocolAdapter.readSignature from the
     * reply.
     */
    public PreparedSignature getSignature(long id)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(1803755364);

            try {
                out.writeLong(id);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            // The decoder reads straight from the connection's stream, and the finally pools the
            // connection only after it returns.
            return ProtocolAdapter.readSignature(in);
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the id and returns the Map read by InputStreamEx.readMap after the status byte.
     */
    public Map getQueryInfo(long id)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(952632102);

            try {
                out.writeLong(id);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            return in.readMap();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the id and returns a counted list of LocalizedMessage values, decoded as in validate;
     * a count of zero gives an empty array.
     */
    public LocalizedMessage[] getWarnings(long id)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-1002500799);

            try {
                out.writeLong(id);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            LocalizedMessage[] res = new LocalizedMessage[in.readInt()];

            for (int i = 0; i < res.length; ++i)
                res[i] = CommonMarshalling.readLocalizedMessage(in);

            return res;
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the flag as a single boolean. getUseCache reads the peer's value back with a separate
     * request.
     */
    public void setUseCache(boolean value)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(1128300110);

            try {
                out.writeBoolean(value);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * The request body is overwrite, the qualified name, an optional description, optional
     * properties, then the qualified names of physicalStore and remoteFunction, both required. The
     * reply is only the status byte.
     */
    public void defineN2NFunction(
            boolean overwrite,
            ObjectName name,
            String description,
            Map properties,
            ObjectName physicalStore,
            ObjectName remoteFunction)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-1725074796);

            try {
                out.writeBoolean(overwrite);
                out.writeString(name.getQualifiedName());

                if (description == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeString(description);
                }

                if (properties == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeMap(properties);
                }

                // Both trailing names are dereferenced without a null check, so they must be
                // non-null.
                out.writeString(physicalStore.getQualifiedName());
                out.writeString(remoteFunction.getQualifiedName());
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends only the header and returns the counted list of longs in the reply; an empty list
     * yields a zero-length array.
     */
    public long[] listPreparedQueries()
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-64550224);

            try {
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            // For example, count 3 followed by 10, 11 and 12 returns {10, 11, 12}.
            long[] res = new long[in.readInt()];

            for (int i = 0; i < res.length; ++i)
                res[i] = in.readLong();

            return res;
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Same body layout as defineNAPFunction: overwrite, name, optional description, optional
     * properties, physicalStore's qualified name, then an unflagged params map. Only the header
     * constant differs.
     */
    public void defineNAPDataSource(
            boolean overwrite,
            ObjectName name,
            String description,
            Map properties,
            ObjectName physicalStore,
            Map params)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-851704325);

            try {
                out.writeBoolean(overwrite);
                out.writeString(name.getQualifiedName());

                if (description == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeString(description);
                }

                if (properties == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeMap(properties);
                }

                out.writeString(physicalStore.getQualifiedName());
                out.writeMap(params);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends only the qualified name. Success carries no data, so the caller learns only that no
     * error was reported.
     */
    public void delete(ObjectName name)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(632454861);

            try {
                out.writeString(name.getQualifiedName());
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Same layout as defineN2NFunction, ending with the qualified names of physicalStore and
     * remoteDataSource after the optional description and properties.
     */
    public void defineN2NDataSource(
            boolean overwrite,
            ObjectName name,
            String description,
            Map properties,
            ObjectName physicalStore,
            ObjectName remoteDataSource)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(1383935037);

            try {
                out.writeBoolean(overwrite);
                out.writeString(name.getQualifiedName());

                if (description == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeString(description);
                }

                if (properties == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeMap(properties);
                }

                out.writeString(physicalStore.getQualifiedName());
                out.writeString(remoteDataSource.getQualifiedName());
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the function's qualified name, with no transform field unlike prepareFunction, and
     * returns the PreparedQueryMetadata read from the reply.
     */
    public PreparedQueryMetadata prepareFunctionFlat(ObjectName function)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-2101955317);

            try {
                out.writeString(function.getQualifiedName());
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            return new PreparedQueryMetadata(in);
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the id, then propertyMap, then the bytes of params. This order differs from
     * executePreparedQuery, which writes its parameter map before propertyMap. On success the
     * reply body is returned as a stream that holds the connection.
     */
    public InputStream executePreparedQueryWithBXMLParameters(
            long id,
            InputStream params,
            Map propertyMap)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-1529666046);

            try {
                out.writeLong(id);
                // propertyMap is written unflagged, ahead of the parameter bytes.
                out.writeMap(propertyMap);
                // params is passed to CommonMarshalling.writeByteStream before doneWriting, inside
                // the pushBack-guarded block, so a failure while reading it also returns seq.
                CommonMarshalling.writeByteStream(out, params);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            // Peer errors release the connection through _releaseAfterFailure, since no finally
            // block follows.
            if (in.readByte() == 0)
                throw _releaseAfterFailure(nc, in.readException());

            // The connection and _pool pass to the returned SegByteInputStream, as in
            // executePreparedQuery. After a success reply this method never puts the connection
            // back itself.
            return new SegByteInputStream(nc, _pool, true);
        }
        catch (IOException ex) {
            // On a transport failure the connection is closed and not pooled; with no finally
            // below, nc needs no clearing.
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
    }

    /**
     * Sends only the header and waits for the status byte, so a refusal by the peer still surfaces
     * as the thrown LocalizedException. The connection is then pooled like any other.
     */
    public void shutdown()
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-728154415);

            try {
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the id and returns a character stream over the remaining reply, which receives nc and
     * _pool as in getSchema.
     */
    public Reader getSignatureSchema(long id)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-702464480);

            try {
                out.writeLong(id);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            // On a peer error the connection is pooled or closed here, because no other code in
            // this method releases it.
            if (in.readByte() == 0)
                throw _releaseAfterFailure(nc, in.readException());

            return new SegCharInputStream(nc, _pool, true);
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
    }

    /**
     * Sends the function's qualified name and an optional transform, and returns the long read
     * after the status byte, as prepareQuery does for a QueryInfo.
     */
    public long prepareFunction(
            ObjectName function,
            Transform transform)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-782873060);

            try {
                out.writeString(function.getQualifiedName());

                // A null transform is sent as a lone false flag.
                if (transform == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    CommonMarshalling.writeTransform(out, transform);
                }

                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            return in.readLong();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the type string and returns a counted list of ParamDefinition values, decoded in the
     * same way as in getNAPSetupParams.
     */
    public ParamDefinition[] getConnectionParams(String type)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-99646748);

            try {
                // type is written with no presence flag.
                out.writeString(type);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            ParamDefinition[] res = new ParamDefinition[in.readInt()];

            for (int i = 0; i < res.length; ++i)
                res[i] = CommonMarshalling.readParamDefinition(in);

            return res;
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends only the header and expects nothing but the status byte; getStats is a separate
     * request.
     */
    public void resetStats()
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-1474906169);

            try {
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Both filters are optional: path and type are each sent as a flag followed, when not null, by
     * a qualified name. The reply is a count followed by that many CatalogEntry encodings, each
     * read by its constructor in turn.
     */
    public CatalogEntry[] list(
            ObjectName path,
            ObjectType type)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-1632560827);

            try {
                // A null path sends false alone, and the type flag follows directly.
                if (path == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeString(path.getQualifiedName());
                }

                // type is sent by its qualified name, the same string form used for object names.
                if (type == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeString(type.getQualifiedName());
                }

                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            // A count of 0 gives an empty array. Entries are read back to back in the order sent,
            // each constructor continuing where the previous one stopped.
            CatalogEntry[] res = new CatalogEntry[in.readInt()];

            for (int i = 0; i < res.length; ++i)
                res[i] = new CatalogEntry(in);

            return res;
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the qualified name, the property key with no flag, and an optional value; a null value
     * is sent as a lone false flag.
     */
    public void setProperty(
            ObjectName name,
            String property,
            String value)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-1703142877);

            try {
                out.writeString(name.getQualifiedName());
                out.writeString(property);

                // The flag lets the request carry an absent value as distinct from an empty
                // string.
                if (value == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeString(value);
                }

                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends only the header and returns the boolean that follows the status byte.
     */
    public boolean getUseCache()
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-2135371912);

            try {
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            return in.readBoolean();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends only the header and returns the IConfigNode decoded by
     * CommonMarshalling.readConfigNode.
     */
    public IConfigNode getConfig()
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(1127129894);

            try {
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            return CommonMarshalling.readConfigNode(in);
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the connection's qualified name and returns a counted list of strings; zero catalogs
     * give an empty array.
     */
    public String[] getSQLCatalogs(ObjectName connection)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(387822745);

            try {
                out.writeString(connection.getQualifiedName());
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            String[] res = new String[in.readInt()];

            for (int i = 0; i < res.length; ++i)
                res[i] = in.readString();

            return res;
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the qualified name and an optional description. A null description is sent as a lone
     * false flag, so it can be sent as absent rather than as an empty string.
     */
    public void setDescription(
            ObjectName name,
            String description)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-337549574);

            try {
                out.writeString(name.getQualifiedName());

                if (description == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeString(description);
                }

                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * name is optional here: a null name sends only false and no name. The boolean after the
     * status byte is returned; the answer for a null name is decided by the peer.
     */
    public boolean exists(ObjectName name)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(269726051);

            try {
                // Unlike the other methods taking an ObjectName, this one checks name for null
                // before calling getQualifiedName.
                if (name == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeString(name.getQualifiedName());
                }

                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            // The boolean is read before the finally pools the connection.
            return in.readBoolean();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * Sends the connection name and three optional filters, catalog, schema and type, each as a
     * flag followed by a value. The reply is decoded as a ragged two-level String array, like in
     * getSQLSchemas.
     */
    public String[][] getSQLTables(
            ObjectName connection,
            String catalog,
            String schema,
            SQLTableBase.Type type)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(-2036488668);

            try {
                out.writeString(connection.getQualifiedName());

                if (catalog == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeString(catalog);
                }

                if (schema == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeString(schema);
                }

                // type is sent as the int from getCode, not as a name.
                if (type == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeInt(type.getCode());
                }

                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();

            // The outer count comes first, then each row's own count and strings. For example 1,
            // then 3 "c" "s" "t" gives {{"c", "s", "t"}}.
            String[][] res = new String[in.readInt()][];

            for (int i = 0; i < res.length; ++i) {
                res[i] = new String[in.readInt()];

                for (int j = 0; j < res[i].length; ++j)
                    res[i][j] = in.readString();
            }

            return res;
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }

    /**
     * The request body is overwrite, the qualified name, an optional description, optional
     * properties, the type string with no flag, an optional configKey, then the cnparams map with
     * no flag. The reply is the status byte alone.
     */
    public void definePhysicalStore(
            boolean overwrite,
            ObjectName name,
            String description,
            Map properties,
            String type,
            String configKey,
            Map cnparams)
            throws LocalizedException
    {
        INetConnection nc = null;

        try {
            nc = _getNetConnection(_server, _port);

            OutputStreamEx out = nc.getOutputStream();

            long seq = _seqGen.getNext();
            out.writeByte((byte) 4);
            out.writeLong(_cnid);
            out.writeLong(seq);
            out.writeInt(1611774520);

            try {
                out.writeBoolean(overwrite);
                out.writeString(name.getQualifiedName());

                if (description == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeString(description);
                }

                if (properties == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeMap(properties);
                }

                // type is required and is written without a flag, between the optional properties
                // and the optional configKey.
                out.writeString(type);

                // configKey is the third optional field. A null configKey writes just false, so
                // the cnparams map follows directly.
                if (configKey == null)
                    out.writeBoolean(false);
                else {
                    out.writeBoolean(true);
                    out.writeString(configKey);
                }

                // cnparams closes the body with no flag in front of it.
                out.writeMap(cnparams);
                nc.doneWriting();
            }
            catch (IOException ex) {
                _seqGen.pushBack(seq);
                throw ex;
            }
            catch (Error er) {
                _seqGen.pushBack(seq);
                throw er;
            }

            InputStreamEx in = nc.getInputStream();

            if (in.readByte() == 0)
                throw in.readException();
        }
        catch (IOException ex) {
            if (nc != null) {
                try {
                    nc.close();
                }
                catch (IOException exx) {
                }
            }

            nc = null;

            throw new LocalizedException(
                    "net.TransmissionError",
                    _server,
                    String.valueOf(_port),
                    ex.getMessage());
        }
        finally {
            if (nc != null) {
                try {
                    nc.doneReading();
                    _pool.put(nc);
                }
                catch (IOException exx) {
                }
            }
        }
    }
}
