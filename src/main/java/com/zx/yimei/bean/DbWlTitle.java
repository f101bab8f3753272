/*
 * Records int title ids in a LitePal table, one row per id: sava inserts a row only after
 * hasDbWlTitleId finds no row with that id, and the column is also declared unique.
 */
package com.zx.yimei.bean;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class DbWlTitle extends LitePalSupport {
    @Column(unique = true, defaultValue = "0")
    private int titleId;

    public static void sava(int titleId) {
        if (!hasDbWlTitleId(titleId)) {
            DbWlTitle title = new DbWlTitle();
            title.setTitleId(titleId);
            title.save();
        }
    }

    public static boolean hasDbWlTitleId(int titleId) {
        // LitePal takes where arguments as strings, so the id is converted before the query.
        List<DbWlTitle> titles = LitePal.where("titleId = ?", String.valueOf(titleId)).find(DbWlTitle.class);
        if (titles.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }


}
