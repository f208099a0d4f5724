/*
 * Models the config server's JSON reply: a success flag plus a nested AppConfig whose showWeb and
 * url strings the tests use to choose between WebActivity and the main screen. It has getters
 * only, so nothing shown here sets the fields.
 */
package com.zenmeto.liuliang.bean;

public class BaseBean {

    private boolean success;
    private AppConfig appConfig;

    public boolean isSuccess() {
        return success;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public static class AppConfig {

        private String showWeb;
        private String url;

        public String getShowWeb() {
            return showWeb;
        }

        public String getUrl() {
            return url;
        }
    }
}
