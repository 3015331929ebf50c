/*
 * Holds a two-part product filter: the left ConditionItem narrows products by package type,
 * payment type or region, and the right ConditionItem picks a sort order. getProductConditionList
 * builds the option labels for one type from the products at hand and records that type in
 * lastSelect and on leftCondition. Once a selectName is set on each item,
 * filterProductsByCondition applies the left filter and then the right sort to produce a new list.
 * The labels placed in the items are the same constants the filter later compares against, so both
 * methods must agree on them. clearFilterCondition returns both items to type -1 with empty names
 * and no option data.
 */
package com.ixtaro.model;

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
 * 筛选条件实体类
 */
public class FilterCondition {

    /**
     * Sort labels are both offered as options and compared with rightCondition's selectName, so a
     * label change affects display and matching alike.
     */
    public static final String SORT_BY_SIZE = "大小排序";
    public static final String SORT_BY_PRICE = "价格排序";
    public static final String SORT = "排序";

    /**
     * Tag types 0, 1 and 2 map to the first three labels and every other tag type maps to
     * OTHER_PKG.
     */
    public static final String ADD_PKG = "加餐包";
    public static final String NIGHT_PKG = "夜间包";
    public static final String MONTH_PKG = "上网包";
    public static final String OTHER_PKG = "其他";
    public static final String PKG_TYPE = "包类型";

    /**
     * Only the flow type "PREVIOUS" maps to TELEPHONE_PAY when labels are built.
     */
    public static final String INTERNET_PAY = "在线支付";
    public static final String TELEPHONE_PAY = "话费支付";
    public static final String PAY_TYPE = "支付方式";

    /**
     * These keywords are matched by substring against getRegionTypeTmp, tried in the order
     * country, province, local.
     */
    public static final String COUNTRY_SCOPE = "全国";
    public static final String PROVINCE_SCOPE = "省内";
    public static final String LOCAL_SCOPE = "本地";
    public static final String SCOPE = "范围";

    // 包类型
    public static final int PKG_TYPE_INT = 0x01;

    // 支付方式
    public static final int PAY_TYPE_INT = 0x02;

    // 范围
    public static final int SCOPE_INT = 0x03;

    // 排序
    public static final int SORT_INT = 0x04;

    // 上一次选中筛选条件项
    private int lastSelect = -1;

    /**
     * Left item carries the filter type, its option labels and the chosen label; the right item
     * does the same for sorting.
     */
    private ConditionItem leftCondition;

    private ConditionItem rightCondition;

    /**
     * Both items exist from construction because getProductConditionList and clearFilterCondition
     * dereference them without null checks.
     */
    public FilterCondition() {
        leftCondition = new ConditionItem();
        rightCondition = new ConditionItem();
    }

    public ConditionItem getLeftCondition() {
        return leftCondition;
    }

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

    /**
     * 根据类型获取对应筛选条件列表
     *
     * @param source
     * @param type
     * @return
     */
    public ConditionItem getProductConditionList(List<ProductModel> source, int type) {
        // A null or empty source returns null rather than an item, even for the sort type, so
        // callers must check the result.
        if (source == null || source.size() <= 0) {
            return null;
        }
        // The set keeps one label per category however many products share it.
        Set<String> conditions = new HashSet<String>();
        // Sort options do not depend on the products, so they are filled before the loop and
        // leftCondition is left untouched.
        if (type == SORT_INT) {
            rightCondition.getDatas().clear();
            rightCondition.getDatas().add(SORT_BY_SIZE);
            rightCondition.getDatas().add(SORT_BY_PRICE);
            lastSelect = SORT_INT;
            return rightCondition;
        }
        for (int i = 0; i < source.size(); i++) {
            ProductModel pm = source.get(i);
            // Only the branch matching type runs; lastSelect and the item type are reassigned each
            // pass with the same value. Example: tag types 0, 0 and 3 yield the labels ADD_PKG and
            // OTHER_PKG.
            if (PKG_TYPE_INT == type) {
                lastSelect = PKG_TYPE_INT;
                leftCondition.setType(PKG_TYPE_INT);
                int tagType = pm.getTagType();
                if (tagType == 0) {
                    conditions.add(ADD_PKG);
                } else if (tagType == 1) {
                    conditions.add(NIGHT_PKG);
                } else if (tagType == 2) {
                    conditions.add(MONTH_PKG);
                } else {
                    conditions.add(OTHER_PKG);
                }
            }
            if (PAY_TYPE_INT == type) {
                lastSelect = PAY_TYPE_INT;
                leftCondition.setType(PAY_TYPE_INT);
                // Any flow type other than exactly "PREVIOUS", including null, is labelled as
                // online payment.
                String payType = source.get(i).getFlowType();
                if ("PREVIOUS".equals(payType)) {
                    conditions.add(TELEPHONE_PAY);
                } else {
                    conditions.add(INTERNET_PAY);
                }
            }
            if (SCOPE_INT == type) {
                lastSelect = SCOPE_INT;
                leftCondition.setType(SCOPE_INT);
                String scopeType = pm.getRegionTypeTmp();
                // The first keyword found wins, so text holding several keywords gets one label;
                // text with none contributes no label.
                if (scopeType.contains(COUNTRY_SCOPE)) {
                    conditions.add(COUNTRY_SCOPE);
                } else if (scopeType.contains(PROVINCE_SCOPE)) {
                    conditions.add(PROVINCE_SCOPE);
                } else if (scopeType.contains(LOCAL_SCOPE)) {
                    conditions.add(LOCAL_SCOPE);
                }
            }
        }
        // Labels come out in HashSet iteration order, not in product order.
        List<String> list = new ArrayList<String>();
        if (conditions.size() > 0) {
            Iterator<String> iterator = conditions.iterator();
            while (iterator.hasNext()) {
                list.add(iterator.next().toString());
            }
        }
        // The existing data list is refilled in place; for an unrecognised type the set stays
        // empty, so the options end up empty and the item type is unchanged.
        leftCondition.getDatas().clear();
        leftCondition.getDatas().addAll(list);
        return leftCondition;
    }

