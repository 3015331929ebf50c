/*
 * Binds each pushed message to a row, showing the wrapped entity's title in tv_name and its
 * content in tv_detail; every item must carry a non-null entity.
 */
package com.quanodor.adapter;

import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.model.MessageEntityVo;
import com.quanodor.model.db.MessageEntity;
import com.quanodor.module.R;

public class PushMesaageAdapter extends BaseQuickAdapter<MessageEntityVo,BaseViewHolder> {

    public PushMesaageAdapter() {
        super(R.layout.item_message_push);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageEntityVo item) {
        MessageEntity entity = item.getEntity();
        helper.setText(R.id.tv_name,entity.getTitle());
        helper.setText(R.id.tv_detail,entity.getContent());
    }
}
