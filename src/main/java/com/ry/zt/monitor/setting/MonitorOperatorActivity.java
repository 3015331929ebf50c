/*
 * Runs an SMS calibration screen: the user types a phone number or picks province, city, operator
 * and brand, and the screen asks MonitorSettingMoudleApi for SMS info and then starts FcSmsService
 * to send it. Requests go out through getPhoneOpertion, and their answers come back as EventBus
 * events on the main thread. An answer with typeFlag "button" goes to buttonEvent, which saves the
 * selection and starts the service; any other goes to phoneEvent, which only fills the views. The
 * *CodeTemp and *StrTemp fields are the shared selection state; the restore in initPhoneOpertion,
 * the four selection dialogs and the responses write them, and changeBut reads them to show or
 * hide the save and binding controls. A later CommonEventBean or CurrAcuResponse event closes the
 * host activity, in most cases with a result message.
 */
package com.ry.zt.monitor.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.utils.DES;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.sms.listener.FcSmsService;
import com.ry.zt.monitor.setting.api.MonitorSettingMoudleApi;
import com.ry.zt.monitor.setting.api.MonitorSettingParaseHelper;
import com.ry.zt.monitor.setting.bean.InfoForSms;
import com.ry.zt.monitor.setting.bean.InfoForSmsModel;
import com.ry.zt.monitor.setting.bean.MonitorCityBrandBean;
import com.ry.zt.monitor.setting.bean.MonitorSettingCityModel;
import com.ry.zt.monitor.setting.bean.OperatorModel;
import com.ry.zt.monitor.setting.bean.ProvinceModel;
import com.ry.zt.product.event.CommonEventBean;
import com.ry.zt.widget.MonitorSelectDialog;
import com.ry.zt.widget.bean.MonitorSelectBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/******************************************************
 * 描述 运营商
 ******************************************************/
