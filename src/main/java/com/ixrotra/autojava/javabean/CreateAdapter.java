/*
 * Writes the Java source of one adapter class for a database table by appending text fragments to
 * a single file. createAdapter computes the target directory, file and package from a base path
 * and package name, then calls the create* methods in a fixed order; each builds a fragment in a
 * StringBuffer and passes it to Log.writeFile with fPath. The fields dPath, fPath, className and
 * packagePath are set once per createAdapter call and read by every later step. Because the one
 * shared instance keeps that state in fields, each createAdapter call must finish before the next
 * begins.
 */
package com.ixrotra.autojava.javabean;

import com.ixrotra.autojava.config.Config;
import com.ixrotra.autojava.constant.DataType;
import com.ixrotra.autojava.model.Table;

import java.io.File;

/**
 * <p>Title: 代码自动生成工具生成-对应数据库表的操作的适配器类</p>
 * <p>Description: 生成的类作用
 * 1、做权限验证
 * 2、配合页面处理.
 * 3、对于select的操作将增加Cache对数据的缓冲作用
 * </p>
 */

public class CreateAdapter {

  /**
   * Directory for the generated file: base path, then "src", then the package as folders, then
   * "adapter".
   */
  private String dPath; //创建类文件的路径
  /**
   * Full path of the generated .java file, dPath plus className plus ".java"; every fragment is
   * written here.
   */
  private String fPath; //创建类具体路径,包括文件名
  /**
   * Name of the generated class, setFirstCharUpcase of the table name plus "Adapter"; also used
   * for the generated singleton field.
   */
  private String className; //类名
  /**
   * Package of the generated class: the given package plus ".adapter". createHead derives the
   * model and javabean imports from it.
   */
  private String packagePath; //生成的adapter类所在的包的路径

  /**
   * 单例,外部不可实例化对象
   */
  private CreateAdapter() {

  }

  //单例模式
  private static CreateAdapter _instance = new CreateAdapter();

  /**
   * Returns the single shared instance, whose fields hold the state of the current createAdapter
   * call.
   */
  public static CreateAdapter getInstance() {
    return _instance;
  }

  /**
   * 创建目录
   */
  protected void createDictory() {
    // Creates dPath, so it depends on createAdapter having set dPath first.
    Log.createDictory(this.dPath);
  }

  /**
   * 创建Adapter类
   * @param path String
   * @param packagePath String
   * @param table Table
   */
  public void createAdapter(String path, String packagePath, Table table) {
    // Example: path "/work" and package "com.a" on a "/" system give "/work/src/com/a", then
    // "/work/src/com/a/adapter" after the suffix below.
    this.dPath = path + File.separator + "src" + File.separator;
    // replaceAll reads a backslash in its replacement as an escape, and a lone trailing backslash
    // makes it throw. The Windows branch therefore passes two backslashes, which produce one
    // literal separator. The regex "\\." matches only a literal dot.
    if ("\\".equals(File.separator)) {
      this.dPath += packagePath.replaceAll("\\.", "\\" + File.separator);
    }
    else {
      this.dPath += packagePath.replaceAll("\\.", File.separator);
    }
    // Generated adapters always go in an "adapter" subpackage, and this.packagePath below must
    // name the same place.
    this.dPath = this.dPath + File.separator + "adapter";

    // Class name and file name come from the same table name, so the public class name matches the
    // file name.
    this.className = StringUtil.setFirstCharUpcase(table.getName())
        + "Adapter";
    this.fPath = this.dPath + File.separator + this.className + ".java";
    this.packagePath = packagePath + ".adapter";

    // The directory must exist before the first fragment is written into it.
    this.createDictory();

    // The order of these calls is the order of members in the generated class. createHead opens
    // the class declaration and is the only write that passes false, so it has to come first.
    this.createHead();
    this.createInitFunction(table);
    this.createCheckType();
    this.createCreateSearchCondition();
    this.createGetCountFunction(table);
    this.createSearchFunction(table);
    this.createGenerateModel(table);
    this.createAddFunction(table);
    this.createGetCacheFunction(table);
    this.createGetByKeyFunction(table);
    this.createGetByKeysFunction(table);

    // update, createKeys and del need key columns. getByKey and getByKeys run unconditionally
    // above, but each checks the key count itself.
    if (table.getKeyPos().length > 0) { //有主键才生成相应的更新和删除的方法
      this.createUpdateFunction(table);
      this.createCreateKeys(table);
      this.createDelFunction(table);
    }

    // Closes the class that createHead opened; no fragment may be written after this.
    Log.writeFile("}", this.fPath);
  }

