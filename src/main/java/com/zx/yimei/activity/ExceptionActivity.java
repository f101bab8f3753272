/*
 * Shows, in one scrollable text view, the stack traces returned by
 * ExceptionFeedBackBean.getAllExceptions(), each followed by a blank line, or a fixed placeholder
 * text when the result is null or produces no text.
 */
package com.zx.yimei.activity;

import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.zx.yimei.R;
import com.zx.yimei.activity.base.BaseActivity;
import com.zx.yimei.bean.ExceptionFeedBackBean;

import java.util.List;

public class ExceptionActivity extends BaseActivity {

    TextView tv_exception;

    @Override
    public int layoutResID() {
        return R.layout.activity_exception_details;
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initViews() {
        tv_exception = findViewById(R.id.tv_exception);
        // ScrollingMovementMethod lets the TextView scroll its own content, so long traces can be
        // read without an enclosing ScrollView.
        tv_exception.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void initDatas() {
        StringBuffer sbf;
        List<ExceptionFeedBackBean> localDatas = ExceptionFeedBackBean.getAllExceptions();
        if (localDatas != null) {
            sbf = new StringBuffer();
            for (ExceptionFeedBackBean bean : localDatas) {
                sbf.append(bean.getStackTrace());
                sbf.append("\n\n");
            }
            // A non-empty list always adds at least the two newline characters, so only an empty
            // list reaches the placeholder here.
            if (sbf.length() > 0) {
                tv_exception.setText(sbf);
            } else {
                tv_exception.setText("没有异常信息");
            }
        } else {
            tv_exception.setText("没有异常信息");
        }
    }
}
