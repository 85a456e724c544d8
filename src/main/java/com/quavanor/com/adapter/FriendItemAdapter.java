/*
 * Fills rows of avatar, nickname, school and an add-or-delete control from a list of Friend
 * entries, and sends row clicks back to the owning FriendListActivity and the FriendContract
 * presenter. getView fills each row and attaches a fresh MyClickListener that holds that row's
 * Friend. That listener either opens the friend's profile, asks the activity to confirm a removal,
 * or asks the presenter to send an add request. Whether a row counts as an existing friend is read
 * from the label's text at click time, not from the Friend object.
 */
package com.quavanor.com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavanor.com.Activity.FriendListActivity;
import com.quavanor.com.PresenterAndView.FriendContract;
import com.quavanor.com.Tools.ViewHolder;
import com.quavanor.com.entity.Friend;
import com.quavanor.com.facehelp.R;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import com.quavanor.com.Constants.Constants;

public class FriendItemAdapter extends BaseAdapter {

    private List<Friend> friends;
    private FriendListActivity activity;
    private FriendContract.Presenter presenter;

    /**
     * Passed as the last argument of activity.showdialog when a removal is requested from this
     * list.
     */
    private final static int LISTDELETE = 1;

    public FriendItemAdapter(List<Friend> friends, FriendContract.Presenter presenter, FriendListActivity activity) {
        this.friends=friends;
        this.presenter=presenter;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names a different Friend once the list is changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Friend friend= friends.get(position);

        if (convertView==null){
            // The layout is inflated with no parent, so it is not attached here; the ListView
            // attaches the returned view itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.friend_item,null);
        }
        ImageView img_portrait= ViewHolder.get(convertView,R.id.friend_item_img_portrait);
        TextView tv_name= ViewHolder.get(convertView,R.id.friend_item_tv_name);
        TextView tv_school= ViewHolder.get(convertView,R.id.friend_item_tv_school);
        LinearLayout ll_addOrdelete= ViewHolder.get(convertView,R.id.friend_item_ll_addOrdelete);
        ImageView img_addOrdelete= ViewHolder.get(convertView,R.id.friend_item_img_addOrdelete);
        TextView tv_addOrdelete= ViewHolder.get(convertView,R.id.friend_item_tv_addOrdelete);

        tv_name.setText(friend.getUserNickname());
        tv_school.setText(friend.getUserSchool());
        // The avatar URL is Constants.PUBLISHERICON followed by the friend's image name. A failed
        // load shows the default avatar drawable, and the image is cropped to a circle.
        Glide.with(activity).load(Constants.PUBLISHERICON + friend.getFriendNameImg())
                .error(R.drawable.icon_photo_boy_null)
                .bitmapTransform(new CropCircleTransformation(activity))
                .into(img_portrait);

        // A new listener is set on every bind because rows are recycled. Replacing the old
        // listener ties clicks to the Friend shown now, not to the one the view last held.
        MyClickListener listener = new MyClickListener(friend,tv_addOrdelete,img_addOrdelete);
        img_portrait.setOnClickListener(listener);

        ll_addOrdelete.setOnClickListener(listener);

        return convertView;
    }

    /**
     * Holds the row's label and icon so the activity can change them after a confirmed removal.
     */
    class MyClickListener implements View.OnClickListener{
        private Friend friend;
        private TextView tv;
        private ImageView img;

        public MyClickListener(Friend friend,TextView tv,ImageView img) {
            this.friend=friend;
            this.tv = tv;
            this.img = img;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.friend_item_img_portrait:
                    activity.clickSkip2PersonEditActivity(friend);
                    break;

                case R.id.friend_item_ll_addOrdelete:
                    // Rows already labelled as friends go to the activity's confirm dialog, which
                    // gets the icon and label to update. Any other label text sends an add request
                    // using the activity's application and httpUtils.
                    if ("已为好友".equals(tv.getText().toString())){
                        activity.showdialog(friend.getFriendUserId(),img,tv,LISTDELETE);
                    }else {
                        presenter.addFriend(friend.getFriendUserId(),
                                activity.application,activity.httpUtils);
                    }
                    break;

            }
        }
    }
}
