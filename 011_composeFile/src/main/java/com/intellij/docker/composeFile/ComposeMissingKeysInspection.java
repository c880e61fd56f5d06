/*
 * Reuses the generic YAML missing-required-keys check, supplying the Compose file model's
 * meta-type provider so required keys are judged against that model.
 */
package com.intellij.docker.composeFile;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.docker.composeFile.model.v2.ComposeFileModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.yaml.meta.impl.YamlMetaTypeProvider;
import org.jetbrains.yaml.meta.impl.YamlMissingKeysInspectionBase;

/**
 * Custom inspection highlighting missing required keys.
 */
public class ComposeMissingKeysInspection extends YamlMissingKeysInspectionBase {

  @Nullable
  @Override
  protected YamlMetaTypeProvider getMetaTypeProvider(final @NotNull ProblemsHolder holder) {
    // Ignores the holder and returns the provider held in a static field of ComposeFileModel for
    // every file inspected.
    return ComposeFileModel.META_TYPE_PROVIDER;
  }
}
