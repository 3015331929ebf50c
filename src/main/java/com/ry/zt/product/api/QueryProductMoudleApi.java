/*
 * Serves flow-product data in two ways: request methods pass the current account's casId and
 * access token, with cache-preference values, to QueryProductMainApi, while lookup methods read
 * the cached all-products JSON, parse it with QueryProductParaseHelper and select products by id,
 * id list, class or recommendation. One shared instance comes from getInstance. The
 * condition-query methods share mProductListData, so setmProductListData or
 * getProductConditionList must store a list before getProductListForConditionFilter can filter and
 * sort it. Condition types 0 to 5 use the same bucket rules when building option labels and when
 * matching a chosen label back to products.
 */
package com.ry.zt.product.api;

import android.text.TextUtils;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.utils.FunctionUtil;
import com.ry.zt.product.bean.AllProductModel;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.bean.RecommendModel;
import com.ry.zt.product.bean.RecommendProductModel;
import com.ry.zt.product.bean.ZTProductClasses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务数据处理层，接口请求（网络请求和缓存读取），数据逻辑处理（数据筛选、过滤等）
 *
 */
public class QueryProductMoudleApi {

    //QueryProductMoudleApi业务数据处理层
    //QueryProductMainApi接口请求层

    private QueryProductParaseHelper helper;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot build two
     * instances.
     */
    public static synchronized QueryProductMoudleApi getInstance() {
        if (api == null)
            api = new QueryProductMoudleApi();
        return api;
    }

    /**
     * Looks up the account on every call instead of caching it, so callers see the current sign-in
     * state; the request methods below return early when it is null.
     */
    public AccountInfo getAccountInfo() {
        return AccountCenterMgr.getInstance().getAccountInfo();
    }

    private static QueryProductMoudleApi api;

    /**
     * Private so instances come only from getInstance; the helper is created once here and reused
     * by every lookup method.
     */
    private QueryProductMoudleApi() {
        if (helper == null)
            helper = new QueryProductParaseHelper();
    }

    /**
     * 查询全部产品
     * @param isFirstCache  true优先缓存 false优先网络
     */
    public void getALLFlowProduct(boolean isFirstCache ){
        // Without a signed-in account nothing is requested and no callback or result is produced.
        if(getAccountInfo() == null )
            return;
        final String phone = getAccountInfo().getCasId();
        final String accessToken =  getAccountInfo().getAccessToken();
        // isFirstCache true passes 0; false passes 1, which the original comment marks as network
        // first.
        float cache = isFirstCache ? 0 : 1f; // 优先网络
        QueryProductMainApi.getInstance().getAllFlowProduct(phone,accessToken,null,0l,cache);
    }

    /**
     * @param isFirstCache true优先缓存 false优先网络
     * @param productId 商品id
     */
    public void getRecommendFlowProduct(boolean isFirstCache,String productId) {
         if (getAccountInfo() == null)
            return;
        final String phone = getAccountInfo().getCasId();
        final String accessToken = getAccountInfo().getAccessToken();
        // This request uses 0.2 rather than 1 for the network-first case.
        float isCache = isFirstCache ? 0 : 0.2f;
        QueryProductMainApi.getInstance().getInitiativeRecommendProduct(phone,accessToken,productId,isCache);
     }

    /**
     * 获得推荐产品缓存数据
     */
    public RecommendProductModel getCacheRecommendFlowProduct(){
        // Reads the cached recommendation JSON and parses it; the result depends entirely on what
        // the helper returns for missing or empty cache text.
        String cacheJS = BaseApi.GetCacheData("FLOW_PRODUCT_BY_RECOMMEND_JSON");
        return  helper.parseRecommendProductModel(cacheJS);
    }

