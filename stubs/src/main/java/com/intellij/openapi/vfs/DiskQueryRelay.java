// Stand-in for the host IDE's relay of disk queries: runs the query in the caller's thread, after checking that it isn't cancelled.
package com.intellij.openapi.vfs;

import com.intellij.openapi.progress.ProgressManager;

import java.util.function.Function;

public final class DiskQueryRelay<Param, Result> {
  private final Function<Param, Result> myFunction;

  public DiskQueryRelay(Function<Param, Result> function) {
    myFunction = function;
  }

  public Result accessDiskWithCheckCanceled(Param arg) {
    ProgressManager.checkCanceled();
    return myFunction.apply(arg);
  }
}
