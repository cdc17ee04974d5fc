/*
 * Parses an ASN.1-style encoded public key by reading length headers. It skips the outer node's
 * tag and length to reach its content, reads the first inner element into mode, and reads the
 * element after it into index. Both arrays are filled once in the constructor, and the getters
 * return them directly.
 */
package com.landania.csp.rsa.util;

/**
 * 公钥
 *
 */
public class RsaPubKey {

    private byte[] mode;
    private byte[] index;

    // 获得公钥
    public RsaPubKey(byte[] bsPubKey) {
        // 包含公钥ASN节点
        byte[] lengthBs = DataConverter.byteCopy(bsPubKey, 1, 1);
        // splitLength is the offset where content starts: 2 when the length fits in one byte, or 3
        // or 4 when extra length bytes follow.
        int remainderLength = 0;
        int splitLength = 2;
        // Any length byte other than 0x80 is read as 0x80 plus a count of following length bytes,
        // so 0x82 means two bytes follow.
        if (lengthBs[0] > -128) {
            int length = DataConverter.byte2UInt(lengthBs[0])
                    - DataConverter.byte2UInt((byte) 0x80);
            lengthBs = DataConverter.byteCopy(bsPubKey, 2, length);

            remainderLength = DataConverter.byteArrayToInt(lengthBs);
            if (remainderLength > 255) {
                splitLength = 4;
            } else {
                splitLength = 3;
            }

        } else {
            remainderLength = DataConverter.byte2UInt(lengthBs[0]);
        }
        // 去掉包含公钥的ASN节点和长度节点
        byte[] remainderKey = DataConverter.byteCopy(bsPubKey, splitLength,
                remainderLength);

        // First: mode
        lengthBs = DataConverter.byteCopy(remainderKey, 1, 1);
        int modeLength = 0;
        splitLength = 2;
        if (lengthBs[0] > -128) {
            int length = DataConverter.byte2UInt(lengthBs[0])
                    - DataConverter.byte2UInt((byte) 0x80);
            lengthBs = DataConverter.byteCopy(remainderKey, 2, length);
            modeLength = DataConverter.byteArrayToInt(lengthBs);
            if (remainderLength > 255) {
                splitLength = 4;

            } else {
                splitLength = 3;
            }
        } else {
            modeLength = DataConverter.byte2UInt(lengthBs[0]);
        }

        // Only mode lengths that are a multiple of 128, or one more than one, such as 129, are
        // accepted.
        if ((modeLength % 128 != 0) && (modeLength % 128 != 1)) {

            throw new RuntimeException("The public mode length is wrong!");
        }

        mode = DataConverter.byteCopy(remainderKey, splitLength, modeLength);

        // Second: index
        lengthBs = DataConverter.byteCopy(remainderKey, splitLength + modeLength
                + 1, 1);
        // The index element starts right after mode, so its length byte sits one byte further on
        // and its content two bytes further on.
        int indexLength = DataConverter.byte2UInt(lengthBs[0]);

        index = DataConverter.byteCopy(remainderKey, splitLength + modeLength
                + 2, indexLength);

    }

    public byte[] getMode() {
        return mode;
    }

    public byte[] getIndex() {
        return index;
    }
}
