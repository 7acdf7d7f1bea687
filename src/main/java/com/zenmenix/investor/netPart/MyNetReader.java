/*
 * Turns a byte stream into response frames and hands their contents to a MyNetReadListener, using
 * two threads that setInputStream starts for each new stream. NetReader resynchronises on a
 * four-byte marker, reads the 11-byte header and then the body, and queues each finished
 * MyDataResponsePackage. DataResponser polls that queue every 50 ms, splits a status-0 body into
 * typed records for hasData and reports any other status through hasNetError. close sets _close
 * and closes the stream, which ends both loops.
 */
package com.zenmenix.investor.netPart;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.Semaphore;

/**
 * 用于网络数据读取
 *
 */
public class MyNetReader {
	/**
	 * States of the NetReader machine; each state runs sub-step 1 (allocate a buffer), 2 (fill it,
	 * one read per loop pass) and 3 (act on it).
	 */
	private static final int READ_STEP_FLAG = 0x01;
	private static final int READ_STEP_HEAD = 0x02;
	private static final int READ_STEP_BODY = 0x03;
	private static final int READ_BUFFER_SIZE = 8192;
	
	private MyNetReadListener _listener = null;
	private DataInputStream _input = null;
	private volatile boolean _close = false;
	private Thread _reader = null;
	private Thread _responser = null;
	
	//接收到的返回数据包队列
	private LinkedList<MyDataResponsePackage> _receiveData = new LinkedList<MyDataResponsePackage>();
	
	//信号量
	private final Semaphore available = new Semaphore(1);
	
	/**
	 * 关闭循环
	 */
	public void close() {
		// Setting the flag before closing the stream means any read failure this close causes is
		// not reported to the listener.
		_close = true;
		
		//关闭输入流
		try {
			if(_input != null) {
				_input.close();
			}
		} catch (IOException e) {
		}
	}
	
	public void addListener(MyNetReadListener listener) {
		_listener = listener;
	}
	
	public boolean setInputStream(InputStream input) {
		boolean result = false;
		
		try {
			// the threads of the previous stream, stopped by close(), end before new ones start
			if(_reader != null) {
				_reader.join();
				_responser.join();
			}
			_input = new DataInputStream(input);
		}
		catch(Exception e) {
			return result;
		}
		// Reset only after the old threads have ended, so they cannot see it as false again.
		_close = false;
		
		NetReader nr = new NetReader();
		DataResponser ds = new DataResponser();
		_responser = new Thread(ds);
		_responser.start();
		
		_reader = new Thread(nr);
		_reader.start();
		
		return true;
	}
	
	/**
	 * 出队数据包
	 * @return
	 */
	public MyDataResponsePackage pollData() {
		MyDataResponsePackage rece = null;
		
		try {
			// The single permit makes the semaphore a lock shared with pushReceiveData, so the
			// reader and responder threads never touch _receiveData at once.
			available.acquire();
		} catch (InterruptedException e) {
			return rece;
		}
		if(_receiveData.size() > 0) {
			rece = _receiveData.pollFirst();
		}
		available.release();
		
		return rece;
	}
	
	private boolean pushReceiveData(MyDataResponsePackage pack) {
		boolean result = false;
		
		try {
			available.acquire();
		} catch (InterruptedException e) {
			return result;
		}
		_receiveData.offerLast(pack);
		available.release();
		
		result = true;
		
		return result;
	}
	
