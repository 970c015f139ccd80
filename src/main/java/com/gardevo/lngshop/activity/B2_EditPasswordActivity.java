/*
 * One screen serves three password flows chosen by an int intent extra: changing the login
 * password, changing the payment password, or resetting the login password with a mobile
 * verification code. createIntentForStartActivity builds the launching intent. onCreate reads the
 * type, and updateActivityAccordingToType picks the title and which input group is visible.
 * onClick validates the inputs in a fixed order and hands the request to UserAccessor.
 * onMessageResponse closes the screen after a successful password call, or starts the two-minute
 * resend countdown after a code is sent.
 */
package com.gardevo.lngshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.UserAccessor;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.model.datatypes.ENUM_VERIFY_CODE_TYPE;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;
import com.gardevo.mobile.framework.util.StringUtils;
import com.gardevo.mobile.framework.util.Utils;

public class B2_EditPasswordActivity extends AbstractLngShopActivity implements IBusinessMessageCallback, View.OnClickListener {

    public static final int EDIT_TYPE_CHANGE_LOGIN_PWD = 1;
    public static final int EDIT_TYPE_CHANGE_PAYMENT_PWD = 2;
    public static final int EDIT_TYPE_RESET_LOGIN_PWD = 3;
    /**
     * Intent extra key for the flow type; createIntentForStartActivity puts it with the matching
     * int value.
     */
    private static final String KEY_EDIT_TYPE = "KEY_IS_CHANGE_LOGIN_PASSWORD";

    /**
     * 1: change login password
     * 2: change payment password
     * 3: reset login password(forget)
     */
    private int type;

    private View currentPwdViewGroup;
    private EditText textCurrentPassword;
    private EditText textNewPassword;
    private EditText textNewPasswordConfirmation;
    private View verifyCodeViewGroup;
    private EditText mMobile;
    private EditText mVerifyCode;
    private Button btnGetVerifyCode;
    private Button btnSave;
    private TimeCount mTime;

    private UserAccessor userAccessor = new UserAccessor(this);

    /**
     * Pass one of the EDIT_TYPE_ constants; any other value leaves the title and group visibility
     * at the layout's defaults, and save then sends nothing.
     */
    public static final Intent createIntentForStartActivity(Context context, int type) {
        Intent res = new Intent(context, B2_EditPasswordActivity.class);
        res.putExtra(KEY_EDIT_TYPE, type);
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the extra, the screen falls back to changing the login password (1).
        type = getIntent().getIntExtra(KEY_EDIT_TYPE, EDIT_TYPE_CHANGE_LOGIN_PWD);

        // 获取验证码
        verifyCodeViewGroup = findViewById(R.id.b2_edit_pwd_verify_code_wrapper);
        mMobile = (EditText) findViewById(R.id.b2_edit_pwd_tele);
        mVerifyCode = (EditText) findViewById(R.id.b2_edit_pwd_verify_code);
        btnGetVerifyCode = (Button) findViewById(R.id.b2_edit_pwd_get_verify_code);
        btnGetVerifyCode.setOnClickListener(this);

        // 输入新密码以及确认密码
        this.currentPwdViewGroup = findViewById(R.id.b2_edit_pwd_current_pwd_wrapper);
        this.textCurrentPassword = (EditText) findViewById(R.id.b2_edit_pwd_current_password);
        this.textNewPassword = (EditText) findViewById(R.id.b2_edit_pwd_new_password);
        this.textNewPasswordConfirmation = (EditText) findViewById(R.id.b2_edit_pwd_new_password_confirm);

        this.btnSave = (Button) findViewById(R.id.b2_edit_pwd_save);
        this.btnSave.setOnClickListener(this);

        updateActivityAccordingToType();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.b2_edit_password_activity;
    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel responseModel) {
        super.onMessageResponse(responseModel);
        // Any failed reply is shown as a toast and handled no further, so the success branches
        // below only see successful replies.
        if (!responseModel.isSuccessful()) {
            showToast(true, responseModel);
        } else if (responseModel.urlEndWith("/UserService/UserChangePassword")) {
            showToast(true, R.string.change_login_password_success, Toast.LENGTH_LONG);
            finish();
        } else if (responseModel.urlEndWith("/UserService/UserChangePayPassword")) {
            showToast(true, R.string.change_pay_password_success, Toast.LENGTH_LONG);
            finish();
        } else if (responseModel.urlEndWith("/UserService/UserSetPassword")) {
            showToast(true, R.string.change_login_password_success, Toast.LENGTH_LONG);
            finish();
        } else if (responseModel.urlEndWith("/UserService/GenerateCode")) {

            showToast(true, R.string.hint_verify_code_send, Toast.LENGTH_LONG);

            // Runs for 120000 ms with 1000 ms ticks, so the get-code button stays disabled and
            // counts down for two minutes.
            mTime = new TimeCount(120000, 1000);
            mTime.start();

        }

    }

