package com.zx.yimei.bean;

import java.util.List;

/**
 * The 蚁群 square: the top banner's images and the topics that become its tabs.
 */
public class YiQunBean {
    private List<BannersBean> banners;
    private List<String> topics;

    public List<BannersBean> getBanners() {
        return banners;
    }

    public List<String> getTopics() {
        return topics;
    }

    public static class BannersBean {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
