/*
 * Shows a card's transit QR code, or an error panel in its place, by driving a presenter and
 * reacting to its callbacks. getBusCode stores the card number, user id and token, then has a new
 * PayBusCodePresenter generate a code; the presenter answers through one of the PayBusCodeCallback
 * methods. On success the hex card code becomes Latin-1 text drawn as a QR bitmap, and a
 * single-thread scheduler kept on the presenter refreshes it at a fixed rate. On failure one of
 * two panels shows a message and a button whose click hands the stored result and card number to
 * the caller's listener. Clicks and detaching use the listener and presenter that getBusCode sets,
 * so that call comes first.
 */
package com.torratix.buscode.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torratix.buscode.sdk.bean.PayBusCodeGenCode;
import com.torratix.buscode.sdk.code.GetBusCodeResult;
import com.torratix.buscode.sdk.manager.AuthBusCodeManager;
import com.torratix.buscode.sdk.presenter.PayBusCodeListeners;
import com.torratix.buscode.sdk.presenter.PayBusCodePresenter;
import com.torratix.buscode.sdk.presenter.PayBusCodeRefreshTask;
import com.torratix.buscode.sdk.support.QrCodeGenerator;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 功能描述：乘车码的View
 */
public class BusCodeView extends LinearLayout implements View.OnClickListener, PayBusCodeListeners.PayBusCodeCallback {

    /**
     * Kept as an Activity rather than a plain Context so refreshQrCodeLayout can call
     * runOnUiThread.
     */
    private Activity mContext;
    private LinearLayout mLlTypeOne;
    private LinearLayout mLlTypeTwo;
    private RelativeLayout mRlTypeThree;

    private Button mBtTitleOne;
    private TextView mTvTitleOne;
    private ImageView mIvCardTwo;
    private TextView mTvTitleRefresh;
    private TextView mTvTitleThree;
    private Button mBtTitleThree;

    /**
     * Caller's listener; every callback below and the button clicks report through it.
     */
    private AuthBusCodeManager.OnGetBusCodeResultListener mListener;

    /**
     * Created anew by each getBusCode call; its refreshExecutor field is the shared timer that
     * busGenSuccess replaces and onDetachedFromWindow stops.
     */
    private PayBusCodePresenter payBusCodePresenter;
    private String carNo;
    private String userId;
    private String token;

    /**
     * Starts as an empty result so a click before any failure still passes a non-null object; each
     * failure callback replaces it.
     */
    private GetBusCodeResult getBusCodeResult = new GetBusCodeResult();
    /**
     * Card number from the last failure, or "" for the not-authorised, parameter, expired-token
     * and generic errors, which receive no card bean.
     */
    private String cardNumber;

