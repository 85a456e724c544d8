/*
 * Shows the signed-in user's account page, or a logged-out placeholder with zero balance and
 * points. The signed-in page has name, balance, points, a credit rating drawn as five stars,
 * avatar, gender, school and daily sign-in state. Each onResume calls initData. When the shared
 * application reports a login, initData posts to getUserAccountOverview with the session cookie
 * and passes the first returned record to setUserInfo. That record, kept in mUserInfo and userId,
 * then drives the click handlers, which open other activities, sign in through signUpDaily, or
 * fetch a shop URL and open CreditActivity. The httpUtils and jsonUtil these requests share are
 * created only in initData's logged-in branch.
 */
package com.quavanor.com.facehelp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Activity.CreditActivity;
import com.quavanor.com.Activity.FriendListActivity;
import com.quavanor.com.Activity.GetMoneyActivity;
import com.quavanor.com.Activity.LoginActivity;
import com.quavanor.com.Activity.MyAllLAFActivity;
import com.quavanor.com.Activity.MyOrderActivity;
import com.quavanor.com.Activity.PersonEditActivity;
import com.quavanor.com.Activity.RechargeActivity;
import com.quavanor.com.Activity.SetActivity;
import com.quavanor.com.Constants.AccountOverView;
import com.quavanor.com.Tools.DialogUtils;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.StaticFinalUtils;
import com.quavanor.com.entity.Base;
import com.quavanor.com.entity.UserBaseInfo;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

/**
 * Acts as its own click listener, so one onClick switch on view ids handles most buttons; the two
 * logged-out views get separate anonymous listeners in listener.
 */
public class Fragment4 extends BaseFragment implements View.OnClickListener{

