package com.gensee.fastsdk.core;

/**
 * Stand-in for the Gensee live-class SDK's launch options: whether the user publishes, the
 * screen mode, hardware encoding and the publish quality.
 */
public class GSFastConfig {

    private boolean publish;
    private int publishScreenMode;
    private boolean hardEncode;
    private int pubQuality;

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public int getPublishScreenMode() {
        return publishScreenMode;
    }

    public void setPublishScreenMode(int publishScreenMode) {
        this.publishScreenMode = publishScreenMode;
    }

    public boolean isHardEncode() {
        return hardEncode;
    }

    public void setHardEncode(boolean hardEncode) {
        this.hardEncode = hardEncode;
    }

    public int getPubQuality() {
        return pubQuality;
    }

    public void setPubQuality(int pubQuality) {
        this.pubQuality = pubQuality;
    }
}
