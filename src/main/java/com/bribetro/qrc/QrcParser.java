/*
 * The text is decrypted first if asked, then read line by line; lines not of the form
 * "[start,duration]..." are dropped. Within a line, each word's text is appended to the sentence
 * and recorded with its own times and character range, so the display code can light words one by
 * one.
 */
package com.bribetro.qrc;

import com.bribetro.base.Lyric;
import com.bribetro.base.LyricLine;
import com.bribetro.ui.base.LyricWord;
import com.tencent.qqmusic.business.lyricnew.QRCDesDecrypt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses word-by-word QRC lyrics into a {@link Lyric} of type 20: each line "[start,duration]" followed by
 * words "text(start,duration)", all in ms. The content is first decrypted when asked to.
 */
public class QrcParser {
    private static final Pattern LINE = Pattern.compile("^\\[(\\d+),(\\d+)\\](.*)$");
    private static final Pattern WORD = Pattern.compile("([^()]*)\\((\\d+),(\\d+)\\)");

    private final String content;
    private final QRCDesDecrypt decrypt;

    public QrcParser(String content, QRCDesDecrypt decrypt) {
        this.content = content == null ? "" : content;
        this.decrypt = decrypt;
    }

    public Lyric parse(boolean encrypted) {
        // Without a decrypt object the content is used as it is, even when encrypted is true; a
        // null result gives an empty lyric.
        String text = encrypted && decrypt != null ? decrypt.doDecryptionLyric(content) : content;
        Lyric lyric = new Lyric(Lyric.TYPE_QRC);
        if (text == null) {
            return lyric;
        }
        for (String raw : text.split("\r\n|\n|\r")) {
            Matcher line = LINE.matcher(raw.trim());
            if (!line.matches()) {
                continue;
            }
            long start = Long.parseLong(line.group(1));
            long duration = Long.parseLong(line.group(2));
            StringBuilder sentence = new StringBuilder();
            List<LyricWord> words = new ArrayList<LyricWord>();
            Matcher word = WORD.matcher(line.group(3));
            while (word.find()) {
                int from = sentence.length();
                sentence.append(word.group(1));
                // For "[1000,800]He(1000,300)llo(1300,500)" the sentence is "Hello", with words
                // over characters 0 to 2 and 2 to 5.
                words.add(new LyricWord(Long.parseLong(word.group(2)), Long.parseLong(word.group(3)), from, sentence.length()));
            }
            if (words.isEmpty()) {
                // A line without timed words keeps its whole text and has no words.
                sentence.append(line.group(3));
            }
            lyric.sentences.add(new LyricLine(sentence.toString(), start, duration, words));
        }
        return lyric;
    }
}
