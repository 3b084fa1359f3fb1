/*
 * Preference file name, two preference keys and status URL prefix for the heartbeat.
 */
package com.peldevia.paypkg.service;

public class HeartIntentEntity {

    public String sharedPreferencesName ;
    public String userid ;
    public String usernum ;
    public String urlState;

}
