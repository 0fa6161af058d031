/*
 * Runs a wallet screen that shows the coin balance, a two-column grid of charge amounts to pick
 * from and the payment buttons the server allows, and it starts a charge. A button click calls
 * getChargeOrder, which remembers the pay type and asks WalletManager for an order on the selected
 * item. getOrderSnSucceed then builds the AbsPay for that type and asks for pay info, and
 * getPayInfoSucceed hands that info to AbsPay, which reports back through onPaySucceed or
 * onPayFailed. WalletManager answers through the IWalletView callbacks, and the type and absPay
 * fields carry state between these steps. The balance reloads whenever an RxBus intent with the
 * coins-changed action arrives.
 */
package com.norrenia.lscms.app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.core.common.view.recyclerview.DividerItemDecoration;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.adapter.WalletChargeAdapter;
import com.norrenia.lscms.app.business.WalletManager;
import com.norrenia.lscms.app.model.WalletAccountModel;
import com.norrenia.lscms.app.model.WalletChargeModel;
import com.norrenia.lscms.app.model.WalletPayTypesModel;
import com.norrenia.payinntegration.business.AbsPay;
import com.norrenia.payinntegration.business.PayFactory;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WalletFragment extends Fragment implements View.OnClickListener, WalletManager.IWalletView, AbsPay.OnPayListener {

    private ImageView imageBack;
    private RecyclerView recyclerCharge;
    private Button btnWXPay;
    private Button btnAliPay;
    private RelativeLayout relativePayRecord, relativeTradeRecord;
    private WalletChargeAdapter chargeAdapter;
    private TextView textCoins;
    private LinearLayout linearBtnContainer;

    private WalletManager walletManager;
    /**
     * Set for each order in getOrderSnSucceed and used by getPayInfoSucceed, so pay info must
     * arrive after the order number.
     */
    private AbsPay absPay;
    /**
     * Pay channel code of the current order, 1001 or 1002; getChargeOrder stores it, and it is
     * passed to PayFactory and getPayInfo.
     */
    private int type;
    /**
     * Subscription made in onViewCreated and released in onDestroyView.
     */
    private Subscription coinsSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chargeAdapter = new WalletChargeAdapter(getActivity());
        // Adapter and manager are created once per fragment, with this fragment as the manager's
        // callback target, so both outlive a rebuild of the view.
        walletManager = new WalletManager(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallet, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initActions attaches listeners and the adapter to them.
        initView(view);
        initActions();
        getData();
        initRegister();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops balance refreshes from reaching textCoins once the view is gone.
        if (coinsSubscription != null) {
            coinsSubscription.unsubscribe();
            coinsSubscription = null;
        }
        super.onDestroyView();
    }

    private void initRegister() {
        // Intents are observed on the main thread; only the coins-changed action triggers a new
        // account request, and other intents are ignored.
        coinsSubscription = RxBus.getInstance().toObserverable(Intent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                if(TextUtils.equals(intent.getAction(), "com.norrenia.core.common.Util.coins.changed")){
                    walletManager.getAccount();
                }
            }
        });
    }

    /**
     * Three independent requests; each answer arrives through its own IWalletView callback.
     */
    private void getData(){
        walletManager.getAccount();
        walletManager.getPayItems();
        walletManager.getPayTypes();
    }

    private void initActions() {
        imageBack.setOnClickListener(this);
        relativeTradeRecord.setOnClickListener(this);
        relativePayRecord.setOnClickListener(this);
        btnWXPay.setOnClickListener(this);
        btnAliPay.setOnClickListener(this);

        recyclerCharge.addItemDecoration(new DividerItemDecoration(getActivity(), 2, Util.dp2px(getActivity(), 12), Color.WHITE));
        // Vertical grid with two columns, separated by a white 12dp divider.
        recyclerCharge.setLayoutManager(new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false));
        recyclerCharge.setAdapter(chargeAdapter);

        chargeAdapter.setItemClickListener(new WalletChargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // The selection lives in the adapter, and getChargeOrder reads it back from there.
                chargeAdapter.setItemSelected(position);
            }
        });
    }

    private void initView(View view) {
        recyclerCharge = (RecyclerView) view.findViewById(R.id.recycle_charge);
        imageBack = (ImageView) view.findViewById(R.id.image_back);
        relativePayRecord = (RelativeLayout) view.findViewById(R.id.relative_pay_record);
        relativeTradeRecord = (RelativeLayout) view.findViewById(R.id.relative_trade_record);
        btnWXPay = (Button) view.findViewById(R.id.btn_weixin_pay);
        btnAliPay = (Button) view.findViewById(R.id.btn_alipay);
        textCoins = (TextView) view.findViewById(R.id.text_coins);
        linearBtnContainer = (LinearLayout) view.findViewById(R.id.linear_btn_container);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                getActivity().finish();
                break;
            case R.id.btn_weixin_pay:
                // 1001 and 1002 are the pay type codes later handed to PayFactory and
                // WalletManager.
                getChargeOrder(1001);
                break;
            case R.id.btn_alipay:
                getChargeOrder(1002);
                break;
            case R.id.relative_pay_record:

                WhiteTopBarActivity.startAct(getActivity(), WebPayRecordFragment.class.getName(), "充值记录");
                break;
            case R.id.relative_trade_record:
                WhiteTopBarActivity.startAct(getActivity(), WebTradeRecordFragment.class.getName(), "交易记录");
                break;
        }
    }

    private void getChargeOrder(int type){
        // The button container is disabled while an order is in progress; it is re-enabled when no
        // amount is selected or when the payment succeeds or fails.
        linearBtnContainer.setEnabled(false);
        if(chargeAdapter.getItemSelected() != null){
            this.type = type;
            // The type is stored before the request so that getOrderSnSucceed builds the matching
            // payment.
            walletManager.getChargeOrders(chargeAdapter.getItemSelected().getId());
        }else {
            ToastUtils.toastMsgFunction(getActivity(), "请选择充值数量");
            linearBtnContainer.setEnabled(true);
        }
    }
    
    @Override
    public void getPayItemsSucceed(ArrayList<WalletChargeModel> walletChargeModels) {
        chargeAdapter.update(walletChargeModels, false);
    }

    @Override
    public void getAccountSucceed(WalletAccountModel accountModel) {
        if(accountModel != null){
            // The coins are cast to int before display, so any fractional part of the value is
            // dropped.
            textCoins.setText(String.valueOf((int) accountModel.getCoins()));
        }
    }

    @Override
    public void getPayTypesSucceed(ArrayList<WalletPayTypesModel> walletPayTypesModels) {

        // Both buttons start hidden; each known key shows its button and unknown keys are skipped.
        btnWXPay.setVisibility(View.GONE);
        btnAliPay.setVisibility(View.GONE);
        for (WalletPayTypesModel typesModel : walletPayTypesModels) {
            switch (typesModel.getKey()) {
                case "wechat-app":
                    btnWXPay.setVisibility(View.VISIBLE);
                    break;
                case "alipay-app":
                    btnAliPay.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void getOrderSnSucceed(String orderSn) {
        // The payment object is created before pay info is requested, since getPayInfoSucceed
        // calls pay on it; this fragment receives the pay result.
        absPay = PayFactory.createPay(getActivity(), type, orderSn, this);
        walletManager.getPayInfo(type, orderSn);
    }

    @Override
    public void getPayInfoSucceed(String payInfo) {
        absPay.pay(payInfo);
    }

    @Override
    public void httpFailed(ApiException e) {
        ToastUtils.toastApiexceFunction(getActivity(), e);
    }

    @Override
    public void onPaySucceed(String payOrder) {
        linearBtnContainer.setEnabled(true);
        // Announces the successful payment on RxBus as an intent with the coins-succeed action.
        RxBus.getInstance().post(new Intent().setAction("com.norrenia.core.common.Util.coins.succeed"));
        showSucceedDialog();
    }

    @Override
    public void onPayFailed(int errCode, String payOrder, String errMsg) {
        linearBtnContainer.setEnabled(true);
        // Error code -2 is treated as a user cancel: it shows a cancel toast and asks the server
        // to cancel the order with a cancel reason; any other code shows a toast with the failure
        // message.
        if(errCode == -2){
           ToastUtils.toastMsgFunction(getActivity(), "取消支付");
           walletManager.cancelChargeOrders(payOrder, "用户取消支付");
        }else{
            ToastUtils.toastMsgFunction(getActivity(), "支付失败:" + errMsg);
        }
    }

    private void showSucceedDialog(){
        // Plain dialog that shows the pay-succeed layout.
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_pay_succeed);

        dialog.show();
    }
}
