package com.mivatec.common.utils;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class RSAUtilTest {

    @Test
    public void textLongerThanOneBlockIsEncryptedBlockByBlockForTheServerKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);
        String json = "{\"appCode\":\"flowcircle\",\"mobile\":\"13300000000\",\"verifyCode\":\"123456\","
                + "\"operatorCode\":\"0\",\"recNo\":\"\",\"note\":\"超过一个分段的内容\"}";

        byte[] encrypted = Base64.decode(RSAUtil.encryptByCertificate(json, publicKey), Base64.DEFAULT);

        assertEquals(2 * 128, encrypted.length);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int offset = 0; offset < encrypted.length; offset += 128) {
            plain.write(cipher.doFinal(encrypted, offset, 128));
        }
        assertEquals(json, plain.toString("UTF-8"));
    }
}
