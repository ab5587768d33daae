/*
 * Wraps a single String in a data class, so two instances are equal when their values match.
 */
package com.fenlerel.rmbook.model.bean

data class JumpData (val value :String)