    /**
     * 根据筛选条件对产品进行排序
     *
     * @param source 产品列表
     * @return
     */
    public List<ProductModel> filterProductsByCondition(List<ProductModel> source) {
        // A fresh list is built each call, so the sorting below never reorders the caller's
        // source; null or empty input yields an empty list.
        List<ProductModel> result = new ArrayList<ProductModel>();
        if (source == null || source.size() <= 0) {
            return result;
        }
        // Filtering applies only when a type is set and a label is chosen; otherwise every product
        // passes.
        if (leftCondition != null && leftCondition.getType() != -1 && !TextUtils.isEmpty(leftCondition.getSelectName())) {
            for (int i = 0; i < source.size(); i++) {
                ProductModel product = source.get(i);
                // A chosen label that matches none of the current type's labels adds nothing, so
                // the result is empty.
                switch (leftCondition.getType()) {
                    case PKG_TYPE_INT: {
                        int tagType = product.getTagType();
                        if (ADD_PKG.equals(leftCondition.getSelectName())) {
                            if (tagType == 0) {
                                result.add(product);
                            }
                        } else if (NIGHT_PKG.equals(leftCondition.getSelectName())) {
                            if (tagType == 1) {
                                result.add(product);
                            }
                        } else if (MONTH_PKG.equals(leftCondition.getSelectName())) {
                            if (tagType == 2) {
                                result.add(product);
                            }
                        } else if (OTHER_PKG.equals(leftCondition.getSelectName())) {
                            // Mirrors the else branch of getProductConditionList, so OTHER_PKG
                            // covers every tag type outside 0 to 2.
                            if (tagType != 0 && tagType != 1 && tagType != 2) {
                                result.add(product);
                            }
                        }
                        break;
                    }
                    case PAY_TYPE_INT: {
                        String flowType = product.getFlowType();
                        if (TELEPHONE_PAY.equals(leftCondition.getSelectName())) {
                            // Matching is case-insensitive here, while labels are built with an
                            // exact "PREVIOUS" comparison.
                            if ("PREVIOUS".equalsIgnoreCase(flowType)) {
                                result.add(product);
                            }
                        } else if (INTERNET_PAY.equals(leftCondition.getSelectName())) {
                            // Only flow type BACK, in any case, matches online payment; a product
                            // labelled online because its flow type is something else is not
                            // returned for that label.
                            if ("BACK".equalsIgnoreCase(flowType)) {
                                result.add(product);
                            }
                        }
                        break;
                    }
                    case SCOPE_INT: {
                        String scopeType = product.getRegionTypeTmp();
                        if (COUNTRY_SCOPE.equals(leftCondition.getSelectName())) {
                            if (scopeType.contains(COUNTRY_SCOPE)) {
                                result.add(product);
                            }
                        } else if (PROVINCE_SCOPE.equals(leftCondition.getSelectName())) {
                            if (scopeType.contains(PROVINCE_SCOPE)) {
                                result.add(product);
                            }
                        } else if (LOCAL_SCOPE.equals(leftCondition.getSelectName())) {
                            if (scopeType.contains(LOCAL_SCOPE)) {
                                result.add(product);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } else {
            // 左侧筛选条件为空，任为选中“全部产品”
            result.addAll(source);
        }
        // A right label other than the two sort labels leaves the filtered order as it was in
        // source.
        if (rightCondition != null && !TextUtils.isEmpty(rightCondition.getSelectName())) {
            if (SORT_BY_SIZE.equals(rightCondition.getSelectName())) {
                // Passing 0 makes the comparator negate its result, so larger sizes come first.
                // Example: sizes 100 and 500 give a = -1, returned as 1, so 500 sorts ahead.
                Collections.sort(result, new ComparatorProductModelImpl(
                        "size", 0));
            } else if (SORT_BY_PRICE.equals(rightCondition.getSelectName())) {
                Collections.sort(result, new ComparatorProductModelImpl(
                        "fee", 0));
            }
        } else {
            // 右侧筛选条件为空，任为排序规则为“按推荐度降序排序”
            Collections.sort(result, new ComparatorProductModelHotFlagImpl(
                    true));
        }
        return result;
    }

    /**
     * 清空筛选条件
     */
    public void clearFilterCondition() {
        // After this, filterProductsByCondition returns every product in hot order.
        lastSelect = -1;
        leftCondition.setType(-1);
        leftCondition.setSelectName("");
        leftCondition.getDatas().clear();
        rightCondition.setType(-1);
        rightCondition.setSelectName("");
        rightCondition.getDatas().clear();
    }

    // 大小/价格排序
    public class ComparatorProductModelImpl implements
            Comparator<ProductModel> {

        /**
         * "fee" compares getFee as doubles and "size" compares getFlowSize; any other value leaves
         * a at 0, so every pair compares equal.
         */
        private String type;

        /**
         * Only 1 keeps the computed order; any other value negates the whole result, primary key
         * and hot tie-break alike.
         */
        private int upOrDown;

        ComparatorProductModelImpl(String type, int upOrDown) {
            this.type = type;
            this.upOrDown = upOrDown;
        }

        @Override
        public int compare(ProductModel first, ProductModel second) {
            boolean isHot1, isHot2;
            int hotFlag1, hotFlag2;
            isHot1 = first.isHot();
            isHot2 = second.isHot();
            hotFlag1 = first.getHotFlag();
            hotFlag2 = second.getHotFlag();
            int a = 0;
            if (this.type == "fee") {
                double fir = 0, sec = 0;
                fir = first.getFee();
                sec = second.getFee();
                // Primary key is ascending; equal keys fall to the hot tie-break: both hot or both
                // not hot compare by higher hotFlag first, and a single hot product goes first.
                // Equal flags stay 0.
                if (fir > sec) {
                    a = 1;
                } else if (fir < sec) {
                    a = -1;
                } else if (isHot1 && isHot2) {
                    if (hotFlag1 > hotFlag2) {
                        a = -1;
                    } else if (hotFlag1 < hotFlag2) {
                        a = 1;
                    }
                } else if (isHot1 && !isHot2) {
                    a = -1;
                } else if (!isHot1 && isHot2) {
                    a = 1;
                } else if (!isHot1 && !isHot2) {
                    if (hotFlag1 > hotFlag2) {
                        a = -1;
                    } else if (hotFlag1 < hotFlag2) {
                        a = 1;
                    }
                }
            } else if (this.type == "size") {
                int fir = 0, sec = 0;
                fir = first.getFlowSize();
                sec = second.getFlowSize();
                if (fir > sec) {
                    a = 1;
                } else if (fir < sec) {
                    a = -1;
                } else if (isHot1 && isHot2) {
                    if (hotFlag1 > hotFlag2) {
                        a = -1;
                    } else if (hotFlag1 < hotFlag2) {
                        a = 1;
                    }
                } else if (isHot1 && !isHot2) {
                    a = -1;
                } else if (!isHot1 && isHot2) {
                    a = 1;
                } else if (!isHot1 && !isHot2) {
                    if (hotFlag1 > hotFlag2) {
                        a = -1;
                    } else if (hotFlag1 < hotFlag2) {
                        a = 1;
                    }
                }
            }

            // Example with upOrDown 0: equal fees, first hot and second not, gives a = -1,
            // returned as 1, so the non-hot product comes first.
            if (this.upOrDown == 1) {
                return a;
            } else {
                return -a;
            }
        }
    }

    // 推荐度排序
    public class ComparatorProductModelHotFlagImpl implements
            Comparator<ProductModel> {

        private boolean upOrDown;

        public ComparatorProductModelHotFlagImpl(boolean upOrDown) {
            this.upOrDown = upOrDown;
        }

        @Override
        public int compare(ProductModel first, ProductModel second) {
            boolean isHot1, isHot2;
            int hotFlag1, hotFlag2;
            int a = 0;
            isHot1 = first.isHot();
            isHot2 = second.isHot();
            hotFlag1 = first.getHotFlag();
            hotFlag2 = second.getHotFlag();
            // Same hot ranking as the tie-break above, used here as the only key.
            if (isHot1 && isHot2) {
                if (hotFlag1 > hotFlag2) {
                    a = -1;
                } else if (hotFlag1 < hotFlag2) {
                    a = 1;
                }
            } else if (isHot1 && !isHot2) {
                a = -1;
            } else if (!isHot1 && isHot2) {
                a = 1;
            } else if (!isHot1 && !isHot2) {
                if (hotFlag1 > hotFlag2) {
                    a = -1;
                } else if (hotFlag1 < hotFlag2) {
                    a = 1;
                }
            }

            // True returns the ranking unchanged; false reverses it.
            if (this.upOrDown) {
                return a;
            } else {
                return -a;
            }
        }
    }
}
