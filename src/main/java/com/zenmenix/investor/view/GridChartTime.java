/*
 * Draws the background grid for a time chart: a border, an upper chart area split by three
 * horizontal lines, a band of tab titles, and a lower chart area. Every onDraw recomputes sizes
 * from the view's size and the screen density, then draws borders, grid lines and the tab band in
 * that order, and publishes region edges through static fields.
 */
package com.zenmenix.investor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenmenix.investor.frame.constant.CXContext;

public class GridChartTime extends View {
	private int mTabIndex;
	private OnTabClickListener mOnTabClickListener;
	public static final int DEFAULT_UPER_LATITUDE_NUM = 3;
	private static final int DEFAULT_LOWER_LATITUDE_NUM = 1;
	private static final int DEFAULT_AXIS_COLOR = -1;
	private static final int DEFAULT_LONGI_LAITUDE_COLOR = -7829368;
	public static final int DEFAULT_BACKGROUD = android.R.color.black;
	private static final PathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(
			new float[] { 3.0F, 3.0F, 3.0F, 3.0F }, 1.0F);
	private float mUperChartHeight;
	/**
	 * Static, so shared by every instance; they hold the values from the most recent onDraw of any
	 * GridChartTime.
	 */
	public static float UPER_CHART_BOTTOM;
	public static float LOWER_CHART_TOP;
	private float mLowerChartHeight;
	private int mBackGround;
	private int mAxisColor;
	private int mLongiLatitudeColor;
	private float longitudeSpacing;
	private float latitudeSpacing;
	private float topTitleHeight;
	private int mBorderColor;
	public static final int DEFAULT_BORDER_COLOR = -1;
	private String[] mLowerChartTabTitles;
	private Context context;
	private float mTabWidth;
	private float mTabHight;
	private PathEffect mDashEffect;
	private boolean showLowerChartTabs;
	private boolean showTopTitles;
	/**
	 * Also static and overwritten in every onDraw from the screen density.
	 */
	public static int Title_Size = 22;
	public static int SpacingWidth;

	public GridChartTime(Context context) {
		super(context);
		init(context);
	}

	public GridChartTime(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GridChartTime(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		mBackGround = DEFAULT_BACKGROUD;
		mAxisColor = DEFAULT_AXIS_COLOR;
		mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;
		mDashEffect = DEFAULT_DASH_EFFECT;
		mBorderColor = DEFAULT_BORDER_COLOR;
		showLowerChartTabs = true;
		showTopTitles = false;
		topTitleHeight = 0;
		mTabIndex = 0;
		mOnTabClickListener = null;
		mTabWidth = 0;
		mTabHight = 0;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.setBackgroundResource(this.mBackGround);
		int height = getHeight();
		int width = getWidth();

		// Densities up to 1.0 use text size 12 and a 60 left margin, up to 1.5 use 14 and 60, and
		// higher ones use 24 and 100; the border and grid lines begin at x = SpacingWidth.
		if(CXContext.density <= 1.0f){
			Title_Size = 12;
			SpacingWidth = 60;
		}else if(CXContext.density > 1.0f && CXContext.density <= 1.5){
			Title_Size = 14;
			SpacingWidth = 60;
		}else{
			Title_Size = 24;
			SpacingWidth = 100;
		}
		if (this.showLowerChartTabs) {
			mTabHight = height / 16.0F;
		}

		if (showTopTitles) {
			topTitleHeight = Title_Size + 2; // 2 = LineWidth
		} else {
			topTitleHeight = 0;
		}
		longitudeSpacing = (width - 2) / 4;
		// The height minus title space is split into six equal rows, four for the upper chart and
		// two for the lower. E.g. height 610, Title_Size 24, no top titles: (610-4-24)/6 = 97, so
		// the upper chart is 388 high, UPER_CHART_BOTTOM is 389, LOWER_CHART_TOP is 610-1-194 =
		// 415 and the lower chart is 193.
		latitudeSpacing = (height - 4 - Title_Size - topTitleHeight) / 6.0f;
		mUperChartHeight = 4 * latitudeSpacing;
		// The gap between UPER_CHART_BOTTOM and LOWER_CHART_TOP always works out to Title_Size + 2
		// (26 in the example), which is the tab band.
		LOWER_CHART_TOP =height - 1-2 * latitudeSpacing;
		mLowerChartHeight = height - 2 - LOWER_CHART_TOP;
		UPER_CHART_BOTTOM = 1 + topTitleHeight + 4 * latitudeSpacing;
		this.drawBorders(canvas, height, width);
		this.drawLatitudes(canvas, height, width, latitudeSpacing);
		this.drawRegions(canvas, height, width);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false means this view consumes no touches, so events fall through to its
		// parent.
		return false;
	}

	public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
		mOnTabClickListener = onTabClickListener;
	}

