package com.calnonia.util;

import com.calnonia.core.model.BaseBean;

import java.util.List;

import logging.Logger;

public abstract class BeanIdJoiner {

	private static final String TAG = "g1";

	/**
	 * Beans with id 0 or less are skipped. A comma is placed only between ids that are kept,
	 * so no trailing "," is left.
	 */
	public static String joinIds(List beans) {
		String beanIds = "";
		for (int i = 0; i < beans.size(); i++) {
			BaseBean baseBean = (BaseBean) beans.get(i);
			if (baseBean.getId() > 0) {
				beanIds = beanIds + (beanIds.isEmpty() ? "" : ",") + baseBean.getId();
			}
		}
		Logger.e(TAG, "existIds:" + beanIds);
		return beanIds;
	}
}
