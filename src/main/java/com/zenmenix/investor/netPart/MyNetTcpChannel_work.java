/*
 * Keeps one TCP connection to a fixed ip and port alive and passes its events on to registered
 * listeners. openChannel builds a reader and a writer once and starts a NetChannel thread. Every 5
 * s that thread rebuilds the socket whenever _isReconnect is set. Errors from the reader or writer
 * reach hasError, which notifies listeners and sets _isReconnect. Received packages go through
 * hasDataPackage, and a successful connect calls connected. Outgoing data is queued on the writer
 * as request packages.
 */
package com.zenmenix.investor.netPart;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Iterator;
import java.util.LinkedList;

public class MyNetTcpChannel_work extends MyNetTcpChannel {
	public int _id = -1;
	private String _ip = null;
	private int _port = 0;
	private Socket _socket = null;
	private SocketAddress _remoteAddress = null;
	private MyNetReader _netReader = null;
	private MyNetWriter _netWriter = null;
	private final static int _timeout = 5000;
	private volatile boolean _isColse = false;
	private volatile boolean _isReconnect = false;
	/**
	 * Listeners in insertion order. Every access, including the notify loops, locks this list, so
	 * listener callbacks run while the lock is held.
	 */
	private LinkedList<MyNetTcpListenerElement> _listener = new LinkedList<MyNetTcpListenerElement>();
	/**
	 * Last id handed out. Ids start at 1 and grow by one per addListener. clearListener does not
	 * reset this, so a cancelled id is never handed out again.
	 */
	private int _listenerCount = 0;
	
	@Override
	public int addListener(MyNetTcpChannelListener listener)
	{
		synchronized(_listener)
		{
			_listenerCount ++;
			
			int lc = _listenerCount;
			
			MyNetTcpListenerElement e = new MyNetTcpListenerElement();
			
			e._id = _listenerCount;
			e._listener = listener;
			
			this._listener.offerLast(e);  
			
			return lc;
		}
	}
	
	@Override
	public void clearListener()
	{
		synchronized(_listener)
		{
			_listener.clear();
		}
	}
	
	@Override
	public void cancelListener(int listenerId)
	{
		synchronized(_listener)
		{
			// Walks the list until the element with this id is found, counting positions so count
			// ends as its index. Null elements still advance count, so the index stays correct. If
			// no id matches, nothing is removed.
			Iterator<MyNetTcpListenerElement> it = _listener.iterator();
	    	
	    	int count = 0;
	    	
	    	boolean isFind = false;
	    	
	    	while(it.hasNext())
	    	{
	    		MyNetTcpListenerElement e = it.next();
	    		if(e!=null)
	    		{
	    			if(e._id == listenerId)
	    			{
	    				isFind = true;
	    				break;
	    			}
	    		}
	    		count++;
	    	}
	    	if(isFind)
	    	{
	    		this._listener.remove(count);
	    	}
		}
	}
	
	@Override
	public int channelId()
	{
		return this._id;
	}
	
	@Override
	public boolean pushSendData(byte[] data, int dataType)
	{
		boolean r = true;
		synchronized (_netWriter) 
		{
			// Queued as a single package (command 1, count 1, order 0). The send happens later on
			// the writer's thread, so true only means it was queued.
			MyDataRequestPackage pack = new MyDataRequestPackage();
			pack.command = 1;
			pack.packageCount = 1;
			pack.packageOrder = 0;
			pack.dataBody = data;
			pack.dataType = (short)dataType;
			
			_netWriter.pushData(pack);
			
		}
		return r;
	}
	
	// Heartbeat package without body
	@Override
	public boolean pushSendData()
	{
		synchronized (_netWriter) 
		{
			MyDataRequestPackage pack = new MyDataRequestPackage();
			// With a null body the writer sends only the 15-byte header and the 8-byte descriptor,
			// 23 bytes in all.
			pack.command = 2;
			pack.packageCount = 1;
			pack.packageOrder = 0;
			pack.dataBody = null;
			pack.dataType = (short)0;
			
			_netWriter.pushData(pack);
			
		}
		return true;
	}
	
	private void hasError(int err, String errMsg)
	{
		System.out.println("ERROR " + err);
		synchronized(_listener)
		{
			Iterator<MyNetTcpListenerElement> it = _listener.iterator();
	    	
	    	while(it.hasNext())
	    	{
	    		MyNetTcpListenerElement e = it.next();
	    		if(e!=null)
	    		{
	    			if(e._listener!=null)
	    			{
		    			e._listener.hasError(this._id, err, errMsg);
	    			}
	    		}
	    	}
		}
		// Runs after every listener has heard the error. It makes the NetChannel thread close and
		// reopen the socket on its next poll; further errors before then leave the flag set, so
		// only one reconnect follows.
		if(!this._isReconnect)
		{
			this._isReconnect = true;
		}
	}
	
