/* 登录模块的简单替身（stubs/）：签名工具 */
package com.zenratra.auth.data;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 说明：签名工具
 *
 * */
public class SignTools {

	/** 说明：UTF-8 字节的 SHA-1，小写十六进制 */
	public static String getSHA1(String content){

		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(content.getBytes(StandardCharsets.UTF_8));
			return String.format("%040x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
