/*
 * Holds one table's name and parallel arrays, where columnName[i] has type code columnType[i],
 * plus keyPos, the indices of the key columns in the order given. The constructor stores the given
 * arrays as they are, so later changes by the caller show through the getters.
 */
package com.ixrotra.autojava.model;

/**
 * <p>Title: 数据库表</p>
 * <p>Description: 表名、列名、每列的类型代码(见DataType)和主键列在列中的位置</p>
 */
public class Table {
  private String name;
  private String[] columnName;
  private int[] columnType;
  private int[] keyPos;

  public Table(String name, String[] columnName, int[] columnType, int[] keyPos) {
    this.name = name;
    this.columnName = columnName;
    this.columnType = columnType;
    this.keyPos = keyPos;
  }

  public String getName() {
    return name;
  }

  public String[] getColumnName() {
    return columnName;
  }

  public int[] getColumnType() {
    return columnType;
  }

  public int[] getKeyPos() {
    return keyPos;
  }
}
