// Stand-in for the report server's protocol structure DataReportItem (one report's key/value pairs):
// a plain field holder written and read as JSON.
package proto_data_report;

import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class DataReportItem extends JceStruct {
    public Map<String, String> mapData = new HashMap<>();

    public DataReportItem() {
    }

    public DataReportItem(Map<String, String> mapData) {
        this.mapData = mapData;
    }
}
