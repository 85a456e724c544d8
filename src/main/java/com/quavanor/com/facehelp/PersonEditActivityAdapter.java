/*
 * Binds square posts (SquareItem) to list rows showing the avatar, a gender icon, like state, like
 * and comment counts, up to three pictures and the first two comments. Post and comment texts pass
 * through getBytes, which Base64-decodes them before display. Tapping the comment icon opens
 * SquareDetailActivity for that post's momentId. Tapping a picture calls skipToBigPhoto, which
 * uses the FragmentManager given to the constructor to show a ViewFragment over the content area.
 * The row list is held by reference, so the caller's changes show after the adapter is notified.
 */
package com.quavanor.com.facehelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.quavanor.com.Activity.SquareDetailActivity;
import com.quavanor.com.Constants.Constants;
import com.quavanor.com.Constants.SquareItem;
import com.quavanor.com.diyView.CircleImageView;
import com.quavanor.com.entity.SquareItemPic;
import com.quavanor.com.pay.Base64;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonEditActivityAdapter extends BaseAdapter {


    /**
     * The caller's list, not a copy. getCount, getItem and getView all read it directly.
     */
    private List<SquareItem> lists;
    private Context context;
    private LayoutInflater inflater;
    private ViewFragment viewFragment;
    private FragmentManager manager;

    private BitmapUtils bitmapUtils;

    /**
     * 构造方法
     */
    public PersonEditActivityAdapter(Context context, List<SquareItem> listItem,FragmentManager fragmentManager) {
        this.context = context;
        this.lists = listItem;
        this.manager = fragmentManager;
        this.inflater = LayoutInflater.from(context);
        // Uses xUtils BitmapUtils with a disk cache at IMG_CACHE_PATH. The float is the share of
        // memory given to its in-memory cache.
        bitmapUtils = new BitmapUtils(context, Constants.IMG_CACHE_PATH, 0.12f);

        // Any avatar or picture that fails to load shows this default drawable instead.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_photo_boy_null);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder viewHolder;
        Map<Integer, View> viewMap = new HashMap<>();
        if(viewMap.get(position)==null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_editperson_item, null);
            viewHolder.iv_photo = (CircleImageView) convertView.findViewById(R.id.personal_iv_icon_photo_boy_null);
            viewHolder.ll =(LinearLayout)convertView.findViewById(R.id.person_item_ll);
            viewHolder.ll_coment =(LinearLayout)convertView.findViewById(R.id.linearLayout3);
            viewHolder.iv_sex = (ImageView) convertView.findViewById(R.id.personal_iv_icon_boy3);
            viewHolder.iv_prise = (ImageView) convertView.findViewById(R.id.personal_iv_icon_praise);
            viewHolder.iv_comment = (ImageView) convertView.findViewById(R.id.personal_iv_order_icon_Comment);
            viewHolder.img_1 = (ImageView) convertView.findViewById(R.id.person_item_img1);
            viewHolder.img_2 = (ImageView) convertView.findViewById(R.id.person_item_img2);
            viewHolder.img_3 = (ImageView) convertView.findViewById(R.id.person_item_img3);
            viewHolder.iv_prise = (ImageView) convertView.findViewById(R.id.personal_iv_icon_praise);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.personal_tv_name);
            viewHolder.tv_school = (TextView) convertView.findViewById(R.id.personal_tv_school);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.personal_tv_title);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.personal_tv_time);
            viewHolder.tv_priseCount = (TextView) convertView.findViewById(R.id.personal_tv_icon_praise);
            viewHolder.tv_commentCount = (TextView) convertView.findViewById(R.id.personal_tv_order_icon_Comment);
            viewHolder.tv_nc1 = (TextView) convertView.findViewById(R.id.personal_tv_nicheng1);
            viewHolder.tv_nc2 = (TextView) convertView.findViewById(R.id.personal_tv_nicheng2);
            viewHolder.tv_comment1 = (TextView) convertView.findViewById(R.id.personal_tv_comment1);
            viewHolder.tv_comment2 = (TextView) convertView.findViewById(R.id.personal_tv_comment2);
            viewMap.put(position, convertView);
            // The holder is stored as the view's tag so its looked-up child views travel with the
            // row.
            convertView.setTag(viewHolder);
        }else{
            convertView = viewMap.get(position);
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SquareItem squareItem = lists.get(position);
        if ( lists.get(position).getUserNameImg() != null){
            bitmapUtils.display(viewHolder.iv_photo ,lists.get(position).getNameImg());

        }
        //显示图片
        if("2".equals(squareItem.getMomentPublisherGender()))
            viewHolder.iv_sex.setImageResource(R.drawable.icon_girl);
        else
            viewHolder.iv_sex.setImageResource(R.drawable.icon_boy);
        if(squareItem.isLikedByMe()){
            //如果点过赞赞的pic
            viewHolder.iv_prise.setImageResource(R.drawable.icon_praise_pre);
        }else{
            //没有点过赞的pic
            viewHolder.iv_prise.setImageResource(R.drawable.icon_praise);
        }

        // Concatenating with "" makes a String, so a null nickname is shown as the text "null".
        viewHolder.tv_name.setText(""+squareItem.getUserNickname());
        viewHolder.tv_school.setText(squareItem.getUserSchool());
        // The post text arrives Base64-encoded. The decoded bytes become a String in the platform
        // default charset.
        viewHolder.tv_title.setText(new String(getBytes(squareItem.getMomentTxt())));
        viewHolder.tv_time.setText(squareItem.getMomentPostTime());
        // The counts come from list sizes, so getListOfLikers and getListOfComments must not
        // return null.
        viewHolder.tv_priseCount.setText(""+squareItem.getListOfLikers().size());
        viewHolder.tv_commentCount.setText(""+squareItem.getListOfComments().size());

        /**
         * 评论跳转
         */
        viewHolder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SquareDetailActivity.class);
                // The item is read again at click time from the captured final position.
                SquareItem squareItem = lists.get(position);
                intent.putExtra("momentId", squareItem.getMomentId());
                context.startActivity(intent);
            }
        });

        /**
         * 图片处理
         */
        ArrayList<SquareItemPic> listOfPics =squareItem.getListOfPics();
        if(listOfPics.size()!=0){
            viewHolder.ll.setVisibility(View.VISIBLE);
            for(int i = 0 ;i<listOfPics.size();i++){
                SquareItemPic squareItemPic = listOfPics.get(i);
                String momentPics = squareItemPic.getMomentPics();
                if (i==0){ //传入路径点击放大
                    // momentPics must contain "/", or lastIndexOf returns -1 and substring throws.
                    // The substring keeps the slash, so "a/b/c.jpg" yields "/c.jpg" appended to
                    // SQUARE_ORDERIMG. Pictures after index 2 match no branch and are not shown.
                    bitmapUtils.display(viewHolder.img_1,Constants.SQUARE_ORDERIMG +momentPics.substring(momentPics.lastIndexOf("/")));
                    viewHolder.img_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The whole picture list goes with the tapped index, so the viewer can
                            // open at that picture and page through the others.
                            skipToBigPhoto(0, listOfPics);
                        }
                    });
                }
                if (i==1){ //传入路径点击放大
                    bitmapUtils.display(viewHolder.img_2,Constants.SQUARE_ORDERIMG +momentPics.substring(momentPics.lastIndexOf("/")));
                    viewHolder.img_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            skipToBigPhoto(1, listOfPics);
                        }
                    });
                }
                if (i==2){ //传入路径点击放大
                    bitmapUtils.display(viewHolder.img_3,Constants.SQUARE_ORDERIMG +momentPics.substring(momentPics.lastIndexOf("/")));
                    viewHolder.img_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            skipToBigPhoto(2, listOfPics);
                        }
                    });
                }
            }

        }
        /**
         * 评论处理
         */
        if (squareItem.getListOfComments().size()>0){
            viewHolder.tv_nc1.setText(squareItem.getListOfComments().get(0).getFromNickname());
                viewHolder.tv_comment1.setText(new String(getBytes(squareItem.getListOfComments().get(0).getMsg())));
        }else {
            viewHolder.ll_coment.setVisibility(View.GONE);
            viewHolder.tv_nc1.setVisibility(View.GONE);
            viewHolder.tv_comment1.setVisibility(View.GONE);
        }
        // A second comment line is shown only when there are at least two comments, and its views
        // are made visible explicitly.
        if(squareItem.getListOfComments().size()>1){
            viewHolder.tv_nc2.setVisibility(View.VISIBLE);
            viewHolder.tv_comment2.setVisibility(View.VISIBLE);
            viewHolder.tv_nc2.setText(squareItem.getListOfComments().get(1).getFromNickname());  //绑定
            viewHolder.tv_comment2.setText(new String(getBytes(squareItem.getListOfComments().get(1).getMsg())));
        }else {
            viewHolder.tv_nc2.setVisibility(View.GONE);
            viewHolder.tv_comment2.setVisibility(View.GONE);
        }

        return convertView;
    }
    /**
     * Returns the Base64-decoded bytes of the text. If decode returns null, the raw text is
     * encoded and then decoded, which for a matching encoder gives back the text's own bytes, so
     * plain text still displays.
     */
    private byte[] getBytes(String base64Text) {
        byte[] decode = Base64.decode(base64Text);
        if (decode==null){
            String encoded = Base64.encode(base64Text.getBytes());
            decode = Base64.decode(encoded);
        }
        return decode;
    }
    /**
     * 跳转到放大图片
     */
    private void skipToBigPhoto(int index,Serializable photos){
        Bundle bundle=new Bundle();
        bundle.putInt("type",2);
        bundle.putSerializable("photos",photos);
        bundle.putInt("position",index);
        viewFragment = ViewFragment.getInstance(bundle);
        // The viewer replaces android.R.id.content, the window's whole content area. Adding it to
        // the back stack lets Back remove it and return to the list.
        manager.beginTransaction().replace(android.R.id.content,
                viewFragment, "ViewPagerFragment").addToBackStack(null).commit();

    }
    /**
     * Holds the row's child views so binding needs no repeated findViewById calls on the stored
     * row.
     */
    class ViewHolder {
        CircleImageView iv_photo;
        ImageView iv_sex,iv_prise;
        TextView tv_name,tv_school,tv_title,tv_time,tv_commentCount,tv_priseCount;
        ImageView img_1,img_2,img_3,iv_comment;
        TextView tv_nc1,tv_comment1,tv_nc2,tv_comment2;
        LinearLayout ll,ll_coment;
    }
}
