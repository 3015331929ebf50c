/*
 * Lets the user enter or pick a phone number and shows products for it in a list. Queries go out
 * through QueryProductMainApi, and results come back as EventBus events: RegisterProductModel
 * gives the default list and PhoneProductModel the list for one number. Registration happens in
 * getLayoutid and unregistration in onDestroyView. The text watcher on the number field starts
 * lookups at 7 and 11 characters. Used numbers are kept newest-first as one '#'-separated
 * preference string that feeds the field's dropdown. Contacts are picked through request code 10,
 * and tapping a product opens ProductListDetailActivity with the chosen item and the number.
 */
package com.ry.zt.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.AnimationUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.fclib.activity.ProductListDetailActivity;
import com.ry.zt.product.api.QueryProductMainApi;
import com.ry.zt.product.bean.PhoneProductModel;
import com.ry.zt.product.bean.RegisterProductModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChargeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    FcTitleBar fcTitleBar;
    TextView tvOpt;
    TextView tvPtip;
    TextView tvContactName;
    /**
     * Created in initView; setData(null) is used throughout to empty the list while a lookup is
     * pending.
     */
    ChargeListAdapter cLAdapter;
    ListView lvProduct;
    ImageView ivClear;
    ImageView tvPickContact;
    AutoCompleteTextView etPhone;

    /**
     * Last default result with code "0000" and a non-empty list; restored when the input drops
     * below 7 characters or is cleared.
     */
    RegisterProductModel defaultModel = null;
    /**
     * Last per-number result, kept even when its code is not "0000"; onItemClick reads rows only
     * from this model.
     */
    private PhoneProductModel mPhoneProductModel = null;

    @Override
    protected int getLayoutid() {
        // Runs whenever the layout id is requested; the guard stops the same fragment being
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return R.layout.zt_fragment_charge;
    }

    @Override
    protected void initView(View contentView) {
        tvOpt = (TextView) contentView.findViewById(R.id.tvOpt);
        tvPtip = (TextView) contentView.findViewById(R.id.tvPtip);
        tvContactName = (TextView) contentView.findViewById(R.id.tvContactName);
        etPhone = (AutoCompleteTextView) contentView.findViewById(R.id.etPhone);
        lvProduct = (ListView) contentView.findViewById(R.id.lvProduct);
        fcTitleBar = (FcTitleBar) contentView.findViewById(R.id.title_charge);
        fcTitleBar.setTitle(AccountCenterMgr.getInstance()
                .getAccountInfo() == null ? "加流量"
                : "帮Ta买");
        tvPickContact = (ImageView) contentView.findViewById(R.id.tvPickContact);
        ivClear = (ImageView) contentView.findViewById(R.id.iv_info_clear);
        etPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The Done key returns true even for an invalid number, so the keyboard action is
                // consumed either way.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    String phone = etPhone.getText()
                            .toString()
                            .trim();
                    if (FunctionUtil.isMobileNumber(phone)) {
                        cLAdapter.setData(null);
                        tvOpt.setText("-");
                        tvPtip.setText("产品加载...");
                        getFlowProductByMobile(phone, 0);
                    }
                    return true;
                }
                return false;
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = etPhone.getText().toString().trim();
                int len = phone.length();
                // Swaps the clear icon and the contact-picker icon, so only one shows at a time.
                if (len > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                    tvPickContact.setVisibility(View.GONE);
                } else {
                    tvPickContact.setVisibility(View.VISIBLE);
                    ivClear.setVisibility(View.GONE);
                }
                // Only lengths 7 and 11 trigger a lookup; lengths 8 to 10 and above 11 fall to
                // default and change nothing.
                switch (len) {
                    case 7:
                    case 11:
                        // An invalid 7-character prefix clears the field, which re-enters this
                        // watcher with length 0 and restores the default list. The early return
                        // keeps the tip set here from being overwritten below.
                        if (len == 7 && !FunctionUtil.isMobileNumber7(phone)) {
                            tvPtip.setText("请输入正确的手机号");
                            etPhone.setText("");
                            AnimationUtil.getInstance()
                                    .setSwayView(tvPtip, 100, 10);
                            return;
                        }

                        // A 7-character prefix that got this far already passed isMobileNumber7;
                        // an 11-character entry is queried only if it is a full valid number.
                        if (len == 7 || FunctionUtil.isMobileNumber(phone)) {
                            getFlowProductByMobile(phone, 0);
                        }
                        cLAdapter.setData(null);
                        tvOpt.setText("-");
                        tvPtip.setText("产品加载...");
                        // At 11 characters the keyboard and the history dropdown are dismissed.
                        // An invalid full number sends no query and gets the invalid-number tip.
                        if (len == 11) {
                            UIUtil.hideSoftKeyboard(getActivity(), etPhone);
                            etPhone.dismissDropDown();
                            if (!FunctionUtil.isMobileNumber(phone)) {
                                tvPtip.setText("请输入正确的手机号");
                            }
                        }
                        break;
                    default:
                        // Below 7 characters the operator label and contact name are reset, and
                        // the cached default list is shown again if there is one.
                        if (len < 7) {
                            tvOpt.setText("-");
                            tvContactName.setText("");
                            tvContactName.setVisibility(View.GONE);
                            if (defaultModel != null && "0000".equals(defaultModel.getCode())
                                    ) {
                                cLAdapter.setData(defaultModel.getData());
                            }
                        }
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        tvPickContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // Request code 10 is the one onActivityResult handles.
                ChargeFragment.this.startActivityForResult(intent, 10);
            }
        });
        fcTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etPhone.setText("");
                // Clearing the field has already run the watcher at length 0. Without a cached
                // default list, the default list is requested again.
                if (defaultModel != null && "0000".equals(defaultModel.getCode())) {
                    cLAdapter.setData(defaultModel.getData());
                } else {
                    QueryProductMainApi.getInstance()
                            .getRegisterFlowProduct(10);
                }
            }
        });
        tvContactName.setVisibility(View.GONE);
        fcTitleBar.setTitle(getString(R.string.str_help_ta_buy));
        // mInflater comes from BaseFragment.
        cLAdapter = new ChargeListAdapter(getActivity(), mInflater);
        lvProduct.setAdapter(cLAdapter);
        lvProduct.setOnItemClickListener(this);
        // The true flag fills the field with the most recent number, which runs the watcher and so
        // can start a lookup right away.
        handleHistoryRecord(true);
    }

    private void handleHistoryRecord(boolean autoSelect) {
        String history = FSetSpref.getInstance()
                .getSaveString("FC_MOBILE_RECORD");
        if (!FunctionUtil.isEmpty(history)) {
            // Example: "A#B#C" gives three dropdown entries with A first, because saveRecord
            // always prepends.
            String[] hlist = history.split("#");
            if (hlist != null && hlist.length > 0) {
                ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(),
                        R.layout.item_phone_selector, android.R.id.text1, hlist);
                etPhone.setAdapter(arrayAdapter);
                if (autoSelect) {
                    String mostRecent = hlist[0];
                    etPhone.setCursorVisible(true);
                    // setText runs the text watcher, so a stored 11-digit valid number is queried
                    // at once.
                    etPhone.setText(mostRecent);
                    etPhone.setSelection(mostRecent.length());
                    // Closes the dropdown that filtering may open after setText on an
                    // AutoCompleteTextView.
                    etPhone.dismissDropDown();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only the dropdown entries and leaves the typed number alone; isAdded keeps
        // getActivity from being used while detached.
        if(isAdded()){
            handleHistoryRecord(false);
        }
    }

    private void saveRecord(String mobile) {
        String history = FSetSpref.getInstance()
                .getSaveString("FC_MOBILE_RECORD");
        // Example: with history "B#A", saving B returns here. Saving A removes "#A" and stores
        // "A#B". With empty history, saving A stores just "A".
        if (history.startsWith(mobile))
            return;
        if (history.contains("#" + mobile)) {
            history = history.replace("#" + mobile, "");
        }
        FSetSpref.getInstance()
                .setSaveString("FC_MOBILE_RECORD",
                        mobile + (!FunctionUtil.isEmpty(history) ? "#" + history
                                : ""));
    }

    @Override
    protected void initData() {
        int len = etPhone.getText()
                .toString()
                .trim()
                .length();
        // Lengths 7 and 11 are skipped because the watcher has already queried that number.
        if (len != 7 && len != 11) {
            QueryProductMainApi.getInstance()
                    .getRegisterFlowProduct(0.1f);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in getLayoutid; a recreated view registers again.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * greenrobot EventBus delivers onEventMainThread on the UI thread, so views can be touched
     * here. A failed or empty result sets the tip but leaves the list and the cached default as
     * they were.
     */
    public void onEventMainThread(final RegisterProductModel productModel) {
        if (productModel != null && "0000".equals(productModel.getCode())
                && productModel.getData() != null
                && productModel.getData().size() > 0) {
            this.defaultModel = productModel;
            cLAdapter.setData(productModel.getData());
        } else {
            tvPtip.setText("暂无合适的流量产品，敬请期待。");
        }

    }

    public void onEventMainThread(final PhoneProductModel productModel) {
        // Stored before any check, so a failed result replaces an earlier good one and later
        // clicks find no rows.
        this.mPhoneProductModel = productModel;
        if (productModel != null && "0000".equals(productModel.getCode())) {
            if (productModel.getData() != null && productModel.getData()
                    .size() > 0) {
                tvPtip.setText(getString(R.string.str_can_order));
                cLAdapter.setData(productModel.getData());
            } else {
                tvPtip.setText("暂无合适的流量产品，敬请期待。");
            }
            // City and operator names are joined with empty ones skipped; a city "X" with no
            // operator name shows "X".
            tvOpt.setText((FunctionUtil.isEmpty(productModel.getCityName()) ? ""
                    : productModel.getCityName()) + (FunctionUtil.isEmpty(
                    productModel.getOptName()) ? ""
                    : productModel.getOptName()));
        } else {
            // On failure the tip depends on connectivity, and the operator label and list are
            // reset.
            if (!FunctionUtil.isNetworkConnected(getActivity())) {
                tvPtip.setText("网络异常，请先设置网络");
            } else {
                tvPtip.setText("暂无合适的流量产品，敬请期待。");
            }
            tvOpt.setText("-");
            cLAdapter.setData(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Saved untrimmed, but validated and passed on trimmed.
        String tel = etPhone.getText()
                .toString();
        if (FunctionUtil.isEmpty(tel.trim())) {
            UIUtil.showToast(getActivity(), "请输入手机号！");
            return;
        }
        if (!FunctionUtil.isMobileNumber(tel.trim())) {
            UIUtil.showToast(getActivity(), "请输入有效手机号！");
            return;
        }

        // The number is recorded before the row index is checked, so it is saved even when no
        // detail screen opens.
        saveRecord(tel);
        // Rows past the end of the per-number data, or shown while that model is null, do nothing.
        if (mPhoneProductModel != null && mPhoneProductModel.getData() != null
                && i < mPhoneProductModel.getData()
                .size()) {
            //统计
            UMengTools.uProductListClickAction(getActivity(), "帮他买_位置:" + (i + 1));
            // Sends two events, one with the 1-based position and one that also has the product
            // id; a tap on i = 0 reports position 1.
            UMengTools.uProductListClickAction(getActivity(),
                    "帮他买_位置:" + (i + 1) + "_产品:" + mPhoneProductModel.getData()
                            .get(i)
                            .getProductId());

            // The detail screen gets a source type, the selected product bean and the trimmed
            // number.
            Intent intent = new Intent(getActivity(), ProductListDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("SOURCETYPE", 2002);
            bundle.putSerializable("FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN",
                    mPhoneProductModel.getData()
                            .get(i));
            bundle.putString(
                    "FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER",
                    tel.trim());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                // Without result data nothing happens.
                if (data == null)
                    return;
                Uri uri = data.getData();
                // PhoneUtil returns the number entries for the picked contact URI.
                ArrayList<ContactItem> contacts = PhoneUtil.getContactPhone(getActivity(),
                        uri);
                if (contacts != null && contacts.size() > 0) {
                    // One number fills the field directly, several open a chooser, and none shows
                    // a toast.
                    if (contacts.size() == 1) {
                        ContactItem singeContact = contacts.get(0);
                        // Normalized by formatNumber before it is shown and validated.
                        final String phone = FunctionUtil.formatNumber(singeContact.mobile);
                        if (!FunctionUtil.isEmpty(singeContact.name)) {
                            tvContactName.setVisibility(View.VISIBLE);
                            tvContactName.setText(singeContact.name);
                        } else {
                            tvContactName.setText("");
                            tvContactName.setVisibility(View.GONE);
                        }
                        etPhone.setText(phone);
                        etPhone.setSelection(phone.length());
                        // setText runs the text watcher, which shows the invalid-number tip. Only
                        // a valid number is looked up here, so that tip is not overwritten.
                        if (FunctionUtil.isMobileNumber(phone)) {
                            getFlowProductByMobile(phone, 0.0f);
                            cLAdapter.setData(null);
                            tvPtip.setText("产品加载...");
                            tvOpt.setText("-");
                        }
                    } else if (contacts.size() > 1) {
                        showPickDlg(getActivity(), contacts);
                    }
                } else {
                    UIUtil.showToast(getActivity(), "未取到合适的号码");
                }
                break;
        }
    }

    private void showPickDlg(Activity act, final ArrayList<ContactItem> contacts) {
        // The title is the first entry's name, or a generic title when that name is empty.
        AlertDialog.Builder builer = new AlertDialog.Builder(act, R.style.commonDialog);
        String ti = contacts.get(0).name;
        builer.setTitle(FunctionUtil.isEmpty(ti) ? "号码选择" : ti);
        // ArrayAdapter renders each ContactItem through its toString.
        ArrayAdapter<ContactItem> sad = new ArrayAdapter<ContactItem>(act,
                R.layout.item_phone_selector, contacts);
        builer.setAdapter(sad, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Selecting row i follows the same steps as the single-contact branch of
                // onActivityResult.
                ContactItem contact = contacts.get(i);
                final String phone = FunctionUtil.formatNumber(contact.mobile);

                if (!FunctionUtil.isEmpty(contact.name)) {
                    tvContactName.setVisibility(View.VISIBLE);
                    tvContactName.setText(contact.name);
                } else {
                    tvContactName.setText("");
                    tvContactName.setVisibility(View.GONE);
                }
                etPhone.setText(phone);
                etPhone.setSelection(phone.length());
                // setText runs the text watcher, which shows the invalid-number tip. Only a
                // valid number is looked up here, so that tip is not overwritten.
                if (FunctionUtil.isMobileNumber(phone)) {
                    getFlowProductByMobile(phone, 0.0f);
                    cLAdapter.setData(null);
                    tvPtip.setText("产品加载...");
                    tvOpt.setText("-");
                }
            }
        });
        builer.show();
    }

    private void getFlowProductByMobile(String mobile, float retryTimes) {
        // Logged-out users send empty strings for both account fields, so lookups still go out
        // without a login.
        AccountInfo tmp = AccountCenterMgr.getInstance()
                .getAccountInfo();
        QueryProductMainApi.getInstance()
                .getFlowProductByMobile(tmp != null ? tmp.getCasId() : "",
                        tmp != null ? tmp.getAccessToken() : "", mobile, 0);
    }

    private void hideSoftKeyBoard() {
        // Hides the keyboard from whichever view has focus; with no focused view nothing happens.
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view != null)
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }
}
