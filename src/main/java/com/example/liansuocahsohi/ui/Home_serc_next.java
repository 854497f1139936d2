/*
 * Shows a filterable list of shops for the keyword passed in the starting Intent, fetched page by
 * page from the shop endpoint. initView fills the two sort option lists and wires the views. It
 * then reads the bundled city list, starts continuous location, and fires the category request and
 * the first shop request. Every shop request is built from shared fields: page, the search box
 * text, cate_id, both sort keys, and the latest lat, lon and Shi_code. The popups, refresh
 * gestures, Enter key and location callback change these fields. Location fixes only update the
 * fields, so the list changes only when a later request is sent.
 */
package com.example.liansuocahsohi.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.example.liansuocahsohi.R;
import com.example.liansuocahsohi.adapter.Adapte_Fujin_fenlei;
import com.example.liansuocahsohi.adapter.Adapte_Fujin_juli;
import com.example.liansuocahsohi.adapter.Adapte_Fujin_zhekou;
import com.example.liansuocahsohi.adapter.Adapte_Home_all;
import com.example.liansuocahsohi.bean.BannerBean;
import com.example.liansuocahsohi.bean.HomeBean;
import com.example.liansuocahsohi.bean.ProvinceInfo;
import com.example.liansuocahsohi.bean.ShopBean;
import com.example.liansuocahsohi.uitls.BaseActivity_tow;
import com.example.liansuocahsohi.uitls.GetJsonDataUtil;
import com.example.liansuocahsohi.uitls.IOSToast;
import com.example.liansuocahsohi.uitls.LogUtil;
import com.example.liansuocahsohi.uitls.OkHttpUtils;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network replies are applied through runOnUiThread, so the fields below are read and written on
 * the main thread.
 */
public class Home_serc_next extends BaseActivity_tow implements LocationSource, AMapLocationListener {
    /**
     * Backing list handed to the shop adapter; replies reach it through the adapter's setNewData
     * and addData rather than through this field.
     */
    private List<ShopBean.DataBean> homeBeans = new ArrayList<>();
    private SmartRefreshLayout smart_refren;
    /**
     * One-based page of the next shop request. Refresh, Enter and each popup's confirm or reset
     * set it back to 1, load-more raises it, and pageBack lowers it after a failed load-more.
     */
    private int page = 1;
    private RecyclerView recy_all;
    private Adapte_Home_all adapte_home_all;
    private RelativeLayout relat_back;
    /**
     * Category rows for the category popup. The list starts empty and a successful Index reply
     * replaces it whole, so a popup opened before that reply lists nothing.
     */
    public List<BannerBean.DataBean.CateBean> cateBeans = new ArrayList<>();
    private RelativeLayout relat_zhekou, relat_juli, relat_fenlei;
    /**
     * The two distance sort choices. The picked row's check flag lives in these objects, so it
     * survives between popup openings.
     */
    private List<HomeBean> Juli = new ArrayList<>();
    private List<HomeBean> Zhekou = new ArrayList<>();
    private LinearLayout linenr_title;
    /**
     * Sort keys sent with the shop request; an empty string means that sort is off, and Shop joins
     * the two when both are set.
     */
    private String order = "", order_zhekou = "";
    /**
     * Category filter for the shop request; empty means no category, which is also what the
     * category popup's reset button restores.
     */
    private String cate_id = "";
    private TextView tv_zhekou, tv_juli, tv_fujun;
    private ImageView img_zhekou, img_juli, img_fenlei;
    private LinearLayout linner_no;
    private List<ProvinceInfo> provinceItems = new ArrayList<>();
    private boolean isLoaded = false;
    /**
     * Keyword from the starting Intent, used once to prefill the search box.
     */
    private String Sercch;
    private EditText et_search_content;

    @Override
    protected void titleBackPress() {
        finish();
    }

    @Override
    protected int getResourceId() {
        return R.layout.home_serch_next;
    }

    @Override
    protected void initView() {
        // The light status bar flag needs API 23; layout fullscreen lets the content draw under
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Each entry pairs a label with a server sort key such as distance asc. Picking a row in a
        // popup stores the id the adapter reports into order or order_zhekou.
        Juli.add(new HomeBean("距离 近-远", "distance asc", false));
        Juli.add(new HomeBean("距离 远-近", "distance desc", false));
        Zhekou.add(new HomeBean("抵扣率 小-大", "deduction asc", false));
        Zhekou.add(new HomeBean("抵扣率 大-小", "deduction desc", false));

        // findID must run before btn, because btn attaches listeners to the views that findID
        // looks up.
        findID();
        btn();
        // The city list is read first, so the first fix can already map its city to a code.
        loadCityInfo();
        initLoc();
        Index(this);
        // Runs right away with whatever lat, lon and Shi_code hold, which are the defaults 0.0,
        // 0.0 and null unless a fix has already been delivered.
        Shop(this);
    }

