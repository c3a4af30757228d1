/*
 * Flattens a request into form fields, signs them and posts the same body to each configured host
 * until one returns a 2xx answer, whose body text goes back to the caller. A signing error and
 * total failure both surface as ApiException code -100.
 */
package com.valrovan.official.oknet;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.exception.ApiException;
import com.valrovan.official.helper.CryptoUtils;
import com.valrovan.sdk.core.SdkConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Posts a request's fields, signed with its app secret, to the hosts of SdkConfig.HostRegistry in
 * turn: each with its timeout in seconds and, where given, its domain as the Host header and as
 * the name its certificate must carry. The first host that answers gives the result.
 */
public class OkHttpUtil {
    private static OkHttpUtil instance;

    private final OkHttpClient client = new OkHttpClient();

    private final Gson gson = new Gson();

    public static synchronized OkHttpUtil getInstance() {
        if (instance == null) {
            instance = new OkHttpUtil();
        }
        return instance;
    }

    public String doPost(BaseRequest request) throws ApiException {
        FormBody.Builder form = new FormBody.Builder();
        Map<String, String> fields = new HashMap<>();
        // Gson leaves out null fields, so those are neither sent nor signed; each remaining value
        // must be a JSON primitive for getAsString to work.
        JsonObject json = gson.toJsonTree(request).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : json.entrySet()) {
            fields.put(field.getKey(), field.getValue().getAsString());
            form.add(field.getKey(), field.getValue().getAsString());
        }
        Exception failure = null;
        try {
            // The sign covers every field but itself, so it is added to the form only after the
            // map is complete, and it never enters fields.
            form.add("sign", CryptoUtils.sign(fields, request.getAppsecret()));
        } catch (Exception e) {
            throw new ApiException(-100, "请求签名失败", request.getApiUrl(), e);
        }
        // One body is built and reused for every host, so all hosts see identical, identically
        // signed fields.
        FormBody body = form.build();
        for (String host : SdkConfig.HostRegistry.getHostUrls()) {
            Pair<Integer, String> info = SdkConfig.HostRegistry.getHostInfo(host);
            Request.Builder builder = new Request.Builder().url(host + request.getApiUrl()).post(body);
            if (!TextUtils.isEmpty(info.second)) {
                builder.header("Host", info.second);
            }
            // info.first is the host's limit for the whole call, in seconds: 10 stops the call
            // after ten seconds. The derived client shares the base client's pools.
            OkHttpClient hostClient = client.newBuilder().callTimeout(info.first, TimeUnit.SECONDS).build();
            if (!TextUtils.isEmpty(info.second)) {
                hostClient = hostClient.newBuilder().hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // The certificate is checked against the configured domain, not the url's
                        // host, so a host reached by IP still passes when its certificate names
                        // that domain.
                        return OkHostnameVerifier.INSTANCE.verify(info.second, session);
                    }
                }).build();
            }
            try (Response response = hostClient.newCall(builder.build()).execute()) {
                if (response.isSuccessful()) {
                    return response.body().string();
                }
                // A non-2xx answer counts as a failure, and the loop moves on to the next host.
                failure = new IOException("HTTP " + response.code());
            } catch (IOException e) {
                failure = e;
            }
        }
        // Only the last host's error is kept as the cause; with an empty host list the cause is
        // null.
        throw new ApiException(-100, "网络连接失败", request.getApiUrl(), failure);
    }
}
