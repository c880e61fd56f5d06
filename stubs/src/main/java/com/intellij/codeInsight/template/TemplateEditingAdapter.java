// Stand-in for the host IDE's template listener adapter: a listener that does nothing unless told to.
package com.intellij.codeInsight.template;

public abstract class TemplateEditingAdapter implements TemplateEditingListener {
  @Override
  public void templateFinished(Template template, boolean brokenOff) {
  }
}
