/*
 * Edits a do-not-disturb period. Two wheels pick an hour from 0 to 23 and a minute from 0 to 59,
 * and every wheel change writes HH:mm into whichever label flag selects: start (1) or end (2).
 * Tapping the start or end layout switches flag and the highlighted layout. Save sends both labels
 * through two SettingRequests on mHandler. Message 1 stores the start text in preferences, message
 * 2 stores the end text and closes the page, and -101 closes without storing.
 */
package com.zenmenix.investor.activity.secondary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.SettingRequest;
import com.zenmenix.investor.util.PreferenceUtils;
import com.longau.view.NumericWheelAdapter;
import com.longau.view.OnWheelChangedListener;
import com.longau.view.WheelView;

import java.util.Calendar;

/**
 * 类名: SetNoDisturbActivity
 * 用途: 勿扰时间设置
 * 
 * */
public class SetNoDisturbActivity extends BaseActivity implements View.OnClickListener {
    /** 开始时间 */
    private TextView startTime;
    /** 结束时间 */
    private TextView endTime;
    /** 开始时间布局 */
    private LinearLayout from;
    /** 结束时间布局 */
    private LinearLayout to;
    /**返回键*/
    private Button mBtnLeft;
    /**确认键*/
    private Button mBtnRight;
    /**标题*/
    private TextView mTitle;
    /** 选择标记为起始时间 */
    private int flag = 1;

    /** 小时时间 */
    private int mAboveHour = 11;
    /** 分钟时间 */
    private int mAboveMinute = 29;
    /** 小时时间轮 */
    private WheelView hourAbove;
    /** 分钟时间轮 */
    private WheelView minuteAbove;
    /** 小时时间适配器 */
    private DateNumericAdapter hourAdapter;
    /** 分钟时间适配器 */
    private DateNumericAdapter minuteAdapter;
    
    /**
     * 处理消息
     * */
	Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Closes the page without writing either preference.
                case -101:
                    finish();
                    break;
                // Labels are read when the message is handled, not when the request was sent, so
                // the stored text is whatever the label shows at that moment.
                case 1:
                    // 本地保存勿扰开始时间
                    PreferenceUtils.setPrefString(SetNoDisturbActivity.this, "disturbStart", startTime.getText().toString());
                    break;
                // Only this reply closes the page; message 1 only stores.
                case 2:
                    // 本地保存勿扰结束时间
                    PreferenceUtils.setPrefString(SetNoDisturbActivity.this, "disturbEnd", endTime.getText().toString());
                    // 关闭当前页面
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化
     * */
    protected void onCreate(Bundle savedInstanceState) {
        // The title is removed before setContentView, which this feature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_disturb);

        initView();
    }

    /**
     * 初始化界面
     * */
    private void initView() {
        initTitleView();
        // 开始与结束时间
        startTime = (TextView) findViewById(R.id.set_time_from);
        endTime = (TextView) findViewById(R.id.set_time_to);
        // 开始与结束的按钮
        from = (LinearLayout) findViewById(R.id.from_time);
        // 开始时间默认为选中
        from.setBackgroundResource(R.drawable.item_left_pressed);
        to = (LinearLayout) findViewById(R.id.to_time);

        // Set Date Listener
        listenerAbove = new OnWheelChangedListener() {
            /** 当轮子改变时执行 */
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // 更新时间显示
                updateDays(hourAbove, minuteAbove, true);
            }
        };
        
        // Get Date Info
        Calendar calendar = Calendar.getInstance();
        // Wheels start at the current time of day, so the field defaults of 11 and 29 are
        // overwritten here.
        mAboveHour = calendar.get(Calendar.HOUR_OF_DAY);
        mAboveMinute = calendar.get(Calendar.MINUTE);

        // Set Hour
        // init Hour Wheel
        hourAbove = (WheelView) findViewById(R.id.hour);
        // The range starts at 0, so item index equals the hour and setCurrentItem(mAboveHour)
        // selects it directly; the same holds for minutes.
        hourAdapter = new DateNumericAdapter(this, 0, 23, 11);
        hourAdapter.setTextType("时");
        hourAbove.setViewAdapter(hourAdapter);
        hourAbove.setCurrentItem(mAboveHour);
        // Seven rows of each wheel are visible at once.
        hourAbove.setVisibleItems(7);
        // The listener is attached after the first position is set, and the label is then filled
        // once by the explicit updateDays call below.
        hourAbove.addChangingListener(listenerAbove);

        // Set Minute
        // init Minutes Wheel
        minuteAbove = (WheelView) findViewById(R.id.mins);
        minuteAdapter = new DateNumericAdapter(this, 0, 59, 29);
        minuteAdapter.setTextType("分");
        minuteAbove.setViewAdapter(minuteAdapter);
        minuteAbove.setCurrentItem(mAboveMinute);
        minuteAbove.setVisibleItems(7);
        minuteAbove.addChangingListener(listenerAbove);

