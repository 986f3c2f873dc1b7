/*
 * Data model on BaseModel that carries one navigation bar cover value through a plain getter and
 * setter.
 */
package dalsanex.ixrovik.commonlib.widget.banner;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class NavBarVein extends BaseModel {

	private static final long serialVersionUID = 3757616806592333123L;

	private String navbarCover;

	public String getNavbarCover() {
		return navbarCover;
	}

	public void setNavbarCover(String navbarCover) {
		this.navbarCover = navbarCover;
	}


}
