/*
 * Backs a list of investment areas in which the logged-in user's saved areas start out marked. The
 * constructor splits the user's comma-separated area string and gives each row a 0/1 flag by exact
 * name match. getView shows or hides the selected marker from that flag. Callers change flags
 * through the bulk methods or the returned array, then refresh the list so the markers redraw.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.InvestAreaInfo;
import com.zenmenix.investor.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户投资范围listview的adapter
 *
 */
public class InvestAreaAdapter extends BaseAdapter {

    private List<InvestAreaInfo> mList;

    private Context mContext;

    /**
     * One flag per row, indexed like mList: 1 is selected, 0 is not. Its length is fixed at
     * construction, so a row added later has no flag and updateBackground would index past the
     * end.
     */
    private int[] itemState;

    public InvestAreaAdapter(Context c, List<InvestAreaInfo> list) {
        this.mContext = c;
        mList = list;

        List<String> lists = new ArrayList<String>();

        String invests = CXContext.loginUser.getInvestArea();

        // Needs a non-null login user and area string. Matching is exact, so "A, B" splits into
        // "A" and " B", and an item named "B" stays unmarked because of the leading space.
        String[] strings = invests.split(",");
        for (int i = 0;i<strings.length;i++){
            lists.add(strings[i]);
        }

        itemState = new int[mList.size()];

        for (int i = 0; i < mList.size(); i++) {


            if (lists.contains(mList.get(i).getName())) {
                itemState[i] = 1;
            } else {
                itemState[i] = 0;
            }
        }
    }

    /**
     * Returns the live array, not a copy, so writes by the caller change what getView draws on the
     * next refresh.
     */
    public int[] getItemState() {
        return itemState;
    }

    public int getListSize() {
        return mList.size();
    }

    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
                R.layout.item_invest_area, position);

        // Visibility is set on every bind because convertView may be a recycled row still showing
        // another item's marker.
        updateBackground(position, holder.getView(R.id.iv_invest_selected));

        InvestAreaInfo info = mList.get(position);

        ((TextView) holder.getView(R.id.tv_invest_name)).setText(info.getName());

        return holder.getConvertView();
    }

    /**
     * INVISIBLE rather than GONE keeps the marker's space, so text does not shift when selection
     * changes.
     */
    public void updateBackground(int position, View view) {
        if (itemState[position] == 1) {
            view.setVisibility(View.VISIBLE);
            view.setFocusable(false);
        } else {
            view.setVisibility(View.INVISIBLE);
        }

    }

    public void uncheckAll() {
        for (int i = 0; i < itemState.length; i++) {
            itemState[i] = 0;
        }
    }

    /**
     * Stops at the first 0 found; an empty list has no zero flag and returns true.
     */
    public boolean isAllChecked() {
        boolean allChecked = true;
        int[] states = this.itemState;
        int length = states.length;
        for (int index = 0; index < length; ++index) {
            int itemStatu = states[index];
            if (itemStatu == 0) {
                allChecked = false;
                break;
            }
        }
        return allChecked;
    }

    public void checkAll() {
        for (int i = 0; i < itemState.length; i++) {
            itemState[i] = 1;
        }
    }

    /**
     * Counts flags equal to 1; an empty list gives 0.
     */
    public int getCheckedItemCount() {
        int count = 0;
        int[] states = this.itemState;
        int length = states.length;
        for (int index = 0; index < length; ++index) {
            int itemStatu = states[index];
            if (itemStatu == 1) {
                ++count;
            }
        }
        return count;
    }
}