    @Override
    public void onClick(View v) {

        // All five fields are read on every click, including those in the group hidden for the
        // current type.
        String mobile = mMobile.getText().toString().trim();
        String verify_code = mVerifyCode.getText().toString().trim();
        String now_password = textCurrentPassword.getText().toString().trim();
        String new_password = textNewPassword.getText().toString().trim();
        String re_new_password = textNewPasswordConfirmation.getText().toString().trim();

        switch (v.getId()) {
            case R.id.b2_edit_pwd_get_verify_code:

                if ("".equals(mobile)) {
                    showToast(true, R.string.please_input_mobile_phone, Toast.LENGTH_LONG);
                    mMobile.requestFocus();
                } else if (mobile.length() < 11) {
                    showToast(true, R.string.wrong_mobile_phone, Toast.LENGTH_LONG);
                    mMobile.requestFocus();
                } else {
                    // Codes are requested with the reset-password type, matching the only flow
                    // that shows this group.
                    userAccessor.getVerifyCode(mobile, ENUM_VERIFY_CODE_TYPE.TYPE_RESET_PWD, this);
                    mVerifyCode.requestFocus();
                }

                break;
            case R.id.b2_edit_pwd_save:
                // The current password is required only when changing the login password; the
                // checks run top to bottom, and the first failure shows its toast and stops.
                if (StringUtils.isEmpty(now_password) && type == EDIT_TYPE_CHANGE_LOGIN_PWD) {
                    showToast(true, R.string.input_password, Toast.LENGTH_LONG);
                    textCurrentPassword.requestFocus();
                    textCurrentPassword.setText("");

                } else if (StringUtils.isEmpty(new_password)) {
                    showToast(true, R.string.input_new_password, Toast.LENGTH_LONG);
                    textNewPassword.requestFocus();
                    textNewPassword.setText("");

                } else if (!Utils.isValidPassword(new_password)) {
                    showToast(true, R.string.password_wrong_format_hint, Toast.LENGTH_LONG);
                    textNewPassword.requestFocus();

                } else if (!new_password.equals(re_new_password)) {
                    showToast(true, R.string.two_passwords_differ_hint, Toast.LENGTH_LONG);
                    textNewPasswordConfirmation.requestFocus();

                } else if (EDIT_TYPE_CHANGE_LOGIN_PWD == type) {
                    // The boolean picks the endpoint: true for the login password, false for the
                    // payment password; the reply is routed by URL in onMessageResponse.
                    this.userAccessor.changePassword(now_password, new_password, true, this);
                } else if (EDIT_TYPE_CHANGE_PAYMENT_PWD == type) {
                    this.userAccessor.changePassword(now_password, new_password, false, this);
                } else if (EDIT_TYPE_RESET_LOGIN_PWD == type) {
                    this.userAccessor.resetPassword(mobile, verify_code, new_password, this);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Types 1 and 2 show the current-password group and hide the verification group; type 3 does
     * the reverse.
     */
    private void updateActivityAccordingToType() {
        switch (type) {
            case EDIT_TYPE_CHANGE_LOGIN_PWD:
                setTitle(R.string.change_login_password);
                this.currentPwdViewGroup.setVisibility(View.VISIBLE);
                this.verifyCodeViewGroup.setVisibility(View.GONE);
                break;
            case EDIT_TYPE_CHANGE_PAYMENT_PWD:
                setTitle(R.string.change_payment_password);
                this.currentPwdViewGroup.setVisibility(View.VISIBLE);
                this.verifyCodeViewGroup.setVisibility(View.GONE);
                break;
            case EDIT_TYPE_RESET_LOGIN_PWD:
                setTitle(R.string.reset_login_password);
                this.currentPwdViewGroup.setVisibility(View.GONE);
                this.verifyCodeViewGroup.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTime stays null unless a code was sent during this activity's life.
        if (mTime != null) {
            mTime.cancel();
        }
    }

    /**
     * Same countdown as on the signup screen: it disables the get-code button on each tick and
     * shows the seconds left, then re-enables it with the get-again text.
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
            // Integer division: with 9800 ms left, the label shows 9 before the resend-after text.
            btnGetVerifyCode.setText(millisUntilFinished / 1000 + getString(R.string.resend_after));
        }
    }

}
