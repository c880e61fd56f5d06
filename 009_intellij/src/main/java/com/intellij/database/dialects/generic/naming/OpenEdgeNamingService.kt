/*
 * Holds one shared OpenEdge naming object that gives AbstractNamingService its Dbms tag and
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

object OpenEdgeNamingService : AbstractNamingService(Dbms.OPENEDGE, Pattern.compile("[a-zA-Z][_a-zA-Z0-9]*")) {
  override fun openQuotes(): String = "\""

  override fun closeQuotes(): String = "\""

  /**
   * The Provider ignores its model and database arguments and returns the singleton.
   */
  class Provider : NamingService.Provider {
    override fun getNamingService(model: BasicModel?, database: BasicDatabase?): NamingService {
      return OpenEdgeNamingService
    }
  }
}
