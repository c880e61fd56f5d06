// Stand-in for the host IDE's ranking model provider: a language's completion ranking model, described in a resource directory.
package com.intellij.internal.ml.completion;

import com.intellij.internal.ml.DecisionFunction;
import com.intellij.internal.ml.ModelMetadata;
import com.intellij.lang.Language;

public abstract class JarCompletionModelProvider {
  private final String myResourceDirectory;

  protected JarCompletionModelProvider(String displayName, String resourceDirectory) {
    myResourceDirectory = resourceDirectory;
  }

  public DecisionFunction getModel() {
    return createModel(new ModelMetadata(myResourceDirectory));
  }

  protected abstract DecisionFunction createModel(ModelMetadata metadata);

  public boolean isEnabledByDefault() {
    return true;
  }

  public abstract boolean isLanguageSupported(Language language);
}
