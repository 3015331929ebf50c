/*
 * Database record for a received message, mapped by the Table annotation to t_message_item. It
 * holds a title, content, a raw JSON string, a push time, a message id and an integer status, plus
 * the inherited _id. Every setter returns this, so a record can be built in one chained
 * expression.
 */
package com.quanodor.model.db;

import com.quanodor.core.common.database.annotation.Table;

@Table(name = "t_message_item")
public class MessageEntity  extends DBEntity{
    private static final long serialVersionUID = -2958403141683717323L;

    private String title;
    private String content;
    private String jsonStr;
    private long pushTime;
    private String msgId;
    /**
     * A plain int with no constants or checks here, so whatever value a caller stores is persisted
     * as it is.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public MessageEntity setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public MessageEntity setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MessageEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public MessageEntity setContent(String content) {
        this.content = content;
        return this;
    }

    public long getPushTime() {
        return pushTime;
    }

    public MessageEntity setPushTime(long pushTime) {
        this.pushTime = pushTime;
        return this;
    }

    public String getMsgId() {
        return msgId;
    }

    public MessageEntity setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }
}
