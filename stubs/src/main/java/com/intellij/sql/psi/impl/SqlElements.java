// Stand-in for the SQL plug-in's PSI classes: the elements of an SQL tree over its nodes; definitions are database objects too.
package com.intellij.sql.psi.impl;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.*;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

final class SqlElements {
  private SqlElements() {
  }

  static class Element extends PsiElementBase {
    Element(ASTNode node) {
      super(node);
    }
  }

  /** The name a node spells: its part after the last dot, unquoted. */
  static String nameOf(ASTNode node) {
    StringBuilder name = new StringBuilder();
    for (ASTNode token = node.getFirstChildNode(); token != null; token = token.getTreeNext()) {
      String text = token.getText();
      if (token.getElementType() == SqlLexer.DOT) name.setLength(0);
      else if (token.getElementType() == SqlLexer.QUOTED) {
        String quote = text.substring(text.length() - 1);
        name.append(text.substring(1, text.length() - 1).replace(quote + quote, quote));
      }
      else if (token.getElementType() != TokenType.WHITE_SPACE) name.append(text);
    }
    return name.toString();
  }

  /** The name of the object a definition defines. */
  static final class Identifier extends Element {
    Identifier(ASTNode node) {
      super(node);
    }

    String getName() {
      return nameOf(getNode());
    }
  }

  static class Clause extends Element implements SqlClause {
    Clause(ASTNode node) {
      super(node);
    }
  }

  static final class WhenClause extends Clause implements SqlWhenClause {
    WhenClause(ASTNode node) {
      super(node);
    }

    @Override
    public SqlExpression getExpression() {
      return findChildByClass(SqlExpression.class);
    }
  }

  static final class WhereClause extends Clause implements SqlWhereClause {
    WhereClause(ASTNode node) {
      super(node);
    }
  }

  static class Expression extends Element implements SqlExpression {
    Expression(ASTNode node) {
      super(node);
    }
  }

  static final class Reference extends Expression implements SqlReferenceExpression {
    Reference(ASTNode node) {
      super(node);
    }

    @Override
    public String getName() {
      return nameOf(getNode());
    }
  }

  static final class ReferenceList extends Element implements SqlReferenceList {
    ReferenceList(ASTNode node) {
      super(node);
    }

    @Override
    public List<SqlReferenceExpression> getReferenceList() {
      return PsiTreeUtil.getChildrenOfTypeAsList(this, SqlReferenceExpression.class);
    }
  }

  static final class TableColumnsList extends Element implements SqlTableColumnsList {
    TableColumnsList(ASTNode node) {
      super(node);
    }

    @Override
    public SqlReferenceList getColumnsReferenceList() {
      return findChildByClass(SqlReferenceList.class);
    }
  }

  /** A definition: a database object named by its identifier, in the definition around it. */
  static class Definition extends Element implements DasObject {
    private final ObjectKind myKind;

    Definition(ASTNode node, ObjectKind kind) {
      super(node);
      myKind = kind;
    }

    public PsiElement getNameElement() {
      return findChildByType(SqlCompositeElementTypes.SQL_IDENTIFIER);
    }

    @Override
    public @NotNull String getName() {
      PsiElement name = getNameElement();
      return name == null ? "" : ((Identifier)name).getName();
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return myKind;
    }

    @Override
    public @Nullable DasObject getDasParent() {
      for (PsiElement parent = getParent(); parent != null; parent = parent.getParent()) {
        if (parent instanceof DasObject object) return object;
      }
      return null;
    }

    @Override
    public @NotNull JBIterable<? extends DasObject> getDasChildren(@Nullable ObjectKind kind) {
      return JBIterable.of(getChildren()).filter(DasObject.class).filter(o -> kind == null || o.getKind() == kind);
    }
  }

  static final class ColumnDefinition extends Definition implements SqlColumnDefinition {
    ColumnDefinition(ASTNode node) {
      // Columns report ObjectKind.NONE. In the SQL plug-in a column definition is of kind COLUMN,
      // so here getDasChildren filtered by COLUMN finds none.
      super(node, ObjectKind.NONE);
    }
  }

  static class ConstraintDefinition extends Definition implements SqlConstraintDefinition {
    ConstraintDefinition(ASTNode node) {
      super(node, ObjectKind.NONE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getConstraintParameter(Key<T> key) {
      return key == EXPRESSION ? (T)findChildByClass(SqlExpression.class) : null;
    }
  }

  static final class TableKeyDefinition extends ConstraintDefinition implements SqlTableKeyDefinition {
    TableKeyDefinition(ASTNode node) {
      super(node);
    }

    @Override
    public boolean isPrimary() {
      for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
        if (child.getText().equalsIgnoreCase("PRIMARY")) return true;
      }
      return false;
    }
  }

  static class CreateStatement extends Definition implements SqlCreateStatement {
    CreateStatement(ASTNode node, ObjectKind kind) {
      super(node, kind);
    }
  }

  static final class CreateTable extends CreateStatement implements SqlCreateTableStatement {
    CreateTable(ASTNode node) {
      super(node, ObjectKind.TABLE);
    }
  }

  static final class CreateIndex extends CreateStatement implements SqlCreateIndexStatement {
    CreateIndex(ASTNode node) {
      // Indexes report ObjectKind.NONE here, unlike the SQL plug-in, where an index is of kind
      // INDEX.
      super(node, ObjectKind.NONE);
    }

    @Override
    public SqlReferenceExpression getTargetReference() {
      return PsiTreeUtil.getChildOfType(findChildByClass(SqlTableColumnsList.class), SqlReferenceExpression.class);
    }
  }

  static final class CreateTrigger extends CreateStatement implements SqlCreateTriggerStatement {
    CreateTrigger(ASTNode node) {
      // Triggers report ObjectKind.NONE here, unlike the SQL plug-in, where a trigger is of kind
      // TRIGGER.
      super(node, ObjectKind.NONE);
    }
  }

  static final class CreateView extends CreateStatement implements SqlCreateViewStatement {
    CreateView(ASTNode node) {
      // Views report ObjectKind.NONE here, unlike the SQL plug-in, where a view is of kind VIEW.
      super(node, ObjectKind.NONE);
    }
  }

  static final class CreateProcedure extends CreateStatement implements SqlCreateProcedureStatement {
    CreateProcedure(ASTNode node) {
      super(node, ObjectKind.ROUTINE);
    }
  }
}
