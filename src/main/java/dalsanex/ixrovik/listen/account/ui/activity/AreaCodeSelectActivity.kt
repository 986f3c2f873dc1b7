/*
 * Builds the screen in code. It parses the string array once into AreaCodeModel objects, shows
 * them in a plain ListView, and on a tap returns the chosen one with RESULT_OK and closes.
 */
package dalsanex.ixrovik.listen.account.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.listen.account.ui.model.AreaCodeModel
import dalsanex.ixrovik.pro.R

/**
 * 选择手机号的国家/地区区号（R.array.area_codes，每项“地区名|区号”）；选中后以 extra "data"
 * 带回 AreaCodeModel
 */
class AreaCodeSelectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.area_code_select_title)
        val areaCodes = resources.getStringArray(R.array.area_codes).map {
            // Destructuring needs two parts, so an entry without '|' throws here. limit = 2 keeps
            // any further '|' inside the code part.
            val (desc, code) = it.split("|", limit = 2)
            AreaCodeModel(desc, code)
        }
        val listView = ListView(this)
        // The rows keep the order of areaCodes, so the click position indexes that list directly.
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            areaCodes.map { "${it.regionDesc} ${it.regionCode}" })
        listView.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra("data", areaCodes[position]))
            finish()
        }
        setContentView(listView)
    }
}
