/*
 * Routes a game's init, login, charge, logout, role-data and lifecycle calls to one of two
 * SdkAdapter instances: the default platform and, in repackaged mode, a third-party platform.
 * Repackaged mode is decided once, in the constructor, by whether the assets hold
 * channel.properties, and its contents become the init parameters passed to both adapters. In that
 * mode init goes through InitManager, and the InitResult flags isOpenLogin and isOpenPay decide
 * which adapters get initialised and which one later handles login and logout. Charges first
 * create a server order through OrderManager, then pick an adapter from the order's check_pay
 * field. The init callbacks set success flags that valroVanLogin reads to decide whether init must
 * run again, and setRoleData stores the role used for the server id and role id sent with charges.
 */
package com.valrovan.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.valrovan.official.activity.FloatMenuWebViewActivity;
import com.valrovan.official.callback.Callback;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.core.SdkAdapter;
import com.valrovan.sdk.core.SdkSession;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.dto.RedirectUrlResponse;
import com.valrovan.sdk.factory.PlatformFactory;
import com.valrovan.sdk.log.SdkLog;
import com.valrovan.sdk.manager.FloatViewManager;
import com.valrovan.sdk.manager.InitManager;
import com.valrovan.sdk.manager.LoginManager;
import com.valrovan.sdk.manager.OrderManager;
import com.valrovan.sdk.manager.RoleDataManager;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.InitResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDK单例类
 */
public class ValroVanSdk {
    static final String TAG = ValroVanSdk.class.getSimpleName();

    //是否为马甲包（assets 中存在 channel.properties），默认为false
    public static boolean isRepackage = false;

    /**
     * Built on the first getInstance call and reused afterwards, so the asset check and the
     * adapter choice happen only once per process.
     */
    private static ValroVanSdk sInstance;

    // 自有渠道
    SdkAdapter mDefaultPlatform;

    // 第三方渠道
    SdkAdapter mThridPartyPlatform;

    // 第三方sdk初始化参数
    Properties mParamProperties = new Properties();

    // 自有渠道是否初始化成功
    volatile boolean mValroVanInitSucc = false;

    // 第三方是否初始化成功
    volatile boolean mThridPartInitSucc = false;

    /**
     * 自有 sdk 是否需要初始化
     */
    private volatile boolean mValroVanNeedInit = true;

    /**
     * 第三方sdk 是否需要初始化
     */
    private volatile boolean mThridPartyNeedInit = true;

    /**
     * Last role passed to setRoleData, or null before any call; its role id goes into every
     * charge's cp_roleId, with an empty string when it is null.
     */
    private GameRoleBean mGameRole;

    /**
     * Server id from the last setRoleData call; when it is non-blank it replaces the caller's
     * serverNo in the order request.
     */
    private String mServerId = "";

