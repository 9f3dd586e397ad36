/*
 * Parses command-line arguments into a Table and runs the three generators on it. Arguments 0 to 2
 * are the output path, the base package and the table name, and each later argument is name:type
 * or name:type:key, where type must be an entry of DataType.DATA_TYPE and its index becomes the
 * column's type code. A malformed argument ends the process through usage() before any file is
 * written. Otherwise BaseBean and DBManager are written first, then the adapter, then the JSP
 * pages.
 */
package com.ixrotra.autojava;

import com.ixrotra.autojava.constant.DataType;
import com.ixrotra.autojava.javabean.CreateAdapter;
import com.ixrotra.autojava.javabean.CreateBaseAndDataBaseManager;
import com.ixrotra.autojava.javabean.CreateJsp;
import com.ixrotra.autojava.model.Table;

import java.util.Arrays;
import java.util.List;

/**
 * 命令行入口: 为一张表生成javabean、adapter和jsp
 */
public class Main {
  private static final String USAGE =
      "usage: java -jar autojava.jar <project path> <package> <table> <column>:<type>[:key] ...\n"
      + "  type: " + String.join(", ", DataType.DATA_TYPE) + "\n"
      + "  e.g.: out com.demo user id:int:key name:String score:float created:java.sql.Timestamp";

  public static void main(String[] args) {
    if (args.length < 4) {
      usage();
    }
    List<String> typeNames = Arrays.asList(DataType.DATA_TYPE);
    int n = args.length - 3;
    String[] names = new String[n];
    int[] types = new int[n];
    int[] keys = new int[n];
    int k = 0;
    for (int i = 0; i < n; i++) {
      String[] p = args[i + 3].split(":");
      names[i] = p[0];
      types[i] = p.length > 1 ? typeNames.indexOf(p[1]) : -1;
      // For example, "id:int" gives type 0, "id" alone gives -1 and is rejected, and
      // "id:int:primary" is rejected because its third part is not "key".
      if (types[i] < 0 || p.length > 3 || (p.length == 3 && !"key".equals(p[2]))) {
        usage();
      }
      if (p.length == 3) {
        keys[k++] = i;
      }
    }
    // keys holds the column positions in argument order, and copyOf trims it to the k positions
    // that were filled.
    Table table = new Table(args[2], names, types, Arrays.copyOf(keys, k));
    CreateBaseAndDataBaseManager.getInstance().createJavaBean(args[0], args[1]);
    CreateAdapter.getInstance().createAdapter(args[0], args[1], table);
    CreateJsp.getInstance().createJsp(args[0], args[1], table);
  }

  private static void usage() {
    System.err.println(USAGE);
    System.exit(1);
  }
}
