package dalsanex.ixrovik.listen.grouppurchase.server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalsanex.ixrovik.basedata.DataResult;
import dalsanex.ixrovik.listen.grouppurchase.data.GroupPurchaseDetailInfo;
import dalsanex.ixrovik.listen.grouppurchase.data.GroupPurchaseListInfo;

/**
 * The group purchase server calls, through the app's HTTP path. Each runs on the calling thread
 * and returns the parsed answer, or null when the request fails or the answer is not JSON.
 */
public final class GroupPurchaseServer {
    private static final String HOST = "https://api.listen.example";
    private static final Gson GSON = new Gson();

    private GroupPurchaseServer() {
    }

    /** A page of the user's group purchases, after the one with id referId (0 for the first page). */
    public static DataResult<List<GroupPurchaseListInfo>> getMyGroupPurchases(long referId, int size) {
        Map<String, String> params = new HashMap<>();
        params.put("referId", String.valueOf(referId));
        params.put("size", String.valueOf(size));
        return get("/groupPurchase/mine", params, new TypeToken<DataResult<List<GroupPurchaseListInfo>>>() {}.getType());
    }

    /** One group purchase with the members who joined it. */
    public static DataResult<GroupPurchaseDetailInfo> getGroupPurchaseDetail(long groupPurchaseId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(groupPurchaseId));
        return get("/groupPurchase/detail", params, new TypeToken<DataResult<GroupPurchaseDetailInfo>>() {}.getType());
    }

    /** The open group purchases of a resource (entityType 1 a book, 2 a program) that one may join. */
    public static DataResult<List<GroupPurchaseListInfo>> getGroupPurchases(long entityId, int entityType) {
        Map<String, String> params = new HashMap<>();
        params.put("entityId", String.valueOf(entityId));
        params.put("entityType", String.valueOf(entityType));
        return get("/groupPurchase/list", params, new TypeToken<DataResult<List<GroupPurchaseListInfo>>>() {}.getType());
    }

    private static <T> T get(String path, Map<String, String> params, Type type) {
        String body = OkHttpUtils.get().url(HOST + path).params(params).build().execute();
        if (body == null) {
            return null;
        }
        try {
            return GSON.fromJson(body, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
