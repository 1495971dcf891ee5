package com.selritro.busniess.message.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.business.utils.ColorUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.message.bean.SystemMessageBean;
import com.selritro.busniess.message.contract.MessageContract;
import com.selritro.busniess.message.presenter.SystemMessagePresenter;
import com.selritro.busniess.message.view.adapter.SystemMessageAdapter;
import com.selritro.common.view.widget.NetworkErrorView;
import com.selritro.common.view.xrecycleview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class SystemMessageFragment extends Fragment implements View.OnClickListener, MessageContract.MessageView {

    private Activity activity;
    private View rootView;

    private XRecyclerView recyclerView;
    private LinearLayout emptyView;
    private NetworkErrorView errorView;

    private SystemMessagePresenter presenter;
    private SystemMessageAdapter adapter;

    private List<SystemMessageBean> messages = new ArrayList<>();

    public static SystemMessageFragment newInstance() {
        return new SystemMessageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is built once and kept. On later calls it is detached from its old parent
        // first, because a view can have only one parent.
        if (rootView == null) {
            activity = getActivity();
            rootView = inflater.inflate(R.layout.by, container, false);
            // The presenter, views and adapter are created only together with the first rootView.
            presenter = new SystemMessagePresenter(activity, this);
            initViews(rootView);
            restoreList();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews(View rootView) {
        //消息内容
        recyclerView = rootView.findViewById(R.id.kf);
        //空数据视图
        emptyView = rootView.findViewById(R.id.gv);
        //网络错误视图
        errorView = rootView.findViewById(R.id.bs);

        LinearLayoutManager listManager = new LinearLayoutManager(getActivity());
        listManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(listManager);

        recyclerView.setLoadingListener(loadListener);
        errorView.setOnClickListener(this);

        //设置适配器
        adapter = new SystemMessageAdapter(activity, messages);
        recyclerView.setAdapter(adapter);
    }

    //刷新列表
    public void refreshList() {
        if (activity != null) {
            // Posted to the main thread queue so it runs after the current work, such as the first
            // layout. Nothing happens when the fragment has no activity.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) {
                        recyclerView.refresh();
                    }
                }
            });
        }
    }

	/**
	 * Same posting as refreshList: the first load when the list is created.
	 */
	public void restoreList() {
		if (activity != null) {
			activity.getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					if (recyclerView != null) {
						recyclerView.refresh();
					}
				}
			});
		}
	}

    @Override
    public void showMessages(List<SystemMessageBean> beans) {
        // Every result path ends the pull-to-refresh state first.
        recyclerView.refreshComplete();
        recyclerView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        messages.clear();
        // beans must not be null, or addAll throws.
        messages.addAll(beans);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showResult(boolean hasData) {
        recyclerView.refreshComplete();
        // With data on screen only the header text changes and the list stays. Without, the error
        // view takes the list's place.
        if (hasData) {
            recyclerView.setRefreshCompleteHeaderNotifyText(ColorUtils.getString(R.string.ca));
        } else {
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty() {
        recyclerView.refreshComplete();
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the error view shows the list again, allows loading more again and starts a
        // refresh.
        if (id == R.id.bs) {
            recyclerView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setNoMore(false);
            refreshList();
        }
    }

    private XRecyclerView.LoadingListener loadListener = new XRecyclerView.LoadingListener() {

        @Override
        public void onRefresh() {
            presenter.refresh();
        }

        @Override
        public void onLoadMore() {
            // There is no paging: load-more ends at once and marks that there is no more data.
            recyclerView.loadMoreComplete();
            recyclerView.setNoMore(true);
        }
    };
}
