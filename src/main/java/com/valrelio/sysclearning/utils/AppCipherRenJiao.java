/*
 * Passes the application singleton to the Cipher library, returning Cipher.decryptedPath for a
 * page label's file, with filepath given twice, or clearing that label's paths.
 */
package com.valrelio.sysclearning.utils;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.peldevia.paypkg.cipher.Cipher;

public class AppCipherRenJiao {
    public static String getDecryptedPath(String pagelabel, String filepath, String password) {
        return Cipher.decryptedPath(SysApplicationRenJiao.getInstance(), pagelabel, filepath, password, filepath);
    }

    public static void clearDecryptedPath(String pagelabel) {
        Cipher.clearDecryptedPath(SysApplicationRenJiao.getInstance(), pagelabel);
    }
}
