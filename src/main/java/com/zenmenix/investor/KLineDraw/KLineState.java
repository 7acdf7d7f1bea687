/*
 * Collects a chart state as a type code plus typed key-value pairs in one map, which toJsonString
 * serializes with Gson; each getter casts the stored value back to its own type.
 */
package com.zenmenix.investor.KLineDraw;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

@SuppressLint("UseValueOf")
public class KLineState {

	/**
	 * START and END bound the action codes below: START equals MOVE at 0 and END is one past the
	 * highest code, 8.
	 */
	public static final int KLINE_STATE_NONE = -1;
	public static final int KLINE_STATE_START = 0;
	public static final int KLINE_STATE_END = 9;
	
	public static final int KLINE_STATE_MOVE = 0;
	public static final int KLINE_STATE_DRAW_LINE = 1;
	public static final int KLINE_STATE_DRAW_HJ = 2;
	public static final int KLINE_STATE_DRAW_JE = 3;
	public static final int KLINE_STATE_INDEX = 4;
	public static final int KLINE_STATE_CLEAR_DRAW_LINE = 5;
	public static final int KLINE_STATE_ZOOM = 6;
	public static final int KLINE_STATE_KLINE_CHANGE = 7;
	public static final int KLINE_STATE_KLINE_CENTER_POINT = 8;
	
	private int _type = KLINE_STATE_NONE;
	
	public boolean _isChange = false;
	
	/**
	 * Holds every value set through this class, including the type under the key "type", so the
	 * type appears in the JSON.
	 */
	private HashMap<String, Object> _jsonMap = new HashMap<String, Object>();
	
	public void setType(int type) {
		_type = type;
		// The type is stored twice; setInt("type", ...) would change the map but not _type, so
		// getType and the JSON could differ.
		_jsonMap.put("type", new Integer(type));
	}
	
	public int getType() {
		return _type;
	}
	
	public void setString(String key,String v) {
		_jsonMap.put(key, v);
	}
	
	public String getString(String key) {
		Object v = _jsonMap.get(key);
		return (String) (v != null ? (String)v : null);
	}
	
	public void setInt(String key,int v) {
		_jsonMap.put(key, new Integer(v));
	}
	
	/**
	 * Returns 0 when the key is absent; a value stored by another setter, such as setLong, makes
	 * the cast throw ClassCastException.
	 */
	public int getInt(String key) {
		Integer v = (Integer) _jsonMap.get(key);
		return (int)(v != null ? v.intValue() : 0);
	}
	
	public void setLong(String key,long v) {
		_jsonMap.put(key, new Long(v));
	}
	
	public long getLong(String key) {
		Long v = (Long) _jsonMap.get(key);
		return (long)(v != null ? v.longValue() : 0L);
	}
	
	public void setFloat(String key,float v) {
		_jsonMap.put(key, new Float(v));
	}
	
	public float getFloat(String key) {
		Float v = (Float) _jsonMap.get(key);
		return (float)(v != null ? v.floatValue() : 0.0f);
	}
	
	public void setDouble(String key,double v) {
		_jsonMap.put(key, new Double(v));
	}
	
	public double getDouble(String key) {
		Double v = (Double) _jsonMap.get(key);
		return (double)(v != null ? v.doubleValue() : 0.0);
	}
	
	public void setObject(String key,Object obj) {
		_jsonMap.put(key, obj);
	}
	
	public Object getObject(String key) {
		return (Object)_jsonMap.get(key);
	}
	

	
	public String toJsonString() {
		// disableHtmlEscaping keeps characters such as < and & literal instead of writing them as
		// Unicode escapes.
		Gson json = new GsonBuilder().disableHtmlEscaping().create();
		String str = json.toJson(_jsonMap);
		return str;
	}
	
}