  /**
   * 创建文件头
   */
  protected void createHead() {
    // Emits the package line, the imports, the class javadoc, the opening of the class and its
    // fields: a singleton, the ServletContext, the Cache, perPage and the column-type map.
    StringBuffer s = new StringBuffer(200);
    s.append("package ").append(this.packagePath).append(";\n");
    s.append("import javax.servlet.http.*;\n");
    s.append("import javax.servlet.ServletContext;\n");
    s.append("import java.util.HashMap;\n");
    s.append("import com.cache.Cache;\n");
    // This replaces the last segment "adapter" of the package, turning "com.a.adapter" into
    // "com.a.model", also when the base package has an "adapter" of its own.
    s.append("import ").append(this.packagePath.replaceFirst("adapter$", "model")).
        append(".*;\n");
    // Same replacement as the model import, ending in "javabean" instead.
    s.append("import ").append(this.packagePath.replaceFirst("adapter$", "javabean")).
        append(".*;\n");
    s.append("/**\n").append(" * <p>Title: 代码自动生成工具生成-对应数据库表的操作的适配器类</p>\n");
    s.append(" * <p>Description: </p>\n");
    s.append(" * @author autogen\n");
    s.append(" * @version 1.0\n");
    s.append(" */\n\n");

    s.append("public class ").append(this.className).append(" {\n");
    // The generated class is also a singleton, reached through the getInstance written by
    // createInitFunction.
    s.append("  private static ").append(this.className).append(" _instance = new ").
        append(this.className).append("();\n");
    s.append("  private ServletContext context;\n");
    s.append("  private Cache cache = null;\n");
    // The page size is read from Config now and written as a literal, so changing it later needs
    // regeneration or setPerPage.
    s.append("  private int perPage = ").append(Config.getInstance().getPerNum()).append(
        "; //每页的记录数量\n");
    // Filled by the generated constructor and read by the generated checkType.
    s.append("  private HashMap _columnType; //数据库列对应的数据类型\n");

    Log.writeFile(s.toString(), this.fPath, false);
  }

  /**
   * 创建初始化函数和getInstance
   * @param table Table
   */
  protected void createInitFunction(Table table) {
    // Emits the private constructor that fills _columnType, followed by getInstance, setContext,
    // setPerPage and getPerPage.
    StringBuffer s = new StringBuffer(200);

    //初始化:主要是初始化各列对应的数据类型
    s.append("  private ").append(this.className).append("() {\n");
    s.append("    _columnType = new HashMap();");

    // Names and type codes are parallel arrays indexed by column. Example: names {"id","title"}
    // with types {0,2} emit put("id", new Integer(0)) and put("title", new Integer(2)).
    String[] c = table.getColumnName();
    int[] t = table.getColumnType();
    for (int i = 0; i < c.length; i++) {
      s.append("    _columnType.put(\"").append(c[i]).append("\", new Integer(").
          append(t[i]).append("));\n");
    }

    s.append("  }\n");

    //getInstance
    s.append("  public static ").append(StringUtil.setFirstCharUpcase(table.getName())).
        append("Adapter getInstance() {\n");
    s.append("    return _instance;\n");
    s.append("  }\n");

    //setContext
    s.append("  public void setContext(ServletContext context) {\n");
    s.append("    this.context = context;\n");
    s.append("  }\n");

    //setPerPage
    s.append("  public void setPerPage(int perPage) {\n");
    s.append("    this.perPage = perPage;\n");
    s.append("  }\n");

    //getPerPage
    s.append("  public int getPerPage() {\n");
    s.append("    return perPage;\n");
    s.append("  }\n");

    Log.writeFile(s.toString(), this.fPath);
  }

  /**
   * 创建列类型校验函数
   */
  protected void createCheckType() {
    StringBuffer s = new StringBuffer(200);
    // Generated checkType returns a column's type code, or -9999 when the name is absent from
    // _columnType. search and getCount treat -9999 as an unknown column.
    s.append("public int checkType(String columnName) {\n");
    s.append("    Object o = this._columnType.get(columnName);\n");
    s.append("    if (o == null)\n");
    s.append("      return -9999;\n");
    s.append("    else\n");
    s.append("      return ( (Integer) o).intValue();\n");
    s.append("  }\n");

    Log.writeFile(s.toString(), this.fPath);
  }

