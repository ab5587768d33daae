/*
 * Subclasses FileProvider unchanged, giving a separate provider class to declare.
 */
package com.fenlerel.rmbook;

import androidx.core.content.FileProvider;

public class InstallApkProvider extends FileProvider {
}
