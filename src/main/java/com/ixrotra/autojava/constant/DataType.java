package com.ixrotra.autojava.constant;

/**
 * <p>Title: 数据类型</p>
 * <p>Description: 以类型代码为下标的java类型: 0 int, 1 float, 2 String, 3 java.sql.Timestamp</p>
 */
public class DataType {
  public static final String[] DATA_TYPE = {
      "int", "float", "String", "java.sql.Timestamp"};
}