  /**
   * 创建构造SearchCondition函数
   */
  protected void createCreateSearchCondition() {
    // Emits createSearchCondition, which turns request parameters searchConditionNum, nameN,
    // valueN and opN (N from 1) into a filtered condition table.
    StringBuffer s = new StringBuffer(400);
    s.append("public String[][] createSearchCondition(HttpServletRequest request) {\n");
    s.append("    String[][] r = null;\n");
    s.append("    int num = BaseBean.getInt(request.getParameter(\"searchConditionNum\"));\n");
    // Clamps the requested count to between 0 and the number of request parameters. A negative
    // count gives empty arrays, and a huge one cannot size arrays beyond what the request can
    // fill.
    s.append("    num = Math.max(0, Math.min(num, request.getParameterMap().size()));\n");
    s.append("    r = new String[2][num];\n");
    s.append("    for (int i = 0; i < num; i++) {\n");
    s.append("      r[0][i] = request.getParameter(\"name\" + (i + 1));\n");
    s.append("      r[1][i] = request.getParameter(\"value\" + (i + 1));\n");
    s.append("    }\n");
    s.append("    int count = 0;\n");
    // A condition counts only when its name is not "0" and its value is present. The same test is
    // repeated in the copy loop so both loops agree on count.
    s.append("    for (int i = 0; i < num; i++) { //过滤无效查询条件\n");
    s.append("      if (!\"0\".equals(r[0][i]) && r[1][i] != null)\n");
    s.append("        count++;\n");
    s.append("    }\n");
    // The result has row 0 for column names, row 1 for operators and row 2 for values, with one
    // column per kept condition.
    s.append("    String[][] tmp = new String[3][count];\n");
    // j advances only on kept conditions, while i still indexes opN, so operators stay paired.
    // Example: num 3 with name2 "0" keeps conditions 1 and 3, reading op1 and op3.
    s.append("    for (int i = 0, j = 0; i < num && j < count; i++) {\n");
    s.append("      if (!\"0\".equals(r[0][i]) && r[1][i] != null) {\n");
    s.append("        tmp[0][j] = r[0][i];\n");
    s.append("        tmp[1][j] = request.getParameter(\"op\" + (i + 1));\n");
    // A "like" value without a percent sign is wrapped on both sides, so "abc" becomes "%abc%",
    // while "a%c" is left as given.
    s.append("        if(\"like\".equals(tmp[1][j])&&r[1][i].indexOf(\"%\")<0)r[1][i]=\"%\"+r[1][i]+\"%\";\n");
    s.append("        tmp[2][j++] = r[1][i];\n");
    s.append("      }\n");
    s.append("    }\n");
    s.append("    r = tmp;\n");
    s.append("    return r;\n");
    s.append("  }\n");

    Log.writeFile(s.toString(), this.fPath);
  }

