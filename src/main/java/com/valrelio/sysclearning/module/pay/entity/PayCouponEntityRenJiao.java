package com.valrelio.sysclearning.module.pay.entity;

import java.io.Serializable;

/**
 * CouponKey: 优惠券编号
 * CouponStatus: 优惠券状态 “0”未拥有 “1”可使用 “2”已使用
 */

public class PayCouponEntityRenJiao implements Serializable{
    public String CouponKey;
    public int CouponStatus;
    public String CouponImage;
}
