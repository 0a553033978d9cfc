package app.opentv.ui

import app.opentv.data.model.Channel
import app.opentv.data.model.Programme

/** A search result: a channel and what is on it now. */
data class ChannelRow(val channel: Channel, val now: Programme?)

/** A channel manager row: a channel, hidden or not, and what is on it now. */
data class ManagerRow(val channel: Channel, val now: Programme?)
