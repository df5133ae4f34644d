/*
 * Sends service-level requests, which carry no connection id or sequence number, to the CCS
 * service at _server and _port over pooled network links. Each method writes request type byte 3
 * and a method code, plus an argument where one is needed, then flushes, checks a status byte and
 * decodes the reply. An IOException closes and discards the link and becomes a
 * net.TransmissionError LocalizedException, while a completed exchange returns the link to _pool
 * in the finally block. _createCnProxy supplies ConnectionProxy instances for the base class, and
 * ProtocolAdapter later casts to that type.
 */
package com.prilelin.sdk.ccs.nwp.proxies;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.AppInfo;
import com.prilelin.common.ParamDefinition;
import com.prilelin.net.AbstractConnectionProxy;
import com.prilelin.net.AbstractServiceProxy;
import com.prilelin.net.CommonMarshalling;
import com.prilelin.net.INetConnection;

import java.io.IOException;

/** @exclude */

public class ServiceProxy extends AbstractServiceProxy
{
    public ServiceProxy(String server, int port)
    {
        super(server, port);
    }
    /**
     * Builds a ConnectionProxy for the given server, port and connection id, the type that
     * ProtocolAdapter.connect expects.
     */
    @Override
	protected AbstractConnectionProxy _createCnProxy(String server,
			int port, long cnid) {
        return new ConnectionProxy(server, port, cnid);
	}
    public ParamDefinition[] getConnectionParams(String authenticationMethod) throws LocalizedException
    {
        INetConnection _nc = null;
        try
        {
            _nc = _getNetConnection(_server,_port);
            OutputStreamEx _out = _nc.getOutputStream();

            _out.writeByte(3); // packet type - request
            _out.writeInt(0x43884AF1); // method code
            // The authentication method name is sent after the method code as the only argument.
            _out.writeString(authenticationMethod);

            _nc.doneWriting();
            InputStreamEx _in = _nc.getInputStream();

            // Status 0 means the server failed the request and sent an exception, which is
            // rethrown as it is.
            if (_in.readByte() == 0)
                throw _in.readException();

            // The reply is an int count followed by that many parameter definitions, each decoded
            // by CommonMarshalling. A count of 0 yields an empty array, and a negative count makes
            // the allocation throw NegativeArraySizeException, which this method does not wrap.
            ParamDefinition[] _res = new ParamDefinition[_in.readInt()];
                for (int i = 0; i < _res.length; i++)
            {
                _res[i] = CommonMarshalling.readParamDefinition(_in);
            }
            return _res;
        }
        catch (IOException _e)
        {
            // Nulling _nc after close stops the finally block from pooling a link whose stream
            // state is unknown.
            if (_nc != null)
                try { _nc.close(); } catch (IOException _ex) {}
            _nc = null;
            String _code = "net.TransmissionError";
            // Arguments 0 and 1 are the server name and the port as text; the IOException message
            // is passed last.
            throw new LocalizedException(
                    _code,
                    _server, // argument 0
                    String.valueOf(_port), // argument 1
                    _e.getMessage() // original
                    );
        }
        finally
        {
            // Runs after a success and after a server-reported error alike, ending the read and
            // returning the link for reuse; an IOException from doneReading skips put and is
            // ignored.
            if (_nc != null)
            {
                try
                {
                    _nc.doneReading();
                    _pool.put(_nc);
                }
                catch (IOException _ex)
                {}
            }
        }
    }
    public String[] getAuthenticationMethods() throws LocalizedException
    {
        INetConnection _nc = null;
        try
        {
            _nc = _getNetConnection(_server,_port);
            OutputStreamEx _out = _nc.getOutputStream();

            _out.writeByte(3); // packet type - request
            _out.writeInt(0x3D33E115); // method code

            _nc.doneWriting();
            InputStreamEx _in = _nc.getInputStream();

            if (_in.readByte() == 0)
                throw _in.readException();

            // Each string is preceded by a presence flag: with count 2 and entries (true, "a") and
            // (false), the result is {"a", null}.
            String[] _res = new String[_in.readInt()];
                for (int i = 0; i < _res.length; i++) {
                if (_in.readBoolean())
                    _res[i] = _in.readString();
                else
                    _res[i] = null;
            }
            return _res;
        }
        catch (IOException _e)
        {
            if (_nc != null)
                try { _nc.close(); } catch (IOException _ex) {}
            _nc = null;
            String _code = "net.TransmissionError";
            throw new LocalizedException(
                    _code,
                    _server, // argument 0
                    String.valueOf(_port), // argument 1
                    _e.getMessage() // original
                    );
        }
        finally
        {
            if (_nc != null)
            {
                try
                {
                    _nc.doneReading();
                    _pool.put(_nc);
                }
                catch (IOException _ex)
                {}
            }
        }
    }
    public AppInfo getAppInfo() throws LocalizedException
    {
        INetConnection _nc = null;
        try
        {
            _nc = _getNetConnection(_server,_port);
            OutputStreamEx _out = _nc.getOutputStream();

            _out.writeByte(3); // packet type - request
            _out.writeInt(0x449F5EBA); // method code

            _nc.doneWriting();
            InputStreamEx _in = _nc.getInputStream();

            if (_in.readByte() == 0)
                throw _in.readException();

            // The whole AppInfo is decoded from the rest of the reply by CommonMarshalling.
            return CommonMarshalling.readAppInfo(_in);
        }
        catch (IOException _e)
        {
            if (_nc != null)
                try { _nc.close(); } catch (IOException _ex) {}
            _nc = null;
            String _code = "net.TransmissionError";
            throw new LocalizedException(
                    _code,
                    _server, // argument 0
                    String.valueOf(_port), // argument 1
                    _e.getMessage() // original
                    );
        }
        finally
        {
            if (_nc != null)
            {
                try
                {
                    _nc.doneReading();
                    _pool.put(_nc);
                }
                catch (IOException _ex)
                {}
            }
        }
    }
    /**
     * A round trip with no payload in either direction: it completes when the server answers with
     * a non-zero status and throws otherwise.
     */
    public void ping() throws LocalizedException
    {
        INetConnection _nc = null;
        try
        {
            _nc = _getNetConnection(_server,_port);
            OutputStreamEx _out = _nc.getOutputStream();

            _out.writeByte(3); // packet type - request
            _out.writeInt(0xECFD8699); // method code

            _nc.doneWriting();
            InputStreamEx _in = _nc.getInputStream();

            if (_in.readByte() == 0)
                throw _in.readException();

        }
        catch (IOException _e)
        {
            if (_nc != null)
                try { _nc.close(); } catch (IOException _ex) {}
            _nc = null;
            String _code = "net.TransmissionError";
            throw new LocalizedException(
                    _code,
                    _server, // argument 0
                    String.valueOf(_port), // argument 1
                    _e.getMessage() // original
                    );
        }
        finally
        {
            if (_nc != null)
            {
                try
                {
                    _nc.doneReading();
                    _pool.put(_nc);
                }
                catch (IOException _ex)
                {}
            }
        }
    }
}
