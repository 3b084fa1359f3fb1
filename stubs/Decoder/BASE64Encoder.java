/*
 * Stand-in for the third-party Decoder.BASE64Encoder class: Base64 text of a byte array.
 */
package Decoder;

import android.util.Base64;

public class BASE64Encoder {

    /**
     * Standard Base64 alphabet with padding, on one line.
     */
    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
