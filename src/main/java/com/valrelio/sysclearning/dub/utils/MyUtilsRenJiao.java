/*
 * Holds static byte and text helpers for dubbing. CombineBinary reads each listed file in full and
 * writes their raw bytes back to back into one output file, adding or removing no headers.
 * byteMerger joins two arrays, and getDubShareText builds a share caption from a score.
 */
package com.valrelio.sysclearning.dub.utils;

import com.valrelio.sysclearning.dub.base.BaseActivityRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MyUtilsRenJiao{
    private static String TAG = "MyUtils";

    /**
     * Combines binaries from stored array of auido file paths from storage
     * to one voice
     * @param audios: string array of paths of auido files from storage
     * @param outputFileName: Path of voice file.
     * @return TRUE if succesfull else FALSE
     * @throws IOException
     */
    public  static boolean CombineBinary(String[] audios,String outputFileName) throws IOException {
        BaseActivityRenJiao.Ilog(TAG,"CombineBinary:entry");
        try {
            int num = 0;
            ArrayList<Byte> vocab = new ArrayList<Byte>();

            // File.length() is 0 for a missing file, so such a file adds nothing to the total, and
            // opening it below then fails.
            for (int i = 0; i < audios.length; i ++) {
                File aFile = new File(audios[i]);
                num += (int) aFile.length();
            }
            BaseActivityRenJiao.Ilog(TAG, "CombineBinary: num == " + num);
            // With a total of zero nothing is read, yet an empty output file is still written and
            // true is returned.
            if (num > 0) {
                byte[] bs = new byte[num];
                for (int i = 0; i < audios.length; i ++) {
                    File aFile = new File(audios[i]);
                    FileInputStream someFlieStream = new FileInputStream(aFile);
                    try {
                    // Lengths are cast to int, so each file and the total must stay below 2 GB.
                    byte[] buffer = new byte[(int) aFile.length()];
                    int offset = 0;
                    int numRead = 0;
                    // Loops until the buffer is full or read returns -1; a file that shrinks
                    // between length() and the read leaves offset short.
                    while (offset < buffer.length&& (numRead = someFlieStream.read(buffer, offset, buffer.length - offset)) >= 0) {
                        offset += numRead;
                    }
                    // This IOException is not caught here and propagates to the caller.
                    if (offset != buffer.length) {
                        throw new IOException("Could not completely read file "+ aFile.getName());
                    }
                    // Example: inputs of 10 and 20 bytes become 30 list entries, first file first,
                    // which turn into the 30-byte output.
                    AddArray(vocab, buffer);
                    } finally {
                        someFlieStream.close();
                    }
                }
            }
            BaseActivityRenJiao.Ilog(TAG, "CombineBinary:entry == " + vocab.size());
            byte[] vocabBytes = new byte[vocab.size()];
            for (int i = 0; i < vocab.size(); i ++) {
                vocabBytes[i] = vocab.get(i).byteValue();
            }

            // Creates or truncates the output file.
            FileOutputStream fout = new FileOutputStream(outputFileName);
            try {
                fout.write(vocabBytes);
            } finally {
                fout.close();
            }

            BaseActivityRenJiao.Ilog(TAG,"CombineBinary:exit with success");
            return true;
        } catch (FileNotFoundException e) {
            // Only FileNotFoundException, from a missing input or an output that cannot be opened,
            // yields false; other IOExceptions are thrown.
            e.printStackTrace();
            BaseActivityRenJiao.Ilog(TAG,"CombineBinary   :exit with error");
            return false;
        }
    }

    private static void AddArray(ArrayList<Byte> vocab, byte[] values) {
        for (int i = 0; i < values.length; i ++) {
            vocab.add(values[i]);
        }
    }

    /**
     * 合并数组
     * @param byte_1
     * @param byte_2
     * @return
     */
    public static byte[] byteMerger(byte[] byte_1, byte[] byte_2){
        // The result holds byte_1 then byte_2; for example, lengths 3 and 2 give 5 bytes with
        // byte_2 starting at index 3.
        byte[] byte_3 = new byte[byte_1.length+byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }
    //根据分数生成配音分享文案
    public static String getDubShareText(String index,String title, String msg, float grade){
        // The one-star text is the default for any grade below 60.
        String endString="默默一星，累觉不爱";
        if (UtilsRenJiao.isNull(msg)){
            msg = "";
        }
        // Thresholds are tested from the top down, so 85 fails the first test and gets the
        // three-star text. The result is 【index】, then msg, then title and the star text joined by
        // fixed Chinese words.
        if (grade>=90) {
            endString = "无敌四星，所向披靡";
        }else if (grade>=80) {
            endString = "超群三星，更进一步";
        }else if (grade>=60) {
            endString = "萌萌二星，再接再厉";
        }
        return "【"+index+"】"+msg+"在"+title+"获得"+endString;
    }

}
