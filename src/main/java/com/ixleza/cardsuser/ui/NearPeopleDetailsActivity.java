/*
 * Shows another user's profile, fetched by id from the server, and lets the signed-in user follow
 * or unfollow that user or open a private chat with them. initView reads the signed-in user's id
 * and token from preferences and the shown user's id from the intent, then requestData fetches the
 * profile; its callback fills the views, stores mIsFollow, sets isRequest and wires the main
 * button. The main button and the more-menu sheet both lead to confirmation dialogs whose OK
 * button calls follow or nofollow, and a successful call reruns requestData so labels and handlers
 * match the new state. Every request is tagged with the activity so onDestroy can cancel the ones
 * still pending.
 */
package com.ixleza.cardsuser.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.CommonGsonBean;
import com.ixleza.cardsuser.bean.FriendsInfoGsonBean;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.utils.GlideUtils;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.MyDialog;
import com.ixleza.cardsuser.widget.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.imkit.RongIM;

import okhttp3.Call;

public class NearPeopleDetailsActivity extends BaseActivity {


    @Bind(R.id.iv_bgheadphoto)
    ImageView mIvBgheadphoto;
    @Bind(R.id.ibtn_back)
    ImageButton mIbtnBack;
    @Bind(R.id.ibtn_more)
    ImageButton mIbtnMore;
    @Bind(R.id.iv_headphoto)
    ImageView mIvHeadphoto;
    @Bind(R.id.tv_username)
    TextView mTvUsername;
    @Bind(R.id.tv_dj)
    TextView mTvDj;
    @Bind(R.id.btn_sendmsg)
    Button mBtnSendmsg;
    @Bind(R.id.tv_pokernum)
    TextView mTvPokernum;
    @Bind(R.id.rl_pokernum)
    RelativeLayout mRlPokernum;
    @Bind(R.id.tv_mahjoingnum)
    TextView mTvMahjoingnum;
    @Bind(R.id.rl_mahjoingnum)
    RelativeLayout mRlMahjoingnum;
    @Bind(R.id.tv_friends)
    TextView mTvFriends;
    @Bind(R.id.rl_friends)
    RelativeLayout mRlFriends;
    /**
     * Signed-in user's id. It is -1 when preferences hold none, and that value makes every request
     * method skip its call.
     */
    private int mUserID;
    private String mToken;
    private String mUerName;
    /**
     * Id of the profile being shown, taken from the intent's "userID" extra. It is -1 when the
     * extra is absent, which also blocks every request.
     */
    private int mFriendsUserID;
    /**
     * Follow flag from the latest successful profile response. 0 means not followed; any other
     * value is treated as followed by both the main button and the more-menu sheet.
     */
    private int mIsFollow;
    /**
     * Turns true once a profile response carries friend data and is never set back to false.
     * showDialog reads it to know whether mIsFollow holds a real value yet.
     */
    private Boolean isRequest = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_nearpeople;
    }

    @Override
    public void initView() {
        // PreferencesUtils.get returns Object, so each value is cast to its stored type. The
        // defaults -1 and "" are the values the request guards check for.
        mUserID = (int) PreferencesUtils.get(this, "userID", -1);
        mToken = (String) PreferencesUtils.get(this, "token", "");
        mUerName = (String) PreferencesUtils.get(this, "userName", "");
        Intent intent = getIntent();
        if (intent != null) {
            mFriendsUserID = intent.getIntExtra("userID", -1);
        }
        requestData();
    }

    /**
     * Name of the shown user from the latest profile response. The private-chat launcher and both
     * confirmation dialogs read it.
     */
    private String userName;

    /**
     * Fetches the shown user's profile and fills the screen from it. Both follow and nofollow call
     * it again after success, so each call replaces the button text and listener rather than
     * adding to them.
     */
    private void requestData() {
        // Without a signed-in id, a token and a target id nothing is sent, and the screen keeps
        // its layout defaults.
        if (mUserID != -1 && !TextUtils.isEmpty(mToken) && mFriendsUserID != -1) {
            OkHttpUtils
                    .get()
                    .url("http://203.0.113.10:38080/user/friendInfo")
                    .tag(this)
                    .addParams("userID", String.valueOf(mUserID))
                    .addParams("token", mToken)
                    .addParams("friendID", String.valueOf(mFriendsUserID))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A network failure only shows a toast. The views and isRequest keep
                            // whatever an earlier response set.
                            MyToast.makeText(NearPeopleDetailsActivity.this, getResources().getText(R.string.conn_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // An empty body is ignored without any message.
                            if (!TextUtils.isEmpty(response)) {
                                Gson gson = new Gson();
                                FriendsInfoGsonBean friendsInfoGsonBean = gson.fromJson(response, FriendsInfoGsonBean.class);
                                // Success requires code 200 and errorCode 0 inside the JSON body.
                                // A null friend object leaves the screen and isRequest unchanged.
                                if (friendsInfoGsonBean.getCode() == 200 && friendsInfoGsonBean.getErrorCode() == 0) {
                                    if (friendsInfoGsonBean.getFriend() != null) {
                                        isRequest = true;
                                        String avatar = friendsInfoGsonBean.getFriend().getAvatar();
                                        int friendNumber = friendsInfoGsonBean.getFriend().getFriendNumber();
                                        mIsFollow = friendsInfoGsonBean.getFriend().getIsFollow();
                                        int isFriend = friendsInfoGsonBean.getFriend().getIsFriend();
                                        int level = friendsInfoGsonBean.getFriend().getLevel();
                                        int mahjongGameTotal = friendsInfoGsonBean.getFriend().getMahjongGameTotal();
                                        int pokerGameTotal = friendsInfoGsonBean.getFriend().getPokerGameTotal();
                                        int sex = friendsInfoGsonBean.getFriend().getSex();
                                        // Declared final because the send-message listener below
                                        // captures it.
                                        final String userID = friendsInfoGsonBean.getFriend().getUserID();
                                        userName = friendsInfoGsonBean.getFriend().getUserName();
                                        // The same avatar URL is loaded twice: as a round image
                                        // for the head photo and blurred for the background, each
                                        // with load_error as the fallback image.
                                        GlideUtils.glideLoadRoundImage(NearPeopleDetailsActivity.this, avatar, mIvHeadphoto, R.mipmap.load_error);
                                        GlideUtils.glideLoadImageBlurTransformation(NearPeopleDetailsActivity.this, avatar, mIvBgheadphoto, R.mipmap.load_error);
                                        mTvUsername.setText(userName);
                                        // setCompoundDrawables draws only within the bounds
                                        // already set on the drawable, so without these setBounds
                                        // calls the icons would have empty bounds and stay
                                        // invisible.
                                        Drawable drawablegirl = getResources().getDrawable(R.mipmap.girl);
                                        drawablegirl.setBounds(0, 0, drawablegirl.getMinimumWidth(), drawablegirl.getMinimumHeight());
                                        Drawable drawableboy = getResources().getDrawable(R.mipmap.boy);
                                        drawableboy.setBounds(0, 0, drawableboy.getMinimumWidth(), drawableboy.getMinimumHeight());
                                        // sex 0 shows the girl icon and 1 the boy icon. Any other
                                        // value leaves the level text without a new icon.
                                        if (sex == 0) {
                                            mTvDj.setCompoundDrawables(drawablegirl, null, null, null);
                                            mTvDj.setCompoundDrawablePadding(10);

                                        } else if (sex == 1) {
                                            mTvDj.setCompoundDrawables(drawableboy, null, null, null);
                                            mTvDj.setCompoundDrawablePadding(10);

                                        }
                                        mTvMahjoingnum.setText(String.valueOf(mahjongGameTotal));
                                        mTvPokernum.setText(String.valueOf(pokerGameTotal));
                                        // A level of 3, for example, is shown as "LV3".
                                        mTvDj.setText("LV" + level);
                                        mTvFriends.setText(String.valueOf(friendNumber));
                                        // When not followed the button reads "add as friend" and
                                        // opens the confirmation dialog. Otherwise it reads "send
                                        // message" and starts a private chat with the returned
                                        // userID and name.
                                        if (mIsFollow == 0) {
                                            mBtnSendmsg.setText("加为好友");
                                            mBtnSendmsg.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    addFriendsDialog();
                                                }
                                            });
                                        } else {
                                            mBtnSendmsg.setText("发送消息");
                                            mBtnSendmsg.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // If the chat singleton is not available, the click
                                                    // does nothing.
                                                    if (RongIM.getInstance() != null) {
                                                        RongIM.getInstance().startPrivateChat(NearPeopleDetailsActivity.this, String.valueOf(userID), userName);
                                                    }
                                                }
                                            });
                                        }

                                    }

                                } else {
                                    // Only errorCode 501 gets handling: an intent with
                                    // isoverdue=true is broadcast on the login-overdue action. Any
                                    // other error code is ignored without a message.
                                    int errorCode = friendsInfoGsonBean.getErrorCode();
                                    if (errorCode == 501) {
                                        Intent intent = new Intent();
                                        intent.putExtra("isoverdue", true);
                                        intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
                                        sendBroadcast(intent);
                                    }
                                }
                            }
                        }
                    });

        }
    }

    /**
     * Posts a follow request. The dialog that triggered it is passed in so the callback can
     * dismiss it once the outcome is known. If the guard fails, or the response body is empty, the
     * dialog stays open.
     */
    private void follow(final MyDialog builder) {
        if (mUserID != -1 && !TextUtils.isEmpty(mToken) && mFriendsUserID != -1) {
            OkHttpUtils
                    .post()
                    .url("http://203.0.113.10:38080/user/follow")
                    .tag(this)
                    .addParams("userID", String.valueOf(mUserID))
                    .addParams("token", mToken)
                    .addParams("friendID", String.valueOf(mFriendsUserID))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Network failure and server-side failure both show the same "add
                            // failed" toast and close the dialog.
                            MyToast.makeText(NearPeopleDetailsActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                            builder.dismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            if (!TextUtils.isEmpty(response)) {
                                Gson gson = new Gson();
                                CommonGsonBean commonGsonBean = gson.fromJson(response, CommonGsonBean.class);
                                if (commonGsonBean.getCode() == 200 && commonGsonBean.getErrorCode() == 0) {
                                    // The refresh is asynchronous, so the toast and dismiss happen
                                    // first and the button label changes when the new profile
                                    // arrives.
                                    requestData();
                                    MyToast.makeText(NearPeopleDetailsActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                                    builder.dismiss();


                                } else {
                                    MyToast.makeText(NearPeopleDetailsActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                                    builder.dismiss();
                                }
                            }
                        }
                    });
        }


    }

    /**
     * Builds the add-friend confirmation from the shared dialog layout, titled "notice" and naming
     * userName. OK does not close the dialog itself; follow dismisses it when its request
     * finishes, so the dialog stays visible while the request is pending.
     */
    private void addFriendsDialog() {
        View inflate = getLayoutInflater().inflate(R.layout.lay_mydialog_exit,
                null);
        Button btnOk = (Button) inflate.findViewById(R.id.btn_ok);

        Button btnCancle = (Button) inflate.findViewById(R.id.btn_cancle);
        TextView tvDialogTitle = (TextView) inflate.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) inflate.findViewById(R.id.tv_content);
        tvDialogTitle.setText("提示");
        tvContent.setText("确定添加 " + userName + " 为好友?");
        // The final local lets both button listeners below reach the same dialog instance.
        final MyDialog builder = new MyDialog(
                NearPeopleDetailsActivity.this, inflate,
                R.style.common_dialog);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow(builder);


            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
        builder.setContentView(inflate);


    }

    /**
     * Unfollow counterpart of addFriendsDialog: same layout and wiring, but OK calls nofollow and
     * the text asks to confirm removing userName as a friend.
     */
    private void deleteFriendsDialog() {
        View inflate = getLayoutInflater().inflate(R.layout.lay_mydialog_exit,
                null);
        Button btnOk = (Button) inflate.findViewById(R.id.btn_ok);
        Button btnCancle = (Button) inflate.findViewById(R.id.btn_cancle);
        TextView tvDialogTitle = (TextView) inflate.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) inflate.findViewById(R.id.tv_content);
        tvDialogTitle.setText("提示");
        tvContent.setText("确定取消好友 " + userName + " ?");
        final MyDialog builder = new MyDialog(
                NearPeopleDetailsActivity.this, inflate,
                R.style.common_dialog);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nofollow(builder);

            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
        builder.setContentView(inflate);
    }

    /**
     * Same request and dismissal pattern as follow but posts to the nofollow endpoint, refreshing
     * the profile on success and showing "remove friend succeeded/failed" toasts.
     */
    private void nofollow(final MyDialog builder) {
        if (mUserID != -1 && !TextUtils.isEmpty(mToken) && mFriendsUserID != -1) {
            OkHttpUtils
                    .post()
                    .url("http://203.0.113.10:38080/user/nofollow")
                    .tag(this)
                    .addParams("userID", String.valueOf(mUserID))
                    .addParams("token", mToken)
                    .addParams("friendID", String.valueOf(mFriendsUserID))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MyToast.makeText(NearPeopleDetailsActivity.this, "取消好友失败", Toast.LENGTH_SHORT).show();
                            builder.dismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (!TextUtils.isEmpty(response)) {
                                Gson gson = new Gson();
                                CommonGsonBean commonGsonBean = gson.fromJson(response, CommonGsonBean.class);
                                if (commonGsonBean.getCode() == 200 && commonGsonBean.getErrorCode() == 0) {
                                    requestData();
                                    MyToast.makeText(NearPeopleDetailsActivity.this, "取消好友成功", Toast.LENGTH_SHORT).show();
                                    builder.dismiss();
                                } else {
                                    MyToast.makeText(NearPeopleDetailsActivity.this, "取消好友失败", Toast.LENGTH_SHORT).show();
                                    builder.dismiss();
                                }
                            }

                        }
                    });
        }


    }

    @Override
    public void initData() {

    }

    /**
     * The generated binder routes clicks on both buttons here through its debouncing listener.
     * Back closes the screen and more opens the bottom menu.
     */
    @OnClick({R.id.ibtn_back, R.id.ibtn_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.ibtn_more:
                showDialog();
                break;
        }
    }

    /**
     * Opens a menu that reuses the photo-choice layout: the gallery button is relabelled
     * "complain" and gets no listener, and the take-photo button becomes the follow toggle.
     */
    private void showDialog() {

        View view = this.getLayoutInflater().inflate(
                R.layout.lay_photochoisedialog, null);
        Button btnTakePhoto = (Button) view.findViewById(R.id.btn_take_photo);
        Button btnStartGallery = (Button) view
                .findViewById(R.id.btn_start_gallery);
        btnStartGallery.setText("投诉");
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        // The final local is needed because the button listeners below dismiss this dialog.
        final Dialog dialog = new Dialog(NearPeopleDetailsActivity.this,
                R.style.transparentFrameWindowStyle);
        // The content spans the full width and wraps its height; the window attributes below
        // repeat this for the window itself.
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Until a profile has loaded, the toggle button shows "- -" and has no listener, so follow
        // state cannot be changed while it is unknown. After a load it mirrors the main button,
        // closing this menu before opening the matching confirmation dialog.
        if (isRequest) {
            if (mIsFollow == 0) {
                btnTakePhoto.setText("加为好友");
                btnTakePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        addFriendsDialog();
                    }
                });
            } else {
                btnTakePhoto.setText("取消好友");
                btnTakePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deleteFriendsDialog();
                    }
                });
            }
        } else {
            btnTakePhoto.setText("- -");
        }


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so pending callbacks do not run after
        // the activity is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);

    }
}
