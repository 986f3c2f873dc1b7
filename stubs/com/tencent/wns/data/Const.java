// Stand-in for the maker's WNS SDK (com.tencent.wns, not served): the constant groups that WNS
// client classes implement.
package com.tencent.wns.data;

public interface Const {
    interface WtLogin {
    }

    interface Event {
    }
}
