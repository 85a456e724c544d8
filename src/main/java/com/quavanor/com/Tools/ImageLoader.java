/*
 * Loads bitmaps from URLs into ImageViews through one shared instance that getInstance creates
 * under a class lock. showImgByThread downloads on a bare thread and passes the view and bitmap to
 * a Handler, never using the cache. showImgByAsyncTask checks an LRU memory cache keyed by URL,
 * and on a miss downloads in an AsyncTask that caches the result before showing it. Both paths
 * download with getBitmapFromUrl off the main thread.
 */
package com.quavanor.com.Tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.util.Pair;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 图片加载类
 *
 */
public class ImageLoader {
	private ImageView imageView;
	private String url;
	//使用最大可用内存值的1/4作为缓存的大小
	private LruCache<String, Bitmap> mLruCache;
	//外部即可以通过getInstace方法获取ImageLoader的实例
	private static ImageLoader instance;
	public static ImageLoader getInstance(){
		//防止空指针
		if (instance==null) {
			//保证同步，只能有一个工作线程创建ImageLoader控件
			synchronized (ImageLoader.class) {
				//防止重复创建
				if (instance==null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}
	//设置为私有的
	private ImageLoader(){
		//获取进程可用内存的最大值的1/4
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 4L);
		//准备缓存空间
		mLruCache = new LruCache<String, Bitmap>(cacheSize){
			//重写计算缓存的容量
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		
	}
	
	//添加Bitmap到缓存中
	public void addBitmapToCache(String url,Bitmap bitmap){
		// Only absent URLs are stored, so the first bitmap cached for a URL stays until it is
		// evicted.
		if (getBitmapFromCache(url)==null) {
			mLruCache.put(url, bitmap);
		}
	}
	//从缓存中获取Bitmap
	public Bitmap getBitmapFromCache(String url){
		return mLruCache.get(url);
	}
	
	/**
	 * 开启子线程，解析数据
	 * @param imageView
	 * @param url
	 */
	public void showImgByThread(final ImageView imageView,final String url){
		this.imageView = imageView;
		this.url=url;
		new Thread(){
			public void run() {
				super.run();
				Bitmap bitmap = getBitmapFromUrl(url);
				Message m = Message.obtain();
				// The view travels with its bitmap, so each call fills its own view.
				m.obj = new Pair<ImageView, Bitmap>(imageView, bitmap);
				handler.sendMessage(m);
			};
		}.start();

	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this instance, so the
	 * first getInstance call must come from a thread with a Looper, normally the main one.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Pair<ImageView, Bitmap> shown = (Pair<ImageView, Bitmap>) msg.obj;
			shown.first.setImageBitmap(shown.second);
		};
	};
	
	/*
	 * 获取指定url的Bitmap
	 */
	public Bitmap getBitmapFromUrl(String urlString){
		// Stays null if the URL is malformed, the connection or read fails, or the data cannot be
		// decoded.
		Bitmap bitmap = null;
		InputStream in = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			in = new BufferedInputStream(urlConnection.getInputStream());
			bitmap = BitmapFactory.decodeStream(in);
			urlConnection.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	//开启异步任务
	public void showImgByAsyncTask(ImageView imgView, String url) {
		Bitmap bitmap = getBitmapFromCache(url);
		// A hit is shown at once; a miss starts a new download even if one for the same URL is
		// already running.
		if (bitmap==null) {
			new ImgAsyncTask(imgView, url).execute(url);
			Log.d("hyh", "download");
		}else {
			imgView.setImageBitmap(bitmap);
			Log.d("hyh", "getCache");
		}
	}
	private class ImgAsyncTask extends AsyncTask<String, Void, Bitmap>{
		private ImageView imageView;
		private String mUrl;
		public ImgAsyncTask(ImageView imageView, String mUrl) {
			this.imageView = imageView;
			this.mUrl = mUrl;
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			// Runs on a worker thread; null is skipped because LruCache rejects null values.
			Bitmap bitmap = getBitmapFromUrl(params[0]);
			//添加Bitmap到缓存
			if (bitmap!=null) addBitmapToCache(params[0], bitmap);
			return bitmap;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			// onPostExecute runs on the main thread. The caller must tag the view with this URL
			// first, and if a recycled view was tagged with another URL meanwhile, this late
			// result is dropped.
			super.onPostExecute(result);
			//防止滑动后图片的位移,为了可以兼容步同的View,这里使用了设置Tag的方法
			if (imageView.getTag().equals(mUrl)) {
				imageView.setImageBitmap(result);
			}
		}
	}
	
}
