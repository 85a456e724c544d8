/*
 * Shows one square moment whose id arrives in the launching intent, and lets the user like or
 * unlike it, comment or reply, report or delete it, share it and open its photos full screen.
 * onCreate binds the views and then starts the first POST to viewAMomentByID. A successful
 * response stores the first listed moment in item, and initUIData rebuilds every view from it.
 * After a comment or like succeeds, the whole moment is fetched and redrawn again rather than
 * patched locally. The click handlers share item, momentId and toId. Handlers that read item only
 * work after the first fetch has succeeded.
 */
package com.quavanor.com.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Constants.Constants;
import com.quavanor.com.Constants.SquareItem;
import com.quavanor.com.Constants.SquareWithoutLogin;
import com.quavanor.com.Tools.DateTimeUtils;
import com.quavanor.com.Tools.DialogUtils;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.ShareUtil;
import com.quavanor.com.diyView.CircleImageView;
import com.quavanor.com.diyView.HttpTextView;
import com.quavanor.com.entity.Base;
import com.quavanor.com.entity.Comment;
import com.quavanor.com.entity.Follower;
import com.quavanor.com.entity.SquareItemLiker;
import com.quavanor.com.entity.UserBaseInfo;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;
import com.quavanor.com.facehelp.ViewFragment;
import com.quavanor.com.pay.Base64;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Also implements Handler.Callback and PlatformActionListener so ShareSDK results and ShareUtil
 * messages come back here. httpUtils, jsonUtil, application and showToast are not declared here,
 * so they come from BaseActivity.
 */
public class SquareDetailActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {
    private HorizontalScrollView readManScrollView;
    /**
     * Activity-scoped loader for the avatar, post images and comment avatars; mBitmapUtils loads
     * only the follower avatars.
     */
    private BitmapUtils bitmapUtil;
    /**
     * The moment being shown; stays null until getMomentInfo gets a successful response.
     */
    private SquareItem item;
    private LayoutInflater inflater;
    private BitmapUtils mBitmapUtils;
    private String momentId;
    private ImageView iv_prise, img_share, iv_photo, iv_back1, iv_sex, iv_img1, iv_img2, iv_img3;
    private TextView tv_prise, tv_report;
    private TextView tv_likers, tv_name, tv_school, tv_time;
    private HttpTextView tv_momentText;
    private View itemView;
    private Button btn_send;
    private EditText et_comment;
    /**
     * Id of the commenter being replied to, sent as commentToId. The empty string means a plain
     * comment on the moment.
     */
    private String toId;
    private LinearLayout layout_prise, layout_comment, ll_show, imageLayout;
    private AlertDialog dialog;
    private LinearLayout layout_readMan;
    /**
     * Current full-screen photo fragment; onBackPressed uses it to tell whether Back should pop it
     * or leave the screen.
     */
    private Fragment viewFragment;

    /**
     * Order matters: initView must bind the views before initData attaches listeners and starts
     * the request that fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_publish_post_detail);
        initView();
        initData();
    }


    /**
     * Binds every view once. The third BitmapUtils argument is the share of memory given to its
     * cache.
     */
    private void initView() {
        layout_prise = (LinearLayout) findViewById(R.id.linearLayout3);
        layout_comment = (LinearLayout) findViewById(R.id.layout_comment);
        ll_show = (LinearLayout) findViewById(R.id.ll_show_data);
        imageLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        iv_back1 = (ImageView) findViewById(R.id.iv_back1);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        img_share = (ImageView) findViewById(R.id.iv_icon_share);
        iv_prise = (ImageView) findViewById(R.id.iv_icon_praise2);
        iv_img1 = (ImageView) findViewById(R.id.iv_img1);
        iv_img2 = (ImageView) findViewById(R.id.iv_img2);
        iv_img3 = (ImageView) findViewById(R.id.iv_img3);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_report = (TextView) findViewById(R.id.tv_report);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_momentText = (HttpTextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_prise = (TextView) findViewById(R.id.tv_icon_praise2);
        tv_likers = (TextView) findViewById(R.id.tv_likers);
        btn_send = (Button) findViewById(R.id.bt_send);
        et_comment = (EditText) findViewById(R.id.et_text);

        layout_readMan = (LinearLayout) findViewById(R.id.square_read_man);
        readManScrollView = (HorizontalScrollView) findViewById(R.id.square_read_man_scroll);

        inflater = LayoutInflater.from(this);
        mBitmapUtils = new BitmapUtils(getApplicationContext(), Constants.IMG_CACHE_PATH, 0.12f);
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_photo_boy_null);
    }

