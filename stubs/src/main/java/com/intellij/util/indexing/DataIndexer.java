// Stand-in for the host IDE's data indexer: what a file-based index keeps of one file, by key.
package com.intellij.util.indexing;

import java.util.Map;

@FunctionalInterface
public interface DataIndexer<Key, Value, Data> {
  Map<Key, Value> map(Data inputData);
}
