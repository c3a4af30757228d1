/*
 * Account features: registration, SMS requests, login, password reset, binding queries, local
 * account history and input validation. Network methods build a request with NetMsgHandler and run
 * it in an OkHttpAsyncTask. Most of them first call isReady, which refuses work until
 * AppConfig.initState is 2. Login requests go through LoginTask so that LoginCallback saves the
 * resulting user into accountStore, the same store the history methods read and write. Network
 * results reach the caller through the Callback passed in.
 */
package com.valrovan.official.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.config.AppConfig;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.IsBindMobileResponse;
import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.exception.ErrorCodeException;
import com.valrovan.official.helper.BitmapUtil;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.store.AccountStore;
import com.valrovan.official.store.FallbackAccountStore;
import com.valrovan.official.store.PrimaryAccountStore;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 登录管理器 
 *
 */
public class LoginManager {

    private static LoginManager instance;

    /**
     * Package-private so LoginCallback can save logged-in users into it.
     */
    AccountStore accountStore;

    /**
     * Uses PrimaryAccountStore when BitmapUtil reports support and its creation does not throw;
     * otherwise uses FallbackAccountStore.
     */
    private LoginManager(Context context) {
        if (BitmapUtil.isPrimaryStoreSupported()) {
            try {
                accountStore = PrimaryAccountStore.getInstance(context);
            } catch (Exception e) {
                accountStore = FallbackAccountStore.getInstance(context);
            }
        } else {
            accountStore = FallbackAccountStore.getInstance(context);
        }
    }

