package com.allavan.test;

import com.allavan.tv.http.Constants;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/**
 * Robolectric gives each test its own app files dir, but in one JVM the static http.Constants.PATH_APK
 * and the support FileProvider's path cache keep those of the test that first used them, so a
 * downloaded APK is outside the FileProvider's root. As a fresh process would have it, the stale
 * APK dir is made a link to this test's and the cache emptied.
 */
public final class ApkDir {
    private ApkDir() {
    }

    public static void forThisTest() throws Exception {
        File here = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apk");
        here.mkdirs();
        File stale = new File(Constants.PATH_APK);
        // Canonical files resolve links, so the link is left alone when PATH_APK already reaches
        // this test's dir, either as the first test to use it or through a link made earlier.
        if (!stale.getCanonicalFile().equals(here.getCanonicalFile())) {
            // createSymbolicLink fails if anything exists at the path, so the old dir or link goes
            // first.
            delete(stale);
            stale.getParentFile().mkdirs();
            Files.createSymbolicLink(stale.toPath(), here.toPath());
        }
        // A private static field read by reflection; once emptied, FileProvider builds its roots
        // again from this test's context.
        Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void delete(File f) throws IOException {
        // A link is removed itself and never followed, so an earlier test's files dir keeps its
        // contents.
        if (f.isDirectory() && !Files.isSymbolicLink(f.toPath())) {
            for (File child : f.listFiles()) delete(child);
        }
        Files.deleteIfExists(f.toPath());
    }
}
