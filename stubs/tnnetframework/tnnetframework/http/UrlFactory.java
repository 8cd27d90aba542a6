// Stand-in for the in-house tnnetframework (a renamed Retrofit 1.x), absent from the project: the request settings ApiConfig fills in.
package tnnetframework.http;

public class UrlFactory {

    protected String mRelativePath;
    protected String mUrl;
    protected boolean mIsPost;
    protected boolean mIsCache;
    protected int mTimeout;
    protected boolean mIsHttps;
    protected boolean mUseCacheOnly;
    protected boolean mWithExtendParams = true;
    protected boolean mIsNewSchema;
    protected boolean newInterface;

    public String getUrl() {
        return mUrl;
    }
}
