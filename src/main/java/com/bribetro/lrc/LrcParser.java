/*
 * Each input line is stripped of its leading bracket tags: time tags are gathered, an offset tag
 * sets a value that is applied after all lines are read, and other tags are dropped. The rest of
 * the line is stored once per time tag, together with its index, so sorting by time and then by
 * index keeps equal times in file order. The sorted pairs then become LyricLine objects whose
 * start is shifted by the offset.
 */
package com.bribetro.lrc;

import com.bribetro.base.Lyric;
import com.bribetro.base.LyricLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Parses line-by-line LRC text ("[mm:ss.xx]text", several time tags a line allowed, "[offset:ms]" honoured)
 * into a {@link Lyric} of type 10, sentences sorted by start time, each lasting until the next one starts.
 * Tags that are not times (title, artist ...) are skipped.
 */
public class LrcParser {
    private final String content;

    public LrcParser(String content) {
        this.content = content == null ? "" : content;
    }

    public Lyric parse() {
        long offset = 0;
        List<long[]> times = new ArrayList<long[]>();
        List<String> texts = new ArrayList<String>();
        // Lines split on any of the three line-break forms; a line without a time tag adds
        // nothing.
        for (String raw : content.split("\r\n|\n|\r")) {
            String line = raw.trim();
            List<Long> lineTimes = new ArrayList<Long>();
            while (line.startsWith("[")) {
                int close = line.indexOf(']');
                // An unclosed bracket ends tag reading, and the rest of the line, bracket
                // included, becomes the text.
                if (close < 0) {
                    break;
                }
                String tag = line.substring(1, close).trim();
                line = line.substring(close + 1);
                // Only the last offset tag in the content counts, and it applies to every line,
                // whether before or after it.
                if (tag.startsWith("offset:")) {
                    try {
                        offset = Long.parseLong(tag.substring(7).trim());
                    } catch (NumberFormatException ignored) {
                        // a malformed offset is ignored
                    }
                    continue;
                }
                try {
                    lineTimes.add(parseTime(tag));
                } catch (LrcParser$TimeUnitException ignored) {
                    // not a time tag
                }
            }
            for (Long time : lineTimes) {
                // Each time tag adds its own copy of the text, so "[00:01][00:05]Hi" yields two
                // sentences, at 1000 and 5000 ms.
                times.add(new long[]{time, texts.size()});
                texts.add(line.trim());
            }
        }
        Collections.sort(times, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return a[0] < b[0] ? -1 : (a[0] == b[0] ? Long.compare(a[1], b[1]) : 1);
            }
        });
        Lyric lyric = new Lyric(Lyric.TYPE_LRC);
        for (int i = 0; i < times.size(); i++) {
            // A positive offset shows lines earlier: with offset 500, a tag at 1200 ms starts at
            // 700. Results below 0 are held at 0.
            long start = Math.max(0, times.get(i)[0] - offset);
            // Each sentence lasts until the next one starts, and the last one gets duration 0.
            long next = i + 1 < times.size() ? Math.max(0, times.get(i + 1)[0] - offset) : start;
            lyric.sentences.add(new LyricLine(texts.get((int) times.get(i)[1]), start, next - start, null));
        }
        return lyric;
    }

    /**
     * "mm:ss", "mm:ss.x", "mm:ss.xx", "mm:ss.xxx" or "mm:ss:xx" to ms.
     */
    static long parseTime(String tag) throws LrcParser$TimeUnitException {
        String[] parts = tag.split(":");
        // Only two or three colon-separated parts pass here; "ti:Title" has two parts but fails
        // the digit check below, which is how non-time tags are skipped.
        if (parts.length < 2 || parts.length > 3) {
            throw new LrcParser$TimeUnitException("not a time: " + tag);
        }
        String secondsPart = parts[1];
        String fraction = "";
        int dot = secondsPart.indexOf('.');
        if (dot >= 0) {
            fraction = secondsPart.substring(dot + 1);
            secondsPart = secondsPart.substring(0, dot);
        } else if (parts.length == 3) {
            // The third part is the fraction only when the seconds part has no dot; when there is
            // a dot, a third part is not read.
            fraction = parts[2];
        }
        if (!isDigits(parts[0]) || !isDigits(secondsPart) || (!fraction.isEmpty() && !isDigits(fraction))
                || fraction.length() > 3) {
            throw new LrcParser$TimeUnitException("not a time: " + tag);
        }
        long minutes = Long.parseLong(parts[0]);
        long seconds = Long.parseLong(secondsPart);
        if (seconds >= 60) {
            throw new LrcParser$TimeUnitException("seconds out of range: " + tag);
        }
        long millis = 0;
        if (!fraction.isEmpty()) {
            millis = Long.parseLong(fraction);
            // The fraction is scaled to ms by its digit count: "5" gives 500, "05" gives 50, and
            // "050" gives 50.
            for (int i = fraction.length(); i < 3; i++) {
                millis *= 10;
            }
        }
        // For example, "01:02.5" gives (1*60+2)*1000+500 = 62500.
        return (minutes * 60 + seconds) * 1000 + millis;
    }

    private static boolean isDigits(String s) {
        if (s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
