// Stand-in for the SQL plug-in's formatter block: a block of the formatting model over a tree node of the file being formatted.
package com.intellij.sql.formatter.model;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiFile;

public class SqlBlock {
  private final ASTNode myNode;
  private final PsiFile myContext;

  public SqlBlock(ASTNode node, PsiFile context) {
    myNode = node;
    myContext = context;
  }

  public ASTNode getNode() {
    return myNode;
  }

  /** The file being formatted. */
  public PsiFile getContext() {
    return myContext;
  }
}
