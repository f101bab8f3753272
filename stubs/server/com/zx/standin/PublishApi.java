/*
 * Stand-in for the app's backend (stubs/server): publishing a work (UrlsUtil payUrl index 37). The work is stored
 * with the others in State.works, so the feeds and the author's profile list it.
 */
package com.zx.standin;

final class PublishApi {

    static void register(StandInServer server) {
        server.pay(37, PublishApi::addWriting);
    }

    /**
     * #37 AddWriting (tp 1 images / 2 video, imgs = comma-joined image URLs, video, cover, info): a new work by the
     * user, of one to five uploaded images, or of one video with its cover.
     */
    static Object addWriting(Request r) throws Fail {
        State.User user = r.user();
        int tp = r.integer("tp");
        String imgs = r.string("imgs");
        String video = r.string("video");
        String cover = r.string("cover");
        String info = r.string("info");
        if (info.trim().isEmpty()) {
            throw new Fail(Fail.BAD_PARAMS, "请输入描述");
        }
        if (tp == 1) {
            int count = imgs.isEmpty() ? 0 : imgs.split(",").length;
            if (count == 0 || count > 5) {
                throw new Fail(Fail.BAD_PARAMS, "请上传1到5张图片");
            }
            r.state.works.add(user.uid, 1, imgs, "", "", info);
        } else if (tp == 2) {
            if (video.isEmpty() || cover.isEmpty()) {
                throw new Fail(Fail.BAD_PARAMS, "请上传视频和封面");
            }
            r.state.works.add(user.uid, 2, "", video, cover, info);
        } else {
            throw new Fail(Fail.BAD_PARAMS, "参数错误tp");
        }
        return null;
    }
}
