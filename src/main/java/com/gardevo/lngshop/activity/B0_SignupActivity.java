/*
 * Final signup step. It takes the mobile number from the MOBILE extra set by the screen that
 * started it, then collects a nickname and the password twice. After local validation it calls
 * signup with itself as the callback. A successful register response opens the main screen and
 * closes this one; a failure shows the server's error in a toast, moving focus to the nickname
 * field when the nickname is taken.
 */
package com.gardevo.lngshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.UserAccessor;
import com.gardevo.lngshop.errors.APIErrorCode;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;
import com.gardevo.mobile.framework.activity.BaseActivity;
import com.gardevo.mobile.framework.util.Utils;

public class B0_SignupActivity extends BaseActivity implements IBusinessMessageCallback, View.OnClickListener {
    /**
     * This is the intent extra key for the mobile number. A missing extra leaves mMobile null, and
     * that value is passed to signup unchanged.
     */
    public static String MOBILE = "mobile";
    private UserAccessor userAccessor;
    private String mMobile;
    private EditText mNickname;
    private EditText mPassword;
    private EditText mPasswordAgain;
    private Button mSignupComplete;
    public B0_SignupActivity() {
        super();
        userAccessor = new UserAccessor(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b0_signup_activity);
        Intent intent = this.getIntent();
        mMobile = intent.getStringExtra(MOBILE);
        mNickname = (EditText) findViewById(R.id.et_nickname);
        mPassword = (EditText) findViewById(R.id.b0_signin_password);
        mPasswordAgain = (EditText) findViewById(R.id.et_password_again);
        mSignupComplete = (Button) findViewById(R.id.btn_signup_complete);
        mSignupComplete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the nickname is trimmed; the passwords are compared exactly as typed, spaces
        // included.
        String nickname = mNickname.getText().toString().trim();
        String password = mPassword.getText().toString();
        String password_again = mPasswordAgain.getText().toString();
        switch (v.getId()) {
            case R.id.btn_signup_complete:
                // A nickname of only spaces trims to empty, so the field is cleared and focused.
                if ("".equals(nickname)) {
                    showToast(true, R.string.please_input_nickname, Toast.LENGTH_LONG);
                    mNickname.setText("");
                    mNickname.requestFocus();
                    return;
                }else if(nickname.length()<1||nickname.length()>16){
                    showToast(true, R.string.nickname_wrong_format_hint, Toast.LENGTH_LONG);
                    mNickname.requestFocus();
                    return;
                }else if ("".equals(password)) {
                    showToast(true, R.string.please_input_password, Toast.LENGTH_LONG);
                    mPassword.requestFocus();
                    return;
                } else if (!Utils.isValidPassword(password)) {
                    showToast(true, R.string.password_wrong_format_hint, Toast.LENGTH_LONG);
                    mPassword.requestFocus();
                    return;
                } else if (!password.equals(password_again)) {
                    showToast(true, R.string.two_passwords_differ_hint, Toast.LENGTH_LONG);
                    mPasswordAgain.requestFocus();
                    return;
                } else {
                    // The request is sent first and the keyboard closed afterwards; the outcome
                    // arrives through onMessageResponse.
                    userAccessor.signup(mMobile, password, nickname, this);
                    closeKeyBoard();
                    return;
                }

            default:
                break;
        }
    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel ret) {
        // Only responses from the register endpoint are handled; any others are ignored.
        if(ret.urlEndWith("/UserService/Register")) {
            if (ret.isSuccessful()) {
                Intent intent = new Intent(B0_SignupActivity.this, B0_MainActivity.class);
                // CLEAR_TOP, together with finish, keeps the signup screens from remaining in the
                // back stack under the main screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // Every failure ends with the toast below; a nickname conflict also moves the
                // focus to the nickname field first.
                if(ret.error_code == APIErrorCode.NICKNAME_EXIST){
                    // 定位到昵称输入框
                    mNickname.requestFocus();
                } else if(ret.error_code == APIErrorCode.EXCEPTION_DUPLICATED_USER){
                }
                showToast(true, ret);
            }
        }
    }

    private void closeKeyBoard() {
        // 关闭软键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The nickname field's window token identifies this window for hiding the keyboard.
        imm.hideSoftInputFromWindow(mNickname.getWindowToken(), 0);
    }
}
