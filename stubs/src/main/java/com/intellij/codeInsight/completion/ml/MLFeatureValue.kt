// Stand-in for the host IDE's completion feature value: a binary, numeric or categorical value of one feature.
package com.intellij.codeInsight.completion.ml

sealed class MLFeatureValue {
  data class BinaryValue(val value: Boolean) : MLFeatureValue()
  data class FloatValue(val value: Double) : MLFeatureValue()
  data class CategoricalValue(val value: Enum<*>) : MLFeatureValue()

  companion object {
    @JvmStatic
    fun binary(value: Boolean): MLFeatureValue = BinaryValue(value)

    @JvmStatic
    fun float(value: Number): MLFeatureValue = FloatValue(value.toDouble())

    @JvmStatic
    fun <T : Enum<*>> categorical(value: T): MLFeatureValue = CategoricalValue(value)
  }
}
