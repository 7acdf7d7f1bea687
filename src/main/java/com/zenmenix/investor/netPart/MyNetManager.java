/*
 * Holds a registry of TCP channels plus static helpers for the big-endian byte encoding the
 * network code uses. createTcpChannel and removeTcpChannel lock the _channels list, so channels
 * can be added and removed from any thread, and ids come from a counter. The helpers turn shorts,
 * ints, longs and floats into byte arrays high byte first and back. They also frame strings as
 * UTF-8 bytes behind a 2- or 4-byte length prefix. fromInt, fromShort, toInt and toLong stop at
 * the array end instead of throwing, and the string readers return null on any failure.
 */
package com.zenmenix.investor.netPart;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 网络通信管理类
 *
 */
public class MyNetManager {
	/**
	 * Error codes passed to hasNetError and hasError; MyNetReader reports read failures with
	 * NET_ERROR_CODE_READ and other exceptions with NET_ERROR_CODE_UNDEFINE.
	 */
	public static final int NET_ERROR_CODE_UNDEFINE = 0;	// 未知错误
	public static final int NET_ERROR_CODE_INIT = 1;		// 用于网络连接
	public static final int NET_ERROR_CODE_READ = 2;		// 用于socket读取流
	public static final int NET_ERROR_CODE_WRITE = 3;		// 用于socket输出流
	
	/**
	 * Last id handed out; ids start at 1 and only increase, so a removed channel's id is not given
	 * out again.
	 */
	private int _channelCount = 0;
	private LinkedList<MyNetTcpChannel_work> _channels = new LinkedList<MyNetTcpChannel_work>();
	
	public MyNetTcpChannel createTcpChannel(String ip, int port) {
		synchronized(_channels) {
			MyNetTcpChannel_work channel = new MyNetTcpChannel_work();
			// The channel is numbered and registered only when openChannel succeeds; it is
			// returned either way.
			if(channel.openChannel(ip, port)) {
				_channelCount++;
				channel._id = _channelCount;
				_channels.offerLast(channel);
			}
			
			return channel;
		}
	}
	
	public boolean removeTcpChannel(MyNetTcpChannel channel) {
		synchronized(_channels) {
			Iterator<MyNetTcpChannel_work> it = _channels.iterator();
			MyNetTcpChannel_work element = null;
			boolean isFind = false;
			int count = 0;
			// count stays equal to the index of element, null entries included, so remove(count)
			// below takes the matching entry.
			while(it.hasNext()) {
				element = it.next();
				if(element != null) {
					if(element._id == channel.channelId()) {
						isFind = true;
						break;
					}
				}
				
				count++;
			}
			
			if(isFind) {
				_channels.remove(count).closeChannel();
			}
		}
		
		// Returns true whether or not a channel with that id was found.
		return true;
	}
	
	/**
	 * 字节数组转整型
	 * @param b
	 * @return
	 */
	public static int byteToInt(byte[] b) {
		// Big-endian: b[0] is the most significant byte, and each mask drops the sign bits a
		// negative byte brings after promotion to int. Example: {0x00, 0x00, 0x01, 0x02} gives
		// 258.
		return (b[0]<<24)&0xff000000 | (b[1]<<16)&0x00ff0000 | (b[2]<<8)&0x0000ff00 | (b[3])&0x000000ff;
	}
	
	/**
	 * 字节数组转整型
	 * @param b
	 * @return
	 */
	public static int byteToInt(byte[] b, int offest) {
		// Same as byteToInt(byte[]) but starting at offest; offest+3 must be inside b.
		return (b[offest+0]<<24)&0xff000000 | (b[offest+1]<<16)&0x00ff0000 | (b[offest+2]<<8)&0x0000ff00 | (b[offest+3])&0x000000ff;
	}
	
