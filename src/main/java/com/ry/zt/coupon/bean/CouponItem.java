package com.ry.zt.coupon.bean;

import java.io.Serializable;

/**
 * 卡券
 */
public class CouponItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long couponId;
    private String name;
    /**
     * 卡券类型
     */
    private int couponType;
    /**
     * 面值
     */
    private double couponValue;
    private String icon;
    private int status;
    private String remark;
    private String description;
    private int validDay;
    private String instruction;
    private long startTime;
    private long endTime;
    private String label;
    private String useCondition;
    private String useRange;
    private int receiveUserCount;
    private String useType;
    private String useTypeValue;
    private int isGeneral;
    private long productId;
    private int operatorId;
    private String operatorName;
    private long createDate;
    /**
     * 失效时间，0为不失效
     */
    private long invalidDate;
    private String couponValueName;
    private long couponUserId;
    private double maxFee;
    private String statusName;
    private double payFee;
    private String generalurl;
    /**
     * 列表中合并的张数
     */
    private int localCount = 1;

    /**
     * 同一张券（couponId相同）视为相同，用于列表合并计数
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof CouponItem))
            return false;
        return couponId == ((CouponItem) o).couponId;
    }

    @Override
    public int hashCode() {
        return (int) (couponId ^ (couponId >>> 32));
    }

    public long getCouponId() {
        return couponId;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public double getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(double couponValue) {
        this.couponValue = couponValue;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setValidDay(int validDay) {
        this.validDay = validDay;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUseCondition(String useCondition) {
        this.useCondition = useCondition;
    }

    public void setUseRange(String useRange) {
        this.useRange = useRange;
    }

    public void setReceiveUserCount(int receiveUserCount) {
        this.receiveUserCount = receiveUserCount;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public void setUseTypeValue(String useTypeValue) {
        this.useTypeValue = useTypeValue;
    }

    public void setIsGeneral(int isGeneral) {
        this.isGeneral = isGeneral;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getInvalidDate() {
        return invalidDate;
    }

    public void setInvalidDate(long invalidDate) {
        this.invalidDate = invalidDate;
    }

    public String getCouponValueName() {
        return couponValueName;
    }

    public void setCouponValueName(String couponValueName) {
        this.couponValueName = couponValueName;
    }

    public long getCouponUserId() {
        return couponUserId;
    }

    public void setCouponUserId(long couponUserId) {
        this.couponUserId = couponUserId;
    }

    public double getMaxFee() {
        return maxFee;
    }

    public void setMaxFee(double maxFee) {
        this.maxFee = maxFee;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public double getPayFee() {
        return payFee;
    }

    public void setPayFee(double payFee) {
        this.payFee = payFee;
    }

    public String getGeneralurl() {
        return generalurl;
    }

    public void setGeneralurl(String generalurl) {
        this.generalurl = generalurl;
    }

    public int getLocalCount() {
        return localCount;
    }

    public void setLocalCount(int localCount) {
        this.localCount = localCount;
    }
}
