// Stand-in for PatchDroid (cn.sgwhp.PatchDroid.PatchClient), a JNI bsdiff library not on Maven Central. There is
// no patcher in this build: applying a patch throws, so callers fall back to the full download.
package cn.sgwhp.PatchDroid;

public class PatchClient {
    public int applyPatchToOldApk(String newApkPath, String oldApkPath, String patchPath) {
        throw new UnsupportedOperationException("APK patching is not available");
    }
}
