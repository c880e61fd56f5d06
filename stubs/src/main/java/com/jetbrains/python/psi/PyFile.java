// Stand-in for the Python plug-in's file: builds from a .py file's text only its top-level functions with their decorators, calls with their positional, keyword and dict arguments, and string literals; the rest stays plain tokens.
package com.jetbrains.python.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.PsiFileImpl;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PyFile extends PsiFileImpl {
  private static final IElementType TOKEN = new IElementType("Py:TOKEN");
  private static final IElementType EXPRESSION = new IElementType("Py:EXPRESSION");
  private static final Pattern TOKENS = Pattern.compile(
    "(?<ws>[ \\t\\f]+|\\\\\\r?\\n|\\r?\\n)|(?<comment>#[^\\r\\n]*)" +
    "|(?<string>(?i:[rbuf]{0,2})(?:'''[\\s\\S]*?'''|\"\"\"[\\s\\S]*?\"\"\"|'(?:\\\\.|[^'\\\\\\n])*'|\"(?:\\\\.|[^\"\\\\\\n])*\"))" +
    "|(?<name>[A-Za-z_]\\w*)|\\d[\\w.]*|==|!=|<=|>=|\\*\\*|//|->|:=|\\S");
  private final List<String> myTokens = new ArrayList<>();
  private final List<Integer> myOffsets = new ArrayList<>();
  private final String myText;
  private int myIndex;

  public PyFile(Project project, VirtualFile file, String text) {
    super(project, file);
    myText = text;
    Matcher matcher = TOKENS.matcher(text);
    while (matcher.find()) {
      myTokens.add(matcher.group());
      myOffsets.add(matcher.start());
    }
    while (myIndex < myTokens.size()) parseTopLevel(this);
  }

  public PyFunction findTopLevelFunction(String name) {
    for (PsiElement child : getChildren()) {
      if (child instanceof PyFunction function && name.equals(function.getName())) return function;
    }
    return null;
  }

  private String token(int index) {
    return index < myTokens.size() ? myTokens.get(index) : "";
  }

  private boolean isName(String token) {
    return !token.isEmpty() && (Character.isLetter(token.charAt(0)) || token.charAt(0) == '_') && !isString(token);
  }

  private static boolean isString(String token) {
    return token.endsWith("'") || token.endsWith("\"");
  }

  private static boolean isSpace(String token) {
    return token.isBlank() || token.startsWith("#") || token.startsWith("\\");
  }

  private boolean atLineStart() {
    int offset = myOffsets.get(myIndex);
    return offset == 0 || myText.charAt(offset - 1) == '\n';
  }

  /** The index after a dotted name that starts here, or -1. */
  private int dottedNameEnd(int index) {
    if (!isName(token(index))) return -1;
    while (token(index + 1).equals(".") && isName(token(index + 2))) index += 2;
    return index + 1;
  }

  private void leaf(PsiElementBase parent) {
    String token = myTokens.get(myIndex++);
    parent.add(isString(token) ? new PyStringLiteralExpression(token) : new PsiElementBase(TOKEN, token));
  }

  private void skipSpaces(PsiElementBase parent) {
    while (myIndex < myTokens.size() && isSpace(token(myIndex))) leaf(parent);
  }

  private void parseTopLevel(PsiElementBase file) {
    if ((token(myIndex).equals("@") || token(myIndex).equals("def")) && atLineStart()) {
      parseFunction(file);
    }
    else if (dottedNameEnd(myIndex) > 0 && token(dottedNameEnd(myIndex)).equals("(")) {
      file.add(parseCall(new PyCallExpression(PyCallExpression.CALL)));
    }
    else {
      leaf(file);
    }
  }

  private void parseFunction(PsiElementBase file) {
    PyFunction function = new PyFunction();
    if (token(myIndex).equals("@")) {
      PyDecoratorList decorators = new PyDecoratorList();
      while (token(myIndex).equals("@")) {
        PyDecorator decorator = new PyDecorator();
        leaf(decorator);
        if (dottedNameEnd(myIndex) > 0) parseCall(decorator);
        decorators.add(decorator);
        skipSpaces(decorators);
      }
      function.add(decorators);
    }
    if (token(myIndex).equals("def")) {
      leaf(function);
      skipSpaces(function);
      // The name token is left in place, so for def f(x): the next step reads f(x) as a call under
      // the file, and the body follows as siblings of the function. In the plug-in, the name,
      // parameters and body belong to the PyFunction.
      if (isName(token(myIndex))) function.setName(token(myIndex));
    }
    file.add(function);
  }

  /** The callee and, where a parenthesis follows, the arguments. */
  private PyCallExpression parseCall(PyCallExpression call) {
    PyReferenceExpression callee = new PyReferenceExpression();
    for (int end = dottedNameEnd(myIndex); myIndex < end; ) leaf(callee);
    call.add(callee);
    if (!token(myIndex).equals("(")) return call;
    PyArgumentList arguments = new PyArgumentList();
    leaf(arguments);
    while (myIndex < myTokens.size()) {
      skipSpaces(arguments);
      if (token(myIndex).equals(")")) {
        leaf(arguments);
        break;
      }
      int next = myIndex + 1;
      while (isSpace(token(next))) next++;
      if (isName(token(myIndex)) && token(next).equals("=")) {
        PyKeywordArgument keyword = new PyKeywordArgument();
        while (myIndex <= next) leaf(keyword);
        skipSpaces(keyword);
        keyword.add(parseExpression(")"));
        arguments.add(keyword);
      }
      else {
        arguments.add(parseExpression(")"));
      }
      skipSpaces(arguments);
      if (token(myIndex).equals(",")) leaf(arguments);
    }
    call.add(arguments);
    return call;
  }

  /** A string, dict or call; else the tokens up to a comma or the closing bracket (in a dict, also a colon) at this depth. */
  private PsiElementBase parseExpression(String closing) {
    String token = token(myIndex);
    int nameEnd = dottedNameEnd(myIndex);
    if (isString(token)) return new PyStringLiteralExpression(myTokens.get(myIndex++));
    if (nameEnd > 0 && token(nameEnd).equals("(")) return parseCall(new PyCallExpression(PyCallExpression.CALL));
    if (token.equals("{")) return parseDict();
    PsiElementBase expression = new PsiExpression();
    int depth = 0;
    while (myIndex < myTokens.size()) {
      token = token(myIndex);
      if (depth == 0 && (token.equals(",") || token.equals(closing) || token.equals(":") && closing.equals("}"))) break;
      if ("([{".contains(token)) depth++;
      if (")]}".contains(token)) depth--;
      leaf(expression);
    }
    return expression;
  }

  private PyDictLiteralExpression parseDict() {
    PyDictLiteralExpression dict = new PyDictLiteralExpression();
    leaf(dict);
    while (myIndex < myTokens.size()) {
      skipSpaces(dict);
      if (token(myIndex).equals("}")) {
        leaf(dict);
        break;
      }
      PyKeyValueExpression entry = new PyKeyValueExpression();
      entry.add(parseExpression("}"));
      skipSpaces(entry);
      if (token(myIndex).equals(":")) {
        leaf(entry);
        skipSpaces(entry);
        entry.add(parseExpression("}"));
      }
      dict.add(entry);
      skipSpaces(dict);
      if (token(myIndex).equals(",")) leaf(dict);
    }
    return dict;
  }

  /** Any other expression: plain tokens. */
  private static final class PsiExpression extends PsiElementBase implements PyExpression {
    PsiExpression() {
      super(EXPRESSION);
    }
  }
}
