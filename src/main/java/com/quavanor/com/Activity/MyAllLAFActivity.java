/*
 * Lists the current user's lost-and-found orders page by page and opens LostDetailActivity for a
 * tapped row. getAllMyLaf posts a page number with the session cookie to
 * getAllLAFOrdersForCurrentUser and appends the returned items to list, which backs the adapter.
 * LoadMoreLayout calls onLoad to fetch the next page. The application's MyAllLAF refresh flag
 * drives reloads: onResume resets page to 1 while it is set, and the next successful reply clears
 * the list and the flag before appending.
 */
package com.quavanor.com.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavanor.com.Tools.HttpTool;
import com.quavanor.com.Tools.JsonUtil;
import com.quavanor.com.Tools.MyApp;
import com.quavanor.com.adapter.LostAndFoundAdapter;
import com.quavanor.com.diyView.LoadMoreLayout;
import com.quavanor.com.entity.FindMsg;
import com.quavanor.com.entity.LostAndFound;
import com.quavanor.com.facehelp.R;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import com.quavanor.com.Constants.Constants;

public class MyAllLAFActivity extends BaseActivity implements LoadMoreLayout.OnLoadListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private LoadMoreLayout loadMoreLayout;
    private ListView lv;
    private ImageView img_back;
    private ArrayList<FindMsg> list;
    private LostAndFoundAdapter adapter;
    /**
     * Pages are 1-based. The value increments on each load-more and goes back to 1 only in
     * onResume while the refresh flag is set.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_all_laf);
        findView();
        list = new ArrayList<>();
        // getAllMyLaf, called below, reads httpUtils, jsonUtil and application, so all three are
        // set before that call.
        httpUtils = new HttpUtils();
        jsonUtil = new JsonUtil();
        application = (MyApp) getApplication();
        adapter = new LostAndFoundAdapter(list, this, getSupportFragmentManager());
        getAllMyLaf(page);
        View footer = View.inflate(this, R.layout.layout_footer, null);
        // The footer is added before setAdapter, which ListView requires on older platform
        // versions. It occupies position list.size() and is ignored in onItemClick.
        lv.addFooterView(footer);
        lv.setAdapter(adapter);
        loadMoreLayout.setOnLoadListener(this);
        img_back.setOnClickListener(this);
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onLoad() {
        // The counter advances before the request, so the first load-more asks for page 2.
        page++;
        getAllMyLaf(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (application.isMyAllLAFDorefresh()){
            page = 1;
            getAllMyLaf(page);
        }
    }

    @Override
    public void onClick(View v) {
        // Only img_back is registered with this listener, so any click here closes the screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击底部加载视图时不跳转
        if (position >= list.size()) {
            return;
        }
        Intent intent = new Intent(this,LostDetailActivity.class);
        intent.putExtra("ORDER_NO",list.get(position).getOrderNo());
        startActivity(intent);
    }

    private void findView() {
        img_back = (ImageView) findViewById(R.id.my_laf_img_back);
        loadMoreLayout = (LoadMoreLayout) findViewById(R.id.my_laf_loadMoreLayout);
        lv = (ListView) findViewById(R.id.my_laf_lv);

    }

    private void getAllMyLaf(int pageNo){
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // The page number is sent as a string, for example "2".
            jsonObject.put("pageNo", "" + pageNo);
            params.addHeader("Content-Type", "application/json");
            // The Cookie header carries the session id stored by login. Without it the server
            // receives "JSESSIONID=null".
            params.addHeader("Cookie", "JSESSIONID="+application.getSessionId());
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.SERVER_HOST +
                "getAllLAFOrdersForCurrentUser", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LostAndFound lostAndFound = jsonUtil.parseJsonToType(responseInfo.result, LostAndFound.class);
                if (lostAndFound.isSuccess()) {
                    // The list is cleared only on a successful reply while the flag is set. A
                    // failed refresh leaves both the flag and the old rows in place.
                    if (application.isMyAllLAFDorefresh()){
                        list.clear();
                        application.setMyAllLAFDorefresh(false);
                    }
                    // A null or empty page adds nothing and shows "no more data". The page counter
                    // keeps its advanced value.
                    if (lostAndFound.getContenet().getList() != null && lostAndFound.getContenet().getList().size() > 0) {
                        list.addAll(lostAndFound.getContenet().getList());
                    } else {
                        showToast("无更多数据");
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(HttpTool.getErrorInfo(lostAndFound.getCode()));
                }
                // Loading is reset in both callbacks so LoadMoreLayout can trigger the next
                // onLoad.
                loadMoreLayout.setLoading(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络连接超时");
                loadMoreLayout.setLoading(false);
            }
        });
    }

}
