/*
 * Shows the user's team in two paged lists behind two tabs: tab 0 asks the server for type 1 and
 * tab 1 for type 2, and each type fills its own adapter and empty-state view. initView reads the
 * stored uid and token and the two counts passed in the intent, wires both RecyclerViews, then
 * loads page 1 of type 1. The pull-to-refresh and load-more listeners on the single
 * SmartRefreshLayout call MyTeam with the current tab's type, and they are replaced on every tab
 * switch. One page counter is shared by both tabs: it is reset to 1 on refresh or switch, raised
 * on load-more, and lowered again by pageBack when a load fails.
 */
package com.example.liansuocahsohi.ui.person;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.liansuocahsohi.R;
import com.example.liansuocahsohi.adapter.Adapte_wdtd_next;
import com.example.liansuocahsohi.adapter.Adapte_wdtd_next_tow;
import com.example.liansuocahsohi.bean.TuanduiBean;
import com.example.liansuocahsohi.uitls.BaseActivity;
import com.example.liansuocahsohi.uitls.IOSToast;
import com.example.liansuocahsohi.uitls.LogUtil;
import com.example.liansuocahsohi.uitls.OkHttpUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Acvity_wdtd_next extends BaseActivity {
    private SmartRefreshLayout smart_refren;
    private TabLayout tab_goods;

    private LinearLayout linner_no,linner_no_tow;
    private RecyclerView recy_all,recy_all_tow;

    /**
     * Backing list given to the first adapter, which shows type 1 rows; a successful type 2 reply
     * clears it.
     */
    private List<TuanduiBean.DataBean> homeBeans = new ArrayList<>();
    private List<TuanduiBean.DataBean> homeBeans_tow = new ArrayList<>();


    private Adapte_wdtd_next adapte_wdtd_next;
    private Adapte_wdtd_next_tow adapte_wdtd_tuandui;


    private SharedPreferences sharedPreferences;
    private String token = "";
    private String uid = "";
    /**
     * Page sent with the next request, shared by both tabs; a reply for page 1 replaces the
     * adapter's rows, and a reply for any higher page is appended.
     */
    private int page = 1;
    /**
     * Counts passed in by the caller and shown only in the two tab titles.
     */
    private int Push_number,Team_number;


    @Override
    protected int getResourceId() {
        return R.layout.acvity_wdtd_next;
    }

    @Override
    protected void titleBackPress() {
        finish();
    }

    @Override
    protected void initView() {
        // The light status bar flag exists from API 23 on, hence the check; content is laid out
        // under the status bar with dark status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Credentials are read once here and sent with every request; a missing key gives an empty
        // string.
        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        uid = sharedPreferences.getString("uid", "");
        Bundle bundle=getIntent().getExtras();
        // getInt gives 0 when the intent lacks the key, so the tab title then shows a count of 0.
        Push_number=bundle.getInt("Push_number");
        Team_number=bundle.getInt("Team_number");
        tvTitle.setText("我的团队");

        smart_refren = findViewById(R.id.smart_refren);
        tab_goods = findViewById(R.id.tab_goods);
        linner_no=findViewById(R.id.linner_no);
        linner_no_tow=findViewById(R.id.linner_no_tow);
        recy_all=findViewById(R.id.recy_all);
        recy_all_tow=findViewById(R.id.recy_all_tow);

        adapte_wdtd_next = new Adapte_wdtd_next(Acvity_wdtd_next.this, homeBeans);
       // A staggered grid with one column stacks rows vertically like a plain list.
       StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_all.setLayoutManager(gridLayoutManager);
        recy_all.setAdapter(adapte_wdtd_next);
        recy_all.setNestedScrollingEnabled(false);


        adapte_wdtd_tuandui = new Adapte_wdtd_next_tow(Acvity_wdtd_next.this, homeBeans_tow);
        StaggeredGridLayoutManager gridLayoutManager_tow = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_all_tow.setLayoutManager(gridLayoutManager_tow);
        recy_all_tow.setAdapter(adapte_wdtd_tuandui);
        recy_all_tow.setNestedScrollingEnabled(false);


        // The counts appear in the tab titles, e.g. a Push_number of 5 gives 直推会员（5）.
        tab_goods.addTab(tab_goods.newTab().setText("直推会员（"+Push_number+"）"));
        tab_goods.addTab(tab_goods.newTab().setText("团队（"+Team_number+"）"));
        // Both tabs are added before this listener is attached, so it is not called for the first
        // tab at startup; the first load is started explicitly further down.
        tab_goods.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 maps to type 1 and position 1 to type 2. A switch shows only that
                // tab's RecyclerView and resets paging, then replaces both listeners so later
                // pulls request this tab's type.
                if (tab.getPosition() == 0) {
                    page=1;
                    recy_all.setVisibility(View.VISIBLE);
                    recy_all_tow.setVisibility(View.GONE);

                    smart_refren.autoRefresh();
                    smart_refren.setOnRefreshListener(new OnRefreshListener() {
                        @Override
                        public void onRefresh(RefreshLayout refreshlayout) {
                            page=1;
                            MyTeam(Acvity_wdtd_next.this,1);
                            // The indicator closes after a fixed 2000 ms delay, whether or not the
                            // reply has arrived.
                            refreshlayout.finishRefresh(2000);
                        }
                    });
                    smart_refren.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore(RefreshLayout refreshlayout) {
                            // The counter is raised before the request is sent; if the load fails,
                            // pageBack lowers it again.
                            page++;
                            MyTeam(Acvity_wdtd_next.this,1);
                            refreshlayout.finishLoadMore(2000);
                        }
                    });
                }else {
                    page=1;
                    recy_all.setVisibility(View.GONE);
                    recy_all_tow.setVisibility(View.VISIBLE);
                    smart_refren.autoRefresh();
                    smart_refren.setOnRefreshListener(new OnRefreshListener() {
                        @Override
                        public void onRefresh(RefreshLayout refreshlayout) {
                            page=1;
                            MyTeam(Acvity_wdtd_next.this,2);
                            refreshlayout.finishRefresh(2000);
                        }
                    });
                    smart_refren.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore(RefreshLayout refreshlayout) {
                            page++;
                            MyTeam(Acvity_wdtd_next.this,2);
                            refreshlayout.finishLoadMore(2000);
                        }
                    });
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the tab that is already selected does not reload anything.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



        // Startup load of type 1, page 1, to match the first tab, which is selected by default;
        // the listeners below serve until the first tab switch.
        MyTeam(Acvity_wdtd_next.this,1);

        smart_refren.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page= 1;
                MyTeam(Acvity_wdtd_next.this,1);
                refreshlayout.finishRefresh(2000);
            }
        });
        smart_refren.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                 MyTeam(Acvity_wdtd_next.this,1);
                refreshlayout.finishLoadMore(2000);
            }
        });
    }



    /**
     * Posts uid, token, page, a page size of 10 and the type to the team endpoint. Both callbacks
     * move to the given activity's UI thread before they touch views, adapters or the page
     * counter.
     */
    private void MyTeam(Activity activity, int type) {
        // The reply is placed by the page it asked for, not by the counter as it is by then.
        final int pageSent = page;
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("page", page);
        params.put("number", 10);
        params.put("type", type);
        LogUtil.e("AAA", "params==" + params);
        OkHttpUtils.sendRequest("https://shop.example/api.php/User/myTeam", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pageBack(pageSent);
                        IOSToast.showFail(activity, "网络加载失败,请检查网络");
                    }
                });

            }

            @Override
            public void onResponse(String response) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Both keys must be present; a missing one throws JSONException, which
                            // is handled as a failed load.
                            String codes = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // Code 1 is success; for any other code the lists stay as they are.
                            if (codes.equals("1")) {
                                TuanduiBean tuanduiBean = new Gson().fromJson(response, TuanduiBean.class);
                                // On success the handler hides the other tab's empty view and
                                // clears the other tab's backing list, then fills this tab's
                                // adapter.
                                if (type==1){
                                    linner_no_tow.setVisibility(View.GONE);
                                    homeBeans_tow.clear();
                                    // A reply for page 1 replaces the rows and decides the empty
                                    // view. For example, an empty array for page 1 shows
                                    // linner_no, while an empty array for page 2 appends nothing
                                    // and leaves the view as it was.
                                    if (pageSent == 1) {
                                        LogUtil.e("AAA", "运行第一个======" + response);
                                        if (tuanduiBean.getData().size() == 0) {
                                            linner_no.setVisibility(View.VISIBLE);
                                        } else {
                                            linner_no.setVisibility(View.GONE);
                                        }
                                        adapte_wdtd_next.setNewData(tuanduiBean.getData());
                                    } else {
                                        adapte_wdtd_next.addData(tuanduiBean.getData());
                                    }
                                }else {
                                    homeBeans.clear();
                                        linner_no.setVisibility(View.GONE);
                                    if (pageSent == 1) {
                                        LogUtil.e("AAA", "运行第二个======" + response);
                                        if (tuanduiBean.getData().size() == 0) {
                                            linner_no_tow.setVisibility(View.VISIBLE);
                                        } else {
                                            linner_no_tow.setVisibility(View.GONE);
                                        }
                                        adapte_wdtd_tuandui.setNewData(tuanduiBean.getData());
                                    } else {
                                        adapte_wdtd_tuandui.addData(tuanduiBean.getData());
                                    }
                                }

                            } else {
                                pageBack(pageSent);
                                // Code 2 fails without a toast; any other failing code shows the
                                // server's msg.
                                if (!codes.equals("2")) {
                                    IOSToast.showFail(activity, msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pageBack(pageSent);
                            IOSToast.showFail(activity, "网络加载失败,请检查网络");
                        }
                    }
                });
            }
        });
    }

    /** A load-more that failed asks for the same page again next time, unless paging has moved on. */
    private void pageBack(int pageSent) {
        // Example: a load-more raises page from 2 to 3 and the request fails, so page drops back
        // to 2 and the next load-more asks for 3 again. If a refresh had reset page to 1 in the
        // meantime, page no longer equals 3 and stays at 1. A failed page 1 is never lowered.
        if (pageSent > 1 && page == pageSent) {
            page--;
        }
    }

}
