/*
 * Packs typed values big-endian into byte packets and passes them from the writing thread to a
 * reader through a bounded queue. Every write goes through enqueueByte, which queues buffer when
 * it is full. getResult blocks until a packet is available. done or logException end the stream
 * with a null packet, and cancel releases a writer blocked in addResult.
 */
package com.prilelin.nap.host;

import com.obvivio.util.server.Queue;

import java.io.UTFDataFormatException;

class BufferManager
{
	public Object					synchedObj;
	public Queue					queue;
	public byte[]					buffer;
	protected int					written;
	private boolean					cancelled = false;
	private static final int		QUEUESIZE = 10;
	/**
	 * Data bytes sit at slots 1..BUFFRSIZE after the flag byte, so a full packet is 1001 bytes.
	 */
	private static final int		BUFFRSIZE = 1000;

	BufferManager()
	{
		initBufferManager();
	}

	/**
	 * Runs before each query, so a previous cancel or leftover packets do not carry over.
	 */
	public void initBufferManager()
	{
		synchedObj = new Object();
		queue = new Queue();
		buffer = new byte[BUFFRSIZE+1];	// byte 0 indicates a normal event
		buffer[0] = 0;					// vs. an exception
		written = 0;
		cancelled = false;
	}

	private boolean addResult( byte[] bytes ) 
	{
		synchronized(synchedObj) 
		{
			// The writer waits while QUEUESIZE packets are queued. getResult notifies after each
			// dequeue, which wakes it.
			while (!cancelled) 
			{
				if (queue.size() < QUEUESIZE) 
				{
					queue.enqueue(bytes);
					synchedObj.notify();
					return true;
				}
				try 
				{
					synchedObj.wait();
				} catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					return false;
				}
			}
		}
		// The loop exits here only on cancellation, so this returns true then and the packet is
		// dropped.
		return cancelled;
	}

	public byte[] getResult() 
	{
		synchronized (synchedObj)
		{
			while (true)
			{
				if (!queue.isEmpty())
				{
					byte[] b = (byte[]) queue.dequeue();
					synchedObj.notify();
					return b;
				}
				try 
				{
					synchedObj.wait();
				} catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					return null;
				}
			}
		}
	}

	/**
	 * A full buffer is queued as is and a new array is allocated, so a queued packet is never
	 * written to again. The byte that did not fit starts the new packet at slot 1.
	 */
	private void enqueueByte(byte b)
	{
		if (written < BUFFRSIZE)
		{
			written++;
			buffer[written] = b;
		}
		else
		{
			addResult(buffer);
			written = 1;
			buffer = new byte[BUFFRSIZE+1];
			buffer[0] = 0;
			buffer[1] = b;
		}
	}

	public void writeBoolean(boolean b)
	{
		if (b)
			enqueueByte((byte) 1);
		else
			enqueueByte((byte) 0);
	}

	private void writeByte(int b)
	{ enqueueByte((byte) b); }

	public void writeChar(int c)
	{
		// High byte first: 'T' (0x54) goes out as 00 54.
		writeByte((c>>8)&0xFF);
		writeByte(c & 0xFF);
	}

	public void writeInt(int i)
	{
		writeByte((i>>24)&0xFF);
		writeByte((i>>16)&0xFF);
		writeByte((i>>8)&0xFF);
		writeByte(i&0xFF);
	}

	public void writeLong(long l)
	{
		writeByte((int) ((l>>56)&0xFF));
		writeByte((int) ((l>>48)&0xFF));
		writeByte((int) ((l>>40)&0xFF));
		writeByte((int) ((l>>32)&0xFF));
		writeByte((int) ((l>>24)&0xFF));
		writeByte((int) ((l>>16)&0xFF));
		writeByte((int) ((l>>8)&0xFF));
		writeByte((int) (l & 0xFF));
	}

	public final void writeFloat(float f)
	{
		writeInt(Float.floatToIntBits(f));
	}

	public final void writeDouble(double d)
	{
		writeLong(Double.doubleToLongBits(d));
	}

	public void writeChars(String s)
	{
		int length = s.length();
		for (int i = 0 ; i < length ; i++)
		{
			int c = s.charAt(i);
			writeByte((c >> 8) & 0xFF);
			writeByte(c & 0xFF);
		}
	}

	public void writeUTF(String s) throws UTFDataFormatException
	{
		int strlen = s.length();
		int utflen = 0;

		for (int i = 0 ; i < strlen ; i++)
		{
			int c = s.charAt(i);
			// Char 0 falls through to the two-byte branch and becomes C0 80. 'é' (0xE9) becomes C3
			// A9. Chars above 0x07FF take three bytes.
			if ((c >= 0x0001) && (c <= 0x007F))
				utflen++;
			else if (c > 0x07FF)
				utflen += 3;
			else
				utflen += 2;
		}

		if (utflen > 65535)
			throw new UTFDataFormatException();

		writeByte((utflen >>> 8) & 0xFF);
		writeByte(utflen & 0xFF);

		for (int i = 0 ; i < strlen ; i++)
		{
			int c = s.charAt(i);
			if ((c >= 0x0001) && (c <= 0x007F))
				writeByte(c);
			else if (c > 0x07FF)
			{
				writeByte(0xE0 | ((c>>12) & 0x0F));
				writeByte(0x80 | ((c>>6) & 0x3F));
				writeByte(0x80 | (c & 0x3F));
			}
			else
			{
				writeByte(0xC0 | ((c>>6) & 0x1F));
				writeByte(0x80 | (c & 0x3F));
			}
		}
	}

	public void cancel()
	{
		synchronized(synchedObj)
		{
			cancelled = true;
			synchedObj.notifyAll();
		}
	}

	public void logException(String s)
	{
		// The partial buffer is dropped. The error packet starts with 'E' instead of the 0 flag,
		// and getBytes uses the platform default charset.
		written = 0; // don't bother printing last unsent buffer
		byte[] temp = null;
		if (s == null) 
		{
			temp = new byte[2];
			temp[0] = (byte) 'E';
			temp[1] = (byte) 0;
		} 
		else 
		{
			byte[] bytes = s.getBytes();
			int len = bytes.length;
			temp = new byte[len+1];
			temp[0] = (byte) 'E';
			System.arraycopy(bytes, 0, temp, 1, len);
		}
		addResult(temp);
		addResult(null);
	}

	public void done()
	{
		if (written > 0)
		{
			// Copies the flag byte plus written data bytes, so written 3 gives a 4-byte packet
			// with no unused tail.
			byte[] temp = new byte[written+1];
			System.arraycopy(buffer, 0, temp, 0, written+1);
			addResult(temp);
			written = 0;
		}
		addResult(null);
	}
}
