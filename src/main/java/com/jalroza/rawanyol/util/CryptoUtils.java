/*
 * Hex-encodes byte arrays and hashes strings. md5() passes the enum's algorithm name to
 * hashString, which digests the UTF-8 bytes with MessageDigest and hex-encodes the digest in
 * lowercase.
 */
package com.jalroza.rawanyol.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtils {
  // write bytes as hex
  public static String hex(byte[] bytes) {
    StringBuilder result = new StringBuilder();
    // %02x on a byte yields two lowercase digits, negative bytes included, so the output matches
    // convertByteArrayToHexString.
    for (byte b : bytes)
      result.append(String.format("%02x", b));
    return result.toString();
  }

  public enum HashAlgorithm {
    MD5("MD5"),
    SHA1("SHA1"),
    SHA256("SHA-256");
    private final String mName;

    HashAlgorithm(String name) {
      this.mName = name;
    }

    public String getName() {
      return mName;
    }
  }

  public static String md5(String s) {
    try {
      return CryptoUtils.hashString(s, CryptoUtils.HashAlgorithm.MD5.getName());
    } catch (NoSuchAlgorithmException ignore) {
      // Returns null when the platform lacks the algorithm, so callers must handle null.
      return null;
    }
  }

  public static String hashString(String message, String algorithm) throws NoSuchAlgorithmException {
    return convertByteArrayToHexString(
            MessageDigest.getInstance(algorithm).digest(message.getBytes(StandardCharsets.UTF_8)));
  }

  public static String convertByteArrayToHexString(byte[] arrayBytes) {
    StringBuffer buffer = new StringBuffer();
    for(int i = 0; i < arrayBytes.length; ++i)
      buffer.append(Integer.toString((arrayBytes[i] & 0xFF) + 0x100, 16).substring(1));
    return buffer.toString();
  }
}
