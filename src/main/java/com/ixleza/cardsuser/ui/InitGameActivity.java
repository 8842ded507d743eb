/*
 * Serves as the entry screen for starting a game: it offers a poker setup, a mahjong setup, and a
 * launch of a separate installed game app. The poker and mahjong choices just open their setup
 * screens. The game choice first checks the stored user ID and token and sends the user to login
 * when either is missing. Otherwise it starts the other app's activity by explicit component,
 * passing the ID and token as extras, and if that launch throws, a dialog offers to open the
 * download link. When this screen is destroyed, any leftover sticky chess-room selection is
 * dropped.
 */
package com.ixleza.cardsuser.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.event.SelectChessEvent;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.MyDialog;
import com.ixleza.cardsuser.widget.MyToast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class InitGameActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout mLlCancel;
    private ImageView mIvPoker;
    private ImageView mIvMahjong;
    private ImageView mIvGame;
    /**
     * Filled from preferences in initData; -1 is the default read back when no user ID was stored,
     * and the game button treats it as logged out.
     */
    private int mUserID;
    /**
     * Empty string when no token is stored, which the game button also treats as logged out.
     */
    private String mToken;

    @Override
    public int getLayoutId() {
        return R.layout.activity_initgame;
    }

    @Override
    public void initView() {

        mLlCancel= (LinearLayout) findViewById(R.id.ll_cancel);
        mIvPoker= (ImageView) findViewById(R.id.iv_poker);
        mIvMahjong= (ImageView) findViewById(R.id.iv_mahjong);
        mIvGame= (ImageView) findViewById(R.id.iv_game);


        // All four views share this activity as their listener, and onClick tells them apart by
        // view ID.
        mLlCancel.setOnClickListener(this);
        mIvPoker.setOnClickListener(this);
        mIvMahjong.setOnClickListener(this);
        mIvGame.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mUserID = (int) PreferencesUtils.get(this,"userID",-1);
        mToken = (String) PreferencesUtils.get(this,"token","");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_cancel:
                finish();
                break;
            case R.id.iv_poker:
                startActivity(new Intent(this, InitPokerGameActivity.class));
                break;
            case R.id.iv_mahjong:
                startActivity(new Intent(this, InitMahjoingGameActivity.class));
                break;
            case R.id.iv_game:
                // Either missing credential is enough to route to login; for example, an ID of 42
                // with an empty token still goes to LoginActivity.
                if (mUserID==-1||TextUtils.isEmpty(mToken)){
                    startActivity(new Intent(this, LoginActivity.class));
                }else{
                    // An explicit component targets one activity in another package, so the launch
                    // only works when that app is installed.
                    ComponentName componentName = new ComponentName("com.ddz.MixProject", "com.ddz.project.AppActivity");
                    try {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("userID",mUserID);
                        bundle.putString("token",mToken);
                        intent.putExtras(bundle);

                        intent.setComponent(componentName);

                        // When no activity matches the component, startActivity throws, which
                        // lands in the catch below and shows the download prompt instead.
                        startActivity(intent);
                    }catch(Exception e){//目标应用未安装时提示下载
                        hintDialog();
                    }

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 棋牌室带来的房间只给从这里打开的约局页面
        EventBus.getDefault().removeStickyEvent(SelectChessEvent.class);
    }

    /**
     * Builds a two-button prompt from an inflated layout: OK hands off to dwload, and Cancel only
     * dismisses.
     */
    public void hintDialog() {
        View viewDialog = getLayoutInflater().inflate(R.layout.lay_mydialog_exit, null);
        Button btnOk = (Button) viewDialog.findViewById(R.id.btn_ok);
        Button btnCancle = (Button) viewDialog.findViewById(R.id.btn_cancle);
        TextView tvDialogTitle = (TextView) viewDialog.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) viewDialog.findViewById(R.id.tv_content);
        tvDialogTitle.setText("提示！");
        tvContent.setText("未安装该应用，前去下载？");
        final MyDialog builder = new MyDialog(this, viewDialog, R.style.common_dialog);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, so it is still open when the user comes back
                // from the download link.
                dwload();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
        builder.setContentView(viewDialog);

    }


    /**
     * Hands the download link to whichever app handles ACTION_VIEW for it, rather than fetching
     * the file inside this app.
     */
    private void dwload(){
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        Uri content_url=Uri.parse("http://www.cardgame.example/app/download/game.apk");
        i.setData(content_url);
        startActivity(i);
    }


    /**
     * Downloads the package into the root of external storage and, on success, asks the system to
     * open it for installing; with no mounted storage it only shows a toast.
     */
    public void downLoadApk() {

        // 下载APK到本地
        //  Environment.getExternalStorageState()为获取外部存储设备的状态
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 获取SD卡的根目录
            String target = Environment.getExternalStorageDirectory() + "/matchgame.apk";
            // 创建HttpUtils的对象
            HttpUtils httpUtils = new HttpUtils();
            // 下载apk更新
            httpUtils.download("http://www.cardgame.example/app/download/game.apk",
                    target, new RequestCallBack<File>() {
                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            AlertDialog.Builder dialog = new AlertDialog.Builder(InitGameActivity.this);
                            boolean current1 = false;
                            boolean total1 = true;
                            if (current1) {
                                dialog.setTitle("正在下载");
                            } else if (total1) {
                                dialog.setTitle("下载成功");
                            }
                            // The 100l literal makes the product a long before dividing, which
                            // gives a whole percentage; for example, current 300 of total 1200
                            // gives 30000 / 1200 = 25.
                            dialog.setMessage("下载进度:" + 100l * current / total);
                            // A new dialog is created and shown on each progress callback.
                            dialog.create().show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            MyToast.makeText(InitGameActivity.this, "下载成功！",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The package-archive MIME type routes the intent to the package
                            // installer, and the downloaded file is taken from the response
                            // result.
                            intent.setDataAndType(Uri.fromFile(responseInfo.result), "application/vnd.android.package-archive");
                            // 启动安装APK
                            startActivityForResult(intent, 0);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Failure only shows a toast; nothing retries the download.
                            MyToast.makeText(InitGameActivity.this, "下载失败！",Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            MyToast.makeText(InitGameActivity.this, "没有找到sd卡！",Toast.LENGTH_SHORT).show();
        }
    }


}
