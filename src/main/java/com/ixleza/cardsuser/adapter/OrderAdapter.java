/*
 * Shows the user's orders (OrderListBean records) in a list widget, one row per order, through the
 * BaseAdapter contract. getView reuses a recycled row's ViewHolder or inflates item_order. It maps
 * the order type (1 to 4) to a status label and fills in the cover, price, goods name and trade
 * number. For an order of type 1, it reveals a pay button. Tapping that button starts PayActivity
 * with the order's goods name, trade number and amount as intent extras, so the payment screen
 * depends on these rows for its input.
 */
package com.ixleza.cardsuser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.OrderListBean;
import com.ixleza.cardsuser.ui.PayActivity;
import com.ixleza.cardsuser.utils.GlideUtils;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference from the constructor; each row is bound by reading this list at its
     * position.
     */
    private ArrayList<OrderListBean> mList;


    public OrderAdapter(Context context, final ArrayList<OrderListBean> list) {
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
        // With no recycled row, item_order is inflated and its children are looked up once.
        // Otherwise the holder stored as the tag is reused.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_order, null);

            viewHolder.tvTradeno        = (TextView) convertView.findViewById(R.id.tv_tradeno);
            viewHolder.tvState          = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.tvGoodsName      = (TextView) convertView.findViewById(R.id.tv_goodsname);
            viewHolder.tvGoodsprice     = (TextView) convertView.findViewById(R.id.tv_goodsprice);
            viewHolder.ivOrder          = (ImageView) convertView.findViewById(R.id.iv_order);
            viewHolder.btnPay           = (Button) convertView.findViewById(R.id.btn_pay);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        /** 设置数据 */
        final int otype=mList.get(position).getType();
        // Type 1 is the unpaid state, and it is the only type that reveals the pay button and
        // attaches a click handler.
        if (otype==1){
            viewHolder.tvState.setText("待付款");
            viewHolder.btnPay.setVisibility(View.VISIBLE);
            // These values are copied into final locals before the listener is built. The click
            // handler therefore carries this row's data and does not look the list up again when
            // tapped.
            final String goodsName=mList.get(position).getGoodsName();
            final String tradeNo=mList.get(position).getTradeNo();
            final float payAmount=mList.get(position).getPayAmount();
            viewHolder.btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i_paycard=new Intent(mContext, PayActivity.class);
                    i_paycard.putExtra("goodsname",goodsName);
                    i_paycard.putExtra("tradeNo",tradeNo);
                    // The amount is stored as a float extra, so the receiving screen must read it
                    // with a float getter to get it back.
                    i_paycard.putExtra("totlepay",payAmount);
                    mContext.startActivity(i_paycard);
                }
            });
        }else if (otype==2){
            viewHolder.tvState.setText("待收货");
        } else if (otype==3){
            viewHolder.tvState.setText("待评价");
        } else if(otype==4){
            viewHolder.tvState.setText("已完成");
        }
        // The cover, price, name and trade number are set for every type, including types outside
        // 1 to 4.
        GlideUtils.glideImage(mContext,mList.get(position).getCover(),viewHolder.ivOrder,R.mipmap.load_error);
        // The goods price is shown followed by the yuan unit.
        viewHolder.tvGoodsprice.setText(mList.get(position).getGoodsPrice()+"元");
        viewHolder.tvGoodsName.setText(mList.get(position).getGoodsName());
        viewHolder.tvTradeno.setText(mList.get(position).getTradeNo());

        return convertView;
    }


    /**
     * Caches one order row's child views, including the pay button, so recycled rows skip lookups.
     */
    static class ViewHolder {
        TextView tvTradeno;
        TextView tvState;
        TextView tvGoodsName;
        TextView tvGoodsprice;
        ImageView ivOrder;
        Button btnPay;

    }

}