    public BusCodeView(Activity context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    public BusCodeView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);
    }

    public BusCodeView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
    }

    /**
     * 获取乘车码
     *
     * @param carNo                    卡号
     * @param userId                   用户id
     * @param token                    用户token
     * @param onGetBusCodeResultListener 获取乘车码监听
     */
    public void getBusCode(String carNo, String userId, String token, AuthBusCodeManager.OnGetBusCodeResultListener onGetBusCodeResultListener) {
        // The three credentials are kept because a tap on the QR image regenerates the code with
        // the same values.
        this.carNo = carNo;
        this.userId = userId;
        this.token = token;
        mListener = onGetBusCodeResultListener;

        initData();
    }

    /**
     * Inflates into this view itself, then wires the two panel buttons and the QR image to
     * onClick.
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_buscode, this);
        mLlTypeOne = findViewById(R.id.ll_type_one);
        mLlTypeTwo = findViewById(R.id.ll_type_two);
        mRlTypeThree = findViewById(R.id.rl_type_three);

        mTvTitleOne = findViewById(R.id.tv_title_one);
        mBtTitleOne = findViewById(R.id.bt_title_one);
        mIvCardTwo = findViewById(R.id.iv_card_two);
        mTvTitleRefresh = findViewById(R.id.tv_title_refresh);
        mTvTitleThree = findViewById(R.id.tv_title_three);
        mBtTitleThree = findViewById(R.id.bt_title_three);

        mBtTitleOne.setOnClickListener(this);
        mIvCardTwo.setOnClickListener(this);
        mBtTitleThree.setOnClickListener(this);
    }

    private void initData() {
        payBusCodePresenter = new PayBusCodePresenter(this);
        payBusCodePresenter.genBusCode(carNo, userId, token);
    }

    @Override
    public void onClick(View v) {
        // Both panel buttons only report the last failure to the listener; a tap on the QR image
        // asks the presenter for a fresh code instead.
        int id = v.getId();
        if (id == R.id.bt_title_one || id == R.id.bt_title_three) {
            //按钮点击后回调点击事件
            mListener.onButtonClick(getBusCodeResult, cardNumber);
        } else if (id == R.id.iv_card_two) {
            //刷新二维码
            payBusCodePresenter.genBusCode(carNo, userId, token);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //离开页面时停止定时刷新
        if (payBusCodePresenter.refreshExecutor != null) {
            // shutdownNow also interrupts a refresh that is running at that moment, so no update
            // continues after the view leaves the window.
            payBusCodePresenter.refreshExecutor.shutdownNow();
        }
    }

    /**
     * 展示刷新界面
     *
     * @param timeDelay 恢复刷新提示的延迟时间
     */
    private void refreshQrCodeLayout(final int timeDelay) {
        // Shows the refreshed text with the success icon, then after timeDelay milliseconds
        // restores the normal icon and text.
        mTvTitleRefresh.setText(getResources().getString(R.string.busCode_refresh));
        Drawable successDrawable = getResources().getDrawable(R.drawable.buscode_icon_refresh_success);
        // Width and height both take the minimum width, so the icon's bounds are square.
        successDrawable.setBounds(0, 0, successDrawable.getMinimumWidth(), successDrawable.getMinimumWidth());
        mTvTitleRefresh.setCompoundDrawables(successDrawable, null, null, null);

        // A Handler built without arguments uses the calling thread's Looper; runOnUiThread below
        // makes sure the views are changed on the UI thread either way.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //定时后切换回ui线程，修改ui
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Drawable normalDrawable = getResources().getDrawable(R.drawable.buscode_icon_refresh);
                        normalDrawable.setBounds(0, 0, normalDrawable.getMinimumWidth(), normalDrawable.getMinimumWidth());
                        mTvTitleRefresh.setCompoundDrawables(normalDrawable, null, null, null);
                        mTvTitleRefresh.setText(getResources().getString(R.string.busCode_no_refresh));
                    }
                });

            }
        }, timeDelay);
    }

    @Override
    public void busGenSuccess(PayBusCodeGenCode payBusCodeGenCode, String message) {
        //生成Bitmap
        Bitmap codeBitmap = payBusCodeGenCode.getCardCode() == null ? null
                : QrCodeGenerator.createQrBitmap(encodeBusCodeHexString(payBusCodeGenCode.getCardCode()), dip2px(1000f));
        // With no card code the bitmap is null, which clears the image instead of leaving an old
        // code on screen.
        mIvCardTwo.setImageBitmap(codeBitmap);

        //跟换布局
        mLlTypeOne.setVisibility(GONE);
        // Only the QR panel stays visible; the two error panels are hidden.
        mLlTypeTwo.setVisibility(VISIBLE);
        mRlTypeThree.setVisibility(GONE);

        //回调成功事件
        mListener.onSucess(payBusCodeGenCode.getCardNo());

        // The refresh hint stays hidden until the first success, which makes it visible here.
        mTvTitleRefresh.setVisibility(VISIBLE);

        int qr_ar_sec;
        if (payBusCodeGenCode.getCardCode() != null) {
            // QR_AR_SEC is a count of seconds; for example "30" gives 30 * 1000 = 30000 ms between
            // scheduled refreshes.
            qr_ar_sec = Integer.parseInt(payBusCodeGenCode.getQR_AR_SEC()) * 1000;
        } else {
            // Without a card code the timer falls back to 60 seconds.
            qr_ar_sec = 60 * 1000;
        }

        //循环生成乘车码：先停止旧的定时任务，再按间隔定时刷新
        if (payBusCodePresenter.refreshExecutor != null) {
            // Shutting down the previous executor first keeps a single refresh timer running, even
            // though every success builds a new one.
            payBusCodePresenter.refreshExecutor.shutdownNow();
        }
        PayBusCodeRefreshTask refreshTask = new PayBusCodeRefreshTask(payBusCodePresenter);
        payBusCodePresenter.refreshExecutor = Executors.newSingleThreadScheduledExecutor();
        // The first run comes one full interval after this success and then repeats every
        // interval, e.g. at 30 s, 60 s, 90 s for a 30000 ms interval.
        payBusCodePresenter.refreshExecutor.scheduleAtFixedRate(refreshTask, qr_ar_sec, qr_ar_sec, TimeUnit.MILLISECONDS);

        int qr_mr_sec;
        if (payBusCodeGenCode.getCardCode() != null) {
            // QR_MR_SEC is also in seconds and sets how long the refreshed hint stays up; without
            // a card code it is 3 seconds.
            qr_mr_sec = Integer.parseInt(payBusCodeGenCode.getQR_MR_SEC()) * 1000;
        } else {
            qr_mr_sec = 3 * 1000;
        }

        refreshQrCodeLayout(qr_mr_sec);
    }

    @Override
    public void busGenUnclaimedCardError(PayBusCodeGenCode payBusCodeGenCode, String message) {
        //跟换布局
        mLlTypeOne.setVisibility(VISIBLE);
        // The unclaimed-card case uses panel one, whose button invites the user to claim a card.
        mLlTypeTwo.setVisibility(GONE);
        mRlTypeThree.setVisibility(GONE);

        mTvTitleOne.setText(getResources().getString(R.string.busCode_card_des));
        mBtTitleOne.setText(getResources().getString(R.string.busCode_card));

        getBusCodeResult = new GetBusCodeResult(getResources().getString(R.string.busCode_card_des), message);
        cardNumber = payBusCodeGenCode.getCardNo();

        //返回 未领取交通卡
        mListener.onFailure(getBusCodeResult, cardNumber);
    }

    @Override
    public void busGenPaymentError(PayBusCodeGenCode payBusCodeGenCode, String message) {
        //跟换布局
        mLlTypeOne.setVisibility(GONE);
        // Payment-due, low-balance, not-authorised, blacklist and abnormal-card errors all share
        // panel three and differ only in texts and whether the button shows.
        mLlTypeTwo.setVisibility(GONE);
        mRlTypeThree.setVisibility(VISIBLE);

        mTvTitleThree.setText(getResources().getString(R.string.busCode_pay_des));
        mBtTitleThree.setText(getResources().getString(R.string.busCode_pay));

        //生成失败返回Failure回调，错误描述，错误信息Message，卡no
        getBusCodeResult = new GetBusCodeResult(getResources().getString(R.string.busCode_pay_des), message);
        cardNumber = payBusCodeGenCode.getCardNo();

        //返回 有金额待支付
        mListener.onFailure(getBusCodeResult, cardNumber);
    }

    @Override
    public void busGenNoMoneyError(PayBusCodeGenCode payBusCodeGenCode, String message) {
        //跟换布局
        mLlTypeOne.setVisibility(GONE);
        mLlTypeTwo.setVisibility(GONE);
        mRlTypeThree.setVisibility(VISIBLE);

        mTvTitleThree.setText(getResources().getString(R.string.busCode_account_des));
        mBtTitleThree.setText(getResources().getString(R.string.busCode_account));

        getBusCodeResult = new GetBusCodeResult(getResources().getString(R.string.busCode_account_des), message);
        //生成失败返回Failure回调，错误描述，message，卡no
        cardNumber = payBusCodeGenCode.getCardNo();

        //返回 余额不足
        mListener.onFailure(getBusCodeResult, cardNumber);
    }

    @Override
    public void busGenNotAuthError(String failureCode, String message) {
        //跟换布局
        mLlTypeOne.setVisibility(GONE);
        mLlTypeTwo.setVisibility(GONE);
        mRlTypeThree.setVisibility(VISIBLE);

        mTvTitleThree.setText(getResources().getString(R.string.busCode_no_auth));
        mBtTitleThree.setText(getResources().getString(R.string.busCode_auth));

        //生成失败返回Failure回调，错误描述，errorMessage
        getBusCodeResult = new GetBusCodeResult(getResources().getString(R.string.busCode_no_auth), message);

        // No PayBusCodeGenCode reaches this callback, so the card number is reported as empty.
        cardNumber = "";
        //返回 未授权
        mListener.onFailure(getBusCodeResult, cardNumber);

    }

    @Override
    public void busGenBlackListError(PayBusCodeGenCode payBusCodeGenCode, String message) {
        //跟换布局
        mLlTypeOne.setVisibility(GONE);
        mLlTypeTwo.setVisibility(GONE);
        mRlTypeThree.setVisibility(VISIBLE);

        mTvTitleThree.setText(getResources().getString(R.string.busCode_type_error));
        mBtTitleThree.setText(getResources().getString(R.string.busCode_type_reason));
        //生成失败返回Failure回调，错误描述，message
        getBusCodeResult = new GetBusCodeResult(getResources().getString(R.string.busCode_type_error), message);
        cardNumber = payBusCodeGenCode.getCardNo();

        //返回 卡类型错误
        mListener.onFailure(getBusCodeResult, cardNumber);
    }

    @Override
    public void busGenAbnormalError(PayBusCodeGenCode payBusCodeGenCode, String message) {
        //跟换布局
        mLlTypeOne.setVisibility(GONE);
        mLlTypeTwo.setVisibility(GONE);
        mRlTypeThree.setVisibility(VISIBLE);

        mTvTitleThree.setText(getResources().getString(R.string.busCode_exchange));
        // For abnormal card data the panel offers no button, so only the message is shown.
        mBtTitleThree.setVisibility(GONE);

        getBusCodeResult = new GetBusCodeResult(getResources().getString(R.string.busCode_exchange), message);
        cardNumber = payBusCodeGenCode.getCardNo();

        //返回 卡信息异常;
        mListener.onFailure(getBusCodeResult, cardNumber);
    }

    @Override
    public void busGenParamsError(String failureCode, String message) {
        //跟换布局
        mLlTypeOne.setVisibility(VISIBLE);
        // Parameter, expired-token and generic errors reuse panel one with a retry button.
        mLlTypeTwo.setVisibility(GONE);
        mRlTypeThree.setVisibility(GONE);

        mTvTitleOne.setText(getResources().getString(R.string.busCode_params_error));
        mBtTitleOne.setText(getResources().getString(R.string.busCode_try));

        //生成失败返回Failure回调，错误描述，message
        getBusCodeResult = new GetBusCodeResult(getResources().getString(R.string.busCode_params_error), message);
        cardNumber = "";
        //返回 参数错误
        mListener.onFailure(getBusCodeResult, cardNumber);
    }

    @Override
    public void busGenExpiredTokenError(String failureCode, String message) {
        //跟换布局
        mLlTypeOne.setVisibility(VISIBLE);
        mLlTypeTwo.setVisibility(GONE);
        mRlTypeThree.setVisibility(GONE);

        // The screen shows the general loading error while the listener receives the token-invalid
        // description.
        mTvTitleOne.setText(getResources().getString(R.string.busCode_loading_error));
        mBtTitleOne.setText(getResources().getString(R.string.busCode_try));
        //生成失败返回Failure回调，错误描述，message
        getBusCodeResult = new GetBusCodeResult(getResources().getString(R.string.busCode_token_invalid), message);
        cardNumber = "";
        //返回 token过期
        mListener.onFailure(getBusCodeResult, cardNumber);
    }

    @Override
    public void busGenError(String failureCode, String message) {
        //跟换布局
        mLlTypeOne.setVisibility(VISIBLE);
        mLlTypeTwo.setVisibility(GONE);
        mRlTypeThree.setVisibility(GONE);

        // Unlike the other failures, the result carries the raw failureCode rather than a
        // localized description.
        mTvTitleOne.setText(getResources().getString(R.string.busCode_loading_error));
        mBtTitleOne.setText(getResources().getString(R.string.busCode_try));

        //生成失败返回Failure回调，code值，message
        getBusCodeResult = new GetBusCodeResult(failureCode, message);
        cardNumber = "";

        //其他错误 加载错误
        mListener.onFailure(getBusCodeResult, cardNumber);

    }

    @Override
    public void showLoadingDialog(boolean isShow) {

    }

    public int dip2px(float dipValue) {
        // Scales dp by screen density and rounds to nearest; at density 2.0 the 1000 dp QR size
        // becomes (int)(2000 + 0.5) = 2000 px.
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 二维码字符串
     */
    public static String encodeBusCodeHexString(String hexString) {
        // Turns the card's hex code into text that keeps every byte unchanged, for the QR encoder.
        String result = null;
        byte[] bytes = hexStringToBytes(hexString);
        try {
            // ISO-8859-1 maps each byte 0–255 to exactly one char, so the string carries the same
            // values as the byte array.
            result = new String(bytes, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 把16进制字符转换成字节
     */
    public static byte charToByte(char ch) {
        // Returns a digit's value 0–15 from its place in the uppercase hex alphabet; any other
        // character gives -1.
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    /**
     * 把16进制字符串转换成字节数组
     *
     * @return byte[]
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Null or empty input yields null rather than an empty array.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercasing first lets lowercase digits match the alphabet in charToByte.
        hexString = hexString.toUpperCase();
        // Each byte takes two characters; an odd trailing character is dropped, so "ABC" gives one
        // byte.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first digit fills the high nibble and the second the low one; "1F" gives (1 <<
            // 4) | 15 = 31.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }

        return d;
    }
}
