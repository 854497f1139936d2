/*
 * Drives a settings screen built on BaseActivity: initView looks up the views, shows the cache
 * size and the installed version name, and wires each row to its action. It also asks the server
 * for a customer-service number. Two requests go through OkHttpUtils. One fetches the service
 * number and, only on success, gives the contact row its click listener. The other, started from
 * the version row, compares the server's version number with the installed one and opens an update
 * dialog. Logout clears the "isloading" preferences, opens the login activity, posts an
 * EventLoging on EventBus and finishes this screen.
 */
package com.example.liansuocahsohi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.liansuocahsohi.R;
import com.example.liansuocahsohi.bean.EventLoging;
import com.example.liansuocahsohi.ui.logion.logion_mian;
import com.example.liansuocahsohi.ui.person.Person_fwxy;
import com.example.liansuocahsohi.ui.person.Person_grzx;
import com.example.liansuocahsohi.uitls.BaseActivity;
import com.example.liansuocahsohi.uitls.DataCleanManagerUtils;
import com.example.liansuocahsohi.uitls.IOSToast;
import com.example.liansuocahsohi.uitls.LogUtil;
import com.example.liansuocahsohi.uitls.OkHttpUtils;
import com.example.liansuocahsohi.uitls.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Person_shezhi extends BaseActivity {

    private RelativeLayout relat_lxgk;
    private RelativeLayout relat_yszc;
    private RelativeLayout relat_yhxy;
    private RelativeLayout relat_tcdl;
    private TextView tv_hc;
    private RelativeLayout relat_up_person;
    private RelativeLayout relat_qchc;
    /**
     * Handle on the "isloading" preferences file; it is set in initView and wiped on confirmed
     * logout.
     */
    private SharedPreferences sharedPreferences;
    private RelativeLayout relat_bbgx;
    private TextView tv_banbenhao;
    /**
     * Last cache-size text read by getTotalCache; it stays an empty string until the first read
     * succeeds.
     */
    private String cache = "";
    private DataCleanManagerUtils dataCleanManagerUtils = new DataCleanManagerUtils();

    @Override
    protected int getResourceId() {
        // Layout passed to BaseActivity, which inflates it; tvTitle used in initView is expected
        // to come from that base setup.
        return R.layout.person_shezhi;
    }

    @Override
    protected void titleBackPress() {
        finish();
    }

    @Override
    protected void initView() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M). On older devices the window
        // keeps its default status-bar look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // LAYOUT_FULLSCREEN lets the layout draw under the status bar, and LIGHT_STATUS_BAR
            // switches the status icons to dark so they stay readable on a light background.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        tvTitle.setText("设置");
        // Every view must be found here before getTotalCache and btn run, because those write to
        // tv_hc and tv_banbenhao.
        relat_lxgk = findViewById(R.id.relat_lxgk);
        relat_yszc = findViewById(R.id.relat_yszc);
        relat_yhxy = findViewById(R.id.relat_yhxy);
        relat_tcdl = findViewById(R.id.relat_tcdl);
        tv_hc = findViewById(R.id.tv_hc);
        relat_up_person = findViewById(R.id.relat_up_person);
        relat_qchc = findViewById(R.id.relat_qchc);
        relat_bbgx = findViewById(R.id.relat_bbgx);
        tv_banbenhao = findViewById(R.id.tv_banbenhao);
        getTotalCache();
        // The contact row has no click listener until this request succeeds, so tapping it before
        // then, or after a failed request, does nothing.
        CustomerDemandParameter(Person_shezhi.this);

        btn();
    }

    /**
     * Shows the installed version name prefixed with "V" and attaches the click handlers for every
     * row except the contact row, which CustomerDemandParameter wires later.
     */
    private void btn() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName is read from this app's own PackageInfo, queried with flag 0 since no extra
        // package details are needed.
        String version = packInfo.versionName;
        tv_banbenhao.setText("V" + version);
        relat_up_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Person_shezhi.this, Person_grzx.class);
                startActivity(intent);
            }
        });
        relat_qchc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is followed at once by a fresh size read, so the label shows the size
                // left after clearing rather than the old figure.
                DataCleanManagerUtils.clearAllCache(Person_shezhi.this);
                getTotalCache();
            }
        });
        relat_bbgx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVersion(Person_shezhi.this);
            }
        });
        relat_tcdl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_tcdl();
            }
        });
        // Both agreement rows open the same Person_fwxy screen. Only the "title" and "mark" extras
        // differ, and that screen presumably uses them to choose what to show.
        relat_yhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Person_shezhi.this, Person_fwxy.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户协议");
                bundle.putString("mark", "userAgreement");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        relat_yszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Person_shezhi.this, Person_fwxy.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "隐私协议");
                bundle.putString("mark", "privacyAgreement");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Any exception from the size query is only printed, so on failure tv_hc keeps whatever text
     * it had before.
     */
    private void getTotalCache() {
        try {
            cache = DataCleanManagerUtils.getTotalCacheSize(Person_shezhi.this);
            LogUtil.e("AAA", "cache====" + cache);
            tv_hc.setText(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends type "1" to the version endpoint and checks the reply. It expects code "1" for
     * success, data "[]" when there is nothing new, or an object with version_number, link and
     * is_force. It opens dialog only when the server number is strictly greater than the installed
     * one.
     */
    private void getVersion(Activity activity) {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The installed version name is captured before the request so that the callback can
        // compare against it later.
        String version = packInfo.versionName;
        String url = "https://www.chain-store.example/api.php/Public/getVersion";
        Map<String, Object> params = new HashMap<>();
        params.put("type", "1");
        OkHttpUtils.sendRequest(url, params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // OkHttpUtils callbacks may arrive off the main thread, so toasts and dialogs are
                // posted back with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showFail(activity, "网络加载失败");
                    }
                });

            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "版本更新====" + response);
                // The reply is dropped if the screen is already finishing, so no toast or dialog
                // is shown on a closing activity.
                if (activity != null && !activity.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.getString("msg");
                                // getString returns the raw JSON text of data whether it is an
                                // array or an object, which is why it can be compared with "[]"
                                // here and re-parsed as an object below.
                                String data = jsonObject.getString("data");
                                String code = jsonObject.getString("code");
                                if (code.equals("1")) {
                                    if (data.equals("[]")) {
                                        IOSToast.showFail(Person_shezhi.this, "当前已为最新版本");
                                    } else {
                                        JSONObject versionInfo = new JSONObject(data);
                                        Double version_number = versionInfo.getDouble("version_number");
                                        String link = versionInfo.getString("link");
                                        // Both sides are compared as doubles. For example, a
                                        // server value of 1.3 against an installed "1.2" gives 1.3
                                        // > 1.2 and shows the dialog, while an equal value shows
                                        // the up-to-date toast.
                                        Double installedVersion = Double.valueOf(version);
                                        int is_force = versionInfo.getInt("is_force");
                                        if (version_number > installedVersion) {
                                            // a forced update (is_force != 0) cannot be cancelled
                                            if (is_force == 0) {
                                                // is_force 0 gives a cancelable dialog whose cancel
                                                // button only closes it. Any other value gives a
                                                // non-cancelable dialog whose cancel path leaves
                                                // this screen.
                                                dialog(link, true, 0);
                                            } else {
                                                dialog(link, false, 1);
                                            }
                                        } else {
                                            IOSToast.showFail(Person_shezhi.this, "当前已为最新版本");
                                        }
                                    }
                                } else {
                                    IOSToast.showWarn(Person_shezhi.this, msg);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                IOSToast.showFail(activity, "网络加载失败");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches customer_service_tel and binds it into the contact row's listener. Unlike
     * getVersion, it does not check whether the activity is finishing before touching the UI.
     */
    public void CustomerDemandParameter(Activity activity) {
        String url = "https://www.chain-store.example/api.php/Public/customerDemandParameter";
        Map<String, Object> params = new HashMap<>();
        params.put("", "");
        LogUtil.e("AAA", "params==" + params);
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
            public void onResponse(String response) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("AAA", "tankuang======" + response);
                        try {
                            JSONObject jsonObject_main = new JSONObject(response);
                            String code = jsonObject_main.getString("code");
                            String msg = jsonObject_main.getString("msg");
                            String data = jsonObject_main.getString("data");
                            if (code.equals("1")) {
                                JSONObject jsonObject = new JSONObject(data);
                                String customer_service_tel = jsonObject.getString("customer_service_tel");
                                // The number is captured by the listener, so a later successful
                                // call replaces the listener with one holding the newer number.
                                relat_lxgk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog_lxkf(customer_service_tel);
                                    }
                                });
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
     * link is the download address from the server. sure controls whether back or an outside tap
     * may close the dialog, and type selects what the cancel button does (0 closes it; anything
     * else also posts the logout event and finishes this screen).
     */
    private void dialog(String link, boolean sure, int type) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Person_shezhi.this, R.style.TransparentDialog);
        // The update, logout and contact dialogs all reuse the dialog_tcdl layout and only change
        // the title text.
        final View inflate = View.inflate(Person_shezhi.this, R.layout.dialog_tcdl, null);
        builder.setView(inflate);
        builder.setCancelable(sure);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        RelativeLayout btn_qx = inflate.findViewById(R.id.btn_qx);
        RelativeLayout btn_sure = inflate.findViewById(R.id.btn_sure);
        tv_title.setText("立即前往更新");
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        btn_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    alertDialog.dismiss();
                } else {
                    alertDialog.dismiss();
                    EventBus.getDefault().post(new EventLoging("退出登登录"));
                    finish();
                }
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is only handed to a viewer app when it passes isTrueURL. Otherwise a
                // toast is shown and the dialog stays open.
                if (isTrueURL(link)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(link);
                    intent.setData(content_url);
                    startActivity(intent);
                } else {
                    IOSToast.showFail(Person_shezhi.this, "下载链接不合法");
                }
            }
        });
    }


    private void dialog_tcdl() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Person_shezhi.this, R.style.TransparentDialog);
        final View inflate = View.inflate(Person_shezhi.this, R.layout.dialog_tcdl, null);
        builder.setView(inflate);
        builder.setCancelable(true);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        RelativeLayout btn_qx = inflate.findViewById(R.id.btn_qx);
        RelativeLayout btn_sure = inflate.findViewById(R.id.btn_sure);
        tv_title.setText("确定退出登录");
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        btn_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the preferences are already empty before the
                // login screen starts.
                sharedPreferences.edit().clear().commit();
                Intent intent = new Intent(Person_shezhi.this, logion_mian.class);
                startActivity(intent);
                // The event is posted after starting the login activity and before finishing, so
                // other EventBus subscribers can react to the logout while this screen closes.
                EventBus.getDefault().post(new EventLoging("退出登登录"));
                alertDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * The first confirmation closes itself before opening the call dialog, so only one dialog is
     * shown at a time.
     */
    private void dialog_lxkf(String customer_service_tel) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Person_shezhi.this, R.style.TransparentDialog);
        final View inflate = View.inflate(Person_shezhi.this, R.layout.dialog_tcdl, null);
        builder.setView(inflate);
        builder.setCancelable(true);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        RelativeLayout btn_qx = inflate.findViewById(R.id.btn_qx);
        RelativeLayout btn_sure = inflate.findViewById(R.id.btn_sure);
        tv_title.setText("联系客服?");
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        btn_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                showCallDialog(customer_service_tel);
            }
        });
    }

    /**
     * Builds a second, non-cancelable confirmation from dialog_normal, so only its own two buttons
     * can close it. Confirm then opens the dialer, but only for an all-digit number.
     */
    private void showCallDialog(String phone) {
        AlertDialog.Builder bs = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View inflate_normal = inflater.inflate(R.layout.dialog_normal, null);
        TextView tv_message = inflate_normal.findViewById(R.id.tv_message);
        TextView tv_confirm = inflate_normal.findViewById(R.id.tv_confirm);
        TextView tv_cancel = inflate_normal.findViewById(R.id.tv_cancel);
        tv_message.setText("拨打" + phone);
        Log.e("AAA", "phone: " + phone);
        bs.setView(inflate_normal);
        Dialog dialog = bs.create();
        // With a transparent window, only the custom layout's own background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A number such as "400-123" fails the digit check because of the hyphen and gives
                // a toast instead. An empty string matches "[0-9]*" and is passed on to the
                // dialer.
                if (isNumeric(phone)) {
                    Intent intent = new Intent();
                    // ACTION_DIAL only opens the dialer with the number filled in, so the user
                    // still places the call.
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(Person_shezhi.this, "该号码隐藏显示，无法拨打");
                }
            }
        });

    }

    /**
     * Checks whether the string is an http(s), ftp or file URL.
     */
    public static boolean isTrueURL(String str) {
        String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /** Checks whether the string consists of digits only. */
    public boolean isNumeric(String str) {
        // The quantifier is * rather than +, so zero digits also match and isNumeric("") returns
        // true.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

}
