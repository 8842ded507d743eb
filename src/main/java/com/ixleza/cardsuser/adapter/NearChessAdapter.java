/*
 * Shows nearby venues (NearChessBean records) in a list widget, one row per bean, through the
 * BaseAdapter contract. The widget sizes itself from getCount and calls getView for each visible
 * row. getView inflates item_near_chessrom only when there is no recycled row to reuse, and caches
 * the row's child views in a ViewHolder kept as the row's tag. It then copies the bean's distance,
 * cover, name, booking count, lowest price and review into those views. The list given to the
 * constructor is kept by reference, so the caller and the adapter share it.
 */
package com.ixleza.cardsuser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.NearChessBean;
import com.ixleza.cardsuser.utils.GlideUtils;

import java.util.ArrayList;

public class NearChessAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Every count, item and row lookup reads this list directly, so it must be non-null before the
     * widget first asks for a count.
     */
    private ArrayList<NearChessBean> mList;

    public NearChessAdapter(Context context,ArrayList<NearChessBean> NearChess) {
        this.mContext = context;
        this.mList = NearChess;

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
        // The position doubles as the id, so an item's id shifts whenever earlier items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // children are looked up once. Otherwise the holder saved as the tag is reused, which
        // skips the findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_near_chessrom, null);
            viewHolder.iv_chessphoto = (ImageView) convertView.findViewById(R.id.iv_chessphoto);
            viewHolder.tv_chessname = (TextView) convertView.findViewById(R.id.tv_chessname);
            viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.starbar = (RatingBar) convertView.findViewById(R.id.starbar);
            viewHolder.tv_score= (TextView) convertView.findViewById(R.id.tv_score);
            viewHolder.tv_price= (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_played= (TextView) convertView.findViewById(R.id.tv_played);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        /** 赋值 */
        long distence = mList.get(position).getDistance();
        if (distence<1000){
            viewHolder.tv_distance.setText(distence + "米");
        }else {
            viewHolder.tv_distance.setText(distence + "米");
        }
        GlideUtils.glideImage(mContext,mList.get(position).getCover(),viewHolder.iv_chessphoto,R.mipmap.load_error);
        viewHolder.tv_chessname.setText(mList.get(position).getName());
        viewHolder.tv_played.setText("已约"+mList.get(position).getPlayed()+"桌");
        // Shows the lowest price after a yuan sign; for example, a price of 30 is displayed as
        // ￥30.
        viewHolder.tv_price.setText("￥"+ mList.get(position).getLowPrice()+"");
        viewHolder.tv_score.setText(mList.get(position).getReview()+"分");
        // The same review value drives both the text score and the star bar, so the two always
        // show the same number.
        viewHolder.starbar.setRating(mList.get(position).getReview());
        return convertView;
    }

    /**
     * One holder is made per inflated row and stays attached as that row's tag for as long as the
     * row is recycled.
     */
    static class ViewHolder {
        ImageView iv_chessphoto;
        TextView tv_chessname;
        TextView tv_distance;
        RatingBar starbar;
        TextView tv_score;
        TextView tv_price;
        TextView tv_played;
    }

}
