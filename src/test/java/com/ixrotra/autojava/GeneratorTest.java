/*
 * Runs the generators into a JUnit temporary folder and checks the files they write, reading them
 * back as GBK. Some tests go further: they cut a generated method out and compile it with the
 * system Java compiler, or compile the whole generated DBManager and drive it through FakeJndi's
 * proxies, which record each close() call. The adapter and jsp helpers build an item table from
 * the shared COLUMNS and TYPES, so only the key positions change from case to case. The last tests
 * run Main in this JVM and in a child JVM.
 */
package com.ixrotra.autojava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixrotra.autojava.javabean.CreateAdapter;
import com.ixrotra.autojava.javabean.CreateBaseAndDataBaseManager;
import com.ixrotra.autojava.javabean.CreateJsp;
import com.ixrotra.autojava.model.Table;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneratorTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static final String[] COLUMNS = {"id", "code", "score", "at"};
  /**
   * Type codes index DataType.DATA_TYPE, so these columns are int, String, float and
   * java.sql.Timestamp in that order.
   */
  private static final int[] TYPES = {0, 2, 1, 3};

  private String out() {
    return tmp.getRoot().getPath();
  }

  /**
   * Decodes as GBK because Log writes every generated file in that encoding, and the Chinese text
   * in BaseBean would not match under another charset.
   */
  private String read(String relative) throws Exception {
    return new String(Files.readAllBytes(tmp.getRoot().toPath().resolve(relative)),
                      Charset.forName("GBK"));
  }

  /**
   * The path follows the package and the capitalized table name, so "com.demo" and table "item"
   * give src/com/demo/adapter/ItemAdapter.java.
   */
  private String adapter(String pkg, int... keyPos) throws Exception {
    CreateAdapter.getInstance().createAdapter(out(), pkg, new Table("item", COLUMNS, TYPES, keyPos));
    return read("src/" + pkg.replace('.', '/') + "/adapter/ItemAdapter.java");
  }

  /** Compiles the generated members into a class of its own and loads it. */
  private Class<?> compile(String name, String members) throws Exception {
    // Each name gets its own folder, so two compiled classes never share a directory or a class
    // loader root.
    Path src = tmp.newFolder(name).toPath().resolve(name + ".java");
    Files.write(src, ("public class " + name + " {" + members + "}").getBytes("UTF-8"));
    // The compiler's run returns 0 only when compilation succeeds, so any syntax error in the
    // generated members fails the test here.
    assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null,
        src.toString()));
    return new java.net.URLClassLoader(new java.net.URL[] {
        src.getParent().toUri().toURL()}).loadClass(name);
  }

  private void jsp(int... keyPos) {
    CreateJsp.getInstance().createJsp(out(), "com.demo", new Table("item", COLUMNS, TYPES, keyPos));
  }

  @Test
  public void createJavaBeanWritesBaseBeanAndDBManager() throws Exception {
    CreateBaseAndDataBaseManager.getInstance().createJavaBean(out(), "com.demo");
    String base = read("src/com/demo/javabean/BaseBean.java");
    assertTrue(base.startsWith("package com.demo.javabean;"));
    assertTrue(base.contains("生成分页代码"));
    assertTrue(read("src/com/demo/javabean/DBManager.java").contains("public class DBManager {"));
  }

  @Test
  public void createJavaBeanKeepsExistingFiles() throws Exception {
    Path dir = tmp.newFolder("src", "com", "demo", "javabean").toPath();
    Files.write(dir.resolve("BaseBean.java"), "mine".getBytes());
    CreateBaseAndDataBaseManager.getInstance().createJavaBean(out(), "com.demo");
    assertEquals("mine", read("src/com/demo/javabean/BaseBean.java"));
    assertTrue(new File(dir.toFile(), "DBManager.java").exists());
  }

  @Test
  public void baseBeanGetFloatParsesNegativeNumbers() throws Exception {
    CreateBaseAndDataBaseManager.getInstance().createJavaBean(out(), "com.demo");
    String base = read("src/com/demo/javabean/BaseBean.java");
    int start = base.indexOf("  public static float getFloat(String id)");
    // The end index is the position of "\n  }\n" plus 4, which covers the newline, two spaces and
    // the closing brace, so the cut text is the complete method.
    java.lang.reflect.Method f = compile("Num", base.substring(start,
        base.indexOf("\n  }\n", start) + 4)).getMethod("getFloat", String.class);
    assertEquals(-1.5f, f.invoke(null, "-1.5"));
    // Shows that an empty string yields 0 rather than an exception, and that a leading dot parses
    // as a fraction.
    assertEquals(0f, f.invoke(null, ""));
    assertEquals(0.5f, f.invoke(null, ".5"));
  }

  @Test
  public void dbManagerQueryWithoutValuesUsesGivenDatabase() throws Exception {
    CreateBaseAndDataBaseManager.getInstance().createJavaBean(out(), "com.demo");
    String db = read("src/com/demo/javabean/DBManager.java");
    // Looks only at text from the overload that takes Object[] values onward, so the check hits
    // the branch that passes through to the query taking a database name.
    String body = db.substring(db.indexOf("Object[] values,\n"));
    assertTrue(body.contains("if (values == null || values.length < 1) {\n"
                             + "        return executeQuery(sql, dataBase);"));
  }

  /** JNDI for the generated DBManager: every object it hands out is a proxy that notes close(). */
  public static class FakeJndi implements javax.naming.spi.InitialContextFactory {
    static java.util.List<String> closed = new java.util.ArrayList<>();

    public javax.naming.Context getInitialContext(java.util.Hashtable<?, ?> env) {
      return (javax.naming.Context) fake(javax.naming.Context.class);
    }

    static Object fake(Class<?> type) {
      return java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
          (proxy, m, args) -> {
            // lookup, getConnection, createStatement, prepareStatement and executeQuery each hand
            // back another recording proxy, so a whole JNDI-to-ResultSet chain is built without a
            // database.
            switch (m.getName()) {
              case "close": closed.add(type.getSimpleName()); return null;
              case "lookup": return fake(javax.sql.DataSource.class);
              case "getConnection": return fake(java.sql.Connection.class);
              case "createStatement": return fake(java.sql.Statement.class);
              case "prepareStatement": return fake(java.sql.PreparedStatement.class);
              case "executeQuery": return fake(java.sql.ResultSet.class);
              // Other methods return 1 for int results, such as an update count, false for boolean
              // ones and null otherwise.
              default: return m.getReturnType() == int.class ? 1
                  : m.getReturnType() == boolean.class ? false : null;
            }
          });
    }
  }

  @Test
  public void dbManagerClosesItsStatements() throws Exception {
    CreateBaseAndDataBaseManager.getInstance().createJavaBean(out(), "com.demo");
    // A minimal sun.jdbc.rowset.CachedRowSet whose populate does nothing is written so that the
    // generated DBManager, which refers to it, can compile.
    Path rowSet = tmp.newFolder("src", "sun", "jdbc", "rowset").toPath()
        .resolve("CachedRowSet.java");
    Files.write(rowSet, ("package sun.jdbc.rowset;\n"
        + "public class CachedRowSet { public void populate(java.sql.ResultSet rs) {} }").getBytes());
    // -encoding GBK is needed because DBManager.java was written in GBK, and both sources compile
    // together into the src folder.
    assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null,
        "-encoding", "GBK", rowSet.toString(), out() + "/src/com/demo/javabean/DBManager.java"));
    Class<?> db = new java.net.URLClassLoader(new java.net.URL[] {
        new File(out(), "src").toURI().toURL()}).loadClass("com.demo.javabean.DBManager");
    // Points new InitialContext instances at FakeJndi, so DBManager's lookup gets the recording
    // proxies.
    System.setProperty(javax.naming.Context.INITIAL_CONTEXT_FACTORY, FakeJndi.class.getName());
    FakeJndi.closed.clear();
    db.getMethod("executeQuery", String.class, String.class).invoke(null, "select 1", "jndi");
    db.getMethod("executeQuery", String.class, Object[].class).invoke(null, "select ?",
        new Object[] {1});
    db.getMethod("executeUpdate", String.class).invoke(null, "delete");
    // Each call must close in reverse order of opening: two queries close ResultSet, statement and
    // Connection, and the update closes its Statement and Connection.
    assertEquals(java.util.Arrays.asList("ResultSet", "Statement", "Connection", "ResultSet",
        "PreparedStatement", "Connection", "Statement", "Connection"), FakeJndi.closed);
  }

  @Test
  public void createAdapterWritesSingleKeyAdapter() throws Exception {
    String a = adapter("com.demo", 0);
    assertTrue(a.startsWith("package com.demo.adapter;"));
    assertTrue(a.contains("import com.demo.model.*;"));
    assertTrue(a.contains("public class ItemAdapter {"));
    assertTrue(a.contains("public Item getByKey(int id){"));
    assertTrue(a.contains("public Item[] getByKeys(int[] id)"));
    assertTrue(a.contains("public int update(Item o,"));
    // With one int key, each key string is parsed with BaseBean.getInt and boxed into row 0 of the
    // key matrix.
    assertTrue(a.contains("r[0][i]=new Integer(BaseBean.getInt(keys[i]));"));
    assertTrue(a.contains("public int del(Object[][] keys,"));
    assertTrue(a.trim().endsWith("}"));
  }

  @Test
  public void createAdapterFollowsKeyColumns() throws Exception {
    // Key positions 1, 2 and 3 make code, score and at a composite key, so the single-key
    // getByKeys is not generated.
    String composite = adapter("com.demo", 1, 2, 3);
    assertTrue(composite.contains("getByKey(String code,float score,java.sql.Timestamp at)"));
    assertFalse(composite.contains("getByKeys("));
    // Composite keys arrive as one string joined by "@@", and each part i is parsed by its own
    // column type into row i.
    assertTrue(composite.contains("s = keys[i].split(\"@@\");"));
    assertTrue(composite.contains("r[2][i]=BaseBean.getTime(s[2]);"));
    assertTrue(composite.contains("remove(String.valueOf(o.getCode())+\",\"+String.valueOf(o.getScore())+\",\"+String.valueOf(o.getAt()))"));
    // a float key part is a Float, so del's cache key is the float's text, as in getByKey
    assertTrue(composite.contains("r[1][i]=new Float(BaseBean.getFloat(s[1]));"));
    assertTrue(adapter("com.demo", 2).contains("r[0][i]=new Float(BaseBean.getFloat(keys[i]));"));
    // del evicts by the same "code,score,at" key that getByKey and update use
    assertTrue(composite.contains("sb.append(j>0?\",\":\"\").append(keys[j][i]);"));

    // With no key columns, only search is generated, sorted by the first column, and every
    // key-based method is absent.
    String keyless = adapter("com.demo");
    assertTrue(keyless.contains("public Item[] search("));
    assertTrue(keyless.contains("sortBy = \"id\";"));
    for (String m : new String[] {"getByKey", "update(", "createKeys(", " del("}) {
      assertFalse(m, keyless.contains(m));
    }
  }

  @Test
  public void createAdapterImportsSiblingPackages() throws Exception {
    // A package name that contains "adapter" still gets the .model and .javabean imports as
    // siblings of the base package.
    String a = adapter("com.dataadapter", 0);
    assertTrue(a.contains("import com.dataadapter.model.*;"));
    assertTrue(a.contains("import com.dataadapter.javabean.*;"));
  }

  @Test
  public void createAdapterTakesPageSizeFromConfig() throws Exception {
    java.util.Properties p = new java.util.Properties();
    // Reads the same config.properties that Config loads, so the expected page size follows the
    // resource rather than a fixed number.
    p.load(getClass().getResourceAsStream("/config.properties"));
    assertTrue(adapter("com.demo", 0).contains(
        "private int perPage = " + p.getProperty("perNum").trim() + ";"));
  }

  @Test
  public void createJspWritesFourPages() throws Exception {
    jsp(0);
    String list = read("webroot/Item_list.jsp");
    assertTrue(list.startsWith("<%@ page contentType=\"text/html; charset=GBK\" %>"));
    assertTrue(list.contains("com.demo.adapter.*,com.demo.model.*,com.demo.javabean.*"));
    assertTrue(list.contains("ItemAdapter opAdapter=ItemAdapter.getInstance();"));
    // one condition row to start with, so more() adds name2 next
    assertTrue(list.contains("var num=1;"));
    assertTrue(read("webroot/Item_add.jsp").contains(
        "int id = BaseBean.getInt(request.getParameter(\"id\"));"));
    assertTrue(read("webroot/Item_doadd.jsp").contains("ItemAdapter.getInstance().update(v,request);"));
    assertTrue(read("webroot/Item_delete.jsp").contains("ItemAdapter.getInstance().del(keys,request);"));
  }

  @Test
  public void createJspFollowsKeyColumns() throws Exception {
    // Key positions 2, 1 and 3 show that getByKey's argument order follows keyPos, not the column
    // order.
    jsp(2, 1, 3);
    String add = read("webroot/Item_add.jsp");
    assertTrue(add.contains("float score = BaseBean.getFloat(request.getParameter(\"score\"));"));
    assertTrue(add.contains("java.sql.Timestamp at = BaseBean.getTime(request.getParameter(\"at\"));"));
    assertTrue(add.contains("getByKey(score,code,at)"));

    // Deleting and recreating the root empties the folder, so the keyless run's files cannot be
    // confused with the keyed ones.
    tmp.delete();
    tmp.create();
    jsp();
    assertFalse(read("webroot/Item_doadd.jsp").contains("update("));
    assertTrue(read("webroot/Item_doadd.jsp").contains("ItemAdapter.getInstance().add(v,request);"));
    // Without keys, doadd calls add instead of update, and no delete page is written.
    assertFalse(new File(tmp.getRoot(), "webroot/Item_delete.jsp").exists());
  }

  @Test
  public void escapeHelpersWriteNullAsEmpty() throws Exception {
    jsp(0);
    String add = read("webroot/Item_add.jsp");
    // Takes the text between the first "<%!" and the "%>" that follows it, the page's declaration
    // block, and compiles it as class members.
    String decl = add.substring(add.indexOf("<%!") + 3, add.indexOf("%>", add.indexOf("<%!")));
    Class<?> c = compile("Esc", decl);
    for (String m : new String[] {"escapeHtml", "escapeJs"}) {
      java.lang.reflect.Method f = c.getDeclaredMethod(m, Object.class);
      f.setAccessible(true);
      assertEquals("", f.invoke(null, (Object) null));
      assertEquals(m, "escapeHtml".equals(m) ? "a&lt;b" : "a\\u003cb", f.invoke(null, "a<b"));
    }
  }

  @Test
  public void mainWritesAllFilesAndKeepsBaseBean() throws Exception {
    // Running Main twice into the same folder shows that the second table's run leaves the first
    // run's BaseBean byte for byte unchanged.
    Main.main(new String[] {out(), "com.demo", "user", "id:int:key", "name:String"});
    String base = read("src/com/demo/javabean/BaseBean.java");
    Main.main(new String[] {out(), "com.demo", "order", "no:String:key", "at:java.sql.Timestamp"});
    assertEquals(base, read("src/com/demo/javabean/BaseBean.java"));
    for (String f : new String[] {"src/com/demo/javabean/DBManager.java",
        "src/com/demo/adapter/UserAdapter.java", "src/com/demo/adapter/OrderAdapter.java",
        "webroot/User_list.jsp", "webroot/User_add.jsp", "webroot/User_doadd.jsp",
        "webroot/User_delete.jsp", "webroot/Order_delete.jsp"}) {
      assertTrue(f, new File(tmp.getRoot(), f).exists());
    }
    assertTrue(read("src/com/demo/adapter/OrderAdapter.java").contains(
        "getByKey(String no)"));
  }

  @Test
  public void mainRejectsBadArguments() throws Exception {
    // Each bad case runs Main in a child JVM because usage() calls System.exit, which would
    // otherwise end the test JVM.
    String java = System.getProperty("java.home") + "/bin/java";
    // The cases are too few arguments, an unknown type and a third part other than "key".
    String[][] bad = {{out(), "com.demo", "user"}, {out(), "com.demo", "user", "id:long"},
        {out(), "com.demo", "user", "id:int:primary"}};
    for (String[] args : bad) {
      String[] cmd = new String[args.length + 4];
      cmd[0] = java;
      cmd[1] = "-cp";
      cmd[2] = System.getProperty("java.class.path");
      cmd[3] = Main.class.getName();
      System.arraycopy(args, 0, cmd, 4, args.length);
      Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
      String text = new String(p.getInputStream().readAllBytes());
      assertNotEquals(0, p.waitFor());
      assertTrue(text.startsWith("usage:"));
    }
    // All validation happens before any generator runs, so no rejected run leaves a file in the
    // folder.
    assertEquals(0, tmp.getRoot().list().length);
  }
}
