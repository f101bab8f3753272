package com.zx.yimei.bean.shop;

/**
 * What the server answers when a shop payment begins: the Alipay order string, or the fields of
 * WeChat's PayReq, depending on the pay_type asked for.
 */
public class ShopPayInfo {
    private AppAliBean app_ali;
    private AppWechatBean app_wechat;

    public AppAliBean getApp_ali() {
        return app_ali;
    }

    public AppWechatBean getApp_wechat() {
        return app_wechat;
    }

    public static class AppAliBean {
        /**
         * Handed to Alipay's PayTask.payV2.
         */
        private String alipaystr;

        public String getAlipaystr() {
            return alipaystr;
        }
    }

    public static class AppWechatBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String pkg;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPkg() {
            return pkg;
        }

        public String getSign() {
            return sign;
        }
    }
}
