package com.norrenia.coupon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrenia.coupon.R;

import java.text.DecimalFormat;

/**
 * Shows what a valid coupon is worth and asks whether to redeem it (button_confirm).
 */
public class ConfirmDialog extends Dialog {
    private TextView textCharge;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, or the window refuses the feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_coupon_confirm);
        textCharge = (TextView) findViewById(R.id.text_charge);
    }

    public void setOnclickListener(View.OnClickListener listener) {
        // Only the confirm button gets the listener, and nothing here dismisses the dialog on
        // click.
        findViewById(R.id.button_confirm).setOnClickListener(listener);
    }

    /** Type 1 is a deduction of value yuan; any other type a discount of value (8.5 = 8.5折). */
    public void setCharge(int type, float value) {
        // "0.##" drops trailing zeros and keeps two decimals at most. Type 1 with 20f shows 抵扣20元,
        // and another type with 8.5f shows 8.5折.
        String text = new DecimalFormat("0.##").format(value);
        textCharge.setText(type == 1 ? "抵扣" + text + "元" : text + "折");
    }
}
