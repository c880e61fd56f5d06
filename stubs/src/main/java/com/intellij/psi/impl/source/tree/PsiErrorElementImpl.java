// Stand-in for the host IDE's error element: a composite holding the tokens the parser could not place, with its description.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.PsiElementBase;

public class PsiErrorElementImpl extends PsiElementBase implements PsiErrorElement {
  private final String myDescription;

  public PsiErrorElementImpl(String description) {
    super(TokenType.ERROR_ELEMENT);
    myDescription = description;
  }

  @Override
  public String getErrorDescription() {
    return myDescription;
  }

  @Override
  public String toString() {
    return "PsiErrorElement:" + myDescription;
  }
}
