/*
 * Wraps two database operations in DataRequestHandler jobs: saveData inserts one MessageEntity
 * through DBHelper, and loadMessageData queries messages through DataBaseHelper. Each job computes
 * its value in inThread, receives that value in uiThread, and reports to the optional callback
 * there. Calling execute starts the job.
 */
package com.mivatec.wxcs.common;

import com.quanodor.common.util.DataRequestHandler;
import com.quanodor.core.common.database.DBHelper;
import com.quanodor.model.db.MessageEntity;
import com.quanodor.repository.DataBaseHelper;
import com.quanodor.repository.OnActionCallback;

import java.util.List;

public class PushHelper {
        /***
	 * 插入数据
	 * 
	 * @param entity
	 */
	public void saveData(final MessageEntity entity,final OnActionCallback cb) {
		DataRequestHandler<Integer> mHandler = new DataRequestHandler<Integer>() {

			@Override
			protected Integer inThread() {
				/** 执行数据 */
				long lId = DBHelper.getInstance().insert(entity);
				// The insert's row id is reduced to a flag: any id of zero or less gives 0 (for
				// example -1 gives 0), and any positive id such as 5 gives 1.
				if (lId <=0) {
					return 0;
				}
				return 1;
			}

			@Override
			protected void uiThread(Integer result) {
				/** 返回结果 */
				if (cb != null) {
					cb.onAction(result);
				}
			}};
			mHandler.execute();
	}
	
	public void loadMessageData(final OnActionCallback cb){
		DataRequestHandler<List<MessageEntity>> mHandler = new DataRequestHandler<List<MessageEntity>>() {

			@Override
			protected List<MessageEntity> inThread() {
				/** 执行数据 */
				return DataBaseHelper.queryMessageData();
			}

			@Override
			protected void uiThread(List<MessageEntity> messages) {
				/** 返回结果 */
				if (cb != null) {
					cb.onAction(1);
				}
			}};
			mHandler.execute();
		
	}
	
	public static void divPushNotification(){
		
	}
}
