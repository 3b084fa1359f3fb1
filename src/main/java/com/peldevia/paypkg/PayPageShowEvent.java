/*
 * Empty marker class; its instances carry no data and are told apart only by their type.
 */
package com.peldevia.paypkg;

public class PayPageShowEvent {
}
