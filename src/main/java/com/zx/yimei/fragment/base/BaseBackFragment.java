package com.zx.yimei.fragment.base;

/**
 * Base of the secondary pages, the ones with a back action.
 */
public abstract class BaseBackFragment extends BaseFragment {
}