    /**
     * The first caller's context builds the store; contexts passed later are ignored.
     */
    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager(context);
        }

        return instance;
    }

    /**
     * 使用手机号进行注册的方法
     *
     * @param context 上下文
     * @param phone_number 手机号码
     * @param password 注册密码
     * @param smscode 短信验证码，调用sendRegisterSms方法时，服务端发送到手机上的短信验证码
     * @param callback 注册完成后的回调
     */
    public void registerByMobile(final Context context, final String phone_number, final String password,
                                 String smscode, Callback<BaseResponse> callback) {
        // When not ready, the callback gets error -104 and no request is made.
        if(!isReady(callback)) {
            return;
        }

        OkHttpAsyncTask<BaseResponse> asyncTask =
                new OkHttpAsyncTask<BaseResponse>(callback,
                        BaseResponse.class,
                        context);
        asyncTask.setCancelAble(true);
        // Registration only returns a plain BaseResponse to the callback; nothing is saved
        // locally.
        BaseRequest request = NetMsgHandler.createMobileRegRequest(context, phone_number,password, smscode);
        asyncTask.execute(request);
    }

    public void register(final Context context, final String account, final String password,
                         Callback<BaseResponse> callback) {
        if(!isReady(callback)) {
            return;
        }

        OkHttpAsyncTask<BaseResponse> asyncTask =
                new OkHttpAsyncTask<BaseResponse>(callback,
                        BaseResponse.class, context
                );
        asyncTask.setCancelAble(true);
        BaseRequest request = NetMsgHandler.createAccountRegRequest(context, account, password);
        asyncTask.execute(request);
    }

    /**
     * 注册发送短信方法
     *
     * @param context 上下文
     * @param mobile 手机号码
     * @param callback 回调
     */
    public void sendRegisterSms(final Context context, String mobile, Callback<BaseResponse> callback) {
        if(!isReady(callback)) {
            return;
        }

        OkHttpAsyncTask<BaseResponse> asyncTask = new OkHttpAsyncTask<>(callback, BaseResponse.class, context);
        asyncTask.setCancelAble(true);
        // Same SMS request as sendLoginSms except for the last type argument, "2" here.
        BaseRequest request = NetMsgHandler.createSendSmsRequest(context, mobile, "2");
        asyncTask.execute(request);
    }

    /**
     * 获取带有登录令牌的当前用户;
     * 未成功初始化或没有可用令牌时返回null
     *
     * @param context 上下文
     */
    public UserBean getCurrentUser(Context context) {
        // Returns null before a successful init, or when the stored user's token is null or blank.
        // A null from the store is passed through.
        if(AppConfig.initState != 2) {
            return null;
        }
        UserBean user = accountStore.getCurrentUser();
        if(user != null) {
            String token = user.getLogin_token();
            if(token == null || "".equals(token.trim())) {
                return null;
            }
        }
        return user;
    }

    public boolean isAutoLoginAvailable(Context context) {
        // Needs a stored user with a token; when an init result exists, is_autologin must also be
        // on.
        return (!AppConfig.hasInitResult() || AppConfig.serviceConfig.is_autologin) && (getCurrentUser(context) != null);
    }

    public UserBean loadTokenUser(Context context) {
        if (!AppConfig.hasInitResult()) {
            return null;
        }
        // Builds a type-1 user from the init result's account and token, with an empty password,
        // and saves it to history. Returns null when there is no init result or the token is null
        // or empty.
        if (AppConfig.serviceConfig.login_token != null && !AppConfig.serviceConfig.login_token.equals("")) {
            UserBean userLoggedIn = new UserBean();
            userLoggedIn.setAccount(AppConfig.serviceConfig.account);
            userLoggedIn.setPassword("");
            userLoggedIn.setType(1);
            userLoggedIn.setLogin_token(AppConfig.serviceConfig.login_token);

            accountStore.save(userLoggedIn);

            return userLoggedIn;
        } else {
            return null;
        }
    }

    /**
     * Returns the passed-in user at once; the refreshed user arrives later through
     * callback.onComplete. user must be non-null, and its type and password are carried into the
     * saved result.
     */
    public UserBean autoLogin(Context context, final UserBean user, Callback<UserBean> callback) {

        if (!isReady(callback)) {
            return null;
        }
        LoginTask asyncTask = new LoginTask(user.getType(), user.getPassword(), callback, context);
        asyncTask.setCancelAble(true);
        BaseRequest request = NetMsgHandler.createAutoLoginRequest(user.getLogin_token());
        asyncTask.execute(request);

        return user;
    }

    /**
     * 手机登录接口
     *
     * @param context 上下文
     * @param phone 手机号码
     * @param code 服务端发送的验证码，调用sendLoginSms接口后，手机收到的6位验证码
     * @param callback
     */
    public void loginByPhone(Context context, String phone, String code, Callback<UserBean> callback) {
        if (!isReady(callback)) {
            return;
        }

        // Type 2, with the SMS code stored in the password slot; getPhoneAccounts later selects
        // type 2.
        LoginTask asyncTask = new LoginTask(2, code, callback, context);
        asyncTask.setCancelAble(true);
        BaseRequest request = NetMsgHandler.createLoginByPhoneRequest(context, phone, code);
        asyncTask.execute(request);
    }

    /**
     * 普通账号登录接口
     *
     * @param context 上下文
     * @param username 用户名
     * @param password 密码
     * @param callback
     */
    public void loginByAccount(Context context, String username, String password, Callback<UserBean> callback) {
        if (!isReady(callback)) {
            return;
        }

        // Type 4 marks account logins, which getAccounts lists together with the token-built type
        // 1.
        LoginTask asyncTask = new LoginTask(4, password, callback, context);
        asyncTask.setCancelAble(true);
        BaseRequest request = NetMsgHandler.createLoginByAccountRequest(context, username, password);
        asyncTask.execute(request);
    }

    /**
     * 发送登录短信验证码，用于在手机登录界面输入手机号后发送
     *
     * @param context 上下文
     * @param mobile 手机号码
     * @param callback 回调
     */
    public void sendLoginSms(Context context, String mobile, Callback<BaseResponse> callback) {
        if(!isReady(callback)) {
            return;
        }

        OkHttpAsyncTask<BaseResponse> asyncTask = new OkHttpAsyncTask<>(callback, BaseResponse.class, context);
        asyncTask.setCancelAble(true);
        // Same request as sendRegisterSms, but with type "3".
        BaseRequest request = NetMsgHandler.createSendSmsRequest(context, mobile, "3");
        asyncTask.execute(request);
    }

    /**
     * 找回密码
     *
     * @param context 上下文
     * @param mobile 手机号码
     * @param smscode 短信验证码
     * @param new_password 新密码
     * @param callback 回调
     */
    public void resetPassword(Context context, String mobile, String smscode,
                              String new_password, Callback<BaseResponse> callback) {
        if(!isReady(callback)) {
            return;
        }

        OkHttpAsyncTask<BaseResponse> asyncTask = new OkHttpAsyncTask<>(callback, BaseResponse.class, context);
        asyncTask.setCancelAble(true);
        BaseRequest request = NetMsgHandler.createForgotPwdRequest(context, mobile, smscode, new_password);
        asyncTask.execute(request);
    }

    /**
     * 删除指定的历史账号
     *
     * @param account 要删除的账号
     * @return true 如果成功; false 未成功
     */
    public boolean deleteAccount(String account) {
        // Delegates to the store and returns its success flag.
        return accountStore.delete(account);
    }

    /**
     * 保存账号，只有保存成功才能在历史账号列表
     *
     * @return true 保存成功; false 保存失败
     */
    public boolean saveAccount(UserBean user) {
        if (user == null) {
            return false;
        } else {
            // Clears the token on the passed object itself before saving, so the saved history
            // entry carries no token.
            user.setLogin_token("");
            return accountStore.save(user);
        }
    }

    /**
     * 获取类型为1或4的历史账户
     *
     * @return 历史账户列表
     */
    public List<UserBean> getAccounts() {
        List<UserBean> tempList = new ArrayList<UserBean>();
        // A null list from the store gives an empty result rather than null.
        List<UserBean> mList = accountStore.getAll();
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                // Keeps types 1 and 4 in store order; e.g. types [4,2,1] give the first and third
                // entries.
                if (mList.get(i).getType() == 4 || mList.get(i).getType() == 1) {
                    tempList.add(mList.get(i));
                }
            }
        }
        return tempList;
    }

    public List<UserBean> getPhoneAccounts() {
        List<UserBean> tempList = new ArrayList<UserBean>();
        List<UserBean> mList = accountStore.getAll();
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                // Only phone logins, type 2, are kept.
                if (mList.get(i).getType() == 2) {
                    tempList.add(mList.get(i));
                }
            }
        }
        return tempList;
    }

    /**
     * 获取最近一次游戏账号
     *
     * @return 最近一次游戏账号对象
     */
    public UserBean getLastAccount() {
        UserBean lastAccount = accountStore.getLastAccount();
        return lastAccount;
    }

    /**
     * 获取最后一个历史账号
     * @return 最后一个历史账号(UserBean)
     */
    public UserBean getLatestAccount() {
        // Both lookups return the store's result directly, which may be null.
        UserBean latestAccount = accountStore.getLatestAccount();
        return latestAccount;
    }

    /**
     * 查询手机号是否绑定（纯验证接口）
     * 发出查询手机号是否绑定游戏用户的网络请求;<br />
     * 如果操作成功，回调{@link Callback#onComplete(Object)}
     *
     * @param context
     * @param mobile 手机号码
     * @param callback
     */
    public void fetchBindStatus(Context context, String mobile, Callback<IsBindMobileResponse> callback) {
        // Unlike the other requests, runs without the isReady check and without setCancelAble.
        OkHttpAsyncTask<IsBindMobileResponse> asyncTask = new OkHttpAsyncTask<>(callback, IsBindMobileResponse.class, context);
        BaseRequest request = NetMsgHandler.createQueryIsBindRequest(mobile);
        asyncTask.execute(request);
    }

    /**
     * 检验用户是否已经登陆
     *
     * @return 初始化结果中带有登录令牌时返回true; 否则返回false
     */
    public boolean isLoggedIn() {
        // Looks only at the init result's token, not at the AppConfig.loggedIn flag that
        // LoginCallback sets.
        return AppConfig.hasInitResult() && !(AppConfig.serviceConfig.login_token == null || AppConfig.serviceConfig.login_token
                .equals(""));
    }

    /**
     * Index 0 holds the account result and index 1 the password result; each message is null on
     * success.
     */
    public List<Pair<Boolean, String>> validateCredentials(String account, String password) {
        List<Pair<Boolean, String>> returnDatas = new ArrayList<>();
        returnDatas.add(validateAccountName(account));
        returnDatas.add(validatePassword(password));
        return returnDatas;
    }

    private Pair<Boolean, String> validateAccountName(String account) {
        boolean bool = false;
        String msg = null;
        // Lowercases with the default locale, then requires 6 to 20 letters or digits. e.g.
        // "Player01" becomes "player01" and passes, while "ab_c" fails on the underscore.
        if (TextUtils.isEmpty(account)
                || !account.toLowerCase(Locale.getDefault()).matches("[a-z0-9][a-z0-9]{5,19}")) {

            msg = "请输入帐号6-20字母或数字";
        } else if (TextUtils.isEmpty(account) || account.length() > 20) {

            msg = "帐号不得为空或超过20个数字字母";
        } else {
            bool = true;
        }
        return new Pair<>(bool, msg);
    }

    /**
     * 校验密码
     *
     * @param password 密码字符串
     * @return Pair.first 为 true 表示密码满足要求; 否则 Pair.second 为错误消息（含有中文或者过长或者过短）
     */
    public Pair<Boolean, String> validatePassword(String password) {
        String msg = null;
        boolean bool = false;
        // Length is checked first, so a too-short password containing Chinese gets the length
        // message.
        if (password == null || password.length() < 6 || password.length() > 32) {
            msg = "密码不能少于6位且不能大于32位";
        } else if (containsChinese(password)) {
            msg = "密码不能包含中文";
        } else {
            bool = true;
        }
        return new Pair<>(bool, msg);
    }

    /**
     * A null or blank password counts as containing no Chinese.
     */
    private boolean containsChinese(String password) {
        if (password == null || "".equals(password.trim()))
            return false;
        char[] ch = password.toCharArray();

        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            // Tests each char against the range U+4E00 to U+9FA5; one match is enough to return
            // true.
            if (Pattern.matches("[\u4e00-\u9fa5]", String.valueOf(c))) {
                return true;
            }
        }
        return false;
    }

    public Pair<Boolean, String> validateCaptcha(String captcha) {
        return new Pair<>(true, "校验成功");
    }

    public Pair<Boolean, String> validateSmsCode(String smsCode) {
        // Only the length is checked: exactly six characters of any kind pass.
        if (smsCode == null || smsCode.length() != 6) {
            return new Pair<>(false, "请正确输入六位验证码");
        } else {
            return new Pair<>(true, "校验成功");
        }
    }

    /**
     * Shared gate for the network methods. Returns true only when initState is 2; otherwise
     * reports -104 to a non-null callback.
     */
    private boolean isReady(Callback<?> callback) {
        if (AppConfig.initState != 2) {
            if (callback != null) {
                callback.onError(new ErrorCodeException(-104));
            }
            return false;
        }
        return true;
    }

    /**
     * Wraps LoginCallback so every login path saves and publishes the user the same way.
     */
    private class LoginTask extends OkHttpAsyncTask<LoginResponse> {
        public LoginTask(final int userType, final String password, Callback<UserBean> callback, Context context) {
            super(
                    new LoginCallback(LoginManager.this, callback, userType, password),
                    LoginResponse.class,
                    context
            );
        }
    }
}
