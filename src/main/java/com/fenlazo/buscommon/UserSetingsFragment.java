/*
 * Builds the personal settings tab: a header with masked phone and avatar, and rows for bus
 * records, recharge records, new-card progress, aged-person card records, account editing, privacy
 * policy, about, version check and logout. onCreateView inflates the layout, binds the ButterKnife
 * fields and opens the config_user preferences, then runs initViews and initClickListeners. Most
 * rows first test globalVar.getCode() and, when it is empty, open LoginActivity tagged
 * act_from=UserSettings. Server calls go through the shared Volley queue and toggle the global
 * loading dialog. A local broadcast whose data is "refresh" re-reads the phone and fetches the
 * avatar URL, while logout clears preferences, login state and the app's private data directory.
 */
package com.fenlazo.buscommon;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.config.AppConfig;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.fenlazo.buscommon.agedman.AgedmanRecordActivity;
import com.fenlazo.buscommon.buscode.BusCodeActivity;
import com.fenlazo.buscommon.buscode.BusCodeBridgeWebViewActivity;
import com.fenlazo.buscommon.iccardrecharge.ICCardApplyRecordActivity;
import com.fenlazo.buscommon.usercenter.RechargeRecordActivity;
import com.fenlazo.buscommon.usercenter.YinsixieyiActivity;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.ApiRequest;
import com.fenlazo.utils.ImageFileUtils;
import com.fenlazo.utils.LoginChecker;
import com.fenlazo.utils.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置页面
 *
 * 
 */
