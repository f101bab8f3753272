/*
 * Hosts MainFragment as the root of fl_container, forwards every activity result to the share SDK,
 * and on destroy releases that SDK and four keyed video player instances.
 */
package com.zx.yimei.activity;

import android.content.Intent;

import com.calreza.player.NiceVideoPlayerManager;
import com.umeng.socialize.UMShareAPI;
import com.zx.yimei.R;
import com.zx.yimei.activity.base.BaseActivity;
import com.zx.yimei.fragment.main.MainFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class MainActivity extends BaseActivity {

    @Override
    public int layoutResID() {
        return R.layout.activity_main;
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initViews() {
        // Reuses a MainFragment the fragment manager already holds before creating a new one.
        SupportFragment fragment = findFragment(MainFragment.class);
        if (fragment == null) {
            fragment = MainFragment.newInstance();
        }
        loadRootFragment(R.id.fl_container, fragment);
    }

    @Override
    public void initDatas() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK receives each result this activity gets, so it can match results for
        // screens it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release happens after super.onDestroy; each releaseInstance call below takes one player
        // key from NiceVideoPlayerManager.
        UMShareAPI.get(this).release();
        /**释放视频播放资源*/
        NiceVideoPlayerManager.releaseInstance(NiceVideoPlayerManager.YJ);
        NiceVideoPlayerManager.releaseInstance(NiceVideoPlayerManager.YQ);
        NiceVideoPlayerManager.releaseInstance(NiceVideoPlayerManager.DETAILS);
        NiceVideoPlayerManager.releaseInstance(NiceVideoPlayerManager.PREVIEW);
    }
}