	private void drawBorders(Canvas canvas, int height, int width) {
		Paint paint = new Paint();
		paint.setColor(mBorderColor);
		paint.setAlpha(150);

		canvas.drawLine(SpacingWidth, 1, width, 1, paint);// top


		canvas.drawLine(SpacingWidth, 1, SpacingWidth, height, paint);// left
		canvas.drawLine(width - 2, height, width - 2, 1, paint);// right
		canvas.drawLine(SpacingWidth, height - 1, width, height - 1, paint);// bottom
	}

	private void drawLatitudes(Canvas canvas, int height, int width,
			float spacing) {
		Paint paint = new Paint();
		paint.setColor(mLongiLatitudeColor);
		// Draws three lines at one, two and three spacings below the title, dividing the upper
		// chart's four spacings into four equal bands.
		for (int i = 1; i <= DEFAULT_UPER_LATITUDE_NUM; i++) {
			canvas.drawLine(SpacingWidth, i * spacing + (topTitleHeight + 1), width - 1,
					i * spacing + (topTitleHeight + 1), paint);
		}
	}

	private void drawRegions(Canvas canvas, int height, int width) {
		Paint paint = new Paint();
		paint.setColor(mAxisColor);
		paint.setAlpha(150);

		if (showTopTitles) {
			canvas.drawLine(SpacingWidth, Title_Size + 1 + 2, width - 1, Title_Size
					+ 1 + 2, paint);
		}
		//上图底部横线
		canvas.drawLine(SpacingWidth, UPER_CHART_BOTTOM, width - 1, UPER_CHART_BOTTOM,
				paint);
		//中间横线
		canvas.drawLine(SpacingWidth, LOWER_CHART_TOP, width - 1, LOWER_CHART_TOP, paint);
		if (showLowerChartTabs) {
			canvas.drawLine(SpacingWidth, 2 + UPER_CHART_BOTTOM+Title_Size, width - 1,
					2 + UPER_CHART_BOTTOM+Title_Size, paint);// 下面X轴横线
			// Tab选项框
			if (mLowerChartTabTitles != null && mLowerChartTabTitles.length > 0) {
				// Works out to (width - 2) divided by the tab count, but never less than
				// Title_Size * 2.5 + 2 (62 for size 24).
				mTabWidth = (width - 2) / 10f * 10 / mLowerChartTabTitles.length;
				if (mTabWidth < Title_Size * 2.5f + 2) {
					mTabWidth = Title_Size * 2.5f + 2;
				}
				Paint paintTabText = new Paint();
				paintTabText.setColor(Color.WHITE);
				paintTabText.setTextSize(Title_Size);
				for (int i = 0; i < mLowerChartTabTitles.length; i++) {
					// Tabs that would run past the right edge are not drawn, e.g. width 302 with
					// five tabs gives 60, raised to 62, so the fifth tab (needing 310) is skipped.
					if (mTabWidth * (i + 1) > width - 2)
						break;
					if (i == mTabIndex) {
						Paint paintSelect = new Paint();
						paintSelect.setColor(0XFFFF00FF);
						canvas.drawRect(1 + mTabWidth * i, LOWER_CHART_TOP, 1
								+ mTabWidth * (i + 1) , UPER_CHART_BOTTOM
								+ Title_Size+2, paintSelect);
					}
					canvas.drawLine(1 + mTabWidth * i, LOWER_CHART_TOP, 1 + mTabWidth * i,
							2 + UPER_CHART_BOTTOM+Title_Size,
							paint);
					// Centers the title roughly by shifting left one third of Title_Size per
					// character, and puts its baseline half a tab height above LOWER_CHART_TOP,
					// lowered by half the text size.
					canvas.drawText(
							mLowerChartTabTitles[i],
							mTabWidth * i
									+ mTabWidth
									/ 2
									- mLowerChartTabTitles[i].length() / 3.0f
									* Title_Size,
							LOWER_CHART_TOP - mTabHight / 2 + Title_Size / 2,
							paintTabText);
				}
			}
		}
	}

	public float getUperChartHeight() {
		return mUperChartHeight;
	}

	public void setUperChartHeight(float UperChartHeight) {
		mUperChartHeight = UperChartHeight;
	}

	public float getLowerChartHeight() {
		return mLowerChartHeight;
	}

	public float getLatitudeSpacing() {
		return latitudeSpacing;
	}

	public interface OnTabClickListener {
		void onTabClick(int index);
	}
}
