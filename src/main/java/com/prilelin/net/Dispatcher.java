package com.prilelin.net;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The Dispatcher object is responsible for listening to a particular server port and dispatching incoming connections to the specified AbstractServiceStub
 * instance.
 */
public final class Dispatcher extends Thread
{
  private boolean enabled;
  private final AbstractServiceStub service;
  private final ServerSocket ssocket;
  private final Set threads;
  private final Map connections;
  private final MessageDispatcher mDispatch;
  private long counter;

  /**
   * Constructs a new Dispatcher object.
   * 
   * @param port
   *          the port to listen to
   */
  public Dispatcher(AbstractServiceStub service, int port) throws LocalizedException
  {
    this.threads = new HashSet();
    this.connections = new HashMap();
    this.counter = 0;

    this.service = service;
    this.mDispatch = new MessageDispatcher(service, connections);

    try
    {
      ssocket = new ServerSocket(port);
      ssocket.setSoTimeout(1000);
    } catch (IOException e)
    {
      String msg = e.getMessage();

      // a port conflict is recognised by the exception message
      if (msg.startsWith("Address already in use"))
        throw new LocalizedException("nwp.PortAlreadyInUse", String.valueOf(port));
      else
        throw new LocalizedException(
            "UnexpectedException", ExceptionUtil.getStackTrace(e));
    }
  }

  /**
   * Enables the Dispatcher, telling it to begin listening to incoming connections.
   */
  public synchronized void enable()
  {
    enabled = true;
    start();
  }

  /**
   * Stops the Dispatcher and all of its dispatched connections. This method blocks until the Dispatcher has finished all its dispatched connections.
   */
  public synchronized void disable()
  {
    enabled = false;

    try
    {
      join();
    } catch (InterruptedException e)
    {
    }

    synchronized (threads)
    {
      Iterator itr = threads.iterator();
      while (itr.hasNext())
      {
        try
        {
          ((WorkerThread) itr.next()).getNetConnection().close();
        } catch (IOException e)
        {
        }
      }
      while (threads.size() != 0)
        try
        {
          threads.wait();
        } catch (InterruptedException e)
        {
        }
    }
    
    Iterator itr = connections.values().iterator();
    while (itr.hasNext())
      try
      {
        ((AbstractConnectionStub)itr.next()).close();
      } catch (LocalizedException e)
      {
      }
  }

  /**
   * Dispatcher thread's main method.
   */
  public void run()
  {
    while (enabled)
    {
      try
      {
        WorkerThread th = new WorkerThread(ssocket.accept(), mDispatch);
        th.start();
      } catch (InterruptedIOException e)
      {
      } catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    synchronized (this)
    {
      notify();
    }
  }

  private final class WorkerThread extends Thread
  {
    private final INetConnection nc;
    private final MessageDispatcher mDispatch;

    public WorkerThread(Socket socket, MessageDispatcher mDispatch) throws IOException
    {
      this.nc = new SocketConnection(socket);
      this.mDispatch = mDispatch;
    }

    /**
     * Worker Thread's main method.
     */
    public void run()
    {
      synchronized (threads)
      {
        threads.add(this);
        threads.notify();
      }

      while (mDispatch.dispatch(nc))
      {
      }

      try
      {
        nc.close();
      } catch (IOException e)
      {
      }

      synchronized (threads)
      {
        threads.remove(this);
        threads.notify();
      }
    }

    public INetConnection getNetConnection()
    {
      return nc;
    }
  }

}
