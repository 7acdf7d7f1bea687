/*
 * Draws a straight line through two anchor points, extended across the full width of the clip
 * rectangle, with a small white square on each anchor.
 */
package com.zenmenix.investor.KLineDraw;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;

@SuppressLint("DrawAllocation")
public class KLineLineIndex {

	private int LINE_COLOR = 0xffff0000;
	private int NODE_COLOR = 0xffffffff;
	private float _klineWidth = 7f;
	
	
	
	public void setKlineWidth(float w){
		_klineWidth = w;
	}
	
	public void setPosition(float startx, float starty, float endx, float endy)
	{
		
	}
	
	public void clear() {
	}
	
	public void draw(Canvas canvas, float x, float y, float w, float h, KLineDrawTool tool, int currIndex, float max, float min, int offest) {
		canvas.save();
		
		Paint mPaintLine = new Paint();
		mPaintLine.setColor(LINE_COLOR);
		
		Paint mPaintPositive = new Paint();
		mPaintPositive.setColor(NODE_COLOR);
		
		canvas.clipRect(x, y, x+w, y+h);
		float ay, ax; 
		float by, bx;
		
		ax = tool._startIndex * _klineWidth - currIndex;

		float px = (max-min)/h;
		float cy1, cy2;
		// Prices at or beyond the range are pinned to the top or bottom edge.
		if(tool._startY >= max) ay = y;
		else if(tool._startY <= min) ay = y + h;
		else ay =  y + h - (tool._startY -min)/px;
		
		bx = tool._endIndex * _klineWidth - currIndex;
		if(tool._endY >= max) by = y;
		else if(tool._endY <= min) by = y + h;
		else by = y + h - (tool._endY -min)/px;
		
		// extend the line through both points to the left and right edges
		 cy1 = ay + (w - ax)*(by-ay) / (bx-ax);
		 // cy2 is the line's y at the left edge and cy1 at the right edge, both measured from ax.
		 // Example: a (10,100), b (20,50), w 100 gives slope -5, cy2 150, cy1 -350.
		 cy2 = ay + (0 - ax)*(by-ay) / (bx-ax);
		 canvas.drawLine(x, cy2, x+w, cy1, mPaintLine);
		 
		 // 4-pixel squares centered on each anchor; x is added here because ax and bx were
		 // computed relative to the rectangle.
		 canvas.drawRect(x+ax-2, ay-2, x+ax+2, ay+2,  mPaintPositive);
		 canvas.drawRect(x+bx-2, by-2, x+bx+2, by+2,  mPaintPositive);
		 
		 canvas.restore();
		
	}
	
}
