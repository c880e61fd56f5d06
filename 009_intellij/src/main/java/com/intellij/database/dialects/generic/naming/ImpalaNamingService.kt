/*
 * Holds one shared Impala naming object that gives AbstractNamingService its Dbms tag and
 * identifier pattern and uses backticks as quotes, while the nested Provider hands out that
 * object.
 */
package com.intellij.database.dialects.generic.naming

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.AbstractNamingService
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.script.generator.NamingService
import java.util.regex.Pattern

/**
 * An underscore or an ASCII letter may lead, followed by letters, digits or underscores, so "_t2"
 * matches.
 */
object ImpalaNamingService : AbstractNamingService(Dbms.IMPALA, Pattern.compile("[_a-zA-Z][_a-zA-Z0-9]*")) {
  override fun openQuotes(): String = "`"

  override fun closeQuotes(): String = "`"

  class Provider : NamingService.Provider {
    override fun getNamingService(model: BasicModel?, database: BasicDatabase?): NamingService {
      return ImpalaNamingService
    }
  }
}
