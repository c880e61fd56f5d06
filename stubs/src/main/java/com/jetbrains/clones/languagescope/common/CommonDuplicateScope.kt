// Stand-in for the duplicates plug-in's language scope base: the rules by which a language's code is compared in the search for duplicates, and the index options they read; the search itself isn't rebuilt.
package com.jetbrains.clones.languagescope.common

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode

abstract class CommonDuplicateScope {
  abstract val languageName: String

  /** The options of the duplicates index. */
  var indexConfiguration = DuplicatesIndexConfiguration()

  /** Whether the node is left out of the comparison. */
  open fun isNoise(ast: LighterAST, node: LighterASTNode): Boolean = false

  /** Whether the token is compared without its text. */
  open fun isAnonymized(ast: LighterAST, node: LighterASTTokenNode): Boolean = false

  /** Whether runs of the parent's children are compared, not only each child. */
  open fun shouldAnalyzeChildSubsequences(ast: LighterAST, parent: LighterASTNode): Boolean = false

  /** Whether the node is never reported as a duplicate itself. */
  open fun isIgnoredAsDuplicate(ast: LighterAST, node: LighterASTNode): Boolean = false

  /** How much the node counts towards a duplicate's size. */
  open fun weightOf(ast: LighterAST, node: LighterASTNode): Int = 1
}

/** The options of the duplicates index: whether literals, identifiers and called functions' names are compared without their text. */
class DuplicatesIndexConfiguration(
  var anonymizeLiterals: Boolean = false,
  var anonymizeIdentifiers: Boolean = false,
  var anonymizeFunctions: Boolean = false,
)
