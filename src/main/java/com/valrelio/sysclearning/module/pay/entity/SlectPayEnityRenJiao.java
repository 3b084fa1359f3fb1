/*
 * Groups a request string, a reflection Type, a message and a YHMessageEntityRenJiao as public
 * fields with no behavior.
 */
package com.valrelio.sysclearning.module.pay.entity;

import com.valrelio.sysclearning.module.assignment.entity.YHMessageEntityRenJiao;

import java.lang.reflect.Type;

/**
 * 模块：选中的商品里面存一份
 */

public class SlectPayEnityRenJiao {
    public String req;//商品选择的时候是有add 的
    public Type type;//反序列化要用
    public String msg;
    public YHMessageEntityRenJiao yhEntity;
}
