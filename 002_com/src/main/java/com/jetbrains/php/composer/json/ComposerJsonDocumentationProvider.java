/*
 * Gives quick documentation for package names used as keys in composer.json dependency sections.
 * hasDocumentationFor accepts only such keys whose name is a known package, and getUrls turns the
 * enclosing property name into the package's Packagist page. fetchExternalDocumentation returns
 * PLACE_HOLDER at once, then fetches the package on a pooled thread and builds HTML with name,
 * downloads, stars and description. updateQuickDoc then swaps the placeholder in the open popup on
 * the UI thread. For completion entries, generateElement builds a throwaway composer.json that
 * holds the chosen package, so the entry gets a key element like a real dependency.
 */
package com.jetbrains.php.composer.json;

import com.intellij.codeInsight.documentation.DocumentationComponent;
import com.intellij.codeInsight.documentation.QuickDocUtil;
import com.intellij.icons.AllIcons;
import com.intellij.json.JsonLanguage;
import com.intellij.json.JsonUtil;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.lang.documentation.ExternalDocumentationProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.php.composer.addDependency.ComposerPackage;
import com.jetbrains.php.composer.addDependency.ComposerPackagesUtil;
import com.jetbrains.php.composer.json.cache.ComposerPackagesCache;

import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComposerJsonDocumentationProvider implements DocumentationProvider, ExternalDocumentationProvider {

  public static final String NBSP = "&nbsp;";
  /**
   * Returned in place of the real HTML and later replaced in the shown popup text; if the fetch
   * fails, it stays as is.
   */
  public static final String PLACE_HOLDER = "<place>";

  @Nullable
  @Override
  public List<String> getUrlFor(PsiElement element, PsiElement originalElement) {
    // The element is tried first, and originalElement only when the element yields no URL; null
    // means neither has documentation.
    List<String> urls = null;

    if(element != null)
      urls = getUrls(element);

    if(urls == null && originalElement != null)
      urls = getUrls(originalElement);

    return urls;
  }

  @Nullable
  public List<String> getUrls(PsiElement element) {
    // The search includes the element itself, so a property node uses its own name, while a key
    // literal uses the name of its property.
    JsonProperty property = PsiTreeUtil.getParentOfType(element, JsonProperty.class, false);

    if(hasDocumentationFor(element) && property != null) {
      return Collections.singletonList("https://packagist.org/packages/" + property.getName());
    }

    return null;
  }


  @Nullable
  @Override
  public String fetchExternalDocumentation(Project project, PsiElement element, List<String> docUrls) {
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      try {
        // The package name is recovered by trimming the Packagist page prefix from the first URL,
        // which getUrls built from the property name; a package vendor/lib round-trips to
        // vendor/lib.
        ComposerPackage composerPackage = ComposerPackagesUtil.getPackagistPackage(StringUtil.trimStart(docUrls.get(0), "https://packagist.org/packages/"));
        StringBuilder builder = new StringBuilder();
        builder.append("<div class='definition'><pre>")
          .append(composerPackage.getName())
          .append(NBSP)
          .append("<span class='grayed'>");
        appendImage(builder, "/plugins/downloads.svg");
        builder
          .append(NBSP).append(format(composerPackage.getDownloads()))
          .append(NBSP);
        appendImage(builder, "/plugins/rating.svg");
        builder.append(NBSP).append(format(composerPackage.getStars()))
          .append("</span>")
          .append("</pre></div>");

        String description = composerPackage.getDescription();
        if(!StringUtil.isEmptyOrSpaces(description)) {
          builder
            .append("<div class='content'>")
            .append(StringUtil.escapeXmlEntities(description))
            .append("</div>");
        }
        String info = builder.toString();

        // The HTML is finished off the UI thread and passed to updateQuickDoc, which switches back
        // to the UI thread to touch the popup.
        updateQuickDoc(element, info);
      } catch (IOException e) {
        //ignore
      }
    });
    return PLACE_HOLDER;
  }

  /**
   * If a DocumentationComponent is currently displayed, replaces the {@link #PLACE_HOLDER} in its text
   * with the given text.
   *
   * @param element the PsiElement for which the documentation is displayed
   * @param placeHolderText the text that should replace the {@link #PLACE_HOLDER}
   */
  private static void updateQuickDoc(@NotNull final PsiElement element, @NotNull final String placeHolderText) {
    // The runnable runs on the UI thread, where the documentation component may be read and
    // changed.
    UIUtil.invokeLaterIfNeeded(() -> {
      Project project = element.getProject();
      // The popup may have closed or the project gone while the fetch ran, so each missing piece
      // ends the update silently.
      if (project.isDisposed()) return;
      DocumentationComponent docComponent = QuickDocUtil.getActiveDocComponent(project);
      if (docComponent == null) return;
      String documentationText = docComponent.getText();
      if (documentationText == null) return;
      // Every occurrence of the placeholder is replaced, not just the first one.
      String updated = documentationText.replace(PLACE_HOLDER, placeHolderText);
      docComponent.replaceText(updated, element);
    });
  }

  /**
   * Numbers under one million are shown in thousands and larger ones in millions, with at most one
   * decimal: 1234 becomes 1.234 and prints as 1.2K, and 2500000 prints as 2.5M.
   */
  private static String format(long number) {
    if (number < 1000000)
      return new DecimalFormat("###.#K").format(number / 1000d);
    else
      return new DecimalFormat("###.#M").format(number / 1000000d);
  }

  private static void appendImage(@NotNull StringBuilder builder, @NotNull String path) {
    builder.append("<img src=\"").append(getIconUrl(path)).append("\"/>");
  }

  @Nullable
  private static String getIconUrl(String icon) {
    String imgURL = null;
    // The icon is looked up as a resource through the class loader that holds the platform icons;
    // the URL is turned into its external form so it can be used in an img tag.
    URL resource = AllIcons.class.getClassLoader().getResource(icon);
    try {
      imgURL = resource != null ? resource.toURI().toURL().toExternalForm() : null;
    } catch (Exception ignore) {}
    return imgURL;
  }

  @Nullable
  @Override
  public PsiElement getDocumentationElementForLookupItem(PsiManager psiManager, Object o, PsiElement element) {
    if (o instanceof ComposerPackage) {
      ComposerPackage composerPackage = (ComposerPackage) o;

      // A null PSI manager gives no project, and without a project no element can be built.
      Project project = psiManager != null ? psiManager.getProject() : null;
      if (project != null) {
        return generateElement(project, composerPackage.getName());
      }
    }
    return null;
  }

  @Nullable
  private static PsiElement generateElement(@NotNull Project project, @NotNull final String entry) {
    // Builds text such as {"require": {"vendor/lib":"*"}} so that the package name is a key in a
    // require section, which is the shape hasDocumentationFor checks for.
    String text = "{\"require\": {" + StringUtil.wrapWithDoubleQuote(entry) + ":\"*\"}}";

    // The file is named composer.json and uses the JSON language so that the composer.json checks
    // in PhpComposerJsonUtils see it as one.
    PsiFile file = PsiFileFactory.getInstance(project).createFileFromText("composer.json", JsonLanguage.INSTANCE, text);
    JsonObject object = JsonUtil.getTopLevelObject((JsonFile) file);
    if (object == null) return null;

    JsonProperty requireProperty = object.findProperty("require");
    if(requireProperty == null) return null;

    if (requireProperty.getValue() != null) {
      // The cast relies on the generated text, where the value of require is always an object.
      JsonObject requireObject = (JsonObject) requireProperty.getValue();
      JsonProperty foundProperty = requireObject.findProperty(entry);
      // The name element is returned rather than the property, which matches the key position that
      // hasDocumentationFor requires.
      return foundProperty != null ? foundProperty.getNameElement() : null;
    }

    return null;
  }

  @Override
  public boolean hasDocumentationFor(PsiElement element, PsiElement originalElement) {
    // Either element is enough; the original element is checked first.
    return hasDocumentationFor(originalElement) || hasDocumentationFor(element);
  }

  private static boolean hasDocumentationFor(@Nullable PsiElement originalElement) {
    if (originalElement == null) return false;

    // The property lookup skips the element itself, while the JsonValue lookup includes it, so a
    // key literal finds its own property and is then tested as a property key.
    JsonProperty parentProperty = PsiTreeUtil.getParentOfType(originalElement, JsonProperty.class);
    JsonValue parentObject = PsiTreeUtil.getParentOfType(originalElement, JsonValue.class, false);
    // All checks must hold: the file is composer.json, the element is in a package section, the
    // property name is a known package, and the element is that property's key and not its version
    // value.
    return PhpComposerJsonUtils.insideComposerJson(originalElement)
      && PhpComposerJsonUtils.insidePackagesSection(originalElement) && parentProperty != null
      && ComposerPackagesCache.getPackageNames().contains(parentProperty.getName())
      && parentObject != null && JsonPsiUtil.isPropertyKey(parentObject);
  }


  @Override
  public boolean canPromptToConfigureDocumentation(PsiElement element) {
    // Documentation needs no setup, so no prompt is offered and promptToConfigureDocumentation
    // does nothing.
    return false;
  }

  @Override
  public void promptToConfigureDocumentation(PsiElement element) { }
}
