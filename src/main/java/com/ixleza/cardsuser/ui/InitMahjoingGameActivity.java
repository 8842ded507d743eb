/*
 * Collects the settings for a mahjong booking (how many players are short, which chess room, and
 * how many hours) and forwards them to the payment screen. The room arrives as a sticky
 * SelectChessEvent, which is delivered when the activity registers with EventBus or posted while
 * it is registered. The handler consumes the event and swaps the empty prompt row for the room
 * details. Hours come from a number-picker dialog. The pay button checks login first, then that a
 * room and a duration are both set, and only then starts AboutbrandPayActivity with the gathered
 * extras.
 */
package com.ixleza.cardsuser.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.event.SelectChessEvent;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.MyDialog;
import com.ixleza.cardsuser.widget.MyToast;
import com.ixleza.cardsuser.widget.OSPicker;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InitMahjoingGameActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTvCancel;
	private TextView mTvTitle;
	private RadioButton mRbtnFourshortthree;
	private RadioButton mRbtnFourshorttwo;
	private RadioButton mRbtnFourshortone;
	private RadioButton mRbtnWholetable;
	private TextView mTvChessname;
	private TextView mTvState;
	private TextView mTvAddress;
	private RelativeLayout mRlSelectChess;
	private TextView mTvTime;
	private RelativeLayout mRlSettime;
	private Button mBtnPay;
	private RelativeLayout mRlSelectChess2;

	/**
	 * Starts at 3, the same value the fourshortthree button sets, so paying without touching a
	 * radio button sends 3.
	 */
	private int mShortPlayer = 3;
	private long mCrid;
	/**
	 * Set only by the event handler; the pay button refuses to continue while it is false.
	 */
	Boolean isSelectChess = false;
	/**
	 * Holds the picked hours as text, "1" to "8"; empty means no duration has been chosen yet.
	 */
	String mTimeCountValue = "";
	private int mUserID;
	private String mToken;

    @Override
    public int getLayoutId() {
        // Reuses the poker setup layout; initView retitles it for mahjong.
        return R.layout.activity_initpokergame;
    }

	@Override
	public void initView() {
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		mTvTitle= (TextView) findViewById(R.id.tv_title);
		mRbtnFourshortthree= (RadioButton) findViewById(R.id.rbtn_fourshortthree);
		mRbtnFourshorttwo= (RadioButton) findViewById(R.id.rbtn_fourshorttwo);
		mRbtnFourshortone= (RadioButton) findViewById(R.id.rbtn_fourshortone);
		mRbtnWholetable= (RadioButton) findViewById(R.id.rbtn_wholetable);
		mTvChessname= (TextView) findViewById(R.id.tv_chessname);
		mTvState= (TextView) findViewById(R.id.tv_state);
		mTvAddress= (TextView) findViewById(R.id.tv_address);
		mRlSelectChess= (RelativeLayout) findViewById(R.id.rl_select_chess);
		mRlSelectChess2= (RelativeLayout) findViewById(R.id.rl_select_chess2);
		mTvTime= (TextView) findViewById(R.id.tv_time);
		mRlSettime= (RelativeLayout) findViewById(R.id.rl_settime);
		mBtnPay= (Button) findViewById(R.id.btn_pay);

		mTvTitle.setText("约麻将局");

		mTvCancel.setOnClickListener(this);
		mRlSelectChess.setOnClickListener(this);
		mRlSelectChess2.setOnClickListener(this);
		mRlSettime.setOnClickListener(this);
		mBtnPay.setOnClickListener(this);
		mRbtnWholetable.setOnClickListener(this);
		mRbtnFourshortone.setOnClickListener(this);
		mRbtnFourshorttwo.setOnClickListener(this);
		mRbtnFourshortthree.setOnClickListener(this);
		// Registering delivers any pending sticky SelectChessEvent right away, so this must come
		// after the views above are found, because the handler writes to them.
		EventBus.getDefault().register(this);
	}

	@Subscribe(sticky = true)
	public void onEvent(SelectChessEvent event){
		if (event != null) {
			// Removing the sticky copy once it is consumed keeps the same selection from being
			// replayed to the next subscriber that registers.
			EventBus.getDefault().removeStickyEvent(SelectChessEvent.class);
			isSelectChess = true;
			mRlSelectChess.setVisibility(View.GONE);
			mRlSelectChess2.setVisibility(View.VISIBLE);

			String chessName=event.getChessName();
			String tableCount=event.getTableCount();
			String address=event.getAddress();

			// Kept so it can be sent to the payment screen as the crid extra.
			mCrid =event.getCrid();
			mTvChessname.setText(chessName);
			mTvAddress.setText(address);
			mTvState.setText("当前空余" + tableCount + "桌");
		}
	}

	@Override
	public void initData() {
		mUserID = (int) PreferencesUtils.get(this,"userID",-1);
		mToken = (String) PreferencesUtils.get(this,"token","");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register in initView, so the bus drops its reference to this destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rbtn_fourshortthree:
				mShortPlayer = 3;
				break;
			case R.id.rbtn_fourshorttwo:
				mShortPlayer = 2;
				break;
			case R.id.rbtn_fourshortone:
				mShortPlayer = 1;
				break;
			case R.id.rbtn_wholetable:
				mShortPlayer = 0;
				break;
			case R.id.rl_select_chess:
			case R.id.rl_select_chess2:
				// Both the empty prompt row and the filled room row open the same picker, so a
				// chosen room can be changed later.
				startActivity(new Intent(this,SelectChess2Activity.class));
				break;
			case R.id.rl_settime:
				numPickerDialog();
				break;
			case R.id.btn_pay:
				if (mUserID==-1||TextUtils.isEmpty(mToken)){
					startActivity(new Intent(this,LoginActivity.class));
				}else{
					// A missing room is reported before a missing time, so only one toast appears
					// per tap even when both are unset.
					if (!isSelectChess||TextUtils.isEmpty(mTimeCountValue)){
						if (!isSelectChess){
							MyToast.makeText(this,"请选择棋牌室", Toast.LENGTH_SHORT).show();
						} else if (TextUtils.isEmpty(mTimeCountValue)){
							MyToast.makeText(this,"请设置时间", Toast.LENGTH_SHORT).show();
						}
					}else{
						// The duration is sent as the picked string, not as a number, and gameType
						// marks the booking as mahjong.
						Intent intent = new Intent(this,AboutbrandPayActivity.class);
						intent.putExtra("crid",mCrid);
						intent.putExtra("gameType","mahjong");
						intent.putExtra("shortPlayer",mShortPlayer);
						intent.putExtra("duration",mTimeCountValue);
						startActivity(intent);
					}
				}
				break;
			case R.id.tv_cancel:
				finish();
				break;
		}
	}

	public void numPickerDialog() {
		View viewDialog = getLayoutInflater().inflate(R.layout.lay_mydialog_numpic, null);
		OSPicker osPicker = (OSPicker) viewDialog.findViewById(R.id.ospicker);

		final MyDialog builder = new MyDialog(this, viewDialog, R.style.common_dialog);
		final ArrayList<String> list = new ArrayList<>();
		// The choices are fixed at one to eight hours.
		Collections.addAll(list, "1","2","3","4","5","6","7","8");
		osPicker.setData(list);
		osPicker.setVisibleNums(7);
		osPicker.setSelectedListener(new OSPicker.OnItemSelectListener(){
			@Override
			public void onItemSelect(String str) {
				// For example, picking "3" stores "3", shows a three-hour label, and closes the
				// dialog, so each new choice opens a fresh dialog.
				mTimeCountValue = str;
				mTvTime.setText("设置麻将局时长："+str+"小时");
				builder.dismiss();
			}
		});
		builder.show();
		builder.setContentView(viewDialog);
	}


}
