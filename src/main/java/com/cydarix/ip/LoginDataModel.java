/*
 * Turns a login reply string into a flat record, copying fifteen values from the first object of
 * its "Table" array as strings and exposing each through a getter. fromJson returns null for an
 * empty JSON object or on any JSONException, such as malformed text, a missing "Table", an empty
 * array or one absent key, so callers get either a model with every field assigned or nothing.
 */
package com.cydarix.ip;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has only the implicit constructor, so a model made outside fromJson has every field
 * null.
 */
public class LoginDataModel {
    private String emp_Login;
    private String name;
    private String emp_rollid;
    private String emp_code;
    private String app_version;
    private String app_link;
    private String delivery;
    private String tracking;
    private String pod_upload;
    private String wh_audit;
    private String asset_verify;
    private String EMP_LOGIN_STATUS;
    private String EMP_DIVISION;
    private String EMP_MOBILE;
    private String EMP_BRANCH;

    public static LoginDataModel fromJson(String jsonObjectStr) {

        LoginDataModel loginDataModel = new LoginDataModel();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonObjectStr);

            // "{}" returns null here after a log line; a non-empty object without a usable "Table"
            // array fails below instead, also returning null.
            if (jsonObject.length() == 0) {

                Log.d("DocketDetails", "NO DATA");
                return null;
            }

            // Extract data from json and store into local variables
            loginDataModel.emp_code = jsonObject.getJSONArray("Table").getJSONObject(0).getString("EMP_CODE");
            loginDataModel.emp_Login = jsonObject.getJSONArray("Table").getJSONObject(0).getString("EMP_LOGIN");
            loginDataModel.name = jsonObject.getJSONArray("Table").getJSONObject(0).getString("EMP_NAME");
            loginDataModel.emp_rollid = jsonObject.getJSONArray("Table").getJSONObject(0).getString("nRole_ID");
            loginDataModel.app_version = jsonObject.getJSONArray("Table").getJSONObject(0).getString("appVersion");
            loginDataModel.app_link = jsonObject.getJSONArray("Table").getJSONObject(0).getString("aapp_link");
            loginDataModel.delivery = jsonObject.getJSONArray("Table").getJSONObject(0).getString("delivery");
            loginDataModel.tracking = jsonObject.getJSONArray("Table").getJSONObject(0).getString("tracking");
            loginDataModel.pod_upload = jsonObject.getJSONArray("Table").getJSONObject(0).getString("pod_upload");
            loginDataModel.wh_audit = jsonObject.getJSONArray("Table").getJSONObject(0).getString("wh_audit");
            loginDataModel.asset_verify = jsonObject.getJSONArray("Table").getJSONObject(0).getString("asset_verify");
            loginDataModel.EMP_LOGIN_STATUS = jsonObject.getJSONArray("Table").getJSONObject(0).getString("EMP_LOGIN_STATUS");
            loginDataModel.EMP_DIVISION = jsonObject.getJSONArray("Table").getJSONObject(0).getString("EMP_DIVISION");
            loginDataModel.EMP_MOBILE = jsonObject.getJSONArray("Table").getJSONObject(0).getString("EMP_MOBILE");
            loginDataModel.EMP_BRANCH = jsonObject.getJSONArray("Table").getJSONObject(0).getString("EMP_BRANCH");


        } catch (JSONException e) {
            // printStackTrace only logs, so the null return is the caller's sole sign of failure.
            e.printStackTrace();
            return null;
        }
        return loginDataModel;
    }

    public String getEmp_code() {
        return emp_code;
    }

    public String getEmp_Login() {
        return emp_Login;
    }

    public String getName() {
        return name;
    }

    public String getEmp_rollid() {
        return emp_rollid;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getApp_link() {
        return app_link;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getTracking() {
        return tracking;
    }

    public String getPod_upload() {
        return pod_upload;
    }

    public String getWh_audit() {
        return wh_audit;
    }

    public String getAsset_verify() {
        return asset_verify;
    }

    public String getEMP_LOGIN_STATUS() {
        return EMP_LOGIN_STATUS;
    }

    public String getEMP_DIVISION() {
        return EMP_DIVISION;
    }

    public String getEMP_MOBILE() {
        return EMP_MOBILE;
    }

    public String getEMP_BRANCH() {
        return EMP_BRANCH;
    }
}
