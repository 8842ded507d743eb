/*
 * Shows nearby users (NearPeopleBean records) in a list widget, one row per bean, through the
 * BaseAdapter contract. getView inflates item_nearboutbrand only when no recycled row is offered,
 * and caches the child views in a ViewHolder stored as the row's tag. It then fills them with the
 * bean's avatar (loaded with rounded corners by GlideUtils), level, name, game count, distance and
 * a sex icon. The constructor's list is held by reference and read on every call.
 */
package com.ixleza.cardsuser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.NearPeopleBean;
import com.ixleza.cardsuser.utils.GlideUtils;

import java.util.ArrayList;

public class NearPeopleAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared with the caller; getCount, getItem and getView all index into it, so it must be
     * non-null.
     */
    private ArrayList<NearPeopleBean> mNearAboutLists;

    public NearPeopleAdapter(Context context, ArrayList<NearPeopleBean> nearAbout) {
        this.mContext = context;
        this.mNearAboutLists = nearAbout;
    }

    @Override
    public int getCount() {
        return mNearAboutLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mNearAboutLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Without a recycled row, the layout is inflated and its six child views are looked up
        // once. A recycled row instead yields its holder through getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_nearboutbrand, null);
            viewHolder.iv_userheadphoto=(ImageView)convertView.findViewById(R.id.iv_userheadphoto);
            viewHolder.iv_sextype=(ImageView)convertView.findViewById(R.id.iv_sextype);
            viewHolder.tv_username=(TextView)convertView.findViewById(R.id.tv_username);
            viewHolder.tv_far=(TextView)convertView.findViewById(R.id.tv_far);
            viewHolder.tv_allmatch=(TextView)convertView.findViewById(R.id.tv_allmatch);
            viewHolder.tv_level=(TextView)convertView.findViewById(R.id.tv_level);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        /** 赋值 */
        GlideUtils.glideLoadRoundImage(mContext,mNearAboutLists.get(position).getAvatar(),viewHolder.iv_userheadphoto,R.mipmap.load_error);

        // The level follows an "LV" prefix; for example, level 3 is displayed as LV3.
        viewHolder.tv_level.setText("LV"+mNearAboutLists.get(position).getLevel());
        viewHolder.tv_username.setText(mNearAboutLists.get(position).getUserName());
        viewHolder.tv_allmatch.setText("已约"+mNearAboutLists.get(position).getGameCount()+"局");
        // Distance arrives here as a String and is shown unformatted with a meter suffix; for
        // example, "250" is displayed as 250米.
        String far = mNearAboutLists.get(position).getDistance();
        viewHolder.tv_far.setText(far+"米");
        // Sex code 0 selects the girl icon and 1 selects the boy icon.
        int sextype=mNearAboutLists.get(position).getSex();
        if (sextype==0){
            viewHolder.iv_sextype.setImageResource(R.mipmap.girl);
        }else if (sextype==1){
            viewHolder.iv_sextype.setImageResource(R.mipmap.boy);
        }

        return convertView;
    }

    /**
     * Caches one row's child views so that binding a recycled row needs no view lookups.
     */
    static class ViewHolder {

        ImageView iv_userheadphoto;
        ImageView iv_sextype;
        TextView tv_username;
        TextView tv_far;
        TextView tv_allmatch;
        TextView tv_level;
    }

}
