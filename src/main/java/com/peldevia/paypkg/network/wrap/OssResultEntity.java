/*
 * Plain serializable holder of three public string fields: ETag, RequestId and resultUrl.
 */
package com.peldevia.paypkg.network.wrap;

import java.io.Serializable;

public class OssResultEntity implements Serializable{

    public String ETag;
    public String RequestId;
    public String resultUrl;
}
