/*
 * Lets the user pick a date and time on five wheels (year, month, day, hour, minute) in a dialog,
 * and hands the choice to a CallBack as a dash-separated string on confirm. setDate must run
 * first: it inflates the layout, parses the starting value, attaches adapters and one shared
 * change listener to the wheels, and sets the content view. Each wheel change then runs
 * updateDays, which resizes the day range for the chosen month and rewrites mDate, the string sent
 * on confirm.
 */
package com.zenmenix.investor.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenmenix.investor.R;
import com.longau.dialog.DateUtil;
import com.longau.view.NumericWheelAdapter;
import com.longau.view.OnWheelChangedListener;
import com.longau.view.WheelView;

import java.util.Calendar;
import java.util.Date;

public class DateWheelView extends Dialog implements View.OnClickListener {
	private View mMenuView;
	private DateNumericAdapter yearAdapter;
	private DateNumericAdapter monthAdapter;
	private DateNumericAdapter dayAdapter;
	private DateNumericAdapter hourAdapter;
	private DateNumericAdapter minuteAdapter;
	private int mAboveYear = 80;
	private int mAboveMonth = 5;
	private int mAboveDay = 14;
	private int mAboveHour = 11;
	private int mAboveMinute = 29;
	private WheelView yearAbove;
	private WheelView monthAbove;
	private WheelView dayAbove;
	private WheelView hourAbove;
	private WheelView minuteAbove;
	private int maxDays;
	private String mDate;
	private ViewFlipper viewfipper;
	private Button btn_submit;
	private Activity mContext;
	private OnWheelChangedListener listenerAbove;
	private CallBack callBack;
	private String[] dateType;
	private TextView tvTitle;
	private String recvDate;

	public interface CallBack {
		public void onDateSelected(String date);
	}

	public DateWheelView(Activity context) {
		super(context, R.style.dialog);
		mContext = context;
		// Holds the unit labels for the wheels, read in order year, month, day, hour, minute
		// (indexes 0 to 4).
		dateType = mContext.getResources().getStringArray(R.array.date);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}

