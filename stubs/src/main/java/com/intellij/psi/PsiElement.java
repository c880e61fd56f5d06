// Stand-in for the host IDE's PSI element: a node of a parsed file's tree, with its text, parent, children and neighbours.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.tree.IElementType;

public interface PsiElement {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  String getText();

  /** The enclosing element, or null at the top of the tree. */
  PsiElement getParent();

  /** The element this one stands in: its parent; for a file, the element it was injected into, or null. */
  default PsiElement getContext() {
    return getParent();
  }

  PsiElement[] getChildren();

  default IElementType getElementType() {
    return null;
  }

  default Project getProject() {
    PsiFile file = getContainingFile();
    return file == null || file == this ? null : file.getProject();
  }

  default PsiFile getContainingFile() {
    PsiElement element = this;
    while (element != null && !(element instanceof PsiFile)) element = element.getParent();
    return (PsiFile)element;
  }

  default PsiElement getFirstChild() {
    PsiElement[] children = getChildren();
    return children.length == 0 ? null : children[0];
  }

  default PsiElement getLastChild() {
    PsiElement[] children = getChildren();
    return children.length == 0 ? null : children[children.length - 1];
  }

  default PsiElement getNextSibling() {
    return sibling(this, 1);
  }

  default PsiElement getPrevSibling() {
    return sibling(this, -1);
  }

  private static PsiElement sibling(PsiElement element, int delta) {
    if (element.getParent() == null) return null;
    PsiElement[] siblings = element.getParent().getChildren();
    for (int i = 0; i < siblings.length; i++) {
      if (siblings[i] == element) return i + delta >= 0 && i + delta < siblings.length ? siblings[i + delta] : null;
    }
    return null;
  }

  default int getTextLength() {
    return getText().length();
  }

  /** The range in the file's text; the children of an element hold all of its text. */
  default TextRange getTextRange() {
    int start = 0;
    for (PsiElement element = this; element.getParent() != null; element = element.getParent()) {
      for (PsiElement sibling = element.getPrevSibling(); sibling != null; sibling = sibling.getPrevSibling()) {
        start += sibling.getTextLength();
      }
    }
    return new TextRange(start, start + getTextLength());
  }

  /** The deepest element at the offset, counted from this element's start. */
  default PsiElement findElementAt(int offset) {
    if (offset < 0 || offset >= getTextLength()) return null;
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      int length = child.getTextLength();
      if (offset < length) return child.findElementAt(offset);
      offset -= length;
    }
    return this;
  }

  /**
   * Adds a copy of the element, or the element itself when it is in no tree, before the anchor child, or last for a null anchor;
   * the node's addChild keeps it apart by a space from a neighbour that would otherwise run into it as one word.
   */
  default PsiElement addBefore(PsiElement element, PsiElement anchor) {
    if (getNode() == null) throw new UnsupportedOperationException("can't add to " + this);
    if (anchor != null && anchor.getParent() != this) throw new IllegalArgumentException("anchor is not a child");
    ASTNode node = TreeElement.copyIfInTree(element.getNode());
    getNode().addChild(node, anchor == null ? null : anchor.getNode());
    return node.getPsi();
  }

  /** Puts a copy of the element, or the element itself when it is in no tree, in this one's place, which leaves the tree. */
  default PsiElement replace(PsiElement newElement) {
    if (getNode() == null || getNode().getTreeParent() == null) throw new UnsupportedOperationException("can't replace " + this);
    ASTNode node = TreeElement.copyIfInTree(newElement.getNode());
    getNode().getTreeParent().replaceChild(getNode(), node);
    return node.getPsi();
  }

  /** The syntax tree node of an element parsed into one, else null. */
  default ASTNode getNode() {
    return null;
  }

  default void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  default void acceptChildren(PsiElementVisitor visitor) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) child.accept(visitor);
  }

  default PsiReference getReference() {
    return null;
  }

  /** The references of the element: its reference, if it has one. */
  default PsiReference[] getReferences() {
    PsiReference reference = getReference();
    return reference == null ? PsiReference.EMPTY_ARRAY : new PsiReference[]{reference};
  }

  /** Whether the element is still in a file's tree. */
  default boolean isValid() {
    return getContainingFile() != null;
  }

  default int getTextOffset() {
    return getTextRange().getStartOffset();
  }

  default int getStartOffsetInParent() {
    PsiElement parent = getParent();
    return parent == null ? 0 : getTextRange().getStartOffset() - parent.getTextRange().getStartOffset();
  }

  default TextRange getTextRangeInParent() {
    int start = getStartOffsetInParent();
    return new TextRange(start, start + getTextLength());
  }

  default boolean textContains(char c) {
    return getText().indexOf(c) >= 0;
  }

  default <T> T getUserData(Key<T> key) {
    throw new UnsupportedOperationException("no user data on " + this);
  }

  default <T> void putUserData(Key<T> key, T value) {
    throw new UnsupportedOperationException("no user data on " + this);
  }

  default PsiElement getNavigationElement() {
    return this;
  }

  /** The element this copy of one was made from; the element itself, as this host keeps no copies apart. */
  default PsiElement getOriginalElement() {
    return this;
  }

  /** Where usages of the element can be: its project. */
  default SearchScope getUseScope() {
    return GlobalSearchScope.projectScope(getProject());
  }

  /** Adds a copy of the element after the anchor child, or first for a null anchor; answers the copy. */
  default PsiElement addAfter(PsiElement element, PsiElement anchor) {
    return addBefore(element, anchor == null ? getFirstChild() : anchor.getNextSibling());
  }

  /** Adds a copy of the element last; answers the copy. */
  default PsiElement add(PsiElement element) {
    return addBefore(element, null);
  }

  /** Adds copies of the siblings from first to last before the anchor child; answers the first copy. */
  default PsiElement addRangeBefore(PsiElement first, PsiElement last, PsiElement anchor) {
    PsiElement added = null;
    for (PsiElement element = first; element != null; element = element.getNextSibling()) {
      PsiElement copy = addBefore(element, anchor);
      if (added == null) added = copy;
      if (element == last) break;
    }
    return added;
  }

  /** A copy of the element and its subtree, in no tree. */
  default PsiElement copy() {
    return ((TreeElement)getNode()).copyElement().getPsi();
  }

  /** Takes the element out of its tree. */
  default void delete() {
    getNode().getTreeParent().removeChild(getNode());
  }

  /** Takes the children from first to last out of the tree. */
  default void deleteChildRange(PsiElement first, PsiElement last) {
    for (PsiElement element = first; element != null; ) {
      PsiElement next = element.getNextSibling();
      element.delete();
      element = element == last ? null : next;
    }
  }

  default PsiManager getManager() {
    return PsiManager.getInstance(getProject());
  }

  /** Whether the element is in a file on disk. */
  default boolean isPhysical() {
    PsiFile file = getContainingFile();
    return file != null && file.isPhysical();
  }

  /** Whether the file on disk the element is in, if any, may be written. */
  default boolean isWritable() {
    PsiFile file = getContainingFile();
    VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    return virtualFile == null || virtualFile.isWritable();
  }

  /** Whether the element's text is the text given. */
  default boolean textMatches(CharSequence text) {
    return getText().contentEquals(text);
  }
}