  /**
   * 创建查询函数,参数都从request中获取
   */
  protected void createSearchFunction(Table table) {
    // Emits search: builds conditions, converts each value by its column's type code, reads sort
    // and paging parameters, and passes them all to the table's Manager search with perPage.
    StringBuffer s = new StringBuffer(400);
    String modelName = StringUtil.setFirstCharUpcase(table.getName());

    s.append("public ").append(modelName).append("[] search(HttpServletRequest request) {\n");
    s.append("    /** @todo 请在此处添加权限等其它控制 */\n");

    //产生查询条件
    s.append("    ").append(modelName).append("[] r = new ").append(modelName).append(
        "[0];\n");
    s.append("    String[][] c = this.createSearchCondition(request);\n");
    s.append("    if (c.length < 1)\n");
    s.append("      return r;\n");
    // Code 2 keeps the string, 0 becomes Integer via getInt, 1 becomes Double via getFloat, 3 goes
    // through getTime, and any other code keeps the string.
    s.append("    Object[] values = new Object[c[0].length];\n");
    s.append("    int type = 0;\n");
    s.append("    for (int i = 0; i < values.length; i++) {\n");
    s.append("      type = this.checkType(c[0][i]);\n");
    s.append("      if (type == -9999)\n");
    // An unknown column name aborts with the empty array instead of querying.
    s.append("        return r;\n");
    s.append("      else if (type == 2)\n");
    s.append("        values[i] = c[2][i];\n");
    s.append("      else if (type == 0)\n");
    s.append("        values[i] = new Integer(BaseBean.getInt(c[2][i]));\n");
    s.append("      else if (type == 1)\n");
    s.append("        values[i] = new Double(BaseBean.getFloat(c[2][i]));\n");
    s.append("      else if (type == 3)\n");
    s.append("        values[i] = BaseBean.getTime(c[2][i]);\n");
    s.append("      else\n");
    s.append("        values[i] = c[2][i];\n");
    s.append("    }\n");

    //产生排序及查询方式等相关参数
    s.append("    String sortBy = request.getParameter(\"sortby\");\n");
    s.append("    int sortType = BaseBean.getInt(request.getParameter(\"sorttype\"));\n");
    s.append("    int andOr = BaseBean.getInt(request.getParameter(\"andor\"));\n");
    s.append("    int PageNum = BaseBean.getInt(request.getParameter(\"PageNum\"));\n");
    // A missing or unknown sortby falls back to a column fixed at generation time: the first key
    // column if there is one, otherwise column 0. Example: keyPos {2} and columns {"a","b","c"}
    // give "c".
    s.append("    if (sortBy == null||this.checkType(sortBy) == -9999)\n");
    s.append("      sortBy = \"").append(table.getColumnName()[ (table.getKeyPos().length > 0) ?
                                     table.getKeyPos()[0] :
                                     0]).append("\";\n"); //如存在主键则默认按主键排序,否则用第一列
    // A page number of 0 is turned into the first page.
    s.append("    if (PageNum == 0)\n");
    s.append("      PageNum = 1;\n");
    // Argument order is names, typed values, operators, sort column, sort type, and/or flag, page,
    // and page size.
    s.append("    r = ").append(modelName).append(
        "Manager.getInstance().search(c[0], values, c[1], sortBy, sortType, andOr, PageNum,\n");
    s.append("                                              this.perPage);\n");
    s.append("    return r;\n");
    s.append("  }\n");

    Log.writeFile(s.toString(), this.fPath);
  }

  /**
   * 创建获取记录数函数
   * @param table Table
   */
  protected void createGetCountFunction(Table table) {
    // Emits getCount, which repeats search's condition building and type conversion but passes no
    // sort or page, calling the Manager's getCount with andOr and perPage.
    StringBuffer s = new StringBuffer(400);
    String modelName = StringUtil.setFirstCharUpcase(table.getName());

    s.append("  public int[] getCount(HttpServletRequest request) {\n");
    s.append("    /** @todo 请在此处添加权限等其它控制 */\n");

    //产生查询条件
    s.append("    int[] r = new int[2];\n");
    s.append("    String[][] c = this.createSearchCondition(request);\n");
    s.append("    if (c.length < 1)\n");
    s.append("      return r;\n");
    s.append("    Object[] values = new Object[c[0].length];\n");
    s.append("    int type = 0;\n");
    s.append("    for (int i = 0; i < values.length; i++) {\n");
    s.append("      type = this.checkType(c[0][i]);\n");
    s.append("      if (type == -9999)\n");
    s.append("        return r;\n");
    s.append("      else if (type == 2)\n");
    s.append("        values[i] = c[2][i];\n");
    s.append("      else if (type == 0)\n");
    s.append("        values[i] = new Integer(BaseBean.getInt(c[2][i]));\n");
    s.append("      else if (type == 1)\n");
    s.append("        values[i] = new Double(BaseBean.getFloat(c[2][i]));\n");
    s.append("      else if (type == 3)\n");
    s.append("        values[i] = BaseBean.getTime(c[2][i]);\n");
    s.append("      else\n");
    s.append("        values[i] = c[2][i];\n");
    s.append("    }\n");
    s.append("    int andOr = BaseBean.getInt(request.getParameter(\"andor\"));\n");
    s.append("    r = ").append(modelName).append(
        "Manager.getInstance().getCount(c[0], values, c[1], andOr,\n");
    s.append("                                             this.perPage);\n");
    s.append("    return r;\n");
    s.append("  }\n");

    Log.writeFile(s.toString(), this.fPath);

  }

