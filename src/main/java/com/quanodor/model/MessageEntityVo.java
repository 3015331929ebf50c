/*
 * Presents a stored message as a timeline item. The message's push time gives both the relative
 * title text and the line time, and the caller supplies the colour.
 */
package com.quanodor.model;

import com.quanodor.core.util.DateUtils;
import com.quanodor.model.db.MessageEntity;
import com.quanodor.widget.timeline.ITimeItem;

public class MessageEntityVo implements ITimeItem {

    private MessageEntity entity;

    private int color;

    public MessageEntityVo(MessageEntity entity, int color){
        this.entity=entity;
        this.color=color;
    }
    public MessageEntity getEntity() {
        return entity;
    }

    @Override
    public String getTitle() {
        return DateUtils.friendlyTime(entity.getPushTime());
    }

    /**
     * No resource is supplied: every item returns 0.
     */
    @Override
    public int getResource() {
        return 0;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public long getLineTime() {
        return entity.getPushTime();
    }
}