    /**
     * 接口请求：查询订单
     * @param isFirstCache  true优先缓存 false优先网络
     * @param remoteOrderId  订单id
     */
    public void getFlowProductSimpleCheckOrder(boolean isFirstCache, String provinceId, String remoteOrderId){
        // Sends a fixed phone value of "0" and does not check for a signed-in account, unlike the
        // other request methods.
        final String phone = "0";
        float cache =  isFirstCache ? 0 : 0.5f; // 优先网络
        QueryProductMainApi.getInstance().getFlowProductSimpleCheckOrder(phone,provinceId,remoteOrderId,cache);
    }

    /**
     * 解析产品总记要（所有产品数据），得到推荐模块的产品数据
     * @param recommendProductModel 推荐模块的总称
     * @return 推荐产品模块
     */
    public List<ProductModel> getProductListForRecommonedMoudle(RecommendProductModel recommendProductModel)
    {
        // Returns null for no model, null when the recommendation list is empty, otherwise a list
        // that may be empty if no recommended id exists in the all-products cache.
        if(recommendProductModel == null)
        {
            return null;
        }

        List<RecommendModel> modelList = recommendProductModel.getData();
        // Builds an id-to-product map from the all-products cache once, so each recommendation is
        // a single map lookup instead of a scan.
        HashMap<String,ProductModel> productModelHashMap  = getHashMapAllProductModel();
        List<ProductModel> productModelList = null;
        ProductModel productMode = null;
        if(modelList != null && modelList.size()>0){
            productModelList = new ArrayList<ProductModel>();
            for(RecommendModel model : modelList){
                if(model.getProductId() != null)
                {
                    // Output order follows the recommendation list; recommendations without an id
                    // or whose id is not cached are skipped.
                    productMode = productModelHashMap.get(model.getProductId().toString());
                    if(productMode != null){
                        // The recommendation memo is written onto the product object taken from
                        // the map, so that object carries the memo.
                        productMode.setMemo(model.getMemo());
                        productModelList.add(productMode);
                    }
                }
            }
        }
        return productModelList;
    }

    /**
     * 根据id查找推荐属性
     * @param id 产品id
     * @return 产品属性
     */
    public List<ProductModel> getProductListForId(String id)
    {
        // Returns null when the cache yields no products, an empty list when nothing matches, and
        // at most one product otherwise, because the loop stops at the first match.
        String cacheJSON = QueryProductMainApi.GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
        AllProductModel allProductModel = helper.parseAllProductModel(cacheJSON);
        List<ProductModel> productModelList = null;
        if(allProductModel != null && allProductModel.getList() != null && allProductModel.getList().size() > 0){
            productModelList= new ArrayList<ProductModel>();
            for(ProductModel model : allProductModel.getList()){
                if(!FunctionUtil.isEmpty(model.getProductId()+""))
                {
                    // Ids are compared as strings, so id "12" matches a product whose id is 12L.
                    if(model.getProductId().toString().equals(id)){
                        productModelList.add(model);
                        break;
                    }
                }
            }
        }
        return  productModelList;

    }

    public List<ProductModel> getProductListForIdArray(String productIds){

        String[] ids = null;
        // A null or empty string leaves ids null and the method returns null without reading the
        // cache.
        if(!FunctionUtil.isEmpty(productIds))
            ids = productIds.split(",");
        if(ids == null || ids.length < 1)
            return  null;
        // Result order follows the cache order, not the order of the ids in the input string.
        String cacheJSON = QueryProductMainApi.GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
        AllProductModel allProductModel = helper.parseAllProductModel(cacheJSON);
        List<ProductModel> productModelList = null;
        if(allProductModel != null && allProductModel.getList() != null && allProductModel.getList().size() > 0){
            productModelList= new ArrayList<ProductModel>();
            for(ProductModel model : allProductModel.getList()){
                if(!FunctionUtil.isEmpty(model.getProductId()+""))
                {
                    // The labelled block lets the inner loop stop once a product matches any
                    // requested id, so each cached product is added at most once even if an id is
                    // repeated, e.g. "12, 12" yields product 12 once.
                    out:{
                        for(int i= 0; i < ids.length; i++){
                            // Each requested id is trimmed, so "12, 34" matches products 12 and
                            // 34.
                            if(model.getProductId().toString().contentEquals(ids[i].trim())){
                                productModelList.add(model);
                                break out;
                            }
                        }

                    }
                }
            }
        }
        return  productModelList;

    }


