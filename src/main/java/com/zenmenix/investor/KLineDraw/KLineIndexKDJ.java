/*
 * Computes the KDJ stochastic indicator from a list of price bars and draws its K, D and J lines
 * into a rectangle on an Android Canvas. setKline first runs calc, which fills the three curve
 * arrays, and then GetScale, which derives one shared min/max range over all three curves. draw
 * reads those fields, so setKline must run before draw shows any lines. Each bar maps to a
 * horizontal slot of _klineWidth pixels, shifted left by the caller's offset and clipped to the
 * plot area.
 */
package com.zenmenix.investor.KLineDraw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zenmenix.investor.frame.constant.CXContext;

import java.util.ArrayList;

public class KLineIndexKDJ {

	/**
	 * After calc runs, each of the three curves holds one value per bar. They start empty, so draw
	 * skips the lines until data arrives.
	 */
	private float[] _arCurves_j = new float[0];
	private float[] _arCurves_D = new float[0];
	private float[] _arCurves_K = new float[0];
	/**
	 * Combined range of all three curves, set by GetScale and used by draw as the bottom and top
	 * of the vertical axis.
	 */
	private float _maxScale = 0;
	private float _minScale = 0;
	/**
	 * Pixel width of one bar slot; consecutive curve points are drawn this far apart.
	 */
	private float _klineWidth = 7;
	
