package com.ry.weibo.Bean;

/**
 * Posted after a comment like or unlike; likeAction 0 = liked, 1 = like taken back.
 */
public class CommentLikeChangeEvent {

    private String code;
    private long weiboId;
    private long commentId;
    private int likeAction;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(long weiboId) {
        this.weiboId = weiboId;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public int getLikeAction() {
        return likeAction;
    }

    public void setLikeAction(int likeAction) {
        this.likeAction = likeAction;
    }
}
