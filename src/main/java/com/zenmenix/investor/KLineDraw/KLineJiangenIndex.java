/*
 * Draws a fan of rays from a start anchor on a price chart. The draw method turns the tool's start
 * and end prices and bar indexes into pixels and sorts the end point into one of four quadrants
 * around the start. It then draws a vertical and a horizontal guide and nine rays to the left or
 * right canvas edge, with slopes of 1/8, 1/4, 1/3, 1/2, 1, 2, 3, 4 and 8 times the start-to-end
 * slope. setKlineWidth sets the bar spacing used to place both points; otherwise 7 pixels per bar
 * applies.
 */
package com.zenmenix.investor.KLineDraw;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zenmenix.investor.frame.constant.CXContext;

@SuppressLint("DrawAllocation")
public class KLineJiangenIndex {

	/**
	 * Quadrant codes in screen coordinates, where y grows downward, so TOP means a smaller y than
	 * the start point.
	 */
	public static final int JIANGEN_INDEX_LEFT_TOP    = 1;
	public static final int JIANGEN_INDEX_LEFT_BOTTOM = 2;
	public static final int JIANGEN_INDEX_RIGHT_TOP   = 3;
	public static final int JIANGEN_INDEX_RIGHT_BOTTOM= 4;
	
	private int LINE_COLOR = 0xffff0000;
	private int TEXT_COLOR = 0xffff0000;
	/**
	 * Quadrant code recomputed on each draw call and used only to pick the switch branch.
	 */
	private int _jiangen_index_d = 0;
	private boolean isInit = false;
	/**
	 * Pixels per bar; a bar index times this gives its x offset.
	 */
	private float _klineWidth = 7f;
	
	public void setKlineWidth(float w){
		_klineWidth = w;
	}
	
	public void setPosition(float startx, float starty, float endx, float endy)
	{
		
	}
	
	public void clear() {
		setPosition(0, 0 ,0 ,0);
	}
	
