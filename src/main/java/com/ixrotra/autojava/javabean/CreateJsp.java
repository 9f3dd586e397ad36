/*
 * Generates the JSP pages of a web interface for listing, searching, adding, editing and deleting
 * the rows of one database table, and writes them into a webroot directory. createJsp stores the
 * output directory, the capitalized table name and the package path in fields of the one shared
 * instance and creates the directory. It then calls the page writers in turn. Each writer builds
 * the page text in a StringBuffer and passes it to Log.writeFile. The generated pages call classes
 * named from the table with Adapter and Manager suffixes, plus BaseBean helpers. Only a table with
 * key columns gets a delete page and the update branch of doadd.
 */
package com.ixrotra.autojava.javabean;

import com.ixrotra.autojava.constant.DataType;
import com.ixrotra.autojava.model.Table;

import java.io.File;

public class CreateJsp {
  /**
   * Created eagerly and the constructor is private, so getInstance is the only way to reach it,
   * and every caller shares the three fields below.
   */
  private static CreateJsp _instance =new CreateJsp();
  /**
   * Output directory, set by createJsp to the given path plus "webroot"; every page writer puts
   * its file here.
   */
  private String dPath;
  /**
   * Table name with its first character upper-cased; it prefixes the generated class references
   * and file names, e.g. table "user" gives UserAdapter and User_list.jsp.
   */
  private String className;
  /**
   * Base package written into each page's import directive, which pulls in its adapter, model and
   * javabean subpackages.
   */
  private String packagePath;
  private CreateJsp() {
  }
  public static CreateJsp getInstance(){
    return _instance;
  }
  protected void createDictory(){
    // Reads dPath, so it only works after createJsp has set that field.
    Log.createDictory(dPath);
  }
  /**
   * Emits a JSP declaration block, so both helpers become static members of the generated page
   * class. Every page that echoes request or bean data includes it. null is written as an empty
   * string.
   */
  private void appendEscapeFunctions(StringBuffer s){
    s.append("<%!\n");
    s.append("private static String escapeHtml(Object o){\n");
    s.append("  String t=o==null?\"\":String.valueOf(o);\n");
    s.append("  StringBuffer b=new StringBuffer(t.length()+16);\n");
    s.append("  for(int k=0;k<t.length();k++){\n");
    s.append("    char ch=t.charAt(k);\n");
    // Each character is looked at once and replaced by at most one entity, so the '&' inside an
    // entity that was just written is never escaped again.
    s.append("    if(ch=='<')b.append(\"&lt;\");\n");
    s.append("    else if(ch=='>')b.append(\"&gt;\");\n");
    s.append("    else if(ch=='&')b.append(\"&amp;\");\n");
    s.append("    else if(ch=='\"')b.append(\"&quot;\");\n");
    s.append("    else if(ch=='\\'')b.append(\"&#39;\");\n");
    s.append("    else b.append(ch);\n");
    s.append("  }\n");
    s.append("  return b.toString();\n");
    s.append("}\n");
    s.append("private static String escapeJs(Object o){\n");
    s.append("  String t=o==null?\"\":String.valueOf(o);\n");
    s.append("  StringBuffer b=new StringBuffer(t.length()+16);\n");
    s.append("  for(int k=0;k<t.length();k++){\n");
    s.append("    char ch=t.charAt(k);\n");
    s.append("    if(Character.isLetterOrDigit(ch)||ch==' '||ch=='_'||ch=='.'||ch=='-')b.append(ch);\n");
    s.append("    else{String h=Integer.toHexString(ch);b.append(\"\\\\u\");for(int n=h.length();n<4;n++)b.append('0');b.append(h);}\n");
    s.append("  }\n");
    s.append("  return b.toString();\n");
    s.append("}\n");
    s.append("%>\n");
  }
  /**
   * Creates <path>/webroot first, then writes the list, add and doadd pages, and for a table with
   * key columns the delete page. Always returns 0.
   */
  public int createJsp(String path,String packagePath,Table table){
    // Nothing below changes r.
    int r=0;
    dPath=path+File.separator+"webroot";
    // These fields must be assigned before the writers run, because the writers read them instead
    // of taking parameters.
    this.className=StringUtil.setFirstCharUpcase(table.getName());
    this.packagePath=packagePath;
    createDictory();
    createList(table);
    createAdd(table);
    createDoAdd(table);
    if(table.getKeyPos().length>0) //有主键才生成删除页面,adapter中才有del
      createDel(table);
    return r;
  }

