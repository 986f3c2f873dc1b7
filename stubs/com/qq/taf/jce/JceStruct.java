// Stand-in for the maker's JCE protocol base class: the request and response structures of the
// live server extend it; here they are plain field holders that Gson writes and reads as JSON.
package com.qq.taf.jce;

import java.io.Serializable;

public class JceStruct implements Serializable {
}
