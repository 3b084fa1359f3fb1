/*
 * Bundles one network request's details: address, parameters, method and class name, plus the raw,
 * formatted and final result strings.
 */
package com.valrelio.sysclearning.module.entity;

import java.io.Serializable;

public class NetResultEntityRenJiao implements Serializable {
    public String resultString;//网络请求结果数据的返回结果
    public String nameString;
    public String url;//连接
    public String params;//参数
    public String methodString;//访问方法
    public String beanString;//类
    public String resultFromServerString;//原请求从服务器返回的数据
    public String resultFormatString;//格式化后的数据
}
