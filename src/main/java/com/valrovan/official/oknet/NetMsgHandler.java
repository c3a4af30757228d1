/*
 * Builds the request objects that the rest of the SDK posts to the server, one static factory per
 * endpoint, each fixing the API path and filling the body fields. The "/V3" factories take the app
 * secret from AppConfig.instance and, apart from init, the access token from
 * AppConfig.serviceConfig. The "/sdk" fusion factories take the secret, token and union uid from
 * the static SdkSession fields, except fusion init, which gets everything from its arguments.
 * Every factory stamps the current time in milliseconds as a decimal string. It returns a fresh
 * object per call and keeps no state of its own.
 */
package com.valrovan.official.oknet;

import android.content.Context;

import com.valrovan.official.config.AppConfig;
import com.valrovan.sdk.core.SdkConfig;
import com.valrovan.official.dto.AccountRegRequest;
import com.valrovan.official.dto.AutoLoginRequest;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.CollectRoleRequest;
import com.valrovan.official.dto.EmailRegRequest;
import com.valrovan.official.dto.ForgotPasswordRequest;
import com.valrovan.official.dto.InitializeRequest;
import com.valrovan.official.dto.LoginByAccountRequest;
import com.valrovan.official.dto.LoginByEmailRequest;
import com.valrovan.official.dto.LoginByPhoneRequest;
import com.valrovan.official.dto.MobileRegRequest;
import com.valrovan.official.dto.OrderListRequest;
import com.valrovan.official.dto.OrderRequest;
import com.valrovan.official.dto.PayChannelListRequest;
import com.valrovan.official.dto.QueryIsBindMobileRequest;
import com.valrovan.official.dto.ReportBugRequest;
import com.valrovan.official.dto.SendSmsRequest;
import com.valrovan.official.dto.FusionInitRequest;
import com.valrovan.official.dto.RedirectUrlRequest;
import com.valrovan.official.helper.BitmapUtil;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.core.SdkSession;

public class NetMsgHandler {
	
	private final static String TAG = NetMsgHandler.class.getSimpleName();
	
	/**
	 * Device code shared by the init and bug-report requests, sent verbatim.
	 */
	private final static String ANDROID_DEVICE = "1";
	
	/**
	 * This is the only /V3 factory that sends no access token and reads nothing from
	 * AppConfig.serviceConfig. Every other factory dereferences AppConfig.serviceConfig while
	 * building, so it must be non-null before any of them is called.
	 */
	public static BaseRequest createInitRequest(Context mContext){
		// Unlike the other factories, this one gathers device details from BitmapUtil using the
		// given context, so it must be called with a usable Context.
		InitializeRequest req = new InitializeRequest();
		req.setApiUrl("/V3/app/initialize");
		req.setAppsecret(AppConfig.instance.getAppSeceret());
		req.setAppid(AppConfig.instance.getAppId());
		req.setDevice(ANDROID_DEVICE);
		req.setImei(BitmapUtil.getImei(mContext));
		req.setImsi(BitmapUtil.getImsi(mContext));
		req.setMac(BitmapUtil.getMac(mContext));
		req.setModel(BitmapUtil.getModel(mContext));
		req.setNetwork(BitmapUtil.getNetwork(mContext));
		// Joins width and height with '*', so a 1080 by 1920 screen is sent as "1080*1920".
		req.setScreen(BitmapUtil.getScreenWidth(mContext)+"*"+BitmapUtil.getScreenHeight(mContext));
		req.setSdkver(SdkConfig.sdkVersion);
		req.setVer(AppConfig.instance.getAdVer());
		req.setPackagever("1.0");
		req.setSerial(BitmapUtil.getSerial(mContext));
		req.setSysname(BitmapUtil.getSysName(mContext));
		// Milliseconds since the epoch as decimal text; each factory takes its own reading, so two
		// requests built in sequence carry different times.
		req.setTime(String.valueOf(System.currentTimeMillis()));
		req.setUdid("");
		req.setIdfa("");
		req.setIdfv("");
		req.setUuid(BitmapUtil.getUuid(mContext));
		req.setVersion(BitmapUtil.getVersion(mContext));
		return req;
	}
	
