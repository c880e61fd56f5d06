/*
 * Tells the duplicate finder how to read PHP syntax trees: which nodes to skip as noise, which
 * tokens to anonymize, how much each node weighs and which nodes are never reported as duplicates.
 * Each token set is built lazily on first use by joining smaller sets through the private plus
 * helper. isAnonymized checks a token's type against these sets in turn and, for identifiers, also
 * checks its parent's type.
 */
package com.jetbrains.clones.languagescope

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.psi.tree.TokenSet
import com.jetbrains.clones.languagescope.common.CommonDuplicateScope
import com.jetbrains.php.lang.lexer.PhpTokenTypes
import com.jetbrains.php.lang.parser.PhpElementTypes
import com.jetbrains.php.lang.parser.PhpStubElementTypes

internal class PhpDuplicateScope : CommonDuplicateScope() {
  override val languageName = "PHP"

  /**
   * Whitespace, PHP opening and closing tags, comments and braces are dropped by isNoise, so
   * fragments that differ only in layout or bracing still match.
   */
  private val noiseNodes by lazy {
    TokenSet.create(PhpTokenTypes.WHITE_SPACE, PhpTokenTypes.PHP_CLOSING_TAG)
      .plus(PhpElementTypes.tsCOMMENTS)
      .plus(TokenSet.WHITE_SPACE)
      .plus(PhpTokenTypes.tsBRACES)
      .plus(PhpTokenTypes.tsPHP_OPENING_TAGS)
  }

  /**
   * Case, default, catch, else, finally, class, method and group-statement nodes may hold
   * duplicates, but isIgnoredAsDuplicate never reports these nodes themselves.
   */
  private val ignoredNodes by lazy {
    TokenSet.create(
      PhpElementTypes.CASE,
      PhpElementTypes.CASE_DEFAULT,
      PhpElementTypes.CATCH,
      PhpElementTypes.ELSE,
      PhpElementTypes.FINALLY,
      PhpStubElementTypes.CLASS,
      PhpStubElementTypes.CLASS_METHOD
    ).plus(PhpElementTypes.ANY_GROUP_STATEMENT)
  }

  private val literals
    by lazy { PhpTokenTypes.tsSTRINGS.plus(PhpTokenTypes.tsNUMBERS) }

  private val methodsAndFields by lazy {
    TokenSet.create(PhpElementTypes.METHOD_REFERENCE, PhpElementTypes.FIELD_REFERENCE)
  }

  override fun isNoise(ast: LighterAST, node: LighterASTNode): Boolean {
    return node.tokenType in noiseNodes
  }

  override fun isAnonymized(ast: LighterAST, node: LighterASTTokenNode): Boolean {
    val parent = ast.getParent(node)

    // The order of checks matters: literals and variables are settled by their own flags before
    // identifiers are looked at.
    if (node.tokenType in literals) return indexConfiguration.anonymizeLiterals

    if (node.tokenType == PhpTokenTypes.VARIABLE) return indexConfiguration.anonymizeIdentifiers

    // An identifier whose parent is a method or field reference is a member name, so it follows
    // the function flag rather than the identifier flag.
    if (node.tokenType == PhpTokenTypes.IDENTIFIER && parent?.tokenType in methodsAndFields) {
      return indexConfiguration.anonymizeFunctions
    }

    // Class names keep their identity; any other token is anonymized
    if (node.tokenType == PhpTokenTypes.IDENTIFIER && parent?.tokenType == PhpElementTypes.CLASS_REFERENCE) {
      return false
    }

    // Any other token, such as an identifier outside a member or class reference, is anonymized no
    // matter what the flags say.
    return true
  }

  /**
   * Only group statements have their runs of child statements compared, so a duplicate block
   * inside a larger body can still be found.
   */
  override fun shouldAnalyzeChildSubsequences(ast: LighterAST, parent: LighterASTNode): Boolean {
    return parent.tokenType in PhpElementTypes.ANY_GROUP_STATEMENT
  }

  override fun isIgnoredAsDuplicate(ast: LighterAST, node: LighterASTNode): Boolean {
    return node.tokenType in ignoredNodes
  }

  /**
   * Statements weigh 2, expressions 1 and any other node 0; a statement node therefore counts
   * twice as much as an expression node.
   */
  override fun weightOf(ast: LighterAST, node: LighterASTNode): Int {
    return when {
      node.tokenType in PhpElementTypes.STATEMENTS -> 2
      node.tokenType in PhpElementTypes.tsEXPRESSIONS -> 1
      else -> 0
    }
  }

  /**
   * Joins two sets with TokenSet.orSet, so each lazy set above is the union of all its parts.
   */
  private fun TokenSet.plus(other: TokenSet) = TokenSet.orSet(this, other)
}
