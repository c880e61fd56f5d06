// Stand-in for the host IDE's template listener: told when the user is done with a template.
package com.intellij.codeInsight.template;

public interface TemplateEditingListener {
  void templateFinished(Template template, boolean brokenOff);
}