    /**
     * Builds the HTTP and JSON helpers before anything sends a request, then starts the load when
     * an id is present.
     */
    private void initData() {
        toId = "";
        httpUtils = new HttpUtils();
        jsonUtil = new JsonUtil();
        application = (MyApp) getApplication();
        bitmapUtil = new BitmapUtils(this, Constants.IMG_CACHE_PATH, 0.125f);
        bitmapUtil.configDefaultLoadFailedImage(R.drawable.icon_photo_boy_null);
        momentId = getIntent().getStringExtra("momentId");

        // With no id nothing is requested and the content area stays as the layout defines it; the
        // user only sees a toast.
        if (TextUtils.isEmpty(momentId)) {
            showToast("数据获取异常,请重试");
        } else {
            getMomentInfo(momentId);
        }
        iv_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(SquareDetailActivity.this, et_comment);
                finish();
            }
        });
        iv_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the like: passes true (like) when the current user has not liked it yet,
                // false (unlike) otherwise.
                yeahMoment(item.getMomentId(), !item.isLikedByMe());
            }
        });
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.showShare(SquareDetailActivity.this, null, getString(R.string.SquareDetailShareTitle), getString(R.string.SquareDetailShareMessage), item.getNameImg(), false, null);
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertComment();
            }
        });

        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label set in initUIData picks the action: "举报" (report) for someone else's
                // post, anything else means delete.
                if ("举报".equals(tv_report.getText().toString())) {
                    dialog = DialogUtils.showYesOrNoDialog("确认举报此帖吗", SquareDetailActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            feedback();
                            dialog.dismiss();
                        }
                    });
                } else {
                    dialog = DialogUtils.showYesOrNoDialog("是否删除帖子", SquareDetailActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteMoment(momentId);
                            dialog.dismiss();
                        }
                    });
                }

            }
        });

        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a minimal user with only id and nickname, enough for the profile screen;
                // nothing opens when the publisher id is empty.
                UserBaseInfo user = new UserBaseInfo();
                user.setUserId(item.getMomentPublisherId());
                user.setUserNickname(item.getUserNickname());
                if (!TextUtils.isEmpty(user.getUserId())){
                    Intent intent = new Intent(SquareDetailActivity.this, PersonEditActivity.class);
                    intent.putExtra("userInfo", user);
                    intent.putExtra("isMe", item.isPublishedByMe());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Sends the id as a JSON body along with the session cookie, so the server acts for the
     * logged-in user.
     */
    private void deleteMoment(String momentId) {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("momentId", momentId);
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + (application.getSessionId()));
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "deteleAMoment", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                if (base.isSuccess()) {
                    // Sets a refresh flag on the application before closing, so the screen that
                    // listed this moment can reload it.
                    application.setFrament3Dorefresh(true);
                    finish();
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

    /**
     * Clearing toId here means any refresh also drops a pending reply target, including the one
     * that follows a like.
     */
    private void getMomentInfo(String momentId) {
        toId = "";
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("momentId", momentId);
            params.addHeader("Content-Type", "application/json");
            params.addHeader("Cookie", "JSESSIONID=" + (application.getSessionId()));
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "viewAMomentByID", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body is parsed twice: first as Base to read the success flag and code, then
                // as SquareWithoutLogin for the content.
                Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                if (base.isSuccess()) {
                    ll_show.setVisibility(View.VISIBLE);
                    SquareWithoutLogin square = jsonUtil.parseJsonToType(responseInfo.result, SquareWithoutLogin.class);
                    // Only the first entry of the returned list is used as this moment.
                    item = square.getContenet().getList().get(0);
                    initUIData();
                } else {
                    showToast(HttpTool.getErrorInfo(base.getCode()));
                    // When the load fails the report/delete label is hidden, so neither dialog can
                    // be opened for a post that did not load.
                    tv_report.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络连接错误");
            }
        });
    }

    /**
     * Rebuilds the whole screen from item. It clears the follower and comment containers before
     * refilling them, so calling it again after each refresh does not duplicate rows.
     */
    private void initUIData() {
        if (!TextUtils.isEmpty(item.getUserNameImg())) {
            bitmapUtil.display(iv_photo, item.getNameImg());
        }
        tv_name.setText(item.getUserNickname());
        if ("2".equals(item.getMomentPublisherGender())) {
            iv_sex.setImageResource(R.drawable.icon_girl);
        } else {
            iv_sex.setImageResource(R.drawable.icon_boy);
        }
        if (item.getUserSchool() != null) {
            tv_school.setText(item.getUserSchool());
        }
        if (item.getMomentTxt() != null) {
            // The moment text is stored Base64-encoded and is decoded before being shown with
            // clickable links.
            tv_momentText.setUrlText(DateTimeUtils.base64ToString(item.getMomentTxt()));
        }

        tv_time.setText(item.getMomentPostTime());
        if (item.isLikedByMe()) {
            iv_prise.setImageResource(R.drawable.icon_praise_pre);
        } else {
            iv_prise.setImageResource(R.drawable.icon_praise);
        }
        tv_prise.setText(item.getListOfLikers().size() + "");

        // Joins liker nicknames with "、" and then drops the trailing separator; likers A and B
        // give "A、B、", then "A、B".
        likersStr = "";
        for (SquareItemLiker liker : item.getListOfLikers()) {
            likersStr += liker.getYeaherNickname() + "、";
        }
        if (likersStr.length() > 0) {
            tv_likers.setText(likersStr.substring(0, likersStr.length() - 1));
        }
        // The whole likes row is hidden when nobody has liked the moment, so a stale list from a
        // previous load does not show.
        if (item.getListOfLikers().size() == 0) {
            layout_prise.setVisibility(View.GONE);
        } else {
            layout_prise.setVisibility(View.VISIBLE);
        }
        if (item.isPublishedByMe()) {
            tv_report.setText("删除");
        } else {
            tv_report.setText("举报");
        }

        // Up to three thumbnails are shown, one per image view, with the fixed index passed to the
        // viewer. The images area is hidden only when there are none.
        if (item.getListOfPics().size() > 0) {
            String momentPics = item.getListOfPics().get(0).getMomentPics();
            // Keeps only the last path segment, slash included, and appends it to the square image
            // base; "a/b/p.jpg" gives SQUARE_ORDERIMG + "/p.jpg".
            String bitmapStr = Constants.SQUARE_ORDERIMG + momentPics.substring(momentPics.lastIndexOf("/"));
            bitmapUtil.display(iv_img1, bitmapStr);
            iv_img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput(SquareDetailActivity.this, iv_img1);

                    // Waits 200 ms after hiding the keyboard before opening the viewer. The timer
                    // runs on a background thread, which is why skipToBigPhoto posts its work back
                    // to the UI thread.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            skipToBigPhoto(0, item.getListOfPics());
                        }
                    }, 200);
                }
            });
        } else {
            imageLayout.setVisibility(View.GONE);
        }

        //将信息塞入ui中
        if (item.getListOfPics().size() > 1) {
            // Same URL rewrite and delayed viewer launch as the first image, for index 1.
            String momentPics = item.getListOfPics().get(1).getMomentPics();
            String bitmapStr = Constants.SQUARE_ORDERIMG + momentPics.substring(momentPics.lastIndexOf("/"));
            bitmapUtil.display(iv_img2, bitmapStr);
            iv_img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput(SquareDetailActivity.this, iv_img2);

                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            skipToBigPhoto(1, item.getListOfPics());
                        }
                    }, 200);
                }
            });
        }

        if (item.getListOfPics().size() > 2) {
            // Same again for the third image, index 2; any pictures beyond three are reachable
            // only by swiping inside the viewer.
            String momentPics = item.getListOfPics().get(2).getMomentPics();
            String bitmapStr = Constants.SQUARE_ORDERIMG + momentPics.substring(momentPics.lastIndexOf("/"));
            bitmapUtil.display(iv_img3, bitmapStr);
            iv_img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput(SquareDetailActivity.this, iv_img3);

                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            skipToBigPhoto(2, item.getListOfPics());
                        }
                    }, 200);
                }
            });
        }
        layout_readMan.removeAllViews();
        // Each follower becomes a small round avatar in the horizontal strip.
        List<Follower> followers = item.getFollowers();
        for (Follower follower : followers){
            addFollower(follower);
        }
        layout_comment.removeAllViews();
        for (Comment comment : item.getListOfComments()) {
            addCommentView(comment);
        }
    }

    /**
     * Hands the whole picture list and the tapped index to the viewer, so it can start on that
     * photo and page through the rest.
     */
    private void skipToBigPhoto(int position, Serializable listOfPics) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("photos", listOfPics);
        bundle.putInt("position", position);
        //加载查看图片大图的fragment：回到主线程，页面已销毁时不再加载
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the transaction if the fragment manager is already destroyed, for example
                // when the activity closed during the 200 ms delay.
                if (!getSupportFragmentManager().isDestroyed()) {
                    viewFragment = ViewFragment.getInstance(bundle);
                    // Covers the whole content area and goes on the back stack so Back returns to
                    // the moment. commitAllowingStateLoss avoids the exception a plain commit
                    // throws after state is saved.
                    getSupportFragmentManager().beginTransaction().replace(android.R.id.content, viewFragment, "ViewPagerFragment").addToBackStack(null).commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * 举报此帖
     */
    private void feedback() {
        // The report carries only the moment id as its feedback text. Login is required before
        // anything is sent.
        String feedbackMsg = momentId;

        if (!application.isLogin()) {
            showToast("登录后才可举报");
        } else if (TextUtils.isEmpty(feedbackMsg)) {
            showToast("内容不能为空");
        } else {
            RequestParams params = new RequestParams();
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("feedback", feedbackMsg);

                params.addHeader("Content-Type", "application/json");
                params.addHeader("Cookie", "JSESSIONID=" + (application.getSessionId()));
                params.setBodyEntity(new StringEntity(jsonObj.toString(), "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "submitFeedback", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                    if (base.isSuccess()) {
                        showToast("您的举报信息已收到,我们会及时处理.");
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
    }

    /**
     * Rebuilt from scratch on every initUIData call.
     */
    private String likersStr = "";

    /**
     * Inflates one comment row. Tapping the row turns the input into a reply to that comment's
     * author.
     */
    private void addCommentView(final Comment comment) {

        itemView = inflater.inflate(R.layout.item_comment, null);
        ImageView iv_photo = (ImageView) itemView.findViewById(R.id.iv_comment_photo);
        final TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        TextView tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);

        bitmapUtil.display(iv_photo, comment.getFromImgPath());
        tv_name.setText(comment.getFromNickname());
        String commentTxt = comment.getMsg();
        // Comments are expected to be Base64. If decoding returns null, the raw text is encoded
        // and decoded again, which gives back its own bytes, so plain text is shown as it is.
        byte[] decode = Base64.decode(commentTxt);
        if (decode == null) {
            String text = Base64.encode(commentTxt.getBytes());
            decode = Base64.decode(text);
        }
        // A comment with a target id is shown as "回复" (reply) plus the target nickname and a colon
        // before the text.
        if (TextUtils.isEmpty(comment.getToId())) {
            tv_comment.setText(new String(decode));
        } else {
            tv_comment.setText("回复" + comment.getToNickname() + ":" + new String(decode));
        }


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_comment.setHint("回复 " + tv_name.getText());
                // Remembers the reply target for insertComment. It stays set until a comment is
                // sent successfully or the moment is reloaded.
                toId = comment.getFromId();
                et_comment.setFocusable(true);
                et_comment.setFocusableInTouchMode(true);
                et_comment.requestFocus();

                // Focus is requested before showSoftInput, because the keyboard opens only for a
                // view that has focus.
                InputMethodManager inputManager = (InputMethodManager) et_comment.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_comment, 0);
            }
        });

        layout_comment.addView(itemView);
    }

    /**
     * 发布评论
     */
    private void insertComment() {
        // Encodes the input as Base64 before sending; the emptiness check is made on the encoded
        // text, not on the raw input.
        String commentTxt = et_comment.getText().toString();
        String text = Base64.encode(commentTxt.getBytes());
        if (!TextUtils.isEmpty(text)) {
            // Disables Send while the request is in flight so repeated taps cannot post the same
            // comment twice. Every outcome enables it again.
            btn_send.setEnabled(false);
            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("momentCommentTxt", text);
                jsonObject.put("momentId", momentId);
                jsonObject.put("commentToId", toId);
                params.addHeader("Content-Type", "application/json");
                params.addHeader("Cookie", "JSESSIONID=" + (application.getSessionId()));
                params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "publishCommentForAMoment", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                    if (base.isSuccess()) {
                        hideSoftInput(SquareDetailActivity.this, et_comment);
                        // After a successful post the reply target and hint are reset, the field
                        // is cleared, and the moment is reloaded to show the new comment.
                        toId = "";
                        et_comment.setHint("评论一番");
                        btn_send.setEnabled(true);
                        et_comment.setText("");
                        getMomentInfo(momentId);
                    } else {
                        btn_send.setEnabled(true);
                        showToast(HttpTool.getErrorInfo(base.getCode()));
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    btn_send.setEnabled(true);
                    showToast("网络连接错喔");
                }
            });
        }
    }


    /**
     * 点赞
     */
    private void yeahMoment(String momentId, boolean isYeah) {
        // Requires login. isYeah picks between the yeahMoment and unyeahMoment endpoints, which
        // share the same body.
        if (!application.isLogin()) {
            showToast("请登录后操作");
        } else {
            final String url;
            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            if (isYeah) {
                url = Constants.SERVER_HOST + "yeahMoment";
            } else {
                url = Constants.SERVER_HOST + "unyeahMoment";
            }
            try {
                jsonObject.put("momentId", momentId);
                params.addHeader("Content-Type", "application/json");
                params.addHeader("Cookie", "JSESSIONID=" + (application.getSessionId()));
                params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                    if (base.isSuccess()) {
                        // The parameter shadows the field, so the field is named explicitly. A
                        // full reload updates the like icon, count and names together.
                        getMomentInfo(SquareDetailActivity.this.momentId);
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
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput(Activity activity, View v) {
        // Hides the keyboard of the window that holds v; called before leaving the screen or
        // opening the photo viewer.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//从控件所在的窗体中隐藏
    }

    @Override
    public void onBackPressed() {
        // While the photo viewer is open, Back pops it and clears the reference. If popping
        // throws, the default Back behaviour runs instead.
        if (viewFragment != null) {
            try {
                viewFragment.getFragmentManager().popBackStack();
                viewFragment = null;
            } catch (Exception e) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void addFollower(Follower follower) {
        // Avatars are 60×60 pixels with 10-pixel side gaps. The placeholder stays in place until
        // the remote image loads.
        CircleImageView foller = new CircleImageView(this);
        //设置参数
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(60, 60);
        layoutParams.setMargins(10, 0, 10, 0);
        foller.setLayoutParams(layoutParams);
        foller.setImageResource(R.drawable.icon_photo_boy_null);
        if (follower.getNameImg() != null){
            mBitmapUtils.display(foller,follower.getNameImgPath());
        }else {
            foller.setImageResource(R.drawable.icon_photo_boy_null);
        }
        layout_readMan.addView(foller);
    }

    /**
     * 分享
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Handles the share messages defined by ShareUtil: a plain toast, a result notification,
        // or cancelling a shown notification. It returns false in every case.
        switch (msg.what) {
            case ShareUtil.MSG_TOAST: {
                Toast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
            break;
            case ShareUtil.MSG_ACTION_CCALLBACK: {
                // arg1 is the share outcome: 1 completed (a notification, then MainActivity is
                // opened), 2 failed, 3 cancelled.
                switch (msg.arg1) {
                    case 1: {
                        ShareUtil.showNotification(this, 2000, "分享完成", this);
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 2: {

                        ShareUtil.showNotification(this, 2000, "分享失败", this);
                    }
                    break;
                    case 3: {
                        ShareUtil.showNotification(this, 2000, "取消分享", this);
                    }
                    break;
                }
            }
            break;
            case ShareUtil.MSG_CANCEL_NOTIFY: {
                // The message carries the NotificationManager itself in obj and the notification
                // id in arg1.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ShareSDK when the screen is destroyed.
        ShareSDK.stopSDK(this);
    }

    /**
     * The three PlatformActionListener callbacks only forward to ShareUtil, passing this activity
     * as the handler for the messages above.
     */
    public void onComplete(Platform platform, int action, HashMap<String, Object> objectHashMap) {
        ShareUtil.complete(platform, action, objectHashMap, this);
    }

    public void onError(Platform platform, int action, Throwable throwable) {
        ShareUtil.error(platform, action, throwable, this);
    }

    public void onCancel(Platform platform, int action) {
        ShareUtil.cancel(platform, action, this);
    }
}
