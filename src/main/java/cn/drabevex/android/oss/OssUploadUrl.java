package cn.drabevex.android.oss;

/**
 * Where to upload a file (uploadUrl, by PUT) and the address it is served from afterwards.
 */
public class OssUploadUrl {
    private String uploadUrl;
    private String fileUrl;

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
