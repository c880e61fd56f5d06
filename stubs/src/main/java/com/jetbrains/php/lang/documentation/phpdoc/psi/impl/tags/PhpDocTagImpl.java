// Stand-in for the PHP plug-in's PSI: a tag of a doc comment: its name, types and text.
package com.jetbrains.php.lang.documentation.phpdoc.psi.impl.tags;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.documentation.phpdoc.psi.impl.PhpDocPsiElementImpl;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

public class PhpDocTagImpl extends PhpDocPsiElementImpl implements PhpDocTag {
  public PhpDocTagImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpDocTag(this);
    else visitor.visitElement(this);
  }

  @Override
  public String getName() {
    PsiElement name = PhpPsiUtil.getChildOfType(this, PhpDocTokenTypes.DOC_TAG_NAME);
    return name != null ? name.getText() : "";
  }

  @Override
  public String getTagValue() {
    return PhpDocUtil.getTagValue(this);
  }

  /** The types it names; ?T names T and null. */
  @Override
  public PhpType getType() {
    PhpType type = new PhpType();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof PhpDocType docType) type.add(docType.getType());
      if (child instanceof PhpDocType && child.getText().startsWith("?")) type.add(PhpType.NULL);
    }
    return type;
  }

  /** Whether the tag is written in braces within text, as {@inheritDoc}. */
  public static boolean isInline(PhpDocTag tag) {
    return PhpPsiUtil.isOfType(tag.getPrevSibling(), PhpDocTokenTypes.DOC_LBRACE);
  }
}
