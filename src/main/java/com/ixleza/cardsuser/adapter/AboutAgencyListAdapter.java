/*
 * Builds list rows from a caller-owned list of AboutAgencyListBean, one row per element. getCount
 * and getItem read that list directly, so it is shared rather than copied, and additions show up
 * only after the caller notifies the adapter. getView inflates list_item_aboutagency only when no
 * recycled row is offered, keeps the child views in a ViewHolder stored as the row's tag, and on
 * every call refills them from the bean at the given position.
 */
package com.ixleza.cardsuser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.AboutAgencyListBean;
import com.ixleza.cardsuser.utils.GlideUtils;

import java.util.ArrayList;

/**
 * 相关代练的adapter
 * 
 */
public class AboutAgencyListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference; a null list makes getCount throw a NullPointerException.
     */
    private ArrayList<AboutAgencyListBean> mAgencyLists;

    public AboutAgencyListAdapter(Context context, ArrayList<AboutAgencyListBean> AgencyLists) {
        mContext = context;
        mAgencyLists = AgencyLists;
    }

    @Override
    public int getCount() {
        return mAgencyLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mAgencyLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the bean, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no recycled row to reuse; otherwise the tag set at
        // inflation already holds the looked-up child views, which avoids repeated findViewById
        // calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_item_aboutagency, null);
            viewHolder.iv_headportrait = (ImageView) convertView.findViewById(R.id.iv_headportrait);
            viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
            viewHolder.tv_gamecount = (TextView) convertView.findViewById(R.id.tv_gamecount);
            viewHolder.tv_matchwithme = (TextView) convertView.findViewById(R.id.tv_matchwithme);
            viewHolder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The avatar request is issued on every bind, recycled rows included, so the image view is
        // always pointed at the current bean's avatar.
        GlideUtils.glideLoadRoundImage(mContext, mAgencyLists.get(position).getAvatar(), viewHolder.iv_headportrait, R.mipmap.userpic);
        String gameCount = mAgencyLists.get(position).getGameCount();
        String gameWtihMe = mAgencyLists.get(position).getGameWtihMe();
        String level = mAgencyLists.get(position).getLevel();
        String name = mAgencyLists.get(position).getName();
        int sex = mAgencyLists.get(position).getSex();
        // Sex 0 shows the girl icon and 1 the boy icon; any other value leaves the image view
        // unchanged.
        if (sex == 0) {
            viewHolder.iv_sex.setImageResource(R.mipmap.girl);
        } else if (sex == 1) {
            viewHolder.iv_sex.setImageResource(R.mipmap.boy);
        }
        viewHolder.tv_username.setText(name);
        // Counts are spliced into fixed text, e.g. gameCount "12" gives 已约12局; a null string would
        // be shown as "null".
        viewHolder.tv_gamecount.setText("已约" + gameCount + "局");
        viewHolder.tv_matchwithme.setText("与我约" + gameWtihMe + "局");
        // The level string gets an Lv prefix, so "5" shows as Lv5.
        viewHolder.tv_level.setText("Lv" + level);
        return convertView;
    }

    /**
     * Filled once per inflated row and reused through the view tag on later binds.
     */
    static class ViewHolder {
        // 头像Imageview
        ImageView iv_headportrait;
        // 昵称text
        TextView tv_username;
        // 等级text
        TextView tv_level;
        // 已约多少局
        TextView tv_gamecount;
        // 与我约的局数
        TextView tv_matchwithme;
        // 性别imageview
        ImageView iv_sex;
    }

}