    private void findID() {
        // The starting Intent must carry extras, because getExtras() is dereferenced directly.
        Sercch = getIntent().getExtras().getString("Sercch");
        relat_zhekou = findViewById(R.id.relat_zhekou);
        relat_juli = findViewById(R.id.relat_juli);
        relat_fenlei = findViewById(R.id.relat_fenlei);
        linenr_title = findViewById(R.id.linenr_title);
        tv_zhekou = findViewById(R.id.tv_zhekou);
        tv_juli = findViewById(R.id.tv_juli);
        tv_fujun = findViewById(R.id.tv_fujun);
        img_zhekou = findViewById(R.id.img_zhekou);
        img_juli = findViewById(R.id.img_juli);
        img_fenlei = findViewById(R.id.img_fenlei);
        relat_back = findViewById(R.id.relat_back);
        smart_refren = findViewById(R.id.smart_refren);
        linner_no = findViewById(R.id.linner_no);
        et_search_content = findViewById(R.id.et_search_content);
        // Shop reads the keyword from this box on every request, so later edits are picked up by
        // refresh and paging as well as by Enter.
        et_search_content.setText(Sercch);
        //设置RecyclerView
        recy_all = findViewById(R.id.recy_all);
        adapte_home_all = new Adapte_Home_all(this, homeBeans);
        // With one span and vertical orientation, the staggered grid behaves as a plain vertical
        // list.
        StaggeredGridLayoutManager ss = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        //给RecyclerView设置管理器
        recy_all.setLayoutManager(ss);
        //给RecyclerView设置适配器
        recy_all.setAdapter(adapte_home_all);
        //禁用RecyclerView嵌套滑动
        recy_all.setNestedScrollingEnabled(false);
        smart_refren.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh starts again from page 1, so its reply replaces the list instead of
                // appending to it.
                page = 1;
                Shop(Home_serc_next.this);
                // The refresh spinner closes after a fixed 2000 ms, whether or not the reply has
                // arrived.
                refreshLayout.finishRefresh(2000);
            }
        });
        //上拉加载
        smart_refren.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is raised before the call so Shop asks for the next page; if that request
                // fails, pageBack lowers it again.
                page++;
                Shop(Home_serc_next.this);
                refreshLayout.finishLoadMore(2000);
            }
        });
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_juli.setBackground(getResources().getDrawable( R.mipmap.sanjiao_xia));
        img_zhekou.setBackground(getResources().getDrawable( R.mipmap.sanjiao_xia));
        img_fenlei.setBackground(getResources().getDrawable( R.mipmap.sanjiao_xia));
        et_search_content.setOnKeyListener(new View.OnKeyListener() {//输入完后按回车键搜索
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is acted on, so one Enter press sends one search rather than
                // one for the press and one for the release.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    page = 1;
                    Shop(Home_serc_next.this);
                }
                // Returning false lets the EditText go on handling the key itself.
                return false;
            }
        });
    }


    /**
     * Each filter bar opens its popup and flips its arrow up; the popup's dismiss listener flips
     * the arrow back down however the popup closes.
     */
    private void btn() {
        relat_fenlei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow_fenlei();
                img_fenlei.setBackground(getResources().getDrawable( R.mipmap.sanjiao_shang));
            }
        });
        relat_juli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow_juli();
                img_juli.setBackground(getResources().getDrawable( R.mipmap.sanjiao_shang));
            }
        });
        relat_zhekou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow_zhekou();
                img_zhekou.setBackground(getResources().getDrawable( R.mipmap.sanjiao_shang));
            }
        });
    }

    /**
     * Fetches the index data only to keep its category list for the category popup; no other part
     * of the parsed reply is stored.
     */
    public void Index(Activity activity) {
        String url = "https://www.shop-api.example/api.php/Index/index";
        Map<String, Object> params = new HashMap<>();
        OkHttpUtils.sendRequest(url, params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showFail(activity, "网络加载失败,请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(final String str) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("AAA", "tankuang======" + str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // Code 1 is success, 2 is ignored without a message, and any other
                            // code shows the server's msg. Both code and msg must be present, or
                            // getString throws and the generic network toast is shown.
                            if (code.equals("1")) {
                                BannerBean bannerBean = new Gson().fromJson(str, BannerBean.class);
                                // Replaces the list reference, so a category popup built earlier
                                // still holds the old list.
                                cateBeans = bannerBean.getData().getCate();

                            } else if (code.equals("2")) {
                            } else {
                                IOSToast.showFail(activity, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            IOSToast.showFail(activity, "网络加载失败,请检查网络");
                        }
                    }
                });
            }
        });
    }


    /**
     * Builds the query from the shared filter fields and applies the reply according to the page
     * it asked for.
     */
    public void Shop(Activity activity) {
        final String url = "https://www.shop-api.example/api.php/Index/shop";
        // The reply is placed by the page it asked for, not by the page field as it is by then.
        final int pageSent = page;
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        // Ten shops per page.
        params.put("number", 10);
        params.put("cate_id", cate_id);
        params.put("lon", lon);
        params.put("lat", lat);
        // The four branches cover every case. For example, order = distance asc and order_zhekou =
        // deduction desc gives distance asc,deduction desc. With only one set it is sent alone,
        // and with neither an empty order is sent.
        if (order_zhekou.equals("") && order.equals("")) {
            params.put("order", "");
        } else if (order_zhekou.equals("") && !order.equals("")) {
            params.put("order", order);
        } else if (!order_zhekou.equals("") && order.equals("")) {
            params.put("order", order_zhekou);
        } else if (!order_zhekou.equals("") && !order.equals("")) {
            params.put("order", order + "," + order_zhekou);
        }
        // Shi_code stays null until a location fix matches a city name in the bundled list.
        params.put("city_id", Shi_code);
        params.put("keyword", et_search_content.getText().toString());
        LogUtil.e("AAA", "商城params=============" + params);
        OkHttpUtils.sendRequest(url, params, new OkHttpUtils.MyCallBack() {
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
            public void onResponse(final String str) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("AAA", "ShopShopShopShopShopShopShop======" + str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (code.equals("1")) {
                                ShopBean shopBean = new Gson().fromJson(str, ShopBean.class);
                                // Page 1 replaces the list and decides the empty view; later
                                // pages only append, so an empty later page leaves the list and
                                // the empty view as they are.
                                if (pageSent == 1) {
                                    if (shopBean.getData().size() == 0) {
                                        linner_no.setVisibility(View.VISIBLE);
                                    } else {
                                        linner_no.setVisibility(View.GONE);
                                    }
                                    adapte_home_all.setNewData(shopBean.getData());
                                } else {
                                    adapte_home_all.addData(shopBean.getData());
                                }
                            } else if (code.equals("2")) {
                                // Code 2 rolls paging back without a message; any other non-1 code
                                // also rolls back and shows the server's msg.
                                pageBack(pageSent);
                            } else {
                                pageBack(pageSent);
                                IOSToast.showFail(activity, msg);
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
        // Suppose page is 3 after two load-mores and the page-3 request fails: page goes back to
        // 2, and the next load-more asks for 3 again. Page 1 is never lowered. If a refresh set
        // page to 1 in the meantime, page no longer matches pageSent and nothing changes.
        if (pageSent > 1 && page == pageSent) {
            page--;
        }
    }

    /**
     * Category popup. A fresh popup and adapter are built on every tap, over the shared cateBeans
     * list.
     */
    private void showPopupWindow_fenlei() {
        //加载popup_menu_paixu.xml布局
        View view = LayoutInflater.from(this).inflate(R.layout.popup_menu_paixu, null);
        //创建弹出框
        PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        //点击外部可关闭弹出框
        popupWindow.setOutsideTouchable(true);
        //设置弹出消息背景图
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        RecyclerView recyclist = view.findViewById(R.id.recy_all);
        TextView tv_cz = view.findViewById(R.id.tv_cz);
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        // v_layer is a view in the popup layout whose tap closes the popup.
        View v_layer = view.findViewById(R.id.v_layer);
        v_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                img_fenlei.setBackground(getResources().getDrawable( R.mipmap.sanjiao_xia));
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_fenlei.setBackground(getResources().getDrawable( R.mipmap.sanjiao_xia));
            }
        });

        final Adapte_Fujin_fenlei adapte_fenlei = new Adapte_Fujin_fenlei(this, cateBeans);
        //设置RecyclerView 布局排列
        recyclist.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclist.setAdapter(adapte_fenlei);
        //禁用RecyclerView嵌套滑动
        recyclist.setNestedScrollingEnabled(false);
        adapte_fenlei.setCallBackListener(new Adapte_Fujin_fenlei.CallBackListener() {
            @Override
            public void OnShangjiaListion(int position, String id, String name) {
                // Clears every check flag and then sets the tapped one, so at most one category is
                // marked; the flags stay on cateBeans objects across openings.
                for (int i = 0; i < cateBeans.size(); i++) {
                    cateBeans.get(i).setCheck(false);
                }
                cateBeans.get(position).setCheck(true);
                adapte_fenlei.notifyDataSetChanged();
                tv_fujun.setText(name);
                // Picking a row only stores the filter and fetches nothing. If the popup is closed
                // another way, the new cate_id still goes out with the next request of any kind.
                cate_id = id;
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_sure closes the popup and queries again from page 1 with all current filters.
                popupWindow.dismiss();
                page = 1;
                Shop(Home_serc_next.this);
            }
        });
        tv_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_cz clears the category filter and restores the bar label, then queries again
                // from page 1.
                cate_id = "";
                tv_fujun.setText("分类");
                popupWindow.dismiss();
                page = 1;
                Shop(Home_serc_next.this);
            }
        });
        // The popup drops down just below the filter bar.
        popupWindow.showAsDropDown(linenr_title);
    }

    /**
     * Distance sort popup. It uses the same layout and flow as the category popup, but works over
     * the Juli list and writes order.
     */
    private void showPopupWindow_juli() {
        //加载popup_menu_paixu.xml布局
        View view = LayoutInflater.from(this).inflate(R.layout.popup_menu_paixu, null);
        //创建弹出框
        PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        //点击外部可关闭弹出框
        popupWindow.setOutsideTouchable(true);
        //设置弹出消息背景图
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        RecyclerView recyclist = view.findViewById(R.id.recy_all);
        TextView tv_cz = view.findViewById(R.id.tv_cz);
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        View v_layer = view.findViewById(R.id.v_layer);
        v_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                img_juli.setBackground(getResources().getDrawable( R.mipmap.sanjiao_xia));
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_juli.setBackground(getResources().getDrawable( R.mipmap.sanjiao_xia));
            }
        });

        final Adapte_Fujin_juli adapte_juli = new Adapte_Fujin_juli(this, Juli);
        //设置RecyclerView 布局排列
        recyclist.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclist.setAdapter(adapte_juli);
        //禁用RecyclerView嵌套滑动
        recyclist.setNestedScrollingEnabled(false);
        adapte_juli.setCallBackListener(new Adapte_Fujin_juli.CallBackListener() {
            @Override
            public void OnShangjiaListion(int position, String id, String name) {
                for (int i = 0; i < Juli.size(); i++) {
                    Juli.get(i).setCheck(false);
                }
                Juli.get(position).setCheck(true);
                adapte_juli.notifyDataSetChanged();
                tv_juli.setText(name);
                // Overwrites only order; the discount sort in order_zhekou is kept, so both sorts
                // can apply at once.
                order = id;
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                page = 1;
                Shop(Home_serc_next.this);
            }
        });
        tv_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the distance sort and its label; the discount sort and category stay
                // in force for the new page-1 request.
                order = "";
                tv_juli.setText("距离");
                popupWindow.dismiss();
                page = 1;
                Shop(Home_serc_next.this);
            }
        });
        popupWindow.showAsDropDown(linenr_title);
    }

    /**
     * Discount-rate sort popup, working over the Zhekou list and writing order_zhekou.
     */
    private void showPopupWindow_zhekou() {
        //加载popup_menu_paixu.xml布局
        View view = LayoutInflater.from(this).inflate(R.layout.popup_menu_paixu, null);
        //创建弹出框
        PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        //点击外部可关闭弹出框
        popupWindow.setOutsideTouchable(true);
        //设置弹出消息背景图
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        RecyclerView recyclist = view.findViewById(R.id.recy_all);
        TextView tv_cz = view.findViewById(R.id.tv_cz);
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        View v_layer = view.findViewById(R.id.v_layer);
        v_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                img_zhekou.setBackground(getResources().getDrawable( R.mipmap.sanjiao_xia));
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_zhekou.setBackground(getResources().getDrawable( R.mipmap.sanjiao_xia));
            }
        });

        final Adapte_Fujin_zhekou adapte_zhekou = new Adapte_Fujin_zhekou(this, Zhekou);
        //设置RecyclerView 布局排列
        recyclist.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclist.setAdapter(adapte_zhekou);
        //禁用RecyclerView嵌套滑动
        recyclist.setNestedScrollingEnabled(false);
        adapte_zhekou.setCallBackListener(new Adapte_Fujin_zhekou.CallBackListener() {
            @Override
            public void OnShangjiaListion(int position, String id, String name) {
                for (int i = 0; i < Zhekou.size(); i++) {
                    Zhekou.get(i).setCheck(false);
                }
                Zhekou.get(position).setCheck(true);
                adapte_zhekou.notifyDataSetChanged();
                tv_zhekou.setText(name);
                // Kept alongside order; when both are set, Shop puts order first in the joined
                // value.
                order_zhekou = id;
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                page = 1;
                Shop(Home_serc_next.this);
            }
        });
        tv_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order_zhekou = "";
                tv_zhekou.setText("抵扣率");
                popupWindow.dismiss();
                page = 1;
                Shop(Home_serc_next.this);
            }
        });
        popupWindow.showAsDropDown(linenr_title);
    }

    ///系统地图定位功能///
    private LocationSource.OnLocationChangedListener mListener;
    public AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Sent as lat and lon with each shop request; 0.0 until the first good fix.
     */
    public double lat;//纬度
    public double lon;//经度
    public String cityName;
    public String Shi_code;// 市的城市编码，用于传参

    /**
     * Starts continuous high-accuracy location with address lookup. setNeedAddress is what makes
     * getCity available in the callback, and city lookup depends on it.
     */
    public void initLoc() {
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);//设置返回地址信息

        // Continuous mode with a 2000 ms interval means onLocationChanged keeps firing, and each
        // good fix overwrites lat, lon and Shi_code.
        mLocationOption.setOnceLocation(false);//设置持续定位
        mLocationOption.setWifiActiveScan(true);//设置强制刷新WIFI
        // Mock locations are refused.
        mLocationOption.setMockEnable(false);//设置不允许模拟位置
        mLocationOption.setInterval(2000);//设置定位间隔,单位毫秒
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        // Error code 0 marks a good fix; any other fix leaves the fields unchanged and is only
        // logged.
        if (null != loc && loc.getErrorCode() == 0) {//errorCode为0代表定位成功
            cityName = loc.getCity();
            LogUtil.e("AAA", "定位成功======" + cityName);
            // These two lines store the fix for the next Shop request.
            lon = loc.getLongitude();
            lat = loc.getLatitude();
            // Maps the city name to a code. The list is not reloaded, so a new position only
            // reaches the next Shop call.
            city(cityName);
        } else {
            String errText = "定位失败," + loc.getErrorCode() + ": " + loc.getErrorInfo();
            LogUtil.e("AAA", "定位失败======" + errText);
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    /**
     * Linear scan over every province's cities, comparing names exactly. The last match wins, and
     * if nothing matches, Shi_code keeps its previous value.
     */
    private void city(String city) {
        for (int i = 0; i < provinceItems.size(); i++) {
            for (int j = 0; j < provinceItems.get(i).getCity().size(); j++) {
                if (city.equals(provinceItems.get(i).getCity().get(j).getCity_name())) {
                    Shi_code = provinceItems.get(i).getCity().get(j).getCity_code();
                }
            }
        }
    }

    /**
     * Reads area.json from assets and parses its data array into provinceItems. A malformed file
     * is logged and leaves provinceItems empty, so later city lookups find no code.
     */
    private void loadCityInfo() {
        if (!isLoaded) {
            //读取assets目录下的省市区数据
            String cityData = GetJsonDataUtil.getJson(this, "area.json");
            try {
                JSONObject jsonObject = new JSONObject(cityData);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                parseData(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each array element is turned back into a string and mapped onto ProvinceInfo with Gson;
     * entries are appended in file order.
     */
    private void parseData(JSONArray data) {
        for (int i = 0; i < data.length(); i++) {
            ProvinceInfo entity = null;
            try {
                entity = new Gson().fromJson(String.valueOf(data.get(i)), ProvinceInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            provinceItems.add(entity);
        }
    }
}