  protected void createList(Table table){
    StringBuffer s=new StringBuffer(8000);
    String[] c=table.getColumnName();
    int[] keyPos=table.getKeyPos();
    s.append("<%@ page contentType=\"text/html; charset=GBK\" %>\n");
    s.append("<%@ page import=\"").append(this.packagePath).append(".adapter.*,").append(this.packagePath).append(".model.*,")
        .append(this.packagePath).append(".javabean.*\"%>\n");
    appendEscapeFunctions(s);
    s.append("<%try{%>\n");
    s.append("<html>\n");
    s.append("<head>\n");
    s.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">\n");
    s.append("<title>\n");
    s.append("list\n");
    s.append("</title>\n");
    s.append("<script language=\"JavaScript\">\n");
    s.append("function revertAll( chk)\n");
    s.append("  {\n");
    s.append("  for (var i=0;i<chk.elements.length;i++)\n");
    s.append("\t{\n");
    s.append("\tvar e = chk.elements[i];\n");
    s.append("\te.checked = !e.checked;\n");
    s.append("\t}\n");
    s.append("  }\n");
    s.append("function checkAll( chk)\n");
    s.append("  {\n");
    s.append("  for (var i=0;i<chk.elements.length;i++)\n");
    s.append("\t{\n");
    s.append("\tchk.elements[i].checked=true;\n");
    s.append("\t}\n");
    s.append("  }\n");
    s.append("\n");
    s.append("function checkDel(theForm){\n");
    s.append("var i=0;\n");
    s.append("for (i=0;i<theForm.elements.length;i++)\n");
    s.append("\t{\n");
    s.append("\tif(theForm.elements[i].checked){\n");
    s.append("\t\tbreak;\n");
    s.append("\t}\n");
    s.append("\t}\n");
    s.append("if(i!=theForm.elements.length)return confirm(\"确定删除所选择的记录项？\");\n");
    s.append("else{\n");
    s.append("\talert(\"请选择要操作的数据!\");\n");
    s.append(" \treturn false;\n");
    s.append(" \t}\n");
    s.append("}\n");
    s.append("</script>\n");
    s.append("<script language=\"JavaScript\">\n");
    s.append("//搜索js代码\n");
    s.append("ns4=(document.layers)?true:false;\n");
    s.append("ie4=(document.all)?true:false;\n");
    s.append("//查询列列表\n");
    // Each column becomes an Option whose text and value are both the column name; initialize
    // copies these into each condition select when it is first focused.
    s.append("names =new Array(2);\n");
    int i=0;
    for(;i<c.length;i++){
      s.append("names[").append(i).append("]= new Option(\"").append(c[i]).append("\",\"").append(c[i]).append("\");\n");
    }
    s.append("//已有查询条件数量\n");
    // The page starts with one condition row (name1). more() increments num before naming the new
    // row's fields, and checkForm submits num as searchConditionNum.
    s.append("var num=1;\n");
    s.append("//初始化select\n");
    s.append("function initialize(theSelect,sname)\n");
    s.append("{\n");
    // Fills the select only while it still holds just the placeholder option, so focusing it again
    // adds no duplicate options.
    s.append("\tif(theSelect.options.length<2){\n");
    s.append("\tfor(j=0;j<names.length;j++)\n");
    s.append("\t{\n");
    s.append("\t\ttheSelect.add(names[j]);\n");
    s.append("\t}\n");
    s.append("\tselectOne(theSelect,sname);\n");
    s.append("\t}\n");
    s.append("}\n");
    s.append("\n");
    s.append("function selectOne(theSelect,sname){\n");
    s.append("\ttheSelect.value = sname;\n");
    s.append("}\n");
    s.append("\n");
    s.append("function getLayer(name) {\n");
    s.append(" if (document.layers)return(document.layers[name]);\n");
    s.append(" else if (document.all) {\n");
    s.append("\tlayer = eval('document.all.' + name + '.style');\n");
    s.append("\treturn(layer);\n");
    s.append(" } else\n");
    s.append("\treturn(null);\n");
    s.append("}\n");
    s.append("function replaceContent(name, content) {\n");
    s.append("document.all[name].innerHTML=document.all[name].innerHTML+content;\n");
    s.append("}\n");
    s.append("function more(){\n");
    s.append(" if(ns4){alert('对不起,你的浏览器不支持,请使用IE浏览器'); return false;}\n");
    s.append(" if(ie4){\n");
    s.append(" num++;\n");
    // Names the new row's fields name, op and value with the already incremented num appended,
    // continuing the name1/op1/value1 set in the form, so the server can read conditions 1 through
    // searchConditionNum.
    s.append( "\tcontent='<br><select name=\"name'+num+'\"  onFocus=\\\"initialize(this,\"0\");\\\"><option value=\"0\">请选择查询条件</option></select>:<select name=\"op'+num+'\"><option value=\"=\">等于</option><option value=\">\">大于</option><option value=\"<\">小于</option><option value=\"like\">相似</option></select>:<input type=\"text\" name=\"value'+num+'\" size=\"30\" value=\"\">';\n");
    s.append("\treplaceContent(\"searchCondition\",content);\n");
    // Finds the new select by the name it was just given and fills it with the column options.
    s.append("\tinitialize(document.getElementById(\"name\"+num),'0');\n");
    s.append(" }\n");
    s.append(" return false;\n");
    s.append("}\n");
    s.append("function checkForm(theForm){\n");
    s.append("document.searchForm.searchConditionNum.value=num;\n");
    s.append("return true;\n");
    s.append("}\n");
    s.append("//搜索js代码\n");
    s.append("</script>\n");
    s.append("</head>\n");
    s.append("<body>\n");
    s.append("<%\n");
    // The adapter gets the servlet context first. The search condition array is read below as rows
    // 0, 1 and 2, holding the column names, operators and values of each submitted condition.
    s.append(className).append("Adapter opAdapter=").append(className).append("Adapter.getInstance();\n");
    s.append("opAdapter.setContext(this.getServletContext());\n");
    s.append("String[][] c = opAdapter.createSearchCondition(request);\n");
    s.append(className).append("[] v = opAdapter.search(request);\n");
    s.append("String sortBy = request.getParameter(\"sortby\");\n");
    s.append("int sortType = BaseBean.getInt(request.getParameter(\"sorttype\"));\n");
    s.append("int andOr = BaseBean.getInt(request.getParameter(\"andor\"));\n");
    s.append("int PageNum = BaseBean.getInt(request.getParameter(\"PageNum\"));\n");
    // Defaults: sort by "id" when no sort column is given, and page 1 when PageNum is missing or
    // parses to 0.
    s.append("if (sortBy == null||sortBy.length()<1)\n");
    s.append("\tsortBy = \"id\";\n");
    s.append("if (PageNum == 0)\n");
    s.append("      PageNum = 1;\n");
    s.append("int pageCount= BaseBean.getInt(request.getParameter(\"pageCount\"));\n");
    // A pageCount sent with the request is reused. Only when it is 0 does the page ask getCount
    // and take element 1 of the result.
    s.append("if(pageCount==0)pageCount=opAdapter.getCount(request)[1];\n");
    // Rebuilds the current address with its parameters; BaseBean.getPage builds the paging links
    // from it.
    s.append("String url=request.getRequestURI()+\"?\"+BaseBean.getUrl(request);\n");
    s.append("%>\n");
    s.append("  <table width=\"80%\"   borderColor=#d7dfe7 cellSpacing=0\n");
    s.append("\t\t\tborderColorDark=#ffffff cellPadding=2\n");
    s.append("\t\t\talign=center border=1 style=\"font-size: 12pt; color: #000000\">\n");
    s.append("    <tr> <th> 管理").append(className).append("信息 </th> </tr>\n");
    s.append("    <tr> <td> <a href=\"").append(className).append("_add.jsp\" >添加新配置信息</a></td> </tr>\n");
    s.append("  </table>\n");
    s.append("<form name=\"searchForm\" method=\"post\" action=\"").append(className).append("_list.jsp\" onSubmit=\"return checkForm(this)\">\n");
    s.append("  <table width=\"80%\"   borderColor=#d7dfe7 cellSpacing=0\n");
    s.append("\t\t\tborderColorDark=#ffffff cellPadding=2\n");
    s.append("\t\t\talign=center border=1 style=\"font-size: 12pt; color: #000000\">\n");
    s.append("    <tr>\n");
    s.append("      <td  valign=\"bottom\"> 查询:</td> <td>\n");
    s.append("\t  <div id=\"searchCondition\">\n");
    s.append("\t  <select name=\"name1\">\n");
    s.append("\t  <option value=\"0\">请选择查询条件</option>\n");
    s.append("\t  </select>:<select name=\"op1\">\n");
    s.append("\t  <option value=\"=\">等于</option>\n");
    s.append("\t  <option value=\">\">大于</option>\n");
    s.append("\t  <option value=\"<\">小于</option>\n");
    s.append("\t  <option value=\"like\">相似</option>\n");
    s.append("\t  </select>:<input type=\"text\" name=\"value1\" size=\"30\" value=\"\"></div></td>\n");
    s.append("\t  <td valign=\"bottom\"><select name=\"andor\"><option value=\"0\">所有关键词</option><option value=\"1\">任意关键词</option></select></td>\n");
    s.append("    <td valign=\"bottom\">\n");
    s.append("<div id=\"more\">\n");
    // Starts as the number of conditions in the request; checkForm overwrites it with the
    // client-side num on submit.
    s.append("<input type=\"hidden\" value=\"<%=c[0].length%>\" name=\"searchConditionNum\">\n");
    s.append("<input type=\"hidden\" value=\"1\" name=\"PageNum\">\n");
    // escapeHtml is needed here because sortby comes straight from the request and sits inside a
    // quoted attribute.
    s.append("<input type=\"hidden\" value=\"<%=escapeHtml(sortBy)%>\" name=\"sortby\">\n");
    s.append("<input type=\"hidden\" value=\"<%=sortType%>\" name=\"sorttype\">\n");
    s.append("<a href=\"#\" onClick=\"return more()\">↓更多条件↓</a></div>\n");
    s.append("      </td>\n");
    s.append("      <td width=\"9%\" valign=\"bottom\">\n");
    s.append("        <input type=\"submit\" name=\"Submit\" value=\"查询\">\n");
    s.append("      </td>\n");
    s.append("    </tr>\n");
    s.append("  </table>\n");
    s.append("</form>\n");
    s.append("<script  language=\"JavaScript\">\n");
    s.append("//初始化搜索条件\n");
    s.append("initialize(document.searchForm.name1,'0');\n");
    s.append("<%\n");
    // Replays the previous search into the form. For every condition after the first it calls
    // more() to add a row, then sets that row's fields, e.g. two conditions emit name1/op1/value1,
    // then more(), then name2/op2/value2. Values go through escapeJs because they land inside
    // single quotes.
    s.append("out.println(\"document.searchForm.andor.value=\"+andOr);\n");
    s.append("for(int i =0;i<c[0].length;i++){\n");
    s.append("\tif(i!=0)out.println(\"more();\");\n");
    s.append("        out.println(\"document.searchForm.name\"+(i+1)+\".value='\"+escapeJs(c[0][i])+\"';\");\n");
    s.append("        out.println(\"document.searchForm.op\"+(i+1)+\".value='\"+escapeJs(c[1][i])+\"';\");\n");
    s.append("        out.println(\"document.searchForm.value\"+(i+1)+\".value='\"+escapeJs(c[2][i])+\"';\");\n");
    s.append("}%>\n");
    s.append("</script>\n");
    // Posts into the hidden delframe iframe written at the foot of this table, so the delete
    // page's script runs inside this page and reloads it.
    s.append("<form name=\"delform\" method=\"post\" action=\"").append(className).append("_delete.jsp\" target=\"delframe\" onSubmit=\"return checkDel(this)\">\n");
    s.append("  <table width=\"100%\"    borderColor=#d7dfe7 cellSpacing=0\n");
    s.append("\t\t\tborderColorDark=#ffffff cellPadding=2\n");
    s.append("\t\t\talign=center border=1 style=\"font-size: 12pt; color: #000000\">\n");
    s.append("    <tr>\n");
    // The invert, delete and select-all controls and the checkbox column appear only when the
    // table has key columns.
    if(keyPos.length>0){
    s.append("      <td colspan=3> <input name=\"Submit5\" type=\"button\" id=\"Submit5\"  onclick=\"revertAll(document.delform)\" value=\"反选\">\n");
    s.append("        <input name=\"Submit6\" type=\"submit\" id=\"Submit6\" value=\"删除\"> </td>\n");
    }
    s.append("      <td colspan=\"6\">&nbsp;<%=BaseBean.getPage(url,PageNum,pageCount)%></td>\n");
    s.append("    </tr>\n");
    s.append("    <tr>\n");
    if(keyPos.length>0){
    s.append("      <td> <input type=\"button\" name=\"Submit2\" value=\"全选\" onclick=\"checkAll(document.delform)\">\n");
    s.append("      </td>\n");
    }
    for(i=0;i<c.length;i++){
      s.append("      <td >").append(c[i]).append("</td>\n");
    }
    s.append("    </tr>\n");
    s.append("    <%\n");
    s.append("\tfor(int i=0;v!=null&&i<v.length;i++){%>\n");
    s.append("    <tr>\n");
    if(keyPos.length>0){
    // Each checkbox value joins the row's key column values with "@@", e.g. keys id and code with
    // values 5 and A1 give "5@@A1". The delete page gives all checked "keys" values to the
    // adapter's createKeys.
    s.append("      <td width=\"8%\"><input type=\"checkbox\" name=\"keys\" value=\"");
       for(int j=0;j<keyPos.length;j++){
         s.append("<%=escapeHtml(v[i].get").append(StringUtil.setFirstCharUpcase(c[keyPos[j]])).append("())%>");
         if(j!=keyPos.length-1)
           s.append("@@");
       }
    s.append("\">\n      </td>\n");
    }
    for(i=0;i<c.length;i++){
      if(i==0){
        // The first column links to the add page in modify mode, with each key column as a query
        // parameter named after the column. The add page reads those parameters back under the
        // same names.
        s.append("      <td width=\"16%\"><a href=\"").append(className).append("_add.jsp?dotype=modify");
        for(int j=0;j<keyPos.length;j++){
          s.append("&").append(c[keyPos[j]]).append("=<%=escapeHtml(v[i].get").append(StringUtil.setFirstCharUpcase(c[keyPos[j]])).append("())%>");
        }
        s.append("\" >").append("<%=escapeHtml(v[i].get").append(StringUtil.setFirstCharUpcase(c[i])).append("())%>").append("</a></td>\n");

      }else{
        s.append("      <td >").append("<%=escapeHtml(v[i].get").append(StringUtil.setFirstCharUpcase(c[i])).append("())%>").append("</td>\n");
      }
    }

