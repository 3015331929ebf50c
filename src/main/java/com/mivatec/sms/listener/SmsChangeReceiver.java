package com.mivatec.sms.listener;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.sms.api.SmsMainApiMgr;
import com.mivatec.sms.bean.QueryFlowMethodBean;
import com.mivatec.sms.bean.QueryFlowMethodListBean;
import com.mivatec.sms.bean.SmsInfo;
import com.mivatec.sms.utils.FcSmsHelper;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 监听短信库变化，把新收到的短信按类型交给监听者:
 * 0 流量短信, 1 订购号码回复, 3 符合订购正则的短信, 2 详单短信, 5 未登录时手工设置的查询回复
 */
public class SmsChangeReceiver extends ContentObserver
{
	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

	private Context mContext;
	private SmsChangeListener mListener;
	/** 发送前收件箱里最新一条短信的id，只处理比它新的短信 */
	private int mHandleId = -1;

	public SmsChangeReceiver(Context context)
	{
		super(new Handler(Looper.getMainLooper()));
		mContext = context;
	}

	public void setHandleId()
	{
		SmsInfo newest = getNewestSms();
		mHandleId = newest == null ? 0 : newest.getId();
	}

	public void setSmsChangeListener(SmsChangeListener listener)
	{
		mListener = listener;
	}

	public void removeSmsChangeListener()
	{
		mListener = null;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		if (mListener == null)
		{
			return;
		}
		SmsInfo info = getNewestSms();
		if (info == null || info.getId() <= mHandleId)
		{
			return;
		}
		int type = getSmsType(info);
		if (type < 0)
		{
			return;
		}
		mHandleId = info.getId();
		mListener.handleSmsInfo(info, type);
	}

	private SmsInfo getNewestSms()
	{
		List<SmsInfo> infos = new SmsContent(mContext, SMS_INBOX).getSmsInfo();
		return infos.isEmpty() ? null : infos.get(0);
	}

	/**
	 * @return 短信类型，-1 表示与本应用无关
	 */
	private int getSmsType(SmsInfo info)
	{
		String from = info.getPhoneNumber();
		String body = info.getSmsbody();
		if (FunctionUtil.isEmpty(from) || FunctionUtil.isEmpty(body))
		{
			return -1;
		}
		if (FcSmsHelper.isOrderFlag())
		{
			if (isFrom(from, FSetSpref.getInstance().getSaveString("FC_SMS_ORDER_LISTEN_NUM")))
			{
				return 1;
			}
			if (matches(body, FSetSpref.getInstance().getSaveString("FC_SMS_ORDER_REGEX")))
			{
				return 3;
			}
		}
		if (isCmdReply(QueryModuleMgr.getSmsCacheCmdJson(), from, body))
		{
			return 0;
		}
		if (isCmdReply(QueryModuleMgr.getSmsCacheDetailCmdJson(), from, body))
		{
			return 2;
		}
		if (isFrom(from, FSetSpref.getInstance().getSaveString("MONITOR_SETTING_SELECT_SMS_LISTEN")))
		{
			return 5;
		}
		return -1;
	}

	/**
	 * 是否是查询指令(70002/80002/90002)的回复：来自监听号码，且符合回复正则(没有正则时不校验)
	 */
	private boolean isCmdReply(String cmdJson, String from, String body)
	{
		if (FunctionUtil.isEmpty(cmdJson))
		{
			return false;
		}
		QueryFlowMethodListBean list = SmsMainApiMgr.getSmsParaseHelper().paraseQueryFlowInfoMethod(cmdJson);
		if (list == null || list.getQueryFlowSmsCmdList() == null)
		{
			return false;
		}
		for (QueryFlowMethodBean bean : list.getQueryFlowSmsCmdList())
		{
			if (!"80002".equals(bean.getQueryCode()) && !"70002".equals(bean.getQueryCode())
					&& !"90002".equals(bean.getQueryCode()))
			{
				continue;
			}
			String listen = FunctionUtil.isEmpty(bean.getQuerySmsListener()) ? bean.getQuerySmsTo() : bean.getQuerySmsListener();
			if (isFrom(from, listen) && (FunctionUtil.isEmpty(bean.getQuerySmsRegex()) || matches(body, bean.getQuerySmsRegex())))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 号码可以是以 , ; | 分隔的多个，发件号码带前缀(如 +86)时以结尾比较
	 */
	private static boolean isFrom(String from, String numbers)
	{
		if (FunctionUtil.isEmpty(numbers))
		{
			return false;
		}
		for (String number : numbers.split("[,;|]"))
		{
			number = number.trim();
			if (number.length() > 0 && from.endsWith(number))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean matches(String body, String regex)
	{
		if (FunctionUtil.isEmpty(regex))
		{
			return false;
		}
		try
		{
			return Pattern.compile(regex).matcher(body).find();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public interface SmsChangeListener
	{
		void handleSmsInfo(SmsInfo smsInfo, int smsType);
	}
}