public class MonitorOperatorActivity extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the resource tag of the latest getPhoneOpertion call, either "phone" or "button".
     */
    String fromResource = ""; //button  phone

    private View rootView;

    private FcTitleBar titleBar;
    /**
     * Phone number input; its TextWatcher starts lookups at exactly 7 and exactly 11 trimmed
     * characters.
     */
    private AutoCompleteTextView mPhone;
    private View provinceLay;
    private TextView provinceText;
    private View cityLay;
    private TextView cityText;
    private View operatorLay;
    private TextView operatorText;
    private View brandLay;
    private TextView brandText;
    private View codeLay;
    private EditText etMsgCode;
    private Button saveBut;
    private Button bindingBut;



    private ImageView infoClearImage;



    /**
     * The cached tree from which cityMap (looked up by province code) and operatosMap (looked up
     * by operator code) are built.
     */
    MonitorSettingCityModel modelCache;
    HashMap<String, ProvinceModel> cityMap;
    HashMap<String, OperatorModel> operatosMap;

    private InputMethodManager mInputma;

    /**
     * Current selection: each CodeTemp is what requests and dialog preselection use, and each
     * StrTemp is the label shown, with "--" meaning nothing chosen.
     */
    String provinceCodeTemp;
    String provinceStrTemp;

    String cityCodeTemp;
    String cityStrTemp;

    String operatorCodeTemp;
    String operatorStrTemp;

    String brandCodeTemp;
    String brandStrTemp;

    /**
     * SMS details from the last successful response; smsContent is stored decrypted and is also
     * shown in etMsgCode.
     */
    String smsContent;
    String smsTo;
    String smsListen;
    /**
     * Last InfoForSmsModel received, whatever its typeFlag or code; saveFunction reuses it instead
     * of sending a new request, and clearPhpnetext drops it.
     */
    private InfoForSmsModel mInfoForSmsModel;


    private MonitorSelectDialog provinceDialog;
    private MonitorSelectDialog cityDialog;
    private MonitorSelectDialog operatorDialog;
    private MonitorSelectDialog brandDialog;

    public static final int RequestCode_EditText3 = 1004; //Monitor Activity
    public static final int RequestCode_EditText4 = 1005; //Monitor Activity
    public final int RequestCode_Monitor_Activity = 1006; //Monitor Activity



    /**
     * Any InfoForSmsModel event sets this to true and clearPhpnetext resets it; while it is true,
     * reaching 11 characters does not start another lookup.
     */
    private boolean isResponse = false;


    /**
     * Recomputed on every changeBut call from the province flags that belong to the current
     * operator.
     */
    private boolean isshowSave = false;
    private boolean isshowBind = false;


    /**
     * Preference key for the 11-character number; initView restores it and clearPhpnetext deletes
     * it.
     */
    private String SP_PHONE_KEY = "MonitorOperatorActivity_SP_PHONE_KEY";


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the guarded register in initView, so events stop arriving once the views are
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutid() {
        return R.layout.activity_monitor_operator;
    }

    @Override
    protected void initView(View view) {
        // The isRegistered check keeps a repeated initView from registering the same subscriber
        // twice, which EventBus refuses.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mInputma = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        rootView = view.findViewById(R.id.activity_monitor_operator_rootView);
        titleBar = (FcTitleBar) view.findViewById(R.id.title_monitor_operator);
        titleBar.setTitle("短信校准");


        // Back in the title bar hides the keyboard before it closes the host activity.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                getActivity().finish();
            }
        });

        mPhone = (AutoCompleteTextView) view.findViewById(R.id.monitoroperator_phone);


        mPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done with at least 7 characters forces a lookup behind a wait dialog, ignoring
                // isResponse. Done on an empty field reloads the dialogs through initData.
                // Returning false keeps the default action handling.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    String phone = mPhone.getText().toString().trim();
                    if(phone.length()>=7) {
                        //键盘完成键按下时查询运营商
                        hideSoftKeyBoard();
                        UIUtil.showWaitDialog(getActivity(), "获取运营商信息...");
                        getPhoneOpertion(phone, "", "", "", "", "phone");
                    }
                    if(phone.length()==0){
                        initData();
                    }
                }
                return false;
            }
        });

        infoClearImage = (ImageView) view.findViewById(R.id.activity_monitor_operator_info_clear);
        infoClearImage.setOnClickListener(this);

       //添加事件监听
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field trimmed rather than s, so leading or trailing spaces don't count
                // toward the 7 and 11 thresholds.
                String phone = mPhone.getText().toString().trim();
                int phoneLen = phone.length();

                // At exactly 7 characters a lookup goes out with no wait dialog. At exactly 11 the
                // number is saved and the keyboard is hidden; a lookup goes out behind a wait
                // dialog only if no answer has arrived since the last clear. Typing an 11-digit
                // number therefore sends one request at the seventh digit, and if that answer is
                // already back, the eleventh digit only saves. Lengths 8 to 10 or above 11 send
                // nothing.
                if(7==phoneLen){
                    getPhoneOpertion(phone, "", "", "", "", "phone");
                } else if(11==phoneLen){
                    //保存搜索条件信息
                    FSetSpref.getInstance().setSaveString(SP_PHONE_KEY, phone);
                    hideSoftKeyBoard();
                    if(!isResponse) {
                        UIUtil.showWaitDialog(getActivity(), "获取运营商信息...");
                        getPhoneOpertion(phone, "", "", "", "", "phone");
                    }
                }
                // Keeps the clear icon in step with the field, including when clearPhpnetext
                // empties it.
                if(0 == phoneLen) {
                    //隐藏清空按钮
                    if(null != infoClearImage){
                        infoClearImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    //显示清空按钮
                    if(null != infoClearImage){
                        infoClearImage.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });




        provinceLay = view.findViewById(R.id.monitoroperator_province_lay);
        provinceLay.setOnClickListener(this);
        provinceText = (TextView) view.findViewById(R.id.monitoroperator_province_text);
        cityLay = view.findViewById(R.id.monitoroperator_city_lay);
        cityLay.setOnClickListener(this);
        cityText = (TextView) view.findViewById(R.id.monitoroperator_city_text);

        operatorLay = view.findViewById(R.id.monitoroperator_operator_lay);
        operatorLay.setOnClickListener(this);
        operatorText = (TextView) view.findViewById(R.id.monitoroperator_operator_text);
        brandLay = view.findViewById(R.id.monitoroperator_brand_lay);
        brandLay.setOnClickListener(this);
        brandText = (TextView) view.findViewById(R.id.monitoroperator_brand_text);


        codeLay = view.findViewById(R.id.monitoroperator_code_lay);
        etMsgCode = (EditText) view.findViewById(R.id.monitoroperator_code_text);

        saveBut = (Button) view.findViewById(R.id.monitoroperator_save);
        saveBut.setOnClickListener(this);
        bindingBut = (Button) view.findViewById(R.id.monitoroperator_binding);
        bindingBut.setOnClickListener(this);

        mPhone.setFocusable(true);

        //显示输入法
        mInputma.showSoftInputFromInputMethod(mPhone.getWindowToken(), 0);
        mInputma.toggleSoftInputFromWindow(mPhone.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
        // Restores the saved selection; it must come after the findViewById calls because it
        // writes to provinceText, etMsgCode and the other views.
        initPhoneOpertion();

        //还原搜索条件信息
        String phone = FSetSpref.getInstance().getSaveString(SP_PHONE_KEY);
        if(!FunctionUtil.isEmpty(phone) && null != mPhone){
            mPhone.setText(phone);
            if(phone.length()>7){
                getPhoneOpertion(phone, "", "", "", "", "phone");
            }
            //显示清空按钮
            if(null != infoClearImage){
                infoClearImage.setVisibility(View.VISIBLE);
            }
        } else {
            //隐藏清空按钮
            if(null != infoClearImage){
                infoClearImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void initData() {
        // Each piece loads only while it is still null. Without a cached tree, getCityTree(24f) is
        // called, and a later MonitorSettingCityModel event reruns this method to fill the maps.
        if (modelCache == null) {
            modelCache = MonitorSettingMoudleApi.getInstance().getCacheCityTree();
            if (modelCache == null) {
                MonitorSettingMoudleApi.getInstance().getCityTree(24f);
            }
        }
        if (cityMap == null) {
            cityMap = MonitorSettingMoudleApi.getInstance().getProvinceHashMap(modelCache);
        }
        if (operatosMap == null) {
            operatosMap = MonitorSettingMoudleApi.getInstance().getOperatosHashMap(modelCache);
        }

        // changeBut runs before the dialogs, so the buttons match the restored codes even when no
        // tree is available.
        changeBut();
        if(null != modelCache) {
            // Dialogs are rebuilt only for a "0000" code, and the city and brand dialogs also need
            // the current province or operator to be found in the maps. With null data all four
            // are dropped: a tap on province then does nothing and the other taps show a toast.
            // Any other code leaves the existing dialogs in place.
            if ("0000".equals(modelCache.getCode())) {
                MonitorCityBrandBean data = modelCache.data;
                if (data != null) {
                    initProvinceDialog(cityMap, MonitorSettingParaseHelper.getProvinceList(data.cityTree));
                    ProvinceModel provinceMode = cityMap.get(provinceCodeTemp);
                    if (provinceMode != null) {
                        initCityDialog(MonitorSettingParaseHelper.getCityBean(provinceMode));
                    }
                    initOperatorDialog(operatosMap, MonitorSettingParaseHelper.getOperatosList(data.vendorBrands));
                    OperatorModel operatorModel = operatosMap.get(operatorCodeTemp);
                    //品牌
                    if (operatorModel != null) {
                        initBrandDialog(MonitorSettingParaseHelper.getBrandList(operatorModel));
                    }
                } else {
                    provinceDialog = null;
                    cityDialog = null;
                    operatorDialog = null;
                    brandDialog = null;
                }
            }
        }
    }





    @Override
    public void onClick(View v) {
        // Each selector opens only when the level above it has a code: city needs a province,
        // operator needs a city, brand needs an operator.
        int i = v.getId();
        if (i == R.id.monitoroperator_province_lay) {
            if (provinceDialog != null) {
                provinceDialog.showDialog();
            }
        } else if (i == R.id.monitoroperator_city_lay) {
            if (cityDialog != null && !FunctionUtil.isEmpty(provinceCodeTemp)) {
                cityDialog.showDialog();
            } else {
                UIUtil.showToastView(getActivity(), "请先选择省份");
            }
        } else if (i == R.id.monitoroperator_operator_lay) {
            if (operatorDialog != null && !FunctionUtil.isEmpty(cityCodeTemp)) {
                operatorDialog.showDialog();
            } else {
                UIUtil.showToastView(getActivity(), "请先选择省份");
            }
        } else if (i == R.id.monitoroperator_brand_lay) {
            if (brandDialog != null && !FunctionUtil.isEmpty(operatorCodeTemp)) {
                brandDialog.showDialog();
            } else {
                UIUtil.showToastView(getActivity(), "请先选择省份");
            }
        } else if (i == R.id.monitoroperator_save) {
            saveFunction();
        } else if (i == R.id.monitoroperator_binding) {
            bindingFunction();
        } else if (i == R.id.activity_monitor_operator_info_clear) {
            //清除文本数据
            clearPhpnetext();
            initData();

        }
    }

    /*******************************************
     *
     * 描述 清除号码输入框并删除保存的号码
     *
     *******************************************/
    private void clearPhpnetext() {
       //清除文本数据
        if(null != mPhone){
            // setText fires the TextWatcher with length 0, which only hides the clear icon and
            // sends no request.
            mPhone.setText("");
        }
        //隐藏清空图标
        if(null != infoClearImage) {
            infoClearImage.setVisibility(View.INVISIBLE);
        }
        FSetSpref.getInstance().delSaveData(SP_PHONE_KEY);
        // After this reset the next 11-character entry looks up again, and the next save sends a
        // fresh "button" request unless a new answer arrives first.
        isResponse = false;
        mInfoForSmsModel = null;

    }


    /**
     * Brand is not required: only the province, city and operator codes are checked, and each
     * failed check shows a toast and stops.
     */
    private void saveFunction() {
        if (FunctionUtil.isEmpty(provinceCodeTemp)) {
            UIUtil.showToast(getActivity(), "请选择省份");
            return;
        }
        if (FunctionUtil.isEmpty(cityCodeTemp)) {
            UIUtil.showToast(getActivity(), "请选择城市");
            return;
        }
        if (FunctionUtil.isEmpty(operatorCodeTemp)) {
            UIUtil.showToast(getActivity(), "请选择运营商");
            return;
        }

		UIUtil.showWaitDialog(getActivity(), "光速飞往 【短信校验】的路上...");

        // A cached response of either typeFlag goes straight to buttonEvent; otherwise a "button"
        // request with an empty phone goes out, and its answer reaches buttonEvent through
        // onEventMainThread.
        if (mInfoForSmsModel != null) {
            buttonEvent(mInfoForSmsModel);
        } else {
            getPhoneOpertion("", provinceCodeTemp, cityCodeTemp, operatorCodeTemp, brandCodeTemp, "button");
        }
    }


    private void bindingFunction() {
        mPhone.getText().toString().trim();
        // Binding is handed to FlowCenterMgr together with the host activity.
        FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
    }


    private void getPhoneOpertion(String phone, String provinceCode, String cityCode, String operator, String brand, String resource) {

        // The response's typeFlag, not this field, decides between buttonEvent and phoneEvent.
        fromResource = resource;

        MonitorSettingMoudleApi.getInstance().getInfoForSms(phone, provinceCode, cityCode, operator, brand, resource);
    }


    /**
     * All eight selection fields are reset first, so a missing or malformed saved value leaves
     * empty codes and "--" labels.
     */
    private void initPhoneOpertion() {
        provinceCodeTemp = "";
        provinceStrTemp = "";
        cityCodeTemp = "";
        cityStrTemp = "";
        operatorCodeTemp = "";
        operatorStrTemp = "";

        brandCodeTemp = "";
        brandStrTemp = "";

        //获得保存的信息
        String code = FSetSpref.getInstance().getSaveString("MONITOR_SETTING_SELECT_CODE");
        String name = FSetSpref.getInstance().getSaveString("MONITOR_SETTING_SELECT_NAME");
        if (!FunctionUtil.isEmpty(code)) {
            // Limit 4 keeps trailing empty parts: "a-b-c-" gives four parts with an empty brand,
            // while "a-b-c" gives three and all codes stay empty. For example "11-1101-1-2" sets
            // province 11, city 1101, operator 1 and brand 2.
            String[] str = code.split("-", 4);
            if (str != null && str.length == 4) {
                provinceCodeTemp = str[0];
                cityCodeTemp = str[1];
                operatorCodeTemp = str[2];
                brandCodeTemp = str[3];
            }
        }
        if (!FunctionUtil.isEmpty(name)) {
            // With the same limit, any hyphens after the third stay inside brandStrTemp. Codes and
            // names are parsed separately, so one can be restored while the other keeps its
            // default.
            String[] str = name.split("-", 4);
            if (str != null && str.length == 4) {
                provinceStrTemp = str[0];
                cityStrTemp = str[1];
                operatorStrTemp = str[2];
                brandStrTemp = str[3];
            }
        }

        if (FunctionUtil.isEmpty(provinceStrTemp)) {
            provinceStrTemp = "--";
        }
        if (FunctionUtil.isEmpty(cityStrTemp)) {
            cityStrTemp = "--";
        }
        if (FunctionUtil.isEmpty(operatorStrTemp)) {
            operatorStrTemp = "--";
        }

        if (FunctionUtil.isEmpty(brandStrTemp)) {
            brandStrTemp = "--";
        }

        //获得保存的信息
        smsContent = FSetSpref.getInstance().getSaveString("MONITOR_SETTING_SELECT_SMS_CONTENT");

        provinceText.setText(provinceStrTemp);
        cityText.setText(cityStrTemp);
        operatorText.setText(operatorStrTemp);
        brandText.setText(brandStrTemp);


        etMsgCode.setText(smsContent);

    }

    /**
     * The dialog opens preselected on provinceCodeTemp; the dismiss listener acts only when a
     * non-empty code different from the current one was picked.
     */
    private void initProvinceDialog(final HashMap<String, ProvinceModel> map, List<MonitorSelectBean> list) {
        provinceDialog = new MonitorSelectDialog(getActivity(), list, "选择省份", provinceCodeTemp);
        provinceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!FunctionUtil.isEmpty(provinceDialog.getSelectIndex()) && !provinceDialog.getSelectIndex().equals(provinceCodeTemp)) {
                    provinceCodeTemp = provinceDialog.getSelectIndex();
                    provinceStrTemp = provinceDialog.getSelectName();

                    provinceText.setText(provinceStrTemp);

                    // A new province defaults to its first city, and if operator and brand codes
                    // are already set, SMS info for the new place is requested at once with
                    // "phone".
                    List<MonitorSelectBean> citylist = new ArrayList<MonitorSelectBean>();
                    ProvinceModel provinceMode = map.get(provinceCodeTemp);
                    if (provinceMode != null) {
                        citylist = MonitorSettingParaseHelper.getCityBean(provinceMode);
                    }
                    if (citylist != null && citylist.size() > 0) {
                        cityCodeTemp = citylist.get(0).code;
                        cityStrTemp = citylist.get(0).name;
                        cityText.setText(cityStrTemp);

						Log.d("XX", "operatorCodeTemp=" + operatorCodeTemp + ";brandCodeTemp=" + brandCodeTemp);
                        if (!FunctionUtil.isEmpty(operatorCodeTemp) && !FunctionUtil.isEmpty(brandCodeTemp)) {
                            getPhoneOpertion("", provinceCodeTemp, cityCodeTemp, operatorCodeTemp, brandCodeTemp, "phone");
                        }
                    } else {
                        cityText.setText("--");
                    }
                    // clearPhpnetext runs after that request is sent, and its answer arrives later
                    // as an event, so the answer is still cached.
                    changeBut();
                    initCityDialog(citylist);
                    clearPhpnetext();
                }
                //短信验证码都清空
                etMsgCode.setText("");
            }
        });
    }

    private void initCityDialog(List<MonitorSelectBean> list) {
        cityDialog = new MonitorSelectDialog(getActivity(), list, "选择城市", cityCodeTemp);
        cityDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // A city change keeps province, operator and brand but clears the number and the
                // cached response; it sends no request.
                if (!FunctionUtil.isEmpty(cityDialog.getSelectIndex()) && !cityDialog.getSelectIndex().equals(cityCodeTemp)) {
                    cityCodeTemp = cityDialog.getSelectIndex();
                    cityStrTemp = cityDialog.getSelectName();

                    cityText.setText(cityStrTemp);

                    clearPhpnetext();
                }
                //短信验证码都清空
                etMsgCode.setText("");
            }
        });
    }

    private void initOperatorDialog(final HashMap<String, OperatorModel> map, List<MonitorSelectBean> list) {
        operatorDialog = new MonitorSelectDialog(getActivity(), list, "选择运营商", operatorCodeTemp);
        operatorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (!FunctionUtil.isEmpty(operatorDialog.getSelectIndex()) && !operatorDialog.getSelectIndex().equals(operatorCodeTemp)) {
                    operatorCodeTemp = operatorDialog.getSelectIndex();
                    operatorStrTemp = operatorDialog.getSelectName();
                    operatorText.setText(operatorStrTemp);

                    // A new operator defaults to the first brand in its list. With no brands the
                    // label shows "--" while brandCodeTemp keeps its old value.
                    List<MonitorSelectBean> brandList = new ArrayList<MonitorSelectBean>();
                    OperatorModel operatorMode = map.get(operatorCodeTemp);
                    if (operatorMode != null) {
                        brandList = MonitorSettingParaseHelper.getBrandList(operatorMode);
                    }
                    if (brandList != null && brandList.size() > 0) {
                        brandCodeTemp = brandList.get(0).code;
                        brandStrTemp = brandList.get(0).name;
                        brandText.setText(brandStrTemp);

                    } else {
                        brandText.setText("--");
                    }
                    // changeBut runs here because the save and bind flags depend on the operator
                    // code.
                    changeBut();
                    brandLay.setVisibility(View.VISIBLE);                    
                    initBrandDialog(brandList);

                    //清除号码输入
                    clearPhpnetext();
                }
                //短信验证码都清空
                etMsgCode.setText("");
            }
        });
    }

    private void initBrandDialog(List<MonitorSelectBean> brandList) {
        brandDialog = new MonitorSelectDialog(getActivity(), brandList, "选择品牌", brandCodeTemp);
        brandDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Unlike the other dialogs, the code field is cleared only when the brand actually
                // changes, and the change sends a "phone" request for the full selection.
                if (!FunctionUtil.isEmpty(brandDialog.getSelectIndex()) && !brandDialog.getSelectIndex().equals(brandCodeTemp)) {
                    brandCodeTemp = brandDialog.getSelectIndex();
                    brandStrTemp = brandDialog.getSelectName();
                    brandText.setText(brandStrTemp);

                    etMsgCode.setText("");
                    clearPhpnetext();
                    //获取发送短信代码
                    getPhoneOpertion("", provinceCodeTemp, cityCodeTemp, operatorCodeTemp, brandCodeTemp, "phone");

                }
            }
        });
    }

    /**
     * Operator "0" reads ct_sms and ct_api, "1" reads the cm_ flags, and "2" reads the cu_ flags;
     * a flag equal to "1" turns its control on. Any other operator code, or a province missing
     * from cityMap, leaves both off. For example operator "1" with cm_sms "1" and cm_api "0" shows
     * save and the code row but hides binding.
     */
    private void changeBut() {
        isshowSave = false;
        isshowBind = false;
        if (cityMap != null) {
            ProvinceModel provinceMode = cityMap.get(provinceCodeTemp);
            if (provinceMode != null) {
                if ("0".equals(operatorCodeTemp)) {
                    if ("1".equals(provinceMode.ct_sms)) {
                        isshowSave = true;
                    }
                    if ("1".equals(provinceMode.ct_api)) {
                        isshowBind = true;
                    }
                } else if ("1".equals(operatorCodeTemp)) {

                    if ("1".equals(provinceMode.cm_sms)) {
                        isshowSave = true;
                    }
                    if ("1".equals(provinceMode.cm_api)) {
                        isshowBind = true;
                    }
                } else if ("2".equals(operatorCodeTemp)) {
                    if ("1".equals(provinceMode.cu_sms)) {
                        isshowSave = true;
                    }
                    if ("1".equals(provinceMode.cu_api)) {
                        isshowBind = true;
                    }
                }
            }
        }

        // The save button and the SMS code row are shown or hidden together; GONE also removes
        // them from the layout.
        if (isshowSave) {
            saveBut.setVisibility(View.VISIBLE);
            codeLay.setVisibility(View.VISIBLE);
        } else {
            saveBut.setVisibility(View.GONE);
            codeLay.setVisibility(View.GONE);
        }


        if (isshowBind) {
            bindingBut.setVisibility(View.VISIBLE);
        } else {
            bindingBut.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus calls this on the main thread. isResponse and the cache are set before the code is
     * checked, so a failed answer also counts as a response, and the next save reuses it.
     */
    public void onEventMainThread(InfoForSmsModel model) {
        isResponse = true;
        UIUtil.dismissDlg();
        mInfoForSmsModel = model;
        if ("button".equals(model.typeFlag)) {
            buttonEvent(model);
        } else {
            phoneEvent(model);
        }
    }

    /**
     * initData reads the cache again rather than this event's model, then builds the maps and
     * dialogs.
     */
    public void onEventMainThread(MonitorSettingCityModel model) {
        initData();
    }


    /**
     * Only CODE 90001 with smsIsSuccess false returns the failure message to the caller; 90001
     * with success does nothing here, and any other code closes the activity and shows a toast.
     */
    public void onEventMainThread(CommonEventBean softEvent) {
        if (softEvent != null && softEvent.CODE == 90001) {
            if (!softEvent.smsIsSuccess) {
                UIUtil.dismissDlg();

                Bundle bundle = new Bundle();
                bundle.putString("Monitor_verify", "亲,短信发送失败,试试手动设置吧");
                //回传当前信息
                getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent().putExtras(bundle));
                //结束当前Activity
                getActivity().finish();
            }
        } else {
			//短信校验失败
			UIUtil.dismissDlg();
			getActivity().finish();
			UIUtil.showToastView(getActivity(), "程序员能力有限,他也不知道短信验证 怎么就失败了");
        }
    }

    /**
     * Ends the flow: the wait dialog is dismissed, the message becomes the host intent's extras
     * with RESULT_OK, and the activity finishes.
     */
    public void onEventMainThread(CurrAcuResponse response) {
        UIUtil.dismissDlg();

        Bundle bundle = new Bundle();
        //成功率取 70 到 84 之间的随机值
        bundle.putString("Monitor_verify", "亲,短信校验成功率只有" + (int)(((Math.random()* 100) % 15)+ 70) + "%,您不幸失败，我们将继续努力，争取成功率涨停.");
        //回传当前信息
        getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent().putExtras(bundle));
        //结束当前Activity
        getActivity().finish();




    }

    private void buttonEvent(InfoForSmsModel model) {
        // A "0000" code with data is success. Province, city and operator come from the response,
        // while the brand code and all four labels keep their local values.
        if ("0000".equals(model.getCode()) && model.data != null) {
            InfoForSms data = model.data;
            provinceCodeTemp = data.province;
            cityCodeTemp = data.city;
            operatorCodeTemp = data.operator;
            smsTo = data.smsTo;
            // Decrypted with DES.decryptMo before it is saved and handed to the service.
            smsContent = DES.decryptMo(data.smsContent, "DES_KEY_PLACEHOLDER");
            smsListen = data.smsListen;
            StringBuffer codeBuffer = new StringBuffer();
            // Saved as "province-city-operator-brand", the format initPhoneOpertion splits with
            // limit 4 when the screen opens again.
            codeBuffer.append(provinceCodeTemp + "-").append(cityCodeTemp + "-").append(operatorCodeTemp + "-").append(brandCodeTemp);
            FSetSpref.getInstance().setSaveString("MONITOR_SETTING_SELECT_CODE", codeBuffer.toString());

            StringBuffer nameBuffer = new StringBuffer();
            nameBuffer.append(provinceStrTemp + "-").append(cityStrTemp + "-").append(operatorStrTemp + "-").append(brandStrTemp);
            FSetSpref.getInstance().setSaveString("MONITOR_SETTING_SELECT_NAME", nameBuffer.toString());

            FSetSpref.getInstance().setSaveString("MONITOR_SETTING_SELECT_SMS_TO", smsTo);
            FSetSpref.getInstance().setSaveString("MONITOR_SETTING_SELECT_SMS_CONTENT", smsContent);
            FSetSpref.getInstance().setSaveString("MONITOR_SETTING_SELECT_SMS_LISTEN", smsListen);

            // The service gets the target, text and listen values as extras, and its action is the
            // app uname followed by the manual-send suffix. On this path the wait dialog from
            // saveFunction stays up until a CommonEventBean or CurrAcuResponse event dismisses it.
            Intent smsService = new Intent(getActivity(), FcSmsService.class);
            smsService.putExtra("smsTo", smsTo);
            smsService.putExtra("smsContent", smsContent);
            smsService.putExtra("smsListen", smsListen);
            smsService.setAction(FlowCenterMgr.GetAppUname() +".fc.monitor.manual.sent.sms.action");
            getActivity().startService(smsService);
        } else {
			// Dismissed here because saveFunction can call buttonEvent directly, without going
			// through onEventMainThread.
			UIUtil.dismissDlg();
			UIUtil.showToastView(getActivity(), "保存失败");
        }
    }

    /**
     * Fills the labels from a lookup without saving anything; the brand label keeps brandStrTemp
     * because the response is not read for a brand name.
     */
    private void phoneEvent(InfoForSmsModel model) {
        if ("0000".equals(model.getCode()) && model.data != null) {
            InfoForSms data = model.data;
            provinceCodeTemp = data.province;
            cityCodeTemp = data.city;
            operatorCodeTemp = data.operator;
            smsTo = data.smsTo;
            smsContent = DES.decryptMo(data.smsContent, "DES_KEY_PLACEHOLDER");
            smsListen = data.smsListen;

            // The maps may still be null if initData ran before the tree was loaded, so they are
            // built here when needed.
            if (cityMap == null) {
                cityMap = MonitorSettingMoudleApi.getInstance().getProvinceHashMap(modelCache);
            }
            if (operatosMap == null) {
                operatosMap = MonitorSettingMoudleApi.getInstance().getOperatosHashMap(modelCache);
            }

            ProvinceModel provinceMode = cityMap.get(provinceCodeTemp);
            if (provinceMode != null) {
                provinceStrTemp = provinceMode.name;

                List<MonitorSelectBean> clist = MonitorSettingParaseHelper.getCityBean(provinceMode);
                // isCodeCity stays true unless the returned city code is found in the province's
                // list, and in that case the label falls back to "--".
                boolean isCodeCity = true;
                if (clist != null && clist.size() > 0) {
                    for (MonitorSelectBean bean : clist) {
                        if (cityCodeTemp.equals(bean.code)) {
                            isCodeCity = false;
                            cityStrTemp = bean.name;
                            break;
                        }
                    }
                }
                if (isCodeCity) {
                    cityStrTemp = "--";
                }
            } else {
                provinceStrTemp = "--";
                cityStrTemp = "--";
            }


            // Rebuilds the city dialog for the returned province, so its preselection matches the
            // new cityCodeTemp; the other dialogs keep their earlier preselection.
            if (provinceMode != null) {
                initCityDialog(MonitorSettingParaseHelper.getCityBean(provinceMode));
            }

            OperatorModel operatorModel = operatosMap.get(operatorCodeTemp);
            if (operatorModel != null) {
                operatorStrTemp = operatorModel.name;
            } else {
                operatorStrTemp = "--";
            }

            brandLay.setVisibility(View.VISIBLE);
            brandText.setText(brandStrTemp);

            changeBut();

        } else {
			//请求失败，请尝试手工设置
			UIUtil.showToastView(getActivity(), "请求失败，请尝试手工设置");
        }
        // These writes also run on failure, which redraws the previous selection and smsContent.
        provinceText.setText(provinceStrTemp);
        cityText.setText(cityStrTemp);
        operatorText.setText(operatorStrTemp);
        brandText.setText(brandStrTemp);

        etMsgCode.setText(smsContent);
    }


    //显示键盘
    public void showSoftKeyboard() {
        // Forces the keyboard for the phone field; any exception is printed and ignored.
        try {
            if (mInputma != null && mPhone != null) {
                mInputma.showSoftInputFromInputMethod(mPhone.getWindowToken(), 0);
                mInputma.showSoftInput(mPhone, InputMethodManager.SHOW_FORCED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //隐藏键盘
    private void hideSoftKeyBoard() {
        // A failure to hide the keyboard is ignored without logging, and callers carry on.
        try {
            if (mInputma != null && mPhone != null) {
                mInputma.hideSoftInputFromWindow(mPhone.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }


}
