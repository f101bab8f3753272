/*
 * Base for top-level fragments that calls initDatas once its view exists. It consumes the back key
 * so that only a second press within WAIT_TIME finishes the activity.
 */
package com.zx.yimei.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zx.yimei.R;

public abstract class BaseMainFragment extends BaseFragment implements View.OnClickListener {
    private long TOUCH_TIME = 0;
    // 再点一次退出程序时间设置
    private static final long WAIT_TIME = 2000L;

    public abstract void initDatas();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDatas();
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();


    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();

    }

    @Override
    public boolean onBackPressedSupport() {
        // A press at 10000 ms stores the time; a second press at 11500 ms (1500 < 2000) finishes,
        // while one at 12500 ms toasts again. Because TOUCH_TIME starts at 0, the first press
        // always toasts.
        if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
            _mActivity.finish();
        } else {
            TOUCH_TIME = System.currentTimeMillis();
            Toast.makeText(appContext, R.string.press_again_exit, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
