/*
 * Callback that receives the player when playback completes and looping is off.
 */
package com.calreza.player;

public interface INotReplyCall {
    void notReplyCall(INiceVideoPlayer niceVideoPlayer);
}
