/*
 * Computes Bollinger bands from candle closes and draws them as three polylines. calc builds a
 * 20-period simple average of closes, then the rolling root-mean-square of each close's deviation
 * from it. The upper and lower bands lie two such deviations away, and a vertical scale is set
 * from the bands plus the candles' highs and lows. setKline must run on a non-empty list before
 * draw, which labels the scale's midpoint and maps all three bands onto it.
 */
package com.zenmenix.investor.KLineDraw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.zenmenix.investor.frame.constant.CXContext;

import java.util.ArrayList;

/**
 * 布林指标
 */
public class KLineIndexBOLL {
	private static final int Curves_type = 1;
	private static final int BOLL_SCALES_COUNT = 3;
	private static final int BOLL_K = 2;
	private static final int nPeriod = 20;
	
	/**
	 * Upper band, middle average and lower band, one value per candle; these stay empty until the
	 * first calc.
	 */
	private float[] Result1 = new float[0];
	private float[] Result2 = new float[0];
	private float[] Result3 = new float[0];
	/**
	 * Bottom, middle and top of the vertical scale used by draw.
	 */
	private float[] ScalesOfBOLL = new float[BOLL_SCALES_COUNT];//三个刻度值
	private float _klineWidth = 7;//k线的宽度
	
	private int nCount;
	
	private final static int UpColor = 0xffff0000;
	private final static int MAColor = 0xff00ffff;
	private final static int DownColor = 0xff00ffff;
	private final static int UBColor = 0xffff0000;
	private final static int LBColor = 0xff00ff00;
	private final static int ScalesColor = 0xffff0000;
	private final static int DivisionLineColor = 0xff804000;
	
	public void setKlineWidth(float w){
		_klineWidth = w;
	}

	public void setKline(ArrayList<KLineItem> klines){
		// An empty list leaves the previous bands and scale unchanged.
		if(klines.size()==0) return;
		
		calc(klines);
	}
	
	private boolean calc(ArrayList<KLineItem> klines){
		nCount=klines.size();
		
	    float[] arDeviation;
	    float[] arSD;
	    float[] close;
	    float[] tempResult1;
	    float[] tempResult2;
	    float[] tempResult3;
	    int nCount_modify = nCount;
	    
	    double BOLLMax, BOLLMin;
	    int i;
	    
	    arDeviation = new float[nCount_modify];
	    arSD = new float[nCount_modify];
	    close = new float[nCount_modify];
	    tempResult1 = new float[nCount_modify];
	    tempResult2 = new float[nCount_modify];
	    tempResult3 = new float[nCount_modify];
	    
	    for (i = 0; i < nCount_modify; i++)
		{
			KLineItem item = klines.get(i);
			close[i]=item._close;
		}
	    
		// Type 1 selects the simple average; its first 20 values are means of the closes so far.
		IndexExpMA.ccMovingAverage(close, tempResult2, nCount_modify, nPeriod, 1);

	    for (i = 0; i < nCount_modify; i++)
	    {
	        KLineItem item = klines.get(i);
	        arDeviation[i] = item._close - tempResult2[i];
	    }

	    IndexExpMA.ccSSD(arDeviation, arSD, nCount_modify, nPeriod);
	    
	    for (i = 0; i < nCount_modify; i++)
	    { 
	        // With an average of 10 and a deviation of 0.5, the bands are 11 and 9.
	        tempResult1[i] = tempResult2[i] + arSD[i] * (float)BOLL_K; 
	        tempResult3[i] = tempResult2[i] - arSD[i] * (float)BOLL_K; 
	    }
	    
	    // The maximum starts at 0, not at a band value, so it is never below 0; the minimum starts
	    // at the first lower band.
	    BOLLMax = 0;
	    BOLLMin = tempResult3[0];
	    
	    for (i = 0; i < nCount; i++)
	    {
	        if (BOLLMax < tempResult1[i]) BOLLMax = tempResult1[i];
	        if (BOLLMin > tempResult3[i]) BOLLMin = tempResult3[i];
	    }
	    
	    // Widens the scale to every candle's high and low, so both the candles and the bands fit.
	    for (i = 0; i < nCount; i++)
		{
			KLineItem item = klines.get(i);
			if(item._max > BOLLMax)
				BOLLMax=item._max;
			if(item._low < BOLLMin)
				BOLLMin=item._low;
		}
	            
	    for (i = 0; i < BOLL_SCALES_COUNT; i++)
	    { 
	    	ScalesOfBOLL[i] = (float)((BOLLMax - BOLLMin)/2*i+BOLLMin);
	    }
	   
	    // The fields are replaced only after every value has been computed.
	    Result1 = tempResult1;
	    Result2 = tempResult2;
	    Result3 = tempResult3;
	        
	    return true;
	}   
	
