/*
 * Builds the home screen: a title bar with a scan button and a message entry, an advert carousel,
 * a latest-notice headline, one bulk-recommendation image, two popular-room cards and a two-tab
 * pager of new-poker and new-mahjong pages. initView sets up the tabs, cursor and pager, then
 * fires four independent GET requests tagged with this fragment. Each callback parses the JSON
 * with Gson, checks code 200 with errorCode 0, and fills views or attaches click handlers that
 * open a detail screen with an id extra. Location read in onCreate goes out with the popular-room
 * request, and onDestroy cancels requests by tag. A static message-dot view is shared with a
 * static unread-count listener that shows or hides it.
 */
package com.ixleza.cardsuser.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.adapter.HomeNewAdapter;
import com.ixleza.cardsuser.bean.ADInfo;
import com.ixleza.cardsuser.bean.BannerGsonBean;
import com.ixleza.cardsuser.bean.HomeBulkRecommendGsonBean;
import com.ixleza.cardsuser.bean.HomeHeadLineGsonBean;
import com.ixleza.cardsuser.bean.HomePopGsonBean;
import com.ixleza.cardsuser.common.Basefragment;
import com.ixleza.cardsuser.common.MyApplication;
import com.ixleza.cardsuser.ui.BulkRecommendDeatilActivity;
import com.ixleza.cardsuser.ui.ChessRomDeatilActivity;
import com.ixleza.cardsuser.utils.GlideUtils;
import com.ixleza.cardsuser.widget.CycleViewPager;
import com.ixleza.cardsuser.widget.ViewFactory;
import com.ixleza.cardsuser.widget.WrapContentHeightViewPager;
import com.ixleza.cardsuser.zxing.android.CaptureActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HomeMainFragment extends Basefragment implements View.OnClickListener {

    /**
     * Static so the static MyReceiveUnreadCountChangedListener can reach it without a fragment
     * instance; it holds the view from whichever instance last ran initView, and is null before
     * that.
     */
    static ImageView mIvMsg;
    private WrapContentHeightViewPager mVp;//新牌库
    /**
     * Carousel pages, one more at each end than there are banners (see initialize).
     */
    private List<ImageView> mViews = new ArrayList<>();
    /**
     * Banner entries in server order, appended on each successful banner response.
     */
    private List<ADInfo> mInfos = new ArrayList<>();
    private CycleViewPager mCycleViewPager;
    private ADInfo mAdInfo;
    /**
     * Set from the latest notice in requestHeadLine.
     */
    private int mNoticeID;
    /**
     * Read once in onCreate from the application; later changes there are not picked up by this
     * fragment.
     */
    private double mLatitude;
    private double mLongitude;
    //热门娱乐数据开始
    @Bind(R.id.tv_popchessname1)
    TextView mTvPopchessname1;
    @Bind(R.id.tv_popchessname2)
    TextView mTvPopchessname2;
    @Bind(R.id.tv_tablecount1)
    TextView mTvTablecount1;
    @Bind(R.id.tv_tablecount2)
    TextView mTvTablecount2;
    @Bind(R.id.tv_score1)
    TextView mTvScore1;
    @Bind(R.id.tv_score2)
    TextView mTvScore2;
    @Bind(R.id.iv_popchess1)
    ImageView mIvPopchess1;
    @Bind(R.id.iv_popchess2)
    ImageView mIvPopchess2;
    /**
     * Found with findViewById in initView rather than bound; the first is the same view that
     * rlPopchessone also refers to.
     */
    private RelativeLayout mRlPopChessNameOne;
    private RelativeLayout mRlPopChessNameTwo;
    //热门娱乐数据结束
    //新牌库新麻将开始
    @Bind(R.id.tab_1)
    TextView mTabOne;
    @Bind(R.id.tab_2)
    TextView mTabTwo;
    @Bind(R.id.cursor)
    ImageView cursor;//动画图片
    @Bind(R.id.iv_bulkrecommend)
       ImageView mIvBulkrecommend;
    /**
     * Left margin in pixels that centres the cursor image inside one tab's half of the screen,
     * computed in initImageView.
     */
    private int offset = 0;//动画图片偏移量
    /**
     * Page the cursor currently sits under; it is the start point of the next cursor move.
     */
    private int currIndex = 0;//当前页卡编号
    private int bmpW;//动画图片宽度
    private List<Fragment> fragments;//Fragment集
    private static final String TAG = "HomeMainFragment";
    /**
     * Two rooms are requested because the screen has exactly two room cards.
     */
    private static final int PAGE_SIZE = 2;
    /**
     * Resolved in initView before initTextView needs them.
     */
    private int selectedColor;
    private int unSelectedColor;
    //新牌库新麻将结束
    @Bind(R.id.ibtn_back)
    ImageButton mIbtnBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.rl_right)
    RelativeLayout mRlRight;
    private MyApplication myApplication;
    @Bind(R.id.tv_headlinetitle)
    TextView mTvHeadlinetitle;
    @Bind(R.id.ll_headline)
    LinearLayout mLlHeadline;
    @Bind(R.id.rl_popchessone)
    RelativeLayout rlPopchessone;
    @Bind(R.id.tv_more)
    TextView mTvMore;
        @Override
    public int getLayoutId() {
        return R.layout.fragment_homemain;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the app's Application class to be MyApplication; the coordinates are read
        // here so they are set before initView sends the room request.
        myApplication = (MyApplication) getActivity().getApplication();
        mLatitude = myApplication.getmLatitude();
        mLongitude = myApplication.getmLongitude();
        Log.i(TAG, mLatitude + "/" + mLongitude);
    }

    @Override
    public void initView() {
        // The bound fields used below are only valid after the binder has run on this fragment's
        // view.
        mTvTitle.setText(R.string.home);
        mVp = (WrapContentHeightViewPager) v.findViewById(R.id.vp);
        mRlPopChessNameOne = (RelativeLayout) v.findViewById(R.id.rl_popchessone);
        mRlPopChessNameTwo = (RelativeLayout) v.findViewById(R.id.rl_popchesstwo);
        mIvMsg = (ImageView) v.findViewById(R.id.iv_msg);
        // The left title-bar button is given a scan icon and opens the QR scanner in onClick.
        mIbtnBack.setImageResource(R.mipmap.saomiao);
        selectedColor = getResources().getColor(R.color.tab_title_select_color);
        unSelectedColor = getResources().getColor(R.color.tab_title_normal_color);
        // Must run before initViewPager: MyOnPageChangeListener reads offset and bmpW in its field
        // initialisers when it is constructed there.
        initImageView();
        initTextView();
        initViewPager();//新牌库
        // The four requests are independent; they may complete in any order and each callback
        // touches only its own views.
        requestDataBannner(); //广告
        requestHeadLine();//头条
        requestBulkRecommend();//大宗推荐
        requestPopChess();//热门娱乐

    }

    @Override
    public void initData() {

    }



    //热门娱乐
    private void requestPopChess() {
        String URL = "http://203.0.113.1:38080/CR/index/";
        // Asks for page 1 with PAGE_SIZE rooms near the stored longitude and latitude.
        OkHttpUtils
                .get()
                .url(URL)
                .tag(this)
                .addParams("lng", String.valueOf(mLongitude))
                .addParams("lat", String.valueOf(mLatitude))
                .addParams("pageNo", String.valueOf(1))
                .addParams("pageSize", String.valueOf(PAGE_SIZE))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, response);
                        // An empty body is ignored; a non-empty body that is not valid JSON makes
                        // Gson throw from fromJson.
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            final HomePopGsonBean homePopGsonBean = gson.fromJson(response, HomePopGsonBean.class);
                            // More than one room is required because entries 0 and 1 are both
                            // read; with a single room neither card is filled.
                            if (homePopGsonBean.getCode() == 200 && homePopGsonBean.getErrorCode() == 0 && homePopGsonBean.getChessRoomList().size() > 1) {
                                ArrayList<HomePopGsonBean.ChessRoomList> chessRoomList = homePopGsonBean.getChessRoomList();
                                String name1 = chessRoomList.get(0).getName();
                                String cover1 = chessRoomList.get(0).getCover();
                                float review1 = chessRoomList.get(0).getReview();
                                // Declared final so the click listeners below can capture the room
                                // id.
                                final int crid1 = chessRoomList.get(0).getCrid();
                                String name2 = chessRoomList.get(1).getName();
                                String cover2 = chessRoomList.get(1).getCover();
                                float review2 = chessRoomList.get(1).getReview();
                                final int crid2 = chessRoomList.get(1).getCrid();
                                mTvPopchessname1.setText(name1);
                                mTvScore1.setText(String.valueOf(review1));
                                GlideUtils.glideImagefitxy(getActivity(), cover1, mIvPopchess1, R.mipmap.load_error);
                                // Tapping the first card opens ChessRomDeatilActivity with this
                                // room's int id under "crid".
                                mRlPopChessNameOne.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), ChessRomDeatilActivity.class);
                                        intent.putExtra("crid", crid1);
                                        startActivity(intent);
                                    }
                                });
                                mTvPopchessname2.setText(name2);
                                mTvScore2.setText(String.valueOf(review2));
                                GlideUtils.glideImagefitxy(getActivity(), cover2, mIvPopchess2, R.mipmap.load_error);
                                mRlPopChessNameTwo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), ChessRomDeatilActivity.class);
                                        intent.putExtra("crid", crid2);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    }
                });
    }


    public void requestDataBannner() {
        String URL = "http://203.0.113.1:38080/banner/list/";
        OkHttpUtils
                .get()
                .url(URL)
                .tag(this)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("res", response);
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            BannerGsonBean bannerGsonBean = gson.fromJson(response, BannerGsonBean.class);
                            // On success every banner becomes an ADInfo in mInfos; the fields are
                            // copied one by one into the constructor.
                            if (bannerGsonBean.getCode() == 200 && bannerGsonBean.getErrorCode() == 0) {
                                ArrayList<BannerGsonBean.BannerList> bannerList = bannerGsonBean.getBannerList();
                                for (BannerGsonBean.BannerList b : bannerList) {
                                    int bannerID = b.getBannerID();
                                    String imageURL = b.getImageURL();
                                    int requestID = b.getRequestID();
                                    String type = b.getType();
                                    mAdInfo = new ADInfo(bannerID, imageURL, type, requestID);
                                    mInfos.add(mAdInfo);
                                }
                            } else if (bannerGsonBean.getErrorCode() == 501) {//账号过期
                                Intent intent = new Intent();
                                intent.putExtra("isoverdue", true);
                                intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
                                getActivity().sendBroadcast(intent);
                            }
                            // Called for every non-empty response, failures included; initialize
                            // itself returns early when mInfos is still empty.
                            initialize();
                        }
                    }
                });
    }


    public void requestHeadLine() {
        String URL = "http://203.0.113.1:38080/notice/latest/";
        OkHttpUtils
                .get()
                .url(URL)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            Log.i(TAG, response);
                            Gson gson = new Gson();
                            HomeHeadLineGsonBean homeHeadLineGsonBean = gson.fromJson(response, HomeHeadLineGsonBean.class);
                            if (homeHeadLineGsonBean.getCode() == 200 && homeHeadLineGsonBean.getErrorCode() == 0) {
                                // Notice and title are null-checked separately; a missing title
                                // leaves the headline text as it was.
                                if (homeHeadLineGsonBean.getNotice() != null) {
                                    mNoticeID = homeHeadLineGsonBean.getNotice().getNoticeID();
                                    String title = homeHeadLineGsonBean.getNotice().getTitle();
                                    if (title != null) {
                                        mTvHeadlinetitle.setText(title);
                                    }
                                }
                            } else if (homeHeadLineGsonBean.getErrorCode() == 501) {//账号过期
                                Intent intent = new Intent();
                                intent.putExtra("isoverdue", true);
                                intent.setAction("com.ixleza.cardsuser.loginoverduereceiver");
                                getActivity().sendBroadcast(intent);
                            }
                        }
                    }
                });
    }

    //大宗推荐
    private void requestBulkRecommend() {
        String URL = "http://203.0.113.1:38080/goods/getIndexGoodsCover/";
        OkHttpUtils
                .get()
                .url(URL)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson=new Gson();
                            HomeBulkRecommendGsonBean homeBulkRecommendGsonBean = gson.fromJson(response, HomeBulkRecommendGsonBean.class);
                            if (homeBulkRecommendGsonBean.getCode() == 200 && homeBulkRecommendGsonBean.getErrorCode() == 0) {
                                // The click handler is attached only when an image URL came back,
                                // so without one the image does nothing when tapped.
                                if (homeBulkRecommendGsonBean.getImageURL() != null) {
                                    final int goodsID=homeBulkRecommendGsonBean.getGoodsID();
                                    GlideUtils.glideImagefitxy(getActivity(),homeBulkRecommendGsonBean.getImageURL(),mIvBulkrecommend,R.mipmap.load_error);
                                    mIvBulkrecommend.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent=new Intent(getActivity(), BulkRecommendDeatilActivity.class);
                                            intent.putExtra("goodsID",goodsID);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });

    }

    //广告图的填充
    private void initialize() {
        // 没有广告数据时不填充
        if (mInfos.isEmpty()) {
            return;
        }
        // The carousel is a child fragment declared in this fragment's layout, found by its
        // container id.
        mCycleViewPager = (CycleViewPager) getChildFragmentManager().findFragmentById(
                R.id.fragment_cycle_vp_content);
        // Pages are padded with a copy of the last banner in front and of the first at the end:
        // banners A, B, C give pages C, A, B, C, A, five pages for three banners.
        mViews.add(ViewFactory.getImageView(getActivity(),
                mInfos.get(mInfos.size() - 1).getImageURL()));
        for (int i = 0; i < mInfos.size(); i++) {
            mViews.add(ViewFactory.getImageView(getActivity(), mInfos.get(i).getImageURL()));
        }
        mViews.add(ViewFactory.getImageView(getActivity(), mInfos.get(0).getImageURL()));
        // 将最后一个ImageView添加进来
        mCycleViewPager.setCycle(true);
        // 在加载数据前设置是否循环
        mCycleViewPager.setData(mViews, mInfos, mAdCycleViewListener);
        // Turns on automatic paging; the interval is set on the next call.
        mCycleViewPager.setWheel(true);
        // 设置轮播
        mCycleViewPager.setTime(2800);
        mCycleViewPager.setIndicatorCenter();
        // 设置圆点指示图标组居中显示，默认靠右
    }

    /**
     * 新牌库新麻将填充
     */
    private void initViewPager() {
        // List order sets the page index: 0 is the poker page and 1 the mahjong page, matching the
        // tab indexes 0 and 1.
        fragments = new ArrayList<Fragment>();
        fragments.add(new NewPukeFragment());
        fragments.add(new NewMahjongFragment());

        mVp.setAdapter(new HomeNewAdapter(getChildFragmentManager(), fragments));
        mVp.setCurrentItem(0);
        // A new listener is built here, so its offsets are taken from the values initImageView has
        // already set.
        mVp.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化文字
     */
    private void initTextView() {
        mTabOne.setTextColor(selectedColor);
        mTabTwo.setTextColor(unSelectedColor);
        mTabOne.setText(R.string.newpuke);
        mTabTwo.setText(R.string.newmahjong);
        // Each listener is fixed to one page index when it is created.
        mTabOne.setOnClickListener(new MyOnClickListener(0));
        mTabTwo.setOnClickListener(new MyOnClickListener(1));
    }

    /**
     * In cycle mode the reported position counts the leading copy page, so 1 is subtracted:
     * position 1 maps to banner index 0.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (mCycleViewPager.isCycle()) {
                position = position - 1;
            }

        }
    };

    /**
     * 初始化动画
     */
    private void initImageView() {
        // The bitmap is decoded only to read its width in pixels.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tab_selected_bg)
                .getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Example: a 1080 px wide screen and a 200 px image give (540 - 200) / 2 = 170. An image
        // wider than half the screen makes the offset negative.
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        // The matrix shifts the drawn image, so the cursor starts centred under the first tab.
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Only 0 and 1 recolour the tabs; any index still goes to setCurrentItem.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // The colours are set here at once, and set again by onPageSelected when the page
            // actually changes.
            switch (index) {
                case 0:
                    mTabOne.setTextColor(selectedColor);
                    mTabTwo.setTextColor(unSelectedColor);
                    break;
                case 1:
                    mTabOne.setTextColor(unSelectedColor);
                    mTabTwo.setTextColor(selectedColor);
                    break;

            }
            mVp.setCurrentItem(index);
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Distance between the same point of adjacent tabs: 170 * 2 + 200 = 540 on the 1080 px
         * example, half the screen.
         */
        int one = offset * 2 + bmpW;// 动画图片偏移量
        int two = one * 2;

        @Override
        public void onPageSelected(int index) {
            // Moves the cursor from the old tab's position to the new one, e.g. from 0 to 540 when
            // going from page 0 to page 1; currIndex must be read before it is updated.
            Animation animation = new TranslateAnimation(one * currIndex, one * index, 0, 0);
            currIndex = index;
            animation.setFillAfter(true);// 将此属性设置为true可以使图片停在动画结束时的位置
            // 动画持续时间，单位毫秒
            animation.setDuration(0);
            cursor.startAnimation(animation);// 是用ImageView来显示动画
            switch (index) {
                case 0:
                    mTabOne.setTextColor(selectedColor);
                    mTabTwo.setTextColor(unSelectedColor);
                    break;
                case 1:
                    mTabOne.setTextColor(unSelectedColor);
                    mTabTwo.setTextColor(selectedColor);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

    }

    /**
     * The binder forwards clicks from these three ids here; the method tells them apart by view
     * id.
     */
    @OnClick({R.id.ibtn_back, R.id.rl_right, R.id.ll_headline})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_back://扫描二维码
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
            case R.id.rl_right:
                // Opening the conversation list hides the unread dot; the list opens only when
                // RongIM returns an instance.
                mIvMsg.setVisibility(View.GONE);
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startConversationList(getActivity());
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every request in this fragment is tagged with this, so one call cancels all four
        // requests still pending.
        OkHttpUtils.getInstance().cancelTag(this);//取消本页面发出的请求
    }

    /**
     * Static, so it can be registered without a fragment instance; mIvMsg must already have been
     * set by initView before the first callback arrives.
     */
    public static class MyReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener {
        @Override
        public void onMessageIncreased(int unreadCount) {
            // Any count above zero shows the dot, and zero hides it again.
            if (unreadCount > 0) {
                mIvMsg.setVisibility(View.VISIBLE);
            } else {
                mIvMsg.setVisibility(View.GONE);
            }
        }
    }
}
