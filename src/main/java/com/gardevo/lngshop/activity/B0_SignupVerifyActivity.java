/*
 * Handles the phone-verification step of signup: the user enters a mobile number, requests a code,
 * then submits the code for checking. onClick validates the input locally before UserAccessor
 * sends a request. The server's replies come back through onMessageResponse, which tells the two
 * calls apart by the end of the URL. A successful code request starts a TimeCount that locks the
 * request button for two minutes, and a successful check opens B0_SignupActivity with the number;
 * onDestroy cancels the timer.
 */
package com.gardevo.lngshop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.UserAccessor;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.model.datatypes.ENUM_VERIFY_CODE_TYPE;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;
import com.gardevo.mobile.framework.activity.BaseActivity;
import com.gardevo.mobile.framework.view.ToastView;

public class B0_SignupVerifyActivity extends BaseActivity implements IBusinessMessageCallback, View.OnClickListener {

    private EditText mMobile;
    private EditText mVerifyCode;
    private Button btnGetVerifyCode;
    private Button mNext;
    private TextView mLogin;
    private TimeCount mTime;

    /**
     * Every request sent from this screen names this activity as the callback, so all results
     * arrive in onMessageResponse.
     */
    private UserAccessor userAccessor = new UserAccessor(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b0_signup_verify);

        // 注冊界面[手机验证码]
        mMobile = (EditText) findViewById(R.id.b0_signin_tele);
        mVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        mNext = (Button) findViewById(R.id.btn_next);
        mLogin = (TextView) findViewById(R.id.tv_login);
        mLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btnGetVerifyCode = (Button) findViewById(R.id.btn_get_verify_code);

        mNext.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        btnGetVerifyCode.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        // Both fields are read on every click, even when the clicked view uses only one of them.
        String mobile = mMobile.getText().toString().trim();
        String verify_code = mVerifyCode.getText().toString().trim();

        switch (v.getId()) {
            case R.id.btn_get_verify_code:

                if ("".equals(mobile)) {
                    ToastView toast = new ToastView(B0_SignupVerifyActivity.this, getString(R.string.please_input_mobile_phone));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    mMobile.requestFocus();
                } else if (mobile.length() < 11) {
                    ToastView toast = new ToastView(B0_SignupVerifyActivity.this, getString(R.string.wrong_mobile_phone));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    mMobile.requestFocus();
                } else {
                    // The countdown starts only in onMessageResponse, after the server confirms
                    // the code was sent; meanwhile focus moves to the code field.
                    userAccessor.getVerifyCode(mobile, ENUM_VERIFY_CODE_TYPE.TYPE_SIGNUP, this);
                    mVerifyCode.requestFocus();
                }

                break;

            case R.id.btn_next:
                if ("".equals(mobile)) {
                    ToastView toast = new ToastView(B0_SignupVerifyActivity.this, getString(R.string.please_input_mobile_phone));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    mMobile.requestFocus();
                } else if (mobile.length() < 11) {
                    ToastView toast = new ToastView(B0_SignupVerifyActivity.this, getString(R.string.wrong_mobile_phone));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    mMobile.requestFocus();
                } else if (4 != verify_code.length()) {
                    ToastView toast = new ToastView(B0_SignupVerifyActivity.this, getString(R.string.please_enter_correct_verify_code_format));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    mVerifyCode.setText("");
                    mVerifyCode.requestFocus();
                } else {
                    // The outcome is handled in the CodeVerify branch of onMessageResponse.
                    userAccessor.checkVerifyCode(mobile, verify_code, this);
                }

                break;

            case R.id.tv_login:
                closeKeyBoard();
                finish();
                break;
        }
    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel response) {

        // Responses are matched on the end of the request URL, so only the code-request and
        // code-check replies are acted on and anything else is ignored.
        if (response.urlEndWith("/UserService/GenerateCode")) {

            if (response.isSuccessful()) {

                ToastView toast = new ToastView(B0_SignupVerifyActivity.this, getString(R.string.hint_verify_code_send));
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                // Runs for 120000 ms with a tick every 1000 ms, which gives a two-minute lockout
                // with the label updated once per second.
                mTime = new TimeCount(120000, 1000);
                mTime.start();
            } else {
                Toast.makeText(B0_SignupVerifyActivity.this, response.error_desc, Toast.LENGTH_LONG).show();
            }
        } else if (response.urlEndWith("/UserService/CodeVerify")) {
            if (response.isSuccessful()) {
                Intent intent = new Intent(B0_SignupVerifyActivity.this, B0_SignupActivity.class);
                // The number is read again from the field when the reply arrives, trimmed as in
                // onClick, and passed under B0_SignupActivity.MOBILE; this screen stays on the
                // back stack.
                intent.putExtra(B0_SignupActivity.MOBILE, mMobile.getText().toString().trim());
                startActivity(intent);
            } else {

                // The server's error text is formatted into the verification-failed message.
                ToastView toast = new ToastView(B0_SignupVerifyActivity.this, getString(R.string.please_verify_code_verification_failed, response.error_desc));
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                mVerifyCode.requestFocus();
            }
        }

    }

    /**
     * Countdown that keeps btnGetVerifyCode unclickable and shows the seconds remaining, then
     * re-enables it with the get-again text when time runs out.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btnGetVerifyCode.setText(getString(R.string.get_verify_code_again));
            btnGetVerifyCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnGetVerifyCode.setClickable(false);
            // Integer division drops the milliseconds: with 65400 ms left, the label starts with
            // 65 followed by the resend-after text.
            btnGetVerifyCode.setText(millisUntilFinished / 1000 + getString(R.string.resend_after));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTime is null until a code has been sent; cancelling stops ticks that would otherwise
        // keep updating the button after the activity is gone.
        if (mTime != null) {
            mTime.cancel();
        }
    }

    private void closeKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mMobile.getWindowToken(), 0); // 隐藏键盘
    }

}
