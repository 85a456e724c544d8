/*
 * Shows the full detail screen of one lost-and-found order, whose number arrives as the ORDER_NO
 * intent extra, and lets the viewer comment, join the waitlist, thank, share, report or delete it.
 * onCreate builds the helpers, binds the views, starts the first fetch and wires the listeners;
 * every later action posts JSON to the server and, on success, either closes the screen or calls
 * getFrom again to refresh part of the page. The last fetched FindMsg is kept in `find` and read
 * by nearly every handler, so most actions assume a fetch has already succeeded. At the bottom,
 * four alternative action bars are swapped with hideAndShow according to who published the order,
 * its status, the viewer's school and whether the viewer is waitlisted. Sharing an order that
 * carries lucky money goes through the red-packet presenter, which answers through
 * showGetRedPacket and showFailState.
 */
package com.quavanor.com.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.quavanor.com.PresenterAndView.RedPacketsContract;
import com.quavanor.com.PresenterAndView.RedPacketsPresenter;
import com.quavanor.com.Tools.DateTimeUtils;
import com.quavanor.com.Tools.DialogUtils;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PullAndLoadUtils;
import com.quavanor.com.Tools.RedPacketDialogUtils;
import com.quavanor.com.Tools.ShareUtil;
import com.quavanor.com.Tools.StaticFinalUtils;
import com.quavanor.com.adapter.LAFCall2Adapter;
import com.quavanor.com.adapter.LAFCall3Adapter;
import com.quavanor.com.adapter.LAFCallAdapter;
import com.quavanor.com.adapter.LAFCommentAdapter;
import com.quavanor.com.diyView.CircleImageView;
import com.quavanor.com.diyView.MyListView;
import com.quavanor.com.diyView.SharePopupWindow;
import com.quavanor.com.entity.Base;
import com.quavanor.com.entity.FindComment;
import com.quavanor.com.entity.FindMsg;
import com.quavanor.com.entity.LostAndFound;
import com.quavanor.com.entity.OrderPic;
import com.quavanor.com.entity.UserBaseInfo;
import com.quavanor.com.entity.Waiter;
import com.quavanor.com.facehelp.MainActivity;
import com.quavanor.com.facehelp.R;
import com.quavanor.com.facehelp.ViewFragment;
import com.quavanor.com.pay.Base64;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three Platform callbacks forward straight to ShareUtil with this activity. handleMessage
 * below serves Handler.Callback, while the separate `handler` field serves the popup menu's
 * delayed actions.
 */
public class LostDetailActivity extends BaseActivity implements  PlatformActionListener, Handler.Callback ,RedPacketsContract.View{

