/*
 * Keeps the push service's alias and tags in line with the logged-in account, using two saved
 * preferences: the last tag string sent and when it was sent. Binding builds a tag string from
 * province, operator, level and account id. It pushes the tags on a new thread only when that
 * string changed or an hour has passed. Unbinding, also on its own thread, clears stored push
 * messages that need a login. It then resets alias and tags when logging out or when the last bind
 * is over an hour old.
 */
package com.sdk;

import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.db.FinalDb;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.wxcs.ui.msg.bean.PushMessage;

public class IPushToolImpl implements IPushTool {

    @Override
    public void bindUserAndPushInfo(CurrAcuResponse response) {
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();

        // Both saved values are read before the account check; with nothing saved they default to
        // an empty tag and time 0, which forces a bind.
        String currentTag = FSetSpref.getInstance().getSaveString(PUSH_TAG, "");
        final long lastBindTime = FSetSpref.getInstance().getSaveLong(LAST_BINT_TIME, 0);
        if (null != accountInfo) {
            // The alias is set to the account id only when no response is given; with a response
            // only tags are updated.
            if(null == response){
                PushManager.getInstance().bindAlias(FlowCenterMgr.getAppContext(), accountInfo.getCasId());
            }
            String level = "flowUnknow";
            // contains is called on the fixed string, so a level of "A", "B" or "AB" maps to "AB";
            // a longer value such as "ABC" matches none and stays "flowUnknow".
            if (null != response && !TextUtils.isEmpty(response.getNewlevel())) {
                if (("AB").contains(response.getNewlevel())) {
                    level = "AB";
                } else if (("CD").contains(response.getNewlevel())) {
                    level = "CD";
                } else if (("EF").contains(response.getNewlevel())) {
                    level = "EF";
                }
            }
            // For example "GD#op#CD#123": the whole string, account id included, is what gets
            // compared and saved.
            String tag = accountInfo.getProvinceShortName() +
                    "#" +
                    accountInfo.getOperators() +
                    "#" +
                    level +
                    "#" +
                    accountInfo.getCasId();
            // One hour is 3,600,000 ms, so an unchanged tag is still sent again once it is older
            // than that.
            if (!tag.equals(currentTag) || (System.currentTimeMillis() - lastBindTime) > 1 * 60 * 60 * 1000) {
                // The last part (the account id) is not sent as a tag
                String[] tagName = tag.toString().split("#");
                // One slot fewer than the parts, so "GD#op#CD#123" yields three tags and the
                // account id is left out by the loop below.
                Tag tagParam[] = new Tag[tagName.length - 1];
                for (int i = 0; i < tagName.length; i++) {
                    if (i != tagName.length - 1) {
                        Tag pushTag = new Tag();
                        pushTag.setName(tagName[i]);
                        tagParam[i] = pushTag;
                    }
                }

                final String clearTag = tag;
                final Tag tagP[] = tagParam;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int result = PushManager.getInstance().setTag(FlowCenterMgr.getAppContext(), tagP, System.currentTimeMillis() + "");
                        // The tag and time are saved only when the push service reports 0, so a
                        // failed call is retried on the next bind.
                        if (result == 0) {
                            FSetSpref.getInstance().setSaveString(PUSH_TAG, clearTag);
                            FSetSpref.getInstance().setSaveLong(LAST_BINT_TIME, System.currentTimeMillis());
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void unBindUserAndPushInfo(final boolean loginOut) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Messages whose isNeedLogin is "1" or empty are deleted; any database error
                    // is printed and the reset below still runs.
                    FinalDb finalDb = FinalDb.create(FlowCenterMgr.getAppContext(), "pushDB.db");
                    String whereString = "isNeedLogin=\"1\" or isNeedLogin=\"\"";
                    finalDb.deleteByWhere(PushMessage.class, whereString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final long lastBindTime = FSetSpref.getInstance().getSaveLong(LAST_BINT_TIME, 0);
                // A time of 0 means never bound, so only a logout triggers the reset then; saving
                // an empty tag afterwards makes the next bind send tags again.
                if ((lastBindTime!=0 && (System.currentTimeMillis() - lastBindTime) > 1 * 60 * 60 * 1000) || loginOut) {
                    PushManager.getInstance().bindAlias(FlowCenterMgr.getAppContext(), "loginOut");
                    PushManager.getInstance().setTag(FlowCenterMgr.getAppContext(), new Tag[]{}, System.currentTimeMillis() + "");
                    FSetSpref.getInstance().setSaveString(PUSH_TAG, "");
                    FSetSpref.getInstance().setSaveLong(LAST_BINT_TIME, System.currentTimeMillis());
                }
            }
        }).start();
    }
}
