/*
 * Serializable record of one payment option: a numeric id, a name and a description.
 */
package com.peldevia.paypkg;

import java.io.Serializable;

public class PayMethodEntity implements Serializable {

    public int PayWayID;
    public String PayWayName;
    public String Description;
}
