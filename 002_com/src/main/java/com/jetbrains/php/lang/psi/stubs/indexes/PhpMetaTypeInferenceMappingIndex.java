package com.jetbrains.php.lang.psi.stubs.indexes;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.resolve.types.PhpMetaTypeMappingsTable;
import com.jetbrains.php.lang.psi.resolve.types.PhpPBMetaBuilderNew;
import com.jetbrains.php.lang.psi.resolve.types.PhpParameterBasedTypeProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * File-based index of the meta files (.phpstorm.meta.php): the type mappings their override(...) calls give, by the
 * signature of the function, method or class they override.
 */
public class PhpMetaTypeInferenceMappingIndex extends FileBasedIndexExtension<String, PhpMetaTypeMappingsTable> {
  @NonNls public static final ID<String, PhpMetaTypeMappingsTable> KEY = ID.create("php.meta.type.inference.mapping");
  /**
   * The PHP files that are meta files.
   */
  public static final FileBasedIndex.InputFilter FILTER =
    file -> PhpConstantNameIndex.PHP_INPUT_FILTER.acceptInput(file) && PhpParameterBasedTypeProvider.isMeta(file);

  @NotNull
  @Override
  public ID<String, PhpMetaTypeMappingsTable> getName() {
    return KEY;
  }

  @NotNull
  @Override
  public DataIndexer<String, PhpMetaTypeMappingsTable, FileContent> getIndexer() {
    return inputData -> inputData.getPsiFile() instanceof PhpFile ? PhpPBMetaBuilderNew.build((PhpFile)inputData.getPsiFile())
                                                                  : Collections.emptyMap();
  }

  @NotNull
  @Override
  public KeyDescriptor<String> getKeyDescriptor() {
    return EnumeratorStringDescriptor.INSTANCE;
  }

  @NotNull
  @Override
  public DataExternalizer<PhpMetaTypeMappingsTable> getValueExternalizer() {
    return PhpMetaTypeMappingsTable.EXTERNALIZER;
  }

  @Override
  public int getVersion() {
    return 1;
  }

  @NotNull
  @Override
  public FileBasedIndex.InputFilter getInputFilter() {
    return FILTER;
  }

  @Override
  public boolean dependsOnFileContent() {
    return true;
  }

  /**
   * The mappings of all the project's meta files by signature; those of one signature in several files together.
   */
  public static Map<String, PhpMetaTypeMappingsTable> getMap(Project project) {
    Map<String, PhpMetaTypeMappingsTable> map = new HashMap<>();
    FileBasedIndex index = FileBasedIndex.getInstance();
    for (String key : index.getAllKeys(KEY, project)) {
      PhpMetaTypeMappingsTable table = new PhpMetaTypeMappingsTable();
      index.getValues(KEY, key, GlobalSearchScope.projectScope(project)).forEach(table::putAll);
      map.put(key, table);
    }
    return map;
  }

  /**
   * Moves when the index may have changed: with any change of PHP code.
   */
  public static ModificationTracker getModificationTracker(Project project) {
    return PsiModificationTracker.MODIFICATION_COUNT;
  }
}
