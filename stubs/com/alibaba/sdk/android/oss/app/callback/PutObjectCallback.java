/*
 * Stand-in for the maker's OSS upload helper (com.alibaba.sdk.android.oss.app, built on the
 * Aliyun OSS SDK): what an upload by PutObject reports back, on the main thread.
 */
package com.alibaba.sdk.android.oss.app.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.IOException;

public interface PutObjectCallback {

    /**
     * The file is stored; fileId names it for the app's servers (see PutObject).
     */
    void onSuccess(PutObjectRequest request, PutObjectResult result, String fileId);

    void onProgress(PutObjectRequest request, long currentSize, long totalSize);

    /**
     * Exactly one of the three is set: clientException for a request that failed on this side
     * or on the network, serviceException for an error answer of the storage, ioException for a
     * local file that cannot be read.
     */
    void onFailure(ClientException clientException, ServiceException serviceException, IOException ioException);
}
