/*
 * Base for file-based indexes that store a single value per PHP file under the one key TRUE. The
 * indexer builds that value by calling the subclass's collectValues on the file's PSI. Callers
 * read every file's value in a scope through processValues, which always queries key true.
 */
package com.jetbrains.php.lang.psi.stubs.indexes;

import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.BooleanDataDescriptor;
import com.intellij.util.io.KeyDescriptor;
import com.jetbrains.php.lang.psi.PhpFile;

import gnu.trove.THashMap;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class PhpFlatCollectionIndexBase<V> extends FileBasedIndexExtension<Boolean, V> {
  @NotNull
  public FileBasedIndex.InputFilter getInputFilter() {
    return PhpConstantNameIndex.PHP_INPUT_FILTER;
  }

  /**
   * Returning true makes the platform pass file content to the indexer, which needs it to build
   * the PSI.
   */
  public boolean dependsOnFileContent() {
    return true;
  }

  public int getVersion() {
    return 1;
  }

  @NotNull
  public KeyDescriptor<Boolean> getKeyDescriptor() {
    return BooleanDataDescriptor.INSTANCE;
  }

  public @NotNull DataIndexer<Boolean, V, FileContent> getIndexer() {
    return new DataIndexer<Boolean, V, FileContent>() {
      @NotNull
      @Override
      public Map<Boolean, V> map(@NotNull FileContent inputData) {
        // Files whose PSI is not a PhpFile get an empty map, so they contribute no value.
        Map<Boolean, V> map = new THashMap<>();
        PsiFile file = inputData.getPsiFile();
        if (file instanceof PhpFile) {
          map.put(Boolean.TRUE, collectValues((PhpFile)file));
        }
        return map;
      }
    };
  }

  protected abstract V collectValues(@NotNull PhpFile file);

  public static<V> void processValues(@NotNull ID<? super Boolean, V> indexId, @NotNull FileBasedIndex.ValueProcessor<? super V> processor, @NotNull GlobalSearchScope scope)
  {
    // The null file filter means no file is skipped, and the processor is called once for each
    // file in scope that has an indexed value.
    FileBasedIndex.getInstance().processValues(indexId, true, null, processor, scope);
  }
}