    //-----------------------------初始化部分-----------------------------------------
    private BitmapUtils bitmapUtils;
    private void init(){
        // Failed loads, such as a missing publisher avatar, fall back to the default icon set on
        // the next line.
        bitmapUtils=new BitmapUtils(this, Constants.IMG_CACHE_PATH, 0.12f);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_photo_boy_null);
        application=(MyApp)this.getApplication();
        httpUtils=new HttpUtils();
        jsonUtil=new JsonUtil();
        inflater=LayoutInflater.from(this);
        // The two lists are created once and later only cleared and refilled in place, so the
        // adapters built on them keep seeing the same list objects.
        listOfComments=new ArrayList<>();
        waiters=new ArrayList<>();
        manager=getSupportFragmentManager();
        // The presenter gets this activity as its view together with the shared HTTP and JSON
        // helpers; setPresenter can later replace it.
        presenter=new RedPacketsPresenter(this,application,httpUtils,jsonUtil);
    }
    //------------------------------listview部分---------------------------------------------
    private MyListView lv_call;
    private MyListView lv_coment;
    private List<FindComment> listOfComments;
    private List<Waiter> waiters;
    private LAFCommentAdapter commentAdapter;
    private LAFCallAdapter callAdapter;
    private LAFCall2Adapter call2Adapter;
    private LAFCall3Adapter call3Adapter;
    /**
     * Publisher's view of an open order: the waitlist adapter also receives orderNo, the list view
     * and the finish stamp. The list is appended to, so this is meant to run once per screen.
     */
    private void initWaiterList(FindMsg find){
        waiters.addAll(find.getWaitlisters());
        callAdapter = new LAFCallAdapter(waiters, this,application,httpUtils,lv_call,jsonUtil,orderNo,img_finish);
        lv_call.setAdapter(callAdapter);
    }
    /**
     * Used for viewers who did not publish an open order; call2Adapter is the adapter that
     * getFrom(3) refreshes after the viewer joins the waitlist.
     */
    private void initWaiterListReadOnly(FindMsg find){
        waiters.addAll(find.getWaitlisters());
        call2Adapter = new LAFCall2Adapter(waiters,this);
        lv_call.setAdapter(call2Adapter);
    }
    /**
     * Once the order is finished, the list shows a row built from the whole order instead of the
     * waitlist; meOrNot is true only when the viewer is the publisher.
     */
    private void initReceiverRow(FindMsg find,boolean meOrNot){
        call3Adapter = new LAFCall3Adapter(find,this,meOrNot);
        lv_call.setAdapter(call3Adapter);
    }
    /**
     * Comments are copied into listOfComments, which getFrom(2) later clears and refills before
     * notifying this adapter.
     */
    private void initCommentList(FindMsg find){
        listOfComments.addAll(find.getListOfComments());
        commentAdapter = new LAFCommentAdapter(listOfComments,this);
        lv_coment.setAdapter(commentAdapter);
    }
    //----------------------------包含的控件部分-----------------------------------------------
    private CircleImageView img_circle;
    private ImageView img_back,img_sex,img_contact,img_finish,img_1,img_2,img_3,img_chose,img_delete,img_prompt;
    private TextView tv_name,tv_time,tv_school,tv_content,tv_addresstype,tv_address,tv_timetype,tv_foundTime,
            tv_detailcontent,tv_thanktype,tv_num;
    private LinearLayout ll_thanktype,ll_img,ll_show,ll_red_show;
    private ImageView img_top,img_butom;
    /**
     * 绑定控件
     */
    private FrameLayout frame;
    private View mine_first,other_first,other_second,other_third;
    private EditText m1_et_coment;private TextView m1_tv_send;
    private LinearLayout o1_ll_coment,o1_ll_get;private TextView o1_tv_get;
    private LinearLayout o2_ll_coment;
    private LinearLayout o3_ll_coment,o3_ll_thank;
    /**
     * Views inside the four action bars are looked up within each bar's own view rather than the
     * whole activity, so those bars must be bound before their children.
     */
    private void findView(){
        img_circle=(CircleImageView)findViewById(R.id.activity_lost_detail_img_circle);
        img_back=(ImageView)findViewById(R.id.activity_lost_detail_img_back);
        img_sex=(ImageView)findViewById(R.id.activity_lost_detail_img_sex);
        img_contact=(ImageView)findViewById(R.id.activity_lost_detail_img_call);
        img_finish=(ImageView)findViewById(R.id.activity_lost_detail_img_finish);
        img_1=(ImageView)findViewById(R.id.activity_lost_detail_img1);
        img_2=(ImageView)findViewById(R.id.activity_lost_detail_img2);
        img_3=(ImageView)findViewById(R.id.activity_lost_detail_img3);
        img_prompt=(ImageView)findViewById(R.id.red_packet_img_prompt);
        img_top=(ImageView)findViewById(R.id.ll_color_top);
        img_butom=(ImageView)findViewById(R.id.ll_color_butom);
        img_chose=(ImageView)findViewById(R.id.activity_lost_detail_img_chose);
        img_delete=(ImageView)findViewById(R.id.red_packet_img_delete);
        tv_name=(TextView)findViewById(R.id.activity_lost_detail_tv_name);
        tv_num=(TextView)findViewById(R.id.red_packet_tv_num);
        tv_time=(TextView)findViewById(R.id.activity_lost_detail_tv_time);
        tv_school=(TextView)findViewById(R.id.activity_lost_detail_tv_school);
        tv_content=(TextView)findViewById(R.id.activity_lost_detail_tv_content);
        tv_addresstype=(TextView)findViewById(R.id.activity_lost_detail_tv_addresstype);
        tv_address=(TextView)findViewById(R.id.activity_lost_detail_tv_address);
        tv_timetype=(TextView)findViewById(R.id.activity_lost_detail_tv_timetype);
        tv_foundTime=(TextView)findViewById(R.id.activity_lost_detail_tv_foundTime);
        tv_detailcontent=(TextView)findViewById(R.id.activity_lost_detail_tv_detailcontent);
        tv_thanktype=(TextView)findViewById(R.id.activity_lost_detail_tv_thanktype);
        ll_thanktype=(LinearLayout)findViewById(R.id.activity_lost_detail_ll_thanktype);
        ll_img=(LinearLayout)findViewById(R.id.activity_lost_detail_ll);
        ll_show=(LinearLayout)findViewById(R.id.lost_detail_show);
        ll_red_show=(LinearLayout)findViewById(R.id.red_packet_ll_show);
        lv_call=(MyListView)findViewById(R.id.activity_lost_detail_lv_call);
        lv_coment=(MyListView)findViewById(R.id.activity_lost_detail_lv_coment);
        frame=(FrameLayout)findViewById(R.id.activity_lost_detail_frame);
        mine_first=(View)findViewById(R.id.layout_mine_first);
        other_first=(View)findViewById(R.id.layout_other_first);
        other_second=(View)findViewById(R.id.layout_other_second);
        other_third=(View)findViewById(R.id.layout_other_third);
        m1_et_coment=(EditText)mine_first.findViewById(R.id.fragment_mine_first_et_coment);
        m1_tv_send=(TextView)mine_first.findViewById(R.id.fragment_mine_first_tv_send);
        o1_ll_coment=(LinearLayout)other_first.findViewById(R.id.fragment_other_type1_ll_coment);
        o1_ll_get=(LinearLayout)other_first.findViewById(R.id.fragment_other_type1_ll_get);
        o1_tv_get=(TextView)other_first.findViewById(R.id.fragment_other_type1_tv_get);
        o2_ll_coment=(LinearLayout)other_second.findViewById(R.id.fragment_other_type2_ll_coment);
        o3_ll_coment=(LinearLayout)other_third.findViewById(R.id.fragment_other_type3_ll_coment);
        o3_ll_thank=(LinearLayout)other_third.findViewById(R.id.fragment_other_type3_ll_thank);
    }
    /**
     * 详情设置begin
     * @param find
     */
    private void initView(final FindMsg find){
        // The detail frame stays hidden until an order has actually been fetched and rendered
        // here.
        frame.setVisibility(View.VISIBLE);
        bitmapUtils.display(img_circle,Constants.PUBLISHERICON + find.getPublisherIcon());
        if(find.getPublisherGender() == StaticFinalUtils.WOMAN){
            img_sex.setBackgroundResource(R.drawable.icon_girl);
        }else{
            img_sex.setBackgroundResource(R.drawable.icon_boy);
        }
        tv_name.setText(find.getPublisherNickname());
        tv_time.setText(DateTimeUtils.parseTime(find.getSt()));
        tv_school.setText(find.getPublisherSchoolName());
        tv_content.setText(find.getOrderTitle());
        // For "lookForGood" the labels name the loss place and time; any other kind is labelled as
        // a find, and its reward row is hidden.
        if("lookForGood".equals(find.getKind())){
            tv_addresstype.setText("丢失地点");tv_timetype.setText("丢失时间");
        }else{
            tv_addresstype.setText("拾取地点");tv_timetype.setText("拾取时间");
            ll_thanktype.setVisibility(View.GONE);
        }
        tv_address.setText(find.getOrderLostPlace());
        tv_foundTime.setText(DateTimeUtils.parseMoreTime(find.getOrderLostTime()));
        // Only an exactly empty description gets the placeholder text; any other value, including
        // null, goes to setText unchanged.
        if("".equals(find.getOrderDescription())){
            tv_detailcontent.setText("无");
        }else{
            tv_detailcontent.setText(find.getOrderDescription());
        }
        // Reward type 0 shows a thank-you label; any other type shows the amount, e.g. orderMoney
        // 20 gives "酬金20元".
        if(find.getOrderRewardType() == 0){
            tv_thanktype.setText("感谢");
        }else{
            tv_thanktype.setText("酬金" + find.getOrderMoney() + "元");
        }
        // At most three thumbnails are filled; pictures past index 2 are loaded into nothing.
        if(find.getListOfPics().size() != 0){
            ll_img.setVisibility(View.VISIBLE);
            int size = find.getListOfPics().size();
            for (int i = 0;i < size;i ++){
                // Declared final so the click handlers below can capture it; all three handlers
                // share this one list and differ only in the start index.
                final List<OrderPic> listOfPics = find.getListOfPics();
                OrderPic orderPic = listOfPics.get(i);
                String orderPics = orderPic.getOrderPics();
                if(i == 0){
                    // The URL keeps only the last path segment with its slash, e.g. "pics/2/a.jpg"
                    // becomes ORDERIMG + "/a.jpg"; a path with no slash makes substring(-1) throw.
                    bitmapUtils.display(img_1,Constants.ORDERIMG + orderPics.substring(orderPics.lastIndexOf("/")));
                    img_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The keyboard is hidden first and the photo viewer opens 300 ms
                            // later, starting at the first picture.
                            hideSoftInput(LostDetailActivity.this,img_1);
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    skipToBigPhoto(0,(Serializable)listOfPics);
                                }
                            },300);
                        }
                    });
                }
                if(i == 1){
                    bitmapUtils.display(img_2,Constants.ORDERIMG + orderPics.substring(orderPics.lastIndexOf("/")));
                    img_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same as the first thumbnail, but the viewer starts at index 1.
                            hideSoftInput(LostDetailActivity.this,img_2);
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    skipToBigPhoto(1,(Serializable)listOfPics);
                                }
                            },300);
                        }
                    });
                }
                if(i == 2){
                    bitmapUtils.display(img_3,Constants.ORDERIMG + orderPics.substring(orderPics.lastIndexOf("/")));
                    img_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same as the first thumbnail, but the viewer starts at index 2.
                            hideSoftInput(LostDetailActivity.this,img_3);
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    skipToBigPhoto(2,(Serializable)listOfPics);
                                }
                            },300);
                        }
                    });
                }
            }
        }
        //如果是丢失已完成状态，显示
        if(find.getStaus() == StaticFinalUtils.LAFSTATUS_DOWN){
            // The visibility of this stamp is also what the More button reads later to decide
            // whether the order is finished.
            img_finish.setVisibility(View.VISIBLE);
        }
        //如果有我想要的人，则显示top和butom
        if(find.getWaitlisters().size() != 0){
            img_top.setVisibility(View.VISIBLE);
            img_butom.setVisibility(View.VISIBLE);
        }
        // The publisher always starts on the comment bar; a finished order shows the receiver row,
        // an open one the editable waitlist.
        if(find.isPublishedByMe()){
            hideAndShow(mine_first,other_first,other_second,other_third);
            if(find.getStaus() == StaticFinalUtils.LAFSTATUS_DOWN){
                initReceiverRow(find,true);
            }else{
                initWaiterList(find);
            }
        }else{
            /**
             * 当此联系人在我想要的人中，显示图标
             */
            if(find.isWaitlistedByMe()){
                img_contact.setVisibility(View.VISIBLE);
            }
            // Non-publishers see the receiver row once the order is finished, otherwise the
            // read-only waitlist; frameShowOrNot then picks their action bar.
            if(find.getStaus() == StaticFinalUtils.LAFSTATUS_DOWN){
                initReceiverRow(find,false);
            }else{
                initWaiterListReadOnly(find);
            }
            frameShowOrNot(find);
        }
        // A viewer from another school always ends on the plain comment bar, overriding whatever
        // was chosen above.
        if(!find.getSchoolId().equals(application.getSchoolId())){
            hideAndShow(mine_first,other_first,other_second,other_third);
        }

        //如果可以分享有拼手气红包
        if(find.isHasLuckyMoney() && "lookForGood".equals(find.getKind()) && find.getStaus() != StaticFinalUtils.LAFSTATUS_DOWN && find.getSchoolId().equals(application.getSchoolId())){
            // All four conditions must hold (lucky money, lookForGood, not finished, same school);
            // case 400 of the handler repeats the same test. A count of 3 shows "x3".
            ll_red_show.setVisibility(View.VISIBLE);
            tv_num.setText("x" + find.getLuckyMoneyCount());
        }
    }
    /**
     * Chooses the bottom bar: other school or publisher → comment bar; finished lookForOwner taken
     * by me → other_third (comment and thank); other finished orders → comment bar; open and
     * waitlisted by me → other_second; open and not waitlisted → other_first with a claim button.
     */
    private void frameShowOrNot(FindMsg find){
        if(!find.getSchoolId().equals(application.getSchoolId())){
            hideAndShow(mine_first,other_first,other_second,other_third);
        }else {
            if (find.getStaus() == StaticFinalUtils.LAFSTATUS_DOWN) {
                if ("lookForOwner".equals(find.getKind())) {
                    if (find.isTakenByMe()) {
                        hideAndShow(other_third,other_first,other_second,mine_first);
                    } else {
                        hideAndShow(mine_first,other_first,other_second,other_third);
                    }
                } else {
                    hideAndShow(mine_first,other_first,other_second,other_third);
                }
            } else {
                if (find.isPublishedByMe()) {
                    hideAndShow(mine_first,other_first,other_second,other_third);
                }else{
                    if(find.isWaitlistedByMe()){
                        hideAndShow(other_second,other_first,mine_first,other_third);
                    }else{
                        hideAndShow(other_first,mine_first,other_second,other_third);
                        // The claim button's label depends on the kind: lookForOwner asks the
                        // viewer to claim ownership, the other kind to report finding it.
                        if("lookForOwner".equals(find.getKind())){
                            o1_tv_get.setText("我是失主");
                        }else{
                            o1_tv_get.setText("我捡到了");
                        }
                    }
                }
            }
        }
    }
    /**
     * 详情设置end
     */
    /**
     * 三行按钮
     */
    private void hideAndShow(View show,View hide1,View hide2,View hide3){
        // The first argument becomes visible and the other three are removed from layout; every
        // call passes the four bottom bars in some order, so exactly one bar ends up shown.
        show.setVisibility(View.VISIBLE);hide1.setVisibility(View.GONE);hide2.setVisibility(View.GONE);hide3.setVisibility(View.GONE);
    }
    //--------------------------popupwindow----------------------------------------------
    private PopupWindow popupWindow;
    private LinearLayout ll_share,ll_delete,ll_second,ll_report,ll_add;
    /**
     * The popup layout is inflated anew on each tap of More, so these fields always point into the
     * latest popup.
     */
    private void findPopView(View popView){
        ll_share=(LinearLayout)popView.findViewById(R.id.poppupwindow_more_ll_share);
        ll_delete=(LinearLayout)popView.findViewById(R.id.poppupwindow_more_ll_delete);
        ll_second=(LinearLayout)popView.findViewById(R.id.poppupwindow_more_ll_second);
        ll_report=(LinearLayout)popView.findViewById(R.id.poppupwindow_more_ll_report);
        ll_add=(LinearLayout)popView.findViewById(R.id.poppupwindow_more_ll_add);
}
    private void popClickLisener(){
        // Only share, delete and ll_second get the shared listener; onClick treats ll_second as
        // the report action.
        ll_share.setOnClickListener(lisener);ll_delete.setOnClickListener(lisener);ll_second.setOnClickListener(lisener);
    }
    //--------------------------handler处理更多按钮点击事件---------------------------------------
    private void showSharePopupWindow(){
        // After a completed share, the presenter is asked for this order's red packet; its result
        // arrives through showGetRedPacket or showFailState. Error and cancel do nothing.
        SharePopupWindow pw = new SharePopupWindow(this, find);
        pw.show(this);
        pw.setShareDoWork(new SharePopupWindow.ShareDoWork() {
            @Override
            public void shareComplete() {
                presenter.getRedPacket(find.getOrderNo());
            }
            @Override
            public void shareError() {

            }
            @Override
            public void shareCancel() {

            }
        });
    }
    /**
     * Receives the popup actions 300 ms after the tap, so the grey highlight set in onClick is
     * visible before the popup is dismissed; onDestroy removes any still-pending messages.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100://点击删除
                    popupWindow.dismiss();
                    showDeleteDialog();
                    break;
                case 200://举报
                    popupWindow.dismiss();
                    // The report dialog is kept in a field so reportOrder's callbacks can dismiss
                    // it on either outcome.
                    reportDialog = DialogUtils.showYesOrNoDialog("是否要举报该启事",LostDetailActivity.this,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportOrder(orderNo);
                        }
                    });
                    break;
                case 400://点击分享
                    popupWindow.dismiss();
                    // Orders that carry a red packet get the red-packet share; otherwise a text
                    // share is built from string resources, chosen by kind (compared against the
                    // lookForGood and lookForOwner resources) and by whether the viewer published
                    // it.
                    if(find.isHasLuckyMoney() && "lookForGood".equals(find.getKind()) && find.getStaus() != StaticFinalUtils.LAFSTATUS_DOWN && find.getSchoolId().equals(application.getSchoolId())){
                        showSharePopupWindow();
                    }else if(getString(R.string.lookForGood).equals(find.getKind()) && find.isPublishedByMe()){
                        ShareUtil.showShare(LostDetailActivity.this, null, getString(R.string.LookForGoodShareTitle),
                                getString(R.string.LookForGoodShareMessageMine1) + find.getOrderLostPlace() +
                                        getString(R.string.LookForGoodShareMessageMine2) + find.getOrderTitle()+ getString(R.string.LookForGoodShareMessageMine3), null, true, find.getOrderNo());

                    }else if(getString(R.string.lookForGood).equals(find.getKind()) && !find.isPublishedByMe()){
                        ShareUtil.showShare(LostDetailActivity.this, null, getString(R.string.LookForGoodShareTitleOther),
                                find.getPublisherNickname() + getString(R.string.LookForGoodShareMessageOther1) + find.getOrderTitle() + getString(R.string.LookForGoodShareMessageOther2), null, true, find.getOrderNo());
                    }else if(getString(R.string.lookForOwner).equals(find.getKind()) && find.isPublishedByMe()){
                        ShareUtil.showShare(LostDetailActivity.this, null, getString(R.string.LookForOwnerShareTitle),
                                getString(R.string.LookForOwnerShareMessageMine1) + find.getOrderTitle()+ getString(R.string.LookForOwnerShareMessageMine2), null, true, find.getOrderNo());

                    }else if(getString(R.string.lookForOwner).equals(find.getKind()) && !find.isPublishedByMe()){
                        ShareUtil.showShare(LostDetailActivity.this, null, getString(R.string.LookForOwnerShareTitleOther),
                                find.getPublisherNickname() + getString(R.string.LookForOwnerShareMessageOther1) + find.getOrderTitle() + getString(R.string.LookForOwnerShareMessageOther2), null, true, find.getOrderNo());
                    }
                    break;
            }
        }
    };
    //-------------------------showDeleteDialog-----------------------------------------------------
    private AlertDialog dialog;
    private LayoutInflater inflater;
    private TextView tv_title,tv_yes,tv_no;
    private void showDeleteDialog(){
        // The dialog's content is a custom yes/no layout put on the window after show(); it cannot
        // be cancelled by Back, so only tv_yes or tv_no closes it.
        LinearLayout view = (LinearLayout)inflater.inflate(R.layout.yesornodialog,null);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        dialog=builder.create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(view);
        findDialogView(view);
        // Both buttons reuse the activity's shared listener, which recognises them by the ids
        // tv_yes and tv_no.
        setDialogClickLisener();
    }
    private void setDialogClickLisener(){
        tv_yes.setOnClickListener(lisener);tv_no.setOnClickListener(lisener);
    }
    private void findDialogView(View view){
        tv_title=(TextView)view.findViewById(R.id.tv_title);tv_yes=(TextView)view.findViewById(R.id.tv_yes);tv_no=(TextView)view.findViewById(R.id.tv_no);
        tv_title.setText("确认取消此单吗？");
    }
    //------------------------------大图显示的放置------------------------------------------
    private FragmentManager manager;
    private void skipToBigPhoto(int position,Serializable listOfPics){
        // The viewer fragment replaces the whole content area and is added to the back stack, so
        // Back returns to this detail page; type 1 is passed along unchanged.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putSerializable("photos",listOfPics);
        bundle.putInt("position",position);
        ViewFragment viewFragment = ViewFragment.getInstance(bundle);
        manager.beginTransaction().replace(android.R.id.content, viewFragment, "ViewPagerFragment").addToBackStack(null).commit();
    }
    //--------------------------------接收字符串参数部分------------------------------------------
    private String orderNo;
    /**
     * Replaced by each successful fetch; most click handlers read it directly.
     */
    private FindMsg find;
    //-------------------------------lost_action部分点击时间处理----------------------------------------
    private void goToWaiter(){
        // Asks the server to add the viewer to the order's waitlist. On success the page is
        // refetched with flag 3 so the bottom bar and waitlist update, and the contact icon and
        // list decorations are shown right away.
        RequestParams params = PullAndLoadUtils.getParams(application);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderNo",orderNo);
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
            httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "waitlistForLAFOrder", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                    if(base.isSuccess()){
                        Toast.makeText(LostDetailActivity.this,"等待发布人确认",Toast.LENGTH_SHORT).show();
                        getFrom(3);
                        img_contact.setVisibility(View.VISIBLE);
                        img_top.setVisibility(View.VISIBLE);
                        img_butom.setVisibility(View.VISIBLE);
                    }else{
                            // The server's error code is turned into a message by HttpTool.
                            showToast(HttpTool.getErrorInfo(base.getCode()));
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {//联网失败
                    showToast(s);
                }
            });
        } catch (JSONException e) {
            // If the JSON body cannot be built, no request is sent and the user sees nothing.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    //---------------------------------获取详细数据部分---------------------------------------
    private void getFrom(final int flag){
        // Reads the order number from the intent every time, so every fetch targets the same
        // order.
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("ORDER_NO");
        RequestParams params = PullAndLoadUtils.getParams(application);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderNo",orderNo);
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Unlike the other requests, this send runs even when building the body above threw.
        httpUtils.send(HttpRequest.HttpMethod.POST,Constants.SERVER_HOST + "viewLAFOrderByID",params,new RequestCallBack<String>(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The content area is shown before the success check and hidden again if the
                // server reports failure.
                ll_show.setVisibility(View.VISIBLE);
                LostAndFound lostAndFound = jsonUtil.parseJsonToType(responseInfo.result,LostAndFound.class);
                // Flag 1 does the first full render; flag 2 refreshes the comments after posting
                // one; flag 3 refreshes the bar and waitlist after joining it.
                if(lostAndFound.isSuccess()){
                    List<FindMsg> list = lostAndFound.getContenet().getList();
                    // Only the first order in the returned list is used.
                    find = list.get(0);
                    if(flag == 1){
                        initView(find);
                        initCommentList(find);
                    }else if(flag == 2){
                        frameShowOrNot(find);
                        List<FindComment> comments = find.getListOfComments();
                        listOfComments.clear();
                        // Refilling the existing list keeps the comment adapter's reference valid
                        // before notifying it.
                        listOfComments.addAll(comments);
                        commentAdapter.notifyDataSetChanged();
                    }else if(flag == 3){
                        frameShowOrNot(find);
                        List<Waiter> list1 = find.getWaitlisters();
                        waiters.clear();waiters.addAll(list1);
                        // Flag 3 comes only from goToWaiter, reachable from other_first, which is
                        // shown only to non-publishers of open orders; for them initView created
                        // call2Adapter.
                        call2Adapter.notifyDataSetChanged();
                    }
                }else{
                    showToast(HttpTool.getErrorInfo(lostAndFound.getCode()));
                    ll_show.setVisibility(View.GONE);
                    // Hiding More keeps the menu from opening when no order was loaded.
                    img_chose.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
    //---------------------------------删除操作部分-------------------------------------------
    /**
     * 删除部分 begin
     */
    private void deleteOrder(){
        // On success, two app-wide refresh flags are set so other screens reload their order
        // lists, and this screen closes; on a server error it stays open with a toast.
        RequestParams params = PullAndLoadUtils.getParams(application);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderNo",orderNo);
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
            httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "deleteLAFOrder", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                    if(!base.isSuccess()){
                        showToast(HttpTool.getErrorInfo(base.getCode()));
                        return;
                    }
                    application.setFrament5Dorefresh(true);
                    application.setMyAllLAFDorefresh(true);
                    finish();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showToast(s);
                }
            });
        } catch (JSONException e) {

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * 删除部分 end
     */
    //-------------------------------------举报部分------------------------------------------
    private void reportOrder(String orderId){
        // Builds its own headers (JSON content type and the session cookie) instead of using
        // PullAndLoadUtils, and sends the order as "orderId".
        String url = Constants.SERVER_HOST + "reportALAFOrder";
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            params.addHeader("Content-Type","application/json");
            params.addHeader("Cookie","JSESSIONID=" + application.getSessionId());
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Base base = jsonUtil.parseJsonToType(responseInfo.result,Base.class);
                    if(base.isSuccess()){
                        showToast("举报启事成功");
                    }else{
                        showToast("举报启事失败，稍候重试");
                    }
                    // The report dialog is dismissed whatever the server answers.
                    reportDialog.dismiss();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showToast("举报启事失败，稍候重试");
                    reportDialog.dismiss();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Set by handler case 200 before reportOrder can run, since reportOrder is only triggered from
     * this dialog's confirm button.
     */
    private AlertDialog reportDialog;
    //--------------------------------------发表评论部分----------------------------------------
    private void sendComment(String toId){
        // The raw text is Base64-encoded from its bytes in the platform default charset; the
        // emptiness check below runs on the encoded text.
        String commentTxt =m1_et_coment.getText().toString();
        String text =Base64.encode(commentTxt.getBytes());
        if (TextUtils.isEmpty(text)){
            Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
        }else{
            RequestParams params = PullAndLoadUtils.getParams(application);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId",orderNo);
                jsonObject.put("commentMsg",text);
                // An empty toId sends a plain comment; a non-empty one adds "toId" and makes the
                // comment a reply.
                if(!"".equals(toId)){
                    jsonObject.put("toId", toId);
                }
                params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
                httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST + "publishCommentForLAFOrder", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
                        if (base.isSuccess()) {
                            // After a successful post, the comments are refetched with flag 2 and
                            // the keyboard is hidden.
                            getFrom(2);
                            hideSoftInput(LostDetailActivity.this,m1_et_coment);
                        } else {
                            showToast(HttpTool.getErrorInfo(base.getCode()));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showToast(s);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
    //----------------------------------设置点击事件部分----------------------------------------
    private MyClickLisener lisener;
    private void setMyClickLisener(){
        // One listener instance handles every button by view id, including the popup items and the
        // delete dialog buttons attached to it later.
        lisener=new MyClickLisener();
        img_back.setOnClickListener(lisener);img_chose.setOnClickListener(lisener);o1_ll_coment.setOnClickListener(lisener);o2_ll_coment.setOnClickListener(lisener);o3_ll_coment.setOnClickListener(lisener);
        m1_tv_send.setOnClickListener(lisener);o1_ll_get.setOnClickListener(lisener);img_contact.setOnClickListener(lisener);
        o3_ll_thank.setOnClickListener(lisener);img_circle.setOnClickListener(lisener);img_delete.setOnClickListener(lisener);img_prompt.setOnClickListener(lisener);
    }
    //---------------------------------监听器部分----------------------------------------------------
    private boolean toSomebody=false;
    private String fromId;
    private class MyClickLisener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.activity_lost_detail_img_back://返回
                    hideSoftInput(LostDetailActivity.this,img_back);
                    finish();
                    break;
                case R.id.activity_lost_detail_img_chose://更多
                    View popView = inflater.inflate(R.layout.popupwindow_more,null);
                    findPopView(popView);
                    // A visible finish stamp means a finished order: delete and add are hidden.
                    // The publisher of a new order, with or without candidates, loses only
                    // ll_second; every other viewer loses add and delete.
                    if(img_finish.getVisibility() == View.VISIBLE){
                        popupWindow = new PopupWindow(popView,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
                        ll_add.setVisibility(View.GONE);
                        ll_delete.setVisibility(View.GONE);//展示举报
                    }else{
                        if(find.isPublishedByMe() && (find.getStaus() == StaticFinalUtils.LAFSTATUS_NEW | find.getStaus() == StaticFinalUtils.LAFSTATUS_NEWHAVECANDIDATE)){
                            popupWindow = new PopupWindow(popView,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
                            ll_second.setVisibility(View.GONE);
                        }else{
                            popupWindow = new PopupWindow(popView,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
                            ll_add.setVisibility(View.GONE);
                            ll_delete.setVisibility(View.GONE);
                        }
                    }
                    // A background drawable combined with outside-touchable lets a tap outside the
                    // popup dismiss it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setTouchable(true);
                    popupWindow.showAsDropDown(img_chose,0,0);
                    // Listeners are attached after the popup is built, because findPopView has
                    // just pointed the fields at this new popup.
                    popClickLisener();
                    break;
                case R.id.activity_lost_detail_img_circle://查看个人信息
                    UserBaseInfo user = new UserBaseInfo();
                    user.setUserId(find.getPublisherID());
                    user.setUserNickname(find.getPublisherNickname());
                    // The profile page opens only when the publisher id is non-empty.
                    if(!TextUtils.isEmpty(user.getUserId())) {
                        Intent intent = new Intent(LostDetailActivity.this, PersonEditActivity.class);
                        intent.putExtra("userInfo", user);
                        intent.putExtra("isMe",find.isPublishedByMe());
                        startActivity(intent);
                    }
                    break;
                case R.id.activity_lost_detail_img_call://联系人
                   DialogUtils.showContactDialog(find.getOrderPhone(),LostDetailActivity.this);
                    break;
                case R.id.red_packet_img_delete://点击叉取消拼手气红包
                    ll_red_show.setVisibility(View.INVISIBLE);
                    break;
                case R.id.red_packet_img_prompt://拼手气红包规则
                    shareDialog = RedPacketDialogUtils.shareDialog(LostDetailActivity.this,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSharePopupWindow();
                            shareDialog.dismiss();
                        }
                    });
                    break;
                case R.id.tv_no://删除 取消
                    dialog.dismiss();
                    break;
                case R.id.tv_yes://删除 确定
                    deleteOrder();
                    dialog.dismiss();
                    break;
                case R.id.fragment_mine_first_tv_send://发送评论
                    // sendComment has already read the input text before it is cleared below; in
                    // reply mode the hint and flag are reset so the next send is a plain comment.
                    if(!toSomebody){
                        sendComment("");
                    }else{
                        sendComment(fromId);
                        m1_et_coment.setHint("");
                        toSomebody = false;
                    }
                    m1_et_coment.setText("");
                    break;
                case R.id.fragment_other_type1_ll_coment://点击评论
                    // Each "comment" button swaps its own bar for the comment input bar and brings
                    // up the keyboard.
                    showSoftInputKey();
                    hideAndShow(mine_first,other_first,other_second,other_third);
                    break;
                case R.id.fragment_other_type1_ll_get://我是失主 / 我捡到了
                    goToWaiter();
                    break;
                case R.id.fragment_other_type2_ll_coment://点击评论
                    showSoftInputKey();
                    hideAndShow(mine_first,other_first,other_second,other_third);
                    break;
                case R.id.fragment_other_type3_ll_coment:
                    showSoftInputKey();
                    hideAndShow(mine_first,other_first,other_second,other_third);
                    break;
                case R.id.fragment_other_type3_ll_thank:
                    DialogUtils dialogUtils=new DialogUtils();
                     // Opens the payment dialog aimed at the publisher for this order.
                     dialogUtils.showPayDialog(LostDetailActivity.this,find.getPublisherID(),application,httpUtils,jsonUtil,orderNo,true,null);
                    break;
                case R.id.poppupwindow_more_ll_share://分享
                    // The grey background marks the tap; the handler acts on it 300 ms later.
                    ll_share.setBackgroundColor(Color.parseColor("#cccccc"));
                    handler.sendEmptyMessageDelayed(400,300);
                    break;
                case R.id.poppupwindow_more_ll_second://举报
                    ll_second.setBackgroundColor(Color.parseColor("#cccccc"));
                    handler.sendEmptyMessageDelayed(200,300);
                    break;
                case R.id.poppupwindow_more_ll_delete://删除
                    ll_delete.setBackgroundColor(Color.parseColor("#cccccc"));
                    handler.sendEmptyMessageDelayed(100,300);
                    break;
            }
        }
    }
    /**
     * Tapping a comment prepares a reply to its author; the position indexes the current find's
     * comments, which are also the items the adapter holds.
     */
    private class MyItemClickLisener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            toSomebody = true;
            List<FindComment> listOfComments = find.getListOfComments();
            fromId=listOfComments.get(position).getFromId();
                // Switches to the comment bar and shows the target's nickname as the hint.
                hideAndShow(mine_first,other_first,other_second,other_third);
                m1_et_coment.setHint("回复 " + listOfComments.get(position).getFromNickname());
        }
    }
    private void setMyLvCommentItemClickLisener(){
        lv_coment.setOnItemClickListener(new MyItemClickLisener());
    }
    //---------------------------------process显示点击回调处理-----------------------------------------------
    @Override
    public boolean handleMessage(Message msg) {
        // The message codes are ShareUtil constants; for the action callback, arg1 1, 2 and 3 mean
        // success, failure and cancel, and only success also opens MainActivity.
        switch (msg.what) {
            case ShareUtil.MSG_TOAST:
                Toast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                break;
            case ShareUtil.MSG_ACTION_CCALLBACK:
                switch (msg.arg1) {
                    case 1: {
                        // 成功
                        ShareUtil.showNotification(this, 2000, "分享完成",LostDetailActivity.this);
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 2: {
                        // 失败
                        ShareUtil.showNotification(this, 2000, "分享失败",LostDetailActivity.this);
                    }
                    break;
                    case 3: {
                        // 取消
                        ShareUtil.showNotification(this, 2000, "取消分享",LostDetailActivity.this);
                    }
                    break;
                }
                break;

            case ShareUtil.MSG_CANCEL_NOTIFY: {
                // msg.obj carries the NotificationManager and arg1 the notification id to cancel;
                // a null manager is skipped.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
        }

        // Returning false leaves the message for any other handling.
        return false;
    }
    private void showSoftInputKey(){
        // The field is made focusable and focused first; the keyboard is requested 500 ms later.
        m1_et_coment.setFocusable(true);
        m1_et_coment.setFocusableInTouchMode(true);
        m1_et_coment.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) m1_et_coment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(m1_et_coment, 0);
            }
        }, 500);
    }
    private void hideSoftInput(Activity activity,View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of whichever view is passed; any view in this window works.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_detail);
        // init must come before getFrom, which uses httpUtils and jsonUtil; the fetch answers
        // asynchronously, so the listeners are already set when the order is rendered.
        init();findView();getFrom(1);setMyClickLisener();setMyLvCommentItemClickLisener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
        // Clears the delayed popup actions so they cannot fire after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        ShareUtil.complete(platform,action,hashMap,this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        ShareUtil.error(platform,action,throwable,this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        ShareUtil.cancel(platform,action,this);
    }
    //------------------------拼手气红包部分----------------------------------------------------
    private RedPacketsContract.Presenter presenter;
    private AlertDialog shareDialog;
    @Override
    public void showGetRedPacket(String money) {
        View view = LayoutInflater.from(this).inflate(R.layout.red_packet_get_dialog,null);
        ImageView img_sure = (ImageView)view.findViewById(R.id.red_packet_get_img_sure);
        TextView tv_money = (TextView)view.findViewById(R.id.red_packet_get_tv_money);
        tv_money.setText(money);
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.dialog);
        final AlertDialog dialog = builder.create();
        img_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_num.setText("x" + (find.getLuckyMoneyCount() - 1));
                dialog.dismiss();
            }
        });dialog.show();dialog.getWindow().setContentView(view);
    }

    @Override
    public void showFailState(int resource) {
        // Shows the image resource chosen by the caller in a dialog whose content is set on the
        // window after show().
        View view = LayoutInflater.from(this).inflate(R.layout.red_packet_fial_state,null);
        ImageView img = (ImageView)view.findViewById(R.id.red_packet_fail_state_img);
        img.setImageResource(resource);
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.dialog);
        AlertDialog dialog = builder.create();
        dialog.show();dialog.getWindow().setContentView(view);
    }

    @Override
    public void setPresenter(RedPacketsContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
