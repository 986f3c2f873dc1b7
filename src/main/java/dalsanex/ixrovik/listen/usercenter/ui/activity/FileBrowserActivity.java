/*
 * Lists folders and .mp3/.wma files under a local root as a navigable ListView and starts playback
 * of a tapped file. loadDirectory rebuilds two parallel lists on each move: row maps (fileName,
 * AbsolutePath, musicpos) drawn by FileAdapter, and a MusicItem playlist that a row's musicpos
 * indexes into. Taps and the back key read the same '/..' suffix to reach a parent, load a folder,
 * or hand the playlist and index to the PlayerController held while the player is bound. Audio
 * rows are painted red when their play URL matches the item last received by the broadcast
 * receiver.
 */
package dalsanex.ixrovik.listen.usercenter.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import dalsanex.ixrovik.cfglib.ConfigConstants;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.StatusBarUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.mediaplayer.PlayerManager;
import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.base.PlayerExtras;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;
import dalsanex.ixrovik.pro.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地资源列表
 */
@Route(path = "/usercenter/download/localresource")
public class FileBrowserActivity extends BaseActivity {

    /**
     * Static, so its value, trimmed in onCreate, is shared by every instance in the process.
     */
    private static String rootPath = ConfigConstants.LOCAL_RESOURCE_DIR;

    /**
     * Null until the first loadDirectory; onCreate passes this null value, which falls back to
     * rootPath.
     */
    private String currentPath;
    private TextView pathText; // 当前目录
    private ListView listView;
    private FileAdapter adapter;
    /**
     * Set by broadcastReceiver; getView compares each audio row's play URL against this item's.
     */
    private MusicItem<?> currentMusic;

    // 供ListView使用
    private ArrayList<Map<String, Object>> items = new ArrayList<>();
    /**
     * Set and cleared by playerListener; while null a tap on audio still opens the player screen
     * but queues nothing.
     */
    private PlayerController player;
    /**
     * Playlist built alongside the rows; a row's musicpos is its index here, and -1 marks back
     * links and folders.
     */
    private List<MusicItem<?>> musicItems = new ArrayList<>();

    /**
     * Rebuilds rows and playlist for path and sets currentPath; callers must then call
     * adapter.notifyDataSetChanged, as the click and back handlers do.
     */
    private void loadDirectory(String path) {
        if (StringUtils.isEmpty(path)) {
            path = rootPath;
        }
        currentPath = path;
        updatePathText();
        File currentDir = new File(path);
        File[] files = currentDir.listFiles();
        // A missing folder is created unless it is the root; for a missing root listFiles stays
        // null and the method returns after clearing the lists.
        if (!currentDir.exists() && !path.equalsIgnoreCase(rootPath)) {
            currentDir.mkdirs();
            files = currentDir.listFiles(); // 创建目录后需要重新获取文件夹列表
        }
        if (files != null && files.length > 1) {
            // Arrays.asList is backed by files, so sorting the list reorders the array the loop
            // walks: folders before files, then compareFileNames.
            List<File> files1 = Arrays.asList(files);
            Collections.sort(files1, new Comparator<File>() {
                public int compare(File file1, File file2) {
                    if (file1.isDirectory() && file2.isFile()) {
                        return -1;
                    }
                    if (file1.isFile() && file2.isDirectory()) {
                        return 1;
                    }
                    return compareFileNames(file1.getName(), file2.getName());
                }
            });
        }
        musicItems.clear();
        items.clear();
        // Outside the root the first row is a back link whose path ends in '/..', e.g. /a/b gives
        // /a/b/..; onBackPressed and the click listener detect it by that suffix.
        if (!path.equalsIgnoreCase(rootPath)) {
            Map<String, Object> map = new HashMap<>();
            map.put("fileName", getString(R.string.back_to_up));
            map.put("AbsolutePath", currentDir.getAbsolutePath() + "/..");
            map.put("musicpos", -1);
            items.add(map);
        }
        // When listing fails, only the back link remains and no back-to-root row is added.
        if (files == null) {
            return;
        }
        for (File file : files) {
            Map<String, Object> map = new HashMap<>();
            map.put("fileName", file.getName());
            map.put("AbsolutePath", file.getAbsolutePath());
            // Hidden names are skipped, and so are files not ending in mp3 or wma in all-lower or
            // all-upper case, so a name like x.Mp3 is left out.
            if (!file.getName().startsWith(".")) {
                // Every folder is inserted at the same slot, just after the back link or at the
                // top, so folders show in the reverse of their sorted order, above all audio rows.
                if (file.isDirectory()) {
                    if (!path.equalsIgnoreCase(rootPath)) {
                        items.add(1, map);
                        map.put("musicpos", -1);
                    } else {
                        items.add(0, map);
                        map.put("musicpos", -1);
                    }
                } else {
                    if (file.getName().endsWith(".mp3") || file.getName().endsWith(".MP3") || file.getName().endsWith(".wma") || file.getName().endsWith(".WMA")) {
                        // Taken before the add, so it equals the new item's index in musicItems.
                        map.put("musicpos", musicItems.size());
                        items.add(map);
                        // A '#' in the path is percent-encoded as %23 in the play URL given to
                        // MusicItem.
                        String audioPath = file.getPath().replaceAll("#", "%23");
                        MusicItem<?> item = new MusicItem<>(audioPath, 3, file.getName());
                        musicItems.add(item);
                    }
                }
            }
        }

        // Back-to-root row goes last; its AbsolutePath equals rootPath, which is how getView picks
        // its icon and how a tap reloads the root.
        if (!path.equalsIgnoreCase(rootPath)) {
            Map<String, Object> map = new HashMap<>();
            map.put("fileName", getString(R.string.back_to_root));
            map.put("AbsolutePath", rootPath);
            map.put("musicpos", -1);
            items.add(map);
        }
    }

