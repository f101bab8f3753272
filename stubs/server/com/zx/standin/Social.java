/*
 * Stand-in for the app's backend (stubs/server): the social side's state. Comments and replies on works, the reward
 * props and the users' messages, as SocialApi serves them. The works, profiles and follows it reads are in Works;
 * the coins and seeds a reward moves, and the reward records, are in Wallet.
 */
package com.zx.standin;

import java.util.ArrayList;
import java.util.List;

public class Social {

    /** A comment on a work; a reply sits in the thread of a top-level comment and names whom it answers. */
    public static class Comment {
        public int commentId;
        public int writing_id;
        public int uid;
        public String content;
        /** Unix seconds */
        public int tm;
        /** 0 for a top-level comment, else the top-level comment whose thread holds this reply */
        public int parent_id;
        /** the user a reply answers; 0 for a top-level comment */
        public int to_uid;
    }

    /** A reward prop: its price in coins. */
    public static class Prop {
        public int propId;
        public String name;
        public int price;
        public String cover;
    }

    /** A message to a user about what others did: the other's avatar and what happened. */
    public static class Message {
        public int uid;
        public String avatar;
        public String content;
        public int tm;
    }

    /** oldest first */
    public final List<Comment> comments = new ArrayList<>();
    public final List<Prop> props = new ArrayList<>();
    /** oldest first */
    public final List<Message> messages = new ArrayList<>();
    public int nextCommentId = 1;

    public Social() {
        prop(1, "玫瑰", 10);
        prop(2, "棒棒糖", 20);
        prop(3, "啤酒", 50);
        prop(4, "跑车", 520);
    }

    private void prop(int id, String name, int price) {
        Prop prop = new Prop();
        prop.propId = id;
        prop.name = name;
        prop.price = price;
        props.add(prop);
    }

    public Prop prop(int propId) {
        for (Prop prop : props) {
            if (prop.propId == propId) {
                return prop;
            }
        }
        return null;
    }

    public Comment comment(int commentId) {
        for (Comment comment : comments) {
            if (comment.commentId == commentId) {
                return comment;
            }
        }
        return null;
    }
}