	/**
	 * 字节数组转短整型
	 * @param b
	 * @return
	 */
	public static short byteToShort(byte[] b) {
		// Two bytes, high first, as a signed short; {0xFF, 0xFE} gives -2.
		return (short) (b[0]<<8 & 0xff00 | b[1]&0xff);
	}
	
	public static short byteToShort(byte[] b, int offest) {
		return (short) (b[offest+0]<<8 & 0xff00 | b[offest+1]&0xff);
	}
	
	public static byte[] shortToByte(short s) {
		byte[] targets = new byte[2];
        for (int i = 0; i < 2; i++) {
            // For i = 0 the shift is 8 and for i = 1 it is 0, so the high byte lands in
            // targets[0].
            int offset = (targets.length - 1 - i) * 8;
            targets[i] = (byte) ((s >>> offset) & 0xff);
        }
        return targets;
	}
	
    public static byte[] intToByte(int n) {    
        byte[] b = new byte[4];    
        for (int i = 0; i < 4; i++) {    
            // The byte cast keeps the low 8 bits of each shift, so 258 becomes {0x00, 0x00, 0x01,
            // 0x02}.
            b[i] = (byte) (n >> (24 - i * 8));     
        }   
        return b;    
    } 
    
    public static byte[] float2byte(float f) {    
        // 把float转换为byte[]  
	    int fbit = Float.floatToIntBits(f); 
	  
	    // The IEEE 754 bit pattern from floatToIntBits is written high byte first; byte2float
	    // reverses this.
	    byte[] dest = intToByte(fbit); 
	
	    return dest;    
	}
    
    //从byte数组中取float数值（高位在前），与float2byte()配套使用
	public static float byte2float(byte[] b, int index) {    
	    // Copies four bytes starting at index, so index+4 must not exceed b.length.
	    byte[] fb = new byte[4];
	    System.arraycopy(b, index, fb, 0, 4);   
	    int bits = byteToInt(fb);
	    return Float.intBitsToFloat(bits);    
	}
	
    /**
     * Eight bytes, b[0] most significant; the long cast before masking stops sign extension from a
     * negative byte.
     */
    public static long bytes2Long(byte[] b) {    
        return   ((((long) b[0] & 0xff) << 56)    
                | (((long) b[1] & 0xff) << 48)    
                | (((long) b[2]& 0xff) << 40)    
                | (((long) b[3]& 0xff) << 32)    
                | (((long) b[4] & 0xff) << 24)    
                | (((long) b[5]& 0xff) << 16)    
                | (((long) b[6]& 0xff) << 8)    
                | (((long) b[7]& 0xff) << 0));    
    }
    
    /**
     * Same layout as bytes2Long(byte[]), read from offest to offest+7.
     */
    public static long bytes2Long(byte[] b, int offest) {    
        return   ((((long) b[offest+0] & 0xff) << 56)    
                | (((long) b[offest+1] & 0xff) << 48)    
                | (((long) b[offest+2]& 0xff) << 40)    
                | (((long) b[offest+3]& 0xff) << 32)    
                | (((long) b[offest+4] & 0xff) << 24)    
                | (((long) b[offest+5]& 0xff) << 16)    
                | (((long) b[offest+6]& 0xff) << 8)    
                | (((long) b[offest+7]& 0xff) << 0));    
    }
	
	/** 
     * 转化long为byte[] 
     */  
    public static byte[] long2Bytes(long num){  
        // Inverse of bytes2Long: byte 0 holds bits 56 to 63.
        byte[] bRet = new byte[]{  
                (byte) ((num >> 56) & 0xff),  
                (byte) ((num >> 48) & 0xff),  
                (byte) ((num >> 40) & 0xff),  
                (byte) ((num >> 32) & 0xff),  
                (byte) ((num >> 24) & 0xff),  
                (byte) ((num >> 16) & 0xff),  
                (byte) ((num >> 8)&0xff),  
                (byte) ((num >> 0)&0xff)  
            };  
        return bRet;  
    }
	
