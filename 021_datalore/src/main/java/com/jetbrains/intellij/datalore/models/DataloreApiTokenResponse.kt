/*
 * Holds the API token the main server issues and maps it to and from a one-field structure named
 * token, using a kotlinx.serialization serializer. The companion's serializer() gives callers the
 * usual entry point to it. Encoding writes element 0. Decoding reads elements until the decoder
 * reports that it is done, then requires that token was present.
 */
package com.jetbrains.intellij.datalore.models

import kotlinx.serialization.CompositeDecoder
import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.PrimitiveDescriptor
import kotlinx.serialization.PrimitiveKind
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.SerializationException

/**
 * The API token issued for an e-mail.
 */
class DataloreApiTokenResponse(val token: String) {
  companion object {
    fun serializer(): KSerializer<DataloreApiTokenResponse> = Serializer
  }

  /**
   * Written by hand: the serialization compiler plugin doesn't accept this runtime.
   */
  private object Serializer : KSerializer<DataloreApiTokenResponse> {
    /**
     * One element at index 0; serialize and deserialize use that same index, so the three must
     * change together.
     */
    override val descriptor: SerialDescriptor = SerialDescriptor("DataloreApiTokenResponse") {
      element("token", PrimitiveDescriptor("token", PrimitiveKind.STRING))
    }

    override fun serialize(encoder: Encoder, value: DataloreApiTokenResponse) {
      val output = encoder.beginStructure(descriptor)
      output.encodeStringElement(descriptor, 0, value.token)
      output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): DataloreApiTokenResponse {
      val input = decoder.beginStructure(descriptor)
      var token: String? = null
      // The decoder hands over elements in input order, so the loop asks for the next index until
      // READ_DONE; an index other than 0 means the input and the descriptor disagree.
      while (true) {
        when (val index = input.decodeElementIndex(descriptor)) {
          CompositeDecoder.READ_DONE -> break
          // If token appears twice, the later value overwrites the earlier one.
          0 -> token = input.decodeStringElement(descriptor, 0)
          else -> throw SerializationException("Unknown index $index")
        }
      }
      input.endStructure(descriptor)
      // An input with no token element, such as {}, leaves token null and fails here instead of
      // yielding an object without a token.
      return DataloreApiTokenResponse(token ?: throw MissingFieldException("token"))
    }
  }
}
