// Stand-in for the host IDE's file-based index: answers from the registered index extensions over a scope's files, each file indexed when asked; keys and values are kept as their descriptors write them.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.io.DataExternalizer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class FileBasedIndex {
  private static final FileBasedIndex INSTANCE = new FileBasedIndex();

  public static FileBasedIndex getInstance() {
    return INSTANCE;
  }

  /** Which files an index reads. */
  @FunctionalInterface
  public interface InputFilter {
    boolean acceptInput(VirtualFile file);
  }

  @FunctionalInterface
  public interface ValueProcessor<V> {
    /** Answers whether to go on. */
    boolean process(VirtualFile file, V value);
  }

  /** Hands the value of the key in each file of the scope (or in the one file, if given) to the processor; answers whether it went through all. */
  public <K, V> boolean processValues(ID<K, V> indexId, K dataKey, VirtualFile inFile, ValueProcessor<? super V> processor,
                                      GlobalSearchScope filter) {
    FileBasedIndexExtension<K, V> extension = findExtension(indexId);
    for (VirtualFile file : inFile != null ? List.of(inFile) : filter.getFiles()) {
      V value = index(extension, filter.getProject(), file).get(dataKey);
      if (value != null && !processor.process(file, value)) return false;
    }
    return true;
  }

  public <K, V> List<V> getValues(ID<K, V> indexId, K dataKey, GlobalSearchScope filter) {
    List<V> values = new ArrayList<>();
    processValues(indexId, dataKey, null, (file, value) -> values.add(value), filter);
    return values;
  }

  /** The keys of the index in the project's files. */
  public <K> Collection<K> getAllKeys(ID<K, ?> indexId, Project project) {
    Collection<K> keys = new LinkedHashSet<>();
    for (VirtualFile file : GlobalSearchScope.projectScope(project).getFiles()) {
      keys.addAll(index(findExtension(indexId), project, file).keySet());
    }
    return keys;
  }

  @SuppressWarnings("unchecked")
  private static <K, V> FileBasedIndexExtension<K, V> findExtension(ID<K, V> indexId) {
    for (FileBasedIndexExtension<?, ?> extension : FileBasedIndexExtension.EXTENSION_POINT_NAME.getExtensionList()) {
      if (extension.getName().getName().equals(indexId.getName())) return (FileBasedIndexExtension<K, V>)extension;
    }
    throw new IllegalArgumentException("no index " + indexId + " is registered");
  }

  private static <K, V> Map<K, V> index(FileBasedIndexExtension<K, V> extension, Project project, VirtualFile file) {
    if (!extension.getInputFilter().acceptInput(file)) return Map.of();
    Map<K, V> stored = new LinkedHashMap<>();
    extension.getIndexer().map(new FileContent(file, PsiManager.getInstance(project).findFile(file))).forEach(
      (key, value) -> stored.put(copy(extension.getKeyDescriptor(), key), copy(extension.getValueExternalizer(), value)));
    return stored;
  }

  /** The value as it reads back from what the externalizer writes of it. */
  private static <T> T copy(DataExternalizer<T> externalizer, T value) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      externalizer.save(new DataOutputStream(bytes), value);
      return externalizer.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