	/**
	 * Registration and login factories share one shape: secret and token from config, the caller's
	 * credentials, and a fresh time. The context parameter is not read here.
	 */
	public static BaseRequest createAccountRegRequest(Context mContext,String userName,String password){
		AccountRegRequest req = new AccountRegRequest();
		req.setApiUrl("/V3/user/register_account");
		req.setAppsecret(AppConfig.instance.getAppSeceret());
		// Read at build time, so the request carries whatever token serviceConfig holds now; a
		// later token change does not reach an already built request.
		req.setAccess_token(AppConfig.serviceConfig.access_token);
		req.setTime(String.valueOf(System.currentTimeMillis()));
		req.setUname(userName);
		req.setUpass(password);
		return req;
	}
	public static BaseRequest createEmailRegRequest(Context mContext,String email,String password){
		EmailRegRequest req = new EmailRegRequest();
		req.setApiUrl("/V3/user/register_email");
		req.setAppsecret(AppConfig.instance.getAppSeceret());
		req.setAccess_token(AppConfig.serviceConfig.access_token);
		req.setEmail(email);
		req.setUpass(password);
		req.setTime(String.valueOf(System.currentTimeMillis()));
		return req;
	}
	public static BaseRequest createMobileRegRequest(Context mContext,String mobile,String code,String password){
		MobileRegRequest req = new MobileRegRequest();
		req.setApiUrl("/V3/user/register_mobile");
		req.setAppsecret(AppConfig.instance.getAppSeceret());
		req.setAccess_token(AppConfig.serviceConfig.access_token);
		req.setMobile(mobile);
		req.setCode(code);
		req.setUpass(password);
		req.setTime(String.valueOf(System.currentTimeMillis()));
		return req;
	}
	
	/**
	 * The type string is passed through unchanged and the code does not check it.
	 */
	public static BaseRequest createSendSmsRequest(Context mContext,String mobile,String type){
		SendSmsRequest req = new SendSmsRequest();
		req.setAccess_token(AppConfig.serviceConfig.access_token);
		req.setApiUrl("/V3/sms/send");
		req.setAppsecret(AppConfig.instance.getAppSeceret());
		req.setMobile(mobile);
		req.setTime(String.valueOf(System.currentTimeMillis()));
		req.setType(type);
		return req;
	}
	
	public static BaseRequest createLoginByPhoneRequest(Context mContext,String mobile,String code){
		LoginByPhoneRequest req = new LoginByPhoneRequest();
		req.setAccess_token(AppConfig.serviceConfig.access_token);
		req.setApiUrl("/V3/user/login_mobile");
		req.setAppsecret(AppConfig.instance.getAppSeceret());
		req.setCode(code);
		req.setMobile(mobile);
		req.setTime(String.valueOf(System.currentTimeMillis()));
		return req;
	}
	
	/**
	 * The new password goes into the same upass field that the registration requests use for the
	 * chosen password.
	 */
	public static BaseRequest createForgotPwdRequest(Context mContext,String mobile,String code,String newpwd){
		ForgotPasswordRequest req = new ForgotPasswordRequest();
		req.setAccess_token(AppConfig.serviceConfig.access_token);
		req.setApiUrl("/V3/user/forget");
		req.setAppsecret(AppConfig.instance.getAppSeceret());
		req.setMobile(mobile);
		req.setCode(code);
		req.setUpass(newpwd);
		req.setTime(String.valueOf(System.currentTimeMillis()));
		return req;
	}
	
	public static BaseRequest createLoginByAccountRequest(Context mContext,String username,String password){
		LoginByAccountRequest req = new LoginByAccountRequest();
		req.setAccess_token(AppConfig.serviceConfig.access_token);
		req.setApiUrl("/V3/user/login_account");
		req.setAppsecret(AppConfig.instance.getAppSeceret());
		req.setUname(username);
		req.setUpass(password);
		req.setTime(String.valueOf(System.currentTimeMillis()));
		return req;
	}
	
	public static BaseRequest createLoginByEmailRequest(Context mContext,String email,String password){
		LoginByEmailRequest req = new LoginByEmailRequest();
		req.setAccess_token(AppConfig.serviceConfig.access_token);
		req.setApiUrl("/V3/user/login_email");
		req.setAppsecret(AppConfig.instance.getAppSeceret());
		req.setEmail(email);
		req.setUpass(password);
		req.setTime(String.valueOf(System.currentTimeMillis()));
		return req;
	}
	
