/*
 * Keeps a process-wide list of MyEvents listeners and passes each callback to all of them in the
 * order they were added. Because the list is a CopyOnWriteArrayList, each dispatch walks a
 * snapshot, so a listener added or removed during a callback does not change the pass already in
 * progress.
 */
package com.mivatec.main.ui.my.api;

import com.mivatec.main.ui.my.bean.RedPktNumResponse;
import com.mivatec.fclib.model.UserInfoResponse;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @desc 我的信息事件回调管理类
 * 
 */
public class MyEventsMgr
{

	// 单例
	private static MyEventsMgr myMgr;

	// 监听列表
	private CopyOnWriteArrayList<MyEvents> mEvents = null;

	// 构造函数
	private MyEventsMgr()
	{
		if (mEvents == null)
		{
			// The listener list is created once, when the singleton is built.
			mEvents = new CopyOnWriteArrayList<MyEvents>();
		}
	}

	// 获取实例
	public static MyEventsMgr getInstance()
	{
		if (myMgr == null)
			myMgr = new MyEventsMgr();
		return myMgr;
	}

	/**
	 * @desc 判断是否包含监听
	 * @param listener
	 */
	public boolean containsListener(MyEvents listener)
	{
		return (mEvents != null && mEvents.contains(listener));
	}

	/**
	 * @desc 添加监听
	 * @param listener
	 */
	public void addListener(MyEvents listener)
	{
		// A listener already present by equals is not added again, so it receives each callback
		// once.
		if (mEvents != null && !mEvents.contains(listener))
		{
			mEvents.add(listener);
		}
	}

	/**
	 * @desc 移除监听
	 * @param listener
	 */
	public void removeListener(MyEvents listener)
	{
		if (mEvents != null)
		{
			// Removes the first matching entry; removing a listener that is not registered does
			// nothing.
			mEvents.remove(listener);
		}
	}

	/**
	 * @desc 清除监听列表
	 */
	public void clearListener()
	{
		if (mEvents != null)
		{
			mEvents.clear();
		}
	}

	/**
	 * @desc 检查未读红包数
	 * @param responseModel
	 */
	public void onCheckRedPackageNum(RedPktNumResponse responseModel)
	{
		// The iterator walks a snapshot of the list taken here, so listeners may safely unregister
		// themselves inside the callback.
		Iterator<MyEvents> iterator = mEvents.iterator();
		MyEvents myEvents = null;
		while (iterator.hasNext())
		{
			myEvents = iterator.next();
			// Null entries, which this list type allows, are skipped.
			if (myEvents != null)
			{
				myEvents.onCheckRedPackageNum(responseModel);
			}
		}
	}

	/**
	 * @desc 发送用户信息接口回调
	 * @param responseModel
	 */
	public void OnUploadUserInfo(UserInfoResponse responseModel)
	{
		// Same snapshot dispatch as above, passing the upload result.
		Iterator<MyEvents> iterator = mEvents.iterator();
		MyEvents myEvents = null;
		while (iterator.hasNext())
		{
			myEvents = iterator.next();
			if (myEvents != null)
			{
				myEvents.OnUploadUserInfo(responseModel);
			}
		}
	}

	/**
	 * @desc 获取用户信息接口回调
	 * @param responseModel
	 */
	public void OnGetUserInfo(UserInfoResponse responseModel)
	{
		// Same snapshot dispatch, passing the fetched user info.
		Iterator<MyEvents> iterator = mEvents.iterator();
		MyEvents myEvents = null;
		while (iterator.hasNext())
		{
			myEvents = iterator.next();
			if (myEvents != null)
			{
				myEvents.OnGetUserInfo(responseModel);
			}
		}
	}

}
