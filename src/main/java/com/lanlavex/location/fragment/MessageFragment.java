/*
 * Shows the user's message list with pull-to-refresh. setUpData posts a first-page request for the
 * current uid and, on a code-1 answer, fills an adapter that is created on the first load and
 * reused afterwards. A pull to refresh calls it again, and any non-null MessageEvent reloads it
 * too, such as the one posted after a location upload. Load more fetches nothing and only closes
 * the footer.
 */
package com.lanlavex.location.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.lanlavex.location.R;
import com.lanlavex.location.adapter.MessageApdater;
import com.lanlavex.location.api.MessageServiceApi;
import com.lanlavex.location.base.BaseFragment;
import com.lanlavex.location.bean.MessageEvent;
import com.lanlavex.location.bean.MessageListBean;
import com.lanlavex.location.bean.MessagePostBean;
import com.lanlavex.location.retrofit.RetrofitFactory;
import com.lanlavex.location.utils.LogUtil;
import com.lanlavex.location.utils.UserUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageFragment extends BaseFragment {

    private View contentView;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private MessageApdater messageApdater;
    private MessageServiceApi messageServiceApi;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_message;
    }

    @Override
    protected void setUpView() {
        contentView = getContentView();
        recyclerView = contentView.findViewById(R.id.recyclerview_message);
        linearLayoutManager = new LinearLayoutManager(contentView.getContext(), OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getMContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getMContext()));
        //内容不满一页时不允许加载更多
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starts a reload; the 10 s finish is a fallback that a finished load overrides,
                // after 500 ms on success or at once on failure.
                setUpData();
                refreshLayout.finishRefresh(10000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Only closes the footer after 2 s; no further page is requested.
                refreshLayout.finishLoadMore(2000);
            }
        });
    }



    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        //执行EventBus传过来的数据
        if (messageEvent != null) {
            setUpData();
        }
    }

    @Override
    protected void setUpData() {
        // The service is created on the first load and reused afterwards.
        if (messageServiceApi==null){
            messageServiceApi=RetrofitFactory.newCreate(MessageServiceApi.class);
        }
        // Always page "1" with "20" per page for the current uid, with no check of the login
        // status.
        MessagePostBean messagePostBean=new MessagePostBean("1","20",String.valueOf(UserUtils.getUid()));
        Call<MessageListBean> messageListBeanCall=messageServiceApi.getMessageList(
                messagePostBean
        );
        messageListBeanCall.enqueue(new Callback<MessageListBean>() {
            @Override
            public void onResponse(Call<MessageListBean> call, Response<MessageListBean> response) {
                // Success needs only code 1; unlike the home list, an empty data list still counts
                // and replaces the shown messages.
                if (response != null && response.body() != null && response.body().getCode() == 1) {
                    LogUtil.d("result:"+response.body().getData().toString());
                    if (messageApdater==null){
                        // The first good load creates the adapter and attaches it; later loads
                        // pass their data through setDatas.
                        messageApdater=new MessageApdater(response.body().getData(),getActivity());
                        recyclerView.setAdapter(messageApdater);
                    }else {
                        messageApdater.setDatas(response.body().getData());
                    }
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh(500);
                        refreshLayout.finishLoadMore(500);
                    }
                }else {
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<MessageListBean> call, Throwable t) {
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }
}