	/**
	 * Accident time and network come from the caller as given, whereas the init request reads the
	 * network from the device itself.
	 */
	public static BaseRequest createReportBugRequest(Context mContext,String accidentTime,String network,String content){
		ReportBugRequest req = new ReportBugRequest();
		req.setAccess_token(AppConfig.serviceConfig.access_token);
		req.setApiUrl("/V3/report/bug");
		req.setAppsecret(AppConfig.instance.getAppSeceret());
		req.setAccident_time(accidentTime);
		req.setDevice(ANDROID_DEVICE);
		req.setContent(content);
		req.setNetwork(network);
		req.setSdkver(SdkConfig.sdkVersion);
		req.setTime(String.valueOf(System.currentTimeMillis()));
		return req;
	}
	/**
	 * The role fields are filled by the shared helper, which also sets the time. Only the /V3
	 * endpoint and the config secret and token are added here.
	 */
	public static BaseRequest createCollectRoleRequest(String balance,String channel,String level,
			String mount,String partyName,String roleId, String roleName, String serverId,
			String sex,String sword,String type,String vip){
		// All twelve parameters are Strings and are passed by position, so the argument order must
		// match the helper's signature exactly; a swap would still compile and send values in the
		// wrong fields.
		CollectRoleRequest req = createRoleRequest(balance, channel, level, mount, partyName, roleId, roleName, serverId, sex, sword, type, vip);
		req.setAccess_token(AppConfig.serviceConfig.access_token);
		req.setApiUrl("/V3/role/collect");
		req.setAppsecret(AppConfig.instance.getAppSeceret());
		return req;
	}

	/** The role's own fields; the official and the fusion role requests add their session's. */
	private static CollectRoleRequest createRoleRequest(String balance,String channel,String level,
			String mount,String partyName,String roleId, String roleName, String serverId,
			String sex,String sword,String type,String vip){
		CollectRoleRequest req = new CollectRoleRequest();
		req.setBalance(balance);
		req.setChannel(channel);
		req.setLevel(level);
		req.setMount(mount);
		req.setPartyname(partyName);
		req.setRoleid(roleId);
		req.setRolename(roleName);
		req.setServer_id(serverId);
		req.setSex(sex);
		req.setSword(sword);
		req.setTime(String.valueOf(System.currentTimeMillis()));
		req.setType(type);
		req.setVip(vip);
		return req;
	}
	
	/**
	 * Two tokens travel here: the config access token identifies the app session, and loginToken
	 * is the caller's saved login credential.
	 */
	public static BaseRequest createAutoLoginRequest(String loginToken){
		AutoLoginRequest request = new AutoLoginRequest();
		request.setAccess_token(AppConfig.serviceConfig.access_token);
		request.setApiUrl("/V3/user/login_auto");
		request.setAppsecret(AppConfig.instance.getAppSeceret());
		request.setLogin_token(loginToken);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		return request;
	}
	
	/**
	 * Page and size become decimal strings with no range check, so page 2 and size 20 are sent as
	 * "2" and "20", and zero or negative values go through unchanged.
	 */
	public static BaseRequest createGetOrderListRequest(int page,int size){
		OrderListRequest request = new OrderListRequest();
		request.setAccess_token(AppConfig.serviceConfig.access_token);
		request.setApiUrl("/V3/order/lists");
		request.setAppsecret(AppConfig.instance.getAppSeceret());
		request.setPage(String.valueOf(page));
		request.setSize(String.valueOf(size));
		request.setTime(String.valueOf(System.currentTimeMillis()));
		return request;
	}
	
	/**
	 * The amount is only converted to text, with no unit change, so 600 is sent as "600".
	 */
	public static BaseRequest createGetPayChannelRequest(long amount){
		PayChannelListRequest request = new PayChannelListRequest();
		request.setApiUrl("/V3/order/payment");
		request.setAppsecret(AppConfig.instance.getAppSeceret());
		request.setAccess_token(AppConfig.serviceConfig.access_token);
		request.setAmount(String.valueOf(amount));
		request.setTime(String.valueOf(System.currentTimeMillis()));
		return request;
	}
	
	/**
	 * Builds the same body as createSdkOrderRequest; the two differ only in the endpoint path.
	 */
	public static BaseRequest createWebOrderRequest(String cporderid,String name,long amount,String paytype,String serverId,
			String roleId,String rolename,String level,String extension){
		OrderRequest request = new OrderRequest();
		request.setApiUrl("/V3/order/webpay");
		request.setAppsecret(AppConfig.instance.getAppSeceret());
		request.setAccess_token(AppConfig.serviceConfig.access_token);
		request.setAmount(String.valueOf(amount));
		request.setCp_order_id(cporderid);
		request.setExtension(extension);
		request.setOrder_name(name);
		request.setPaytype(paytype);
		request.setRolename(rolename);
		request.setLevel(level);
		request.setServer_no(serverId);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		// The order type is always "0" here, whatever paytype the caller chose.
		request.setType("0");
		request.setRoleid(roleId);
		return request;
	}
	
