/*
 * Lets the user choose and order tags in two grids: the top grid shows the list loaded with
 * getTag(true), the bottom one the list from getTag(false). Tapping a tag moves it to the end of
 * the other list, and dragging in the top grid reorders it. The adapters are given these same list
 * objects, so each change is followed by notifyDataSetChanged. Leaving through the back key or the
 * close button posts HIDEPULL. Its handler marks both lists and saves them through
 * TagDao.syncData.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.TagFootAdapter;
import com.zenmenix.investor.adapter.TagHeadAdapter;
import com.zenmenix.investor.dao.TagDao;
import com.zenmenix.investor.model.Tag;
import com.zenmenix.investor.view.DragGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类名：SelectTagActivity
 * 用途：标签选择界面
 */
public class SelectTagActivity extends Activity implements View.OnClickListener{
    /** 关闭界面消息 */
    private static final int HIDEPULL = 2;
    /** 上下文 */
    private Context context;
    /** 头部适配器 */
    private TagHeadAdapter headAdapter;
    /** 底部适配器 */
    private TagFootAdapter footAdapter;
    /** 列表 */
    private DragGridView gridViewTop, gridViewBottom;
    /** 标签列表 */
    private List<Tag> listTag, listNotSel;
    /** 关闭按钮 */
    private ImageButton imbHidePullDown;
    /**返回键*/
    private Button mBtnLeft;
    /**确认键*/
    private Button mBtnRight;
    /**标题*/
    private TextView mTitle;
	/** 数据库操作对象 */
	private TagDao tagDao = new TagDao();
    /** handler处理消息 */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        // Only HIDEPULL, posted by onBackPressed, is handled. Top tags are marked selected and
        // bottom tags unselected before saving.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDEPULL:
                	List<Tag> list = new ArrayList<Tag>();
                	if (listTag.size() > 0){
                		for (int i = 0; i < listTag.size(); i++){
                    		listTag.get(i).setSelect(true);
                    	}
                    }
                	if (listNotSel.size() > 0){
                		for (int i = 0; i < listNotSel.size(); i++){
                    		listNotSel.get(i).setSelect(false);
                    	}
                    }
                	
                	// The saved list keeps top tags first in their dragged order, then bottom
                	// tags. For example, top [A,B] and bottom [C] give [A,B,C].
                	list.addAll(listTag);
                	list.addAll(listNotSel);
                    tagDao.syncData(list);
                    returnToMain();
                    break;
                    
                default:
                    break;
            }

        }

		
    };

    /**
     * 返回到主界面
     * */
    private void returnToMain(){
    	 this.finish();
    }

    /**
     * 初始化
     * */
    protected void onCreate(Bundle savedInstanceState) {
    	// 去除标题
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above runs before setContentView, because the window feature must
        // be set before content is added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tag);
        // 设置上下文
        context = this;
        // 初始化头部
        initTitleView();
        // 初始化总览界面
        initView();
    }
    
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
        // 设置标题为行情
        mTitle.setText("行情");
        // Both title buttons are hidden, so the close button and the back key are the only exits,
        // and both save.
        mBtnLeft.setVisibility(View.GONE);
        mBtnRight.setVisibility(View.GONE);
        
    }

    /**
     * 初始化界面元素
     * 
     * */
    private void initView() {
        // 关闭按钮
        imbHidePullDown = (ImageButton) findViewById(R.id.imb_hide_pull);
        // 设置关闭按钮监听器
        imbHidePullDown.setOnClickListener(this);
        // 头部列表
        gridViewTop = (DragGridView) findViewById(R.id.gridViewTop);
        // 底部列表
        gridViewBottom = (DragGridView) findViewById(R.id.gridViewBottom);
        // 获取标签列表
        listTag = tagDao.getTag(true);
        // These two list objects are shared with the adapters below. They must be changed in
        // place, not replaced, for the grids to follow.
        listNotSel = tagDao.getTag(false);
        // 设置头部适配器
        headAdapter = new TagHeadAdapter(context, listTag);
        // 设置底部适配器
        footAdapter = new TagFootAdapter(context, listNotSel);
        // 头部列表设置适配器
        gridViewTop.setAdapter(headAdapter);
        // 底部列表设置适配器
        gridViewBottom.setAdapter(footAdapter);

        // 头部列表点击事件
        gridViewTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                try {
                    // Add comes before remove so get(position) still reads the tapped tag. For
                    // example, tapping position 1 in top [A,B,C] leaves top [A,C] and appends B to
                    // the bottom list.
                    listNotSel.add(listTag.get(position));
                    listTag.remove(position);
                    // 更新头部列表
                    headAdapter.notifyDataSetChanged();
                    // 更新底部列表
                    footAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A position out of range fails at get before anything changes, so the lists
                    // stay as they were.
                    e.printStackTrace();
                }
            }
        });
        // 底部列表点击事件
        gridViewBottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                try {
                    // This mirrors the top grid: the tapped tag is appended to the top list and so
                    // lands at the end of the selected order.
                    listTag.add(listNotSel.get(position));
                    listNotSel.remove(position);
                    // 更新头部列表
                    headAdapter.notifyDataSetChanged();
                    // 更新底部列表
                    footAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 设置头部监听器
        gridViewTop.setOnChangeListener(new DragGridView.OnChanageListener() {

            public void onChange(int from, int to) {
                // Adjacent swaps shift the dragged tag one step at a time to its new slot. For
                // example, [A,B,C] with from 0 and to 2 becomes [B,A,C] and then [B,C,A]. When
                // from equals to nothing moves, and the set below only rewrites temp where it
                // already is.
                Tag temp = listTag.get(from);
                // 将移动的元素向前移位
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(listTag, i, i + 1);
                    }
                }else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(listTag, i, i - 1);
                    }
                }
                // 更新新位置的数据
                listTag.set(to, temp);
                // 更新头部列表
                headAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 处理点击事件
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_hide_pull:// 关闭按钮，返回主界面
                // Closing goes through onBackPressed, so the tags are saved the same way as with
                // the back key.
                onBackPressed();
                break;
            default:
                break;
        }
    }
    
    /**
     * 处理返回事件
     * 
     * */
	@Override
	public void onBackPressed() {
		// The super call finishes the activity first. The queued HIDEPULL message is still handled
		// afterwards on the main thread and does the saving.
		super.onBackPressed();
		// 发送消息
		handler.sendEmptyMessage(HIDEPULL);
	}
}