public class UserSetingsFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Inflated in onCreateView; the views not bound by ButterKnife are looked up from it in
     * initViews.
     */
    View rootView;
    @BindView(R.id.about_us)
    LinearLayout about_us;// 关于我们列表项
    /**
     * Looked up by hand in initViews; shows the masked phone, or "请登录" after logout.
     */
    TextView nameText;// 姓名或登录名(控件)
    RoundedImageView avatarImage;// 头像(控件)

    @BindView(R.id.tv_edit)
    TextView tv_edit;//编辑

    /**
     * The host activity, captured in onCreateView and used as the Context by every callback and
     * dialog here.
     */
    Context context;

    /**
     * The config_user preferences; logout clears the whole file, and loadUserPhoto writes the
     * photo key into the same file.
     */
    private SharedPreferences userPrefs;

    /**
     * Singleton shared with other screens, holding the login code, login info, loading dialog and
     * request queue.
     */
    SystemGlobalVar globalVar = SystemGlobalVar.getInstance();


    @BindView(R.id.ll_bus_record)
    LinearLayout ll_bus_record;//乘车记录
    @BindView(R.id.ll_recharge_record)
    LinearLayout ll_recharge_record;//充值记录
    @BindView(R.id.ll_newcard_progress)
    LinearLayout ll_newcard_progress;//新卡办理进度
    @BindView(R.id.ll_version)
    LinearLayout ll_version;
    //老人卡记录
    @BindView(R.id.ll_agedman_record)
    LinearLayout ll_agedman_record;
    /**
     * A non-empty login code is the only login test here; without it the user goes to
     * LoginActivity tagged act_from=UserSettings instead of the record screen.
     */
    View.OnClickListener agedmanRecordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            if (!TextUtils.isEmpty(globalVar.getCode())) {

                intent = new Intent(context, AgedmanRecordActivity.class);


            } else {
                intent = new Intent(context, LoginActivity.class);
                intent.putExtra("act_from", "UserSettings");
            }
            startActivity(intent);
        }
    };

    @BindView(R.id.tv_yinsi)
    TextView tv_yinsi;


    @BindView(R.id.btn_exit)
    TextView btn_exit;

    /**
     * Each tap builds a fresh UpdateManager and runs its update check in the background.
     */
    @OnClick(R.id.ll_version)
    public void version(View view) {

        UpdateManager updateManager = new UpdateManager(context);
        updateManager.setShowLatestTip(false);
        updateManager.checkUpdateInBackground();
    }

    /**
     * 退出登录
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("确认退出此帐号吗?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // commit writes synchronously, so the cleared preferences are settled before the
                // data directory is deleted below.
                SharedPreferences.Editor editor = userPrefs.edit();
                editor.clear();
                editor.commit();
                // An empty code is what every row's check treats as logged out.
                globalVar.setCode("");

                globalVar.setLoginInfo(null);
                dialog.dismiss();
                nameText.setText("请登录");
                // getCacheDir().getParent() is the app's private data directory, so this removes
                // cache, shared_prefs, databases and files beneath it, not only the cache.
                File dir = new File(getActivity().getCacheDir().getParent());
                if (dir.exists()) {
                    deleteRecursive(dir);
                }

                // Login opens straight after logout with the same act_from tag the row checks use.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("act_from", "UserSettings");
                startActivity(intent);

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private Unbinder unbinder;
    private BroadcastReceiver refreshReceiver;

    /**
     * Fetches the cards for the login code. With at least one card it opens the bus-record web
     * page for the first card's number, and with none it opens BusCodeActivity. A failure reply
     * shows the server message.
     */
    private void openBusRecord() {
        globalVar.showLoading(context);
        Map<String, String> params = new HashMap<>();
        try {
            params.put("code", globalVar.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = AppConfig.baseUrl + "app/card/getCards.do";
        ApiRequest jsonObjRequest = new ApiRequest(url + ApiRequest.buildQuery(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getBoolean("success")) {
                                JSONArray obj = response.getJSONArray("obj");
                                // Only the first card is used, e.g. obj
                                // [{cardNum:"A1"},{cardNum:"B2"}] opens the records for A1.
                                if (obj.length() > 0) {
                                    //代表有卡获取到了卡号
                                    String cardNum = obj.getJSONObject(0).getString("cardNum");
                                    Intent intent = new Intent(context, BusCodeBridgeWebViewActivity.class);
                                    intent.putExtra("title", "乘车记录");
                                    // The card number is appended to the page's query string as
                                    // is, without URL encoding.
                                    intent.putExtra("url", "https://transportpay-thirdapp-h5.ibuscloud.com/pages/busRecord/index?cardno="
                                            + cardNum);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(context, BusCodeActivity.class);
                                    startActivity(intent);
                                }
                            } else if (!response.getBoolean("success")) {
                                ToastUtil.show(context, response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after normal parsing and after a caught JSONException, so any
                        // reply closes the loading dialog.
                        globalVar.dismissLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "网络错误，访问失败！", Toast.LENGTH_SHORT).show();
                globalVar.dismissLoading();
            }
        });
        SystemGlobalVar.requestQueue.add(jsonObjRequest);
    }

    /**
     * Asks the server for the user's identity. If photoUrl is present it is saved to config_user
     * and to the login info, then loadAvatar downloads it; otherwise the default avatar icon is
     * shown.
     */
    private void loadUserPhoto() {
        globalVar.showLoading(context);
        Map<String, String> params = new HashMap<>();
        params.put("code", globalVar.getCode());

        ApiRequest jsonObjRequest = new ApiRequest(AppConfig.baseUrl + "app/login/getUserIdentity.do" + ApiRequest.buildQuery(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject obj = response
                                    .getJSONObject("obj");
                            // org.json's isNull is true both for a missing key and for an explicit
                            // JSON null, so either case falls back to the default icon.
                            if (!obj.isNull("photoUrl")) {
                                SharedPreferences.Editor editor = context
                                        .getSharedPreferences("config_user",
                                                Context.MODE_PRIVATE).edit();
                                editor.putString("photo",
                                        obj.getString("photoUrl"));
                                editor.commit();
                                globalVar.getLoginInfo().setPhoto(obj.getString("photoUrl"));
                                loadAvatar();
                            } else {
                                avatarImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_my_touxiang));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        globalVar.dismissLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(context, "网络异常", Toast.LENGTH_SHORT);
                globalVar.dismissLoading();
            }
        });
        SystemGlobalVar.requestQueue.add(jsonObjRequest);
    }

    /**
     * Must run after ButterKnife.bind, because btn_exit and ll_agedman_record are bound fields.
     */
    private void initViews() {
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
        nameText = rootView.findViewById(R.id.tv_name);

        about_us = rootView.findViewById(R.id.about_us);// 关于我们列表项

        about_us.setOnClickListener(this);

        avatarImage = rootView.findViewById(R.id.iv);
        ll_agedman_record.setOnClickListener(agedmanRecordListener);
        String phone = globalVar.getLoginInfo().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            // Masks the middle four digits: 12345678901 becomes 123****8901; substring(7, ...)
            // needs the phone to have at least seven characters.
            String phone_line = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            nameText.setText(phone_line);
        }

        // The avatar is only downloaded when LoginChecker reports a login.
        if (new LoginChecker().checkLogin(globalVar,context)) {
            loadAvatar();
        }

    }

    /**
     * Installs listeners for the remaining rows; each record row checks the login code first.
     */
    private void initClickListeners() {

        //乘车记录
        ll_bus_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (!TextUtils.isEmpty(globalVar.getCode())) {
                    // Unlike the other rows, this one makes a network call and lets openBusRecord
                    // choose the screen.
                    openBusRecord();

                } else {
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("act_from", "UserSettings");
                    startActivity(intent);
                }


            }
        });
        //充值记录
        ll_recharge_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (!TextUtils.isEmpty(globalVar.getCode())) {

                    // Same pattern as the other rows: logged in opens the record screen, otherwise
                    // the tagged login screen.
                    intent = new Intent(context, RechargeRecordActivity.class);

                } else {
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("act_from", "UserSettings");
                }
                startActivity(intent);
            }
        });
        //新卡办理进度
        ll_newcard_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (!TextUtils.isEmpty(globalVar.getCode())) {

                    intent = new Intent(context, ICCardApplyRecordActivity.class);

                } else {
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("act_from", "UserSettings");
                }
                startActivity(intent);
            }
        });

        //编辑: 修改密码, 邮箱, 手机号
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(globalVar.getCode())) {
                    startActivity(new Intent(context, LoginActivity.class).putExtra("act_from", "UserSettings"));
                    return;
                }
                // The item index picks the screen. 0 opens the password change; 1 (email) and 2
                // (phone) both open UserModifyEmailAndPhoneActivity with the matching title, hint,
                // property key and current value from the login info.
                new AlertDialog.Builder(context).setItems(new String[]{"修改密码", "修改邮箱", "修改手机号"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    startActivity(new Intent(context, UserModifyPsdActivity.class));
                                    return;
                                }
                                boolean email = which == 1;
                                startActivity(new Intent(context, UserModifyEmailAndPhoneActivity.class)
                                        .putExtra("title", email ? "修改邮箱" : "修改手机号")
                                        .putExtra("tishi", email ? "请输入新的邮箱" : "请输入新的手机号")
                                        .putExtra("property", email ? "email" : "phone")
                                        .putExtra("content", email ? globalVar.getLoginInfo().getEmail() : globalVar.getLoginInfo().getPhone()));
                            }
                        }).show();
            }
        });

        //隐私政策
        tv_yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, YinsixieyiActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Deletes depth-first: a file directly, a directory only after its children, because
     * File.delete removes only empty directories.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);
            }
            // Also runs for plain files, where the first delete already removed them and this call
            // just returns false.
            fileOrDirectory.delete();
        } else {
            System.out.println("delete file no exists ");
        }
    }


    /**
     * Downloads the photo URL held in the login info, decoded to fit 200x200 in RGB_565. The image
     * is shown and saved as headPhoto in the AndroidPersonal_icon folder that onCreateView
     * creates, and any failure shows the default icon.
     */
    public void loadAvatar() {
        // 取得头像图片
        ImageRequest imageRequest = new ImageRequest(
                globalVar.loginInfo.getPhoto(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        avatarImage.setImageBitmap(bitmap);
                        ImageFileUtils.saveBitmap(
                                bitmap,
                                context.getExternalFilesDir(null)
                                        + "/AndroidPersonal_icon",
                                "headPhoto");
                    }
                }, 200, 200, Bitmap.Config.RGB_565, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                avatarImage
                        .setImageResource(R.drawable.icon_my_touxiang);
            }
        });
        // Volley's cache is skipped, so each call fetches the photo again even when the URL is
        // unchanged.
        imageRequest.setShouldCache(false);
        SystemGlobalVar.requestQueue.add(imageRequest);

    }

    /**
     * Registers a local receiver for CART_BROADCAST. Only intents whose data extra is "refresh"
     * re-mask the phone and reload the photo, and nothing happens while the phone is empty.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("refresh".equals(intent.getStringExtra("data"))) {// 判断是否是刷新的广播
                    String phone = globalVar.getLoginInfo().getPhone();
                    if (!TextUtils.isEmpty(phone)) {
                        String phone_line = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
                        nameText.setText(phone_line);
                        loadUserPhoto();
                    }
                }
            }

        };
        // Removed in onDestroyView; registering here and unregistering there must stay paired, or
        // a recreated view would add a second receiver.
        localBroadcastManager.registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1000 with result code 1100 is handled; the bitmap arrives in the
            // photo extra and is shown directly.
            case 1000:// 设置头像
                if (resultCode == 1100) {
                    // 取得返回的照片bitmap
                    Bitmap photo = data.getParcelableExtra("photo");
                    avatarImage.setImageBitmap(photo);
                }
                break;

            default:
                break;

        }

    }

    @Override
    public void onClick(View v) {
        // Only the about_us row uses the fragment itself as its click listener.
        switch (v.getId()) {

            case R.id.about_us:
                startActivity(new Intent(context, AboutUserActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * 当view创建时查找控件，绑定数据
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        rootView = inflater.inflate(R.layout.user_setings, null);
        context = getActivity();
        // Binding must come before initViews and initClickListeners, which use the bound rows; the
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        userPrefs = getActivity().getSharedPreferences("config_user",
                Context.MODE_PRIVATE);

        initViews();// 初始话控件
        initClickListeners();// 初始话各控件动作

        // 检测是否有SD卡
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 检测是否有目录
            File imgDir = new File(context.getExternalFilesDir(null) + "/AndroidPersonal_icon");
            if (!imgDir.exists()) {
                // 如果没有该目录，则创建一个
                imgDir.mkdirs();
            }
        } else {
            ToastUtil.show(context, "sd卡不存在");
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs on becoming visible; nothing is refreshed when the tab is switched to.
        if (isVisibleToUser) {
            Log.i("-----INFO-----", "切换中……");
        }
    }
}
