/*
 * Renders the newest match listings, turning each HomeNewMatchBean in the caller's list into one
 * item_matchlist row. The list is held by reference, so getCount and getItem always reflect the
 * caller's current contents. getView reuses rows through a ViewHolder kept in the view tag, then
 * maps raw bean fields such as the game type string, the missing-player count, sex and the join
 * flag to display text or icons.
 */
package com.ixleza.cardsuser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.HomeNewMatchBean;
import com.ixleza.cardsuser.utils.GlideUtils;

import java.util.ArrayList;

/**
 * 主页面，最新约局的Adapter
 * 
 */
public class HomeNewMatchAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<HomeNewMatchBean> mMatchLists;
	
	
	public HomeNewMatchAdapter(Context context, ArrayList<HomeNewMatchBean> matchLists) {
		mContext = context;
		mMatchLists = matchLists;
	}

	@Override
	public int getCount() {
		return mMatchLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mMatchLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// No recycled row to reuse, so inflate one and cache its child views in the tag; later
		// binds read them back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_matchlist, null);
			viewHolder.tvMatchtype=(TextView)convertView.findViewById(R.id.tv_match_type);//约局类型
			viewHolder.tvMatchDetail=(TextView)convertView.findViewById(R.id.tv_match_detail);//约局详情
			viewHolder.tvChessName=(TextView)convertView.findViewById(R.id.tv_chessname);//几人棋牌
			viewHolder.tvMatchTime=(TextView)convertView.findViewById(R.id.tv_match_time);//约局时间
			viewHolder.ivUserheadphoto=(ImageView)convertView.findViewById(R.id.iv_userheadphoto);
			viewHolder.tvUserName=(TextView)convertView.findViewById(R.id.tv_username);
			viewHolder.ivSextype=(ImageView)convertView.findViewById(R.id.iv_sextype);
			viewHolder.tvLevel=(TextView)convertView.findViewById(R.id.tv_level);
			viewHolder.tvJoinState=(TextView)convertView.findViewById(R.id.tv_joinstate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		//约局类型
		HomeNewMatchBean homeNewMatchBean = mMatchLists.get(position);
		String gameType=homeNewMatchBean.getGameType();
		// Only "mahjong" and "poker" set a label; equals is called on the literals, so a null
		// gameType matches neither and causes no exception.
		if ("mahjong".equals(gameType)) {
			viewHolder.tvMatchtype.setText("麻将局");
		} else if("poker".equals(gameType)){
			viewHolder.tvMatchtype.setText("牌局"); 
		}
		//约局详情
		int shortPlayer=homeNewMatchBean.getShortPlayer();
		// shortPlayer 1, 2 and 3 map to 四缺一, 四缺二 and 四缺三; any other value, including 0 or a
		// negative number, falls through to 全桌. For example, 2 shows 四缺二.
		if (shortPlayer==1) {
			viewHolder.tvMatchDetail.setText("四缺一");
		} else if(shortPlayer==2){
			viewHolder.tvMatchDetail.setText("四缺二");
		} else if(shortPlayer==3){
			viewHolder.tvMatchDetail.setText("四缺三");
		}else{
			viewHolder.tvMatchDetail.setText("全桌");
		}
		//约局时间
		String startTime=homeNewMatchBean.getStartTime();
		viewHolder.tvMatchTime.setText(startTime);
		//几人棋牌
		String chessName=homeNewMatchBean.getChessName();
		viewHolder.tvChessName.setText(chessName);


		//用户头像
		String avatar=homeNewMatchBean.getAvatar();
		GlideUtils.glideLoadRoundImage(mContext, avatar,viewHolder.ivUserheadphoto, R.mipmap.userpic);
		//用户姓名
		String usarName=homeNewMatchBean.getUsarName();
		viewHolder.tvUserName.setText(usarName);
		//性别
		int sex=homeNewMatchBean.getSex();
		// Sex 0 shows the girl icon and 1 the boy icon; other values leave the image view
		// unchanged.
		if (sex==0) {
			viewHolder.ivSextype.setImageResource(R.mipmap.girl);
		} else if(sex==1){
			viewHolder.ivSextype.setImageResource(R.mipmap.boy);
		}
		//用户等级
		int level=homeNewMatchBean.getLevel();
		// Level is an int here, so 7 renders as LV7.
		viewHolder.tvLevel.setText("LV"+level);
		//加入情况
		int isJoin=homeNewMatchBean.getIsJoin();
		// Only join states 0 and 1 are mapped, to 未加入 and 已加入; other values leave the text
		// unchanged.
		if (isJoin==0) {
			viewHolder.tvJoinState.setText("未加入");
		} else if(isJoin==1){
			viewHolder.tvJoinState.setText("已加入");
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		//约局类型
		TextView tvMatchtype;
		//约局详情
		TextView tvMatchDetail;
		//几人棋牌
		TextView tvChessName;
		//约局时间
		TextView tvMatchTime;		
		//用户头像
		ImageView ivUserheadphoto;
		//用户姓名
		TextView tvUserName;
		//性别
		ImageView ivSextype;
		//用户等级
		TextView tvLevel;
		//加入情况
		TextView tvJoinState;	
	}
}
