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
	 * @param cporderid 厂商订单号
	 * @param serverid 服务器ID
	 * @param total_fee 金额，单位为分
	 * @param product_name 道具名
	 * @param product_desc 道具描述
	 * @param product_id 道具ID
	 * @param product_count 道具数量
	 * @param role_id 角色ID
	 * @param role_name 角色名
	 * @param callback 回调接口
	 */
	public void requestWebOrder(Context context, String cporderid, String serverid,
			long total_fee, String product_name, String product_desc, String product_id, String product_count,
			String role_id, String role_name,
			Callback<WebOrderResponse> callback) {
		if(isReady(callback)) {
			OkHttpAsyncTask<WebOrderResponse> task =
					new OkHttpAsyncTask<>(callback, WebOrderResponse.class, context);
			task.execute(NetMsgHandler.createWebOrderRequest(cporderid, serverid, total_fee,
					product_name, product_desc, product_id, product_count, role_id, role_name));
		}
	}

	/**
	 * 请求银联支付订单
	 *
	 * @param context 上下文
	 * @param cporderid 商品订单
	 * @param serverid 服务器ID
	 * @param total_fee 金额，单位为分
	 * @param product_name 商品名
	 * @param product_desc 商品描述
	 * @param product_id 商品ID
	 * @param product_count 商品数量
	 * @param role_id 角色ID
	 * @param role_name 角色名
	 * @param callback 回调接口
	 */
	public void requestUPPayOrder(Context context, String cporderid, String serverid,
			long total_fee, String product_name,
			String product_desc, String product_id, String product_count, String role_id, String role_name,
			Callback<UPPayOrderResponse> callback) {
		requestSdkOrder(context, cporderid, serverid,
				total_fee, product_name,
				product_desc, product_id, product_count, role_id, role_name, callback,
				UPPayOrderResponse.class);
	}

	/**
	 * 请求支付宝支付订单
	 *
	 * @param context 上下文
	 * @param cporderid 商品订单
	 * @param serverid 服务器ID
	 * @param total_fee 金额，单位为分
	 * @param product_name 商品名
	 * @param product_desc 商品描述
	 * @param product_id 商品ID
	 * @param product_count 商品数量
	 * @param role_id 角色ID
	 * @param role_name 角色名
	 * @param callback 回调接口
	 */
	public void requestAliPayOrder(Context context, String cporderid, String serverid,
			long total_fee, String product_name,
			String product_desc, String product_id, String product_count, String role_id, String role_name,
			Callback<AliPayOrderResponse> callback) {
		requestSdkOrder(context, cporderid, serverid,
				total_fee, product_name,
				product_desc, product_id, product_count, role_id, role_name, callback,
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

	public <T extends BaseResponse> void requestSdkOrder(Context context, String cporderid, String serverid,
			long total_fee, String product_name, String product_desc, String product_id, String product_count,
			String role_id, String role_name, Callback<T> callback, Class<T> responseClass) {
		if(isReady(callback)) {
			OkHttpAsyncTask<T> task = new OkHttpAsyncTask<>(callback, responseClass, context);
			task.execute(NetMsgHandler.createSdkOrderRequest(cporderid, serverid, total_fee,
					product_name, product_desc, product_id, product_count, role_id, role_name));
		}
	}
}
