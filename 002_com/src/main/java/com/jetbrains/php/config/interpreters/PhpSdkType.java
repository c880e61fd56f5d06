package com.jetbrains.php.config.interpreters;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The kind of PHP interpreters: a local one keeps nothing beside its path, a remote one its remote SDK data, which the
 * remote interpreter manager reads.
 */
public final class PhpSdkType implements SdkTypeId {
  public static final PhpSdkType INSTANCE = new PhpSdkType();

  private PhpSdkType() {
  }

  @Override
  public String getName() {
    return "PHP";
  }

  @Override
  public void saveAdditionalData(@NotNull SdkAdditionalData additionalData, @NotNull Element additional) {
    if (additionalData instanceof PhpSdkAdditionalData) ((PhpSdkAdditionalData)additionalData).save(additional);
  }

  @Nullable
  @Override
  public SdkAdditionalData loadAdditionalData(@NotNull Sdk currentSdk, @NotNull Element additional) {
    return loadAdditionalDataWithProject(currentSdk, additional, null);
  }

  /**
   * The remote SDK data of an interpreter whose home is a remote SDK id ("ssh://…"); null for a local one.
   */
  @Nullable
  public SdkAdditionalData loadAdditionalDataWithProject(@NotNull Sdk sdk, @NotNull Element additional, @Nullable Project project) {
    PhpRemoteInterpreterManager manager = PhpRemoteInterpreterManager.getInstance();
    return manager != null && sdk.getHomePath().contains("://") ? manager.loadRemote(sdk, additional, project) : null;
  }
}
