/*
 * Adds a typed data payload to the inherited success flag and message.
 */
package com.valrelio.sysclearning.module.entity;

public class SuperEntityRenJiao<T> extends GetSuccessEntityRenJiao {

    public T data;
}
