/*
 * Holds the single integer Type read from a ticket-state reply.
 */
package com.valrelio.sysclearning.module.pay.entity;

/**
 * 模块：购买课程
 * 描    述：如果Type值为-1则需要领取优惠码
 */

public class PayGetTicketStateEntityRenJiao {
    public int Type;
}