  /**
   * 创建解析request,并填充model的函数
   */
  protected void createGenerateModel(Table table) {
    // Emits generateModel, which fills the given model, or a new one when it is null, by calling
    // set plus the upper-cased column name with that column's request parameter. Each value is
    // converted by type code as in search.
    StringBuffer s = new StringBuffer(400);
    String modelName = StringUtil.setFirstCharUpcase(table.getName());

    s.append("  public ").append(modelName).append(
        " generateModel(HttpServletRequest request, ");
    s.append(modelName).append(" r) {\n");
    s.append("    if (r == null)r = new ").append(modelName).append("();\n");
    String[] c = table.getColumnName();
    int[] t = table.getColumnType();
    for (int i = 0; i < c.length; i++) {
      // A column whose type code is not 0 to 3 gets no setter call and keeps its existing value.
      if (t[i] == 2) {
        s.append("    r.set").append(StringUtil.setFirstCharUpcase(c[i])).append(
            "(request.getParameter(\"").append(c[i]).append("\"));\n");
      }
      else if (t[i] == 0) {
        s.append("    r.set").append(StringUtil.setFirstCharUpcase(c[i])).append(
            "(BaseBean.getInt(request.getParameter(\"").append(c[i]).append("\")));\n");
      }
      else if (t[i] == 1) {
        s.append("    r.set").append(StringUtil.setFirstCharUpcase(c[i])).append(
            "(BaseBean.getFloat(request.getParameter(\"").append(c[i]).append("\")));\n");
      }
      else if (t[i] == 3) {
        s.append("    r.set").append(StringUtil.setFirstCharUpcase(c[i])).append(
            "(BaseBean.getTime(request.getParameter(\"").append(c[i]).append("\")));\n");
      }
    }
    s.append("    return r;\n  }\n");

    Log.writeFile(s.toString(), this.fPath);
  }

  /**
   * 创建添加函数
   * @param table Table
   */
  protected void createAddFunction(Table table) {
    // Emits add, which only forwards to the Manager's add and returns its int; the cache is not
    // touched, since a new record has no cached entry.
    StringBuffer s = new StringBuffer(200);
    s.append("  public int add(").append(StringUtil.setFirstCharUpcase(table.getName()));
    s.append(" o,HttpServletRequest request){\n");
    s.append("    /** @todo 请在此处添加权限等其它相关控制 */\n");
    s.append("    int r = 0;\n");
    s.append("    r=").append(StringUtil.setFirstCharUpcase(table.getName())).append(
        "Manager.getInstance().add(o);\n");
    s.append("    return r;\n  }\n");

    Log.writeFile(s.toString(), this.fPath);
  }

  /**
   * 创建更新函数，其它相关的操作可以在此处添加
   * @param table Table
   */
  protected void createUpdateFunction(Table table) {
    // Emits update, which forwards to the Manager's update and then evicts the object's cache
    // entry so the next getByKey reloads it.
    StringBuffer s = new StringBuffer(200);

    s.append("  public int update(").append(StringUtil.setFirstCharUpcase(table.getName())).
        append(" o,HttpServletRequest request){\n");
    s.append("    /** @todo 请在此处添加权限等其它相关控制 */\n");
    s.append("    int r = 0;\n");

    s.append("    r=").append(StringUtil.setFirstCharUpcase(table.getName())).append(
        "Manager.getInstance().update(o);\n");

    s.append("    try {//清除Cache\n");

    int[] keyPos = table.getKeyPos();
    String[] c = table.getColumnName();
    String makeKey = "";
    // Builds the cache key from the object's key getters joined by ",". Example: keys id and code
    // give String.valueOf(o.getId())+","+String.valueOf(o.getCode()), the same format getByKey
    // stores under.
    for (int i = 0; i < keyPos.length; i++) {
      makeKey += "String.valueOf(o.get" + StringUtil.setFirstCharUpcase(c[keyPos[i]]) +
          "())";
      if (i != keyPos.length - 1)makeKey += "+\",\"+";
    }

    s.append("      this.getCache().remove(").append(makeKey).append(");\n");

    s.append("    }\n");
    // A failure to evict, such as getCache throwing with no context, is swallowed, so the
    // Manager's result is still returned.
    s.append("    catch (Exception e) {}\n");
    s.append("\n");

    s.append("    return r;\n").append("  }\n");

    Log.writeFile(s.toString(), this.fPath);
  }

