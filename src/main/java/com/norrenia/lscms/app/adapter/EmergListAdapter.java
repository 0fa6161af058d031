/*
 * Shows ContentCmsEntry items as a vertical timeline in which each row gets a publish date and a
 * title, with the first row drawn as the timeline start. The list is replaced or extended through
 * update, which picks the matching RecyclerView notification, and getData exposes that same list.
 * Row taps are reported by position to an optional OnGridItemClickListener.
 */
package com.norrenia.lscms.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.model.ContentCmsEntry;
import com.norrenia.lscms.app.util.UtilHelp;

import java.util.ArrayList;
import java.util.List;

public class EmergListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_TOP = 0;
    private static final int TYPE_NORMAL = 1;
    /**
     * Starts empty so getItemCount returns 0 before the first update call.
     */
    private List<ContentCmsEntry> traceList = new ArrayList<>(1);
    private LayoutInflater inflater;
    private OnGridItemClickListener callBack;

    public EmergListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.frag_emerg_messgae_item, parent, false));
    }

    public void setCallBack(OnGridItemClickListener callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Both branches set the visibility and dot drawable explicitly because recycled holders
        // keep the state from their previous position.
        if (getItemViewType(position) == TYPE_TOP) {
            holder.tvTopLine.setVisibility(View.INVISIBLE);
            holder.tvDot.setBackgroundResource(R.drawable.timelline_dot_first);
        } else if (getItemViewType(position) == TYPE_NORMAL) {
            holder.tvTopLine.setVisibility(View.VISIBLE);
            holder.tvDot.setBackgroundResource(R.drawable.timelline_dot_normal);
        }
        // The position is stored as the view's tag and read back in onClick, so the listener
        // reports the position set at the latest bind.
        holder.body.setTag(position);
        holder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                if (callBack != null) {
                    callBack.onGridItemClick(position);
                }
            }
        });
        holder.bindHolder(traceList.get(position));
    }

    /**
     * Returns the adapter's own list, not a copy, so changing it directly bypasses the
     * notifications that update sends.
     */
    public List<ContentCmsEntry> getData() {
        return traceList;
    }

    /**
     * With isAdd false the given list becomes the backing list itself and every row is redrawn.
     * With isAdd true it is appended and only the new range is announced, e.g. 10 existing items
     * plus 5 gives notifyItemRangeInserted(10, 5). A null list with isAdd true does nothing.
     */
    public void update(List<ContentCmsEntry> data, boolean isAdd) {
        if (data != null) {
            if (!isAdd) {
                traceList = data;
                notifyDataSetChanged();
            } else {
                int index = traceList.size();
                traceList.addAll(data);
                notifyItemRangeInserted(index, data.size());
            }
        } else {
            if (!isAdd) {
                traceList = data;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        return traceList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is TYPE_TOP and every other position is TYPE_NORMAL, which drives the
        // dot and top-line choice in onBindViewHolder.
        return position == 0 ? TYPE_TOP : TYPE_NORMAL;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View body;
        private TextView tvAcceptTime;
        private TextView tvAcceptStation;
        private TextView tvTopLine;
        private TextView tvDot;

        public ViewHolder(View itemView) {
            super(itemView);
            body = itemView.findViewById(R.id.view_body);
            tvAcceptTime = (TextView) itemView.findViewById(R.id.tvAcceptTime);
            tvAcceptStation = (TextView) itemView.findViewById(R.id.tvAcceptStation);
            tvTopLine = (TextView) itemView.findViewById(R.id.tvTopLine);
            tvDot = (TextView) itemView.findViewById(R.id.tvDot);
        }

        public void bindHolder(ContentCmsEntry trace) {
            if (trace != null) {
                // The publish time is cast to long before multiplying by 1000, so a seconds value
                // becomes milliseconds in long arithmetic, then is shown as year-month-day.
                tvAcceptTime.setText(UtilHelp.getTimeFormatText("yyyy-MM-dd", (long) trace.getPublish_time() * 1000));
                tvAcceptStation.setText(trace.getTitle());
            }
        }

    }


    public interface OnGridItemClickListener {
        void onGridItemClick(int position);
    }
}
