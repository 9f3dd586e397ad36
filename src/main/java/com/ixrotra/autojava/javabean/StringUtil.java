/*
 * Uppercases only the first character and keeps the rest, so an empty string makes substring
 * throw.
 */
package com.ixrotra.autojava.javabean;

public class StringUtil {
  private StringUtil() {
  }

  /**
   * 首字母大写: "user"返回"User"
   */
  public static String setFirstCharUpcase(String s) {
    return s.substring(0, 1).toUpperCase() + s.substring(1);
  }
}