    /**
     * Only the first Activity's assets are read, because getInstance never builds a second
     * instance. The third-party adapter is created only in repackaged mode, so every later use of
     * mThridPartyPlatform is guarded by isRepackage or by an InitResult that only exists in that
     * mode.
     */
    private ValroVanSdk(Activity activity) {
        InputStream in = null;
        try {
            in = activity.getAssets().open("channel.properties");
            // The parsed pairs are kept in mParamProperties and later passed unchanged to
            // InitManager and to both adapters' init.
            mParamProperties.load(in);
            in.close();
            // Reached only when open and load both succeed; any IOException along the way,
            // including a missing file, leaves the SDK in default mode.
            isRepackage = true;
        } catch (IOException e) {
            e.printStackTrace();
            isRepackage = false;
        }
        mDefaultPlatform = PlatformFactory.createDefaultPlatform();
        if (isRepackage) {
            mThridPartyPlatform = PlatformFactory.createThirdPartyPlatform();
        }
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances; the activity argument is
     * ignored once an instance exists.
     */
    public static synchronized ValroVanSdk getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new ValroVanSdk(activity);
        }
        return sInstance;
    }

    /**
     * In repackaged mode the properties from channel.properties are used and appInfo is not read.
     * Otherwise the app id and secret are copied into the shared properties and only the default
     * adapter is initialised, with the caller's listener receiving its result directly.
     */
    public void valroVanInit(Activity activity, AppInfo appInfo, CallbackHandler.OnInitListener initListener) {
        SdkLog.i(TAG, "valroVanInit");
        // Stored before either branch so that code reading SdkSession.appContext during init sees
        // this activity.
        SdkSession.appContext = activity;
        if (isRepackage) {
            // The InitManager result arrives at OnInitResponseListener, which then starts one or
            // both adapter inits and reports to initListener only after every started init has
            // finished.
            InitManager.getInstance(activity).init(activity, mParamProperties, new OnInitResponseListener(activity, initListener));
        } else {
            // These keys are put on every call, so a second init in default mode overwrites the
            // earlier app id and key.
            mParamProperties.put("ln_appid", appInfo.getAppId());
            mParamProperties.put("ln_appkey", appInfo.getAppSeceret());
            mParamProperties.put("ln_fusion_ver", "");
            mDefaultPlatform.init(activity, mParamProperties, initListener);
        }
    }

    /**
     * Same routing as valroVanInit, but shows a loading UI in repackaged mode and does not set
     * SdkSession.appContext.
     */
    private void valroVanInitWithLoadingUi(Activity activity, AppInfo appInfo, CallbackHandler.OnInitListener onInitListener) {
        SdkLog.i(TAG, "valroVanInitWithLoadingUi");
        if (isRepackage) {
            // Called only from valroVanLogin's retry path, which runs only in repackaged mode, so
            // the appInfo argument, passed as null there, is never dereferenced.
            InitManager.getInstance(activity).initWithLoadingUi(activity, mParamProperties, new OnInitResponseListener(activity, onInitListener));
        } else {
            mParamProperties.put("ln_appid", appInfo.getAppId());
            mParamProperties.put("ln_appkey", appInfo.getAppSeceret());
            mParamProperties.put("ln_fusion_ver", "");
            mDefaultPlatform.init(activity, mParamProperties, onInitListener);
        }
    }

    /**
     * Joins the two possible adapter inits into one result for initListener. Each inner callback
     * marks its own side finished, and whichever side finishes last reports: success only when
     * both succeeded, otherwise the stored error.
     */
    class OnInitResponseListener implements Callback<InitResult> {
        /**
         * Shared by both inner callbacks, so the most recent failure's code and message are what
         * initListener receives.
         */
        int mErrorCode;
        String mErrorMsg;
        /**
         * Per-listener completion flags, while the success flags they pair with are fields of the
         * enclosing SDK and are read later by valroVanLogin.
         */
        volatile boolean mValroVanInitFinish = false;
        volatile boolean mThridPartInitFinish = false;
        Activity activity;
        CallbackHandler.OnInitListener initListener;

        public OnInitResponseListener(Activity activity, CallbackHandler.OnInitListener initListener) {
            this.activity = activity;
            this.initListener = initListener;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError(SdkException e) {
            // An InitManager error ends init here; neither adapter's init is started.
            if (initListener != null) {
                initListener.onFailure(e.getCode(), e.getMessage());
            }
        }

        @Override
        public void onComplete(InitResult initResult) {
            // The default adapter is initialised whenever the third party does not cover both
            // login and pay. When it covers neither, the third-party side is marked finished and
            // successful in advance, so the default callback alone decides the result and
            // valroVanLogin stops requiring a third-party init.
            if (!initResult.isOpenLogin() || !initResult.isOpenPay()) {
                if (!initResult.isOpenLogin() && !initResult.isOpenPay()) {
                    mThridPartInitSucc = true;
                    mThridPartInitFinish = true;
                    mThridPartyNeedInit = false;
                }
                // Example: with isOpenLogin true and isOpenPay false, this init and the
                // third-party init below both start, and the second to finish calls initListener.
                mDefaultPlatform.init(activity, mParamProperties, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {
                        mValroVanInitSucc = true;
                        mValroVanInitFinish = true;
                        // If the third party is still running, nothing is reported here; its own
                        // onSuccess or onFailure will see this side finished and report.
                        if (mThridPartInitFinish && mThridPartInitSucc) {
                            initListener.onSuccess();
                        } else if (mThridPartInitFinish && !mThridPartInitSucc) {
                            initListener.onFailure(mErrorCode, mErrorMsg);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        mErrorCode = errorCode;
                        mErrorMsg = errorMsg;
                        mValroVanInitSucc = false;
                        mValroVanInitFinish = true;
                        // A failure is reported at once only when the other side has already
                        // finished; otherwise the other side's callback reports this stored error.
                        if (mThridPartInitFinish) {
                            initListener.onFailure(mErrorCode, mErrorMsg);
                        }
                    }
                });
            }

            // The third party must init if it handles login or pay. When it handles both, the
            // default side is marked finished and successful up front, and valroVanLogin stops
            // requiring it.
            if (initResult.isOpenLogin() || initResult.isOpenPay()) {
                if (initResult.isOpenLogin() && initResult.isOpenPay()) {
                    mValroVanInitSucc = true;
                    mValroVanInitFinish = true;
                    mValroVanNeedInit = false;
                }
                // Example: with both flags true, the default side was just marked finished and
                // successful, so this callback alone decides the outcome.
                mThridPartyPlatform.init(activity, mParamProperties, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {
                        mThridPartInitSucc = true;
                        mThridPartInitFinish = true;
                        // Mirrors the default callback: success only when the default side has
                        // finished successfully, the stored error when it finished with a failure,
                        // and nothing yet when it is still running.
                        if (mValroVanInitFinish && mValroVanInitSucc) {
                            initListener.onSuccess();
                        } else if (mValroVanInitFinish && !mValroVanInitSucc) {
                            initListener.onFailure(mErrorCode, mErrorMsg);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        mErrorCode = errorCode;
                        mErrorMsg = errorMsg;
                        mThridPartInitSucc = false;
                        mThridPartInitFinish = true;
                        // The error fields were just set, so initListener receives this failure
                        // even if the default side failed earlier.
                        if (mValroVanInitFinish) {
                            initListener.onFailure(mErrorCode, mErrorMsg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Logs in at once when not repackaged, or when the session reports initialised and each
     * adapter either does not need init or has initialised successfully. Otherwise it runs init
     * with a loading UI first and logs in only after init succeeds, and an init failure is
     * reported as a login failure.
     */
    public void valroVanLogin(final Activity activity) {
        SdkLog.i(TAG, "valroVanLogin");
        // Example: after an init where both flags were true, mValroVanNeedInit is false, so only
        // the third party's success flag and the session state decide this check.
        if ((SdkSession.isInitialized() &&
                (!mThridPartyNeedInit || mThridPartInitSucc) &&
                (!mValroVanNeedInit || mValroVanInitSucc)) || !isRepackage) {
            if (isRepackage) {
                // The listener set here only logs failures and does nothing on success, and it
                // replaces any listener set earlier on LoginManager.
                LoginManager.getInstance().setLoginListener(new LoginManager.LoginListener() {
                    @Override
                    public void onLoginFailure(int errorCode, String message) {
                        SdkLog.i(TAG, "onLoginFailure, errorCode = " + errorCode + ", message = " + message);
                    }

                    @Override
                    public void onLoginSuccess() {

                    }
                });
                LoginManager.getInstance().login(activity);
            } else {
                mDefaultPlatform.login(activity);
            }
        } else {
            // This branch is reached only in repackaged mode, so the null appInfo is never used by
            // valroVanInitWithLoadingUi.
            valroVanInitWithLoadingUi(activity, null, new CallbackHandler.OnInitListener() {
                @Override
                public void onSuccess() {
                    SdkLog.i(TAG, "valroVanInitWithLoadingUi onSuccess");
                    login(activity);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    SdkLog.i(TAG, "valroVanInitWithLoadingUi onFailure, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                    CallbackHandler.onLoginFailure(errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * Chooses the adapter from the InitResult stored in SdkSession, so it must be called only
     * after a repackaged init has produced one; the third party logs in when isOpenLogin is true,
     * otherwise the default adapter does.
     */
    final void login(Activity activity) {
        if (SdkSession.initResult.isOpenLogin()) {
            mThridPartyPlatform.login(activity);
        } else {
            mDefaultPlatform.login(activity);
        }
    }

    /**
     * 支付
     *
     * @param goodName        商品名
     * @param amount          支付总价
     * @param serverNo        服务器编号
     * @param roleName        角色名称
     * @param rolelevel       角色等级
     * @param isFixedMoneyNum price是否是固定金额
     * @param extension       游戏商扩展字段 可为空
     */
    public void valroVanCharge(final Context context,
                            final String orderId,
                            final String goodName,
                            final long amount,
                            final String serverNo,
                            final String roleName,
                            final String rolelevel,
                            final boolean isFixedMoneyNum,
                            final String extension,
                            final CallbackHandler.OnChargeListener onChargeListener) {
        SdkLog.i(TAG, "valroVanCharge, orderId = " + orderId + ", goodName = " + goodName + ", amount = " + amount
                + ", serverNo = " + serverNo + ", roleName = " + roleName + ", roleLevel = " + rolelevel
                + ", isFixed = " + isFixedMoneyNum + ", extendsion = " + extension);

        //判断Sdk是否已经初始化
        if (SdkSession.initResult == null && isRepackage) {
            // Code -104 signals that a repackaged init has not yet produced an InitResult; in
            // default mode this check is skipped entirely.
            if (onChargeListener != null) {
                onChargeListener.onFailure(-104, "sdk未初始化");
            }
            SdkLog.i(TAG, "FusionSdkContext.initResult == null && mIsRepackage");
            return;
        }

        if (isRepackage) {
            try {
                // Only an Activity context leads to order creation, because the request is posted
                // with runOnUiThread.
                if (context instanceof Activity) {
                    final String serverStr;
                    // A blank or whitespace-only stored id falls back to the caller's serverNo;
                    // for example mServerId "  " trims to empty, so serverNo is used.
                    if (mServerId != null && !"".equals(mServerId.trim())) {
                        serverStr = mServerId;
                    } else {
                        serverStr = serverNo;
                    }

                    // Read before posting, so the order uses the role that was current when
                    // valroVanCharge was called.
                    final String roleId = mGameRole == null ? "" : mGameRole.getRoleid();

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The order is created with serverStr, but the response listener is
                            // given the caller's original serverNo, which becomes cp_serverNo in
                            // the pay parameters.
                            OrderManager.getInstance(context).createOrder(context, amount, extension, rolelevel, orderId,
                                    goodName, roleId, roleName, serverStr,
                                    new OnOrderResponseListener(context, orderId, goodName, amount,
                                            serverNo, roleName, rolelevel, isFixedMoneyNum, extension,
                                            onChargeListener), SdkSession.debugEnabled);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Wraps any exception from choosing parameters or posting the task into code -106,
                // with the full argument list as detail.
                SdkException fusionException = new SdkException(-106, "下单参数解析失败", "valroVanCharge, orderId = " + orderId + ", goodName = " + goodName + ", amount = " + amount
                        + ", serverNo = " + serverNo + ", roleName = " + roleName + ", roleLevel = " + rolelevel
                        + ", isFixed = " + isFixedMoneyNum + ", extendsion = " + extension, e);
                if (onChargeListener != null) {
                    onChargeListener.onFailure(fusionException.getCode(), fusionException.getMessage());
                }
            }
        } else {
            // Default mode skips server order creation and builds the pay parameters locally, with
            // null strings replaced by empty strings.
            JsonObject payParam = new JsonObject();
            payParam.addProperty("cp_orderId", orderId == null ? "" : orderId);
            payParam.addProperty("cp_goodName", goodName == null ? "" : goodName);
            payParam.addProperty("cp_amount", amount);
            payParam.addProperty("cp_serverNo", serverNo == null ? "" : serverNo);
            payParam.addProperty("cp_roleName", roleName == null ? "" : roleName);
            payParam.addProperty("cp_rolelevel", rolelevel == null ? "" : rolelevel);
            payParam.addProperty("cp_roleId", mGameRole == null ? "" : mGameRole.getRoleid());
            payParam.addProperty("cp_isFixed", isFixedMoneyNum);
            // The amount is sent twice, as cp_amount and gold, and the caller's order id likewise
            // as cp_orderId and order_id.
            payParam.addProperty("gold", amount);
            payParam.addProperty("ext", extension == null ? "" : extension);
            payParam.addProperty("order_id", orderId == null ? "" : orderId);
            mDefaultPlatform.pay(context, payParam, onChargeListener);
        }
    }

    /**
     * 注销
     */
    public void valroVanLogout(Activity activity) {
        SdkLog.i(TAG, "valroVanLogout");
        // In repackaged mode nothing happens until the session is initialised, because logout
        // picks its adapter from the stored InitResult.
        if (!isRepackage || SdkSession.isInitialized()) {
            if (isRepackage && SdkSession.initResult.isOpenLogin()) {
                mThridPartyPlatform.logout(activity);
            } else {
                mDefaultPlatform.logout(activity);
            }
            // Cleared after either adapter's logout, together with the float view, so no stale
            // union id survives.
            SdkSession.unionUid = null;
            FloatViewManager.destroy();
        }
    }

    /**
     * 退出
     */
    public void ValroVanExit(final Activity activity, final CallbackHandler.OnExitListener onExitListener) {
        // runOnUiThread runs the callback at once when already on the UI thread and queues it
        // otherwise, so the float view may be destroyed before or after the listener is told.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onExitListener != null) {
                    onExitListener.onSuccess();
                }
            }
        });
        FloatViewManager.destroy();
    }

    /**
     * 向渠道提交数据
     */
    public void setRoleData(final Context context, GameRoleBean gameRoleBean) {
        SdkLog.i(TAG, "setRoleData, type = " + gameRoleBean.getType());
        if (gameRoleBean != null) {
            // The server id is stored before the init check below, so it is kept even when the
            // call then returns early.
            mServerId = gameRoleBean.getServer_id(); // 在下单接口是使用
        }
        this.mGameRole = gameRoleBean;

        // Before a repackaged init has produced an InitResult, the failure goes to the global
        // login-failure callback with code -104 and neither adapter receives the data.
        if (SdkSession.initResult == null && isRepackage) {
            CallbackHandler.onLoginFailure(-104, "sdk未初始化");
            return;
        }

        if (isRepackage) {
            // In repackaged mode the role data goes both to RoleDataManager, with no callback, and
            // to the third-party adapter.
            RoleDataManager.getInstance().submitRoleData(context, gameRoleBean, null);
            mThridPartyPlatform.submitRoleData(context, gameRoleBean);

            // A role type of "3" also loads the float view using the alive value from the stored
            // InitResult; both listener methods only log.
            if ("3".equals(gameRoleBean.getType())) {
                final GameRoleBean finalGameRoleBean = gameRoleBean;
                FloatViewManager.load(SdkSession.initResult.getAlive(), new FloatViewManager.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        SdkLog.i(TAG, "FusionSdkContext.initResult.getAlive(), onLoad :" + finalGameRoleBean.toString());
                    }

                    @Override
                    public void onUnLoad() {
                        SdkLog.i(TAG, "FusionSdkContext.initResult.getAlive(), onUnLoad");
                    }
                });
            }
        } else {
            mDefaultPlatform.submitRoleData(context, gameRoleBean);
        }
    }

    //-----------------------------生命周期控制方法----------------------------------

    public void onCreate(Activity activity) {
        // Every lifecycle callback goes to the default adapter, and in repackaged mode to the
        // third-party adapter too, always default first.
        if (isRepackage) {
            mDefaultPlatform.onCreate(activity);
            mThridPartyPlatform.onCreate(activity);
        } else {
            mDefaultPlatform.onCreate(activity);
        }
    }

    public void onStop(Activity activity) {
        if (isRepackage) {
            mDefaultPlatform.onStop(activity);
            mThridPartyPlatform.onStop(activity);
        } else {
            mDefaultPlatform.onStop(activity);
        }
        // Stopping the activity cancels every pending HTTP task, which includes order and redirect
        // requests still in flight.
        OkHttpAsyncTask.stopAllHttpTask();
        FloatViewManager.hide();
    }

    public void onDestroy(Activity activity) {
        // Cleared before the adapters are destroyed, matching what valroVanLogout does.
        SdkSession.unionUid = null;
        if (isRepackage) {
            mDefaultPlatform.onDestroy(activity);
            mThridPartyPlatform.onDestroy(activity);
        } else {
            mDefaultPlatform.onDestroy(activity);
        }
        FloatViewManager.destroy();
    }

    public void onResume(Activity activity) {
        if (isRepackage) {
            mDefaultPlatform.onResume(activity);
            mThridPartyPlatform.onResume(activity);
        } else {
            mDefaultPlatform.onResume(activity);
        }
    }


    public void onPause(Activity activity) {
        if (isRepackage) {
            mDefaultPlatform.onPause(activity);
            mThridPartyPlatform.onPause(activity);
        } else {
            mDefaultPlatform.onPause(activity);
        }
    }

    public void onStart(Activity activity) {
        if (isRepackage) {
            mDefaultPlatform.onStart(activity);
            mThridPartyPlatform.onStart(activity);
        } else {
            mDefaultPlatform.onStart(activity);
        }
        // Shown after the adapters' onStart, pairing with the hide in onStop.
        FloatViewManager.show();
    }

    public void onRestart(Activity activity) {
        if (isRepackage) {
            mDefaultPlatform.onRestart(activity);
            mThridPartyPlatform.onRestart(activity);
        } else {
            mDefaultPlatform.onRestart(activity);
        }
    }

    public void onNewIntent(Intent intent) {
        if (isRepackage) {
            mDefaultPlatform.onNewIntent(intent);
            mThridPartyPlatform.onNewIntent(intent);
        } else {
            mDefaultPlatform.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (isRepackage) {
            mDefaultPlatform.onActivityResult(requestCode, resultCode, result);
            mThridPartyPlatform.onActivityResult(requestCode, resultCode, result);
        } else {
            mDefaultPlatform.onActivityResult(requestCode, resultCode, result);
        }
    }


    public void valrovanOpenWeb(final Activity activity, final String url) {

        // Only repackaged mode tries to turn the URL into a redirect address; default mode opens
        // the given URL directly.
        if (isRepackage) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The redirect request is sent only once the session is initialised; otherwise
                    // the plain URL opens without it.
                    if (SdkSession.isInitialized()) {
                        // The HTTP task is built inside the posted runnable, so it is created on
                        // the UI thread.
                        new OkHttpAsyncTask<>(new Callback<RedirectUrlResponse>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(RedirectUrlResponse result) {
                                // On success the web view opens the URL returned by the server
                                // instead of the one passed in.
                                FloatMenuWebViewActivity.start(activity, result.data.getUrl());
                            }

                            @Override
                            public void onError(SdkException e) {
                                // The toast text means that automatic login failed; the original
                                // URL is still opened, so the page loads either way.
                                Toast.makeText(activity, "自动登录失败", Toast.LENGTH_SHORT).show();
                                FloatMenuWebViewActivity.start(activity, url);
                            }
                        }, RedirectUrlResponse.class, activity).execute(NetMsgHandler.createRedirectUrlRequest(url));
                    } else {
                        FloatMenuWebViewActivity.start(activity, url);
                    }
                }
            });
        } else {
            FloatMenuWebViewActivity.start(activity, url);
        }
    }


    /**
     * Receives the server order created in valroVanCharge, adds the game's own fields to the
     * order's JSON and sends it to an adapter chosen from check_pay and the stored InitResult,
     * initialising that adapter first when the startup init skipped it.
     */
    class OnOrderResponseListener implements Callback<OrderResponse> {
        Context context;
        String orderId;
        String goodName;
        long amount;
        String serverNo;
        String roleName;
        String rolelevel;
        boolean isFixed;
        String extension;
        CallbackHandler.OnChargeListener onChargeListener;

        public OnOrderResponseListener(Context context, String orderId, String goodName, long amount, String serverNo, String roleName, String rolelevel, boolean isFixed, String extension, CallbackHandler.OnChargeListener onChargeListener) {
            this.context = context;
            this.orderId = orderId;
            this.goodName = goodName;
            this.amount = amount;
            this.serverNo = serverNo;
            this.roleName = roleName;
            this.rolelevel = rolelevel;
            this.isFixed = isFixed;
            this.extension = extension;
            this.onChargeListener = onChargeListener;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(OrderResponse result) {
            // The order's JSON object is extended in place and passed on as the pay parameters, so
            // the server's fields, including check_pay, travel with the added ones.
            final JsonObject payParam = result.getData();
            payParam.addProperty("cp_orderId", orderId == null ? "" : orderId);
            payParam.addProperty("cp_goodName", goodName == null ? "" : goodName);
            payParam.addProperty("cp_amount", amount);
            payParam.addProperty("cp_serverNo", serverNo == null ? "" : serverNo);
            payParam.addProperty("cp_roleName", roleName == null ? "" : roleName);
            payParam.addProperty("cp_rolelevel", rolelevel == null ? "" : rolelevel);
            payParam.addProperty("cp_roleId", mGameRole == null ? "" : mGameRole.getRoleid());
            payParam.addProperty("cp_isFixed", isFixed);
            payParam.addProperty("cp_extension", extension == null ? "" : extension);

            // A check_pay of "1" selects the third-party adapter and any other value the default
            // one; the get call expects the server data to contain this key.
            boolean isThridPartyPay = "1".equals(payParam.get("check_pay").getAsString());
            if (isThridPartyPay && (SdkSession.initResult.isOpenLogin() || SdkSession.initResult.isOpenPay())) {
                SdkLog.i(TAG, "mThridPartyPlatform.charge");
                mThridPartyPlatform.pay(context, payParam, onChargeListener);
            } else if (isThridPartyPay && !SdkSession.initResult.isOpenLogin() && !SdkSession.initResult.isOpenPay()) {
                // The third party was not initialised at startup when neither login nor pay was
                // opened to it, so it is initialised here before paying. Example: isOpenLogin
                // false, isOpenPay false and check_pay "1" reach this branch.
                SdkLog.i(TAG, "mThridPartyPlatform.init and charge");
                // The cast holds because valroVanCharge only creates this listener when the context
                // is an Activity.
                mThridPartyPlatform.init((Activity) context, mParamProperties, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {
                        mThridPartyPlatform.pay(context, payParam, onChargeListener);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (onChargeListener != null) {
                            onChargeListener.onFailure(errorCode, errorMsg);
                        }
                    }
                });
            }
            //不走第三方，使用自有渠道直接下单充值
            else if (!isThridPartyPay && (!SdkSession.initResult.isOpenLogin() || !SdkSession.initResult.isOpenPay())) {
                // The default adapter was initialised at startup unless the third party covered
                // both login and pay, so it can pay directly here.
                SdkLog.i(TAG, "mValroVanPlatform.charge");
                mDefaultPlatform.pay(context, payParam, onChargeListener);
            }
            //不走第三方，先初始化自有渠道再支付
            else if (!isThridPartyPay && SdkSession.initResult.isOpenLogin() && SdkSession.initResult.isOpenPay()) {
                // Mirror case: with both flags true the default adapter was skipped at startup, so
                // it is initialised now and pays only after that succeeds.
                SdkLog.i(TAG, "mValroVanPlatform.init and charge");
                mDefaultPlatform.init((Activity) context, mParamProperties, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {
                        mDefaultPlatform.pay(context, payParam, onChargeListener);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (onChargeListener != null) {
                            onChargeListener.onFailure(errorCode, errorMsg);
                        }
                    }
                });
            } else {
                // Code -103 means no payment route matched the check_pay value and InitResult
                // flags.
                SdkLog.i(TAG, "没有找到可用的充值方法");
                if (onChargeListener != null) {
                    onChargeListener.onFailure(-103, "没有找到可用的充值方法");
                }
            }
        }

        @Override
        public void onError(SdkException e) {
            // An order creation error reaches the caller with the server error's code and message,
            // and no adapter is called.
            if (onChargeListener != null) {
                onChargeListener.onFailure(e.getCode(), e.getMessage());
            }
        }
    }
}
