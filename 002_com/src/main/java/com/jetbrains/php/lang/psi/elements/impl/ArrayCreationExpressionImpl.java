/*
 * Implements the PSI node for a PHP array literal, whose short form starts with a left bracket.
 * Entries are found by walking the siblings after the first child and keeping only PHP PSI
 * elements. Hash-element entries feed getHashElements, which in turn backs getParameters and
 * getParameter. getType infers an element type from the same entries and otherwise falls back to
 * the plain array type.
 */
package com.jetbrains.php.lang.psi.elements.impl;

import com.google.common.collect.AbstractIterator;
import com.google.common.collect.FluentIterable;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayCreationExpression;
import com.jetbrains.php.lang.psi.elements.ArrayHashElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ArrayCreationExpressionImpl extends PhpLanguageConstructImpl implements ArrayCreationExpression {

  public ArrayCreationExpressionImpl(ASTNode astNode) {
    super(astNode);
  }

  /**
   * PHP visitors get the dedicated callback; any other visitor sees this node as a generic
   * element.
   */
  public void accept(@NotNull PsiElementVisitor psiElementVisitor) {
    if (psiElementVisitor instanceof PhpElementVisitor) {
      ((PhpElementVisitor)psiElementVisitor).visitPhpArrayCreationExpression(this);
    }
    else {
      psiElementVisitor.visitElement(this);
    }
  }

  public boolean isShortSyntax() {
    PsiElement child = getFirstChild();
    // A node with no children counts as not short.
    return child != null && PhpPsiUtil.isOfType(child, PhpTokenTypes.chLBRACKET);
  }

  @Override
  public @NotNull FluentIterable<ArrayHashElement> getHashElements() {
    return children(this).filter(ArrayHashElement.class);
  }

  /**
   * Lazily yields the PhpPsiElement siblings that follow the first child, so the first child
   * itself is never returned. It takes the expression as a parameter, so it works on any
   * ArrayCreationExpression.
   */
  public static @NotNull FluentIterable<PhpPsiElement> children(ArrayCreationExpression _this) {
    FluentIterable<PsiElement> siblings = new FluentIterable<PsiElement>() {
      @SuppressWarnings({"unchecked", "rawtypes"})
      @Override
      public Iterator<PsiElement> iterator() {
        // The one-slot array is a cursor the anonymous iterator can advance, because captured
        // locals can't be reassigned. Each iterator() call makes its own slot, so separate
        // iterations don't interfere.
        PsiElement[] child = new PsiElement[]{_this.getFirstChild()};
        if (child[0] == null) return Collections.emptyIterator();

        // walks the siblings following the first child
        return new AbstractIterator() {
          @Override
          protected Object computeNext() {
            child[0] = child[0].getNextSibling();
            if (child[0] == null) return endOfData();
            return child[0];
          }
        };
      }
    };

    return siblings.filter(PhpPsiElement.class);
  }

  @NotNull
  public PhpType getType() {
    final Set<PhpType> types = new HashSet<PhpType>();
    // For a hash entry the typed part is its value; for any other entry it is that entry's first
    // PSI child.
    for (PhpPsiElement e : children(this)) {
      PhpTypedElement t = ObjectUtils.tryCast(e instanceof ArrayHashElement
                                              ? ((ArrayHashElement)e).getValue()
                                              : e.getFirstPsiChild(), PhpTypedElement.class);
      // A single untyped entry is enough to stop inference.
      if (t == null) {
        return PhpType.ARRAY;
      }
      types.add(t.getType());
    }
    // For example, entries typed int and int leave one set item, which is pluralised. Entries
    // typed int and string leave two, so getOnlyItem gives null and the plain array type is
    // returned. An empty literal also ends here with the plain array type.
    PhpType elementType = ContainerUtil.getOnlyItem(types);
    if (elementType != null) {
      PhpType type = new PhpType().add(elementType.filterUnknown().pluralise());
      // If filtering out unknown types leaves nothing, fall back to the plain array type.
      if (!type.isEmpty()) {
        return type;
      }
    }
    return PhpType.ARRAY;
  }

  @Override
  @Nullable
  public ASTNode getNameNode() {
    // Only the long form reports a name node, taken as its first AST child.
    return isShortSyntax() ? null : getNode().getFirstChildNode();
  }

  public static boolean isUnpackedArrayArgument(@Nullable PsiElement element) {
    // A null element gives false; otherwise this checks whether the first child is the variadic
    // operator token.
    return element != null && PhpPsiUtil.isOfType(element.getFirstChild(), PhpTokenTypes.opVARIADIC);
  }

  @Override
  public PsiElement @NotNull [] getParameters() {
    return getHashElements().toArray(ArrayHashElement.class);
  }

  @Override
  public @Nullable PsiElement getParameter(int index) {
    // For example, index 2 with two entries skips both in the loop, then finds nothing left and
    // returns null.
    if (index < 0) return null;
    FluentIterable<ArrayHashElement> fluent = getHashElements();
    Iterator<ArrayHashElement> iterator = fluent.iterator();
    for (int i = 0; i < index; i++) {
      if (!iterator.hasNext()) return null;
      iterator.next();
    }

    return iterator.hasNext() ? iterator.next() : null;
  }
}
