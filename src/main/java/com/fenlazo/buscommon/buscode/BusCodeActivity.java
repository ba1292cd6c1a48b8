/*
 * Shows a transit ride code for the logged-in user, drawn by a BusCodeView that is added to the
 * layout at runtime. On creation it fetches a token from the backend, then asks the view to render
 * the code; the user's avatar loads in parallel. The fields token, userId, realName and cardNumber
 * are shared across the network and SDK callbacks, so authHangZhou and loadQrcode only work once
 * getQrCodeToken has set token. SDK result codes decide whether to open a web page, start an
 * identity lookup or hide the card and help buttons. Card numbers the SDK reports are kept in the
 * "config_user" preferences and appended to the web page addresses.
 */
package com.fenlazo.buscommon.buscode;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.torratix.buscode.sdk.BusCodeView;
import com.torratix.buscode.sdk.code.GetBusCodeResult;
import com.torratix.buscode.sdk.config.BusCodeConstants.ResultCodes;
import com.torratix.buscode.sdk.manager.AuthBusCodeManager;
import com.fenlazo.buscommon.R;
import com.fenlazo.buscommon.R2;
import com.fenlazo.encryptionutil.AES;
import com.fenlazo.encryptionutil.BASE64;
import com.fenlazo.encryptionutil.RSA;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.ApiRequest;
import com.fenlazo.utils.PostRequest;
import com.fenlazo.utils.Logger;
import com.fenlazo.utils.ImageFileUtils;
import com.fenlazo.utils.ToastUtil;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.common.config.AppConfig;

