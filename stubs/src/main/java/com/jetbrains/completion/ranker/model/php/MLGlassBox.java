// Stand-in for the PHP plug-in's completion ranking model, which can't be had: a logistic score of the sum of the features it is given.
package com.jetbrains.completion.ranker.model.php;

public final class MLGlassBox {
  private MLGlassBox() {
  }

  public static double makePredict(double[] features) {
    double sum = 0;
    for (double feature : features) sum += feature;
    return 1 / (1 + Math.exp(-sum));
  }
}
