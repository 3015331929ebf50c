/*
 * Maps an operator code (0, 1 or 2, or -1 when none is saved) and, for some colors, a level letter
 * to ARGB color ints or color resource ids for the UI. Each overload that takes no code reads it
 * through getOprator, which reads the int stored under "ACCOUNT_OPERATES" via FSetSpref, and
 * passes it to the overload that takes the code. Unknown codes fall to a default branch, which
 * mostly returns the code-0 value.
 */
package com.mivatec.common.utils;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.fclib.R;

public class StyleMgr {
	/**
	 * Operator codes; every color getter switches or branches on these three values.
	 */
	public final static int OPRATOR_DIANXIN = 0;
	public final static int OPRATOR_YIDONG = 1;
	public final static int OPRATOR_LIANTONG = 2;

	public final static int FLOW_SIZE_COLOR_DIANXIN = 0xFFFFFFFF;
	public final static int FLOW_SIZE_COLOR_YIDONG = 0xFF000000;
	public final static int FLOW_SIZE_COLOR_LIANTONG = 0xFF373636;

	public static int getFlowSizeColor() {
		return getFlowSizeColor(getOprator());
	}

	public static int getFlowSizeColor(int oprator) {
		switch (oprator) {
		case OPRATOR_DIANXIN: {
			return FLOW_SIZE_COLOR_DIANXIN;
		}
		case OPRATOR_YIDONG: {
			return FLOW_SIZE_COLOR_YIDONG;
		}
		case OPRATOR_LIANTONG: {
			return FLOW_SIZE_COLOR_LIANTONG;
		}
		// Any other code, including -1, gets the code-0 color.
		default:
			return FLOW_SIZE_COLOR_DIANXIN;
		}

	}

	/**
	 * Color constants are ARGB ints with alpha in the top byte; COLOR_ENOUGH_YIDONG equals
	 * COLOR_YIDONG.
	 */
	public final static int COLOR_DIANXIN = 0xFF03A8F1;
	public final static int COLOR_ENOUGH_DIANXIN = 0xFF37A8EB;

	public final static int COLOR_YIDONG = 0xFF0085D0;

	public final static int COLOR_LIANTONG = 0xFFFF8D16;
	public final static int COLOR_ENOUGH_LIANTONG = 0xFF07D8D6;

	public final static int COLOR_NOT_ENOUGH = 0xFFF5A803;
	public final static int COLOR_RUN_OUT = 0xFFC00303;

	public final static int COLOR_DEFAULT = 0xFFFFFFFF;

	public final static int COLOR_ENOUGH_YIDONG = 0xFF0085D0;

	public static int getLevelColor(String level) {
		return getLevelColor(level, getOprator());
	}

	/**
	 * Levels are matched by substring, so "A" or "B" hits "AB"; an empty level matches every
	 * check, and a null level throws.
	 */
	public static int getLevelColor(String level, int oprator) {

		// For example, with level "C" and code 1 the first three checks fail and the code isn't
		// -1, so "CD" matches and COLOR_NOT_ENOUGH is returned.
		if ("AB".contains(level) && oprator == OPRATOR_DIANXIN) {
			return COLOR_ENOUGH_DIANXIN;
		} else if ("AB".contains(level) && oprator == OPRATOR_LIANTONG) {
			return COLOR_ENOUGH_LIANTONG;
		} else if ("AB".contains(level) && oprator == OPRATOR_YIDONG) {
			return COLOR_ENOUGH_YIDONG;
		}

		else if (oprator == -1) {
			return COLOR_ENOUGH_DIANXIN;
		}
		else if ("CD".contains(level))
			return COLOR_NOT_ENOUGH;
		else if ("EF".contains(level))
			return COLOR_RUN_OUT;
		else if (oprator == OPRATOR_DIANXIN)
			return COLOR_ENOUGH_DIANXIN;
		else if (oprator == OPRATOR_LIANTONG)
			return COLOR_ENOUGH_LIANTONG;
		else if (oprator == OPRATOR_YIDONG)
			return COLOR_ENOUGH_YIDONG;
		else {
			return COLOR_DIANXIN;
		}

	}

	public static int getOpratorColor() {
		return getOpratorColor(getOprator());
	}

	public static int getOpratorColor(int oprator) {
		switch (oprator) {
		case OPRATOR_DIANXIN:
			return COLOR_DIANXIN;
		case OPRATOR_YIDONG:
			return COLOR_YIDONG;
		case OPRATOR_LIANTONG:
			return COLOR_LIANTONG;
		default:
			return COLOR_DIANXIN;
		}
	}

	public static int getMainTitleColor(String level) {
		return getMainTitleColor(getOprator(), level);
	}

