/*
 * Shows the user's own games (ViewOwnGameBean records) in a list widget, one row per bean, through
 * the BaseAdapter contract. getView reuses a recycled row's ViewHolder or inflates item_game, then
 * derives three labels from the bean. The type (1 to 4) gives the payment or progress state, the
 * game type tells mahjong apart from other card games, and the short-player count describes open
 * seats. Type 2 reveals a go-pay button that starts AboutbrandPay2Activity with a fixed goods name
 * plus the game's trade number and total.
 */
package com.ixleza.cardsuser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.ViewOwnGameBean;
import com.ixleza.cardsuser.ui.AboutbrandPay2Activity;

import java.util.ArrayList;

public class ViewOwnGameAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference. The click handler below reads this list again when tapped, so the list's
     * contents at that moment decide what is sent.
     */
    private ArrayList<ViewOwnGameBean> mList;


    public ViewOwnGameAdapter(Context context, final ArrayList<ViewOwnGameBean> list) {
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

    /**
     * position is final so the anonymous click listener can capture it and use it to look up this
     * row's trade number and total.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView leads to inflating item_game and looking up its children once. A
        // recycled row hands back its holder through getTag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_game, null);

            viewHolder.tvPaystate       = (TextView) convertView.findViewById(R.id.tv_paystate);
            viewHolder.btnGopay         = (Button) convertView.findViewById(R.id.btn_gopay);
            viewHolder.tvChessname      = (TextView) convertView.findViewById(R.id.tv_chessname);
            viewHolder.tvMatchType     = (TextView) convertView.findViewById(R.id.tv_match_type);
            viewHolder.tvMatchDetail      = (TextView) convertView.findViewById(R.id.tv_match_detail);
            viewHolder.tvMatchTime     = (TextView) convertView.findViewById(R.id.tv_match_time);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        /** 设置数据 */
        ViewOwnGameBean viewOwnGameBean = mList.get(position);

        // Here type 2 is the unpaid state, type 1 means completed, 3 means in progress and 4 means
        // awaiting review.
        if(viewOwnGameBean.getType() == 1){
            viewHolder.tvPaystate.setText("已完成");
        }else if(viewOwnGameBean.getType() == 2){
            viewHolder.tvPaystate.setText("待付款");
            viewHolder.btnGopay.setVisibility(View.VISIBLE);
            viewHolder.btnGopay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goods name passed on is the fixed label 约局 rather than a bean field. The
                    // trade number and total are read from the list only when the button is
                    // tapped.
                    Intent i_paycard=new Intent(mContext, AboutbrandPay2Activity.class);
                    i_paycard.putExtra("goodsname","约局");
                    i_paycard.putExtra("tradeNo",mList.get(position).getTradeNo());
                    i_paycard.putExtra("totlepay",mList.get(position).getTotlePay());
                    mContext.startActivity(i_paycard);
                }
            });
        }else if(viewOwnGameBean.getType() == 3){
            viewHolder.tvPaystate.setText("进行中");
        }else if(viewOwnGameBean.getType() == 4){
            viewHolder.tvPaystate.setText("待评价");
        }

        String gameType = viewOwnGameBean.getGameType();
        // equals is called on the literal, so a null game type falls through to the generic
        // card-game label instead of throwing.
        if("mahjong".equals(gameType)){
            viewHolder.tvMatchType.setText("麻将局");
        }else{
            viewHolder.tvMatchType.setText("牌局");
        }

        // Counts missing players at a four-seat table: 0 gives the full-table label, and 1, 2 or 3
        // give "four short one", "short two" or "short three".
        int shortPlayer = viewOwnGameBean.getShortPlayer();
        if(shortPlayer == 0){
            viewHolder.tvMatchDetail.setText("全桌");
        }else if(shortPlayer == 1){
            viewHolder.tvMatchDetail.setText("四缺一");
        }else if(shortPlayer == 2){
            viewHolder.tvMatchDetail.setText("四缺二");
        }else if(shortPlayer == 3){
            viewHolder.tvMatchDetail.setText("四缺三");
        }


        // The creation time is shown exactly as the bean supplies it, with no parsing or
        // formatting.
        String  matchTime = viewOwnGameBean.getCreateTime();
        viewHolder.tvMatchTime.setText(matchTime);

        return convertView;
    }

    /**
     * Caches one game row's child views, including the go-pay button, so recycled rows skip
     * lookups.
     */
    static class ViewHolder {
        TextView tvPaystate;
        Button btnGopay;
        TextView tvChessname;
        TextView tvMatchType;
        TextView tvMatchDetail;
        TextView tvMatchTime;
    }

}
