/*
 * Builds filter options from a product list and then applies the user's chosen filter and sort to
 * it. getProductConditionList fills leftCondition with the distinct labels found for one category
 * (package type, pay method or scope), or fills rightCondition with the two sort labels. The
 * caller sets a selected name on those items, and filterProductsByCondition reads the type and
 * selected name back to pick matching products and order them. Both ConditionItem objects and
 * lastSelect are state shared across these calls, and clearFilterCondition resets them to no
 * filter with the default hot-first order.
 */
package com.mivatec.fclib.model;

import android.text.TextUtils;

import com.ry.zt.product.bean.ProductModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Function:处理应用的筛选条件
 */
public class FilterCondition {

    /**
     * Scope labels: they are shown as options and also searched for as substrings of a product's
     * region text.
     */
    public static final String LOCAL_SCOPE = "本地";
    public static final String PROVINCE_SCOPE = "省内";
    public static final String COUNTRY_SCOPE = "全国";

    /**
     * Pay labels: TELEPHONE_PAY stands for flow type PREVIOUS, and INTERNET_PAY stands for the
     * rest.
     */
    public static final String INTERNET_PAY = "在线支付";
    public static final String TELEPHONE_PAY = "话费支付";

    /**
     * Package labels for tag types 0, 1 and 2; OTHER_PKG covers any other tag type.
     */
    public static final String ADD_PKG = "加餐包";
    public static final String NIGHT_PKG = "夜间包";
    public static final String MONTH_PKG = "上网包";
    public static final String OTHER_PKG = "其他";

    public static final String SORT = "排序";
    /**
     * Sort labels offered in rightCondition; filterProductsByCondition maps them to the size and
     * fee comparators.
     */
    public static final String SORT_BY_SIZE = "大小排序";
    public static final String SORT_BY_PRICE = "价格排序";

    public static final String PKG_TYPE = "包类型";
    public static final String PAY_TYPE = "支付方式";
    public static final String SCOPE = "范围";

    /**
     * Category codes passed as the type argument of getProductConditionList and stored as the
     * ConditionItem type; -1 means no category.
     */
    public static final int PKG_TYPE_INT = 1;
    public static final int PAY_TYPE_INT = 2;
    public static final int SCOPE_INT = 3;
    public static final int SORT_INT = 4;

    /**
     * Filter category state (type, option labels and selected name), read back by
     * filterProductsByCondition.
     */
    private ConditionItem leftCondition = new ConditionItem();
    /**
     * Sort state: only its option list and its selected name are used in this class.
     */
    private ConditionItem rightCondition = new ConditionItem();
    /**
     * Last category code requested from getProductConditionList, or -1 after clearFilterCondition.
     */
    private int lastSelect = -1;

    public ConditionItem getLeftCondition() {
        return leftCondition;
    }

    /**
     * filterProductsByCondition treats a null item here as no filter.
     */
    public void setLeftCondition(ConditionItem leftCondition) {
        this.leftCondition = leftCondition;
    }

    public ConditionItem getRightCondition() {
        return rightCondition;
    }

    public void setRightCondition(ConditionItem rightCondition) {
        this.rightCondition = rightCondition;
    }

    public int getLastSelect() {
        return lastSelect;
    }

    public void setLastSelect(int lastSelect) {
        this.lastSelect = lastSelect;
    }