  /**
   * 创建Object[][] keys,即从页面获取的主键列表
   */
  protected void createCreateKeys(Table table) {
    // Emits createKeys, which reads the multi-valued "keys" parameter. It returns null when that
    // is absent or empty, otherwise an array with one row per key column and one column per
    // submitted value.
    StringBuffer s = new StringBuffer(200);
    s.append("  public Object[][] createKeys(HttpServletRequest request){\n");

    s.append("    Object[][] r =null;\n");
    s.append("    String[] keys = request.getParameterValues(\"keys\");\n");
    s.append("    if(keys==null||keys.length<1) return r;\n");

    s.append("    r = new Object[").append(table.getKeyPos().length).append("][keys.length];\n");
    s.append("    String[] s=null;\n");
    s.append("    for(int i =0;i<keys.length;i++){\n");

    int[] t = table.getColumnType();
    int[] keyPos = table.getKeyPos();

    // With several key columns, each submitted value holds the parts joined by "@@". Example:
    // "5@@ab" with key types {0,2} sets r[0][i] to Integer 5 and r[1][i] to "ab".
    if (keyPos.length > 1) { //多个主键用@@连接
      s.append("      s = keys[i].split(\"@@\");\n");
      for (int i = 0; i < keyPos.length; i++) {
        if (t[keyPos[i]] == 0) {
          s.append("      r[").append(i).append("][i]=new Integer(BaseBean.getInt(s[").
              append(i).append("]));\n");
        }
        else if (t[keyPos[i]] == 2) {
          s.append("      r[").append(i).append("][i]=s[").append(i).append("];\n");
        }
        else if (t[keyPos[i]] == 1) {
          // Code 1 key parts become Float here, while search converts code 1 values to Double.
          s.append("      r[").append(i).append("][i]=new Float(BaseBean.getFloat(s[").
              append(i).append("]));\n");
        }
        // The codes are exclusive, so this plain if still emits at most one line per key. A code
        // outside 0 to 3 emits nothing and leaves that cell null.
        if (t[keyPos[i]] == 3) {
          s.append("      r[").append(i).append("][i]=BaseBean.getTime(s[").append(i).
              append("]);\n");
        }
      }

    }
    else { //单个主键不需用split
      // A single key column uses each submitted value whole, converted by the same type-code
      // rules.
      if (t[keyPos[0]] == 0) {
        s.append("      r[0][i]=new Integer(BaseBean.getInt(keys[i]));\n");
      }
      else if (t[keyPos[0]] == 2) {
        s.append("      r[0][i]=keys[i];\n");
      }
      else if (t[keyPos[0]] == 1) {
        s.append("      r[0][i]=new Float(BaseBean.getFloat(keys[i]));\n");
      }
      if (t[keyPos[0]] == 3) {
        s.append("      r[0][i]=BaseBean.getTime(keys[i]);\n");
      }
    }
    s.append("    }\n");

    s.append("    return r;\n");
    s.append("  }\n");
    s.append("\n");

    Log.writeFile(s.toString(), this.fPath);
  }

  /**
   * 创建删除函数
   * @param table Table
   */
  protected void createDelFunction(Table table) {
    // Emits del, which passes the key table to the Manager's del, then evicts one cache entry per
    // deleted record.
    StringBuffer s = new StringBuffer(200);
    s.append("  public int del(Object[][] keys,HttpServletRequest request){\n");
    s.append("    /** @todo 请在此处添加权限等其它相关控制 */\n");
    s.append("    int r = 0;\n");
    s.append("    r=").append(StringUtil.setFirstCharUpcase(table.getName())).append(
        "Manager.getInstance().del(keys);\n");

    s.append("    try {//清除Cache\n");

    s.append("      StringBuffer sb=new StringBuffer(20);\n");
    // Each entry is evicted by all its key values joined by ",", the key that getByKey and update
    // use.
    s.append("      for(int i=0;i<keys[0].length;i++){\n");
    // One buffer is reused for every record, so it is cleared before each key is built.
    s.append("        sb.delete(0,sb.length());\n");
    // Column i of keys is one record. Example: keys {{1,2},{"a","b"}} evict "1,a" and then "2,b".
    s.append("        for(int j=0;j<keys.length;j++)sb.append(j>0?\",\":\"\").append(keys[j][i]);\n");
    s.append("        this.getCache().remove(sb.toString());\n");
    s.append("      }\n");

    s.append("    }\n");
    s.append("    catch (Exception e) {}\n");
    s.append("    return r;\n");
    s.append("\n").append("  }\n");

    Log.writeFile(s.toString(), this.fPath);
  }

