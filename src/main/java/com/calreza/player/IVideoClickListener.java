/*
 * Callback for taps on the video area when the controller does not handle playback.
 */
package com.calreza.player;

public interface IVideoClickListener {

    void onVideoClick();
}
