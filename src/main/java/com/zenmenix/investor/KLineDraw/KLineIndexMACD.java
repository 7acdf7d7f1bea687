/*
 * Computes MACD from bar closes and draws it as a histogram plus DIF and DEA lines on an Android
 * Canvas. setKline extracts the closes and calls calc. calc builds DIF as the 12-period series
 * minus the 26-period series from IndexExpMA, DEA as a 9-period series of DIF, and the histogram
 * as DIF minus DEA. calcScale then stores one min/max range over all three. drawMacd places a zero
 * line from that range and draws the bars and lines in slots of _klineWidth pixels.
 */
package com.zenmenix.investor.KLineDraw;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zenmenix.investor.frame.constant.CXContext;

import java.util.ArrayList;

@SuppressLint("DrawAllocation")
public class KLineIndexMACD {

	/**
	 * Passed unchanged to every IndexExpMA call.
	 */
	private static final int SMOOTH_INDEX = 2;
	private ArrayList<Float> arCurves1;	//指标线1(DIF)
	private ArrayList<Float> arCurves2;	//指标线2(DEA)
	/**
	 * Histogram values, one per bar, each equal to DIF minus DEA at the same index.
	 */
	private ArrayList<Float> Result;	//MACD
	/**
	 * Combined range of the histogram, DIF and DEA, set by calcScale.
	 */
	private float maxScale = 0;
	private float minScale = 0;
	private float _klineWidth=7;
	
	public void setKlineWidth(float w){
		_klineWidth = w;
	}
	
	/**
	 * The lists start empty, so drawMacd draws nothing until setKline has supplied at least two
	 * bars.
	 */
	public KLineIndexMACD() {
			arCurves1 = new ArrayList<Float>() ;
			arCurves2 = new ArrayList<Float>();
			Result = new ArrayList<Float>();
	}
	
	/**
	 * Empty input returns early and keeps the previous results. If calc or calcScale fails, the
	 * failure is only printed and the earlier fields stay unchanged.
	 */
	public void setKline(ArrayList<KLineItem> klines){
		if(klines.size() == 0) return;
		//===============	
		ArrayList<Float> closeprices = new ArrayList<Float>();
		for(int i=0; i<klines.size();i++){
			KLineItem item = (KLineItem)klines.get(i);
			closeprices.add(item._close);
		}
		if(!this.calc(closeprices))
			System.out.println("calc fail!!!!!!!!!");
		if(!this.calcScale())
			System.out.println("calc scale fail!!!!!!!!!");
		return;
	}
	/**
	 * Builds all three series into local lists and assigns the fields only once they are complete.
	 * ema12, ema26 and DEA are read by index up to nCount-1, so IndexExpMA must fill each with at
	 * least one value per close, or get throws before any field changes. Example: DIF 0.8 and DEA
	 * 0.5 give a histogram value of 0.3.
	 */
	private boolean calc(ArrayList<Float> klines) {
		int nCount = klines.size();
		if (nCount < 1) {
			return false;
		}
		
		ArrayList<Float> temparCurves1 = new ArrayList<Float>();
		ArrayList<Float> temparCurves2 = new ArrayList<Float>();
		ArrayList<Float> tempResult = new ArrayList<Float>();
		ArrayList<Float> ema12 = new ArrayList<Float>();
		ArrayList<Float> ema26 = new ArrayList<Float>();
		IndexExpMA.calc(klines,ema12,12,SMOOTH_INDEX);
		IndexExpMA.calc(klines,ema26,26,SMOOTH_INDEX);
		
		for(int i=0;i<nCount;i++){
			Float f1 = (Float)ema12.get(i);
			Float f2 = (Float)ema26.get(i);
			float v = f1-f2;
			temparCurves1.add(v);
		}
	
		IndexExpMA.calcInput(temparCurves1, temparCurves2, 9, SMOOTH_INDEX);
	
		for(int i=0;i<nCount;i++){
			Float f1 = temparCurves1.get(i);
			Float f2 = temparCurves2.get(i);
			float v = f1-f2;
			tempResult.add(v);
		}

		arCurves1 = temparCurves1;
		arCurves2 = temparCurves2;
		Result = tempResult;
		
		return true;
	}

