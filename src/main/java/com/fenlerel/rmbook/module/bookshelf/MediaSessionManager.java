/*
 * Declares a class in the bookshelf package that has no fields or methods.
 */
package com.fenlerel.rmbook.module.bookshelf;

public class MediaSessionManager {
}