        // set current time
        updateDays(hourAbove, minuteAbove, true);

        // Tapping either layout only switches which label the wheels write into.
        from.setOnClickListener(this);
        to.setOnClickListener(this);
    }

    /** 时间上的监听做一些改变事件 */
    private OnWheelChangedListener listenerAbove;

    /**
     * 初始化头布局
     * */
    private void initTitleView() {
        // 返回键
        mBtnLeft = (Button)findViewById(R.id.btn_title_left);
        // 确认键
        mBtnRight = (Button)findViewById(R.id.btn_title_right);
        // 标题
        mTitle = (TextView)findViewById(R.id.tv_title);
        // 标题为设置勿扰时间
        mTitle.setText("设置勿扰时间");
        // 左边为返回按钮
        mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
        mBtnRight.setBackgroundDrawable(null);
        // 右边为保存按钮
        mBtnRight.setText("保存");
        // 初始化监听器
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
    }
    
    /**
     * 将时间补齐为两位数
     * 
     * @param time 需转化的时间
     * 
     * */
    private String getFormatTime(int time){
        // Pads single digits with a leading zero, so 7 gives "07" and 15 stays "15".
        String format = time + "";
        if(time < 10){
        	format = "0" + time;
        }
    	return format;
    }

    /**
     * 更新时间
     * 
     * @param hour 小时
     * @param minute 分钟
     * @param isAbove 未使用
     * */
    private void updateDays(WheelView hour, WheelView minute, boolean isAbove) {
        Calendar calendar = Calendar.getInstance();
        
        // Wheel items run 0 to 23 and 0 to 59, so the Calendar round trip returns the same hour
        // and minute.
        calendar.set(Calendar.HOUR_OF_DAY, hour.getCurrentItem());
        calendar.set(Calendar.MINUTE, minute.getCurrentItem());

        // Adapter and position are set again on each change, and then the selected label is
        // rewritten in HH:mm form.
        hourAbove.setViewAdapter(hourAdapter);
        mAboveHour = calendar.get(Calendar.HOUR_OF_DAY);
        hourAbove.setCurrentItem(mAboveHour);

        minuteAbove.setViewAdapter(minuteAdapter);
        mAboveMinute = calendar.get(Calendar.MINUTE);
        minuteAbove.setCurrentItem(mAboveMinute);
        // 勿扰起始时间
        if (flag == 1) {
            startTime.setText(getFormatTime(mAboveHour) + ":" + getFormatTime(mAboveMinute));
        }else{//勿扰结束时间
            endTime.setText(getFormatTime(mAboveHour) + ":" + getFormatTime(mAboveMinute));
        }
    }

    /**
     * 返回
     * */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 处理点击事件
     * */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.from_time:// 设置开始时间
                // Switching the target does not move the wheels. The other label changes only on
                // the next wheel movement, which writes the current wheel values into it.
                flag = 1;
                // 开始时间选中
                from.setBackgroundResource(R.drawable.item_left_pressed);
                // 结束时间不选中
                to.setBackgroundColor(Color.alpha(0));
                break;
            case R.id.to_time:// 设置结束时间
                flag = 2;
                // 结束时间选中
                to.setBackgroundResource(R.drawable.item_left_pressed);
                // 开始时间不选中
                from.setBackgroundColor(Color.alpha(0));
                break;
            case R.id.btn_title_left:// 返回
                onBackPressed();
                break;
            case R.id.btn_title_right:// 保存、设置时间
                //开始时间设置
                SettingRequest settingRequest =new SettingRequest(SetNoDisturbActivity.this, mHandler);
                settingRequest.setDisturbStart(startTime.getText().toString());
                settingRequest =new SettingRequest(SetNoDisturbActivity.this, mHandler);
                settingRequest.setDisturbEnd(endTime.getText().toString());
                break;
            default:// 其他情况，不响应
                break;
        }
    }

    /**
     * Adapter for numeric wheels.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {

        /**
         * Constructor
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue,
                int current) {
            // Each wheel label uses text size 25 in a dark grey.
            super(context, minValue, maxValue);
            setTextSize(25);
            setTextColor(Color.parseColor("#494949"));
        }

        /**
         * 配置文本框
         * */
        protected void configureTextView(TextView view) {
            // The base configuration is applied first, and then the typeface is replaced with sans
            // serif.
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        /**
         * 获取文本
         * */
        public CharSequence getItemText(int index) {
            // Text comes unchanged from the numeric base adapter.
            return super.getItemText(index);
        }
    }
}
