/*
 * Base screen that the app's activities extend. In onCreate it sets the layout the subclass names,
 * installs the toolbar with an up arrow when the layout has one, and then calls updateByRole. Each
 * onResume can block the screen behind a login prompt. Subclasses must supply getContentViewId and
 * may override getToolbarId, getOptionMenuId, shouldLoginFirst and updateByRole. Outside
 * production, it keeps the last gateway response handed to onMessageResponse, and a volume key
 * shows that response's debug info in a dialog.
 */
package com.gardevo.lngshop.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.gardevo.lngshop.LngShopConfig;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.LngShopSharedPreferencesAccessor;
import com.gardevo.lngshop.biz.IRoleSensitive;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.library.androidquery.AQuery;
import com.gardevo.lngshop.model.datatypes.ENUM_USER_GROUP;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;

public abstract class AbstractLngShopActivity extends AppCompatActivity
        implements IBusinessMessageCallback, IRoleSensitive {
    protected AQuery aQuery;
    protected LngShopSharedPreferencesAccessor lngShopSharedPreferencesAccessor;
    private AlertDialog messageDialog;
    private BaseGatewayResponseModel responseObj;
    /**
     * Both helpers are built once per instance and are shared with subclasses through the
     * protected fields.
     */
    public AbstractLngShopActivity() {
        super();
        aQuery = new AQuery(this);
        lngShopSharedPreferencesAccessor = new LngShopSharedPreferencesAccessor(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar lookup below, because findViewById searches
        // the content view.
        setContentView(getContentViewId());
        Toolbar toolbar = (Toolbar)findViewById(getToolbarId());
        // A layout without the toolbar id returns null here, so no action bar is installed and no
        // up arrow appears.
        if(toolbar != null){
            setSupportActionBar(toolbar);
            // The up arrow sends android.R.id.home, which onOptionsItemSelected handles by
            // finishing this screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // This runs after the layout and toolbar are in place, so an override can look up and
        // change views; the base version does nothing.
        updateByRole();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The check runs on every resume, not only on creation, so coming back to a guarded screen
        // after a logout prompts again.
        checkLoginStatusIfNecessary();
    }

    protected int getToolbarId(){
        return R.id.lngshop_default_toolbar;
    }

    protected abstract int getContentViewId();

    protected int getOptionMenuId(){
        return R.menu.a00_menu_base_toolbar;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // A subclass that returns 0 or a negative id gets no menu inflated.
        if(getOptionMenuId() > 0){
            getMenuInflater().inflate(getOptionMenuId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            // Finishing returns to whatever activity is below this one in the task, not to a fixed
            // parent screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected boolean shouldLoginFirst(){
        return false;
    }

    protected void checkLoginStatusIfNecessary(){
        // The prompt appears only when a subclass opts in through shouldLoginFirst and no login is
        // stored.
        if(shouldLoginFirst() && !lngShopSharedPreferencesAccessor.hasLogin()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.dialog_hint_login);

            builder.setTitle(R.string.notice_dialog_title);

            builder.setPositiveButton(R.string.button_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // OK clears the stored login and opens the sign-in screen.
                        B0_SigninActivity.logoutAndStartSigninActivity(AbstractLngShopActivity.this);
                    }
                });
            builder.setNegativeButton(R.string.button_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel closes the screen, because it cannot be used without a login.
                        AbstractLngShopActivity.this.finish();
                    }
                });
            builder.create().show();
        }
    }

    protected void showToast(boolean isAtCenter, CharSequence text, int duration){
        Toast toastView = Toast.makeText(this, text, duration);
        if (isAtCenter) {
            toastView.setGravity(Gravity.CENTER, 0, 0);
        }
        toastView.show();
    }

    protected void showToast(boolean isAtCenter, int textId, int duration){
        showToast(isAtCenter, getString(textId), duration);
    }

    protected void showToast(boolean isAtCenter, BaseGatewayResponseModel ret){
        // The toast text is the response's error_desc, shown for the long duration.
        showToast(isAtCenter, ret.error_desc, Toast.LENGTH_LONG);
    }

    protected void closeKeyBoard(IBinder windowToken){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    protected void alertWithDialog(String message, String title) {
        // One dialog is created lazily and reused, so a later call replaces the title and message
        // of the same dialog.
        if(messageDialog == null){
            messageDialog = new AlertDialog.Builder(this).create();
            messageDialog.setCanceledOnTouchOutside(true);
        }
        messageDialog.setTitle(title);
        messageDialog.setMessage(message);
        messageDialog.show();
    }

    @Override
    public ENUM_USER_GROUP getRole(){
        // Not logged in gives UNDEFINED; logged in with a null userGroup is also mapped to
        // UNDEFINED below; otherwise the stored group is returned.
        ENUM_USER_GROUP userGroup = lngShopSharedPreferencesAccessor.hasLogin() ?
                lngShopSharedPreferencesAccessor.getCertificatedUser().userGroup :
                ENUM_USER_GROUP.UNDEFINED;
        if(userGroup == null){
            userGroup = ENUM_USER_GROUP.UNDEFINED;
        }
        return userGroup;
    }

    @Override
    public void updateByRole(){

    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel ret) {
        // The response is kept only outside production, so in production the volume-key handler
        // below never has anything to show.
        if(!LngShopConfig.isServerProduction()) {
            responseObj = ret;
            if(!ret.isSuccessful()){
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In production the keys fall through to the default handling and change the volume as
        // usual.
        if(!LngShopConfig.isServerProduction()) {
            switch (keyCode) {
                // 非生产环境下按音量键显示上次接口调用信息
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if(responseObj != null){
                        alertWithDialog(responseObj.getDebugInfo(), "上次接口调用");
                    } else {
                        alertWithDialog("在当前页面内还未访问过接口", "接口调用信息");
                    }
                    // Both volume keys are consumed here, so outside production they open the
                    // dialog and do not change the volume.
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
