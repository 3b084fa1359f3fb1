/*
 * Holds a server reply's success flag and message, both as strings.
 */
package com.valrelio.sysclearning.module.entity;

import java.io.Serializable;

public class GetSuccessEntityRenJiao implements Serializable {
    public String Success;//是否成功
    public String Message;//说明信息
}
