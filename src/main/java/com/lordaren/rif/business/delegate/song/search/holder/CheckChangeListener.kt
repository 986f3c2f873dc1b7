/*
 * Turns a check box toggle into onChecked or onUnchecked for the song it was built with, then
 * reports the change to EventCollector.
 */
package com.lordaren.rif.business.delegate.song.search.holder

import android.widget.CompoundButton
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.module.song.data.RifSongInfo

internal class CheckChangeListener(
    private val listener: SongCheckListener?,
    private val song: RifSongInfo
) : CompoundButton.OnCheckedChangeListener {
    /**
     * Runs on programmatic isChecked changes too, which is why SongSearchHolder detaches it before
     * restoring a row's state.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            listener?.onChecked(song)
        } else {
            listener?.onUnchecked(song)
        }
        
        EventCollector.getInstance().onCheckedChanged(buttonView, isChecked);
    }

}
