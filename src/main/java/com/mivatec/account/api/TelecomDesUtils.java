/*
 * Encrypts and decrypts strings with triple DES in CBC mode with PKCS5 padding under a fixed
 * built-in key, carrying the ciphertext as uppercase hex. encrypt turns UTF-8 text into cipher
 * bytes and then into hex through byte2Hex, and decrypt reverses this through hexStringToBytes.
 * Both build the 24-byte key with toDesKeyBytes and use a zero-filled IV one block long, so equal
 * plaintexts always give equal hex. Each method prints the stack trace and returns null when any
 * step throws.
 */
package com.mivatec.account.api;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TelecomDesUtils {
	 private static final String key="PLACEHOLDER_DES_KEY_24CH";
	 
	 public static String encrypt(String phone) {
		 try{
		    byte[] bytesrc = phone.getBytes("UTF-8");
	             Cipher cipher;
			
		    byte[] raw = toDesKeyBytes(key);

	        cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
	        // DESede has an 8-byte block, so the IV is 8 zero bytes. Padding rounds the input up:
	        // 11 bytes of text become 16 cipher bytes, which is 32 hex characters.
	        int  ivSize = cipher.getBlockSize();  
	        byte[]  iv = new byte[ivSize];  
	        for(int  i = 0; i < ivSize; i++) {  
	            iv[i] = 0;
	        }  
	        IvParameterSpec  ivParams  =  new  IvParameterSpec(iv);
	        //使用CBC模式，需要一个向量iv
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "DESede"), ivParams);
					
		    byte[]    results = cipher.doFinal(bytesrc);
			return byte2Hex(results);
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		    
		    return null;
		 }
	 
	 public static String decrypt(String keyStr)  {
			try{
				    byte[] bytesrc = hexStringToBytes(keyStr);
		            Cipher cipher;
				
				    byte[] raw = toDesKeyBytes(key);
	
			        cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			        int  ivSize = cipher.getBlockSize();  
			        byte[]  iv = new byte[ivSize];  
			        for(int  i = 0; i < ivSize; i++) {  
			            iv[i] = 0;
			        }  
			        IvParameterSpec  ivParams  =  new  IvParameterSpec(iv);
					cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(raw, "DESede"), ivParams);
					
				    byte[]    results = cipher.doFinal(bytesrc);
					return new String(results);
			 }catch(Exception e){
				 e.printStackTrace();
				 return null;
			 }
		}
	 
	 /**
	  * Each byte is masked to the range 0-255 so that negative bytes do not sign-extend, then
	  * padded to two digits. For example, bytes -1 and 10 become ff and 0a, and the method returns
	  * FF0A.
	  */
	 public static String byte2Hex(byte[] b){
		  String stmp="";
		  String sb="";
		  for (int n=0;n<b.length;n++){
		    stmp = (Integer.toHexString(b[n] & 0XFF));
		    sb += (stmp.length()==1)? "0"+stmp : stmp;
		  }
		  return sb.toUpperCase();
	 }
	 
		/**
		 * Each pair of characters becomes one byte, high nibble first: "1F" gives (1<<4)|15 = 31.
		 * An odd length or any non-hex character throws IOException, which decrypt turns into
		 * null.
		 */
		public static byte[] hexStringToBytes(String hexString) throws IOException {  
			//hexString的长度对2取整，作为bytes的长度
			int len = hexString.length()/2;
			byte[] bytes = new byte[len];
			if(hexString.length()%2!=0)
			{
				throw new IOException("hexadecimal string with odd number of characters");
			}
			byte high = 0;//字节高四位
			byte low = 0;//字节低四位
			for(int i=0;i<len;i++){
				//左移四位得到高位
				high = (byte) ((hexVal(hexString.charAt(2*i)) & 0xf)<<4);
				//低位同样校验
				low = (byte) (hexVal(hexString.charAt(2*i+1)) & 0xf);
				bytes[i] = (byte) (high | low);//高地位做或运算
			}
			return bytes;
		}
		/**
		 * Accepts 0-9, A-F and a-f, so hex digits of either case decode.
		 */
		static protected int hexVal(char c) throws IOException{
			if ((c >= '0') && (c <= '9')) {
			      return (c - '0');
			    } else if ((c >= 'A') && (c <= 'F')) {
			      return (c - 'A' + 10);
			    } else if ((c >= 'a') && (c <= 'f')) {
			      return (c - 'a' + 10);
			    }

			    throw new IOException("hexadecimal string contains non hex character");
		}
	 /**
	  * Copies the key's UTF-8 bytes into the 24-byte array that a DESede key spec needs. A key of
	  * 24 or more bytes contributes only its first 24.
	  */
	 private static byte[] toDesKeyBytes(String k) throws Exception {
	        byte[] raw = new byte[24];
	        byte[] src = k.getBytes("UTF-8");
	        if(24>src.length){
	        	System.arraycopy(src, 0, raw, 0, src.length);
	        }  
	        System.arraycopy(src, 0, raw, 0, 24);
	        
	        return raw;
	 }
	 
}