    /**
     * getView is overridden entirely, so the empty from/to arrays from initView bind nothing;
     * getItem still returns maps from items, the list passed as data.
     */
    private class FileAdapter extends SimpleAdapter {

        FileAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public int getCount() {
            // Reads the outer items field, the same list given as data, so counts follow each
            // loadDirectory once notified.
            return items.size();
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycles row views through the ViewHolder tag so findViewById runs only when a view
            // is inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = myInflater.inflate(R.layout.usercenter_item_file_browser, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_file_image);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_file_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (items == null || items.size() == 0 || pos >= items.size()) {
                return convertView;
            }

            //　获取对应item
            Map<String, Object> item = items.get(pos);
            String absolutePath = (String) item.get("AbsolutePath");
            int musicpos = (Integer) (item.get("musicpos"));
            // Only audio rows can turn red; every other case sets the default color, so a recycled
            // red view is reset.
            if (musicpos >= 0) {
                String playUrl = musicItems.get(musicpos).getPlayUrl();
                boolean isCurrentMusic = false;
                if (currentMusic != null) {
                    isCurrentMusic = playUrl.equals(currentMusic.getPlayUrl());
                }
                if (isCurrentMusic) {
                    viewHolder.title.setTextColor(Color.RED);
                } else {
                    viewHolder.title.setTextColor(getResources().getColor(R.color.color_1f1f1f));
                }
            } else {
                viewHolder.title.setTextColor(getResources().getColor(R.color.color_1f1f1f));
            }

