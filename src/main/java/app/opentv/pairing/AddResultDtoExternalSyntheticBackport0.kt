/*
 * Declares an empty class with no fields, constructor parameters or methods.
 */
package app.opentv.pairing

class AddResultDtoExternalSyntheticBackport0
