/*
 * Shows bidders in a list view. Each row has an avatar loaded through
 * GlideUtils.glideLoadRoundImage, a real name, a quoted price and an order count, all from one
 * SelectMaintenanceBean. Rows are recycled with a ViewHolder stored as the view's tag. Lookups
 * happen once per inflated row, and each later getView call only rebinds data.
 */
package com.ixleza.cardsuser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.SelectMaintenanceBean;
import com.ixleza.cardsuser.utils.GlideUtils;

import java.util.ArrayList;

/**
 * 抢单维修工列表的adapter：头像、姓名、报价、接单数
 */
public class SelctMaintenanceAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SelectMaintenanceBean> mList;

    public SelctMaintenanceAdapter(Context context, ArrayList<SelectMaintenanceBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The tag is set only on views inflated here, so a recycled view reaching the else branch
        // must carry a ViewHolder from this first branch for the cast and field reads to work.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_selectmaintenance, null);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tvOrderCount = (TextView) convertView.findViewById(R.id.tv_ordercount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SelectMaintenanceBean bean = mList.get(position);
        GlideUtils.glideLoadRoundImage(mContext, bean.getAvatar(), viewHolder.ivAvatar, R.mipmap.userpic);
        viewHolder.tvName.setText(bean.getRealName());
        // Values are joined into fixed Chinese labels. A join price whose string form is 50 yields
        // 报价：50元, and an order count of 3 yields 已接3单.
        viewHolder.tvPrice.setText("报价：" + bean.getJoinPrice() + "元");
        viewHolder.tvOrderCount.setText("已接" + bean.getOrderCount() + "单");
        return convertView;
    }

    /**
     * Caches the four child views of one inflated row, so rebinding skips findViewById.
     */
    static class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvPrice;
        TextView tvOrderCount;
    }
}
