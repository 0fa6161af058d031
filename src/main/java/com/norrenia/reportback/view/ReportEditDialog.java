/*
 * Dialog that shows string rows through MyReportEditDialogAdapter. A footer row appends a row, and
 * a button publishes the rows and closes the dialog. The list goes out on RxBus as a message
 * tagged recycler_source, so the result reaches whoever subscribes to that tag rather than the
 * code that opened the dialog.
 */
package com.norrenia.reportback.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.norrenia.core.common.Util.MessageData;
import com.norrenia.core.rx.RxBus;
import com.norrenia.reportback.R;
import com.norrenia.reportback.adapter.MyReportEditDialogAdapter;

import java.util.ArrayList;

public class ReportEditDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private MyReportEditDialogAdapter adapter;
    private Button button;
    private ListView listView;

    /**
     * Each constructor builds the adapter before calling setView, because setView attaches it to
     * the list.
     */
    public ReportEditDialog(Context context, ArrayList<String> arrayList) {
        super(context);
        this.context = context;
        adapter = new MyReportEditDialogAdapter(context, arrayList);
        setView();
    }

    public ReportEditDialog(Context context, int themeResId, ArrayList<String> arrayList) {
        super(context, themeResId);
        this.context = context;
        adapter = new MyReportEditDialogAdapter(context, arrayList);
        setView();
    }

    protected ReportEditDialog(Context context, boolean cancelable, ArrayList<String> arrayList, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        adapter = new MyReportEditDialogAdapter(context, arrayList);
        setView();
    }

    /**
     * The footer is added before setAdapter, an order ListView required before API 19.
     */
    private void setView(){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_reporter_edit, null);
        setContentView(view);
        listView = (ListView) view.findViewById(R.id.list_view);
        button = (Button) view.findViewById(R.id.button_click);
        View footView = LayoutInflater.from(context).inflate(R.layout.item_reporter_edit_footer, null);
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        // The footer and the button share one onClick and are told apart by view id.
        footView.setOnClickListener(this);
        button.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on the footer land here only if the root view of the footer layout has the
        // relative_footer id.
        if (id == R.id.relative_footer) {
            adapter.add();
            // Scrolls to a position past the last item so that the newly added row comes into
            // view.
            listView.smoothScrollToPosition(listView.getCount() + listView.getFooterViewsCount());
        } else if (id == R.id.button_click) {
            // The adapter's list is posted as it stands, then the dialog closes.
            RxBus.getInstance().post(new MessageData<ArrayList<String>>("recycler_source", adapter.getArrayList()));
            dismiss();
        }
    }
}