  /**
   * 创建getCache
   * @param table Table
   */
  protected void createGetCacheFunction(Table table) {
    // Emits getCache, which lazily binds the cache to a ServletContext attribute named after the
    // model plus "_Cache", creating and storing a new Cache when none exists.
    StringBuffer s = new StringBuffer(200);
    String modelName = StringUtil.setFirstCharUpcase(table.getName());
    s.append("   /**\n");
    s.append("   * 取存放数据的Cache\n");
    s.append("   * @return Cache\n");
    s.append("   * @throws java.lang.Exception\n");
    s.append("   */\n");
    s.append("  public Cache getCache() throws Exception {\n");
    s.append("    if (cache == null) {\n");
    // Without a context there is nowhere to find or store the shared cache, so the call fails with
    // an exception.
    s.append("      if (this.context == null)\n");
    s.append("        throw new Exception(\"上下文为空,请通过setContext(ServletContext context)设置上下文!\");\n");
    // Looking up the context attribute first reuses a cache that already exists there, and the
    // attribute name gives each table its own cache.
    s.append("      this.cache = (Cache) context.getAttribute(\"").append(modelName).append(
        "_Cache\");\n");
    s.append("      if (this.cache == null) {\n");
    // The cache is created and stored while holding the context's monitor, and the null check is
    // repeated inside it.
    s.append("        synchronized (this.context) {\n");
    s.append("          if (this.cache == null) {\n");
    s.append("            this.cache = new Cache(); //使用默认参数构建数据缓存Cache,可以通过设置setMaxSize()和setMaxLifetime()来修改默认设置\n");
    s.append("            context.setAttribute(\"").append(modelName).append(
        "_Cache\", this.cache);\n");
    s.append("          }\n");
    s.append("        }\n");
    s.append("      }\n");
    s.append("    }\n");
    s.append("    return cache;\n");
    s.append("  }\n");

    Log.writeFile(s.toString(), this.fPath);
  }

  /**
   * 创建根据主键取数据的函数
   * @param table Table
   */
  protected void createGetByKeyFunction(Table table) {
    // Emits getByKey only when the table has key columns. It tries the cache, falls back to the
    // Manager's getByKey, and caches any record found.
    StringBuffer s = new StringBuffer(200);
    String modelName = StringUtil.setFirstCharUpcase(table.getName());
    if (table.getKeyPos().length >0) {//已经有主键,否则不创建此方法
      s.append("  /**\n");
      s.append("   * 根据主键取信息,使用数据缓存\n");
      s.append("   * @param 主键\n");
      s.append("   * @return 对象\n");
      s.append("   */\n");
      s.append("public ").append(modelName).append(" getByKey(");

      int[] keyPos = table.getKeyPos();
      int[] t = table.getColumnType();
      String[] c = table.getColumnName();

      String makeKey = ""; //构造用来在生成Cache中记录的Key用

      String keys=""; //用于调用其它函数

      // One parameter per key column, typed through DataType.DATA_TYPE. Example: key columns id
      // and code give parameters "id,code" for the Manager call and key
      // String.valueOf(id)+","+String.valueOf(code).
      for (int i = 0; i < keyPos.length; i++) {
        keys +=c[keyPos[i]];
        s.append(DataType.DATA_TYPE[t[keyPos[i]]]).append(" ").append(c[keyPos[i]]);
        makeKey += "String.valueOf(" + c[keyPos[i]]+")";
        if (i != keyPos.length - 1){
          keys +=",";
          makeKey += "+\",\"+";
          s.append(",");
        }
      }

      s.append("){\n");
      s.append("    ").append(modelName).append(" r = null;\n");
      s.append("    try {\n");
      s.append("      String key = ").append(makeKey).append(";\n");
      s.append("      r = (").append(modelName).append(") (this.getCache().get(key));\n");
      s.append("      if (r == null){\n");
      s.append("        r = ").append(modelName).append(
          "Manager.getInstance().getByKey(").append(keys).append(");\n");
      s.append("      if (r != null)\n");
      s.append("        this.getCache().add(key, r);}\n");
      s.append("    }\n");
      s.append("    catch (Exception e) {\n");
      s.append("      e.printStackTrace();\n");
      s.append("    }\n");
      // A missing record or any exception yields a new empty model, so callers never receive null.
      s.append("    if (r == null)\n");
      s.append("      r = new ").append(modelName).append("();\n");
      s.append("    return r;\n");
      s.append("  }\n");

      Log.writeFile(s.toString(), this.fPath);
    }
  }