	public void setKlineWidth(float w){
		_klineWidth = w;
	}
	
	
	/**
	 * An empty list returns early, so the curves and scale from the previous call stay in place.
	 */
	public void setKline(ArrayList<KLineItem> klines) {
		if(klines.size()==0) return;
		this.calc(klines);
		this.GetScale();
	}
	
	
	/**
	 * Seeds K, D, J and RSV at 50 for the first bar. For each later bar, RSV is the close's
	 * position between the window low and high on a 0..100 scale; K and D are one-third the new
	 * value plus two-thirds the previous one, and J = 3K - 2D. Example: close 12, low 10 and high
	 * 15 give RSV 40, K = (40+100)/3 = 46.67, D = (46.67+100)/3 = 48.89 and J = 140 - 97.78 =
	 * 42.22. The fields are replaced only once all three arrays are complete.
	 */
	@SuppressWarnings("unused")
	private void calc(ArrayList<KLineItem> klines) {
		int nCount = klines.size();
		if (nCount < 1) {
			return;
		}
		//计算kdj
		float[] RSV = new float[nCount];
		float[] temparCurves_j = new float[klines.size()];
		float[] temparCurves_D = new float[klines.size()];
		float[] temparCurves_K = new float[klines.size()];
		temparCurves_K[0] = 50;
		temparCurves_D[0] = 50;
		temparCurves_j[0] = 50;
		RSV[0] = 50;
		for (int i = 1; i < nCount; i++) {
			KLineItem item = (KLineItem) klines.get(i);
			float Close=item._close;
			float Max=MaxPrice(klines,i,9);
			float Min=MinPrice(klines,i,9);
			// A flat window would divide by zero, so RSV is set to the neutral value of 50.
			if(Max==Min) {
				RSV[i]=50;
			} else {
				float divide = (Close - Min) / (Max - Min);
				RSV[i] = divide*100;
			}
			temparCurves_K[i] = (RSV[i]+2*(temparCurves_K[i-1])) / 3;
			temparCurves_D[i] = (temparCurves_K[i]+2*(temparCurves_D[i-1])) / 3;
			temparCurves_j[i] = 3 * temparCurves_K[i] - 2 * temparCurves_D[i];
		}
		_arCurves_j = temparCurves_j;
		_arCurves_D = temparCurves_D;
		_arCurves_K = temparCurves_K;
	}
	/**
	 * Returns the highest _max over the bars from index-period up to index-1, with the start
	 * clamped at 0, so the bar at index itself is not scanned. For index 12 and period 9 it scans
	 * bars 3 to 11; for index 3 it scans bars 0 to 2.
	 */
	@SuppressWarnings("unused")
	private float MaxPrice(ArrayList<KLineItem> klines,int index, int period) {
		int start_no = 0;
		if (index - period < 0) {
			start_no = 0;
		} else {
			start_no = index - period;
		}
		
		float max;
		KLineItem firstItem=(KLineItem)klines.get(start_no);
		max=firstItem._max;
		
		for(int i=start_no;i<index;i++){
			KLineItem item = (KLineItem) klines.get(i);
			if (max <= item._max) {
				max = item._max;
			}
		}
		return max;
	}
	/**
	 * Works like MaxPrice but over _low, using the same clamped window that ends one bar before
	 * index.
	 */
	@SuppressWarnings("unused")
	private float MinPrice(ArrayList<KLineItem> klines,int index, int period) {
		int start_no = 0;
		if (index - period < 0) {
			start_no = 0;
		} else {
			start_no = index - period;
		}
		
		float min;
		KLineItem firstItem=(KLineItem)klines.get(start_no);
		min=firstItem._low;
	
		for(int i=start_no;i<index;i++){
			KLineItem item = (KLineItem) klines.get(i);
			if (min >= item._low) {
				min = item._low;
			}
		}
		return min;
	}

	
	/**
	 * Seeds each min and max from the last element, then scans all three curves and keeps the
	 * overall highest and lowest values, so K, D and J share one vertical axis. It needs at least
	 * one element, which setKline ensures by returning on empty input before calc.
	 */
	private void GetScale() {
		if(_arCurves_D == null || _arCurves_j == null || _arCurves_K==null) return;
        int cR  = _arCurves_D.length;
        float Max1 = _arCurves_j[cR-1];
        float Min1 = _arCurves_j[cR-1];
        float Max2 = _arCurves_D[cR-1];
        float Min2 = _arCurves_D[cR-1];
        float Max3 = _arCurves_K[cR-1];
        float Min3 = _arCurves_K[cR-1];
        for(int i=0;i<cR; i++){
            if(Max1 <= _arCurves_j[i]) Max1 = _arCurves_j[i];
            if(Min1 >= _arCurves_j[i]) Min1 = _arCurves_j[i];
            if(Max2 <= _arCurves_D[i]) Max2 = _arCurves_D[i];
            if(Min2 >= _arCurves_D[i]) Min2 = _arCurves_D[i];
            if(Max3 <= _arCurves_K[i]) Max3 = _arCurves_K[i];
            if(Min3 >= _arCurves_K[i]) Min3 = _arCurves_K[i];
        }
        _maxScale = Max1;
        if(_maxScale<Max2) _maxScale=Max2;
        if(_maxScale<Max3) _maxScale=Max3;
        _minScale = Min1;
        if(_minScale>Min2) _minScale=Min2;
        if(_minScale>Min3) _minScale=Min3;
	}
	/**
	 * 绘图
	 * @param canvas
	 * @param x 左边界
	 * @param y 线图的顶部
	 * @param w 宽度
	 * @param h 高度
	 */
	public void draw(Canvas canvas,float x,float y,float w,float h,float scaleWidth,int offest){
		// Draws a horizontal midline, then each curve as segments from point i to point i+1
		// (size-1 segments), then a label with the range midpoint and finally a gray frame. A
		// value v maps to y = (y+h) - (v-Min)*h/(Max-Min), which puts Min on the bottom edge and
		// Max on the top. With Min 0, Max 100 and h 200, a value of 25 lands 50 pixels above the
		// bottom.
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL); 
		Paint lineColor = new Paint();
		
		int DivisionLineColor 	= Color.argb(255, 0x80, 0x40, 0x00 );		//刻度颜色
		int JColor 				= Color.argb(255, 0xFF, 0x00, 0xFF );		//J颜色
        int size = _arCurves_K.length;
        int size1 = _arCurves_D.length;
        int size2 = _arCurves_j.length;
        
