/*
 * A mutable holder with no logic: each field has only a plain getter and setter, and nothing
 * checks one value against another. Until they are set, references are null, the image is 0 and
 * the selection is false.
 */
package dalsanex.ixrovik.listen.setting.model;

import dalsanex.ixrovik.commonlib.utils.ExternalStorageFile;

/**
 * One storage that downloads can go to: its picture and name, its download folder and root, its
 * kind, whether it is in use, and its total and free space as shown.
 */
public class ExternalStorage {
    private int storageImage;
    private String storageName;
    private String storagePath;
    private String rootPath;
    /**
     * Null until set, so a switch on it needs a null case.
     */
    private ExternalStorageFile.SDCard storageType;
    /**
     * Setting one storage as selected does nothing here to clear the others.
     */
    private boolean storageSelect;
    /**
     * Both space values are text, so no size arithmetic or comparison can be done from this
     * object.
     */
    private String countSpace;
    private String leaveSpace;

    public int getStorageImage() { return storageImage; }
    public void setStorageImage(int storageImage) { this.storageImage = storageImage; }
    public String getStorageName() { return storageName; }
    public void setStorageName(String storageName) { this.storageName = storageName; }
    public String getStoragePath() { return storagePath; }
    public void setStoragePath(String storagePath) { this.storagePath = storagePath; }
    public String getRootPath() { return rootPath; }
    public void setRootPath(String rootPath) { this.rootPath = rootPath; }
    public ExternalStorageFile.SDCard getStorageType() { return storageType; }
    public void setStorageType(ExternalStorageFile.SDCard storageType) { this.storageType = storageType; }
    public boolean isStorageSelect() { return storageSelect; }
    public void setStorageSelect(boolean storageSelect) { this.storageSelect = storageSelect; }
    public String getCountSpace() { return countSpace; }
    public void setCountSpace(String countSpace) { this.countSpace = countSpace; }
    public String getLeaveSpace() { return leaveSpace; }
    public void setLeaveSpace(String leaveSpace) { this.leaveSpace = leaveSpace; }
}
