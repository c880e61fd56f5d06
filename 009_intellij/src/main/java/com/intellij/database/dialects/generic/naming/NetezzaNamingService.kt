/*
 * Holds one shared Netezza naming object that gives AbstractNamingService its Dbms tag and
 * identifier pattern and uses double quotes on both sides, while the nested Provider hands out
 * that object.
 */
package com.intellij.database.dialects.generic.naming

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.AbstractNamingService
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.script.generator.NamingService
import java.util.regex.Pattern

/**
 * A Unicode alphabetic character leads, followed by alphabetic characters, underscores, dollar
 * signs or \d, which in Java matches ASCII digits only by default, so "é$1" matches.
 */
object NetezzaNamingService : AbstractNamingService(Dbms.NETEZZA,
                                                    Pattern.compile("\\p{IsAlphabetic}[\\p{IsAlphabetic}\\d_$]*")) {
  override fun openQuotes(): String = "\""
  override fun closeQuotes(): String = "\""

  class Provider : NamingService.Provider {
    override fun getNamingService(model: BasicModel?, database: BasicDatabase?): NamingService {
      return NetezzaNamingService
    }
  }
}