            // Icon choice: back-to-root by exact path, then back link by suffix, then a folder or
            // audio file checked on disk.
            if (absolutePath.equals(rootPath)) {
                viewHolder.title.setText((String) items.get(pos).get("fileName"));
                viewHolder.icon.setImageDrawable(getResources().getDrawable(R.drawable.refresh_cloud));
            } else {
                int index2 = absolutePath.lastIndexOf("/..");
                // index2 > 0 plus the length check means the path ends in '/..'; '/x/..' has index
                // 2 and length 5.
                if (index2 > 0 && absolutePath.length() == index2 + 3) {
                    viewHolder.title.setText((String) items.get(pos).get("fileName"));
                    viewHolder.icon.setImageDrawable(getResources().getDrawable(R.drawable.back_catalog));
                } else {
                    File f = new File(absolutePath);
                    if (f.isDirectory()) {
                        viewHolder.title.setText((String) items.get(pos).get("fileName"));
                        viewHolder.icon.setImageDrawable(getResources().getDrawable(R.drawable.folder));
                    } else if (f.getName().endsWith(".mp3")
                            || f.getName().endsWith(".MP3")
                            || f.getName().endsWith(".wma")
                            || f.getName().endsWith(".WMA")) {
                        viewHolder.icon.setImageDrawable(getResources().getDrawable(R.drawable.local_file));
                        // For 'LRTS#Title#5#2.mp3', when the name does not contain rootPath,
                        // getBaseName gives 'LRTS#Title#5#2' and parseDisplayName shows 'Title'.
                        String name = getBaseName(f.getName());
                        if (name != null) {
                            viewHolder.title.setText(parseDisplayName(name));
                        }
                    }
                }
            }
            convertView.setBackgroundResource(R.drawable.listview_item_bg_selector);
            // 返回自定义的view
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
    }

    /**
     * Compares names without extensions by String.compareTo unless both start with 'LRTS#' and
     * split into four '#' fields; then the larger third field comes first and ties go to the
     * smaller fourth field. E.g. LRTS#A#200#1 sorts before LRTS#B#100#5, and LRTS#A#7#1 before
     * LRTS#B#7#3. A parse failure or null base name falls back to comparing the full names.
     */
    private int compareFileNames(String f1, String f2) {
        try {
            String n1 = getBaseName(f1);
            String n2 = getBaseName(f2);

            boolean flag = n1.startsWith("LRTS#") && n2.startsWith("LRTS#") ? false : true;
            if (flag) {
                return n1.compareTo(n2);
            }

            String[] fs1 = n1.split("#");
            String[] fs2 = n2.split("#");

            if (fs1 != null && fs1.length == 4 && fs2 != null && fs2.length == 4) {
                long time1 = Long.parseLong(fs1[2]);
                long time2 = Long.parseLong(fs2[2]);

                if (time1 > time2) {
                    return -1;
                } else if (time1 < time2) {
                    return 1;
                } else if (time1 == time2) {
                    int song1 = Integer.parseInt(fs1[3]);
                    int song2 = Integer.parseInt(fs2[3]);
                    if (song1 == song2) {
                        return 0;
                    } else if (song1 < song2) {
                        return -1;
                    } else {
                        return 1;
                    }
                }

                return 0;
            } else {
                return n1.compareTo(n2);
            }
        } catch (Exception e) {
            return f1.compareTo(f2);
        }
    }

    /**
     * Returns the second '#' field for LRTS# names with exactly four fields, per the pattern
     * below; other names come back unchanged, and a null input lands in the catch and returns
     * null.
     */
    public String parseDisplayName(String tilte) {
        String name = tilte;

        try {
            if (!tilte.startsWith("LRTS#")) {
                return tilte;
            }

            //LRTS#我是标题#123234#1
            String[] temps = name.split("#");
            if (temps != null && temps.length == 4) {
                name = temps[1];
            }
        } catch (Exception e) {
        }

        return name;
    }

    /**
     * Cuts at the last '.'; for a plain file name lastIndexOf(rootPath) is -1, so the cut starts
     * at index 0, e.g. 'a.b.mp3' gives 'a.b'. A substring exception yields null, which
     * compareFileNames catches and getView skips.
     */
    public String getBaseName(String name) {
        String baseName = null;
        try {
            int index1 = name.lastIndexOf(rootPath);
            int index2 = name.lastIndexOf(".");
            if (index2 == -1) {
                baseName = name.substring(index1 + 1);
            } else {
                baseName = name.substring(index1 + 1, index2);
            }
        } catch (Exception e) {
            return null;
        }

        return baseName;
    }

    public void updatePathText() {
        pathText.setText(getString(R.string.text_current_path) + currentPath);
    }

