/*
 * Checks whether a formatter block is a symbol with a given character.
 */
package com.intellij.sql.formatter.model

/**
 * Non-SqlSymbol blocks return false before the text is read; otherwise only the first character at
 * the node's start offset is compared.
 */
fun SqlBlock.isSymbol(c: Char) = this is SqlSymbol && context.text[node.startOffset] == c