    public ConditionItem getProductConditionList(List<ProductModel> products, int type) {
        Set<String> conditionList = new HashSet<String>();
        // Null or empty input returns null and leaves both condition items and lastSelect
        // untouched, even for SORT_INT.
        if(products == null || products.size() <= 0) {
            return null;
        }
        if(type == FilterCondition.SORT_INT) {
            // Sort options do not depend on the products: the list is always the same two labels,
            // size first, then price.
            rightCondition.getDatas().clear();
            rightCondition.getDatas().add(SORT_BY_SIZE);
            rightCondition.getDatas().add(SORT_BY_PRICE);
            lastSelect = SORT_INT;
            return rightCondition;
        }
        // Each product adds its label to a set, so duplicates collapse. An unknown type adds
        // nothing and leaves lastSelect as it was. Example: tag types 0, 0 and 7 give the two
        // labels 加餐包 and 其他.
        for(int i = 0; i < products.size(); i++) {
            ProductModel product = products.get(i);
            if(FilterCondition.PKG_TYPE_INT == type) {
                lastSelect = FilterCondition.PKG_TYPE_INT;
                leftCondition.setType(FilterCondition.PKG_TYPE_INT);
                int pkgType = product.getTagType();
                if(pkgType == 0) {
                    conditionList.add(FilterCondition.ADD_PKG);
                }else if(pkgType == 1) {
                    conditionList.add(FilterCondition.NIGHT_PKG);
                }else if(pkgType == 2) {
                    conditionList.add(FilterCondition.MONTH_PKG);
                }else {
                    conditionList.add(FilterCondition.OTHER_PKG);
                }
            }

            if(FilterCondition.PAY_TYPE_INT == type) {
                lastSelect = FilterCondition.PAY_TYPE_INT;
                leftCondition.setType(FilterCondition.PAY_TYPE_INT);
                // Exact, case-sensitive match; any other flow type, null included, is labelled
                // internet pay.
                if("PREVIOUS".equals(products.get(i).getFlowType())){
                    conditionList.add(FilterCondition.TELEPHONE_PAY);
                }else{
                    conditionList.add(FilterCondition.INTERNET_PAY);
                }
            }

            if(FilterCondition.SCOPE_INT == type) {
                lastSelect = FilterCondition.SCOPE_INT;
                leftCondition.setType(FilterCondition.SCOPE_INT);
                // Checked in country, province, local order, so region text containing both 全国 and
                // 省内 counts as country only. Text with none of the three adds no label. regionTmp
                // must be non-null.
                String regionTmp = product.getRegionTypeTmp();
                if(regionTmp.contains(FilterCondition.COUNTRY_SCOPE)) {
                    conditionList.add(FilterCondition.COUNTRY_SCOPE);
                }else if(regionTmp.contains(FilterCondition.PROVINCE_SCOPE)) {
                    conditionList.add(FilterCondition.PROVINCE_SCOPE);
                }else if(regionTmp.contains(FilterCondition.LOCAL_SCOPE)) {
                    conditionList.add(FilterCondition.LOCAL_SCOPE);
                }
            }
        }

        // Items follow HashSet iteration order, not product order.
        List<String> items = new ArrayList<String>();
        if(conditionList.size() > 0) {
            Iterator<String> it = conditionList.iterator();
            while (it.hasNext()) {
                String key = it.next();
                items.add(key.toString());
            }
        }
        // Cleared and refilled in place, so references obtained from getLeftCondition stay
        // current. The list ends up empty when no label was found.
        leftCondition.getDatas().clear();
        leftCondition.getDatas().addAll(items);
        return leftCondition;
    }