	/**
	 * (boll图)
	 * 
	 * @param canvas
	 *            画布
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param scaleWidth	//左侧空白宽度  
	 * 
	 */
	public void draw(Canvas canvas,float x,float y,float w,float h,float scaleWidth,int offest) {
		Paint mPaintFont = new Paint();
		mPaintFont.setColor(Color.WHITE);
		if (CXContext.density <= 1) {
			mPaintFont.setTextSize(12.0f);		//设置画笔的字体大小
		} else if (CXContext.density > 1 &&CXContext.density <= 1.5) {
			mPaintFont.setTextSize(14.0f);
		} else {
			mPaintFont.setTextSize(24.0f);
		}
		mPaintFont.setAntiAlias(true);//进行抗锯齿设置
		// 绘制左侧的刻度标识
		String temp;
		Paint linepaint = new Paint();
		// With scales 8, 10 and 12 this label shows 10.00.
		float divide = ScalesOfBOLL[1];
		temp = String.format("%.02f", divide);
		canvas.drawText(temp, x, y + h/2 - 6, mPaintFont);
		
		//绘制表格线
		float offestx = x + scaleWidth + 1 - offest;//去掉左侧的网格线
		Paint lineColor = new Paint();	//设置画笔
		lineColor.setStyle(Style.STROKE);			//设置绘制模式
		lineColor.setColor(Color.GRAY);				//设置画笔颜色
		lineColor.setAlpha(80);						//设置画笔颜色透明度
		canvas.drawLine(offestx, y+h/2, x+w, y+h/2, lineColor);
		
		//画图
		canvas.save();
		canvas.clipRect(x+scaleWidth,y,x+w,y+h);//设置剪切范围
		try {
			for(int j=0;j<BOLL_SCALES_COUNT;j++){
				float[] result = null;
				if(j==0){
	        		result = Result1;
	        		linepaint.setColor(UBColor);
	        	}else if(j==1){
	        		result = Result2;
	        		linepaint.setColor(MAColor);
	        	}else if(j==2){
	        		result = Result3;
	        		linepaint.setColor(LBColor);
	        	}
				for(int i=0;i<result.length;i++){
					// Each segment joins the centre of slot i to that of slot i+1, so the last
					// value only ends a segment.
					if (i < result.length-1) {
						float x1 = _klineWidth*i + offestx + _klineWidth/2;		//k线中点的x坐标
						// Linear map with ScalesOfBOLL[0] at the bottom edge and ScalesOfBOLL[2]
						// at the top; with scales 8 to 12 and h 200, a value of 11 sits 150 pixels
						// up.
						float y1 = y+h-(result[i]-ScalesOfBOLL[0])*h/(ScalesOfBOLL[2]-ScalesOfBOLL[0]);//y
						float x2 = x1+_klineWidth;
						float y2 = y+h-(result[i+1]-ScalesOfBOLL[0])*h/(ScalesOfBOLL[2]-ScalesOfBOLL[0]);
						canvas.drawLine(x1, y1, x2, y2, linepaint);
					}
				}
			}
		} catch (Exception e) {
		}
	        
		// Runs even if drawing threw, since the loop's exceptions are swallowed, so the clip never
		// leaks into later drawing.
		canvas.restore();				//恢复画布
    }
}
