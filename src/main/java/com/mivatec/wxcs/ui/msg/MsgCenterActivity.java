/*
 * Shows the push messages stored in pushDB.db as a swipeable list, newest first, and lets the user
 * delete them, open them or mark them all read. onCreate clears the saved-push notifications, and
 * initView then loads the rows, trims the table to 99, binds SlideAdapter and wires the title-bar
 * and swipe-menu actions. mItems is the single list shared by the adapter, the delete handler and
 * the mark-all task, so any change to it shows on the next notifyDataSetChanged. Read state lives
 * in each PushMessage's status: 1 means read, and any other value shows the unread icon.
 */
package com.mivatec.wxcs.ui.msg;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.db.FinalDb;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.div.swipemenu.SwipeMenu;
import com.mivatec.common.div.swipemenu.SwipeMenuCreator;
import com.mivatec.common.div.swipemenu.SwipeMenuItem;
import com.mivatec.common.div.swipemenu.SwipeMenuListView;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.wxcs.R;
import com.mivatec.wxcs.push.FcPushManger;
import com.mivatec.wxcs.push.PushUtil;
import com.mivatec.wxcs.ui.msg.bean.PushMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 我的消息中心
 */
public class MsgCenterActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    private SwipeMenuListView mListView;
    SlideAdapter slideAdapter;
    List<MessageItem> mItems;
    FcTitleBar mTitleBar;
    RelativeLayout rlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels offsets 0 to 6 (12 - 5 = 7 ids, 10193 to 10199), which are the rotating and
            // covering slots of saved pushes. Notifications of unsaved pushes (10200 to 10205)
            // stay. Any failure here is swallowed and the screen still opens.
            for (int i = 0; i < PushUtil.PUSH_PLUS_UNSAVED_COVER - 5; i++) {
                notificationManager.cancel(PushUtil.PUSH_NOTICE_ID + i);
            }
        } catch (Exception e) {
        }
        initView();
    }

    private void initView() {
        mTitleBar = (FcTitleBar) findViewById(R.id.title_mymsg);
        mTitleBar.setTitle("我的消息");
        mTitleBar.setLeftClickFinish(this);
        mTitleBar.setRightButton(R.drawable.ico_mark_readed, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIUtil.showSureDlg(MsgCenterActivity.this, "全部标记为已读", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UIUtil.dismissSureDlg();
                        // With an empty list there is nothing to update, so only the toast is
                        // shown.
                        if (!(mItems == null || mItems.size() <= 0)) {
                            UIUtil.showWaitDialog(MsgCenterActivity.this);
                            // Database writes run off the UI thread, and only unread beans are
                            // written. The list holds these same bean objects, so the refresh
                            // posted to the main handler shows them as read.
                            NetworkUtilities.runBackground(new Runnable() {

                                @Override
                                public void run() {
                                    int size = mItems.size();
                                    for (int i = 0; i < size; i++) {
                                        PushMessage bean = mItems.get(i).ubean;
                                        if (bean != null && bean.getStatu() == 0) {
                                            bean.setStatu(1);
                                            FinalDb.create(MsgCenterActivity.this, "pushDB.db").update(bean);
                                        }
                                    }
                                    FlowCenterMgr.instance().mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            UIUtil.dismissDlg();
                                            slideAdapter.notifyDataSetChanged();
                                            UIUtil.showShortToast(MsgCenterActivity.this, "已标记已读");
                                        }
                                    });
                                }

                            });
                        } else {
                            UIUtil.showShortToast(MsgCenterActivity.this, "已标记已读");
                        }
                    }
                });
            }
        });
        rlayout = (RelativeLayout) findViewById(R.id.rl_tip);
        mListView = (SwipeMenuListView) findViewById(R.id.list);

        slideAdapter = new SlideAdapter();
        mListView.setAdapter(slideAdapter);
        mListView.setOnItemClickListener(this);

        rlayout.setVisibility(View.GONE);

        FinalDb fDb = FinalDb.create(this, "pushDB.db");

        // The time-ordered result is walked from its end, so the list starts with the newest
        // message. Rows after the 99th are deleted from the database: with 120 stored messages,
        // the 99 newest are shown and the 21 oldest are removed.
        List<PushMessage> list = fDb.findAll(PushMessage.class, "time");
        mItems = new ArrayList<MessageItem>();
        // 从最新的开始取，最多保留99条，其余从数据库删除
        int len = list.size() - 1;
        int i = 0;
        for (int j = len; j > -1; j--) {
            PushMessage bean = list.get(j);
            if (i > 98) {
                FinalDb.create(FlowCenterMgr.getAppContext(), "pushDB.db").delete(bean);
            } else {
                MessageItem item = new MessageItem();
                item.ubean = bean;
                mItems.add(item);
            }
            i++;
        }
        // An empty list shows the tip layout and hides the mark-all-read button.
        if (mItems.size() == 0) {
            rlayout.setVisibility(View.VISIBLE);
            mTitleBar.hideRightImageView();
        }
        slideAdapter.setAdapterData(mItems);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(getApplicationContext(), 90f));
                // set a icon
                deleteItem.setIcon(R.drawable.fc_msg_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        // listener menu item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu has a single delete item, so index 0 is the only case. The row leaves
                // mItems before the adapter refreshes, and its stored row is deleted too.
                MessageItem item = mItems.get(position);
                switch (index) {
                    case 0:
                        // delete
                        mItems.remove(position);
                        slideAdapter.notifyDataSetChanged();
                        FinalDb.create(FlowCenterMgr.getAppContext(), "pushDB.db").delete(item.ubean);
                        UIUtil.showShortToast(MsgCenterActivity.this, "已删除");
                        break;
                }
                return false;
            }
        });
    }

    public static class MsgBody {
        String id = "";
        String title = "";
        String cmd = "";
        String url = "";
    }

    /**
     * Adapter over the MessageItem list passed to setAdapterData. It keeps that reference rather
     * than a copy, so edits to mItems appear on the next refresh.
     */
    private class SlideAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<MessageItem> mMessageItems;

        SlideAdapter() {
            super();
            mInflater = getLayoutInflater();
        }

        public void setAdapterData(List<MessageItem> mMessageItems) {
            this.mMessageItems = mMessageItems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mMessageItems != null ? mMessageItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mMessageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once and then recycled; the ViewHolder stored in the tag avoids
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_msg_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PushMessage bean = mMessageItems.get(position).ubean;
            // Status 1 hides the unread marker. INVISIBLE keeps the marker's space, so the row
            // layout does not shift.
            if (1 == bean.getStatu()) {
                holder.icon.setVisibility(View.INVISIBLE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);

            }
            holder.title.setText(bean.getMsgsubject());
            String msg = bean.getTitle();
            // The body line collapses when the message has no title text.
            if (FunctionUtil.isEmpty(msg)) {
                holder.msg.setVisibility(View.GONE);
            } else {
                holder.msg.setVisibility(View.VISIBLE);
                holder.msg.setText(msg);
            }

            // The time shown is the local receipt time set in PushUtil.getPushMessageBean, not the
            // server push time.
            String timestr = FunctionUtil.getDateString(new Date(bean.getTime()));
            holder.time.setText(timestr);
            // Only the last row hides its bottom divider.
            if (position == (mMessageItems.size() - 1)) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        public TextView title;
        public TextView msg;
        public TextView time;
        public ImageView icon;
        public View line;

        /**
         * Looks up the five row views once for each inflated row.
         */
        ViewHolder(View convertView) {
            this.title = (TextView) convertView.findViewById(R.id.title);
            this.msg = (TextView) convertView.findViewById(R.id.msg);
            this.time = (TextView) convertView.findViewById(R.id.time);
            this.icon = (ImageView) convertView.findViewById(R.id.icon);
            this.line = convertView.findViewById(R.id.v_msg_bottomline);
        }
    }

    /**
     * Wraps one stored PushMessage for each list row.
     */
    public class MessageItem {
        public PushMessage ubean;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the in-memory bean is marked read before the click is passed to FcPushManger; this
        // method writes nothing to the database.
        MessageItem item = (MessageItem) parent.getAdapter().getItem(position);
        item.ubean.setStatu(1);
        slideAdapter.notifyDataSetChanged();
        FcPushManger.getInstance().handlePushClickAction(this, item.ubean);
    }

    @Override
    protected boolean isNeedSlidFinish() {
        return false;
    }

}
