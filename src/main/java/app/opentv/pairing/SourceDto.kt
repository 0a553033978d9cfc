/*
 * Pairs a Long id with a String name, both required when kotlinx.serialization decodes.
 */
package app.opentv.pairing

import kotlinx.serialization.Serializable

@Serializable
internal data class SourceDto(
    val id: Long,
    val name: String,
)
