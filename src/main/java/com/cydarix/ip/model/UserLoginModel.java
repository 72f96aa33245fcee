/*
 * Wraps a list of rows, each a nested Table object of sixteen fields: fifteen strings and one
 * Integer. The outer class only stores the list, so callers must allow for it being null before
 * setTable is called and for it being empty, since nothing here checks either. Both classes are
 * Serializable, yet the whole object serializes only if the List implementation passed in is
 * serializable too.
 */
package com.cydarix.ip.model;

import java.io.Serializable;
import java.util.List;

public class UserLoginModel implements Serializable {
    /**
     * The field and the nested class share the name Table; Java keeps variable and type names
     * apart, so List<Table> still means the nested class, as does UserLoginModel.Table in the
     * accessors.
     */
    private List<Table> Table;

    public List<UserLoginModel.Table> getTable() {
        return Table;
    }

    public void setTable(List<UserLoginModel.Table> table) {
        // Stores the caller's list reference itself, so later changes to that list show through
        // getTable.
        Table = table;
    }

    /**
     * Static, so a row can be created without an outer UserLoginModel instance.
     */
    public static class Table implements Serializable {
        private String EMP_CODE;
        private String EMP_NAME;
        private String EMP_MOBILE;
        private String EMP_LOGIN;
        private String EMP_PASSWORD;
        private Integer nRole_ID;
        private String appVersion;
        private String EMP_DIVISION;
        private String EMP_LOGIN_STATUS;
        /**
         * asset_verify through delivery are plain strings; nothing here limits their values, so
         * what each value means is decided by the code that reads them.
         */
        private String asset_verify;
        private String pod_upload;
        private String tracking;
        private String wh_audit;
        private String pickup;
        private String delivery;
        private String aapp_link;

        public String getEMP_PASSWORD() {
            return EMP_PASSWORD;
        }

        public void setEMP_PASSWORD(String EMP_PASSWORD) {
            this.EMP_PASSWORD = EMP_PASSWORD;
        }

        public String getDelivery() {
            return delivery;
        }

        public void setDelivery(String delivery) {
            this.delivery = delivery;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getEMP_LOGIN_STATUS() {
            return EMP_LOGIN_STATUS;
        }

        public void setEMP_LOGIN_STATUS(String EMP_LOGIN_STATUS) {
            this.EMP_LOGIN_STATUS = EMP_LOGIN_STATUS;
        }

        public String getEMP_DIVISION() {
            return EMP_DIVISION;
        }

        public void setEMP_DIVISION(String EMP_DIVISION) {
            this.EMP_DIVISION = EMP_DIVISION;
        }

        public String getEMP_CODE() {
            return EMP_CODE;
        }

        public void setEMP_CODE(String EMP_CODE) {
            this.EMP_CODE = EMP_CODE;
        }

        public String getAsset_verify() {
            return asset_verify;
        }

        public void setAsset_verify(String asset_verify) {
            this.asset_verify = asset_verify;
        }

        public String getPod_upload() {
            return pod_upload;
        }

        public void setPod_upload(String pod_upload) {
            this.pod_upload = pod_upload;
        }

        public String getTracking() {
            return tracking;
        }

        public void setTracking(String tracking) {
            this.tracking = tracking;
        }

        public String getWh_audit() {
            return wh_audit;
        }

        public void setWh_audit(String wh_audit) {
            this.wh_audit = wh_audit;
        }

        public String getEMP_NAME() {
            return EMP_NAME;
        }

        public void setEMP_NAME(String EMP_NAME) {
            this.EMP_NAME = EMP_NAME;
        }

        public String getEMP_MOBILE() {
            return EMP_MOBILE;
        }

        public void setEMP_MOBILE(String EMP_MOBILE) {
            this.EMP_MOBILE = EMP_MOBILE;
        }

        public String getEMP_LOGIN() {
            return EMP_LOGIN;
        }

        public void setEMP_LOGIN(String EMP_LOGIN) {
            this.EMP_LOGIN = EMP_LOGIN;
        }

        /**
         * Bean introspection names this property NRole_ID, not nRole_ID, because the first two
         * letters after get are uppercase; the boxed Integer also stays null when unset.
         */
        public Integer getNRole_ID() {
            return nRole_ID;
        }

        public void setNRole_ID(Integer nRole_ID) {
            this.nRole_ID = nRole_ID;
        }

        public String getAapp_link() {
            return aapp_link;
        }

        public void setAapp_link(String aapp_link) {
            this.aapp_link = aapp_link;
        }

        public String getPickup() {
            return pickup;
        }

        public void setPickup(String pickup) {
            this.pickup = pickup;
        }
    }
}
