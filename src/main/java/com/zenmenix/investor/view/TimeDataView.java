/*
 * Draws an intraday chart of price, average price and volume from a list of TimeDataEntity
 * records. setTimesList scans the list once. It takes the first close as the centre of the price
 * axis and the largest distance of any close or average from it as uperHalfHigh, then asks for a
 * redraw. onDraw turns those values into pixel scales and calls drawLines, which shifts the canvas
 * right by SpacingWidth, and then drawTitles, which shifts it back before writing the left-edge
 * labels, so that call order must stay. The other public methods convert between "HH:mm" text,
 * HHMM integers, session lengths in hours and Unix-second timestamps.
 */
package com.zenmenix.investor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zenmenix.investor.model.KindTimeInfo;
import com.zenmenix.investor.model.TimeDataEntity;
import com.zenmenix.investor.util.CXLogger;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TimeDataView extends GridChartTime {

	private double HighPrice;
	private double LowerPrice;
	/**
	 * Smallest volume in the list, printed as the bottom volume label.
	 */
	private double LowerVolume = 0;
	/**
	 * Largest volume in the list; the top volume label shows it plus 1%.
	 */
	private double HighVolume;
	private double PriceRate;
	/**
	 * Close of the first entry; the price axis is centred on it.
	 */
	private double initialWeightedIndex;
	private List<TimeDataEntity> timesList;
	/**
	 * Number of horizontal slots across the chart, set to count * timeStyle, so the last points
	 * may sit short of the right edge.
	 */
	private int Count;
	/**
	 * Largest absolute gap between any later close or average and the first close; the chart spans
	 * this much above and below the centre.
	 */
	private float uperHalfHigh;
	private float uperHeight;
	private float uperBottom;
	private float dataSpacing;
	private float uperRate;
	private float OpenHours;
	private float CloseHours;
	private float Hours;
	private String TimeClose;
	private String TimeOpen;
	private int timeStyleNum = 1;
	private String TimeBetween = "11:00";

	public TimeDataView(Context context) {
		super(context);
		initData();

	}

	public TimeDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();

	}

	public TimeDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData();

	}


	/**
	 * Clears the drawing state so onDraw draws nothing until setTimesList supplies a non-empty
	 * list.
	 */
	private void initData() {
		timesList = null;
		uperBottom = 0;
		uperHeight = 0;
		dataSpacing = 0;
		initialWeightedIndex = 0;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (timesList != null && timesList.size() > 0) {

			uperBottom = UPER_CHART_BOTTOM - 2;
			uperHeight = getUperChartHeight() - 4;
			// Width per slot, for example (1000 - 50 - 2) / 240 = 3.95 px with width 1000,
			// SpacingWidth 50 and Count 240.
			dataSpacing = (float) ((getWidth() - SpacingWidth - 2.0) / Count);
			float uperChartwidth = getWidth();

			// Pixels per price unit, with the full height covering 2 * uperHalfHigh: 396 px and a
			// half range of 2.0 give 99 px. A zero half range gives rate 0, so every line lies
			// flat on uperBottom.
			uperRate = uperHalfHigh > 0 ? uperHeight / (uperHalfHigh) / 2 : 0;

			// drawTitles relies on the translation drawLines leaves on the canvas and reverses it.
			drawLines(canvas);
			drawTitles(canvas);
		}
	}

	private void drawLines(Canvas canvas) {
		canvas.translate(SpacingWidth, 0);

		float x1;
		float yw1;
		float yy1;
		float x2;
		float y2;
		int prei;
		float prev;
		double maxVolume = (double) 0;
		float openvalue = (float) timesList.get(0).getOpen();
		Paint paint = new Paint();

		// The largest volume sets the scale of the bars, so the tallest bar fills the volume band.
		for (int j = 0; j < timesList.size(); j++) {
			if (maxVolume < timesList.get(j).getVolume()) {
				maxVolume = timesList.get(j).getVolume();
			}

		}
		prev = (float) 0;
		prei = -1;
		x1 = 0;
		// Maps the first open onto the price axis: a price of initialWeightedIndex - uperHalfHigh
		// lands on uperBottom, and initialWeightedIndex + uperHalfHigh lands uperHeight above it.
		yw1 = (float) (uperBottom - ((uperHalfHigh + openvalue - initialWeightedIndex) * uperRate));
		yy1 = (float) (uperBottom - ((uperHalfHigh + openvalue - initialWeightedIndex) * uperRate));
		for (int i = 0; i < timesList.size(); i++) {

			TimeDataEntity fenshiData = timesList.get(i);
			// Each segment runs from the previous point (x1) to this one, so the first pass joins
			// the open at x 0 to the first close at x 0.
			x2 = i * dataSpacing;
			y2 = (float) (uperBottom - (fenshiData.getClose() + uperHalfHigh - initialWeightedIndex) * uperRate);
			paint.setColor(Color.WHITE);
			canvas.drawLine((int) x1, (int) yw1, (int) x2, (int) y2, paint);
			// Keeps this close's y as the start of the next white segment.
			yw1 = y2;
			paint.setColor(Color.YELLOW);
			// Average-price line in yellow on the same scale; yy1 carries its previous y.
			y2 = (float) (uperBottom - (fenshiData.getAverage() + uperHalfHigh - initialWeightedIndex) * uperRate);
			CXLogger.d("x1==" + x1 + "yy1==" + yy1 + "x2==" + x2 + "yy2==" + y2 + "dataSpacing==" + dataSpacing);
			canvas.drawLine((int) x1, (int) yy1, (int) x2, (int) y2, paint);
			yy1 = y2;

			double volume = fenshiData.getVolume();
			// Red bar when close is at or above open, green when below.
			if (fenshiData.getClose() - fenshiData.getOpen() > 0) {
				paint.setColor(Color.RED);
			} else if (fenshiData.getClose() - fenshiData.getOpen() < 0) {
				paint.setColor(Color.GREEN);
			} else {

				paint.setColor(Color.RED);
			}
			// Bar heights scale so the maximum volume reaches height/3 - 20: with height 600 a bar
			// at half the maximum volume is 90 px.
			float dd = getHeight()/3-20;
			float Heightvalue = (float) (volume / (maxVolume / dd));
			// The bar goes at the previous point's x, rounded to a pixel. When several entries
			// share a column, a later one redraws only if it is taller, so the column shows its
			// tallest bar.
			if (prei != (int) x1) {
				canvas.drawLine((int) x1, getHeight() - 3, (int) x1, getHeight() - Heightvalue, paint);
				prei = (int) x1;
				prev = Heightvalue;
			} else {
				if (Heightvalue > prev) {
					canvas.drawLine((int) x1, getHeight() - 3, (int) x1, getHeight() - Heightvalue, paint);
					prev = Heightvalue;
				}
			}
			x1 = x2;

		}
	}

	@SuppressLint("NewApi")
	private void drawTitles(Canvas canvas) {
		double lowerPrice = initialWeightedIndex - uperHalfHigh;
		double priceRate = uperHalfHigh / 2.0;
		double lowerVolume = LowerVolume;
		float uperChartwidth = getWidth();
		Paint paint = new Paint();// 画笔
		paint.setTextSize(Title_Size);
		paint.setColor(Color.RED);

		// Session open time, under the chart at the left.
		canvas.drawText(TimeOpen, 1, uperBottom + Title_Size, paint);

		// Right-aligns the close time by guessing each character to be Title_Size wide. It is
		// computed while the canvas is still shifted by SpacingWidth.
		float TimeClose_Size = (uperChartwidth - Title_Size * TimeClose.length()) + SpacingWidth - Title_Size;
		canvas.drawText(TimeClose, TimeClose_Size, uperBottom + Title_Size, paint);
		// Undoes the shift from drawLines so the axis labels start at the view's left edge.
		canvas.translate(-SpacingWidth, 0);
		paint.setColor(Color.GREEN);
		// The price axis runs from the first close minus uperHalfHigh to the first close plus
		// uperHalfHigh in four equal steps, one per latitude line.
		canvas.drawText(new DecimalFormat("0.00").format(lowerPrice), 2, uperBottom, paint);
		canvas.drawText(new DecimalFormat("0.00").format(lowerPrice + priceRate), 2, uperBottom - getLatitudeSpacing(), paint);
		// White marks the middle label, which equals the first close.
		paint.setColor(Color.WHITE);
		canvas.drawText(new DecimalFormat("0.00").format(lowerPrice + priceRate * 2), 2, uperBottom - getLatitudeSpacing() * 2, paint);
		paint.setColor(Color.RED);
		canvas.drawText(new DecimalFormat("0.00").format(lowerPrice + priceRate * 3), 2, uperBottom - getLatitudeSpacing() * 3, paint);
		canvas.drawText(new DecimalFormat("0.00").format(lowerPrice + priceRate * 4), 2, Title_Size, paint);
		paint.setColor(Color.WHITE);
		// The volume band is height/3 - Title_Size tall; labels show the minimum at the bottom,
		// the maximum plus 1% at its top and their midpoint halfway.
		int value = getHeight()/3-Title_Size;
		double db = (HighVolume + HighVolume * 0.01 + lowerVolume) / 2;

		canvas.drawText(new DecimalFormat("#").format(lowerVolume), 2, getHeight(), paint);
		canvas.drawText(new DecimalFormat("#").format(HighVolume + HighVolume * 0.01), 2, getHeight() - value,
				paint);
		canvas.drawText(new DecimalFormat("#").format(db), 2, getHeight() - value / 2, paint);
	}

	/**
	 * Does nothing for a null or empty list, so the previous data stays on screen. Entry 0 seeds
	 * every extreme and the loop starts at index 1.
	 */
	public void setTimesList(List<TimeDataEntity> list, KindTimeInfo Info, int count, int timeStyle) {
		if (list != null && list.size() > 0) {
			uperHalfHigh = 0;
			Count = count*timeStyle;
			timeStyleNum = timeStyle;
			// Both labels come from the first entry's Unix-second times.
			TimeClose = TimeToString(list.get(0).getColseTime());
			TimeOpen = TimeToString(list.get(0).getQuoteTime());
			this.timesList = list;
			TimeDataEntity fenshiData = list.get(0);
			double weightedIndex = fenshiData.getClose();
			double nonWeightedIndex = fenshiData.getAverage();
			HighPrice = fenshiData.getHigh();
			LowerPrice = fenshiData.getLow();
			LowerVolume = fenshiData.getVolume();
			HighVolume = fenshiData.getVolume();
			initialWeightedIndex = weightedIndex;

			for (int i = 1; i < list.size(); i++) {
				fenshiData = list.get(i);
				weightedIndex = fenshiData.getClose();
				nonWeightedIndex = fenshiData.getAverage();
				if (HighPrice < fenshiData.getHigh()) {
					HighPrice = fenshiData.getHigh();
				}
				if (LowerPrice > fenshiData.getLow()) {
					LowerPrice = fenshiData.getLow();
				}

				if (LowerVolume > fenshiData.getVolume()) {
					LowerVolume = fenshiData.getVolume();
				}

				if (HighVolume < fenshiData.getVolume()) {
					HighVolume = fenshiData.getVolume();

				}
				// Recomputed on each pass, so it ends as a quarter of the whole list's high-low
				// range.
				PriceRate = (HighPrice - LowerPrice) / 4;
				// Widens the half range to cover this average and then this close. For example, a
				// first close of 10.00 with a later close of 10.80 and an average of 9.70 gives
				// 0.80. A single-entry list leaves it at 0.
				uperHalfHigh = (float) ((uperHalfHigh > Math.abs(nonWeightedIndex - initialWeightedIndex) ? uperHalfHigh
						: Math.abs(nonWeightedIndex - initialWeightedIndex)));
				uperHalfHigh = (float) ((uperHalfHigh > Math.abs(weightedIndex - initialWeightedIndex) ? uperHalfHigh
						: Math.abs(weightedIndex - initialWeightedIndex)));
			}
			// postInvalidate schedules onDraw and may be called from a non-UI thread.
			postInvalidate();
		}

	}

	/**
	 * "09:30" becomes 930. Integer.valueOf throws NumberFormatException if other non-digits
	 * remain.
	 */
	public int StringToInt(String times) {
		int Str = Integer.valueOf(times.replace(":", ""));
		return Str;
	}

	public String[] StringToReplace(String time) {

		String[] reTime = time.split(":");
		return reTime;
	}

	/**
	 * Session length in hours from split hour and minute arrays, each needing two elements. 09:30
	 * to 16:00 gives 6.5, 21:00 to 02:30 gives 24 + 2.5 - 21 = 5.5, and equal times give 24.
	 * OpenHours and CloseHours are kept as a side effect.
	 */
	public float CalculationTime(String[] Open, String[] Close) {

		String OpenStr = Open[0] + Open[1];
		String CloseStr = Close[0] + Close[1];
		int OpenHourInt = Integer.valueOf(Open[0]);
		int OpenMinInt = Integer.valueOf(Open[1]);
		int CloseHourInt = Integer.valueOf(Close[0]);
		int CloseMinInt = Integer.valueOf(Close[1]);
		int openInt = Integer.valueOf(OpenStr);
		int closeInt = Integer.valueOf(CloseStr);
		CloseHours = (float) (CloseHourInt + (CloseMinInt / 60.0));
		OpenHours = (float) (OpenHourInt + (OpenMinInt / 60.0));
		if ((openInt - closeInt) == 0) {
			Hours = 24;
		} else if ((openInt - closeInt) > 0) {
			// session runs past midnight
			Hours = (float) ((24 + CloseHours) - OpenHours);
		} else {
			if ((openInt - closeInt) < 0) {
				Hours = CloseHours - OpenHours;
			}
		}

		return Hours;
	}

	/**
	 * Takes HHMM numbers and finds the midpoint in minutes. Example: 930 and 1500 give 1215.
	 */
	public String CalculationBetween(int Open, int Colse) {

		if (Open < Colse) {
			int mid = ((Open / 100 * 60 + Open % 100) + (Colse / 100 * 60 + Colse % 100)) / 2;
			String between = String.valueOf(mid / 60 * 100 + mid % 60);
			// Pads to four digits: 06:00 and 08:00 give a midpoint of 420 minutes, that is 700,
			// returned as "0700".
			if (between.length() < 4) {
				between = "0" + between;
			}
			return between;
		} else {

			// Equal times mean a full day, so the midpoint is 12 hours on, wrapped past 2400: 900
			// gives "2100", 1500 gives "300" with no padding.
			if (Open == Colse) {
				int value = Open + 1200;
				String between;
				if (value >= 2400) {
					between = String.valueOf(value - 2400);
				} else {
					between = String.valueOf(value);
				}
				return between;
			} else {
				// Midpoint in minutes across midnight, back in HHMM form.
				int mins = ((Open / 100 * 60 + Open % 100) + (Colse / 100 * 60 + Colse % 100) + 1440) / 2 % 1440;
				int value = mins / 60 * 100 + mins % 60;
				String between;
				if (value >= 2400) {
					between = String.valueOf(value - 2400);
				} else {
					between = String.valueOf(value);
				}
				return between;
			}

		}
	}

	/**
	 * Wraps an HHMM value of 2400 or more back one day and pads it to four digits: "2530" becomes
	 * "130", then "0130".
	 */
	public String GetBetween(String str) {
		int number = Integer.valueOf(str);
		if (number >= 2400) {
			str = String.valueOf(Integer.valueOf(str) - 2400);
		}
		int length = String.valueOf(str).length();
		if (length < 4) {
			String prefix = "0";
			str = prefix + str;
		}
		return str;
	}

	/**
	 * "0930" becomes "09:30". Input shorter than two characters makes StringBuffer.insert throw.
	 */
	public String StringToStrTime(String Times) {
		StringBuffer sbf = new StringBuffer(Times);
		sbf.insert(2, ":");
		return sbf.toString();
	}

	/**
	 * st is in Unix seconds, scaled to milliseconds and formatted in the device's default time
	 * zone.
	 */
	public String TimeToString(long st) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		String data = sdf.format(new Date(st * 1000L));
		return data;
	}
}
