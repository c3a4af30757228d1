/*
 * Runs the SDK login screen, which has a mobile tab and an account tab, and acts as the view for
 * four presenters that handle login, guest login, password recovery, saved accounts and
 * auto-login. onCreate builds the presenters, looks up the views and binds one shared click
 * listener. It then opens a tab chosen from AppConfig.serviceConfig, loads saved accounts and asks
 * for auto-login. Clicks are routed by view id, and currentTabId records the selected tab, which
 * decides what the login button calls. Presenter callbacks fill the tab's fields, or report the
 * result to CallbackHandler and finish the screen.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrovan.official.config.AppConfig;
import com.valrovan.official.contract.AutoLoginContract;
import com.valrovan.official.contract.ChangePasswordContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.UserListContract;
import com.valrovan.official.contract.presenter.AccountListPresenter;
import com.valrovan.official.contract.presenter.AutoLoginPresenter;
import com.valrovan.official.contract.presenter.ChangePasswordPresenter;
import com.valrovan.official.contract.presenter.LoginPresenter;
import com.valrovan.official.helper.ResourceHelper;
import com.valrovan.official.helper.StringUtils;
import com.valrovan.official.helper.ToastUtils;
import com.valrovan.official.open.Api;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.official.ui.AutoLoginDialog;
import com.valrovan.official.vo.UserBean;

import java.util.List;

public class LoginActivity extends BaseActivity implements LoginContract.View, AutoLoginContract.View, UserListContract.View, ChangePasswordContract.View {
    /**
     * Opens this screen from any activity with a plain intent that carries no extras.
     */
    public static void startLoginActivity(Activity act) {
        Intent intent = new Intent(act, LoginActivity.class);
        act.startActivity(intent);
    }


    private Button mobileTabBtn;
    private Button accountTabBtn;
    LinearLayout accountLoginLayout;
    LinearLayout mobileLoginLayout;
    private LinearLayout accountRowLayout;
    private LinearLayout mobileRowLayout;
    EditText accountEdt;
    EditText mobileNoEdt;
    EditText accountPwdEdt;
    EditText mobilePwdEdt;
    private ImageButton selectAccountBtn;
    private ImageButton selectMobileBtn;
    private TextView forgotAccountPwdTxt; // 忘记密码
    private TextView forgotMobilePwdTxt; // 忘记密码
    private Button quickRegistBtn; // 快速注册
    private Button loginBtn;
    private TextView guestLoginTxt; // 游客登录
    private TextView customServiceTxt; // 客服QQ
    /**
     * View id of the selected tab button. It stays 0 until onCreate clicks a tab, and while it is
     * 0 the login button does nothing.
     */
    private int currentTabId;
    private ChangePasswordContract.Presenter mobilePresenter;
    private LoginContract.Presenter accountPresenter;
    /**
     * Package-visible so AutoLoginAction can start the login when the dialog times out.
     */
    AutoLoginContract.Presenter autoLoginPresenter;
    UserListContract.Presenter recordPresenter;
    /**
     * Most recently opened saved-account popup. A new one replaces it on each open, and it is
     * dismissed when a row is picked.
     */
    PopupWindow recordPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getInstance(this).getLayoutId("ln_login"));

        // The presenters must exist before initViews, because initViews already asks
        // accountPresenter whether the agreement is accepted.
        mobilePresenter = new ChangePasswordPresenter(this, this);
        accountPresenter = new LoginPresenter(this, this);
        autoLoginPresenter = new AutoLoginPresenter(this, this);
        recordPresenter = new AccountListPresenter(this, this, this);
        initViews();
        bindClickListeners();


        // Listeners are bound before these clicks, so performClick runs refreshTab. Since
        // currentTabId is still 0, the first click always switches tabs. A reg_type of "1" opens
        // the account tab; "3", any other value or a missing config opens the mobile tab.
        if (AppConfig.serviceConfig != null) {
            if ("1".equals(AppConfig.serviceConfig.reg_type)) {
                accountTabBtn.performClick();
            } else if ("3".equals(AppConfig.serviceConfig.reg_type)) {
                mobileTabBtn.performClick();
            } else {
                mobileTabBtn.performClick();
            }
        } else {
            mobileTabBtn.performClick();
        }

        // Saved accounts are loaded before auto-login is tried, and a successful auto-login may
        // switch the tab again.
        recordPresenter.refreshAccounts();



        autoLoginPresenter.tryAutoLogin();
    }

    private void initViews() {
        mobileTabBtn = (Button) findViewById(ResourceHelper.getInstance(this).getId("ln_tab_mobile_login_btn"));
        accountTabBtn = (Button) findViewById(ResourceHelper.getInstance(this).getId("ln_tab_account_login_btn"));
        accountLoginLayout = (LinearLayout) findViewById(ResourceHelper.getInstance(this).getId("ln_account_login_layout"));
        accountRowLayout = (LinearLayout) findViewById(ResourceHelper.getInstance(this).getId("ln_account_row_layout"));
        accountEdt = (EditText) findViewById(ResourceHelper.getInstance(this).getId("ln_login_account_edt"));
        selectAccountBtn = (ImageButton) findViewById(ResourceHelper.getInstance(this).getId("ln_select_account_ibtn"));
        accountPwdEdt = (EditText) findViewById(ResourceHelper.getInstance(this).getId("ln_account_pwd_edt"));
        forgotAccountPwdTxt = (TextView) findViewById(ResourceHelper.getInstance(this).getId("ln_forgot_account_pwd_txt"));

        mobileLoginLayout = (LinearLayout) findViewById(ResourceHelper.getInstance(this).getId("ln_mobile_login_layout"));
        mobileRowLayout = (LinearLayout) findViewById(ResourceHelper.getInstance(this).getId("ln_mobile_row_layout"));
        mobileNoEdt = (EditText) findViewById(ResourceHelper.getInstance(this).getId("ln_login_mobile_no_edt"));
        mobilePwdEdt = (EditText) findViewById(ResourceHelper.getInstance(this).getId("ln_login_mobile_pwd_edt"));
        selectMobileBtn = (ImageButton) findViewById(ResourceHelper.getInstance(this).getId("ln_select_mobile_ibtn"));
        forgotMobilePwdTxt = (TextView) findViewById(ResourceHelper.getInstance(this).getId("ln_login_mobile_forgot_pwd_txt"));

        quickRegistBtn = (Button) findViewById(ResourceHelper.getInstance(this).getId("ln_quick_regist_btn"));
        loginBtn = (Button) findViewById(ResourceHelper.getInstance(this).getId("ln_login_btn"));
        guestLoginTxt = (TextView) findViewById(ResourceHelper.getInstance(this).getId("ln_login_guest_login_txt"));
        customServiceTxt = (TextView) findViewById(ResourceHelper.getInstance(this).getId("ln_custom_service_txt"));
        // The customer service text is hidden when there is no config or its qq value is empty;
        // otherwise it shows that value.
        if(AppConfig.serviceConfig == null || StringUtils.isEmpty(AppConfig.serviceConfig.qq)) {
            customServiceTxt.setVisibility(View.GONE);
        } else {
            customServiceTxt.setText(AppConfig.serviceConfig.qq);
        }

        // Guest login is offered only when the presenter reports the agreement as accepted, and
        // this is checked once, when the views are built.
        if (accountPresenter.isAgreementAccepted()) {
            guestLoginTxt.setVisibility(View.VISIBLE);
        } else {
            guestLoginTxt.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        // One listener instance serves every clickable view and tells them apart by id.
        LoginClickListener listener = new LoginClickListener();
        quickRegistBtn.setOnClickListener(listener);
        loginBtn.setOnClickListener(listener);
        accountTabBtn.setOnClickListener(listener);
        mobileTabBtn.setOnClickListener(listener);
        selectAccountBtn.setOnClickListener(listener);
        selectMobileBtn.setOnClickListener(listener);
        forgotMobilePwdTxt.setOnClickListener(listener);
        forgotAccountPwdTxt.setOnClickListener(listener);
        guestLoginTxt.setOnClickListener(listener);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; handleBackPress needs a second press within two
        // seconds.
        handleBackPress();
    }

    private long lastBackTime;

    private void handleBackPress() {
        // lastBackTime starts at 0, so the first press always shows the hint. Example: a press at
        // 10000 ms stores 10000. A press at 11500 ms is 1500 ms later, not over 2000, so login is
        // reported cancelled with code -102 and the screen finishes. A press at 12500 ms would
        // instead show the hint again and restart the window.
        if ((System.currentTimeMillis() - lastBackTime) > 2000) {
            ToastUtils.showToast(this, "再按一次退出登录");
            lastBackTime = System.currentTimeMillis();
        } else {
            CallbackHandler.onLoginFailure(-102, "已取消登录");
            finish();
        }
    }

    @Override
    public void onAutoLoginSuccess(UserBean user) {
        // Types 1 and 4 fill the account tab and type 2 fills the mobile tab, each then switching
        // to that tab. If the tab changes and the filled name is not empty, refreshTab moves focus
        // to the password. Any other type fills nothing but still shows the dialog.
        switch (user.getType()) {
            case 1:
            case 4:
                onGuestLoginSuccess(user);
                accountTabBtn.performClick();
                break;
            case 2:
                showCurrentAccount(user);
                mobileTabBtn.performClick();
                break;
        }

        // The countdown dialog is shown for every user type, and its listener is set right after
        // show.
        AutoLoginDialog dlg = new AutoLoginDialog(this);
        dlg.show();
        dlg.setListener(new LoginAccountListener(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // RESULT_CANCELED does nothing. Any other code logs in at once: 2 fills the account
            // tab, 3 fills the mobile tab, and other codes log in with the fields as they are.
            if (resultCode != RESULT_CANCELED) {
                String userIdStr = data.getStringExtra("user_name");
                String pwdStr = data.getStringExtra("user_psw");
                // Missing extras become empty strings, so the fields are never set to null.
                if (userIdStr == null) {
                    userIdStr = "";
                }
                if (pwdStr == null) {
                    pwdStr = "";
                }
                if (resultCode == 2) {
                    accountEdt.setText(userIdStr);
                    accountPwdEdt.setText(pwdStr);
                    accountTabBtn.performClick();
                }else if(resultCode == 3){
                    mobileNoEdt.setText(userIdStr);
                    mobilePwdEdt.setText(pwdStr);
                    mobileTabBtn.performClick();
                }
                // The click goes through the shared listener, so currentTabId after any switch
                // above decides which presenter receives the fields.
                loginBtn.performClick();
            }
        }
    }

    @Override
    public void onLoginSuccess(UserBean user) {
        // Reports the account, union uid and login token to the SDK callback before the welcome is
        // shown.
        CallbackHandler.onLoginSuccess(user.getAccount(), user.getUnion_uid(), user.getLogin_token());
        // The welcome dialog is attached to Api.curActivity rather than to this screen, which
        // finishes on the next line.
        ToastUtils.showWelcomeDialog(Api.curActivity, user.getAccount());

        finish();
    }

    @Override
    public void onGuestLoginSuccess(UserBean user) {
        // A null user is ignored, and a null account or password becomes empty text. Only the
        // account tab's fields are filled; the tab is not switched here.
        if (user != null) {


            accountEdt.setText(user.getAccount() == null ? "" : user.getAccount());
            accountPwdEdt.setText(user.getPassword() == null ? "" : user.getPassword());
        }
    }

    @Override
    public void showCurrentAccount(UserBean user) {
        // Mirrors onGuestLoginSuccess for the mobile tab's number and password fields.
        if (user != null) {
            mobileNoEdt.setText(user.getAccount() == null ? "" : user.getAccount());
            mobilePwdEdt.setText(user.getPassword() == null ? "" : user.getPassword());
        }
    }

    /**
     * Lists saved accounts in the popups opened by LoginClickListener. Each row shows an account
     * and a remove button, and the button's tag holds the row position so the shared listeners can
     * find the item.
     */
    class AccountRecordAdapter extends BaseAdapter {
        // Enclosing screen, whose fields the row listeners fill
        final LoginActivity owner = LoginActivity.this;

        /**
         * A single select listener and a single delete listener serve all rows; the row is found
         * through the position tag, not through per-row listeners.
         */
        private View.OnClickListener selectListener = new AccountFillListener(this);
        private View.OnClickListener deleteListener = new AccountRemoveListener(this);

        List<UserBean> accounts;
        Context context;

        /**
         * Keeps the list passed in, which must not be null since getCount reads its size.
         */
        public AccountRecordAdapter(List<UserBean> accounts) {
            this.accounts = accounts;
            this.context = LoginActivity.this;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public UserBean getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift when an earlier row is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordViewHolder holder = null;
            // A row is inflated only when no recycled view is given. Its holder is stored as the
            // view's tag, so recycled rows skip the view lookups.
            if (convertView == null) {
                holder = new RecordViewHolder();
                convertView = LayoutInflater.from(context).inflate(ResourceHelper.getInstance(context).getLayoutId("ln_login_record_list_layout"), null);
                holder.rowLayout = convertView.findViewById(ResourceHelper.getInstance(context).getId("ln_login_record_row_layout"));
                holder.rowText = (TextView) convertView.findViewById(ResourceHelper.getInstance(context).getId("ln_login_record_row_txt"));
                holder.removeButton = (ImageButton) convertView.findViewById(ResourceHelper.getInstance(context).getId("ln_remove_btn"));
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }
            // Text, listeners and the position tag are set on every call, because a recycled row
            // may have shown a different position before.
            holder.rowLayout.setOnClickListener(selectListener);
            holder.rowText.setText(getItem(position).getAccount());
            holder.removeButton.setOnClickListener(deleteListener);
            holder.removeButton.setTag(position);
            return convertView;
        }

        /**
         * Holds the three views looked up once per inflated row.
         */
        class RecordViewHolder {
            View rowLayout;
            TextView rowText;
            ImageButton removeButton;
        }

    }

    /**
     * Dispatches clicks by view id in the same way as LoginClickListener, but fills its popups
     * through SelectorAdapter and showPopupWindow. Tab ids reach refreshTab through the final
     * else, and an id matching none of the listed views does nothing.
     */
    private class LoginEventListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == loginBtn.getId()) {
                if (currentTabId == mobileTabBtn.getId()) {
                    mobilePresenter.changePassword(mobileNoEdt.getText().toString(), mobilePwdEdt.getText().toString());
                } else if (currentTabId == accountTabBtn.getId()) {
                    accountPresenter.login(accountEdt.getText().toString(), accountPwdEdt.getText().toString());
                }
            } else if (v.getId() == quickRegistBtn.getId()) {
                RegistActivity.start(LoginActivity.this, 1);
            } else if (v.getId() != mobileTabBtn.getId() && v.getId() != accountTabBtn.getId()) {
                if (v.getId() == forgotMobilePwdTxt.getId()) {
                    ForgotPwdActivity.start(LoginActivity.this);
                } else if (v.getId() == selectAccountBtn.getId()) {
                    List<UserBean> userList = recordPresenter.getAccounts();
                    View window = LayoutInflater.from(LoginActivity.this).inflate(ResourceHelper.getInstance(LoginActivity.this).getLayoutId("ln_login_record_layout"), null);
                    ListView loginRecordList = (ListView) window.findViewById(ResourceHelper.getInstance(LoginActivity.this).getId("ln_login_record_list"));
                    loginRecordList.setAdapter(new SelectorAdapter(userList));
                    showPopupWindow(window, accountRowLayout);
                } else if (v.getId() == selectMobileBtn.getId()) {
                    List<UserBean> userList = recordPresenter.getHistoryAccounts();
                    View window = LayoutInflater.from(LoginActivity.this).inflate(ResourceHelper.getInstance(LoginActivity.this).getLayoutId("ln_login_record_layout"), null);
                    ListView loginRecordList = (ListView) window.findViewById(ResourceHelper.getInstance(LoginActivity.this).getId("ln_login_record_list"));
                    loginRecordList.setAdapter(new SelectorAdapter(userList));
                    showPopupWindow(window, mobileRowLayout);
                } else if (v.getId() == forgotAccountPwdTxt.getId()) {
                    accountPresenter.forgotPassword(accountEdt.getText().toString());
                } else if (v.getId() == guestLoginTxt.getId()) {
                    accountPresenter.guestLogin();
                }
            } else {
                refreshTab(v.getId());
            }
        }

        private void refreshTab(int clickViewId) {
            // Clicking the selected tab again changes nothing. The chosen tab gets white text on
            // the blue drawable, the other tab gets #00a0e9 text and no background, and focus
            // moves to the password only when the name field already has text.
            if (clickViewId != currentTabId) {
                if (mobileTabBtn.getId() == clickViewId) {
                    mobileLoginLayout.setVisibility(View.VISIBLE);
                    accountLoginLayout.setVisibility(View.GONE);
                    if (!"".equals(mobileNoEdt.getText().toString())) {
                        mobilePwdEdt.requestFocus();
                    }
                    mobileTabBtn.setTextColor(Color.parseColor("#ffffff"));
                    mobileTabBtn.setBackgroundResource(ResourceHelper.getInstance(LoginActivity.this).getDrawableId("ln_btn_blue_bg"));
                    accountTabBtn.setTextColor(Color.parseColor("#00a0e9"));
                    accountTabBtn.setBackgroundResource(0);
                } else if (accountTabBtn.getId() == clickViewId) {
                    mobileLoginLayout.setVisibility(View.GONE);
                    accountLoginLayout.setVisibility(View.VISIBLE);
                    if (!"".equals(accountEdt.getText().toString())) {
                        accountPwdEdt.requestFocus();
                    }
                    mobileTabBtn.setTextColor(Color.parseColor("#00a0e9"));
                    mobileTabBtn.setBackgroundResource(0);
                    accountTabBtn.setTextColor(Color.parseColor("#ffffff"));
                    accountTabBtn.setBackgroundResource(ResourceHelper.getInstance(LoginActivity.this).getDrawableId("ln_btn_blue_bg"));
                }
                currentTabId = clickViewId;
            }
        }
    }

    /**
     * Adapter for the popups opened by LoginEventListener. Deleting a row removes the account
     * through recordPresenter and also from the list passed in, which is changed in place.
     */
    private class SelectorAdapter extends BaseAdapter {

        List<UserBean> userList;
        Context context;

        public SelectorAdapter(List<UserBean> userList) {
            this.userList = userList;
            context = LoginActivity.this;
        }

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public UserBean getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(ResourceHelper.getInstance(context).getLayoutId("ln_login_record_list_layout"), null);
                holder.loginRecordRowLayout = convertView.findViewById(ResourceHelper.getInstance(context).getId("ln_login_record_row_layout"));
                holder.loginRecordRowTxt = (TextView) convertView.findViewById(ResourceHelper.getInstance(context).getId("ln_login_record_row_txt"));
                holder.removeBtn = (ImageButton) convertView.findViewById(ResourceHelper.getInstance(context).getId("ln_remove_btn"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.loginRecordRowLayout.setOnClickListener(selectListener);
            holder.loginRecordRowTxt.setText(getItem(position).getAccount());
            holder.removeBtn.setOnClickListener(deleteListener);
            holder.removeBtn.setTag(position);
            return convertView;
        }

        private View.OnClickListener deleteListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position comes from the remove button's tag set in getView. The item is read
                // before userList.remove, because afterwards that index would point at the next
                // account. Example: removing position 1 of [a, b, c] removes b through the
                // presenter and leaves [a, c], which notifyDataSetChanged then redraws.
                int position = (Integer) v.getTag();
                recordPresenter.removeAccount(getItem(position).getAccount());
                userList.remove(position);
                notifyDataSetChanged();
            }
        };
        private View.OnClickListener selectListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The click lands on the row layout, so the position is read from the remove
                // button found inside it. This needs the button to be a descendant of that row
                // layout.
                int position = (Integer) view.findViewById(ResourceHelper.getInstance(context).getId("ln_remove_btn")).getTag();
                String userIdStr = getItem(position).getAccount();
                String pwdStr = getItem(position).getPassword();
                // Fills whichever tab layout is on screen and moves focus to its password field.
                // If neither layout is shown, only the popup is dismissed.
                if (accountLoginLayout.isShown()) {
                    accountEdt.setText(userIdStr);
                    accountPwdEdt.setText(pwdStr);
                    accountPwdEdt.requestFocus();
                } else if (mobileLoginLayout.isShown()) {
                    mobileNoEdt.setText(userIdStr);
                    mobilePwdEdt.setText(pwdStr);
                    mobilePwdEdt.requestFocus();
                }
                if (recordPopup != null) {
                    recordPopup.dismiss();
                }
            }
        };

        class ViewHolder {
            View loginRecordRowLayout;
            TextView loginRecordRowTxt;
            ImageButton removeBtn;
        }
    }

    private void showPopupWindow(View popupWindow, View parentView) {
        // The width is the anchor row's width minus 10, and the drop-down is offset 5 px right and
        // 1 px down, so the popup is inset 5 px on each side. Example: a 600 px row gives a 590 px
        // popup spanning 5 to 595. The anchor must already be laid out, since getWidth is 0 before
        // layout. Passing true makes the popup focusable.
        recordPopup = new PopupWindow(popupWindow, parentView.getWidth() - 10, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        recordPopup.setOutsideTouchable(true);

        // On older Android versions a PopupWindow is dismissed by an outside touch only when it
        // has a background, so an empty BitmapDrawable is set.
        recordPopup.setBackgroundDrawable(new BitmapDrawable());
        recordPopup.setAnimationStyle(ResourceHelper.getInstance(this).getStyleId("ln_spinner_anim"));

        recordPopup.showAsDropDown(parentView, 5, 1);
    }

    /**
     * The listener bound in bindClickListeners. It checks the view id in a fixed order and ignores
     * any id it does not know.
     */
    private class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == loginBtn.getId()) {
                if (currentTabId == mobileTabBtn.getId()) {
                    // On the mobile tab, the number and password go to the change-password
                    // presenter's changePassword, not to login. On the account tab they go to
                    // login.
                    mobilePresenter.changePassword(mobileNoEdt.getText().toString(), mobilePwdEdt.getText().toString());
                } else if (currentTabId == accountTabBtn.getId()) {
                    accountPresenter.login(accountEdt.getText().toString(), accountPwdEdt.getText().toString());
                }
            } else if (v.getId() == quickRegistBtn.getId()) {
                RegistActivity.start(LoginActivity.this, 1);
            } else if (v.getId() == mobileTabBtn.getId() || v.getId() == accountTabBtn.getId()) {
                refreshTab(v.getId());
            } else if (v.getId() == forgotMobilePwdTxt.getId()) {
                ForgotPwdActivity.start(LoginActivity.this);
            } else if (v.getId() == selectAccountBtn.getId()) {
                // The account tab lists getAccounts and the mobile tab lists getHistoryAccounts.
                // Each open inflates a new list and a new popup, anchored to that tab's input row.
                List<UserBean> recordList = recordPresenter.getAccounts();
                View accountView = LayoutInflater.from(LoginActivity.this).inflate(ResourceHelper.getInstance(LoginActivity.this).getLayoutId("ln_login_record_layout"), null);
                ListView listView = (ListView) accountView.findViewById(ResourceHelper.getInstance(LoginActivity.this).getId("ln_login_record_list"));
                listView.setAdapter(new AccountRecordAdapter(recordList));
                showRecordPopup(accountView, accountRowLayout);
            } else if (v.getId() == selectMobileBtn.getId()) {
                List<UserBean> recordList = recordPresenter.getHistoryAccounts();
                View accountView = LayoutInflater.from(LoginActivity.this).inflate(ResourceHelper.getInstance(LoginActivity.this).getLayoutId("ln_login_record_layout"), null);
                ListView listView = (ListView) accountView.findViewById(ResourceHelper.getInstance(LoginActivity.this).getId("ln_login_record_list"));
                listView.setAdapter(new AccountRecordAdapter(recordList));
                showRecordPopup(accountView, mobileRowLayout);
            } else if (v.getId() == forgotAccountPwdTxt.getId()) {
                accountPresenter.forgotPassword(accountEdt.getText().toString());
            } else if (v.getId() == guestLoginTxt.getId()) {
                accountPresenter.guestLogin();
            }
        }


        private void refreshTab(int tabId) {
            // Returning early keeps focus where it is when the selected tab is clicked again.
            if (tabId == currentTabId) {
                return;
            }
            // Each branch sets both buttons, so only one tab looks selected afterwards, and
            // currentTabId is updated only after the views change.
            if (mobileTabBtn.getId() == tabId) {
                mobileLoginLayout.setVisibility(View.VISIBLE);
                accountLoginLayout.setVisibility(View.GONE);
                if (!"".equals(mobileNoEdt.getText().toString())) {
                    mobilePwdEdt.requestFocus();
                }
                mobileTabBtn.setTextColor(Color.parseColor("#ffffff"));
                mobileTabBtn.setBackgroundResource(ResourceHelper.getInstance(LoginActivity.this).getDrawableId("ln_btn_blue_bg"));
                accountTabBtn.setTextColor(Color.parseColor("#00a0e9"));
                accountTabBtn.setBackgroundResource(0);
            } else if (accountTabBtn.getId() == tabId) {
                mobileLoginLayout.setVisibility(View.GONE);
                accountLoginLayout.setVisibility(View.VISIBLE);
                if (!"".equals(accountEdt.getText().toString())) {
                    accountPwdEdt.requestFocus();
                }
                mobileTabBtn.setTextColor(Color.parseColor("#00a0e9"));
                mobileTabBtn.setBackgroundResource(0);
                accountTabBtn.setTextColor(Color.parseColor("#ffffff"));
                accountTabBtn.setBackgroundResource(ResourceHelper.getInstance(LoginActivity.this).getDrawableId("ln_btn_blue_bg"));
            }

            currentTabId = tabId;
        }

        private void showRecordPopup(View accountView, View accountRowLayout) {
            // Uses the same sizing, outside-touch and animation setup as showPopupWindow, and
            // likewise replaces the activity's recordPopup.
            recordPopup = new PopupWindow(accountView, accountRowLayout.getWidth() - 10, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            recordPopup.setOutsideTouchable(true);

            recordPopup.setBackgroundDrawable(new BitmapDrawable());
            recordPopup.setAnimationStyle(ResourceHelper.getInstance(LoginActivity.this).getStyleId("ln_spinner_anim"));

            recordPopup.showAsDropDown(accountRowLayout, 5, 1);
        }
    }
}
