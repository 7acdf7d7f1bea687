/*
 * Computes a moving average of candle closes over 5, 10, 15 or 20 days, chosen by a cycle code,
 * and draws it as a polyline across the candle slots. setKline or setAverageLineCycle must run
 * before draw to fill _avgs, whose index i matches candle i. draw then maps each average with the
 * caller's max and min, so the line uses the same price scale as the chart it overlays.
 */
package com.zenmenix.investor.KLineDraw;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * 均线指标
 */
@SuppressLint("DrawAllocation")
public class KLineAverageLineIndex {
	public static final int AEG_LINE_CYCLE_5DAY = 0x1;
	public static final int AEG_LINE_CYCLE_10DAY = 0x2;
	public static final int AEG_LINE_CYCLE_15DAY = 0x3;
	public static final int AEG_LINE_CYCLE_20DAY = 0x4;
	
	/**
	 * One of the AEG_LINE_CYCLE codes; any other value maps to a day count of 0.
	 */
	private int _cycle = 0;
	private float _max = 0;
	private float _low = 0;
	private float _klineWidth = 7;	//k线的宽度
	private ArrayList<KLineItem> _klines = new ArrayList<KLineItem>();
	private ArrayList<Float> _avgs = new ArrayList<Float>();

	public KLineAverageLineIndex(int cycle) {
		_cycle = cycle;
	}
	
	/**
	 * 设置k线的宽度
	 * @param w
	 */
	public void setKlineWidth(float w){
		_klineWidth = w;
	}

	/**
	 * Returns the average for the newest candle, or 0 when nothing has been computed.
	 */
	public float lastValue(){
		if(_avgs.size()>0){
			Float avg = _avgs.get(_avgs.size()-1);
			if(avg!=null) return avg;
		}
		return 0;
	}
	
	public void setKline(ArrayList<KLineItem> klines){
		_klines.clear();
		_klines.addAll(klines);
		
		int daycount = 0;
		if(AEG_LINE_CYCLE_5DAY==_cycle){
			daycount = 5;
		}else if(AEG_LINE_CYCLE_10DAY==_cycle){
			daycount = 10;
		}else if(AEG_LINE_CYCLE_15DAY==_cycle){
			daycount = 15;
		}else if(AEG_LINE_CYCLE_20DAY==_cycle){
			daycount = 20;
		}
		
		ArrayList<Float> tempavgs = new ArrayList<Float>();
		
		// Walks back from the newest candle. Each average covers candle i and up to daycount-1
		// earlier ones, so near the start fewer closes are used (daycount 5 at i=2 averages 3).
		// Inserting at index 0 keeps the list in candle order.
		for(int i=_klines.size()-1;i>=0; i--) {
			float count = 0;
			int days = 0;
			for(int j=i;j>=0 && j>i-daycount; j--) {
				KLineItem item = _klines.get(j);
				count += item._close;
				days++;
			}
			
			float avg = count/days;
			if(tempavgs.size()==0) {
				_max = avg;
				_low = avg;	
			}else if(avg>_max){
				_max = avg;
			}else if(avg<_low){
				_low = avg;
			}
			
			tempavgs.add(0, avg);
		}
		
		_avgs.clear();
		_avgs.addAll(tempavgs);
	}
	
	public void setAverageLineCycle(int cycle){
		_cycle = cycle;
		int daycount = 0;
		if(AEG_LINE_CYCLE_5DAY==_cycle){
			daycount = 5;
		}else if(AEG_LINE_CYCLE_10DAY==_cycle){
			daycount = 10;
		}else if(AEG_LINE_CYCLE_15DAY==_cycle){
			daycount = 15;
		}else if(AEG_LINE_CYCLE_20DAY==_cycle){
			daycount = 20;
		}
		
		_avgs.clear();
		for(int i=_klines.size()-1;i>=0; i--) {
			float count = 0;
			int j=0;
			while(j<daycount && i-j >=0) {
				KLineItem item = _klines.get(i-j);
				count += item._close;
				j++;
			}
			
			// Math.max keeps the divisor at least 1, so an unknown cycle gives 0 for every
			// average.
			float avg = count/Math.max(j, 1);
			if(_avgs.size()==0) {
				_max = avg;
				_low = avg;	
			}else if(avg>_max){
				_max = avg;
			}else if(avg<_low){
				_low = avg;
			}
			_avgs.add(0, avg);
		}
	}
	
	public void draw(Canvas canvas,float x,float y,float w,float h,float scaleWidth,
			float max,float min,int offest) {
		Paint mPaintLine = new Paint();
		if(AEG_LINE_CYCLE_5DAY==_cycle){
			mPaintLine.setColor(Color.WHITE);
		}else if(AEG_LINE_CYCLE_10DAY==_cycle){
			mPaintLine.setColor(Color.YELLOW);
		}else if(AEG_LINE_CYCLE_15DAY==_cycle){
			mPaintLine.setColor(Color.GREEN);
		}else if(AEG_LINE_CYCLE_20DAY==_cycle){
			mPaintLine.setColor(Color.DKGRAY);
		}
		
		// The caller's range replaces the one computed when the averages were built.
		_max = max;
		_low = min;
		
		try{
			if(_avgs.size()>0){
				//计算出开始绘制的x坐标
				float offestx = x + scaleWidth + 1 - offest;//去掉左侧的网格线
				float height = h;								//数据行高度
				float rang = _max - _low;
				// Price per pixel; with max 12, min 8 and h 200 it is 0.02, so an average of 10
				// plots 100 pixels above the bottom edge.
				float rangeUnit = rang/height;
				
				// Joins the centre of slot i to the centre of slot i+1, so fewer than two averages
				// draw nothing.
				for(int i=0; i<_avgs.size()-1; i++) {
					Float f = _avgs.get(i);
					float x1 = offestx+_klineWidth*i+_klineWidth/2;
					float y1 = y+h - ((f-_low)/rangeUnit);
					float x2 = x1+_klineWidth;
					Float next = _avgs.get(i+1);
					float y2 = y+h - ((next-_low)/rangeUnit);					
					canvas.drawLine(x1, y1, x2, y2, mPaintLine);
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
