/*
 * Draws golden-section lines for a drawing tool spanning two chart points. draw converts the
 * tool's start and end prices to pixel rows using the given max and min. It converts the tool's
 * candle indexes to x positions from the candle width, minus currIndex. It then draws full-width
 * lines at 0, 0.236, 0.382, 0.5, 0.618 and 1 of the vertical span, labels near the start point,
 * the trend line and two markers.
 */
package com.zenmenix.investor.KLineDraw;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zenmenix.investor.frame.constant.CXContext;

/**
 * 黄金分割线
 */
@SuppressLint("DrawAllocation")
public class KLineGoldenRatioIndex {
	private float _percent1 = 0.236f;
	private float _percent2 = 0.382f;
	private float _percent3 = 0.500f;
	private float _percent4 = 0.618f;
	
	private float _lineTX = 0;	//记录线的位置
	private float _lineTY = 0;	//记录线的位置
	private float _lineBX = 0;	//记录线的位置
	private float _lineBY = 0;	//记录线的位置
	private int LINE_COLOR = Color.YELLOW;//黄金分割线颜色
	private int NODE_COLOR = Color.WHITE;//黄金分割点颜色
	private int TEXT_COLOR = Color.RED;//文字颜色
	private boolean isInit = false;
	private float _klineWidth = 7;	//k线的宽度
	
	/**
	 * 设置k线的宽度
	 * @param w
	 */
	public void setKlineWidth(float w){
		_klineWidth = w;
	}
	
	public void setPosition(float startx,float starty,
    		float endx,float endy){
    	_lineTX = startx;
    	_lineTY = starty;
    	_lineBX = endx;
    	_lineBY = endy;
    	isInit = true;
    }
	
	public void clear() {
		// Resets both endpoints to x 0, y -5 through setPosition.
		setPosition(0, -5, 0, -5);
	}
    
    public void setLineColor(int color) {
    	LINE_COLOR = color;
    }
    
    public void setTextColor(int color) {
    	TEXT_COLOR = color;
    }
    
    public void setNodeColor(int color) {
    	NODE_COLOR = color;
    }
    
    public void draw(Canvas canvas, float x, float y, float w, float h, 
    		KLineDrawTool tool, int currIndex, float max, float min, int offest) {
        canvas.save();
        // Confines the lines and labels to the chart area until the restore at the end.
        canvas.clipRect(x, y, x+w, y+h);
        
        Paint mPaintLine = new Paint();
        mPaintLine.setColor(LINE_COLOR);
        Paint mPaintFont = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintFont.setColor(TEXT_COLOR);
        if (CXContext.density <= 1) {
			mPaintFont.setTextSize(12.0f);		//设置画笔的字体大小
		} else if (CXContext.density > 1 &&CXContext.density <= 1.5) {
			mPaintFont.setTextSize(14.0f);
		} else {
			mPaintFont.setTextSize(24.0f);
		}
        mPaintFont.setAntiAlias(true);	//设置抗锯齿
        
        Paint mPaintPositive = new Paint();//画笔
        mPaintPositive.setColor(NODE_COLOR);
        
        // Price per pixel; each price maps to a row measured up from the bottom edge y+h.
        float px = (max-min)/h;
        
        float starty = y+h - ((tool._startY-min)/px);
        float endy = y+h - ((tool._endY-min)/px);
        
        float startx = (tool._startIndex * _klineWidth)+x-currIndex;//k线每一个单元起始的x坐标
		float endx = (tool._endIndex * _klineWidth)+x-currIndex;//k线每一个单元起始的x坐标
		
		float ww = w;
		// Signed pixel span from start to end. With starty 100 and endy 300, hh is 200 and the
		// 0.382 line lands at 176.4. When the end lies above the start, hh is negative and the
		// lines step upward.
		float hh = endy - starty;
        
        //绘制水平区域的刻度
        float offesty = starty;
        canvas.drawLine(x, offesty, x+ww, offesty, mPaintLine);
		canvas.drawText("0.000", startx+2, offesty+12, mPaintFont);
		offesty = starty + _percent1*hh;
		canvas.drawLine(x, offesty, x+ww, offesty, mPaintLine);
		canvas.drawText("0.236", startx+2, offesty+12, mPaintFont);
		offesty = starty + _percent2*hh;
		canvas.drawLine(x, offesty, x+ww, offesty, mPaintLine);
		canvas.drawText("0.382", startx+2, offesty+12, mPaintFont);
		offesty = starty + _percent3*hh;
		canvas.drawLine(x, offesty, x+ww, offesty, mPaintLine);
		canvas.drawText("0.500", startx+2, offesty+12, mPaintFont);
		offesty = starty + _percent4*hh;
		canvas.drawLine(x, offesty, x+ww, offesty, mPaintLine);
		canvas.drawText("0.618", startx+2, offesty+12, mPaintFont);
		offesty = starty + 1*hh;
		canvas.drawLine(x, offesty, x+ww, offesty, mPaintLine);
		// The 1.000 label sits 4 pixels above its line rather than 12 below, unlike the other
		// labels.
		canvas.drawText("1.000", startx+2, offesty-4, mPaintFont);
		
		// After the trend line come two 4-pixel-wide markers: the start one hangs 5 pixels below
		// the start point, and the end one rises 5 pixels above the end point.
		canvas.drawLine(startx, starty, endx, endy, mPaintLine);
        
        //绘制黄金分割线中第一个点
		canvas.drawRect(startx-2,starty,startx+2,starty+5,mPaintPositive);
		
		//绘制黄金分割线中第二个点
		canvas.drawRect(endx-2,endy,endx+2,endy-5,mPaintPositive);
		
        canvas.restore();
    }
}
