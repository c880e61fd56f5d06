package com.intellij.ws.http.request.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

/**
 * One block of an HTTP request file: its comments and its request.
 */
public final class HttpRequestBlock extends PsiElementBase {
  private static final IElementType REQUEST_BLOCK = new IElementType("REQUEST_BLOCK");

  public HttpRequestBlock() {
    super(REQUEST_BLOCK);
  }

  /**
   * The request of the block, or null for a block of comments only.
   */
  public HttpRequest getRequest() {
    for (PsiElement child : getChildren()) {
      if (child instanceof HttpRequest) return (HttpRequest)child;
    }
    return null;
  }
}