	private void initView() {
		mMenuView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_date_dialog, null);
		viewfipper = new ViewFlipper(mContext);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tvTitle = (TextView) mMenuView.findViewById(R.id.tv_dialog_date_title);
		yearAbove = (WheelView) mMenuView.findViewById(R.id.wv_year);
		monthAbove = (WheelView) mMenuView.findViewById(R.id.wv_month);
		dayAbove = (WheelView) mMenuView.findViewById(R.id.wv_day);
		hourAbove = (WheelView) mMenuView.findViewById(R.id.wv_hour);
		minuteAbove = (WheelView) mMenuView.findViewById(R.id.wv_minute);
		btn_submit = (Button) mMenuView.findViewById(R.id.btn_dialog_date_confirm);
		btn_submit.setOnClickListener(this);
		// Shared by all five wheels, so any scroll recomputes the day range and the result string.
		listenerAbove = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(yearAbove, monthAbove, dayAbove, hourAbove, minuteAbove, true);
			}
		};
	}

	/**
	 * Call only after setDate, since tvTitle is looked up in initView, which setDate runs.
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	private int mFlag;

	/**
	 * 
	 * @param d
	 *            日期
	 * @param flag
	 *            0：正常显示不做变化；1：隐藏小时和分钟；2：隐藏年
	 */
	public void setDate(String d, int flag) {
		recvDate = d;
		mFlag = flag;
		Calendar calendar = Calendar.getInstance();
		Date date = new Date(calendar.getTimeInMillis());
		if (recvDate == null) {
			mDate = DateUtil.format9(date);
		} else {
			mDate = recvDate;
		}
		initView();
		if (mFlag == 1) {
			hourAbove.setVisibility(View.GONE);
			minuteAbove.setVisibility(View.GONE);
		} else if (mFlag == 2) {
			yearAbove.setVisibility(View.GONE);
		}
		int curYear = calendar.get(Calendar.YEAR);
		// Only a value with at least five dash-separated fields (year-month-day-hour-minute)
		// builds the wheels and sets the content view; any other value leaves the dialog without
		// content.
		if (null != mDate && mDate.contains("-") && mDate.split("-").length >= 5) {
			String[] split = mDate.split("-");
			// The year adapter runs from 100 years back to 100 years ahead, so index 100 is the
			// current year; a date one year earlier gives index 99.
			mAboveYear = 100 - (curYear - Integer.parseInt(split[0]));
			// Month and day are one-based in the string but zero-based on the wheels, so month 3
			// selects index 2 and day 15 index 14; the hour and minute wheels start at 0, so their
			// values serve as indexes directly.
			mAboveMonth = Integer.parseInt(split[1]) - 1;
			mAboveDay = Integer.parseInt(split[2]) - 1;
			mAboveHour = Integer.parseInt(split[3]);
			mAboveMinute = Integer.parseInt(split[4]);
			yearAdapter = new DateNumericAdapter(mContext, curYear - 100, curYear + 100, 80);
			yearAdapter.setTextType(dateType[0]);
			yearAbove.setViewAdapter(yearAdapter);
			yearAbove.setCurrentItem(mAboveYear);
			yearAbove.setVisibleItems(5);
			yearAbove.addChangingListener(listenerAbove);
			monthAdapter = new DateNumericAdapter(mContext, 1, 12, 5);
			monthAdapter.setTextType(dateType[1]);
			monthAbove.setViewAdapter(monthAdapter);
			monthAbove.setCurrentItem(mAboveMonth);
			monthAbove.setVisibleItems(5);
			monthAbove.addChangingListener(listenerAbove);
			hourAdapter = new DateNumericAdapter(mContext, 0, 23, 11);
			hourAdapter.setTextType(dateType[3]);
			hourAbove.setViewAdapter(hourAdapter);
			hourAbove.setCurrentItem(mAboveHour);
			hourAbove.setVisibleItems(5);
			hourAbove.addChangingListener(listenerAbove);
			minuteAdapter = new DateNumericAdapter(mContext, 0, 59, 29);
			minuteAdapter.setTextType(dateType[4]);
			minuteAbove.setViewAdapter(minuteAdapter);
			minuteAbove.setCurrentItem(mAboveMinute);
			minuteAbove.setVisibleItems(5);
			minuteAbove.addChangingListener(listenerAbove);
			// Runs once to give the day wheel an adapter sized for the chosen month before its
			// index is set, then again afterwards so mDate includes the selected day.
			updateDays(yearAbove, monthAbove, dayAbove, hourAbove, minuteAbove, true);
			dayAbove.setCurrentItem(mAboveDay);
			dayAbove.setVisibleItems(5);
			dayAbove.addChangingListener(listenerAbove);
			updateDays(yearAbove, monthAbove, dayAbove, hourAbove, minuteAbove, true);
			viewfipper.addView(mMenuView);
			viewfipper.setFlipInterval(100 * 60000);
			setContentView(viewfipper);
			setCanceledOnTouchOutside(true);
		}
	}

	private void updateDays(WheelView year, WheelView month, WheelView day, WheelView hour, WheelView minute, boolean isAbove) {
		Calendar calendar = Calendar.getInstance();
		// Setting the day to 1 first stops a lenient Calendar from rolling over when the month
		// changes, e.g. moving to February while today is the 31st.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// The calendar year is the current year plus the wheel index, i.e. 100 above the displayed
		// year; with index 100 the next lines yield mAboveYear 100 again, and the year written to
		// mDate subtracts the 100 back.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		calendar.set(Calendar.HOUR_OF_DAY, hour.getCurrentItem());
		calendar.set(Calendar.MINUTE, minute.getCurrentItem());
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		mAboveYear = 100 - (curYear - (calendar.get(Calendar.YEAR) - 100));
		yearAdapter = new DateNumericAdapter(mContext, curYear - 100, curYear + 100, 80);
		yearAdapter.setTextType(dateType[0]);
		yearAbove.setViewAdapter(yearAdapter);
		yearAbove.setCurrentItem(mAboveYear);
		monthAbove.setViewAdapter(monthAdapter);
		mAboveMonth = calendar.get(Calendar.MONTH);
		monthAbove.setCurrentItem(mAboveMonth);
		// getActualMaximum reflects both month and leap year, so February gets 28 or 29 days.
		maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayAdapter = new DateNumericAdapter(mContext, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1);
		dayAdapter.setTextType(dateType[2]);
		day.setViewAdapter(dayAdapter);
		// Clamps the selected day to the new month, e.g. index 30 (the 31st) becomes index 29 when
		// April, with 30 days, is chosen.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
		hourAbove.setViewAdapter(hourAdapter);
		mAboveHour = calendar.get(Calendar.HOUR_OF_DAY);
		hourAbove.setCurrentItem(mAboveHour);
		minuteAbove.setViewAdapter(minuteAdapter);
		mAboveMinute = calendar.get(Calendar.MINUTE);
		minuteAbove.setCurrentItem(mAboveMinute);
		int years = calendar.get(Calendar.YEAR) - 100;
		// Builds year-month-day-hour-minute without zero padding, in the same field order setDate
		// parses.
		mDate = new StringBuilder(String.valueOf(years)).append("-").append(month.getCurrentItem() + 1).append("-").append(day.getCurrentItem() + 1).append("-").append(hour.getCurrentItem()).append("-").append(minute.getCurrentItem()).toString();
	}

	private class DateNumericAdapter extends NumericWheelAdapter {

		public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			setTextSize(25);
			setTextColor(Color.parseColor("#494949"));
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			return super.getItemText(index);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_date_confirm:
			// mDate is passed as last rebuilt by updateDays; with no CallBack set, the dialog just
			// closes.
			if (callBack != null)
				callBack.onDateSelected(mDate);
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

}