	public static BaseRequest createSdkOrderRequest(String cporderid,String name,long amount,String paytype,String serverId,
			String roleId,String rolename,String level,String extension){
		OrderRequest request = new OrderRequest();
		// The only difference from the web order is this sdkpay path.
		request.setApiUrl("/V3/order/sdkpay");
		request.setAppsecret(AppConfig.instance.getAppSeceret());
		request.setAccess_token(AppConfig.serviceConfig.access_token);
		request.setAmount(String.valueOf(amount));
		request.setCp_order_id(cporderid);
		request.setExtension(extension);
		request.setOrder_name(name);
		request.setPaytype(paytype);
		request.setRolename(rolename);
		request.setLevel(level);
		request.setServer_no(serverId);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setType("0");
		request.setRoleid(roleId);
		return request;
	}
	
	/**
	 * The account is sent as given and the server answers whether it has a bound mobile.
	 */
	public static BaseRequest createQueryIsBindRequest(String account){
		QueryIsBindMobileRequest request = new QueryIsBindMobileRequest();
		request.setAccess_token(AppConfig.serviceConfig.access_token);
		request.setAccount(account);
		request.setApiUrl("/V3/user/isbind");
		request.setAppsecret(AppConfig.instance.getAppSeceret());
		request.setTime(String.valueOf(System.currentTimeMillis()));
		return request;
	}

	/**
	 * Fusion init: the app and channel from channel.properties, signed with the app key.
	 */
	public static BaseRequest createFusionInitRequest(String appId, String appSecret, String channel, String fusionVer){
		// Reads no AppConfig or SdkSession state, so it can run before either is set up; its
		// result is what later fusion calls depend on.
		FusionInitRequest request = new FusionInitRequest();
		request.setApiUrl("/sdk/app/init");
		request.setAppsecret(appSecret);
		request.setAppid(appId);
		request.setChannel(channel);
		request.setVer(fusionVer);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		return request;
	}

	/**
	 * Fusion order; the server answers whether the third party takes the payment (check_pay).
	 */
	public static BaseRequest createFusionOrderRequest(String cporderid,String name,long amount,String serverId,
			String roleId,String rolename,String level,String extension){
		// Unlike the /V3 orders, this sets neither paytype nor type and adds the union uid
		// instead.
		OrderRequest request = new OrderRequest();
		request.setApiUrl("/sdk/order/create");
		request.setAppsecret(SdkSession.appSecret);
		// SdkSession.initResult is dereferenced, so calling this before that field is assigned
		// throws a NullPointerException.
		request.setAccess_token(SdkSession.initResult.getAccessToken());
		request.setUnion_uid(SdkSession.unionUid);
		request.setAmount(String.valueOf(amount));
		request.setCp_order_id(cporderid);
		request.setExtension(extension);
		request.setOrder_name(name);
		request.setRolename(rolename);
		request.setLevel(level);
		request.setServer_no(serverId);
		request.setRoleid(roleId);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		return request;
	}

	/**
	 * Unpacks the bean's getters in the helper's parameter order; a null bean throws before any
	 * field is set.
	 */
	public static BaseRequest createFusionRoleRequest(GameRoleBean bean){
		CollectRoleRequest req = createRoleRequest(bean.getBalance(), bean.getChannel(), bean.getLevel(), bean.getMount(), bean.getPartyname(), bean.getRoleid(), bean.getRolename(), bean.getServer_id(), bean.getSex(), bean.getSword(), bean.getType(), bean.getVip());
		req.setApiUrl("/sdk/role/submit");
		req.setAppsecret(SdkSession.appSecret);
		// Needs SdkSession.initResult to be set, the same precondition as the fusion order.
		req.setAccess_token(SdkSession.initResult.getAccessToken());
		req.setUnion_uid(SdkSession.unionUid);
		return req;
	}

	/**
	 * Asks the fusion server for a url that opens the page logged in as the union user.
	 */
	public static BaseRequest createRedirectUrlRequest(String url){
		// The target url is sent as given, and the session fields are the same three that the
		// other fusion requests send.
		RedirectUrlRequest request = new RedirectUrlRequest();
		request.setApiUrl("/sdk/user/redirect");
		request.setAppsecret(SdkSession.appSecret);
		request.setAccess_token(SdkSession.initResult.getAccessToken());
		request.setUnion_uid(SdkSession.unionUid);
		request.setUrl(url);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		return request;
	}
}
