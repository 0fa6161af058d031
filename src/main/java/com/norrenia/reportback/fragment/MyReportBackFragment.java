package com.norrenia.reportback.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrenia.core.common.Util.MessageData;
import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.rx.RxBus;
import com.norrenia.reportback.R;
import com.norrenia.reportback.adapter.MyReportBackAdapter;
import com.norrenia.reportback.business.ReportBackManager;
import com.norrenia.reportback.model.BaseReprotModel;
import com.norrenia.reportback.model.DraftReportModel;
import com.norrenia.reportback.model.ReportFormNetModel;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * My contributions: the drafts on the device, then what was sent to the server with its state. A
 * tap opens a draft to edit or a sent one to read; a long press deletes it. The list is read again
 * when a draft is saved or a contribution sent.
 */
public class MyReportBackFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final int PAGE_SIZE = 20;

    private final ArrayList<BaseReprotModel> items = new ArrayList<>();
    private List<DraftReportModel> drafts = new ArrayList<>();
    private List<ReportFormNetModel.DataBean> sent = new ArrayList<>();
    private MyReportBackAdapter adapter;
    private ReportBackManager reportBackManager;
    private Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new MyReportBackAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        return listView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reportBackManager = new ReportBackManager(getActivity());
        subscription = RxBus.getInstance().toObserverable(MessageData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MessageData>() {
                    @Override
                    public void call(MessageData messageData) {
                        if (ReportEditFragment.DRAFT_SUCCESS.equals(messageData.getMsgType())
                                || ReportEditFragment.POST_SUCCESS.equals(messageData.getMsgType())) {
                            load();
                        }
                    }
                });
        load();
    }

    private void load() {
        reportBackManager.getReportFromDataBase(new DataRequest.DataCallback<ArrayList<DraftReportModel>>() {
            @Override
            public void onSuccess(boolean isAppend, ArrayList<DraftReportModel> data) {
                drafts = data;
                show();
            }

            @Override
            public void onFail(ApiException e) {
                ToastUtils.toastApiexceFunction(getActivity(), e);
            }
        });
        reportBackManager.getReportFromNet(1, PAGE_SIZE, false, new DataRequest.DataCallback<List<ReportFormNetModel.DataBean>>() {
            @Override
            public void onSuccess(boolean isAppend, List<ReportFormNetModel.DataBean> data) {
                sent = data == null ? new ArrayList<ReportFormNetModel.DataBean>() : data;
                show();
            }

            @Override
            public void onFail(ApiException e) {
                ToastUtils.toastApiexceFunction(getActivity(), e);
            }
        });
    }

    private void show() {
        items.clear();
        items.addAll(drafts);
        items.addAll(sent);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseReprotModel model = items.get(position);
        boolean isDraft = model instanceof DraftReportModel;
        Bundle bundle = new Bundle();
        bundle.putBoolean(ReportEditFragment.ISDRAFT, isDraft);
        bundle.putParcelable(ReportEditFragment.MODEL, model);
        WhiteTopBarActivity.startAct(getActivity(), ReportEditFragment.class.getName(), isDraft ? "编辑草稿" : "我的爆料",
                R.drawable.ic_reporter_edit_complete, bundle);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final BaseReprotModel model = items.get(position);
        new AlertDialog.Builder(getActivity()).setMessage("删除“" + model.getTitle() + "”？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportBackManager.deleteReport(model, new ReportBackManager.DeleteCallback() {
                            @Override
                            public void deleteSuccess() {
                                drafts.remove(model);
                                sent.remove(model);
                                show();
                            }

                            @Override
                            public void deleteFailed(String error) {
                                ToastUtils.toastMsgFunction(getActivity(), error);
                            }
                        });
                    }
                }).show();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
