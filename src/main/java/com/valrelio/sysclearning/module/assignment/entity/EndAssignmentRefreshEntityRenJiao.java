/*
 * An empty class with no fields or methods.
 */
package com.valrelio.sysclearning.module.assignment.entity;

public class EndAssignmentRefreshEntityRenJiao {
}
