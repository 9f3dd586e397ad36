/*
 * Loads config.properties from the classpath root once, when the class initializes, into one
 * shared instance. getPerNum reads its perNum entry as an int after trimming whitespace. Any
 * exception while opening or loading the file is rethrown as an IllegalStateException named after
 * the file.
 */
package com.ixrotra.autojava.config;

import java.io.InputStream;
import java.util.Properties;

/**
 * <p>Title: 配置</p>
 * <p>Description: 读取config.properties</p>
 */
public class Config {
  private static Config _instance = new Config();

  private Properties p = new Properties();

  private Config() {
    try (InputStream in = Config.class.getResourceAsStream("/config.properties")) {
      p.load(in);
    }
    catch (Exception e) {
      throw new IllegalStateException("config.properties", e);
    }
  }

  public static Config getInstance() {
    return _instance;
  }

  /**
   * 每页的记录数量
   */
  public int getPerNum() {
    return Integer.parseInt(p.getProperty("perNum").trim());
  }
}