    /**
     * Decides from the first row: only non-root listings start with a '/..' back link, so a match
     * moves to the parent and anything else, an empty list included, closes the activity.
     */
    @Override
    public void onBackPressed() {
        HashMap<String, Object> item = null;
        if (listView.getAdapter().getCount() > 0) {
            item = (HashMap<String, Object>) listView.getAdapter().getItem(0);
        }
        if (item != null) {
            String absolutePath = (String) item.get("AbsolutePath");
            int index = absolutePath.lastIndexOf("/..");
            if (index > 0 && absolutePath.length() == index + 3) {
                // E.g. '/s/a/b/..' drops '/..' to '/s/a/b', then its last segment, loading '/s/a'.
                String temp = absolutePath.substring(0, index);
                index = temp.lastIndexOf('/');
                if (index >= 0) {
                    temp = temp.substring(0, index);
                }
                this.loadDirectory(temp);
                adapter.notifyDataSetChanged();
            } else {
                this.finish();
            }
        } else {
            this.finish();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HashMap<String, Object> item = (HashMap<String, Object>) listView.getAdapter().getItem(position);
            String absolutePath = (String) item.get("AbsolutePath");

            int index = absolutePath.lastIndexOf("/..");
            if (index > 0 && absolutePath.length() == index + 3) {
                String temp = absolutePath.substring(0, index);
                index = temp.lastIndexOf('/');
                if (index >= 0) {
                    temp = temp.substring(0, index);
                }
                FileBrowserActivity.this.loadDirectory(temp);
                adapter.notifyDataSetChanged();
            } else {
                File currentFile = new File(absolutePath);
                if (currentFile.isDirectory()) {
                    FileBrowserActivity.this.loadDirectory(absolutePath);
                    adapter.notifyDataSetChanged();
                } else {
                    int musicpos = (Integer) item.get("musicpos");
                    // The bounds check keeps a stale musicpos from indexing past the current
                    // playlist.
                    if (musicpos >= 0 && musicItems.size() > musicpos) {
                        if (player != null) {
                            player.playList(musicItems, musicpos);
                        }
                        // 跳转到播放界面
                        ARouter.getInstance().build("/listen/media_player").navigation();
                    }
                }
            }
        }
    };

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only stores the item; the list is not notified here, so the highlight changes when
            // rows are next drawn.
            if (intent != null) {
                Serializable music = intent.getSerializableExtra(PlayerExtras.EXTRA_MUSIC_ITEM);
                if (music != null && music instanceof MusicItem) {
                    MusicItem<?> currentMusic = (MusicItem<?>) music;
                    FileBrowserActivity.this.currentMusic = currentMusic;
                }
            }
        }
    };

    /**
     * Must run before loadDirectory, which writes to pathText through updatePathText.
     */
    private void initView() {
        pathText = findViewById(R.id.tv_current_path);
        listView = findViewById(R.id.list);
        adapter = new FileAdapter(this, items, R.layout.usercenter_item_file_browser, new String[]{}, new int[]{});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_act_file_browser);
        StatusBarUtils.applyStatusBar(this, true);
        initView();

        // Trims rootPath to its parent only while it still equals the configured folder, so a
        // later creation in the same process does not climb further; e.g. '/s/app/res' becomes
        // '/s/app'.
        if (StringUtils.isNotEmpty(rootPath)) {
            if (rootPath.equalsIgnoreCase(ConfigConstants.LOCAL_RESOURCE_DIR)) {
                int index = rootPath.lastIndexOf('/');
                if (index >= 0) {
                    rootPath = rootPath.substring(0, index);
                }
            }
        }

        // currentPath is still null here, so the root is listed first.
        loadDirectory(currentPath);
        // playerListener supplies player once connected; onDestroy unbinds with the same listener.
        PlayerManager.getInstance().bindPlayer(this, playerListener);
        MobclickAgent.onEvent(DeviceUtils.getAppContext(), "page_local_resources_count");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerManager.getInstance().unbindPlayer(this, playerListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onRecordTrack(true, null);
        super.onResume();
    }

    private PlayerManager.PlayerStateListener playerListener = new PlayerManager.PlayerStateListener() {
        @Override
        public void onPlayerDisconnected() {
            player = null;
        }

        @Override
        public void onPlayerConnected(PlayerController conn) {
            player = conn;
        }
    };

    @Override
    public String getTrackId() {
        return "d2";
    }
}
