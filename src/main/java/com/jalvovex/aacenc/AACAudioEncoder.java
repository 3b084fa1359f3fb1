/*
 * Encodes a whole raw PCM file to an AAC file in one pass. start reads the input fully into
 * memory, then calls the encoder's init with the Constant settings and output path, encode once
 * with all the bytes, and uninit. Any exception is logged and ends the run.
 */
package com.jalvovex.aacenc;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class AACAudioEncoder {
    private String inputPcmPath;
    private String outputAACPath;

    public AACAudioEncoder(String inputPcmPath, String outputAACPath) {
        this.inputPcmPath = inputPcmPath;
        this.outputAACPath = outputAACPath;
    }

    public void start() {
        AACEncoder encoder = new AACEncoder();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            File file = new File(this.inputPcmPath);
            FileInputStream fileInputStream = new FileInputStream(file);
            int byteBufferSize = 1024;

            // 1024-byte reads collect the file in baos. One second of PCM at the Constant settings
            // is 44100 × 2 × 2 = 176400 bytes, which takes 173 reads.
            while (true) {
                byte[] byteBuffer = new byte[byteBufferSize];
                int readCount = fileInputStream.read(byteBuffer);
                if (readCount <= 0) {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }

                    encoder.init(Constant.BITRATE, Constant.CHANNELS, Constant.SAMPLERATE, Constant.BITSPERSAMPLE, this.outputAACPath);
                    encoder.encode(baos.toByteArray());
                    encoder.uninit();
                    return;
                }

                baos.write(byteBuffer, 0, readCount);
            }
        } catch (Exception e) {
            Log.e("GetBufferedInputStreamFromFile异常", e.toString());
        }
    }
}
