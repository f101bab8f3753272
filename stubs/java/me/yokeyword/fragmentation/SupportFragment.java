// Stands in for the Fragmentation library (me.yokeyword.fragmentation), which Maven Central does
// not serve: only the members the app calls, written from its callers, on androidx's FragmentManager.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * A fragment of the activity's stack (start/pop) or of a set of children shown one at a time
 * (loadMultipleRootFragment/showHideFragment). It is "visible" while it is resumed, not hidden,
 * its pager hint is on and its parent fragment is visible; onSupportVisible/onSupportInvisible
 * report each change, and onLazyInitView comes before the first onSupportVisible of each view.
 */
public class SupportFragment extends Fragment {
    protected SupportActivity _mActivity;
    private boolean supportVisible;
    private boolean lazyInitDone;
    private Bundle savedState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyInitDone = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    private void updateVisible() {
        Fragment parent = getParentFragment();
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).supportVisible);
        if (visible == supportVisible) return;
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) ((SupportFragment) child).updateVisible();
        }
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /** Returns true when it took the back press; by default the stack pops it. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** The visible children get the back press first, then this fragment. */
    boolean dispatchBackPressed() {
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment && ((SupportFragment) child).supportVisible
                    && ((SupportFragment) child).dispatchBackPressed()) return true;
        }
        return onBackPressedSupport();
    }

    /** Finds a fragment of this class beside this one, in the manager that holds it. */
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return fragmentClass.cast(getParentFragmentManager().findFragmentByTag(fragmentClass.getName()));
    }

    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return fragmentClass.cast(getChildFragmentManager().findFragmentByTag(fragmentClass.getName()));
    }

    /** Adds the children to the container; only the one at showPosition is shown. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) ft.hide(fragments[i]);
        }
        ft.commit();
    }

    public void showHideFragment(SupportFragment show, SupportFragment hide) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction().show(show);
        if (hide != show) ft.hide(hide);
        ft.commit();
    }

    /** Pushes the fragment onto the activity's stack. */
    public void start(SupportFragment to) {
        _mActivity.start(to);
    }

    /**
     * Pops this fragment and starts the given one in its place, over the fragment this one
     * covers; both run in one batch, so that one is never shown in between.
     */
    public void startWithPop(SupportFragment to) {
        List<Fragment> stack = getParentFragmentManager().getFragments();
        Fragment covered = null;
        for (int i = stack.indexOf(this) - 1; i >= 0 && covered == null; i--) {
            if (stack.get(i).getId() == getId()) covered = stack.get(i);
        }
        getParentFragmentManager().popBackStack();
        _mActivity.start(to, covered);
    }

    /** Pops the top of the stack that holds this fragment. */
    public void pop() {
        getParentFragmentManager().popBackStack();
    }

    /** Pops down to the newest fragment of the class, which goes too when includeTarget is set. */
    public void popTo(Class<?> targetFragmentClass, boolean includeTarget) {
        getParentFragmentManager().popBackStack(targetFragmentClass.getName(),
                includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }
}