        float Max = _maxScale;
        float Min = _minScale;
        
        //计算左边界
        float offestx = x+scaleWidth+1 - offest;
        
        //计算底轴Y坐标
        float tempA = y+h;	
        // Vertical middle of the plot, where the midline and the midpoint label are placed.
        float tempB = y+h/2;
        
    	/*绘制中间刻度线条===============================*/
		lineColor.setColor(DivisionLineColor);	//刻度颜色
		lineColor.setStyle(Paint.Style.STROKE);
		lineColor.setAlpha(80);
		canvas.drawLine(scaleWidth,tempB,x+w,tempB,lineColor);

        
    	/*绘制KDJ===============================*/
        if( size > 0 && size == size1 && size == size2 )
        {
    	    // Clipping to the plot area, excluding the scale column, hides segments scrolled out
    	    // by the offset. The restore after the loop drops the clip so the label and frame can
    	    // draw outside it.
    	    canvas.save();
    	    canvas.clipRect(x+scaleWidth, y, x+w, y+h);
            for(int i=0;i<size-1;i++){
                try{
                	//K点
                    float x1 = offestx+_klineWidth*i+_klineWidth/2;	 					//K线柱线的水平中位线	
                    // Each point sits at the horizontal center of its bar slot.
                    float y1 = tempA -(_arCurves_K[i]-Min)*h/(Max-Min);		
                    float x2 = x1+_klineWidth;														//下个结束延
                    float y2 = tempA -(_arCurves_K[i+1]-Min)*h/(Max-Min);
        			paint.setColor(Color.YELLOW);
                    canvas.drawLine(x1, y1, x2, y2, paint);
                  //D点
                    y1 = tempA -(_arCurves_D[i]-Min)*h/(Max-Min);		
                    y2 = tempA -(_arCurves_D[i+1]-Min)*h/(Max-Min);
        			paint.setColor(Color.BLUE);
                    canvas.drawLine(x1, y1, x2, y2, paint);
                  	//j点
                    y1 = (int)(tempA -(_arCurves_j[i]-Min)*h/(Max-Min));		
                    // J coordinates are truncated to whole pixels, unlike those of K and D.
                    y2 = (int)(tempA -(_arCurves_j[i+1]-Min)*h/(Max-Min));
        			paint.setColor(JColor);
                    canvas.drawLine(x1, y1, x2, y2, paint);
                }catch(Exception e){
                    // Any exception ends the loop, and the segments already drawn stay on the
                    // canvas.
                    break;
                }
            }

    	    canvas.restore();

			Paint mPaintFont = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaintFont.setColor(Color.WHITE);
			// Text size steps with the screen density from CXContext: 12 up to 1.0, 14 up to 1.5
			// and 24 above that.
			if(CXContext.density<=1.0){
				mPaintFont.setTextSize(12);
			}else if(CXContext.density>1.0&&CXContext.density<=1.5){
				mPaintFont.setTextSize(14);
			}else{
				mPaintFont.setTextSize(24);
			}
			mPaintFont.setAntiAlias(true);
        	// The label value is the midpoint of the shared scale, matching the midline at tempB;
        	// for a range of 0 to 100 it prints 50.00.
        	float divide = (float)(Max+Min)/2/1;
        	canvas.drawText(String.format("%.02f", divide), x, y+h/2-6,mPaintFont);
        }

        
        /*绘制外框===============================*/
		lineColor.setColor(Color.GRAY);
		// The frame is drawn even when no curves are, using the stroke paint set up for the
		// midline.
		canvas.drawLine(scaleWidth,y,x+w,y,lineColor);
		canvas.drawLine(x+w-1,y,x+w-1,y+h,lineColor);
		canvas.drawLine(scaleWidth,y+h-1,x+w,y+h-1,lineColor);
		canvas.drawLine(scaleWidth,y,scaleWidth,y+h,lineColor);
	}

}