    /**
     * 根据id查找推荐属性-一个产品
     * @param id 产品id
     * @return 产品属性
     */
    public ProductModel getProductForId(String id)
    {
        // An empty id returns null before the cache is read.
        if(FunctionUtil.isEmpty(id))
            return  null;
        String cacheJSON = QueryProductMainApi.GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
        AllProductModel allProductModel = helper.parseAllProductModel(cacheJSON);
        if(allProductModel != null && allProductModel.getList() != null && allProductModel.getList().size() > 0){
            for(ProductModel model : allProductModel.getList()){
                if(!FunctionUtil.isEmpty(model.getProductId()+""))
                {
                    // Returns the first cached product whose id string equals the argument; later
                    // duplicates are never reached.
                    if(model.getProductId().toString().equals(id)){
                        return model;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 联网按产品id查询产品
     * @param productId
     */
    public void getFlowProductByProductId(String productId){
        if(getAccountInfo() == null )
            return;
        final String phone = getAccountInfo().getCasId();
        final String accessToken =  getAccountInfo().getAccessToken();
        QueryProductMainApi.getInstance().getFlowProductByProductId(phone,accessToken,productId);
    }

    /**
     * 联网按产品id查询产品
     * @param productId
     */
    public void getFlowProductByProductId(String productId,int datasouce_code,int datasource_bid,final String phone_number,int ispRegularProduct){
        if(getAccountInfo() == null )
            return;
        final String phone = getAccountInfo().getCasId();
        final String accessToken =  getAccountInfo().getAccessToken();
        QueryProductMainApi.getInstance().getFlowProductByProductId(phone,accessToken,productId,datasouce_code,datasource_bid,phone_number,ispRegularProduct);
    }

    /**
     *代订单
     * @param productId
     * @param remoteOrderId 远程订单
     */
    public void insteadPayOrder(String productId,int count,int picType,final String phone_number,String remoteOrderId){
        QueryProductMainApi.getInstance().insteadPayOrder(getAccountInfo(),productId,count,0,picType,phone_number,remoteOrderId);
    }


    /**
     * 获得产品分类数据
     * @param classsId 分类id
     */
    public List<ProductModel> getProductListForClass(String classsId)
    {
        // A product is included if any entry in its class id list, as a string, equals classsId;
        // the break stops after the first hit, so a product is added once even if its class list
        // repeats the id.
        String cacheJSON = QueryProductMainApi.GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
        AllProductModel allProductModel = helper.parseAllProductModel(cacheJSON);
        List<ProductModel> productModelList = null;
        if(allProductModel != null && allProductModel.getList() != null && allProductModel.getList().size() > 0){
            productModelList= new ArrayList<ProductModel>();
            for(ProductModel model : allProductModel.getList()){
                if(model.getClassIdList() != null && model.getClassIdList().size() > 0)
                {
                    for(Long id : model.getClassIdList())
                    {
                        if(id.toString().equals(classsId))
                        {
                            productModelList.add(model);
                            break;
                        }
                    }
                }
            }
        }
        return productModelList;
    }

    /**
     * 根据classId从分类列表中获取到当前的分类model,目的为其中的产品id列表
     * @param classesList 分类列表
     * @param typeName 分类id
     * @return 对应的分类model
     */
    public ZTProductClasses getZTProductClassesForClassid(List<ZTProductClasses> classesList, String typeName){
        // typeName is compared with each class id turned into a string, so it must hold the class
        // id, e.g. "7" for classId 7.
        if(classesList == null || classesList.size() == 0 || FunctionUtil.isEmpty(typeName))
            return null;
        for(ZTProductClasses classes :classesList){
            if(!FunctionUtil.isEmpty(classes.getClassId() +""))
            {
                if((classes.getClassId() + "").equals(typeName))
                    return classes;
            }
        }
        return  null;
    }

    /**
     * 获得分类下的产品
     * @param classes 分类model,优先使用其中的产品id列表
     * @return
     */
    public List<ProductModel> getProductListForFee( ZTProductClasses classes)
            {
                // Returns null when there is no class or class id, and null when the cache yields
                // no products.
                if(classes == null || classes.getClassId()==null)
                    return  null;
                List<ProductModel> productModelList = null;
                String cacheJSON = QueryProductMainApi.GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
                AllProductModel allProductModel = helper.parseAllProductModel(cacheJSON);
                if(allProductModel != null && allProductModel.getList() != null && allProductModel.getList().size() > 0){
                productModelList= new ArrayList<ProductModel>();
                // When the class carries product ids, the result follows that id order, e.g. ids
                // [34, 12] give product 34 then 12; ids not in the cache are skipped, and a
                // repeated id adds the product again.
                if(classes.getProductIds() != null && !classes.getProductIds().isEmpty()){
                    for(long id : classes.getProductIds()){
                        for(ProductModel model : allProductModel.getList()){
                            if(model.getProductId().longValue() == id)
                            {
                                productModelList.add(model);
                                break;
                            }
                        }
                    }
                }else{
                    // Otherwise it falls back to matching the class id against each product's
                    // class id list.
                    for(ProductModel model : allProductModel.getList()){
                        // Any exception while checking one product is swallowed, so that product
                        // is left out and the scan continues with the next.
                        try{
                            if(model.getClassIdList() != null && model.getClassIdList().size() > 0)
                            {
                                for(Long id : model.getClassIdList())
                                {
                                    if(id.longValue() == classes.getClassId().longValue())
                                    {
                                        productModelList.add(model);
                                        break;
                                    }
                                }
                            }
                        }catch(Exception e){

                        }
                    }
                }

            }
            return productModelList;
        }


    /**
     * Always returns a map, empty when the cache has no products; LinkedHashMap keeps cache order,
     * and a repeated id keeps its first position but maps to the last product with that id.
     */
    public LinkedHashMap<String,ProductModel> getHashMapAllProductModel()
    {
        LinkedHashMap<String,ProductModel> productModelHashMap = new LinkedHashMap<String,ProductModel>();
        String cacheJSON = QueryProductMainApi.GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
        AllProductModel allProductModel = helper.parseAllProductModel(cacheJSON);
        if(allProductModel != null && allProductModel.getList() != null && allProductModel.getList().size() > 0){
            for(ProductModel model : allProductModel.getList()){
                if(model.getProductId() != null)
                {
                    productModelHashMap.put(model.getProductId().toString(),model);
                }
            }
        }
        return productModelHashMap;
    }



    /**
     * 查询套餐信息和碎片话费信息
     * @param  isFirstCache true优先缓存 false优先网络
     */
    public void getFlowProductListWithDebris(boolean isFirstCache){
        if(getAccountInfo() == null )
            return;

        final String phone = getAccountInfo().getCasId();
        final String accessToken =  getAccountInfo().getAccessToken();
        // Same cache mapping as getALLFlowProduct; the trailing 1 is passed through unchanged.
        float cache = isFirstCache ? 0 : 1f; // 优先网络
        QueryProductMainApi.getInstance().getFlowProductListWithDebris(phone,accessToken,cache,1);
    }

    /********************条件查询模块 start********************/
    //条件查询参数的对应网络查询参数和本地数据是一致的，则直接从列表中查询，不需要点击就请求网络。

    /// 用于条件查询的缓存列表
    private List<ProductModel> mProductListData = null;

    /**
     * 设置条件查询的缓存列表
     * @param productList
     */
    public void setmProductListData(List<ProductModel> productList){
        // Stores the caller's list itself, not a copy, and sorts it in place, so the caller's list
        // is reordered with hot products first.
        this.mProductListData = productList;
        Collections.sort(mProductListData, new ComparatorProductModelHotImpl("hot",true));

    }

    /**
     * Orders hot products before non-hot ones when upOrDown is true and reverses that when false;
     * any type other than "hot" makes all products compare equal.
     */
    public  static  class  ComparatorProductModelHotImpl implements Comparator<ProductModel> {
        private String type;
        private  boolean upOrDown;
        public ComparatorProductModelHotImpl(String type,boolean upOrDown){
            this.type = type;
            this.upOrDown = upOrDown;
        }

        @Override
        public int compare(ProductModel lhs, ProductModel rhs) {
            int reault = 0;
            if(this.type == "hot")
            {
                 boolean hot =  lhs.isHot();
                 boolean hot1 =  rhs.isHot();
                 // Two hot or two non-hot products compare as 0, so Collections.sort, which is
                 // stable, keeps their existing relative order.
                 if(hot && hot1)
                 {
                     reault = 0;
                 }else if(hot &&! hot1){
                     reault = -1;
                 }else if(!hot && hot1){
                     reault = 1;
                 }
            }
            return upOrDown ? reault : -reault;
        }
    }

    /**
     * 获取产品条件列表
     * @param productList 商品列表
     * @param ConditionType  0 流量条件  1 资费条件  2 服务商条件  3 流量类型条件  4 地区条件  5 分类条件  6 排序条件
     * @return
     */
    public List<String> getProductConditionList(List<ProductModel> productList,int ConditionType){

        // An empty or null input yields an empty list and leaves mProductListData unchanged.
        List<String> list =  new ArrayList<String>();
        LinkedHashMap<String,String>  productModelHashMap = new LinkedHashMap<String,String>();
        if(productList == null || productList.size () <=0)
            return list;
        // Stores the input as the shared filter source as a side effect, so a later
        // getProductListForConditionFilter filters this list.
        mProductListData = productList;
        // Type 6 only offers the two fixed sort labels; no product field is read for it.
        if(ConditionType == 6){
            productModelHashMap.put("大小排序","");
            productModelHashMap.put("价格排序","");
        }
        for (int i = 0 ; i < productList.size (); i++ ) {
            ProductModel model = productList.get(i);
            // A null product anywhere aborts the whole call with null, even if labels were already
            // collected.
            if(model == null)
            {
                return null;
            }
            // The map's keys act as an ordered set of labels, so a repeated value yields one
            // option.
            if(0 == ConditionType){

                //流量条件
                if(model.getFlowSize()>2000){
                    // Every size above 2000 collapses into one option "2048", e.g. sizes 3000 and
                    // 5120 both give "2048".
                    productModelHashMap.put(2048+"","");
                }else{
                    productModelHashMap.put(""+model.getFlowSize(),"");
                }
            }
            if( 1 == ConditionType ){

                //资费条件
                double fee = model.getFee();
                // Buckets are tested in order and the first match wins, e.g. fee 9 gives "5", fee
                // 19 gives "10", fee 34 gives "30", fee 47 gives "35" and fee 50 gives "50"; fees
                // of 0 or less add no option.
                if(0 < fee && fee < 10 ){
                    productModelHashMap.put(5+"","");
                } else if(8 < fee && fee < 20 ){
                    productModelHashMap.put(10+"","");
                } else if(18 < fee && fee < 30 ){
                    productModelHashMap.put(20+"","");
                } else if(28 < fee && fee < 35 ){
                    productModelHashMap.put(30+"","");
                } else if(33 < fee && fee < 50 ){
                    productModelHashMap.put(35+"","");
                } else if(46 < fee  ){
                    productModelHashMap.put(50+"","");
                }
            }
            if( 2 == ConditionType && !FunctionUtil.isEmpty(model.getTypeDesc())){

                //服务商条件
                productModelHashMap.put(productList.get(i).getTypeDesc(),"");
            }
            if( 3 == ConditionType ){

                //流量类型条件
                productModelHashMap.put(productList.get(i).getFlowType() + "","");
            }
            if( 4 == ConditionType ){

                //地区条件
                String areaStr = model.getRegionTypeTmp();
                // Checked in this order, so a region text containing both 全国 and 省内 yields only
                // 全国; text containing none of the three adds nothing.
                if( areaStr.contains("全国")){
                    productModelHashMap.put("全国","");
                }else if(areaStr.contains("省内")){
                    productModelHashMap.put("省内","");
                }
                else if(areaStr.contains("本地")){
                    productModelHashMap.put("本地","");
                }
            }
            if( 5 == ConditionType ){
                //分类条件
                int tag = model.getTagType();
                // Tag 0, 1 and 2 map to named packages; every other tag value shares the single 其它
                // option.
                if( tag == 0 ){
                    productModelHashMap.put("加餐包","");
                }else if (tag == 1){
                    productModelHashMap.put("夜间包","");
                }else if (tag == 2){
                    productModelHashMap.put("上网包","");
                }else{
                    productModelHashMap.put("其它","");
                }
            }
        }

        if(productModelHashMap.size() > 0){
            for(Map.Entry<String, String> entry : productModelHashMap.entrySet() ){
                list.add(entry.getKey());
            }
        }
        // Only flow and fee labels are numeric, so only they are re-sorted numerically; other
        // types keep first-seen order.
        if(ConditionType == 1|| ConditionType == 0){
            list = getSortList(list);
        }
        return list;
    }



        /**
         * 排序类型
         */
    public class ComparatorProductModelImpl implements Comparator<ProductModel> {

        /**
         * size - 大小排序
         * fee - 价格排序
         */
        private String type;
        // 1 升序，其它降序
         private int upOrDown;

        ComparatorProductModelImpl(String type, int upOrDown){
            this.type = type;
            this.upOrDown = upOrDown;
        }

     @Override
     public int compare(ProductModel lhs, ProductModel rhs) {

         int returnInt = -1;
            // Fee and size compare numerically; any other type makes every pair compare equal.
            if(this.type == "fee"){
                double fee1 = lhs.getFee();
                double fee2 = rhs.getFee();
                if(fee1 > fee2){
                    returnInt = 1;
                } else if(fee1 < fee2){
                    returnInt = -1;
                } else {
                    returnInt = 0;
                }
            } else if( this.type == "size" ){
                int size1 = lhs.getFlowSize();
                int size2 = rhs.getFlowSize();
                if(size1 > size2){
                    returnInt = 1;
                } else if(size1 < size2){
                    returnInt = -1;
                } else {
                    returnInt = 0;
                }
            } else {
                returnInt = 0;
            }
            // upOrDown 1 keeps ascending order; any other value negates the result, giving
            // descending order.
            return upOrDown == 1 ? returnInt : -returnInt;
        }
    }

    /**
     * Filters the shared list by one condition, then sorts; returns null if no list is stored, or
     * if a null product is met when a non-empty searchTitle is given.
     */
    public List<ProductModel> getProductListForConditionFilter( int conditionType, String searchTitle, int sortType, String sortTitle) {
        if (mProductListData == null || mProductListData.size() <= 0)
            return null;

        // A new list is built each call, so the shared list is never modified here.
        List<ProductModel> list = new ArrayList<ProductModel>();
        list.clear();

        for (int i = 0; i < mProductListData.size(); i++) {

            // An empty searchTitle copies the whole shared list once and leaves the loop, so only
            // the sort step applies.
            if (TextUtils.isEmpty(searchTitle)) {
                list.addAll(mProductListData);
                break;
            }

            ProductModel model = mProductListData.get(i);
            if (model == null) {
                return null;
            }
            if (conditionType == 0) {

                //流量条件
                int flow = Integer.parseInt(searchTitle);
                // Mirrors the "2048" option: any title above 2000 keeps every product over 2000,
                // e.g. "2048" keeps sizes 3000 and 5120.
                if (2000 < flow) {
                    //流量条件大于2000M，代表要显示所有大于2000M产品
                    if (model.getFlowSize() > 2000) {
                        list.add(model);
                    }
                } else {
                    //小于2000M，就显示具体条件的流量
                    if (model.getFlowSize().intValue() == flow) {
                        list.add(model);
                    }
                }

            } else if (1 == conditionType) {
                //资费条件
                double fee = Double.parseDouble(searchTitle);
                if (0 < fee && fee < 10) {
                    if (0 < model.getFee() && model.getFee() < 10) {
                        list.add(model);
                    }
                } else if (8 < fee && fee < 20) {
                    if (8 < model.getFee() && model.getFee() < 20) {
                        list.add(model);
                    }
                } else if (18 < fee && fee < 30) {
                    if (18 < model.getFee() && model.getFee() < 30) {
                        list.add(model);
                    }
                } else if (28 < fee && fee < 35) {
                    if (28 < model.getFee() && model.getFee() < 35) {
                        list.add(model);
                    }
                } else if (33 < fee && fee < 50) {
                    if (33 < model.getFee() && model.getFee() < 50) {
                        list.add(model);
                    }
                } else if (46 < fee) {
                    if (46 < model.getFee() ) {
                        list.add(model);
                    }
                }
            } else if (2 == conditionType ) {

                //服务商条件
                if(searchTitle.equals(model.getTypeDesc())){
                    list.add(model);
                }

            } else if (3 == conditionType) {

                //流量类型条件
                if("PREVIOUS".equals(searchTitle)) {
                    if("PREVIOUS".equals(model.getFlowType()))

                    list.add(model);

                }else{
                    if("BACK".equals(model.getFlowType())){
                        list.add(model);
                    }
                }

            } else if (4 == conditionType) {

                //地区条件
                String region = model.getRegionTypeTmp();
                // Uses contains, so the title 省内 matches any region text that includes 省内.
                if (!FunctionUtil.isEmpty(region) && region.contains(searchTitle)) {
                    list.add(model);
                }

            }else if( 5 == conditionType ){
                //套餐分类：加餐包、上网包、夜间包、和其它

                int tag = model.getTagType();
                if("加餐包".equals(searchTitle)) {
                    if (tag == 0)
                        list.add(model);
                }else if("夜间包".equals(searchTitle)) {
                    if(tag == 1)
                    list.add(model);
                }else if("上网包".equals(searchTitle)) {
                    if(tag == 2)
                    list.add(model);
                }else if("其它".equals(searchTitle)) {
                    if (tag != 0 &&tag != 1 && tag != 2)
                    list.add(model);
                }
            }


        }
        //排序
        if(sortType == 6){
        // sortType 6 按大小或价格排序   0 热销排序
        if("大小排序".equals(sortTitle)){
            Collections.sort(list,new ComparatorProductModelImpl("size",0));
        }else if("价格排序".equals(sortTitle)){
            Collections.sort(list,new ComparatorProductModelImpl("fee",0));
        }
       }else if(sortType == 0){
            Collections.sort(list, new QueryProductMoudleApi.ComparatorProductModelHotImpl("hot", true));
        }

        return list;
    }


    /**
     * Returns the labels in numeric order, e.g. ["20","5","10"] becomes ["5","10","20"]; if any
     * label is not an integer the parse throws, the exception is swallowed and the original order
     * is returned.
     */
    private List<String> getSortList( List<String> list){
        try{
            List<Integer> sortList = new ArrayList<Integer> ();
            for (int i = 0; i < list.size(); i++ ){
                sortList.add(Integer.parseInt(list.get(i)));
            }
            Collections.sort(sortList);
            List<String> returnList = new ArrayList<String>();
            for (int i:sortList){
                returnList.add(i+"");
            }

            // An empty input returns the input list itself; otherwise every entry parsed, so the
            // sizes match and the sorted copy is returned.
            if(returnList.isEmpty()){
                return list;
            }else if(returnList.size() == list.size()){
                return returnList;
            }
        }catch (Exception ex){

        }
        return list;
    }


}
