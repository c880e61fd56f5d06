package com.jetbrains.php.lang.documentation.phpdoc.psi;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.documentation.phpdoc.psi.stubs.PhpDocCommentStub;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocLinkTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocPropertyTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocReturnTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * A doc comment.
 */
public interface PhpDocComment extends PhpDocPsiElement, StubBasedPsiElement<PhpDocCommentStub> {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpDocComment;

  /**
   * The element the comment describes, kept as user data where it is found another way.
   */
  Key<PsiElement> OWNER_KEY = Key.create("PhpDocComment.OWNER");

  @NotNull
  IElementType getTokenType();

  /**
   * The first @return tag, or null.
   */
  @Nullable
  PhpDocReturnTag getReturnTag();

  PhpDocLinkTag @Nullable [] getLinkTags();

  /**
   * The @param, @var, @type and @property tags.
   */
  @NotNull
  List<PhpDocParamTag> getParamTags();

  /**
   * The @param tag of the parameter of the name, given without $, or null.
   */
  @Nullable
  PhpDocParamTag getParamTagByName(String name);

  /**
   * The one @var or @type tag of a comment with no other parameter tag, or null.
   */
  @Nullable
  PhpDocParamTag getVarTag();

  @NotNull
  List<PhpDocPropertyTag> getPropertyTags();

  /**
   * The methods its @method tags declare.
   */
  PhpDocMethod @NotNull [] getMethods();

  /**
   * The tags of the name, e.g. "@throws".
   */
  PhpDocTag @NotNull [] getTagElementsByName(@Nullable String tagName);

  /**
   * The types of its @throws tags.
   */
  PhpType @NotNull [] getExceptionClasses();

  /**
   * The element the comment describes, or null.
   */
  @Nullable
  PsiElement getOwner();

  boolean hasInheritDocTag();
}
