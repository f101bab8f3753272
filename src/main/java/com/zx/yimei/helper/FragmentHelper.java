/*
 * Starts a SupportFragment from the host that fits the caller: an activity, a dialog's activity,
 * or the outermost ancestor reached by climbing getParentFragment. Starting from the outermost
 * fragment pushes the new fragment from the top-level one rather than from a nested child.
 */
package com.zx.yimei.helper;

import androidx.fragment.app.DialogFragment;

import com.zx.utils.base.ToastUtil;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

public class FragmentHelper {
    /**
     * Recurses up the parent chain and starts from the topmost fragment. defaultSupportFragment is
     * used only when supportFragment itself is null. Each parent is cast to SupportFragment, so a
     * parent of any other type throws ClassCastException.
     */
    public static void startFragment(SupportFragment supportFragment, SupportFragment defaultSupportFragment, SupportFragment supportFragmentTo) {
        if (supportFragment != null) {
            if (supportFragment.getParentFragment() != null) {
                startFragment((SupportFragment) supportFragment.getParentFragment(), defaultSupportFragment, supportFragmentTo);
            } else {
                supportFragment.start(supportFragmentTo);
            }
        } else {
            defaultSupportFragment.start(supportFragmentTo);
        }
    }

    public static void startFragment(SupportFragment supportFragment, SupportFragment supportFragmentTo) {
        // Climbs two levels per step. For child, parent and grandparent, the call recurses with
        // the grandparent, whose missing parent makes it start itself. supportFragment must not be
        // null.
        SupportFragment parentFragment = ((SupportFragment) supportFragment.getParentFragment());
        if (parentFragment != null) {
            if (parentFragment.getParentFragment() != null) {
                startFragment((SupportFragment) parentFragment.getParentFragment(), supportFragmentTo);
            } else {
                parentFragment.start(supportFragmentTo);
            }
        } else {
            supportFragment.start(supportFragmentTo);
        }
    }

    /**
     * 直接在Dialog中启动Fragment 如果是对话框是嵌套在Fragment中需要谨慎
     *
     * @param dialogFragment
     * @param supportFragment
     */
    public static void startFragment(DialogFragment dialogFragment, SupportFragment supportFragment) {
        // A null activity fails this test too. In that case only the toast shows and the dialog
        // stays open.
        if (dialogFragment.getActivity() instanceof SupportActivity) {
            ((SupportActivity) dialogFragment.getActivity()).start(supportFragment);
            dialogFragment.dismiss();
        } else {
            ToastUtil.showToast(dialogFragment.getContext(), "没有相应的SupportActivity");
        }
    }

    public static void startFragment(SupportActivity supportActivity, SupportFragment supportFragment) {
        supportActivity.start(supportFragment);
    }
}
