// Stand-in for the old Aria download library (com.arialyy.aria): its file md5.
package com.arialyy.aria.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class CheckUtil {

    /** Lower-case hex md5 of the file, or "" when it cannot be read. */
    public static String getMD5(String filePath) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(filePath);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    md.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
