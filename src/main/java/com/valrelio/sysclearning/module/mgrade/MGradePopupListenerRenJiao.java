/*
 * Callback through which the popup grid reports a newly picked item, after marking it selected.
 */
package com.valrelio.sysclearning.module.mgrade;

import com.valrelio.sysclearning.module.mgrade.entity.MGradePopupItemRenJiao;

public interface MGradePopupListenerRenJiao {
	void doOnClick(MGradePopupItemRenJiao learnPopupItem);
}
