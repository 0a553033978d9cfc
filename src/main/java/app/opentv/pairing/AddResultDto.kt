/*
 * Serializable add result holding a success flag, a channel count that defaults to zero, and an
 * optional error text.
 */
package app.opentv.pairing

import kotlinx.serialization.Serializable

@Serializable
data class AddResultDto(val ok: Boolean, val channels: Int = 0, val error: String? = null)
