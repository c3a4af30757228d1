/*
 * Runs one BaseRequest off the main thread: it posts the request through OkHttpUtil, trims the
 * reply after its last '}', and reads the ret and msg envelope first. Only ret 0 with a non-empty
 * msg is parsed into rspClazz and handed to onComplete. An ApiException from the post may instead
 * open a retry dialog, and every other failure goes to onError. A task stays in the static
 * httpTaskStack from onPreExecute until onPostExecute or onCancelled, which is the set that
 * stopAllHttpTask walks.
 */
package com.valrovan.official.oknet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.valrovan.official.common.ContextAsyncTask;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ApiException;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.exception.ResponseParseException;
import com.valrovan.sdk.log.SdkLog;
import com.valrovan.official.helper.JsonParser;
import com.valrovan.official.helper.StringUtils;
import com.valrovan.official.callback.Callback;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class OkHttpAsyncTask<Result extends BaseResponse> extends
        ContextAsyncTask<BaseRequest, Void, Result> {

    private static final String TAG = OkHttpAsyncTask.class.getSimpleName();

    public static Set<OkHttpAsyncTask<?>> httpTaskStack = new HashSet<OkHttpAsyncTask<?>>();

    public static int retryTimesLimit = 2;
    
    BaseRequest mRequest;
    
    /**
     * Fallback passed to onError when the result is null and no branch of doInBackground has
     * replaced it.
     */
    SdkException mValroVanException = new SdkException(-99, "未知异常");
    
    boolean isShowNetworkError = true;
    
    /**
     * Set to true only by the ApiException catch, and together with isShowNetworkError it decides
     * whether a retry dialog opens instead of onError.
     */
    private boolean isNetWorkError = false;
    
    /**
     * The unchecked cast in doInBackground relies on this class matching Result; a mismatch
     * surfaces later as a ClassCastException in the listener.
     */
    Class<?> rspClazz;

    Callback<Result> mResponseListener;

    public OkHttpAsyncTask(Callback<Result> responseListener, Class<?> rspClazz, Context context) {
		super(context);
	    this.rspClazz = rspClazz;
        this.mResponseListener = responseListener;
	}
    

    /**
     * Passing false turns the retry dialog off, so network failures go to onError like any other
     * error.
     */
    public OkHttpAsyncTask(Callback<Result> responseListener, Class<?> rspClazz, Context context,
			boolean isShowNetWorkError) {
		super(context);
		this.isShowNetworkError = isShowNetWorkError;
		this.rspClazz = rspClazz;
        this.mResponseListener = responseListener;
	}
    
    /**
     * 通过ok http请求服务器，并截去返回结果中最后一个'}'之后的内容
     * 
     * @param request
     * @return 服务器返回的数据
     */
    protected String doHttpPost(BaseRequest request) throws ApiException, ResponseParseException {
    	
        String rspstring = OkHttpUtil.getInstance().doPost(request);
        
        try {
			// If there is no '}', lastIndexOf gives -1 and the string becomes empty. A null reply
			// throws here and becomes ResponseParseException -101.
			rspstring = rspstring.substring(0, rspstring.lastIndexOf("}") + 1);//解析json时，尝试丢弃非json部分数据
        } catch (Exception e) {
			throw new ResponseParseException(-101, "解析服务器返回结果异常", request.getApiUrl(), e);
		}
        
        SdkLog.i(TAG, rspstring);
        return rspstring;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask calls onCancelled instead of onPostExecute after a cancel, so the task must
        // leave the stack here.
        httpTaskStack.remove(this);
        mValroVanException = new ApiException(-102, "取消操作");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        //将任务载入任务堆栈
        httpTaskStack.add(this);

        //回调开始执行事件
        if (mResponseListener != null) {
            mResponseListener.onStart();
        }
    }

    @Override
    protected Result doInBackground(BaseRequest... params) {
        
    	super.doInBackground(params);

    	Result result = null;
    	
    	BaseRequest request = params[0];
        
    	mRequest = request;
        try {
        	String jsonStr = doHttpPost(request);

			// Parses only the common envelope first, so a reply whose shape does not fit rspClazz
			// is still sorted by ret and msg.
			BaseResponse baseResponse = JsonParser.getInstance().parse(BaseResponse.class, jsonStr);
			
			// Both parts must hold: ret 0 with an empty msg falls to the else branch and is
			// reported as -99.
			if (baseResponse.ret == 0 && !StringUtils.isEmpty(baseResponse.msg)) {
				result = (Result) JsonParser.getInstance().parse(rspClazz, jsonStr);
				isNetWorkError = false;

				// A cancel that arrives during the parse discards the result.
				if (isCancelled()) {
					result = null;
				}
			} else {
				if (!StringUtils.isEmpty(baseResponse.msg)) {
					mValroVanException = new ApiException(baseResponse.ret, baseResponse.msg);
					isNetWorkError = false;
				} else {
					mValroVanException = new ApiException(-99, "服务器返回数据格式错误");
					isNetWorkError = false;
				}
			}

        } catch (ApiException apiException) {
        	apiException.printStackTrace();
			mValroVanException = apiException;
			isNetWorkError = true;
        } catch (ResponseParseException parseException) {
        	mValroVanException = parseException;
        	isNetWorkError = false;
		} catch (Exception e) {
			e.printStackTrace();
			isNetWorkError = false;
			mValroVanException = new ApiException(-99, "访问服务器时出现未知异常", request.getApiUrl(), e);
		} 
        return result;
    }



    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        
        // 从任务堆栈中移除当前请求
        httpTaskStack.remove(this);
        
        if (result != null) {
            if (mResponseListener != null) {
                mResponseListener.onComplete(result);
            }
        } else if(result == null && isShowNetworkError && isNetWorkError){
        	new AlertDialog.Builder(mContext)
			.setTitle("网络连接失败")
			.setMessage("网络请求异常，请检查您的网络\n1.更换一下您的WIFI\n2.使用手机4G网络")
			.setPositiveButton("重试", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The retry uses the three-argument constructor, so the dialog is enabled
					// again, and it posts the same request object with its original time field.
					new OkHttpAsyncTask<Result>(mResponseListener,rspClazz,mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mRequest);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
        }else {
            if (mResponseListener != null) {
                mResponseListener.onError(mValroVanException);
            }
        }
        
    }

    

    /** Cancels the tasks marked cancellable; the others go on and report to their listeners. */
    public static void stopAllHttpTask() {
    	
    	// Removing through the iterator avoids a ConcurrentModificationException. cancel(false)
    	// does not interrupt a running post; the isCancelled check then drops its result, and
    	// onCancelled's own remove finds nothing left to remove.
    	for (Iterator<OkHttpAsyncTask<?>> tasks = httpTaskStack.iterator(); tasks.hasNext();) {
			OkHttpAsyncTask<?> task = tasks.next();
			if (task.cancelAble) {
				task.cancel(false);
				tasks.remove();
			}
		}
    }
}
