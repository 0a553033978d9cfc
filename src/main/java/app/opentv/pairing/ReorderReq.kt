/*
 * Holds a list of Long ids, in order, that kotlinx.serialization can encode and decode.
 */
package app.opentv.pairing

import kotlinx.serialization.Serializable

@Serializable
internal data class ReorderReq(
    val ids: List<Long>,
)
