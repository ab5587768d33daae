/*
 * An empty FileProvider subclass that an app can declare as its own provider.
 */
package group.tonight.downloadmanagerhelper;

import androidx.core.content.FileProvider;

public class InstallApkProvider extends FileProvider {
}
