/*
 * Audio settings that AACAudioEncoder passes to the encoder's init.
 */
package com.jalvovex.aacenc;

public class Constant {
    public static final int SAMPLERATE = 44100;
    public static final int CHANNELS = 2;
    public static final int BITRATE = 128000;
    public static final int BITSPERSAMPLE = 16;
}
