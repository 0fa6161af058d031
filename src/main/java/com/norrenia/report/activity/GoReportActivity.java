/*
 * Screen that reports one item. start packs the type, id and title into the intent, and onCreate
 * reads them back, shows the title and asks ReportManager for the reasons of that type. The
 * reasons arrive through getReportItems into a single-choice list. submit sends the checked reason
 * with the trimmed phone text and closes the screen on success; the posting flag keeps one report
 * in flight at a time.
 */
package com.norrenia.report.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.report.R;
import com.norrenia.report.business.ReportManager;
import com.norrenia.report.business.ReportType;

import java.util.ArrayList;

/**
 * 举报: lists the reasons the server gives for the item's type and posts the chosen one, with an
 * optional phone number, as the report of the item.
 */
public class GoReportActivity extends AppCompatActivity implements ReportManager.ItemsListener {
    /**
     * Intent extra keys shared by start and onCreate; both sides must use the same three.
     */
    private static final String KEY_TYPE = "com.norrenia.report.activity.GoReportActivity_type";
    private static final String KEY_ID = "com.norrenia.report.activity.GoReportActivity_id";
    private static final String KEY_TITLE = "com.norrenia.report.activity.GoReportActivity_title";

    private ReportManager reportManager;
    private ReportType reportType;
    private long sourceId;
    private String title;
    private ListView reasonList;
    private EditText phoneEdit;
    private ArrayAdapter<String> adapter;
    private boolean posting;

    public static void start(Context context, ReportType reportType, long id, String title) {
        Intent intent = new Intent(context, GoReportActivity.class);
        intent.putExtra(KEY_TYPE, reportType);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_TITLE, title);
        // Starting an activity from a context that is not an activity, such as an application or
        // service context, needs FLAG_ACTIVITY_NEW_TASK. From an activity, the report opens in the
        // caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_report);
        reportType = (ReportType) getIntent().getSerializableExtra(KEY_TYPE);
        // A missing id reads as 0, and a missing type or title reads as null.
        sourceId = getIntent().getLongExtra(KEY_ID, 0);
        title = getIntent().getStringExtra(KEY_TITLE);

        ((TextView) findViewById(R.id.report_title)).setText(title);
        findViewById(R.id.report_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        reasonList = (ListView) findViewById(R.id.report_reasons);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        reasonList.setAdapter(adapter);
        phoneEdit = (EditText) findViewById(R.id.report_phone);
        findViewById(R.id.report_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        reportManager = new ReportManager();
        reportManager.setItemsListener(this);
        // The reasons come back later through getReportItems. Until then the list is empty, and
        // submit only shows the choose-a-reason toast.
        reportManager.getReportItems(reportType);
    }

    @Override
    public void getReportItems(ArrayList<String> items) {
        // Each delivery replaces the whole list, so a repeat call does not double the reasons.
        adapter.clear();
        adapter.addAll(items);
    }

    private void submit() {
        int checked = reasonList.getCheckedItemPosition();
        // The reason is checked before the posting flag, so a tap with nothing chosen always gets
        // the toast, even while a post is pending.
        if (checked == ListView.INVALID_POSITION) {
            ToastUtils.toastMsgFunction(this, "请选择举报原因");
            return;
        }
        if (posting) {
            return;
        }
        // Set before the request goes out, so a second tap returns at once. Success finishes the
        // screen, while onError clears the flag so the user can try again.
        posting = true;
        reportManager.report(reportType, sourceId, title, adapter.getItem(checked), phoneEdit.getText().toString().trim(), new IHttpResponseListener() {
            @Override
            public void onComplete(Object tag, String response) {
                ToastUtils.toastMsgFunction(GoReportActivity.this, "举报成功，我们会尽快处理");
                finish();
            }

            @Override
            public void onError(Object tag, ApiException e) {
                posting = false;
                ToastUtils.toastApiexceFunction(GoReportActivity.this, e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unhooks this activity from the manager's item callbacks before it goes.
        reportManager.setItemsListener(null);
        super.onDestroy();
    }
}
