package com.norrenia.lscms.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;
import com.norrenia.lscms.app.model.WalletChargeModel;

import java.util.ArrayList;

/**
 * The amounts of coins to charge, one cell each (coins and price); the one selected is marked.
 */
public class WalletChargeAdapter extends RecyclerView.Adapter<WalletChargeAdapter.ChargeHolder> {
    private final Context context;
    private ArrayList<WalletChargeModel> list = new ArrayList<>();
    private int selected = -1;
    private OnItemClickListener itemClickListener;

    public WalletChargeAdapter(Context context) {
        this.context = context;
    }

    public void update(ArrayList<WalletChargeModel> data, boolean isAppend) {
        if (!isAppend) {
            list.clear();
            selected = -1;
        }
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    /** The item selected, or null. */
    public WalletChargeModel getItemSelected() {
        return selected >= 0 && selected < list.size() ? list.get(selected) : null;
    }

    @Override
    public ChargeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dp2px(context, 56)));
        return new ChargeHolder(cell);
    }

    @Override
    public void onBindViewHolder(final ChargeHolder holder, int position) {
        WalletChargeModel item = list.get(position);
        boolean isSelected = position == selected;
        holder.text.setText(item.getCoins() + "金币\n¥" + item.getPrice());
        holder.text.setTextColor(isSelected ? Color.WHITE : Color.rgb(0x33, 0x33, 0x33));
        holder.text.setBackgroundColor(isSelected ? Color.rgb(0xE6, 0x2E, 0x2E) : Color.rgb(0xF2, 0xF2, 0xF2));
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    static class ChargeHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ChargeHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
