/*
 * Holds a comment thread as plain data: the outer class is one top-level comment and ReplyBean is
 * one reply under it. Both have a getter and a setter per field, except to_uid, which has only a
 * setter. Neither checks anything, so any value, null included, is kept as given.
 */
package com.zx.yimei.bean;

import java.util.List;

/**
 * One top-level comment on a work, as the comment list returns it, with the replies made under it.
 * The dialogs also build one locally after a successful send.
 */
public class CommentBean {

    private int commentId;
    private int uid;
    private String nick;
    private String avatar;
    private String content;
    /**
     * Unix seconds.
     */
    private int tm;
    /**
     * May be null when the comment has no replies.
     */
    private List<ReplyBean> replys;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTm() {
        return tm;
    }

    public void setTm(int tm) {
        // tm counts seconds in an int, so multiply it by 1000L before any millisecond API: 1,000
        // seconds becomes 1,000,000 ms.
        this.tm = tm;
    }

    public List<ReplyBean> getReplys() {
        // Returns the stored list itself, not a copy, and may return null. Callers check for null
        // before they iterate or add a reply.
        return replys;
    }

    public void setReplys(List<ReplyBean> replys) {
        // Keeps the caller's list by reference, so later changes to that list show through
        // getReplys.
        this.replys = replys;
    }

    /**
     * A reply in a comment's thread; to_uid and to_nick name the one it answers.
     */
    public static class ReplyBean {

        /**
         * ReplyBean is static, so a reply can be made with new CommentBean.ReplyBean() and no
         * outer comment. Its commentId belongs to this reply object, not to the outer comment's
         * field of the same name.
         */
        private int commentId;
        private int uid;
        private String nick;
        private String avatar;
        private String content;
        private int tm;
        private int to_uid;
        private String to_nick;

        public int getCommentId() {
            return commentId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getTm() {
            return tm;
        }

        public void setTm(int tm) {
            this.tm = tm;
        }

        /**
         * to_uid can be written here but not read back through this class.
         */
        public void setTo_uid(int to_uid) {
            this.to_uid = to_uid;
        }

        public String getTo_nick() {
            return to_nick;
        }

        public void setTo_nick(String to_nick) {
            this.to_nick = to_nick;
        }
    }
}
