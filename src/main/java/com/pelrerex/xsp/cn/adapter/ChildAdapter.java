/*
 * Shows a read-only list of records in a ListView, one string map per row, with rows recycled
 * through a holder tag. getView shows createtime (in seconds) as a time of day, plus money, status
 * and desc; the rows have no click actions. The owner fills the list with addAll, which installs
 * the given list itself rather than a copy, and empties it with clearAll.
 */
package com.pelrerex.xsp.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrerex.xsp.cn.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 充值adapter
 */
public class ChildAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty, so the list shows no rows until addAll is called.
     */
    private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    public ChildAdapter(Context context) {
        this.context = context;
    }

    public void addAll(List<HashMap<String, String>> adds) {
        this.list = adds;
        this.notifyDataSetChanged();
    }

    public void clearAll() {
        list.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }


    /**
     * Caches a row's four TextViews so they are looked up only when the row is first inflated.
     */
    public class ParentListItem {
        TextView tv_data;// 充值时间
        TextView tv_money;// 充值金额
        TextView recharge_status;// 充值状态
        TextView tv_qudao;// 充值渠道

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ParentListItem parentListItem;

        if (convertView == null) {
            parentListItem = new ParentListItem();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_recharge_list,
                    null, false);
            parentListItem.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            parentListItem.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            parentListItem.recharge_status = (TextView) convertView.findViewById(R.id.recharge_status);
            parentListItem.tv_qudao = (TextView) convertView.findViewById(R.id.tv_qudao);
            convertView.setTag(parentListItem);
        } else {
            parentListItem = (ParentListItem) convertView.getTag();
        }

        HashMap<String, String> map = list.get(position);


        // Here the key is lower-case "createtime". Its value in seconds is multiplied by 1000 to
        // give milliseconds, e.g. "90" becomes 90000. A missing or non-numeric value makes
        // Long.parseLong throw.
        long millis = Long.parseLong(map.get("createtime")) * 1000;
        // Only hours, minutes and seconds in the default time zone are shown, so the date is lost.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(millis);
        parentListItem.tv_data.setText(df.format(date));
        parentListItem.tv_money.setText(map.get("money"));
        parentListItem.recharge_status.setText(map.get("status"));
        parentListItem.tv_qudao.setText(map.get("desc"));


        return convertView;
    }
}
