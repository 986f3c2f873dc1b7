/*
 * Holds one host-to-address record, with its timing, source and type values, as a serializable
 * object; each field is public and also has a plain getter and setter, none of which check or
 * convert values.
 */
package ixrovik.dalsanex.netwrapper.dns;

import java.io.Serializable;

/**
 * Serializable lets instances pass through Java object streams, and all seven fields are written
 * since none is transient.
 */
public class HttpDnsModule implements Serializable {
    public String host;
    public String ip;
    public long inValidTime;
    public int ttl;
    public int ipSource;
    public int inType;
    public long saveTime;

    public String getHost() {
        return host;
    }

    public long getInValidTime() {
        return inValidTime;
    }

    /**
     * Despite the lower-case "type", this reads the inType field.
     */
    public int getIntype() {
        return inType;
    }

    public String getIp() {
        return ip;
    }

    public int getIpSource() {
        return ipSource;
    }

    /**
     * Likewise, getSavetime and setSavetime work on the saveTime field.
     */
    public long getSavetime() {
        return saveTime;
    }

    public int getTtl() {
        return ttl;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setInValidTime(long inValidTime) {
        this.inValidTime = inValidTime;
    }

    public void setIntype(int intype) {
        this.inType = intype;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIpSource(int ipSource) {
        this.ipSource = ipSource;
    }

    public void setSavetime(long savetime) {
        this.saveTime = savetime;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }
}
