/*
 * Shows the comments of a lost-and-found item as avatar, nickname and message rows, with add
 * appending new comments. getView decodes each stored message with the pay package's Base64 helper
 * before showing it. A comment whose message addresses another user gets a reply prefix with that
 * user's nickname.
 */
package com.quavanor.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.quavanor.com.Constants.Constants;
import com.quavanor.com.diyView.CircleImageView;
import com.quavanor.com.entity.FindComment;
import com.quavanor.com.facehelp.R;
import com.quavanor.com.pay.Base64;

import java.util.List;

public class LAFCommentAdapter extends BaseAdapter {
    private List<FindComment> list;
    private Context context;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;

    public LAFCommentAdapter(List<FindComment> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = inflater.from(context);
        bitmapUtils = new BitmapUtils(context, Constants.IMG_CACHE_PATH, 0.12f);

        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_photo_boy_null);
    }

    /**
     * Appends to the same list the caller passed in, then redraws. The new comment shows as the
     * last row.
     */
    public void add(FindComment enty){
        list.add(enty);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.circleImg = (CircleImageView) convertView
                    .findViewById(R.id.iv_comment_photo);
            viewHolder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewHolder.tv_comment = (TextView) convertView
                    .findViewById(R.id.tv_comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FindComment findComment = list.get(position);
        // The avatar URL is Constants.PUBLISHERICON followed by the sender's image name. A failed
        // load shows the default avatar drawable.
        bitmapUtils.display(viewHolder.circleImg, Constants.PUBLISHERICON+findComment.getFromNameImg());
        viewHolder.tv_name.setText(findComment.getFromNickname());
        String commentMsg =findComment.getMsg();
        byte[] decode=Base64.decode(commentMsg);
        // Message is not Base64: fall back to its raw bytes
        if(decode==null){
            // Encoding and then decoding returns commentMsg's bytes in the default charset. For
            // example, "abc" comes back as bytes 61 62 63.
            String encode=com.quavanor.com.pay.Base64.encode(commentMsg.getBytes());
            decode=Base64.decode(encode);
        }
        // "".equals(null) is false, so the null check on the right still catches a missing name.
        // Both null and empty mean a top-level comment.
        if("".equals(findComment.getToNickname())||findComment.getToNickname()==null){
            // new String(byte[]) decodes the bytes with the platform's default charset.
            viewHolder.tv_comment.setText(new String(decode));
        }else {
            // The reply form puts the target nickname before the message. For example, toNickname
            // "Tom" and decoded text "hi" show as 回复Tom:hi.
            viewHolder.tv_comment.setText("回复"+findComment.getToNickname()+":"+new String(decode));
        }
        return convertView;
    }
    private class ViewHolder {
        private CircleImageView circleImg;
        private TextView tv_name;
        private TextView tv_comment;
    }
}
