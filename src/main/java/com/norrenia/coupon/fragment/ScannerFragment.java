/*
 * Screen for entering or scanning a coupon code, checking it through CouponManager and confirming
 * its use. A code comes either from the text field or from CouponCaptureActivity's result; it is
 * kept in the code field and sent for validation. The fragment is the view CouponManager calls
 * back, so a valid code opens ConfirmDialog, and the confirm button there redeems the stored code.
 * A failed scan opens ScannerFailedDialog instead. The fragment also listens to clicks on both
 * dialogs, so onClick handles their buttons as well as its own.
 */
package com.norrenia.coupon.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.coupon.R;
import com.norrenia.coupon.activity.CouponCaptureActivity;
import com.norrenia.coupon.bussiess.CouponManager;
import com.norrenia.coupon.bussiess.IScannerView;
import com.norrenia.coupon.dialog.ConfirmDialog;
import com.norrenia.coupon.dialog.ScannerFailedDialog;
import com.norrenia.coupon.dialog.SuccessDialog;
import com.norrenia.coupon.model.CodeModel;

public class ScannerFragment extends Fragment implements View.OnClickListener, IScannerView {
    private Button btnScanner;

    private Button btnSure;

    private EditText editCode;

    private TextView textBack;

    private CouponManager couponManager;

    private ConfirmDialog confirmDialog;

    private ScannerFailedDialog failedDialog;

    private SuccessDialog successDialog;

    /**
     * Holds the code most recently sent for checking, and the confirm button redeems this value.
     * It is therefore set before each checkCouponCode call.
     */
    private String code = "";

    public static ScannerFragment getInstance() {
        return new ScannerFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, with this fragment as the target of every result
        // callback.
        couponManager = new CouponManager(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scanner, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnScanner = (Button) view.findViewById(R.id.button_scanner);
        btnSure = (Button) view.findViewById(R.id.button_sure);
        editCode = (EditText) view.findViewById(R.id.edit_coupon_code);
        textBack = (TextView) view.findViewById(R.id.text_back);

        btnScanner.setOnClickListener(this);
        textBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_scanner) {
            Intent scannerIntent = new Intent(getActivity(), CouponCaptureActivity.class);
            // Request code 1001 is matched in onActivityResult to accept the scanned code.
            startActivityForResult(scannerIntent, 1001);
        } else if (v.getId() == R.id.button_sure) {
            if (!editCode.getText().toString().trim().isEmpty()) {
                code = editCode.getText().toString().trim();
                couponManager.checkCouponCode(code);
            } else {
                ToastUtils.toastMsgFunction(getActivity(), "请输入优惠码");
            }

        } else if (v.getId() == R.id.text_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.button_confirm) {
            confirmDialog.dismiss();
            couponManager.useCouponCode(code);
        } else if (v.getId() == R.id.button_edit_code) {
            failedDialog.dismiss();
            // Focusing the field and then opening the keyboard lets the user type a code by hand
            // after a failed scan.
            editCode.requestFocus();
            InputMethodManager imm = (InputMethodManager) editCode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editCode, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1001 is read as a scanned code. A result code of
        // 1002, whatever the request, shows the failure dialog instead.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            code = data.getStringExtra("coupon_code");
            couponManager.checkCouponCode(code);
        } else if (resultCode == 1002) {
            // Each dialog is created on first need and reused afterwards, and this fragment
            // becomes its click listener.
            if (failedDialog == null) {
                failedDialog = new ScannerFailedDialog(getActivity());
                failedDialog.setOnclickListener(this);
            }
            failedDialog.show();
        }
    }

    @Override
    public void showError(String msg) {
        // Network callbacks can arrive after the activity has gone, so the toast is skipped when
        // there is no live activity.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            ToastUtils.toastMsgFunction(getActivity(), msg);
        }
    }

    /**
     * These are left empty, and CouponManager does not call them.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void getCodeInfoSuccess(CodeModel codeModel) {
        // A coupon whose stop time is not after its start time is reported as expired. For
        // example, start 500 and stop 500 give 0, which shows the toast instead of the dialog.
        if ((codeModel.getStopTime() - codeModel.getStartTime()) <= 0) {
            ToastUtils.toastMsgFunction(getActivity(), "该优惠券已过期");
        } else {
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(getActivity());
                confirmDialog.setOnclickListener(this);
            }
            float discount;
            // Type 1 shows the deduction and every other type shows the discount. The dialog
            // receives both the type and the chosen value.
            if (codeModel.getType() == 1) {
                discount = codeModel.getDeduction();
            } else {
                discount = codeModel.getDiscount();
            }
            confirmDialog.setCharge(codeModel.getType(), discount);
            confirmDialog.show();
        }
    }

    @Override
    public void useCodeSuccess() {
        if (successDialog == null) {
            // Unlike the other dialogs, this one gets no click listener, so its buttons do not
            // reach onClick.
            successDialog = new SuccessDialog(getActivity());
        }
        successDialog.show();
    }
}
