/*
 * Adds a Status code and a pay option list, empty rather than null by default, to
 * GetSuccessEntityRenJiao.
 */
package com.valrelio.sysclearning.module.pay.entity;

import com.valrelio.sysclearning.module.entity.GetSuccessEntityRenJiao;

import java.util.ArrayList;

/**
 *"Status": 1,//课程班级返回-1失败 1成功 2未绑定班级（学牛）
 */

public class PayOptionResultRenJiao  extends GetSuccessEntityRenJiao{
    public int Status;

public ArrayList<PayOptionEntityRenJiao> List = new ArrayList<>();


}
