// Stand-in for the host IDE's progress indicator that passes its state changes on to delegates.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.progress.ProgressIndicator;

public interface ProgressIndicatorEx extends ProgressIndicator {
  void addStateDelegate(ProgressIndicatorEx delegate);
}
