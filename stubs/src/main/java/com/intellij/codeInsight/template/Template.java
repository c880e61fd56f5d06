// Stand-in for the host IDE's live template: the variables a template builder made, to be filled in an editor.
package com.intellij.codeInsight.template;

public final class Template {
  final TemplateBuilder myBuilder;

  Template(TemplateBuilder builder) {
    myBuilder = builder;
  }
}
