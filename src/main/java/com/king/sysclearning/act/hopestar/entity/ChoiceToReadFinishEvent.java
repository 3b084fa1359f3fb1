/*
 * Declares ChoiceToReadFinishEvent, an empty class that carries no data.
 */
package com.king.sysclearning.act.hopestar.entity;

public class ChoiceToReadFinishEvent {
}
