/*
 * Shows the products available for a phone number. The number can be typed, filled from the
 * logged-in account, or picked from contacts. Each load asks ProductManager for the list and
 * reports back through the ProductCallback methods. Those methods post messages to a static
 * Handler that holds the fragment weakly. The handler stores the full list, rebuilds the sort
 * types and refilters the grid. Tapping a sort type only refilters the stored list, while tapping
 * a product checks the number and opens ProductListDetailActivity with the product, the number and
 * a source type.
 */
package com.ixtaro.fragment;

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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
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

import com.ixtaro.activity.ProductListDetailActivity;
import com.ixtaro.adapter.ProductAdapter;
import com.ixtaro.adapter.SortTypeAdapter;
import com.ixtaro.inter.ProductCallback;
import com.ixtaro.manager.ProductManager;
import com.ixtaro.model.ProductFilter;
import com.ixtaro.model.SortTypeModel;
import com.ixtaro.view.PhoneEditText;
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
import com.ry.zt.charge.ContactItem;
import com.ry.zt.product.bean.ProductModel;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProductsListFragment extends BaseFragment implements ProductCallback, AdapterView.OnItemClickListener, PhoneEditText.Notifier, View.OnClickListener {

    private FcTitleBar fcTitleBar;
    private ScrollSwipeRefreshLayout scrollSwipeRefreshLayout;
    private PhoneEditText phoneET;
    private TextView operatorTV;
    private TextView contactTV;
    private ListView sorttypeLV;
    private SortTypeAdapter sortTypeAdapter;
    private GridView productGV;
    private ProductAdapter productAdapter;
    private boolean isAll = false;
    private SortTypeModel sortTypeModel;
    /**
     * Passed as the product id argument of every getProductList call; this class never assigns it.
     */
    private String mProductIdArray = null;
    /**
     * Full result of the last successful load. Each load clears it, and ProductListHandler refills
     * it when REFRESH_DATA arrives. It is the source that every sort-type filter runs over.
     */
    private List<ProductModel> productModelsAll = new ArrayList<ProductModel>();
    /**
     * Only the initial list given to ProductAdapter; later contents are swapped in through
     * productAdapter.setData.
     */
    private List<ProductModel> productModelSortTypeList = new ArrayList<ProductModel>();
    /**
     * Message codes for ProductListHandler: product data, load failure, and the operator name to
     * show in operatorTV.
     */
    private static final int REFRESH_DATA = 0;
    private static final int REFRESH_FAILED = 1;
    private static final int REFRESH_OPERATOR = 2;
    private AccountInfo accountInfo;
    /**
     * Cache time used for the first load and for loads after a login event; loads triggered by
     * typing or picking a number pass 0 or 1 instead.
     */
    private static final float CACHE_TIME = 24;// 24小时
    /**
     * Number of the logged-in account, compared in onItemClick to decide the source type sent to
     * the detail screen.
     */
    private String accountPhone = "";
    /**
     * Set by a login event and written back into phoneET by onViewStateRestored when not empty.
     */
    private String tempPhone = "";
    private String realPhone = null;
    private int mSourceType;
    private ProductListHandler productListHandler;
    /**
     * Request code for the contacts permission, checked again in onRequestPermissionsResult.
     */
    public static final int READ_CONTACT_PERMISSION = 101;


    @Override
    public void onStart() {
        // A number kept by a login event is reused by onViewStateRestored only if the event came
        // after this reset.
        super.onStart();
        //将原来输入的手机号置为空
        tempPhone = "";

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Empty means no login event since the last onStart, so the field is left as the view
        // restored it.
        if (!TextUtils.isEmpty(tempPhone)) {
            phoneET.setPhone11(tempPhone);
        }
    }

    @Override
    protected int getLayoutid() {
        // EventBus raises an error when an already registered subscriber registers again, so the
        // check makes repeated layout requests harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return R.layout.zt_fragment_products_list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in getLayoutid, so login events stop reaching this fragment
        // once it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initView(View view) {
        // Created here so every later load can post its callbacks to it; a Handler built with no
        // Looper argument uses the looper of the creating thread.
        productListHandler = new ProductListHandler(this);
        mSourceType = 0;
        isAll = true;
        fcTitleBar = (FcTitleBar) view.findViewById(R.id.fcTitleBar);
        // Title text shown in the bar: "产品列表".
        fcTitleBar.setTitle("产品列表", R.color.white);
        fcTitleBar.hideLeftSide();
        phoneET = (PhoneEditText) view.findViewById(R.id.phoneET);
        phoneET.setNotifier(this);
        operatorTV = (TextView) view.findViewById(R.id.operatorTV);
        contactTV = (TextView) view.findViewById(R.id.contactTV);
        contactTV.setOnClickListener(this);
        scrollSwipeRefreshLayout = (ScrollSwipeRefreshLayout) view.findViewById(R.id.scrollSwipeRefreshLayout);
        scrollSwipeRefreshLayout.addScrollChild(productGV);
        scrollSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh passes cache time 0, unlike the first load.
                loadDataForAllProduct(accountInfo, 0);
            }
        });
        sorttypeLV = (ListView) view.findViewById(R.id.sorttypeLV);
        sortTypeAdapter = new SortTypeAdapter(getActivity());
        sorttypeLV.setAdapter(sortTypeAdapter);
        // The first sort type is selected until the user or a data reload changes it.
        sortTypeModel = sortTypeAdapter.getItem(0);
        sorttypeLV.setOnItemClickListener(this);
        productGV = (GridView) view.findViewById(R.id.productGV);
        productAdapter = new ProductAdapter(getActivity(), productModelSortTypeList);
        productGV.setAdapter(productAdapter);
        // The grid shows this centered "暂无数据" label whenever its adapter has no items, including
        // the gap while a load is running.
        TextView emptyView = new TextView(getActivity());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("暂无数据");
        emptyView.setTextColor(getResources().getColor(R.color.sorttype_normal));
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) productGV.getParent()).addView(emptyView);
        productGV.setEmptyView(emptyView);
        productGV.setOnItemClickListener(this);
        /**
         * 解决滑动冲突
         */
        scrollSwipeRefreshLayout.setMultView(true);
        scrollSwipeRefreshLayout.addScrollChild(productGV);
        scrollSwipeRefreshLayout.addScrollChild(sorttypeLV);
        // Null means no logged-in account. It is passed unchanged to getProductList and decides
        // the source type in onItemClick.
        accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
    }

    /**
     * Runs on the main thread when a bind or cancel event is posted. It re-reads the account, and
     * if a number is available it fills the field and records that number in tempPhone and
     * accountPhone. Either way it reloads with CACHE_TIME.
     */
    public void onEventMainThread(BindCancelEventBusBean bean) {
        accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        if (accountInfo != null) {
            String loginPhone = AccountCenterMgr.getInstance().getMobileNumber();
            if (loginPhone != null) {
                tempPhone = loginPhone;
                accountPhone = loginPhone;
                phoneET.setPhone11(loginPhone.toString().trim());
                phoneET.setSelection(phoneET.getText().toString().length());
            }
            loadDataForAllProduct(accountInfo, CACHE_TIME);
        } else {
            loadDataForAllProduct(accountInfo, CACHE_TIME);
        }
    }

    @Override
    protected void initData() {
        // The handler dismisses this dialog on each of its three message codes.
        UIUtil.showWaitDialog(getActivity(),"正在加载产品数据");
        if (accountInfo != null) {
            String loginPhone = AccountCenterMgr.getInstance().getMobileNumber();
            if (loginPhone != null) {
                accountPhone = loginPhone;
                phoneET.setPhone11(loginPhone.toString().trim());
                phoneET.setSelection(phoneET.getText().toString().length());
            }
            loadDataForAllProduct(accountInfo, CACHE_TIME);
        } else {
            loadDataForAllProduct(accountInfo, CACHE_TIME);
        }
    }

    /**
     * Resets the operator label to "-" and requests products for the field's digits. It then
     * empties the stored list and the grid. Results always come back through the handler queue, so
     * they are applied only after this method returns, and the clearing here never wipes a fresh
     * result.
     */
    private void loadDataForAllProduct(AccountInfo info, float cacheTime) {
        operatorTV.setText("-");
        ProductManager.getInstance().getProductList(info, mProductIdArray, cacheTime, phoneET.getTextWithoutSpace().toString().trim(), this);
        productModelsAll.clear();
        productAdapter.setData(ProductFilter.getInstance().filterProducsBySortType(productModelsAll, sortTypeModel));
    }

    @Override
    public void onProductListReady(List<ProductModel> productModels, String opertor) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Message message = productListHandler.obtainMessage();
            message.what = REFRESH_DATA;
            message.obj = productModels;
            productListHandler.sendMessage(message);
            Message operatorMessage = productListHandler.obtainMessage();
            operatorMessage.what = REFRESH_OPERATOR;
            operatorMessage.obj = opertor;
            productListHandler.sendMessage(operatorMessage);
        }
    }

    @Override
    public void onProductListFail(String error) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Message message = productListHandler.obtainMessage();
            message.what = REFRESH_FAILED;
            productListHandler.sendMessage(message);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.sorttypeLV) {
            sortTypeModel = sortTypeAdapter.getItem(position);
            sortTypeAdapter.setSelectPosition(position);
            productAdapter.setData(ProductFilter.getInstance().filterProducsBySortType(productModelsAll, sortTypeModel));
        } else if (parent.getId() == R.id.productGV) {
            //去充值
            String phone = phoneET.getTextWithoutSpace().toString();
            if (FunctionUtil.isEmpty(phone.trim())){
                UIUtil.showToast(getActivity(),"请输入手机号！");
                return;
            }
            if (!FunctionUtil.isMobileNumber(phone.trim())){
                UIUtil.showToast(getActivity(),"请输入有效手机号！");
                return;
            }
            Intent intent = new Intent(getActivity(), ProductListDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN", productAdapter.getItem(position));
            // Becomes 2002 only when logged in and the entered number differs from the account
            // number. Otherwise each click sets it back to 0.
            if (accountInfo != null && !phone.equals(accountPhone)) {
                mSourceType = 2002;
            } else {
                mSourceType = 0;
            }
            // The detail screen reads the product, the source type and the number under these
            // keys.
            bundle.putInt("SOURCETYPE",mSourceType);
            bundle.putString("FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER", phone);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void notify(String number) {
        if (TextUtils.isEmpty(number)) return;
        int len = number.trim().length();
        if (len == 7 || len == 11) {
            if (len == 7) {
                if (!FunctionUtil.isMobileNumber7(number.trim())) {
                    phoneET.setText("");
                    return;
                }
            } else if (len == 11) {
                UIUtil.hideSoftKeyboard(getActivity(), phoneET);
                if (!FunctionUtil.isMobileNumber(number.trim())) {
                    // The hint replaces the digits themselves, so the invalid number is not kept
                    // in the field.
                    phoneET.setText("请输入正确的手机号");
                    return;
                }
            }
            loadDataForAllProduct(accountInfo, 0);
        } else if (len < 7) {
            loadDataForAllProduct(accountInfo, 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contactTV) {
            // Before Marshmallow the picker opens directly. From Marshmallow on, if permission is
            // missing and a rationale is due, a toast is shown before the request. Permission is
            // requested and the result arrives with READ_CONTACT_PERMISSION.
            if (PhoneUtil.isMarshmallow()) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                        Toast.makeText(getActivity(), "请授权读取联系人手机号.", Toast.LENGTH_SHORT).show();
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACT_PERMISSION);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACT_PERMISSION);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // Request code 10 is handled in onActivityResult.
                    startActivityForResult(intent, 10);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 10);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_CONTACT_PERMISSION) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 10);
            } else {
                Toast.makeText(getActivity(), "读取联系人权限被拒绝.", Toast.LENGTH_SHORT).show();
            }
        }
        return;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                if (data == null) {
                    return;
                }
                Uri contactData = data.getData();
                ArrayList<ContactItem> phoneList = PhoneUtil.getContactPhone(getActivity(), contactData);
                if (phoneList != null && phoneList.size() > 0) {
                    if (phoneList.size() == 1) {
                        // FunctionUtil.formatNumber is applied before the number reaches phoneET
                        // and before it is checked with isMobileNumber.
                        String phoneString = FunctionUtil.formatNumber(phoneList.get(0).mobile);
                        phoneET.setPhone11(phoneString);
                        phoneET.setSelection(phoneET.getText().toString().length());
                        if (!FunctionUtil.isMobileNumber(phoneET.getTextWithoutSpace().toString().trim())) {
                            phoneET.setText("请输入正确的手机号");
                            return;
                        }
                        loadDataForAllProduct(accountInfo, 0);
                        productModelsAll.clear();
                        productAdapter.setData(ProductFilter.getInstance().filterProducsBySortType(productModelsAll, sortTypeModel));
                    } else if (phoneList.size() > 1) {
                        showPickDlg(getActivity(), phoneList);
                    }
                } else {
                    UIUtil.showToast(getActivity(), "未取到合适的号码");
                }
                break;
        }
        return;
    }
    /**
     * 联系人有多个号码时弹框选择
     * @param ctx
     * @param contacts
     */
    private void showPickDlg(Activity ctx, final ArrayList<ContactItem> contacts) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.commonDialog);
        String title = contacts.get(0).name;
        builder.setTitle(FunctionUtil.isEmpty(title) ? "号码选择" : title);
        ArrayAdapter<ContactItem> items = new ArrayAdapter<ContactItem>(ctx, R.layout.zt_item_phone_selector, contacts);
        builder.setAdapter(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String phoneString = FunctionUtil.formatNumber(contacts.get(which).mobile);
                phoneET.setPhone11(phoneString);
                phoneET.setSelection(phoneET.getText().toString().length());
                if (!FunctionUtil.isMobileNumber(phoneET.getTextWithoutSpace().toString().trim())) {
                    phoneET.setText("请输入正确的手机号");
                    return;
                }

                loadDataForAllProduct(accountInfo, 0);
            }
        });

        builder.show();
    }

    /**
     * Static with a WeakReference, so messages still queued do not keep a destroyed fragment in
     * memory. Once the fragment has been collected, messages are ignored.
     */
    public static class ProductListHandler extends Handler {
        private WeakReference<ProductsListFragment> weakProductsListFragment;

        public ProductListHandler(ProductsListFragment fragment) {
            this.weakProductsListFragment = new WeakReference<ProductsListFragment>(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProductsListFragment fragment = weakProductsListFragment.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case REFRESH_DATA:
                    UIUtil.dismissDlg();
                    // A null list still dismisses the dialog but leaves the refresh indicator and
                    // the grid as they were.
                    List<ProductModel> productModels = (List<ProductModel>) msg.obj;
                    if (productModels != null) {
                        if (fragment.scrollSwipeRefreshLayout.isRefreshing()) {
                            fragment.scrollSwipeRefreshLayout.stopRefreshing();
                        }
                        fragment.productModelsAll.clear();
                        fragment.productModelsAll.addAll(productModels);
                        // Sort types are rebuilt from the new products. The current selection is
                        // kept only if the new list contains an equal item; otherwise the first
                        // item is chosen, which requires resetType to return at least one entry.
                        List<SortTypeModel> sortTypeModels = fragment.sortTypeAdapter.resetType(productModels);
                        if (!sortTypeModels.contains(fragment.sortTypeModel)) {
                            fragment.sortTypeModel = sortTypeModels.get(0);
                        }
                        fragment.productAdapter.setData(ProductFilter.getInstance().filterProducsBySortType(fragment.productModelsAll, fragment.sortTypeModel));
                    }
                    break;
                case REFRESH_FAILED:
                    if (fragment.scrollSwipeRefreshLayout.isRefreshing()) {
                        fragment.scrollSwipeRefreshLayout.stopRefreshing();
                    }
                    UIUtil.dismissDlg();
                    break;
                case REFRESH_OPERATOR:
                    // Fills the label that loadDataForAllProduct set to "-" at the start of the
                    // load.
                    fragment.operatorTV.setText(msg.obj.toString());
                    UIUtil.dismissDlg();
                    break;
            }

        }
    }
}
