package com.valrovan.official.service;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.config.AppConfig;
import com.valrovan.official.dto.AliPayOrderResponse;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.dto.UPPayOrderResponse;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.exception.ErrorCodeException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.vo.PayChannel;

/**
 * 支付管理器
 *
 */
public class PayManager {

	private static PayManager instance;

	private PayManager() {
	}

	public static synchronized PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	/**
	 * 请求支付渠道;
	 * 如果接口调用成功，回调 {@link Callback#onComplete(Object)}
	 *
	 * @param context 上下文
	 * @param amount 金额，单位为分
	 * @param callback 回调接口
	 */
	public void requestPayChannels(Context context, long amount, Callback<PayChannel> callback) {
		if (isReady(callback)) {
			OkHttpAsyncTask<PayChannelListResponse> task =
					new OkHttpAsyncTask<>(new PayChannelCallback(this, callback, context), PayChannelListResponse.class, context);

			BaseRequest request = NetMsgHandler.createGetPayChannelRequest(amount);
			task.execute(request);
		}
	}

	/**
	 * 创建网页充值订单
	 *
	 * @param context 上下文
	 * @param orderId 订单号
	 * @param goodName 商品名称
	 * @param amount 金额，单位为分
	 * @param payIdentify 支付渠道标识
	 * @param serverNo 区服ID
	 * @param roleId 角色ID
	 * @param roleName 角色名称
	 * @param roleLevel 角色等级
	 * @param extension 额外的信息
	 * @param callback 回调接口
	 */
	public void requestWebOrder(Context context, String orderId, String goodName,
			long amount, String payIdentify, String serverNo, String roleId, String roleName,
			String roleLevel, String extension,
			Callback<WebOrderResponse> callback) {
		if(isReady(callback)) {
			OkHttpAsyncTask<WebOrderResponse> task =
					new OkHttpAsyncTask<>(callback, WebOrderResponse.class, context);
			task.execute(NetMsgHandler.createWebOrderRequest(orderId, goodName, amount,
					payIdentify, serverNo, roleId, roleName, roleLevel, extension));
		}
	}

	/**
	 * 请求银联支付订单
	 *
	 * @param context 上下文
	 * @param orderId 订单号
	 * @param goodName 商品名称
	 * @param amount 金额，单位为分
	 * @param payIdentify 支付渠道标识
	 * @param serverNo 区服ID
	 * @param roleId 角色ID
	 * @param roleName 角色名称
	 * @param roleLevel 角色等级
	 * @param extension 额外的信息
	 * @param callback 回调接口
	 */
	public void requestUPPayOrder(Context context, String orderId, String goodName,
			long amount, String payIdentify,
			String serverNo, String roleId, String roleName, String roleLevel, String extension,
			Callback<UPPayOrderResponse> callback) {
		requestSdkOrder(context, orderId, goodName,
				amount, payIdentify,
				serverNo, roleId, roleName, roleLevel, extension, callback,
				UPPayOrderResponse.class);
	}

	/**
	 * 请求支付宝支付订单
	 *
	 * @param context 上下文
	 * @param orderId 订单号
	 * @param goodName 商品名称
	 * @param amount 金额，单位为分
	 * @param payIdentify 支付渠道标识
	 * @param serverNo 区服ID
	 * @param roleId 角色ID
	 * @param roleName 角色名称
	 * @param roleLevel 角色等级
	 * @param extension 额外的信息
	 * @param callback 回调接口
	 */
	public void requestAliPayOrder(Context context, String orderId, String goodName,
			long amount, String payIdentify,
			String serverNo, String roleId, String roleName, String roleLevel, String extension,
			Callback<AliPayOrderResponse> callback) {
		requestSdkOrder(context, orderId, goodName,
				amount, payIdentify,
				serverNo, roleId, roleName, roleLevel, extension, callback,
				AliPayOrderResponse.class);
	}

	/**
	 * 校验充值金额
	 *
	 * @param str 充值金额的字符串表示
	 * @return 一个Pair对象，Pair.first为布尔值，true表示金额有效，false表示无效; Pair.second为有效时以分为单位的金额，无效时为错误消息
	 */
	public Pair<Boolean, String> validateAmount(String str) {
		try {
			long cents = Math.round(Double.parseDouble(str) * 100);
			if(cents > 0) {
				return new Pair<>(true, String.valueOf(cents));
			} else {
				return new Pair<>(false, "充值金额必须大于0");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new Pair<>(false, "请输入有效的价格");
		}
	}
	
	/**
	 * 判定是否已经成功初始化，决定是否进行后续操作 
	 * 
	 * @return boolean
	 */
	public boolean isReady(Callback<?> callback) {
		if (AppConfig.initState != 2) {
			if (callback != null) {
				callback.onError(new ErrorCodeException(-104));
			}
			return false;
		}
		return true;
	}

	public <T extends BaseResponse> void requestSdkOrder(Context context, String orderId, String goodName,
			long amount, String payIdentify, String serverNo, String roleId, String roleName,
			String roleLevel, String extension, Callback<T> callback, Class<T> responseClass) {
		if(isReady(callback)) {
			OkHttpAsyncTask<T> task = new OkHttpAsyncTask<>(callback, responseClass, context);
			task.execute(NetMsgHandler.createSdkOrderRequest(orderId, goodName, amount,
					payIdentify, serverNo, roleId, roleName, roleLevel, extension));
		}
	}
}