import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class BusCodeActivity extends AppCompatActivity {

    /**
     * Created in onCreate rather than bound from the layout, then added as a child of fl_content.
     */
    BusCodeView buscodeView;

    Button ok;
    TextView layout_title;
    ImageView fanhui;
    SystemGlobalVar globalVar;
    /**
     * Holds the activity itself so the anonymous listeners below can pass it wherever a Context is
     * needed.
     */
    BusCodeActivity context;

    /**
     * Never reassigned in this class, so getBusCode always receives an empty string here.
     */
    private String carNo = "";
    /**
     * Null until getQrCodeToken succeeds; onResume checks it to decide whether the code can be
     * reloaded.
     */
    private String token;

    /**
     * Matched in onActivityResult to recognise the return from AuthIdentityActivity.
     */
    private static final int REQUESTCODE_AUTHIDENTITY = 100;
    private String userId = "";
    private String realName = "";
    private String cardNumber = "";
    /**
     * Reassigned on every card-number save and every button click, so it only ever holds the
     * latest handle to "config_user".
     */
    private SharedPreferences sp;

    /**
     * These four fields stay null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R2.id.btn_mycard)
    Button btn_mycard;

    @BindView(R2.id.btn_help)
    Button btn_help;

    @BindView(R2.id.tv_name)
    TextView tv_name;

    @BindView(R2.id.iv_head_photo)
    RoundedImageView iv_head_photo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor needs API 21; the flags let the layout extend behind the now
        // transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.x SDK_INT=21
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_bus_code);
        globalVar = (SystemGlobalVar) getApplication();
        context = BusCodeActivity.this;
        // Binding must come before initViews, which attaches listeners to btn_mycard and btn_help;
        // calling it later would dereference null fields.
        ButterKnife.bind(BusCodeActivity.this);

        initViews();
        LinearLayout fl_content = this.findViewById(R.id.fl_content);
        buscodeView = new BusCodeView(this);
        fl_content.addView(buscodeView);

        // Appending "" turns the user id into a String whatever its type, since getBusCode and
        // setAuthMessage take it as text.
        this.userId = globalVar.getLoginInfo().getUserid() + "";
        Logger.log("userid " + userId);

        tv_name.setText(globalVar.getLoginInfo().getName());

        // Starts the chain: the token response triggers loadQrcode, and later SDK results may lead
        // on to getUserIdentity and authHangZhou.
        getQrCodeToken();

        //加载用户头像
        loadHeadPhoto();
    }

    /**
     * 获取token
     */
    private void getQrCodeToken() {
        // Every showLoading here is matched by dismissLoading on both the success and the error
        // path.
        globalVar.showLoading(context);
        //参数
        Map<String, String> params = new HashMap<>();
        params.put("code", globalVar.getCode());

        //发送网络请求
        ApiRequest request = new ApiRequest(
                AppConfig.baseUrl + "app/dtdream/getQrCodeToken.do" + ApiRequest.buildQuery(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // If "obj" is missing, getString throws, loadQrcode is skipped and the
                            // server's "msg" is shown instead.
                            token = jsonObject.getString("obj");

                            loadQrcode();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(context, jsonObject.optString("msg"));
                        }

                        // Placed after the try/catch so the loading indicator closes whether or
                        // not parsing succeeded.
                        globalVar.dismissLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                globalVar.dismissLoading();
                ToastUtil.show(context, "网络异常", Toast.LENGTH_SHORT);
            }
        }
        );

        SystemGlobalVar.requestQueue.add(request);
    }

    /**
     * Runs when the user taps the SDK button for CODE_10005. If the server has no ID number,
     * identity is collected in AuthIdentityActivity; otherwise the stored name and encrypted ID go
     * straight to authHangZhou.
     */
    private void getUserIdentity() {
        globalVar.showLoading(context);
        //参数
        Map<String, String> params = new HashMap<>();
        params.put("code", globalVar.getCode());

        //发送网络请求
        ApiRequest request = new ApiRequest(
                AppConfig.baseUrl + "app/login/getUserIdentity.do" + ApiRequest.buildQuery(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            final JSONObject obj = jsonObject.getJSONObject("obj");
                            // isNull is true both for a missing key and for a JSON null value, so
                            // either case opens the identity form.
                            if(obj.isNull("idNumber")) {
                                Intent intent = new Intent(context, AuthIdentityActivity.class);
                                startActivityForResult(intent, REQUESTCODE_AUTHIDENTITY);
                            } else {
                                realName = obj.getString("name");
                                // encrypt returns "" on any failure, and that empty string is
                                // still passed on to authHangZhou.
                                cardNumber = encrypt(obj.getString("idNumber"), AppConfig.aesKey);
                                authHangZhou();
                            }
                        } catch (JSONException e) {
                            // A parse failure here shows no message; the loading indicator is
                            // still dismissed below.
                            e.printStackTrace();
                        }
                        globalVar.dismissLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                globalVar.dismissLoading();
                ToastUtil.show(context, "网络异常", Toast.LENGTH_SHORT);
            }
        }
        );

        SystemGlobalVar.requestQueue.add(request);
    }

    /**
     * Wires up the title bar and the three web-page buttons; it relies on the ButterKnife fields
     * already being bound.
     */
    private void initViews() {
        fanhui = findViewById(R.id.fanhui);
        layout_title = findViewById(R.id.layout_title);
        fanhui.setVisibility(View.VISIBLE);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_title.setText("乘车码");
        ok = findViewById(R.id.ok);
        // The button is hidden, but the click handler set below stays attached to it.
        ok.setVisibility(View.GONE);
        ok.setText("乘车记录");
        btn_mycard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BusCodeBridgeWebViewActivity.class);
                intent.putExtra("title", "卡包");
                // The card number is read at click time, so the value last saved by the SDK
                // callbacks is used; with nothing saved, the cardno parameter is empty.
                sp = getSharedPreferences("config_user",MODE_PRIVATE);
                String cardNo = sp.getString("cardNo", "");
                intent.putExtra("url", "https://transportpay-thirdapp-h5.ibuscloud.com/pages/index/cardList?cardno=" + cardNo);
                startActivity(intent);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BusCodeBridgeWebViewActivity.class);
                intent.putExtra("title", "乘车记录");
                sp = getSharedPreferences("config_user",MODE_PRIVATE);
                String cardNo = sp.getString("cardNo", "");
                intent.putExtra("url", "https://transportpay-thirdapp-h5.ibuscloud.com/pages/busRecord/index?cardno=" + cardNo);
                startActivity(intent);
            }
        });
        btn_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BusCodeBridgeWebViewActivity.class);
                intent.putExtra("title", "用户须知");
                sp = getSharedPreferences("config_user",MODE_PRIVATE);
                String cardNo = sp.getString("cardNo", "");
                intent.putExtra("url", "https://transportpay-thirdapp-h5.ibuscloud.com/pages/help/index?cardno=" + cardNo);
                startActivity(intent);
            }
        });
    }

    /**
     * Hands carNo, userId and token to the SDK and reacts through three callbacks. It is called
     * after the token fetch, on each resume once a token exists, and after authHangZhou succeeds.
     */
    private void loadQrcode() {
        Logger.log("加载乘车码");
        buscodeView.getBusCode(carNo, userId, token, new AuthBusCodeManager.OnGetBusCodeResultListener() {
            @Override
            public void onSucess(String cardNo) {
                // Stored only locally on success so the web-page buttons can append it.
                saveOther("cardNo",cardNo);
                btn_mycard.setVisibility(View.VISIBLE);
                btn_help.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(GetBusCodeResult result, String cardNo) {
                String code = result.getCode();
                //根据需求处理失败结果
                if (!TextUtils.isEmpty(cardNo)) {
                    saveOther("cardNo",cardNo);
                    saveCardNo(cardNo);
                }
                // For these two codes the card and help pages are hidden, since getBusCode
                // reported a failure for them.
                if (code.equals(ResultCodes.CODE_10005) || code.equals(ResultCodes.CODE_10001)) {
                    btn_mycard.setVisibility(View.GONE);
                    btn_help.setVisibility(View.GONE);
                }
            }

            @Override
            public void onButtonClick(GetBusCodeResult result, String cardNo) {
                String code = result.getCode();

                // Codes not listed here produce no action.
                switch (code) {
                    case ResultCodes.CODE_10001:
                        Intent intent = new Intent(context, BusCodeBridgeWebViewActivity.class);
                        intent.putExtra("title", "领取电子卡");
                        intent.putExtra("url", "https://transportpay-thirdapp-h5.ibuscloud.com/pages/index/getCardList");
                        startActivity(intent);
                        break;
                    case ResultCodes.CODE_10005:
                        getUserIdentity();
                        break;
                    case ResultCodes.CODE_10002:
                        Intent intent_deposit = new Intent(context, BusCodeBridgeWebViewActivity.class);
                        intent_deposit.putExtra("title", "乘车码充值");
                        intent_deposit.putExtra("url", "https://transportpay-thirdapp-h5.ibuscloud.com/pages/deposit/index?cardno=" + cardNo);
                        startActivity(intent_deposit);
                        break;
                    case ResultCodes.CODE_10006:
                        Intent intent_busRecord = new Intent(context, BusCodeBridgeWebViewActivity.class);
                        intent_busRecord.putExtra("title", "乘车记录");
                        intent_busRecord.putExtra("url", "https://transportpay-thirdapp-h5.ibuscloud.com/pages/busRecord/index?cardno=" + cardNo);
                        startActivity(intent_busRecord);
                        break;
                    case ResultCodes.CODE_10007:
                        Intent intent_help = new Intent(context, BusCodeBridgeWebViewActivity.class);
                        intent_help.putExtra("title", "帮助");
                        intent_help.putExtra("url", "https://transportpay-thirdapp-h5.ibuscloud.com/pages/help/index?cardno=" + cardNo);
                        startActivity(intent_help);
                        break;
                }
            }
        });
    }

    /**
     * Encrypts the card number in two layers before posting it. The first 16 hex characters of a
     * random UUID form a one-time AES key, for example "3f2a9c10e4b7d5a8" from
     * "3f2a9c10-e4b7-d5a8-...". That key is RSA-encrypted with the app public key and sent as
     * "key", while the JSON {code, cardNo} is AES-encrypted with it and sent as "data".
     */
    private void saveCardNo(String cardNo) {
        HashMap<String, String> requestBody = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        try{
            String skey = UUID.randomUUID().toString().replaceAll("-","");
            String key = skey.substring(0,16);
            String pub = AppConfig.publicKey;
            PublicKey publicKey = RSA.getPublikKey(BASE64.decoderByte(pub));
            String skey_encryte = RSA.encode(key,publicKey);
            params.put("code", globalVar.getCode());
            params.put("cardNo",cardNo);
            String param = new Gson().toJson(params);
            String param_encryte = AES.encrypt(param,key);
            requestBody.put("data", param_encryte);
            requestBody.put("key", skey_encryte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = AppConfig.baseUrl + "app/card/save.do";
        PostRequest request = new PostRequest(
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // getBoolean throws if "success" is absent, and that case lands in the
                            // catch below without a toast.
                            if (jsonObject.getBoolean("success")) {
                                Logger.log(jsonObject.getString("msg").toString());
                            } else if (!jsonObject.getBoolean("success")) {
                                ToastUtil.show(context,jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(context, "网络错误，请求失败！", Toast.LENGTH_SHORT).show();
            }
        }, requestBody);
        SystemGlobalVar.requestQueue.add(request);
    }

    /**
     * commit writes to disk synchronously on the calling thread; its boolean result is not
     * checked.
     */
    private void saveOther(String key, String value) {
        sp = getSharedPreferences("config_user",MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key,value);
        edit.commit();
    }

    /**
     * On the first start token is still null, so only the fetch begun in onCreate loads the code.
     * Returning from a web page or the identity form redraws it with the existing token.
     */
    @Override
    protected void onResume() {
        if(!TextUtils.isEmpty(token))
            loadQrcode();
        super.onResume();
    }

    /**
     * 鉴权
     */
    public void authHangZhou(){
        // Sends the real name, the encrypted ID number, the token and the user id to the SDK.
        // Success reloads the code; failure shows the SDK code and message joined by "-".
        AuthBusCodeManager.getInstance().setAuthMessage(realName, cardNumber, token, userId, new AuthBusCodeManager.OnSetRealMessageResultListener() {

            @Override
            public void onSucess(String cardNo) {
                loadQrcode();
            }

            @Override
            public void onFailure(GetBusCodeResult result) {
                String code = result.getCode();
                String msg = result.getMessage();
                //根据需求处理失败结果
                ToastUtil.show(context, code + "-" + msg);
            }
        });
    }

    /**
     * Encrypts with AES in CBC mode with PKCS5 padding and returns the ciphertext as Base64, or ""
     * on any exception. The password bytes serve as both key and IV, and a CBC IV must be 16
     * bytes, so only a 16-byte password gets past init. For example, an 18-character ASCII ID pads
     * to 32 bytes of ciphertext, giving 44 Base64 characters.
     */
    public String encrypt(String content, String password) {
        try {
            //"算法/模式/补码方式"
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] raw = password.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            //使用CBC模式，需要一个向量iv
            IvParameterSpec iv = new IvParameterSpec(password.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
            return new String(org.apache.commons.codec.binary.Base64.encodeBase64(encrypted));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Downloads the avatar scaled to fit within 200x200 pixels as RGB_565 and shows it. A copy is
     * saved under the app's external files directory, and the default icon appears on error.
     */
    public void loadHeadPhoto() {
        Request<Bitmap> request = new ImageRequest(globalVar.loginInfo.getPhoto(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                iv_head_photo.setImageBitmap(bitmap);
                ImageFileUtils.saveBitmap(bitmap, context.getExternalFilesDir(null) + "/AndroidPersonal_icon", "headPhoto");
            }
        }, 200, 200, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                iv_head_photo.setImageResource(R.drawable.icon_my_touxiang);
            }
        }) ;

        // Bypassing Volley's cache makes a changed photo at the same address show up on the next
        // visit.
        request.setShouldCache(false);
        SystemGlobalVar.requestQueue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK continues; a cancelled form leaves realName and cardNumber unchanged and
        // skips authHangZhou.
        if(requestCode == REQUESTCODE_AUTHIDENTITY) {
            if (resultCode == RESULT_OK) {
                realName = data.getStringExtra("name");
                // The extra keys "name" and "idNo" must match the ones AuthIdentityActivity puts
                // into its result intent.
                cardNumber = encrypt(data.getStringExtra("idNo"), AppConfig.aesKey);
                authHangZhou();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
