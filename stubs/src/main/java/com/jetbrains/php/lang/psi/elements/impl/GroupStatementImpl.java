// Stand-in for the PHP plug-in's PSI: a block of statements, and what a namespace, function or case holds; a class apart from a file's code (FileGroupStatementImpl), which lookups by class don't find.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;

public class GroupStatementImpl extends FileGroupStatementImpl {
  public GroupStatementImpl(ASTNode node) {
    super(node);
  }
}
