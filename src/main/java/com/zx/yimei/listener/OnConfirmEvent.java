/*
 * Confirm callback that hands the handler an ActionTypeEnum, the TextView involved and the
 * DialogFragment.
 */
package com.zx.yimei.listener;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zx.yimei.helper.ActionTypeEnum;

public interface OnConfirmEvent {

    public void onConfirm(ActionTypeEnum type, TextView v, DialogFragment dlg);
}
