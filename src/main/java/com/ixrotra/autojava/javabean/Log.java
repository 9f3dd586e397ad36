/*
 * Static helpers that create output directories and write generated text to files encoded as GBK,
 * either appending to a file or replacing it. Each write opens and closes its own stream, and any
 * failure is rethrown as an IllegalStateException that carries the path.
 */
package com.ixrotra.autojava.javabean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * <p>Title: 文件输出</p>
 * <p>Description: 生成的文件以GBK编码写出</p>
 */
public class Log {
  private Log() {
  }

  /**
   * 创建目录及其父目录
   */
  public static void createDictory(String path) {
    new File(path).mkdirs();
  }

  /**
   * 把text追加到文件末尾
   */
  public static void writeFile(String text, String path) {
    writeFile(text, path, true);
  }

  /**
   * append为false时覆盖原文件
   */
  public static void writeFile(String text, String path, boolean append) {
    try (Writer w = new OutputStreamWriter(new FileOutputStream(path, append), "GBK")) {
      w.write(text);
    }
    catch (Exception e) {
      throw new IllegalStateException(path, e);
    }
  }
}
