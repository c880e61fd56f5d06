// Stand-in for the host IDE's completion ranking model base: a model over its metadata.
package com.intellij.internal.ml.completion;

import com.intellij.internal.ml.DecisionFunction;
import com.intellij.internal.ml.ModelMetadata;

public abstract class CompletionRankingModelBase implements DecisionFunction {
  private final ModelMetadata myMetadata;

  protected CompletionRankingModelBase(ModelMetadata metadata) {
    myMetadata = metadata;
  }

  @Override
  public ModelMetadata getMetadata() {
    return myMetadata;
  }
}
