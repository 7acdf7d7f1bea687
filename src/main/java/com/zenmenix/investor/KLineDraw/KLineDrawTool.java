/*
 * Holds one chart drawing tool: a DRAW_TOOL type code, a count, and start and end points, each
 * given as a candle index plus a price value.
 */
package com.zenmenix.investor.KLineDraw;

public class KLineDrawTool {
	public static final int DRAW_TOOL_NONE = 0x0;
	public static final int DRAW_TOOL_LINE = 0x1;
	public static final int DRAW_TOOL_GOLDEN = 0x2;
	public static final int DRAW_TOOL_JIANGEN = 0x3;
	public static final int DRAW_TOOL_CLEAR = 0x4;
	
	public int _count = 0;
	public int _type = 0;
	public int _startIndex = 0;
	public float _startY = 0;
	public int _endIndex = 0;
	public float _endY = 0;
}
