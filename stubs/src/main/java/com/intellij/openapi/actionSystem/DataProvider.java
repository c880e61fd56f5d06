// Stand-in for the host IDE's data provider: a component that answers data ids for the data context around it.
package com.intellij.openapi.actionSystem;

public interface DataProvider {
  Object getData(String dataId);
}
