package com.jetbrains.php.lang.findUsages;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.lang.psi.elements.Method;

/**
 * Searches the usages of a PHP element, or of the elements given in its place (such as the base methods of a method),
 * and of secondary elements (such as a field's accessors), with the factory's options.
 */
public class PhpFindUsagesHandler extends FindUsagesHandler {
  private final PsiElement[] myPrimaryElements;
  private final PsiElement[] mySecondaryElements;
  private final PhpFindUsagesHandlerFactory myFactory;

  public PhpFindUsagesHandler(PsiElement element, PhpFindUsagesHandlerFactory factory) {
    this(element, PsiElement.EMPTY_ARRAY, factory);
  }

  public PhpFindUsagesHandler(PsiElement element, PsiElement[] primaryElements, PhpFindUsagesHandlerFactory factory) {
    this(element, primaryElements, PsiElement.EMPTY_ARRAY, factory);
  }

  public PhpFindUsagesHandler(PsiElement element, PsiElement[] primaryElements, PsiElement[] secondaryElements,
                              PhpFindUsagesHandlerFactory factory) {
    super(element);
    myPrimaryElements = primaryElements;
    mySecondaryElements = secondaryElements;
    myFactory = factory;
  }

  /**
   * The elements given in the element's place, or the element itself.
   */
  @Override
  public PsiElement[] getPrimaryElements() {
    return myPrimaryElements.length > 0 ? myPrimaryElements : super.getPrimaryElements();
  }

  @Override
  public PsiElement[] getSecondaryElements() {
    return mySecondaryElements;
  }

  @Override
  public FindUsagesOptions getFindUsagesOptions() {
    return myFactory.getFindMethodOptions();
  }

  /**
   * The references to the element and, for a method, those to the methods that override it, whose calls it may stand for.
   */
  @Override
  public boolean processElementUsages(PsiElement element, Processor<? super UsageInfo> processor, FindUsagesOptions options) {
    if (!super.processElementUsages(element, processor, options)) return false;
    return !(element instanceof Method) || PhpClassHierarchyUtils.processOverridingMethods(
      (Method)element, (overriding, subClass, baseClass) -> super.processElementUsages(overriding, processor, options));
  }
}
