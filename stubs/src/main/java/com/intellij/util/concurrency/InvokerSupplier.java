// Stand-in for the host IDE's invoker supplier: a model that names the invoker its calls run on.
package com.intellij.util.concurrency;

public interface InvokerSupplier {
  Invoker getInvoker();
}
