// Stand-in for the host IDE's JSON parser: builds the PSI tree of a JSON text, white space and punctuation included.
package com.intellij.json.psi;

import com.intellij.json.JsonElementTypes;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

final class JsonPsiParser {
  static final IElementType COMMA = JsonElementTypes.COMMA;
  static final IElementType COLON = new IElementType("COLON");
  static final IElementType BRACE = new IElementType("BRACE");
  static final IElementType LITERAL = new IElementType("LITERAL");
  static final IElementType ARRAY = new IElementType("ARRAY");
  static final IElementType ERROR = new IElementType("ERROR");
  private final String myText;
  private int myPos;

  private JsonPsiParser(String text) {
    myText = text;
  }

  /** Adds the tree of the text to the parent; text that isn't JSON becomes one error leaf. */
  static void parse(PsiElementBase parent, String text) {
    JsonPsiParser parser = new JsonPsiParser(text);
    PsiElementBase root = new PsiElementBase(ERROR);
    try {
      parser.whiteSpace(root);
      if (parser.myPos < text.length()) root.add(parser.value());
      parser.whiteSpace(root);
      if (parser.myPos < text.length()) throw new IllegalArgumentException("text after the value");
    }
    catch (IllegalArgumentException | IndexOutOfBoundsException e) {
      // Any failure makes the whole text one error leaf, unlike the IDE's parser, which keeps what
      // it could parse and puts error elements where it failed.
      parent.add(new PsiElementBase(ERROR, text));
      return;
    }
    for (PsiElement child : root.getChildren()) parent.add(child);
  }

  private PsiElementBase value() {
    char c = myText.charAt(myPos);
    if (c == '{' || c == '[') {
      PsiElementBase container = c == '{' ? new JsonObject() : new JsonArray();
      char close = c == '{' ? '}' : ']';
      container.add(token(BRACE, 1));
      whiteSpace(container);
      while (myText.charAt(myPos) != close) {
        container.add(c == '{' ? property() : value());
        whiteSpace(container);
        if (myText.charAt(myPos) != ',') break;
        container.add(token(COMMA, 1));
        whiteSpace(container);
      }
      expect(close);
      container.add(token(BRACE, 1));
      return container;
    }
    if (c == '"') return new JsonStringLiteral(take(stringEnd() - myPos));
    int end = myPos;
    while (end < myText.length() && ",:{}[]\" \t\r\n".indexOf(myText.charAt(end)) < 0) end++;
    if (end == myPos) throw new IllegalArgumentException("unexpected '" + c + "' at " + myPos);
    return new JsonValue(LITERAL, take(end - myPos));
  }

  private JsonProperty property() {
    JsonProperty property = new JsonProperty();
    expect('"');
    property.add(value());
    whiteSpace(property);
    expect(':');
    property.add(token(COLON, 1));
    whiteSpace(property);
    property.add(value());
    return property;
  }

  private int stringEnd() {
    for (int i = myPos + 1; ; i++) {
      char c = myText.charAt(i);
      if (c == '\\') i++;
      else if (c == '"') return i + 1;
    }
  }

  private void whiteSpace(PsiElementBase parent) {
    int end = myPos;
    while (end < myText.length() && Character.isWhitespace(myText.charAt(end))) end++;
    if (end > myPos) parent.add(new PsiWhiteSpace(take(end - myPos)));
  }

  private void expect(char c) {
    if (myText.charAt(myPos) != c) throw new IllegalArgumentException("'" + c + "' expected at " + myPos);
  }

  private PsiElement token(IElementType type, int length) {
    return new LeafPsiElement(type, take(length));
  }

  private String take(int length) {
    String text = myText.substring(myPos, myPos + length);
    myPos += length;
    return text;
  }
}
