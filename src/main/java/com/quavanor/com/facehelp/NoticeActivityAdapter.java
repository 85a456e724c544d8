/*
 * Adapter that renders notifications in a ListView, choosing the icon and text from each Notice's
 * category string. Friend-request rows get accept and reject buttons. A click records the answer
 * per position in isClick and answerTexts, updates the notice when the request is accepted, and
 * hands the row's views to the presenter's approve or reject call. Because those maps are fields,
 * an answered row shows its answer label instead of the buttons when it is drawn again. Each
 * getView call inflates a new row, and the app and HttpUtils objects are only passed through to
 * the presenter.
 */
package com.quavanor.com.facehelp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.quavanor.com.PresenterAndView.FriendContract;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.diyView.CircleImageView;
import com.quavanor.com.entity.Notice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import com.quavanor.com.Constants.Constants;

public class NoticeActivityAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<Notice> notices;
    private FriendContract.Presenter presenter;
    private MyApp app;
    private HttpUtils httpUtils;
    /**
     * Holder for the row bound last. It is shared across calls, so the click handlers reload its
     * fields from their own row before using them.
     */
    ViewHolder holder;
    /**
     * Maps a position to whether that pending friend request has been answered here. The keys are
     * list positions, so they refer to whichever notice currently sits at that index.
     */
    private Map<Integer,Boolean> isClick;
    /**
     * Maps a position to the label shown in tv_callback after a click, read back when the row is
     * drawn again.
     */
    private Map<Integer,String> answerTexts;

    public NoticeActivityAdapter(Context context, List<Notice> notices, FriendContract.Presenter presenter
            , MyApp app, HttpUtils httpUtils){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.notices = notices;
        this.presenter = presenter;
        this.app = app;
        this.httpUtils = httpUtils;
        isClick = new HashMap<>();
        answerTexts = new HashMap<>();
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 重写 getview 方法
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // map is created anew on every call, so the first branch always runs and a fresh row is
        // inflated. The map only lets this call's click listeners find the row by its position.
        final Map<Integer,View> map = new HashMap<>();
        if(map.get(position) == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.notice_listview_item,null);

            holder.layout_item = (LinearLayout) view.findViewById(R.id.layout_item_notice);
            holder.ll = (LinearLayout) view.findViewById(R.id.friend_button_ll);
            holder.iv_type = (CircleImageView) view.findViewById(R.id.notice_item_order);
            holder.tv_detail = (TextView) view.findViewById(R.id.notice_item_detail);
            holder.tv_no = (TextView) view.findViewById(R.id.friend_button_no);
            holder.tv_yes = (TextView) view.findViewById(R.id.friend_button_yes);
            holder.tv_callback = (TextView) view.findViewById(R.id.friend_callback);
            holder.tv = (TextView) view.findViewById(R.id.notice_item_tv);

            view.setTag(holder);
            map.put(position,view);

        }else{
            view = map.get(position);
            holder = (ViewHolder) view.getTag();
        }

        Notice notice = notices.get(position);

        // Any non-empty requester image is loaded first, and several categories below set iv_type
        // again. A null image name also passes this check.
        if(!"".equals(notice.getFriendRequesterNameImg())) {
            Glide.with(context).load(Constants.PUBLISHERICON + notice.getFriendRequesterNameImg())
                    .error(R.drawable.icon_photo_boy_null).bitmapTransform(new CropCircleTransformation(context)).into(holder.iv_type);
        }

        // Categories are matched by exact string. An unknown category sets no text and keeps only
        // the requester image loaded above.
        if("momentReplyNotification".equals(notice.getCategory())){//回复通知
            Glide.with(context).load(Constants.PUBLISHERICON + notice.getMomentReplierNameImg())
                    .bitmapTransform(new CropCircleTransformation(context)).into(holder.iv_type);
            holder.tv_detail.setText(notice.getMomentRepierNickname() + " 回复了你的帖子");
        } else if("orderQuiterNotification".equals(notice.getCategory())){//取消接单
            holder.iv_type.setImageResource(R.drawable.icon_photo_boy_null);
            holder.tv_detail.setText("接单人取消接单");
        } else if("orderCommentNotification".equals(notice.getCategory())){//评论通知
            Glide.with(context).load(Constants.PUBLISHERICON + notice.getOrderCommenterNameImg())
                    .bitmapTransform(new CropCircleTransformation(context)).into(holder.iv_type);
            holder.tv_detail.setText(notice.getOrderCommentName() + " 评论了你的订单");
        } else if("publishedOrderHasWaitlisterNotification".equals(notice.getCategory())){//有人想接你的订单
            holder.iv_type.setImageResource(R.drawable.notification_icon_order);
            holder.tv_detail.setText("您的订单已经有 " + notice.getOrderWaitlisterCount() + " 人想接");
        } else if("orderAppointmentNotification".equals(notice.getCategory())){//选为接单人
            holder.iv_type.setImageResource(R.drawable.notification_icon_order);
            holder.tv_detail.setText("你已被 " + notice.getOrderPublisher() + " 选为接单人,快去完成任务吧");
        } else if("LAFOrderWaitlisterNotification".equals(notice.getCategory())){//你的启事帖子有未确认的候选人了
            holder.iv_type.setImageResource(R.drawable.icon_photo_boy_null);
            holder.tv_detail.setText("你的启事帖子有未确认的候选人了，快去看看吧！");
        } else if("LAFOrderRejectersNotification".equals(notice.getCategory())){//你所申请的启事帖子被失主否决了
            holder.iv_type.setImageResource(R.drawable.icon_photo_boy_null);
            holder.tv_detail.setText("你所申请的启事帖子被失主否决了！");
        } else if("friendRequestNotification".equals(notice.getCategory())){//好友请求通知

            // A pending request shows its buttons until it is answered. For example, after a tap
            // on reject at position 3, isClick holds 3→true and answerTexts holds 3→已拒绝; because
            // the notice stays pending, the next draw shows that label instead of the buttons.
            if("pending".equals(notice.getApproved())){//待验证

                if(isClick.get(position) == null){
                    isClick.put(position,false);
                }

                if(!isClick.get(position)) {
                    holder.tv_no.setVisibility(View.VISIBLE);
                    holder.tv_yes.setVisibility(View.VISIBLE);
                }

                if(isClick.get(position)){
                    holder.tv_callback.setVisibility(View.VISIBLE);
                    holder.tv_callback.setText(answerTexts.get(position));
                }

                holder.tv.setVisibility(View.VISIBLE);
                holder.tv_detail.setTextColor(0xffff2e58);
                holder.tv_detail.setText(notices.get(position).getFriendRequesterNickname());

                holder.tv_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The answer is recorded before the presenter call, so a redraw while the
                        // request runs already shows the answer label.
                        isClick.put(position,true);
                        answerTexts.put(position,"已同意");
                        // By click time, holder may belong to another row, so the three views are
                        // looked up again from this row's view before they are handed to the
                        // presenter.
                        View view1 = map.get(position);
                        holder.tv_no = (TextView) view1.findViewById(R.id.friend_button_no);
                        holder.tv_yes = (TextView) view1.findViewById(R.id.friend_button_yes);
                        holder.tv_callback = (TextView) view1.findViewById(R.id.friend_callback);

                        // Marking the notice approved makes later draws take the yes branch below.
                        // The reject handler does not change the notice, so a rejected row relies
                        // on answerTexts instead.
                        notices.get(position).setApproved("yes");
                        presenter.approveFriendRequest(notices.get(position).getFriendShipID(), app, httpUtils, holder.tv_yes, holder.tv_no, holder.tv_callback, "已同意");
                    }
                });

                holder.tv_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isClick.put(position,true);
                        answerTexts.put(position,"已拒绝");
                        View view1 = map.get(position);
                        holder.tv_no = (TextView) view1.findViewById(R.id.friend_button_no);
                        holder.tv_yes = (TextView) view1.findViewById(R.id.friend_button_yes);
                        holder.tv_callback = (TextView) view1.findViewById(R.id.friend_callback);
                        presenter.rejectFriendRequest(notices.get(position).getFriendShipID(), app, httpUtils, holder.tv_yes, holder.tv_no, holder.tv_callback, "已拒绝");
                    }
                });
            } else if("yes".equals(notice.getApproved())){//已同意
                holder.tv_callback.setVisibility(View.VISIBLE);
                holder.tv.setVisibility(View.VISIBLE);
                holder.tv_callback.setText("已同意");
                holder.tv_detail.setTextColor(0xffff2e58);
                holder.tv_detail.setText(notice.getFriendRequesterNickname());
            } else {//已拒绝
                holder.tv_callback.setVisibility(View.VISIBLE);
                holder.tv.setVisibility(View.VISIBLE);
                holder.tv_callback.setText("已拒绝");
                holder.tv_detail.setTextColor(0xffff2e58);
                holder.tv_detail.setText(notice.getFriendRequesterNickname());
            }
        } else if("friendRequestApprovalNotification".equals(notice.getCategory())){//好友验证通知
            holder.tv_callback.setVisibility(View.VISIBLE);
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText("对你的好友请求");
            holder.tv_detail.setTextColor(0xffff2e58);
            holder.tv_detail.setText(notice.getFriendRequesterNickname());

            if("pending".equals(notice.getApproved())){//等待对方验证
                holder.tv_callback.setText("等待对方验证");
            } else if("yes".equals(notice.getApproved())){//已同意
                holder.tv_callback.setText("已同意");
            } else {//已拒绝
                holder.tv_callback.setText("已拒绝");
            }
        }

        return view;
    }

    class ViewHolder{
        LinearLayout layout_item,ll;
        CircleImageView iv_type;
        TextView tv_detail,tv_no,tv_yes,tv_callback,tv;
    }
}
