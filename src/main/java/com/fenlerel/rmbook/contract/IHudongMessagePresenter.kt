/*
 * Declares an empty interface, so implementers have no members to provide.
 */
package com.fenlerel.rmbook.contract

interface IHudongMessagePresenter {
}