	private class DataResponser implements Runnable {
		@Override
		public void run() {
			while(_close != true) {
				MyDataResponsePackage pack = pollData();
				if(pack != null) {
					//数据包
					if(pack.packageLen > 0) {
						// The first body byte is a status: 0 means records follow, and anything
						// else is an error reported with that byte as its code.
						byte status = pack.dataBody[0];
						if(status == 0) {
							if(_listener != null) {
								byte[] bodysizebuff = null;
								byte[] typebuff = null;
								byte[] databuff = null;
								int bodysize = 0;
								short dataType = 0;
								int dataisze = 0;
								// Records start after the status byte. Each has a 4-byte size that
								// counts its own 8-byte header, a 2-byte type, two skipped flag
								// bytes, then size - 8 data bytes; a 12-byte body whose record
								// size is 11 yields one 3-byte record.
								int count = 1;
								while(count < pack.packageLen) {
									if(pack.packageLen - count < 8) {
										break;
									}
									
									//1、获取Body长度
									bodysizebuff = new byte[4];
									System.arraycopy(pack.dataBody, count, bodysizebuff, 0, 4);
									bodysize = MyNetManager.byteToInt(bodysizebuff);
									count += 4;
									
									//2、获取数据类型
									typebuff = new byte[2];
									System.arraycopy(pack.dataBody, count, typebuff, 0, 2);
									count += 2;
									dataType = MyNetManager.byteToShort(typebuff);
									
									//3、获取加密、压缩标志，暂不处理
									count += 2;
									
									//4、获取数据
									dataisze = bodysize - 8;
									// A size below 8 or beyond the remaining bytes stops parsing
									// of this package; records already delivered stay delivered.
									if(dataisze < 0 || dataisze > pack.packageLen - count) {
										break;
									}
									databuff = new byte[dataisze];
									System.arraycopy(pack.dataBody, count, databuff, 0, dataisze);
									count += dataisze;
									
									//回调方法
									_listener.hasData(dataType, databuff, 0);
								}
							}
						}
						else {
							//错误反馈
							if(_listener != null) {
								String errMsg = null;
								// The message is decoded only when the 4-byte length at bytes 1 to
								// 4 exactly matches the rest of the body; otherwise errMsg stays
								// null.
								if(pack.packageLen >= 5) {
									byte[] b = new byte[4];
									System.arraycopy(pack.dataBody, 1, b, 0, 4);
									int msglen = MyNetManager.byteToInt(b);
									if(msglen > 0 && msglen == (pack.packageLen-5)) {
										try {
											byte[] msgbuff = new byte[pack.packageLen-5];
											System.arraycopy(pack.dataBody, 5, msgbuff, 0, pack.packageLen-5);
											errMsg = new String(msgbuff, "UTF-8");
										} catch (UnsupportedEncodingException e) {
											errMsg = e.getMessage();
										}
									}
								}
								_listener.hasNetError(status, errMsg);
							}
						}
					}
				}
				else {
					//使用break跳出循环使线程结束
					if(_close) {
						break;
					}
					
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}
	}
	
	private class NetReader implements Runnable {
		@Override
		public void run() {
			MyDataResponsePackage pack = null;
			
			byte[] databuff = null;
			int count = 0;
			// setp holds the READ_STEP state and subSetp its sub-step; count is how many bytes of
			// databuff are filled.
			int setp = READ_STEP_FLAG;
			int subSetp = 1;
			int read = 0;
			while(_close != true) {
				try {
					if(READ_STEP_FLAG == setp) {
						if(1 == subSetp) {
							//1、读取标志
							databuff = new byte[4];
							
							subSetp = 2;
							count = 0;
						}
						else if(2 == subSetp) {
							// read may return fewer bytes than asked; count carries the total over
							// loop passes until all 4 are in.
							read = _input.read(databuff, count, 4-count);
							if(-1 != read) {
								count += read;
								if(4 == count) {
									subSetp = 3;
									count = 0;
								}
							}
							else {
								//流已结束
								break;
							}
						}
						else if(3 == subSetp) {
							// A mismatch discards all four bytes and reads four fresh ones, so the
							// search moves in steps of four, not one byte at a time.
							if(databuff[0] == (byte)0xCA && databuff[1] == (byte)0xFE && databuff[2] == (byte)0xBA && databuff[3] == (byte)0xBE) {
								//检测到标志
								pack = new MyDataResponsePackage();
								setp = READ_STEP_HEAD;
								
								subSetp = 1;
							}
							else {
								//标志检测失败
								subSetp = 1;
								count = 0;
							}
						}
					}
					else if(READ_STEP_HEAD == setp) {
						if(1 == subSetp) {
							//1、读取包头（含有包长度）
							databuff = new byte[11];
							
							subSetp = 2;
							count = 0;
						}
						else if(2 == subSetp) {
							// The header is 11 bytes: command, 4-byte session, 4-byte body length,
							// package count and package order.
							read = _input.read(databuff, count, 11-count);
							if(-1 != read) {
								count += read;
								if(11 == count) {
									subSetp = 3;
									count = 0;
								}
							}
							else {
								//流已结束
								break;
							}
						}
						else if(3 == subSetp) {
							//分析包头数据
							int offest = 0;
							
							//获取命令字
							pack.command = databuff[offest];
							offest++;
							
							//获取session
							byte[] session = new byte[4];
							System.arraycopy(databuff, offest, session, 0, 4);
							pack.session = MyNetManager.byteToInt(session);
							offest += 4;
							
							//获取长度
							byte[] len = new byte[4];
							System.arraycopy(databuff, offest, len, 0, 4);
							pack.packageLen = MyNetManager.byteToInt(len);
							offest += 4;
							
							//获取数据包总数
							pack.packageCount = databuff[offest];
							offest++;
							
							//获取第X组数据包
							pack.packageOrder = databuff[offest];
							offest++;
							
							// A negative length resynchronises on the marker; a zero-length
							// package is queued with a null body, which DataResponser skips.
							if(pack.packageLen < 0) {
								//包长度无效，重新检测标志
								setp = READ_STEP_FLAG;
								subSetp = 1;
							}
							else if(pack.packageLen == 0) {
								//包内容为空
								pushReceiveData(pack);
								
								setp = READ_STEP_FLAG;
								subSetp = 1;
							}
							else {
								setp = READ_STEP_BODY;
								
								subSetp = 1;
							}
						}
					}
					else if(READ_STEP_BODY == setp) {
						if(1 == subSetp) {
							//1、读取包体
							databuff = new byte[Math.min(pack.packageLen, READ_BUFFER_SIZE)];
							
							subSetp = 2;
							count = 0;
						}
						else if(2 == subSetp) {
							if(count == databuff.length) {
								// When the buffer is full it doubles, capped at packageLen; a
								// 20000-byte body grows from 8192 to 16384 to 20000.
								databuff = Arrays.copyOf(databuff, (int)Math.min((long)pack.packageLen, (long)databuff.length * 2));
							}
							read = _input.read(databuff, count, databuff.length - count);
							if(-1 != read) {
								count += read;
								if(count == pack.packageLen) {
									pack.dataBody = databuff;
									
									subSetp = 3;
									count = 0;
								}
							}
							else {
								//流已结束
								break;
							}
						}
						else if(3 == subSetp) {
							//数据读取成功
							
							pushReceiveData(pack);
							
							setp = READ_STEP_FLAG;
							subSetp = 1;
							count = 0;
						}
					}
				}
				catch(NullPointerException e) {
					// Null pointer and other unexpected exceptions are reported but keep the loop
					// running; IOException ends the thread after reporting.
					e.printStackTrace();
					if(_close == false) {
						if(_listener != null) {
							_listener.hasNetError(MyNetManager.NET_ERROR_CODE_READ, null);
						}
					}
				}
				catch(IOException e) {
					e.printStackTrace();
					if(_close == false) {
						if(_listener != null) {
							_listener.hasNetError(MyNetManager.NET_ERROR_CODE_READ, null);
						}
					}
					break;
				}
				catch(Exception e) {
					e.printStackTrace();
					if(_close == false) {
						if(_listener != null) {
							_listener.hasNetError(MyNetManager.NET_ERROR_CODE_UNDEFINE, null);
						}
					}
				}
			}
		}
	}
}