  /**
   * 创建根据主键数组取数据的函数
   * @param table Table
   */
  protected void createGetByKeysFunction(Table table) {
    // Only tables with exactly one key column get getByKeys, since the batch lookup and its cache
    // key use a single value.
    if (table.getKeyPos().length != 1)return; //主键数不为1，直接返回
    StringBuffer s = new StringBuffer(200);
    String modelName = StringUtil.setFirstCharUpcase(table.getName());

    s.append("  /**\n");
    s.append("   * 更加主键取对象列表\n");
    s.append("   * @param 主键数组\n");
    s.append("   * @return 对象数组\n");
    s.append("   */\n");
    s.append("  public ").append(modelName).append("[] getByKeys(");

    // Emits getByKeys: each key is looked up in the cache first, the misses are fetched in one
    // Manager.getByKeys call and cached, and any remaining gaps are filled through getByKey.
    int[] keyPos = table.getKeyPos();
    int[] t = table.getColumnType();
    String[] c = table.getColumnName();

    s.append(DataType.DATA_TYPE[t[keyPos[0]]]).append("[] ").append(c[keyPos[0]]);

    s.append(") throws Exception {\n");

    s.append("    ").append(modelName).append("[] r = new ").append(modelName).append(
        "[0];\n");
    s.append("    if (").append(c[keyPos[0]]).append(" == null || ").append(c[keyPos[0]]).append(
        ".length < 1)\n");
    s.append("      return r;\n");
    s.append("    int num = 0;\n");
    s.append("    r = new ").append(modelName).append("[").append(c[keyPos[0]]).append(
        ".length];\n");
    s.append("    StringBuffer key = new StringBuffer(20);\n");
    s.append("    for (int i = 0; i < r.length; i++) {\n");
    s.append("      key.delete(0, key.length());\n");
    // StringBuffer.append renders the element as String.valueOf would, so the key matches
    // getByKey's single-column key format.
    s.append("      key.append(").append(c[keyPos[0]]).append("[i]);\n");
    s.append("      r[i] = (").append(modelName).append(
        ") (this.getCache().get(key.toString()));\n");
    s.append("      if (r[i] == null)\n");
    s.append("        num++;\n");
    s.append("    }\n");
    s.append("    if (num > 0) { //某些数据不在Cache中\n");
    // Collects only the missed keys, in their original order. Example: three keys where the second
    // and third miss give a two-element array.
    s.append("      ").append(DataType.DATA_TYPE[t[keyPos[0]]]).append("[] t = new ").
        append(DataType.DATA_TYPE[t[keyPos[0]]]).append("[num];\n");
    s.append("      for (int i = 0, j = 0; i < r.length; i++) {\n");
    s.append("        if (r[i] == null)\n");
    s.append("          t[j++] = ").append(c[keyPos[0]]).append("[i];\n");
    s.append("      }\n");
    s.append("      ").append(modelName).append(
        "[] ot = ").append(modelName).append("Manager.getInstance().getByKeys(t);\n");
    s.append("      for (int i = 0; i < ot.length; i++) {\n");
    s.append("        key.delete(0, key.length());\n");
    // Fetched records are cached under their own key getter, since the Manager's result is not
    // indexed by input position.
    s.append("        key.append(ot[i].get").append(StringUtil.setFirstCharUpcase(c[keyPos[
        0]])).append("());\n");
    s.append("        this.getCache().add(key.toString(), ot[i]);\n");
    s.append("      }\n");
    s.append("      for (int i = 0; i < r.length; i++) {\n");
    s.append("        if (r[i] == null)\n");
    // Each slot still empty calls getByKey, which now finds fetched records in the cache. A key
    // the Manager did not return gets an empty model, so no slot stays null.
    s.append("          r[i] = this.getByKey(").append(c[keyPos[0]]).append("[i]);\n");
    s.append("      }\n");
    s.append("    }\n");
    s.append("    return r;\n");
    s.append("  }\n");
    s.append("\n");

    Log.writeFile(s.toString(), this.fPath);
  }

}
