/*
 * Holds one download's details in memory together with the xUtils Cancelable handle for its
 * request. Progress starts at 0, and all fields are public and mutable.
 */
package app.core;

import org.xutils.common.Callback;

public class DownloadTaskInfo{

    public DownloadTaskInfo(String taskId,String fileName,String url,String cookie,long fileSize,Callback.Cancelable cancelable){
        this.taskId=taskId;
        this.fileName=fileName;
        this.url=url;
        this.cookie=cookie;
        this.fileSize=fileSize;
        this.progress=0;
        this.cancelable=cancelable;
    }
    public String taskId;

    public String fileName;
    public String url;
    public String cookie;
    public long fileSize;
    public int progress;
    public Callback.Cancelable cancelable;
}
