/*
 * Shows a swipeable, full-screen viewer for one of two picture lists passed in the arguments
 * bundle: order pictures when "type" is 1, square moment pictures otherwise. onViewCreated reads
 * the bundle, fills the "n/total" label and installs the inner adapter. The adapter builds one
 * photo page per item and loads each image asynchronously from a path made of a constant prefix
 * plus the last "/" segment of the item's picture string. Whether orderPics is null is the shared
 * switch that every method checks to pick the active list. A tap fades the mask out and pops the
 * fragment; a long press opens a popup with the cached bitmap.
 */
package com.quavanor.com.facehelp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.quavanor.com.Tools.ImageLoader;
import com.quavanor.com.diyView.DemoPopupWindow;
import com.quavanor.com.entity.OrderPic;
import com.quavanor.com.entity.SquareItemPic;
import com.quavanor.gridview.ImageInfo;
import com.quavanor.gridview.PhotoView;

import java.util.ArrayList;
import com.quavanor.com.Constants.Constants;

public class ViewFragment extends Fragment {
    private View mask;
    private ViewPager viewpager;
    private ArrayList<OrderPic> orderPics;
    private ArrayList<SquareItemPic> photos;
    private TextView tv_title, tv_index;
    private ArrayList<ImageInfo> imageInfos;
    /**
     * Zero-based current page; labels show it plus one, so index 2 of five items reads "3/5".
     */
    private int index = 0;
    /**
     * Holds the bitmap for the most recent long press and is overwritten by each later one.
     */
    private Bitmap bitmap;

    /**
     * The bundle must carry "position", "type" and "photos", all read in onViewCreated.
     */
    public static ViewFragment getInstance(Bundle imgs) {
        ViewFragment fragment = new ViewFragment();
        fragment.setArguments(imgs);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_index = (TextView) view.findViewById(R.id.tv_index);
        mask = view.findViewById(R.id.mask);
        Bundle bundle = getArguments();
        // The arguments must be present, and position must lie inside the chosen list, or the get
        // calls below throw.
        index = bundle.getInt("position");
        // Only the chosen list is assigned; the other stays null, which is how the adapter and
        // page listener later tell the two modes apart.
        if (bundle.getInt("type") == 1) {
            orderPics = (ArrayList<OrderPic>) bundle.getSerializable("photos");
            tv_title.setText(orderPics.get(index).getOrderId());
            tv_index.setText((index + 1) + "/" + orderPics.size());
        } else {
            photos = (ArrayList<SquareItemPic>) bundle.getSerializable("photos");
            tv_title.setText(photos.get(index).getMomentId());
            tv_index.setText((index + 1) + "/" + photos.size());
        }
        tv_title.setText("");
        viewpager.setAdapter(new pageAdapter());
        // Keeps the counter label and index in step with swipes, using whichever list is non-null.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tv_title.setText("");
                if (orderPics == null) {
                    tv_index.setText((position + 1) + "/" + photos.size());
                } else {
                    tv_index.setText((position + 1) + "/" + orderPics.size());
                }
                index = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs after the adapter is set, so the pager can open on the requested picture instead of
        // the first one.
        viewpager.setCurrentItem(index);
    }

    class pageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows the same null test as the rest of the class.
            return orderPics == null ? photos.size() : orderPics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by the View returned from instantiateItem, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent; the view is attached to the container explicitly before
            // returning.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_photo_pager, null, false);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.image_detail);
            if (orderPics == null) {
                // The stored picture string must contain a "/": for "a/b/c.jpg" lastIndexOf gives
                // 3 and the suffix "/c.jpg" is appended to the prefix, while a string without "/"
                // makes substring(-1) throw.
                String path = Constants.SQUARE_ORDERIMG + photos.get(position).getMomentPics().
                        substring(photos.get(position).getMomentPics().lastIndexOf("/"));
                photoView.setTag(path);
                ImageLoader.getInstance().showImgByAsyncTask(photoView, path);
            } else {
                String path = Constants.ORDERIMG + orderPics.get(position).getOrderPics().
                        substring(orderPics.get(position).getOrderPics().lastIndexOf("/"));
                photoView.setTag(path);
                ImageLoader.getInstance().showImgByAsyncTask(photoView, path);
            }

            // Long-clickable and focused so the photo view receives the long-press and touch
            // events it handles.
            photoView.setLongClickable(true);
            photoView.setFocusableInTouchMode(true);
            photoView.requestFocus();

            photoView.setOnClickListener(onClickListener);
            photoView.setOnLongLisener(new PhotoView.OnLongLisener() {

                @Override
                public void callback(PhotoView.OnLongLisener mOnLongLisener) {
                    if (orderPics == null) {
                        // Rebuilds the same path used for loading, so the cache lookup uses the
                        // key the image was shown under.
                        bitmap = ImageLoader.getInstance().getBitmapFromCache(Constants.SQUARE_ORDERIMG +
                                photos.get(position).getMomentPics().
                                        substring(photos.get(position).getMomentPics().lastIndexOf("/")));
                    } else {
                        bitmap = ImageLoader.getInstance().getBitmapFromCache(Constants.ORDERIMG +
                                orderPics.get(position).getOrderPics().
                                        substring(orderPics.get(position).getOrderPics().lastIndexOf("/")));
                    }
                    DemoPopupWindow pw = new DemoPopupWindow(getContext(), bitmap);
                    pw.show(getActivity());
                }
            });
            photoView.touchEnable(true);
            container.addView(view);
            return view;
        }
    }

    /**
     * Shared by every page, so tapping any photo starts the closing sequence.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitFragment(v);
        }
    };

    /**
     * 用于Fragment关闭的动画执行
     */
    private void exitFragment(View v) {
        runExitAnimation(v);

    }

    /**
     * 关闭Fragment
     */
    private void popFragment() {
        // Pops only while resumed; if the fade ends after the fragment has paused, nothing is
        // popped and the static MainActivity reference is left as is.
        if (isResumed()) {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.popBackStack();
                // Cleared only after a successful pop request, so MainActivity no longer refers to
                // this fragment.
                MainActivity.viewFragment = null;
            }
        }
    }

    /**
     * 进入动画
     */
    private void runEnterAnimation() {
        // Fades the mask in from transparent to opaque over 300 ms with an accelerating curve.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        mask.startAnimation(animation);
    }

    /**
     * 关闭的动画
     */
    public void runExitAnimation(final View view) {
        // Mirror of the enter fade, from opaque to transparent over 300 ms; the fragment is popped
        // only when this animation ends.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both the mask and the tapped view stay hidden after the fade ends; then the fragment closes.
                mask.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                popFragment();
            }
        });
        mask.startAnimation(animation);
    }
}
