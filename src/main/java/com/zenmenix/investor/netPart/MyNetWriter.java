/*
 * Sends queued request packages over a stream on its own thread. pushData appends to a list
 * guarded by a one-permit semaphore. The NetWriter thread peeks at the head, frames it with a
 * 15-byte header and an 8-byte descriptor, and writes it. It removes the package only after the
 * write succeeds, so a failed package stays first and is tried again. Sending starts only once
 * setOutputStream is called; close stops the thread and closes the stream.
 */
package com.zenmenix.investor.netPart;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.concurrent.Semaphore;

public class MyNetWriter 
{
	private MyNetWriteListener _listener = null;
	private DataOutputStream _output = null;
	private NetWriter _writer = null;
	private Thread _thread = null;
	/**
	 * Set by close and cleared by setOutputStream; volatile because the sender thread polls it.
	 */
	private volatile boolean _close = false;
	private LinkedList<MyDataRequestPackage> _sendDataBuff = new LinkedList<MyDataRequestPackage>();
	/**
	 * One permit, so it works as a mutex around _sendDataBuff.
	 */
	private final Semaphore available = new Semaphore(1);
	/**
	 * Grows by one for each send attempt, retries of the same package included, and fills header
	 * bytes 5 to 8.
	 */
	private int SessionId = 0;

	public void addListener(MyNetWriteListener listener)
	{
		this._listener = listener;
	}
	
	public void close()
	{
		// The flag is set before the stream is closed, so a write that then fails is not reported
		// as an error.
		this._close = true;
		try {
			if(this._output!=null)
				this._output.close();
		} catch (IOException e) {
		}
	}
	
	public boolean setOutputStream(OutputStream output)
	{
		boolean z = false;
		
		try {
			// the sender of the previous stream, stopped by close(), ends before a new one starts
			if(this._thread != null)
				this._thread.join();
			this._output = new DataOutputStream(output);
		} catch (Exception e) {
			return z;
		}
		
		// Cleared only after the old thread has ended, so that thread cannot go on sending on the
		// new stream.
		this._close = false;
		
		this._writer = new NetWriter();
		this._thread = new Thread(this._writer);
		this._thread.start();
		return true;
	}
	
	public boolean pushData(MyDataRequestPackage pack)
	{
		boolean z = false;
		try {
			// If the wait is interrupted, the package is dropped and false is returned.
			this.available.acquire();
		} catch (InterruptedException e) {
			return z;
		}
		 this._sendDataBuff.offerLast(pack);
		this.available.release();  
		return true;
	}
	
	private MyDataRequestPackage getData()
	{
		MyDataRequestPackage mdrp = null;

		MyDataRequestPackage pack = null;
		
		try {
			this.available.acquire();
		} catch (InterruptedException e) {
			return mdrp;
		}
		
		if(this._sendDataBuff.size()>0)
		{
			// Peeks without removing; removeFirst drops it only after a successful write.
			pack = _sendDataBuff.getFirst();
		}
		this.available.release();  
		
		if(pack!=null)
		{
			mdrp = pack;
		}
		return mdrp;
	}
	
	private boolean removeFirst()
	{
		boolean z = false;
		try {
			this.available.acquire();
		} catch (InterruptedException e) {
			return z;
		}
		
		if(this._sendDataBuff.size()>0)
		{
			_sendDataBuff.removeFirst();
		}

		this.available.release();  
		return true;
	}
		
	private class NetWriter implements Runnable
	{

		@Override
		public void run() 
		{
			while(!MyNetWriter.this._close)
			{
				MyDataRequestPackage pack = MyNetWriter.this.getData();
				if(pack!=null)
				{
					int count = 0;
					
					// 15-byte header: 4 filter bytes, command, session id, body length, package count, package order
					byte[] head = new byte[15];
					head[0] = -54;
					head[1] = -2;
					head[2] = -70;
					head[3] = -66;
					
					count = count +4;
					
					// Header offsets: 0-3 filter, 4 command, 5-8 session id, 9-12 body length, 13
					// package count, 14 package order.
					head[count] = pack.command;
					
					count = count +1;
					
					MyNetWriter.this.SessionId = MyNetWriter.this.SessionId + 1;
					
					System.arraycopy(MyNetManager.intToByte(MyNetWriter.this.SessionId), 0, head, count, 4);
					
					count = count +4;
					// bodylen counts the 8-byte descriptor plus the body. A 10-byte body gives 18;
					// a null or empty body gives 8.
					int bodylen = 8;
					if(pack.dataBody!=null)
					{
						if(pack.dataBody.length>0)
						{
							bodylen = bodylen + pack.dataBody.length;
						}
					}
					
					System.arraycopy(MyNetManager.intToByte(bodylen), 0, head, count, 4);
					
					count = count +4;
					
					head[count] = pack.packageCount;
					
					count = count +1;
					
					head[count] = pack.packageOrder;
					
					count = 0;
					
					// Descriptor: body length again at 0-3, data type at 4-5, and zeros at 6 and
					// 7.
					byte[] bodydsc = new byte[8];
					
					System.arraycopy(MyNetManager.intToByte(bodylen), 0, bodydsc, count, 4);
					
					count = count +4;
					
					short dt = pack.dataType;
					
					System.arraycopy(MyNetManager.shortToByte(dt), 0, bodydsc, count, 2);
					
					count = count +2;
					
					bodydsc[count] = 0;
					
					count = count +1;
					
					bodydsc[count] = 0;
					
					count = 0;

					// Frame size is bodylen plus 15: 33 bytes for a 10-byte body, 23 for a
					// heartbeat.
					byte[] sendbuff = new byte[bodylen +15];
					
					System.arraycopy(head, 0, sendbuff, count, 15);
					
					count = count +15;
					
					System.arraycopy(bodydsc, 0, sendbuff, count, 8);
					
					count = count +8;
					
					if(pack.dataBody!=null)
					{
						if(pack.dataBody.length>0)
						{
							System.arraycopy(pack.dataBody, 0, sendbuff, count, pack.dataBody.length);
						}
					}
					
					 try
                     {
						 MyNetWriter.this._output.write(sendbuff);
						 
						 // Reached only if write returned. If it throws, the package stays at the
						 // head, and the next pass rebuilds and resends it with a new session id.
						 MyNetWriter.this.removeFirst();
                     }
                     catch (NullPointerException e) 
                     {
                    	 // A NullPointerException (as when _output is still null) and an
                    	 // IOException both report code 3; any other exception reports 0. None is
                    	 // reported once _close is set.
                    	 if(!MyNetWriter.this._close)
 						{
 							if(MyNetWriter.this._listener!=null)
 							{
 								MyNetWriter.this._listener.hasNetError(3, null);
 							}
 						}
                    	 
                     } 
                     catch (IOException e)
                     {
                    	if(!MyNetWriter.this._close)
						{
							if(MyNetWriter.this._listener!=null)
							{
								MyNetWriter.this._listener.hasNetError(3, null);
							}
						}
                     } 
                     catch (Exception e) 
                     {
                    	 if(!MyNetWriter.this._close)
		     			{
		     				if(MyNetWriter.this._listener!=null)
		     				{
		     					MyNetWriter.this._listener.hasNetError(0, null);
		     				}
		     			}
                     }
					
				}
				else
				{
					// With the queue empty, it stops if closed and otherwise polls every 50 ms.
					if(MyNetWriter.this._close)
					{
						break;
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
				}
			}
		}
		
	}
}
