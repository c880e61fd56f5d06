/*
 * Shows an inline hint after each package entry in composer.json, giving the installed version
 * and, if an update is known, the version it would bring. collect passes each element to
 * collectInlayHints. That method keeps only JSON properties whose package name resolves. It then
 * asks ComposerInstalledPackagesService for the installed version and
 * ComposerUpdateAvailabilityService for the update version. The result is drawn as a rounded
 * small-text hint just past the property or its trailing comma. A package with no installed
 * version gets no hint, even if an update is listed for it.
 */
package com.jetbrains.php.composer.actions.update;

import com.intellij.codeInsight.hints.FactoryInlayHintsCollector;
import com.intellij.codeInsight.hints.InlayHintsSink;
import com.intellij.codeInsight.hints.presentation.InlayPresentation;
import com.intellij.codeInsight.hints.presentation.PresentationFactory;
import com.intellij.json.JsonElementTypes;
import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.composer.ComposerConfigUtils;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComposerPackageVersionInlayCollector extends FactoryInlayHintsCollector {
  public ComposerPackageVersionInlayCollector(@NotNull Editor editor) {
    super(editor);
  }

  @Override
  public boolean collect(@NotNull PsiElement element, @NotNull Editor editor, @NotNull InlayHintsSink sink) {
    collectInlayHints(element, sink);
    // Returning true keeps the traversal going, so every property in the file is visited.
    return true;
  }

  private void collectInlayHints(@NotNull PsiElement element, @NotNull InlayHintsSink sink) {
    Project project = element.getProject();

    // Only property nodes carry hints, so all other elements are skipped.
    if (!(element instanceof JsonProperty)) {
      return;
    }

    String packageName = getPackageNameByElement(element);
    if (packageName == null) {
      return;
    }

    String currentVersion = ComposerInstalledPackagesService.getInstance(project).getCurrentPackageVersion(packageName);
    // Without an installed version there is nothing to show, so the update version is never looked
    // up.
    if (currentVersion == null) {
      return;
    }

    String availableVersion = ComposerUpdateAvailabilityService.getInstance(project).getUpdateAvailableVersion(packageName);
    int offset = getOffset(element);

    // availableVersion may be null here, and buildInlayText then shows only the installed version.
    sink.addInlineElement(offset, true, formatHintPresentation(buildInlayText(currentVersion, availableVersion)));
  }

  @NotNull
  private static String buildInlayText(@NotNull String currentVersion, @Nullable String availableVersion) {
    // Example: current "1.2.0" with available "1.3.0" gives "1.2.0, " followed by the bundle
    // message with "1.3.0" filled in. With no available version the text is just "1.2.0".
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(currentVersion);
    if (availableVersion != null) {
      stringBuilder.append(", ").append(PhpBundle.message("framework.composer.package.version.available.0", availableVersion));
    }
    return stringBuilder.toString();
  }

  private static int getOffset(@NotNull PsiElement element) {
    int offset = element.getTextRange().getEndOffset();
    PsiElement nextSibling = element.getNextSibling();
    // For `"a/b": "^1.0",` the hint goes after the comma instead of between the value and the
    // comma. If whitespace comes before the comma, the sibling is not the comma and the offset
    // stays at the property end.
    if (nextSibling instanceof LeafPsiElement && ((LeafPsiElement)nextSibling).getElementType() == JsonElementTypes.COMMA) {
      offset = nextSibling.getTextRange().getEndOffset();
    }
    return offset;
  }

  @NotNull
  private InlayPresentation formatHintPresentation(@NotNull String message) {
    PresentationFactory factory = getFactory();
    return factory.roundWithBackground(factory.smallText(message));
  }

  @Contract("null -> null")
  @Nullable
  private static String getPackageNameByElement(@Nullable PsiElement element) {
    if (element == null) {
      return null;
    }
    // With strict set to false, a JsonProperty passed in is returned as itself, which is the case
    // for every call from collectInlayHints.
    JsonProperty property = PsiTreeUtil.getParentOfType(element, JsonProperty.class, false);
    if (property == null) {
      return null;
    }
    // A null name means the property is not a package entry, so it gets no hint.
    String name = ComposerConfigUtils.getPackageName(property);
    if (name == null) {
      return null;
    }
    return name;
  }
}
