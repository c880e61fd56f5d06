/*
 * Puts a gutter icon on a package key in the current composer.json when an update version is
 * recorded for that package, and clicking it runs an update action for that package.
 * getLineMarkerInfo rejects an element at the first failed check and otherwise builds the nested
 * marker info, which carries the package name through to the click action.
 */
package com.jetbrains.php.composer.actions.update;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.icons.AllIcons;
import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.composer.ComposerConfigUtils;
import com.jetbrains.php.composer.actions.ComposerUpdatePackageAction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComposerUpdateLineMarkerProvider implements LineMarkerProvider {
  @Nullable
  @Override
  public LineMarkerInfo<PsiElement> getLineMarkerInfo(@NotNull PsiElement element) {
    // Only leaf elements pass, so the marker sits on a single token of the key rather than on its
    // enclosing elements.
    if (!(element instanceof LeafPsiElement)) {
      return null;
    }
    if (!ComposerConfigUtils.belongsToCurrentComposerJson(element)) {
      return null;
    }
    JsonProperty property =
      PsiTreeUtil.getParentOfType(element, JsonProperty.class, false);
    // Only the key token of the enclosing property qualifies, so value tokens of the same property
    // get no marker.
    if (!ComposerConfigUtils.isPropertyKey(element, property)) {
      return null;
    }
    String packageName = ComposerConfigUtils.getPackageName(property);
    if (packageName == null) {
      return null;
    }

    // A null version means no update is recorded and no icon is shown; the version text is used
    // only for this check.
    String updateAvailableVersion = ComposerUpdateAvailabilityService.getInstance(element.getProject()).getUpdateAvailableVersion(packageName);
    if (updateAvailableVersion == null) {
      return null;
    }

    return new ComposerUpdateLineMarkerInfo(element, packageName);
  }

  private static class ComposerUpdateLineMarkerInfo extends LineMarkerInfo<PsiElement> {
    @NotNull private final String myPackageName;

    private ComposerUpdateLineMarkerInfo(@NotNull PsiElement element, @NotNull String packageName) {
      // The tooltip text comes from updateMessage, e.g. "Update vendor/pkg", and the null
      // navigation handler leaves clicks to the renderer below.
      super(element, element.getTextRange(),
            AllIcons.Nodes.UpLevel,
            psiElement -> updateMessage(packageName, psiElement), null, GutterIconRenderer.Alignment.CENTER);
      myPackageName = packageName;
    }

    @Nullable
    @Override
    public GutterIconRenderer createGutterRenderer() {
      // Each click builds a new update action for the stored package name, and isNavigateAction
      // returning true marks the icon as clickable.
      return new LineMarkerGutterIconRenderer<PsiElement>(this) {
        @Override
        public AnAction getClickAction() {
          return new ComposerUpdatePackageAction(myPackageName);
        }

        @Override
        public boolean isNavigateAction() {
          return true;
        }

      };
    }

    /**
     * The element argument is ignored; the text depends only on the package name.
     */
    private static String updateMessage(String packageName, PsiElement element) {
      return "Update " + packageName;
    }
  }
}
