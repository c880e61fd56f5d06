/*
 * Represents a PHPDoc comment block and answers queries about the tags inside it. When a stub is
 * loaded it reads the stub tree; otherwise it walks the AST children. Most tag lookups go through
 * getDocTagByClass or getTagElementsByName, and the return, var, param-by-name and throws lookups
 * filter their results. getOwner finds the declaration the comment documents and caches it in user
 * data under OWNER_KEY, reusing the cached element while it is still valid.
 */
package com.jetbrains.php.lang.documentation.phpdoc.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethodTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.stubs.PhpDocCommentStub;
import com.jetbrains.php.lang.documentation.phpdoc.psi.stubs.PhpDocTagStub;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocLinkTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocPropertyTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocReturnTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.impl.PhpPsiElementImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpDocCommentImpl extends PhpPsiElementImpl<PhpDocCommentStub> implements PhpDocComment {

  public PhpDocCommentImpl(final PhpDocCommentStub stub) {
    super(stub, PhpDocElementTypes.DOC_COMMENT);
  }

  public PhpDocCommentImpl(final ASTNode node) {
    super(node);
  }

  @NotNull
  @Override
  public IElementType getTokenType() {
    return getElementType();
  }

  @Override
  @Nullable
  public PhpDocReturnTag getReturnTag() {
    // getFirstElement gives null for an empty array, so a comment with no @return tag returns
    // null; when there are several, only the first is used.
    return (PhpDocReturnTag)ArrayUtil.getFirstElement(getTagElementsByName("@return"));
  }

  @Override
  public PhpDocLinkTag @Nullable [] getLinkTags() {
    return getDocTagByClass(PhpDocLinkTag.class).toArray(new PhpDocLinkTag[0]);
  }

  @Override
  @NotNull
  public List<PhpDocParamTag> getParamTags() {
    return getDocTagByClass(PhpDocParamTag.class);
  }

  /**
   * Collects tags of the given class in document order and drops any tag whose name is empty. With
   * a green stub it reads child stubs and leaves the AST unloaded; otherwise it walks the direct
   * PSI children.
   */
  public <T extends PhpDocTag> List<T> getDocTagByClass(Class<T> aClass) {
    List<T> tags = new ArrayList<>();
    PhpDocCommentStub stub = getGreenStub();

    if(stub != null) {
      for(StubElement child : stub.getChildrenStubs()) {
        if(child instanceof PhpDocTagStub) {
          PhpDocTagStub tagStub = (PhpDocTagStub)child;
          if(StringUtil.isNotEmpty(tagStub.getName())) {
            // The isInstance check below skips tag stubs whose PSI has another class, so the
            // unchecked cast only receives matching elements.
            PhpDocTag psi = (PhpDocTag)tagStub.getPsi();
            if(aClass.isInstance(psi)) {
              tags.add((T)psi);
            }
          }
        }
      }
    } else {
      // getChildOfType finds the first direct child of the class, and getNextSiblingOfType
      // continues along siblings only, so tags nested deeper are never visited.
      T tag = PsiTreeUtil.getChildOfType(this, aClass);
      while(tag != null) {
        if(StringUtil.isNotEmpty(tag.getName())) {
          tags.add(tag);
        }
        tag = PsiTreeUtil.getNextSiblingOfType(tag, aClass);
      }
    }

    return tags;
  }

  @Override
  @NotNull
  public List<PhpDocPropertyTag> getPropertyTags() {
    return getDocTagByClass(PhpDocPropertyTag.class);
  }

  @Override
  public PhpDocParamTag getVarTag() {
    List<PhpDocParamTag> tags = getParamTags();
    // A var tag is reported only when the comment has exactly one param-class tag; a comment
    // holding both @var and @param tags returns null.
    if (tags.size() != 1) {
      return null;
    }
    PhpDocParamTag paramTag = tags.get(0);
    String name = paramTag.getName();
    // Both spellings, @var and @type, are accepted.
    return "@var".equals(name) || "@type".equals(name) ? paramTag : null;
  }

  @Override
  public PhpDocMethod @NotNull [] getMethods() {
    Collection<PhpDocMethod> result = new SmartList<>();
    List<PhpDocMethodTag> tags = getDocTagByClass(PhpDocMethodTag.class);
    for (PhpDocMethodTag tag: tags) {
      // Method tags that have no nested PhpDocMethod child add nothing to the result.
      ContainerUtil.addIfNotNull(result, PsiTreeUtil.getStubChildOfType(tag, PhpDocMethod.class));
    }
    // Returns the shared empty array rather than allocating a new one.
    return result.isEmpty() ? PhpDocMethod.EMPTY_ARRAY : result.toArray(PhpDocMethod.EMPTY_ARRAY);
  }

  @Override
  public PhpDocTag @NotNull [] getTagElementsByName(String tagName) {
    // A null name yields the shared empty array before any traversal starts.
    if (tagName == null) {
      return PhpDocTag.EMPTY_ARRAY;
    }

    final List<PhpDocTag> tags = new ArrayList<>();
    PhpDocUtil.processTagElementsByName(this, tagName, tag -> tags.add(tag));

    return tags.toArray(PhpDocTag.EMPTY_ARRAY);
  }

  @Override
  public PhpType [] getExceptionClasses() {
    final List<PhpType> exceptionClasses = new ArrayList<>();
    for (final PhpDocTag exceptionTag : getTagElementsByName("@throws")) {
      exceptionClasses.add(exceptionTag.getType());
    }
    // Gives one entry per @throws tag, in tag order, and keeps duplicates.
    return exceptionClasses.toArray(new PhpType[0]);
  }

  @Override
  public PsiElement getOwner() {
    PsiElement owner = getUserData(OWNER_KEY);
    // A cached owner that has become invalid falls through to recomputation, which overwrites the
    // cache.
    if (owner != null && owner.isValid()) {
      return owner;
    }

    PsiElement next = getNextPsiSibling();
    if (next == null) {
      return null;
    }
    owner = PhpPsiElementImpl.findNextPhpPsiElement(next);
    if (owner == null) {
      return null;
    }
    // Grouped declarations are documented through their first member
    IElementType elementType = owner.getNode().getElementType();
    // For grouped fields, constants and define-style constants, the owner becomes the first
    // matching child; it is null if no such child exists.
    if (elementType == PhpElementTypes.CLASS_FIELDS) {
      owner = PhpPsiUtil.getChildOfType(owner, PhpStubElementTypes.CLASS_FIELD);
    }
    else if (elementType == PhpElementTypes.CLASS_CONSTANTS) {
      owner = PhpPsiUtil.getChildOfType(owner, PhpStubElementTypes.CLASS_CONST);
    }
    else if (elementType == PhpElementTypes.CONSTANTS) {
      owner = PhpPsiUtil.getChildOfType(owner, PhpStubElementTypes.CONST);
    }
    else if (PhpElementTypes.ANY_GROUP_STATEMENT.contains(elementType)) {
      // A group statement counts as a block wrapper only when its parent is a namespace, and the
      // owner is then its first child.
      PsiElement parent = owner.getParent();
      if (PhpPsiUtil.isOfType(parent, PhpStubElementTypes.NAMESPACE)) {
        owner = owner.getFirstChild();
      }
    }
    // A null result is cached too, but the null check above makes the next call recompute it.
    putUserData(OWNER_KEY, owner);

    return owner;
  }

  @Nullable
  @Override
  public PhpDocParamTag getParamTagByName(String name) {
    for (PhpDocParamTag tag : getParamTags()) {
      String tn = tag.getVarName();
      // Uses exact string comparison against the tag's variable name, and the first matching tag
      // wins.
      if (tn != null && tn.equals(name)) {
        return tag;
      }
    }
    return null;
  }

  @Override
  public boolean hasInheritDocTag() {
    // Checks both the camel-case and the all-lowercase spelling of the tag name.
    return PhpDocUtil.hasDocTagWithName(this, "@inheritDoc")
           || PhpDocUtil.hasDocTagWithName(this, "@inheritdoc");
  }
}
