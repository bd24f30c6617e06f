/*
 * Reorders a list of FileNameComparator entries in place, with directories first and regular files
 * after them, each group sorted by the entries' own ordering; null entries and entries with a null
 * file are dropped.
 */
package app.file;

import file.FileNameComparator;

import com.calnonia.util.ListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileListSorter {

    public void sortFileList(List fileList) {
        if (ListUtil.isEmpty(fileList)) return;

        List files = new ArrayList<>();
        List dirs = new ArrayList<>();
        int size = fileList.size();
        for (int i = 0; i < size; i++) {
            FileNameComparator fileComparator = (FileNameComparator) fileList.get(i);
            if (fileComparator == null || fileComparator.file == null) continue;

            // Anything that is not a regular file, such as a path that does not exist, counts as a
            // directory.
            if (fileComparator.file.isFile()){
                files.add(fileComparator);
            }else {
                dirs.add(fileComparator);
            }
        }
        Collections.sort(files);
        Collections.sort(dirs);
        fileList.clear();
        fileList.addAll(dirs);
        fileList.addAll(files);
    }
}