    s.append("    </tr>\n");
    s.append("    <%}%>\n");
    s.append("    <tr>\n");
    if(keyPos.length>0){
    s.append("      <td colspan=3> <input type=\"button\" name=\"Submit3\" value=\"反选\"  onclick=\"revertAll(document.delform)\">\n");
    s.append("        <input type=\"submit\" name=\"Submit4\" value=\"删除\"> </td>");
    }
    s.append("<td colspan=\"6\">&nbsp;<%=BaseBean.getPage(url,PageNum,pageCount)%>");
    s.append("<iframe  width=0 height=0 id=delframe name=delframe ></iframe>");
    s.append("</td>\n    </tr>\n");
    s.append("  </table>\n");
    s.append("</form>\n");
    s.append("</body>\n");
    s.append("</html>\n");
    // Any exception in the page body is printed to the server's error output, and the page stops
    // rendering at that point.
    s.append("<%}catch(Exception e){e.printStackTrace();}%>\n");
    // Written as <Class>_list.jsp in dPath.
    Log.writeFile(s.toString(),dPath+File.separator+className+"_list.jsp",false);
  }

  protected void createAdd(Table table){
    StringBuffer s=new StringBuffer(3000);
    s.append("<%@ page contentType=\"text/html; charset=GBK\" %>\n");
    s.append("<%@ page import=\"").append(this.packagePath).append(".adapter.*,").append(this.packagePath).append(".model.*,")
        .append(this.packagePath).append(".javabean.*\"%>\n");
    appendEscapeFunctions(s);
    s.append("<html>\n");
    s.append("<head>\n");
    s.append("<title>\n");
    s.append("add\n");
    s.append("</title>\n");
    s.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">\n");
    s.append("<script language=\"JavaScript\">\n");
    s.append("function checkForm(theForm){\n");
    s.append("\tif(false) {\n");
    s.append("\t\t//请在此处添加判断\n");
    s.append("\t\treturn false;\n");
    s.append("\t}\n");
    s.append("return true;\n");
    s.append("}\n");
    s.append("</script>\n");
    s.append("\n");
    s.append("</head>\n");
    s.append("<body>\n");
    s.append("<%\n");
    s.append("String dotype=request.getParameter(\"dotype\");//操作类型.\n");
    // With no dotype the page is a blank add form.
    s.append("if(dotype==null)dotype=\"add\";\n");
    s.append(className).append(" v = null;\n");
    int[] keyPos=table.getKeyPos();
    String[] c=table.getColumnName();
    int[] t=table.getColumnType();
    // For each key column the generated page declares a local named after the column and parses it
    // by type code. The comma-joined names become the getByKey argument list, e.g. keys id and
    // code give getByKey(id,code).
    if(keyPos.length>0){
      String keys="";
      for(int i=0;i<keyPos.length;i++){
        if(i==0)
          keys=keys+c[keyPos[i]];
        else
          keys=keys+","+c[keyPos[i]];
        // Code 0 is parsed with BaseBean.getInt, 1 with BaseBean.getFloat, 3 with BaseBean.getTime,
        // and code 2 takes the raw parameter string. The declared Java type is DataType.DATA_TYPE
        // at that code.
        if(t[keyPos[i]]==0){
          s.append(DataType.DATA_TYPE[t[keyPos[i]]]).append(" ").append(c[keyPos[i]]).append(" = BaseBean.getInt(request.getParameter(\"").append(c[keyPos[i]]).append("\"));\n");
        }else if(t[keyPos[i]]==2){
          s.append(DataType.DATA_TYPE[t[keyPos[i]]]).append(" ").append(c[keyPos[i]]).append(" = request.getParameter(\"").append(c[keyPos[i]]).append("\");\n");
        }else if(t[keyPos[i]]==1){
          s.append(DataType.DATA_TYPE[t[keyPos[i]]]).append(" ").append(c[keyPos[i]]).append(" = BaseBean.getFloat(request.getParameter(\"").append(c[keyPos[i]]).append("\"));\n");
        }else if(t[keyPos[i]]==3){
          s.append(DataType.DATA_TYPE[t[keyPos[i]]]).append(" ").append(c[keyPos[i]]).append(" = BaseBean.getTime(request.getParameter(\"").append(c[keyPos[i]]).append("\"));\n");
        }
      }
    s.append("if(\"modify\".equals(dotype))v=").append(className).append("Manager.getInstance().getByKey(").append(keys).append(");\n");
    }
    // Outside modify mode, or when getByKey finds nothing, an empty bean is used, so every field
    // shows the bean's default value.
    s.append("if(v==null){v= new ").append(className).append("();}\n");
    s.append("\n");
    s.append("%>\n");
    s.append("<form method=post action=").append(className).append("_doadd.jsp  name=addForm  onSubmit=\"return checkForm(addForm)\" >\n");
    s.append("  <table width=\"624\" borderColor=#d7dfe7 cellSpacing=0\n");
    s.append("\t\t\tborderColorDark=#ffffff cellPadding=2\n");
    s.append("\t\t\talign=center border=1 style=\"font-size: 12pt; color: #000000\">\n");
    s.append("\t<tr>\n");
    s.append("      <td colspan=2>\n");
    s.append("        <div align=\"center\">添加/修改").append(className).append("信息</div>\n");
    s.append("    </td>  </tr>\n");
    for(int i=0;i<c.length;i++){
      s.append("    <tr>\n");
      s.append("      <td width=\"116\">\n");
      s.append("        <div align=\"right\">").append(c[i]).append("：</div>\n");
      s.append("    </td>\n");
      s.append("      <td width=\"498\">\n");
      // The dotype hidden field is written once, in the first row, so doadd can tell an add from a
      // modify.
      if(i==0)
        s.append("\t  \t<input type=\"hidden\" name=\"dotype\" value=\"<%=escapeHtml(dotype)%>\">\n");
      // Each text field is named after its column, and its value comes from the matching getter.
      // doadd rebuilds the bean from these request parameters.
      s.append("\t\t<input type=\"text\" name=\"").append(c[i]).append("\" value=\"<%=escapeHtml(v.get").append(StringUtil.setFirstCharUpcase(c[i])).append("())%>\">\n");
      s.append("      </td>\n");
      s.append("  </tr>\n");
    }
    s.append("  <tr>\n");
    s.append("      <td colspan=2 align=\"center\">\n");
    s.append("<input type=\"submit\" value=\"确定\">\n");
    s.append("<a href=\"#\" onclick=\"history.back(-1)\">返回</a>\n");
    s.append("    </td>\n");
    s.append("  </tr>\n");
    s.append("</table>\n");
    s.append("</form>\n");
    s.append("</body>\n");
    s.append("</html>\n");

    Log.writeFile(s.toString(),dPath+File.separator+className+"_add.jsp",false);
  }

  protected void createDoAdd(Table table){
    StringBuffer s=new StringBuffer(2000);
    s.append("<%@ page contentType=\"text/html; charset=GBK\" %>\n");
    s.append("<%@ page import=\"").append(this.packagePath).append(".adapter.*,").append(this.packagePath).append(".model.*,").append(this.packagePath).append(".javabean.*\"%>\n");
    s.append("<html>\n");
    s.append("<head>\n");
    s.append("<title>\n");
    s.append("doadd\n");
    s.append("</title>\n");
    s.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">\n");
    s.append("</head>\n");
    s.append("<body>\n");
    s.append("<%\n");
    s.append(className).append(" v = null;\n");
    // generateModel builds the bean from the submitted fields and is passed null as its starting
    // bean. If it returns null, neither branch runs and the default error message is shown.
    s.append("v = ").append(className).append("Adapter.getInstance().generateModel(request,v);\n");
    s.append("String dotype=request.getParameter(\"dotype\");//操作类型.\n");
    s.append("if(dotype==null)dotype=\"add\";\n");
    s.append("String msg =\"参数错误!\";\n");
    s.append("if(v!=null){\n");
    // Any dotype other than "add", or "modify" when the update branch is generated, leaves msg at
    // its default error text.
    s.append("\tif(\"add\".equals(dotype)){\n");
    s.append("        \t").append(className).append("Adapter.getInstance().add(v,request);\n");
    s.append("\t\t\tmsg=\"添加成功\";\n");
    s.append("\t}\n");
    if(table.getKeyPos().length>0){ //有主键adapter中才有update
    s.append("\tif(\"modify\".equals(dotype)){\n");
    s.append("        \t").append(className).append("Adapter.getInstance().update(v,request);\n");
    s.append("\t\tmsg=\"修改成功.\";\n");
    s.append("\t}\n");
    }
    s.append("}\n");
    s.append("\n");
    s.append("%>\n");
    s.append("  <table width=\"624\" borderColor=#d7dfe7 cellSpacing=0\n");
    s.append("\t\t\tborderColorDark=#ffffff cellPadding=2\n");
    s.append("\t\t\talign=center border=1 style=\"font-size: 12pt; color: #000000\">\n");
    s.append("\t<tr>\n");
    s.append("      <td  align=\"center\"><%=msg%>\n");
    s.append("    </td>\n");
    s.append("  </tr>\n");
    s.append("  <tr>\n");
    s.append("      <td  align=\"center\">\n");
    s.append("<a href=\"#\" onclick=\"history.back(-1)\">返回</a>\n");
    // "完成" returns to the list page and "返回" steps back in history.
    s.append("<a href=\"").append(className).append("_list.jsp\">完成</a>\n");
    s.append("    </td>\n");
    s.append("  </tr>\n");
    s.append("</table>\n");
    s.append("</body>\n");
    s.append("</html>\n");

    Log.writeFile(s.toString(),dPath+File.separator+className+"_doadd.jsp",false);
  }

  protected void createDel(Table table){
    StringBuffer s=new StringBuffer(2000);
    s.append("<%@ page contentType=\"text/html; charset=GBK\" %>\n");
    s.append("<%@ page import=\"").append(this.packagePath).append(".adapter.*,").append(this.packagePath).append(".model.*,").append(this.packagePath).append(".javabean.*\"%>\n");
    s.append("<html>\n");
    s.append("<head>\n");
    s.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">\n");
    s.append("<title>\n");
    s.append("delete\n");
    s.append("</title>\n");
    s.append("</head>\n");
    s.append("<body >\n");
    s.append("<%\n");
    // del runs only when createKeys returns a non-null, non-empty array. Otherwise r stays 0 and
    // the alert reports zero deleted rows.
    s.append("Object[][] keys =").append(this.className).append("Adapter.getInstance().createKeys(request);\n");
    s.append("int r =0;\n");
    s.append("if(keys!=null&&keys.length>0){\n");
    s.append("r=").append(className).append("Adapter.getInstance().del(keys,request);\n");
    s.append("}\n");
    s.append("%>\n");
    s.append("<script>\n");
    s.append("alert(\"成功删除<%=r%>条记录\");\n");
    // This page loads inside the list page's hidden iframe, so reloading the parent refreshes the
    // list without the deleted rows.
    s.append("window.parent.location.reload();\n");
    s.append("</script>\n");
    s.append("</body>\n");
    s.append("</html>\n");

    // Written as <Class>_delete.jsp, the name the list page's delete form posts to.
    Log.writeFile(s.toString(),dPath+File.separator+className+"_delete.jsp",false);
  }
}
