/*
 * Shows a user's profile header and pages through that user's posts in a list, for either the
 * signed-in user or someone else. onCreate builds the views, then initData fills the header from
 * the user passed in the Intent and posts a paged request. Each successful reply refreshes the
 * header and appends that page's posts to squareItems, which the adapter renders under the header.
 * pageNo is shared by the load-more listener and the failure handler, so a failed page can be
 * asked for again. Clicks on the friend controls go to the presenter, the inherited delete dialog,
 * or a private chat.
 */
package com.quavanor.com.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Constants.AccountOverView;
import com.quavanor.com.Constants.Constants;
import com.quavanor.com.Constants.SquareItem;
import com.quavanor.com.PresenterAndView.FriendContract;
import com.quavanor.com.PresenterAndView.FriendPresenter;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.StaticFinalUtils;
import com.quavanor.com.diyView.CircleImageView;
import com.quavanor.com.diyView.FlowLayout;
import com.quavanor.com.diyView.LoadMoreLayout;
import com.quavanor.com.entity.Friend;
import com.quavanor.com.entity.Tag;
import com.quavanor.com.entity.UserBaseInfo;
import com.quavanor.com.facehelp.PersonEditActivityAdapter;
import com.quavanor.com.facehelp.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class PersonEditActivity extends FriendListActivity implements View.OnClickListener, FriendContract.View {


    /**
     * Passed to the inherited showdialog when deleting a friend, to mark that the call comes from
     * the other user's detail screen.
     */
    private static final int PERSONDEIT = 2;//对方详情的标志
    /**
     * Background colours that AddTag picks from at random for each tag chip.
     */
    int[] color = {R.color.tab_yellow, R.color.tab_green, R.color.tab_red, R.color.tab_blue};
    private CircleImageView iv_photo;
    private BitmapUtils bitmapUtils;
    private TextView tv_nc;
    private TextView tv_my_text;
    private TextView tv_school;
    private TextView tv_dorm;
    private TextView tv_orderCount;
    private TextView tv_point;
    private ImageView iv_sex;
    private ImageView iv_comment_point;
    private ImageView iv_comment_point1;
    private ImageView iv_comment_point2;
    private ImageView iv_comment_point3;
    private ImageView iv_comment_point4;
    public JsonUtil jsonUtil;
    private TextView tv_name;
    private ImageView iv_back;
    private LinearLayout ll_delete;
    private LinearLayout ll_chat;
    private LinearLayout ll_add;
    private FrameLayout frame_type;
    private ListView personal_listview;
    private PersonEditActivityAdapter personEditActivityAdapter;
    private ImageView iv_edit;
    private UserBaseInfo userBaseInfo;
    private boolean isMe;
    private String url;
    private LinearLayout ll_deleteAndChat;
    private LinearLayout ll_show;
    private FriendContract.Presenter presenter;
    private List<SquareItem> squareItems;
    private FlowLayout tag_vessel;
    private LoadMoreLayout refreshLayout;
    /**
     * Raw screen Y of the last ACTION_DOWN on the list. The touch listener compares later moves
     * against it to find the swipe direction.
     */
    float mDownY;
    /**
     * Page of posts most recently asked for. It starts at 1, goes up on each load-more, and goes
     * back down when a later page fails.
     */
    private int pageNo = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_edit);
        jsonUtil = new JsonUtil();
        presenter = new FriendPresenter(this, this, jsonUtil);
        init();
        initData(pageNo);
        squareItems = new ArrayList<>();
        personEditActivityAdapter = new PersonEditActivityAdapter(PersonEditActivity.this, squareItems, getSupportFragmentManager());
        personal_listview.setAdapter(personEditActivityAdapter);
        /**
         *  上拉加载更多数据
         */
        refreshLayout.setOnLoadListener(new LoadMoreLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The counter is advanced before the request. onFailure undoes this step if the
                // request fails.
                pageNo++;
                initData(pageNo);
            }
        });
        /**
         * 个人发表跳转到SquareDetail详情
         */
        personal_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the header added in init, so post rows start at 1. For example,
                // position 3 opens squareItems.get(2).
                if (position != 0) {
                    Intent intent = new Intent(PersonEditActivity.this, SquareDetailActivity.class);
                    intent.putExtra("momentId", squareItems.get(position - 1).getMomentId());
                    startActivity(intent);
                }
            }
        });

        personal_listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentY = event.getRawY();
                        // A finger moving down the screen (rawY growing) shows the friend action
                        // bar, but only on another user's profile. Any other move hides it.
                        if (currentY - mDownY > 0 && !isMe) {
                            frame_type.setVisibility(View.VISIBLE);
                        } else {
                            frame_type.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the ListView still scrolls and
                // handles item clicks.
                return false;
            }
        });

    }


    /**
     * 将列表滚动到指定项
     *
     * @param pos
     */
    private void scrollToTop(final int pos) {
        // smoothScrollToPosition needs FROYO or later. Older devices jump straight there with
        // setSelection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            personal_listview.smoothScrollToPosition(pos);
        } else {
            personal_listview.setSelection(pos);
        }
    }

    private void init() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_name = (TextView) findViewById(R.id.tv_edit_person);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        frame_type = (FrameLayout) findViewById(R.id.friend_frame_type);
        personal_listview = (ListView) findViewById(R.id.personal_listview);
        ll_add = (LinearLayout) findViewById(R.id.ll_add_friend);
        ll_chat = (LinearLayout) findViewById(R.id.ll_chat_friend);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete_friend);
        ll_show = (LinearLayout) findViewById(R.id.ll_account_deleteAndChat_show);
        refreshLayout = (LoadMoreLayout) findViewById(R.id.activity_person_edit_refreshlayout);

        //加列表头
        final View header = getLayoutInflater().inflate(R.layout.personnal_listview_header, null);
        iv_sex = (ImageView) header.findViewById(R.id.iv_sex);
        ll_deleteAndChat = (LinearLayout) header.findViewById(R.id.ll_account_deleteAndChat);
        iv_photo = (CircleImageView) header.findViewById(R.id.iv_personal_photo);
        tag_vessel = (FlowLayout) header.findViewById(R.id.tag_vessel);
        tv_nc = (TextView) header.findViewById(R.id.tv_nicheng);
        tv_my_text = (TextView) header.findViewById(R.id.tv_my_text);
        tv_school = (TextView) header.findViewById(R.id.tv_college);
        tv_dorm = (TextView) header.findViewById(R.id.tv_restroom);
        tv_orderCount = (TextView) header.findViewById(R.id.tv_ordercount);
        tv_point = (TextView) header.findViewById(R.id.tv_comment_point);
        iv_comment_point = (ImageView) header.findViewById(R.id.iv_comment_point);
        iv_comment_point1 = (ImageView) header.findViewById(R.id.iv_comment_point1);
        iv_comment_point2 = (ImageView) header.findViewById(R.id.iv_comment_point2);
        iv_comment_point3 = (ImageView) header.findViewById(R.id.iv_comment_point3);
        iv_comment_point4 = (ImageView) header.findViewById(R.id.iv_comment_point4);
        personal_listview.addHeaderView(header);


        // The isMe extra picks the endpoint. Your own profile uses the "myself" detail call and
        // the other user's profile uses the user detail call; the same url is reused for every
        // page.
        isMe = this.getIntent().getBooleanExtra("isMe", false);
        if (isMe) {
            url = Constants.SERVER_HOST + "viewMyselfDetailByID";
        } else {
            url = Constants.SERVER_HOST + "viewUserDetailByID";
        }


        iv_back.setOnClickListener(new View.OnClickListener() {
            //                       返回
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到编辑页面
                Intent intent = new Intent(PersonEditActivity.this, EditePersonalInformationActivity.class);
                // Passes the latest userBaseInfo, which a successful reply may have replaced, and
                // closes this screen.
                intent.putExtra("userInfo", userBaseInfo);
                startActivity(intent);
                finish();
            }
        });
        tv_name.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        ll_chat.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
    }

    /**
     * 加載個人详情页面
     *
     * @param page
     */
    private void initData(final int page) {

        // Only the first page sets things up. It creates the image loader, paints the header from
        // the serialized user in the Intent so the screen has data before the reply, and creates
        // the HTTP client and app reference that later pages reuse.
        if (page == 1) {
            bitmapUtils = new BitmapUtils(this, Constants.IMG_CACHE_PATH, 0.12f);//设置内存的0.12
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_photo_boy_null);

            userBaseInfo = (UserBaseInfo) getIntent().getSerializableExtra("userInfo");
            tv_name.setText(userBaseInfo.getUserNickname() + "");
            if (!isMe) {
                iv_edit.setVisibility(View.INVISIBLE);
                tv_my_text.setText("Ta的帖子");
                // Sets the header text for another user's profile and hides the edit icon.
                tv_point.setText("Ta的信用评分：" + userBaseInfo.getUserRating() + "分");

            } else {
                iv_edit.setVisibility(View.VISIBLE);
                // Own profile: edit is allowed and the friend action bar stays hidden.
                frame_type.setVisibility(View.GONE);
                tv_my_text.setText("我的帖子");
                tv_point.setText("我的信用评分：" + userBaseInfo.getUserRating() + "分");
            }
            if (userBaseInfo.getUserGender() == StaticFinalUtils.WOMAN) {
                iv_sex.setImageResource(R.drawable.icon_girl);
            }

            tv_nc.setText(userBaseInfo.getUserNickname() + "");
            if (userBaseInfo.getUserNameImg() != null) {
                bitmapUtils.display(iv_photo, userBaseInfo.getNameImgPath());
            }
            tv_school.setText(userBaseInfo.getUserSchool() + "");
            if (!TextUtils.isEmpty(userBaseInfo.getDorm_address())) {
                tv_dorm.setText(userBaseInfo.getDorm_address());
            }

            tv_orderCount.setText(userBaseInfo.getUserTotalJie() + "个订单");
            // The rating is shown as five stars, one for each 20-point band above 0. For example,
            // a rating of 65 passes the >0, >20, >40 and >60 checks and lights four stars. Stars
            // are only ever set to yellow here, never reset to the default.
            if (userBaseInfo.getUserRating() > 0) {
                iv_comment_point.setImageResource(R.drawable.icon_star_yellow);
            }
            if (userBaseInfo.getUserRating() > 20) {
                iv_comment_point1.setImageResource(R.drawable.icon_star_yellow);
            }
            if (userBaseInfo.getUserRating() > 40) {
                iv_comment_point2.setImageResource(R.drawable.icon_star_yellow);
            }
            if (userBaseInfo.getUserRating() > 60) {
                iv_comment_point3.setImageResource(R.drawable.icon_star_yellow);
            }
            if (userBaseInfo.getUserRating() > 80) {
                iv_comment_point4.setImageResource(R.drawable.icon_star_yellow);
            }

            httpUtils = new HttpUtils();
            jsonUtil = new JsonUtil();
            application = (MyApp) this.getApplication();
        }

        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is a JSON object with the user id and page number. The session cookie comes
            // from the application so the server can tell who is asking.
            jsonObject.put("userID", userBaseInfo.getUserId());
            jsonObject.put("pageNo", page);
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + HttpTool.getSessionId(application));
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * 
         *加载个人详情
         */
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AccountOverView details = jsonUtil.parseJsonToType(responseInfo.result, AccountOverView.class);
                if (details.isSuccess()) {
                    // Only the first user in the reply list is used, and it replaces the Intent
                    // copy for later pages and for the edit button.
                    userBaseInfo = details.getContenet().getList().get(0);

                    tv_name.setText(userBaseInfo.getUserNickname() + "");

                    if (userBaseInfo.getUserGender() == StaticFinalUtils.WOMAN) {
                        iv_sex.setImageResource(R.drawable.icon_girl);
                    }

                    tv_nc.setText(userBaseInfo.getUserNickname() + "");
                    if (userBaseInfo.getUserNameImg() != null) {
                        bitmapUtils.display(iv_photo, userBaseInfo.getNameImgPath());
                    }
                    tv_school.setText(userBaseInfo.getUserSchool() + "");
                    if (!TextUtils.isEmpty(userBaseInfo.getDorm_address())) {
                        tv_dorm.setText(userBaseInfo.getDorm_address());
                    }

                    tv_orderCount.setText(userBaseInfo.getUserTotalJie() + "个订单");

                    if (isMe) {
                        tv_point.setText("我的信用评分：" + userBaseInfo.getUserRating() + "分");

                    } else {
                        tv_point.setText("Ta的信用评分：" + userBaseInfo.getUserRating() + "分");

                        // On another user's profile, the reply decides whether the delete/chat
                        // block or the add-friend button is shown.
                        if (userBaseInfo.isMyFriend()) {
                            ll_show.setVisibility(View.VISIBLE);
                            ll_add.setVisibility(View.GONE);
                        } else {
                            ll_add.setVisibility(View.VISIBLE);
                            ll_show.setVisibility(View.GONE);
                        }
                    }
                    if (userBaseInfo.getUserRating() > 0) {
                        iv_comment_point.setImageResource(R.drawable.icon_star_yellow);
                    }
                    if (userBaseInfo.getUserRating() > 20) {
                        iv_comment_point1.setImageResource(R.drawable.icon_star_yellow);
                    }
                    if (userBaseInfo.getUserRating() > 40) {
                        iv_comment_point2.setImageResource(R.drawable.icon_star_yellow);
                    }
                    if (userBaseInfo.getUserRating() > 60) {
                        iv_comment_point3.setImageResource(R.drawable.icon_star_yellow);
                    }
                    if (userBaseInfo.getUserRating() > 80) {
                        iv_comment_point4.setImageResource(R.drawable.icon_star_yellow);
                    }
                    //个人标签
                    if (page == 1) {
                        for (int i = 0; i < userBaseInfo.getTags().size(); i++) {
                            Tag tag = userBaseInfo.getTags().get(i);
                            AddTag(tag.getTag(), i);
                        }
                    }
                    List<SquareItem> momentsFromThisUser = userBaseInfo.getMomentsFromThisUser();
                    // An empty page ends paging. It shows a toast, stops the loading indicator and
                    // returns before anything is appended.
                    if (momentsFromThisUser.size() == 0) {
                        showToast("没有更多数据");
                        refreshLayout.setLoading(false);
                        return;
                    }
                    squareItems.addAll(momentsFromThisUser);
                    personEditActivityAdapter.notifyDataSetChanged();
                } else {
                    showToast(HttpTool.getErrorInfo(details.getCode()));
                }
                // Page 1 is the first load, not a load-more, so there is no loading indicator to
                // stop.
                if (page != 1) {
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络连接错误");
                if (page != 1) {
                    // Rolls back the increment from onLoad. For example, if page 3 fails, pageNo
                    // goes back to 2 and the next pull asks for page 3 again.
                    pageNo--;
                    refreshLayout.setLoading(false);
                }
            }
        });
    }


    /**
     * Inflates one tag chip, gives it a random background from color, hides its icon, and inserts
     * it at index i of the flow layout so chips keep the server's order.
     */
    public void AddTag(String tag, int i) {
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.setMargins(0, 10, 20, 10);
        View vi = getLayoutInflater().inflate(R.layout.layout_add, null);
        Random r = new Random();
        TextView tv = (TextView) vi.findViewById(R.id.tx);
        tv.setTextColor(Color.parseColor("#b2333333"));
        tv.setText("" + tag);
        // nextInt(4) already gives 0 to 3, so the index always falls inside the four-entry color
        // array.
        tv.setBackgroundResource(color[r.nextInt(4) % 4]);
        ImageView im = (ImageView) vi.findViewById(R.id.im);
        im.setVisibility(View.GONE);
        tag_vessel.addView(vi, i, lp1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_person://点击标题，列表回到顶部
                scrollToTop(0);
                break;
            case R.id.ll_add_friend://添加好友
                // Adding a friend goes through the presenter, which uses this activity's HTTP
                // client and application session.
                presenter.addFriend(userBaseInfo.getUserId(),application,httpUtils);
                break;
            case R.id.ll_delete_friend://删除好友
                // Deleting goes through the inherited confirmation dialog. It receives the two
                // button groups so it can swap their visibility after the delete.
                showdialog(userBaseInfo.getUserId(), ll_show, ll_add, PERSONDEIT);
                break;
            case R.id.ll_chat_friend://跳到聊天页面
                gotoChat(userBaseInfo.getUserId(), userBaseInfo.getUserNickname());
                break;
        }
    }

    /**
     * 进行聊天
     *
     * @param targetId 目标对的id
     * @param nickName 目标对方的昵称
     */
    private void gotoChat(String targetId, String nickName) {
        // If the IM instance is null, nothing happens.
        if (RongIM.getInstance() != null) {
             /*设置chat界面照相和选择图片*/
            InputProvider.ExtendProvider[] ep = {
                    new ImageInputProvider(RongContext.getInstance()),
                    new CameraInputProvider(RongContext.getInstance()),
            };
            // This replaces the input extensions for every private conversation, so the chat
            // offers picking an image and taking a photo.
            RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, ep);

            RongIM.getInstance().startPrivateChat(this, targetId, nickName);
        }
    }

    /**
     * 设置presenter
     *
     * @param presenter
     */
    @Override
    public void setPresenter(FriendContract.Presenter presenter) {
        // Replaces the FriendPresenter built in onCreate with the one supplied.
        this.presenter = presenter;
    }

    @Override
    public void clickSkip2PersonEditActivity(Friend myFriend) {

    }

    @Override
    public void clickYesAndNo(TextView tv_yes, TextView tv_no, TextView tv_type, String resultText) {

    }
}
