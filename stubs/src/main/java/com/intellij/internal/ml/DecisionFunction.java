// Stand-in for the host IDE's ranking model: a score for an item from the values of its features.
package com.intellij.internal.ml;

public interface DecisionFunction {
  ModelMetadata getMetadata();

  double predict(double[] features);
}
