/*
 * Reads several audio files in lockstep, 512 bytes from each per round, and hands every round to
 * the subclass's spliceRawAudioBytes, passing its result on to the registered listener. The only
 * implementation, PlusAudioSplice, concatenates the blocks in file order. The output therefore
 * interleaves 512-byte chunks of the inputs rather than appending whole files. createAudioSplice
 * returns that implementation, and a listener must be set before spliceAudios for any result to be
 * seen.
 */
package com.valrelio.sysclearning.dub.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 多个音频文件拼接
 * 
 *
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class MultiAudioSpliceRenJiao {
    /**
     * Receives one block per input, all of the same length, and returns the bytes to emit for this
     * round, or null to emit nothing.
     */
    abstract byte[] spliceRawAudioBytes(byte[][] rawAudioBytes);

    /**
     * Optional; every callback is skipped while it is null.
     */
    private OnAudioSpliceListener mOnAudioSpliceListener;


    public
    static MultiAudioSpliceRenJiao createAudioSplice() {
        return new PlusAudioSplice();
    }

    public void setOnAudioMixListener(OnAudioSpliceListener l) {
        this.mOnAudioSpliceListener = l;
    }

	/**
	 * 此方法开始对audioFileArray中的音频文件逐个进行读取，并将读取到的音频byte数据放入到temp缓存数组中，
	 * 并交给相应的拼接实现类去处理。 MixListener接口实现类会根据接口的回调，而获得数据
	 */
    public void spliceAudios(File[] audioFileArray) {
        // An empty array opens no streams and emits nothing, but onSpliceComplete is still called.
        int fileSize = audioFileArray.length;

		/**
		 * 用来存放每个音频文件输入流的数组
		 */
        FileInputStream[] audioFileStreamArray = new FileInputStream[fileSize];// 输入流数组

		/**
		 * 存放每个流本次读到的数据
		 */
        byte[][] tempByteArray = new byte[fileSize][];

		/**
		 * 用来存放标识每个音频流对应的文件是否已经读取完毕
		 */
        boolean[] isFileReadFinishedArray = new boolean[fileSize];

		/**
		 * 读取用的缓存
		 */
        byte[] temp = new byte[512];// 缓存数组一次一个读取512个字节

        try {
            for (int i = 0; i < fileSize; i++) {
                File audioFile = audioFileArray[i];
                // If any open fails, the catch reports error 1 and the finally block closes the
                // streams opened so far.
                audioFileStreamArray[i] = new FileInputStream(audioFile);
            }

			/**
			 * 此处使用do{}while()方式对stream进行读取
			 */
            do {
				/**
				 * 对每个音频流进行逐次读取
				 */
                for (int i = 0; i < fileSize; i++) {
                    // Example with 700- and 300-byte files. Round 1 yields 512 bytes plus 300
                    // bytes padded to 512. Round 2 yields 188 padded bytes, and the second stream
                    // hits end of file and gives 512 zeros. Round 3 marks the first stream done,
                    // emits 1024 zeros, and completes.
                    FileInputStream is = audioFileStreamArray[i];

                    int len;
                    // A short read is padded with zero bytes up to the full 512-byte block.
                    if (!isFileReadFinishedArray[i] && (len = is.read(temp)) != -1) {
						/**
						 * 读到数据则复制一份
						 */
                        Arrays.fill(temp, len, temp.length, (byte) 0);
                        // The copy is needed because temp is overwritten by the next read; without
                        // it every entry would share one buffer.
                        tempByteArray[i] = Arrays.copyOf(temp, temp.length);
                    } else {
                        isFileReadFinishedArray[i] = true;
                        // A finished stream still contributes a zero block, so every round has one
                        // equal-length block per file.
                        tempByteArray[i] = new byte[512];
                    }
                }

				/**
				 * 对每批从音频文件中读出的数据进行处理，返回处理后的数组
				 */
                byte[] newRaw = spliceRawAudioBytes(tempByteArray);

                // onSplicing may throw IOException, which ends the splice through the catch below
                // with error 1.
                if (newRaw != null && mOnAudioSpliceListener != null) {
                    mOnAudioSpliceListener.onSplicing(newRaw);
                }
				/**
				 * 判断是否所有的音频流已经读取完毕了
				 */
                boolean allFileFinished = true;
                // This check runs after onSplicing, so the round in which the last stream reaches
                // end of file is still delivered, even when all of it is padding.
                for (boolean finished : isFileReadFinishedArray) {
                    if (!finished) {
                        allFileFinished = false;
                    }
                }
                if (allFileFinished) {
                    if (mOnAudioSpliceListener != null) {
                        mOnAudioSpliceListener.onSpliceComplete();
                    }
                    break;
                }
            } while (true);
        } catch (IOException e) {
            e.printStackTrace();
            if (mOnAudioSpliceListener != null) {
                mOnAudioSpliceListener.onSpliceError(1);
            }
        } finally {
			/**
			 * 完成了所有工作，开始关闭已注册的所有文件流
			 */
            try {
                // Null entries are streams that never opened; a failed close skips the remaining
                // ones.
                for (FileInputStream is : audioFileStreamArray) {
                    if (is != null) {
                        is.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Concatenates the round's blocks in array order; with the 512-byte blocks from spliceAudios,
     * two files give a 1024-byte result holding file 0's block, then file 1's.
     */
    private static class PlusAudioSplice extends MultiAudioSpliceRenJiao {
        @Override
        byte[] spliceRawAudioBytes(byte[][] bMulRoadAudioes) {
            byte[] realMixAudio = null;

            if (bMulRoadAudioes == null || bMulRoadAudioes.length == 0) {
                return null;
            }
            // A single input is returned as is, without copying.
            realMixAudio = bMulRoadAudioes[0];

            if (bMulRoadAudioes.length == 1) {
                return realMixAudio;
            }

			/**
			 * 计算总长度，并检查各路长度是否一致
			 */
            int rw, col = 0;
            // col sums all lengths, and any block whose length differs from block 0 aborts the
            // round with null.
            for (rw = 0; rw < bMulRoadAudioes.length; rw++) {
                col += bMulRoadAudioes[rw].length;
                if (bMulRoadAudioes[rw].length != realMixAudio.length) {
                    Log.e("app", "column of the road of audio + " + rw + " is diffrent.");
                    return null;
                }
            }


            byte[] newBytes = new byte[col];

            int windex = 0;
            for (int k = 0; k < bMulRoadAudioes.length; k++) {
                for (int j = 0; j < bMulRoadAudioes[k].length; j++) {

                    newBytes[windex] = bMulRoadAudioes[k][j];
                    windex++;
                }
            }

            return newBytes;
        }
    }

	/**
	 * spliceResultListener接口
	 */
    public interface OnAudioSpliceListener {
        /**
         * On spliceing.
         */
		public void onSplicing(byte[] newRaw) throws IOException;

		/**
		 * 拼接完成
		 */
        void onSpliceComplete();

        /**
         * spliceAudios reports only code 1, for any IOException.
         */
        void onSpliceError(int errorCode);
    }

    /**
     * An IOException subtype that carries only a message.
     */
    public static class AudioSpliceException extends IOException {
        private static final long serialVersionUID = -1344782236320621800L;

        /**
         * Instantiates a new audio splice exception.
         *
         * @param message the message
         */
        public AudioSpliceException(String message) {
            super(message);
        }

    }

}
