/*
 * Holds static SDK settings and the ordered list of candidate API hosts, which is built once when
 * HostRegistry is first loaded.
 */
package com.valrovan.sdk.core;

import android.util.Pair;

import java.util.LinkedHashMap;

public class SdkConfig {
    public static final class HostRegistry {
        // 候选接口地址，值为数值参数与对应的域名
        private static LinkedHashMap<String, Pair<Integer, String>> hostMap = new LinkedHashMap<>();

        static {
            // The LinkedHashMap keeps insertion order, so getHostUrls returns hosts in the order
            // put here or listed in the setting.
            hostMap.put("https://gateway-a.example", new Pair<Integer, String>(15, ""));
            hostMap.put("https://203.0.113.10", new Pair<Integer, String>(15, "gateway-a.example"));
            hostMap.put("https://gateway-b.example", new Pair<Integer, String>(15, ""));
            hostMap.put("https://203.0.113.20", new Pair<Integer, String>(15, "gateway-b.example"));
            // The setting valrovan.hosts (comma-separated urls) replaces the whole list, e.g. to
            // point the SDK at a server on this machine.
            String hosts = System.getProperty("valrovan.hosts");
            if (hosts != null && !hosts.trim().isEmpty()) {
                // Each entry from the setting is trimmed and gets the same numeric value with an
                // empty domain; repeated urls collapse into one key.
                hostMap.clear();
                for (String host : hosts.split(",")) {
                    hostMap.put(host.trim(), new Pair<Integer, String>(15, ""));
                }
            }
        }

        /**
         * Returns a new array in map order, so callers cannot change the map through it.
         */
        public static String[] getHostUrls() {
            return hostMap.keySet().toArray(new String[]{});
        }

        /**
         * Returns null for a url that is not in the map.
         */
        public static Pair<Integer, String> getHostInfo(String key) {
            return hostMap.get(key);
        }
    }

    /**
     * 日志开关
     */
    public static boolean logEnabled = true;

    /**
     * sdk版本
     */
    public static String sdkVersion = "1.1";
}
