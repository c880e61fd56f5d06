// Stand-in for the host IDE's live template: a text with variables to fill in, or (inline) the variables a template builder made over an element in an editor; here each variable holds its default value.
package com.intellij.codeInsight.template;

public final class Template {
  private final String myText;
  final TemplateBuilder myBuilder;

  Template(String text) {
    myText = text;
    myBuilder = null;
  }

  Template(TemplateBuilder builder) {
    myText = null;
    myBuilder = builder;
  }

  /** The text with each variable at its value. */
  String getText() {
    return myText;
  }
}
