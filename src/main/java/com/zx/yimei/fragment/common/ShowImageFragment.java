/*
 * Shows a list of image URLs as a horizontal gallery that swipes one image at a time, and can open
 * at a given index. A factory method stores the URL list and the start index before the fragment
 * is shown. bindView builds the adapter and the snapping RecyclerView. initDatas then either warns
 * about missing data or jumps to the start index once. Tapping any image goes back, and a
 * long-press context menu saves the image at the adapter's current position.
 */
package com.zx.yimei.fragment.common;

import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zx.utils.http.DownLoadFileUtil;
import com.zx.utils.immersionBar.ImmersionBar;
import com.zx.yimei.R;
import com.zx.yimei.adapters.ImageListAdapter;
import com.zx.yimei.fragment.base.BaseViewFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShowImageFragment extends BaseViewFragment {

    private static final String TAG = ShowImageFragment.class.getSimpleName();
    /**
     * The adapter receives this exact list reference in bindView, so setImgUrls must run before
     * bindView. A null list set here reaches initDatas, which then shows the empty-data toast.
     */
    List<String> imgUrls = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ImageListAdapter imageListAdapter;
    /**
     * Zero means no jump. initDatas resets it to 0 after jumping, so a later initDatas call does
     * not scroll again.
     */
    int moveIndex;

    public static ShowImageFragment newInstance(ArrayList<String> imgUrls, int moveIndex) {
        ShowImageFragment fragment = new ShowImageFragment();
        fragment.setMoveIndex(moveIndex);
        fragment.setImgUrls(imgUrls);
        return fragment;
    }


    public static ShowImageFragment newInstance(int moveIndex, String... imgUrls) {
        ShowImageFragment fragment = new ShowImageFragment();
        fragment.setMoveIndex(moveIndex);
        // Arrays.asList returns a fixed-size list backed by the varargs array, so neither this
        // fragment nor the adapter can add or remove entries from it.
        fragment.setImgUrls(Arrays.asList(imgUrls));
        return fragment;
    }

    /**
     * With no index given, moveIndex stays 0 and the gallery starts at the first image.
     */
    public static ShowImageFragment newInstance(ArrayList<String> imgUrls) {
        ShowImageFragment fragment = new ShowImageFragment();
        fragment.setImgUrls(imgUrls);
        return fragment;
    }

    public static ShowImageFragment newInstance(String... imgUrls) {
        ShowImageFragment fragment = new ShowImageFragment();
        fragment.setImgUrls(Arrays.asList(imgUrls));
        return fragment;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public void setMoveIndex(int moveIndex) {
        this.moveIndex = moveIndex;
    }

    @Override
    public void bindView(View view) {
        ImmersionBar.with(this)
                .navigationBarColor(android.R.color.transparent)
                .statusBarDarkFont(false)
                .init();
        imageListAdapter = new ImageListAdapter(_mActivity, imgUrls);
        imageListAdapter.setOnItemClickLisener(new ImageListAdapter.OnItemClickLisener() {
            @Override
            public void onItemClick(int position) {
                // Every tap closes the viewer; the tapped position is ignored.
                _mActivity.onBackPressedSupport();
            }
        });
        mRecyclerView = view.findViewById(R.id.show_recyclerview);
        mRecyclerView.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(_mActivity, OrientationHelper.HORIZONTAL, false);
        //设置布局管理器
        mRecyclerView.setLayoutManager(mLayoutManager);
        // PagerSnapHelper settles each fling on a single item, which turns the horizontal list
        // into a page-by-page viewer.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.setHasFixedSize(true);
        //解决调用 notifyItemChanged 闪烁问题,取消默认动画
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        //设置适配器
        mRecyclerView.setAdapter(imageListAdapter);
        // Lets a long press on the list open a context menu, whose selection is handled in
        // onContextItemSelected; onDestroy undoes this registration.
        registerForContextMenu(mRecyclerView);
    }

    @Override
    public void initDatas() {
        if (null == imgUrls || imgUrls.isEmpty()) {
            Toast.makeText(_mActivity, "没有传入图片数据", Toast.LENGTH_SHORT).show();
        } else if (moveIndex != 0) {
            // Uses the layout manager and RecyclerView created in bindView, so initDatas must run
            // after bindView.
            moveToPosition(mLayoutManager, mRecyclerView, moveIndex);
            moveIndex = 0;
        }
    }


    /**
     * first,last   recyclerView中 显示区域的item position范围
     * n            要滚动到的 item position
     */
    public static void moveToPosition(LinearLayoutManager manager, RecyclerView recyclerView, int n) {
        // Both positions are -1 when no item has been laid out yet. For n = 3 that gives 3 <= -1
        // false twice, so the code falls through to scrollToPosition(3).
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {// 跳到指定位置
            recyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {// 直接滚动
            // getChildAt counts from the first visible child, hence n - firstItem. For example,
            // first = 2, last = 4 and n = 3 picks child 1.
            recyclerView.scrollBy(0, recyclerView.getChildAt(n - firstItem).getTop());
        } else {// 如果在当前显示的下边
            recyclerView.scrollToPosition(n);
        }
    }


    /**
     * 上下文菜单  recyclerview 在item上
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            // The adapter reports -1 when it holds no current position; the bounds check below
            // skips saving in that case.
            int position = imageListAdapter.getPosition();
            // Only menu item id 1 triggers a save; every other id goes straight to the superclass.
            if (item.getItemId() == 1) {
                // Guards against a stale position beyond the list, such as one left over after the
                // list was replaced.
                if (position != -1 && position < imgUrls.size()) {
                    DownLoadFileUtil.savePicture(_mActivity, imgUrls.get(position));
                }
            }
        } catch (Exception e) {
            // Any failure while saving is logged and then handled exactly like the normal path.
            Log.d(TAG, e.getLocalizedMessage(), e);
            return super.onContextItemSelected(item);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Paired with registerForContextMenu in bindView.
        unregisterForContextMenu(mRecyclerView);
        super.onDestroy();
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_show_images;
    }

    @Override
    public void onClick(View v) {

    }
}
