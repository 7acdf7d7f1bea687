/*
 * Keeps a list of candles and their overall price range, and draws them as a candlestick chart
 * with price labels, grid and border. setKline must be called first, so that _max and _min span
 * the highest high and lowest low. drawLine maps prices to pixels against that range and shifts
 * candles left by offest pixels. It clips the candles to the area right of the scale column.
 */
package com.zenmenix.investor.KLineDraw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.zenmenix.investor.frame.constant.CXContext;

import java.util.ArrayList;

/**
 * k线指标
 */
public class KLineCandlestickLine {
	private float _max = 0;
	private float _min = 0;
	private float _klineWidth = 7;	//k线的宽度
	private ArrayList<KLineItem> _klines = new ArrayList<KLineItem>();
	
	/**
	 * 设置k线的宽度
	 * @param w
	 */
	public void setKlineWidth(float w){
		_klineWidth = w;
	}
	
	public void setKline(ArrayList<KLineItem> klines){
		_klines.clear();
		// An empty list clears the candles but leaves the previous range in place.
		if(klines.size()==0){
			return;
		}
		_klines.addAll(klines);
		
		for(int i=0, ii=klines.size(); i<ii; i++){
			KLineItem item = klines.get(i);
			if(i==0){
				_max = item._max;
				_min = item._low;
			}
			if(item._max>_max){
				_max = item._max;
			}
			if(item._low<_min){
				_min = item._low;
			}
		}
	}

	public float getMax(){
		return _max;
	}
	
	public float getMin(){
		return _min;
	}
	
	/**
	 * 画K线图
	 * @param canvas
	 */
	public void drawLine(Canvas canvas,int x,int y,float w,float h,int scaleWidth,int offest){
		Paint klineColor = new Paint();			//设置绘制线条的画笔
		Paint lineColor = new Paint();
		Paint mPaintFont = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintFont.setColor(Color.WHITE);		//设置画笔的颜色为白色
		// Text size steps up with screen density: 12 up to 1, 14 up to 1.5, and 24 above.
		if (CXContext.density <= 1) {
			mPaintFont.setTextSize(12.0f);		//设置画笔的字体大小
		} else if (CXContext.density > 1 &&CXContext.density <= 1.5) {
			mPaintFont.setTextSize(14.0f);
		} else {
			mPaintFont.setTextSize(24.0f);
		}
		mPaintFont.setAntiAlias(true);	//设置抗锯齿
		
		//计算出开始绘制的x坐标
		float klinestartx = x + scaleWidth;//去掉左侧的网格线
		// Price per pixel; for a range of 8 to 12 over h 200 it is 0.02.
		float px = (_max-_min)/h;				//数据行高度
		float gh = h/4;							//网格的高
		// Labels split the range into quarters; for 8 to 12 they read 12.00, 11.00, 10.00, 9.00
		// and 8.00 from top to bottom.
		float pricescale = (_max-_min)/4;		//垂直刻度表示的值
		
		//绘制垂直各刻度的值
		if (CXContext.density <= 1.5) {
			canvas.drawText(String.format("%.02f", _max), x+4, y+14, mPaintFont);
		} else {
			canvas.drawText(String.format("%.02f", _max), x+4, y+25, mPaintFont);
		}
		
		canvas.drawText(String.format("%.02f", _max-pricescale), x+4, y+gh+4, mPaintFont);
		canvas.drawText(String.format("%.02f", _max-pricescale*2), x+4, y+2*gh+4, mPaintFont);
		canvas.drawText(String.format("%.02f", _max-pricescale*3), x+4, y+3*gh+4, mPaintFont);
		canvas.drawText(String.format("%.02f", _min), x+4, y+h-2, mPaintFont);
		
		//画表格线
		lineColor.setStyle(Style.STROKE);		//设置矩形的内部为空心
		lineColor.setColor(Color.GRAY);			//设置画笔颜色为灰色
		lineColor.setAlpha(80);					//设置画笔透明度
		canvas.drawLine(klinestartx, y+gh, x+w, y+gh, lineColor);
		canvas.drawLine(klinestartx, y+2*gh, x+w, y+2*gh, lineColor);
		canvas.drawLine(klinestartx, y+3*gh, x+w, y+3*gh, lineColor);
		
		//绘制k线
		klinestartx = x + scaleWidth + 1 - offest;//去掉左侧的网格线
		canvas.save();
    	// Keeps candles shifted by offest from covering the price labels or passing the right
    	// edge.
    	canvas.clipRect(x+scaleWidth, y, x+w, y+h);	//设置剪切框的矩形
		try {
			for(int i=0, ii=_klines.size(); i<ii; i++){
				KLineItem item = _klines.get(i);
				float offestx = klinestartx + _klineWidth*i;//去掉左侧的网格线

				float x1 = offestx+1;
				float x2 = offestx + _klineWidth-1;
				float y1 = 0;
				float y2 = 0;
				
				// The body runs from the higher of open and close down to the lower; rising or
				// flat candles are red and falling ones green.
				if(item._open<=item._close)		//阳线
				{
					klineColor.setColor(Color.RED);
					y1 = y+h - ((item._close-_min)/px);
					y2 = y+h - ((item._open-_min)/px);
				}else{							//阴线
					klineColor.setColor(Color.GREEN);
					y1 = y+h - ((item._open-_min)/px);
					y2 = y+h - ((item._close-_min)/px);
				}
				
				canvas.drawRect(x1,y1,x2,y2,klineColor);							//画矩形
				//k线每一个单元中间的x坐标
				x1 = offestx + (int)(_klineWidth/2);
				y1 = y+h-((item._max-_min)/px);
				y2 = y+h-((item._low-_min)/px);
				canvas.drawLine(x1, y1, x1, y2, klineColor);	//每一个单元的最高和最低点之间绘制线
			}
		} catch (Exception e) {
		}
		// Reached even if a candle draw throws, because the loop's exceptions are swallowed; the
		// clip is therefore undone before the border is drawn.
		canvas.restore();
		
		//画边框
		lineColor.setColor(Color.GRAY);			//设置画笔的颜色为灰色
		// The border is drawn after restore, so it is not clipped.
		canvas.drawLine(x+scaleWidth, y, x+w, y, lineColor);		//绘制上方的线
		canvas.drawLine(x+w-1, y, x+w-1, y+h, lineColor);			//绘制右侧的线
		canvas.drawLine(x+scaleWidth, y+h-1, x+w, y+h-1, lineColor);//绘制下面的线
		canvas.drawLine(x+scaleWidth, y, x+scaleWidth, y+h, lineColor);//绘制左侧的线
	}
}
