/*
 * Reports references to functions, methods, classes, constants and fields whose PHPDoc @since or
 * @removed tag, as judged by the PhpDeprecationProvider instances for the element, makes them
 * unavailable in the current PHP language level. check resolves each visited reference to all of
 * its candidates and reports only when every candidate is unavailable. The @since case is checked
 * first and offers a quick fix that switches to the highest @since version; otherwise the @removed
 * case names the lowest removal version.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.composer.ComposerDataService;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.psi.PhpDeprecationProvider;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.PhpClassAlias;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.impl.PhpNamedElementImpl;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpElementIsNotAvailableInCurrentPhpVersionInspection extends PhpInspection {

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      // Read once per visitor and passed to every language level quick fix it creates.
      private final boolean syncWithComposer = ComposerDataService.getInstance(holder.getProject()).syncLanguageLevel();

      @Override
      public void visitPhpMethodReference(MethodReference reference) {
        check(reference);
      }

      @Override
      public void visitPhpFunctionCall(FunctionReference reference) {
        check(reference);
      }

      @Override
      public void visitPhpClassReference(ClassReference reference) {
        check(reference);
      }

      @Override
      public void visitPhpClassConstantReference(ClassConstantReference reference) {
        check(reference);
      }

      @Override
      public void visitPhpFieldReference(FieldReference reference) {
        check(reference);
      }

      @Override
      public void visitPhpConstantReference(ConstantReference reference) {
        check(reference);
      }

      private void check(PhpReference reference) {
        Collection<? extends PsiElement> elements = PhpDeprecationInspection.multiResolve(reference);
        if (elements.isEmpty()) {
          return;
        }

        // Every candidate must fail, so one available declaration suppresses the report; the
        // @removed branch runs only when the @since test did not hold for all candidates.
        if (ContainerUtil.all(elements, element -> notAvailableBySinceTag(element))) {
          // The highest version is the first level where all candidates exist: with candidates
          // since 7.1 and 8.0, 8.0 is offered.
          PhpLanguageLevel version = versions(elements, "@since").max(Comparator.naturalOrder()).orElse(PhpLanguageLevel.DEFAULT);
          LocalQuickFix fix = PhpLanguageLevelInspection.getSwitchLanguageLevelQuickFix(holder.getProject(), version, syncWithComposer,
                                                                                        isOnTheFly);
          holder.registerProblem(reference,
                                 PhpBundle.message("php.element.is.available.starting.with.php.version", reference.getName(), version.getPresentableName()),
                                 fix);
        } else if (ContainerUtil.all(elements, element -> notAvailableByRemovedTag(element))) {
          // The lowest version is the earliest level at which some candidate is gone.
          PhpLanguageLevel version = versions(elements, "@removed").min(Comparator.naturalOrder()).orElse(PhpLanguageLevel.DEFAULT);
          holder.registerProblem(reference, PhpBundle.message(
            "php.element.was.removed.in.php.version", reference.getName(), version.getPresentableName()));
        }
      }
    };
  }

  private static boolean notAvailableByRemovedTag(PsiElement element) {
    if (element instanceof PhpNamedElement) {
      @Nullable String version = getVersion((PhpNamedElement)element, "@removed");
      // True only when an @removed tag exists and every provider reports the element removed for
      // that version.
      return version != null
             & isRemovedInCurrentPhpVersion((PhpNamedElement)element);
    }

    return false;
  }

  private static boolean notAvailableBySinceTag(PsiElement element) {
    if (element instanceof PhpNamedElement) {
      @Nullable String version = getVersion((PhpNamedElement)element, "@since");
      // No @since tag counts as available, so the element is not flagged.
      return version != null
             && !isAvailableInCurrentPhpVersion((PhpNamedElement)element, version);
    }

    return false;
  }

  @NotNull
  private static Stream<@Nullable PhpLanguageLevel> versions(Collection<? extends PsiElement> elements, String tag) {
    return elements.stream()
      .map(e -> getVersion((PhpNamedElement)e, tag))
      .filter(Objects::nonNull)
      .map((String s) -> {
        PhpLanguageLevel result = PhpLanguageLevel.parse(s);
        return ObjectUtils.notNull(result, PhpLanguageLevel.DEFAULT);
      });
  }

  /**
   * Check that the element is available in the current PHP version and has not been removed in it.
   */
  public static boolean isAvailableInCurrentPhpVersion(@NotNull PhpNamedElement element) {
    // Available means the @since test passes and the @removed test fails.
    return isAvailableInCurrentPhpVersion(element, getVersion(element, "@since")) && !isRemovedInCurrentPhpVersion(element);
  }

  /**
   * Check whether the element's @removed version applies to the current PHP version.
   */
  private static boolean isRemovedInCurrentPhpVersion(@NotNull PhpNamedElement element) {
    return isRemovedInCurrentPhpVersion(element, getVersion(element, "@removed"));
  }

  public static boolean isRemovedInCurrentPhpVersion(@NotNull PhpNamedElement element, String removedVersion) {
    // No @removed tag means never removed.
    if (removedVersion == null) return false;

    List<PhpDeprecationProvider> providers = PhpDeprecationProvider.getProvidersForElement(element);
    // Removal needs at least one provider and agreement from all of them, whereas the @since test
    // below fails as soon as any single provider reports the element unavailable.
    return !providers.isEmpty() &&
           providers.stream().allMatch(provider -> provider.isDeprecated(element, removedVersion));
  }

  private static boolean isAvailableInCurrentPhpVersion(@NotNull PhpNamedElement element, @Nullable String sinceVersion) {
    // With no @since tag, or no providers, noneMatch is true and the element counts as available.
    if (sinceVersion == null) return true;

    return PhpDeprecationProvider.getProvidersForElement(element).stream().noneMatch(
      p -> p.isNotAvailable(element, sinceVersion)
    );
  }

  private static String getVersion(PhpNamedElement element, String tag) {
    // Class aliases never carry a version, so both tests treat them as always available.
    if(element instanceof PhpClassAlias) {
      return null;
    }

    PhpDocComment comment = element.getDocComment();
    // Only the first tag with the given name is read; a later duplicate tag is ignored.
    PhpDocTag sinceDoc = comment != null
                         ? ArrayUtil.getFirstElement(comment.getTagElementsByName(tag))
                         : null;
    if (sinceDoc == null) {
      return null;
    }

    // The version text is pulled out of the tag by PhpNamedElementImpl.getVersionString.
    return PhpNamedElementImpl.getVersionString(sinceDoc);
  }
}
