/*
 * Binds a list of square posts to list rows, each showing the publisher's avatar, gender badge,
 * name, school, time and text, up to three pictures, the first two comments, and the like and
 * comment counts. getView fills the shared holder field and then calls addComments, which writes
 * into that same holder, so addComments is only correct when called from getView after the holder
 * is set. Tapping the praise icon flips the item's like flag and liker count at once, then
 * yeahMoment posts the change to the server. If the network call fails, its callback puts the
 * state back and refreshes the list. Taps on the comment icon or the text open the detail activity
 * for the moment, and these taps need a logged-in user; taps on a picture open a picture viewer
 * fragment and do not check login.
 */
package com.quavanor.com.facehelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Activity.SquareDetailActivity;
import com.quavanor.com.Constants.Constants;
import com.quavanor.com.Constants.SquareItem;
import com.quavanor.com.Tools.DateTimeUtils;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.L;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.Tools.PreferenceUtil;
import com.quavanor.com.diyView.HttpTextView;
import com.quavanor.com.entity.Base;
import com.quavanor.com.entity.Comment;
import com.quavanor.com.entity.SquareItemLiker;
import com.quavanor.com.entity.SquareItemPic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SquareListViewAdapter extends BaseAdapter 
{
	private List<SquareItem> list;//数据集
	private Context context;//上下文
	private Fragment fragment;
	/**
	 * The item being bound by the latest getView call, read again at the end of that same call for
	 * the like and comment counts.
	 */
	private SquareItem item;
	private LayoutInflater inflater;//加载器
	private BitmapUtils bitmapUtils;
	/**
	 * Shared across getView calls. It always points at the row most recently built, and
	 * addComments reads it rather than taking it as a parameter.
	 */
	ViewHolder holder;
	private HttpUtils httpUtils;
	private JsonUtil jsonUtil;
	private ArrayList<SquareItemPic> photos;
	private MyApp application;
	
	/**
	 * The fragment must be attached to an activity, because its activity supplies the application
	 * object. The list is kept by reference, so changes made by the click handlers show up after
	 * notifyDataSetChanged.
	 */
	public SquareListViewAdapter(List<SquareItem> list,Context context,Fragment fragment)
	{
		super();
		this.list=list;
		this.context=context;
		this.fragment=fragment;
		this.inflater=LayoutInflater.from(context);
		// The last argument gives the bitmap memory cache an eighth share. Avatars and pictures
		// that fail to load fall back to the default photo drawable.
		this.bitmapUtils=new BitmapUtils(context, Constants.IMG_CACHE_PATH, 1.0f/8);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_photo_boy_null);
		httpUtils = new HttpUtils();
		jsonUtil = new JsonUtil();
		application = (MyApp)fragment.getActivity().getApplication();
		
		
	}

	@Override
	public int getCount() 
	{
	
		// A null list yields zero rows. getItem does not guard against null and expects a position
		// inside the list.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		
		 // The map is created anew on each call, so the lookup is always empty. Every call
		 // therefore inflates a fresh row and holder, and the passed convertView is replaced.
		 Map<Integer, View> map = new HashMap<Integer, View>();
	        if (map.get(position) == null)
	        {
	            convertView = inflater.inflate(R.layout.layout_square_item, null);
	            holder = new ViewHolder();
	            holder.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
	            holder.imageView1 = (ImageView) convertView.findViewById(R.id.fragment3_imageview1);
	            holder.imageView2 = (ImageView) convertView.findViewById(R.id.fragment3_imageview2);
	            holder.imageView3 = (ImageView) convertView.findViewById(R.id.fragment3_imageview3);
	            holder.fragment3_iv_icon_photo_boy_null = (ImageView) convertView.findViewById(R.id.fragment3_iv_icon_photo_boy_null);
	            holder.fragment3_tv_name = (TextView)convertView.findViewById(R.id.fragment3_tv_name);
	            holder.fragment3_tv_school = (TextView)convertView.findViewById(R.id.fragment3_tv_school);
	            holder.fragment3_tv_title = (HttpTextView) convertView.findViewById(R.id.fragment3_tv_title);
	            holder.fragment3_tv_time = (TextView)convertView.findViewById(R.id.fragment3_tv_time);
	            holder.fragment3_iv_icon_boy3 = (ImageView)convertView.findViewById(R.id.fragment3_iv_icon_boy3);
	            holder.fragment3_iv_icon_praise = (ImageView)convertView.findViewById(R.id.fragment3_iv_icon_praise);
	            holder.fragment3_iv_order_icon_Comment = (ImageView)convertView.findViewById(R.id.fragment3_iv_order_icon_Comment);
	            holder.fragment3_tv_icon_praise =  (TextView) convertView.findViewById(R.id.fragment3_tv_icon_praise);
	            holder.fragment3_tv_order_icon_Comment = (TextView) convertView.findViewById(R.id.fragment3_tv_order_icon_Comment);
	            
	            holder.layout_comment = (LinearLayout) convertView.findViewById(R.id.layout_comment);
	            holder.tv_comment1 = (TextView) convertView.findViewById(R.id.tv_comment1);
	            holder.tv_comment2 = (TextView) convertView.findViewById(R.id.tv_comment2);
	            // Storing the holder as the view's tag lets the else branch read it back from the
	            // cached row.
	            convertView.setTag(holder);
	            map.put(position, convertView);
	        } else
	        {
	            convertView = map.get(position);
	            holder = (ViewHolder) convertView.getTag();
	        }
	       
	        item = list.get(position);
	        if (item.getUserNameImg() != null)
	        {
	        	bitmapUtils.display(holder.fragment3_iv_icon_photo_boy_null, item.getNameImg());
	        }
	        // Gender code "1" selects the boy badge and "2" the girl badge. Any other value leaves
	        // the badge background as inflated.
	        if ("1".equals(item.getMomentPublisherGender()))
	        {
	        	holder.fragment3_iv_icon_boy3.setBackgroundResource(R.drawable.icon_boy);
	        } else if ("2".equals(item.getMomentPublisherGender()))
	        {
	        	holder.fragment3_iv_icon_boy3.setBackgroundResource(R.drawable.icon_girl);
	        }
	        if (list.get(position).isLikedByMe())
	        {
	        	holder.fragment3_iv_icon_praise.setImageResource(R.drawable.icon_praise_pre);
	        } else
	        {
	        	holder.fragment3_iv_icon_praise.setImageResource(R.drawable.icon_praise);
	        }
	        holder.fragment3_iv_icon_photo_boy_null.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					L.d("photo");
					
				}
			});
	        holder.fragment3_iv_icon_praise.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					 if (!application.isLogin())
						{
							
						    Toast.makeText(context, "请登录后操作", Toast.LENGTH_SHORT).show();
						}
					 
						else 
						{
							
							// Liked branch: the server call is made first, then the flag and count
							// are changed locally. The other branch changes them first; both run
							// before any reply arrives.
							if (list.get(position).isLikedByMe())
							{
								
								yeahMoment(list.get(position).getMomentId(), false);
								list.get(position).setLikedByMe(false);
								// The displayed like count is the size of listOfLikers. Removing
								// one entry or adding a placeholder SquareItemLiker moves the
								// count down or up by one without knowing the real liker.
								list.get(position).getListOfLikers().remove(0);
								SquareListViewAdapter.this.notifyDataSetChanged();
							} else
							{
								list.get(position).setLikedByMe(true);
								list.get(position).getListOfLikers().add(new SquareItemLiker());
								SquareListViewAdapter.this.notifyDataSetChanged();
								yeahMoment(list.get(position).getMomentId(), true);
							}
						}
					
					
				}
			});
	        holder.fragment3_iv_order_icon_Comment.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					if (!application.isLogin())
					{
						
					    Toast.makeText(context, "请登录后操作", Toast.LENGTH_SHORT).show();
					} else
					{
						Intent intent = new Intent(fragment.getActivity(), SquareDetailActivity.class);
						intent.putExtra("momentId", list.get(position).getMomentId());
						fragment.getActivity().startActivity(intent);
					}
					
					
				}
			});
	        
	        // getListOfPics must return a non-null list, because size is called on it directly.
	        final ArrayList<SquareItemPic> listOfPics = list.get(position).getListOfPics();
	        if (listOfPics.size()>0)
			{
	        	
				holder.linearLayout1.setVisibility(View.VISIBLE);
				holder.imageView1.setVisibility(View.VISIBLE);
				// The viewed URL is the SQUARE_ORDERIMG prefix plus the stored path from its last
				// slash onward. For example, "a/b/c.jpg" contributes "/c.jpg". The path must
				// contain a slash: lastIndexOf would return -1 and substring would throw.
				String bitmapStr = Constants.SQUARE_ORDERIMG+listOfPics.get(0).getMomentPics().substring(listOfPics.get(0).getMomentPics().lastIndexOf("/"));
				bitmapUtils.display(holder.imageView1, bitmapStr);
	            holder.imageView1.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	Bundle mBundle = new Bundle();
	        			mBundle.putSerializable("photos", list.get(position).getListOfPics());
	        			mBundle.putInt("position", 0);
	        			// The viewer fragment is kept in a static field of MainActivity. It
	        			// receives the whole picture list plus the tapped index, so it can open on
	        			// that picture.
	        			MainActivity.viewFragment = ViewFragment.getInstance(mBundle);
	        			// Replacing the root content view and adding to the back stack lets the
	        			// Back key return to the list.
	        			fragment.getFragmentManager().beginTransaction()
	        					.replace(android.R.id.content, MainActivity.viewFragment, "ViewPagerFragment")
	        					.addToBackStack(null).commit();
	                }
	            });
	            
			} else
			{
				
				holder.linearLayout1.setVisibility(View.GONE);
				
			}
	        if (list.get(position).getListOfPics().size()>1)
			{
				holder.linearLayout1.setVisibility(View.VISIBLE);
				holder.imageView2.setVisibility(View.VISIBLE);
				String bitmapStr = Constants.SQUARE_ORDERIMG+listOfPics.get(1).getMomentPics().substring(listOfPics.get(1).getMomentPics().lastIndexOf("/"));
				bitmapUtils.display(holder.imageView2, bitmapStr);
	            holder.imageView2.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	Bundle mBundle = new Bundle();
	        			mBundle.putSerializable("photos", list.get(position).getListOfPics());
	        			mBundle.putInt("position", 1);
	        			MainActivity.viewFragment = ViewFragment.getInstance(mBundle);
	        			fragment.getFragmentManager().beginTransaction()
	        					.replace(android.R.id.content, MainActivity.viewFragment, "ViewPagerFragment")
	        					.addToBackStack(null).commit();
	                }
	            });
			} else
			{
				
				// INVISIBLE, unlike GONE, keeps the empty slot's space in the picture row.
				holder.imageView2.setVisibility(View.INVISIBLE);
			}
	        if (list.get(position).getListOfPics().size()>2)
			{
				holder.linearLayout1.setVisibility(View.VISIBLE);
				holder.imageView3.setVisibility(View.VISIBLE);
				String bitmapStr = Constants.SQUARE_ORDERIMG+listOfPics.get(2).getMomentPics().substring(listOfPics.get(2).getMomentPics().lastIndexOf("/"));
				bitmapUtils.display(holder.imageView3, bitmapStr);
	            holder.imageView3.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	Bundle mBundle = new Bundle();
	        			mBundle.putSerializable("photos", list.get(position).getListOfPics());
	        			mBundle.putInt("position", 2);
	        			MainActivity.viewFragment = ViewFragment.getInstance(mBundle);
	        			fragment.getFragmentManager().beginTransaction()
	        					.replace(android.R.id.content, MainActivity.viewFragment, "ViewPagerFragment")
	        					.addToBackStack(null).commit();
	                }
	            });
			} else
			{
				
				holder.imageView3.setVisibility(View.INVISIBLE);
			}
	        if (list.get(position).getListOfComments().size()>0)
	        {
	        	holder.layout_comment.setVisibility(View.VISIBLE);
	        	// Reached only with at least one comment, which addComments requires.
	        	addComments(list.get(position).getListOfComments());
	        } else
	        {
	        	holder.layout_comment.setVisibility(View.GONE);
	        }
	        holder.fragment3_tv_name.setText(list.get(position).getUserNickname());
	        holder.fragment3_tv_school.setText(list.get(position).getUserSchool());
	        holder.fragment3_tv_time.setText(list.get(position).getMomentPostTime());
	        // TextUtils.isEmpty already covers both null and "". The stored text is passed through
	        // DateTimeUtils.base64ToString before it is shown.
	        if (!TextUtils.isEmpty(list.get(position).getMomentTxt())&&!"".equals(list.get(position).getMomentTxt()))
	        {
	    		holder.fragment3_tv_title.setVisibility(View.VISIBLE);
	    		holder.fragment3_tv_title.setUrlText(DateTimeUtils.base64ToString(list.get(position).getMomentTxt()));
	        	
	        } else
	        {
	        	holder.fragment3_tv_title.setVisibility(View.GONE);
	        }
	        holder.fragment3_tv_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{	
					if (!application.isLogin())
					{
						
					    Toast.makeText(context, "请登录后操作", Toast.LENGTH_SHORT).show();
					}else	
					{
						Intent intent = new Intent(fragment.getActivity(),SquareDetailActivity.class);
						intent.putExtra("momentId", list.get(position).getMomentId());
						fragment.getActivity().startActivity(intent);
					}
					  
				}
			});
	        // Both counts come from list sizes. For example, a post with 3 likers shows "4" right
	        // after the praise tap adds a placeholder.
	        holder.fragment3_tv_icon_praise.setText(""+item.getListOfLikers().size());
	        holder.fragment3_tv_order_icon_Comment.setText(""+item.getListOfComments().size()); 
	        return convertView;
		
	}
	class ViewHolder
	{
		public ImageView fragment3_iv_icon_photo_boy_null;
		public TextView fragment3_tv_name;
		public TextView fragment3_tv_school;
		public HttpTextView fragment3_tv_title;
		public ImageView imageView1;
	    public ImageView imageView2;
	    public ImageView imageView3;
	    
		public ImageView fragment3_iv_icon_boy3;
		public TextView fragment3_tv_time;
		public TextView fragment3_tv_icon_praise;
		public TextView fragment3_tv_order_icon_Comment;
		public ImageView fragment3_iv_order_icon_Comment;
		public ImageView fragment3_iv_icon_praise;
		public LinearLayout linearLayout1;
		public LinearLayout layout_comment;
		public TextView tv_comment1;
		public TextView tv_comment2;
	}
	/** 
     * 加载评论列表，前两条 
     * @param commentList 
     */  
	private void addComments(List<Comment> commentList) {  
	    int listSize = commentList.size();  
	      
	    // Two or more comments fill both lines with the first two. Exactly one fills only the
	    // first line. An empty list would make get(0) throw, so callers must check the size first.
	    if (listSize > 1) {  
	        Comment comment = commentList.get(0);  
	        holder.tv_comment1.setText(comment.getFromNickname() + " : " + DateTimeUtils.base64ToString(comment.getMsg()));
	        
	        Comment comment2 = commentList.get(1);  
	        holder.tv_comment2.setText(comment2.getFromNickname() + " : " + DateTimeUtils.base64ToString(comment2.getMsg()));
	        
	    } else {  
	        Comment comment = commentList.get(0);  
	        holder.tv_comment1.setText(comment.getFromNickname() + " : " + DateTimeUtils.base64ToString(comment.getMsg()));  
	    }  
	}
	/**
	 * Sends a like (isYeah true) or unlike for one moment. The tap has already changed the local
	 * state, so only a transport failure, handled in onFailure, reverts it.
	 */
	private void yeahMoment(final String momentId,final boolean isYeah)
    {
    	RequestParams params = new RequestParams();
    	
    	String url = null;
    	// The flag picks the endpoint name appended to SERVER_HOST. The body is the same for both.
    	if (isYeah)
    	{
			url = Constants.SERVER_HOST + "yeahMoment";

		} else
		{
			url = Constants.SERVER_HOST + "unyeahMoment";
		}
    	JSONObject jsonObject = new JSONObject();
		// If building the JSON body or the entity throws, the stack trace is printed and the
		// request is still sent with whatever parameters were already set.
		try
		{
			jsonObject.put("momentId", momentId);


			params.addHeader("Content-Type", "application/json");
			// The session id from the application is sent as the JSESSIONID cookie so the server
			// can identify the logged-in user.
			params.addHeader("Cookie", "JSESSIONID="+application.getSessionId());
			params.setBodyEntity(new StringEntity(jsonObject.toString(),"utf-8"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		final String sentUrl = url;
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.d(sentUrl + " : "+responseInfo.result);

                // The reply is parsed into Base. When it reports no success, a toast shows the
                // message HttpTool maps from the code, and the local like state is left as it is.
                Base base = jsonUtil.parseJsonToType(responseInfo.result, Base.class);
				if (!base.isSuccess())
				{

					Toast.makeText(context, HttpTool.getErrorInfo(base.getCode()), Toast.LENGTH_SHORT).show();
				}
            }

            @Override
            public void onFailure(HttpException e, String s) {

                Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
                // 撤回点击时已先行改动的点赞状态和数目
                for (SquareItem squareItem : list) {
                    // Only items whose flag still equals the state set by the tap are reverted, so
                    // an item the user has already toggled back is not flipped again.
                    if (momentId.equals(squareItem.getMomentId()) && squareItem.isLikedByMe() == isYeah) {
                        squareItem.setLikedByMe(!isYeah);
                        // A failed like removes the last liker, the placeholder that was appended.
                        // A failed unlike adds a placeholder back. For example, 4 likers after a
                        // failed like become 3 again, and the refresh redraws the rows.
                        if (isYeah) squareItem.getListOfLikers().remove(squareItem.getListOfLikers().size() - 1);
                        else squareItem.getListOfLikers().add(new SquareItemLiker());
                    }
                }
                notifyDataSetChanged();
            }
        });

    }
	/**
	 * Returns false for a null or empty liker list, or when the user is not logged in. Otherwise
	 * it compares each liker's yeaherId with the stored "cellno" preference and stops at the first
	 * match. Each yeaherId must be non-null, because equals is called on it.
	 */
	private boolean isYeahedByMe(List<SquareItemLiker> listOfLikers)
	{
		// 默认false
		boolean isYeahed = false;
		if (listOfLikers == null||listOfLikers.size()<=0||!application.isLogin())
		{
			return false;
		} 
		
		String cellno = PreferenceUtil.get(context, "cellno");
		for (SquareItemLiker squareItemLiker : listOfLikers)
		{
			if (squareItemLiker.getYeaherId().equals(cellno))
			{
				isYeahed = true;
				break;
			}
		}
		return isYeahed;
	}
	
}
