package com.mivatec.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 摘要，结果为小写十六进制
 */
public class MD5Security {

    public static String getMD5(String text) {
        return EncoderByMd5(text);
    }

    public static String EncoderByMd5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return bytes2Hex(md.digest(String.valueOf(text).getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 文件不存在或读取失败时返回空字符串
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return bytes2Hex(md.digest());
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static String bytes2Hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
