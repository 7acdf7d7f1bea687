/*
 * Keeps one TCP connection to a fixed address alive on a background thread and feeds its streams
 * to a MyNetReader and a MyNetWriter. Reader and writer errors go to the MyNetListener and raise
 * _isReconnect. Every five seconds the thread checks that flag, closes the old socket, connects a
 * new one and hands over its streams. closeChannel stops the thread at its next poll, and the
 * thread then closes everything.
 */
package com.zenmenix.investor.netPart;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class MyNetChannel {
	/**
	 * Connect timeout and reconnect poll interval, in milliseconds.
	 */
	private static final int _timeout = 5*1000;
	
	private String _ip = null;
	private int _port = 0;
	private Socket _socket = null;
	private SocketAddress _remoteAddress = null;
	private MyNetReader _netReader = null;
	private MyNetWriter _netWriter = null;
	private MyNetListener _listener = null;
	private volatile boolean _isColse = false;
	/**
	 * Raised at startup and by any reader or writer error; cleared only after a successful
	 * connect, so a failed connect is retried on the next poll.
	 */
	private volatile boolean _isReconnect = false;
	
	/**
	 * addListener must be called before this, since the reader and writer callbacks call _listener
	 * without a null check. Always returns true; the connection itself is made later on the
	 * background thread.
	 */
	public boolean openChannel(String ip, int port) {
		_ip = ip;
		_port = port;
		
		_remoteAddress = new InetSocketAddress(_ip, _port);
		
		_netReader = new MyNetReader();
		_netReader.addListener(new MyNetReadListener() {
			@Override
			public void hasNetError(int err, String errMsg) {
				_listener.hasError(err, errMsg);
				if(_isReconnect == false) {
					_isReconnect = true;
				}
			}
			
			@Override
			public void hasData(short dataType, byte[] dataBuff, int offest) {
				_listener.hasData(dataType, dataBuff, offest);
			}
		});
		
		_netWriter = new MyNetWriter();
		_netWriter.addListener(new MyNetWriteListener() {
			@Override
			public void hasNetError(int err, String errMsg) {
				_listener.hasError(err, errMsg);
				if(_isReconnect == false) {
					_isReconnect = true;
				}
			}
		});
		
		// Forces the thread's first loop pass to connect.
		_isReconnect = true;
		new Thread(new NetChannel()).start();
		
		return true;
	}
	
	public void closeChannel() {
		_isColse = true;
	}
	
	public void addListener(MyNetListener listener) {
		_listener = listener;
	}
	
	private boolean openTcp() {
		boolean result = false;
		
		_socket = new Socket();
		try {
			_socket.connect(_remoteAddress, _timeout);
			result = true;
		} catch (IllegalArgumentException | IOException e) {
		}
		
		return result;
	}
	
	private boolean closeTcp() {
		if(_netReader != null) {
			_netReader.close();
		}
		
		if(_netWriter != null) {
			_netWriter.close();
		}
		
		if(_socket != null) {
			try {
				_socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	public boolean pushSendData(byte[] data, int dataType) {
		MyDataRequestPackage pack = new MyDataRequestPackage();
		pack.command = 1;
		pack.packageCount = 1;
		pack.packageOrder = 0;
		pack.dataBody = data;
		pack.dataType = (short)dataType;
		
		_netWriter.pushData(pack);
		
		return true;
	}
	
	private class NetChannel implements Runnable {
		@Override
		public void run() {
			while(_isColse == false) {
				if(_isReconnect) {
					try {
						MyNetChannel.this.closeTcp();
						if(MyNetChannel.this.openTcp()) {
							_isReconnect = false;
							_netReader.setInputStream(_socket.getInputStream());
							_netWriter.setOutputStream(_socket.getOutputStream());
						}
					} catch (IOException e) {
						_isReconnect = true;
					}
				}
				
				try {
					Thread.sleep(_timeout);
				} catch (InterruptedException e) {
				}
			}
			MyNetChannel.this.closeTcp();
		}
	}
}