	/**
	 * Returns a new array with first followed by second; neither input may be null.
	 */
	public byte[] byteMerger(byte[] first, byte[] second) {
		byte[] merged = new byte[first.length + second.length];
		System.arraycopy(first, 0, merged, 0, first.length);
		System.arraycopy(second, 0, merged, first.length, second.length);
		
		return merged;
	}
	
	public static byte[] byteToLongString(byte[] buff, int offest) {
		byte[] strBuff = null;
		
		// Reads a 4-byte length prefix at offest, then copies that many bytes that follow it, and
		// zero or negative lengths give an empty array. Example: {0,0,0,2,'h','i'} at offset 0
		// gives 'h','i'.
		int len = byteToInt(buff, offest);
		if(len <= 0) {
			strBuff = new byte[0];
		}
		else {
			strBuff = new byte[len];
			System.arraycopy(buff, offest+4, strBuff, 0, len);
		}
		
		return strBuff;
	}
	
	public static byte[] byteToShortString(byte[] buff, int offest) {
		byte[] strBuff = null;
		
		// The 2-byte prefix is read as a signed short, so prefixes of 0x8000 and above count as
		// negative and give an empty array.
		int len = byteToShort(buff, offest);
		if(len <= 0) {
			strBuff = new byte[0];
		}
		else {
			strBuff = new byte[len];
			System.arraycopy(buff, offest+2, strBuff, 0, len);
		}
		
		return strBuff;
	}
	
	public static byte[] longStringToByte(String text) {
		byte[] strBuff = null;
		// Null or empty text encodes as a zero length in four bytes with nothing after it;
		// otherwise the UTF-8 bytes follow their 4-byte length, so "ab" gives {0,0,0,2,'a','b'}.
		if(text == null || text.length() <= 0) {
			strBuff = new byte[] {0x00, 0x00, 0x00, 0x00};
		}
		else {
			byte[] tempbuff = null;
			try {
				tempbuff = text.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				strBuff = new byte[] {0x00, 0x00, 0x00, 0x00};
				return strBuff;
			}
			if(tempbuff.length <= 0) {
				strBuff = new byte[] {0x00, 0x00, 0x00, 0x00};
			}
			else {
				strBuff = new byte[4+tempbuff.length];
				byte[] lenbuff = intToByte(tempbuff.length);
				System.arraycopy(lenbuff, 0, strBuff, 0, 4);
				System.arraycopy(tempbuff, 0, strBuff, 4, tempbuff.length);
			}
		}
		
		return strBuff;
	}
	
	public static byte[] shortStringToByte(String text) {
		byte[] strBuff = null;
		// Unlike longStringToByte, null or empty text gives an empty array with no length prefix
		// at all.
		if(text == null || text.length() <= 0) {
			strBuff = new byte[] {};
		}
		else {
			byte[] tempbuff = null;
			try {
				tempbuff = text.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				strBuff = new byte[] {};
				return strBuff;
			}
			if(tempbuff.length <= 0) {
				strBuff = new byte[] {};
			}
			else {
				strBuff = new byte[2+tempbuff.length];
				// The length is cast to short and written high byte first in front of the UTF-8
				// bytes.
				byte[] lenbuff = shortToByte((short)tempbuff.length);
				System.arraycopy(lenbuff, 0, strBuff, 0, 2);
				System.arraycopy(tempbuff, 0, strBuff, 2, tempbuff.length);
			}
		}
		
		return strBuff;
	}
	
	/**
     * Gets an byte array as string using network byte order. no limit
     * Must save length of string at front
     *
     * @param buf       byte array
     * @param begin     offest of byte array
     * @param charsetName same as String
     *
     * @return string using network byte order
     */
    public static String fromShortString(byte[] buf, int begin, String charsetName) {
        String ret = null;
        try {
            // fromShort reads the prefix as unsigned, 0 to 65535. A null charset decodes with the
            // platform default, and any exception, such as a range outside buf, returns null.
            int length = fromShort(buf, begin);
            if (length >= 0) {
                if (length + 2 > buf.length) {
                    length = buf.length - 2;
                }
                if (charsetName == null) {
                    ret = new String(buf, begin + 2, length);
                } else {
                    ret = new String(buf, begin + 2, length, charsetName);
                }
            }
        } catch (Exception ex) {
            ret = null;
        }

        return ret;
    }

