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
}
