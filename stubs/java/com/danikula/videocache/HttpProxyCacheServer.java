// Stands in for the video cache proxy (com.danikula.videocache), which is not to be had: there is
// no local caching proxy, so getProxyUrl(url) hands back the url unchanged and the player streams
// from it directly.
package com.danikula.videocache;

public class HttpProxyCacheServer {

    public String getProxyUrl(String url) {
        return url;
    }
}
