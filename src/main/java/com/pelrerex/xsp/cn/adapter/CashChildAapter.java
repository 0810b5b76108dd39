/*
 * Lists cash records in a ListView and lets each row cancel its own record on the server. getView
 * binds a recycled row holder to the string map at that position, showing createTime (in seconds)
 * as a time of day, plus amount, status and bank. Tapping a row's cancel text calls cancelorder
 * with that record's id and row position. Only when the server answers with code "0" does the
 * registered onItemDeleteListener get the position, so the owner can refresh; with no listener
 * set, a successful cancel changes nothing on screen.
 */
package com.pelrerex.xsp.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.utils.Api;
import com.pelrerex.xsp.cn.utils.AsyncTaskUtils;
import com.pelrerex.xsp.cn.utils.DesignTools;
import com.pelrerex.xsp.cn.utils.TreeMapUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提现adapter
 */
public class CashChildAapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns 0 until addAll is called.
     */
    private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    /**
     * Stays null until setOnItemDeleteClickListener is called; cancelorder checks for null before
     * using it.
     */
    private onItemDeleteListener mOnItemDeleteListener;


    public CashChildAapter(Context context) {
        this.context = context;
    }

    public void addAll(List<HashMap<String, String>> adds) {
        // The caller's list object is installed as it is, not copied, so clearAll later empties
        // that same list.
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

        // The row id is just the position; the record's own "id" value is used only when
        // cancelling.
        return position;
    }


    /**
     * Holds a row's views so findViewById runs once per inflated row; it is stored as the row's
     * tag and read back when the row is reused.
     */
    public class ParentListItem {
        TextView tv_data;// 提现时间
        TextView tv_money;// 提现金额
        TextView recharge_status;// 提现状态
        TextView tv_qudao;// 提现渠道
        TextView canlce;//取消

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ParentListItem parentListItem;

        if (convertView == null) {
            parentListItem = new ParentListItem();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_accountcash_list,
                    null, false);
            parentListItem.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            parentListItem.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            parentListItem.recharge_status = (TextView) convertView.findViewById(R.id.recharge_status);
            parentListItem.tv_qudao = (TextView) convertView.findViewById(R.id.tv_qudao);
            parentListItem.canlce = (TextView) convertView.findViewById(R.id.tv_canle);
            convertView.setTag(parentListItem);
        } else {
            parentListItem = (ParentListItem) convertView.getTag();
        }

        final HashMap<String, String> map = list.get(position);
        // createTime is read as whole seconds and scaled to milliseconds, e.g. "90" becomes 90000;
        // a missing or non-numeric value makes Long.parseLong throw while the row is bound.
        long millis = Long.parseLong(map.get("createTime")) * 1000;
        // Only the time of day is shown, in the device's default time zone; the date part is
        // dropped.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(millis);
        parentListItem.tv_data.setText(df.format(date));
        parentListItem.tv_money.setText(map.get("amount"));
        parentListItem.recharge_status.setText(map.get("status"));
        parentListItem.tv_qudao.setText(map.get("bank"));
        // The click listener is set on every bind, so a recycled row cancels the record it now
        // shows, not the one it first held.
        parentListItem.canlce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the row's index at bind time, and it is the index the delete
                // listener later receives.
                cancelorder(map.get("id"), position);
            }
        });

        return convertView;
    }


    /**
     * 取消提现
     */
    private void cancelorder(String id, final int position) {
        Map<String, String> treeMap = new HashMap<>();
        treeMap.put("id", id);
        String params = TreeMapUtil.getMapString(treeMap);
        AsyncTaskUtils utils = new AsyncTaskUtils();
        // The id map is turned into a string by TreeMapUtil, passed through DesignTools.design and
        // posted to Api.lmcglmCashCancel; the outcome comes back later through callBack.
        utils.request_post(Api.lmcglmCashCancel, DesignTools.design(params),
                new AsyncTaskUtils.ConnectionsCallback() {

                    @Override
                    public void callBack(int msgWhat, String api, String result) {
                        // A cancelled row is reported to the delete listener, which reloads or
                        // drops it; a refusal or a failed request is shown.
                        JSONObject object = Tool.getJsonObject(result);
                        // msgWhat 1 marks a request that got a response; only then is the body's
                        // "code" read, and "0" counts as accepted.
                        if (msgWhat != 1) {
                            Http_Status_Tips.ShowHttpStatusTips(msgWhat, context);
                        } else if (!Tool.getString(object, "code").equals("0")) {
                            Toast.makeText(context, Tool.getString(object, "msg"), Toast.LENGTH_SHORT).show();
                        } else if (mOnItemDeleteListener != null) {
                            mOnItemDeleteListener.onDeleteClick(position);
                        }
                    }
                });


    }


    public interface onItemDeleteListener {
        void onDeleteClick(int position);
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off again.
     */
    public void setOnItemDeleteClickListener(onItemDeleteListener mOnItemDeleteListener) {
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }
}