	/**
	 * For code 0 and unknown codes the title follows the level color; codes 1 and 2 use a fixed
	 * operator color.
	 */
	public static int getMainTitleColor(int oprator, String level) {
		switch (oprator) {
		case OPRATOR_DIANXIN:
			return getLevelColor(level, oprator);
		case OPRATOR_YIDONG:
			return COLOR_YIDONG;
		case OPRATOR_LIANTONG:
			return COLOR_LIANTONG;
		default:
			return getLevelColor(level, oprator);
		}
	}

	public static int getInnerBgColor(String level) {
		return getInnerBgColor(getOprator(), level);
	}

	public static int getInnerBgColor(int oprator, String level) {
		switch (oprator) {
		case OPRATOR_DIANXIN:
			return 0x6FFFFFFF;
		case OPRATOR_YIDONG:
			// This overload rereads the saved operator instead of using the oprator argument, so
			// the level color follows the stored code even when a different code is passed.
			return getLevelColor(level);
		case OPRATOR_LIANTONG:
			return getLevelColor(level);
		default:
			return COLOR_DIANXIN;
		}
	}

	public static int getCircleColor() {
		return getCircleColor(getOprator());
	}

	public static int getCircleColor(int oprator) {
		switch (oprator) {
		case OPRATOR_DIANXIN:
			return 0xFFFFFFFF;
		case OPRATOR_YIDONG:
			return 0xFFE6E6E6;
		case OPRATOR_LIANTONG:
			return 0xFFE6E6E6;
		default:
			return 0xFFFFFFFF;
		}
	}

	public static int getOutterBgColor(String level) {
		return getOutterBgColor(getOprator(), level);
	}

	public static int getOutterBgColor(int oprator, String level) {
		switch (oprator) {
		case OPRATOR_DIANXIN:
			// This also uses the stored code, not oprator, to pick the level color.
			return getLevelColor(level);
		case OPRATOR_YIDONG:
			return 0xFFFFFFFF;
		case OPRATOR_LIANTONG:
			return 0xFFFFFFFF;
		default:
			return COLOR_DIANXIN;
		}
	}

	public static int getTipShadow() {
		return getTipShadow(getOprator());
	}

	public static int getTipShadow(int oprator) {
		switch (oprator) {
		case OPRATOR_DIANXIN:
			return 0x1E000000;
		case OPRATOR_YIDONG:
			return 0xFFFFFFFF;
		case OPRATOR_LIANTONG:
			return 0xFFFFFFFF;
		default:
			return 0x1E000000;
		}
	}

	public static int getPullToRefreshColor(String level) {
		return getPullToRefreshColor(getOprator(), level);
	}

	public static int getPullToRefreshColor(int oprator, String level) {
		switch (oprator) {
		case OPRATOR_DIANXIN:
			// Code 2 ignores the level; the other codes pass the given code to getLevelColor, so
			// -1 yields COLOR_ENOUGH_DIANXIN.
			return getLevelColor(level, oprator);
		case OPRATOR_YIDONG:
			return getLevelColor(level, oprator);
		case OPRATOR_LIANTONG:
			return COLOR_LIANTONG;
		default:
			return getLevelColor(level, oprator);
		}
	}

	public static int getFlowLevelShadow(String level) {
		return getFlowLevelShadow(getOprator(), level);
	}

	public static int getFlowLevelShadow(int oprator, String level) {
		switch (oprator) {
		case OPRATOR_DIANXIN:
			return 0x6FFFFFFF;
		case OPRATOR_YIDONG:
			// Only codes 1 and 2 vary by level: A or B get a different shadow from the other
			// levels.
			if ("AB".contains(level)) {
				return 0x30000000;
			}
			return 0x6FFFFFFF;
		case OPRATOR_LIANTONG:
			if ("AB".contains(level)) {
				return 0x30000000;
			}
			return 0x6FFFFFFF;
		default:
			return 0x6FFFFFFF;
		}
	}

	/**
	 * Returns one fixed label for each known code and a fourth label for any other code, -1
	 * included.
	 */
	public static String getOpratorName() {

		int op = getOprator();
		if (op == OPRATOR_DIANXIN) {
			return "电信";
		} else if (op == OPRATOR_LIANTONG) {
			return "联通";
		} else if (op == OPRATOR_YIDONG) {
			return "移动";
		}

		return "运营商";

	}

	public static int getMonitorShadowStartColor() {

		int op = getOprator();

		// Codes 0, 1 and unknown codes share one shadow start color; only code 2 differs.
		if (op == OPRATOR_DIANXIN) {
			return 0x2285D6F1;
		} else if (op == OPRATOR_LIANTONG) {
			return 0x22FF8D16;
		} else if (op == OPRATOR_YIDONG) {
			return 0x2285D6F1;
		}

		return 0x2285D6F1;

	}

