/*
 * Supplies the Find Usages and element-description text for Dockerfile declarations. Only elements
 * that are DockerPsiDeclaration qualify, and getType turns the concrete declaration class into a
 * localized label for ARG, ENV, FROM stage or unknown. getDescriptiveName and getNodeText show the
 * declared name for qualifying elements and the raw element text for anything else.
 * getElementDescription joins type and name, but only for the usage view's long-name location.
 */
package com.intellij.docker.dockerFile;

import com.intellij.docker.dockerFile.parser.psi.DockerPsiDeclaration;
import com.intellij.docker.i18n.DockerBundle;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.plugins.docker.dockerFile.parser.psi.DockerFileArgDeclaration;
import com.intellij.plugins.docker.dockerFile.parser.psi.DockerFileEnvRegularDeclaration;
import com.intellij.plugins.docker.dockerFile.parser.psi.DockerFileEnvUnstructuredDeclaration;
import com.intellij.plugins.docker.dockerFile.parser.psi.DockerFileFromStageDeclaration;
import com.intellij.psi.ElementDescriptionLocation;
import com.intellij.psi.ElementDescriptionProvider;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageViewLongNameLocation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DockerFileFindUsagesProvider implements FindUsagesProvider, ElementDescriptionProvider {

  @Override
  public boolean canFindUsagesFor(@NotNull final PsiElement psiElement) {
    // This check also guards the cast in getDescriptiveName and the description in
    // getElementDescription.
    return psiElement instanceof DockerPsiDeclaration;
  }

  @Override
  @Nullable
  public String getHelpId(@NotNull final PsiElement psiElement) {
    // No help topic is linked to these usages.
    return null;
  }

  @Override
  @NotNull
  public String getType(@NotNull final PsiElement element) {
    // Regular and unstructured ENV forms share one label, so both read the same in the usage view.
    if (element instanceof DockerFileArgDeclaration) {
      return DockerBundle.getText("DockerFileFindUsagesProvider.usageType.argVar");
    }
    else if ((element instanceof DockerFileEnvRegularDeclaration) || (element instanceof DockerFileEnvUnstructuredDeclaration)) {
      return DockerBundle.getText("DockerFileFindUsagesProvider.usageType.envVar");
    }
    else if (element instanceof DockerFileFromStageDeclaration) {
      return DockerBundle.getText("DockerFileFindUsagesProvider.usageType.stage");
    }
    else {
      // Reached by any element outside the three checked declaration kinds, including other
      // DockerPsiDeclaration subtypes.
      return DockerBundle.getText("DockerFileFindUsagesProvider.usageType.unknown");
    }
  }

  @NotNull
  @Override
  public String getDescriptiveName(@NotNull final PsiElement element) {
    // The cast only runs after canFindUsagesFor has confirmed the type. Other elements fall back
    // to their full source text.
    return canFindUsagesFor(element) ? getDeclaredNameText((DockerPsiDeclaration)element) : element.getText();
  }

  @Override
  @NotNull
  public String getNodeText(@NotNull final PsiElement element, final boolean useFullName) {
    // useFullName is ignored, so short and full node text are identical.
    return getDescriptiveName(element);
  }

  @NotNull
  private static String getDeclaredNameText(@NotNull final DockerPsiDeclaration declaration) {
    return declaration.getDeclaredName().getText();
  }

  @Override
  @Nullable
  public String getElementDescription(@NotNull final PsiElement element, @NotNull final ElementDescriptionLocation location) {
    if (location instanceof UsageViewLongNameLocation && canFindUsagesFor(element)) {
      // For an ARG named VERSION this gives the ARG label, a space, then VERSION.
      return getType(element) + " " + getDescriptiveName(element);
    }
    else {
      // Returning null leaves the description for this location to other providers.
      return null;
    }
  }
}
