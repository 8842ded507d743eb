/*
 * Shows the user's repair requests as rows and offers each one's next step based on its status.
 * For every MyRepairListBean in the caller's list, getView binds the request text, a formatted add
 * time, an optional grid of photos backed by NoScrollGridAdapter, and a status line. The wording
 * and colour of that line, and whether the action button and divider appear, depend on status and
 * joinPeople. When repairers have joined a pending request, the button opens
 * SelectMaintenanceActivity with the request's roid.
 */
package com.ixleza.cardsuser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.ImageUrlBean;
import com.ixleza.cardsuser.bean.MyRepairListBean;
import com.ixleza.cardsuser.ui.SelectMaintenanceActivity;
import com.ixleza.cardsuser.utils.SysUtils;

import java.util.ArrayList;

/**
 * 维修申请列表的adapter
 * 
 */
public class MyRepairListAdapter extends BaseAdapter {

    private ArrayList<MyRepairListBean> mMyRepairLists;

    private Context mContext;

    public MyRepairListAdapter(Context context, ArrayList<MyRepairListBean> myRepairLists) {
        mMyRepairLists = myRepairLists;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mMyRepairLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mMyRepairLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list slots rather than requests.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflate only when no recycled row is offered; otherwise reuse the child views cached in
        // the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_item_repair, null);
            // 选择维修工
            viewHolder.btnSelect = (Button) convertView.findViewById(R.id.btn_select);
            // 所要显示的图片
            viewHolder.gridview = (GridView) convertView.findViewById(R.id.gridview);
            // 所要显示的内容
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            // 所要显示的状态
            viewHolder.tvRepairstats = (TextView) convertView.findViewById(R.id.tv_repairstats);
            // 增加的时间Text
            viewHolder.tvAddTime = (TextView) convertView.findViewById(R.id.tv_addtime);
            // line
            viewHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 得到ImageUrlBean数组
        ArrayList<ImageUrlBean> imageUrls = mMyRepairLists.get(position).getImageUrls();
        ArrayList<String> arr = new ArrayList<>();
        if (imageUrls != null) {
            for (ImageUrlBean i : imageUrls) {
                arr.add(i.getPath());
            }
        }

        // 判断图片数组是否为空
        if (imageUrls != null && imageUrls.size() != 0) {
            viewHolder.gridview.setVisibility(View.VISIBLE);
            viewHolder.gridview.setAdapter(new NoScrollGridAdapter(mContext, imageUrls));
        } else {
            viewHolder.gridview.setVisibility(View.GONE);
        }
        // 得到增加的时间
        String addTime = mMyRepairLists.get(position).getAddTime();
        // addTime must be a decimal number string; Long.parseLong throws NumberFormatException if
        // it is null, empty or not numeric. The parsed value goes to SysUtils.getTimeString for
        // display.
        long ltime = Long.parseLong(addTime);
        // 所要显示的状态
        String content = mMyRepairLists.get(position).getContent();
        int joinPeople = mMyRepairLists.get(position).getJoinPeople();
        int status = mMyRepairLists.get(position).getStatus();
        // 申请维修的内容
        viewHolder.tvContent.setText(content);
        // 时间
        viewHolder.tvAddTime.setText(SysUtils.getTimeString(ltime));
        // 判断服务器返回的status
        if (status == 0 && joinPeople > 0) {

            // 设置线可见并且按钮可见
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.btnSelect.setVisibility(View.VISIBLE);
            viewHolder.btnSelect.setText("请选择维修工");
            viewHolder.tvRepairstats.setText("已有" + joinPeople + "名维修工抢单,请选择维修工");
            viewHolder.tvRepairstats.setTextColor(mContext.getResources().getColor(R.color.color_orange));
            // 选择维修工点击事件
            viewHolder.btnSelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // 得到roid
                    int roid = mMyRepairLists.get(position).getRoid();
                    Intent intent = new Intent(mContext, SelectMaintenanceActivity.class);
                    // The request id travels to SelectMaintenanceActivity as an int extra under
                    // the key "roid".
                    intent.putExtra("roid", roid);
                    mContext.startActivity(intent);
                }
            });
        } else if (status == 0) {
            viewHolder.tvRepairstats.setText("发送成功，等待维修工接单");
            // 设置线不可见并且选择维修工按钮不可见
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.btnSelect.setVisibility(View.GONE);

        } else if (status == 1) {
            viewHolder.tvRepairstats.setText("等待维修工上门维修");
            viewHolder.tvRepairstats.setTextColor(mContext.getResources().getColor(R.color.color_orange));
            // 设置线不可见并且选择维修工按钮不可见
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.btnSelect.setVisibility(View.GONE);
        } else if (status == 2) {
            // Only this branch and the status 0 branch with joiners show the button and divider;
            // every other branch hides both.
            viewHolder.tvRepairstats.setText("等待支付");
            viewHolder.tvRepairstats.setTextColor(mContext.getResources().getColor(R.color.color_orange));
            // 设置线可见并且按钮可见
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.btnSelect.setVisibility(View.VISIBLE);
            viewHolder.btnSelect.setText("支付");
            // 复用的行不能留着选择维修工的点击事件
            viewHolder.btnSelect.setOnClickListener(null);
        } else if (status == 200) {
            // Status 200 shows completion in orange and 404 shows failure in light gray; any other
            // status value changes neither the status text nor the button.
            viewHolder.tvRepairstats.setText("订单完成");
            viewHolder.tvRepairstats.setTextColor(mContext.getResources().getColor(R.color.color_orange));
            // 设置线不可见并且选择维修工按钮不可见
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.btnSelect.setVisibility(View.GONE);
        } else if (status == 404) {
            viewHolder.tvRepairstats.setText("订单失败");
            viewHolder.tvRepairstats.setTextColor(mContext.getResources().getColor(R.color.text_common_lightgray_color));
            // 设置线不可见并且选择维修工按钮不可见
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.btnSelect.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Filled once when a row is inflated so findViewById does not run again when the row is
     * reused.
     */
    static class ViewHolder {
        // 选择维修工
        Button btnSelect;
        // image
        GridView gridview;
        // 所要显示的内容
        TextView tvContent;
        // 所要显示的状态
        TextView tvRepairstats;
        // 增加的时间
        TextView tvAddTime;
        // 线
        View line;
    }
}
