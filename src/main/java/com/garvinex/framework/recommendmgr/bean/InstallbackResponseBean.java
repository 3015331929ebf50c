package com.garvinex.framework.recommendmgr.bean;

public class InstallbackResponseBean {

	/**
	 * 0 失败需再发，1 成功需再发，2 失败无需再发，3 成功无需再发
	 */
	private int ret;
	private String retmsg;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getRetmsg() {
		return retmsg;
	}

	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}

	@Override
	public String toString() {
		return "ret=" + ret + ",retmsg=" + retmsg;
	}
}
