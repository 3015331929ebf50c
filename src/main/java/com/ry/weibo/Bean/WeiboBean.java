/*
 * Carries one post together with its share and prize details, its author fields, its counters and
 * its nested comment, behaviour, reward and like lists, so that it can be passed between Android
 * components as a Parcelable. writeToParcel flattens the fields in one fixed sequence, and the
 * protected Parcel constructor reads them back in that same sequence through CREATOR. Nested lists
 * and the single behavior object depend on the CREATOR or class loader of their element types.
 * Everything else is plain getters and setters that store and return references unchanged.
 */
package com.ry.weibo.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WeiboBean implements Parcelable {

    /**
     * Android finds this static field by name when it rebuilds a WeiboBean. createFromParcel hands
     * the Parcel to the protected constructor, so the result is only correct while that
     * constructor reads in the same sequence that writeToParcel writes.
     */
    public static final Creator<WeiboBean> CREATOR = new Creator<WeiboBean>() {
        @Override
        public WeiboBean createFromParcel(Parcel source) {
            return new WeiboBean(source);
        }

        @Override
        public WeiboBean[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, which Parcel uses when it
            // restores WeiboBean arrays.
            return new WeiboBean[size];
        }
    };
    /**
     * img and url are declared first, but they are written after viewCount. A field's place in the
     * parcel comes only from the write and read sequences, not from the order of declaration.
     */
    private String img;

    private String url;
    private int type;
    /**
     * alreadyGetPrize and isShare are plain ints that are copied through the parcel as they are.
     * Nothing in this class gives their values a meaning.
     */
    private int alreadyGetPrize;
    private int isShare;
    private String shareContent;
    private String shareImage;
    private String shareTitle;
    private int themeType;//主题类型
    private String shareUrl;
    /**
     * The prize fields from prizeType to toUrl sit between shareUrl and themeId in the parcel,
     * with prizeType as an int and the rest as strings.
     */
    private int prizeType;
    private String recordId;
    private String prizeName;//奖品名称
    private String prizeDesc;//奖品描述
    private String awardUrl;//兑奖页面
    private String toUrl;

    //微博相关字段
    private long themeId;

    private String content;
    private String html;
    private String site;
    private int visible;
    /**
     * imgs holds image strings and imgList holds WeiboImg objects. They are parcelled separately,
     * and imgList can only be rebuilt through WeiboImg.CREATOR.
     */
    private ArrayList<String> imgs;
    private ArrayList<WeiboImg> imgList;
    private ArrayList<String> lables;
    private String source;
    private String location;
    private long showTime;
    /**
     * isMe goes through the parcel as a plain int, so any value, not only 1 or 0, is preserved.
     */
    private int isMe;//1 自己 0 其他人
    private int userType; //用户类型
    /**
     * status is declared among the author fields, but it is written after follow, near the end of
     * the parcel.
     */
    private int status;
    private String userAccount;
    private String nickName;
    private String userIcon;
    /**
     * All six counters are longs written back to back, running from likeCount to viewCount in that
     * order on both sides.
     */
    private long likeCount;
    private long againstCount;
    private long rewardCount;
    private long shareCount;
    private long commentCount;
    private long viewCount;
    /**
     * comments and hotComments share the element type WeiboCommentBean and are both rebuilt with
     * its CREATOR, but they stay separate lists.
     */
    private ArrayList<WeiboCommentBean> comments;
    private ArrayList<WeiboBehavior> behaviors;
    private ArrayList<WeiboRewardBean> rewarders;
    private ArrayList<WeiboLikeBean> likers;
    private ArrayList<WeiboCommentBean> hotComments;
    /**
     * follow is a boolean. It is written as a byte 1 or 0, and on reading any non-zero byte
     * becomes true.
     */
    private boolean follow;
    /**
     * auditStatus is a boxed Integer, so unlike the int status it can be null. It goes through
     * writeValue, which keeps the null.
     */
    private Integer auditStatus;
    /**
     * behavior is a single nested Parcelable. It is written with writeParcelable, which records
     * its class so that it can be rebuilt, and null is allowed.
     */
    private WeiboUserBehavior behavior;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAlreadyGetPrize() {
        return alreadyGetPrize;
    }

    public void setAlreadyGetPrize(int alreadyGetPrize) {
        this.alreadyGetPrize = alreadyGetPrize;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getPrizeType() {
        return prizeType;
    }

    public void setPrizeType(int prizeType) {
        this.prizeType = prizeType;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getPrizeDesc() {
        return prizeDesc;
    }

    public void setPrizeDesc(String prizeDesc) {
        this.prizeDesc = prizeDesc;
    }

    public String getAwardUrl() {
        return awardUrl;
    }

    public void setAwardUrl(String awardUrl) {
        this.awardUrl = awardUrl;
    }

    public String getToUrl() {
        return toUrl;
    }

    public void setToUrl(String toUrl) {
        this.toUrl = toUrl;
    }

    public long getThemeId() {
        return themeId;
    }

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    /**
     * Returns the stored list itself and not a copy, so changes made by a caller alter this bean.
     */
    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public ArrayList<WeiboImg> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<WeiboImg> imgList) {
        this.imgList = imgList;
    }

    public ArrayList<String> getLables() {
        return lables;
    }

    public void setLables(ArrayList<String> lables) {
        this.lables = lables;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public int getIsMe() {
        return isMe;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public long getAgainstCount() {
        return againstCount;
    }

    public void setAgainstCount(long againstCount) {
        this.againstCount = againstCount;
    }

    public long getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(long rewardCount) {
        this.rewardCount = rewardCount;
    }

    public long getShareCount() {
        return shareCount;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }
    /**
     * Like the other list getters, this hands out the live list, which is null when none was set
     * or when null was parcelled.
     */
    public ArrayList<WeiboCommentBean> getComments() {
        return comments;
    }

    public void setComments(ArrayList<WeiboCommentBean> comments) {
        this.comments = comments;
    }

    public ArrayList<WeiboBehavior> getBehaviors() {
        return behaviors;
    }

    public void setBehaviors(ArrayList<WeiboBehavior> behaviors) {
        this.behaviors = behaviors;
    }

    public ArrayList<WeiboRewardBean> getRewarders() {
        return rewarders;
    }

    public void setRewarders(ArrayList<WeiboRewardBean> rewarders) {
        this.rewarders = rewarders;
    }

    public ArrayList<WeiboLikeBean> getLikers() {
        return likers;
    }

    public void setLikers(ArrayList<WeiboLikeBean> likers) {
        this.likers = likers;
    }

    public ArrayList<WeiboCommentBean> getHotComments() {
        return hotComments;
    }

    public void setHotComments(ArrayList<WeiboCommentBean> hotComments) {
        this.hotComments = hotComments;
    }

    /**
     * The boolean getter follows the is-prefix pattern, while the int flags such as isShare keep
     * get-prefixed getters.
     */
    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * May return null. A caller that unboxes the result into an int gets a NullPointerException in
     * that case.
     */
    public Integer getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(Integer auditStatus) {
        this.auditStatus = auditStatus;
    }

    public WeiboUserBehavior getBehavior() {
        return behavior;
    }

    public void setBehavior(WeiboUserBehavior behavior) {
        this.behavior = behavior;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    /**
     * Returns 0 because the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence of calls below is the parcel format. Inserting, removing or reordering a call
     * requires the same change at the same position in the Parcel constructor, or every read after
     * that point gets the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.alreadyGetPrize);
        dest.writeInt(this.isShare);
        dest.writeString(this.shareContent);
        dest.writeString(this.shareImage);
        dest.writeString(this.shareTitle);
        dest.writeInt(this.themeType);
        dest.writeString(this.shareUrl);
        dest.writeInt(this.prizeType);
        dest.writeString(this.recordId);
        dest.writeString(this.prizeName);
        dest.writeString(this.prizeDesc);
        dest.writeString(this.awardUrl);
        dest.writeString(this.toUrl);
        dest.writeLong(this.themeId);
        dest.writeString(this.content);
        dest.writeString(this.html);
        dest.writeString(this.site);
        dest.writeInt(this.visible);
        // writeStringList and writeTypedList write a -1 length for a null list, so null lists come
        // back as null rather than as empty lists.
        dest.writeStringList(this.imgs);
        dest.writeTypedList(this.imgList);
        dest.writeStringList(this.lables);
        dest.writeString(this.source);
        dest.writeString(this.location);
        dest.writeLong(this.showTime);
        dest.writeInt(this.isMe);
        dest.writeInt(this.userType);
        dest.writeString(this.userAccount);
        dest.writeString(this.nickName);
        dest.writeString(this.userIcon);
        dest.writeLong(this.likeCount);
        dest.writeLong(this.againstCount);
        dest.writeLong(this.rewardCount);
        dest.writeLong(this.shareCount);
        dest.writeLong(this.commentCount);
        dest.writeLong(this.viewCount);
        dest.writeString(this.img);
        dest.writeString(this.url);
        // Each typed list writes its elements through their own writeToParcel, so every element
        // class must be Parcelable with a matching CREATOR used on the read side.
        dest.writeTypedList(this.comments);
        dest.writeTypedList(this.behaviors);
        dest.writeTypedList(this.rewarders);
        dest.writeTypedList(this.likers);
        dest.writeTypedList(this.hotComments);
        dest.writeByte(this.follow ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
        // writeValue stores a type tag before the number, which is why a null auditStatus survives
        // the trip.
        dest.writeValue(this.auditStatus);
        // The caller's flags are passed on to the nested behavior object unchanged.
        dest.writeParcelable(this.behavior, flags);
    }

    /**
     * Leaves every field at its Java default: null references, zero numbers and false for follow.
     * This lets instances be made and filled through setters without a Parcel.
     */
    public WeiboBean() {
    }

    /**
     * Reads the fields in exactly the sequence writeToParcel used. Protected access keeps plain
     * callers on the no-argument constructor, while CREATOR rebuilds instances through this one.
     */
    protected WeiboBean(Parcel in) {
        this.type = in.readInt();
        this.alreadyGetPrize = in.readInt();
        this.isShare = in.readInt();
        this.shareContent = in.readString();
        this.shareImage = in.readString();
        this.shareTitle = in.readString();
        this.themeType = in.readInt();
        this.shareUrl = in.readString();
        this.prizeType = in.readInt();
        this.recordId = in.readString();
        this.prizeName = in.readString();
        this.prizeDesc = in.readString();
        this.awardUrl = in.readString();
        this.toUrl = in.readString();
        this.themeId = in.readLong();
        this.content = in.readString();
        this.html = in.readString();
        this.site = in.readString();
        this.visible = in.readInt();
        // createStringArrayList and createTypedArrayList return null when a -1 length was written,
        // which mirrors a null list on the writing side.
        this.imgs = in.createStringArrayList();
        this.imgList = in.createTypedArrayList(WeiboImg.CREATOR);
        this.lables = in.createStringArrayList();
        this.source = in.readString();
        this.location = in.readString();
        this.showTime = in.readLong();
        this.isMe = in.readInt();
        this.userType = in.readInt();
        this.userAccount = in.readString();
        this.nickName = in.readString();
        this.userIcon = in.readString();
        this.likeCount = in.readLong();
        this.againstCount = in.readLong();
        this.rewardCount = in.readLong();
        this.shareCount = in.readLong();
        this.commentCount = in.readLong();
        this.viewCount = in.readLong();
        this.img = in.readString();
        this.url = in.readString();
        this.comments = in.createTypedArrayList(WeiboCommentBean.CREATOR);
        this.behaviors = in.createTypedArrayList(WeiboBehavior.CREATOR);
        this.rewarders = in.createTypedArrayList(WeiboRewardBean.CREATOR);
        this.likers = in.createTypedArrayList(WeiboLikeBean.CREATOR);
        this.hotComments = in.createTypedArrayList(WeiboCommentBean.CREATOR);
        // Any non-zero byte becomes true, which reverses the 1/0 encoding used by writeToParcel.
        this.follow = in.readByte() != 0;
        this.status = in.readInt();
        // readValue uses the stored type tag to return either null or an Integer, so the cast
        // cannot unbox a null.
        this.auditStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        // The class loader of WeiboUserBehavior is needed so that the class name recorded by
        // writeParcelable can be resolved when the object is rebuilt.
        this.behavior = in.readParcelable(WeiboUserBehavior.class.getClassLoader());
    }

}
