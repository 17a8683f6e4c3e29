/*
 * Stand-in for androidx.core.content.FileProvider (androidx is not on Maven Central), which
 * utilcode's UtilsFileProvider extends and AppUtils.installApp calls (getUriForFile): the same
 * provider in the served support library, android.support.v4.content.FileProvider.
 */
package androidx.core.content;

public class FileProvider extends android.support.v4.content.FileProvider {
}