    /**
     * 根据当前选择集合过滤产品集合
     */
    public List<ProductModel> filterProductsByCondition(List<ProductModel> products) {
        // Always a new list, never the caller's; null or empty input yields an empty list.
        List<ProductModel> filterProducts = new ArrayList<ProductModel>();
        if(products == null ||  products.size() <= 0){
            return filterProducts;
        }

        // Filtering applies only when a category type is set and a name is selected; otherwise
        // every product passes through.
        if(leftCondition != null && leftCondition.getType() != -1 && !TextUtils.isEmpty(leftCondition.getSelectName())) {

            for(int i = 0; i < products.size(); i++) {
                ProductModel product = products.get(i);
                switch (leftCondition.getType()) {
                    case FilterCondition.PKG_TYPE_INT:
                        int pkgType = product.getTagType();
                        // A selected name that matches no label of the current category filters
                        // out every product.
                        if(FilterCondition.ADD_PKG.equals(leftCondition.getSelectName())) {
                            if(pkgType == 0) {
                                filterProducts.add(product);
                            }
                        }else if(FilterCondition.NIGHT_PKG.equals(leftCondition.getSelectName())) {
                            if(pkgType == 1) {
                                filterProducts.add(product);
                            }
                        }else if(FilterCondition.MONTH_PKG.equals(leftCondition.getSelectName())) {
                            if(pkgType == 2) {
                                filterProducts.add(product);
                            }
                        }else if(FilterCondition.OTHER_PKG.equals(leftCondition.getSelectName())) {
                            if(pkgType != 0 && pkgType != 1 && pkgType != 2) {
                                filterProducts.add(product);
                            }
                        }
                        break;
                    case FilterCondition.PAY_TYPE_INT:
                        String payType = product.getFlowType();
                        if (FilterCondition.TELEPHONE_PAY.equals(leftCondition.getSelectName())) {
                            // Matching here ignores case, unlike the exact PREVIOUS test used when
                            // building the labels.
                            if ("PREVIOUS".equalsIgnoreCase(payType)) {
                                filterProducts.add(product);
                            }
                        } else if (FilterCondition.INTERNET_PAY.equals(leftCondition.getSelectName())){
                            // Only BACK matches internet pay here, whereas getProductConditionList
                            // labels every non-PREVIOUS flow type as internet pay. A product with
                            // some other flow type is listed under that label but is not kept by
                            // it.
                            if ("BACK".equalsIgnoreCase(payType)) {
                                filterProducts.add(product);
                            }
                        }
                        break;
                    case FilterCondition.SCOPE_INT:
                        String regionTmp = product.getRegionTypeTmp();
                        if(FilterCondition.COUNTRY_SCOPE.equals(leftCondition.getSelectName())) {
                            // Plain substring tests, so region text containing both 全国 and 省内 is
                            // kept under either label.
                            if(regionTmp.contains(FilterCondition.COUNTRY_SCOPE)) {
                                filterProducts.add(product);
                            }
                        }else if(FilterCondition.PROVINCE_SCOPE.equals(leftCondition.getSelectName())){
                            if(regionTmp.contains(FilterCondition.PROVINCE_SCOPE)){
                                filterProducts.add(product);
                            }
                        }else if(FilterCondition.LOCAL_SCOPE.equals(leftCondition.getSelectName())) {
                            if(regionTmp.contains(FilterCondition.LOCAL_SCOPE)){
                                filterProducts.add(product);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }else {
            filterProducts.addAll(products);
        }

        //筛选过后的数据排序
        if(rightCondition != null && !TextUtils.isEmpty(rightCondition.getSelectName())) {
            // Both comparators are built with updown 0, which negates their result and gives
            // descending size or fee. Example: sizes 100 and 500 compare as -1, which is negated
            // to 1, so 500 comes first. A selected name that is neither label leaves the filtered
            // order untouched.
            if(SORT_BY_SIZE.equals(rightCondition.getSelectName())) {
                Collections.sort(filterProducts, new ComparatorProductModelImpl("size", 0));
            }else if(SORT_BY_PRICE.equals(rightCondition.getSelectName())) {
                Collections.sort(filterProducts, new ComparatorProductModelImpl("fee", 0));
            }
        }else {
            // With no sort selected, hot products come first, and each group is ordered by higher
            // hot flag first.
            Collections.sort(filterProducts, new ComparatorProductModelHotFlagImpl(true));
        }


        return filterProducts;
    }

    /**
     * 清除之前操作的筛选信息
     */
    public void clearFilterCondition() {
        // Resets the existing objects rather than replacing them. The empty names make
        // filterProductsByCondition fall back to all products in hot-first order.
        lastSelect = -1;
        leftCondition.setType(-1);
        leftCondition.setSelectName("");
        leftCondition.getDatas().clear();
        rightCondition.setType(-1);
        rightCondition.setSelectName("");
        rightCondition.getDatas().clear();
    }

    /**
     * 产品排序
     *
     */
    public class ComparatorProductModelImpl implements Comparator<ProductModel> {
        /**
         * Only "fee" and "size" compare anything; any other value makes every pair equal, so the
         * stable sort keeps the input order.
         */
        private String type;//排序类型size or fee
        private int updown;//为1时保持比较结果，否则取反

        /**
         * Inner non-static class, so it is created through a FilterCondition instance.
         */
        ComparatorProductModelImpl(String type, int updown) {
            this.type = type;
            this.updown = updown;
        }

        @Override
        public int compare(ProductModel lhs, ProductModel rhs) {
            // The hot tie-break gives -1 for the higher flag whether both or neither product is
            // hot, and a single hot product beats a non-hot one.
            int lhsHotFlag = lhs.getHotFlag();
            int rhsHotFlag = rhs.getHotFlag();
            boolean lhsIsHot = lhs.isHot();
            boolean rhsIsHot = rhs.isHot();

            int result = 0;
            if (type.equals("fee")) {
                // Fees compare as doubles; equal fees fall through to the hot tie-break.
                double lhsFee = lhs.getFee();
                double rhsFee = rhs.getFee();
                if (lhsFee > rhsFee) {
                    result = 1;
                } else if (lhsFee < rhsFee) {
                    result = -1;
                } else {
                    // 费用想等，则比较热点。
                    if (lhsIsHot && rhsIsHot) {
                        if (lhsHotFlag > rhsHotFlag) {
                            result = -1;
                        } else if (lhsHotFlag < rhsHotFlag) {
                            result = 1;
                        } else {
                            result = 0;
                        }
                    } else if (lhsIsHot && !rhsIsHot) {
                        result = -1;
                    } else if (!lhsIsHot && rhsIsHot) {
                        result = 1;
                    } else {
                        // 都不是热点产品,按热度进行排序
                        if (lhsHotFlag > rhsHotFlag) {
                            result = -1;
                        } else if (lhsHotFlag < rhsHotFlag) {
                            result = 1;
                        } else {
                            result = 0;
                        }
                    }
                }
            } else if (type.equals("size")) {
                int lhsSize = lhs.getFlowSize();
                int rhsSize = rhs.getFlowSize();
                if (lhsSize > rhsSize) {
                    result = 1;
                } else if (lhsSize < rhsSize) {
                    result = -1;
                } else {
                    // Size 相等，则比较热点产品。
                    if (lhsIsHot && rhsIsHot) {
                        if (lhsHotFlag > rhsHotFlag) {
                            result = -1;
                        } else if (lhsHotFlag < rhsHotFlag) {
                            result = 1;
                        } else {
                            // Size相等，且热度也相等，则原顺序不变
                            result = 0;
                        }
                    } else if (lhsIsHot && !rhsIsHot) {
                        result = -1;
                    } else if (!lhsIsHot && rhsIsHot) {
                        result = 1;
                    } else {
                        // 都不是热点产品,按热度进行排序
                        if (lhsHotFlag > rhsHotFlag) {
                            result = -1;
                        } else if (lhsHotFlag < rhsHotFlag) {
                            result = 1;
                        } else {
                            result = 0;
                        }
                    }
                }
            } else {
                // Unknown, do nothing.
            }

            // updown 1 keeps ascending order; any other value reverses everything, tie-break
            // included. So with the 0 used above, non-hot and lower-flag products come first among
            // equal sizes or fees.
            return updown == 1 ? result : -result;
        }

    }

    /**
     * 产品根据热点排序
     */
    public class ComparatorProductModelHotFlagImpl implements Comparator<ProductModel> {
        /**
         * true keeps hot-first, higher-flag-first order; false reverses it.
         */
        private boolean upOrDown;

        public ComparatorProductModelHotFlagImpl(boolean upOrDown) {
            this.upOrDown = upOrDown;
        }

        @Override
        public int compare(ProductModel lhs, ProductModel rhs) {
            boolean lhsIsHot = lhs.isHot();
            boolean rhsIsHot = rhs.isHot();
            int lhsHotFlag = lhs.getHotFlag();
            int rhsHotFlag = rhs.getHotFlag();

            int result = 0;
            // Example: a hot product with flag 3 against a hot product with flag 5 gives 1, so the
            // flag-5 product sorts first. Collections.sort is stable, so a result of 0 keeps the
            // input order.
            if(lhsIsHot && rhsIsHot){
                if(lhsHotFlag > rhsHotFlag){
                    result = -1;
                }else if(lhsHotFlag < rhsHotFlag){
                    result = 1;
                }else{
                    result = 0;
                }
            }else if(lhsIsHot && !rhsIsHot){
                result = -1;
            }else if(!lhsIsHot && rhsIsHot){
                result = 1;
            }else{
                // 都不是热点产品,按热度进行排序
                if(lhsHotFlag > rhsHotFlag){
                    result = -1;
                }else if(lhsHotFlag < rhsHotFlag){
                    result = 1;
                }else{
                    // hot也相等，则原顺序不变
                    result = 0;
                }
            }

            return upOrDown ? result : -result;
        }
    }
}