	/**
	 * x, y, w, h is the clip rectangle, and its height spans the price range from min to max;
	 * currIndex is subtracted from each anchor's pixel x as a scroll offset.
	 */
	public void draw(Canvas canvas, float x, float y, float w, float h, KLineDrawTool tool, int currIndex, float max, float min, int offest) {
		// Saved before clipping so the restore at the end drops the clip for later drawing on the
		// same canvas.
		canvas.save();
		canvas.clipRect(x, y, x+w, y+h);
		
		Paint mPaintLine = new Paint();
		mPaintLine.setColor(LINE_COLOR);
		
		// Full canvas size, not the clip rectangle: guides and rays run to the canvas edges and
		// the clip trims them to the chart area.
		float width  = canvas.getWidth();
		float height = canvas.getHeight();
		
		Paint mPaintFont = new Paint();
		mPaintFont.setColor(TEXT_COLOR);
		// Text size steps by screen density: 12 up to 1.0, 14 up to 1.5, 24 above.
		if (CXContext.density <= 1.0f) {
			mPaintFont.setTextSize(12.0f);
		} else if (CXContext.density > 1.0f && CXContext.density <= 1.5) {
			mPaintFont.setTextSize(14);
		} else {
			mPaintFont.setTextSize(24.0f);
		}
		mPaintFont.setAntiAlias(true);
		
		// Price units per pixel. Example: max 110, min 100, h 200 gives 0.05, so a price of 105
		// lands 100 pixels above the bottom, at y+100.
		float px = (max - min)/h;
		
		float _startY = y+h - (tool._startY - min)/px;
		float _endY = y+h - (tool._endY - min)/px;
		// Example: startIndex 10, width 7, currIndex 20, x 0 gives 50.
		float _startX = x+tool._startIndex*_klineWidth - currIndex;
		float _endX = x+tool._endIndex*_klineWidth-currIndex;
		// quadrant of the end point relative to the start point
		if(_endX > _startX) {
			if(_endY > _startY)  _jiangen_index_d = JIANGEN_INDEX_RIGHT_BOTTOM;
			else  _jiangen_index_d = JIANGEN_INDEX_RIGHT_TOP;
		}
		else if(_endY > _startY) _jiangen_index_d = JIANGEN_INDEX_LEFT_BOTTOM;
		else  _jiangen_index_d = JIANGEN_INDEX_LEFT_TOP;
		
		float by;
		float ny;
		switch(_jiangen_index_d)
		{
		case JIANGEN_INDEX_LEFT_TOP:
			canvas.drawLine(_startX, _startY, _startX, 0, mPaintLine);
			canvas.drawLine(_startX, _startY, 0, _startY, mPaintLine);		
			// ny is the rise from the start to the x=0 edge along a ray with the start-to-end
			// slope. Example: start (100,200), end (50,150) gives ny 100, so the ray ends at
			// (0,100) and passes through the end point; the lines below divide or multiply the y
			// difference to get the other ratios.
			ny = (_startX - 0)*(_startY-_endY)/(_startX-_endX);
			canvas.drawLine(_startX, _startY, 0, _startY - ny, mPaintLine);	    //1		
			ny = (_startX - 0)*((_startY-_endY)/2f)/(_startX-_endX);
			canvas.drawLine(_startX, _startY, 0, _startY -  ny, mPaintLine);     //0.5
			ny = (_startX - 0)*((_startY-_endY)/3f)/(_startX-_endX);
			canvas.drawLine(_startX, _startY, 0, _startY - ny, mPaintLine);//1/3
			ny = (_startX - 0)*((_startY-_endY)/4f)/(_startX-_endX);
			canvas.drawLine(_startX, _startY, 0, _startY - ny, mPaintLine);		//0.25
			ny = (_startX - 0)*((_startY-_endY)/8f)/(_startX-_endX);
			canvas.drawLine(_startX, _startY, 0, _startY - ny, mPaintLine);		//0.125
			ny = (_startX - 0)*(2*(_startY-_endY))/(_startX-_endX);
			canvas.drawLine(_startX, _startY, 0, _startY - ny, mPaintLine);		//2
			ny = (_startX - 0)*(3*(_startY-_endY))/(_startX-_endX);
			canvas.drawLine(_startX, _startY, 0, _startY - ny, mPaintLine);	    //3
			ny = (_startX - 0)*(4*(_startY-_endY))/(_startX-_endX);
			canvas.drawLine(_startX, _startY, 0, _startY - ny, mPaintLine);	    //4
			ny = (_startX - 0)*(8*(_startY-_endY))/(_startX-_endX);
			canvas.drawLine(_startX, _startY, 0, _startY - ny, mPaintLine);	    //8
			break;
		case JIANGEN_INDEX_LEFT_BOTTOM:
			
			// The vertical guide goes down to the canvas bottom because the end point lies below
			// the start.
			canvas.drawLine(_startX, _startY, _startX, height, mPaintLine);		
			canvas.drawLine(_startX, _startY, 0, _startY, mPaintLine);	
			
			// With the end below and to the left, ny is a downward offset and is added to the
			// start y.
			ny = (_startX - 0)*(_endY-_startY)/(_startX-_endX);//1
			canvas.drawLine(_startX, _startY, 0, _startY + ny, mPaintLine);		
			ny = (_startX - 0)*((_endY - _startY)/2f)/(_startX-_endX);
			canvas.drawLine(_startX, _startY, 0, _startY + ny, mPaintLine);     //0.5
			ny = (_startX - 0)*((_endY - _startY)/3f)/(_startX-_endX);
			canvas.drawLine(_startX, _startY, 0, _startY + ny, mPaintLine);  //1/3
			ny = (_startX - 0)*((_endY - _startY)/4f)/(_startX-_endX);
			canvas.drawLine(_startX, _startY, 0, _startY + ny, mPaintLine);		//0.25
			ny = (_startX - 0)*((_endY - _startY)/8f)/(_startX-_endX);
			canvas.drawLine(_startX, _startY, 0, _startY + ny, mPaintLine);		//0.125
			ny = (_startX - 0)*((2*(_endY - _startY)))/(_startX-_endX);
			canvas.drawLine(_startX, _startY, 0, _startY + ny, mPaintLine);		//2
			ny = (_startX - 0)*((3*(_endY - _startY)))/(_startX-_endX);
			canvas.drawLine(_startX, _startY, 0, _startY + ny, mPaintLine);		//3
			ny = (_startX - 0)*((4*(_endY - _startY)))/(_startX-_endX);
			canvas.drawLine(_startX, _startY, 0, _startY + ny, mPaintLine);		//4
			ny = (_startX - 0)*((8*(_endY - _startY)))/(_startX-_endX);
			canvas.drawLine(_startX, _startY, 0, _startY + ny, mPaintLine);		//8
			break;
		case JIANGEN_INDEX_RIGHT_TOP:
			canvas.drawLine(_startX, _startY, _startX, 0, mPaintLine);
			canvas.drawLine(_startX, _startY, width, _startY, mPaintLine);
			
			// Right-side rays use the distance to the right canvas edge, width minus start x, in
			// place of the start x itself.
			ny = (width - _startX)*(_startY - _endY)/(_endX-_startX);//1				 
			canvas.drawLine(_startX, _startY, width, _startY - ny, mPaintLine);		
			ny = (width - _startX)*((_startY - _endY)/2f)/(_endX-_startX);
			canvas.drawLine(_startX, _startY, width, _startY - ny, mPaintLine);     //0.5
			ny = (width - _startX)*((_startY - _endY)/3f)/(_endX-_startX);
			canvas.drawLine(_startX, _startY, width, _startY - ny, mPaintLine);  //1/3
			ny = (width - _startX)*((_startY - _endY)/4f)/(_endX-_startX);
			canvas.drawLine(_startX, _startY, width, _startY - ny, mPaintLine);		//0.25
			ny = (width - _startX)*((_startY - _endY)/8f)/(_endX-_startX);
			canvas.drawLine(_startX, _startY, width, _startY - ny, mPaintLine);		//0.125
			ny = (width - _startX)*(2*(_startY - _endY))/(_endX-_startX);
			canvas.drawLine(_startX, _startY, width, _startY - ny, mPaintLine);		//2
			ny = (width - _startX)*(3*(_startY - _endY))/(_endX-_startX);
			canvas.drawLine(_startX, _startY, width, _startY - ny, mPaintLine);		//3
			ny = (width - _startX)*(4*(_startY - _endY))/(_endX-_startX);
			canvas.drawLine(_startX, _startY, width, _startY - ny, mPaintLine);		//4
			ny = (width - _startX)*(8*(_startY - _endY))/(_endX-_startX);
			canvas.drawLine(_startX, _startY, width, _startY - ny, mPaintLine);	    //8
			break;
		case JIANGEN_INDEX_RIGHT_BOTTOM:
			canvas.drawLine(_startX, _startY, _startX, height, mPaintLine);
			canvas.drawLine(_startX, _startY, width, _startY, mPaintLine);		
			by = (width - _startX)*(_endY - _startY)/(_endX-_startX);//1
			canvas.drawLine(_startX, _startY, width, _startY + by, mPaintLine);
			ny = (width - _startX)*((_endY - _startY)/2f)/(_endX-_startX);
			canvas.drawLine(_startX, _startY, width, _startY + ny, mPaintLine);     //0.5
			ny = (width - _startX)*((_endY - _startY)/3f)/(_endX-_startX);
			canvas.drawLine(_startX, _startY, width, _startY + ny, mPaintLine);  //1/3
			ny = (width - _startX)*((_endY - _startY)/4f)/(_endX-_startX);
			canvas.drawLine(_startX, _startY, width, _startY + ny, mPaintLine);		//0.25
			ny = (width - _startX)*((_endY - _startY)/8f)/(_endX-_startX);
			canvas.drawLine(_startX, _startY, width, _startY + ny, mPaintLine);		//0.125
			ny = (width - _startX)*(2*(_endY - _startY))/(_endX-_startX);
			canvas.drawLine(_startX, _startY, width, _startY + ny, mPaintLine);		//2
			ny = (width - _startX)*(3*(_endY - _startY))/(_endX-_startX);
			canvas.drawLine(_startX, _startY, width, _startY + ny, mPaintLine);		//3
			ny = (width - _startX)*(4*(_endY - _startY))/(_endX-_startX);
			canvas.drawLine(_startX, _startY, width, _startY + ny, mPaintLine);		//4
			ny = (width - _startX)*(8*(_endY - _startY))/(_endX-_startX);
			canvas.drawLine(_startX, _startY, width, _startY + ny, mPaintLine);		//8
			break;
		}
		
		// Undoes the clip from save so it does not affect later drawing.
		canvas.restore();
	}
	
}