    private RelativeLayout layout_logout,layout_login;//未登录界面，登录界面
    private ImageView btn_sign_in,iv_sex,iv_editPerson,iv_userImg,iv_userImgWithoutLogin;//签到按钮，性别图片，编辑按钮，头像，未登录头像
    private TextView tv_jifenshu,tv_yueshu,tv_userName,tv_school,tv_commentPoint,tv_recharge,tv_exchange;//积分，余额，名字，学校，信用评分，充值，兑换
    private LinearLayout linearLayout_take_money, linearLayout_set, linearLayout_my_order,ll_lostAndFound;//提现，设置，我的订单，失物招领
    private LinearLayout ll_friend;//我的好友
    private LinearLayout layout_points;//信用积分和星级评分
    private ImageView iv_star1,iv_star2,iv_star3,iv_star4,iv_star5;//星级评分图片
    /**
     * Set only by a successful overview response, so it stays null until the first one returns;
     * the sign-in click checks for that.
     */
    private UserBaseInfo mUserInfo;//用户信息
    private ImageView img_convert;//兑换按钮
    /**
     * Copied from the record in setUserInfo and passed as an extra to the recharge and withdraw
     * screens.
     */
    private String userId;
    /**
     * Recreated on every logged-in initData call, with its disk cache cleared each time.
     */
    private BitmapUtils bitmapUtils;//头像设置

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item4, null);
        // initView must run before listener, which attaches handlers to the views it finds;
        // listener also assigns application, which initData reads in onResume.
        initView(view);//初始化布局
        listener();//设置点击监听
        return view;
    }

    //每次界面可见时刷新个人信息
    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreateView, so the views and application are ready here, and the page
        // reloads each time the user returns from a screen opened from it.
        initData(); //初始化数据
    }

    private void initView(View view) {//初始化布局

        layout_login = (RelativeLayout) view.findViewById(R.id.layout_login_info);
        layout_logout = (RelativeLayout) view.findViewById(R.id.layout_logout);
        layout_points = (LinearLayout) view.findViewById(R.id.layout_points);
        linearLayout_my_order = (LinearLayout) view.findViewById(R.id.linearLayout_my_order);
        linearLayout_set = (LinearLayout) view.findViewById(R.id.linearLayout_set);
        linearLayout_take_money = (LinearLayout) view.findViewById(R.id.linearLayout_take_money);
        ll_friend = (LinearLayout) view.findViewById(R.id.linearLayout_my_friend); //我的好友按钮
        ll_lostAndFound = (LinearLayout) view.findViewById(R.id.linearLayout_lostAndFound); //丢失信息
        iv_editPerson = (ImageView) view.findViewById(R.id.iv_icon_more);
        iv_sex = (ImageView) view.findViewById(R.id.iv_icon_boy);

        //信用评分图片
        iv_star1 = (ImageView) view.findViewById(R.id.iv_comment_point);
        iv_star2 = (ImageView) view.findViewById(R.id.iv_comment_point1);
        iv_star3 = (ImageView) view.findViewById(R.id.iv_comment_point2);
        iv_star4 = (ImageView) view.findViewById(R.id.iv_comment_point3);
        iv_star5 = (ImageView) view.findViewById(R.id.iv_comment_point4);

        img_convert = (ImageView) view.findViewById(R.id.me_btn_convert); //兑换按钮
        tv_recharge = (TextView) view.findViewById(R.id.tv_takeMoney);
        tv_exchange = (TextView) view.findViewById(R.id.tv_exchange); //兑换
        iv_userImg = (ImageView) view.findViewById(R.id.iv_icon_photo_boy_null);
        iv_userImgWithoutLogin = (ImageView) view.findViewById(R.id.iv_icon_photo_boy_null_withoutLogin);
        tv_userName = (TextView) view.findViewById(R.id.tv_name);
        tv_school = (TextView) view.findViewById(R.id.tv_school);
        tv_yueshu = (TextView) view.findViewById(R.id.tv_yueshu);
        tv_jifenshu = (TextView) view.findViewById(R.id.tv_jifenshu);//积分
        tv_commentPoint = (TextView) view.findViewById(R.id.tv_comment_point);
        btn_sign_in = (ImageView) view.findViewById(R.id.btn_sign_in);

    }

    private void listener() {//设置点击监听
        tv_recharge.setOnClickListener(this);
        tv_exchange.setOnClickListener(this);
        linearLayout_take_money.setOnClickListener(this);
        linearLayout_set.setOnClickListener(this);
        linearLayout_my_order.setOnClickListener(this);
        btn_sign_in.setOnClickListener(this);
        img_convert.setOnClickListener(this);
        ll_friend.setOnClickListener(this); //我的好友
        ll_lostAndFound.setOnClickListener(this);//丢失信息
        layout_login.setOnClickListener(this);
        // application is assigned here rather than in a lifecycle method, so initData and onClick
        // depend on listener having already run.
        application = (MyApp) getActivity().getApplication();
        //未登录时点击图像
        iv_userImgWithoutLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the placeholder avatar opens login only while logged out; once logged in
                // the tap does nothing.
                if(!application.isLogin()){
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);

                }
            }
        });
        // The whole logged-out panel works as a login button with the same check.
        layout_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!application.isLogin()){
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * Called from onResume and again after the points-exchange dialog closes, so every call
     * rebuilds the page from the server.
     */
    private void initData() {

        if (application.isLogin()) {
            layout_logout.setVisibility(View.GONE); //隐藏未登录界面
            // httpUtils and jsonUtil are only created in this branch and are later reused by sign,
            // getDuiBaUrl and the exchange dialog.
            httpUtils = new HttpUtils();

            //Json 字符串转换
            jsonUtil = new JsonUtil();

            //头像设置
            bitmapUtils = new BitmapUtils(getActivity());
            //清除缓存的图片
            bitmapUtils.clearDiskCache();
            // The disk cache was just cleared so the avatar is downloaded again; when a load
            // fails, this default picture is shown instead.
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_photo_boy_null);
            layout_login.setVisibility(View.VISIBLE); //显示已登录界面

            //设置请求参数
            RequestParams params = new RequestParams();//添加请求参数

            // No body is set, so the request carries only these headers, with the session id sent
            // as the JSESSIONID cookie.
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());

            //发送网络请求 （post请求）
            httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "getUserAccountOverview", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    //填充json数据
                    AccountOverView account = jsonUtil.parseJsonToType(responseInfo.result, AccountOverView.class);
                    // Only the first record of the contenet list is used; its balance is also
                    // stored on application so other screens can read it.
                    if (account.isSuccess()) {
                        mUserInfo = account.getContenet().getList().get(0);
                        application.setBalance(mUserInfo.getUserBalance()); // 设置余额
                        setUserInfo(mUserInfo);
                    } else {
                        // The server's error code is turned into a message by
                        // HttpTool.getErrorInfo.
                        showToast(HttpTool.getErrorInfo(account.getCode()));
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On a network failure the previously shown values stay on screen.
                    showToast("网络连接错误");
                }
            });
        } else {
            // Logged-out state hides the user panel, the points row and the exchange button, and
            // shows placeholder zero balance and points.
            layout_login.setVisibility(View.GONE);
            layout_logout.setVisibility(View.VISIBLE); //显示未登录界面
            img_convert.setVisibility(View.GONE); //隐藏兑换按钮
            tv_yueshu.setText("0元"); //余额设置
            tv_jifenshu.setText("0分");
            layout_points.setVisibility(View.GONE);
        }
    }

    /**
     * Fills every logged-in view from one record and stores userId; it is called only from
     * initData's success path.
     */
    private void setUserInfo(UserBaseInfo userInfo) {

        //姓名
        tv_userName.setText("" + userInfo.getUserNickname());
        //余额
        if(userInfo.getUserBalance()<0.01){
            // Balances under 0.01 show as 0.0, so 0.004 reads 0.0 while 12.5 reads 12.5; this
            // text, not the number, is what the recharge and withdraw clicks pass on.
            tv_yueshu.setText("0.0");
        }else{
            tv_yueshu.setText("" + userInfo.getUserBalance());
        }
        //积分
        tv_jifenshu.setText("" + userInfo.getUserPoints());
        //信用评分
        tv_commentPoint.setText("我的信用评分：" + userInfo.getUserRating() + "分");
        // The points row and exchange button hidden in the logged-out branch are shown again here.
        layout_points.setVisibility(View.VISIBLE);
        img_convert.setVisibility(View.VISIBLE);
        userId = userInfo.getUserId();

        //先全部置灰，再按评分点亮
        iv_star1.setImageResource(R.drawable.icon_star_gray);
        iv_star2.setImageResource(R.drawable.icon_star_gray);
        iv_star3.setImageResource(R.drawable.icon_star_gray);
        iv_star4.setImageResource(R.drawable.icon_star_gray);
        iv_star5.setImageResource(R.drawable.icon_star_gray);
        // Stars light on strict greater-than thresholds of 0, 20, 40, 60 and 80: a rating of 50
        // lights three, 20 lights one, 0 lights none and 81 lights all five. Turning all stars
        // gray first keeps a lower rating from leaving earlier yellow stars lit.
        if(userInfo.getUserRating() > 0){
            iv_star1.setImageResource(R.drawable.icon_star_yellow);
        }
        if(userInfo.getUserRating() > 20){
            iv_star2.setImageResource(R.drawable.icon_star_yellow);
        }
        if(userInfo.getUserRating() > 40){
            iv_star3.setImageResource(R.drawable.icon_star_yellow);
        }
        if(userInfo.getUserRating() > 60){
            iv_star4.setImageResource(R.drawable.icon_star_yellow);
        }
        if(userInfo.getUserRating() > 80){
            iv_star5.setImageResource(R.drawable.icon_star_yellow);
        }

        /***
         * 加载头像设置
         */
        try {
            // The default is set before loading so a previous image is not left showing while the
            // new one downloads or when the record has no image name.
            iv_userImg.setImageResource(R.drawable.icon_photo_boy_null);//默认图片
            //加载网络图片
            if (userInfo.getUserNameImg() != null) {
                // When the record has an image name, the cached copy for getNameImgPath is dropped
                // so display fetches it again and a changed avatar at the same path appears.
                bitmapUtils.clearCache(userInfo.getNameImgPath()); //清理旧的缓存
                bitmapUtils.display(iv_userImg, userInfo.getNameImgPath());
            }
        } catch (Exception e) {
            // Any exception during loading falls back to the default picture and a toast.
            iv_userImg.setImageResource(R.drawable.icon_photo_boy_null);
            showToast("头像加载失败");
        }

        //性别设置
        if (userInfo.getUserGender() == StaticFinalUtils.WOMAN) {
            // Only the WOMAN constant gets the girl icon; any other gender value shows the boy
            // icon.
            iv_sex.setImageResource(R.drawable.icon_girl);
        } else {
            iv_sex.setImageResource(R.drawable.icon_boy);
        }

        //学校
        if (TextUtils.isEmpty(userInfo.getUserSchool())) {
            // TextUtils.isEmpty is true for null as well as an empty string, so both clear the
            // field.
            tv_school.setText("");
        } else {
            tv_school.setText(userInfo.getUserSchool());
        }

        //签到
        if (!userInfo.isSignUpToday()) {
            // The button is enabled only while the record says the user has not signed in today;
            // sign disables it the same way after a successful sign-in.
            btn_sign_in.setBackgroundResource(R.drawable.btn_sigi_in);
            btn_sign_in.setEnabled(true);
        } else {
            btn_sign_in.setBackgroundResource(R.drawable.btn_sigi_in_pre);
            btn_sign_in.setEnabled(false); //禁用
        }


    }

    //签到操作
    private void sign() {
        //设置请求参数
        RequestParams params = new RequestParams();//添加请求参数

        // sign is only reached from onClick when mUserInfo exists and today's sign-in is still
        // open, so initData has already created httpUtils and jsonUtil. Like the overview request,
        // this one carries only the session cookie.
        params.addHeader("Content-Type", "application/json");
        params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
        //发送网络请求，第二个参数是url地址
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "signUpDaily", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //填充json数据
                Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);//转换为数据结构实体类
                if (base.isSuccess()) {
                    //签到成功
                    //此处是服务器返回的积分数
                    //contenet是个JsonObject ,list是个JsonArray
                    try {
                        // Today's award is read from contenet.list[0].todaySignUpPoints and added
                        // to the cached points for display, so 120 plus 5 shows 125; mUserInfo's
                        // stored points are not changed.
                        int point = jsonUtil.getObject(responseInfo.result, "contenet")
                                .getJSONArray("list").getJSONObject(0).getInt("todaySignUpPoints");
                        //在本地更新一下用户积分   //mUserInfo是个UserBaseInfo
                        tv_jifenshu.setText("" + (mUserInfo.getUserPoints() + point));

                        // Awards of 5, 10, 15, 20, 25 and 30 each pick a matching toast; any other
                        // value falls to default and shows none.
                        switch (point) {
                            default: break;
                            case 5:
                                showToast("恭喜您今日成功签到,增加5积分");
                                break;
                            case 10:
                                showToast("恭喜您连续签到两天,增加10积分");
                                break;
                            case 15:
                                showToast("恭喜您连续签到三天,增加15积分");
                                break;
                            case 20:
                                showToast("恭喜您连续签到四天,增加20积分");
                                break;
                            case 25:
                                showToast("恭喜您连续签到五天,增加25积分");
                                break;
                            case 30:
                                showToast("感谢您的支持,特此奖励您30积分");
                               break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // These lines also run when reading the award threw JSONException, so a
                    // successful sign-in still locks the button.
                    mUserInfo.setSignUpToday(true); //设置已签到
                    btn_sign_in.setBackgroundResource(R.drawable.btn_sigi_in_pre);
                    btn_sign_in.setEnabled(false); //禁用
                } else {
                    showToast(HttpTool.getErrorInfo(base.getCode()));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络连接错误");
            }
        });
    }


    //获取兑吧URL
    private void getDuiBaUrl() {
        // Builds a JSON body with a redirect entry and posts it with the session cookie. An
        // exception while building is only printed, and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        //设置post请求请求的数据
        RequestParams params = new RequestParams();
        try {
            jsonObject.put("redirect", "");//redirect兑换后跳转页面
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + application.getSessionId());
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String Url = Constants.SERVER_HOST + "getDuibaURL";
        //发送网络请求 （post请求）
        httpUtils.send(HttpRequest.HttpMethod.POST, Url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //填充json数据
                Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                if (base.isSuccess()) {//获取联网数据成功
                    //contenet是个JsonObject
                    JSONObject object = jsonUtil.getObject(responseInfo.result, "contenet");
                    try {
                        // The url string inside contenet goes to gotoDuiBa; if the key is absent,
                        // the exception is only printed and nothing opens.
                        gotoDuiBa(object.getString("url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(HttpTool.getErrorInfo(base.getCode()));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络连接错误");
            }
        });
    }

    //跳转到兑吧页面
    private void gotoDuiBa(String url) {
        // Opens CreditActivity on the given url with navigation and title colors, then installs a
        // listener for callbacks from its WebView.
        Intent intent = new Intent();
        intent.setClass(getActivity(), CreditActivity.class);
        intent.putExtra("navColor", "#0acbc1");//可选
        intent.putExtra("titleColor", "#ffffff");//可选
        intent.putExtra("url", url);
        startActivity(intent);

        // creditsListener is a static field of CreditActivity, so each call replaces the previous
        // listener; its callbacks only show dialogs or toasts.
        CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
            @Override
            public void onShareClick(WebView mWebView, String url, String thumbnail, String title, String subtitle) {
                // The share data is only displayed as a list of title, subtitle, thumbnail and
                // link.
                String[] str = {"标题：" + title, "副标题：" + subtitle, "缩略图地址：" + thumbnail, "链接：" + url};
                new AlertDialog.Builder(mWebView.getContext()).setTitle("分享信息").setItems(str, null).setNegativeButton("确定", null).show();
            }

            @Override
            public void onLoginClick(WebView mWebView, final String url) {

                // Both buttons have null listeners, so either choice just closes the dialog
                // without navigating.
                new AlertDialog.Builder(mWebView.getContext()).setTitle("跳转登录").setMessage("跳转到登录页面？").setPositiveButton("是", null).setNegativeButton("否", null).show();
            }

            @Override
            public void onCopyCode(WebView mWebView, String code) {
                // Only reports the code in a dialog; both buttons just close it.
                new AlertDialog.Builder(mWebView.getContext()).setTitle("复制券码").setMessage("已复制，券码为：" + code).setPositiveButton("是", null).setNegativeButton("否", null).show();
            }

            @Override
            public void onLocalRefresh(WebView mWebView, String credits) {
                // Shows the credits value passed from the page as a toast.
                Toast.makeText(getActivity(), "触发本地刷新积分：" + credits, Toast.LENGTH_SHORT).show();
            }
        };
    }


    @Override
    public void onClick(View v) {
        // Every item except settings first checks application for a login.
        switch (v.getId()) {
            case R.id.layout_login_info: //已登录界面
                // Passes whatever record the last overview response stored, plus isMe set to true,
                // to the edit screen.
                if (application.isLogin()) {
                    Intent intent = new Intent(getActivity(), PersonEditActivity.class);
                    intent.putExtra("userInfo", mUserInfo);
                    intent.putExtra("isMe", true);
                    startActivity(intent);
                } else {
                    showToast("请登录后操作");
                }
                break;
            case R.id.btn_sign_in: //签到
                // Guarding on mUserInfo ignores taps before the first overview response arrives
                // and after today's sign-in.
                if (mUserInfo != null && !mUserInfo.isSignUpToday()) {
                    sign();//进入签到操作
                }
                break;
            case R.id.tv_takeMoney:
                if (application.isLogin()) {
                    Intent intent = new Intent(getContext(), RechargeActivity.class);
                    intent.putExtra("userId", userId);//用户id
                    // The balance extra is the text shown by setUserInfo, such as 0.0, not a
                    // number.
                    intent.putExtra("blance", tv_yueshu.getText().toString());//余额
                    startActivity(intent);
                } else {
                    showToast("未登录,不能提现");
                }
                break;
            case R.id.me_btn_convert://积分兑换界面
                // The dialog reuses this fragment's httpUtils and jsonUtil. Dismissing it hides
                // the soft keyboard and calls initData, so changed points and balance appear.
                AlertDialog alertDialog = new DialogUtils().showConvertDialog(getActivity(), application, httpUtils, jsonUtil);
                //设置消失监听器
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        //隐藏软键盘
                        DialogUtils.hideSoftInput(getActivity(), linearLayout_set);
                        //更新界面数据
                        initData();
                    }
                });
                break;
            case R.id.tv_exchange:
                //已登录且有网络时获取兑吧地址并跳转
                if (application.isLogin() && HttpTool.checkNetworkState(getContext())) {
                    // Requests the shop URL only when logged in and HttpTool reports a network;
                    // otherwise the same login toast appears even when only the network is
                    // missing.
                    getDuiBaUrl();
                } else {
                    showToast("请登录后操作");
                }
                break;
            case R.id.linearLayout_my_friend:
                if (application.isLogin()) {
                    Intent intent = new Intent(getContext(), FriendListActivity.class);
                    startActivity(intent);
                } else {
                    showToast("请登录后操作");
                }
                break;

            case R.id.linearLayout_my_order:
                //判断用户是否登录
                if (application.isLogin()) {

                    //跳转到我的订单（MyOrder）
                    startActivity(new Intent(getContext(), MyOrderActivity.class));
                } else {
                    showToast("请登录后操作");
                }
                break;

            case R.id.linearLayout_take_money:
                //判断用户是否登录
                if (application.isLogin()) {

                    //跳转到提现界面（GetMoneyActivity）
                    Intent intent = new Intent(getContext(), GetMoneyActivity.class);
                    // Sends the displayed balance text as money and userId under the key cellno.
                    intent.putExtra("money", tv_yueshu.getText().toString());//余额
                    intent.putExtra("cellno", userId);
                    startActivity(intent);
                } else {
                    showToast("未登录,不能提现");
                }

                break;

            case R.id.linearLayout_lostAndFound://丢失与找回页面
                if (application.isLogin()) {//已登录的情况下
                    Intent intent = new Intent(getContext(), MyAllLAFActivity.class);
                    startActivity(intent);
                } else {
                    showToast("请登录后操作");
                }
                break;

            // Settings is the only item opened without a login check.
            case R.id.linearLayout_set:

                //跳转到设置界面（SetActivity）
                startActivity(new Intent(getContext(), SetActivity.class));

                break;
        }
    }


}
