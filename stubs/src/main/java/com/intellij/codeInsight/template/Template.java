// Stand-in for the host IDE's live template: a text with variables to fill in; here each variable holds its default value.
package com.intellij.codeInsight.template;

public final class Template {
  private final String myText;

  Template(String text) {
    myText = text;
  }

  /** The text with each variable at its value. */
  String getText() {
    return myText;
  }
}
