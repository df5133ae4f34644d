/*
 * Sends per-connection requests to the CCS service at _server and _port over pooled network links,
 * tagging each one with the connection id given to the constructor. Every method follows the same
 * sequence. It borrows a link and writes a header of request type byte 4, the connection id, a new
 * sequence number from _seqGen and a method code. It then flushes, reads a status byte and either
 * rethrows the server's error or decodes the result. An IOException closes and drops the link and
 * becomes a LocalizedException with code net.TransmissionError; otherwise the finally block ends
 * the read and returns the link to _pool.
 */
package com.prilelin.sdk.ccs.nwp.proxies;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.IConfigNode;
import com.prilelin.net.AbstractConnectionProxy;
import com.prilelin.net.CommonMarshalling;
import com.prilelin.net.INetConnection;

import java.io.IOException;
import java.util.Map;

/**
 * Manageable IConnection implementation.
 */
public class ConnectionProxy extends AbstractConnectionProxy
{
    /**
     * cnid identifies the server-side connection and is written into every request header.
     */
    public ConnectionProxy(String server, int port, long cnid)
    {
        super(server, port, cnid);
    }

    public IConfigNode getConfig() throws LocalizedException
    {
        INetConnection _nc = null;
        try
        {
            _nc = _getNetConnection(_server,_port);
            OutputStreamEx _out = _nc.getOutputStream();

            // A sequence number is taken for each request and handed back to _seqGen with pushBack
            // if the send fails.
            long _seq = _seqGen.getNext();
            
            _out.writeByte(4); // packet type - request
            _out.writeLong(_cnid);
            _out.writeLong(_seq);
            _out.writeInt(0x432EA326); // method code
            
            // On an IOException or Error from the flush, the sequence number is pushed back before
            // the exception is rethrown.
            try {
                _nc.doneWriting();
            }
            catch (IOException e) {
                _seqGen.pushBack(_seq);
                throw e;
            }
            catch (Error er) {
                _seqGen.pushBack(_seq);
                throw er;
            }
            
            InputStreamEx _in = _nc.getInputStream();

            // A status byte of 0 means the server failed the call and a serialized exception
            // follows; any other value is followed by the result.
            if (_in.readByte() == 0)
                throw _in.readException();

            return CommonMarshalling.readConfigNode(_in);
        }
        catch (IOException _e)
        {
            // Setting _nc to null after closing keeps the finally block from ending the read on a
            // broken link and returning it to the pool.
            if (_nc != null)
                try { _nc.close(); } catch (IOException _ex) {}
            _nc = null;
            // The LocalizedException carries the server name and the port as string arguments 0
            // and 1, plus the IOException's message.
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
            // Reached both on success and when the server reported an error, so a link that
            // carried a complete exchange is reused; if doneReading throws, put is skipped and the
            // error is swallowed.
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
    public void setConfigParams(Map params) throws LocalizedException
    {
        INetConnection _nc = null;
        try
        {
            _nc = _getNetConnection(_server,_port);
            OutputStreamEx _out = _nc.getOutputStream();

            long _seq = _seqGen.getNext();
            
            _out.writeByte(4); // packet type - request
            _out.writeLong(_cnid);
            _out.writeLong(_seq);
            _out.writeInt(0xF00964D6); // method code
            
            try {
                // The parameter map is written inside the guarded block, so a failure while
                // serializing it also pushes the sequence number back.
                _out.writeMap(params);
                _nc.doneWriting();
            }
            catch (IOException e) {
                _seqGen.pushBack(_seq);
                throw e;
            }
            catch (Error er) {
                _seqGen.pushBack(_seq);
                throw er;
            }
            
            InputStreamEx _in = _nc.getInputStream();

            // Nothing follows a success status; the method returns once the status has been read.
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
    /**
     * Same exchange as setConfigParams, but with no payload and no result.
     */
    public void shutdown() throws LocalizedException
    {
        INetConnection _nc = null;
        try
        {
            _nc = _getNetConnection(_server,_port);
            OutputStreamEx _out = _nc.getOutputStream();

            long _seq = _seqGen.getNext();
            
            _out.writeByte(4); // packet type - request
            _out.writeLong(_cnid);
            _out.writeLong(_seq);
            _out.writeInt(0xD4993ED1); // method code
            
            try {
                _nc.doneWriting();
            }
            catch (IOException e) {
                _seqGen.pushBack(_seq);
                throw e;
            }
            catch (Error er) {
                _seqGen.pushBack(_seq);
                throw er;
            }
            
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
