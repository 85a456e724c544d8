/*
 * Refresh listener for PullToRefreshLayout that loads nothing itself. It reports success five
 * seconds after a pull-down refresh or a pull-up load.
 */
package com.quavanor.com.diyView;

import android.os.Handler;
import android.os.Message;

public class MyListener implements PullToRefreshLayout.OnRefreshListener {

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作     
			new Handler() {
				// The Handler is bound to the calling thread's looper, so the finish call runs on
				// that thread after 5000 ms.
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！    
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);  
				}
			}.sendEmptyMessageDelayed(0, 5000);
		}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作     
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 千万别忘了告诉控件加载完毕了哦！  
						pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);          
					}
				}.sendEmptyMessageDelayed(0, 5000);
	}
}