	private void hasDataPackage(short dataType, byte[] dataBuff, int offest)
	{
		synchronized(_listener)
		{
			Iterator<MyNetTcpListenerElement> it = _listener.iterator();
	    	
	    	while(it.hasNext())
	    	{
	    		MyNetTcpListenerElement e = it.next();
	    		if(e!=null)
	    		{
	    			if(e._listener!=null)
	    			{
		    			e._listener.hasData(this._id, dataType, dataBuff, offest);
	    			}
	    		}
	    	}
		}
	}
	
	private void connected()
	{
		synchronized(_listener)
		{
			Iterator<MyNetTcpListenerElement> it = _listener.iterator();
	    	
	    	while(it.hasNext())
	    	{
	    		MyNetTcpListenerElement e = it.next();
	    		if(e!=null)
	    		{
	    			if(e._listener!=null)
	    			{
		    			e._listener.netLinkOpen(this._id);
	    			}
	    		}
	    	}
		}
	}
	
	public boolean openChannel(String ip, int port)
	{
		_ip = ip;
		_port = port;
		// Built once here and reused for every reconnect attempt.
		_remoteAddress = new InetSocketAddress(_ip, _port);
			System.out.println("open tcp success!!!!!!!!!");
			// Reader and writer live as long as the channel; on each reconnect NetChannel only
			// gives them the new socket's streams.
			_netReader = new MyNetReader();
			_netReader.addListener(new MyNetReadListener() {
				
				@Override
				public void hasNetError(int err, String errMsg) {
					MyNetTcpChannel_work.this.hasError(err, errMsg);
					
				}
				
				@Override
				public void hasData(short dataType, byte[] dataBuff, int offest) 
				{
					MyNetTcpChannel_work.this.hasDataPackage(dataType, dataBuff, offest);
				}
			});
			_netWriter = new MyNetWriter();
			_netWriter.addListener(new MyNetWriteListener() {
				
				@Override
				public void hasNetError(int err, String errMsg) {
					// Writer errors keep the code but replace the message with this channel's ip
					// and port.
					MyNetTcpChannel_work.this.hasError(err, "ip:" + MyNetTcpChannel_work.this._ip + "  &&  port:" + MyNetTcpChannel_work.this._port );
				}
			});
			// The connection itself is opened by the NetChannel thread
			_isReconnect = true;
			
			new Thread(new NetChannel()).start();
			// Returns without waiting for the connection; listeners learn of success later through
			// netLinkOpen.
			return true;
	}
	
	private boolean openTcp()
	{
		boolean z = false;
		
		// A fresh Socket for each attempt. A connect that fails or passes the 5000 ms timeout
		// returns false and leaves _isReconnect set, so it is retried after the next sleep.
		_socket = new Socket();
		
		try
		{
			_socket.connect(_remoteAddress, _timeout);
			z = true;
		}
		catch (IllegalArgumentException e) 
		{
			z = false;
		} 
		catch (IOException e) 
		{
			z = false;
		}
		return z;
	}
	
	private boolean closeTcp()
	{
		// Called before every connect attempt as well as at shutdown, so the previous reader,
		// writer and socket are closed first. Always returns true.
		if(_netReader!=null)
		{
			_netReader.close();
		}
		if(_netWriter!=null)
		{
			_netWriter.close();
		}
		if(_socket!=null)
		{
			try {
				_socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return true;
		
	}
	
	void closeChannel()
	{
		// Only raises the flag; the channel actually shuts down after the NetChannel thread's
		// current sleep, up to 5 s later.
		_isColse = true;
	}
	
	private class NetChannel implements Runnable
	{

		@Override
		public void run() 
		{
			while(!MyNetTcpChannel_work.this._isColse)
			{
				// The first pass connects at once, because openChannel set _isReconnect before
				// starting this thread and the sleep comes after this check.
				if(MyNetTcpChannel_work.this._isReconnect)
				{
					try
					{
						MyNetTcpChannel_work.this.closeTcp();
						if(MyNetTcpChannel_work.this.openTcp())
						{
							// Cleared before the streams are attached, so an error the new reader
							// or writer reports at once sets it again. A failure here sets it in
							// the catch, and the connection is retried after the sleep.
							MyNetTcpChannel_work.this._isReconnect = false;
							MyNetTcpChannel_work.this._netReader.setInputStream(MyNetTcpChannel_work.this._socket.getInputStream());
							MyNetTcpChannel_work.this._netWriter.setOutputStream(MyNetTcpChannel_work.this._socket.getOutputStream());
							// Listeners get netLinkOpen only after both streams are attached.
							MyNetTcpChannel_work.this.connected();
						}
					}
					catch(IOException e)
					{
						MyNetTcpChannel_work.this._isReconnect = true;
					}
				}
				try {
					// Poll period: a reconnect starts up to 5 s after an error. The loop ends only
					// when closeChannel sets _isColse, and the socket is then closed.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
			}
			MyNetTcpChannel_work.this.closeTcp();
		}
		
	}

	
	
}
