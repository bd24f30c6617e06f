/*
 * A Robolectric test of the multi-clip editor's 保存 (save) action. It writes two small clip files
 * whose first bytes differ, opens MultiVideoEditPublishAct with the base path they derive from,
 * and taps 保存. It then reads the user's video folder and RecordHelper's records and checks that
 * each clip was copied exactly once and has exactly one record.
 */
package com.calnonia.socialconnect.activity;

import static com.calnonia.socialconnect.StartSupport.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.RecordHelper;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.util.FileUtils;
import com.calnonia.util.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/** 编辑 of the clips the 脸聊 camera recorded: 保存 keeps every clip in my video folder, each as a record. */
@RunWith(RobolectricTestRunner.class)
public class MultiVideoEditPublishActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void saveKeepsEachClipOnce() throws Exception {
        // Signs up the account whose video folder and records the save writes to.
        ServerCalls.signUp("16510000003", "abc123", "Yan");
        // my video folder sits under a path fixed once a run, which earlier tests' accounts may share
        FileUtils.deleteContents(StoragePaths.getUserDirFor("VIDEO"));
        // the camera's two clips, named as it names them: walk_0.mp4, walk_1.mp4
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        for (int i = 0; i < 2; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "walk_" + i + ".mp4"))) {
                // The first byte, 'a' or 'b', lets each saved copy be traced back to its clip; the
                // other bytes are filler.
                out.write(new byte[]{(byte) ('a' + i), 1, 2, 3});
            }
        }
        // Only the base path walk.mp4 is passed; the clips walk_0.mp4 and walk_1.mp4 sit beside it
        // in the files directory.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MultiVideoEditPublishAct.class)
                .putExtra("KEY_HOME_ID", 0L).putExtra("KEY_TOAID", 0L).putExtra("KEY_PRIVACY", 0)
                .putExtra("KEY_TALK_CHANNEL", 1).putExtra("KEY_VIDEOS_FILE_TIME", 0L)
                .putExtra("KEY_VIDEOS_PATH", new File(dir, "walk.mp4").getAbsolutePath());
        MultiVideoEditPublishAct editor = Robolectric.buildActivity(MultiVideoEditPublishAct.class, open).setup().get();

        StartSupport.tapSeen(editor.findViewById(R.id.save));
        // Saving is asynchronous; the 已保存 toast marks that it has finished.
        until(() -> "已保存".equals(StartSupport.lastToast()));
        // two files, one per clip
        File[] kept = new File(StoragePaths.getUserDirFor("VIDEO")).listFiles();
        Set<Integer> firsts = new HashSet<>();
        for (File f : kept) {
            try (FileInputStream in = new FileInputStream(f)) {
                firsts.add(in.read());
            }
        }
        // The first bytes of the saved files must be exactly 'a' and 'b', so both clips were
        // copied.
        assertEquals(Arrays.toString(kept), new HashSet<>(Arrays.asList((int) 'a', (int) 'b')), firsts);
        // Exactly two files: no clip was saved twice, which the set comparison above could not
        // detect.
        assertEquals(Arrays.toString(kept), 2, kept.length);
        // and a record for each
        Set<String> recorded = new HashSet<>();
        for (Object r : RecordHelper.getInstance().getRecords(editor, "")) {
            // Canonical paths make the record paths comparable with the listed files however each
            // was written.
            recorded.add(new File(((MyRecord) r).getMediaList().get(0).getFilePath()).getCanonicalPath());
        }
        Set<String> files = new HashSet<>();
        for (File f : kept) {
            files.add(f.getCanonicalPath());
        }
        // Every record points at a saved file and every saved file has a record.
        assertEquals(files, recorded);
        // Exactly two records, since the set above would hide duplicates.
        assertEquals(2, RecordHelper.getInstance().getRecords(editor, "").size());
    }
}
