// Stand-in for the host IDE's file-based index extension: an index registered under fileBasedIndex, its indexer, key and value formats and the files it reads.
package com.intellij.util.indexing;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.KeyDescriptor;

public abstract class FileBasedIndexExtension<K, V> {
  public static final ExtensionPointName<FileBasedIndexExtension<?, ?>> EXTENSION_POINT_NAME =
    ExtensionPointName.create("com.intellij.fileBasedIndex");

  public abstract ID<K, V> getName();

  public abstract DataIndexer<K, V, FileContent> getIndexer();

  public abstract KeyDescriptor<K> getKeyDescriptor();

  public abstract DataExternalizer<V> getValueExternalizer();

  /** The version of what it keeps; in this host nothing is kept across runs. */
  public abstract int getVersion();

  public abstract FileBasedIndex.InputFilter getInputFilter();

  public abstract boolean dependsOnFileContent();
}
