package com.intellij.database.dialects.base

import com.intellij.database.model.DasObject
import com.intellij.database.model.DataType
import com.intellij.database.model.basic.BasicModCheck
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModIndex
import com.intellij.database.model.basic.BasicModKey
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.basic.BasicModRoutine
import com.intellij.database.model.basic.BasicModTrigger
import com.intellij.database.model.basic.BasicModTypedElement
import com.intellij.database.model.basic.BasicModView
import com.intellij.database.script.CompositeText
import com.intellij.database.script.SingleFragmentText
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.database.SqlObjectBuilder
import com.intellij.sql.psi.SqlColumnDefinition
import com.intellij.sql.psi.SqlCompositeElementTypes
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlReferenceList
import com.intellij.sql.psi.SqlTableKeyDefinition

/**
 * Fills a model object from the SQL that defines it: each kind of object has its build step, which here gives the
 * object the defined name, a typed element its data type and NOT NULL, and a key its columns; a dialect's builder adds
 * what its SQL says beyond that.
 */
abstract class SqlObjectBuilderImpl : SqlObjectBuilder {
  override fun build(obj: BasicModElement, source: DasObject, context: SqlObjectBuilder.Context) {
    when (obj) {
      is BasicModKey -> buildKey(obj, source, context)
      is BasicModCheck -> buildCheck(obj, source, context)
      is BasicModIndex -> buildIndex(obj, source, context)
      is BasicModTrigger -> buildTrigger(obj, source, context)
      is BasicModRoutine -> buildRoutine(obj, source, context)
      is BasicModView -> {
        buildBasicElement(obj, source, context)
        buildViewSource(obj, source, context)
      }
      is BasicModTypedElement -> buildTyped(obj, source, context)
      else -> buildBasicElement(obj, source, context)
    }
  }

  protected open fun buildBasicElement(obj: BasicModElement, source: DasObject, context: SqlObjectBuilder.Context) {
    if (obj is BasicModNamedElement) assignName(obj, source, context)
    if (obj is BasicModKey && source is SqlTableKeyDefinition) {
      obj.setColNames(PsiTreeUtil.getChildOfType(source, SqlReferenceList::class.java)?.referenceList?.map { it.name } ?: emptyList())
    }
  }

  protected open fun buildNamedElement(obj: BasicModNamedElement, source: DasObject, context: SqlObjectBuilder.Context) {
    assignName(obj, source, context)
  }

  protected open fun buildTyped(obj: BasicModTypedElement, source: DasObject, context: SqlObjectBuilder.Context) {
    buildBasicElement(obj, source, context)
    if (source !is SqlColumnDefinition) return
    findChild(source, SqlCompositeElementTypes.SQL_TYPE_ELEMENT)?.let { obj.setDataType(DataType(it.text)) }
    // the last of NULL and NOT NULL counts
    val nullable = generateSequence(source.firstChild) { it.nextSibling }
      .lastOrNull { it.node?.elementType == SqlCompositeElementTypes.SQL_NULLABLE_CONSTRAINT_DEFINITION }
    obj.setNotNull(nullable != null && generateSequence(nullable.firstChild) { it.nextSibling }.any { "NOT".equals(it.text, true) })
  }

  protected open fun buildCheck(obj: BasicModCheck, source: DasObject, context: SqlObjectBuilder.Context) {
    buildBasicElement(obj, source, context)
  }

  protected open fun buildKey(obj: BasicModKey, source: DasObject, context: SqlObjectBuilder.Context) {
    buildBasicElement(obj, source, context)
  }

  protected open fun buildIndex(obj: BasicModIndex, source: DasObject, context: SqlObjectBuilder.Context) {
    buildBasicElement(obj, source, context)
  }

  protected open fun buildTrigger(obj: BasicModTrigger, source: DasObject, context: SqlObjectBuilder.Context) {
    buildBasicElement(obj, source, context)
  }

  protected open fun buildRoutine(obj: BasicModRoutine, source: DasObject, context: SqlObjectBuilder.Context) {
    buildBasicElement(obj, source, context)
  }

  /**
   * A view's source text: kept by the dialects that keep it.
   */
  protected open fun buildViewSource(obj: BasicModView, source: DasObject, context: SqlObjectBuilder.Context) {
  }

  protected open fun assignName(obj: BasicModNamedElement, source: DasObject, context: SqlObjectBuilder.Context) {
    obj.setName(source.name)
  }

  /**
   * The element's first child of the type.
   */
  protected fun findChild(element: PsiElement, type: IElementType): PsiElement? =
    generateSequence(element.firstChild) { it.nextSibling }.firstOrNull { it.node?.elementType == type }

  /**
   * The first of the siblings after the element that is of the type.
   */
  protected fun findSibling(element: PsiElement, type: IElementType): PsiElement? =
    generateSequence(element.nextSibling) { it.nextSibling }.firstOrNull { it.node?.elementType == type }

  /**
   * The name that a reference spells, or null for another element.
   */
  protected fun extractName(element: PsiElement): String? = (element as? SqlReferenceExpression)?.name

  protected fun String.asComposite(): CompositeText = SingleFragmentText(this, CompositeText.Kind.CODE)
}
