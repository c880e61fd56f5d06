/*
 * Base for named PHP declarations, reading data from the green stub when one exists and from the
 * AST and doc comment otherwise. The name is the first IDENTIFIER child with the unreserve prefix
 * removed. The namespace is normalized to a leading and trailing backslash and joined with the
 * name to form the FQN. Deprecation and internal status come from the stub, or from the
 * @deprecated and @internal doc tags, and deprecation is then checked against the registered
 * providers.
 */
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.jetbrains.php.PhpPresentationUtil;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocPsiElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpDeprecationProvider;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.stubs.PhpNamedStub;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of named PHP element
 */
public abstract class PhpNamedElementImpl<T extends PhpNamedStub> extends PhpTypedElementImpl<T> implements PhpNamedElement {

  public PhpNamedElementImpl(ASTNode node) {
    super(node);
  }

  protected PhpNamedElementImpl(T stub, @NotNull IStubElementType type) {
    super(stub, type);
  }

  public ItemPresentation getPresentation() {
    return PhpPresentationUtil.getPresentation(this);
  }

  public PsiElement getNameIdentifier() {
    ASTNode nameNode = getNameNode();
    return nameNode != null ? nameNode.getPsi() : null;
  }

  @Override
  @Nullable
  public ASTNode getNameNode() {
    return getNode().findChildByType(PhpTokenTypes.IDENTIFIER);
  }

  @Override
  @NotNull
  public String getName() {
    // The stub is checked first so the name can be read without loading the AST; a null stub name
    // becomes "".
    T stub = getGreenStub();
    if (stub != null) {
      String name = stub.getName();
      return name != null ? name : "";
    }

    ASTNode nameNode = getNameNode();
    if (nameNode != null) {
      String name = nameNode.getText();
      // Strips the prefix only at the start; "PS_UNRESERVE_PREFIX_list" becomes "list".
      name = StringUtil.trimStart(name, "PS_UNRESERVE_PREFIX_");
      return name;
    }
    return "";
  }

  @Override
  @NotNull
  public CharSequence getNameCS() {
    final T stub = getGreenStub();
    if (stub != null) {
      String name = stub.getName();
      return name != null ? name : "";
    }

    ASTNode nameNode = getNameNode();
    if (nameNode != null) {
      // Works on the node's characters without building a String; the prefix is cut with
      // subSequence.
      CharSequence name = nameNode.getChars();
      if (StringUtil.startsWith(name, "PS_UNRESERVE_PREFIX_")) {
        name = name.subSequence("PS_UNRESERVE_PREFIX_".length(), name.length());
      }
      return name;
    }
    return "";
  }

  @Override
  public int getTextOffset() {
    // Puts the offset on the name identifier, so navigation lands on the name instead of the
    // element start.
    ASTNode nameNode = getNameNode();
    if (nameNode != null) {
      return nameNode.getStartOffset();
    }
    return super.getTextOffset();
  }

  @Nullable
  public PhpDocComment getDocComment() {
    return PhpPsiUtil.getDocCommentFor(this);
  }

  @Override
  public void processDocs(Processor<PhpDocComment> processor) {
    processor.process(getDocComment());
  }

  @Override
  @NotNull
  public String getFQN() {
    // For example, a namespace of "\Foo\" and a name of "Bar" give "\Foo\Bar".
    return getNamespaceName() + getName();
  }

  @Override
  @NotNull
  public String getNamespaceName() {
    // A file-wide main namespace takes priority over any enclosing namespace block.
    String name = ((PhpFile)getContainingFile()).getMainNamespaceName();
    
    if (name == null) {
      PhpNamespace namespace = PhpPsiUtil.getParentByCondition(this, true, PhpNamespace.INSTANCEOF);
      name = namespace != null ? namespace.getFQN() : "";
    }

    // "Foo\Bar" becomes "\Foo\Bar\", and an empty name becomes "\", so the global namespace is a
    // single backslash.
    if (!name.endsWith("\\")) name = name + "\\";
    return StringUtil.startsWithChar(name, '\\') ?  name : "\\" + name;
  }

  public boolean isDeprecated() {
    String version = getDeprecatedSinceVersion(this);
    if (version == null) {
      // Without a deprecation version, providers are never asked.
      return false;
    }

    return isDeprecated(this, version);
  }

  private static boolean isDeprecated(@NotNull PhpNamedElement namedElement, @NotNull String version) {
    final List<PhpDeprecationProvider> providers = PhpDeprecationProvider.getProvidersForElement(namedElement);
    // When there are no providers the element counts as deprecated; otherwise every provider must
    // agree.
    return providers.isEmpty() || providers.stream().allMatch(ext -> ext.isDeprecated(namedElement, version));
  }

  public static String getDeprecatedSinceVersion(@NotNull PhpNamedElement element) {
    // Doc elements and other PhpNamedElement implementations report no deprecation version.
    if (element instanceof PhpDocPsiElement || !(element instanceof PhpNamedElementImpl)) {
      return null;
    }
    final PhpNamedStub<?> stub = ObjectUtils.tryCast(((PhpNamedElementImpl<?>)element).getGreenStub(), PhpNamedStub.class);
    if (stub != null) {
      return stub.getDeprecatedSinceVersion();
    }
    final PhpDocComment docComment = element.getDocComment();
    if (docComment == null) {
      return null;
    }

    // Only the first @deprecated tag is used.
    final PhpDocTag firstTag = ArrayUtil.getFirstElement(docComment.getTagElementsByName("@deprecated"));
    if (firstTag != null) {
      return getVersionString(firstTag);
    }
    return null;
  }

  @NotNull
  public static String getVersionString(PhpDocTag tag) {
    final String version = getVersionString(tag.getTagValue());
    // When the tag has no leading version, the default language level's version string is
    // returned, so a plain @deprecated still counts.
    return ObjectUtils.notNull(StringUtil.nullize(version), PhpLanguageLevel.DEFAULT.getVersionString());
  }

  private static String getVersionString(String value) {
    value = value.trim();
    int idx = 0;
    // Keeps the leading run of digits and dots; " 7.4 use foo()" yields "7.4", and "use foo()"
    // yields "".
    while (idx < value.length() && (Character.isDigit(value.charAt(idx)) || value.charAt(idx) == '.')) {
      idx++;
    }
    return value.substring(0, idx);
  }

  @Override
  public boolean isInternal() {
    final T stub = getGreenStub();
    if (stub != null) {
      return stub.isInternal();
    }
    final PhpDocComment docComment = getDocComment();
    if (docComment != null) {
      for (PsiElement docElement : docComment.getTagElementsByName("@internal")) {
        // Only an @internal tag with an empty value marks the element internal.
        if (docElement instanceof PhpDocTag && StringUtil.isEmpty(((PhpDocTag)docElement).getTagValue())) {
          return true;
        }
      }
    }
    return false;
  }

  public String toString() {
    return toStringWithValue(this, getName());
  }
}
