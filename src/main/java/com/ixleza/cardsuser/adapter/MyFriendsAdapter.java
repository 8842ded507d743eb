/*
 * Builds friend-list rows from a caller-owned list of MyFriendsBean and lets the user open a
 * private chat from each row. getView inflates item_friends for new rows, keeps the child views in
 * a ViewHolder tag, then fills avatar, level, name and sex from the bean at that position. The
 * send button gets a new click listener on every bind, capturing that row's user id and name, so a
 * recycled row always chats with the friend it currently shows.
 */
package com.ixleza.cardsuser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.MyFriendsBean;
import com.ixleza.cardsuser.utils.GlideUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

/**
 * 好友页面适配器
 * 
 */
public class MyFriendsAdapter extends BaseAdapter {
    // 上下文
    private Context mContext;

    // 指定接收的数据列表
    private ArrayList<MyFriendsBean> mList;

    /**
     * 构造器
     * 
     * @param context:上下文
     * @param list:接收的列表
     */
    public MyFriendsAdapter(Context context, ArrayList<MyFriendsBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // Reads the shared list directly, so a null list throws here.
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_friends, null);
            // 头像
            viewHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_avater);
            // 性别
            viewHolder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
            // 名字
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            // 等级
            viewHolder.tvLeavel = (TextView) convertView.findViewById(R.id.tv_leavel);
            // 发消息按钮
            viewHolder.btnSendMsg = (Button) convertView.findViewById(R.id.btn_sendmsg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 设置头像
        GlideUtils.glideLoadRoundImage(mContext, mList.get(position).getAvater(), viewHolder.ivPhoto, R.mipmap.load_error);
        // 设置等级
        viewHolder.tvLeavel.setText("LV" + mList.get(position).getLeavel());
        // Declared final so the anonymous click listener below can capture them.
        final String name = mList.get(position).getName();
        final int userid = mList.get(position).getUserid();
        int sex = mList.get(position).getSex();
        // 设置名字
        viewHolder.tvName.setText(name);
        // 判断性别
        if (sex == 0) {
            viewHolder.ivSex.setImageResource(R.mipmap.girl);
        } else if (sex == 1) {
            viewHolder.ivSex.setImageResource(R.mipmap.boy);
        }
        // 发消息
        viewHolder.btnSendMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 判断融云实例是否存在
                if (RongIM.getInstance() != null) {
                    // The int user id is turned into a string because startPrivateChat takes the
                    // target id as a String; the name is passed along with it.
                    RongIM.getInstance().startPrivateChat(mContext, String.valueOf(userid), name);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        // 头像
        ImageView ivPhoto;
        // 性别imageview
        ImageView ivSex;
        // 用户姓名
        TextView tvName;
        // 等级
        TextView tvLeavel;
        // 发消息
        Button btnSendMsg;

    }

}
