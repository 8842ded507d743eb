/*
 * Renders SelectChessBean rows, each showing a room name, an address and a free-table count. It
 * uses the inflate-once, tag-cached ViewHolder pattern, so recycled rows are only rebound.
 */
package com.ixleza.cardsuser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.SelectChessBean;

import java.util.ArrayList;

/**
 * 选择棋牌室：每行显示棋牌室名称、地址和空余桌数
 */
public class SelectChessAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and read on every call. Changes to it appear only when the list view asks
     * again, as after notifyDataSetChanged.
     */
    private ArrayList<SelectChessBean> mList;

    public SelectChessAdapter(Context context, ArrayList<SelectChessBean> list) {
        this.mContext = context;
        this.mList = list;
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
        // Only an inflated row gets a new ViewHolder. A recycled row reuses the one stored in its
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_selectchess, null);
            viewHolder.tv_chessname = (TextView) convertView.findViewById(R.id.tv_chessname);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SelectChessBean bean = mList.get(position);
        viewHolder.tv_chessname.setText(bean.getChessName());
        viewHolder.tv_address.setText(bean.getAddress());
        // The count is wrapped in fixed text: a table count whose string form is 4 shows 当前空余4桌.
        viewHolder.tv_state.setText("当前空余" + bean.getTableCount() + "桌");
        return convertView;
    }

    /**
     * Holds the three text views of one row, found once at inflate time.
     */
    static class ViewHolder {
        TextView tv_chessname;
        TextView tv_address;
        TextView tv_state;
    }
}
