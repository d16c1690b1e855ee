/*
 * Picks app entries from a JSON catalog that suit the current device. Each entry holds
 * dash-separated flag strings, and each position in those strings matches the same position in the
 * constructor's sdk and model tables. isModelCompatible and isSdkCompatible find the device's
 * model name and SDK version in those tables and read the flag at that position.
 * filterByCompatibility and selectApps run each entry through both checks, and selectApps can also
 * drop installed packages; both pad the result when it holds fewer than maxCount entries.
 * excludeById works on its own and removes entries whose id appears in a second array.
 */
package com.download;

import com.app.AppInfo;
import com.app.CustomApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompatibilityFilter {

    /**
     * Positional table: position i of an entry's sdk flag string refers to the object at index i
     * here, whose "sdk" value is compared with sdkName.
     */
    private JSONArray sdkList;
    /**
     * Positional table for models: position i of an entry's model flag string refers to the object
     * at index i here, whose "model" value is compared with deviceModel.
     */
    private JSONArray modelList;
    /**
     * Copied from the application once, at construction, so a later reassignment of modelName or
     * sdkVersion there is not seen.
     */
    private String deviceModel;
    private String sdkName;
    /**
     * Used here only for the installedApps lookup in isNotInstalled.
     */
    private CustomApplication app;

    /**
     * CompatibilityFilter
     *
     * @param sdks
     * @param models
     * @param application
     */
    public CompatibilityFilter(JSONArray sdks, JSONArray models, CustomApplication application) {
        sdkList = sdks;
        modelList = models;
        deviceModel = application.modelName;
        sdkName = application.sdkVersion;
        app = application;
    }

    /**
     * filterByCompatibility (过滤兼容性)
     *
     * @param apps
     * @param maxCount
     * @param type (1:使用下划线形式的字段名)
     * @return
     */
    public JSONArray filterByCompatibility(JSONArray apps, int maxCount, int type) {

        /* 返回结果 */
        JSONArray list = new JSONArray();
        /* 总长度 */
        int total = apps.length();
        String sdkFilterParamString = "osVersionCompatibility";
        String modelFilterParamString = "tvModelCompatibility";
        String modelCompatibilityString = "tvModelCompatibilityModel";
        // Type 1 switches to the snake_case key names; any other value keeps the camelCase ones.
        if (type == 1) {
            sdkFilterParamString = "os_version_compatibility";
            modelFilterParamString = "tv_model_compatibility";
            modelCompatibilityString = "tv_model_compatibility_model";
        }
        for (int i = 0; i < total; i++) {
            try {
                JSONObject app = apps.getJSONObject(i);
                // An entry missing any of the three keys, or holding a non-integer model mode,
                // throws JSONException and is skipped by the catch, so it never reaches the
                // result.
                String sdkData = app.getString(sdkFilterParamString);
                String modelData = app.getString(modelFilterParamString);
                int modelType = app.getInt(modelCompatibilityString);
                if (isModelCompatible(modelData, modelType) && isSdkCompatible(sdkData)) {
                    DebugLog.log("@@@____@@@@");
                    list.put(app);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 如果数目不够的话，补上第一个数据
        if (list.length() < maxCount) {
            try {
                // Only one padding entry is added, and it is the first catalog entry whether or
                // not it passed the filters, so it can appear twice; for example, maxCount 5 with
                // two matches returns three entries. With an empty catalog, getJSONObject(0)
                // throws and the list is returned as it stands.
                list.put(apps.getJSONObject(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 从中吊出需要的游戏包,这里主要是过滤已经装过一次的了
     *
     * @param apps
     * @param maxCount
     * @param skipInstalled (false:表示只过滤兼容性,true:表示在过滤兼容性的基础上同时过滤已经安装的应用)
     * @return
     */
    public JSONArray selectApps(JSONArray apps, int maxCount, boolean skipInstalled) {
        /** 返回结果 */
        JSONArray list = new JSONArray();
        /** 总长度 */
        int total = apps.length();
        /* 循环数组,过滤掉安装好的和不兼容的 */
        for (int i = 0; i < total; i++) {
            try {
                JSONObject app = apps.getJSONObject(i);

                // Unlike filterByCompatibility, this method uses only the camelCase key names.
                String sdkData = app.getString("osVersionCompatibility");
                String modelData = app.getString("tvModelCompatibility");
                int modelType = app.getInt("tvModelCompatibilityModel");
                boolean notInstalled = true;

                // packName is read only when skipInstalled is set, so entries without it still
                // pass when installed apps are not being filtered.
                if (skipInstalled) {
                    String packageName = app.getString("packName");
                    notInstalled = isNotInstalled(packageName);
                }

                if (notInstalled && isModelCompatible(modelData, modelType) && isSdkCompatible(sdkData)) {
                    list.put(app);
                }

                // maxCount 0 means no cap, and the loop then scans every entry.
                if (list.length() >= maxCount && maxCount != 0) {
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 如果一个都没有的话，返回前maxCount个
        int length = list.length();
        // When nothing passed, the first maxCount raw entries are returned unfiltered; with
        // maxCount 0 this gives an empty list.
        if (length == 0) {
            for (int i = 0; i < maxCount; i++) {
                try {
                    list.put(apps.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }

        // 如果数目不够的话，重复第一个数据
        if (length < maxCount) {
            // Repeats the first kept entry until the size reaches maxCount; for example, maxCount
            // 3 with one match X gives [X, X, X].
            for (int i = 0; i < (maxCount - length); i++) {
                try {
                    list.put(list.get(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;

    }

    /**
     * 过滤掉不兼容的手机型号
     *
     * @param modelData
     * @return
     */
    private boolean isModelCompatible(String modelData, int type) {

        // type 1 表示 标记为0的机型不兼容
        // type 2 表示 只有标记为1的机型兼容
        // 其他值 表示 都兼容

        // 默认该设备兼容
        boolean compatible = true;
        // Mode 2 is an allow-list: the device starts incompatible, and only a "1" at its own
        // position makes it compatible. Mode 1 is a block-list: a "0" at its position turns the
        // default true to false. Other modes stay true.
        if (type == 2) {
            compatible = false;
        }
        // Example: modelData "1-0-1", model table [A, B, C], device B. Mode 1 finds "0" at index
        // 1, B matches, and the result is false. Mode 2 finds "1" only at A and C, so the result
        // stays false. A flag at a position beyond modelList throws inside the try and is ignored.
        String[] arr = modelData.split("-");
        for (int i = 0, len = arr.length; i < len; i++) {
            if (type == 1) {
                if (arr[i].equals("0")) {
                    try {
                        String model = modelList.getJSONObject(i).getString("model");
                        if (model.equals(deviceModel)) {
                            DebugLog.log("不兼容刚好是请求的客户端");
                            compatible = false;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (type == 2) {
                if (arr[i].equals("1")) {
                    try {
                        String model = modelList.getJSONObject(i).getString("model");
                        if (model.equals(deviceModel)) {
                            DebugLog.log("兼容的刚好是请求的客户端");
                            compatible = true;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return compatible;
    }

    /**
     * 过滤掉不兼容的sdk
     *
     * @param sdkData
     * @return
     */
    private boolean isSdkCompatible(String sdkData) {
        // 默认该设备兼容
        boolean compatible = true;
        String[] arr = sdkData.split("-");
        for (int i = 0, len = arr.length; i < len; i++) {
            // Only "0" flags block. For example, "1-0" with sdk table [S1, S2] rejects a device
            // reporting S2 and accepts any other.
            if (arr[i].equals("0")) {
                try {
                    String sdk = sdkList.getJSONObject(i).getString("sdk");
                    if (sdk.equals(sdkName)) {
                        compatible = false;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return compatible;
    }

    /**
     * 过滤掉其中已经安装的APK
     *
     * @param packageName
     * @return
     */
    private boolean isNotInstalled(String packageName) {
        // Any non-null entry under this package name counts as installed; the stored value is not
        // inspected further.
        AppInfo info = (AppInfo) app.installedApps.get(packageName);
        if (info != null) {
            return false;
        }
        return true;
    }

    /**
     * excludeById
     *
     * @param source
     * @param exclude
     * @return JSONArray
     */
    public JSONArray excludeById(JSONArray source, JSONArray exclude) {
        JSONArray result = new JSONArray();
        int total = exclude.length();
        // If an exclude entry has no id, its slot stays null; value.equals(null) is false, so that
        // slot excludes nothing.
        String[] idList = new String[total];
        String value = null;
        for (int i = 0; i < total; i++) {
            try {
                idList[i] = exclude.getJSONObject(i).getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        total = source.length();
        for (int i = 0; i < total; i++) {
            try {
                JSONObject target = source.getJSONObject(i);
                // A source entry without an id throws here and is left out of the result rather
                // than kept.
                value = target.getString("id");
                boolean keep = true;
                // Each source entry is compared against the whole id list, and duplicates in
                // source are checked and dropped one by one.
                for (String s : idList) {
                    if (value.equals(s)) {
                        keep = false;
                        break;
                    }
                }
                if (keep) {
                    result.put(target);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
