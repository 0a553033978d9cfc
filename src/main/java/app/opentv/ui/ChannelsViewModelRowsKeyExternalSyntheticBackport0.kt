/*
 * Declares an empty public class with no members, state or behaviour.
 */
package app.opentv.ui

public class ChannelsViewModelRowsKeyExternalSyntheticBackport0
