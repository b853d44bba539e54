package com.valdelor.applockandhider.ImageAndVideoHide;

/**
 * One hidden file as stored by DatabaseHandler. The id is the row id given by SQLite (null before
 * the row is stored). Old name and new name are both the plain file name; the old path is the
 * file's full original path and the new path its full path inside the hidden folder.
 */
public class HiddenData {

    private String fileid;
    private String fileOldName;
    private String fileOldPath;
    private String fileNewName;
    private String fileNewPath;
    private String fileType;
    private String fileSize;
    private String fileDate;
    private String extra;

    public HiddenData(String fileid, String fileOldName, String fileOldPath, String fileNewName,
                      String fileNewPath, String fileType, String fileSize, String fileDate, String extra) {
        this.fileid = fileid;
        this.fileOldName = fileOldName;
        this.fileOldPath = fileOldPath;
        this.fileNewName = fileNewName;
        this.fileNewPath = fileNewPath;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.fileDate = fileDate;
        this.extra = extra;
    }

    public String getFileid() {
        return fileid;
    }

    public String getFileOldName() {
        return fileOldName;
    }

    public String getFileOldPath() {
        return fileOldPath;
    }

    public String getFileNewName() {
        return fileNewName;
    }

    public String getFileNewPath() {
        return fileNewPath;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileDate() {
        return fileDate;
    }

    public String getExtra() {
        return extra;
    }
}