	/**
	 * Seeds each min and max from the first element, scans the three lists together up to the
	 * histogram's size, and merges the three ranges so they share one axis. Any empty list returns
	 * false and leaves the old scale.
	 */
	private boolean calcScale() {
		if(Result.size() == 0 || arCurves1.size() == 0 || arCurves2.size() == 0) return false;
		int size =Result.size();
		
		Float mMax1 = Result.get(0);
		Float mMin1 = Result.get(0);
		
		Float mMax2 = arCurves1.get(0);
		Float mMin2 = arCurves1.get(0);
		
		Float mMax3 = arCurves2.get(0);
		Float mMin3 = arCurves2.get(0);
		
		for(int i=0;i<size;i++){
			float cr = Result.get(i);
			float ca1 = arCurves1.get(i);
			float ca2 = arCurves2.get(i);
	    if(mMax1 <= cr) mMax1 = cr;
	    if(mMin1 >= cr) mMin1 = cr;	
	    
	    if(mMax2 <= ca1) mMax2 = ca1;
	    if(mMin2 >= ca1) mMin2 = ca1;	
	    
	    if(mMax3 <= ca2) mMax3 = ca2;
	    if(mMin3 >= ca2) mMin3 = ca2;	    
		}
    
	    maxScale = mMax1;
	    if(maxScale<mMax2) maxScale = mMax2;
	    if(maxScale<mMax3) maxScale = mMax3;
	    minScale = mMin1;
	    if(minScale> mMin2) minScale = mMin2;
	    if(minScale> mMin3) minScale = mMin3;
		
		return true;
	}
	/**
	 * Draws only when there are at least two histogram values, in this order: range labels, the
	 * zero line, the clipped bars and lines, then a gray frame. Bar i fills the slot starting at
	 * basex + _klineWidth*i, inset one pixel on each side. DIF and DEA run from the center of slot
	 * i to the center of slot i+1.
	 */
	public void drawMacd(Canvas canvas,float x,float y,float w,float h,float scaleWidth,int offest){
		Paint UpPriceColor = new Paint();
		UpPriceColor.setColor(Color.RED);
		Paint DownPriceColor = new Paint();
		DownPriceColor.setColor(Color.GREEN);
		Paint DIFColor = new Paint();
		DIFColor.setColor(Color.CYAN);
		Paint DEAColor = new Paint();
		DEAColor.setColor(Color.BLUE);		
		Paint textColor = new Paint();
		textColor.setColor(Color.BLACK);
		
		Paint mPaintFont = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintFont.setColor(Color.WHITE);
		if(CXContext.density<=1.0){
			mPaintFont.setTextSize(12);
		}else if(CXContext.density>1.0&&CXContext.density<=1.5){
			mPaintFont.setTextSize(14);
		}else{
			mPaintFont.setTextSize(24);
		}
		mPaintFont.setAntiAlias(true);
    	
		Paint lineColor = new Paint();	
		float pricepx;
		// Left edge of slot 0; a larger offest shifts every bar to the left.
		float basex = x+scaleWidth+1-offest;
		float basey = y;
		float height = h;
		float width = w-scaleWidth;
		
		if(Result.size()>1){
			float a = Math.abs(maxScale);
			float b = Math.abs(minScale);
			// Value units per pixel, taken over the span from |maxScale| above zero to |minScale|
			// below it.
			pricepx =(a+b)/height;
			float midy;
			if(a==0){
				midy=basey;
			}
			else{
				// The zero line sits |maxScale|/pricepx pixels below the top. With max 2, min -1
				// and height 150, pricepx is 0.02 and midy is y+100.
				midy = basey + a/pricepx;
			}
			
			// The labels show the top value, zero and the bottom value at the left edge.
			canvas.drawText(String.format("%.02f", maxScale), 4+x, 14+y,mPaintFont);
			canvas.drawText("0.0", 4+x, 6+midy,mPaintFont);
			canvas.drawText(String.format("%.02f", minScale), 4+x, y+h-2,mPaintFont);
	       	
	    	int size =Result.size();
	    	int size1 =arCurves1.size();
	    	int size2 =arCurves2.size();
	    	float x1,x2,y1,y2;
	    	//中线
	    	lineColor.setColor(Color.BLUE);
	    	canvas.drawLine(basex,midy,basex+width,midy,lineColor);
	    	canvas.save();
	    	canvas.clipRect(x+scaleWidth, y, x+w, y+h);
	    	// If the list sizes differ, the bars and lines are skipped, but the zero line, labels
	    	// and frame still draw.
	    	if(size==size1 &&size==size2){
	    	for(int i=0;i<size-1;i++){
	    	    try{
	    			float offestx = basex+_klineWidth*i;
	    			float macdvalue = Result.get(i);
	    			x1 = offestx+1;
	    			x2 = offestx+_klineWidth-1;	  			
	    			// Positive values rise above midy in red; with pricepx 0.02, a value of 0.5
	    			// makes a bar 25 pixels tall.
	    			if(macdvalue >0){
	    		        y1 = midy - macdvalue/pricepx;
	    		  		canvas.drawRect(x1, y1, x2, midy, UpPriceColor);
	    			}
	    			else{
	    		        // For a negative value, y1 lands below midy, so the rectangle spans from
	    		        // midy down to y1 in green.
	    		        y1 = midy - macdvalue/pricepx;
	    		  		canvas.drawRect(x1, midy, x2, y1, DownPriceColor);
	    			}
	    			//DIF线1
	    			x1 = offestx +(int)( _klineWidth/2);
	    			x2 = x1+_klineWidth;
	    			// DIF and DEA use the same zero line and pricepx as the bars.
	    			y1 = midy - arCurves1.get(i)/pricepx;
	    			y2 = midy - arCurves1.get(i+1)/pricepx;
	    			canvas.drawLine(x1, y1, x2, y2, DIFColor);
	    			
	    			// DEA线2
	    	        y1 = midy - arCurves2.get(i)/pricepx;
	    	        y2 = midy - arCurves2.get(i+1)/pricepx;
	    			canvas.drawLine(x1, y1, x2, y2, DEAColor);
	    	    }catch(Exception e){
	                // Any exception is printed and stops the loop; the segments already drawn stay
	                // on the canvas.
	                e.printStackTrace();
	                System.out.println("fail");
	                break;
	    	    }
	    	}
	       }
    	    // Restoring drops the clip so the frame can reach into the scale column.
    	    canvas.restore();
	    	lineColor.setColor(Color.GRAY);
			canvas.drawLine(scaleWidth,y,x+w,y,lineColor);
			canvas.drawLine(x+w-1,y,x+w-1,y+h,lineColor);
			canvas.drawLine(scaleWidth,y+h-1,x+w,y+h-1,lineColor);
			canvas.drawLine(scaleWidth,y,scaleWidth,y+h,lineColor);
		}
	}
}
