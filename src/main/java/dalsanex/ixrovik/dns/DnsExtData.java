package dalsanex.ixrovik.dns;

import java.io.Serializable;
import java.util.List;

/**
 * What the resource DNS needs to know about one address to fetch: the domains it may be served
 * from and the address as first given.
 */
public class DnsExtData implements Serializable {
    private List<ResourceSimpleDomainInfo> domainList;
    private String originPath;
    private String pathMeta;
    private long fileSize;

    public List<ResourceSimpleDomainInfo> getDomainList() {
        return domainList;
    }

    public void setDomainList(List<ResourceSimpleDomainInfo> domainList) {
        this.domainList = domainList;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getPathMeta() {
        return pathMeta;
    }

    public void setPathMeta(String pathMeta) {
        this.pathMeta = pathMeta;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * What the server answered for the address: the address and its path meta are kept; the
     * answer's status, timing and network details are for the DNS report and are not kept.
     */
    public void setAllData(String url, int code, String msg, long ttl, long httpTime, long costTime, int retryCount,
                           String pathMeta, String finalUrl, int ipType, int port, String ip, int dnsType, boolean fromCache) {
        this.originPath = url;
        this.pathMeta = pathMeta;
    }
}