	public static int getMonitorVerticalLineStartColor() {

		int op = getOprator();

		// Code 2 alone gets a distinct color; codes 0, 1 and unknown codes share one value.
		if (op == OPRATOR_DIANXIN) {
			return 0xFFFFFFFF;
		} else if (op == OPRATOR_LIANTONG) {
			return 0xFFFF8D16;
		} else if (op == OPRATOR_YIDONG) {
			return 0xFFFFFFFF;
		}

		return 0xFFffffFf;

	}

	public static int getMonitorLineChartBrunchColor() {
		int op = getOprator();

		if (op == OPRATOR_DIANXIN) {
			return 0xFFFFFFFF;
		} else if (op == OPRATOR_LIANTONG) {
			return 0xFFFF8D16;
		} else if (op == OPRATOR_YIDONG) {
			return 0xFFFFFFFF;
		}

		return 0xFFFFFFFF;
	}

	public static int getMonitorChartBgColor() {
		return getMonitorChartBgColor(getOprator());
	}

	public static int getMonitorChartBgColor(int oprator) {
		switch (oprator) {
		case OPRATOR_DIANXIN:
			return COLOR_DIANXIN;
		case OPRATOR_YIDONG:
			return COLOR_DIANXIN;
		case OPRATOR_LIANTONG:
			return 0xFFFFFFFF;
		default:
			return COLOR_DIANXIN;
		}
	}

	public static int getMonitorChartTextColor() {
		return getMonitorChartTextColor(getOprator());
	}

	public static int getMonitorChartTextColor(int oprator) {
		switch (oprator) {
		case OPRATOR_DIANXIN:
			return 0xFFFFFFFF;
		case OPRATOR_YIDONG:
			return 0xFFFFFFFF;
		case OPRATOR_LIANTONG:
			return 0xFF383838;
		default:
			return 0xFFFFFFFF;
		}
	}

	/**
	 * Returns R.color resource ids rather than ARGB values, so callers must resolve them; it may
	 * read the saved operator twice, and only code 2 changes the A/B result.
	 */
	public static int getChartLevelColor(String level) {
		if ("AB".contains(level))
			if (getOprator() == OPRATOR_DIANXIN)
				return R.color.monitor_chart_enough;
			else if (getOprator() == OPRATOR_LIANTONG)
				return R.color.lt_flow_level_1;
			else
				return R.color.monitor_chart_enough;
		else if ("CD".contains(level))
			return R.color.monitor_chart_notenough;
		else if ("EF".contains(level))
			return R.color.monitor_chart_runout;
		else
			return R.color.monitor_chart_enough;
	}

	public static int getMonitorBgLineColor() {
		int op = getOprator();

		if (op == OPRATOR_DIANXIN) {
			return 0x33FFFFFF;
		} else if (op == OPRATOR_LIANTONG) {
			return 0xFFEBEBEB;
		} else if (op == OPRATOR_YIDONG) {
			return 0x33FFFFFF;
		}

		return 0x33FFFFFF;
	}

	/**
	 * Every overload without a code goes through here, so each call rereads preferences; -1 means
	 * nothing is saved.
	 */
	public static int getOprator() {
		return getSavedOpt();
	}

	public static int getSavedOpt() {
		return FSetSpref.getInstance().getSaveInt("ACCOUNT_OPERATES",
				-1);
	}

	public static int getWidgetTxtColor() {
		return getWidgetTxtColor(getOprator());
	}

	public static int getWidgetTxtColor(int op) {
		if (op == OPRATOR_DIANXIN) {
			return 0xFFFFFFFF;
		} else if (op == OPRATOR_LIANTONG) {
			// This branch returns a resource id, while the others return literal ARGB ints.
			return R.color.common_text_black;
		} else if (op == OPRATOR_YIDONG) {
			return 0xFFFFFFFF;
		}

		return 0xFFFFFFFF;

	}

	public static int getMainTitleColor() {
		return getMainTitleColor(getOprator());
	}

	/**
	 * Unlike the two-argument getMainTitleColor, this overload sends code 0, -1 and any other code
	 * to COLOR_LIANTONG.
	 */
	public static int getMainTitleColor(int oprator) {
		switch (oprator) {
		case OPRATOR_YIDONG:
			return COLOR_YIDONG;
		case OPRATOR_LIANTONG:
			return COLOR_LIANTONG;
		default:
			return COLOR_LIANTONG;
		}
	}

}