    /**
     * Gets an byte array as string using network byte order. no limit
     * Must save length of string at front
     *
     * @param buf       byte array
     * @param begin     offest of byte array
     * @param charsetName same as String
     *
     * @return string using network byte order
     */
    public static String fromLongString(byte[] buf, int begin, String charsetName) {
        String ret = null;
        try {
            // The prefix comes from fromInt, so a set high bit makes it negative and the result
            // null.
            int length = fromInt(buf, begin);
            if (length >= 0) {
                if (length + 4 > buf.length) {
                    length = buf.length - 4;
                }
                if (charsetName == null) {
                    ret = new String(buf, begin + 4, length);
                } else {
                    ret = new String(buf, begin + 4, length, charsetName);
                }
            }
        } catch (Exception ex) {
            ret = null;
        }

        return ret;
    }

    /**
     * Gets an integer from 4 bytes giving then integer using network byte order
     *
     * @param buf   the byte array containing the integer.
     * @param begin position of index 0 in byte array
     *
     * @return an integer.
     */
    public static int fromInt(byte[] buf, int begin) {
        // Builds the value one byte at a time, high first; if the array ends early the loop stops
        // with the bytes read so far, so {0x01, 0x02} from 0 gives 258.
        int ret = 0;
        for (int i = 0; i < 4; i++) {
            try {
                ret = (ret << 8) | (buf[begin + i] & 255);
            } catch (Exception ex) {
                break;
            }

        }
        return ret;
    }

    /**
     * Same as fromInt over two bytes; the result is unsigned, so {0xFF, 0xFE} gives 65534.
     */
    public static int fromShort(byte[] buf, int begin) {
        int ret = 0;
        for (int i = 0; i < 2; i++) {
            try {
                ret = (ret << 8) | (buf[begin + i] & 255);
            } catch (Exception ex) {
                break;
            }

        }
        return ret;
    }
    
    /**
     * Eight-byte counterpart of fromInt: high byte first, stopping early at the array end.
     */
    public static long toLong(final byte[] data, int offset) {  
        long ret = 0;  
  
        for (int i = offset, length = offset + 8; i < length; i++) {  
            try {  
                ret = (ret << 8) | (data[i] & 255);  
            } catch (Exception ex) {  
                break;  
            }  
  
        }  
  
        return ret;  
    }  
  
    public static String toLongString(byte[] data, int begin, String charsetName) {  
        String ret = null;  
        try {  
            // Same as fromLongString but reads the prefix with toInt.
            int length = toInt(data, begin);  
            if (length >= 0) {  
                if (length + 4 > data.length) {  
                    length = data.length - 4;  
                }  
  
                if (charsetName == null) {  
                    ret = new String(data, begin + 4, length);  
                } else {  
                    ret = new String(data, begin + 4, length, charsetName);  
                }  
            }  
        } catch (Exception ex) {  
            ret = null;  
        }  
  
        return ret;  
    }  
  
    /** 
     * Gets an integer from 4 bytes giving then integer using network byte order 
     * 
     * @param data   the byte array containing the integer. 
     * @param offset position of index 0 in byte array 
     * 
     * @return an integer. 
     */  
    public static int toInt(final byte[] data, int offset) {  
        // Same result as fromInt for the same array and offset.
        int ret = 0;  
  
        for (int i = offset, length = offset + 4; i < length; i++) {  
            try {  
                ret = (ret << 8) | (data[i] & 255);  
            } catch (Exception ex) {  
                break;  
            }  
        }  
  
        return ret;  
    }
}
