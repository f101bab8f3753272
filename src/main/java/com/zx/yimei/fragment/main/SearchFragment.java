/*
 * Searches works by keyword and lists the results, showing a search-history child fragment until a
 * search starts. A keyword comes either from the history child through search(String, int) or from
 * the button in onClick. Both paths call searchWork, which saves the keyword, posts it with the
 * inherited page number and fills workAdapter from the response, falling back to a suggestion list
 * when page one has no results. The button label, "搜索" or "取消", is the state onClick reads to
 * choose between searching and leaving, and afterTextChanged keeps it in step with the field.
 * Adapter actions open dialogs or details and register the fragment on EventBus for one later
 * WorkBeanEvent.
 */
package com.zx.yimei.fragment.main;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.adapters.WorkAdapter;
import com.zx.yimei.bean.SearchRecord;
import com.zx.yimei.bean.WorkBean;
import com.zx.yimei.bean.event.WorkBeanEvent;
import com.zx.yimei.fragment.dialog.Comment2Dialog;
import com.zx.yimei.fragment.dialog.RewardDialog;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.helper.LayoutParamsUtil;
import com.zx.yimei.listener.OnViewCallBack;
import com.zx.yimei.listener.SearchListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends BaseWorkFragment implements SearchListener, TextWatcher {
    AppCompatButton btn_search;
    AppCompatEditText edit_search;
    private RecyclerView ymRecyclerView;
    private ImageView image_empty;
    private WorkAdapter workAdapter;

    private LinearLayoutManager manager;
    private int searchType;
    private FrameLayout search_container;

    @Override
    void setLoadMoreStatus(int loadMoreStatus) {
        if (workAdapter != null)
            workAdapter.setLoadMoreStatus(loadMoreStatus);
    }

    public static SearchFragment newInstance(int searchType) {
        SearchFragment fragment = new SearchFragment();
        fragment.setSearchType(searchType);
        return fragment;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_search_work;
    }

    @Override
    public void bindView(View view) {
        btn_search = view.findViewById(R.id.btn_search);
        edit_search = view.findViewById(R.id.edit_search);
        // Offsets the search field's layout by the status bar height through LayoutParamsUtil.
        new LayoutParamsUtil<>().layoutParams(edit_search, getStatusBarHeight());
        edit_search.addTextChangedListener(this);

        // The fragment handles the click itself; onClick tells the button apart with equals.
        btn_search.setOnClickListener(this);


        search_container = view.findViewById(R.id.search_container);
        //添加搜索记录
        getChildFragmentManager().beginTransaction().replace(R.id.search_container, SearchRecordFragment.newInstance(this, searchType)).commit();
        image_empty = view.findViewById(R.id.image_empty);
        ymRecyclerView = view.findViewById(R.id.ymRecyclerView);
        manager = new LinearLayoutManager(appContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        ymRecyclerView.setLayoutManager(manager);
        ymRecyclerView.setHasFixedSize(true);
        ymRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the user id held in fragmentPref and the recommended flag before it is
        // attached to the list.
        workAdapter = new WorkAdapter(_mActivity);
        workAdapter.setUserId(fragmentPref.getUid());
        workAdapter.setRecommand(true);
        workAdapter.setOnAdapterAction(this);
        ymRecyclerView.setAdapter(workAdapter);
        // Hooks the list up to the inherited load-more handling.
        loadMoreListener(ymRecyclerView);
    }

    @Override
    public void initDatas() {
        // Re-runs the last keyword, if one is kept, when data is initialised again. Clearing the
        // text empties keyWord, so a cleared query is not repeated.
        if (!TextUtils.isEmpty(keyWord)) {
            searchWork(keyWord);
        }
    }

    /**
     * Holds the last keyword sent. initDatas reads it to repeat a search, and afterTextChanged
     * empties it when the field is cleared.
     */
    private String keyWord;

    @Subscribe
    public void updateWorkEvent(WorkBeanEvent event) {
        // Unregisters on the first event, so each registration made in onAction serves one update
        // only. The event is then handed to the adapter to refresh the matching item.
        EventBus.getDefault().unregister(this);
        if (event != null)
            workAdapter.notifyItemChanged(event);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Restarts the shared video player only when it reports a paused or buffering-paused
        // state; other states are left alone.
        if (mVideoPlayer != null)
            if (mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused()) {
                mVideoPlayer.restart();
            }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Pauses playback while the fragment is hidden; onSupportVisible restarts it.
        if (mVideoPlayer != null)
            if (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying()) {
                mVideoPlayer.pause();
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the player and nulling the field makes the visibility callbacks skip it
        // afterwards.
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    private void searchWork(final String keyWord) {
        // An empty keyword shows a toast and sends nothing; keyWord and the record list are left
        // unchanged.
        if (TextUtils.isEmpty(keyWord)) {
            ToastUtil.showToast(appContext, "请输入搜索内容");
            return;
        }
        // Stored before the request is sent, so initDatas repeats the keyword even if the request
        // fails.
        this.keyWord = keyWord;
        //保存到搜索记录
        SearchRecord.sava(keyWord, searchType, 0);


        // The page size is fixed at 10. The page comes from the inherited paging state, so this
        // same call serves both the first page and later pages.
        RequestParams params = RequestParams.init().add("str", keyWord)
                .add("page", page)
                .add("limit", 10);

        OkHttpUtil.postData(appContext, UrlsUtil.url_Search, params, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                // An empty response changes nothing on screen.
                if (TextUtils.isEmpty(response))
                    return;
                JSONObject jsonObject = JsonParseUtils.getJSONObject(response);
                if (jsonObject.has("res")) {
                    final JSONObject resJson = JsonParseUtils.getJSONObject(jsonObject, "res");
                    if (resJson != null) {
                        // Any response carrying "res" hides the empty image before parsing, so an
                        // empty image left by an earlier search goes away.
                        image_empty.setVisibility(View.GONE);
                        JSONArray jsonArray = JsonParseUtils.getJSONArray(resJson, "list");
                        JsonParseUtils.getInstance().parseJsonArray(jsonArray, WorkBean.class, new JsonParseUtils.OnJsonArrayParseCallBack2<WorkBean>() {
                            @Override
                            public void onSuccess(List<WorkBean> list) {
                                // For example, after page 1 loads, nextIndex becomes 2 for the
                                // next load-more request. Results are appended, so a fresh search
                                // must clear the adapter first.
                                nextIndex = page + 1;
                                workAdapter.addList(list);
                            }

                            @Override
                            public void onFail() {
                                // Only page one falls back to suggestions. On later pages a failed
                                // list parse leaves the items already shown untouched.
                                if (page == 1) {
                                    //数据为空，显示推荐信息
                                    JSONObject suggestJson = JsonParseUtils.getJSONObject(resJson, "suggest_list");
                                    if (suggestJson != null) {
                                        JSONArray suggestArray = JsonParseUtils.getJSONArray(suggestJson, "list");
                                        JsonParseUtils.getInstance().parseJsonArray(suggestArray, WorkBean.class, new JsonParseUtils.OnJsonArrayParseCallBack2<WorkBean>() {
                                            @Override
                                            public void onSuccess(List<WorkBean> list) {
                                                workAdapter.addList(list);
                                            }

                                            @Override
                                            public void onFail() {
                                                if (page == 1)
                                                    image_empty.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    } else {
                                        if (page == 1)
                                            image_empty.setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        });

                    }
                }

            }

            @Override
            public void fail(int errorType) {
                // A failed request shows the empty image only on the first page. Later pages keep
                // the results already shown and go back to the last page loaded, so scrolling
                // asks again.
                if (page == 1)
                    image_empty.setVisibility(View.VISIBLE);
                else
                    page--;
            }


        });
    }

    /**
     * Hides the soft keyboard for the search field's window, but only when the input method
     * manager reports itself active.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) (edit_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(edit_search.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onAction(ActionTypeEnum typeEnum, WorkBean bean, int pos) {
        // The inherited handling runs first, then the per-action extras below.
        super.onAction(typeEnum, bean, pos);
        switch (typeEnum) {
            case COMMENT:
                Comment2Dialog.open(_mActivity, bean, new OnViewCallBack<WorkBean>() {
                    @Override
                    public void onCall(WorkBean updatedBean) {
                        // The dialog hands back the updated work, which replaces the item at pos;
                        // typeEnum is passed as the change payload for that row.
                        workAdapter.set(updatedBean, pos);
                        workAdapter.notifyItemChanged(pos, typeEnum);
                    }
                });
                break;
            case REWARD:
                RewardDialog.open(_mActivity, bean, new OnViewCallBack<Integer>() {
                    @Override
                    public void onCall(Integer type) {
                        // Each successful reward adds one to prop_count locally, for example 4
                        // becomes 5, without reloading the work.
                        bean.setProp_count(bean.getProp_count() + 1);
                        workAdapter.set(bean, pos);
                        workAdapter.notifyItemChanged(pos, typeEnum);
                    }
                });
                break;
            case ATTENTION:
            case UNATTENTION:
                bean.follow(_mActivity, new OnViewCallBack<Integer>() {
                    @Override
                    public void onCall(Integer followState) {
                        // The follow call returns the new follow state, which is stored on the
                        // bean before the row refreshes.
                        bean.setIffollow(followState);
                        workAdapter.set(bean, pos);
                        workAdapter.notifyItemChanged(pos, typeEnum);
                    }
                });
                break;
            case ITEM_EVENT:
                // Opens the work's details with its writing id, its uid and the list position.
                FragmentHelper.startFragment(_mActivity, WorkDetailsFragment.newInstance(bean.getWriting_id(), bean.getUid(), pos));
                break;
        }
        // Registers after every action type so that a WorkBeanEvent posted later updates this
        // list. The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(SearchFragment.this))
            EventBus.getDefault().register(SearchFragment.this);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text turns the button into "取消" and drops the results and keyWord. Any text turns
        // it back into "搜索".
        if (TextUtils.isEmpty(editable)) {
            btn_search.setText("取消");
            ymRecyclerView.setVisibility(View.GONE);
            workAdapter.clear();
            keyWord = "";
        } else {
            btn_search.setText("搜索");
            ymRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void search(String keyWord, int type) {
        // Entry point used by the search-history child when a record is picked.
        hideKeyboard();
        // Removes the history list from its container once a search starts.
        search_container.removeAllViews();
        ymRecyclerView.setVisibility(View.VISIBLE);
        // Setting the text fires afterTextChanged, which turns the button into "搜索". The next line
        // must come after it to put "取消" back.
        edit_search.setText(keyWord);
        btn_search.setText("取消");
        searchWork(keyWord);
    }

    @Override
    public void onClick(View v) {
        // The button's current label picks the branch: "搜索" runs a search, and any other label
        // clears the field and leaves.
        if (v.equals(btn_search)) {
            if (TextUtils.equals("搜索", btn_search.getText().toString())) {
                hideKeyboard();
                search_container.removeAllViews();
                // Earlier results are cleared first, because searchWork only appends.
                workAdapter.clear();
                ymRecyclerView.setVisibility(View.VISIBLE);
                btn_search.setText("取消");
                // Drops the video player of the old results before the new rows load.
                if (mVideoPlayer != null) {
                    mVideoPlayer.release();
                    mVideoPlayer = null;
                }
                // An empty field still reaches searchWork, which then only shows a toast.
                searchWork(edit_search.getText().toString());
            } else {
                workAdapter.clear();
                // Emptying the field fires afterTextChanged, which also empties keyWord before pop
                // closes this fragment.
                edit_search.setText("");
                ymRecyclerView.setVisibility(View.GONE);
                btn_search.setText("取消");
                pop();
            }
        }
    }
}
