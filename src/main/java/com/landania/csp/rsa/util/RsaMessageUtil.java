/*
 * Builds an RSA-style block as bytes: a 00 02 header, a length field and the hex of the message,
 * then padding that is either a repeated character or non-zero random bytes, a 00 separator, and
 * finally the bytes of str. The block is assembled as a hex string and converted to bytes once at
 * the end.
 */
package com.landania.csp.rsa.util;

import java.security.SecureRandom;

/**
 * 集合RSA封装成内部使用的数据格式
 *
 */
public class RsaMessageUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Each zero byte is redrawn as nextInt(255)+1, which lies in 1..255, so no padding byte can
     * equal the 00 separator.
     */
    private static String nonZeroRandomHex(int byteLen) {
        byte[] bytes = new byte[byteLen];
        RANDOM.nextBytes(bytes);
        for (int i = 0; i < bytes.length; i++) {
            while (bytes[i] == 0) {
                bytes[i] = (byte) (RANDOM.nextInt(255) + 1);
            }
        }
        return DataConverter.bytesToHexString(bytes);
    }

    public static byte[] getAppendCharMessage(String str, String message,
            int modeLen, char c) {
        return getAppendCommonMessage(str, message, modeLen, true, c);
    }

    public static byte[] getAppendRandomMessage(String str, String message,
            int modeLen) {
        return getAppendCommonMessage(str, message, modeLen, false, 'F');

    }

    private static byte[] getAppendCommonMessage(String str, String message,
            int modeLen, boolean isAppendChar, char c) {
        byte[] strBytes = str.getBytes();
        String strHex = DataConverter.bytesToHexString(strBytes);
        StringBuffer sb = new StringBuffer();
        sb.append("00");
        sb.append("02");

        // A length one more than a multiple of 128, such as 129, is treated as 128.
        if (modeLen % 128 == 1)
            modeLen--;

        int messageLen = message.length();
        message = DataConverter.toHexString(message);
        byte[] b = DataConverter.int2NumberByteArray2(messageLen);
        sb.append(DataConverter.bytesToHexString(b));

        sb.append(message);

        // For example, modeLen 128, a 16-byte str and a 10-character message give 128-3-16-2-10 =
        // 97 padding bytes.
        int paddingLen = (modeLen - 3 - strBytes.length - 2 - messageLen);
        if (isAppendChar)
            DataConverter.getSamechar(paddingLen * 2, c, sb);
        else {
            // random padding must not contain the 00 separator byte
            sb.append(nonZeroRandomHex(paddingLen));
        }
        sb.append("00");
        sb.append(strHex);
        return DataConverter.hexString2Bytes(sb.toString());
    }
}
