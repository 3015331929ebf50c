/*
 * Shows a grid of products for a phone number, with a side list of sort types that filters it, and
 * opens a detail screen for a tapped product. Every reload goes through loadDataForAllProduct,
 * which asks ProductManager for the list using the number in phoneET and a cache time. Results
 * come back through the ProductCallback methods and are posted to ProductListHandler, which fills
 * productModelsAll, rebuilds the sort types and shows the filtered products. Loads are started by
 * initData, pull-to-refresh, a BindCancelEventBusBean event, typing a number and picking a
 * contact.
 */
package com.mivatec.fclib.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.div.ScrollSwipeRefreshLayout;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.fclib.activity.ProductListDetailActivity;
import com.mivatec.fclib.adapter.ProductAdapter;
import com.mivatec.fclib.adapter.SortTypeAdapter;
import com.mivatec.fclib.inter.ProductCallback;
import com.mivatec.fclib.manager.ProductManager;
import com.mivatec.fclib.model.ProductFilter;
import com.mivatec.fclib.model.SortTypeModel;
import com.mivatec.fclib.view.PhoneEditText;
import com.ry.zt.charge.ContactItem;
import com.ry.zt.product.bean.ProductModel;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProductsListFragment extends BaseFragment implements
        ProductCallback, AdapterView.OnItemClickListener, PhoneEditText.Notifier, View.OnClickListener {
    /**
     * Message codes for ProductListHandler; onProductListReady sends REFRESH_DATA then
     * REFRESH_OPERATOR, and onProductListFail sends REFRESH_FAILED.
     */
    private static final int REFRESH_DATA = 0;
    private static final int REFRESH_FAILED = 1;
    private static final int REFRESH_OPERATOR = 2;

    private ProductListHandler productListHandler;
    private TextView operatorTV;
    private FcTitleBar fcTitleBar;
    private boolean isAll = false;
    private ScrollSwipeRefreshLayout scrollSwipeRefreshLayout;
    private String mProductIdArray = null;
    private ProductAdapter productAdapter;
    private SortTypeAdapter sortTypeAdapter;
    private SortTypeModel sortTypeModel;

    private TextView contactTV;
    private GridView productGV;
    private ListView sorttypeLV;
    private PhoneEditText phoneET;

    /**
     * Full unfiltered result of the last load; the grid only ever shows the subset that
     * ProductFilter picks for sortTypeModel.
     */
    private List<ProductModel> productModelsAll = new ArrayList<ProductModel>();
    private List<ProductModel> productModelSortTypeList = new ArrayList<ProductModel>();
    private AccountInfo accountInfo;
    /**
     * accountPhone holds the logged-in account's number so onItemClick can compare it; tempPhone
     * holds that number only between a BindCancelEventBusBean event and the next onStart.
     */
    private String accountPhone = "", tempPhone = "";
    /**
     * Passed as the cacheTime of the initial and event-driven loads, while refresh, a valid typed
     * number and a picked contact pass 0, and a short number passes 1.
     */
    private static final float CACHE_TIME = 24;
    /**
     * Request code for the READ_CONTACTS request, matched again in onRequestPermissionsResult.
     */
    public static final int READ_CONTACT_PERMISSION = 101;
    private String realPhone = null;
    private int mSourceType;

    /**
     * Runs before onStart clears tempPhone, so a number set by the account event survives a view
     * restore and is written back into phoneET.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (!TextUtils.isEmpty(tempPhone))
            phoneET.setPhone11(tempPhone);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        tempPhone = "";
    }

    /**
     * Registering here, guarded by isRegistered, keeps the fragment subscribed to EventBus from
     * the time its layout is built; the guard stops a second register call when the view is
     * rebuilt, and onDestroy undoes it.
     */
    @Override
    protected int getLayoutid() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return R.layout.zt_fragment_products_list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(View view) {
        // The handler is created on the main thread, so callback results posted to it are applied
        // to views on that thread.
        productListHandler = new ProductListHandler(ProductsListFragment.this);
        mSourceType = 0;
        isAll = true;
        fcTitleBar = (FcTitleBar) view.findViewById(R.id.fcTitleBar);
        fcTitleBar.setTitle("产品列表", R.color.white);
        fcTitleBar.hideLeftSide();
        phoneET = (PhoneEditText) view.findViewById(R.id.phoneET);
        phoneET.setNotifier(this);
        operatorTV = (TextView) view.findViewById(R.id.operatorTV);
        contactTV = (TextView) view.findViewById(R.id.contactTV);
        contactTV.setOnClickListener(this);
        scrollSwipeRefreshLayout = (ScrollSwipeRefreshLayout) view
                .findViewById(R.id.scrollSwipeRefreshLayout);
        scrollSwipeRefreshLayout.addScrollChild(productGV);
        scrollSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDataForAllProduct(accountInfo, 0);
            }
        });
        sorttypeLV = (ListView) view.findViewById(R.id.sorttypeLV);
        sortTypeAdapter = new SortTypeAdapter(getActivity());
        sorttypeLV.setAdapter(sortTypeAdapter);
        // The first sort type starts as the selection until the user taps another or a reload
        // drops it.
        sortTypeModel = sortTypeAdapter.getItem(0);
        sorttypeLV.setOnItemClickListener(this);

        productGV = (GridView) view.findViewById(R.id.productGV);
        productAdapter = new ProductAdapter(getActivity(), productModelSortTypeList);
        productGV.setAdapter(productAdapter);
        // A centred placeholder is added to the grid's parent and set as the grid's empty view, so
        // it shows instead of the grid whenever the adapter has no items.
        TextView tv = new TextView(getActivity());
        tv.setGravity(Gravity.CENTER);
        tv.setText("暂无数据");
        tv.setTextColor(getResources().getColor(R.color.sorttype_normal));
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) productGV.getParent()).addView(tv);
        productGV.setEmptyView(tv);
        productGV.setOnItemClickListener(this);

        // Both the grid and the sort list are registered as scroll children so the refresh gesture
        // can take their scroll position into account.
        scrollSwipeRefreshLayout.setMultView(true);
        scrollSwipeRefreshLayout.addScrollChild(productGV);
        scrollSwipeRefreshLayout.addScrollChild(sorttypeLV);

        // May be null, in which case loads are still made but no account number is filled in.
        accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
    }

    /**
     * Reacts to the account event by re-reading the account, filling phoneET with the account
     * number when there is one and reloading; tempPhone keeps that number so onViewStateRestored
     * can reapply it.
     */
    public void onEventMainThread(BindCancelEventBusBean event) {
        accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        if (accountInfo != null) {
            String phone = AccountCenterMgr.getInstance().getMobileNumber();
            if (phone != null) {
                accountPhone = phone;
                tempPhone = accountPhone;
                phoneET.setPhone11(accountPhone.toString().trim());
                phoneET.setSelection(phoneET.getText().toString().length());
            }
            loadDataForAllProduct(accountInfo, CACHE_TIME);
        } else {
            loadDataForAllProduct(accountInfo, CACHE_TIME);
        }
    }


    @Override
    protected void initData() {
        // The wait dialog is dismissed by ProductListHandler on any result or failure message.
        UIUtil.showWaitDialog(getActivity(), "正在加载产品数据");
        if (accountInfo != null) {
            String phone = AccountCenterMgr.getInstance().getMobileNumber();
            if (phone != null) {
                accountPhone = phone;
                phoneET.setPhone11(accountPhone.toString().trim());
                phoneET.setSelection(phoneET.getText().toString().length());
            }
            loadDataForAllProduct(accountInfo, CACHE_TIME);
        } else {
            loadDataForAllProduct(accountInfo, CACHE_TIME);
        }
    }


    /**
     * Starts a fetch and at once blanks the operator label and the grid. Clearing after the
     * request is harmless because results only reach productModelsAll through the handler queue,
     * which runs after this method returns.
     */
    private void loadDataForAllProduct(AccountInfo accountInfo, float cacheTime) {
        operatorTV.setText("-");
        ProductManager.getInstance().getProductList(accountInfo, mProductIdArray, cacheTime, phoneET.getTextWithoutSpace().toString().trim(), this);
        productModelsAll.clear();
        productAdapter.setData(ProductFilter.getInstance().filterProducsBySortType(productModelsAll, sortTypeModel));
    }

    /**
     * Does nothing once the activity is gone or finishing; otherwise list and operator are posted
     * as two messages, handled in that order.
     */
    @Override
    public void onProductListReady(List<ProductModel> list, String operator) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Message msgMessage = productListHandler.obtainMessage();
            msgMessage.what = REFRESH_DATA;
            msgMessage.obj = list;
            productListHandler.sendMessage(msgMessage);

            Message msgOperator = productListHandler.obtainMessage();
            msgOperator.what = REFRESH_OPERATOR;
            msgOperator.obj = operator;
            productListHandler.sendMessage(msgOperator);
        }

    }

    @Override
    public void onProductListFail(String errorMsg) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        Message message = productListHandler.obtainMessage();
        message.what = REFRESH_FAILED;
        productListHandler.sendMessage(message);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A sort-type tap only re-filters the products already loaded; no new request is made.
        if (parent.getId() == R.id.sorttypeLV) {
            sortTypeModel = sortTypeAdapter.getItem(position);
            sortTypeAdapter.setSelectPosition(position);
            productAdapter.setData(ProductFilter.getInstance().filterProducsBySortType(productModelsAll, sortTypeModel));
        } else if (parent.getId() == R.id.productGV) {
            // A product tap needs a number that is non-empty and passes isMobileNumber, otherwise
            // a toast is shown and nothing opens.
            String phontNumber = phoneET.getTextWithoutSpace().toString();
            if (FunctionUtil.isEmpty(phontNumber.trim())) {
                UIUtil.showToast(getActivity(), "请输入手机号！");
                return;
            }
            if (!FunctionUtil.isMobileNumber(phontNumber.trim())) {
                UIUtil.showToast(getActivity(), "请输入有效手机号！");
                return;
            }
            Intent detailsIntent = new Intent(getActivity(),
                    ProductListDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN",
                    productAdapter.getItem(position));
            mSourceType = 0;
            // With no account the source type stays 0. Example: account number 13800000000 and
            // entered number 13900000000 differ, so SOURCETYPE becomes 2002; an identical number
            // keeps 0.
            if (accountInfo != null) { //监测此次充值是否是远程话费充值
                if (!phontNumber.equals(accountPhone))
                    mSourceType = 2002;
            }
            // mSourceType is reset to 0 for each product and set to 2002 above for a remote charge.
            bundle.putInt("SOURCETYPE", mSourceType);
            bundle.putString("FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER", phontNumber);
            detailsIntent.putExtras(bundle);
            startActivity(detailsIntent);
        }
    }

    /**
     * Called by PhoneEditText as the number changes. A trimmed length of 7 or 11 reloads with
     * cache time 0 once the digits pass the matching check, below 7 reloads with cache time 1, and
     * 8 to 10 or more than 11 does nothing. Example: a valid 7-digit prefix such as 1381234
     * reloads; 8 digits wait for more.
     */
    @Override
    public void notify(String phone) {
        if (TextUtils.isEmpty(phone))
            return;
        String trimmedPhone = phone.trim();
        int length = trimmedPhone.length();
        if (length == 7 || length == 11) {
            // A 7-digit prefix that fails isMobileNumber7 clears the field, which ends this pass
            // without a load.
            if (length == 7 && !FunctionUtil.isMobileNumber7(trimmedPhone)) {
                phoneET.setText("");
                return;
            }
            if (length == 11) {
                // Eleven digits complete a number, so the keyboard is hidden before it is checked.
                UIUtil.hideSoftKeyboard(getActivity(), phoneET);
                if (!FunctionUtil.isMobileNumber(trimmedPhone)) {
                    phoneET.setText("请输入正确的手机号");
                    return;
                }
            }
            loadDataForAllProduct(accountInfo, 0);
        } else if (length < 7) {
            loadDataForAllProduct(accountInfo, 1);
        }

    }

    /**
     * Static with a weak reference so queued messages do not keep the fragment alive; a message
     * that arrives after the fragment is gone is dropped.
     */
    public static class ProductListHandler extends Handler {
        private WeakReference<ProductsListFragment> weakProductsListFragment;

        public ProductListHandler(ProductsListFragment productsListFragment) {
            weakProductsListFragment = new WeakReference<ProductsListFragment>(
                    productsListFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProductsListFragment productsListFragment = weakProductsListFragment.get();
            if (productsListFragment == null) {
                return;
            }
            switch (msg.what) {
                case REFRESH_DATA:
                    UIUtil.dismissDlg();
                    // A null list leaves the current data and the refresh spinner as they are.
                    List<ProductModel> productModels = (List<ProductModel>) msg.obj;
                    if (productModels != null) {
                        if (productsListFragment.scrollSwipeRefreshLayout.isRefreshing())
                            productsListFragment.scrollSwipeRefreshLayout.stopRefreshing();
                        productsListFragment.productModelsAll.clear();
                        productsListFragment.productModelsAll.addAll(productModels);
                        // The sort types are rebuilt from the new products; if the selected one no
                        // longer exists, the first of the new list becomes the selection, which
                        // needs that list to be non-empty.
                        List<SortTypeModel> list = productsListFragment.sortTypeAdapter.resetType(productModels);
                        if (!list.contains(productsListFragment.sortTypeModel)) {
                            productsListFragment.sortTypeModel = list.get(0);
                        }

                        productsListFragment.productAdapter.setData(ProductFilter.getInstance().filterProducsBySortType(productsListFragment.productModelsAll, productsListFragment.sortTypeModel));
                    }
                    break;
                case REFRESH_FAILED:
                    if (productsListFragment.scrollSwipeRefreshLayout.isRefreshing())
                        productsListFragment.scrollSwipeRefreshLayout.stopRefreshing();
                    UIUtil.dismissDlg();
                    break;
                case REFRESH_OPERATOR:
                    String operator = msg.obj.toString();
                    productsListFragment.operatorTV.setText(operator);
                    UIUtil.dismissDlg();
                    break;
            }
        }
    }

    /**
     * The contact picker is opened at once when READ_CONTACTS is already granted or the device is
     * older than Marshmallow; otherwise permission is requested first and the picker opens from
     * onRequestPermissionsResult.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contactTV) {
            if (PhoneUtil.isMarshmallow()) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    // When a rationale is due, a toast is shown and the request is then made.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                        Toast.makeText(getActivity(), "请授权读取联系人手机号.", Toast.LENGTH_SHORT).show();
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACT_PERMISSION);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACT_PERMISSION);
                    }
                } else {
                    Intent pickContacts = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // Request code 10 is the one onActivityResult matches to read the picked
                    // contact.
                    startActivityForResult(pickContacts, 10);
                }
            } else {
                Intent pickContacts = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(pickContacts, 10);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_CONTACT_PERMISSION) {
            // Only the first result is checked because only one permission is requested; an empty
            // array, which comes with a cancelled request, counts as denied.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent pickContacts = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(pickContacts, 10);
            } else {
                Toast.makeText(getActivity(), "读取联系人权限被拒绝.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A null intent means no contact came back, so nothing changes. One number fills phoneET and
     * reloads once it passes isMobileNumber; several numbers go to showPickDlg; none shows a
     * toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            if (data == null) {
                return;
            }
            Uri contactData = data.getData();
            ArrayList<ContactItem> contact = PhoneUtil.getContactPhone(getActivity(), contactData);
            if (contact != null && contact.size() > 0) {
                if (contact.size() == 1) {
                    String result = contact.get(0).mobile;
                    // The contact's number is passed through formatNumber before being set, and
                    // the check is then run on phoneET's text without spaces rather than on the
                    // raw contact value.
                    result = FunctionUtil.formatNumber(result);
                    phoneET.setPhone11(result);
                    phoneET.setSelection(phoneET.getText().toString().length());
                    String trimmedPhone = phoneET
                            .getTextWithoutSpace().toString().trim();
                    if (!FunctionUtil.isMobileNumber(trimmedPhone)) {
                        phoneET.setText("请输入正确的手机号");
                        return;
                    }
                    loadDataForAllProduct(accountInfo, 0);
                    productModelsAll.clear();
                    productAdapter.setData(ProductFilter.getInstance().filterProducsBySortType(productModelsAll, sortTypeModel));
                } else if (contact.size() > 1) {
                    showPickDlg(getActivity(), contact);
                }
            } else
                UIUtil.showToast(getActivity(), "未取到合适的号码");
        }
    }

    /**
     * Lists every number of the picked contact using zt_item_phone_selector rows. The title is the
     * first item's name, or a fixed title when that name is empty. Choosing a row fills phoneET
     * and reloads with cache time 0 if the number is valid.
     */
    private void showPickDlg(final Activity act, final ArrayList<ContactItem> citems) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(act, R.style.commonDialog);
        String title = citems.get(0).name;
        if (FunctionUtil.isEmpty(title)) {
            title = "号码选择";
        }
        builder.setTitle(title);
        final ArrayAdapter<ContactItem> phoneNumbers = new ArrayAdapter<ContactItem>(
                act, R.layout.zt_item_phone_selector, citems);
        builder.setAdapter(phoneNumbers,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped row, matching the order of citems.
                        String phone = phoneNumbers.getItem(which).mobile;
                        phone = FunctionUtil.formatNumber(phone);
                        phoneET.setPhone11(phone);
                        phoneET.setSelection(phoneET.getText().toString().length());
                        String trimmedPhone = phoneET
                                .getTextWithoutSpace().toString().trim();
                        if (!FunctionUtil.isMobileNumber(trimmedPhone)) {
                            phoneET.setText("请输入正确的手机号");
                            return;
                        }
                        loadDataForAllProduct(accountInfo, 0);
                    }
                });
        builder.show();
    }

}
