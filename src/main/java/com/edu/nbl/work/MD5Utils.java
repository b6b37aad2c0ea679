/*
 * Turns bytes into their MD5 digest written as 32 lowercase hex characters, two per digest byte.
 * It returns an empty string if the algorithm is unavailable.
 */
package com.edu.nbl.work;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    public static String getMessageDigest(byte[] pwd){
        try {
            //16的摘要 32位小写
            MessageDigest mDigest = MessageDigest.getInstance("md5");
            //使用把具体的算法 md5
            byte[] bs = mDigest.digest(pwd); // 做了摘要  返回是一个16长度的字节数组
            StringBuilder sb = new StringBuilder();

            for (byte b : bs) {
                // Masking lifts the signed byte into 0 to 255, so -1 becomes 255, written "ff".
                // Values below 16 get a leading zero, so 10 gives "0a".
                int temp = b & 0xff;
                String s = "";
                if (temp < 16 && temp >= 0) {
                    s += "0"+Integer.toHexString(temp);
                }else {
                    s += Integer.toHexString(temp);
                }
                sb.append(s);
            }
            return sb.toString();


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
